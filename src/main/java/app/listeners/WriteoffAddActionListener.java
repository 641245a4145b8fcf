/*
 * A click on the attached view runs the static Inventory_Writeoff_Add.resetForm on the stored
 * screen; the clicked view is not used.
 */
package app.listeners;

import android.view.View;

import com.ralvito.accounta.Inventory_Writeoff_Add;

public class WriteoffAddActionListener implements View.OnClickListener {
    public final Inventory_Writeoff_Add writeoffAddActivity;

    public WriteoffAddActionListener(Inventory_Writeoff_Add add) {
        writeoffAddActivity = add;
    }

    @Override
    public void onClick(View v) {
        Inventory_Writeoff_Add.resetForm(writeoffAddActivity);
    }
}
