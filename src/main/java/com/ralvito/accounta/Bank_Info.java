/*
 * A form screen for creating and editing rows of the bank_info table, where each row is identified
 * by a combined key of the form "account name-bank". Typing in the search box fills a dropdown
 * from a LIKE query. Picking an entry loads that row into the fields and remembers its bank_id in
 * type_id and its stored key in bankSaved. Edits to the account name or bank fields keep new_name
 * equal to the combined key. Saving runs checkDuplicate, then a confirmation dialog, then
 * confirmListener, which inserts or updates by type_id and finally calls clearForm; every method
 * that opens the database closes the helper before it returns.
 */
package com.ralvito.accounta;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.TooltipCompat;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.BankInfoFocusCheckListener;
import app.listeners.BankInfoFocusListener;

import java.util.Objects;

/**
 * The fields are shared between the widget listeners and the database methods, so the values in
 * type_id, bankSaved, new_name and ntype carry state from one call to the next.
 */
public class Bank_Info extends AppCompatActivity {

    
    /**
     * Created in onCreate and replaced by a fresh helper on every loadSuggestions call; each
     * database method opens through this field and closes the helper when it finishes.
     */
    public AccountingDbHelper dbHelper;
    public SQLiteDatabase database;
    public EditText txtbank, txtaccount_name, txtaccount_no, txtaddress, txtperson, txtdesignation, txtemail, txtcontact;
    public AutoCompleteTextView actxtsearch;
    /**
     * new_name holds the combined "account-bank" key, rebuilt by myaccount_bank whenever either
     * name field changes; it is the value written to the new_name column on save.
     */
    public String bank, new_name, account_name, account_no, address, person, designation, email, contact1;
    /**
     * ntype is the duplicate flag set by checkDuplicate, 1 when another row already has the key
     * and 0 otherwise; type_id is the bank_id of the loaded row, 0 for a new entry, and it selects
     * between insert and update.
     */
    public int ntype = 0, type_id = 0;
    public Toolbar mTopToolBar;
    public ArrayAdapter<String> adapter = null;
    public Button btn_enter, btn_clear;
    public ImageButton imgbtn_new;
    /**
     * Reset to "" by clearForm, so an empty value together with type_id 0 marks the form as
     * holding a new record.
     */
    public String bankSaved = "";
    /*
    Used to update and get the old bank name before editing.
    It is also used to avoid checking the database, if nothing has changed,
    otherwise it raises the Non-Duplication Entries Error.
   */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_info);
        // Open Data Base
        dbHelper = new AccountingDbHelper(this);
        // Control Initialialization
        txtbank = findViewById(R.id.txtbank);
        txtaccount_name = findViewById(R.id.txtaccount_name);
        txtaccount_no = findViewById(R.id.txtaccount_no);
        txtaddress = findViewById(R.id.txtaddress);
        txtperson = findViewById(R.id.txtperson);
        txtdesignation = findViewById(R.id.txtdesignation);
        txtcontact = findViewById(R.id.txtcontact);
        txtemail = findViewById(R.id.txtemail);
        actxtsearch = findViewById(R.id.txtsearch);
        btn_enter = findViewById(R.id.btn_enter);
        btn_clear = findViewById(R.id.btn_clear);
        imgbtn_new = findViewById(R.id.imgbtn_new);

        mTopToolBar = findViewById(R.id.toolbar1);
        setSupportActionBar(mTopToolBar);
        // requireNonNull throws straight away if setSupportActionBar left no action bar, rather
        // than failing later on the title call.
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.bank_info_bank_information);
        mTopToolBar.setTitleTextColor(0xFFFFFFFF);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTopToolBar.setOverflowIcon(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
        mTopToolBar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        // Every keystroke in the search box runs a new LIKE query through loadSuggestions, so the
        // dropdown follows the current text.
        actxtsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                loadSuggestions();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        /*
        Automatic combination of Account Name and Bank Name
         */
        txtaccount_name.addTextChangedListener(new TextWatcher() {

            // Any change to the account name rebuilds new_name, so the key written on save matches
            // what is on screen.
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                myaccount_bank(Bank_Info.this);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // The bank field gets the same watcher, because the key depends on both names.
        txtbank.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                myaccount_bank(Bank_Info.this);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        // Display Suggestion
        loadSuggestions();
        // The click runs the same steps as the iadd menu item: read the trimmed names, check for a
        // duplicate key, then either warn or ask for confirmation.
        btn_enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String W1 = txtaccount_name.getText().toString().trim();
                String W2 = txtbank.getText().toString().trim();

                // checkDuplicate runs before the blank test, so the table is queried even for
                // blank names; ntype is only read once both names are present.
                checkDuplicate();

                // Only the account name and bank are required, since together they form the key;
                // every other field may stay empty.
                if ("".equals(W1) || W1.trim().isEmpty() || "".equals(W2) || W2.trim().isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                } else if (ntype > 0) {
                    // Focus goes back to the bank field so the user can change part of the key
                    // that clashed.
                    txtbank.requestFocus();
                    Toast toast = Toast.makeText(getBaseContext(), R.string.bank_info_nameExist, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                } else {
                    showConfirmDialog();
                }

            }
        });

        // Clearing resets type_id and bankSaved as well as the fields, so the next save becomes an
        // insert.
        btn_clear.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                clearForm();
            }
        });


        // Choosing a suggestion loads the row whose new_name equals the chosen text, because
        // AppState.selectedRecord has already been cleared in onCreate.
        actxtsearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                loadRecord();
            }
        });

        imgbtn_new.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearForm();
            }
        });

        txtbank.setOnFocusChangeListener(new BankInfoFocusListener(this));
        txtaccount_name.setOnFocusChangeListener(new BankInfoFocusCheckListener(this));

        // When another screen has set AppState.selectedRecord, that row is loaded at startup. The
        // value is then cleared so later loads use the search box text instead.
        if (!(AppState.selectedRecord == null)) {
            loadRecord();
            AppState.selectedRecord = null;
        }
        // A long press sets the "Add New" tooltip on the button.
        imgbtn_new.setOnLongClickListener(Bank_Info::showAddHint);
        // Both buttons are hidden, so saving and clearing go through the iadd and iclear toolbar
        // items, which run the same logic.
        btn_enter.setVisibility(View.GONE);
        btn_clear.setVisibility(View.GONE);
    }


    /**
     * A static entry point that refreshes the dropdown for code that holds only a Bank_Info
     * reference.
     */
    public static void reloadSuggestions(Bank_Info info) {
        info.loadSuggestions();
    }

    /**
     * Returning true marks the long click as consumed, so no ordinary click follows it.
     */
    public static boolean showAddHint(View v) {
        TooltipCompat.setTooltipText(v, "Add New");
        return true;
    }

    /**
     * Builds the key from the trimmed fields. For example, "Savings" and "ABC" give "Savings-ABC".
     * Empty fields still add the dash, so two blank fields give "-".
     */
    public static void myaccount_bank(Bank_Info info) {
        // 1. Get Values
        String account_name = info.txtaccount_name.getText().toString().trim();
        String bank = info.txtbank.getText().toString().trim();
        // 2. Combine them
        info.new_name = account_name + "-" + bank;
        Log.d("NEW", "setaccountbank: " + info.new_name);
    }

    /**
     * Looks up the row whose new_name exactly equals the chosen key and copies its columns into
     * the fields and widgets. If several rows match, the loop leaves the last row's values. If
     * none match, type_id reads 0 and the widgets keep their text. helper is the same object as
     * dbHelper, so the finally block closes the shared helper.
     */
    public final void loadRecord() {
        Cursor c = null;
        AccountingDbHelper helper = dbHelper;

        try {
            String new_name;
            // AppState.selectedRecord wins over the search box text while it is set.
            if (!(AppState.selectedRecord == null)) {
                new_name = AppState.selectedRecord;
                Log.e("Global", "BANK= " + AppState.selectedRecord);
            } else {
                new_name = String.valueOf(actxtsearch.getText());
            }
            // type_id is reset before the query so that a lookup with no match leaves it at 0.
            database = dbHelper.getWritableDatabase();
            type_id = 0;
            // Columns are read by position: 0 is the id, 1 the stored key, 2 to 8 the form fields,
            // and 12 the email. Changing the table's column order would shift these values.
            c = database.rawQuery("SELECT * FROM bank_info WHERE new_name = ? ORDER BY new_name asc", new String[]{new_name});
            if (c.moveToFirst()) {
                do {
                    type_id = c.getInt(0);
                    // This value does not last: the setText calls below on txtbank and
                    // txtaccount_name fire their watchers, which rebuild new_name from the field
                    // text.
                    this.new_name = c.getString(1);
                    bank = c.getString(2);
                    account_name = c.getString(3);
                    account_no = c.getString(4);
                    address = c.getString(5);
                    person = c.getString(6);
                    designation = c.getString(7);
                    contact1 = c.getString(8);
                    email = c.getString(12);


                    //Save Old Bank Name: This is being used to update and for checking duplication
                    bankSaved = c.getString(1);


                    txtbank.setText(bank);
                    txtaccount_name.setText(account_name);
                    txtaccount_no.setText(account_no);
                    txtaddress.setText(address);
                    txtperson.setText(person);
                    txtdesignation.setText(designation);
                    txtcontact.setText(contact1);
                    txtemail.setText(email);
                    // Clearing the search box fires its watcher, which reloads suggestions for
                    // "%%", meaning every stored name.
                    actxtsearch.setText(null);

                } while (c.moveToNext());
            }
            Log.d("Error", "Details:" + type_id);

        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (c != null) {
                c.close();
            }
            helper.close();
        }
    }

    /**
     * Wraps the search text in % so it matches anywhere in the key. For example, typing "ab"
     * queries LIKE "%ab%", which matches "Savings-ABC" as well as names containing "ab". A new
     * adapter replaces the old one on each call.
     */
    public final void loadSuggestions() {
        // A new helper is assigned to the shared dbHelper field on each call and closed in the
        // finally block.
        dbHelper = new AccountingDbHelper(this);
        database = dbHelper.getWritableDatabase();
        Cursor c = null;
        String part = "%";
        String W1 = part + actxtsearch.getText() + part;
        try {

            String sql = "SELECT new_name FROM bank_info WHERE new_name LIKE ? ORDER BY new_name asc";
            c = database.rawQuery(sql, new String[]{W1});
            // With no matching rows the array has length zero and the loop is skipped, so the
            // dropdown becomes empty.
            c.moveToFirst();

            String[] type1 = new String[c.getCount()];
            int i = 0;
            if (c.getCount() > 0) {
                do {
                    type1[i++] = c.getString(0);
                } while (c.moveToNext());
            }
            adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_dropdown_item_1line, type1);
            actxtsearch.setAdapter(adapter);
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (c != null) {
                c.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Both buttons share confirmListener, which branches on which button was pressed.
     */
    public final void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.confirmation));
        builder.setMessage(getString(R.string.before_insert));
        builder.setPositiveButton(getString(R.string.yes), confirmListener);
        builder.setNegativeButton(getString(R.string.no), confirmListener);
        builder.show();
    }

    // A method to Update and Insert at the time.
    public DialogInterface.OnClickListener confirmListener = (dialogInterface, which) -> {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // After clearForm both values are reset, so this branch inserts. After loadRecord
                // has found a row, type_id is above 0 and the else branch updates that row.
                if (type_id == 0 && bankSaved.equals("")) {
                    bank = txtbank.getText().toString().trim();
                    account_name = txtaccount_name.getText().toString().trim();
                    account_no = txtaccount_no.getText().toString().trim();
                    address = txtaddress.getText().toString().trim();
                    person = txtperson.getText().toString().trim();
                    designation = txtdesignation.getText().toString().trim();
                    contact1 = txtcontact.getText().toString().trim();
                    email = txtemail.getText().toString().trim();

                    String type_name = bank, type_name2 = new_name, type_name3 = account_name, type_name4 = account_no, type_name5 = address, type_name6 = person, type_name7 = designation, type_name8 = contact1;
                    database = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("bank", type_name);
                    values.put("new_name", type_name2);
                    values.put("account_name", type_name3);
                    values.put("account_no", type_name4);
                    values.put("address", type_name5);
                    values.put("contact_person", type_name6);
                    values.put("designation", type_name7);
                    values.put("contact1", type_name8);
                    values.put("email", email);
                    // The toast below follows without looking at insert's return value.
                    database.insert("bank_info", null, values);

                    Log.e("DATABASE OPERATION", "New Record Added...");
                    Toast toast = Toast.makeText(getBaseContext(), R.string.added_data, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    dbHelper.close();
                } else {
                    String type_id_str = String.valueOf(type_id);
                    bank = txtbank.getText().toString().trim();
                    account_name = txtaccount_name.getText().toString().trim();
                    account_no = txtaccount_no.getText().toString().trim();
                    address = txtaddress.getText().toString().trim();
                    person = txtperson.getText().toString().trim();
                    designation = txtdesignation.getText().toString().trim();
                    contact1 = txtcontact.getText().toString().trim();
                    email = txtemail.getText().toString().trim();

                    String type_name = bank, type_name2 = new_name, type_name3 = account_name, type_name4 = account_no, type_name5 = address, type_name6 = person, type_name7 = designation, type_name8 = contact1;
                    database = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("bank_id", type_id_str);
                    values.put("bank", type_name);
                    values.put("new_name", type_name2);
                    values.put("account_name", type_name3);
                    values.put("account_no", type_name4);
                    values.put("address", type_name5);
                    values.put("contact_person", type_name6);
                    values.put("designation", type_name7);
                    values.put("contact1", type_name8);
                    values.put("email", email);
                    // The row is matched on the bank_id captured at load time, so the same row is
                    // updated even if its key was edited. bank_id is also rewritten with that same
                    // value.
                    database.update("bank_info", values, "bank_id = ?", new String[]{type_id_str});

                    Log.e("DATABASE OPERATION", "Data Updated...");
                    Toast toast = Toast.makeText(getBaseContext(), R.string.update_data, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    dbHelper.close();
                }

                // Clearing after either branch resets type_id and bankSaved, so a second save does
                // not update the row just written.
                clearForm();
                break;
            // A "no" answer leaves the form and its state unchanged, so the user can keep editing.
            case DialogInterface.BUTTON_NEGATIVE:
                // Incase a user cancels the form
                break;
        }
    };

    // Checks whether the combined account and bank name is already used.
    public final void checkDuplicate() {

        // The key is built the same way as in myaccount_bank, so it can be compared with stored
        // new_name values.
        String W1 = txtaccount_name.getText().toString().trim() + "-" + txtbank.getText().toString().trim();
        // While editing a loaded record whose key is unchanged, the only match would be the record
        // itself, so the query is skipped. For example, bankSaved "Savings-ABC" with unchanged
        // fields gives ntype 0.
        if (type_id > 0 && bankSaved.equals(W1))
            ntype = 0;  // If User is updating an existing record
        else {
            Cursor c = null;
            try {
                database = dbHelper.getWritableDatabase();
                c = database.rawQuery("SELECT * FROM bank_info WHERE new_name=?", new String[]{W1});
                if (c != null) {
                    // If the query throws, ntype keeps whatever value it held before the call.
                    if (c.getCount() > 0)
                        ntype = 1;
                    else ntype = 0;
                }

            } catch (Exception e) {
                Log.d("Error", "Details:" + e);
            } finally {
                if (c != null) {
                    c.close();
                }
                dbHelper.close();
            }

        }
    }


    /**
     * Checks the current key against the table only when it differs from the loaded record's key.
     * On a clash it shows a warning and sets new_name back to bankSaved, which is "" for a new
     * record; the fields themselves are not changed. count(*) returns a single row, so the loop
     * reads one value.
     */
    public static void checkNameExists(Bank_Info info) {
        String W1 = info.txtaccount_name.getText().toString().trim() + "-" + info.txtbank.getText().toString().trim();

        if (!info.bankSaved.equals(W1)) {
            info.database = info.dbHelper.getWritableDatabase();
            Cursor cn = null;
            try {
                cn = info.database.rawQuery("SELECT count(*) AS name1 FROM bank_info WHERE new_name=?", new String[]{W1});
                int type = 0;
                if (cn.moveToFirst()) {
                    do {
                        type = cn.getInt(0);
                        Log.d("type", "" + type);
                    } while (cn.moveToNext());
                }
                if (type > 0) {
                    info.new_name = info.bankSaved;
                    Toast toast = Toast.makeText(info.getBaseContext(), R.string.bank_info_nameExist, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            } catch (Exception e) {
                Log.d("Error", "Details:" + e);
            } finally {
                if (cn != null) {
                    cn.close();
                }
                info.dbHelper.close();
            }
        }
    }


    /**
     * Resets the cached values, the duplicate flag and the insert/update state, then empties the
     * widgets. The setText calls fire the watchers: the search box reloads every suggestion, and
     * new_name ends as "-" once both name fields are empty.
     */
    public final void clearForm() {
        bank = null;
        account_name = null;
        account_no = null;
        address = null;
        person = null;
        designation = null;
        contact1 = null;
        email = null;

        bankSaved = "";
        ntype = 0;
        type_id = 0;

        actxtsearch.setText(null);
        txtbank.setText(null);
        txtaccount_name.setText(null);
        txtaccount_no.setText(null);
        txtaddress.setText(null);
        txtperson.setText(null);
        txtdesignation.setText(null);
        txtcontact.setText(null);
        txtemail.setText(null);
        txtbank.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.form_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Closes the shared helper before finishing, so no database handle is left open after
            // the screen goes away.
            case android.R.id.home: {
                if (dbHelper != null) {
                    dbHelper.close();
                }
                //close activity
                Bank_Info.this.finish();
                return true;
            }
            case R.id.iclear:

                clearForm();
                return true;
            // Mirrors the hidden enter button: both names must be present, and a duplicate key
            // blocks the confirmation dialog.
            case R.id.iadd:
                String W1 = txtaccount_name.getText().toString().trim();
                String W2 = txtbank.getText().toString().trim();

                checkDuplicate();
                if ("".equals(W1) || W1.trim().isEmpty() || "".equals(W2) || W2.trim().isEmpty()) {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    if (ntype > 0) {
                        txtbank.requestFocus();
                        Toast toast = Toast.makeText(getBaseContext(), R.string.bank_info_nameExist, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        showConfirmDialog();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the helper is closed and finish is called.
        super.onBackPressed();
        //close database
        if (dbHelper != null) {
            dbHelper.close();
        }
        //close activity
        Bank_Info.this.finish();
    }

}
