/*
 * Runs a screen for building one multi-line expense entry, whose lines sit in the staging table
 * expense1 until saved. Lines are added or edited in Expense_Add and listed here in a
 * RecyclerView, with a left swipe to delete and a right swipe to edit. The header picks a purchase
 * type, plus bank and check details for type 2. Saving stamps the header onto every line, adds a
 * balancing credit line, copies the lines to trial_balance, bumps the act-code counter and then
 * empties the staging table. Most methods reopen and close the shared dbHelper/database fields
 * themselves, and one dialog listener acts on whichever step dialogAction names.
 */
package com.ralvito.accounta;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import a.b.k.k;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;

import app.util.StringUtils;

import com.google.android.material.textfield.TextInputLayout;
import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class Expense extends AppCompatActivity {
    /**
     * Cursor from the last row query in loadExpenseRows; that method closes it in its finally
     * block.
     */
    public Cursor cursor;
    public TextView totalText;
    public EditText actCodeEdit, dateEdit, checkEdit, checkDateEdit;
    public CustomACTV bankEdit, purchaseTypeEdit;
    public Button enterButton, clearButton, addItemButton;
    /**
     * actCode is built by initForm from actCodePrefix, the stored counter and terminalName;
     * sqlDate and checkDateSql are filled only by the save step.
     */
    public String actCode, checkNo,
            actCodePrefix, terminalName, checkDateSql, sqlDate;
    /**
     * purchaseTypeId and bankId are resolved from the text fields by the lookup methods; accountId
     * is the account of the balancing credit line, chosen from the purchase type.
     */
    public int purchaseTypeId, bankId, activityId, accountId,
            acId, pettyCashCrit;

    public double total;

    public String todayText;
    public Toolbar toolbar;
    public DatePickerDialog.OnDateSetListener dateSetListener;
    public TextInputLayout bankInputLayout, checkInputLayout,
            checkDateInputLayout;
    /**
     * Tells the shared dateSetListener which field to fill: 1 for the entry date, 2 for the check
     * date.
     */
    public int datePickTarget = 0;
    /**
     * Picks the branch dialogListener runs: 1 saves, 2 clears, 3 deletes one line; each confirm
     * step sets it before showing its dialog.
     */
    public int dialogAction = 0;
    /**
     * Set to 1 only by the toolbar home item, so a confirmed clear from there also closes the
     * activity.
     */
    public int finishAfterClear = 0;
    /**
     * temp_id of the line swiped left, kept for the delete branch of dialogListener.
     */
    public int deleteTempId = 0;
    public AccountingDbHelper dbHelper;
    public SQLiteDatabase database;
    public ImageButton addBankButton;
    public RecyclerView recyclerView;
    /**
     * One list shared with every adapter that loadExpenseRows creates, so refilling it updates
     * what the RecyclerView shows.
     */
    public List<ExpenseRow> rows = new ArrayList<>();
    public ExpenseRowAdapter rowAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense);
        // Start values; initForm below sets purchaseTypeId to 1 (Cash) again, and activityId and
        // acId are written unchanged into every saved row.
        this.purchaseTypeId = 0;
        this.bankId = 0;
        this.total = 0;
        this.actCodePrefix="EX";
        this.activityId=5;
        this.acId=10;
        this.accountId=0;
        this.pettyCashCrit=0;


        this.dbHelper = new AccountingDbHelper(this);
        this.database = this.dbHelper.getReadableDatabase();
        recyclerView = findViewById(R.id.recyclerview);
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // The value 1 is the vertical orientation constant, which matches the vertical
        // LinearLayoutManager on the next line.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Runs before totalText is looked up; the total shown on screen is set later by initForm
        // and by onResume.
        loadExpenseRows();
        totalText = findViewById(R.id.txtamount);
        actCodeEdit = findViewById(R.id.txtactcode);
        dateEdit = findViewById(R.id.txtdate);
        checkEdit = findViewById(R.id.txtcheck);
        checkDateEdit = findViewById(R.id.txtcheckdate);
        purchaseTypeEdit = findViewById(R.id.txtptype);
        bankEdit = findViewById(R.id.txtbank);
        enterButton = findViewById(R.id.btn_enter);
        clearButton = findViewById(R.id.btn_clear);
        addItemButton = findViewById(R.id.btn_additem);
        TextInputLayout particularInputLayout = findViewById(R.id.input_term);
        bankInputLayout = findViewById(R.id.input_bank);
        checkInputLayout = findViewById(R.id.input_check);
        checkDateInputLayout = findViewById(R.id.input_checkdate);
        addBankButton = findViewById(R.id.btn_addbank);
        toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.expenses);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOverflowIcon(ContextCompat
                .getDrawable(this, R.drawable.ic_overflow_white_24dp));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        // Each change to the purchase-type text queries the database again for matching
        // suggestions.
        purchaseTypeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loadPurchaseTypeSuggestions();


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each keystroke in the bank field refreshes its dropdown the same way.
        bankEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loadBankSuggestions();


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Swipe directions: 4 = left (delete), 8 = right (edit)
        ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, 12) {

            // Returning false turns off drag-to-reorder; with drag flags of 0 it is never
            // requested anyway.
            @Override
            public boolean onMove(RecyclerView recyclerView,
                             RecyclerView.ViewHolder viewHolder,
                             RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The row is read from rows at this adapter position, so the list and the adapter
                // have to agree.
                int position = viewHolder.getAdapterPosition();

                switch (direction) {
                    case 4: {
                        // temp_id is kept as text in ExpenseRow and parsed to an int here for the
                        // delete statement.
                        String tempId = rows.get(position).tempId;
                        deleteTempId = Integer.parseInt(tempId);
                        // Remove row from list
                        rows.remove(position);
                        // The delete branch of dialogListener runs its statement on this handle
                        // without opening another one.
                        database = dbHelper.getWritableDatabase();
                        dialogAction = 3;
                        AlertDialog.Builder builder = new AlertDialog
                                .Builder(Expense.this);
                        builder.setTitle(R.string.confirmation);
                        builder.setMessage(R.string.prompt_delete_item_transaction);
                        builder.setPositiveButton(R.string.yes, dialogListener);
                        builder.setNegativeButton(R.string.no, dialogListener);
                        // If the dialog is cancelled, the row removed above comes back from the
                        // database; a Yes or No also reloads, through dialogListener.
                        builder.setOnCancelListener(d -> loadExpenseRows());
                        builder.show();
                        break;
                    }
                    case 8: {
                        // Expense_Add gets the temp_id of the line to edit through
                        // AppState.editTempId. The add button passes 0 for a new line.
                        AppState.editTempId = Integer.parseInt(rows.get(position).tempId);
                        Intent intent = new Intent(Expense.this, Expense_Add.class);
                        startActivity(intent);
                        break;
                    }
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState,
                            boolean isCurrentlyActive) {
                // Paints a red or edit-colored background with an icon under the row as it slides,
                // before the default drawing moves the row.
                RecyclerViewSwipeDecorator initializer = new RecyclerViewSwipeDecorator(
                        c, recyclerView, viewHolder,
                        dX, dY, actionState, isCurrentlyActive);
                initializer.setSwipeLeftBackgroundColor(ContextCompat.getColor(
                        Expense.this,
                        R.color.recycler_delele));
                initializer.setSwipeLeftActionIconId(R.drawable.ic_delete_black_24dp);
                initializer.setSwipeRightBackgroundColor(ContextCompat.getColor(
                        Expense.this,
                        R.color.recycler_edit));
                initializer.setSwipeRightActionIconId(R.drawable.ic_edit_black_24dp);
                initializer.decorate();

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

        };

        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);

        // Fills both dropdowns once at start; the text watchers refresh them after that.
        this.loadPurchaseTypeSuggestions();
        this.loadBankSuggestions();
        setTodayDate();

        // Save from this button needs only a non-blank purchase type and a non-zero total, with no
        // bank check like the one in the menu's add item.
        enterButton.setOnClickListener(v -> {
            boolean filled = true;



            String entryCheck = purchaseTypeEdit.getText().toString().trim();


            if ("".equals(entryCheck)||(entryCheck.trim().isEmpty())) {

                filled = false;


            }



            // total comes from updateTotal, so it stays 0 until at least one line with an
            // account_id above 0 exists.
            if (total !=  0 && filled ) {

                confirmSave();

            } else {//display alert that one of the fields is empty
                Toast toast = Toast.makeText(getBaseContext(), R.string.please_fill_up_all_entries,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }

        });

        // Clears at once, without the confirmation that the menu's clear item asks for.
        clearButton.setOnClickListener(v -> // Perform clear action and restore initial data to text fields
                resetForm());
        addItemButton.setOnClickListener(v ->
        {AppState.editTempId = 0;
            Intent intent = new Intent(Expense.this, Expense_Add.class);
            startActivity(intent);
        });
        // Picking a suggestion resolves its id at once, so the bank and check fields show or hide
        // to match.
        purchaseTypeEdit.setOnItemClickListener((parent, view, position, id) -> {
            lookupPurchaseTypeId();
            updateFieldVisibility();
        });

        // Leaving the field resolves typed text too; text that matches no type is put back to Cash
        // by lookupPurchaseTypeId.
        purchaseTypeEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                lookupPurchaseTypeId();
                updateFieldVisibility();
            }
        });

        // Picking a bank sets bankId; unmatched text is cleared when focus leaves the field.
        bankEdit.setOnItemClickListener((parent, view, position, id) -> {
            lookupBankId();
        });

        bankEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                lookupBankId();
            }
        });

        // The picker always opens on today's date, whatever the field already holds.
        dateEdit.setOnClickListener(v -> {
            datePickTarget = 1;
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(Expense.this, android.R.style.Theme_Holo_Dialog_MinWidth,
                    dateSetListener, year, month, day);
            // Window background is made transparent around the Holo dialog theme.
            Objects.requireNonNull(dpd.getWindow()).setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dpd.show();

        });
        // Same picker for the check date; target 2 sends the result to checkDateEdit.
        checkDateEdit.setOnClickListener(v -> {
            datePickTarget = 2;
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(Expense.this, android.R.style.Theme_Holo_Dialog_MinWidth,
                    dateSetListener, year, month, day);
            Objects.requireNonNull(dpd.getWindow()).setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dpd.show();
        });
        addBankButton.setOnClickListener(v -> {
            startActivity(new Intent(Expense.this, Bank_Info.class));
        });
        // Both buttons are hidden, so saving and clearing are reached through the toolbar menu.
        enterButton.setVisibility(GONE);
        clearButton.setVisibility(GONE);
        // Assigned after the click listeners were built, which is fine because they read this
        // field only when a date field is clicked.
        dateSetListener = (datePicker, year, month, day) -> {
            // DatePicker gives months from 0, so January comes as 0 and is shown as 1.
            month = month + 1;
            StringUtils.logValue(new StringBuilder().append("Selected Date: ").append(month).append("/")
                    .append(day).append("/"), year, "pick");
            if (datePickTarget == 1) {

                String dateString = StringUtils.joinDate(month, "/", day, "/", year);
                dateEdit.setText(dateString);
            }
            if (datePickTarget == 2) {

                String dateString = StringUtils.joinDate(month, "/", day, "/", year);
                checkDateEdit.setText(dateString);
            }

        };
        initForm();
        // When this returns false, DateChecker is started over this screen; onCreate goes on
        // either way.
        boolean checkDate = k.i.c(Expense.this.getBaseContext());
        if (!checkDate) {
            startActivity(new Intent(Expense.this, DateChecker.class));
        }
        Log.d("DATE CHECK", "checkdate: " + checkDate);

    }


    public final void confirmSave() {
        // Set before the dialog is shown so that Yes runs the save branch of dialogListener.
        this.dialogAction = 1;
        AlertDialog.Builder builder = new
                AlertDialog.Builder(this);
        builder.setTitle(R.string.confirmation);
        String message = this.getString(R.string.before_insert);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.yes, this.dialogListener);
        builder.setNegativeButton(R.string.no, this.dialogListener);
        builder.show();
    }

    /**
     * Empties the whole staging table, so every unsaved line is dropped, then rebuilds the header
     * with a fresh act code.
     */
    public final void resetForm() {
        this.bankId = 0;
        this.total = 0;
        bankEdit.setText(null);
        checkEdit.setText(null);
        checkDateEdit.setText("");
        this.database = dbHelper.getWritableDatabase();
        try {
            // A failure here is only logged; initForm below still runs.
            this.database.execSQL("DELETE FROM expense1;");
            loadExpenseRows();
        } catch (Exception ex) {
            Log.d("Result","Error"+ex);
        }finally {
            dbHelper.close();
        }
        // Clear entries and prepare next entry
        initForm();
    }

    public final void initForm() {

        // Each new entry starts as Cash (id 1) with the bank and check fields hidden.
        this.purchaseTypeId = 1;
        this.pettyCashCrit = 0;
        // This setText also fires the purchase-type TextWatcher, which reloads the suggestions.
        this.purchaseTypeEdit.setText("Cash");
        this.bankEdit.setVisibility(GONE);
        this.checkEdit.setVisibility(GONE);
        this.checkDateEdit.setVisibility(GONE);
        this.bankInputLayout.setVisibility(GONE);
        this.addBankButton.setVisibility(GONE);
        this.checkInputLayout.setVisibility(GONE);
        this.checkDateInputLayout.setVisibility(GONE);

        // Not focusable, so these fields change only through code or the date picker; their click
        // listeners still fire.
        this.actCodeEdit.setFocusable(false);

        this.dateEdit.setFocusable(false);
        this.checkDateEdit.setFocusable(false);
        // getTotal
        updateTotal();
        // getDate
        setTodayDate();
        Cursor cursor = null;
        try {
            this.database = this.dbHelper.getWritableDatabase();
            // Keeps the terminal name from the last successful lookup if this query finds no row
            // or fails.
            cursor = this.database.rawQuery(
                    "SELECT terminal FROM dd_terminal WHERE terminal_id='" +
                            AppState.terminalId
                            + "'", null);
            cursor.moveToFirst();
            this.terminalName = cursor.getString(0);
        } catch (Exception ex) {
            Log.d("Error", "Details:" + ex);
        } finally {
            if (cursor != null) cursor.close();
            dbHelper.close();
        }
        try {
            this.database = this.dbHelper.getWritableDatabase();
            cursor = this.database.rawQuery(
                    "SELECT  count FROM actcode_list WHERE code='" + this.actCodePrefix + "'", null);
            cursor.moveToFirst();
            int countInt = cursor.getInt(0);
            // Zero-pads the counter to ten digits: a count of 42 gives 10000000042, whose last ten
            // characters are 0000000042, so the code is EX0000000042 followed by the terminal
            // name. Padding holds while the count stays below 10^10.
            String countString = String.valueOf(10000000000L + countInt);
            this.actCode = this.actCodePrefix + countString.substring(countString.length() - 10) +
                    this.terminalName;
            this.actCodeEdit.setText(this.actCode);
        } catch (Exception ex) {
            Log.d("Error", "Details:" + ex);
        } finally {
            if (cursor != null) cursor.close();
            dbHelper.close();
        }
    }

    /**
     * Resolves bankEdit text to a bank_info id by exact name; with duplicate names the last row
     * read wins.
     */
    public final void lookupBankId() {
        Cursor cursor = null;
        try {
            String bank = String.valueOf(this.bankEdit.getText());
            this.database = this.dbHelper.getWritableDatabase();
            this.bankId = 0;
            cursor = this.database.rawQuery(
                    "SELECT * FROM bank_info WHERE new_name= ?", new String[]{bank});

            if (cursor.moveToFirst()) {
                do {
                    this.bankId = cursor.getInt(0);
                } while (cursor.moveToNext());
            } else {
                // Unmatched text is cleared and bankId is left at 0, which keeps type 2 from
                // passing the menu's add check.
                this.bankEdit.setText(null);
                this.bankId = 0;
            }
            Log.d("dbank", this.bankId + "");
        } catch (Exception ex) {
            Log.d("Error", "Details:" + ex);
        } finally {
            if (cursor != null) cursor.close();
            this.dbHelper.close();
        }
    }

    public final void loadBankSuggestions() {
        // Closes and rebuilds the helper before each query so a fresh connection serves the
        // suggestions.
        this.dbHelper.close();
        this.dbHelper = new AccountingDbHelper(this);
        this.database = this.dbHelper.getWritableDatabase();
        ArrayList<String> suggestions = new ArrayList<>();
        String bank, suggestion;
        // Wraps the typed text in % on both sides, so any bank whose name contains it matches.
        bank = StringUtils.likePattern("%", String.valueOf(bankEdit.getText()), "%");
        Cursor cursor = null;
        try {
            suggestion = "SELECT * FROM bank_info WHERE new_name LIKE ? ORDER BY new_name asc";
            cursor = this.database.rawQuery(suggestion, new String[]{bank});
            if (cursor.moveToFirst()) {
                do {
                    // Each matching row also overwrites bankId, so it holds the last suggestion's
                    // id until lookupBankId runs again.
                    bankId = cursor.getInt(0);
                    suggestions.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
            ArrayAdapter arrayAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_dropdown_item_1line,
                    suggestions);
            // With no match the adapter is set with no suggestions.
            bankEdit.setAdapter(arrayAdapter);
        } catch (Exception ex) {
            Log.d("Error", "Details:" + ex);
        } finally {
            if (cursor != null) cursor.close();
            this.dbHelper.close();
        }
    }

    /**
     * Runs after the save transaction has ended, as a separate statement, so the next initForm
     * builds the following code.
     */
    public final void incrementActCodeCount() {
        this.database = this.dbHelper.getWritableDatabase();
        try {
            this.database.execSQL("UPDATE actcode_list SET count=count+1 WHERE code='" + actCodePrefix + "';");
        } catch (Exception ex) {
            Log.d("Error", "Details:" + ex);
        } finally {
            dbHelper.close();
        }
    }

    public final void setTodayDate() {
        Date today = Calendar.getInstance().getTime();
        // Uses the same dateformat_pick pattern that the save step parses, so a date shown here
        // converts back without error.
        SimpleDateFormat sdf = new
                SimpleDateFormat(this.getString(R.string.dateformat_pick), Locale.getDefault());
        this.todayText = sdf.format(today);
        this.dateEdit.setText(this.todayText);
    }

    /**
     * Sums the debits of lines with account_id above 0, the same filter the save step uses. It
     * shows the sum as currency for a locale whose country comes from AppState.countryCode.
     */
    public final void updateTotal() {
        // Does not close dbHelper, unlike most of the other query methods here.
        Cursor cursor = null;
        try {
            this.database = this.dbHelper.getWritableDatabase();
            this.total = 0;
            cursor = this.database.rawQuery(
                    "SELECT SUM(expense1.debit) AS 'total' FROM expense1 WHERE account_id>0", null);

            // An aggregate returns one row; with no matching lines the sum is NULL, which
            // getDouble reads as 0.
            if (cursor.moveToFirst()) {
                do {
                    this.total = cursor.getDouble((0));
                    Log.d("dsa", this.total + "");
                } while (cursor.moveToNext());
            } else {
                this.total = 0.00;
            }

            // Display TOTAL
            this.totalText.setText(String.format(
                    NumberFormat.getCurrencyInstance(
                            new Locale("en", AppState.countryCode)).format(this.total)));
        } catch (Exception ex) {
            Log.d("Error", "Details:" + ex);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public final void confirmClear() {
        // Callers set finishAfterClear before calling this, and the Yes branch reads it.
        this.dialogAction = 2;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirmation);
        builder.setMessage(R.string.clear_prompt);
        builder.setPositiveButton(R.string.yes, this.dialogListener);
        builder.setNegativeButton(R.string.no, this.dialogListener);
        builder.show();
    }

    /**
     * Handles Yes and No for all three confirmations; which is -1 for the positive button and -2
     * for the negative one.
     */
    public DialogInterface.OnClickListener dialogListener = (dialog, which) -> {
        switch (which) {
            case -1: {
                // Yes button clicked
                if (dialogAction == 1) {// Insert Transaction
                    // Resolves both ids again from the current text, since the user may have typed
                    // without leaving either field.
                    lookupPurchaseTypeId();
                    lookupBankId();
                    this.database = this.dbHelper.getWritableDatabase();
                    this.sqlDate=null;
                    String dateTerm = dateEdit.getText().toString();
                    SimpleDateFormat input = new SimpleDateFormat(getString(R.string.dateformat_pick), Locale.getDefault());

                    // Format of the date to be inserted to sqlite database
                    SimpleDateFormat output = new SimpleDateFormat(
                            getString(R.string.dateformat_sql), Locale.US);
                    Date d;
                    try {
                        // Converts the shown date into the storage pattern; a parse failure is
                        // only printed and leaves sqlDate null.
                        d = input.parse(dateTerm);
                        this.sqlDate = output.format(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    this.checkDateSql=null;
                    String dateTerm2 = checkDateEdit.getText().toString();
                    SimpleDateFormat input2 = new SimpleDateFormat(getString(R.string.dateformat_pick), Locale.getDefault());
                    // A blank check date is stored as an empty string rather than parsed.
                    if (!"".equals(dateTerm2) && !dateTerm2.trim().isEmpty()) {
                        try {
                            d = input2.parse(dateTerm2);
                            this.checkDateSql = output.format(d);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }else{checkDateSql="";}
                    // Sums the debits again so the credit line below matches the lines as they
                    // stand now.
                    updateTotal();
                    this.checkNo = StringUtils.textOf(this.checkEdit);



                    // pettyCashCrit is set only for type 3 and goes back to 0 in initForm.
                    if (this.purchaseTypeId == 3) {
                        this.pettyCashCrit = 1;
                    }
                    boolean saved = false;

                    try {


                        // The three statements commit together or not at all.
                        database.beginTransaction();
                        // Stamps date, act code, purchase type, bank, check and terminal onto
                        // every line with an account. This runs before the credit line is
                        // inserted, so that line keeps its own values. check_no is passed as a
                        // bound argument.
                        database.execSQL("UPDATE expense1 SET tb_date='" + this.sqlDate + "',act_code='" + this.actCode + "',activity_id='" +
                                this.activityId + "',purchasetype_id='" + this.purchaseTypeId + "',bank_id='" +
                                this.bankId + "',check_no=?,check_date='" +
                                this.checkDateSql + "',pettycash_crit='" + this.pettyCashCrit + "',user_id='" + 0 +
                                "',branch_id='" + 0 + "',terminal_id='" + AppState.terminalId + "',ac_id= '" +
                                this.acId + "'WHERE account_id>0;", new Object[]{String.valueOf(this.checkNo)});

                        // Adds the balancing line, with debit 0 and credit equal to total, posted
                        // to accountId. Two lines of 100 and 50 give a credit line of 150.
                        database.execSQL("INSERT INTO expense1(tb_date,act_code,activity_id,purchasetype_id, bank_id, check_no,check_date,account_id,debit,credit, particular,pettycash_crit,user_id,branch_id,terminal_id,ac_id)  VALUES " + "('" + this.sqlDate + "','" + this.actCode + "','" + this.activityId + "','" + this.purchaseTypeId + "','" +
                                this.bankId + "',?,'" + this.checkDateSql + "','" + this.accountId + "',0,'" + this.total +
                                "','payment for transaction','" + this.pettyCashCrit + "','" +
                                "0" + "','0','" + AppState.terminalId + "','" + this.acId + "')",
                                new Object[]{String.valueOf(this.checkNo)});


                        // Copies every line with account_id above 0, including the new credit line
                        // when accountId is above 0. In the example above that is three rows, with
                        // 150 in debits and 150 in credits.
                        database.execSQL("INSERT INTO trial_balance(tb_date,act_code,activity_id,purchasetype_id, bank_id,check_no,check_date,account_id,debit,credit, particular,pettycash_crit,taxtype_id,tax_amount, user_id,branch_id,terminal_id,ac_id) Select tb_date,act_code,activity_id,purchasetype_id, bank_id,check_no,check_date,account_id,debit,credit, particular,pettycash_crit,taxtype_id,tax_amount, user_id,branch_id,terminal_id,ac_id From expense1 WHERE account_id>0;");

                        database.setTransactionSuccessful();
                        database.endTransaction();

                        // Update act_code counter
                        incrementActCodeCount();
                        saved = true;

                        Toast toast = Toast.makeText(getBaseContext(), R.string.entries_recorded,
                                Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } catch (Exception ex) {
                        Log.d("Error", "Details:" + ex);
                        // Ending without setTransactionSuccessful rolls back all three statements;
                        // saved stays false, so the lines are kept for another try.
                        if (database.inTransaction()) database.endTransaction();
                    } finally {
                        dbHelper.close();
                    }
                    // Clear entries and prepare next entry
                    if (saved) resetForm();
                }
                // Clear confirmed: empties the staging lines, then closes the screen if the
                // request came from the home button.
                if (dialogAction == 2) {
                    resetForm();
                    if (finishAfterClear == 1) {
                        finish();
                    }

                }
                if (dialogAction == 3) {
                    // Delete transaction with temp_id = deleteTempId
                    try {
                        // Uses the writable handle that onSwiped opened; the total is summed again
                        // after the delete.
                        this.database.execSQL("DELETE FROM expense1 WHERE expense1.temp_id='" +
                                this.deleteTempId + "';");
                        updateTotal();
                    } catch (Exception ex) {
                        Log.d("Error", "Details:" + ex);
                    } finally {
                        dbHelper.close();
                    }
                }
            }
            break;
            case -2: {
                // No button clicked
            }
            break;
        }
        // Runs on Yes and on No, so a declined delete brings back the row that onSwiped removed
        // from the list.
        if (dialogAction == 3) {
            loadExpenseRows();
        }

    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.form_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home: {
                // Leaving through the home button first asks to clear the unsaved lines.
                finishAfterClear = 1;
                confirmClear();
                return true;
            }

            case R.id.iadd: {
                lookupPurchaseTypeId();
                lookupBankId();

                // Passes only for Cash (1), or for type 2 with a bank that resolved; any other
                // type, 3 included, gets the toast.
                boolean filled = purchaseTypeId == 1;
                if (purchaseTypeId == 2 && bankId > 0) {
                    filled = true;
                }
                Log.d("PTYPE","onOptionsItemSelected: "+purchaseTypeId+" "+bankId);
                Log.d("TEST3", "onOptionsItemSelected: " + filled);
                if (total != 0 && filled) {
                    confirmSave();
                } else {//display alert that one of the fields is empty
                    Toast toast = Toast.makeText(getBaseContext(), R.string.please_fill_up_all_entries,
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                return true;
            }

            case R.id.iclear: {
                finishAfterClear = 0;
                confirmClear();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
            // Reloads the lines each time the screen returns, for example from Expense_Add or
            // Bank_Info, so edits made there show here.
            loadExpenseRows();
    }

    /**
     * Maps purchaseTypeEdit text to an id by exact ptype match and picks the credit account from
     * it.
     */
    public final void lookupPurchaseTypeId() {
        Cursor cursor = null;
        try {
            String purchaseType = String.valueOf(this.purchaseTypeEdit.getText());
            this.database = this.dbHelper.getWritableDatabase();
            this.purchaseTypeId = 0;
            cursor = this.database.rawQuery(
                    "SELECT * FROM dd_purchasetype WHERE ptype= ?", new String[]{purchaseType});
            if (cursor.moveToFirst()) {
                do {
                    this.purchaseTypeId = cursor.getInt(0);
                } while (cursor.moveToNext());
            } else {
                // Text that matches no type falls back to Cash, with id 1 and account 1.
                this.purchaseTypeEdit.setText("Cash");
                this.purchaseTypeId=1;
                this.accountId=1;
            }
           // Type 1 posts to account 1, type 2 to account 2 and type 3 to account 1; any other id
           // that matched keeps the previous accountId.
           if(this.purchaseTypeId==1||this.purchaseTypeId==2){
                this.accountId=this.purchaseTypeId;
           }
           if(this.purchaseTypeId==3){
               this.accountId=1;
           }
            Log.d("dptype", this.purchaseTypeId + "");
        } catch (Exception ex) {
            Log.d("Error", "Details:" + ex);
        } finally {
            if (cursor != null) cursor.close();
            this.dbHelper.close();
        }
    }

    public final void updateFieldVisibility() {
        // Types 1, 4 and 5 hide and clear the bank and check fields, type 3 does the same, and
        // only type 2 shows them; any other id leaves them as they are.
        if (this.purchaseTypeId == 1 || this.purchaseTypeId==4 || this.purchaseTypeId==5) {
            this.bankEdit.setVisibility(GONE);
            this.checkEdit.setVisibility(GONE);
            this.checkDateEdit.setVisibility(GONE);
            this.bankInputLayout.setVisibility(GONE);
            this.addBankButton.setVisibility(GONE);
            this.checkInputLayout.setVisibility(GONE);
            this.checkDateInputLayout.setVisibility(GONE);
            this.bankEdit.setText(null);
            this.checkEdit.setText(null);
            this.checkDateEdit.setText("");

        }

        if (this.purchaseTypeId == 2) {
            this.bankEdit.setVisibility(VISIBLE);
            this.checkEdit.setVisibility(VISIBLE);
            this.checkDateEdit.setVisibility(VISIBLE);
            this.bankInputLayout.setVisibility(VISIBLE);
            this.addBankButton.setVisibility(VISIBLE);
            this.checkInputLayout.setVisibility(VISIBLE);
            this.checkDateInputLayout.setVisibility(VISIBLE);
        }
        if (this.purchaseTypeId == 3) {
            this.bankEdit.setVisibility(GONE);
            this.checkEdit.setVisibility(GONE);
            this.checkDateEdit.setVisibility(GONE);
            this.bankInputLayout.setVisibility(GONE);
            this.addBankButton.setVisibility(GONE);
            this.checkInputLayout.setVisibility(GONE);
            this.checkDateInputLayout.setVisibility(GONE);
            this.bankEdit.setText(null);
            this.checkEdit.setText(null);
            this.checkDateEdit.setText("");
        }


    }

    /**
     * Offers only purchase_id below 3, in id order. With no match, the dropdown is emptied.
     */
    public final void loadPurchaseTypeSuggestions() {
        String purchaseType, suggestion;
        // Makes a new helper on each call without closing the one held in dbHelper.
        this.dbHelper = new AccountingDbHelper(this);
        this.database = this.dbHelper.getWritableDatabase();
        purchaseType = StringUtils.likePattern("%", String.valueOf(this.purchaseTypeEdit.getText()), "%");
        Cursor cursor = null;
        try {
            suggestion = "SELECT ptype FROM dd_purchasetype WHERE ptype LIKE ? AND purchase_id<3 ORDER BY purchase_id asc";
            cursor = this.database.rawQuery(suggestion, new String[]{purchaseType});
            cursor.moveToFirst();
            String[] suggestions;
            // The array is sized from the row count; a count of 0 skips the loop and gives an
            // empty dropdown.
            suggestions = new String[cursor.getCount()];
            int counter = 0;
            if (cursor.getCount() > 0) do {
                suggestions[counter] = cursor.getString(0);
                counter++;
            } while (cursor.moveToNext());
            ArrayAdapter arrayAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_dropdown_item_1line, suggestions);
            this.purchaseTypeEdit.setAdapter(arrayAdapter);

        } catch (Exception ex) {
            Log.d("Error", "Details:" + ex);
        } finally {
            if (cursor != null) cursor.close();
            this.dbHelper.close();
        }

    }

    // Extract row content and add to list
    public final void loadExpenseRows() {
        // Swaps in a new helper built on the application context, then reads with a read-only
        // handle.
        this.dbHelper.close();
        this.dbHelper = new AccountingDbHelper(this.getApplicationContext());
        this.database = this.dbHelper.getReadableDatabase();

        // The new adapter wraps the same rows list, so the list refilled below is what it shows at
        // the next layout pass.
        this.rowAdapter = new ExpenseRowAdapter(Expense.this, this.rows,
                this.recyclerView);
        this.recyclerView.setAdapter(this.rowAdapter);
        // Removing the list from itself empties it in place, keeping the object that the adapter
        // holds.
        this.rows.removeAll(this.rows);
        try {

            // Fetch data to cursor
            String sql = "SELECT expense1.temp_id, expense1.account_id, tb_accounts.account, " +
                    "expense1.debit, " +
                    "expense1.particular, expense1.taxtype_id, dd_taxtype.taxtype, expense1" +
                    ".tax_amount " +
                    "FROM expense1 " +
                    "LEFT JOIN tb_accounts " +
                    "ON expense1.account_id = tb_accounts.account_id " +
                    "LEFT JOIN dd_taxtype " +
                    "ON expense1.taxtype_id = dd_taxtype.taxtype_id";
            this.cursor = this.database.rawQuery(sql, null);
            if (this.cursor.moveToFirst()) {
                do {
                    // Get value from field and append to temp variable
                    String tempId = this.cursor.getString(0);

                    String accountName = cursor.getString(2);
                    // Amounts are turned into currency strings here, so ExpenseRow holds only
                    // display text.
                    String amount = NumberFormat.getCurrencyInstance(
                            new Locale("en", AppState.countryCode)).format(
                            cursor.getDouble(3));

                    String particular = this.cursor.getString(4);
                    String taxType = this.cursor.getString(6);

                    String taxAmount = NumberFormat.getCurrencyInstance(
                            new Locale("en", AppState.countryCode)).format(
                            cursor.getDouble(7));

                    // Update row with data from temp variables
                    ExpenseRow row = new ExpenseRow(tempId, accountName, particular, taxType,
                            amount, taxAmount);
                    // Add row to list
                    this.rows.add(row);
                } while (this.cursor.moveToNext());
                Log.d("Result", "No. of match data " + this.cursor.getCount());
                // updateTotal runs only when lines exist; with an empty table the total is left to
                // initForm.
                updateTotal();

            } else {
                Log.d("Result", "No data found");
            }
        } catch (Exception ex) {
            Log.d("Result","Error"+ex);
        }finally {
            // This cursor is the field, since this method declares no local cursor.
            if (cursor != null) cursor.close();
            dbHelper.close();
        }
    }

    @Override
    public void onBackPressed() {
        // Ban the back button!
    }

    /**
     * One staged line as display text; tempId stays a string and is parsed when the row is swiped.
     */
    public class ExpenseRow {
        public String tempId, accountName, particular, taxType, amount,
                taxAmount;

        public ExpenseRow(String tempId,
                          String accountName,
                          String particular,
                          String taxType,
                          String amount,
                          String taxAmount) {
            this.tempId = tempId;
            this.accountName = accountName;
            this.particular = particular;
            this.taxType = taxType;
            this.amount = amount;
            this.taxAmount = taxAmount;
        }
    }

    /**
     * Binds ExpenseRow entries to expense_row views, with one click listener shared by every row.
     */
    public class ExpenseRowAdapter
            extends RecyclerView.Adapter {

        public List<ExpenseRow> rows;
        public Context context;
        public final View.OnClickListener rowClickListener = new RowClickListener();

        public ExpenseRowAdapter(Context context,
                                 List rows,
                                 RecyclerView recyclerView) {
            this.context = context;
            this.rows = rows;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                    int position) {
            ExpenseRowHolder expenseRowHolder = (ExpenseRowHolder) holder;
            // Get particular row from transactions to be saved
            ExpenseRow row = this.rows.get(position);

            expenseRowHolder.accountCodeText.setText(row.accountName);
            expenseRowHolder.particularText.setText(
                    String.format(Expense.this.getString(
                            R.string.expense_db_row_particular),
                            row.particular));
            expenseRowHolder.taxTypeText.setText(
                    String.format(Expense.this.getString(
                            R.string.expense_db_row_taxtype),
                            row.taxType));
            expenseRowHolder.amountText.setText(row.amount);
            expenseRowHolder.taxAmountText.setText(row.taxAmount);
            // The tax section shows only when a tax type is present; both a null and the literal
            // text null count as missing.
            if (row.taxType != null && !row.taxType.equals("null")) {
                expenseRowHolder.taxSection.setVisibility(View.VISIBLE);
            } else {
                expenseRowHolder.taxSection.setVisibility(GONE);
            }
        }

        @Override
        
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
            // Inflated without attaching to the parent, because the RecyclerView attaches the view
            // itself.
            View itemView = LayoutInflater.from(context).inflate(
                    R.layout.expense_row, parent, false);
            itemView.setOnClickListener(rowClickListener);
            return new ExpenseRowHolder(itemView
            );
        }

        @Override
        public int getItemCount() {
            // Return the size of your dataset (invoked by the layout manager)
            return rows.size();
        }

        public class RowClickListener implements View.OnClickListener {
            public RowClickListener(

            ) {

            }

            @Override
            public void onClick(View view) {
                // Row clicks take no action
            }
        }

        /**
         * Looks up the row's text views and tax section once, so binding does not search the
         * layout again.
         */
        public class ExpenseRowHolder extends RecyclerView.ViewHolder {
            public TextView accountCodeText, particularText, taxTypeText, amountText,
                    taxAmountText;
            public LinearLayout taxSection;

            public ExpenseRowHolder(View itemView) {
                super(itemView);
                accountCodeText = itemView.findViewById(R.id.txtexpense);
                particularText = itemView.findViewById(R.id.txtparticular);
                taxTypeText = itemView.findViewById(R.id.txttax_type);
                amountText = itemView.findViewById(R.id.txtamount);
                taxAmountText = itemView.findViewById(R.id.txttax_amount);
                taxSection = itemView.findViewById(R.id.tax_section);
            }
        }
    }
}
