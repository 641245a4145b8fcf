/*
 * Builds a search dialog with an item text field and two date fields, and sends their texts to the
 * host when Ok is pressed. onAttach casts the host context to SearchListener and keeps it.
 * onCreateDialog inflates the layout, looks up the views, shows or hides them by mode, and wires
 * each date field to a DatePickerDialog. The two field click handlers share pickerTarget and a
 * single date listener: each handler records which field opened the picker, and the listener
 * writes the chosen date into that field.
 */
package app.listeners;

import androidx.appcompat.app.AppCompatDialogFragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ralvito.accounta.R;

import java.util.Calendar;
import java.util.Objects;

/**
 * Which fields are visible depends on AppState.searchDialogMode. The host must implement SearchListener,
 * which gets the three texts when Ok is pressed.
 */
public class SearchDialog extends AppCompatDialogFragment {

    public EditText searchField;
    public EditText dateFromField;
    public EditText dateToField;
    public ImageButton dateFromButton;
    public ImageButton dateToButton;
    /**
     * One listener is shared by both pickers; it reads pickerTarget to decide which field to fill.
     */
    public DatePickerDialog.OnDateSetListener someDateListener;
    /**
     * Stays 0 until a date field is tapped, then becomes 1 for the from field or 2 for the to
     * field; while it is 0, a picked date is written nowhere.
     */
    public int pickerTarget = 0;

    public interface SearchListener {
        void onSearch(String search, String dateFrom, String dateTo);
    }

    /**
     * Set in onAttach, which runs before onCreateDialog, so it is already assigned when the Ok
     * handler calls it.
     */
    public SearchListener searchListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder db = new AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.search_dialog, null);
        db.setView(view)
                .setTitle("Search")
                .setNegativeButton("Cancel", (dialog, id) -> Log.d("System", "Search canceled"))
                .setPositiveButton("Ok", (dialogInterface, i) -> {
                    // All three fields are read whether hidden or not, so a hidden field passes
                    // along whatever text it holds.
                    String sItem = searchField.getText().toString();
                    String sFrom = dateFromField.getText().toString();
                    String sTo = dateToField.getText().toString();
                    searchListener.onSearch(sItem, sFrom, sTo);
                    Log.d("System", "Input " + sItem + "," + sFrom + "," + sTo);
                });

        // These lookups run after the builder is set up but before any button can be pressed, so
        // the Ok handler sees them assigned.
        searchField = view.findViewById(R.id.txtsearch1);
        dateFromField = view.findViewById(R.id.txtdate1);
        dateToField = view.findViewById(R.id.txtdate2);
        dateFromButton = view.findViewById(R.id.imageButton1);
        dateToButton = view.findViewById(R.id.imageButton2);
        // Not focusable, so a tap goes to the click handlers below, and a date can come only from
        // the picker, not from typing.
        dateFromField.setFocusable(false);
        dateToField.setFocusable(false);

        // Mode 0 shows only the text field, mode 1 shows the text field and both date fields, and
        // mode 2 shows only the date fields; the picker buttons are hidden in all three, and any
        // other value leaves the layout's own visibility in place.
        if (AppState.searchDialogMode == 0) {
            dateFromField.setVisibility(View.GONE);
            dateToField.setVisibility(View.GONE);
            dateFromButton.setVisibility(View.GONE);
            dateToButton.setVisibility(View.GONE);
            searchField.setVisibility(View.VISIBLE);
        }
        if (AppState.searchDialogMode == 1) {
            searchField.setVisibility(View.VISIBLE);
            dateFromField.setVisibility(View.VISIBLE);
            dateToField.setVisibility(View.VISIBLE);
            dateFromButton.setVisibility(View.GONE);
            dateToButton.setVisibility(View.GONE);
        }
        if (AppState.searchDialogMode == 2) {
            searchField.setVisibility(View.GONE);
            dateFromField.setVisibility(View.VISIBLE);
            dateToField.setVisibility(View.VISIBLE);
            dateFromButton.setVisibility(View.GONE);
            dateToButton.setVisibility(View.GONE);
        }

        // Writes the picked date into the field that opened the picker
        someDateListener = (view1, year, monthOfYear, dayOfMonth) -> {
            Log.d("pick", "Selected Date: " + (monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
            // monthOfYear is zero-based, hence the +1: picking day 7 of the first month of year Y
            // gives "1/7/Y", with no zero padding.
            if (pickerTarget == 1) {
                String SelectedDate = String.format("%s/%s/%s", monthOfYear + 1, dayOfMonth, year);
                dateFromField.setText(SelectedDate);
            }
            if (pickerTarget == 2) {
                String SelectedDate = String.format("%s/%s/%s", monthOfYear + 1, dayOfMonth, year);
                dateToField.setText(SelectedDate);
            }
        };
        // Records 1 so the result lands in the from field, then opens the picker at the current
        // date; the to field's handler below does the same with 2.
        dateFromField.setOnClickListener(v -> {
            pickerTarget = 1;
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(), android.R.style.Theme_Holo_Dialog_MinWidth, someDateListener, mYear, mMonth, mDay);
            // Gives the Holo-themed picker a transparent window background; requireNonNull throws
            // if the dialog has no window.
            Objects.requireNonNull(datePickerDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            datePickerDialog.show();
        });
        dateToField.setOnClickListener(v -> {
            pickerTarget = 2;
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(), android.R.style.Theme_Holo_Dialog_MinWidth, someDateListener, mYear, mMonth, mDay);
            Objects.requireNonNull(datePickerDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            datePickerDialog.show();
        });
        return db.create();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement SearchListener fails here at attach time, with a
            // message naming the context, rather than later when Ok is pressed.
            searchListener = (SearchListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement Search Dialog Listener");
        }
    }
}
