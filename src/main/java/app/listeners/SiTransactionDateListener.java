/*
 * Opens a date picker preset to today's date, with a Holo dialog theme and a transparent window
 * background; the chosen date goes to target.dateSetListener.
 */
package app.listeners;

import android.app.DatePickerDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.ralvito.accounta.Si_Transaction;

import java.util.Calendar;
import java.util.Objects;

public class SiTransactionDateListener implements View.OnClickListener {
    public final Si_Transaction target;

    public SiTransactionDateListener(Si_Transaction target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Written before the picker is shown, so the value is already in place whenever
        // target.dateSetListener runs.
        target.spareIndex = 1;
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(target, android.R.style.Theme_Holo_Dialog_MinWidth, target.dateSetListener, mYear, mMonth, mDay);
        Objects.requireNonNull(datePickerDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        datePickerDialog.show();
    }
}
