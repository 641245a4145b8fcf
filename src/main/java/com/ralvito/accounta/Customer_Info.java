/*
 * Lets the user create a customer record or edit an existing one in the SQLite table
 * customer_info, through a form of seven text fields. Picking a name from the autocomplete search
 * box, or a name handed over in AppState.selectedCustomer, loads that row into the form and
 * records its key in id and its stored name in original. Saving, from the Enter button or the
 * toolbar add item, first runs checkCustomerExists and then asks for confirmation. The confirm
 * listener inserts when id is 0 and original is empty, otherwise updates row id, and then clears
 * the form. clearForm resets id, original and val, so the next save is an insert again.
 */
package com.ralvito.accounta;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.TooltipCompat;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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
import androidx.core.content.ContextCompat;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;

import java.util.Objects;

public class Customer_Info extends AppCompatActivity {

    /********************************************* Variable Declaration ************************************************/
    public AccountingDbHelper dbHelper;
    /**
     * Each database method opens this handle with getWritableDatabase and closes the helper in the
     * same call, so it is only meant for use between those two steps.
     */
    public SQLiteDatabase db;

    public EditText fName, fCompany, fBranch, fAddress, fContact, fEmail, fTin;
    public Button btnEnter,btnClear;
    public AutoCompleteTextView txtSearch;
    public ImageButton addNew;
    public Toolbar toolbar;

    public String contact;

    /**
     * Copies of the form values, read from the views just before an insert or update and from the
     * cursor when a record loads; clearForm sets them to null.
     */
    public String name, company, branch, address, email, tin;

    /**
     * val is 1 when checkCustomerExists found a row with the typed name and 0 otherwise; id is the
     * customer_id of the loaded record, or 0 while the form holds a new customer.
     */
    public int val=0,id=0;

    public ArrayAdapter<String> adapter = null;

    /**
     * Stored name of the loaded record, empty when none is loaded; it lets an edit keep its own
     * name without counting as a duplicate.
     */
    public String original = "";


/**************************************Pops out Confirmation Dialog************************************************/

    public final void confirmation(){
        // Both buttons share the confirm listener, which acts only on the positive button, so No
        // just dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String form = getString(R.string.before_insert);

        builder.setTitle(R.string.confirmation);
        builder.setMessage(form);
        builder.setPositiveButton(R.string.yes, confirm);
        builder.setNegativeButton(R.string.no, confirm);
        builder.show();
    }

    public DialogInterface.OnClickListener confirm = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

