/*
 * Opens a date picker on the Customer_Po screen, preset to today, and sends the picked date to the
 * same customerPo.dateSetListener used by the first picker.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.ralvito.accounta.Customer_Po;

import java.util.Calendar;

public
class CustomerPoSecondDatePickerListener
		implements View.OnClickListener {

	public final Customer_Po customerPo;

	@Override
	public
	void onClick(View view) {
		// pendingCount is set to 2 before the dialog opens; the first picker sets 1, so the shared
		// listener can use it to tell the two apart.
		this.customerPo.pendingCount = 2;
		Calendar localCalendar = Calendar.getInstance();

		int i = localCalendar.get(Calendar.YEAR);//1
		// MONTH is zero-based, so January arrives as 0.
		int j = localCalendar.get(Calendar.MONTH);//2
		int k = localCalendar.get(Calendar.DAY_OF_MONTH);//5


		DatePickerDialog datePickerDialog = new DatePickerDialog(
				this.customerPo, android.R.style.Theme_Holo_Dialog_MinWidth,
				this.customerPo.dateSetListener, i, j, k);


		// A transparent window background shows only the Holo dialog content.
		datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));

		datePickerDialog.show();
		return;
	}

	public CustomerPoSecondDatePickerListener(Customer_Po customerPo) {
		this.customerPo = customerPo;
	}
}
