/*
 * Click handler that calls Main_menu.showBackupDialog with the held Main_menu activity; nothing
 * from the clicked view is used.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Main_menu;

public class MainMenuActionListener implements View.OnClickListener {
    public final Main_menu target;

    public MainMenuActionListener(Main_menu target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        Main_menu.showBackupDialog(target);
    }
}
