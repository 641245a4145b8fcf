/*
 * Checks a receiving entry before saving. It reads the quantity and cost text, looks up the item,
 * scales both values by the screen's multi factor and stores them on the screen. It opens the
 * confirm dialog only when item id, quantity and cost are all positive, and otherwise shows a
 * centered toast.
 */
package app.listeners;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ralvito.accounta.Inventory_Receiving_Add;
import com.ralvito.accounta.R;

public class InventoryReceivingSaveListener implements View.OnClickListener {
    public final Inventory_Receiving_Add inventoryActivity;

    public InventoryReceivingSaveListener(Inventory_Receiving_Add add) {
        inventoryActivity = add;
    }

    @Override
    public void onClick(View v) {
        String qtyText = inventoryActivity.qtyField.getText().toString();
        String costText = inventoryActivity.costField.getText().toString();

        // Runs before itemId is tested, so the check below sees the id this lookup sets.
        inventoryActivity.loadItemByName();

        Log.d("ID", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + inventoryActivity.itemId);

        // Quantity is multiplied and cost divided by multi: with text 3 and 24 and a multi of 12,
        // quantity becomes 36 and cost 2. Non-numeric text makes parseDouble throw, and nothing
        // here catches it.
        if (qtyText.equals("0") || qtyText.trim().isEmpty()) {
            inventoryActivity.quantity = 0;
        } else {
            inventoryActivity.quantity = Double.parseDouble(qtyText) * inventoryActivity.multi;
        }

        if (costText.equals("0") || costText.trim().isEmpty()) {
            inventoryActivity.cost = 0;
        } else {
            inventoryActivity.cost = Double.parseDouble(costText) / inventoryActivity.multi;
        }

        // Zero or negative values fail, so a blank field or an unfound item leads to the toast.
        boolean isValid = inventoryActivity.itemId > 0 &&
                inventoryActivity.quantity > 0 &&
                inventoryActivity.cost > 0;

        if (isValid) {
            inventoryActivity.showConfirmDialog();
        } else {
            Toast toast = Toast.makeText(
                    inventoryActivity.getBaseContext(),
                    R.string.please_fill_up_all_entries,
                    Toast.LENGTH_SHORT
            );
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
