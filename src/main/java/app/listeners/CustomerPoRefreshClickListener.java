/*
 * Click handler that passes its Customer_Po screen to the static Customer_Po.clearForm.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Customer_Po;

public
class CustomerPoRefreshClickListener
		implements View.OnClickListener {

	public final Customer_Po customerPo;

	@Override
	public
	void onClick(View view) {
		Customer_Po.clearForm(customerPo);
	}

	public CustomerPoRefreshClickListener(Customer_Po customerPo) {
		this.customerPo = customerPo;
	}

}
