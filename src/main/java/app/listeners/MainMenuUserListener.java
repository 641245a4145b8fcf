/*
 * Starts the User_DB1 activity from the held Main_menu through an explicit Intent carrying no
 * extras; this handler leaves Main_menu running.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ralvito.accounta.Main_menu;
import com.ralvito.accounta.User_DB1;

public class MainMenuUserListener implements View.OnClickListener {
    public final Main_menu target;

    public MainMenuUserListener(Main_menu target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(target, User_DB1.class);
        target.startActivity(i);
    }
}
