/*
 * Checks an employee entry on an Add_Dd_Employee screen, which needs both a name and a status,
 * then asks the user to confirm. The screen's shared duplicateFound flag is set from a lookup of
 * the name in user_info.name1 before either field is checked for blank. No row is written here:
 * both dialog answers go to the screen's dialogClickListener.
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
import com.ralvito.accounta.drop_downs.Add_Dd_Employee;

public class EmployeeSaveClickListener implements View.OnClickListener {
    public final Add_Dd_Employee employeeScreen;

    public EmployeeSaveClickListener(Add_Dd_Employee employeeScreen) {
        this.employeeScreen = employeeScreen;
    }

    @Override
    public void onClick(View v) {
        String employee = StringUtils.textOf(employeeScreen.nameInput);
        // Status is read straight from statusInput and trimmed here, so the blank test below sees
        // already-trimmed text.
        String status = employeeScreen.statusInput.getText().toString().trim();
        String name = StringUtils.textOf(employeeScreen.nameInput);

        // Check if editing
        if (employeeScreen.selectedId > 0 && employeeScreen.selectedName.equals(name)) {
            // Editing (selectedId above zero) with the name still equal to selectedName would
            // match its own row, so the flag is cleared.
            employeeScreen.duplicateFound = 0;
        } else {
            try {
                employeeScreen.database = employeeScreen.dbHelper.getWritableDatabase();
                // Any row with this name1 sets the flag to 1, and no match sets it to 0.
                Cursor cursor = employeeScreen.database.rawQuery(
                        "SELECT * FROM user_info WHERE name1=?",
                        new String[]{name}
                );
                if (cursor != null) {
                    employeeScreen.duplicateFound = cursor.getCount() > 0 ? 1 : 0;
                    cursor.close();
                }
            } catch (Exception e) {
                // If the lookup fails, it is only logged and the flag keeps its previous value.
                Log.d("Error", "Details:" + e);
            } finally {
                employeeScreen.dbHelper.close();
            }
        }

        boolean hasEmployee = !"".equals(employee) && !employee.trim().isEmpty();
        // A missing name or a missing status both lead to the same fill-up message.
        boolean hasStatus = !("".equals(status) || status.trim().isEmpty());

        if (!hasEmployee || !hasStatus) {
            Toast toast = Toast.makeText(employeeScreen.getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (employeeScreen.duplicateFound > 0 && !employeeScreen.selectedName.equals(employee)) {
            // This is reached only when the flag is set and the name differs from selectedName.
            // For example, with selectedId 0, selectedName "Ana" and "Ana" typed, a found row sets
            // the flag, but the dialog still opens.
            employeeScreen.nameInput.requestFocus();
            Toast toast = Toast.makeText(employeeScreen.getBaseContext(), R.string.already_exist, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Ask for confirmation before inserting
            AlertDialog.Builder builder = new AlertDialog.Builder(employeeScreen);
            builder.setTitle(R.string.confirmation);
            builder.setMessage(employeeScreen.getString(R.string.before_insert));
            builder.setPositiveButton(R.string.yes, employeeScreen.dialogClickListener);
            builder.setNegativeButton(R.string.no, employeeScreen.dialogClickListener);
            builder.show();
        }
    }
}
