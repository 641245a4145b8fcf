/*
 * Runs a sales invoice screen. It lists the saved rr lines whose act code matches the chosen
 * record, and for a new sale it builds the header from the form and posts the lines held in the
 * si1 draft table. Text watchers refill the autocomplete suggestions from the customer, bank, user
 * and purchase-type tables on each text change, and the find*Id methods turn the chosen names back
 * into ids just before saving. Saving runs one SQLite transaction that stamps the header onto si1,
 * lowers inventory stock, writes a balanced pair of trial_balance rows and copies si1 into rr.
 * Only after that commit is the act code counter advanced and the form reset, which empties si1.
 * Most methods share the dbHelper and database fields, and the suggestion loaders replace dbHelper
 * with a new instance each time, so later calls use whichever helper was made last.
 */
package com.ralvito.accounta;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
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
import app.listeners.SiTransactionAddEmployeeListener;
import app.listeners.SiTransactionAddListener;
import app.listeners.SiTransactionActionListener;
import app.listeners.SiTransactionDateListener;
import app.listeners.SiTransactionDatePickerListener;
import app.listeners.SiTransactionDateSetListener;
import app.listeners.SiTransactionFocusDeleteListener;
import app.listeners.SiTransactionFocusEditListener;
import app.listeners.SiTransactionFocusListener;
import app.listeners.SiTransactionPtypeFocusListener;
import app.listeners.SiTransactionItemClickListener;
import app.listeners.SiTransactionPtypeItemClickListener;
import app.listeners.SiTransactionItemEditListener;
import app.listeners.SiTransactionItemLongListener;
import app.listeners.SiTransactionSaveListener;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import com.google.android.material.textfield.TextInputLayout;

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
 * Every field is public, and each listener object built in onCreate is given this activity when it
 * is constructed.
 */
public class Si_Transaction extends AppCompatActivity {

    /**
     * Act code that rr rows must equal to be listed. onResume sets it to "%", and loadEntries
     * overrides it with AppState.selectedRecord whenever that is non-null.
     */
    public String actCodeFilter;
    /**
     * Backing list shared with every TransactionAdapter that loadEntries creates. It is emptied
     * and refilled in place rather than replaced, so the adapter and the swipe callback index the
     * same list.
     */
    public List<SalesRow> items = new ArrayList<SalesRow>();
    public RecyclerView recyclerView;
    public SQLiteDatabase database;
    public AccountingDbHelper dbHelper;
    /**
     * Recreated on each loadEntries call and set on recyclerView.
     */
    public TransactionAdapter adapter;
    //txtview
    public TextView amountText;
    //textinput
    public EditText actCodeInput;
    public EditText dateInput;
    //use autocompletetextview to allow users to select data/filter entries in the list of suggestions
    public CustomACTV customerInput;
    public CustomACTV bankInput;
    public CustomACTV salesAssistantInput;
    public CustomACTV ptypeInput;
    public ImageButton addSaButton;
    //textinput
    public EditText checkDateInput;
    public EditText checkInput;
    public EditText termInput;
    public EditText siInput;
    //int
    public int purchaseTypeId = 0;
    /**
     * Holds the customer id found by findCustomerId. saveEntries writes it to the supplier_id
     * column of si1 and the customer_id column of trial_balance.
     */
    public int supplierId = 0;
    /**
     * Replaced by findBankId at save time with the id whose name exactly matches the bank field,
     * or 0 when none matches.
     */
    public int bankId = 0;
    public int salesAssistantId = 0;
    //double
    public double term = 0;
    //string
    public String actPrefix = "SI";
    /**
     * Built by initForm from the prefix, a ten-digit counter and the terminal name, then written
     * to every row a save posts.
     */
    public String actCode;
    public String terminalName;
    public DatePickerDialog.OnDateSetListener dateSetListener;
    public String currentDate;

    //button
    public Button enterButton;
    public Button clearButton;
    public Button addItemButton;
    //textinputlayout
    public TextInputLayout termLayout;
    public TextInputLayout bankLayout;
    public TextInputLayout checkLayout;
    public TextInputLayout checkDateLayout;

    //toolbar
    public Toolbar toolbar;

    /**
     * Sum of qty_out times price over the si1 lines, recomputed by updateTotal. It is both the
     * debit of one trial_balance row and the credit of the other.
     */
    public double totalAmount = 0;
    public String siNo;
    public String checkNo;
    public String rrDate;
    public String checkDate;
    /**
     * Fixed codes written on each save. activityId and acId go to si1 and trial_balance, and
     * accountId is the account of the credit row.
     */
    public int activityId = 2;
    public int acId = 3;
    /**
     * Debit account of the sale. It starts at 0 and is set only for purchase types 1, 2 and 3, so
     * a save with any other type keeps the value the previous save left.
     */
    public int ledgerAccountId=0;
    public int accountId=4;
    public int spareIndex = 0;
    /**
     * Becomes true only after the save transaction commits. The confirm dialog therefore resets
     * the form, which deletes the si1 draft, only when the lines really reached rr.
     */
    private boolean saveCommitted;

