/*
 * Opens a date picker on the Si_Transaction screen, preset to today, and hands the picked date to
 * siTransaction.dateSetListener.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.ralvito.accounta.Si_Transaction;

import java.util.Calendar;

public class SiTransactionDatePickerListener
	implements android.view.View.OnClickListener {

	public final Si_Transaction siTransaction;

	@Override
	public void onClick(View view) {
		// spareIndex 2 is the value for which SiTransactionDateSetListener writes the date into
		// checkDateInput; it must be set before the dialog shows.
		this.siTransaction.spareIndex = 2;

		Calendar localCalendar = Calendar.getInstance();

        int i = localCalendar.get(Calendar.YEAR);
        // MONTH is zero-based, which matches what DatePickerDialog expects.
        int j = localCalendar.get(Calendar.MONTH);
        int k = localCalendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePickerDialog = new DatePickerDialog(this.siTransaction, android.R.style.Theme_Holo_Dialog_MinWidth, siTransaction.dateSetListener, i, j, k);

		// The transparent window background shows only the Holo dialog content.
		datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		datePickerDialog.show();
	}

	public SiTransactionDatePickerListener(Si_Transaction siTransaction) {
		this.siTransaction = siTransaction;
	}

}
