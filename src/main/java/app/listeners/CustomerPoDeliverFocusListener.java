/*
 * Refreshes the deliver data of its Customer_Po screen when the watched view loses focus, by
 * calling the static refreshDeliver helper.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Customer_Po;

/**
 * Focus listener for Customer_Po
 */
public class CustomerPoDeliverFocusListener implements View.OnFocusChangeListener {

    public final Customer_Po customer;

    public CustomerPoDeliverFocusListener(Customer_Po customer) {
        this.customer = customer;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus does nothing; only the focus-lost event triggers the refresh.
        if (!hasFocus) {
            Customer_Po.refreshDeliver(customer);
        }
    }
}
