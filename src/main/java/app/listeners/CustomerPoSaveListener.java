/*
 * Handles saving a purchase-order line. It looks up the typed item name in inventory, copies the
 * matched row into fields of the Customer_Po_Add activity, and parses the entered quantity and
 * cost. It opens a Yes/No confirmation only when the item id, quantity and cost are all positive;
 * otherwise it shows a centered toast. Every result is left in the shared target fields, where the
 * confirmListener attached to both dialog buttons can reach it.
 */
package app.listeners;

import androidx.appcompat.app.AlertDialog;

import android.view.Gravity;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ralvito.accounta.Customer_Po_Add;
import com.ralvito.accounta.R;

public class CustomerPoSaveListener implements View.OnClickListener {
    public final Customer_Po_Add target;

    public CustomerPoSaveListener(Customer_Po_Add target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // The raw texts are captured first but parsed only after the lookup, because parsing needs
        // the item's multi.
        String tempquantity = target.qtyInput.getText().toString();
        String tempcost = target.costInput.getText().toString();
        try {
            String nam = target.itemNameInput.getText().toString().trim();
            target.database = target.dbHelper.getWritableDatabase();
            // Reset so that a name with no match, or a query that throws, leaves itemId at 0 and
            // fails the check below.
            target.itemId = 0;
            // subunit, subcost and substock depend on item_type_id: type 1 takes unit, cost and
            // stock_qty; type 2 takes pack, pack_cost and stock_qty divided by multi; any other
            // type gives NULL.
            Cursor c = target.database.rawQuery("SELECT inventory.item_id, inventory.item,  inventory.cat1_id, inventory.item_type_id, dd_item_category1.category1, inventory.barcode, dd_item_type.item_type, inventory.multi, inventory.unit, inventory.cost, inventory.pack, inventory.pack_cost, CASE WHEN inventory.item_type_id=1 THEN inventory.unit WHEN inventory.item_type_id=2 THEN inventory.pack END As 'subunit', CASE WHEN inventory.item_type_id=1 THEN inventory.cost WHEN inventory.item_type_id=2 THEN inventory.pack_cost END As 'subcost', CASE WHEN inventory.item_type_id=1 THEN inventory.stock_qty WHEN inventory.item_type_id=2 THEN inventory.stock_qty/inventory.multi END As 'substock' FROM (inventory LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id) LEFT JOIN dd_item_type ON inventory.item_type_id = dd_item_type.item_type_id WHERE inventory.item =?", new String[]{nam});
            if (c.moveToFirst()) {
                // If several inventory rows share the name, each row overwrites the fields, so the
                // last row read wins.
                do {
                    target.itemId = c.getInt(0);
                    target.itemName = c.getString(1);
                    target.category = c.getString(4);
                    target.multi = c.getDouble(7);
                    target.subUnit = c.getString(12);
                    target.cost = c.getDouble(13);
                    target.amount = target.quantity * target.cost;
                    target.stock = c.getDouble(14);
                } while (c.moveToNext());
            } else {
                target.itemId = 0;
            }
            c.close();
        } catch (Exception e) {
            // Failures are only logged; the checks below then run on whatever fields were set
            // before the error.
            Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + e);
        } finally {
            target.dbHelper.close();
        }
        // Entered quantity and cost are converted to sub-units of the item
        if ("0".equals(tempquantity) || tempquantity.trim().isEmpty()) {
            target.quantity = 0.0;
        } else {
            try {
                // Example: quantity 3 with multi 12 gives 36, and non-numeric text gives 0.
                target.quantity = Double.parseDouble(tempquantity) * target.multi;
            } catch (NumberFormatException e) {
                target.quantity = 0.0;
            }
        }
        if ("0".equals(tempcost) || tempcost.trim().isEmpty()) {
            target.cost = 0.0;
        } else {
            try {
                // Example: cost 120 with multi 12 gives 10 per sub-unit.
                target.cost = Double.parseDouble(tempcost) / target.multi;
            } catch (NumberFormatException e) {
                target.cost = 0.0;
            }
        }
        // All three must be positive; zero, blank or unparsable input, or an unmatched name, falls
        // through to the toast.
        boolean res = target.itemId > 0 && target.quantity > 0.0 && target.cost > 0.0;
        if (res) {
            AlertDialog.Builder mb = new AlertDialog.Builder(target);
            mb.setTitle("Confirmation");
            mb.setMessage(target.getString(R.string.before_insert));
            mb.setPositiveButton("Yes", target.confirmListener);
            mb.setNegativeButton("No", target.confirmListener);
            mb.show();
            // Returning here keeps the fill-up toast from showing alongside the dialog.
            return;
        }
        Toast toast = Toast.makeText(target.getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
