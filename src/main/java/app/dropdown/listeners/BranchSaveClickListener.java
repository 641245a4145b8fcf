/*
 * Checks the branch name typed on an Add_Dd_Branch screen and, if it passes, asks the user to
 * confirm. It sets the screen's shared duplicateFound flag from a lookup in dd_branch, then tests
 * for blank input, then tests the flag, so the lookup runs even when the field is blank. Nothing
 * is written here: both dialog buttons go to the screen's dialogClickListener.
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
import com.ralvito.accounta.drop_downs.Add_Dd_Branch;

public class BranchSaveClickListener implements View.OnClickListener {
    public final Add_Dd_Branch branchScreen;

    public BranchSaveClickListener(Add_Dd_Branch branchScreen) {
        this.branchScreen = branchScreen;
    }

    @Override
    public void onClick(View v) {
        String branch = StringUtils.textOf(branchScreen.nameInput);
        String name = StringUtils.textOf(this.branchScreen.nameInput);

        // Check if editing
        if (branchScreen.selectedId > 0 && branchScreen.originalName.equals(name)) {
            // When editing (selectedId above zero) and the name is unchanged, the record would
            // match itself, so it is not counted as a duplicate.
            branchScreen.duplicateFound = 0;
        } else {
            try {
                branchScreen.database = branchScreen.dbHelper.getWritableDatabase();
                // The typed name is bound as a query argument. Any matching row sets the flag,
                // e.g. a stored name gives a count of 1 and a flag of 1.
                Cursor cursor = branchScreen.database.rawQuery(
                        "SELECT * FROM dd_branch WHERE branch=?",
                        new String[]{name}
                );
                if (cursor != null) {
                    branchScreen.duplicateFound = cursor.getCount() > 0 ? 1 : 0;
                    cursor.close();
                }
            } catch (Exception e) {
                // A failed lookup is only logged, and duplicateFound keeps whatever value it held
                // before.
                Log.d("Error", "Details:" + e);
            } finally {
                branchScreen.dbHelper.close();
            }
        }

        // Blank means empty or whitespace only, e.g. "   " trims to "" and is rejected.
        boolean hasInput = !("".equals(branch) || branch.trim().isEmpty());

        if (!hasInput) {
            Toast toast = Toast.makeText(branchScreen.getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (branchScreen.duplicateFound > 0) {
            branchScreen.nameInput.requestFocus();
            Toast toast = Toast.makeText(branchScreen.getBaseContext(), R.string.already_exist, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Ask for confirmation before inserting
            AlertDialog.Builder builder = new AlertDialog.Builder(branchScreen);
            builder.setTitle(R.string.confirmation);
            builder.setMessage(branchScreen.getString(R.string.before_insert));
            builder.setPositiveButton(R.string.yes, branchScreen.dialogClickListener);
            builder.setNegativeButton(R.string.no, branchScreen.dialogClickListener);
            builder.show();
        }
    }
}
