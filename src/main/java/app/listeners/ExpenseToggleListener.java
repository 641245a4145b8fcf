package app.listeners;

import android.view.View;

import com.ralvito.accounta.Expense_DB;

public class ExpenseToggleListener implements View.OnClickListener {

    public final Expense_DB.ExpenseAdapter.ExpenseHolder holder;

    @Override
    public void onClick(View v) {
        // Toggles the selected flag of the item at holder.c(), then passes that same index to
        // adapter.c.
        holder.adapter.items.get(holder.c()).selected ^= true;
        holder.adapter.c(holder.c());
    }

    public ExpenseToggleListener(Expense_DB.ExpenseAdapter.ExpenseHolder holder, Expense_DB.ExpenseAdapter adapter) {
        this.holder = holder;
    }
}
