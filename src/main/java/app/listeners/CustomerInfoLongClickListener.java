/*
 * Long-click handler that passes the pressed view to Customer_Info.showAddNewTooltip; the private
 * constructor leaves the static instance as the only object of this class.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Customer_Info;

public final class CustomerInfoLongClickListener
		implements android.view.View.OnLongClickListener {

	public static final CustomerInfoLongClickListener instance = new CustomerInfoLongClickListener();

	@Override
	public final boolean onLongClick(View view) {
		Customer_Info.showAddNewTooltip(view);
		// Returning true tells Android the long press was consumed.
		return true;
	}

	private CustomerInfoLongClickListener() {
	}
}
