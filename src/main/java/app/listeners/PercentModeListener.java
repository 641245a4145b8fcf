/*
 * Sets searchText on the stored Si_Transaction_DB2 screen to "%" before calling its
 * loadTransactions, so the reload runs with the new text in place.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Si_Transaction_DB2;

public class PercentModeListener implements View.OnClickListener {
    public final Si_Transaction_DB2 database;

    public PercentModeListener(Si_Transaction_DB2 db) {
        database = db;
    }

    @Override
    public void onClick(View v) {
        database.searchText = "%";
        database.loadTransactions();
    }
}
