/*
 * When any entry of the AdapterView is clicked, calls Customer_Po_Add.loadItem with the held
 * activity; the position, id and clicked view are not passed on.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.ralvito.accounta.Customer_Po_Add;

public class CustomerPoItemClickListener implements AdapterView.OnItemClickListener {
    public final Customer_Po_Add target;

    public CustomerPoItemClickListener(Customer_Po_Add target) {
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Customer_Po_Add.loadItem(target);
    }
}
