/*
 * Runs a purchase-order entry screen backed by SQLite. Line items are staged in the customer_po1
 * table, listed in a RecyclerView with swipe-to-delete and swipe-to-edit, and summed into a
 * currency total. Typed supplier and deliver names get autocomplete suggestions and are resolved
 * to ids by exact-name lookups. The PO number is built from a per-prefix counter in actcode_list
 * plus the terminal code. Saving stamps the header values onto every staged row, copies them into
 * customer_po and advances the counter; clearing then empties the staging table and rebuilds the
 * form. Most methods reopen the database through the shared dbHelper field and close it in a
 * finally block.
 */
package com.ralvito.accounta;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.core.content.ContextCompat;
import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.CustomerPoDatePickerListener;
import app.listeners.CustomerPoSecondDatePickerListener;
import app.listeners.CustomerPoEnterListener;
import app.listeners.CustomerPoRefreshClickListener;
import app.listeners.CustomerPoAddListener;
import app.listeners.OpenAddDeliverListener;
import app.listeners.CustomerDateSetListener;
import app.listeners.CustomerFocusListener;
import app.listeners.CustomerItemClickListener;
import app.listeners.CustomerItemSelectListener;
import app.listeners.CustomerPoDeliverFocusListener;
import app.util.StringUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds the form widgets, the shared database handles and the values resolved from the form; the
 * static helpers below take the activity as a parameter and read and write these public fields
 * directly.
 */
public class Customer_Po extends AppCompatActivity {

    public EditText
            poNoText,
            dateText,
            remarksText,
            deliveryDateText,
            termText,
            addressText;
    public CustomACTV supplierText, deliverText;
    public Button
            enterButton,
            addItemButton,
            clearButton;
    public ImageButton addDeliverButton;
    public TextView amountText;
    /**
     * dbHelper and db are reassigned by many methods: loadItems and the two suggestion loaders
     * create a fresh AccountingDbHelper, and the rest reuse whichever helper is current.
     */
    public AccountingDbHelper dbHelper;
    public SQLiteDatabase db;
    /**
     * Only loadItems uses this field; the other queries use local cursors.
     */
    public Cursor cursor;
    public DatePickerDialog.OnDateSetListener dateSetListener;
    public RecyclerView recyclerView;
    public PoAdapter adapter;
    /**
     * The same list object is handed to each new PoAdapter, so clearing and refilling it in
     * loadItems, or removing from it on a left swipe, changes what the adapter shows.
     */
    public List<PoItem> items = new ArrayList<>();

    /**
     * poPrefix is both the key of the counter row in actcode_list and the leading letters of the
     * PO number; sqlPoDate and sqlDeliveryDate hold the dates as reformatted by saveEntries.
     */
    public String
            poPrefix="PO",
            sqlPoDate,
            poNo,
            sqlDeliveryDate,
            terminal,
            poDate,
            remarks;

    public double
            term,
            totalAmount;

    /**
     * acId is written unchanged into ac_id of every saved row; supplierId and deliverId stay 0
     * until findSupplier or findDeliver finds a matching name.
     */
    public int
            acId =1,
            supplierId,
            deliverId,
            pendingCount = 0;

