/*
 * Click handler that finishes the held Main_menu activity and closes that screen; it starts
 * nothing else.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Main_menu;

public class MainMenuFinishListener implements View.OnClickListener {
    public final Main_menu target;

    public MainMenuFinishListener(Main_menu target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.finish();
    }
}
