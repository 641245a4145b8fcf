/*
 * Opens the Delete_DB activity from the held Main_menu through an explicit Intent with no extras;
 * Main_menu is not finished here, so it stays beneath the new screen.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ralvito.accounta.Delete_DB;
import com.ralvito.accounta.Main_menu;

public class MainMenuDeleteListener implements View.OnClickListener {
    public final Main_menu target;

    public MainMenuDeleteListener(Main_menu target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(target, Delete_DB.class);
        target.startActivity(i);
    }
}
