/*
 * A single stateless long-click handler that passes the pressed view to Si_Add.showAddTooltip and
 * returns true so the press is consumed.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Si_Add;

public final class SiAddLongClickListener implements View.OnLongClickListener {
    public static final SiAddLongClickListener INSTANCE = new SiAddLongClickListener();

    private SiAddLongClickListener() {
    }

    @Override
    public final boolean onLongClick(View view) {
        Si_Add.showAddTooltip(view);
        return true;
    }
}
