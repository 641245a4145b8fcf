/*
 * Starts the Inventory_Info activity through an explicit Intent, using the held
 * Inventory_Writeoff_Add activity as context; no extras are passed and the current activity is not
 * finished.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ralvito.accounta.Inventory_Info;
import com.ralvito.accounta.Inventory_Writeoff_Add;

public class InventoryInfoClickListener implements View.OnClickListener {
    public final Inventory_Writeoff_Add target;

    public InventoryInfoClickListener(Inventory_Writeoff_Add target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(target, Inventory_Info.class);
        target.startActivity(i);
    }
}
