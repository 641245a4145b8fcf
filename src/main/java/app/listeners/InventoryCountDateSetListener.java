/*
 * Date-set handler that writes the picked date into the Inventory_Count screen's dateText as
 * month/day/year and logs it under the "pick" tag.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.util.Log;
import android.widget.DatePicker;

import com.ralvito.accounta.Inventory_Count;

public class InventoryCountDateSetListener
        implements DatePickerDialog.OnDateSetListener {

    public final Inventory_Count inventoryCount;

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // The picker's month is zero-based, so 1 is added; for example, month index 0 with day 5
        // is written as 1/5/ followed by the year.
        String debugMessage = new StringBuilder().append("Selected Date: ").append(month + 1).append("/").append(day).append("/").append(year).toString();
        Log.d("pick", debugMessage);

        String selectedDateRaw = new StringBuilder().append(month + 1).append("/").append(day).append("/").append(year).toString();
        // The same text, without the "Selected Date: " prefix, replaces whatever dateText held
        // before.
        this.inventoryCount.dateText.setText(selectedDateRaw);
    }

    public InventoryCountDateSetListener(Inventory_Count inventoryCount) {
        this.inventoryCount = inventoryCount;
    }

}
