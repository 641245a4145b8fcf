/*
 * Opens a date picker on the Customer_Po screen, preset to today, and hands the picked date to
 * customerPo.dateSetListener.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.ralvito.accounta.Customer_Po;

import java.util.Calendar;

public
class CustomerPoDatePickerListener
		implements View.OnClickListener {

	public final Customer_Po customerPo;

	@Override
	public
	void onClick(View view) {
		// The second-date picker sets 2 here instead, so pendingCount records which of the two
		// pickers was opened last.
		this.customerPo.pendingCount = 1;
		Calendar localCalendar = Calendar.getInstance();

		// Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH.
		int i = localCalendar.get(1);
		int j = localCalendar.get(2);
		int k = localCalendar.get(5);


		DatePickerDialog datePickerDialog = new DatePickerDialog(
				this.customerPo, android.R.style.Theme_Holo_Dialog_MinWidth,
				this.customerPo.dateSetListener, i, j, k);


		// The dialog window's background is made transparent, leaving only the Holo dialog content
		// visible.
		datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));

		datePickerDialog.show();
		return;
	}

	public CustomerPoDatePickerListener(Customer_Po customerPo) {
		this.customerPo = customerPo;
	}
}
