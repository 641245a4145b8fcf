/*
 * Any item click in the attached list runs Customer_Po.refreshSupplier on the stored screen; the
 * clicked position and id are not used.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.ralvito.accounta.Customer_Po;

public class CustomerItemClickListener implements AdapterView.OnItemClickListener {
    public final Customer_Po activity;

    public CustomerItemClickListener(Customer_Po po) {
        activity = po;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Customer_Po.refreshSupplier(activity);
    }
}
