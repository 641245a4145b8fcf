/*
 * Long-click handler that sets the fixed tooltip text "Add New" on the pressed view.
 */
package app.listeners;

import androidx.appcompat.widget.TooltipCompat;

import android.view.View;

import com.ralvito.accounta.Inventory_Receiving_Add;

public
class InventoryReceivingAddLongClickListener
		implements View.OnLongClickListener {

	@Override
	public
	boolean onLongClick(View view) {
		// TooltipCompat applies the tooltip to the view itself.
		TooltipCompat.setTooltipText(view, "Add New");
		// Returning true marks the long press as consumed.
		return true;
	}


	public InventoryReceivingAddLongClickListener(Inventory_Receiving_Add inventoryReceivingAdd) {
	}

}
