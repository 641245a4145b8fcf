package app.listeners;

import android.view.View;

import com.ralvito.accounta.Customer_DB;

public
class CustomerDbSearchListener
		implements View.OnClickListener {

	public final Customer_DB customerDb;

	@Override
	public
	void onClick(View view) {
		// "%" matches every entry
		this.customerDb.searchText = "%";
		// The filter is set before refreshCustomerList, so the reload uses the match-all pattern.
		this.customerDb.refreshCustomerList();
		Customer_DB.refreshView(this.customerDb);
		return;
	}

	public CustomerDbSearchListener(Customer_DB customerDb) {
	    this.customerDb = customerDb;
    }
}
