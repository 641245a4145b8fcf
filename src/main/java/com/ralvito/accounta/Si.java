/*
 * Runs a sales-invoice entry screen. Line items are staged as rows of the si1 table, which this
 * screen lists, totals and deletes. The header fields (customer, purchase type, bank, term, check,
 * dates) use autocomplete from lookup tables, and each entered name is turned into an id when it
 * is picked or the field loses focus. Save, clear and delete each set pendingAction and then show
 * a confirmation dialog, and one shared listener reads that code to decide what to run. A save
 * runs in one database transaction: it stamps the si1 rows with the header, lowers stock, writes
 * balanced trial_balance rows and copies the lines into rr. It then bumps the act-code counter and
 * clears the form, which produces the next code.
 */
package com.ralvito.accounta;

import a.b.k.k;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.SiAddClickListener;

import com.ralvito.accounta.drop_downs.Add_Dd_Employee;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Keeps all form state in public fields. The dialog listener, the lookups and the save method read
 * and write these same fields instead of passing values to each other, so the order in which
 * handlers run decides what gets saved.
 */
public class Si extends AppCompatActivity {

    /**
     * Most methods reassign these two fields. Each method opens a connection with
     * getWritableDatabase or getReadableDatabase and closes it through dbHelper.close(). The
     * suggestion loaders and refreshItems also swap in a new AccountingDbHelper, so no method
     * relies on a connection left open by another.
     */
    public SQLiteDatabase database;
    public AccountingDbHelper dbHelper;
    /**
     * Used only inside refreshItems, which closes it in its finally block.
     */
    public Cursor itemCursor;
    public Toolbar toolbar;
    public String searchWildcard;

    /**
     * The same list object backs every ItemAdapter built in refreshItems, which empties and
     * refills it in place. The left-swipe handler removes a row from it before asking for
     * confirmation.
     */
    public List<LineItem> items = new ArrayList<>();
    public RecyclerView itemList;
    public ItemAdapter itemAdapter;
    public TextView totalView;
    public TextInputLayout bankLayout, termLayout, checkLayout, checkDateLayout, salesAssistantLayout;
    public EditText checkDateField, termField, poNoField, checkNoField, amountPaidField, siNoField, dateField,
            actCodeField;
    public TextView balanceView;
    public CustomACTV customerInput, bankInput, ptypeInput, salesAssistantInput;
    public Button enterButton, clearButton, addItemButton;
    public ImageButton addCustomerButton, addBankButton, addSalesAssistantButton;

    /**
     * terminalName comes from dd_terminal in initForm and is appended to actCode. actCode is
     * written into every row a save creates.
     */
    public String terminalName, actCode, sqlDate, checkDateSql;
    public String siNo, poNo, checkNo, displayDate;

    /**
     * Purchase type 1 is the Cash default. Type 2 shows the bank and check fields, type 3 shows
     * the term field, and types 4 and 5 are laid out like type 1. The value stays 0 only when the
     * id lookup throws.
     */
    public int purchaseTypeId = 0;
    /**
     * An id of 0 means the entered name matched no row. A successful lookup sets the row's first
     * column.
     */
    public int customerId = 0;
    public int bankId = 0;
    public int salesAssistantId = 0;
    /**
     * totalAmount is the sum of qty_out*price over si1, and totalDiscount is the sum of
     * qty_out*discount. balance is amountPaid minus totalAmount.
     */
    public double term = 0.0, totalAmount = 0.0, amountPaid = 0.0, balance = 0.0, totalDiscount = 0.0;

