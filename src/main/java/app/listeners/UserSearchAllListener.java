/*
 * Resets the User_DB1 search to the "%" pattern and then reloads the user list through loadUsers.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.User_DB1;

/**
 * Search all listener for User_DB1
 */
public class UserSearchAllListener implements View.OnClickListener {

    public final User_DB1 user;

    public UserSearchAllListener(User_DB1 user) {
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        user.searchText = "%";
        user.loadUsers();
    }
}
