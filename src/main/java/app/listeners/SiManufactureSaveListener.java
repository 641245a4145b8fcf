/*
 * Adds an output item to the manufacture list. It sets pendingAction and searchMode to 2, then
 * runs the activity's load and parse steps in a fixed order. When an item id and a positive output
 * quantity result, it inserts a temp_manufacture row with qty_in 0, reloads the list with a
 * match-all wildcard, and clears the inputs. Otherwise it shows a toast. The helper is closed on
 * both paths.
 */
package app.listeners;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ralvito.accounta.R;
import com.ralvito.accounta.Si_Manufacture;

public class SiManufactureSaveListener implements View.OnClickListener {
    public final Si_Manufacture manufacture;

    public SiManufactureSaveListener(Si_Manufacture manufacture) {
        this.manufacture = manufacture;
    }

    @Override
    public void onClick(View v) {
        manufacture.pendingAction = 2;
        manufacture.searchMode = 2;
        manufacture.loadItemId();
        manufacture.loadNextTempId();
        manufacture.parseQuantities();
        if (manufacture.itemId > 0 && manufacture.qtyOut > 0) {
            // This insert uses manufacture.database as it is left by the calls above, before the
            // helper is closed.
            manufacture.database.execSQL("INSERT INTO temp_manufacture (temp_id,item_id,qty_in,qty_out)" + " VALUES('" + manufacture.nextTempId + "'," + "'" + manufacture.itemId + "'," + "'" + manufacture.qtyOut + "',0)");
            manufacture.dbHelper.close();
            manufacture.wildcard = "%";
            manufacture.loadInItems();
            Toast toast = Toast.makeText(manufacture.getBaseContext(), R.string.multi_itemlist_add, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Clears the item id and the inputs, then refocuses the search box, so the next entry
            // starts empty.
            manufacture.itemId = 0;
            manufacture.qty2Input.setText(null);
            manufacture.searchInput2.setText(null);
            manufacture.searchInput2.requestFocus();
            return;
        }
        manufacture.dbHelper.close();
        Toast toast = Toast.makeText(manufacture.getBaseContext(), R.string.indicate_item, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