           if(which == DialogInterface.BUTTON_POSITIVE){

               // Loading a record sets both id and original, so this pair picks the path: both
               // unset means a new customer, anything else updates row id.
               if(id == 0 && original.equals("")) {

                   // The fields are read here because SQLiteInsert writes the name, company and
                   // other fields rather than reading the views itself.
                   name = fName.getText().toString();
                   company = fCompany.getText().toString();
                   branch = fBranch.getText().toString();
                   address = fAddress.getText().toString();
                   contact = fContact.getText().toString();
                   email = fEmail.getText().toString();
                   tin = fTin.getText().toString();

                   SQLiteInsert();
               }

               else {
                   UpdateCustomer();
               }

            // Clearing after either path resets id and original, so a following save starts as a
            // new customer.
            clearForm();
           }
        }
    };

    /***************************************************** On Create ****************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_info);

        dbHelper = new AccountingDbHelper(this);

        fName = (EditText) findViewById(R.id.txtname);
        fCompany = (EditText) findViewById(R.id.txtcompany);
        fBranch = (EditText) findViewById(R.id.txtbranch);
        fAddress = (EditText) findViewById(R.id.txtaddress);
        fContact = (EditText) findViewById(R.id.txtcontact);
        fEmail = (EditText) findViewById(R.id.txtemail);
        fTin = (EditText) findViewById(R.id.txttin);
        txtSearch = (AutoCompleteTextView) findViewById(R.id.txtsearch);
        addNew = (ImageButton) findViewById(R.id.imgbtn_new);

        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        // requireNonNull makes a missing action bar fail here rather than at the calls that
        // follow.
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.customer_form);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        btnEnter = (Button) findViewById(R.id.btn_enter);
        btnClear = (Button) findViewById(R.id.btn_clear);
        // Auto Refresh
        txtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                // Each change to the search text re-runs the query, so the suggestions follow what
                // is typed; setting the box to null in loadCustomer and clearForm also fires this.
                loadCustomerNames();

            }

        });

        // Fills suggestions once before any typing, with an empty search that matches every name.
        loadCustomerNames();

        txtSearch.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        // loadCustomer reads the chosen name back from the search box.
                        loadCustomer();
                    }
                }
        );

        btnEnter.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {

                String match = fName.getText().toString().trim();

                // The existence check runs before the blank test, so val is refreshed even when
                // the name turns out empty; a name of only spaces trims to an empty string and
                // gets the fill-up message.
                checkCustomerExists();

                if (!"".equals(match) && !match.trim().isEmpty()) {

                    // val at or below 0 means no clash, such as a new name or a loaded record
                    // whose name is unchanged.
                    if(val <= 0)
                    { confirmation(); }
                    else
                    {fName.requestFocus();
                        Toast toast = Toast.makeText(getBaseContext(), R.string.name_already_exist, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }});

        btnClear.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                clearForm();

            }
        });

        addNew.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                clearForm();
            }
        });

        fName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the name field loses focus holding something other than the loaded name, a
                // clash is caught early and the field reverts to original.
                if(!hasFocus)
                {

                    String inputted = fName.getText().toString();

                    if (!original.equals(inputted)){
                        db = dbHelper.getWritableDatabase();

                        Cursor cursor = null;
                        String query = "SELECT count(*) AS name1 FROM customer_info WHERE customer=?";

                        try {
                            cursor = db.rawQuery(query, new String[] { inputted });
                            // A local count, separate from the field val that checkCustomerExists
                            // sets.
                            int val = 0;
                            // count(*) with no grouping yields exactly one row, so this loop reads
                            // it once.
                            if (cursor.moveToFirst()) {
                                do {
                                    val = cursor.getInt(0);
                                    Log.d("type", val + "");

                                } while (cursor.moveToNext());
                            }
                            if (val > 0) {

                                // For a new customer original is empty, so the clashing name is
                                // simply erased.
                                fName.setText(original);

                                Toast toast = Toast.makeText(getBaseContext(), R.string.name_already_exist, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();

                            }

                        } catch (Exception e) {
                            Log.d("Error", "Details:" + e);
                        } finally {
                            if (cursor != null) cursor.close();
                            dbHelper.close();
                        }
                    }
                }
            }
        });

        // A static method reference works here because it matches the long-click listener's single
        // view parameter and boolean result.
        addNew.setOnLongClickListener(Customer_Info::showAddNewTooltip);


        // The toolbar add and clear items repeat these buttons' logic, so they remain the visible
        // way to save and clear; the listeners above stay attached.
        btnEnter.setVisibility(View.GONE);
        btnClear.setVisibility(View.GONE);

        // A name set in AppState before this screen opened is loaded right away.
        if(AppState.selectedCustomer!=null){

            loadCustomer();
            AppState.selectedCustomer=null;
        }

    }


    /*************************** Load Search Suggestions From Database *********************************/
    public final void loadCustomerNames() {

        dbHelper = new AccountingDbHelper(this);
        db = dbHelper.getWritableDatabase();

        // Wrapping the text in % lets LIKE match it anywhere in the name: typing "an" gives
        // "%an%", which matches both "Dan" and "Anna" because SQLite LIKE ignores ASCII case. An
        // empty box gives "%%", matching every row.
        String searchdeal = "%" + txtSearch.getText() + "%";

        Cursor cursor = null;
        String query1 = "SELECT customer FROM customer_info WHERE customer LIKE ? ORDER BY customer asc";

        try {
            cursor = db.rawQuery(query1, new String[] { searchdeal });
            cursor.moveToFirst();
            String[] temp1 = null;
            // The array is sized from the row count and the count check guards the loop, so with
            // no match the adapter gets an empty list and the dropdown shows nothing.
            temp1 = new String[cursor.getCount()];
            int pos = 0;
            if (cursor.getCount() > 0) do {
                temp1[pos] = cursor.getString(0);
                pos++;
            } while (cursor.moveToNext());

            adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, temp1);
            txtSearch.setAdapter(adapter);

        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) cursor.close();
            dbHelper.close();
        }
    }


    // Insert Into Database
    private void SQLiteInsert() {
        // Precondition: the confirm listener has just copied the form into the name and other
        // fields; the columns match those UpdateCustomer writes.
        db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("customer",name);
        values.put("company",company);
        values.put("branch",branch);
        values.put("address",address);
        values.put("contact1",contact);
        values.put("email",email);
        values.put("tin",tin);
        db.insert("customer_info", null, values);


        Log.e("DATABASE OPERATION", "New Record Added...");

        Toast toast = Toast.makeText(getBaseContext(), R.string.added_data, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        dbHelper.close();

    }


    private void UpdateCustomer() {
        db = dbHelper.getWritableDatabase();

        // The key goes in as a string, both in the values and in the where argument; with id 7 the
        // row whose customer_id is 7 is rewritten and its customer_id is written back as the same
        // value.
        String customerID = String.valueOf(id);

        // Values come straight from the views here, unlike the insert path, which the confirm
        // listener prepares.
        name = fName.getText().toString();
        company = fCompany.getText().toString();
        branch = fBranch.getText().toString();
        address = fAddress.getText().toString();
        contact = fContact.getText().toString();
        email = fEmail.getText().toString();
        tin = fTin.getText().toString();


        ContentValues values = new ContentValues();

        values.put("customer_id", customerID);
        values.put("customer",name);
        values.put("company",company);
        values.put("branch",branch);
        values.put("address",address);
        values.put("contact1",contact);
        values.put("email",email);
        values.put("tin",tin);

        db.update("customer_info", values, "customer_id = ?", new String[] {
                customerID
        });

        Log.e("DATABASE OPERATION", "Data Updated...");

        Toast toast = Toast.makeText(getBaseContext(), R.string.update_data, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        dbHelper.close();

    }


    /****************************************** Check SQLiteExistance **********************************/

    public final void checkCustomerExists(){

        String inputted = fName.getText().toString();

        // Editing a loaded record without renaming it is not a clash, since the only match would
        // be the record itself: id 5, original "Ann" and typed "Ann" give val 0.
        if(id > 0 && original.equals(inputted))
        {
            val = 0;
        } else {

            Cursor mCursor = null;
            String query = "SELECT * FROM customer_info WHERE customer=?";

            try {

                db = dbHelper.getWritableDatabase();
                mCursor = db.rawQuery(query, new String[] { inputted });

                if (mCursor != null) {
                    // Any exact match, including a different row when the name was changed, sets
                    // val to 1. If the query throws, val keeps its earlier value.
                    if (mCursor.getCount() > 0) {
                        val = 1;
                    } else {
                        val = 0;
                    }
                }

            } catch (Exception e) {
                Log.d("Error", "Details:" + e);
            } finally {
                if (mCursor != null) mCursor.close();

                dbHelper.close();
            }
        }

    }



    /************************************************** Load Customer *******************************************************/
    public final void loadCustomer() {

        Cursor mCursor = null;
        // helper keeps the instance that opened db, because emptying the search box below fires
        // loadCustomerNames, which replaces and closes dbHelper; the finally block then closes
        // this first instance.
        AccountingDbHelper helper = dbHelper;

        String query = "SELECT * FROM customer_info WHERE customer= ?";
        try {

            String customer;

            // A name handed over through AppState.selectedCustomer takes priority over the search box.
            // onCreate clears it after the first load, so later loads read the search box.
            if(AppState.selectedCustomer!=null){
                customer = AppState.selectedCustomer;
                Log.e("Global", "customer= " + AppState.selectedCustomer);
            }
            else
                customer = String.valueOf(txtSearch.getText());

            db = dbHelper.getWritableDatabase();

            // Reset first so an unknown name leaves the form in new-customer mode.
            id = 0;

            mCursor = db.rawQuery(query, new String[] { customer });


            if (mCursor.moveToFirst()) {

                do {

                    // Columns are read by position: 0 is the key, 1 the name through 5 the
                    // contact, then 8 email and 9 tin; positions 6 and 7 are not read. If several
                    // rows share the name, each pass overwrites the form, so the last row wins.
                    id = mCursor.getInt(0);
                    name = mCursor.getString(1);
                    company = mCursor.getString(2);
                    branch = mCursor.getString(3);
                    address = mCursor.getString(4);
                    contact = mCursor.getString(5);
                    email = mCursor.getString(8);
                    tin = mCursor.getString(9);

                    // Recording the stored name sends later saves to the update path and lets an
                    // unchanged name pass checkCustomerExists.
                    original = mCursor.getString(1);

                    fName.setText(name);
                    fCompany.setText(company);
                    fBranch.setText(branch);
                    fAddress.setText(address);
                    fContact.setText(contact);
                    fEmail.setText(email);
                    fTin.setText(tin);

                    // Emptying the search box fires its text watcher, which reloads suggestions
                    // for all names.
                    txtSearch.setText(null);

                } while (mCursor.moveToNext());
            }

            else
            {id = 0;}

        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (mCursor != null) mCursor.close();

            helper.close();

        }

    }

    /********************************************************** Clear Form ***********************************************/

    public final void clearForm(){
        name = null;
        company = null;
        branch = null;
        address = null;
        contact = null;
        email = null;
        tin = null;

        // An empty original and an id of 0 put the form back in new-customer mode for the confirm
        // listener.
        original = "";
        val = 0;
        id = 0;

        // This also refreshes the suggestions through the search box's watcher.
        txtSearch.setText(null);
        fName.setText(null);
        fCompany.setText(null);
        fBranch.setText(null);
        fAddress.setText(null);
        fContact.setText(null);
        fEmail.setText(null);
        fTin.setText(null);

        fName.requestFocus();
    }

    //Support Toolbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.form_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Same checks as the Enter button: confirm only when the trimmed name is not empty and
            // no other row has it.
            case R.id.iadd:
                String match = fName.getText().toString().trim();

                checkCustomerExists();

                if (!"".equals(match) && !match.trim().isEmpty()) {

                    if(val <= 0)
                    { confirmation(); }
                    else
                    {fName.requestFocus();
                        Toast toast = Toast.makeText(getBaseContext(), R.string.name_already_exist, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                return true;

            case R.id.iclear:
                clearForm();
                return true;


            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }



    /**
     * Sets the view's tooltip text and returns true, which marks the long click as handled.
     */
    public static boolean showAddNewTooltip(View view) {
        TooltipCompat.setTooltipText(view, "Add New");
        return true;
    }
}
