/*
 * Calls Si_Transaction.resolveSalesAssistant on the held activity whenever the view loses focus,
 * matching the item-click path in SiTransactionItemEditListener; gaining focus does nothing.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Si_Transaction;

public class SiTransactionFocusEditListener implements View.OnFocusChangeListener {
    public final Si_Transaction target;

    public SiTransactionFocusEditListener(Si_Transaction target) {
        this.target = target;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            Si_Transaction.resolveSalesAssistant(target);
        }
    }
}
