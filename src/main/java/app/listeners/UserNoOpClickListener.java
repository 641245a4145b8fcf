/*
 * Click listener for User_DB1 whose onClick is empty, so clicks on its view have no effect.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.User_DB1;

/**
 * No-op click listener for User_DB1
 */
public class UserNoOpClickListener implements View.OnClickListener {

    public UserNoOpClickListener(User_DB1 user) {
    }

    @Override
    public void onClick(View v) {
    }
}
