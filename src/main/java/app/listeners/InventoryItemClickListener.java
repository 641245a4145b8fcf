/*
 * Handles a row click in an adapter view by asking Inventory_Writeoff_Add to show the selected
 * item.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.ralvito.accounta.Inventory_Writeoff_Add;

/**
 * Item click listener for Inventory_Writeoff_Add
 */
public class InventoryItemClickListener implements AdapterView.OnItemClickListener {

    public final Inventory_Writeoff_Add inventoryAdd;

    public InventoryItemClickListener(Inventory_Writeoff_Add inventoryAdd) {
        this.inventoryAdd = inventoryAdd;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the screen is passed on; the clicked position, view and id are not forwarded.
        Inventory_Writeoff_Add.showSelectedItem(inventoryAdd);
    }
}
