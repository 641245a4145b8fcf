/*
 * Starts the User_add activity when clicked, using the stored User_DB1 screen as both the Intent
 * context and the activity that launches it.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ralvito.accounta.User_DB1;
import com.ralvito.accounta.User_add;

/**
 * Add user listener for User_DB1
 */
public class UserAddClickListener implements View.OnClickListener {

    public final User_DB1 userDb;

    public UserAddClickListener(User_DB1 userDb) {
        this.userDb = userDb;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(userDb, User_add.class);
        userDb.startActivity(i);
    }
}
