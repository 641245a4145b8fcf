/*
 * Long-press handler for a row of Expense_DB's list. It puts that row's actCode on the system
 * clipboard as plain text and shows a centered toast confirming the copy.
 */
package app.listeners;

import android.view.Gravity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.ralvito.accounta.Expense_DB;
import com.ralvito.accounta.R;

public class ExpenseCopyListener implements View.OnLongClickListener {

    public final Expense_DB.ExpenseAdapter.RowHolder holder;

    @Override
    public boolean onLongClick(View v) {
        holder.adapter.activity.clipboard = (ClipboardManager) holder.adapter.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The item is taken at the holder's current adapter position, so the code copied is that
        // of the row as it is now placed.
        ClipData clip = ClipData.newPlainText("Text", holder.adapter.items.get(holder.getAdapterPosition()).actCode);
        holder.adapter.activity.clipboard.setPrimaryClip(clip);
        int c = R.string.activity_code_copied;
        Toast toast = Toast.makeText(holder.adapter.activity.getBaseContext(), c, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    public ExpenseCopyListener(Expense_DB.ExpenseAdapter.RowHolder holder, Expense_DB.ExpenseAdapter adapter) {
        this.holder = holder;
    }
}
