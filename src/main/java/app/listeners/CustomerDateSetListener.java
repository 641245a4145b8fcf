/*
 * Writes the date picked in a DatePickerDialog into one of two text fields on the Customer_Po
 * screen as month/day/year, chosen by that screen's pendingCount.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.util.Log;
import android.widget.DatePicker;

import com.ralvito.accounta.Customer_Po;

public class CustomerDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final Customer_Po activity;

    public CustomerDateSetListener(Customer_Po po) {
        activity = po;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months count from 0, so monthOfYear 0 with day 5 becomes the text 1/5/
        // followed by the year.
        int month = monthOfYear + 1;
        Log.d("pick", "Selected Date: " + month + "/" + dayOfMonth + "/" + year);

        // A pendingCount of 1 fills dateText and 2 fills deliveryDateText; any other value only
        // logs the pick.
        if (activity.pendingCount == 1) {
            activity.dateText.setText(new StringBuilder()
                    .append(month).append("/")
                    .append(dayOfMonth).append("/")
                    .append(year).toString());
        }

        if (activity.pendingCount == 2) {
            activity.deliveryDateText.setText(new StringBuilder()
                    .append(month).append("/")
                    .append(dayOfMonth).append("/")
                    .append(year).toString());
        }
    }
}
