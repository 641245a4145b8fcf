/*
 * Long-click handler that passes the pressed view to Si_Add_Services.showHint and is used through
 * its single static instance.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Si_Add_Services;

public final class SiAddServicesLongClickListener
		implements android.view.View.OnLongClickListener {

	public static final SiAddServicesLongClickListener instance = new SiAddServicesLongClickListener();

	@Override
	public final boolean onLongClick(View v) {
		Si_Add_Services.showHint(v);
		// Returning true marks the long press as consumed.
		return true;
	}

	private SiAddServicesLongClickListener() {
	}
}
