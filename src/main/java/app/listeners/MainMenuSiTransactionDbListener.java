/*
 * Click handler on the Main_menu activity that starts the Si_Transaction_DB screen; mainMenu
 * serves both as the context for the Intent and as the launcher.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ralvito.accounta.Main_menu;
import com.ralvito.accounta.Si_Transaction_DB;

public class MainMenuSiTransactionDbListener
	implements android.view.View.OnClickListener {

	public final Main_menu mainMenu;

	public MainMenuSiTransactionDbListener(Main_menu main_menu) {
		this.mainMenu = main_menu;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.mainMenu, Si_Transaction_DB.class);
		this.mainMenu.startActivity(intent);
	}
}
