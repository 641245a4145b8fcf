package app.listeners;

import android.view.View;

import com.ralvito.accounta.Delete_DB;

public class DeleteDbToggleListener implements View.OnClickListener {

    public final Delete_DB.TransactionAdapter.TransactionViewHolder holder;

    @Override
    public void onClick(View v) {
        // Toggles the expanded flag of the item at the holder's position, then redraws that row.
        holder.adapter.items.get(holder.getAdapterPosition()).expanded ^= true;
        holder.adapter.notifyItemChanged(holder.getAdapterPosition());
    }

    public DeleteDbToggleListener(Delete_DB.TransactionAdapter.TransactionViewHolder holder, Delete_DB.TransactionAdapter adapter) {
        this.holder = holder;
    }
}
