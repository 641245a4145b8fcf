/*
 * Long-click handler that passes the pressed view to Expense_Add.showAddTooltip and is used
 * through its single static instance.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Expense_Add;

public final class ExpenseAddLongClickListener
		implements android.view.View.OnLongClickListener {

	public static final ExpenseAddLongClickListener instance = new ExpenseAddLongClickListener();

	@Override
	public final boolean onLongClick(View v) {
		Expense_Add.showAddTooltip(v);
		// Returning true marks the long press as consumed.
		return true;
	}

	private ExpenseAddLongClickListener() {
	}
}
