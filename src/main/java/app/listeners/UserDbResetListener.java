package app.listeners;

import android.view.View;

import com.ralvito.accounta.User_DB1;

public class UserDbResetListener implements View.OnClickListener {
    public final User_DB1 database;

    public UserDbResetListener(User_DB1 db) {
        database = db;
    }

    @Override
    public void onClick(View v) {
        // Cleared before showSearchDialog so the dialog opens in mode 0. AppState is static and
        // shared across screens.
        AppState.searchDialogMode = 0;
        User_DB1.showSearchDialog(database);
    }
}
