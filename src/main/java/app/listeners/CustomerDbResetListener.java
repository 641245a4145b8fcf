package app.listeners;

import android.view.View;

import com.ralvito.accounta.Customer_DB;

public
class CustomerDbResetListener
		implements View.OnClickListener {

	public final Customer_DB customerDb;

	/**
	 * Sets edit mode 0, opens the search dialog, then closes the FAB menu.
	 */
	@Override
	public
	void onClick(View view) {
		AppState.searchDialogMode = 0;
		Customer_DB.showSearchDialog(this.customerDb);
		Customer_DB.refreshView(this.customerDb);
		return;
	}

	public CustomerDbResetListener(Customer_DB customerDb) {
		this.customerDb = customerDb;
	}

}
