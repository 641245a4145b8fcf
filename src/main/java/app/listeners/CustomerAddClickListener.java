/*
 * Clears the Customer_Po_Add form on each click by passing the screen held in customerAdd to the
 * static clearForm helper.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Customer_Po_Add;

/**
 * Click listener for Customer_Po_Add
 */
public class CustomerAddClickListener implements View.OnClickListener {

    public final Customer_Po_Add customerAdd;

    public CustomerAddClickListener(Customer_Po_Add customerAdd) {
        this.customerAdd = customerAdd;
    }

    @Override
    public void onClick(View v) {
        Customer_Po_Add.clearForm(customerAdd);
    }
}
