/*
 * Handles item clicks, not selections, by running Customer_Po.refreshDeliver on the stored screen
 * whatever position or id was clicked.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.ralvito.accounta.Customer_Po;

public class CustomerItemSelectListener implements AdapterView.OnItemClickListener {
    public final Customer_Po activity;

    public CustomerItemSelectListener(Customer_Po po) {
        activity = po;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Customer_Po.refreshDeliver(activity);
    }
}
