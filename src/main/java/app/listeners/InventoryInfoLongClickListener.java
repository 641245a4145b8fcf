/*
 * Long-click handler that passes the pressed view to Inventory_Info.showNewButtonHint and is used
 * through its single static instance.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Inventory_Info;

public final class InventoryInfoLongClickListener
		implements android.view.View.OnLongClickListener {

	public static final InventoryInfoLongClickListener instance = new InventoryInfoLongClickListener();

	@Override
	public final boolean onLongClick(View v) {
		Inventory_Info.showNewButtonHint(v);
		// Returning true marks the long press as consumed.
		return true;
	}

	private InventoryInfoLongClickListener() {
	}
}
