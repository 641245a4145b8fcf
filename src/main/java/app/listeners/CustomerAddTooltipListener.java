/*
 * Handles a long press by setting the pressed view's tooltip text to "Add New" through
 * TooltipCompat, which works across Android versions.
 */
package app.listeners;

import androidx.appcompat.widget.TooltipCompat;

import android.view.View;

import com.ralvito.accounta.Customer_Po_Add;

/**
 * Tooltip listener for Customer_Po_Add
 */
public class CustomerAddTooltipListener implements View.OnLongClickListener {

    public CustomerAddTooltipListener(Customer_Po_Add customerAdd) {
    }

    @Override
    public boolean onLongClick(View v) {
        TooltipCompat.setTooltipText(v, "Add New");
        // Returning true marks the long press as consumed, so no click is performed after it.
        return true;
    }

}
