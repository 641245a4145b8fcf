/*
 * When the attached view loses focus, calls Si_Transaction.resolveCustomer on the held activity;
 * gaining focus is ignored, and item clicks reach the same call through
 * SiTransactionItemClickListener.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Si_Transaction;

public class SiTransactionFocusListener implements View.OnFocusChangeListener {
    public final Si_Transaction target;

    public SiTransactionFocusListener(Si_Transaction target) {
        this.target = target;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            Si_Transaction.resolveCustomer(target);
        }
    }
}
