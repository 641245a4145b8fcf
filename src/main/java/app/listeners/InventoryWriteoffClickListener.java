/*
 * Click handler that passes the held Inventory_Writeoff_Add activity to its static resetForm
 * method; the clicked view itself is not used.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Inventory_Writeoff_Add;

public class InventoryWriteoffClickListener implements View.OnClickListener {
    public final Inventory_Writeoff_Add target;

    public InventoryWriteoffClickListener(Inventory_Writeoff_Add target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        Inventory_Writeoff_Add.resetForm(target);
    }
}
