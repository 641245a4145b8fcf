/*
 * Checks the name typed on an Add_Dd_Deliver screen and, if it passes, asks the user to confirm.
 * It first sets the screen's shared duplicateFound flag from a lookup in dd_deliver, then tests
 * for blank input, then tests the flag, so the lookup runs even on a blank field. No row is
 * written here: yes and no both go to the screen's dialogClickListener.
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
import com.ralvito.accounta.drop_downs.Add_Dd_Deliver;

public class DeliverSaveClickListener implements View.OnClickListener {
    public final Add_Dd_Deliver deliverScreen;

    public DeliverSaveClickListener(Add_Dd_Deliver deliverScreen) {
        this.deliverScreen = deliverScreen;
    }

    @Override
    public void onClick(View v) {
        String deliver = StringUtils.textOf(deliverScreen.nameInput);
        String name = StringUtils.textOf(deliverScreen.nameInput);

        // Check if editing
        if (deliverScreen.selectedId > 0 && deliverScreen.originalName.equals(name)) {
            // When editing (selectedId above zero) with an unchanged name, the record would find
            // itself, so no duplicate is recorded.
            deliverScreen.duplicateFound = 0;
        } else {
            try {
                deliverScreen.database = deliverScreen.dbHelper.getWritableDatabase();
                // The name is bound as an argument. A count above zero gives flag 1, e.g. two
                // matching rows still give 1, not 2.
                Cursor cursor = deliverScreen.database.rawQuery(
                        "SELECT * FROM dd_deliver WHERE deliver=?",
                        new String[]{name}
                );
                if (cursor != null) {
                    deliverScreen.duplicateFound = cursor.getCount() > 0 ? 1 : 0;
                    cursor.close();
                }
            } catch (Exception e) {
                // On failure the error is only logged and the flag keeps its earlier value.
                Log.d("Error", "Details:" + e);
            } finally {
                deliverScreen.dbHelper.close();
            }
        }

        // Empty or whitespace-only text counts as missing input.
        boolean hasInput = !("".equals(deliver) || deliver.trim().isEmpty());

        if (!hasInput) {
            Toast toast = Toast.makeText(deliverScreen.getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (deliverScreen.duplicateFound > 0) {
            deliverScreen.nameInput.requestFocus();
            Toast toast = Toast.makeText(deliverScreen.getBaseContext(), R.string.already_exist, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Ask for confirmation before inserting
            AlertDialog.Builder builder = new AlertDialog.Builder(deliverScreen);
            builder.setTitle(R.string.confirmation);
            builder.setMessage(deliverScreen.getString(R.string.before_insert));
            builder.setPositiveButton(R.string.yes, deliverScreen.dialogClickListener);
            builder.setNegativeButton(R.string.no, deliverScreen.dialogClickListener);
            builder.show();
        }
    }
}
