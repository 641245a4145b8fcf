/*
 * Navigation-drawer handler that passes each selected menu item to the static
 * MainActivity.handleMenuItem.
 */
package app.listeners;

import android.view.MenuItem;

import com.ralvito.accounta.MainActivity;
import com.google.android.material.navigation.NavigationView;

public final class NavigationItemListener
		implements NavigationView.OnNavigationItemSelectedListener {

	public static final NavigationItemListener instance = new NavigationItemListener();

	@Override
	public final boolean onNavigationItemSelected(MenuItem item) {
		MainActivity.handleMenuItem(item);
		// Returning true tells the NavigationView to show the item as selected.
		return true;
	}

	private NavigationItemListener() {
	}
}
