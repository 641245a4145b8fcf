/*
 * On click, calls Customer_Po_Add.clearForm with the held activity; the clicked view is not used.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Customer_Po_Add;

public class CustomerPoClickListener implements View.OnClickListener {
    public final Customer_Po_Add target;

    public CustomerPoClickListener(Customer_Po_Add target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        Customer_Po_Add.clearForm(target);
    }
}
