/*
 * Lets the user view and change the app's single settings row, the setting_info row with
 * setting_id 1, through three dropdowns filled from the dd_country, dd_terminal and dd_print_type
 * lookup tables. onCreate fills the dropdowns first and only then preselects the stored values,
 * because the preselection searches the adapters for those values. Each selection listener turns
 * the chosen label back into a lookup-table id and keeps it in the shared countryId, printTypeId
 * and terminalId fields. Confirming the toolbar action writes those three ids to the row, then
 * reads the row back into AppState.
 */
package com.ralvito.accounta;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;

import java.util.Objects;

public class Setting_Info extends AppCompatActivity {

    public Toolbar toolbar;
    public Spinner printTypeSpinner, countrySpinner, terminalSpinner;
    public AccountingDbHelper databaseHelper;
    public SQLiteDatabase database;
    public ArrayAdapter<CharSequence> countryAdapter, printTypeAdapter, terminalAdapter;
    public TextView terminalLabel;
    /**
     * Display values read from the stored settings row; they are used only to find which dropdown
     * position to preselect.
     */
    public String countryName, printTypeName,terminalIdText;
    /**
     * Primary keys for the current selections. Each listener resets its id to 0 before its lookup,
     * so a label with no matching row leaves 0, and that 0 is what a later save writes.
     */
    public int countryId, printTypeId,terminalId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_info);


        databaseHelper = new AccountingDbHelper(this);
        countrySpinner = findViewById(R.id.txtcountry);
        printTypeSpinner = findViewById(R.id.txtprint_type);
        terminalSpinner = findViewById(R.id.txtterminal);
        terminalLabel = findViewById(R.id.tvterminal);


        //COUNTRY
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override

            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // The dropdown holds labels rather than ids, so the label is matched against the
                // country column and column 0 of the matching row is taken as the id.
                String country_text = String.valueOf(adapterView.getItemAtPosition(i));

                database = databaseHelper.getWritableDatabase();
                countryId = 0;
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("SELECT * FROM dd_country WHERE country= ?", new String[]{country_text});
                    // If several rows share the label, the loop keeps overwriting, so the id of
                    // the last row returned wins.
                    if (cursor.moveToFirst()) {
                        do {
                            countryId = cursor.getInt(0);

                        } while (cursor.moveToNext());
                    }
                    Log.d("Country_ID", "" + countryId);


                } catch (Exception e) {
                    Log.d("Error", "Details:" + e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Each lookup opens and closes the helper's database; later calls to
                    // getWritableDatabase reopen it.
                    databaseHelper.close();


                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //PRINT TYPE
        printTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override

            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                String print_type_text = String.valueOf(adapterView.getItemAtPosition(i));


                database = databaseHelper.getWritableDatabase();
                printTypeId = 0;
                Cursor cursor = null;
                try {

                    database = databaseHelper.getWritableDatabase();
                    printTypeId = 0;

                    // Same label-to-id lookup as for country: print_type text in, column 0 of the
                    // matching dd_print_type row out.
                    cursor = database.rawQuery("SELECT * FROM dd_print_type WHERE print_type= ?", new String[]{print_type_text});
                    if (cursor.moveToFirst()) {
                        do {
                            printTypeId = cursor.getInt(0);


                        } while (cursor.moveToNext());
                    }
                    Log.d("Print_Type_ID", "" + printTypeId);


                } catch (Exception e) {
                    Log.d("Error", "Details:" + e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    databaseHelper.close();


                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //TERMINAL
        terminalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override

            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // The terminal dropdown lists terminal_id values themselves, so the selected text
                // is matched against terminal_id and column 0 of that row becomes terminalId.
                String terminal_id_text = String.valueOf(adapterView.getItemAtPosition(i));


                database = databaseHelper.getWritableDatabase();
                terminalId = 0;

                Cursor cursor = null;
                try {


                    cursor = database.rawQuery("SELECT * FROM dd_terminal WHERE terminal_id= ?", new String[]{terminal_id_text});
                    if (cursor.moveToFirst()) {
                        do {
                            terminalId = cursor.getInt(0);


                        } while (cursor.moveToNext());
                    }
                    Log.d("TERMINAL ID", "" + terminalId);


                } catch (Exception e) {
                    Log.d("Error", "Details:" + e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    databaseHelper.close();


                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        //Set the toolbar
        toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        // requireNonNull makes a missing action bar fail here with a NullPointerException rather
        // than later.
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.setting);
        toolbar.setTitleTextColor(Color.WHITE);
        // The up arrow arrives as android.R.id.home, which onOptionsItemSelected handles by
        // finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable overflow = ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp);
        toolbar.setOverflowIcon(overflow);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);


        //COUNTRY
        databaseHelper = new AccountingDbHelper(this);
        database = databaseHelper.getWritableDatabase();
        Cursor cursor1 = null;
        try {
            // The list is sorted by name, so a dropdown position is an alphabetical index, not an
            // id. That is why the listeners look the id up by label.
            cursor1 = database.rawQuery("SELECT country FROM dd_country ORDER BY country asc", null);
            cursor1.moveToFirst();
            // The array is sized from the row count and the do-while fills one entry per row. With
            // an empty table, reading the first row throws, the exception is logged and this
            // dropdown gets no adapter.
            String[] country = new String[cursor1.getCount()];
            int i = 0;
            do {
                country[i] = cursor1.getString(0);
                i++;
            } while (cursor1.moveToNext());
            countryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, country);
            countrySpinner.setAdapter(countryAdapter);

        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor1 != null) {
                cursor1.close();
            }
            databaseHelper.close();
        }

        //TERMINAL
        databaseHelper = new AccountingDbHelper(this);
        database = databaseHelper.getWritableDatabase();
        Cursor cursor2 = null;
        try {
            // Terminal ids are read as strings so that they can be matched against
            // String.valueOf(terminalId) during preselection.
            cursor2 = database.rawQuery("SELECT terminal_id FROM dd_terminal ORDER BY terminal_id asc", null);
            cursor2.moveToFirst();
            String[] terminal = new String[cursor2.getCount()];
            int i = 0;
            do {
                terminal[i] = cursor2.getString(0);
                i++;
            } while (cursor2.moveToNext());
            terminalAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, terminal);
            terminalSpinner.setAdapter(terminalAdapter);

        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor2 != null) {
                cursor2.close();
            }
            databaseHelper.close();
        }


        //PRINT TYPE
        databaseHelper = new AccountingDbHelper(this);
        database = databaseHelper.getWritableDatabase();
        Cursor cursor3 = null;
        try {
            cursor3 = database.rawQuery("SELECT print_type FROM dd_print_type ORDER BY print_type asc", null);
            cursor3.moveToFirst();
            // Despite its name, this array holds the print type labels.
            String[] currency = new String[cursor3.getCount()];
            int i = 0;
            do {
                currency[i] = cursor3.getString(0);
                i++;
            } while (cursor3.moveToNext());
            printTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, currency);
            printTypeSpinner.setAdapter(printTypeAdapter);

        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor3 != null) {
                cursor3.close();
            }
            databaseHelper.close();
        }

        // The terminal dropdown is hidden but still filled and preselected, so its listener still
        // sets terminalId, and a save still writes it.
        terminalSpinner.setVisibility(View.GONE);
        terminalLabel.setVisibility(View.GONE);

        //Get the details and show in the spinners
        database = databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // LEFT JOIN keeps the settings row even when a stored id has no lookup row; in that
            // case the joined name is null and that dropdown is not preselected.
            cursor = database.rawQuery("SELECT setting_info.setting_id,setting_info.country_id,setting_info.print_type_id,setting_info.terminal_id, dd_country.country,dd_print_type.print_type FROM setting_info LEFT JOIN dd_country ON setting_info.country_id = dd_country.country_id LEFT JOIN dd_print_type ON setting_info.print_type_id = dd_print_type.print_type_id" + " WHERE setting_info.setting_id = 1", null);
            if (cursor.moveToFirst()) {
                // Only the setting_id 1 row is selected, so this loop is expected to run once.
                // With more rows, the last one would win.
                do {
                    countryId = cursor.getInt(1);
                    printTypeId = cursor.getInt(2);
                    terminalId = cursor.getInt(3);
                    countryName = cursor.getString(4);
                    printTypeName = cursor.getString(5);
                    // terminalIdText comes from an int, so it is never null and the terminal
                    // preselection always runs. For example, terminal_id 3 becomes "3", and
                    // getPosition("3") finds its index in the terminal list.
                    terminalIdText = String.valueOf(terminalId);


                } while (cursor.moveToNext());
                if (countryName != null) {
                    // Changing the selection is reported through the listener registered above,
                    // which derives the id again from the label rather than using the value read
                    // here.
                    int spinnerPosition = countryAdapter.getPosition(countryName);
                    countrySpinner.setSelection(spinnerPosition);
                }

                if (printTypeName != null) {
                    int spinnerPosition = printTypeAdapter.getPosition(printTypeName);
                    printTypeSpinner.setSelection(spinnerPosition);
                }
                if (terminalIdText != null) {
                    int spinnerPosition = terminalAdapter.getPosition(terminalIdText);
                    terminalSpinner.setSelection(spinnerPosition);
                }
            }
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            databaseHelper.close();
        }


    } //On Create end..

    //Set the confirmation checkpoint
    public DialogInterface.OnClickListener confirmClickListener = (dialog, which) -> {
        // The same listener serves both dialog buttons; only the positive button acts, and the
        // negative button just lets the dialog close.
        if (which == DialogInterface.BUTTON_POSITIVE) {

            database = databaseHelper.getWritableDatabase();
            try {
                // Writes the ids last set by the dropdown listeners into the fixed settings row,
                // quoted as text. If no row with setting_id 1 exists, nothing is updated and the
                // toast still shows.
                database.execSQL("UPDATE setting_info SET " + " country_id='" + countryId + "', print_type_id='" + printTypeId + "', terminal_id= '" + terminalId + "'  WHERE setting_id=1;");
                Toast toast = Toast.makeText(getBaseContext(), R.string.setting_updated, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } catch (Exception e) {
                Log.d("Error", "Details:" + e);
            } finally {
                databaseHelper.close();
            }
            // Reads the saved row back so that AppState reflects exactly what was stored,
            // including the two-letter country code taken from dd_country through the join.
            database = databaseHelper.getWritableDatabase();
            Cursor cursor = null;
            try {
                database = databaseHelper.getWritableDatabase();
                cursor = database.rawQuery("SELECT setting_info.country_id,setting_info.print_type_id,setting_info.terminal_id,dd_country.code2 FROM setting_info LEFT JOIN dd_country ON setting_info.country_id = dd_country.country_id" + " WHERE setting_id = 1", null);
                if (cursor.moveToFirst()) {
                    do {
                        // Index 1 is print_type_id, which is stored as AppState.printTypeId.
                        AppState.printTypeId = cursor.getInt(1);
                        // Index 2 is terminal_id, which is stored as AppState.terminalId.
                        AppState.terminalId = cursor.getInt(2);
                        // Index 3 is dd_country.code2, stored as AppState.countryCode. It is null
                        // when the stored country id has no matching row.
                        AppState.countryCode =cursor.getString(3);



                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.d("Error", "Details:" + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                databaseHelper.close();
            }



        }
    };

    /**
     * Handles the toolbar: the iadd item asks for confirmation before saving, and the home arrow
     * closes the screen without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {   // menu selection
        switch (item.getItemId()) {
            case R.id.iadd:
                AlertDialog.Builder information = new AlertDialog.Builder(this);
                String title = getString(R.string.confirmation);
                information.setTitle(title);
                String message = getString(R.string.before_insert);
                information.setMessage(message);
                // Both buttons get confirmClickListener, which tells them apart by the which
                // argument.
                information.setPositiveButton(getString(R.string.yes), confirmClickListener);
                information.setNegativeButton(getString(R.string.no), confirmClickListener);
                information.show();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Inflates the toolbar menu that supplies the items handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.company_menu, menu);  //add menu items to toolbar
        return true;  //display the menu items

    }
}
