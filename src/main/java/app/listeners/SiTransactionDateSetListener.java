/*
 * Date-set handler for the Si_Transaction screen that logs the picked date and writes it as
 * month/day/year into dateInput or checkDateInput, depending on spareIndex.
 */
package app.listeners;

import android.widget.DatePicker;

import app.util.StringUtils;

import com.ralvito.accounta.Si_Transaction;

public class SiTransactionDateSetListener
	implements android.app.DatePickerDialog.OnDateSetListener {

	public final Si_Transaction siTransaction;

	/**
	 * @see android.app.DatePickerDialog.OnDateSetListener#onDateSet(android.widget.DatePicker, int, int, int)
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// The log line is built with a one-based month and passed with the year to
		// StringUtils.logAppended under the "pick" tag.
		StringBuilder selectedDateDebug = new StringBuilder();
		selectedDateDebug
				.append("Selected Date: ");
		selectedDateDebug.append(month + 1);
		selectedDateDebug.append("/");
		selectedDateDebug.append(day);
		selectedDateDebug.append("/");
		StringUtils.logAppended(selectedDateDebug, year, "pick");

		// spareIndex 1 targets dateInput; the month is shifted by one, so month index 11 is
		// written as 12.
		if (this.siTransaction.spareIndex == 1) {
			String dateText = StringUtils.join(month + 1, "/", day, "/", year);
			siTransaction.dateInput.setText(dateText);
		}

		// spareIndex 2, as set by SiTransactionDatePickerListener, targets checkDateInput; for any
		// other value, no field changes.
		if (this.siTransaction.spareIndex == 2) {
			String checkDateText = StringUtils.join(month + 1, "/", day, "/", year);
			siTransaction.checkDateInput.setText(checkDateText);
		}
	}

	public SiTransactionDateSetListener(Si_Transaction siTransaction) {
		this.siTransaction = siTransaction;
	}

}
