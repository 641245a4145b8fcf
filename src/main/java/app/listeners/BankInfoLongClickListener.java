/*
 * A single stateless long-click handler that passes the pressed view to Bank_Info.showAddHint and
 * returns true to consume the press.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Bank_Info;

public final class BankInfoLongClickListener implements View.OnLongClickListener {
    public static final BankInfoLongClickListener INSTANCE = new BankInfoLongClickListener();

    private BankInfoLongClickListener() {
    }

    @Override
    public final boolean onLongClick(View view) {
        Bank_Info.showAddHint(view);
        return true;
    }
}
