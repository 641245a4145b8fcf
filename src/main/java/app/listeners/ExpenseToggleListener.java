package app.listeners;

import android.view.View;

import com.ralvito.accounta.Expense_DB;

public class ExpenseToggleListener implements View.OnClickListener {

    public final Expense_DB.ExpenseAdapter.RowHolder holder;

    @Override
    public void onClick(View v) {
        // Toggles the hasTax flag of the item at holder.getAdapterPosition(), then passes that same
        // index to adapter.notifyItemChanged.
        holder.adapter.items.get(holder.getAdapterPosition()).hasTax ^= true;
        holder.adapter.notifyItemChanged(holder.getAdapterPosition());
    }

    public ExpenseToggleListener(Expense_DB.ExpenseAdapter.RowHolder holder, Expense_DB.ExpenseAdapter adapter) {
        this.holder = holder;
    }
}
