/*
 * Checks a write-off entry before confirming it. The listener reads the quantity text, calls
 * lookupItem, scales the quantity by the screen's multi factor and stores the result in qtyIn. It
 * opens the confirm dialog only when itemId and qtyIn are both above zero; otherwise it shows a
 * centred toast asking for all entries.
 */
package app.listeners;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ralvito.accounta.Inventory_Writeoff_Add;
import com.ralvito.accounta.R;

/**
 * Submit button listener for Inventory_Writeoff_Add
 */
public class InventorySubmitListener implements View.OnClickListener {

    public final Inventory_Writeoff_Add inventoryScreen;

    public InventorySubmitListener(Inventory_Writeoff_Add inventoryScreen) {
        this.inventoryScreen = inventoryScreen;
    }

    @Override
    public void onClick(View v) {
        String val1 = inventoryScreen.qtyField.getText().toString();
        inventoryScreen.costField.getText().toString();
        // Called before itemId is read in the readiness check below.
        inventoryScreen.lookupItem();
        Log.d("ID", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + inventoryScreen.itemId);
        // "0" and blank or whitespace-only text set qtyIn to 0, which fails the check below.
        if ("0".equals(val1) || val1.trim().isEmpty()) {
            inventoryScreen.qtyIn = 0;
        } else {
            // Example: text "2.5" with multi 12 gives qtyIn 30. Non-numeric text makes parseDouble
            // throw NumberFormatException.
            inventoryScreen.qtyIn = Double.parseDouble(val1) * inventoryScreen.multi;
        }
        boolean isReady = inventoryScreen.itemId > 0 && inventoryScreen.qtyIn > 0;
        if (!isReady) {
            Toast position = Toast.makeText(inventoryScreen.getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
            position.setGravity(Gravity.CENTER, 0, 0);
            position.show();
        } else {
            inventoryScreen.showConfirmDialog();
        }
    }

}
