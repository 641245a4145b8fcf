/*
 * When the attached view loses focus, the static Customer_Po.refreshSupplier runs on the stored
 * screen; gaining focus does nothing.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Customer_Po;

public class CustomerFocusListener implements View.OnFocusChangeListener {
    public final Customer_Po activity;

    public CustomerFocusListener(Customer_Po po) {
        activity = po;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            Customer_Po.refreshSupplier(activity);
        }
    }
}
