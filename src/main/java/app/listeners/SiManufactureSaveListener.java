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
        Si_Manufacture m = manufacture;
        // Both flags are set before any of the loads below run.
        m.pendingAction = 2;
        m.searchMode = 2;
        m.loadItemId();
        m.loadNextTempId();
        m.parseQuantities();
        // A row is inserted only when an item was resolved and the output quantity is positive;
        // otherwise only the prompt is shown.
        if (m.itemId > 0 && m.qtyOut > 0) {
            // Rows added here always store qty_in as 0.
            m.database.execSQL("INSERT INTO temp_manufacture (temp_id,item_id,qty_in,qty_out)" + " VALUES('" + m.nextTempId + "'," + "'" + m.itemId + "'," + "'" + m.qtyOut + "',0)");
            m.dbHelper.close();
            m.wildcard = "%";
            m.loadInItems();
            int ic = R.string.multi_itemlist_add;
            Toast toast = Toast.makeText(m.getBaseContext(), ic, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Clearing the item id and inputs, then focusing the search field, readies the form
            // for the next item.
            m.itemId = 0;
            m.qty2Input.setText(null);
            m.searchInput2.setText(null);
            m.searchInput2.requestFocus();
            return;
        }
        m.dbHelper.close();
        int ic = R.string.indicate_item;
        Toast toast = Toast.makeText(m.getBaseContext(), ic, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
