/*
 * Records a receipt of goods into a local SQLite database from one Android form. Receipt lines are
 * staged in rr_temp, either copied from a chosen purchase order or added on another screen, and
 * are listed in a swipeable RecyclerView with a running total. Header fields such as purchase
 * type, supplier, bank and trucking are autocomplete fields: their dropdowns reload on each
 * keystroke, and their text is resolved to ids when an item is picked or focus is lost. Posting,
 * clearing and line deletion all go through one confirmation listener, which uses dialogAction to
 * tell them apart. A confirmed post writes rr_temp, inventory, trial_balance and rr in one
 * transaction, then closes the purchase order, advances the RR counter and resets the form.
 */
package com.ralvito.accounta;

import a.b.k.k;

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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.InventoryReceivingDateSetListener;

import com.ralvito.accounta.drop_downs.Add_Dd_Trucking;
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

/**
 * Form state lives in public fields that the swipe callback, the dialog listener, the inner
 * adapter and InventoryReceivingDateSetListener can all reach; that listener is given the activity
 * itself.
 */
public class Inventory_Receiving extends AppCompatActivity {

    // Components
    public CustomACTV poInput;
    public Toolbar toolbar;
    /**
     * Text is resolved to purchaseTypeId by lookupPurchaseTypeId, which resets text it cannot
     * match to "Cash".
     */
    public CustomACTV purchaseTypeInput;
    public CustomACTV supplierInput;
    public CustomACTV bankInput;
    public CustomACTV truckingInput;
    public Button enterButton;
    public Button clearButton;
    public Button addItemButton;
    public ImageButton setDateButton;
    public ImageButton addTruckButton;
    public ImageButton addSupplierButton;
    public ImageButton addBankButton;
    /**
     * Each of these layouts is shown or hidden together with its input in initForm and
     * updatePaymentFields, so a field never appears without its frame.
     */
    public TextInputLayout termLayout;
    public TextInputLayout bankLayout;
    public TextInputLayout checkLayout;
    public TextInputLayout checkDateLayout;
    public TextInputLayout supplierLayout;
    public TextInputLayout poLayout;
    public TextInputLayout truckingLayout;

    // Database handlers
    public AccountingDbHelper dbHelper;
    /**
     * Last handle opened; each method reassigns it before use, so it must not be relied on across
     * calls.
     */
    public SQLiteDatabase database;
    /**
     * Rebuilt on every loadItems call and always bound to the shared items list.
     */
    public ReceivingAdapter adapter;

    // Date picker dialog
    public DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * Only loadItems uses this field; the other queries use a local cursor of the same name.
     */
    public Cursor cursor;

    // Variables
    public String rrDate;
    public String poNo;
    public String checkNo;
    /**
     * Empty string when no check date was entered, otherwise the picked date in the SQL format.
     */
    public String checkDate;
    public String siNo;
    public String drNo;
    public String waybillNo;
    public String remarks;
    public String likePattern;
    /**
     * Suffix of the RR number, read from dd_terminal for AppState.terminalId in initForm.
     */
    public String terminal;
    public RecyclerView recyclerView;
    public TextView totalAmountView;
    /**
     * Built in initForm as prefix + nine-digit count + terminal; saveEntries writes it both as
     * act_code and as rr_no.
     */
    public String rrNo;
    public EditText dateInput;
    /**
     * Today's date in the pick format, stored by initialDate alongside the date field.
     */
    public String displayDate;
    public EditText termInput;
    public EditText checkInput;
    public EditText checkDateInput;
    public EditText siInput;
    public EditText drInput;
    public EditText waybillInput;
    public EditText remarksInput;
    public EditText rrInput;
    /**
     * Shared by reference with ReceivingAdapter; loadItems empties and refills it in place, so the
     * adapter and the swipe callback see the same positions.
     */
    public List<ReceivingItem> items = new ArrayList<>();
    /**
     * Ids 1 to 5 choose the visible payment fields, the validation rule and the credit account; 0
     * means the text was not resolved.
     */
    public int purchaseTypeId = 0;
    public int supplierId = 0;
    public int bankId = 0;
    public int truckingId = 0;
    /**
     * Credit term parsed from termInput; an empty field or "0" gives 0.0.
     */
    public double term = 0.0;
    /**
     * Sum of the line amounts from computeTotal; a total of 0.0 blocks posting from both the enter
     * button and the menu.
     */
    public double totalAmount = 0.0;
    /**
     * Key into actcode_list for the running count and the leading letters of each RR number.
     */
    public String actCodePrefix = "RR";
    /**
     * activityId, acId and accountId are written unchanged into every posted row; accountId is the
     * debit side in trial_balance.
     */
    public int activityId = 1;
    public int acId = 1;
    public int accountId = 3;
    /**
     * Picked in saveEntries from purchaseTypeId; when the type is none of 1 to 5 it keeps its
     * previous value.
     */
    public int creditAccountId = 0;
    /**
     * 1 routes the picked date to the receipt date, 2 to the check date.
     */
    public int dateTarget = 0;
    /**
     * 1 = post, 2 = clear, 3 = delete a line; set just before a dialog is shown and read when a
     * button is pressed. saveEntries sets it to 0 when posting fails.
     */
    public int dialogAction = 0;
    /**
     * 1 when the clear was started from the toolbar's home button, so the screen closes after
     * clearing; 0 for the clear menu item.
     */
    public int exitAfter = 0;
    /**
     * temp_id of the line swiped left, kept until the delete is confirmed.
     */
    public int tempId = 0;

