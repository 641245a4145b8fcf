/*
 * Opens the Expense_DB activity from the held Main_menu through an explicit Intent with no extras;
 * Main_menu is not finished here, so it stays beneath it.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ralvito.accounta.Expense_DB;
import com.ralvito.accounta.Main_menu;

public class MainMenuExpenseListener implements View.OnClickListener {
    public final Main_menu target;

    public MainMenuExpenseListener(Main_menu target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(target, Expense_DB.class);
        target.startActivity(i);
    }
}
