/*
 * On any entry click in the AdapterView, calls Si_Transaction.resolveSalesAssistant with the held
 * activity, the same call SiTransactionFocusEditListener makes when focus is lost.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.ralvito.accounta.Si_Transaction;

public class SiTransactionItemEditListener implements AdapterView.OnItemClickListener {
    public final Si_Transaction target;

    public SiTransactionItemEditListener(Si_Transaction target) {
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Si_Transaction.resolveSalesAssistant(target);
    }
}
