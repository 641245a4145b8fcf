/*
 * Click handler on the Main_menu activity that starts the Supplier_DB screen; mainMenu serves both
 * as the context for the Intent and as the launcher.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ralvito.accounta.Main_menu;
import com.ralvito.accounta.Supplier_DB;

public class MainMenuSupplierDbListener
	implements View.OnClickListener {

	public final Main_menu mainMenu;

	public MainMenuSupplierDbListener(Main_menu main_menu) {
		this.mainMenu = main_menu;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.mainMenu, Supplier_DB.class);
		this.mainMenu.startActivity(intent);
	}
}