    /**
     * Set by saveEntries and read by saveDialogListener to decide whether the form is cleared
     * after saving.
     */
    private boolean saveSucceeded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_po);

        dbHelper = new AccountingDbHelper(this);
        // loadItems, called a few lines below, replaces both dbHelper and db straight away.
        db = dbHelper.getReadableDatabase();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // The literal 1 is the VERTICAL constant for both DividerItemDecoration and
        // LinearLayoutManager, so rows stack top to bottom with a divider between them; false
        // keeps the normal, non-reversed order.
        DividerItemDecoration decoration = new DividerItemDecoration(this, 1);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        // Rows are loaded before the form widgets are looked up; initPoForm, called at the end,
        // recomputes the total once amountText has been found.
        loadItems();

        amountText = (TextView) findViewById(R.id.txtamount);
        poNoText = (EditText) findViewById(R.id.txtpo);
        dateText = (EditText) findViewById(R.id.txtdate);
        termText = (EditText) findViewById(R.id.txtterm);
        deliveryDateText = (EditText) findViewById(R.id.txtdeliverydate);
        remarksText = (EditText) findViewById(R.id.txtremarks);
        supplierText = (CustomACTV) findViewById(R.id.txtsupplier);
        addressText = (EditText) findViewById(R.id.txtaddress);
        deliverText = (CustomACTV) findViewById(R.id.txtdeliver);
        enterButton = (Button) findViewById(R.id.btn_enter);
        clearButton = (Button) findViewById(R.id.btn_clear);
        addItemButton = (Button) findViewById(R.id.btn_additem);
        addDeliverButton = (ImageButton) findViewById(R.id.btn_adddeliver);

        supplierText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s)
            {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                // Each keystroke reruns the supplier query; setText(null) in findSupplier or
                // clearForm also fires this and reloads the list for an empty filter.
                Customer_Po.loadSupplierSuggestions(Customer_Po.this);
            }
        });

        deliverText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s)
            {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                // Same as the supplier watcher, for deliver names.
                Customer_Po.loadDeliverSuggestions(Customer_Po.this);
            }
        });

        // Enables the left and right swipes handled by swipeCallback.
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);

        Date currentDate = Calendar.getInstance().getTime();

        // saveEntries parses this field back with the same pick-format pattern, so the two must
        // stay in step.
        SimpleDateFormat newFormat = new SimpleDateFormat(getString(R.string.dateformat_pick), Locale.getDefault());
        String date = newFormat.format(currentDate);
        // saveEntries reads the date from dateText, not from poDate.
        poDate = date;
        //Set Date
        dateText.setText(date);

        // Every listener receives the activity itself, so it can reach the public fields and
        // static helpers.
        enterButton.setOnClickListener(new CustomerPoEnterListener(this));
        clearButton.setOnClickListener(new CustomerPoRefreshClickListener(this));
        addItemButton.setOnClickListener(new CustomerPoAddListener(this));
        supplierText.setOnFocusChangeListener(new CustomerFocusListener(this));
        supplierText.setOnItemClickListener(new CustomerItemClickListener(this));
        deliverText.setOnItemClickListener(new CustomerItemSelectListener(this));
        deliverText.setOnFocusChangeListener(new CustomerPoDeliverFocusListener(this));
        dateText.setOnClickListener(new CustomerPoDatePickerListener(this));
        deliveryDateText.setOnClickListener(new CustomerPoSecondDatePickerListener(this));
        addDeliverButton.setOnClickListener(new OpenAddDeliverListener(this));

        //Init Form
        initPoForm();
    }

    /**
     * Resets the derived form state. Fields filled by pickers or lookups are made non-focusable so
     * they can't be typed into. The total is refreshed, the code of the terminal whose id is
     * AppState.terminalId is read, and the next PO number is built. The terminal must be read first
     * because it is appended to the PO number.
     */
    public final void initPoForm(){
        poNoText.setFocusable(false);
        dateText.setFocusable(false);
        deliveryDateText.setFocusable(false);
        addressText.setFocusable(false);

        // Refreshes amountText from the staged rows, so a reset after clearing shows zero.
        computeTotal();

        dateSetListener = new CustomerDateSetListener(this);

        //Get Terminal
        try {
            db = dbHelper.getWritableDatabase();
            // If no terminal row matches, moveToFirst leaves the cursor before the first row,
            // getString throws, and the catch only logs, so terminal keeps whatever value it had.
            Cursor c = db.rawQuery("SELECT terminal FROM dd_terminal WHERE terminal_id='" + AppState.terminalId + "'", null);
            try {
                c.moveToFirst();
                terminal = c.getString(0);
            } finally {
                c.close();
            }
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            dbHelper.close();
        }

        //Generate PO NO.
        try {
            // Reopened because the finally above closed the helper.
            db = dbHelper.getWritableDatabase();
            // Reads how many PO numbers have been used; incrementPoCount advances it only after a
            // save.
            Cursor c = db.rawQuery("SELECT  count FROM actcode_list WHERE code='" + poPrefix + "'", null);
            String digit;
            try {
                c.moveToFirst();
                // zero-padded to nine digits
                digit = String.valueOf(c.getInt(0) + 1000000000);
            } finally {
                c.close();
            }
            // Example: a count of 41 gives 1000000041, whose last nine characters are "000000041",
            // so code is "PO000000041" and the terminal code is appended after it.
            String code = poPrefix + digit.substring(digit.length() - 9);
            poNo = code + terminal;
            poNoText.setText(poNo);
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            dbHelper.close();
        }


    }

    /**
     * Fills the supplier dropdown with the supplier names matching a LIKE pattern made from the
     * current text and two % wildcards, sorted by name; SQLite LIKE ignores case for ASCII
     * letters.
     */
    public static void loadSupplierSuggestions(Customer_Po activity){

        // A new helper replaces activity.dbHelper and is closed in the finally block, so later
        // methods reopen the database through it.
        activity.dbHelper = new AccountingDbHelper(activity);
        activity.db = activity.dbHelper.getWritableDatabase();
        String itemFilter;
        itemFilter = StringUtils.concat("%", String.valueOf(activity.supplierText.getText()), "%");
        Cursor mCount = null;
        try {
            mCount= activity.db.rawQuery("SELECT supplier FROM supplier_info WHERE supplier LIKE ? ORDER BY supplier asc", new String[]{itemFilter});
            mCount.moveToFirst();

            // The array is sized to the row count; with no matches the do-while is skipped and an
            // empty adapter clears the dropdown.
            String[] columns= new String[mCount.getCount()];

            int x=0;
            if (mCount.getCount() > 0) {
                do {
                    columns[x++]=mCount.getString(0);
                } while(mCount.moveToNext());
            }

            ArrayAdapter<String>  adapter = new ArrayAdapter<String>(activity,android.R.layout.simple_dropdown_item_1line,columns);
            activity.supplierText.setAdapter(adapter);

        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (mCount != null) {
                mCount.close();
            }
            activity.dbHelper.close();
        }
    }

    /**
     * Same steps as loadSupplierSuggestions, over deliver names in dd_deliver, feeding
     * deliverText.
     */
    public static void loadDeliverSuggestions(Customer_Po activity){

        activity.dbHelper = new AccountingDbHelper(activity);
        activity.db = activity.dbHelper.getWritableDatabase();
        String itemFilter;
        itemFilter = StringUtils.concat("%", String.valueOf(activity.deliverText.getText()), "%");
        Cursor mCount = null;
        try {
            mCount= activity.db.rawQuery("SELECT deliver FROM dd_deliver WHERE deliver LIKE ? ORDER BY deliver asc", new String[]{itemFilter});
            mCount.moveToFirst();

            String[] columns= new String[mCount.getCount()];

            int x=0;
            if (mCount.getCount() > 0) {
                do {
                    columns[x++]=mCount.getString(0);
                } while(mCount.moveToNext());
            }

            ArrayAdapter<String>  adapter = new ArrayAdapter<String>(activity,android.R.layout.simple_dropdown_item_1line,columns);
            activity.deliverText.setAdapter(adapter);

        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (mCount != null) {
                mCount.close();
            }
            activity.dbHelper.close();
        }
    }

    /**
     * Static entry point that lets outside listeners run findSupplier on this activity.
     */
    public static void refreshSupplier(Customer_Po activity){
        activity.findSupplier();
    }

    /**
     * Static entry point that lets outside listeners run findDeliver on this activity.
     */
    public static void refreshDeliver(Customer_Po activity){
        activity.findDeliver();
    }

    /**
     * Resets the form to a new, empty order. The staged rows are deleted before initPoForm so that
     * its computeTotal reads an empty table, and initPoForm then reads the counter again, which
     * after a save yields the next PO number.
     */
    public static void clearForm(Customer_Po activity){
        activity.supplierId=0;
        activity.deliverId=0;
        activity.term=0;
        activity.totalAmount=0;

        activity.supplierText.setText(null);
        activity.addressText.setText(null);
        activity.termText.setText(null);
        activity.deliverText.setText(null);
        activity.deliveryDateText.setText("");
        activity.remarksText.setText(null);

        // Reuses the current helper rather than creating one.
        activity.db = activity.dbHelper.getWritableDatabase();
        try {
            // Deletes every staged row; loadItems then empties the list because its query returns
            // nothing.
            activity.db.execSQL("DELETE FROM customer_po1;");
            activity.loadItems();
        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            activity.dbHelper.close();
        }
        activity.initPoForm();
        activity.supplierText.requestFocus();
    }

    /**
     * Saves the staged rows as one order. Supplier and deliver names are resolved first, so
     * unmatched text is cleared and saved as id 0. The dates are then converted from the pick
     * format to the SQL format, and the total and term are refreshed. Finally the header is
     * written onto the staged rows and copied to customer_po.
     */
    public static void saveEntries(Customer_Po activity){
        activity.findSupplier();
        activity.findDeliver();
        activity.db = activity.dbHelper.getWritableDatabase();

        // Reset before parsing: if the date text does not parse, the stack trace is printed and
        // sqlPoDate stays null.
        activity.sqlPoDate =null;
        String date_n = activity.dateText.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat(activity.getString(R.string.dateformat_pick), Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(date_n);
            activity.sqlPoDate = new SimpleDateFormat(activity.getString(R.string.dateformat_sql), Locale.US).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        activity.sqlDeliveryDate =null;
        String date_d = activity.deliveryDateText.getText().toString();
        SimpleDateFormat delsdf = new SimpleDateFormat(activity.getString(R.string.dateformat_pick),Locale.getDefault());
        Date deldate = null;

        // A blank delivery date is saved as an empty string without parsing; non-blank text that
        // fails to parse leaves sqlDeliveryDate null.
        if ("".equals(date_d) || date_d.trim().isEmpty()){
            activity.sqlDeliveryDate ="";
        }else{
            try {
                deldate = delsdf.parse(date_d);
                activity.sqlDeliveryDate = new SimpleDateFormat(activity.getString(R.string.dateformat_sql), Locale.US).format(deldate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        //Calculate Amount
        activity.computeTotal();

        activity.poNoText.getText().toString().trim();

        //Get Value Remarks
        String delrem = StringUtils.textOf(activity.remarksText);
        // Remarks are later bound as a statement argument instead of being placed in the SQL text.
        activity.remarks = delrem;

        //Get Value Term
        String delterm = StringUtils.textOf(activity.termText);
        // Blank or "0" gives a term of 0; any other text goes through Double.parseDouble, and a
        // NumberFormatException from it is not caught here because this step sits before the try
        // below.
        if ("0".equals(delterm) || delterm.trim().isEmpty()) {
            activity.term = 0;
        } else {
            activity.term = Double.parseDouble(delterm);
        }

        // Example: one staged row with qty 12, multi 6 and cost 5 adds (12/6)*(5*6) = 60 to
        // totalAmount, and the same header values, including the whole order total, are written to
        // each staged row.
        try {

            //Update Customer_Po1
            activity.db.execSQL("UPDATE customer_po1 SET po_no='" + activity.poNo +
                    "', po_date='" + activity.sqlPoDate +
                    "',supplier_id='" + activity.supplierId +
                    "',delivery_id='" + activity.deliverId +
                    "',delivery_date='" + activity.sqlDeliveryDate +
                    "',term='" + activity.term +
                    "',total_amount='" + activity.totalAmount +
                    "',remarks=?" +
                    ",user_id='0',branch_id='0',terminal_id='" + AppState.terminalId +
                    "',ac_id= '" + activity.acId + "'" +
                    "WHERE item_id>0;", new Object[]{activity.remarks});

            //Save to Customer_Po
            activity.db.execSQL("INSERT INTO customer_po(po_no,po_date,supplier_id,delivery_id,item_id,qty,cost,stock,multi,total_amount, remarks,delivery_date,term,user_id,branch_id,terminal_id,ac_id)" +
                    " Select po_no,po_date,supplier_id,delivery_id,item_id,qty,cost,stock,multi,total_amount, remarks,delivery_date,term,user_id,branch_id,terminal_id,ac_id" +
                    " From customer_po1 WHERE item_id>0;");

            // The counter advances only after the INSERT succeeds; if either statement throws, the
            // catch skips this, so the same PO number is offered again. With no staged rows both
            // statements change nothing, yet the counter still advances and the save is reported
            // as successful.
            activity.incrementPoCount();
            activity.saveSucceeded = true;

            Toast toast = Toast.makeText(activity.getBaseContext(), "Entries recorded", Toast.LENGTH_SHORT);
            int offset = 0;
            toast.setGravity(Gravity.CENTER, 0, offset);
            toast.show();

        } catch (Exception e) {
            activity.saveSucceeded = false;
            Log.d("Error", "Details:" + e);
        } finally {
            activity.dbHelper.close();
        }
    }

    /**
     * Adds one to the counter row for poPrefix, so the next initPoForm builds the following
     * number; a failure is only logged.
     */
    public final void incrementPoCount() {
        db = dbHelper.getWritableDatabase();
        try {
            db.execSQL("UPDATE actcode_list SET count=count+1 WHERE code='" + poPrefix + "';");
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Resolves deliverText to an id by exact name. If several rows share the name, the loop leaves
     * the id of the last one. If none match, the id becomes 0 and the field is cleared, which also
     * fires the text watcher.
     */
    public final void findDeliver() {
        try {
            String deliver_name = String.valueOf(deliverText.getText());
            db = dbHelper.getWritableDatabase();
            deliverId = 0;
            Cursor cursor = db.rawQuery("SELECT * FROM dd_deliver WHERE deliver= ?", new String[]{deliver_name});
            if (cursor.moveToFirst()) {
                do {
                    // The id is taken from the first column of dd_deliver.
                    deliverId = cursor.getInt(0);
                    Log.d("Deliver_id", "" + deliverId);
                } while (cursor.moveToNext());
            } else {
                deliverId = 0;
                deliverText.setText(null);
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Sums the line amounts of all staged rows and shows the sum as currency. An aggregate without
     * GROUP BY returns exactly one row, so moveToFirst succeeds even on an empty table. Unlike
     * most methods here, it does not close the helper.
     */
    public final void computeTotal() {
        try {
            db = dbHelper.getWritableDatabase();
            totalAmount = 0;
            Cursor cursor = db.rawQuery("SELECT SUM((customer_po1.qty/customer_po1.multi)*(customer_po1.cost*customer_po1.multi)) AS 'total' FROM customer_po1 WHERE item_id>0", null);
            if (cursor.moveToFirst()) {
                do {
                    totalAmount = cursor.getDouble(0);
                    Log.d("dtotal", "" + totalAmount);
                } while (cursor.moveToNext());
            } else {
                totalAmount = 0;
            }
            cursor.close();
            // The currency format pairs English with the country taken from AppState.countryCode.
            // loadItems formats row amounts the same way.
            NumberFormat pesoFormat = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode));
            String output = pesoFormat.format(totalAmount);
            amountText.setText(String.format(output));

        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        }
    }

    /**
     * Rebuilds the list from customer_po1. Each call sets a fresh PoAdapter that shares the items
     * list; the list is then emptied and refilled with one PoItem per staged row.
     */
    public final void loadItems() {
        dbHelper = new AccountingDbHelper(getApplicationContext());
        db = dbHelper.getReadableDatabase();
        adapter = new PoAdapter(this, items, recyclerView);
        recyclerView.setAdapter(adapter);
        items.removeAll(items);
        try {
            // The getters below rely on this column order: 1 quantity in packs (qty/multi), 2 cost
            // per pack (cost*multi), 3 stock, 5 item name, 6 category, 7 line amount, 8 unit or
            // pack label chosen by item_type_id 1 or 2 (null for other types), 9 po_id. The LEFT
            // JOINs keep staged rows that have no inventory or category match, with nulls in those
            // columns.
            cursor = db.rawQuery("SELECT customer_po1.item_id, customer_po1.qty/customer_po1.multi, customer_po1.cost*customer_po1.multi, customer_po1.stock, customer_po1.multi, inventory.item, dd_item_category1.category1, (customer_po1.qty/customer_po1.multi)*(customer_po1.cost*customer_po1.multi) AS 'amount', CASE WHEN inventory.item_type_id=1 THEN inventory.unit WHEN inventory.item_type_id=2 THEN inventory.pack END As 'subunit',customer_po1.po_id FROM customer_po1 LEFT JOIN inventory ON customer_po1.item_id = inventory.item_id LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id", null);
            if (cursor.moveToFirst()) {
                do {
                    String item_name = cursor.getString(5);
                    String category = cursor.getString(6);
                    // Quantities use US grouping with two decimals, so 1234.5 becomes "1,234.50".
                    String qty = String.format(Locale.US, "%,.2f", cursor.getDouble(1));
                    String subunit = cursor.getString(8);
                    // Money uses the same English-plus-AppState.countryCode currency format as
                    // computeTotal.
                    String amount = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(2));
                    String actual_amount = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(7));
                    String stock = String.format(Locale.US, "%,.2f", cursor.getDouble(3));
                    String poId = cursor.getString(9);

                    final PoItem item = new PoItem(poId, item_name, category, qty, subunit, amount, actual_amount, stock);
                    items.add(item);
                } while (cursor.moveToNext());

                Log.d("Result", "No. of match data " + cursor.getCount());
                // The total is recomputed only when rows were found.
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
     * Resolves supplierText to an id by exact name and fills the address from the row's third
     * column. With duplicates, the last row's id and address win. With no match, the id becomes 0,
     * the supplier text is cleared and the address is left as it was.
     */
    public final void findSupplier() {
        try {
            String supplier_name = String.valueOf(supplierText.getText());
            db = dbHelper.getWritableDatabase();
            supplierId = 0;
            Cursor cursor = db.rawQuery("SELECT * FROM supplier_info WHERE supplier= ?", new String[]{supplier_name});
            if (cursor.moveToFirst()) {
                String supplier_add;
                do {
                    // The id is taken from the first column of supplier_info.
                    supplierId = cursor.getInt(0);
                    supplier_add = cursor.getString(2);

                    Log.d("Supplier", "" + supplierId);
                } while (cursor.moveToNext());

                addressText.setText(supplier_add);
            } else {
                supplierId = 0;
                supplierText.setText(null);
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            dbHelper.close();
        }
    }

    /**
     * Handles swipes on a row item:
     * <ul>
     * <li><i>left</i>: delete the row item from customer_po1</li>
     * <li><i>right</i>: open the row item in {@link Customer_Po_Add} for editing</li>
     * </ul>
     * While a row is being swiped, a colored background and an icon
     * for the matching action are drawn behind it.
     */
    public ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, 12) { // 12 = left (4) | right (8)

        // No drag directions were given to the callback, so row moves are refused.
        @Override
        public boolean onMove(
                RecyclerView recyclerView,
                RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(
                RecyclerView.ViewHolder viewHolder,
                int direction) {
            int itemPosition = viewHolder.getAdapterPosition(); // position of the swiped row
            switch (direction) {
                case 4: // left: delete
                    // po_id is read before the row leaves the list, since the position would no
                    // longer point at it afterwards.
                    String itemPoId = items.get(itemPosition).poId;
                    int poId = Integer.parseInt(itemPoId);
                    // Removing from items also removes the row from the adapter, which holds the
                    // same list; notifyItemRemoved below then animates the change.
                    items.remove(itemPosition);
                    db = dbHelper.getWritableDatabase();
                    try {
                        String stmt = "DELETE FROM customer_po1 WHERE customer_po1.po_id='" + poId + "';";
                        db.execSQL(stmt);
                        // The total is recomputed after the delete so amountText reflects the
                        // remaining rows.
                        computeTotal();
                    } catch (Exception e) {
                        Log.d("Error", "Details:" + e);
                    } finally {
                        dbHelper.close();
                    }
                    adapter.notifyItemRemoved(itemPosition);
                    break;
                case 8: // right: edit
                    String trlid = items.get(itemPosition).poId;
                    Log.d("Tag", "onSwiped: "+ trlid);
                    String itemId = items.get(itemPosition).poId;
                    // The row's po_id goes to Customer_Po_Add through AppState.editTempId, not
                    // through the intent.
                    AppState.editTempId = Integer.parseInt(itemId);
                    // The swiped row is not removed here; loadItems in onResume rebuilds the list
                    // when this screen comes back.
                    Intent i = new Intent(Customer_Po.this, Customer_Po_Add.class);
                    startActivity(i);
                    break;
            }
        }

        @Override
        public void onChildDraw(
                Canvas canvas, RecyclerView recyclerView,
                RecyclerView.ViewHolder viewHolder, float dX,
                float dY, int actionState, boolean isCurrentlyActive) {
            // Draws the color and icon for the current swipe direction before the default drawing
            // moves the row.
            RecyclerViewSwipeDecorator decorator = new RecyclerViewSwipeDecorator(
                    canvas, recyclerView, viewHolder,
                    dX, dY, actionState, isCurrentlyActive);
            decorator.setSwipeLeftBackgroundColor(ContextCompat.getColor(Customer_Po.this, R.color.recycler_delele));
            decorator.setSwipeLeftActionIconId(R.drawable.ic_delete_black_24dp);
            decorator.setSwipeRightBackgroundColor(ContextCompat.getColor(Customer_Po.this, R.color.recycler_edit));
            decorator.setSwipeRightActionIconId(R.drawable.ic_edit_black_24dp);
            decorator.decorate();
            super.onChildDraw(
                    canvas, recyclerView, viewHolder,
                    dX, dY, actionState, isCurrentlyActive);
        }
    };

    /**
     * On the positive button: saves the entries, then clears the form.
     */
    public DialogInterface.OnClickListener saveDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button saves; other buttons do nothing here.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Customer_Po.saveEntries(Customer_Po.this);
                // clearForm runs only after a successful save, so a failed save keeps the staged
                // rows and the form for another try.
                if (saveSucceeded) {
                    Customer_Po.clearForm(Customer_Po.this);
                }
            }
        }
    };

    /**
     * Display strings for one row; poId identifies the staged row to delete or edit.
     */
    public class PoItem {

        public String itemName, category, quantity, unit, cost, poId;

        public PoItem(String poId,String title, String type,String cat, String qty, String unit, String cost, String amount) {
            this.poId = poId;
            this.itemName = title;
            this.category = cat;
            this.quantity = qty;
            this.unit = unit;
            this.cost = cost;
        }
    }

    /**
     * Adapter over the shared items list; each row view shows the item name, a quantity line and
     * an amount.
     */
    public class PoAdapter extends RecyclerView.Adapter {

        public Context context;
        public List<PoItem> items;
        public final View.OnClickListener rowClickListener = new RowClickListener();

        public PoAdapter(Context context, List<PoItem> items, RecyclerView recyclerView) {
            this.context = context;
            this.items = items;

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // Every row view shares the single rowClickListener.
            View view = LayoutInflater.from(context).inflate(R.layout.customer_po_row, parent, false);
            view.setOnClickListener(rowClickListener);
            RecyclerView.ViewHolder holder = new RowViewHolder(view);
            return holder;
        }

        public class RowViewHolder extends RecyclerView.ViewHolder {

            public TextView itemNameText, quantityText, amountText;

            public RowViewHolder(View view) {
                super(view);

                itemNameText = (TextView) view.findViewById(R.id.txtitem);
                quantityText = (TextView) view.findViewById(R.id.txtqty);
                amountText = (TextView) view.findViewById(R.id.txtamount);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RowViewHolder itemHolder = (RowViewHolder) holder;
            PoItem item = items.get(position);

            itemHolder.itemNameText.setText(item.itemName);
            // The quantity line joins three fields as "<category> <quantity> x <unit>".
            itemHolder.quantityText.setText(String.format("%s %s x %s",  item.category,item.quantity, item.unit));
            itemHolder.amountText.setText(item.cost);
        }

        public class RowClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
            }
        }
    }
    /**
     * Reloads the rows each time the screen returns, for example after editing in Customer_Po_Add;
     * on first start it runs right after onCreate, so the list is loaded twice.
     */
    @Override
    public void onResume(){
        super.onResume();
        loadItems();
    }
}
