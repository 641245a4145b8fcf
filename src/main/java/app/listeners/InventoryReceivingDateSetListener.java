/*
 * Date-set handler for the Inventory_Receiving screen that logs the picked date and writes it as
 * month/day/year into one of two fields chosen by dateTarget.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.util.StringUtils;

import com.ralvito.accounta.Inventory_Receiving;

public class InventoryReceivingDateSetListener
        implements DatePickerDialog.OnDateSetListener {

    public final Inventory_Receiving inventoryReceiving;

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // The month is shifted from zero-based to one-based before logging; the year is appended
        // and the line is logged under the "pick" tag.
        StringUtils.logAppended(new StringBuilder().append("Selected Date: ").append(month + 1).append("/").append(day).append("/"), year, "pick");

        String selectedDateRaw;

        // dateTarget 1 sends the date to dateInput.
        if (this.inventoryReceiving.dateTarget == 1) {
            selectedDateRaw = StringUtils.join(month + 1, "/", day, "/", year);
            this.inventoryReceiving.dateInput.setText(selectedDateRaw);
        }

        // dateTarget 2 sends it to checkDateInput; for any other value, neither field changes and
        // only the log line is written.
        if (this.inventoryReceiving.dateTarget == 2) {
            selectedDateRaw = StringUtils.join(month + 1, "/", day, "/", year);
            this.inventoryReceiving.checkDateInput.setText(selectedDateRaw);
        }

    }

    public InventoryReceivingDateSetListener(Inventory_Receiving inventoryReceiving) {
        this.inventoryReceiving = inventoryReceiving;
    }
}