    /**
     * Drag directions are 0 and onMove refuses every move, so rows can be swiped left or right but
     * never reordered.
     */
    public ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0,
            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Index into items, which the adapter binds position for position.
            final int position = viewHolder.getAdapterPosition();
            switch (direction) {
                case ItemTouchHelper.LEFT:
                    // The rows are saved rr lines of the sale opened from Si_Transaction_DB2. The
                    // si1 lines that a delete here would reach are another invoice's draft, so
                    // nothing is deleted and the swiped row is put back.
                    adapter.notifyItemChanged(position);
                    break;
                case ItemTouchHelper.RIGHT:
                    // Stores the swiped row's id in AppState.editTempId before opening Si_Add.
                    AppState.editTempId = Integer.parseInt(items.get(position).rowId);
                    // The intent carries no extras, so the row id reaches Si_Add only through
                    // AppState.editTempId, set just above.
                    Intent intent = new Intent(Si_Transaction.this, Si_Add.class);
                    startActivity(intent);
                    break;
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Paints a background and icon under the row as it slides. Left gets the delete color
            // and icon and right the edit color and icon, matching the two cases of onSwiped.
            RecyclerViewSwipeDecorator decorator = new RecyclerViewSwipeDecorator(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            decorator.setSwipeLeftBackgroundColor(ContextCompat.getColor(Si_Transaction.this, R.color.recycler_delele));
            decorator.setSwipeLeftActionIconId(R.drawable.ic_delete_black_24dp);
            decorator.setSwipeRightBackgroundColor(ContextCompat.getColor(Si_Transaction.this, R.color.recycler_edit));
            decorator.setSwipeRightActionIconId(R.drawable.ic_edit_black_24dp);
            decorator.decorate();
            // The decoration is drawn before the superclass moves the row view, so the row slides
            // over it.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    };

    //saves the entries and clears the form when the dialog is confirmed
    public DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button saves; other buttons do nothing here.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                saveEntries(Si_Transaction.this);
                // The reset deletes every si1 row, so it runs only after a committed save. After a
                // failed save the draft lines and the form stay as they were for another try.
                if (saveCommitted) resetForm(Si_Transaction.this);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.si_transaction);

        dbHelper = new AccountingDbHelper(this);
        // Readable handle for setup. Later methods reopen a writable database through dbHelper and
        // close the helper when they finish.
        database = dbHelper.getReadableDatabase();
        //recyclerview
        recyclerView = findViewById(R.id.recyclerview);
        // Lookup the swipe container view
        final SwipeRefreshLayout swipeContainer = findViewById(R.id.swipe_refresh);
        // Add the divider decoration
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        //recyclerview
        //initiate
        actCodeFilter = "%";
        //textview
        amountText = findViewById(R.id.txtamount);

        //textinput
        actCodeInput = findViewById(R.id.txtactcode);
        dateInput = findViewById(R.id.txtdate);
        termInput = findViewById(R.id.txtterm);
        checkInput = findViewById(R.id.txtcheck);
        checkDateInput = findViewById(R.id.txtcheckdate);
        siInput = findViewById(R.id.txtsi);
        ptypeInput = findViewById(R.id.txtptype);
        customerInput = findViewById(R.id.txtcustomer);
        bankInput = findViewById(R.id.txtbank);
        salesAssistantInput = findViewById(R.id.txtsa);
        //button
        enterButton = findViewById(R.id.btn_enter);
        clearButton = findViewById(R.id.btn_clear);
        addItemButton = findViewById(R.id.btn_additem);
        addSaButton = findViewById(R.id.btn_addsa);
        //textlayout
        termLayout = findViewById(R.id.input_term);
        bankLayout = findViewById(R.id.input_bank);
        checkLayout = findViewById(R.id.input_check);
        checkDateLayout = findViewById(R.id.input_checkdate);
        //toolbar
        toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        // requireNonNull throws at once if the theme supplies no action bar, and the
        // getSupportActionBar call two lines down relies on that check.
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.si_sales);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        // A TextWatcher also fires on programmatic setText. So resetForm, loadEntries and the find
        // methods, when they fill or clear these fields, also rerun the suggestion queries.
        ptypeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loadPtypeSuggestions(Si_Transaction.this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        customerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loadCustomerSuggestions(Si_Transaction.this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        bankInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loadBankSuggestions(Si_Transaction.this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        salesAssistantInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loadSalesAssistantSuggestions(Si_Transaction.this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Attaches swipeCallback so left and right swipes reach onSwiped.
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);//add swipe capabilities

        // AppState.selectedRecord picks the mode. When it holds an act code, the screen shows that
        // saved sale and binds none of the listeners below. When it is null, the screen starts a
        // new sale dated today.
        Log.d("Error", "Details:" + AppState.selectedRecord);
        if (AppState.selectedRecord != null) {
            loadEntries();
        } else {
            //get default date
            Date c = Calendar.getInstance().getTime();
            // Same MM/dd/yyyy pattern that saveEntries parses back. If the two patterns differed,
            // the save could not parse the date and rrDate would stay null.
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            String formattedDate = df.format(c);
            currentDate = formattedDate;
            dateInput.setText(currentDate);
            //enter data
            enterButton.setOnClickListener(new SiTransactionSaveListener(this));
            clearButton.setOnClickListener(new SiTransactionActionListener(this));
            addItemButton.setOnClickListener(new SiTransactionAddListener(this));
            addSaButton.setOnClickListener(new SiTransactionAddEmployeeListener(this));
            ptypeInput.setOnItemClickListener(new SiTransactionPtypeItemClickListener(this));
            ptypeInput.setOnFocusChangeListener(new SiTransactionPtypeFocusListener(this));
            customerInput.setOnItemClickListener(new SiTransactionItemClickListener(this));
            customerInput.setOnFocusChangeListener(new SiTransactionFocusListener(this));
            bankInput.setOnItemClickListener(new SiTransactionItemLongListener(this));
            bankInput.setOnFocusChangeListener(new SiTransactionFocusDeleteListener(this));
            salesAssistantInput.setOnItemClickListener(new SiTransactionItemEditListener(this));
            salesAssistantInput.setOnFocusChangeListener(new SiTransactionFocusEditListener(this));
            dateInput.setOnClickListener(new SiTransactionDateListener(this));
            checkDateInput.setOnClickListener(new SiTransactionDatePickerListener(this));

            // Runs last because it reads the views found above and sets the cash default, the
            // hidden fields and the act code.
            initForm();
        }
    }

    /**
     * Fills the purchase-type dropdown with names containing the typed text, limited to
     * purchase_id below 4 and sorted by id. The text is bound as an argument, so quotes are
     * matched literally. For example, typing "as" gives the filter "%as%", and % or _ in the text
     * still act as LIKE wildcards.
     */
    public static void loadPtypeSuggestions(Si_Transaction context){
        // Each call replaces context.dbHelper with a new helper, and the finally block closes that
        // helper.
        context.dbHelper = new AccountingDbHelper(context);
        context.database = context.dbHelper.getWritableDatabase();
        String ptypeFilter = "%"+String.valueOf(context.ptypeInput.getText()) + "%";
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT ptype FROM dd_purchasetype WHERE ptype LIKE ? AND purchase_id<4 ORDER BY purchase_id asc";
            cursor = context.database.rawQuery(selectQuery, new String[]{ptypeFilter});
            // With no match, the adapter is set with no suggestions.
            cursor.moveToFirst();
            String[] array = new String[cursor.getCount()];
            int i = 0;
            // The count check guards the do-while, which would otherwise read column 0 from an
            // empty cursor.
            if (cursor.getCount() > 0) do {
                array[i] = cursor.getString(0);
                i++;
            } while (cursor.moveToNext());
            ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, array);
            context.ptypeInput.setAdapter(adapter);
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) cursor.close();
            context.dbHelper.close();
        }
    }

    /**
     * Same pattern as the purchase-type loader, over customer_info sorted by name. Ids are
     * resolved from the chosen text later, by findCustomerId.
     */
    public static void loadCustomerSuggestions(Si_Transaction context){
        context.dbHelper = new AccountingDbHelper(context);
        context.database = context.dbHelper.getWritableDatabase();
        String customerFilter = "%"+String.valueOf(context.customerInput.getText()) + "%";
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT customer FROM customer_info WHERE customer LIKE ? ORDER BY customer asc";
            cursor = context.database.rawQuery(selectQuery, new String[]{customerFilter});
            cursor.moveToFirst();
            String[] array = new String[cursor.getCount()];
            int i = 0;
            if (cursor.getCount() > 0) do {
                array[i] = cursor.getString(0);
                i++;
            } while (cursor.moveToNext());
            ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, array);
            context.customerInput.setAdapter(adapter);
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) cursor.close();
            context.dbHelper.close();
        }
    }

    /**
     * Returns the screen to a fresh new sale after a committed save. The ids and total are zeroed,
     * and the text fields are cleared, which fires their watchers. Every si1 row is deleted, then
     * the list, the cash default and the next act code are rebuilt. saveEntries has already
     * incremented the counter, so the new code differs from the one just posted.
     */
    public static void resetForm(Si_Transaction context){
        context.supplierId = 0;
        context.bankId = 0;
        context.salesAssistantId = 0;
        context.term = 0;
        context.totalAmount = 0;
        context.termInput.setText(null);
        context.checkInput.setText(null);
        context.checkDateInput.setText("");
        context.siInput.setText(null);
        context.customerInput.setText(null);
        context.salesAssistantInput.setText(null);
        // Reuses context.dbHelper, which may be the newest instance a suggestion loader made. It
        // is closed in finally whether or not the delete succeeds.
        context.database = context.dbHelper.getWritableDatabase();
        try {
            context.database.execSQL("DELETE FROM si1;");
            context.loadEntries();
        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            context.dbHelper.close();
        }

        // Comes after the delete, so the updateTotal call inside initForm reads an empty si1 and
        // shows a zero total.
        context.initForm();
        context.siInput.requestFocus();
    }

    /**
     * Fills the bank dropdown from bank_info rows whose new_name contains the typed text, reading
     * column 0 as the id and column 1 as the name. bankId is set on every row, so it ends as the
     * id of the last listed row, until findBankId replaces it at save time. With no match the old
     * adapter stays, because the adapter is set only inside the moveToFirst branch.
     */
    public static void loadBankSuggestions(Si_Transaction context){
        context.dbHelper = new AccountingDbHelper(context);
        context.database = context.dbHelper.getWritableDatabase();
        String bankFilter = "%"+String.valueOf(context.bankInput.getText()) + "%";
        List<String> ary= new ArrayList<>();
        String dtls = "SELECT * FROM bank_info WHERE new_name LIKE ? ORDER BY new_name asc";
        Cursor cursor = context.database.rawQuery(dtls, new String[]{bankFilter});
        if (cursor.moveToFirst()) {
            do {
                context.bankId = cursor.getInt(0);
                ary.add(cursor.getString(1));
            } while (cursor.moveToNext());
            ArrayAdapter adapter = new ArrayAdapter(context,android.R.layout.simple_dropdown_item_1line,ary);
            context.bankInput.setAdapter(adapter);
        }
        cursor.close();
        context.dbHelper.close();
    }

    /**
     * Posts the draft sale. It first resolves the four names to ids; each find method may clear a
     * field that matches nothing, and an unknown purchase type falls back to 1. It then converts
     * the dates, recomputes the total and reads the SI, check and term text. Finally it runs every
     * database write in one transaction.
     */
    public static void saveEntries(Si_Transaction context){
        context.findPtypeId();
        context.findCustomerId();
        context.findSalesAssistantId();
        context.findBankId();
        // Reopened because each find method closed the helper in its finally block.
        context.database = context.dbHelper.getWritableDatabase();
        //rr date
        context.rrDate = null;
        String myFormat = context.dateInput.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        try {
            Date date = sdf.parse(myFormat);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            context.rrDate = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //checkdate
        context.checkDate = null;
        String myFormat2 = context.checkDateInput.getText().toString();
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
        if (!"".equals(myFormat2) && !myFormat2.trim().isEmpty()) { //if not empty
            try {
                Date date2 = sdf2.parse(myFormat2);
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                context.checkDate = dateFormat2.format(date2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else {
            context.checkDate = "";
        }
        // Recomputed here so the header and both ledger rows carry the total of the si1 lines as
        // they stand at save time.
        context.updateTotal();
        context.siNo = context.siInput.getText().toString();
        context.checkNo = context.checkInput.getText().toString();

        //term
        String tempTerm = context.termInput.getText().toString();
        // Blank text or exactly "0" gives a term of 0. Any other text is parsed as a double, so
        // "30" gives 30.0.
        if(!"0".equals(tempTerm) && !tempTerm.trim().isEmpty()){
            context.term =Double.parseDouble(tempTerm);
        }
        else {
            context.term = 0;
        }

        // Cleared before the writes so that a failure anywhere below leaves it false.
        context.saveCommitted = false;
        try {
            // Every write from here to setTransactionSuccessful commits or rolls back as one unit.
            context.database.beginTransaction();
            // Stamps the header onto each si1 line with item_id above 0. The SI text is bound
            // twice, to rr_no and si_no, and the check number once. The other values are
            // concatenated into the SQL, so null values such as po_no become the text null.
            context.database.execSQL("UPDATE si1 SET  rr_date='" + context.rrDate + "',act_code='" + context.actCode + "',activity_id='" + context.activityId + "',rr_no=?,po_no='" + null + "',dr_no='" + null + "',si_no=?,waybill_no='" + null + "',supplier_id='" + context.supplierId + "',purchasetype_id='" + context.purchaseTypeId + "',bank_id='" + context.bankId + "',check_no=?,check_date='" + context.checkDate + "',term='" + context.term + "',total_amount='" + context.totalAmount + "',remarks='" + null + "',sales_assistant_id='" + context.salesAssistantId + "',user_id='" + 0 + "',branch_id='" + 0 + "',terminal_id='" + AppState.terminalId + "',ac_id= '" + context.acId + "'" + "WHERE item_id>0;",
                    new Object[]{context.siNo, context.siNo, context.checkNo});
            // Lowers each item's stock_qty by the sum of qty_out over its si1 lines. The EXISTS
            // clause limits the update to items present in si1; without it, other items would get
            // stock_qty minus NULL. For example, stock 10 with two lines of 2 and 3 for the same
            // item ends at 5.
            context.database.execSQL("UPDATE inventory SET stock_qty =  stock_qty - (SELECT SUM(si1.qty_out) FROM si1 WHERE si1.item_id = inventory.item_id GROUP BY si1.item_id)" + "WHERE EXISTS (SELECT * FROM si1 WHERE si1.item_id = inventory.item_id);");
            //trial_balance
            if (context.purchaseTypeId == 1) {
                context.ledgerAccountId = 1;
            }
            if (context.purchaseTypeId == 2) {
                context.ledgerAccountId = 2;
            }
            if (context.purchaseTypeId == 3) {
                context.ledgerAccountId = 6;
            }
            // Debit row on ledgerAccountId for the full total with a credit of 0. supplierId goes
            // into customer_id, and the check number and SI number are bound. For example, a
            // credit sale (type 3) of 150.00 writes account 6 with debit 150.0.
            context.database.execSQL("INSERT INTO trial_balance(tb_date,act_code,activity_id,customer_id,purchasetype_id, bank_id, check_no,check_date,term,account_id,debit,credit,remarks,rr_si,sales_assistant_id, user_id,branch_id,terminal_id,ac_id) " + " VALUES ('" + context.rrDate + "','" + context.actCode + "','" + context.activityId + "','" + context.supplierId + "','" + context.purchaseTypeId + "','" + context.bankId + "',?,'" + context.checkDate + "','" + context.term + "','" + context.ledgerAccountId + "','" + context.totalAmount + "',0,'" + null + "',?,'" + context.salesAssistantId + "','0','0','" + AppState.terminalId + "','" + context.acId + "')",
                    new Object[]{context.checkNo, context.siNo});
            //trial_balance
            context.database.execSQL("INSERT INTO trial_balance(tb_date,act_code,activity_id,customer_id,purchasetype_id, bank_id, check_no,check_date,term,account_id,debit,credit,remarks,rr_si,sales_assistant_id, user_id,branch_id,terminal_id,ac_id) " + " VALUES ('" + context.rrDate + "','" + context.actCode + "','" + context.activityId + "','" + context.supplierId + "','" + context.purchaseTypeId + "','" + context.bankId + "',?,'" + context.checkDate + "','" + context.term + "','" + context.accountId + "',0,'" + context.totalAmount + "','" + null + "',?,'" + context.salesAssistantId + "','0','0','" + AppState.terminalId + "','" + context.acId + "')",
                    new Object[]{context.checkNo, context.siNo});
            // Copies each si1 line with item_id above 0 into rr column for column. It runs after
            // the header update, so the copies carry the act code, dates and ids that loadEntries
            // later filters and shows.
            context.database.execSQL("INSERT INTO rr(rr_date,act_code,activity_id,rr_no,supplier_id,purchasetype_id, bank_id,bank_f,check_no,check_date,term,stockperson_id,item_id,qty_in,qty_out,cost, price,discount,total_amount,stock,multi,sales_assistant_id, sales_assistant_id,user_id,branch_id,terminal_id,round,ac_id) " + "Select rr_date,act_code,activity_id,rr_no,supplier_id,purchasetype_id, bank_id,bank_f,check_no,check_date,term,stockperson_id,item_id,qty_in,qty_out,cost, price,discount,total_amount,stock,multi,sales_assistant_id, sales_assistant_id,user_id,branch_id,terminal_id,round,ac_id " + "From si1 WHERE item_id>0;");
            // Marking success and then ending the transaction commits it, and saveCommitted turns
            // true only once that has happened.
            context.database.setTransactionSuccessful();
            context.database.endTransaction();
            context.saveCommitted = true;
            // The counter advances outside the transaction and only after a commit, so a failed
            // save keeps the same act code for the next attempt.
            context.incrementActCodeCount();
            Toast spares = Toast.makeText(context.getBaseContext(), R.string.entries_recorded, Toast.LENGTH_SHORT);
            spares.setGravity(Gravity.CENTER, 0, 0);
            spares.show();
        }catch (Exception e) {
            Log.d("Error", "Details:" + e);
            // An exception skips the success mark, so ending a still-open transaction here rolls
            // back every write above.
            if (context.database.inTransaction()) context.database.endTransaction();
        }finally {
            context.dbHelper.close();
        }
    }

    /**
     * Suggestions come from the name1 column of user_info, so sales assistants are chosen from the
     * user table. The query pattern is the same as the customer loader's.
     */
    public static void loadSalesAssistantSuggestions(Si_Transaction context){
        context.dbHelper = new AccountingDbHelper(context);
        context.database = context.dbHelper.getWritableDatabase();
        String saFilter = "%"+String.valueOf(context.salesAssistantInput.getText()) + "%";
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT name1 FROM user_info WHERE name1 LIKE ? ORDER BY name1 asc";
            cursor = context.database.rawQuery(selectQuery, new String[]{saFilter});
            cursor.moveToFirst();
            String[] array = new String[cursor.getCount()];
            int i = 0;
            if (cursor.getCount() > 0) do {
                array[i] = cursor.getString(0);
                i++;
            } while (cursor.moveToNext());
            ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, array);
            context.salesAssistantInput.setAdapter(adapter);
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) cursor.close();
            context.dbHelper.close();
        }
    }

    /**
     * Prepares a new sale: cash type, with the term, bank and check fields hidden and the three
     * date or code fields made non-focusable so they can't be typed into. It also recomputes the
     * total from si1 and builds a fresh act code. It reads views found in onCreate, so it must run
     * after them.
     */
    public final void initForm (){
        //cash
        purchaseTypeId = 1;
        ptypeInput.setText(R.string.si_cash);
        termInput.setVisibility(View.GONE);
        bankInput.setVisibility(View.GONE);
        checkInput.setVisibility(View.GONE);
        checkDateInput.setVisibility(View.GONE);
        //textinputlayout
        termLayout.setVisibility(View.GONE);
        bankLayout.setVisibility(View.GONE);
        checkLayout.setVisibility(View.GONE);
        checkDateLayout.setVisibility(View.GONE);
        actCodeInput.setFocusable(false);
        //editable of dateinput is false
        dateInput.setFocusable(false);
        //editable of datecheckinput is false
        checkDateInput.setFocusable(false);
        updateTotal();
        //for date picker dialog
        dateSetListener = new SiTransactionDateSetListener(this);
        try {
            database = dbHelper.getWritableDatabase();
            // The terminal name comes from dd_terminal with the id AppState.terminalId. The act code
            // below appends it, so it must be loaded first.
            Cursor cursor = database.rawQuery("SELECT terminal FROM dd_terminal WHERE terminal_id=" + "'"+AppState.terminalId+"'", null);
            cursor.moveToFirst();
            terminalName = cursor.getString(0);
        }catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            dbHelper.close();
        }

        try {
            database = dbHelper.getWritableDatabase();
            // Reads the current counter for the SI prefix. saveEntries increments it only after a
            // commit, so the code shown here is the one the next successful save will post.
            Cursor cursor = database.rawQuery("SELECT  count FROM actcode_list WHERE code=" + "'" + actPrefix + "'", null);
            cursor.moveToFirst();
            int actCodeCount = cursor.getInt(0);
            // Adding 10000000000 and keeping the last 10 digits zero-pads the count to ten digits.
            // Count 42 gives 10000000042, then 0000000042, and the act code SI0000000042 followed
            // by the terminal name.
            String temCode = String.valueOf(actCodeCount+10000000000L);
            String databaseCount = temCode.substring(temCode.length()-10);//gets last 10 digits
            actCode = actPrefix + databaseCount + terminalName;
            actCodeInput.setText(actCode);
        }catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Static entry point that runs findCustomerId on the given activity.
     */
    public static void resolveCustomer(Si_Transaction context) {
        context.findCustomerId();
    }

    /**
     * Static entry point that runs findBankId on the given activity.
     */
    public static void resolveBank(Si_Transaction context) {
        context.findBankId();
    }

    /**
     * Static entry point that runs findSalesAssistantId on the given activity.
     */
    public static void resolveSalesAssistant(Si_Transaction context) {
        context.findSalesAssistantId();
    }

    /**
     * Static entry point that runs findPtypeId on the given activity.
     */
    public static void resolvePtype(Si_Transaction context) {
        context.findPtypeId();
    }

    /**
     * Matches the customer text exactly against customer_info and stores column 0 in supplierId.
     * When several rows share the name, the last one wins. With no match, the field is cleared and
     * the id stays 0.
     */
    public final void findCustomerId(){
        try {
            String customerNew=String.valueOf(customerInput.getText());
            database = dbHelper.getWritableDatabase();
            // Zeroed before the query, so an exception leaves 0 rather than a stale id.
            supplierId = 0;
            String dtls = "SELECT * FROM customer_info WHERE customer= ?";

            Cursor cursor = database.rawQuery(dtls, new String[]{customerNew});
            if (cursor.moveToFirst()) {
                do {
                    supplierId=cursor.getInt(0);
                    Log.d("Supplier",""+supplierId);
                } while (cursor.moveToNext());
            }
            else{
                customerInput.setText(null);
                supplierId=0;
            }
        }
        catch (Exception e) {
            Log.d("Error", "Details:" + e);
        }
        finally {
            dbHelper.close();
        }
    }
    /**
     * Exact-name lookup in bank_info, same shape as findCustomerId. It replaces whatever id
     * loadBankSuggestions left in bankId, and an unmatched name clears the field and leaves 0.
     */
    public final void findBankId(){
        try {
            String newBank=String.valueOf(bankInput.getText());
            database=dbHelper.getWritableDatabase();
            bankId =0;
            String dtls = "SELECT * FROM bank_info WHERE new_name= ?";
            Cursor cursor = database.rawQuery(dtls, new String[]{newBank});
            if (cursor.moveToFirst()) {
                do {
                    bankId =cursor.getInt(0);
                    Log.d("dbank",""+ bankId);
                } while (cursor.moveToNext());
            }
            else{
                bankId=0;
                bankInput.setText(null);
            }
        }
        catch (Exception e) {
            Log.d("Error", "Details:" + e);
        }
        finally {
            dbHelper.close();
        }
    }
    /**
     * Exact-name lookup in user_info for the sales assistant. An unmatched name clears the field
     * and leaves 0.
     */
    public final void findSalesAssistantId(){
        try {
            String newSa=String.valueOf(salesAssistantInput.getText());
            database=dbHelper.getWritableDatabase();
            salesAssistantId =0;
            String dtls = "SELECT * FROM user_info WHERE name1= ?";
            Cursor cursor = database.rawQuery(dtls, new String[]{newSa});
            if (cursor.moveToFirst()) {
                do {
                    salesAssistantId =cursor.getInt(0);
                    Log.d("dsa",""+ salesAssistantId);
                } while (cursor.moveToNext());
            }
            else{
                salesAssistantId=0;
                salesAssistantInput.setText(null);
            }
        }
        catch (Exception e) {
            Log.d("Error", "Details:" + e);
        }
        finally {
            dbHelper.close();
        }
    }
    /**
     * Exact-name lookup in dd_purchasetype. Unlike the other finders, an unmatched name falls back
     * to id 1 and the literal text "Cash" rather than 0, so an unmatched type is saved as cash.
     */
    public final void findPtypeId(){
        try {
            String newPtype=String.valueOf(ptypeInput.getText());
            database=dbHelper.getWritableDatabase();
            purchaseTypeId =0;
            String dtls = "SELECT * FROM dd_purchasetype WHERE ptype= ?";
            Cursor cursor = database.rawQuery(dtls, new String[]{newPtype});
            if (cursor.moveToFirst()) {
                do {
                    purchaseTypeId =cursor.getInt(0);
                } while (cursor.moveToNext());
            }
            else{
                purchaseTypeId=1;
                ptypeInput.setText("Cash");
            }
            Log.d("dptype",""+ purchaseTypeId);
        }
        catch (Exception e) {
            Log.d("Error", "Details:" + e);
        }
        finally {
            dbHelper.close();
        }
    }
    /**
     * Sums qty_out times price over si1 lines with item_id above 0 into totalAmount and shows it
     * as currency. An aggregate query returns exactly one row, so moveToFirst succeeds even when
     * si1 is empty. The cost total comes from the same pass.
     */
    public final void updateTotal(){
        try {
            String totalAll = "SELECT SUM((si1.qty_out)*(si1.price)) AS 'total'," +
                    "SUM((si1.qty_out)*(si1.cost)) AS 'costtotal' " +
                    "FROM si1 WHERE item_id>0";
            database=dbHelper.getWritableDatabase();
            totalAmount = 0;
            Cursor cursor = database.rawQuery(totalAll,null);
            if (cursor.moveToFirst()) {
                do {
                    totalAmount =cursor.getDouble(0);
                    double costTotal =cursor.getDouble(1);
                    Log.d("dsa",""+ totalAmount);
                } while (cursor.moveToNext());
            }
            else{
                totalAmount=0;
            }
            // Formats as currency for English with the country taken from AppState.countryCode.
            amountText.setText(String.format(NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(totalAmount)));
        }catch (Exception e) {
            Log.d("Error", "Details:" + e);
        }
    }
    /**
     * Adds one to the actcode_list counter for actPrefix. saveEntries calls it only after its
     * transaction commits.
     */
    public final void incrementActCodeCount(){
        database=dbHelper.getWritableDatabase();
        try {
            database.execSQL("UPDATE actcode_list SET count=count+1 WHERE code="+"'"+actPrefix+"';");
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Rebuilds the list from rr rows whose act_code equals actCodeFilter, and fills the header
     * fields when rows exist. Each row becomes a SalesRow. Header values are read on every row,
     * but only the last row's values are written to the form.
     */
    public final void loadEntries () {
        if(AppState.selectedRecord!=null){
            // A non-null AppState.selectedRecord replaces the filter, including the "%" that onResume
            // sets.
            actCodeFilter=AppState.selectedRecord;
        }
        // Opens a helper from the application context and stores it in the dbHelper field, which
        // the finally block closes.
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database=dbHelper.getReadableDatabase();
        adapter = new Si_Transaction.TransactionAdapter(this, items, recyclerView);
        recyclerView.setAdapter(adapter);

        // Calling removeAll with the list itself empties it in place, keeping the reference the
        // new adapter holds.
        items.removeAll(items);

        try {
            // The reads below use column indices, so the select order matters: 0 is rr_id, 2
            // qty_out, 8 the line amount, 10 price plus discount, 12 to 22 the header, and 23
            // purchasetype_id. The LEFT JOINs keep rr rows whose item, customer, bank or user has
            // no match, and those names read as null.
            String allItems = "SELECT rr.rr_id, rr.item_id, rr.qty_out, rr.cost, rr.stock, rr.multi, inventory.item, dd_item_category1.category1, " +
                    "(rr.qty_out)*(rr.price) AS 'amount', inventory.unit, " +
                    "(rr.price) + (rr.discount) AS 'discounted_price', rr.discount, rr.act_code, rr.rr_date, rr.rr_no, customer_info.customer, dd_purchasetype.ptype, bank_info.new_name, rr.check_no, rr.check_date, rr.term, rr.total_amount, user_info.name1, rr.purchasetype_id " +
                    "FROM rr LEFT JOIN inventory ON rr.item_id = inventory.item_id " +
                    "LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id " +
                    "LEFT JOIN customer_info ON rr.supplier_id = customer_info.customer_id " +
                    "LEFT JOIN dd_purchasetype ON rr.purchasetype_id = dd_purchasetype.purchase_id " +
                    "LEFT JOIN bank_info ON rr.bank_id = bank_info.bank_id " +
                    "LEFT JOIN user_info ON rr.sales_assistant_id = user_info.user_id "+
                    "WHERE rr.act_code ="+"'"+actCodeFilter+"'";

            Cursor cursor = database.rawQuery(allItems, null);
            if (cursor.moveToFirst()) {
                while (true) {
                    String itemName = cursor.getString(6);
                    String category = cursor.getString(7);
                    // Locale.US with %,.2f gives grouped text with two decimals whatever the
                    // device locale, so 1234.5 becomes 1,234.50.
                    String quantity = String.format(Locale.US,"%,.2f" ,cursor.getDouble(2));
                    String unit= cursor.getString(9);
                    String costLabel = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(3));
                    String amountLabel = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(8));
                    String stockLabel = String.format(Locale.US,"%,.2f" ,cursor.getDouble(4));
                    // The shown price is column 10, price plus discount, so a price of 90 with a
                    // discount of 10 shows as 100.
                    String priceLabel = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(10));
                    String discountLabel = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(11));
                    // rr_id becomes the row id that a right swipe parses into AppState.editTempId.
                    String right3rr= cursor.getString(0);
                    Si_Transaction.SalesRow item = new Si_Transaction.SalesRow(right3rr, itemName, category, quantity, unit, costLabel, amountLabel, stockLabel, priceLabel,discountLabel);
                    items.add(item);
                    String actCode= cursor.getString(12);
                    String date= cursor.getString(13);
                    String si= cursor.getString(14);
                    String customer = cursor.getString(15);
                    String ptype= cursor.getString(16);
                    String bank= cursor.getString(17);
                    String check= cursor.getString(18);
                    String checkDate= cursor.getString(19);
                    String term= String.format(Locale.US,"%,.2f" ,cursor.getDouble(20));
                    String total= String.valueOf(NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(21)));
                    String salesAssistant= cursor.getString(22);
                    // Overwritten on every row, so the last row's purchase type drives
                    // applyFieldVisibility.
                    purchaseTypeId = cursor.getInt(23);
                    // The header is applied once, when moveToNext reports no more rows, and the
                    // break then ends the otherwise endless loop.
                    if (cursor.moveToNext() == false) {
                        String newDate=null;
                        //rr date
                        String myFormat = date;
                        // Dates go from the SQL pattern resource to the display pattern resource,
                        // and a parse failure leaves the field's value null.
                        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);
                        try {
                            Date dateNew = sdf.parse(myFormat);
                            SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.dateformat_show));
                            newDate = dateFormat.format(dateNew);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        //check date
                        String newCheckDate=null;
                        String myFormat2 = checkDate;
                        SimpleDateFormat sdf2 = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);
                        // A null check date makes trim throw. The outer catch logs it, leaving the
                        // list filled but the header fields unset.
                        if (!"".equals(myFormat2) && !myFormat2.trim().isEmpty()) { //if not empty
                            try {
                                Date dateNew = sdf2.parse(myFormat2);
                                SimpleDateFormat dateFormat2 = new SimpleDateFormat(getString(R.string.dateformat_show));
                                newCheckDate = dateFormat2.format(dateNew);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }else {
                            newCheckDate = "";
                        }
                        actCodeInput.setText(actCode);
                        dateInput.setText(newDate);
                        siInput.setText(si);
                        customerInput.setText(customer);
                        ptypeInput.setText(ptype);
                        bankInput.setText(bank);
                        checkInput.setText(check);
                        checkDateInput.setText(newCheckDate);
                        termInput.setText(term);
                        amountText.setText(total);
                        salesAssistantInput.setText(salesAssistant);
                        // Called after the fields are filled because it clears the text of every
                        // field it hides, such as term, bank and check for a cash sale.
                        applyFieldVisibility();
                        String matchRecord = "No. of match data "+cursor.getCount();
                        Log.d("Result",matchRecord);
                        break;
                    }
                }
            }
            else{
                String noRecord = "No data found";
                Log.d("Result",noRecord);
            }
        }
        catch (Exception e) {
            Log.d("Result", "Error" + e);
        }
        finally {
            dbHelper.close();
        }
    }

    /**
     * One displayed line: the rr row id plus the item name, quantity, unit, amount and price that
     * the adapter shows.
     */
    public class SalesRow {

        public String rowId;
        public String itemName;
        public String quantity;
        public String unit;
        public String amount;
        public String price;

        public SalesRow(String rowId, String itemName, String category,
                        String quantity, String unit,
                        String cost, String amount, String stock, String price, String discount) {

            this.rowId = rowId;
            this.itemName = itemName;
            this.quantity = quantity;
            this.unit = unit;
            this.amount = amount;
            this.price = price;
        }
    }

    /**
     * Binds SalesRow entries to si_row views. It holds the activity's shared list, so getItemCount
     * follows the activity's clears and refills.
     */
    public class TransactionAdapter extends RecyclerView.Adapter {

        public Context context;
        public List<Si_Transaction.SalesRow> items;

        public final View.OnClickListener noOpClickListener = new NoOpClickListener();

        public TransactionAdapter(Context context, List<Si_Transaction.SalesRow> items,
                                  RecyclerView recyclerView) {
            this.context = context;
            this.items = items;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final Si_Transaction.TransactionAdapter.ItemViewHolder itemHolder = (Si_Transaction.TransactionAdapter.ItemViewHolder) viewHolder;
            Si_Transaction.SalesRow item = items.get(position);
            itemHolder.itemNameView.setText(item.itemName);
            // Builds the quantity line from quantity, unit and price, for example "2.00 pcs x
            // $100.00".
            itemHolder.qtyView.setText(String.format("%s %s x %s",  item.quantity, item.unit, item.price));
            itemHolder.amountView.setText(item.amount);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View v = LayoutInflater.from(context).
                    inflate(R.layout.si_row, parent, false);
            // Row taps get a listener that does nothing; editing goes through the right swipe.
            v.setOnClickListener(noOpClickListener);
            return new Si_Transaction.TransactionAdapter.ItemViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class NoOpClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
            }
        }

        /**
         * Looks up and keeps the three text views that onBindViewHolder fills for each row.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView itemNameView;
            public TextView qtyView;
            public TextView amountView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                itemNameView = itemView.findViewById(R.id.txtitem);
                qtyView= itemView.findViewById(R.id.txtqty);
                amountView= itemView.findViewById(R.id.txtamount);
                TextView discountView= itemView.findViewById(R.id.txtdiscount);
            }
        }
    }

    //create default menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.form_menu, menu);
        return true;
    }

    /**
     * The toolbar back arrow (android.R.id.home) finishes the screen; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume(){
        super.onResume();
        actCodeFilter="%";
        loadEntries();
    }

    /**
     * Shows only the payment fields that fit purchaseTypeId and clears the text of the ones it
     * hides, so a later save reads them as empty. Types 1, 4 and 5 hide term, bank and check. Type
     * 2 shows bank and check and clears term, and type 3 shows term and clears bank and check. Any
     * other id leaves the fields as they are.
     */
    public final void applyFieldVisibility(){
        // data hiding
        if (purchaseTypeId == 1 || purchaseTypeId == 4 ||purchaseTypeId == 5) {
            termInput.setVisibility(View.GONE);
            bankInput.setVisibility(View.GONE);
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
        // show bank and check fields
        if (purchaseTypeId == 2) {
            termInput.setVisibility(View.GONE);
            bankInput.setVisibility(View.VISIBLE);
            checkInput.setVisibility(View.VISIBLE);
            checkDateInput.setVisibility(View.VISIBLE);
            termLayout.setVisibility(View.GONE);
            bankLayout.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.VISIBLE);
            checkDateLayout.setVisibility(View.VISIBLE);
            termInput.setText(null);
        }
        // show term
        if (purchaseTypeId == 3) {
            termInput.setVisibility(View.VISIBLE);
            bankInput.setVisibility(View.GONE);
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
}
