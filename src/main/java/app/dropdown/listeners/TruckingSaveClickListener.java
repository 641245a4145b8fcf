/*
 * Checks the name typed on an Add_Dd_Trucking screen and, if it passes, asks the user to confirm.
 * It sets the screen's shared duplicateFound flag from a lookup in dd_trucking.trucking, then
 * tests for blank input, then tests the flag, so the query runs even on a blank field. No row is
 * written here: both dialog buttons go to the screen's dialogClickListener.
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
import com.ralvito.accounta.drop_downs.Add_Dd_Trucking;

public class TruckingSaveClickListener implements View.OnClickListener {
    public final Add_Dd_Trucking truckingScreen;

    public TruckingSaveClickListener(Add_Dd_Trucking truckingScreen) {
        this.truckingScreen = truckingScreen;
    }

    @Override
    public void onClick(View v) {
        String trucking = StringUtils.textOf(truckingScreen.nameInput);
        String name1 = StringUtils.textOf(truckingScreen.nameInput);

        // Check if editing
        if (truckingScreen.selectedId > 0 && truckingScreen.editedName.equals(name1)) {
            // Editing (selectedId above zero) while the name still equals editedName would match
            // its own row, so no duplicate is recorded.
            truckingScreen.duplicateFound = 0;
        } else {
            try {
                truckingScreen.database = truckingScreen.dbHelper.getWritableDatabase();
                // The name is bound as an argument. Any matching row sets the flag to 1, e.g. a
                // count of 2 still gives 1.
                Cursor cursor = truckingScreen.database.rawQuery(
                        "SELECT * FROM dd_trucking WHERE trucking=?",
                        new String[]{name1}
                );
                if (cursor != null) {
                    truckingScreen.duplicateFound = cursor.getCount() > 0 ? 1 : 0;
                    cursor.close();
                }
            } catch (Exception e) {
                // A failed lookup is only logged, and duplicateFound keeps whatever it held
                // before.
                Log.d("Error", "Details:" + e);
            } finally {
                truckingScreen.dbHelper.close();
            }
        }

        // Empty or whitespace-only text counts as missing input.
        boolean hasInput = !("".equals(trucking) || trucking.trim().isEmpty());

        if (!hasInput) {
            Toast toast = Toast.makeText(truckingScreen.getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (truckingScreen.duplicateFound > 0) {
            truckingScreen.nameInput.requestFocus();
            Toast toast = Toast.makeText(truckingScreen.getBaseContext(), R.string.already_exist, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Ask for confirmation before inserting
            AlertDialog.Builder builder = new AlertDialog.Builder(truckingScreen);
            builder.setTitle(R.string.confirmation);
            builder.setMessage(truckingScreen.getString(R.string.before_insert));
            builder.setPositiveButton(R.string.yes, truckingScreen.dialogClickListener);
            builder.setNegativeButton(R.string.no, truckingScreen.dialogClickListener);
            builder.show();
        }
    }
}
