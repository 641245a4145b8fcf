/*
 * Passes the Inventory_Info screen it holds to Inventory_Info.showIndefiniteHelp on every click;
 * the clicked view is not used.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Inventory_Info;

public
class InventoryInfoHelpClickListener
		implements View.OnClickListener {

	/**
	 * Set once at construction, so each click acts on the same screen.
	 */
	public final Inventory_Info inventoryInfo;

	@Override
	public
	void onClick(View view) {
		// Delegates to Inventory_Info.showIndefiniteHelp for the screen given at construction.
		Inventory_Info.showIndefiniteHelp(this.inventoryInfo);
		return;
	}

	public InventoryInfoHelpClickListener(Inventory_Info inventoryInfo) {
		this.inventoryInfo = inventoryInfo;
	}

}
