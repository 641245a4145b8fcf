/*
 * Collects an account, a debit amount, a particular text and an optional tax type and tax amount,
 * checks them against tb_accounts and dd_taxtype, and after a yes/no dialog either inserts a new
 * expense1 row or updates the row named by AppState.editTempId. Edit mode is read once in
 * onCreate, but picking an account from the search list or clearing the form sets
 * AppState.editTempId to 0, so a later confirm inserts instead. The Enter button and the menu add
 * item both run parseAmounts, lookupAccount and lookupTaxType in that order, then require an
 * account id and a positive debit before the dialog opens. Those steps fill the shared fields
 * debit, taxAmount, accountId and taxTypeId, which the dialog listener then writes. Both
 * suggestion lists are requeried from the database on every keystroke.
 */
package com.ralvito.accounta;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.TooltipCompat;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;

import com.ralvito.accounta.drop_downs.Add_Dd_Expense;
import com.ralvito.accounta.drop_downs.Add_Dd_Taxtype;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;
import java.util.Objects;

/**
 * Screen for entering a new expense row in expense1, or editing one; a nonzero AppState.editTempId
 * means edit mode and holds the temp_id of the row to edit.
 */
public class Expense_Add extends AppCompatActivity {
    public EditText particularInput;
    public EditText accountInput;
    public EditText amountInput;
    public ImageButton addExpenseButton;
    public EditText taxAmountInput;
    public ImageButton addTaxTypeButton;
    public Button enterButton;
    public Button clearButton;
    public CustomACTV accountSearch;
    public CustomACTV taxTypeSearch;
    /**
     * Reassigned by each query method before use; no method relies on a database left open by
     * another call.
     */
    public SQLiteDatabase database;
    /**
     * Replaced by a fresh helper at the start of each suggestion load, so later lookups use and
     * close whichever helper was created last.
     */
    public AccountingDbHelper dbHelper;
    /**
     * Filled by parseAmounts; a value of 0 or less blocks the confirmation dialog.
     */
    public double debit = 0;
    public Toolbar toolbar;
    /**
     * Zero means the account text matched no usable tb_accounts row and blocks the confirmation
     * dialog.
     */
    public int accountId = 0;
    /**
     * Zero when the tax type text matches no dd_taxtype row; it is written to expense1 as is, so a
     * tax type is optional.
     */
    public int taxTypeId = 0;
    public double taxAmount = 0;
    /**
     * Used only on insert, where it becomes one more than the largest temp_id in expense1.
     */
    public int tempId = 0;
    public String particular;
    public String accountName;
    public TextInputLayout inputLayoutTaxType;
    public TextInputLayout inputLayoutTaxAmount;
    public ImageButton newButton;
    /**
     * Binds the views, wires the listeners, loads both suggestion lists, hides the enter, clear
     * and tax widgets, and in edit mode fills the form from the stored row.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_add);
        dbHelper = new AccountingDbHelper(this);
        accountInput = findViewById(R.id.txtname);
        amountInput = findViewById(R.id.txtamount);
        particularInput = findViewById(R.id.txtparticular);
        taxAmountInput = findViewById(R.id.txttax_amount);
        accountSearch =  findViewById(R.id.txtsearch);
        taxTypeSearch = findViewById(R.id.txttax_type);
        enterButton = findViewById(R.id.btn_enter);
        clearButton = findViewById(R.id.btn_clear);
        newButton = findViewById(R.id.imgbtn_new);
        addTaxTypeButton = findViewById(R.id.btn_addtax_type);
        addExpenseButton = findViewById(R.id.btn_addexpense);
        inputLayoutTaxType = findViewById(R.id.input_taxtype);
        inputLayoutTaxAmount = findViewById(R.id.input_taxamount);

        // Initializing the Toolbar and setting it as the actionbar

        toolbar =  findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        // The action bar was set on the line above, so requireNonNull only guards the call; the
        // empty title leaves the toolbar showing just its icons.
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);


        /**
         * Refresh the suggestion lists by calling loadAccountSuggestions()
         * and loadTaxTypeSuggestions() on every text change of the search textboxes.
         * */

        accountSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including setText calls made by this class, so the list
                // narrows as the user types and refills after the field is cleared.
                Expense_Add.this.loadAccountSuggestions();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        taxTypeSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same as the account box: each change, typed or set by code, reruns the LIKE
                // query with the current text.
                Expense_Add.this.loadTaxTypeSuggestions();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /**
         *fill the suggestion lists of the account and tax type searches
         **/
        loadAccountSuggestions();
        // With empty search boxes the patterns are "%%", so the lists start with every matching
        // row.
        loadTaxTypeSuggestions();

