/*
 * Checks the account name typed on an Add_Dd_Expense screen and, if it passes, asks for
 * confirmation. It sets the screen's shared duplicateFound flag from a lookup in
 * tb_accounts.account, then tests for blank input, then tests the flag, so the lookup runs even on
 * blank input. Nothing is saved here: both dialog buttons use the screen's dialogClickListener.
 */
package app.dropdown.listeners;

import android.database.Cursor;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.util.StringUtils;
import com.ralvito.accounta.R;
import com.ralvito.accounta.drop_downs.Add_Dd_Expense;

public class ExpenseSaveClickListener implements View.OnClickListener {
    public final Add_Dd_Expense expenseScreen;

    public ExpenseSaveClickListener(Add_Dd_Expense expenseScreen) {
        this.expenseScreen = expenseScreen;
    }

    @Override
    public void onClick(View v) {
        String account = StringUtils.textOf(expenseScreen.nameInput);
        String name = StringUtils.textOf(expenseScreen.nameInput);

        // Check if editing
        if (expenseScreen.selectedId > 0 && expenseScreen.selectedName.equals(name)) {
            // Editing (selectedId above zero) while the name still equals selectedName would find
            // its own row, so no duplicate is recorded.
            expenseScreen.duplicateFound = 0;
        } else {
            try {
                expenseScreen.database = expenseScreen.dbHelper.getWritableDatabase();
                // The name is bound as an argument, and any matching account row gives flag 1,
                // e.g. a count of 3 still gives 1.
                Cursor cursor = expenseScreen.database.rawQuery(
                        "SELECT * FROM tb_accounts WHERE account=?",
                        new String[]{name}
                );
                if (cursor != null) {
                    expenseScreen.duplicateFound = cursor.getCount() > 0 ? 1 : 0;
                    cursor.close();
                }
            } catch (Exception e) {
                // A failed lookup is only logged, and the flag keeps its earlier value.
                Log.d("Error", "Details:" + e);
            } finally {
                expenseScreen.dbHelper.close();
            }
        }

        // Text that is empty or only whitespace counts as missing.
        boolean hasInput = !("".equals(account) || account.trim().isEmpty());
        if (!hasInput) {
            Toast toast = Toast.makeText(expenseScreen.getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (expenseScreen.duplicateFound > 0) {
            expenseScreen.nameInput.requestFocus();
            Toast toast = Toast.makeText(expenseScreen.getBaseContext(), R.string.already_exist, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Ask for confirmation before inserting
            AlertDialog.Builder builder = new AlertDialog.Builder(expenseScreen);
            builder.setTitle(R.string.confirmation);
            builder.setMessage(expenseScreen.getString(R.string.before_insert));
            builder.setPositiveButton(R.string.yes, expenseScreen.dialogClickListener);
            builder.setNegativeButton(R.string.no, expenseScreen.dialogClickListener);
            builder.show();
        }
    }
}
