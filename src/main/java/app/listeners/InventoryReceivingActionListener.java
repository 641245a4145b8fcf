/*
 * A click on the attached view calls resetForm on the stored Inventory_Receiving_Add screen; the
 * clicked view itself is ignored.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Inventory_Receiving_Add;

public class InventoryReceivingActionListener implements View.OnClickListener {
    public final Inventory_Receiving_Add receivingActivity;

    public InventoryReceivingActionListener(Inventory_Receiving_Add add) {
        receivingActivity = add;
    }

    @Override
    public void onClick(View v) {
        receivingActivity.resetForm();
    }
}
