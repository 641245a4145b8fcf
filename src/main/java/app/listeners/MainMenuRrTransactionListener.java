/*
 * Click handler on the Main_menu activity that starts the Rr_Transaction_DB screen; mainMenu
 * serves both as the context for the Intent and as the launcher.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ralvito.accounta.Main_menu;
import com.ralvito.accounta.Rr_Transaction_DB;

public class MainMenuRrTransactionListener
	implements android.view.View.OnClickListener {

	public final Main_menu mainMenu;

	public MainMenuRrTransactionListener(Main_menu main_menu) {
		this.mainMenu = main_menu;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.mainMenu, Rr_Transaction_DB.class);
		this.mainMenu.startActivity(intent);
	}
}
