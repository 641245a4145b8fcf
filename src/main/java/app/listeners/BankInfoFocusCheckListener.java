/*
 * Runs Bank_Info.checkNameExists on the held Bank_Info activity each time the attached view loses
 * focus; gaining focus does nothing.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Bank_Info;

public class BankInfoFocusCheckListener implements View.OnFocusChangeListener {
    public final Bank_Info target;

    public BankInfoFocusCheckListener(Bank_Info target) {
        this.target = target;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            Bank_Info.checkNameExists(target);
        }
    }
}
