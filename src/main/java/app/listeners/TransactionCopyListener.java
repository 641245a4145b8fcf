/*
 * Copies a transaction's actCode to the system clipboard when a Rr_Transaction_DB row is
 * long-pressed, then confirms with a centred toast. It reaches the activity through
 * item.adapter.owner and the row data through item.adapter.transactions.
 */
package app.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ralvito.accounta.R;
import com.ralvito.accounta.Rr_Transaction_DB;

/**
 * Long click copy listener for Rr_Transaction_DB
 */
public class TransactionCopyListener implements View.OnLongClickListener {

    public final Rr_Transaction_DB.TransactionAdapter.TransactionViewHolder item;

    public TransactionCopyListener(Rr_Transaction_DB.TransactionAdapter.TransactionViewHolder item, Rr_Transaction_DB.TransactionAdapter adapter) {
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v) {
        // The ClipboardManager is fetched on each long press and stored in the owning activity's
        // clipboard field.
        item.adapter.owner.clipboard = ((ClipboardManager) item.adapter.owner.getSystemService(Context.CLIPBOARD_SERVICE));
        // getAdapterPosition() selects the row at the moment of the press. "Text" is only the
        // clip's label; the copied content is actCode.
        ClipData clip = ClipData.newPlainText("Text", item.adapter.transactions.get(item.getAdapterPosition()).actCode);
        item.adapter.owner.clipboard.setPrimaryClip(clip);
        Toast position = Toast.makeText(item.adapter.owner.getBaseContext(), R.string.activity_code_copied, Toast.LENGTH_SHORT);
        position.setGravity(Gravity.CENTER, 0, 0);
        position.show();
        return true;
    }

}
