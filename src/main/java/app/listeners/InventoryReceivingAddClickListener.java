/*
 * Click handler that clears the input fields of the Inventory_Receiving_Add screen given to its
 * constructor.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Inventory_Receiving_Add;

public
class InventoryReceivingAddClickListener
		implements View.OnClickListener {

	/**
	 * The screen whose clearFields method each click calls.
	 */
	public final Inventory_Receiving_Add inventoryReceivingAdd;

	@Override
	public
	void onClick(View view) {
		// Delegates to Inventory_Receiving_Add.clearFields for the screen given at construction.
		this.inventoryReceivingAdd.clearFields();
		return;
	}

	public InventoryReceivingAddClickListener(Inventory_Receiving_Add inventoryReceivingAdd) {
		this.inventoryReceivingAdd = inventoryReceivingAdd;
	}

}
