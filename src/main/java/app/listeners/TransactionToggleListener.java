package app.listeners;

import android.view.View;

import com.ralvito.accounta.Rr_Transaction_DB;

/**
 * Toggle Click listener for Rr_Transaction_DB
 */
public class TransactionToggleListener implements View.OnClickListener {

    public final Rr_Transaction_DB.TransactionAdapter.TransactionViewHolder item;

    /**
     * The adapter argument is not stored; item.getAdapterPosition() is read on each click, so the flipped entry
     * follows the holder's current index.
     */
    public TransactionToggleListener(Rr_Transaction_DB.TransactionAdapter.TransactionViewHolder item, Rr_Transaction_DB.TransactionAdapter adapter) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        item.adapter.transactions.get(item.getAdapterPosition()).hasItems = !item.adapter.transactions.get(item.getAdapterPosition()).hasItems;
        item.adapter.notifyItemChanged(item.getAdapterPosition());
    }

}
