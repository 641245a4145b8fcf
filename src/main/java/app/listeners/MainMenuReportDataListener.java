/*
 * Click handler on the Main_menu activity that starts the Report_Data screen; mainMenu serves both
 * as the context for the Intent and as the launcher.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ralvito.accounta.Main_menu;
import com.ralvito.accounta.Report_Data;

public class MainMenuReportDataListener
	implements View.OnClickListener {

	public final Main_menu mainMenu;

	public MainMenuReportDataListener(Main_menu main_menu) {
		this.mainMenu = main_menu;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.mainMenu, Report_Data.class);
		this.mainMenu.startActivity(intent);
	}
}
