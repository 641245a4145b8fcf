/*
 * Sets the shared static AppState.searchDialogMode to 1, then opens the search dialog of the
 * stored Si_Transaction_DB2 screen.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Si_Transaction_DB2;

public class ModeOneActionListener implements View.OnClickListener {
    public final Si_Transaction_DB2 database;

    public ModeOneActionListener(Si_Transaction_DB2 db) {
        database = db;
    }

    @Override
    public void onClick(View v) {
        AppState.searchDialogMode = 1;
        Si_Transaction_DB2.showSearchDialog(database);
    }
}
