/*
 * A single shared instance handles long presses by calling Supplier_Info.showAddNewTooltip on the
 * pressed view.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Supplier_Info;

public final class SupplierLongClickListener implements View.OnLongClickListener {
    public static final SupplierLongClickListener INSTANCE = new SupplierLongClickListener();

    private SupplierLongClickListener() {
    }

    @Override
    public final boolean onLongClick(View v) {
        Supplier_Info.showAddNewTooltip(v);
        // Returning true marks the long press as consumed.
        return true;
    }
}
