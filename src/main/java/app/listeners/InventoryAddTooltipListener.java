/*
 * Handles a long press by setting the pressed view's tooltip text to "Add New" through
 * TooltipCompat.
 */
package app.listeners;

import androidx.appcompat.widget.TooltipCompat;

import android.view.View;

import com.ralvito.accounta.Inventory_Writeoff_Add;

/**
 * Tooltip long click listener for Inventory_Writeoff_Add
 */
public class InventoryAddTooltipListener implements View.OnLongClickListener {

    public InventoryAddTooltipListener(Inventory_Writeoff_Add inventory) {
    }

    @Override
    public boolean onLongClick(View v) {
        TooltipCompat.setTooltipText(v, "Add New");
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

}
