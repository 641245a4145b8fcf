/*
 * Checks the name typed on an Add_Dd_Taxtype screen and, if it passes, asks the user to confirm.
 * It first sets the screen's shared duplicateFound flag from a lookup in dd_taxtype.taxtype, then
 * tests for blank input, then tests the flag, so the query runs even on a blank field. Nothing is
 * written here: both dialog answers go to the screen's dialogClickListener.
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
import com.ralvito.accounta.drop_downs.Add_Dd_Taxtype;

public class TaxtypeSaveClickListener implements View.OnClickListener {
    public final Add_Dd_Taxtype taxtypeScreen;

    public TaxtypeSaveClickListener(Add_Dd_Taxtype taxtypeScreen) {
        this.taxtypeScreen = taxtypeScreen;
    }

    @Override
    public void onClick(View v) {
        String taxtype = StringUtils.textOf(taxtypeScreen.nameInput);
        String name1 = StringUtils.textOf(taxtypeScreen.nameInput);

        // Check if editing
        if (taxtypeScreen.selectedId > 0 && taxtypeScreen.editedName.equals(name1)) {
            // Editing (selectedId above zero) with the name unchanged from editedName would find
            // its own row, so the flag is set to 0.
            taxtypeScreen.duplicateFound = 0;
        } else {
            try {
                taxtypeScreen.database = taxtypeScreen.dbHelper.getWritableDatabase();
                // The name is bound as an argument, and any matching row gives flag 1, e.g. one
                // stored row with this name gives 1.
                Cursor cursor = taxtypeScreen.database.rawQuery(
                        "SELECT * FROM dd_taxtype WHERE taxtype=?",
                        new String[]{name1}
                );
                if (cursor != null) {
                    taxtypeScreen.duplicateFound = cursor.getCount() > 0 ? 1 : 0;
                    cursor.close();
                }
            } catch (Exception e) {
                // A failed lookup is only logged, and the flag keeps its earlier value.
                Log.d("Error", "Details:" + e);
            } finally {
                taxtypeScreen.dbHelper.close();
            }
        }

        // Blank means empty or whitespace only.
        boolean hasName = !("".equals(taxtype) || taxtype.trim().isEmpty());

        if (!hasName) {
            Toast toast = Toast.makeText(taxtypeScreen.getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (taxtypeScreen.duplicateFound > 0) {
            taxtypeScreen.nameInput.requestFocus();
            Toast toast = Toast.makeText(taxtypeScreen.getBaseContext(), R.string.already_exist, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Ask for confirmation before inserting
            AlertDialog.Builder builder = new AlertDialog.Builder(taxtypeScreen);
            builder.setTitle(R.string.confirmation);
            builder.setMessage(taxtypeScreen.getString(R.string.before_insert));
            builder.setPositiveButton(R.string.yes, taxtypeScreen.dialogClickListener);
            builder.setNegativeButton(R.string.no, taxtypeScreen.dialogClickListener);
            builder.show();
        }
    }
}
