/*
 * Checks the category name typed on an Add_Dd_ItemCategory screen and, if it passes, asks for
 * confirmation. It sets the screen's shared duplicateFound flag from a lookup in
 * dd_item_category1.category1, then tests for blank input, then tests the flag, so the query runs
 * even when the field is blank. No row is written here: both dialog buttons go to the screen's
 * dialogClickListener.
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
import com.ralvito.accounta.drop_downs.Add_Dd_ItemCategory;

public class ItemCategorySaveClickListener implements View.OnClickListener {
    public final Add_Dd_ItemCategory itemCategoryScreen;

    public ItemCategorySaveClickListener(Add_Dd_ItemCategory itemCategoryScreen){
        this.itemCategoryScreen = itemCategoryScreen;
    }

    @Override
    public void onClick(View v) {
        String itemCategory = StringUtils.textOf(itemCategoryScreen.nameInput);
        String name1 = StringUtils.textOf(itemCategoryScreen.nameInput);

        // Check if editing
        if (itemCategoryScreen.selectedId > 0 && itemCategoryScreen.editedName.equals(name1)) {
            // Editing (selectedId above zero) with the name still equal to editedName would match
            // its own row, so the flag is cleared instead of queried.
            itemCategoryScreen.duplicateFound = 0;
        } else {
            try {
                itemCategoryScreen.database = itemCategoryScreen.dbHelper.getWritableDatabase();
                // The name is bound as an argument. Any match gives a count above zero and flag 1,
                // and no match gives 0.
                Cursor cursor = itemCategoryScreen.database.rawQuery(
                        "SELECT * FROM dd_item_category1 WHERE category1=?",
                        new String[]{name1}
                );
                if (cursor != null) {
                    itemCategoryScreen.duplicateFound = cursor.getCount() > 0 ? 1 : 0;
                    cursor.close();
                }
            } catch (Exception e) {
                // On failure the error is only logged, and duplicateFound keeps whatever it held
                // before.
                Log.d("Error", "Details:" + e);
            } finally {
                itemCategoryScreen.dbHelper.close();
            }
        }

        // Empty or whitespace-only text is treated as missing input.
        boolean hasInput = !("".equals(itemCategory) || itemCategory.trim().isEmpty());

        if (!hasInput) {
            Toast toast = Toast.makeText(itemCategoryScreen.getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (itemCategoryScreen.duplicateFound > 0) {
            itemCategoryScreen.nameInput.requestFocus();
            Toast toast = Toast.makeText(itemCategoryScreen.getBaseContext(), R.string.already_exist, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Ask for confirmation before inserting
            AlertDialog.Builder builder = new AlertDialog.Builder(itemCategoryScreen);
            builder.setTitle(R.string.confirmation);
            builder.setMessage(itemCategoryScreen.getString(R.string.before_insert));
            builder.setPositiveButton(R.string.yes, itemCategoryScreen.dialogClickListener);
            builder.setNegativeButton(R.string.no, itemCategoryScreen.dialogClickListener);
            builder.show();
        }
    }
}
