/*
 * Click handler that opens the Customer_Info screen; the held Customer_DB activity serves both as
 * the context for the Intent and as the activity that launches it.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ralvito.accounta.Customer_DB;
import com.ralvito.accounta.Customer_Info;

public
class CustomerDbInfoListener
		implements View.OnClickListener {

	public final Customer_DB customerDb;

	@Override
	public
	void onClick(View view) {
		Intent intent = new Intent(this.customerDb, Customer_Info.class);
		this.customerDb.startActivity(intent);
		return;
	}

	public CustomerDbInfoListener(Customer_DB customerDb) {
		this.customerDb = customerDb;
	}

}