        /*functionality of Enter button*/
        enterButton.setOnClickListener((v) -> {
            //initialize the new data from the editTexts
            parseAmounts();
            // parseAmounts must run first so debit is current; lookupAccount then reads the
            // display field, not the search box, so an account filled in edit mode also resolves.
            lookupAccount();
            // Resolves the tax type text; an unknown name is cleared and leaves taxTypeId at 0
            // without blocking the entry.
            lookupTaxType();
            // Only the account and the amount are required; for example an amount of "0" gives
            // debit 0 and shows the fill-up toast.
            boolean entryComplete = (this.accountId > 0 && this.debit > 0);
            if (!entryComplete) {
                Toast toast = Toast.makeText(this.getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            else {
                //call the confirmation alert after all enties are true
                showConfirmation();
            }
        });

        //Functionality of Clear  Button
        clearButton.setOnClickListener((v)-> //clearing the form
                clearForm());

        //Functionality of ImageButton for adding expenses
        addExpenseButton.setOnClickListener((v)-> {
            //link to add_dd_expense class
            startActivity(new Intent(Expense_Add.this, Add_Dd_Expense.class));
        });


        //Functionality of ImageButton for adding tax types
        addTaxTypeButton.setOnClickListener((v)-> {
            //link to add_tax_type class
            startActivity(new Intent(Expense_Add.this, Add_Dd_Taxtype.class));

        });
        // Resolves the chosen suggestion to an account id with an exact name match, moves the name
        // into the display field, and empties the search box.
        accountSearch.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            Cursor c = null;
            try {
                String name = String.valueOf(accountSearch.getText());
                //select data  from selected item
                database = dbHelper.getWritableDatabase();
                // Reset first so a failed query or an exception leaves no stale id from an earlier
                // choice.
                accountId = 0;
                c = database.rawQuery("SELECT * FROM tb_accounts WHERE ppe_exp=1 AND crit1=0 AND  tb_accounts.account = ?", new String[]{name});
                if (c.moveToFirst()) {
                    // With duplicate account names, the last matching row decides accountId and
                    // accountName.
                    do {
                        //assign values
                        accountId = c.getInt(0);
                        accountName = c.getString(1);
                        //show the account name
                        accountInput.setText(accountName);
                        //clear the search text
                        accountSearch.setText(null);
                        // Focus moves to the amount because the account is settled once chosen
                        // from the list.
                        amountInput.requestFocus();
                        //switch to insert mode
                        AppState.editTempId = 0;

                    } while (c.moveToNext());
                }
                else
                    accountId = 0;

                Log.d("AccountID", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + accountId);
            } catch (Exception error) {
                Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + error);
            } finally {
                if (c != null) {
                    c.close();
                }
                dbHelper.close();
            }
        });

        // Picking a tax type suggestion resolves it to taxTypeId at once.
        taxTypeSearch.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> lookupTaxType());

        // Text typed without picking from the list is checked when focus leaves; if it does not
        // match, lookupTaxType empties the box.
        taxTypeSearch.setOnFocusChangeListener((View.OnFocusChangeListener) (view, hasFocus) -> {
            if(!hasFocus)
                lookupTaxType();
        });

        newButton.setOnClickListener((v) -> clearForm());
        // Returning true consumes the long press after the tooltip text is set.
        newButton.setOnLongClickListener(Expense_Add::showAddTooltip);

        //hide the buttons and tax fields at first
        enterButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        taxAmountInput.setVisibility(View.GONE);
        taxTypeSearch.setVisibility(View.GONE);
        addTaxTypeButton.setVisibility(View.GONE);
        inputLayoutTaxType.setVisibility(View.GONE);
        inputLayoutTaxAmount.setVisibility(View.GONE);

        /**
         *In update mode, load the selected expense into the form
         **/
        int entryId = (AppState.editTempId !=0) ? AppState.editTempId : 0;
        if (entryId !=0){
            // Query statement joining the account and the tax type
            AccountingDbHelper editHelper = new AccountingDbHelper(getApplicationContext());
            database = editHelper.getReadableDatabase();
            Cursor cursor = null;
            try {
                // The LEFT JOINs keep the expense row even when its account or tax type has no
                // matching row; the names then come back null.
                cursor =  database.rawQuery("SELECT expense1.temp_id, expense1.account_id, tb_accounts.account, expense1.debit, expense1.particular, expense1.taxtype_id, dd_taxtype.taxtype, expense1.tax_amount FROM expense1 LEFT JOIN tb_accounts ON expense1.account_id = tb_accounts.account_id LEFT JOIN dd_taxtype ON expense1.taxtype_id = dd_taxtype.taxtype_id WHERE expense1.temp_id ='" + entryId + "'", null);
                String data = "No data found";
                if(cursor.moveToFirst()){
                    do {
                        // The temp id is read and discarded; updates use AppState.editTempId
                        // instead.
                        cursor.getInt(0); //read temp id
                        accountId = cursor.getInt(1); //assign account id
                        String accountText =  cursor.getString(2); //account name
                        // Two decimals in US format, so a stored 12.5 shows as "12.50" and parses
                        // back with a dot separator.
                        String debitInput = String.format(Locale.US,"%.2f",cursor.getDouble(3)); //debit amount
                        String particularText =  cursor.getString(4); //particular
                        // Ids are set directly from the row so the dialog can write them without
                        // the user choosing them again.
                        taxTypeId = cursor.getInt(5); //assign taxtype id
                        String taxTypeInput = cursor.getString(6); //taxtype string
                        String taxAmountText = String.format(Locale.US,"%.2f",cursor.getDouble(7)); //tax amount
                        //set data on EditText
                        accountInput.setText(accountText);
                        amountInput.setText(debitInput);
                        particularInput.setText(particularText);
                        // Setting this text triggers the tax type watcher, which reloads that
                        // suggestion list.
                        taxTypeSearch.setText(taxTypeInput);
                        taxAmountInput.setText(taxAmountText);
                        amountInput.requestFocus();
                    } while (cursor.moveToNext());
                    // Reached only when at least one row matched; with none, the log keeps "No
                    // data found".
                    data = "No. of match data " + cursor.getCount();
                }
                Log.d("Result", data);
            }
            catch(Exception e){
                Log.d("Result", "Error" + e);
            }
            finally {
                if(cursor != null)
                    cursor.close();
                editHelper.close();
            }

        }
        else{
            // In insert mode the user starts by searching for an account.
            accountSearch.requestFocus();
        }
    }

    /**
     * Static entry point that reloads the account suggestions of the given instance.
     */
    public static void refreshAccountSuggestions(Expense_Add expense_add) {
        expense_add.loadAccountSuggestions();
    }

    /**
     * Static entry point that reloads the tax type suggestions of the given instance.
     */
    public static void refreshTaxTypeSuggestions(Expense_Add expense_add) {
        expense_add.loadTaxTypeSuggestions();
    }

    /**
     * Sets the tooltip text on the long-pressed view; returning true marks the long press as
     * handled.
     */
    public static boolean showAddTooltip(View v) {
        TooltipCompat.setTooltipText(v, "Add New");
        return true;
    }

    /**
     * Lists account names (column 1) containing the typed text, sorted by name, with the same
     * ppe_exp and crit1 filters as the exact lookups, so every suggestion resolves in
     * lookupAccount; for example "ren" becomes the pattern "%ren%".
     */
    public final void loadAccountSuggestions() {
        Cursor c = null;
        // A new helper per call; the finally block closes it again.
        dbHelper = new AccountingDbHelper(this);
        database = dbHelper.getWritableDatabase();
        // wrap the user input in % for fuzzy search with Like operator
        String searchString = "%" + String.valueOf(accountSearch.getText()) + "%";
        try {
            // The LIKE argument is bound, so characters typed by the user are not parsed as SQL.
            String SQL_QUERY= "SELECT * FROM tb_accounts WHERE ppe_exp=1 AND crit1=0 AND account_id!=26 AND account LIKE ? ORDER BY account asc";
            c = database.rawQuery(SQL_QUERY, new String[]{searchString});
            // With no matching rows the adapter is set with no suggestions.
            c.moveToFirst();
            // The array has exactly one slot per row, and x fills it in cursor order.
            String[] accounts = new String[c.getCount()];
            int x=0;
            // The count guard skips reading when moveToFirst found no row.
            if (c.getCount() > 0) do{
                accounts[x] =  c.getString(1);
                x++;
            }while(c.moveToNext());
            ArrayAdapter<String> tAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, accounts);
            accountSearch.setAdapter(tAdapter);
        } catch (Exception error) {
            Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + error);
        } finally {
            if(c != null) {
                c.close();
            }
            dbHelper.close();
        }
    }


    /**
     * Empty input or exactly "0" gives 0, and "0.00" also parses to 0. A non-number throws
     * NumberFormatException; a bad debit leaves the debit at 0 and the tax amount unread, and a
     * bad tax amount keeps its previous value.
     */
    public final void parseAmounts() {
        debit = 0;
        try{
            //parse strings to double
            String amount = amountInput.getText().toString().trim();
            String taxInput = taxAmountInput.getText().toString().trim();

            if ("0".equals(amount) || amount.trim().isEmpty()) {
                debit = 0;
            }
            else{
                // Any text Double.parseDouble accepts is kept; for example "12.5" gives 12.5,
                // while "-3" parses but then fails the debit > 0 check.
                debit = Double.parseDouble(amount);
            }

            if ("0".equals(taxInput) || taxInput.trim().isEmpty()) {
                taxAmount = 0;
            }
            else {
                taxAmount =Double.parseDouble(taxInput);
            }
        }
        catch (NumberFormatException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the trimmed display-field text as an exact account name under the same filters;
     * accountId stays 0 when nothing matches or the query throws.
     */
    public final void lookupAccount() {
        Cursor c = null;
        try {
            String name = accountInput.getText().toString().trim();
            //select data  from selected item
            database = dbHelper.getWritableDatabase();
            accountId = 0;
            c = database.rawQuery("SELECT * FROM tb_accounts WHERE ppe_exp=1 AND crit1=0 AND  tb_accounts.account = ?", new String[]{name});
            if (c.moveToFirst()) {
                // With duplicate names, the last matching row's id is kept.
                do {
                    accountId = c.getInt(0);
                } while (c.moveToNext());
            }
            else
                accountId = 0;
            Log.d("AccountID", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + accountId);
        }catch (Exception error) {
            Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + error);
        } finally {
            if(c != null) {
                c.close();
            }
            dbHelper.close();
        }
    }



    /**
     * Shows the yes/no dialog; both buttons share confirmListener, which acts only on yes, so no
     * simply dismisses it.
     */
    public final void showConfirmation(){
        //instantiate the alert dialog box
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle(R.string.confirmation);
        // set dialog message
        String confirmation =getString(R.string.before_insert); //call the confirmation content
        alertDialogBuilder.setMessage(confirmation);
        alertDialogBuilder.setPositiveButton(R.string.yes, confirmListener)
                .setNegativeButton(R.string.no, confirmListener);
        alertDialogBuilder.show();
    }
          /*
            #####################
              Update or insert?
             ####################
            check whether the user is updating data or inserting data
             */
    public final DialogInterface.OnClickListener confirmListener=(    dialog, id) -> {
        // Only the positive button is handled; for the negative button no case matches and nothing
        // is written.
        switch (id) {
            case DialogInterface.BUTTON_POSITIVE: //create an expression which confirm .. if positive do the function (yes)
                // Edit mode: account_id is left as stored, and only the amount, particular, tax
                // type and tax amount are replaced.
                if (AppState.editTempId > 0) {
                    database = dbHelper.getWritableDatabase();
                    try {
                        //read the particular text from its input
                        this.particular = particularInput.getText().toString();
                        // Arguments are bound, so the free-text particular cannot alter the
                        // statement.
                        database.execSQL("UPDATE expense1 SET  debit=?, particular=?, taxtype_id=?, tax_amount=? WHERE temp_id=?;",
                                new Object[]{String.valueOf(this.debit), this.particular,
                                        String.valueOf(this.taxTypeId), String.valueOf(this.taxAmount),
                                        String.valueOf(AppState.editTempId)});
                        Toast toast =Toast.makeText(this.getBaseContext(), R.string.details_updated, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } catch (Exception x) {
                        Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + x);
                    } finally {
                        dbHelper.close();
                    }
                } else {
                    //get last id in the table
                    Cursor cursor = null;
                    try {
                        database = dbHelper.getWritableDatabase();
                        tempId = 0; //  stays 0 if the query fails
                        // The new temp_id is derived from the current maximum, for example a
                        // largest temp_id of 41 gives 42.
                        cursor = database.rawQuery("SELECT MAX(expense1.temp_id) AS 'id' FROM expense1", null);
                        cursor.moveToFirst();
                        // The column is found by the "id" alias given in the query.
                        tempId = cursor.getInt(cursor.getColumnIndex("id")) + 1;
                        Log.d("COUNT", "match:" + tempId);
                    } catch (Exception exception) {
                        Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + exception);
                    } finally {
                        if (cursor != null)
                            cursor.close();
                        dbHelper.close();
                    }
                    //read the particular text from its input
                    particular = particularInput.getText().toString();
                    //insert the values on database
                    database =dbHelper.getWritableDatabase();
                    ContentValues data_values = new ContentValues();
                    data_values.put("temp_id", tempId);
                    data_values.put("account_id", accountId);
                    data_values.put("debit", debit);
                    data_values.put("particular", particular);
                    data_values.put("taxtype_id", taxTypeId);
                    data_values.put("tax_amount", taxAmount);
                    database.insert("expense1", null, data_values);
                    Log.e("DATABASE OPERATION", "New Record Added...");
                    Toast toast =Toast.makeText(this.getBaseContext(), R.string.expense_add_new_expense, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    dbHelper.close();
                }
                // Runs after insert or update, which also clears AppState.editTempId and so ends
                // edit mode.
                clearForm();
                break;
        }
    };

    /*restart values and data on edit texts*/
    public final void clearForm() { //clearing the data
        // Besides the fields, this ends edit mode through AppState.editTempId.
        this.accountName = null;
        this.particular = null;
        this.debit = 0;
        this.taxAmount = 0;
        AppState.editTempId = 0;
        this.accountId = 0;
        this.taxTypeId = 0;
        this.tempId = 0;
        // Clearing the search boxes fires their watchers, which reload the full suggestion lists.
        accountSearch.setText(null);
        accountInput.setText((String) null);
        amountInput.setText((String) null);
        particularInput.setText((String) null);
        taxTypeSearch.setText(null);
        taxAmountInput.setText((String) null);
        // Puts focus back on the account search, ready for the next entry.
        accountSearch.requestFocus();
    }
    /**
     * Resolves the tax type text by exact name; with no match it resets taxTypeId to 0 and empties
     * the box.
     */
    public final void lookupTaxType() {
        Cursor c = null;
        try {
            String name = String.valueOf(taxTypeSearch.getText());
            //select data  from selected item
            database = dbHelper.getWritableDatabase();
            taxTypeId = 0;
            c = database.rawQuery("SELECT * FROM dd_taxtype WHERE dd_taxtype.taxtype = ?", new String[]{name});
            if (c.moveToFirst()) {
                do {
                    // With duplicate tax type names, the last matching row's id is kept.
                    taxTypeId = c.getInt(0);
                } while (c.moveToNext());
            }
            else {
                taxTypeId = 0;
                // Clearing fires the tax type watcher, which reloads the full tax type list.
                taxTypeSearch.setText(null);
            }
            Log.d("ID", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + taxTypeId);
        } catch (Exception error) {
            Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + error);
        } finally {
            if(c != null) {
                c.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Inflates the add, clear and other items of form_menu into the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.form_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // Same checks and order as the Enter button: amounts, then account, then tax type,
            // then the dialog when the entry is complete.
            case R.id.iadd:
                parseAmounts();
                lookupAccount();
                lookupTaxType();

                boolean entryComplete = (this.accountId > 0 && this.debit > 0);
                if (!entryComplete) {
                    Toast toast =Toast.makeText(this.getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else {
                    //call the confirmation alert after all enties are true
                    showConfirmation();
                }
                return true;
            case R.id.iclear:
                // Clears the fields and leaves edit mode, like the clear and new buttons.
                clearForm();//clearing the form
                return true;
            case android.R.id.home:
                // The toolbar back arrow closes this screen.
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Lists tax type names (column 1) containing the typed text, sorted by name, the same way the
     * account suggestions are built.
     */
    public final void loadTaxTypeSuggestions() {
        dbHelper = new AccountingDbHelper(this);
        database = dbHelper.getWritableDatabase();
        // wrap the user input in % for fuzzy search with Like operator
        String searchString = "%" + String.valueOf(taxTypeSearch.getText()) + "%";
        Cursor c = null;
        try {
            String SQL_QUERY= "SELECT * FROM dd_taxtype WHERE dd_taxtype.taxtype LIKE ? ORDER BY taxtype asc";
            c = database.rawQuery(SQL_QUERY, new String[]{searchString});
            c.moveToFirst();
            // One slot per matched row; the guard below skips reading when the cursor is empty.
            String[] taxTypes = new String[c.getCount()];
            int x=0;
            if (c.getCount() > 0) do{
                taxTypes[x] =  c.getString(1); //assign strings of taxtype

                x=x+1; //increment x
            }while(c.moveToNext());
            ArrayAdapter<String> tAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, taxTypes);
            taxTypeSearch.setAdapter(tAdapter);
        } catch (Exception error) {
            Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + error);
        } finally {
            if(c != null) {
                c.close();
            }
            dbHelper.close();
        }
    }
}
