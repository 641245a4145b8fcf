/*
 * Adds the chosen item to the temp_manufacture table when the add button is clicked. It sets
 * pendingAction and searchMode to 1 and calls loadItemId, loadNextTempId and parseQuantities on
 * the Si_Manufacture screen. It then requires itemId and qtyIn both above zero. A valid entry is
 * inserted with the next temp id and reloaded through loadOutItems with the wildcard "%".
 * Afterwards the selection is reset and the quantity and search inputs are cleared.
 */
package app.listeners;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ralvito.accounta.R;
import com.ralvito.accounta.Si_Manufacture;

/**
 * Add item listener for Si_Manufacture
 */
public class ManufactureAddItemListener implements View.OnClickListener {

    public final Si_Manufacture manufactureScreen;

    public ManufactureAddItemListener(Si_Manufacture manufactureScreen) {
        this.manufactureScreen = manufactureScreen;
    }

    @Override
    public void onClick(View v) {
        manufactureScreen.pendingAction = 1;
        manufactureScreen.searchMode = 1;
        manufactureScreen.loadItemId();
        manufactureScreen.loadNextTempId();
        manufactureScreen.parseQuantities();
        boolean check = manufactureScreen.itemId > 0 && manufactureScreen.qtyIn > 0;
        if (!check) {
            // dbHelper is closed on this rejected path as well as after the insert below.
            manufactureScreen.dbHelper.close();
            Toast position = Toast.makeText(manufactureScreen.getBaseContext(), R.string.indicate_item, Toast.LENGTH_SHORT);
            position.setGravity(Gravity.CENTER, 0, 0);
            position.show();
            return;
        }
        Log.e("COUNT", "temp_id:" + manufactureScreen.nextTempId);
        // qty_in is fixed at 0 and the screen's qtyIn value goes into the qty_out column.
        manufactureScreen.database.execSQL("INSERT INTO temp_manufacture (" +
                "temp_id,item_id,qty_in,qty_out) VALUES('" +
                manufactureScreen.nextTempId + "','" + manufactureScreen.itemId + "',0,'" + manufactureScreen.qtyIn + "')");
        manufactureScreen.dbHelper.close();
        manufactureScreen.wildcard = "%";
        manufactureScreen.loadOutItems();
        Toast position = Toast.makeText(manufactureScreen.getBaseContext(), R.string.multi_itemlist_add, Toast.LENGTH_SHORT);
        position.setGravity(Gravity.CENTER, 0, 0);
        position.show();
        // Resets the selection and inputs, then focuses the search field for the next item.
        manufactureScreen.itemId = 0;
        manufactureScreen.qty1Input.setText(null);
        manufactureScreen.searchInput.setText(null);
        manufactureScreen.searchInput.requestFocus();
    }

}
