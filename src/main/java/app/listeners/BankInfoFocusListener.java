/*
 * Calls the static Bank_Info.checkNameExists with the stored activity whenever the watched view
 * loses focus; gaining focus triggers nothing.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Bank_Info;

public class BankInfoFocusListener implements View.OnFocusChangeListener {
    public final Bank_Info target;

    public BankInfoFocusListener(Bank_Info target) {
        this.target = target;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            Bank_Info.checkNameExists(target);
        }
    }
}
