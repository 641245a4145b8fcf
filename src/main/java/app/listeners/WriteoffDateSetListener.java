/*
 * Writes the date picked in a DatePickerDialog into the dateField of the stored Inventory_Writeoff
 * screen as month/day/year.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.util.Log;
import android.widget.DatePicker;

import com.ralvito.accounta.Inventory_Writeoff;

public class WriteoffDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final Inventory_Writeoff writeoffActivity;

    public WriteoffDateSetListener(Inventory_Writeoff writeoff) {
        writeoffActivity = writeoff;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months count from 0, so monthOfYear 11 with day 3 is written as 12/3/
        // followed by the year.
        int month = monthOfYear + 1;

        Log.d("pick", "Selected Date: " + month + "/" + dayOfMonth + "/" + year);

        writeoffActivity.dateField.setText(
                new StringBuilder()
                        .append(month).append("/")
                        .append(dayOfMonth).append("/")
                        .append(year).toString()
        );
    }
}
