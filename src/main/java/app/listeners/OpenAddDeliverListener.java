/*
 * Starts the Add_Dd_Deliver activity when the attached view is clicked, using the stored
 * Customer_Po screen as the Intent's context.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ralvito.accounta.Customer_Po;
import com.ralvito.accounta.drop_downs.Add_Dd_Deliver;

public class OpenAddDeliverListener implements View.OnClickListener {
    public final Customer_Po customerActivity;

    public OpenAddDeliverListener(Customer_Po po) {
        customerActivity = po;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(customerActivity, Add_Dd_Deliver.class);
        customerActivity.startActivity(intent);
    }
}