    // Swipe left deletes an item, swipe right opens it for editing
    public ItemTouchHelper.SimpleCallback swipeCallback =
            new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Paints the red delete or the edit colour and icon behind the row for the current
            // swipe direction; the super call afterwards does the default row translation.
            RecyclerViewSwipeDecorator decorator = new RecyclerViewSwipeDecorator(canvas, recyclerView, viewHolder, dX, dY, actionState,
                    isCurrentlyActive);
            decorator.setSwipeLeftBackgroundColor(ContextCompat.getColor(Inventory_Receiving.this, R.color.recycler_delele));
            decorator.setSwipeLeftActionIconId(R.drawable.ic_delete_black_24dp);
            decorator.setSwipeRightBackgroundColor(ContextCompat.getColor(Inventory_Receiving.this, R.color.recycler_edit));
            decorator.setSwipeRightActionIconId(R.drawable.ic_edit_black_24dp);
            decorator.decorate();
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The adapter position indexes items directly, because the adapter and this callback
            // share the same list.
            int position = viewHolder.getAdapterPosition();
            if (direction != ItemTouchHelper.LEFT) {
                if (direction == ItemTouchHelper.RIGHT) {
                    // AppState.editTempId carries this line's rr_temp temp_id to
                    // Inventory_Receiving_Add; the add-item button sets it to 0 instead.
                    AppState.editTempId = Integer.parseInt(items.get(position).tempId);
                    Intent intent = new Intent(Inventory_Receiving.this, Inventory_Receiving_Add.class);
                    startActivity(intent);
                }
            } else {
                String swipedTempId = items.get(position).tempId;
                tempId = Integer.parseInt(swipedTempId);
                // The row leaves the list at once, but its rr_temp row stays until Yes; a No or a
                // cancel reloads from rr_temp and the row comes back.
                items.remove(position);
                // The handle opened here is the one the dialog's delete branch uses and then
                // closes.
                database = dbHelper.getWritableDatabase();
                dialogAction = 3;
                AlertDialog.Builder builder = new AlertDialog.Builder(Inventory_Receiving.this);
                builder.setTitle(R.string.confirmation);
                builder.setMessage(R.string.prompt_delete_item_transaction);
                builder.setPositiveButton(R.string.yes, dialogListener);
                builder.setNegativeButton(R.string.no, dialogListener);
                // Cancelling by back or outside tap calls no button, so the list is reloaded here
                // to restore the swiped row.
                builder.setOnCancelListener(d -> loadItems());
                builder.show();
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            // Returning false rejects any move; the drag directions passed to the constructor are
            // 0 anyway, so only swipes happen.
            return false;
        }
    };

    /**
     * One listener serves the post, clear and delete dialogs; the branch it takes depends on
     * dialogAction at the moment the button is pressed.
     */
    public DialogInterface.OnClickListener dialogListener =
            (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Post: clearForm runs only if saveEntries left dialogAction at 1, so
                        // staged lines survive a failed save.
                        if (dialogAction == 1) {
                            saveEntries();
                            // A failed save sets dialogAction to 0, so the lines are kept.
                            if (dialogAction == 1) {
                                clearForm();
                            }
                        }

                        // Clear: exitAfter decides whether the screen also closes, which happens
                        // only when the clear came from the home button.
                        if (dialogAction == 2) {
                            clearForm();

                            if (exitAfter == 1) {
                                finish();
                            }
                        }

                        // Post and clear return here, since clearForm already reloads the list;
                        // only the delete case goes on to delete and reload.
                        if (dialogAction != 3) {
                            return;
                        }

                        try {
                            // Deletes the staged row by the temp_id saved when the line was
                            // swiped.
                            database.execSQL("DELETE FROM rr_temp WHERE rr_temp.temp_id='" + tempId + "';");
                            // Refreshes the total label now that one line is gone.
                            computeTotal();
                        } catch (Exception e) {
                            Log.d("Error", "Details:" + e);
                        } finally {
                            dbHelper.close();
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // No on a post or clear does nothing; No on a delete falls through to
                        // loadItems so the swiped row reappears.
                        if (dialogAction != 3) {
                            return;
                        }
                        break;
                    default:
                        return;
                }

                // Reached only for the delete action, after either Yes or No.
                loadItems();
            };

    // Resets the header fields and generates a new RR number
    public final void initForm() {
        // A new form starts as a cash purchase (id 1) with no purchase order, so the PO, term,
        // bank and check fields start hidden.
        purchaseTypeId = 1;
        poInput.setText("N/A");
        purchaseTypeInput.setText("Cash");
        poLayout.setVisibility(View.GONE);
        poInput.setVisibility(View.GONE);
        termInput.setVisibility(View.GONE);
        bankInput.setVisibility(View.GONE);
        addBankButton.setVisibility(View.GONE);
        checkInput.setVisibility(View.GONE);
        checkDateInput.setVisibility(View.GONE);
        termLayout.setVisibility(View.GONE);
        bankLayout.setVisibility(View.GONE);
        checkLayout.setVisibility(View.GONE);
        checkDateLayout.setVisibility(View.GONE);
        // These fields are filled by code or by the date picker, so typing into them is blocked.
        rrInput.setFocusable(false);
        dateInput.setFocusable(false);
        checkDateInput.setFocusable(false);
        // computeTotal writes to totalAmountView, so initForm must run after onCreate has bound
        // the views.
        computeTotal();
        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // If no dd_terminal row matches, the exception is logged and terminal keeps its
            // previous value.
            cursor = database.rawQuery("SELECT terminal FROM dd_terminal WHERE terminal_id='"
                    + AppState.terminalId + "'", null);
            cursor.moveToFirst();
            terminal = cursor.getString(0);
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
        database = dbHelper.getWritableDatabase();
        cursor = null;
        try {
            cursor = database.rawQuery("SELECT  count FROM actcode_list WHERE code='" + actCodePrefix + "'", null);
            cursor.moveToFirst();
            // Pads the running count to nine digits
            String padded = String.valueOf(cursor.getInt(0) + 10000000000L);
            String sequence = padded.substring(padded.length() - 9);
            // The number is kept in rrNo for saveEntries and shown in the read-only RR field.
            String newRrNo = rrNo = actCodePrefix + sequence + terminal;
            rrInput.setText(newRrNo);
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
        // Every new form starts dated today.
        initialDate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_receiving);
        // The first helper and handle; later calls replace both.
        database = (dbHelper = new AccountingDbHelper(this)).getReadableDatabase();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        likePattern = "%";
        // Lines already staged in rr_temp are listed as soon as the screen opens.
        loadItems();
        totalAmountView = (TextView) findViewById(R.id.txtamount);
        rrInput = (EditText) findViewById(R.id.txtrr);
        dateInput = (EditText) findViewById(R.id.txtdate);
        termInput = (EditText) findViewById(R.id.txtterm);
        checkInput = (EditText) findViewById(R.id.txtcheck);
        checkDateInput = (EditText) findViewById(R.id.txtcheckdate);
        siInput = (EditText) findViewById(R.id.txtsi);
        drInput = (EditText) findViewById(R.id.txtdr);
        waybillInput = (EditText) findViewById(R.id.txtwaybill);
        remarksInput = (EditText) findViewById(R.id.txtremarks);
        poInput = (CustomACTV) findViewById(R.id.txtpo);
        purchaseTypeInput = (CustomACTV) findViewById(R.id.txtptype);
        supplierInput = (CustomACTV) findViewById(R.id.txtsupplier);
        bankInput = (CustomACTV) findViewById(R.id.txtbank);
        truckingInput = (CustomACTV) findViewById(R.id.txttruck);
        enterButton = (Button) findViewById(R.id.btn_enter);
        clearButton = (Button) findViewById(R.id.btn_clear);
        addItemButton = (Button) findViewById(R.id.btn_additem);
        setDateButton = (ImageButton) findViewById(R.id.btn_setedate);
        addTruckButton = (ImageButton) findViewById(R.id.btn_addtruck);
        addSupplierButton = (ImageButton) findViewById(R.id.btn_addsupplier);
        addBankButton = (ImageButton) findViewById(R.id.btn_addbank);
        poLayout = (TextInputLayout) findViewById(R.id.input_po);
        supplierLayout = (TextInputLayout) findViewById(R.id.input_supplier);
        termLayout = (TextInputLayout) findViewById(R.id.input_term);
        bankLayout = (TextInputLayout) findViewById(R.id.input_bank);
        checkLayout = (TextInputLayout) findViewById(R.id.input_check);
        checkDateLayout = (TextInputLayout) findViewById(R.id.input_checkdate);
        truckingLayout = (TextInputLayout) findViewById(R.id.input_trucking);

        // Set Toolbar
        setSupportActionBar(toolbar = (Toolbar) findViewById(R.id.toolbar1));
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.inventory_receiving_inventory_receiving);
        toolbar.setTitleTextColor(Color.WHITE);
        // The up arrow raises android.R.id.home, which onOptionsItemSelected treats as
        // clear-then-exit.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        // Refresh the dropdowns while typing
        poInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                loadPO();
            }
        });
        purchaseTypeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                loadPurchaseTypes();
            }
        });
        supplierInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                loadSuppliers();
            }
        });
        bankInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                loadBanks();
            }
        });
        truckingInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                loadTruckings();
            }
        });

        // Set the swipe on the recycler view
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);

        // Load dropdowns
        loadPO();
        loadPurchaseTypes();
        loadSuppliers();
        loadBanks();
        loadTruckings();
        // Fills the date field with today's date before the form is set up.
        initialDate();

        // Enter button clicked
        enterButton.setOnClickListener(view -> {
            // An empty receipt (total 0.0) shows a toast and posts nothing.
            if (totalAmount == 0.0) {
                Toast toast = Toast.makeText(getBaseContext(),
                        R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                saveTransaction();
            }
        });

        // Clear button clicked
        clearButton.setOnClickListener(view -> clearForm());

        addItemButton.setOnClickListener(view -> {
            // 0 tells Inventory_Receiving_Add that this is a new line rather than an edit of an
            // existing temp_id.
            AppState.editTempId = 0;
            startActivity(new Intent(this, Inventory_Receiving_Add.class));
        });

        // Add trucking company or add a person hauling
        addTruckButton.setOnClickListener(view -> startActivity(new Intent(this, Add_Dd_Trucking.class)));

        poInput.setOnItemClickListener((parent, view, position, id) -> {
            // lookupPurchaseOrder runs first, so unknown text is already reset to "N/A" before
            // addPO and updateSupplierVisibility test for that literal.
            lookupPurchaseOrder();
            addPO();
            updateSupplierVisibility();
        });
        poInput.setOnFocusChangeListener((view, hasFocus) -> {
            // Leaving the field runs the same three steps as picking from the dropdown, so text
            // typed by hand is handled too.
            if (!hasFocus) {
                lookupPurchaseOrder();
                addPO();
                updateSupplierVisibility();
            }
        });
        purchaseTypeInput.setOnItemClickListener((parent, view, position, id) -> {
            // updatePaymentFields reads purchaseTypeId, so the id is resolved first; unknown text
            // becomes Cash and hides the payment fields.
            lookupPurchaseTypeId();
            updatePaymentFields();
        });
        purchaseTypeInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                lookupPurchaseTypeId();
                updatePaymentFields();
            }
        });
        // Supplier, bank and trucking text becomes an id when an item is picked or when focus
        // leaves the field; unmatched text is cleared.
        supplierInput.setOnItemClickListener((parent, view, position, id) -> lookupSupplierId());
        supplierInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                lookupSupplierId();
            }
        });
        bankInput.setOnItemClickListener((parent, view, position, id) -> lookupBankId());
        bankInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                lookupBankId();
            }
        });
        truckingInput.setOnItemClickListener((parent, view, position, id) -> lookupTruckingId());
        truckingInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                lookupTruckingId();
            }
        });

        // Date pickers; dateTarget tells the listener which field to fill
        setDateButton.setOnClickListener(view -> {
            // Opens a Holo date dialog set to today; the chosen date goes to the receipt date
            // field.
            dateTarget = 1;
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Dialog_MinWidth,
                    dateSetListener, year, month, day);
            // The transparent window background lets the Holo dialog show without the default
            // frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        });
        dateInput.setOnClickListener(view -> {
            dateTarget = 1;
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Dialog_MinWidth,
                    dateSetListener, year, month, day);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        });
        checkDateInput.setOnClickListener(view -> {
            // Same dialog as above, but dateTarget 2 sends the chosen date to the check date
            // field.
            dateTarget = 2;
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Dialog_MinWidth,
                    dateSetListener, year, month, day);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        });
        // The click lambdas read this field only when clicked, so assigning it after they are set
        // still reaches every dialog.
        dateSetListener = new InventoryReceivingDateSetListener(this);
        // Runs after all views and listeners are set, because it writes to several views and its
        // setText calls fire the watchers.
        initForm();

        // Add new supplier
        addSupplierButton.setOnClickListener(view -> startActivity(new Intent(this, Supplier_Info.class)));
        addBankButton.setOnClickListener(view -> startActivity(new Intent(this, Bank_Info.class)));
        // These controls stay hidden; posting and clearing go through the toolbar menu items.
        enterButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        setDateButton.setVisibility(View.GONE);
        truckingInput.setVisibility(View.GONE);
        truckingLayout.setVisibility(View.GONE);
        addTruckButton.setVisibility(View.GONE);
        // When this check returns false, DateChecker is opened over this screen; the result is
        // also logged.
        boolean dateValid = k.i.c(getBaseContext());
        if (!dateValid) {
            startActivity(new Intent(this, DateChecker.class));
        }
        Log.d("DATE CHECK", "checkdate: " + dateValid);
    }

    /**
     * Only asks for confirmation; the actual posting runs in dialogListener when Yes is pressed
     * with dialogAction 1.
     */
    public final void saveTransaction() {
        dialogAction = 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirmation);
        String message = getString(R.string.before_insert);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.yes, dialogListener);
        builder.setNegativeButton(R.string.no, dialogListener);
        builder.show();
    }

    /**
     * Used after a successful post and for a confirmed clear: header ids, amounts and inputs are
     * reset, all staged lines are removed, and initForm issues a fresh RR number.
     */
    public final void clearForm() {
        supplierId = 0;
        bankId = 0;
        truckingId = 0;
        term = 0.0;
        totalAmount = 0.0;
        termInput.setText(null);
        checkInput.setText(null);
        checkDateInput.setText("");
        siInput.setText(null);
        drInput.setText(null);
        waybillInput.setText(null);
        remarksInput.setText(null);
        truckingInput.setText(null);
        supplierInput.setText(null);
        bankInput.setText(null);
        database = dbHelper.getWritableDatabase();
        try {
            // Empties the whole staging table, not only the lines of this receipt.
            database.execSQL("DELETE FROM rr_temp;");
            loadItems();
        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            dbHelper.close();
        }
        // initForm puts back the Cash default, a new RR number and today's date.
        initForm();
        supplierInput.requestFocus();
    }

    /**
     * Resolves the supplier text by exact match against supplier_info; with no match the field is
     * emptied and supplierId stays 0.
     */
    public final void lookupSupplierId() {
        String supplierName = String.valueOf(supplierInput.getText());
        database = dbHelper.getWritableDatabase();
        supplierId = 0;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM supplier_info WHERE supplier= ?",
                    new String[]{supplierName});
            if (cursor.moveToFirst()) {
                do {
                    // The id is taken from the first column; if several rows share the name, the
                    // last one wins.
                    supplierId = cursor.getInt(0);
                    Log.d("Supplier", "" + supplierId);
                } while (cursor.moveToNext());
            } else {
                supplierInput.setText(null);
                supplierId = 0;
            }
            Log.d("Supplier", "" + supplierId);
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
     * Replaces dbHelper with a new helper on every keystroke; later methods use whichever helper
     * was set last. Names containing the typed text are listed, and % or _ in that text act as
     * LIKE wildcards. When nothing matches, the dropdown is emptied.
     */
    public final void loadSuppliers() {
        database = (dbHelper = new AccountingDbHelper(this)).getWritableDatabase();
        // Wraps the typed text as a contains-pattern: typing "ab" gives "%ab%", which matches both
        // "Abel" and "Cabot".
        String pattern = "%" + String.valueOf(supplierInput.getText()) + "%";
        Cursor cursor = null;
        try {
            String sql = "SELECT supplier FROM supplier_info WHERE supplier LIKE ? ORDER BY supplier asc";
            cursor = database.rawQuery(sql, new String[]{pattern});
            cursor.moveToFirst();
            // The array is sized from the row count, so the loop fills it exactly; the count guard
            // skips reading from an empty cursor.
            String[] newArray = new String[cursor.getCount()];
            int i = 0;
            if (cursor.getCount() > 0) do {
                newArray[i] = cursor.getString(0);
                i++;
            } while (cursor.moveToNext());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line,
                    newArray);
            supplierInput.setAdapter(adapter);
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
     * Same exact-match lookup as lookupSupplierId, against dd_trucking; unmatched text is cleared
     * and truckingId stays 0.
     */
    public final void lookupTruckingId() {
        String truckingName = String.valueOf(truckingInput.getText());
        database = dbHelper.getWritableDatabase();
        truckingId = 0;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM dd_trucking WHERE trucking= ?",
                    new String[]{truckingName});
            if (cursor.moveToFirst()) {
                do {
                    truckingId = cursor.getInt(0);
                } while (cursor.moveToNext());
            } else {
                truckingInput.setText(null);
                truckingId = 0;
            }
            Log.d("dtruck", "" + truckingId);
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
     * Same contains-search as loadSuppliers, over dd_trucking names in ascending order; it also
     * replaces dbHelper.
     */
    public final void loadTruckings() {
        database = (dbHelper = new AccountingDbHelper(this)).getWritableDatabase();
        String pattern = "%" + String.valueOf(truckingInput.getText()) + "%";
        Cursor cursor = null;
        try {
            String sql = "SELECT trucking FROM dd_trucking WHERE trucking LIKE ? ORDER BY trucking asc";
            cursor = database.rawQuery(sql, new String[]{pattern});
            cursor.moveToFirst();
            String[] newArray = new String[cursor.getCount()];
            int i = 0;
            if (cursor.getCount() > 0) do {
                newArray[i] = cursor.getString(0);
                i++;
            } while (cursor.moveToNext());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line,
                    newArray);
            truckingInput.setAdapter(adapter);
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
     * Posts the receipt. It resolves ids from the current field text, converts dates, stamps
     * rr_temp, adds stock, books the trial balance pair, copies lines to rr, closes the purchase
     * order and advances the RR counter. Errors are logged, not thrown; a failed save rolls back
     * and sets dialogAction to 0, so the caller keeps the lines.
     */
    public final void saveEntries() {
        // Ids are refreshed from the current text, so they match what is on screen even if the
        // field being edited never lost focus.
        lookupPurchaseTypeId();
        lookupSupplierId();
        Log.d("Supplier", "" + supplierId);
        lookupTruckingId();
        lookupBankId();
        // Each lookup closed the helper, so a handle is reopened here for the date work and the
        // transaction.
        database = dbHelper.getWritableDatabase();

        // Convert the picked dates to the SQL format
        rrDate = null;
        String pickedDate = dateInput.getText().toString();
        SimpleDateFormat pickFormat = new SimpleDateFormat(getString(R.string.dateformat_pick),
                Locale.getDefault());
        try {
            // If the text does not fit the pick format, the stack trace is printed and rrDate
            // stays null.
            Date date = pickFormat.parse(pickedDate);
            SimpleDateFormat sqlFormat = new SimpleDateFormat(getString(R.string.dateformat_sql),
                    Locale.US);
            if (date != null) {
                rrDate = sqlFormat.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        checkDate = null;
        String pickedCheckDate = checkDateInput.getText().toString();
        SimpleDateFormat checkPickFormat = new SimpleDateFormat(getString(R.string.dateformat_pick),
                Locale.getDefault());
        // A blank check date is stored as an empty string rather than parsed.
        if (!"".equals(pickedCheckDate) && !pickedCheckDate.trim().isEmpty()) {
            try {
                Date date = checkPickFormat.parse(pickedCheckDate);
                SimpleDateFormat sqlFormat = new SimpleDateFormat(getString(R.string.dateformat_sql),
                        Locale.US);
                if (date != null) {
                    checkDate = sqlFormat.format(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            checkDate = "";
        }
        // Recomputes the total from rr_temp so the amount posted matches the staged lines.
        computeTotal();
        poNo = poInput.getText().toString().trim();
        drNo = drInput.getText().toString().trim();
        siNo = siInput.getText().toString().trim();
        waybillNo = waybillInput.getText().toString().trim();
        poNo = poInput.getText().toString().trim();
        checkNo = checkInput.getText().toString().trim();
        remarks = remarksInput.getText().toString().trim();
        String termText = termInput.getText().toString().trim();
        // "0" or blank gives 0.0; other text, for example "30", is parsed to 30.0.
        term = !"0".equals(termText) && !termText.trim().isEmpty() ? Double.parseDouble(termText) : 0.0;
        // The statements run in one transaction, so a failure rolls all of them back and skips
        // closePurchaseOrder and incrementActCode.
        try {
            database.beginTransaction();
            // Stamps the header onto every staged line with item_id above 0; user_id and branch_id
            // are written as the fixed text '0'.
            database.execSQL("UPDATE rr_temp SET  rr_date=?,act_code=?,activity_id=?,rr_no=?,po_no=?,dr_no=?,si_no=?,waybill_no=?,supplier_id=?,purchasetype_id=?,bank_id=?,check_no=?,check_date=?,term=?,total_amount=?,remarks=?,trucking_id=?,user_id='0',branch_id='0',terminal_id=?,ac_id= ? WHERE item_id>0;",
                    new Object[]{String.valueOf(rrDate), String.valueOf(rrNo), String.valueOf(activityId),
                            String.valueOf(rrNo), String.valueOf(poNo), String.valueOf(drNo), String.valueOf(siNo),
                            String.valueOf(waybillNo), String.valueOf(supplierId), String.valueOf(purchaseTypeId),
                            String.valueOf(bankId), String.valueOf(checkNo), String.valueOf(checkDate),
                            String.valueOf(term), String.valueOf(totalAmount), String.valueOf(remarks),
                            String.valueOf(truckingId), String.valueOf(AppState.terminalId), String.valueOf(acId)});
            // Adds each item's summed qty_in to its stock; the EXISTS clause limits the update to
            // items in rr_temp, so other rows never get a NULL subquery. Two lines of one item
            // with qty_in 5 and 3 add 8.
            database.execSQL("UPDATE inventory SET stock_qty =  stock_qty + (SELECT SUM(rr_temp.qty_in) FROM rr_temp WHERE rr_temp.item_id = inventory.item_id GROUP BY rr_temp.item_id)WHERE EXISTS (SELECT * FROM rr_temp WHERE rr_temp.item_id = inventory.item_id);");

            // The credit account depends on the purchase type
            if (purchaseTypeId == 1 || purchaseTypeId == 4) {
                // Purchase types 1 and 4 credit account 1, type 2 credits account 2, type 3
                // credits account 5 and type 5 credits account 10.
                creditAccountId = 1;
            }
            if (purchaseTypeId == 2) {
                creditAccountId = 2;
            }
            if (purchaseTypeId == 3) {
                creditAccountId = 5;
            }
            if (purchaseTypeId == 5) {
                creditAccountId = 10;
            }
            // Debit row: accountId carries totalAmount as debit, and credit is the literal 0.
            database.execSQL("INSERT INTO trial_balance(tb_date,act_code,activity_id,supplier_id,purchasetype_id, bank_id, check_no,check_date,term,account_id,debit,credit,remarks, po_no,dr,rr_si,waybill,trucking_id, user_id,branch_id,terminal_id,ac_id)  VALUES (?,?,?,?,?,?,?,?,?,?,?,0,?,?,?,?,?,?,'0','0',?,?)",
                    new Object[]{String.valueOf(rrDate), String.valueOf(rrNo), String.valueOf(activityId),
                            String.valueOf(supplierId), String.valueOf(purchaseTypeId), String.valueOf(bankId),
                            String.valueOf(checkNo), String.valueOf(checkDate), String.valueOf(term),
                            String.valueOf(accountId), String.valueOf(totalAmount), String.valueOf(remarks),
                            String.valueOf(poNo), String.valueOf(drNo), String.valueOf(siNo),
                            String.valueOf(waybillNo), String.valueOf(truckingId),
                            String.valueOf(AppState.terminalId), String.valueOf(acId)});
            // Credit row: creditAccountId carries the same totalAmount as credit with debit 0, so
            // the pair balances.
            database.execSQL("INSERT INTO trial_balance(tb_date,act_code,activity_id,supplier_id,purchasetype_id, bank_id, check_no,check_date,term,account_id,debit,credit,remarks, po_no,dr,rr_si,waybill,trucking_id, user_id,branch_id,terminal_id,ac_id)  VALUES (?,?,?,?,?,?,?,?,?,?,0,?,?,?,?,?,?,?,'0','0',?,?)",
                    new Object[]{String.valueOf(rrDate), String.valueOf(rrNo), String.valueOf(activityId),
                            String.valueOf(supplierId), String.valueOf(purchaseTypeId), String.valueOf(bankId),
                            String.valueOf(checkNo), String.valueOf(checkDate), String.valueOf(term),
                            String.valueOf(creditAccountId), String.valueOf(totalAmount), String.valueOf(remarks),
                            String.valueOf(poNo), String.valueOf(drNo), String.valueOf(siNo),
                            String.valueOf(waybillNo), String.valueOf(truckingId),
                            String.valueOf(AppState.terminalId), String.valueOf(acId)});
            // Copies the stamped staged lines into rr; rr_temp itself is emptied later by
            // clearForm after a successful post.
            database.execSQL("INSERT INTO rr(rr_date,act_code,activity_id,rr_no,po_no,dr_no,si_no,waybill_no,supplier_id,purchasetype_id, bank_id,bank_f,check_no,check_date,term,stockperson_id,item_id,qty_in,qty_out,cost, price,discount,total_amount,stock,multi,remarks,ck1,ck2,ck3,trucking_id, sales_assistant_id,user_id,branch_id,terminal_id,round,ac_id) Select rr_date,act_code,activity_id,rr_no,po_no,dr_no,si_no,waybill_no,supplier_id,purchasetype_id, bank_id,bank_f,check_no,check_date,term,stockperson_id,item_id,qty_in,qty_out,cost, price,discount,total_amount,stock,multi,remarks,ck1,ck2,ck3,trucking_id, sales_assistant_id,user_id,branch_id,terminal_id,round,ac_id From rr_temp WHERE item_id>0;");
            database.setTransactionSuccessful();
            database.endTransaction();
            // These two run after the commit, each on a freshly opened handle, so a failure in
            // either is logged and does not undo the posted rows.
            closePurchaseOrder();
            incrementActCode();
            Toast toast = Toast.makeText(getBaseContext(), R.string.entries_recorded, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
            // Ending the transaction without setTransactionSuccessful rolls back every statement
            // above.
            if (database.isOpen() && database.inTransaction()) {
                database.endTransaction();
            }
            dialogAction = 0;
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Exact match on bank_info.new_name; unmatched text is cleared and bankId stays 0.
     */
    public final void lookupBankId() {
        String bankName = String.valueOf(bankInput.getText());
        database = dbHelper.getWritableDatabase();
        bankId = 0;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM bank_info WHERE new_name= ?", new String[]{bankName});
            if (cursor.moveToFirst()) {
                do {
                    bankId = cursor.getInt(0);
                } while (cursor.moveToNext());
            } else {
                bankInput.setText(null);
                bankId = 0;
            }
            Log.d("dbank", "" + bankId);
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
     * Unlike the other loaders, the adapter is replaced only when something matches, so text with
     * no match keeps the previous dropdown list.
     */
    public final void loadBanks() {
        database = (dbHelper = new AccountingDbHelper(this)).getWritableDatabase();
        ArrayList<String> list = new ArrayList<>();
        String pattern = "%" + String.valueOf(bankInput.getText()) + "%";
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM bank_info WHERE new_name LIKE ? ORDER BY new_name asc";
            cursor = database.rawQuery(sql, new String[]{pattern});
            if (cursor.moveToFirst()) {
                do {
                    bankId = cursor.getInt(0);
                    // The second column holds the bank name that is shown in the dropdown.
                    list.add(cursor.getString(1));
                } while (cursor.moveToNext());
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line,
                        list);
                bankInput.setAdapter(adapter);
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
     * Advances the counter for the RR prefix, so the next initForm shows the next number: count 42
     * becomes 43 and the new number is "RR000000043" plus the terminal.
     */
    public final void incrementActCode() {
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
     * Formats the current time with the pick format and the device locale, the same format that
     * saveEntries parses.
     */
    public final void initialDate() {
        Date now = Calendar.getInstance().getTime();
        String today = displayDate = new SimpleDateFormat(getString(R.string.dateformat_pick),
                Locale.getDefault()).format(now);
        dateInput.setText(today);
    }

    // Compute total of received items
    public final void computeTotal() {
        // Leaves the helper open; callers such as initForm, loadItems, saveEntries and the delete
        // branch close it.
        database = dbHelper.getWritableDatabase();
        totalAmount = 0.0;
        Cursor cursor = null;
        try {
            // Each line is (qty_in / multi) × (cost × multi): qty_in 12, multi 6 and cost 2.5 give
            // 2 × 15 = 30.
            cursor = database.rawQuery("SELECT SUM((rr_temp.qty_in/rr_temp.multi)*(rr_temp.cost*rr_temp.multi)) AS 'total' FROM rr_temp WHERE item_id>0",
                    null);
            if (cursor.moveToFirst()) {
                do {
                    totalAmount = cursor.getDouble(0);
                    Log.d("dtruck", "" + totalAmount);
                } while (cursor.moveToNext());
            } else {
                totalAmount = 0.0;
            }
            // Shows the total as currency for the English locale of AppState.countryCode.
            totalAmountView.setText(String.format(NumberFormat.getCurrencyInstance(
                    new Locale("en", AppState.countryCode)).format(totalAmount)));
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Fills the supplier from the selected purchase order
    public final void lookupPurchaseOrder() {
        String purchaseOrderNo = String.valueOf(poInput.getText());
        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // A purchase order with several item rows returns several rows; each one writes the
            // same number and supplier, so the last row's values remain.
            cursor = database.rawQuery("SELECT customer_po.po_no,customer_po.po_date,customer_po.supplier_id,supplier_info.supplier FROM customer_po LEFT JOIN supplier_info ON customer_po.supplier_id = supplier_info.supplier_id WHERE po_no= ?",
                    new String[]{purchaseOrderNo});
            if (cursor.moveToFirst()) {
                do {
                    cursor.getString(1);
                    supplierId = cursor.getInt(2);
                    // Setting the field text fires the PO and supplier watchers, which reload
                    // those dropdowns.
                    poInput.setText(cursor.getString(0));
                    supplierInput.setText(cursor.getString(3));
                } while (cursor.moveToNext());
            } else {
                // Unknown PO text falls back to "N/A" and clears the supplier, so the form returns
                // to the no-PO state.
                poInput.setText("N/A");
                supplierInput.setText(null);
                supplierId = 0;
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

    // Back is disabled; leaving goes through the toolbar's home button
    @Override
    public void onBackPressed() {}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // form_menu provides the iadd and iclear items handled below.
        getMenuInflater().inflate(R.menu.form_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != android.R.id.home) {
            if (itemId == R.id.iadd) {
                // Parsed before validation because the term rule below reads it. Text that is
                // not a number, such as ".", counts as no term.
                String termText = termInput.getText().toString().trim();
                if (!"0".equals(termText) && !termText.trim().isEmpty()) {
                    try {
                        term = Double.parseDouble(termText);
                    } catch (NumberFormatException e) {
                        term = 0.0;
                    }
                } else {
                    term = 0.0;
                }
                // Ids are resolved again from the current text before they are checked.
                lookupPurchaseTypeId();
                lookupSupplierId();
                lookupBankId();
                int hasSupplier = supplierId > 0 ? 1 : 0;
                int paymentValid;
                // Cash (1) is always valid, type 2 needs a resolved bank, type 3 needs a term
                // above 0, and any other type fails. Type 3 with "30" passes; with "0" it fails.
                if (purchaseTypeId == 1) {
                    paymentValid = 1;
                } else {
                    paymentValid = 0;
                }
                if (purchaseTypeId == 2 && bankId > 0) {
                    paymentValid = 1;
                }
                if (purchaseTypeId == 3 && term > 0.0) {
                    paymentValid = 1;
                }
                Log.d("PTYPE", "onOptionsItemSelected: " + purchaseTypeId + " " + bankId + " " + term);
                Log.d("TEST3", "onOptionsItemSelected: " + paymentValid);
                // Posting also needs a nonzero total and a resolved supplier.
                if (totalAmount != 0.0 && hasSupplier != 0 && paymentValid != 0) {
                    saveTransaction();
                } else {
                    Toast toast = Toast.makeText(getBaseContext(),
                            R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            }
            if (itemId != R.id.iclear) {
                return super.onOptionsItemSelected(item);
            }
            // The clear menu item keeps the screen open after clearing.
            exitAfter = 0;
        } else {
            exitAfter = 1;
        }
        // Both clear routes share one confirmation; exitAfter decides whether the screen finishes
        // afterwards.
        confirmClear();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads rr_temp whenever the screen returns, so changes made while another screen was in
        // front are listed.
        likePattern = "%";
        loadItems();
    }

    // The supplier is only entered by hand when there is no purchase order
    public final void updateSupplierVisibility() {
        // The literal "N/A" means no purchase order, which is the only case where the supplier is
        // typed by hand.
        if (poInput.getText().toString().trim().equals("N/A")) {
            supplierInput.setVisibility(View.VISIBLE);
            supplierLayout.setVisibility(View.VISIBLE);
        } else {
            supplierInput.setVisibility(View.GONE);
            supplierLayout.setVisibility(View.GONE);
            // With a purchase order chosen, the hand-entered supplier text and id are cleared.
            supplierInput.setText(null);
            supplierId = 0;
        }
    }

    public final void loadPO() {
        // Like the other loaders, this replaces dbHelper; PO numbers containing the typed text are
        // listed in descending order.
        database = (dbHelper = new AccountingDbHelper(this)).getWritableDatabase();
        String pattern = "%" + String.valueOf(poInput.getText()) + "%";
        Cursor cursor = null;
        try {
            String sql = "SELECT po_no FROM customer_po WHERE po_no LIKE ? ORDER BY po_no desc";
            cursor = database.rawQuery(sql, new String[]{pattern});
            cursor.moveToFirst();
            String[] newArray = new String[cursor.getCount()];
            int i = 0;
            if (cursor.getCount() > 0) do {
                newArray[i] = cursor.getString(0);
                i++;
            } while (cursor.moveToNext());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line,
                    newArray);
            poInput.setAdapter(adapter);
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    // Copies the purchase order's items into rr_temp
    public final void addPO() {
        // "N/A" means no purchase order, so nothing is copied.
        String purchaseOrderNo = poInput.getText().toString().trim();
        if (!purchaseOrderNo.equals("N/A")) {
            database = dbHelper.getWritableDatabase();
            try {
                // Each purchase order row becomes a staged line: po_id becomes temp_id, used later
                // by swipe edit and delete, and qty becomes qty_in.
                database.execSQL("INSERT INTO rr_temp(temp_id,item_id, qty_in, cost, stock, multi) Select po_id,item_id,qty,cost,stock,multi From customer_po WHERE po_no=?;",
                        new Object[]{purchaseOrderNo});
                loadItems();
            } catch (Exception e) {
                Log.d("Error", "Details:" + e);
            } finally {
                dbHelper.close();
            }
        }
    }

    /**
     * After a post, marks the receipt's purchase order with status_id 1; with "N/A" no row is
     * touched.
     */
    public final void closePurchaseOrder() {
        database = dbHelper.getWritableDatabase();
        String purchaseOrderNo = poInput.getText().toString().trim();
        if (!purchaseOrderNo.equals("N/A")) {
            try {
                database.execSQL("UPDATE customer_po SET status_id=1 WHERE customer_po.po_no=?;",
                        new Object[]{purchaseOrderNo});
            } catch (Exception e) {
                Log.d("Error", "Details:" + e);
            } finally {
                dbHelper.close();
            }
        }
    }

    public final void confirmClear() {
        // 2 makes dialogListener clear the form on Yes, and also finish when exitAfter is 1.
        dialogAction = 2;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirmation);
        builder.setMessage(R.string.clear_prompt);
        builder.setPositiveButton(R.string.yes, dialogListener);
        builder.setNegativeButton(R.string.no, dialogListener);
        builder.show();
    }

    /**
     * Exact match on dd_purchasetype.ptype; unknown text is replaced by "Cash" with id 1, so the
     * id is 0 only if the query itself fails.
     */
    public final void lookupPurchaseTypeId() {
        database = dbHelper.getWritableDatabase();
        String purchaseType = String.valueOf(purchaseTypeInput.getText());
        purchaseTypeId = 0;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM dd_purchasetype WHERE ptype= ?", new String[]{purchaseType});
            if (cursor.moveToFirst()) {
                do {
                    purchaseTypeId = cursor.getInt(0);
                } while (cursor.moveToNext());
            } else {
                purchaseTypeInput.setText("Cash");
                purchaseTypeId = 1;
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

    // Shows the term, bank and check fields that fit the purchase type
    public final void updatePaymentFields() {
        int purchaseTypeId = this.purchaseTypeId;
        // Types 1, 4 and 5 need no extra payment data: every term, bank and check field is hidden
        // and emptied so old values are not saved.
        if (purchaseTypeId == 1 || purchaseTypeId == 4 || purchaseTypeId == 5) {
            termInput.setVisibility(View.GONE);
            bankInput.setVisibility(View.GONE);
            addBankButton.setVisibility(View.GONE);
            checkInput.setVisibility(View.GONE);
            checkDateInput.setVisibility(View.GONE);
            termLayout.setVisibility(View.GONE);
            bankLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.GONE);
            checkDateLayout.setVisibility(View.GONE);
            termInput.setText(null);
            bankInput.setText(null);
            checkInput.setText(null);
            checkDateInput.setText("");
        }
        // Type 2 shows the bank and check fields and clears the term.
        if (this.purchaseTypeId == 2) {
            termInput.setVisibility(View.GONE);
            bankInput.setVisibility(View.VISIBLE);
            addBankButton.setVisibility(View.VISIBLE);
            checkInput.setVisibility(View.VISIBLE);
            checkDateInput.setVisibility(View.VISIBLE);
            termLayout.setVisibility(View.GONE);
            bankLayout.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.VISIBLE);
            checkDateLayout.setVisibility(View.VISIBLE);
            termInput.setText(null);
        }
        // Type 3 shows only the term and clears the bank and check fields; ids outside 1 to 5
        // change nothing.
        if (this.purchaseTypeId == 3) {
            termInput.setVisibility(View.VISIBLE);
            bankInput.setVisibility(View.GONE);
            addBankButton.setVisibility(View.GONE);
            checkInput.setVisibility(View.GONE);
            checkDateInput.setVisibility(View.GONE);
            termLayout.setVisibility(View.VISIBLE);
            bankLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.GONE);
            checkDateLayout.setVisibility(View.GONE);
            bankInput.setText(null);
            checkInput.setText(null);
            checkDateInput.setText("");
        }
    }

    public final void loadPurchaseTypes() {
        database = (dbHelper = new AccountingDbHelper(this)).getWritableDatabase();
        String pattern = "%" + String.valueOf(purchaseTypeInput.getText()) + "%";
        Cursor cursor = null;
        try {
            // Leaves purchase_id 4 out of the dropdown and lists the rest in id order;
            // lookupPurchaseTypeId has no such filter, so typed text for type 4 still resolves.
            String sql = "SELECT ptype FROM dd_purchasetype WHERE ptype LIKE ? AND purchase_id!=4 ORDER BY purchase_id asc";
            cursor = database.rawQuery(sql, new String[]{pattern});
            cursor.moveToFirst();
            String[] newArray = new String[cursor.getCount()];
            int i = 0;
            if (cursor.getCount() > 0) do {
                newArray[i] = cursor.getString(0);
                i++;
            } while (cursor.moveToNext());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line,
                    newArray);
            purchaseTypeInput.setAdapter(adapter);
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    public final void loadItems() {
        // Opens a new helper on the application context, replacing the current dbHelper.
        database = (dbHelper = new AccountingDbHelper(getApplicationContext())).getReadableDatabase();
        // A new adapter is bound on each reload; it holds the same items list that is refilled
        // below.
        ReceivingAdapter itemAdapter = adapter = new ReceivingAdapter(this, items, recyclerView);
        recyclerView.setAdapter(itemAdapter);
        List<ReceivingItem> list = items;
        // Empties the shared list in place instead of replacing it, so the adapter's reference
        // stays valid.
        list.removeAll(list);
        try {
            // Quantity and cost are shown per pack of multi units, with the unit or pack label
            // chosen by item_type_id. qty_in 12, multi 6 and cost 2.5 show qty 2, cost 15 and
            // amount 30. LEFT JOINs keep lines that have no matching inventory or category row.
            if ((cursor = database.rawQuery("SELECT rr_temp.item_id, rr_temp.qty_in/rr_temp.multi, rr_temp.cost*rr_temp.multi, rr_temp.stock, rr_temp.multi, inventory.item, dd_item_category1.category1, (rr_temp.qty_in/rr_temp.multi)*(rr_temp.cost*rr_temp.multi) AS 'amount', CASE WHEN inventory.item_type_id=1 THEN inventory.unit WHEN inventory.item_type_id=2 THEN inventory.pack END As 'subunit',rr_temp.temp_id FROM rr_temp LEFT JOIN inventory ON rr_temp.item_id = inventory.item_id LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id",
                    null)).moveToFirst()) {
                do {
                    String itemName = cursor.getString(5);
                    String category = cursor.getString(6);
                    // Two decimals with grouping: 1234.5 shows as "1,234.50".
                    String qty = String.format(Locale.US, "%,.2f", Double.valueOf(cursor.getDouble(1)));
                    String unit = cursor.getString(8);
                    String cost = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode))
                            .format(cursor.getDouble(2));
                    String amount = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode))
                            .format(cursor.getDouble(7));
                    String stock = String.format(Locale.US, "%,.2f", Double.valueOf(cursor.getDouble(3)));
                    // temp_id is kept as text and parsed back to an int by the swipe handler.
                    String itemTempId = cursor.getString(9);
                    ReceivingItem receivingItem = new ReceivingItem(itemTempId, itemName, category, qty, unit, cost,
                            amount, stock);
                    items.add(receivingItem);
                } while (cursor.moveToNext());
                Log.d("Result", "No. of match data " + cursor.getCount());
                // The total is refreshed only when some line is found.
                computeTotal();
            } else {
                Log.d("Result", "No data found");
            }
        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Single view type; each row shows the preformatted strings of one ReceivingItem.
     */
    public class ReceivingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final View.OnClickListener rowClickListener = new RowClickListener();
        public Context context;
        public List<ReceivingItem> items;

        public ReceivingAdapter(Context context, List<ReceivingItem> items, RecyclerView recyclerView) {
            this.context = context;
            this.items = items;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            ReceivingItem item = items.get(position);
            itemHolder.itemText.setText(item.item);
            // Renders as quantity, unit, "x", cost, for example "2.00 box x 15.00" with the
            // locale's currency sign on the cost.
            itemHolder.qtyText.setText(String.format("%s %s x %s", item.qty, item.unit, item.cost));
            itemHolder.amountText.setText(item.amount);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.inventory_receiving_row, parent, false);
            // Every row shares one listener that does nothing, so swiping is the only row action.
            view.setOnClickListener(rowClickListener);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        // Rows have no click action
        public class RowClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {}
        }

        /**
         * Holds the three row text views so binding needs no further lookups.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView itemText;
            public TextView qtyText;
            public TextView amountText;

            public ItemViewHolder(View view) {
                super(view);
                itemText = (TextView) view.findViewById(R.id.txtitem);
                qtyText = (TextView) view.findViewById(R.id.txtqty);
                amountText = (TextView) view.findViewById(R.id.txtamount);
            }
        }
    }

    /**
     * Display-ready strings for one staged line; tempId is rr_temp.temp_id as text, used by the
     * swipe handler to find the row.
     */
    public class ReceivingItem {
        public String tempId;
        public String item;
        public String qty;
        public String unit;
        public String cost;
        public String amount;

        public ReceivingItem(String tempId, String item, String category, String qty, String unit, String cost,
                             String amount, String stock) {
            this.tempId = tempId;
            this.item = item;
            this.qty = qty;
            this.unit = unit;
            this.cost = cost;
            this.amount = amount;
        }
    }
}
