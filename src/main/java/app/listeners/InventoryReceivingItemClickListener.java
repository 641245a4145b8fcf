package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.ralvito.accounta.Inventory_Receiving_Add;

public class InventoryReceivingItemClickListener
        implements AdapterView.OnItemClickListener {

    public final Inventory_Receiving_Add inventoryReceivingAdd;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The clicked position and id are not passed on. loadItemBySearch uses only the
        // Inventory_Receiving_Add screen.
        this.inventoryReceivingAdd.loadItemBySearch();
    }

    public InventoryReceivingItemClickListener(Inventory_Receiving_Add inventoryReceivingAdd) {
        this.inventoryReceivingAdd = inventoryReceivingAdd;
    }

}
