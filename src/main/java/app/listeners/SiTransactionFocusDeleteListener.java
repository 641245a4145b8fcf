/*
 * When the attached view loses focus, calls Si_Transaction.resolveBank on the held activity;
 * gaining focus is ignored, and the same call is made on item click by
 * SiTransactionItemLongListener.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Si_Transaction;

public class SiTransactionFocusDeleteListener implements View.OnFocusChangeListener {
    public final Si_Transaction target;

    public SiTransactionFocusDeleteListener(Si_Transaction target) {
        this.target = target;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            Si_Transaction.resolveBank(target);
        }
    }
}
