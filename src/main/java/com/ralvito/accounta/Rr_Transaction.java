/*
 * Shows a goods-receiving entry on a read-only screen. onCreate binds the views, lists the pending
 * rr_temp lines, hides the entry buttons and makes the entry fields unfocusable; onResume then
 * reloads the list from recorded rr rows that match actCodeFilter. Both loaders clear and refill
 * the shared items list that ItemAdapter draws, and they set showingRecorded, which tells the
 * swipe callback whether a row may be edited or deleted. The lookup methods turn name fields into
 * ids, and the static suggestion loaders that each text watcher calls on every text change fill
 * the dropdowns. When an entry is recorded, the header is stamped onto rr_temp, the quantities are
 * added to inventory stock, a balanced pair of trial_balance rows is written, the lines are copied
 * into rr and the activity counter is bumped; clearForm then empties rr_temp and builds the next
 * number.
 */
package com.ralvito.accounta;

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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;

import com.google.android.material.textfield.TextInputLayout;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class Rr_Transaction extends AppCompatActivity {

    // entry
    public CustomACTV poField;
    /**
     * Purchase type, supplier, bank and trucking names are typed here. Each field's watcher
     * refills its dropdown, and the matching lookup method turns the final text into
     * purchaseTypeId, supplierId, bankId or truckingId.
     */
    public CustomACTV ptypeField;
    public CustomACTV supplierField;
    public CustomACTV bankField;
    public CustomACTV truckingField;
    /**
     * The enter, clear and add-item buttons are found in onCreate and then hidden, so the screen
     * offers no way to press them.
     */
    public Button enterButton;
    public Button clearButton;
    public Button addItemButton;
    public ImageButton setDateButton; // dr add date
    public ImageButton addTruckButton; // new truck add
    /**
     * Each TextInputLayout is hidden or shown together with the field it wraps, by
     * updateFieldVisibility and clearForm.
     */
    public TextInputLayout termLayout;
    public TextInputLayout bankLayout;
    public TextInputLayout checkLayout;
    public TextInputLayout checkDateLayout;
    public TextInputLayout supplierLayout;
    public TextInputLayout poLayout;

    // Initialize date from dialog
    public String dateSql;
    /**
     * Set only by the confirm handler: the check date in dateformat_sql, "" when the check date
     * field is blank, and null when the text does not parse.
     */
    public String checkDate;

    // Initialize toolbar
    public Toolbar toolbar;
    // Initialize SQLiteDatabase and AccountingDbHelper
    public SQLiteDatabase database;
    /**
     * loadItems, loadTempItems and every suggestion loader replace this with a new helper, and
     * most methods close it in finally. Calling getWritableDatabase on a closed helper opens it
     * again, which is why later calls can keep using it.
     */
    public AccountingDbHelper dbHelper;

    // items
    public List<Item> items = new ArrayList<>();
    /**
     * Shared by reference with ItemAdapter, so the loaders clear and refill this list in place
     * instead of replacing it.
     */
    public RecyclerView recyclerView;
    public ItemAdapter itemAdapter;

    // Initialize Text fields
    public TextView amountView;
    public EditText rrView;
    public EditText dateView;
    public EditText termView;
    public EditText checkView;
    public EditText checkDateView;
    public EditText siView;
    public EditText drView;
    public EditText waybillView;
    public EditText remarksView;

    /**
     * Holds the rr_temp query of loadTempItems and is closed at the end of that method.
     */
    public Cursor tempCursor;

    // true while the list holds recorded rr rows rather than rr_temp rows
    private boolean showingRecorded = false;

    // one row of the item list
    public class Item {
        /**
         * Row key: rr.rr_id when filled by loadItems and rr_temp.temp_id when filled by
         * loadTempItems. The swipe handler parses it as an int, and it does so only for temp rows.
         */
        public String id;
        public String itemName;
        /**
         * qty, cost and amount arrive as display strings that the loaders have already formatted,
         * so totals are taken from SQL and not from these values.
         */
        public String qty;
        public String unit;
        public String cost;
        public String amount;

        public Item(String it, String name, String cat, String qt, String un, String cst, String amt, String st) {
            id = it;
            itemName = name;
            qty = qt;
            unit = un;
            cost = cst;
            amount = amt;
        }
    }

    // Initialize Adapter
    public class ItemAdapter extends RecyclerView.Adapter {
        /**
         * Used only to get the LayoutInflater for new rows.
         */
        public Context context;
        /**
         * This is the activity's items list itself, so the adapter shows whatever the loaders put
         * into it.
         */
        public List<Item> items;

        public class RowClickListener implements View.OnClickListener {
            /**
             * Attached to every row by onCreateViewHolder. Its onClick does nothing, so tapping a
             * row has no effect.
             */
            public RowClickListener() {
            }

            @Override
            public void onClick(View view) {
            }
        }
        public final View.OnClickListener rowClickListener = new RowClickListener();

        public class RowViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView qtyView;
            public TextView amountView;

            public RowViewHolder(View itemView) {
                super (itemView);
                nameView = (TextView) itemView.findViewById(R.id.txtitem);
                qtyView = (TextView) itemView.findViewById(R.id.txtqty);
                amountView = (TextView) itemView.findViewById(R.id.txtamount);
            }
        }

        public ItemAdapter(Context context, List<Item> items, RecyclerView recyclerView) {
            this.context = context;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view itself. Passing parent
            // still lets the row's layout params resolve.
            View itemView = LayoutInflater.from(context).inflate(R.layout.inventory_receiving_row, parent, false);
            // One listener instance is shared by all rows instead of a new one per row.
            itemView.setOnClickListener(rowClickListener);
            return new RowViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RowViewHolder rowHolder = (RowViewHolder) holder;
            Item item = items.get(position);
            rowHolder.nameView.setText(item.itemName);
            // The second line reads "qty unit x cost", for example "2.00 box x $60.00" with
            // country code US.
            rowHolder.qtyView.setText(String.format("%s %s x %s",item.qty, item.unit, item.cost));
            rowHolder.amountView.setText(item.amount);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    // Load the recorded receiving entry into the list and the form fields
    public final void loadItems() {
        // Opens its own helper. openedHelper keeps it so that the finally block closes this
        // helper, because the setText calls below fire text watchers whose loaders replace
        // dbHelper while this method is still running.
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        AccountingDbHelper openedHelper = dbHelper;
        // Set before the query, so swipes snap back even when no row matches and the list ends up
        // empty.
        showingRecorded = true;
        itemAdapter = new ItemAdapter(Rr_Transaction.this, items, recyclerView);
        recyclerView.setAdapter(itemAdapter);
        // Removing all of the list's own elements empties it in place, and the new adapter already
        // points at this list.
        items.removeAll(items);

        Cursor cursor = null;
        if (AppState.selectedRecord != null){
            // A non-null AppState.selectedRecord replaces whatever filter the caller set, including the
            // "%" from onResume.
            actCodeFilter = AppState.selectedRecord;
        }

        try{
            // The filter is compared with = against rr.act_code, so "%" is matched as a literal
            // value, not as a wildcard. qty_in/multi and cost*multi give quantity and cost per
            // multi unit: qty_in 24, multi 12 and cost 5 give 2, 60 and an amount of 120. Indexes
            // 0–8 describe the line, 9 is rr_id and 10–25 are the header fields read below by
            // position.
            cursor = database.rawQuery("SELECT rr.item_id, rr.qty_in/rr.multi, rr.cost*rr.multi, rr.stock, rr.multi, inventory.item, dd_item_category1.category1, (rr.qty_in/rr.multi)*(rr.cost*rr.multi) AS 'amount', CASE WHEN inventory.item_type_id=1 THEN inventory.unit WHEN inventory.item_type_id=2 THEN inventory.pack END As 'subunit',rr.rr_id, rr.act_code, rr.rr_date, rr.si_no, supplier_info.supplier, dd_purchasetype.ptype, bank_info.new_name, rr.check_no, rr.check_date, rr.term, rr.total_amount, user_info.name1, rr.purchasetype_id, rr.dr_no, rr.waybill_no, dd_trucking.trucking, rr.remarks FROM rr LEFT JOIN inventory ON rr.item_id = inventory.item_id LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id LEFT JOIN supplier_info ON rr.supplier_id = supplier_info.supplier_id LEFT JOIN dd_purchasetype ON rr.purchasetype_id = dd_purchasetype.purchase_id LEFT JOIN bank_info ON rr.bank_id = bank_info.bank_id LEFT JOIN user_info ON rr.sales_assistant_id = user_info.user_id LEFT JOIN dd_trucking ON rr.trucking_id = dd_trucking.trucking_id WHERE rr.act_code ='" + actCodeFilter +"'",null);
            String result;
            if (cursor.moveToFirst()){
                // values of the last row are shown in the form
                String rrId;
                String dateString;
                String rrNo;
                String sup;
                String ptype;
                String bank;
                String checkNo;
                String checkDateString;
                String term;
                String totalAmount;
                String dr;
                String waybill;
                String trucking;
                String remarks;
                do {
                    String itemName = cursor.getString(5);
                    String category = cursor.getString(6);
                    // Quantity always uses US grouping and two decimals whatever the device
                    // locale, so 1234.5 becomes "1,234.50".
                    String qty = String.format(Locale.US, "%,.2f", cursor.getDouble(1)) ;
                    String unit = cursor.getString(8);
                    // Money is formatted with language en and AppState.countryCode as the
                    // country; every amount on this screen uses the same locale.
                    String cost = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(2));
                    String amount = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(7));
                    String stock = String.format(Locale.US, "%,.2f", cursor.getDouble(3));
                    String item_id = cursor.getString((9));

                    Item item = new Item(item_id, itemName, category, qty, unit, cost, amount, stock);
                    items.add(item);

                    // Initialize variables
                    rrId = cursor.getString(10);
                    dateString = cursor.getString(11);
                    // Index 10 is act_code and index 12 is si_no. The receiving-number field gets
                    // act_code, and the SI field gets si_no through this local rrNo, which hides
                    // the rrNo field and leaves it unchanged.
                    rrNo = cursor.getString(12);
                    sup = cursor.getString(13);
                    ptype = cursor.getString(14);
                    bank = cursor.getString(15);
                    checkNo = cursor.getString(16);
                    checkDateString = cursor.getString(17);
                    // Term is shown as a two-decimal US number, so 30 becomes "30.00".
                    term = String.format(Locale.US, "%,.2f", cursor.getDouble(18));
                    totalAmount = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(19));
                    // This is the activity field, not a local, so updateFieldVisibility below sees
                    // the type of the last row.
                    purchaseTypeId = cursor.getInt(21);
                    dr = cursor.getString(22);
                    waybill = cursor.getString(23);
                    trucking = cursor.getString(24);
                    remarks = cursor.getString(25);

                } while (cursor.moveToNext());

                // Convert date for user to read
                SimpleDateFormat sqlFormat = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);
                // Dates are stored in dateformat_sql with Locale.US and shown in dateformat_show
                // with the device locale. A rr_date that fails to parse leaves dateOutput null,
                // and the date field then shows empty.
                SimpleDateFormat userFormat = new SimpleDateFormat(getString(R.string.dateformat_show), Locale.getDefault());
                Date date = null;
                String dateOutput = null;// no date default value
                String checkDateOutput = "";// no check date: empty string in sql
                try {
                    date = sqlFormat.parse(dateString);
                    userFormat = new SimpleDateFormat(getString(R.string.dateformat_show), Locale.getDefault());
                    if(date != null) {
                        dateOutput = userFormat.format(date);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                sqlFormat = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);
                // A blank check date skips parsing and shows "". A date that fails to parse shows
                // null, which setText also draws as empty.
                if(!("".equals(checkDateString)) && !checkDateString.trim().isEmpty()) {
                    try {
                        date = sqlFormat.parse(checkDateString);
                        userFormat = new SimpleDateFormat(getString(R.string.dateformat_show), Locale.getDefault());
                        if (date != null) {
                            checkDateOutput = userFormat.format(date);
                        } else {
                            checkDateOutput = null;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        checkDateOutput = null;
                    }
                }

                // Enter data to fields
                rrView.setText(rrId);
                dateView.setText(dateOutput);
                siView.setText(rrNo);
                // setText on supplierField, ptypeField, bankField and truckingField fires their
                // watchers, and each of those runs a suggestion query.
                supplierField.setText(sup);
                ptypeField.setText(ptype);
                bankField.setText(bank);
                checkView.setText(checkNo);
                checkDateView.setText(checkDateOutput);
                termView.setText(term);
                amountView.setText(totalAmount);
                drView.setText(dr);
                waybillView.setText(waybill);
                truckingField.setText(trucking);
                remarksView.setText(remarks);

                // enable or show fields depending on purchase type
                updateFieldVisibility();

                result = "No. of match data " + cursor.getCount();
            } else {
                result = "No data found";
            }
            Log.d("Result", result);
        }catch (final Exception ex) {
            // The catch only logs, so any list rows and fields filled before the failure stay as
            // they are.
            Log.d("Result", "Error" + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            openedHelper.close();
        }
    }

    // Set Text Fields and Spinners Visibility depending on purchase type selected
    public final void updateFieldVisibility() {
        // Reads the current purchaseTypeId. Types 1, 4 and 5 hide bank, check and term; 2 shows
        // bank and check; 3 shows only term. Any other value, such as the initial 0, leaves
        // visibility untouched.
        int pTypeId = this.purchaseTypeId;
        if (pTypeId == 1 || pTypeId == 4 || pTypeId == 5) { // no bank or term details
            termView.setVisibility(View.GONE);
            bankField.setVisibility(View.GONE);
            checkView.setVisibility(View.GONE);
            checkDateView.setVisibility(View.GONE);

            termLayout.setVisibility(View.GONE);
            bankLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.GONE);
            checkDateLayout.setVisibility(View.GONE);

            // Hidden fields are emptied too. When such an entry is recorded, the term becomes 0,
            // the check date becomes "" and lookupBank searches for an empty bank name.
            termView.setText(null);
            bankField.setText(null);
            checkView.setText(null);
            checkDateView.setText("");
        }
        if (purchaseTypeId == 2) { // bank and check fields
            termView.setVisibility(View.GONE);
            bankField.setVisibility(View.VISIBLE);
            checkView.setVisibility(View.VISIBLE);
            checkDateView.setVisibility(View.VISIBLE);

            termLayout.setVisibility(View.GONE);
            bankLayout.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.VISIBLE);
            checkDateLayout.setVisibility(View.VISIBLE);

            // Type 2 hides and empties the term, so the recorded term is 0. Bank and check keep
            // their text.
            termView.setText(null);
        }
        if (purchaseTypeId == 3) { // term field
            termView.setVisibility(View.VISIBLE);
            bankField.setVisibility(View.GONE);
            checkView.setVisibility(View.GONE);
            checkDateView.setVisibility(View.GONE);

            termLayout.setVisibility(View.VISIBLE);
            bankLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.GONE);
            checkDateLayout.setVisibility(View.GONE);

            // Type 3 empties bank and check, so only the term carries over to the record.
            bankField.setText(null);
            checkView.setText(null);
            checkDateView.setText("");
        }
    }

    // Load the temporary items into the list
    public final void loadTempItems() {
        // Set before loading, so swipe edit and delete act on these rr_temp rows.
        showingRecorded = false;
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        // A new adapter is created and set on each load, and it shares the same items list.
        itemAdapter = new ItemAdapter(Rr_Transaction.this, items, recyclerView);
        recyclerView.setAdapter(itemAdapter);
        items.removeAll(items);

        try{
            // The line columns match loadItems, but index 9 is rr_temp.temp_id and no header
            // columns are read.
            tempCursor = database.rawQuery("SELECT rr_temp.item_id, rr_temp.qty_in/rr_temp.multi, rr_temp.cost*rr_temp.multi, rr_temp.stock, rr_temp.multi, inventory.item, dd_item_category1.category1, (rr_temp.qty_in/rr_temp.multi)*(rr_temp.cost*rr_temp.multi) AS 'amount', CASE WHEN inventory.item_type_id=1 THEN inventory.unit WHEN inventory.item_type_id=2 THEN inventory.pack END As 'subunit',rr_temp.temp_id FROM rr_temp LEFT JOIN inventory ON rr_temp.item_id = inventory.item_id LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id",null);

            if (tempCursor.moveToFirst()){
                do {
                    String itemName = tempCursor.getString(5);
                    String category = tempCursor.getString(6);
                    String qty = String.format(Locale.US, "%,.2f", tempCursor.getDouble(1)) ;
                    String unit = tempCursor.getString(8);
                    String cost = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(tempCursor.getDouble(2));
                    String amount = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(tempCursor.getDouble(7));
                    String stock = String.format(Locale.US, "%,.2f", tempCursor.getDouble(3));
                    String item_id = tempCursor.getString((9));

                    Item item = new Item(item_id, itemName, category, qty, unit, cost, amount, stock);
                    items.add(item);

                } while (tempCursor.moveToNext());

                Log.d("Result", "No. of match data " + tempCursor.getCount());
                // The total is refreshed only when rows exist; with an empty rr_temp, amountView
                // keeps its previous text. clearForm calls updateTotal itself afterwards for that
                // case.
                updateTotal();
            } else {
                Log.d("Result", "No data found");
            }
        }catch (final Exception ex) {
            Log.d("Result", "Error" + ex);
        } finally {
            if (tempCursor != null) {
                tempCursor.close();
            }
            dbHelper.close();
        }
    }

    // recycleview swipe method override
    public ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, 12) {

        // Swipe flags 12 are ItemTouchHelper.LEFT (4) plus RIGHT (8), and drag flags are 0.
        // Returning false from onMove keeps rows from being reordered.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            int position = viewHolder.getAdapterPosition();
            // Recorded rr rows cannot be edited or deleted here. notifyItemChanged redraws the
            // swiped row back into place.
            if (showingRecorded) {
                itemAdapter.notifyItemChanged(position);
                return;
            }
            switch (i) {
                case 8: // swiped right: edit the item
                    Intent intent = new Intent(Rr_Transaction.this, Inventory_Receiving_Add.class);
                    // The row id is handed to Inventory_Receiving_Add through AppState.editTempId.
                    AppState.editTempId = Integer.parseInt(items.get(position).id);
                    startActivity(intent);
                    break;
                case 4: // swiped left: delete the item
                    // The id is read before items.remove, so it still names the swiped row.
                    // Removing position 2 then shifts every later row up by one.
                    int i_id = Integer.parseInt(items.get(position).id);
                    // The row leaves the list before the delete runs, so it disappears from the
                    // screen even if the SQL throws, and the catch only logs.
                    items.remove(position);
                    database = dbHelper.getWritableDatabase();
                    try {
                        // temp_id was parsed as an int above, so the quoted value is always
                        // numeric.
                        database.execSQL("DELETE FROM rr_temp WHERE rr_temp.temp_id='" + i_id +"';");
                        // Recomputes the total from rr_temp after the delete, so amountView
                        // matches the remaining lines.
                        updateTotal();
                    } catch (Exception result) {
                        Log.d("Error", "Details:" + result);
                    } finally {
                        dbHelper.close();
                    }
                    itemAdapter.notifyItemRemoved(position);
            } // swipe
        } // onswipe

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float v, float v1, int i, boolean b) {
            // The decorator paints the background and icon under the row as it moves: the delete
            // colour and icon on a left swipe and the edit ones on a right swipe, matching cases 4
            // and 8 above. super then moves the row itself.
            RecyclerViewSwipeDecorator swipeDecorator = new RecyclerViewSwipeDecorator(c, recyclerView, viewHolder, v, v1, i, b);
            swipeDecorator.setSwipeLeftBackgroundColor(ContextCompat.getColor(Rr_Transaction.this, R.color.recycler_delele));
            swipeDecorator.setSwipeLeftActionIconId(R.drawable.ic_delete_black_24dp);
            swipeDecorator.setSwipeRightBackgroundColor(ContextCompat.getColor(Rr_Transaction.this, R.color.recycler_edit));
            swipeDecorator.setSwipeRightActionIconId(R.drawable.ic_edit_black_24dp);
            swipeDecorator.decorate();

            super.onChildDraw(c, recyclerView, viewHolder, v, v1, i, b);
        }
    };

    // clear form fields, reset to a cash entry and generate the next receiving number
    public final void clearForm() {
        // The ids and amounts go back to 0 before the form is emptied.
        supplierId = 0;
        bankId = 0;
        truckingId = 0;
        term = 0;
        totalAmount = 0;
        // clear fields
        termView.setText(null);
        checkView.setText(null);
        checkDateView.setText("");
        siView.setText(null);
        drView.setText(null);
        waybillView.setText(null);
        remarksView.setText(null);

        truckingField.setText(null);

        database = dbHelper.getWritableDatabase();
        try {
            // Deleting every rr_temp row discards all pending lines, so this must run only after
            // they have been copied into rr or when they are meant to be dropped. loadTempItems
            // then shows the empty list.
            database.execSQL("DELETE FROM rr_temp;");

            loadTempItems();
        } catch (Exception result) {
            Log.d("Result", "Error" + result);
        } finally {
            dbHelper.close();
        }

        // Resets to purchase type 1, which updateFieldVisibility treats as having no bank, check
        // or term. The fields are hidden directly here instead of through that method.
        purchaseTypeId = 1;
        poField.setText("N/A");
        ptypeField.setText(R.string.inventory_receiving_cash);
        // The supplier field and its layout are hidden here, and no method in this class shows
        // them again.
        supplierField.setVisibility(View.GONE);
        supplierLayout.setVisibility(View.GONE);
        termView.setVisibility(View.GONE);
        bankField.setVisibility(View.GONE);
        checkView.setVisibility(View.GONE);
        checkDateView.setVisibility(View.GONE);
        termLayout.setVisibility(View.GONE);
        bankLayout.setVisibility(View.GONE);
        checkLayout.setVisibility(View.GONE);
        checkDateLayout.setVisibility(View.GONE);

        rrView.setFocusable(false);
        dateView.setFocusable(false);
        checkDateView.setFocusable(false);

        // this will update the value of totalAmount
        updateTotal();

        // DatePicker months are zero-based, so January arrives as 0 and is written as 1. The text
        // is month/day/year with no zero padding, and pickerTarget decides which field receives
        // it.
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                month = month +1;
                String pick = "Selected Date: " + month + "/" + day + "/" + year;
                Log.d("pick", pick);
                if(pickerTarget == 1){
                    String dP = month + "/" + day + "/" + year;
                    dateView.setText(dP);
                }
                if(pickerTarget == 2){
                    String dP = month + "/" + day + "/" + year;
                    checkDateView.setText(dP);
                }
            }
        };

        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;

        try{
            // Reads the display name of AppState.terminalId. With no matching row, getString
            // throws after the failed moveToFirst, the catch logs it and terminalName keeps its
            // previous value.
            cursor = database.rawQuery("SELECT terminal FROM dd_terminal WHERE terminal_id='" + AppState.terminalId + "'",null);
            cursor.moveToFirst();
            terminalName = cursor.getString(0);
        } catch (Exception result) {
            Log.d("Error", "Details:" + result);
        } finally {
            if(cursor != null){
                cursor.close();
            }
            dbHelper.close();
        }

        database = dbHelper.getWritableDatabase();
        cursor = null;

        try{
            cursor = database.rawQuery("SELECT  count FROM actcode_list WHERE code='" + activityCode + "'",null);
            cursor.moveToFirst();
            // Adding 10000000000 and keeping the last nine digits zero-pads the counter: count 42
            // gives "10000000042", then "000000042", so rrNo becomes "RR000000042" followed by the
            // terminal name. A count of one billion or more loses its leading digits.
            String number = String.valueOf((10000000000L + cursor.getInt(0)));
            rrNo = activityCode + number.substring(number.length() - 9) + terminalName;
            rrView.setText(rrNo);
        } catch (Exception result) {
            Log.d("Error", "Details:" + result);
        } finally {
            if(cursor != null){
                cursor.close();
            }
            dbHelper.close();
        }

        poField.requestFocus();
    }

    // date picker target: 1 = entry date, 2 = check date
    public int pickerTarget = 0;

    //menu bar inflate

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Inflates form_menu, and returning true makes the menu show.
        getMenuInflater().inflate(R.menu.form_menu, menu);
        return true;
    }
    // menu bar items action

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the up arrow enabled in onCreate, and it just finishes this
            // activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rr_transaction);

        // Initialize SQLiteDatabase and AccountingDbHelper
        dbHelper = new AccountingDbHelper(this);
        database = dbHelper.getReadableDatabase();

        // Initialise RecycleView and SwipeLayout
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // 1 is the vertical orientation for both the divider and the LinearLayoutManager, and
        // false keeps the items in normal order, not reversed.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));

        // Set before any load; onResume sets the same value again before it calls loadItems.
        actCodeFilter = "%";

        // Initialice text fields
        amountView = (TextView) findViewById(R.id.txtamount);
        rrView = (EditText)findViewById(R.id.txtrr);
        dateView = (EditText)findViewById(R.id.txtdate);
        termView = (EditText)findViewById(R.id.txtterm);
        checkView = (EditText)findViewById(R.id.txtcheck);
        checkDateView = (EditText)findViewById(R.id.txtcheckdate);
        siView = (EditText)findViewById(R.id.txtsi);
        drView = (EditText)findViewById(R.id.txtdr);
        waybillView = (EditText)findViewById(R.id.txtwaybill);
        remarksView = (EditText)findViewById(R.id.txtremarks);

        // Closed before loadTempItems, which opens its own helper. That method calls updateTotal,
        // which writes amountView, so the text views must be bound above this call.
        dbHelper.close();
        loadTempItems();

        poField = (CustomACTV)findViewById(R.id.txtpo);
        ptypeField = (CustomACTV)findViewById(R.id.txtptype);
        supplierField = (CustomACTV)findViewById(R.id.txtsupplier);
        bankField = (CustomACTV)findViewById(R.id.txtbank);
        truckingField = (CustomACTV)findViewById(R.id.txttruck);

        enterButton = (Button) findViewById(R.id.btn_enter);
        clearButton = (Button) findViewById(R.id.btn_clear);
        addItemButton = (Button) findViewById(R.id.btn_additem);
        setDateButton = (ImageButton) findViewById(R.id.btn_setedate);
        addTruckButton = (ImageButton) findViewById(R.id.btn_addtruck);

        poLayout = (TextInputLayout) findViewById(R.id.input_po);
        supplierLayout = (TextInputLayout) findViewById(R.id.input_supplier);
        termLayout = (TextInputLayout) findViewById(R.id.input_term);
        bankLayout = (TextInputLayout) findViewById(R.id.input_bank);
        checkLayout = (TextInputLayout) findViewById(R.id.input_check);
        checkDateLayout = (TextInputLayout) findViewById(R.id.input_checkdate);

        // set toolbar as ActionBar
        toolbar = (Toolbar)findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        // The action bar is non-null once setSupportActionBar has been given the toolbar, and the
        // empty title leaves only the toolbar icons.
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        //po text watcher
        poField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence characterSequence, int i1, int i2, int i3) {

            }

            @Override
            public void onTextChanged(final CharSequence characterSequence, int i1, int i2, int i3) {
                // Runs a query on every text change, including text set by code such as setText in
                // loadItems and lookupPo, and the loader replaces dbHelper each time.
                loadPoSuggestions( Rr_Transaction.this );
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        //ptype text watcher
        ptypeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence characterSequence, int i1, int i2, int i3) {
            }

            @Override
            public void onTextChanged(final CharSequence characterSequence, int i1, int i2, int i3) {
                loadPurchaseTypeSuggestions( Rr_Transaction.this );
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        //supplier text watcher
        supplierField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence characterSequence, int i1, int i2, int i3) {

            }

            @Override
            public void onTextChanged(final CharSequence characterSequence, int i1, int i2, int i3) {
                loadSupplierSuggestions( Rr_Transaction.this );
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        //bank text watcher
        bankField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence characterSequence, int i1, int i2, int i3) {

            }

            @Override
            public void onTextChanged(final CharSequence characterSequence, int i1, int i2, int i3) {
                loadBankSuggestions( Rr_Transaction.this );
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // truck text watcher
        truckingField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence characterSequence, int i1, int i2, int i3) {

            }

            @Override
            public void onTextChanged(final CharSequence characterSequence, int i1, int i2, int i3) {
                loadTruckingSuggestions( Rr_Transaction.this );
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Enables swipe edit and delete on the list, and showingRecorded decides whether a swipe
        // takes effect.
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);

        // Loads a recorded entry only when AppState.selectedRecord is set, since loadItems matches it
        // against act_code.
        if(AppState.selectedRecord != null) {
            // onResume runs right after onCreate and calls loadItems again, so a selected record
            // is queried twice at start.
            loadItems();
        }

        // The screen is read-only: the entry, clear, add-item, date and truck buttons and the PO
        // field are hidden, and the fields below are made unfocusable.
        addItemButton.setVisibility(View.GONE);
        addTruckButton.setVisibility(View.GONE);
        setDateButton.setVisibility(View.GONE);
        enterButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        poField.setVisibility(View.GONE);
        poLayout.setVisibility(View.GONE);
        addTruckButton.setVisibility(View.GONE);

        // defaul fields
        rrView.setFocusable(false);
        dateView.setFocusable(false);
        termView.setFocusable(false);
        checkView.setFocusable(false);
        checkDateView.setFocusable(false);
        siView.setFocusable(false);

        ptypeField.setFocusable(false);
        supplierField.setFocusable(false);
        bankField.setFocusable(false);
        siView.setFocusable(false);
        drView.setFocusable(false);
        waybillView.setFocusable(false);
        truckingField.setFocusable(false);
        remarksView.setFocusable(false);
    }
    @Override
    public void onResume(){
        super.onResume();
        // With AppState.selectedRecord null, the literal "%" stays as the filter. loadItems then
        // replaces the temp lines with the rr rows that match it and switches swipes off.
        actCodeFilter = "%";
        loadItems();
    }
    // Variables
    public String rrNo;
    /**
     * The confirm handler copies these header values from the fields just before its SQL runs, and
     * they are bound as ? parameters.
     */
    public String drNo;
    public String siNo;
    public String poNo;
    public String checkNo;
    public String waybillNo;
    public String remarks;
    /**
     * The act_code value that loadItems compares against; it is replaced by
     * AppState.selectedRecord when that is set.
     */
    public String actCodeFilter;
    /**
     * The prefix of each generated receiving number and the key of its counter row in
     * actcode_list.
     */
    public String activityCode = "RR";
    public int activityId = 1;
    public int acId = 1;
    /**
     * The account debited with the total in the first trial_balance row.
     */
    public int accountId = 3;
    /**
     * The account credited with the total in the second trial_balance row. The confirm handler
     * picks it from purchaseTypeId, and it keeps its previous value when the type is none of 1 to
     * 5.
     */
    public int debitAccount = 0;
    public String terminalName;
    public int supplierId = 0;
    /**
     * 0 until loadItems, a lookup or clearForm sets it. Types 1 to 5 choose field visibility and
     * the credited account.
     */
    public int purchaseTypeId = 0;
    public int bankId = 0;
    public double term = 0;
    public double totalAmount = 0;
    public int truckingId = 0;

    // look up user input on supllier suggested values (connected to loadSupplierSuggestions)
    public final void lookupSupplier(){
        // Matches the supplier name exactly, and SELECT * means column 0 is read as the id; with
        // duplicate names, the last row's id wins. With no match, supplierId is 0 and the field is
        // cleared, which fires its text watcher.
        String suplr = String.valueOf(supplierField.getText());
        database = dbHelper.getWritableDatabase();
        Cursor c = null;
        supplierId = 0;
        try{
            c = database.rawQuery("SELECT * FROM supplier_info WHERE supplier= ?", new String[]{suplr});
            if (c.moveToFirst()){
                do {
                    supplierId = c.getInt(0);
                    Log.d("Supplier", "" + supplierId);
                } while (c.moveToNext());
            } else {
                supplierId = 0;
                supplierField.setText(null);
            }

        } catch (Exception result) {
            Log.d("Error", "Details:" + result);
        } finally {
            if(c != null){
                c.close();
            }
            dbHelper.close();
        }
    }

    // look up user input on bank suggested values (connected to loadBankSuggestions)
    public final void lookupBank(){
        // Same pattern as lookupSupplier, matching bank_info.new_name; with no match, bankId is 0
        // and the field is cleared.
        String bnk = String.valueOf(bankField.getText());
        database = dbHelper.getWritableDatabase();
        Cursor c = null;
        bankId = 0;
        try{
            c = database.rawQuery("SELECT * FROM bank_info WHERE new_name= ?", new String[]{bnk});
            if (c.moveToFirst()){
                do {
                    bankId = c.getInt(0);
                    Log.d("dbank", "" + bankId);
                } while (c.moveToNext());
            } else {
                bankId = 0;
                bankField.setText(null);
            }

        } catch (Exception result) {
            Log.d("Error", "Details:" + result);
        } finally {
            if(c != null){
                c.close();
            }
            dbHelper.close();
        }
    }

    // look up user input on pruchase type suggested values (connected to loadPurchaseTypeSuggestions)
    public final void lookupPurchaseType(){
        // Unlike the other lookups, no match falls back to type 1 and sets the field to the cash
        // label instead of clearing it.
        String ptp = String.valueOf(ptypeField.getText());
        database = dbHelper.getWritableDatabase();
        Cursor c = null;
        purchaseTypeId = 0;
        try{
            c = database.rawQuery("SELECT * FROM dd_purchasetype WHERE ptype= ?", new String[]{ptp});
            if (c.moveToFirst()){
                do {
                    purchaseTypeId = c.getInt(0);
                } while (c.moveToNext());
            } else {
                purchaseTypeId = 1;
                ptypeField.setText(R.string.cash);
            }

            Log.d("dptype", "" + purchaseTypeId);
        } catch (Exception result) {
            Log.d("Error", "Details:" + result);
        } finally {
            if(c != null){
                c.close();
            }
            dbHelper.close();
        }
    }

    // look up user input on trucking suggested values (connected to loadTruckingSuggestions)
    public final void lookupTrucking(){
        // Same pattern as lookupSupplier, matching dd_trucking.trucking; with no match, truckingId
        // is 0 and the field is cleared.
        String truck = String.valueOf(truckingField.getText());
        database = dbHelper.getWritableDatabase();
        Cursor c = null;
        truckingId = 0;
        try{
            c = database.rawQuery("SELECT * FROM dd_trucking WHERE trucking= ?", new String[]{truck});
            if (c.moveToFirst()){
                do {
                    truckingId = c.getInt(0);
                    Log.d("dtruck", "" + truckingId);
                } while (c.moveToNext());
            } else {
                truckingId = 0;
                truckingField.setText(null);
            }

        } catch (Exception result) {
            Log.d("Error", "Details:" + result);
        } finally {
            if(c != null){
                c.close();
            }
            dbHelper.close();
        }
    }

    // look up user input on purchase order suggested values (connected to loadPoSuggestions)
    public final void lookupPo(){
        // A matching PO sets supplierId and writes the PO's supplier name into supplierField,
        // which lookupSupplier reads next. With no match, the field becomes "N/A", which
        // markPoAsProcessed skips.
        String p = String.valueOf(poField.getText());
        database = dbHelper.getWritableDatabase();
        Cursor c = null;
        try{
            c = database.rawQuery("SELECT customer_po.po_no,customer_po.po_date,customer_po.supplier_id,supplier_info.supplier FROM customer_po LEFT JOIN supplier_info ON customer_po.supplier_id = supplier_info.supplier_id WHERE po_no= ?", new String[]{p});
            if (c.moveToFirst()){
                do {
                    String poDate = c.getString(1);
                    supplierId = c.getInt(2);
                    poField.setText(c.getString(0));
                    supplierField.setText(c.getString(3));

                } while (c.moveToNext());
            } else {
                poField.setText("N/A");
                supplierField.setText(null);
                supplierId = 0;
            }

        } catch (Exception result) {
            Log.d("Error", "Details:" + result);
        } finally {
            if(c != null){
                c.close();
            }
            dbHelper.close();
        }
    }

    // Sum the temporary items and show the total amount
    public final void updateTotal(){
        // Uses dbHelper as it stands and closes only its cursor, not the helper.
        database = dbHelper.getWritableDatabase();
        totalAmount = 0;

        Cursor c = null;
        try{
            // Sums (qty_in/multi)*(cost*multi) over the pending lines, so lines of 120 and 30 give
            // 150. Lines with item_id 0 or less are left out, in the same way as in the UPDATE and
            // in the copy into rr.
            c = database.rawQuery("SELECT SUM((rr_temp.qty_in/rr_temp.multi)*(rr_temp.cost*rr_temp.multi)) AS 'total' FROM rr_temp WHERE item_id>0",null);
            if (c.moveToFirst()){
                do {
                    totalAmount = c.getDouble(0);
                    Log.d("dtruck", "" + totalAmount);
                } while (c.moveToNext());
            } else {
                totalAmount = 0;
            }
            // Formatted as currency for language en and AppState.countryCode, so 150 with country
            // US gives "$150.00".
            String result = String.format(NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(totalAmount));
            amountView.setText(result);
        } catch (Exception result) {
            Log.d("Error", "Details:" + result);
        } finally {
            if(c != null){
                c.close();
            }
        }
    }

    /**
     * Builds the confirmation handler, and all of its work runs only for the positive button.
     */
    public Rr_Transaction() {
        // confirmation handler: on "yes" records the receiving entry
        DialogInterface.OnClickListener confirmDialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The lookups come first and in this order: lookupPo may write the supplier name
                // that lookupSupplier then reads, and lookupPurchaseType sets the purchaseTypeId
                // that picks the credited account below.
                if(which == DialogInterface.BUTTON_POSITIVE){
                    lookupPo();
                    lookupPurchaseType();
                    lookupSupplier();
                    lookupTrucking();
                    lookupBank();

                    database = dbHelper.getWritableDatabase();
                    // dateSql is reset to null and stays null when the entry date does not parse
                    // with dateformat_pick.
                    dateSql = null;
                    String textualDateValue = dateView.getText().toString();
                    SimpleDateFormat userFormat = new SimpleDateFormat(getString(R.string.dateformat_pick), Locale.getDefault());
                    try {
                        Date data = userFormat.parse(textualDateValue);
                        SimpleDateFormat sqlFormat = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);
                        if(data != null) {
                            dateSql = sqlFormat.format(data);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    checkDate = null;
                    String checkDateValue = checkDateView.getText().toString();
                    SimpleDateFormat userCheckFormat = new SimpleDateFormat(getString(R.string.dateformat_pick), Locale.getDefault());
                    // A blank check date is stored as "", the same value loadItems treats as
                    // having no check date. A date that fails to parse leaves checkDate null.
                    if(!("".equals(checkDateValue)) && !checkDateValue.trim().isEmpty()) {
                        try {
                            Date data = userCheckFormat.parse(checkDateValue);
                            SimpleDateFormat sqlCheckFormat = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);
                            if(data != null) {
                                checkDate = sqlCheckFormat.format(data);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        checkDate = "";
                    }

                    // Refreshes totalAmount from rr_temp, so the recorded total comes from the
                    // lines and not from the displayed text.
                    updateTotal();

                    poNo = poField.getText().toString().trim();
                    drNo = drView.getText().toString().trim();
                    siNo = siView.getText().toString().trim();
                    waybillNo = waybillView.getText().toString().trim();
                    poNo = poField.getText().toString().trim();
                    checkNo = checkView.getText().toString().trim();
                    remarks = remarksView.getText().toString().trim();
                    // A blank term or exactly "0" records 0, and any other text is parsed as a
                    // plain number, so "30" gives 30.0.
                    String enteredTerm = termView.getText().toString().trim();
                    if ("0".equals(enteredTerm) || enteredTerm.trim().isEmpty()) {
                        term = 0.00;
                    } else {
                        term = Double.parseDouble(enteredTerm);
                    }

                    try{
                        // Stamps the header onto every pending line with item_id > 0, and act_code
                        // and rr_no both get the generated rrNo. The six ? placeholders take poNo,
                        // drNo, siNo, waybillNo, checkNo and remarks, so the array must follow the
                        // placeholder order. user_id and branch_id are written as 0.
                        database.execSQL("UPDATE rr_temp SET " +
                                " rr_date='" + dateSql +
                                "',act_code='" + rrNo +
                                "',activity_id='" + activityId +
                                "',rr_no='" + rrNo +
                                "',po_no=?" +
                                ",dr_no=?" +
                                ",si_no=?" +
                                ",waybill_no=?" +
                                ",supplier_id='" + supplierId +
                                "',purchasetype_id='" + purchaseTypeId +
                                "',bank_id='" + bankId +
                                "',check_no=?" +
                                ",check_date='" + checkDate +
                                "',term='" + term +
                                "',total_amount='" + totalAmount +
                                "',remarks=?" +
                                ",trucking_id='" + truckingId +
                                "',user_id='" + 0 +
                                "',branch_id='" + 0 +
                                "',terminal_id='" + AppState.terminalId +
                                "',ac_id= '" + acId +
                                "'WHERE item_id>0;",
                                new Object[]{poNo, drNo, siNo, waybillNo, checkNo, remarks});

                        // Adds each item's summed raw qty_in, not qty_in/multi, to its stock. The
                        // EXISTS guard limits the update to items in rr_temp; without it, the
                        // subquery would be NULL for other items and stock_qty + NULL would set
                        // their stock to NULL.
                        database.execSQL("UPDATE inventory SET stock_qty =  stock_qty + " +
                                "(SELECT SUM(rr_temp.qty_in) FROM rr_temp WHERE rr_temp.item_id = inventory.item_id " +
                                "GROUP BY rr_temp.item_id)" +
                                "WHERE" +
                                " EXISTS (SELECT * FROM rr_temp WHERE rr_temp.item_id = inventory.item_id);");

                        // Maps purchase type to the credited account: types 1 and 4 give 1, 2
                        // gives 2, 3 gives 5 and 5 gives 10.
                        if(purchaseTypeId == 1 || purchaseTypeId == 4){
                            debitAccount = 1;
                        }
                        if(purchaseTypeId == 2){
                            debitAccount = 2;
                        }
                        if(purchaseTypeId == 3){
                            debitAccount = 5;
                        }
                        if(purchaseTypeId == 5){
                            debitAccount = 10;
                        }

                        // The first trial_balance row debits accountId with totalAmount and
                        // credits 0, and the next row credits the same amount to debitAccount, so
                        // the pair balances. The placeholders take checkNo, remarks, poNo, drNo
                        // and siNo in order, with siNo going into rr_si.
                        database.execSQL("INSERT INTO trial_balance" +
                                "(tb_date,act_code,activity_id,supplier_id,purchasetype_id, bank_id, check_no,check_date,term,account_id,debit,credit,remarks, po_no,dr,rr_si, user_id,branch_id,terminal_id,ac_id) " +
                                " VALUES ('" + dateSql +
                                "','" + rrNo +
                                "','" + activityId +
                                "','" + supplierId +
                                "','" + purchaseTypeId +
                                "','" + bankId +
                                "',?" +
                                ",'" + checkDate +
                                "','" + term +
                                "','" + accountId +
                                "','" + totalAmount +
                                "'," + 0 +
                                ",?" +
                                ",?" +
                                ",?" +
                                ",?" +
                                ",'" + 0 +
                                "','" + 0 +
                                "','" + AppState.terminalId +
                                "','" + acId +
                                "')",
                                new Object[]{checkNo, remarks, poNo, drNo, siNo});
                        // Same columns and parameters as the row above, with debit and credit
                        // swapped.
                        database.execSQL("INSERT INTO trial_balance" +
                                "(tb_date,act_code,activity_id,supplier_id,purchasetype_id, bank_id, check_no,check_date,term,account_id,debit,credit,remarks, po_no,dr,rr_si, user_id,branch_id,terminal_id,ac_id) " +
                                " VALUES ('" + dateSql +
                                "','" + rrNo +
                                "','" + activityId +
                                "','" + supplierId +
                                "','" + purchaseTypeId +
                                "','" + bankId +
                                "',?" +
                                ",'" + checkDate +
                                "','" + term +
                                "','" + debitAccount +
                                "'," + 0 +
                                ",'" + totalAmount +
                                "',?" +
                                ",?" +
                                ",?" +
                                ",?" +
                                ",'" + 0 +
                                "','" + 0 +
                                "','" + AppState.terminalId +
                                "','" + acId +
                                "')",
                                new Object[]{checkNo, remarks, poNo, drNo, siNo});

                        // Copies the stamped lines from rr_temp into rr column for column. Rows
                        // with item_id 0 or less are not copied, and clearForm deletes them along
                        // with the rest.
                        database.execSQL("INSERT INTO rr(rr_date,act_code,activity_id,rr_no,po_no,dr_no,si_no,waybill_no,supplier_id,purchasetype_id, bank_id,bank_f,check_no,check_date,term,stockperson_id,item_id,qty_in,qty_out,cost, price,discount,total_amount,stock,multi,remarks,ck1,ck2,ck3,trucking_id, sales_assistant_id,user_id,branch_id,terminal_id,round,ac_id) " +
                                "Select rr_date,act_code,activity_id,rr_no,po_no,dr_no,si_no,waybill_no,supplier_id,purchasetype_id, bank_id,bank_f,check_no,check_date,term,stockperson_id,item_id,qty_in,qty_out,cost, price,discount,total_amount,stock,multi,remarks,ck1,ck2,ck3,trucking_id, sales_assistant_id,user_id,branch_id,terminal_id,round,ac_id " +
                                "From rr_temp WHERE item_id>0;");

                        // These statements run one at a time with no enclosing transaction. If one
                        // throws, the ones before it stay applied and the rest, including these
                        // two calls and the toast, are skipped.
                        markPoAsProcessed();
                        incrementActCode();

                        Toast toast = Toast.makeText(getBaseContext(), R.string.entries_recorded, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } catch (Exception result) {
                        Log.d("Error", "Details:" + result);
                    } finally {
                        dbHelper.close();
                    }
                    // Runs whether or not recording succeeded, so rr_temp is emptied and a new
                    // number is generated in either case.
                    clearForm();
                }
            }
        };
    }

    // Increment _count_ of the selected activity code in actcode_list
    public final void incrementActCode() {
        database = dbHelper.getWritableDatabase();
        try{
            // The next clearForm reads this count, so 42 becomes 43 and the new number ends in
            // 000000043.
            database.execSQL("UPDATE actcode_list SET count=count+1 WHERE code='" + activityCode + "';");
        } catch (Exception result) {
            Log.d("Error", "Details:" + result);
        } finally {
            dbHelper.close();
        }
    }

    // Set the status of the selected PO to 1
    public final void markPoAsProcessed() {
        database = dbHelper.getWritableDatabase();
        String po = poField.getText().toString().trim();
        // A PO field left at "N/A", as clearForm and lookupPo set it, marks no PO.
        if(!po.equals("N/A")) {
            try{
                database.execSQL("UPDATE customer_po SET status_id=1 WHERE customer_po.po_no=?;", new Object[]{po});
            } catch (Exception result) {
                Log.d("Error", "Details:" + result);
            } finally {
                dbHelper.close();
            }
        }
    }

    /**
     * Fills the dropdown with PO numbers containing the typed text, sorted descending. Each call
     * swaps in a new dbHelper and closes it, so later uses of dbHelper get this helper. Typed %
     * and _ act as LIKE wildcards. With no match, the dropdown is emptied.
     */
    public static void loadPoSuggestions(Rr_Transaction rr_transaction) {
        rr_transaction.dbHelper = new AccountingDbHelper(rr_transaction);
        rr_transaction.database = rr_transaction.dbHelper.getWritableDatabase();

        Cursor cursor = null;
            String value = "%" + String.valueOf(rr_transaction.poField.getText()) + "%";
            try {
                String sql = "SELECT po_no FROM customer_po WHERE po_no LIKE ? ORDER BY po_no desc";
                cursor = rr_transaction.database.rawQuery(sql, new String[]{value});

                cursor.moveToFirst();
                // getCount sizes the array. The do-while reads only when the count is above 0,
                // because after a failed moveToFirst on an empty cursor, getString would throw.
                String[] page = new String[cursor.getCount()];

                int counter = 0;
                if (cursor.getCount() > 0) do {
                    page[counter] = cursor.getString(0);
                    counter++;
                } while (cursor.moveToNext());
                // An empty array gives an empty adapter, so the dropdown shows nothing.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(rr_transaction, android.R.layout.simple_dropdown_item_1line, page);
                rr_transaction.poField.setAdapter(adapter);
            } catch (final Exception ex) {
                Log.d("Error", "Details:" + ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                rr_transaction.dbHelper.close();
            }
    }

    /**
     * Works like loadPoSuggestions over purchase type names, ordered by purchase_id, so the
     * dropdown follows id order rather than alphabetical order.
     */
    public static void loadPurchaseTypeSuggestions(Rr_Transaction rr_transaction) {
        rr_transaction.dbHelper = new AccountingDbHelper(rr_transaction);
        rr_transaction.database = rr_transaction.dbHelper.getWritableDatabase();

        Cursor cursor = null;
            String value = "%" + String.valueOf(rr_transaction.ptypeField.getText()) + "%";
            try {
                String sql = "SELECT ptype FROM dd_purchasetype WHERE ptype LIKE ? ORDER BY purchase_id asc";
                cursor = rr_transaction.database.rawQuery(sql, new String[]{value});

                cursor.moveToFirst();
                String[] page = new String[cursor.getCount()];

                int counter = 0;
                if (cursor.getCount() > 0) do {
                    page[counter] = cursor.getString(0);
                    counter++;
                } while (cursor.moveToNext());
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(rr_transaction, android.R.layout.simple_dropdown_item_1line, page);
                rr_transaction.ptypeField.setAdapter(adapter);
            } catch (final Exception ex) {
                Log.d("Error", "Details:" + ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                rr_transaction.dbHelper.close();
            }
    }

    /**
     * Works like loadPoSuggestions over supplier names in alphabetical order, and it too replaces
     * and closes dbHelper.
     */
    public static void loadSupplierSuggestions(Rr_Transaction rr_transaction) {
        rr_transaction.dbHelper = new AccountingDbHelper(rr_transaction);
        rr_transaction.database = rr_transaction.dbHelper.getWritableDatabase();

        Cursor cursor = null;
            String value = "%" + String.valueOf(rr_transaction.supplierField.getText()) + "%";
            try {
                String sql = "SELECT supplier FROM supplier_info WHERE supplier LIKE ? ORDER BY supplier asc";
                cursor = rr_transaction.database.rawQuery(sql, new String[]{value});

                cursor.moveToFirst();
                String[] page = new String[cursor.getCount()];

                int counter = 0;
                if (cursor.getCount() > 0) do {
                    page[counter] = cursor.getString(0);
                    counter++;
                } while (cursor.moveToNext());
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(rr_transaction, android.R.layout.simple_dropdown_item_1line, page);
                rr_transaction.supplierField.setAdapter(adapter);
            } catch (final Exception ex) {
                Log.d("Error", "Details:" + ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                rr_transaction.dbHelper.close();
            }
    }

    /**
     * Unlike the other loaders, this one replaces the dropdown only when something matches, so a
     * name with no match keeps the last list. Each matched row also sets bankId, which ends as the
     * id of the last match in alphabetical order.
     */
    public static void loadBankSuggestions(Rr_Transaction rrTransaction) {
        rrTransaction.dbHelper = new AccountingDbHelper(rrTransaction);
        rrTransaction.database = rrTransaction.dbHelper.getWritableDatabase();
        ArrayList<String> list_of_items = new ArrayList<String>();
        Cursor cursor = null;
            String value = "%" + String.valueOf(rrTransaction.bankField.getText()) + "%";
            try {
                String sql = "SELECT * FROM bank_info WHERE new_name LIKE ? ORDER BY new_name asc";
                cursor = rrTransaction.database.rawQuery(sql, new String[]{value});

                if(cursor.moveToFirst()){
                    do {
                        rrTransaction.bankId = cursor.getInt(0);
                        list_of_items.add(cursor.getString(1));
                    }while(cursor.moveToNext());

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(rrTransaction, android.R.layout.simple_dropdown_item_1line, list_of_items);
                    rrTransaction.bankField.setAdapter(adapter);
                }
            } catch (final Exception ex) {
                Log.d("Error", "Details:" + ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                rrTransaction.dbHelper.close();
            }
    }

    /**
     * Works like loadPoSuggestions over trucking names in alphabetical order, and it too replaces
     * and closes dbHelper.
     */
    public static void loadTruckingSuggestions(Rr_Transaction rr_transaction) {
        rr_transaction.dbHelper = new AccountingDbHelper(rr_transaction);
        rr_transaction.database = rr_transaction.dbHelper.getWritableDatabase();

        Cursor cursor = null;
        String value = "%" + String.valueOf(rr_transaction.truckingField.getText()) + "%";
        try {
            String sql = "SELECT trucking FROM dd_trucking WHERE trucking LIKE ? ORDER BY trucking asc";
            cursor = rr_transaction.database.rawQuery(sql, new String[]{value});

            cursor.moveToFirst();
            String[] page = new String[cursor.getCount()];

            int counter = 0;
            if (cursor.getCount() > 0) do {
                page[counter] = cursor.getString(0);
                counter++;
            } while (cursor.moveToNext());
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(rr_transaction, android.R.layout.simple_dropdown_item_1line, page);
            rr_transaction.truckingField.setAdapter(adapter);
        } catch(final Exception ex) {
            Log.d("Error", "Details:" + ex);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            rr_transaction.dbHelper.close();
        }
    }
}
