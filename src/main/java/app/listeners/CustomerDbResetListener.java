package app.listeners;

import android.view.View;

import com.ralvito.accounta.Customer_DB;

public
class CustomerDbResetListener
		implements View.OnClickListener {

	public final Customer_DB customerDb;

	/**
	 * Leaves edit mode, clears the customer selection, then redraws the customer screen.
	 */
	@Override
	public
	void onClick(View view) {
		AppState.editMode = 0;
		Customer_DB.clearSelection(this.customerDb);
		Customer_DB.refreshView(this.customerDb);
		return;
	}

	public CustomerDbResetListener(Customer_DB customerDb) {
		this.customerDb = customerDb;
	}

}
