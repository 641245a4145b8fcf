/*
 * A plain item-click handler, not a long-click one, that calls Si_Transaction.resolveBank with the
 * held activity, as SiTransactionFocusDeleteListener does on focus loss.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.ralvito.accounta.Si_Transaction;

public class SiTransactionItemLongListener implements AdapterView.OnItemClickListener {
    public final Si_Transaction target;

    public SiTransactionItemLongListener(Si_Transaction target) {
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Si_Transaction.resolveBank(target);
    }
}
