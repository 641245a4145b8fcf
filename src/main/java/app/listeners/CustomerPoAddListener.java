/*
 * Click handler on a Customer_Po screen that clears the shared edit id and then opens
 * Customer_Po_Add.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ralvito.accounta.Customer_Po;
import com.ralvito.accounta.Customer_Po_Add;

public
class CustomerPoAddListener
		implements View.OnClickListener {

	public final Customer_Po customerPo;

	@Override
	public
	void onClick(View view) {
		// The reset happens in the shared AppState before the launch, so any id set by an earlier
		// edit is cleared first.
		AppState.editTempId = 0;
		Intent intent = new Intent(this.customerPo, Customer_Po_Add.class);
		this.customerPo.startActivity(intent);
	}

	public CustomerPoAddListener(Customer_Po customerPo) {
		this.customerPo = customerPo;
	}

}