    /**
     * Selects the counter row in actcode_list and starts every act code this screen builds.
     */
    public String actCodePrefix = "SI";
    /**
     * activityId, acId and revenueAccountId are written unchanged into the saved rows.
     * saveTransaction sets accountId from the purchase type.
     */
    public int activityId = 2, acId = 3, accountId = 0, revenueAccountId = 4;
    /**
     * datePickTarget: 1 is the sale date and 2 is the check date. pendingAction: 1 is save, 2 is
     * clear and 3 is delete. exitAfterClear: 1 means finish the screen after a confirmed clear.
     */
    public int datePickTarget = 0, pendingAction = 0, exitAfterClear = 0;
    /**
     * Holds the credit amount of the revenue row, which is totalAmount plus totalDiscount.
     */
    public double totalWithDiscount;
    /**
     * Assigned near the end of onCreate and shared by both date pickers.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener;
    // The line screen that the edit swipe opens; Si_Services switches it to Si_Add_Services.
    public Class<?> addScreen = Si_Add.class;

    // Swipe left to delete, swipe right to edit
    public int deleteTempId = 0;
    /**
     * The swipe flags 12 are ItemTouchHelper.LEFT (4) plus RIGHT (8). The drag flags are 0, so
     * rows can be swiped but not reordered.
     */
    public ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, 12) {
        @Override
        public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                      int actionState, boolean isCurrentlyActive) {
            // Paints a delete background and icon behind a row swiped left and an edit background
            // and icon behind one swiped right. The super call then moves the row itself.
            RecyclerViewSwipeDecorator decorator = new RecyclerViewSwipeDecorator(canvas, recyclerView, viewHolder, dX, dY, actionState,
                    isCurrentlyActive);
            decorator.setSwipeLeftBackgroundColor(ContextCompat.getColor(Si.this, R.color.recycler_delele));
            decorator.setSwipeLeftActionIconId(R.drawable.ic_delete_black_24dp);
            decorator.setSwipeRightBackgroundColor(ContextCompat.getColor(Si.this, R.color.recycler_edit));
            decorator.setSwipeRightActionIconId(R.drawable.ic_edit_black_24dp);
            decorator.decorate();
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Looks up the item by its adapter position in the shared items list. That list holds
            // the same entries the adapter shows.
            int position = viewHolder.getAdapterPosition();
            if (direction != 4) {
                // Right swipe: edit the item
                if (direction == 8) {
                    // The temp id is passed through AppState to the screen opened next. The swiped
                    // row is not restored here, because onResume calls refreshItems when the user
                    // returns, and that rebuilds the list from si1.
                    AppState.editTempId = Integer.parseInt(items.get(position).tempId);
                    Intent intent = new Intent(Si.this, addScreen);
                    startActivity(intent);
                }
            } else {
                // Left swipe: ask before deleting the item
                String tempId = items.get(position).tempId;
                // The row leaves the list at once, but si1 is not touched until Yes is tapped. The
                // temp id is kept so the listener can delete the matching row.
                deleteTempId = Integer.parseInt(tempId);
                items.remove(position);
                database = dbHelper.getWritableDatabase();
                // Tells confirmDialogListener that this dialog is about a delete.
                pendingAction = 3;
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Si.this);
                alertDialogBuilder.setTitle(R.string.confirmation);
                alertDialogBuilder.setMessage(R.string.prompt_delete_item_transaction);
                // A dismissal by back or by an outside tap is handled as No. refreshItems then
                // reloads si1 and the removed row comes back.
                alertDialogBuilder.setOnCancelListener(d -> confirmDialogListener.onClick(d, DialogInterface.BUTTON_NEGATIVE));
                alertDialogBuilder.setPositiveButton(R.string.yes, confirmDialogListener);
                alertDialogBuilder.setNegativeButton(R.string.no, confirmDialogListener);
                alertDialogBuilder.show();
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Dragging is disabled, so no move is ever accepted.
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.si);

        // Created before refreshItems and the lookups, which use or replace this field.
        dbHelper = new AccountingDbHelper(Si.this);
        database = dbHelper.getReadableDatabase();

        itemList = (RecyclerView) findViewById(R.id.recyclerview);
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                Si.this,
                LinearLayoutManager.VERTICAL);
        itemList.addItemDecoration(dividerItemDecoration);
        itemList.setLayoutManager(new LinearLayoutManager(Si.this, RecyclerView.VERTICAL, false));
        searchWildcard = "%";

        refreshItems();

        totalView = (TextView) findViewById(R.id.txtamount);
        amountPaidField = (EditText) findViewById(R.id.txtpaid);
        balanceView = (TextView) findViewById(R.id.txtbal);

        actCodeField = (EditText) findViewById(R.id.txtactcode);
        dateField = (EditText) findViewById(R.id.txtdate);
        termField = (EditText) findViewById(R.id.txtterm);
        checkNoField = (EditText) findViewById(R.id.txtcheck);
        checkDateField = (EditText) findViewById(R.id.txtcheckdate);
        siNoField = (EditText) findViewById(R.id.txtsi);
        ptypeInput = (CustomACTV) findViewById(R.id.txtptype);
        customerInput = (CustomACTV) findViewById(R.id.txtcustomer);
        bankInput = (CustomACTV) findViewById(R.id.txtbank);
        salesAssistantInput = (CustomACTV) findViewById(R.id.txtsa);
        salesAssistantLayout = (TextInputLayout) findViewById(R.id.input_sa);
        poNoField = (EditText) findViewById(R.id.txtpo);

        enterButton = (Button) findViewById(R.id.btn_enter);
        clearButton = (Button) findViewById(R.id.btn_clear);
        addItemButton = (Button) findViewById(R.id.btn_additem);
        addSalesAssistantButton = (ImageButton) findViewById(R.id.btn_addsa);
        addCustomerButton = (ImageButton) findViewById(R.id.btn_addcustomer);
        addBankButton = (ImageButton) findViewById(R.id.btn_addbank);

        termLayout = (TextInputLayout) findViewById(R.id.input_term);
        bankLayout = (TextInputLayout) findViewById(R.id.input_bank);
        checkLayout = (TextInputLayout) findViewById(R.id.input_check);
        checkDateLayout = (TextInputLayout) findViewById(R.id.input_checkdate);

        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.si_sales);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Drawable overflowIcon = ContextCompat.getDrawable(Si.this, R.drawable.ic_overflow_white_24dp);
        toolbar.setOverflowIcon(overflowIcon);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        // Each text change reruns the matching suggestion query with the current text. Changes
        // made in code also trigger it, for example when a lookup blanks the field or initForm
        // writes "Cash".
        ptypeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence count, int start, int before, int after) {
            }

            @Override
            public void onTextChanged(CharSequence buffer, int start, int before, int count) {
                loadPurchaseTypeSuggestions();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        customerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence count, int start, int before, int after) {
            }

            @Override
            public void onTextChanged(CharSequence buffer, int start, int before, int count) {
                loadCustomerSuggestions();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        bankInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence count, int start, int before, int after) {
            }

            @Override
            public void onTextChanged(CharSequence buffer, int start, int before, int count) {
                loadBankSuggestions();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        salesAssistantInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence count, int start, int before, int after) {
            }

            @Override
            public void onTextChanged(CharSequence buffer, int start, int before, int count) {
                loadSalesAssistantSuggestions();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Recomputes the balance on every edit of the amount paid, whether the user typed it or
        // initForm wrote "0".
        amountPaidField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence count, int start, int before, int after) {
            }

            @Override
            public void onTextChanged(CharSequence buffer, int start, int before, int count) {
                String amountPaidString = amountPaidField.getText().toString();
                // "0" or blank counts as nothing paid. Any other text is parsed as a number, and
                // text that is not a number yet, such as "." or "-", counts as nothing paid.
                if ("0".equals(amountPaidString) || amountPaidString.trim().isEmpty()) {
                    amountPaid = 0.0;
                } else {
                    try {
                        amountPaid = Double.parseDouble(amountPaidString);
                    } catch (NumberFormatException e) {
                        amountPaid = 0.0;
                    }
                }
                // Example: a total of 150.00 with 200 paid gives 50.00, and 100 paid gives -50.00.
                // The result is formatted as currency for the "en" language and
                // AppState.countryCode.
                balance = amountPaid - totalAmount;
                balanceView.setText(NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(balance));
                Log.d("balance", "getbal: " + balance);
                Log.d("dfasdf", "onTextChanged: ");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Swipe actions on item rows
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        // Connects swipeCallback to the item list so the left and right swipes above take effect.
        itemTouchHelper.attachToRecyclerView(itemList);

        // Builds the first dropdown adapters from the current, still empty, field texts. '%' + ''
        // + '%' matches every row.
        loadPurchaseTypeSuggestions();
        loadCustomerSuggestions();
        loadBankSuggestions();
        loadSalesAssistantSuggestions();

        setCurrentDate();

        // Button Listeners
        enterButton.setOnClickListener(view -> {

            // Requires a non-blank SI number, customer and purchase type, and a nonzero total from
            // si1. This path checks only the text, not the resolved ids.
            String instance = siNoField.getText().toString();
            String customer = customerInput.getText().toString().trim();
            String purchase = ptypeInput.getText().toString().trim();

            boolean checkSPBF = !"".equals(instance) && !instance.trim().isEmpty();
            boolean checkCBF = !"".equals(customer) && !customer.trim().isEmpty();
            boolean checkPBF = !"".equals(purchase) && !purchase.trim().isEmpty();

            if (totalAmount == 0 || !checkSPBF || !checkCBF || !checkPBF) {
                Toast toast = Toast.makeText(getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                confirmSave();
            }
        });

        // Clears at once, without the confirmation that the toolbar clear shows.
        clearButton.setOnClickListener(view -> clearForm());

        addItemButton.setOnClickListener(new SiAddClickListener(Si.this));

        addSalesAssistantButton.setOnClickListener(view -> startActivity(new Intent(Si.this, Add_Dd_Employee.class)));

        // Picking a suggestion resolves the id and then sets which payment fields are shown. The
        // lookup must run first because updatePaymentFields reads purchaseTypeId.
        ptypeInput.setOnItemClickListener((adapter, view, position, id) -> {
            lookupPurchaseTypeId();
            updatePaymentFields();
        });

        // Covers text typed by hand without picking from the dropdown.
        ptypeInput.setOnFocusChangeListener((view, focused) -> {
            if (!focused) {
                lookupPurchaseTypeId();
                updatePaymentFields();
            }
        });

        // The customer, bank and sales-assistant fields resolve their ids the same way, on a pick
        // or on focus loss.
        customerInput.setOnItemClickListener((adapter, view, position, id) -> lookupCustomerId());

        customerInput.setOnFocusChangeListener((view, focused) -> {
            if (!focused) {
                lookupCustomerId();
            }
        });

        bankInput.setOnItemClickListener((adapter, view, position, id) -> lookupBankId());

        bankInput.setOnFocusChangeListener((view, focused) -> {
            if (!focused) {
                lookupBankId();
            }
        });

        salesAssistantInput.setOnItemClickListener((adapter, view, position, id) -> lookupSalesAssistantId());

        salesAssistantInput.setOnFocusChangeListener((view, focused) -> {
            if (!focused) {
                lookupSalesAssistantId();
            }
        });

        // Marks the sale date as the target before the dialog opens, so the shared dateSetListener
        // writes into dateField. The picker opens on today.
        dateField.setOnClickListener(view -> {
            datePickTarget = 1;
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(Si.this, android.R.style.Theme_Holo_Dialog_MinWidth,
                    dateSetListener,
                    year, month, day);
            // Gives the Holo dialog window a transparent background.
            Objects.requireNonNull(datePickerDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            datePickerDialog.show();
        });
        // Same as the sale-date picker, but target 2 sends the result to checkDateField.
        checkDateField.setOnClickListener(view -> {
            datePickTarget = 2;
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(Si.this, android.R.style.Theme_Holo_Dialog_MinWidth,
                    dateSetListener,
                    year, month, day);
            Objects.requireNonNull(datePickerDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            datePickerDialog.show();
        });
        // It is safe to assign this after the click handlers above. Those lambdas read the
        // dateSetListener field only when a click happens.
        dateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
            // DatePicker months start at 0, so 1 is added. The text is month/day/year without zero
            // padding.
            int month = monthOfYear + 1;
            Log.d("pick", "Selected Date: " + month + "/" + dayOfMonth + "/" + year);
            if (datePickTarget == 1) {
                dateField.setText(month + "/" + dayOfMonth + "/" + year);

            }
            if (datePickTarget == 2) {
                checkDateField.setText(month + "/" + dayOfMonth + "/" + year);
            }
        };

        // Needs all views bound above because it writes to the fields and layouts.
        initForm();

        addCustomerButton.setOnClickListener(view -> startActivity(new Intent(Si.this, Customer_Info.class)));

        addBankButton.setOnClickListener(view -> startActivity(new Intent(Si.this, Bank_Info.class)));

        // Both buttons are hidden, so save and clear go through the toolbar menu in
        // onOptionsItemSelected.
        enterButton.setVisibility(View.GONE);

        clearButton.setVisibility(View.GONE);

        // The sales-assistant input is hidden. Its listeners are the only shown code that sets
        // salesAssistantId, so saves from this screen write 0 for it.
        salesAssistantLayout.setVisibility(View.GONE);
        salesAssistantInput.setVisibility(View.GONE);
        addSalesAssistantButton.setVisibility(View.GONE);

        // When the check returns false, the DateChecker screen is started over this one. This
        // activity is not finished.
        boolean check = k.i.c(getBaseContext());
        if (!check){
            startActivity(new Intent(Si.this, DateChecker.class));
        }

        Log.d("DATE CHECK", "checkdate: "+ check);
    }

    //Dialog Listener
    public DialogInterface.OnClickListener confirmDialogListener = (dialog, which) -> {
        // Each dialog sets pendingAction before it is shown, so the code here is the action of the
        // dialog that was answered.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // A save whose transaction failed sets pendingAction to 0, which skips the clear
                // below.
                if (pendingAction == 1) {
                    saveTransaction();
                    // Clearing after the save empties si1 and rebuilds the form. initForm then
                    // reads the counter the save incremented, producing the next act code. A
                    // failed save resets pendingAction, so the lines stay for another try.
                    if (pendingAction == 1) {
                        clearForm();
                    }
                }
                // Set by confirmClear. exitAfterClear is 1 only when the request came from the
                // toolbar home button.
                if (pendingAction == 2) {
                    clearForm();
                    if (exitAfterClear == 1) {
                        finish();
                    }
                }
                // Deletes the staged row that the swipe removed. loadTotals recomputes the shown
                // total before the list reloads.
                if (pendingAction == 3) {
                    try {
                        // deleteTempId is an int parsed from si1.temp_id, so only a number can be
                        // written into this statement.
                        database.execSQL("DELETE FROM si1 WHERE si1.temp_id='" + deleteTempId + "';");
                        loadTotals();
                    } catch (Exception e) {
                        Log.d("Error", "Details:" + e);
                    } finally {
                        dbHelper.close();
                    }
                }
                // falls through: the item list is reloaded after a delete as well
            case DialogInterface.BUTTON_NEGATIVE:
                // Runs after a confirmed delete through the fall-through and after a No or cancel.
                // In both cases the list is rebuilt from si1, so it matches the table.
                if (pendingAction == 3) {
                    dbHelper.close();
                    refreshItems();
                }
                break;
        }
    };

    /**
     * Sets the save code before showing the dialog. No cancel listener is set here, so dismissing
     * with back runs nothing.
     */
    public final void confirmSave() {
        pendingAction = 1;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.confirmation);
        alertDialogBuilder.setMessage(getString(R.string.before_insert));
        alertDialogBuilder.setPositiveButton(R.string.yes, confirmDialogListener);
        alertDialogBuilder.setNegativeButton(R.string.no, confirmDialogListener);
        alertDialogBuilder.show();
    }

    /**
     * Resets the totals before initForm runs. When initForm writes "0" into the amount-paid field,
     * its watcher then computes a balance of 0 - 0.
     */
    public final void clearForm() {
        customerId = 0;
        bankId = 0;
        salesAssistantId = 0;
        term = 0.0;
        totalAmount = 0.0;
        amountPaid = 0.0;

        totalWithDiscount = 0.0;
        totalDiscount = 0.0;

        // Setting these fields to null fires their TextWatchers, which reload the suggestions with
        // an empty filter.
        termField.setText(null);
        checkNoField.setText(null);
        checkDateField.setText("");
        siNoField.setText(null);
        poNoField.setText(null);
        customerInput.setText(null);
        salesAssistantInput.setText(null);
        bankInput.setText(null);

        // Deletes every staged line. After a successful save the lines have already been copied to
        // rr, so only the staging rows are lost.
        database = dbHelper.getWritableDatabase();
        try {
            database.execSQL("DELETE FROM si1;");
            refreshItems();
        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            dbHelper.close();
        }

        // Runs after si1 is empty, so the totals come back as zero. The act code is rebuilt from
        // the current counter.
        initForm();
        siNoField.requestFocus();
    }

    /**
     * Puts the header into the Cash state, which is purchase type 1. It hides the same term, bank
     * and check fields that updatePaymentFields hides for type 1.
     */
    public final void initForm() {
        purchaseTypeId = 1;
        ptypeInput.setText("Cash");
        amountPaidField.setText("0");
        balanceView.setText("0");

        termField.setVisibility(View.GONE);
        bankInput.setVisibility(View.GONE);
        addBankButton.setVisibility(View.GONE);
        checkNoField.setVisibility(View.GONE);
        checkDateField.setVisibility(View.GONE);

        termLayout.setVisibility(View.GONE);
        bankLayout.setVisibility(View.GONE);
        checkLayout.setVisibility(View.GONE);
        checkDateLayout.setVisibility(View.GONE);

        // The act code is shown but cannot be edited. The two date fields cannot take focus, so a
        // tap reaches their click handlers and opens a picker instead of the keyboard.
        actCodeField.setFocusable(false);
        dateField.setFocusable(false);
        checkDateField.setFocusable(false);

        loadTotals();
        setCurrentDate();

        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            database = dbHelper.getWritableDatabase();
            // With no dd_terminal row for AppState.terminalId, getString throws. The error is
            // logged and terminalName keeps its previous value.
            cursor = database.rawQuery("SELECT terminal FROM dd_terminal WHERE " + "terminal_id='" +
                    AppState.terminalId + "'", null);
            cursor.moveToFirst();
            terminalName = cursor.getString(0);
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
        database = dbHelper.getWritableDatabase();
        try {
            // Reads the counter that incrementActCodeCount raises after each successful save.
            cursor = database.rawQuery("SELECT  count FROM actcode_list WHERE code='" + actCodePrefix +
                    "'", null);
            cursor.moveToFirst();
            int codeCount = cursor.getInt(0);
            // Adding 10000000000 and keeping the last 10 digits zero-pads the count. For example,
            // 42 becomes 10000000042, then "0000000042". An int is at most 2147483647, so the sum
            // always has 11 digits and only the leading 1 is dropped.
            long codeCountSum = codeCount + 10000000000L;
            String codeCountString = String.valueOf(codeCountSum);
            int codeCountSize = codeCountString.length();
            String codeCountLeft = codeCountString.substring(codeCountSize - 10);
            // Example: a count of 42 with terminal name T1 gives SI0000000042T1.
            actCode = actCodePrefix + codeCountLeft + terminalName;
            actCodeField.setText(actCode);
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Matches the typed text anywhere in ptype through a bound LIKE parameter. Only rows with
     * purchase_id below 4 are offered. lookupPurchaseTypeId matches exact names with no such
     * limit, so a type-4 or type-5 name typed in full is still accepted.
     */
    public final void loadPurchaseTypeSuggestions() {
        dbHelper = new AccountingDbHelper(Si.this);
        database = dbHelper.getWritableDatabase();
        String text = "%" + ptypeInput.getText() + "%";
        Cursor cursor = null;
        try {
            String SQL = "SELECT ptype FROM dd_purchasetype WHERE " + "ptype" + " LIKE ? AND purchase_id<4 " +
                    "ORDER BY " + "purchase_id" + " asc";

            cursor = database.rawQuery(SQL, new String[]{text});
            cursor.moveToFirst();
            // The array is sized from the row count, so the do-while fills each slot exactly once.
            String[] ptypeName = new String[cursor.getCount()];
            int index = 0;
            // With no matching rows, the adapter is set with no suggestions.
            if (cursor.getCount() > 0) do {
                ptypeName[index] = cursor.getString(0);
                index++;
            } while (cursor.moveToNext());
            ArrayAdapter<String> ptypeAdapter = new ArrayAdapter<>(Si.this, android.R.layout.simple_dropdown_item_1line, ptypeName);
            ptypeInput.setAdapter(ptypeAdapter);
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Offers customer names that contain the typed text, in ascending order. The adapter is
     * replaced even when there are no matches, which empties the dropdown.
     */
    public final void loadCustomerSuggestions() {
        dbHelper = new AccountingDbHelper(Si.this);
        database = dbHelper.getWritableDatabase();

        String text = "%" + customerInput.getText() + "%";
        Cursor cursor = null;
        try {
            String SQL = "SELECT customer FROM customer_info WHERE " + "customer" + " LIKE ?" +
                    " ORDER BY " + "customer" + " asc";
            cursor = database.rawQuery(SQL, new String[]{text});
            cursor.moveToFirst();
            String[] customerName = new String[cursor.getCount()];
            int index = 0;
            if (cursor.getCount() > 0) do {
                customerName[index] = cursor.getString(0);
                index++;
            } while (cursor.moveToNext());
            ArrayAdapter<String> customerAdapter = new ArrayAdapter<>(Si.this, android.R.layout.simple_dropdown_item_1line, customerName);
            customerInput.setAdapter(customerAdapter);
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Resets the id, then takes the first column of each customer_info row whose name equals the
     * text exactly. With duplicate names the last row read wins. With no match the field is
     * blanked and the id stays 0.
     */
    public final void lookupCustomerId() {
        String customerInputName = String.valueOf(customerInput.getText());
        database = dbHelper.getWritableDatabase();
        customerId = 0;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM customer_info WHERE customer= ?", new String[]{customerInputName});
            if (cursor.moveToFirst()) {
                do {
                    customerId = cursor.getInt(0);
                } while (cursor.moveToNext());
            } else {
                // Blanking the field fires its TextWatcher, which reloads the suggestions for the
                // empty text.
                customerInput.setText(null);
                customerId = 0;
            }
            Log.d("Customer", "" + customerId);
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Collects bank names that contain the typed text. The adapter is replaced only when at least
     * one row matches, so with no match the previous dropdown stays.
     */
    public final void loadBankSuggestions() {
        dbHelper = new AccountingDbHelper(Si.this);
        database = dbHelper.getWritableDatabase();
        ArrayList<String> bankName = new ArrayList<>();
        String text = "%" + bankInput.getText() + "%";
        Cursor cursor = null;
        try {
            String SQL = "SELECT * FROM bank_info WHERE " + "new_name" + " LIKE ?" +
                    " ORDER BY " + "new_name" + " asc";
            cursor = database.rawQuery(SQL, new String[]{text});
            if (cursor.moveToFirst()) {
                do {
                    bankId = cursor.getInt(0);
                    bankName.add(cursor.getString(1));
                } while (cursor.moveToNext());
                ArrayAdapter<String> bankAdapter = new ArrayAdapter<>(Si.this, android.R.layout.simple_dropdown_item_1line, bankName);
                bankInput.setAdapter(bankAdapter);
            }
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Resolves the bank by an exact match on new_name. With no match the field is blanked and
     * bankId stays 0. The toolbar save then rejects purchase type 2.
     */
    public final void lookupBankId() {
        String bankInputName = String.valueOf(bankInput.getText());
        database = dbHelper.getWritableDatabase();
        bankId = 0;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM bank_info WHERE " +
                    "new_name" + "= ?", new String[]{bankInputName});
            if (cursor.moveToFirst()) {
                do {
                    bankId = cursor.getInt(0);
                    Log.d("dbank0", "" + bankId);
                } while (cursor.moveToNext());
            } else {
                bankInput.setText(null);
                bankId = 0;
                Log.d("dbank11", "" + bankId);
            }
            Log.d("dbank22", "" + bankId);
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Suggests only users with active=1. lookupSalesAssistantId matches any user_info row by name,
     * whatever its active value.
     */
    public final void loadSalesAssistantSuggestions() {
        dbHelper = new AccountingDbHelper(Si.this);
        database = dbHelper.getWritableDatabase();

        String text = "%" + salesAssistantInput.getText() + "%";
        Cursor cursor = null;
        try {
            String SQL = "SELECT " + "name1" + "," + "active" + " FROM user_info WHERE " +
                    "name1" + " LIKE ? AND active=1 ORDER BY " + "name1" + " asc";
            cursor = database.rawQuery(SQL, new String[]{text});
            cursor.moveToFirst();
            String[] saName = new String[cursor.getCount()];
            int index = 0;
            if (cursor.getCount() > 0) do {
                saName[index] = cursor.getString(0);
                index++;
            } while (cursor.moveToNext());
            ArrayAdapter<String> saAdapter = new ArrayAdapter<>(Si.this, android.R.layout.simple_dropdown_item_1line, saName);
            salesAssistantInput.setAdapter(saAdapter);
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Uses the same exact-match rule as the customer lookup. The last matching row's id wins, and
     * with no match the field is blanked and the id is 0.
     */
    public final void lookupSalesAssistantId() {
        String saInputName = String.valueOf(salesAssistantInput.getText());
        database = dbHelper.getWritableDatabase();
        salesAssistantId = 0;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM user_info WHERE " +
                    "name1" + "= ?", new String[]{saInputName});
            if (cursor.moveToFirst()) {
                do {
                    salesAssistantId = cursor.getInt(0);
                    Log.d("dsa", String.valueOf(salesAssistantId));
                } while (cursor.moveToNext());
            } else {
                salesAssistantInput.setText(null);
                salesAssistantId = 0;
            }
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Unknown text is not blanked like the other fields. It reverts to "Cash" with id 1, so after
     * this runs the purchase type is empty only if the query threw.
     */
    public final void lookupPurchaseTypeId() {
        String ptypeInputName = String.valueOf(ptypeInput.getText());
        database = dbHelper.getWritableDatabase();
        purchaseTypeId = 0;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM dd_purchasetype WHERE " +
                    "ptype" + "= ?", new String[]{ptypeInputName});
            if (cursor.moveToFirst()) {
                do {
                    purchaseTypeId = cursor.getInt(0);
                } while (cursor.moveToNext());
            } else {
                ptypeInput.setText("Cash");
                int DEFAULTPURCHASETYPE = 1;
                purchaseTypeId = DEFAULTPURCHASETYPE;
            }
            Log.d("dptype", "" + purchaseTypeId);
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Shows only the fields that the chosen purchase type uses and blanks the hidden ones, so
     * stale bank, check or term values are not saved. Ids other than 1 to 5 leave the layout
     * unchanged.
     */
    public final void updatePaymentFields() {
        if (purchaseTypeId == 1 || purchaseTypeId == 4 || purchaseTypeId == 5) {
            termField.setVisibility(View.GONE);
            bankInput.setVisibility(View.GONE);
            addBankButton.setVisibility(View.GONE);
            checkNoField.setVisibility(View.GONE);
            checkDateField.setVisibility(View.GONE);

            termLayout.setVisibility(View.GONE);
            bankLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.GONE);
            checkDateLayout.setVisibility(View.GONE);

            termField.setText(null);
            bankInput.setText(null);
            checkNoField.setText(null);
            checkDateField.setText("");
        }
        // A check sale shows the bank, the bank-add button, the check number and the check date,
        // and hides the term.
        if (purchaseTypeId == 2) {
            termField.setVisibility(View.GONE);
            bankInput.setVisibility(View.VISIBLE);
            addBankButton.setVisibility(View.VISIBLE);
            checkNoField.setVisibility(View.VISIBLE);
            checkDateField.setVisibility(View.VISIBLE);

            termLayout.setVisibility(View.GONE);
            bankLayout.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.VISIBLE);
            checkDateLayout.setVisibility(View.VISIBLE);

            termField.setText(null);
        }
        // A charge sale shows only the term and drops any bank and check entries.
        if (purchaseTypeId == 3) {
            termField.setVisibility(View.VISIBLE);
            bankInput.setVisibility(View.GONE);
            addBankButton.setVisibility(View.GONE);
            checkNoField.setVisibility(View.GONE);
            checkDateField.setVisibility(View.GONE);

            termLayout.setVisibility(View.VISIBLE);
            bankLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.GONE);
            checkDateLayout.setVisibility(View.GONE);

            bankInput.setText(null);
            checkNoField.setText(null);
            checkDateField.setText("");
        }
    }

    /**
     * Turns the picked sale date from the dateformat_pick pattern into the dateformat_sql pattern.
     * It formats with Locale.US so that the stored text does not depend on the device language.
     */
    public final void saveTransaction() {
        database = dbHelper.getWritableDatabase();
        sqlDate = null;
        String pick = dateField.getText().toString();
        SimpleDateFormat simpleDateFormatSD = new SimpleDateFormat(getString(R.string.dateformat_pick), Locale.getDefault());
        try {
            Date date = simpleDateFormatSD.parse(pick);
            SimpleDateFormat simpleDateFormatS = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);
            if (date != null) {
                sqlDate = simpleDateFormatS.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        checkDateSql = null;
        String pickCheck = checkDateField.getText().toString();
        SimpleDateFormat simpleDateFormatCheckSD = new SimpleDateFormat(getString(R.string.dateformat_pick), Locale.getDefault());
        // A blank check date is stored as an empty string. A nonblank one is reformatted like the
        // sale date.
        if (!"".equals(pickCheck) && !pickCheck.trim().isEmpty()) {
            try {
                Date date = simpleDateFormatCheckSD.parse(pickCheck);
                SimpleDateFormat simpleDateFormatCheckS = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);
                if (date != null) {
                    checkDateSql = simpleDateFormatCheckS.format(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            checkDateSql = "";
        }

        // Sums si1 again so the amounts saved match the staged rows at this moment, not the last
        // displayed total.
        loadTotals();

        siNo = siNoField.getText().toString();
        poNo = poNoField.getText().toString();
        checkNo = checkNoField.getText().toString();
        String amountPaidString = amountPaidField.getText().toString();
        String termString = termField.getText().toString();
        // Parses the term and the amount paid in the same way: "0", blank or text that is not a
        // number all become 0.0.
        if ("0".equals(termString) || termString.trim().isEmpty()) {
            term = 0.0;
        } else {
            try {
                term = Double.parseDouble(termString);
            } catch (NumberFormatException e) {
                term = 0.0;
            }
        }
        if ("0".equals(amountPaidString) || amountPaidString.trim().isEmpty()) {
            amountPaid = 0.0;
        } else {
            try {
                amountPaid = Double.parseDouble(amountPaidString);
            } catch (NumberFormatException e) {
                amountPaid = 0.0;
            }
        }
        try {
            // Every statement up to setTransactionSuccessful belongs to one transaction, so either
            // all of the stock, ledger and rr changes are written or none of them are.
            database.beginTransaction();
            // Stamps every staged line that has an item (item_id>0) with the header values. The
            // four bound values fill rr_no, po_no, si_no and check_no in that order, so siNo is
            // bound twice.
            database.execSQL("UPDATE si1 SET  rr_date='" + sqlDate + "',act_code='" + actCode + "',activity_id='" + activityId +
                    "',rr_no=?,po_no=?,dr_no='" + null +
                    "',si_no=?,waybill_no='" + null + "',supplier_id='" + customerId +
                    "',purchasetype_id='" + purchaseTypeId + "',bank_id='" + bankId + "',check_no=?" +
                    ",check_date='" + checkDateSql + "',term='" + term + "',total_amount='" + totalAmount +
                    "',amount_paid='" + amountPaid + "',remarks='" + null +
                    "',sales_assistant_id='" + salesAssistantId + "',user_id='0',branch_id='0',terminal_id='" +
                    AppState.terminalId + "',ac_id= '" + acId + "'WHERE item_id>0;",
                    new Object[]{siNo, poNo, siNo, checkNo});

            // Lowers stock by the quantity sold per item. For example, two si1 rows for one item
            // with qty_out 2 and 3 reduce its stock_qty by 5. The EXISTS clause leaves items not
            // in si1 untouched.
            database.execSQL("UPDATE inventory SET stock_qty =  stock_qty - (SELECT SUM(si1.qty_out) FROM si1 " +
                    "WHERE si1.item_id = inventory.item_id GROUP BY si1.item_id)WHERE EXISTS (SELECT * FROM " +
                    "si1 WHERE si1.item_id = inventory.item_id);");

            // Sets the debit account: Cash to 1, check to 2 and charge to 6. Any other purchase
            // type keeps the accountId left from before, which starts at 0.
            if (purchaseTypeId == 1) {
                accountId = 1;
            }
            if (purchaseTypeId == 2) {
                accountId = 2;
            }
            if (purchaseTypeId == 3) {
                accountId = 6;
            }

            // Debit row for the amount charged, which is the sum of qty_out*price.
            database.execSQL("INSERT INTO trial_balance" +
                    "(tb_date,act_code,activity_id,customer_id,purchasetype_id, bank_id, check_no,check_date,term,account_id,debit,credit,remarks,rr_si,po_no,amount_paid,sales_assistant_id, user_id,branch_id,terminal_id,ac_id)  " +
                    "VALUES ('" + sqlDate + "','" + actCode + "','" + activityId + "','" + customerId + "','" + purchaseTypeId + "','" + bankId + "'," +
                    "?,'" + checkDateSql + "','" + term + "','" + accountId + "','" + totalAmount +
                    "',0,'" + null + "',?,?,'" + amountPaid +
                    "','" + salesAssistantId + "','0','0','" + AppState.terminalId + "','" + acId + "')",
                    new Object[]{checkNo, siNo, poNo});

            // Adds a debit to account 13 only when the lines carry a discount, so a sale without
            // discounts writes two ledger rows instead of three.
            if (totalDiscount > 0) {
                database.execSQL("INSERT INTO trial_balance" +
                        "(tb_date,act_code,activity_id,customer_id,purchasetype_id, bank_id, check_no,check_date,term,account_id,debit,credit,remarks,rr_si,po_no,amount_paid,sales_assistant_id, user_id,branch_id,terminal_id,ac_id)  " +
                        "VALUES ('" + sqlDate + "','" + actCode + "','" + activityId + "','" + customerId + "','" + purchaseTypeId + "','" + bankId + "'," +
                        "?,'" + checkDateSql + "','" + term + "',13,'" + totalDiscount +
                        "',0,'" + null + "',?,?,'" + amountPaid +
                        "','" + salesAssistantId + "','0','0','" + AppState.terminalId + "','" + acId + "')",
                        new Object[]{checkNo, siNo, poNo});
            }
            // Example: qty_out 2 at price 450 with discount 50 gives a total of 900 and a discount
            // of 100. The debits are 900 and 100, the revenue credit is 1000, and the entry
            // balances.
            totalWithDiscount = totalAmount + totalDiscount;

            // Credit row on the revenue account for the full amount, the total plus the discount.
            database.execSQL("INSERT INTO trial_balance" +
                    "(tb_date,act_code,activity_id,customer_id,purchasetype_id, bank_id, check_no,check_date,term,account_id,debit,credit,remarks,rr_si,po_no,amount_paid,sales_assistant_id, user_id,branch_id,terminal_id,ac_id)  " +
                    "VALUES ('" + sqlDate + "','" + actCode + "','" + activityId + "','" + customerId + "','" + purchaseTypeId + "','" + bankId + "'," +
                    "?,'" + checkDateSql + "','" + term + "','" + revenueAccountId + "',0,'" + totalWithDiscount +
                    "','" + null + "',?,?,'" + amountPaid +
                    "','" + salesAssistantId + "','0','0','" + AppState.terminalId + "','" + acId + "')",
                    new Object[]{checkNo, siNo, poNo});

            // Copies each staged line, now carrying the header values, into rr.
            database.execSQL("INSERT INTO rr(rr_date,act_code,activity_id,rr_no,po_no,supplier_id,purchasetype_id, bank_id,bank_f,check_no,check_date,term,stockperson_id," +
                    "item_id,qty_in,qty_out,cost, price,discount,total_amount,amount_paid,stock,multi,sales_assistant_id, sales_assistant_id,user_id," +
                    "branch_id,terminal_id,round,ac_id) Select rr_date,act_code,activity_id,rr_no,po_no,supplier_id,purchasetype_id, bank_id,bank_f,check_no," +
                    "check_date,term,stockperson_id,item_id,qty_in,qty_out,cost, price,discount,total_amount,amount_paid,stock,multi,sales_assistant_id, sales_assistant_id," +
                    "user_id,branch_id,terminal_id,round,ac_id From si1 WHERE item_id>0;");
            database.setTransactionSuccessful();
            database.endTransaction();

            // Reached only when every statement above succeeded. An exception skips the rest, is
            // logged, and rolls back the statements that already ran.
            incrementActCodeCount();
            // The success toast appears only after both the commit and the counter update have
            // run.
            Toast toast = Toast.makeText(getBaseContext(), R.string.entries_recorded, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
            // Ending a transaction that was never marked successful rolls back every statement in
            // it.
            if (database.inTransaction()) {
                database.endTransaction();
            }
            // Clearing the save code stops the dialog listener from clearing the form, so the user
            // can correct it and try again.
            pendingAction = 0;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Runs only after a commit. The next initForm then reads count+1, for example SI0000000043
     * after SI0000000042. A failure here is only logged.
     */
    public final void incrementActCodeCount() {
        database = dbHelper.getWritableDatabase();
        try {
            database.execSQL("UPDATE actcode_list SET count=count+1 WHERE code='" + actCodePrefix + "';");
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Fills the sale date with today's date in the dateformat_pick pattern, the pattern
     * saveTransaction parses.
     */
    public final void setCurrentDate() {
        Date date = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat(getString(R.string.dateformat_pick), Locale.getDefault());
        displayDate = dateFormat.format(date);
        dateField.setText(displayDate);
    }

    //Disable back button
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.form_menu, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    // Toolbar actions: save, clear and back
    @SuppressLint("ResourceType")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu items are save (iadd), clear (iclear) and the toolbar home arrow.
        int id = item.getItemId();

        if (id == R.id.iadd) {
            siNoField.getText().toString().trim();
            customerInput.getText().toString().trim();
            ptypeInput.getText().toString().trim();

            // Parses the term before validating, because purchase type 3 needs a term above 0.
            String termString = termField.getText().toString();

            if ("0".equals(termString) || termString.trim().isEmpty()) {
                term = 0.0;
            } else {
                try {
                    term = Double.parseDouble(termString);
                } catch (NumberFormatException e) {
                    term = 0.0;
                }
            }

            // Resolves all three ids from the current text first. Each lookup also blanks or
            // resets text that did not match, so the checks below see the corrected values.
            lookupPurchaseTypeId();
            lookupCustomerId();
            lookupBankId();

            // A customer must resolve to an id. Cash passes with no more data, check needs a bank,
            // and charge needs a positive term. Other ids, including 4 and 5, always fail.
            // Example: type 3 with term "30" passes, and with "0" it fails.
            boolean checkCBF = customerId > 0;
            boolean checkPBF = false;

            if (purchaseTypeId == 1) {
                checkPBF = true;
            }
            if (purchaseTypeId == 2 && bankId > 0) {
                checkPBF = true;
            }
            if (purchaseTypeId == 3 && term > 0) {
                checkPBF = true;
            }
            Log.d("PTYPE", "onOptionsItemSelected: " + purchaseTypeId + " " + bankId + " " + term);
            Log.d("TEST3", "onOptionsItemSelected: " + (checkPBF ? 1 : 0));

            if (totalAmount == 0 || !checkCBF || !checkPBF) {
                Toast toast = Toast.makeText(getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                confirmSave();
            }
            return true;
        }

        // Clears the form and stays on the screen.
        if (id == R.id.iclear) {
            exitAfterClear = 0;
            confirmClear();
            return true;
        }

        // The back arrow clears the form and then closes the screen on Yes. No leaves everything
        // as it was.
        if (id == android.R.id.home) {
            exitAfterClear = 1;
            confirmClear();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Like confirmSave, but with code 2. The listener reads exitAfterClear to decide whether to
     * finish.
     */
    public final void confirmClear() {
        pendingAction = 2;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.confirmation);
        alertDialogBuilder.setMessage(R.string.clear_prompt);
        alertDialogBuilder.setPositiveButton(R.string.yes, confirmDialogListener);
        alertDialogBuilder.setNegativeButton(R.string.no, confirmDialogListener);
        alertDialogBuilder.show();
    }

    /**
     * Runs on each return to this screen, for example from the add or edit screen, so lines
     * written to si1 elsewhere appear and the total is updated.
     */
    @Override
    public void onResume() {
        super.onResume();
        searchWildcard = "%";
        refreshItems();
    }

    /**
     * Binds the rows of the shared list to si_row views.
     */
    public class ItemAdapter extends RecyclerView.Adapter {

        /**
         * Each row gets this listener, but its onClick body is empty. Rows react only to swipes.
         */
        public final View.OnClickListener rowClickListener = new RowClickListener();

        public Context context;
        public List<LineItem> items;

        /**
         * Stores the caller's list itself. refreshItems passes the activity's items, so changes to
         * that list are what this adapter shows.
         */
        public ItemAdapter(Context context, List items, RecyclerView recyclerView) {
            this.context = context;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            View itemView = inflater.inflate(R.layout.si_row, parent, false);
            itemView.setOnClickListener(this.rowClickListener);
            return new RowViewHolder(itemView);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RowViewHolder rowViewHolder = (RowViewHolder) holder;

            LineItem lineItem = items.get(position);

            rowViewHolder.itemNameView.setText(lineItem.itemName);
            // Given how LineItem stores its arguments, this reads "formatted qty, inventory unit x
            // price plus discount".
            rowViewHolder.quantityView.setText(String.format("%s %s x %s", lineItem.category, lineItem.quantity, lineItem.cost));
            // amountView receives the unit field, which holds qty_out*price formatted as currency.
            rowViewHolder.amountView.setText(lineItem.unit);
            // The quantity field holds inventory.unit, which the LEFT JOIN can leave null. The row
            // then uses the format without a unit. In both cases the amount field, which holds
            // si1.discount as currency, fills the first slot.
            rowViewHolder.discountView.setText(lineItem.quantity == null || lineItem.quantity.equals("")
                    ? (String.format(getString(R.string.si_row_discount_null), lineItem.amount))
                    : String.format(getString(R.string.si_row_discount), lineItem.amount, lineItem.quantity)
            );
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class RowClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
            }
        }

        /**
         * Caches the four text views of a row so binding does not search the layout again.
         */
        public class RowViewHolder extends RecyclerView.ViewHolder {

            public TextView itemNameView;
            public TextView quantityView;
            public TextView amountView;
            public TextView discountView;

            public RowViewHolder(View itemView) {
                super(itemView);

                itemNameView = (TextView) itemView.findViewById(R.id.txtitem);
                quantityView = (TextView) itemView.findViewById(R.id.txtqty);
                amountView = (TextView) itemView.findViewById(R.id.txtamount);
                discountView = (TextView) itemView.findViewById(R.id.txtdiscount);
            }
        }
    }

    // Reload the line items from si1
    public final void refreshItems() {
        // Uses a new helper on the application context and replaces the shared dbHelper.
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();

        // A new adapter is attached on every refresh, holding the same items list that is refilled
        // below.
        itemAdapter = new Si.ItemAdapter(Si.this, items, itemList);

        itemList.setAdapter(itemAdapter);
        // Removing every element of the list from itself empties it in place, so the adapter's
        // reference stays valid.
        items.removeAll(items);

        try {
            // The LEFT JOINs keep si1 rows that have no inventory or category match, with null
            // item, category and unit. Column 9 is price+discount and column 10 is the discount
            // alone.
            String SQL = "SELECT si1.item_id, si1.qty_out, si1.cost, si1.stock, si1.multi, inventory.item, " +
                    "dd_item_category1.category1, (si1.qty_out)*(si1.price) AS 'amount', inventory.unit, " +
                    "(si1.price) + (si1.discount) AS 'discounted_price', si1.discount, si1.temp_id " +
                    "FROM si1 LEFT JOIN inventory ON si1.item_id = inventory.item_id " +
                    "LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id";

            String[] selectionArgs = null;
            itemCursor = database.rawQuery(SQL, selectionArgs);

            if (itemCursor.moveToFirst()) {
                do {

                    // Column positions: 1 qty_out, 2 cost, 3 stock, 5 item, 6 category, 7
                    // qty_out*price, 8 unit, 9 price+discount, 10 discount, 11 temp_id.
                    String itemName = itemCursor.getString(5);
                    String category = itemCursor.getString(6);
                    // Locale.US with "%,.2f" gives the same text on any device. For example,
                    // 1234.5 becomes "1,234.50".
                    String quantity = String.format(Locale.US, "%,.2f", itemCursor.getDouble(1));
                    String unit = itemCursor.getString(8);
                    String price = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(itemCursor.getDouble(2));
                    String amount = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(itemCursor.getDouble(7));
                    String stock = String.format(Locale.US, "%,.2f", itemCursor.getDouble(3));
                    String unitPrice = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(itemCursor.getDouble(9));
                    String discountedPrice = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(itemCursor.getDouble(10));
                    String tempId = itemCursor.getString(11);

                    LineItem lineItem = new LineItem(tempId, itemName, category, quantity, unit, price, amount, stock, unitPrice, discountedPrice);
                    items.add(lineItem);

                } while (itemCursor.moveToNext());
                Log.d("Result", "No. of match data " + itemCursor.getCount());
                // Totals are recomputed only when si1 has rows.
                loadTotals();
            } else {
                Log.d("Result", "No data found");
            }
        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            if (itemCursor != null) {
                itemCursor.close();
            }
            dbHelper.close();
        }
    }

    // Retrieve totals
    public final void loadTotals() {
        // Reuses the shared dbHelper and, unlike the other methods, does not close it. The
        // caller's own close releases it.
        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        totalAmount = 0;
        try {
            // Each SUM covers only lines with an item. Example: two lines, 2 at 450 and 1 at 100,
            // give a total of 1000.
            cursor = database.rawQuery("SELECT SUM((si1.qty_out)*(si1.price)) AS 'total'," +
                    "SUM((si1.qty_out)*(si1.cost)) AS 'costtotal'," +
                    "SUM((si1.qty_out)*(si1.discount)) AS 'tdiscount'" +
                    " FROM si1 WHERE item_id>0", null);

            if (cursor.moveToFirst()) {
                do {
                    // Only the total and the discount are kept. The cost sum in column 1 is read
                    // and thrown away.
                    totalAmount = cursor.getDouble(0);
                    cursor.getDouble(1);
                    totalDiscount = cursor.getDouble(2);
                    Log.d("dDiscount", "" + totalDiscount);
                } while (cursor.moveToNext());

            } else {
                totalAmount = 0.00;
                totalDiscount = 0.0;
            }

            // Shows the total as currency for the "en" language and AppState.countryCode.
            totalView.setText(String.format(NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(totalAmount)));

        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //Value holder for line items
    public class LineItem {
        /**
         * tempId is the si1.temp_id text. The swipe handlers parse it as an int.
         */
        public String tempId;
        public String itemName;
        public String category;
        public String quantity;
        public String unit;
        public String cost;
        public String amount;

        /**
         * The fields are filled from different arguments than their names suggest. category gets
         * quantity, quantity gets unit, unit gets amount, cost gets unitPrice and amount gets
         * discountedPrice. The stock argument and the cost argument are not stored.
         * onBindViewHolder reads the fields with this mapping.
         */
        public LineItem(String tempId, String itemName, String category, String quantity, String unit,
                 String cost, String amount, String stock, String unitPrice, String discountedPrice) {
            this.tempId = tempId;
            this.itemName = itemName;
            this.category = quantity;
            this.quantity = unit;
            this.unit = amount;
            this.cost = unitPrice;
            this.amount = discountedPrice;
        }
    }
}
