/*
 * Shows the rows held in the temp_manufacture table in two lists and posts them in one
 * transaction. The out list holds rows with qty_out above zero and the in list rows with qty_in
 * above zero. The post lowers inventory.stock_qty by the out sums, raises it by the in sums and
 * copies each row into rr. Two autocomplete boxes share searchMode, which decides which box
 * loadSuggestions, loadItemId and the quantity focus step act on. Menu actions set pendingAction
 * and finishAfterAction before showing a dialog whose shared confirmListener reads them to post or
 * to clear. After either, resetForm empties the staging table and builds the next act code from
 * the actcode_list counter that incrementActCount raises.
 */
package com.ralvito.accounta;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.ManufactureAddItemListener;
import app.listeners.SiManufactureSaveListener;
import app.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class Si_Manufacture extends AppCompatActivity {

    /**
     * searchMode is 0 until a box is typed in, then 1 for searchInput and 2 for searchInput2.
     * pendingAction is 1 for a post and 2 for a clear when confirmListener runs. finishAfterAction
     * 1 makes a confirmed clear also close the screen. itemId holds the item resolved by
     * loadItemId, or 0 when no name matched.
     */
    public int
            acId,
            activityId,
            itemId,
            finishAfterAction,
            nextTempId,
            pendingAction,
            searchMode;

    /**
     * Filled by parseQuantities, qtyIn from qty1Input and qtyOut from qty2Input; resetForm sets
     * both back to 0.
     */
    public double
            qtyIn,
            qtyOut;

    /**
     * actCode is actCodePrefix, then a ten-digit counter, then the terminal text; resetForm builds
     * it and every rr row of a post gets it. sqlDate is the form date rewritten with
     * dateformat_sql for that insert.
     */
    public String
            actCode,
            actCodePrefix,
            pickedDate,
            remarks,
            sqlDate,
            terminal,
            wildcard;

    /**
     * Set by the add menu action from the staged totals; the post dialog is offered only when it
     * is true.
     */
    public boolean
            hasBothInOut;

    public ArrayAdapter<String> suggestionAdapter = null;

    /**
     * database and dbHelper are reassigned by many methods. loadSuggestions, loadOutItems and
     * loadInItems each create a new helper, and most steps close the helper once their query is
     * done.
     */
    public SQLiteDatabase database;
    public AccountingDbHelper dbHelper;
    public Cursor inCursor, outCursor;
    public DatePickerDialog.OnDateSetListener dateSetListener;

    /**
     * The adapters hold these same list objects, so refilling a list changes what its adapter
     * reports.
     */
    public List<OutEntry> outEntries = new ArrayList<>();
    public List<InEntry> inEntries = new ArrayList<>();
    public Toolbar toolbar;
    public RecyclerView outList, inList;
    public OutAdapter outAdapter;
    public InAdapter inAdapter;
    public CustomACTV searchInput, searchInput2;
    public EditText actCodeInput, dateInput, qty1Input, qty2Input;
    public EditText remarksInput;
    public Button saveButton, clearButton;

    /**
     * Fixed values for this screen: the act code prefix, and the activity_id and ac_id written
     * into rr rows. All counters start at 0, so no action is pending.
     */
    public Si_Manufacture() {
        super();
        actCodePrefix = "MF";
        activityId = 32;
        acId = 25;
        searchMode = 0;
        nextTempId = 0;
        pendingAction = 0;
        finishAfterAction = 0;
    }

    /**
     * Display row for the out list. qty is already formatted text, and tempId is the
     * temp_manufacture key used when the row is swiped away.
     */
    public class OutEntry {
        public String tempId;
        public String itemName;
        public String qty;
        public String unit;

        public OutEntry(String tempId, String itemName, String category, String qty, String unit) {
            this.tempId = tempId;
            this.itemName = itemName;
            this.qty = qty;
            this.unit = unit;
        }
    }

    /**
     * Same shape as OutEntry, used by the in list.
     */
    public class InEntry {
        public String tempId;
        public String itemName;
        public String qty;
        public String unit;

        public InEntry(String tempId, String itemName, String category, String qty, String unit) {
            this.tempId = tempId;
            this.itemName = itemName;
            this.qty = qty;
            this.unit = unit;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.si_manufacture);
        // The helper is closed right after opening; later methods reopen it with
        // getReadableDatabase or getWritableDatabase before each query.
        dbHelper = new AccountingDbHelper(this);
        database = dbHelper.getReadableDatabase();
        dbHelper.close();

        outList = (RecyclerView) findViewById(R.id.recyclerview);
        inList = (RecyclerView) findViewById(R.id.recyclerview2);  // RecyclerView

        // Orientation 1 is vertical, and the same divider instance decorates both lists.
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(this, 1);  //Divider

        outList.addItemDecoration(itemDecoration);  //Add Divider
        inList.addItemDecoration(itemDecoration);

        // Vertical and not reversed. Each list gets its own manager because a layout manager can
        // be attached to only one RecyclerView.
        LinearLayoutManager manager = new LinearLayoutManager(Si_Manufacture.this, 1, false);
        LinearLayoutManager manager2 = new LinearLayoutManager(Si_Manufacture.this, 1, false);
        outList.setLayoutManager(manager);  //List orientation
        inList.setLayoutManager(manager2);

        // Through loadItemId's focus step, searchInput leads to qty1Input and searchInput2 leads
        // to qty2Input.
        searchInput = (CustomACTV) findViewById(R.id.txtsearch);
        searchInput2 = (CustomACTV) findViewById(R.id.txtsearch2);
        actCodeInput = (EditText) findViewById(R.id.txtactcode);
        dateInput = (EditText) findViewById(R.id.txtdate);
        remarksInput = (EditText) findViewById(R.id.txtremarks);
        qty1Input = (EditText) findViewById(R.id.txtqty1);
        qty2Input = (EditText) findViewById(R.id.txtqty2);
        saveButton = (Button) findViewById(R.id.btn);
        clearButton = (Button) findViewById(R.id.btn2);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        // Using the toolbar as the action bar gives the home arrow, which onOptionsItemSelected
        // receives as android.R.id.home.
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Manufacture");
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Every keystroke in the first box marks it active and rebuilds its suggestion
                // list.
                searchMode = 1;
                loadSuggestions();

            }
        });

        searchInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Marks the second box active, so loadSuggestions and loadItemId read its text.
                searchMode = 2;
                loadSuggestions();
            }
        });

        // A left swipe on either list deletes the staged row; see the swipe callbacks below.
        new ItemTouchHelper(outSwipeCallback).attachToRecyclerView(outList);
        new ItemTouchHelper(inSwipeCallback).attachToRecyclerView(inList);

        wildcard = "%";

        // The lists are filled here, and resetForm at the end of onCreate clears temp_manufacture
        // and fills them again, so rows left from an earlier session do not survive a new
        // onCreate.
        loadOutItems();
        loadInItems();
        loadSuggestions();

        // Picking a suggestion or leaving a box resolves the name in the box named by searchMode
        // to itemId.
        searchInput.setOnItemClickListener((a, v, position, id) ->
                loadItemId());
        searchInput2.setOnItemClickListener((a, v, position, id) ->
                loadItemId());
        searchInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                loadItemId();
            }
        });
        searchInput2.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                loadItemId();
            }
        });

        //Buttons
        saveButton.setOnClickListener(new ManufactureAddItemListener(Si_Manufacture.this));
        clearButton.setOnClickListener(new SiManufactureSaveListener(Si_Manufacture.this));

        //Date Picker
        dateSetListener = (view, year, month, dayOfMonth) -> {
            // DatePicker months are 0-based, so 1 is added: month index 0 is shown as 1. The field
            // text is month/day/year with no zero padding.
            month = month + 1;

            String date = "Selected Date: " + month + "/" + dayOfMonth + "/" + year;
            Log.d("pick", date);

            String date2 = month + "/" + dayOfMonth + "/" + year;
            dateInput.setText(date2);
        };

        //Date Field clicked listener
        dateInput.setOnClickListener(view -> {
            // The dialog opens on today's date each time, not on the date already in the field.
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(
                    Si_Manufacture.this, android.R.style.Theme_Holo_Dialog_MinWidth,
                    dateSetListener, year, month, day);

            // The transparent window background leaves only the Holo dialog content visible.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        });

        resetForm();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.form_menu, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads both lists from temp_manufacture whenever the screen returns to the foreground.
        wildcard = "%";
        loadOutItems();
        loadInItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.iadd) {
            // Before posting, the add action checks that the staged rows hold at least one in
            // quantity and one out quantity.
            database = dbHelper.getWritableDatabase();
            Cursor tempCursor = null;
            try {
                // Aggregates without GROUP BY give exactly one row, so the loop runs once and
                // hasBothInOut reflects totals over the whole table. Rows with qty_in 5 and
                // qty_out 3 give true; rows with only qty_in give false.
                String query = "SELECT item_id,SUM(temp_manufacture.qty_in),SUM(temp_manufacture.qty_out) FROM temp_manufacture";

                tempCursor = database.rawQuery(query, null);

                if (tempCursor.moveToFirst()) {
                    do {
                        double sumIn = tempCursor.getDouble(1);
                        double sumOut = tempCursor.getDouble(2);

                        Log.d("IN", " " + sumIn);
                        Log.d("OUT", " " + sumOut);

                        if (sumIn > 0 && sumOut > 0) {
                            hasBothInOut = true;
                        } else {
                            hasBothInOut = false;
                        }
                    } while (tempCursor.moveToNext());

                    Log.d("Result", "No. of match data " + tempCursor.getCount());
                    Log.d("Result", "IO" + hasBothInOut);


                } else {
                    Log.d("Result", "No data found");
                }

            } catch (Exception e) {
                Log.d("Result", "Error" + e);
            } finally {
                if (tempCursor != null)
                    tempCursor.close();
                dbHelper.close();
            }
            // If either total is not positive, a toast refuses the post. Otherwise pendingAction 1
            // tells confirmListener that Yes means post.
            if (!hasBothInOut) {
                Toast toast = Toast.makeText(getBaseContext(), R.string.required_io, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                pendingAction = 1;
                AlertDialog.Builder confirmDialog = new AlertDialog.Builder(Si_Manufacture.this);
                confirmDialog.setTitle(R.string.confirmation);
                confirmDialog.setMessage(getString(R.string.before_insert));
                confirmDialog.setPositiveButton(R.string.yes, confirmListener);
                confirmDialog.setNegativeButton(R.string.no, confirmListener);
                confirmDialog.show();
            }
            return true;
        } else if (id == android.R.id.home) {
            // Back arrow: a confirmed clear also finishes the activity.
            finishAfterAction = 1;
            showClearConfirm();
            return true;
        } else if (id == R.id.iclear) {
            // Clear menu: a confirmed clear keeps the screen open for a new entry.
            finishAfterAction = 0;
            showClearConfirm();
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("DefaultLocale")
    public final void resetForm() {
        // Resets the entry state; nextTempId stays 0 until loadNextTempId reads the table again.
        qtyIn = 0;
        qtyOut = 0;
        itemId = 0;
        nextTempId = 0;
        remarks = null;
        remarksInput.setText(null);

        // The act code and date fields cannot take keyboard focus, so the date changes only
        // through the picker opened by a click.
        actCodeInput.setFocusable(false);
        dateInput.setFocusable(false);

        database = dbHelper.getWritableDatabase();
        try {
            // Deletes every staged row, so a clear or a finished post starts with empty lists.
            String query = "DELETE FROM temp_manufacture;";
            database.execSQL(query);

            loadOutItems();
            loadInItems();


        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            dbHelper.close();
        }


        // Today's date is shown in the dateformat_pick pattern, which confirmListener later parses
        // before posting.
        java.util.Date today = Calendar.getInstance().getTime();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.dateformat_pick), java.util.Locale.getDefault());
        pickedDate = formatter.format(today);
        dateInput.setText(pickedDate);


        // Reads the terminal text for AppState.terminalId; it becomes the suffix of the act code
        // below. If the lookup fails, terminal keeps its previous value.
        Cursor terminalCursor = null;
        database = dbHelper.getWritableDatabase();
        try {
            String girl = "SELECT terminal FROM dd_terminal WHERE terminal_id='" + AppState.terminalId + "'";
            database = dbHelper.getWritableDatabase();

            terminalCursor = database.rawQuery(girl, null);

            terminalCursor.moveToFirst();
            // Only the first row is read.
            terminal = terminalCursor.getString(0);
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (terminalCursor != null)
                terminalCursor.close();
            dbHelper.close();
        }

        // Builds the act code from the current actcode_list count for the prefix; only the first
        // matching row is used.
        Cursor currentCursor = null;
        database = dbHelper.getWritableDatabase();

        try {
            String query = "SELECT  count FROM actcode_list WHERE code='" + actCodePrefix + "'";
            currentCursor = database.rawQuery(query, null);
            String year, id;
            int count;
            currentCursor.moveToFirst();
            count = currentCursor.getInt(0);
            // Adding 10000000000 turns any int count into an 11-digit number, whose last 10 digits
            // are the count zero-padded. Count 42 gives 10000000042, then 0000000042, and actCode
            // MF0000000042 followed by the terminal text.
            long increment = (long) 10000000000L + count;
            id = String.valueOf(increment);
            year = id.substring(id.length() - 10);

            actCode = actCodePrefix + year + terminal;
            actCodeInput.setText(actCode);

        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (currentCursor != null)
                currentCursor.close();
            dbHelper.close();
        }
    }

    /**
     * Raises the counter for actCodePrefix by one, so the next resetForm builds the next act code.
     * confirmListener calls it after a committed post and before resetForm.
     */
    public final void incrementActCount() {
        database = dbHelper.getWritableDatabase();

        try {
            String query = "UPDATE actcode_list SET count=count+1 WHERE code='" + actCodePrefix + "';";
            database.execSQL(query);
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            dbHelper.close();
        }
    }

    /**
     * An empty box or "0" gives 0.0. A non-numeric entry in either box sets both quantities to 0.0,
     * so the add that follows is refused.
     */
    public final void parseQuantities() {
        try {
            String stringQty1 = qty1Input.getText().toString().trim();
            String stringQty2 = qty2Input.getText().toString().trim();
            // Only the exact text 0 is short-cut; texts like 0.0 or 00 go through parseDouble and
            // also give 0.0.
            if ("0".equals(stringQty1) || stringQty1.trim().isEmpty()) {
                qtyIn = 0.0;
            } else
                qtyIn = Double.parseDouble(stringQty1);

            if ("0".equals(stringQty2) || stringQty2.trim().isEmpty()) {
                qtyOut = 0.0;
            } else
                qtyOut = Double.parseDouble(stringQty2);


        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            qtyIn = 0.0;
            qtyOut = 0.0;
        }
    }

    /**
     * Sets nextTempId to one more than the largest staged temp_id, so a current maximum of 7 gives
     * 8. Because nextTempId is set to 0 before the query, a failed query leaves it at 0.
     */
    public final void loadNextTempId() {
        Cursor childCursor = null;
        try {
            database = dbHelper.getWritableDatabase();

            String sql = "SELECT MAX(temp_manufacture.temp_id) AS 'id' FROM temp_manufacture";

            nextTempId = 0;

            childCursor = database.rawQuery(sql, null);

            childCursor.moveToFirst();

            nextTempId = childCursor.getInt(childCursor.getColumnIndex("id")) + 1;

            Log.d("COUNT", "match:" + nextTempId);
        } catch (Exception e) {
            StringUtils.logError(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:", e, "Error");
        } finally {
            if (childCursor != null)
                childCursor.close();
        }
    }

    /**
     * Looks up the item whose name exactly equals the active box's text and stores its item_id in
     * itemId, or 0 when none matches.
     */
    public final void loadItemId() {
        Cursor cursor = null;
        try {
            String sItem = null;

            if (searchMode == 1) {
                sItem = String.valueOf(searchInput.getText());
            }
            if (searchMode == 2) {
                sItem = String.valueOf(searchInput2.getText());
            }
            database = dbHelper.getWritableDatabase();
            String query =
                    "SELECT "
                            + "inventory.item_id, "
                            + "inventory.item, "
                            + " inventory.cat1_id, "
                            + "inventory.item_type_id, "
                            + "dd_item_category1.category1, "
                            + "inventory.barcode, "
                            + "dd_item_type.item_type, "
                            + "inventory.multi, "
                            + "inventory.unit, "
                            + "inventory.cost, "
                            + "inventory.pack, "
                            + "inventory.pack_cost,"
                            + "inventory.srp_set,"
                            + "inventory.stock_qty "
                            + "FROM (inventory "
                            + "LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id) "
                            + "LEFT JOIN dd_item_type ON inventory.item_type_id = dd_item_type.item_type_id "
                            + "WHERE inventory.item " + "=?";
            // Cleared before the query, so a failed lookup also leaves 0.
            itemId = 0;

            cursor = database.rawQuery(query, new String[]{String.valueOf(sItem)});


            // If several items share the name, the loop keeps the last row's item_id. A match
            // moves focus to the quantity box beside the active search box.
            if (cursor.moveToFirst()) {
                do {
                    itemId = cursor.getInt(0);

                    if (searchMode == 1) {
                        qty1Input.requestFocus();
                    }
                    if (searchMode == 2) {
                        qty2Input.requestFocus();
                    }
                } while (cursor.moveToNext());


            } else {
                itemId = 0;
            }

        } catch (Exception e) {
            Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + e);
        } finally {
            if (cursor != null)
                cursor.close();


            dbHelper.close();


        }

    }

    /**
     * Fills the active box's dropdown with inventory item names matching a LIKE pattern, leaves
     * out items with cat1_id 1, and sorts by name ascending.
     */
    public final void loadSuggestions() {  //runs when search text is changed
        // This new helper replaces dbHelper, so later methods use it.
        dbHelper = new AccountingDbHelper(this);
        database = dbHelper.getWritableDatabase();
        String sInTransItem = null;
        String sOutTransItem = null;

        if (searchMode == 1)
            sInTransItem = String.valueOf(searchInput.getText());
        if (searchMode == 2)
            sOutTransItem = String.valueOf(searchInput2.getText());

        String query;
        String sItem = null;
        // The pattern is built from the text of the box named by searchMode and is bound to the
        // query as a parameter.
        sItem = StringUtils.surround("%", searchMode == 2 ? sOutTransItem : sInTransItem, "%");


        Cursor cursor = null;
        try {

            query =
                    "SELECT item FROM inventory "
                            + "WHERE item LIKE ? AND cat1_id<>1 "
                            + "ORDER BY item asc";
            cursor = database.rawQuery(query, new String[]{sItem});

            // an empty result gives an empty suggestion list
            cursor.moveToFirst();
            // The array is sized from the row count before filling, one name per row.
            String[] items = new String[cursor.getCount()];
            int ids = 0;
            if (cursor.getCount() > 0) do {
                items[ids] = cursor.getString(0);
                ids++;
            } while (cursor.moveToNext());
            // simple_dropdown_item_1line shows one name per dropdown row.
            suggestionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, items);

            if (searchMode == 1) {
                searchInput.setAdapter(suggestionAdapter);
            }
            if (searchMode == 2) {
                searchInput2.setAdapter(suggestionAdapter);
            }
            // In mode 0, as during onCreate, the list goes to the first box.
            if (searchMode != 2) {
                searchInput.setAdapter(suggestionAdapter);
            }

        } catch (Exception e) {
            Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();

        }

    }

    /**
     * One handler serves both dialogs: which is -1 for the positive button and -2 for the negative
     * one, and pendingAction decides what Yes does. No closes the dialog with no change.
     */
    public DialogInterface.OnClickListener confirmListener = (dialog, which) -> {

        switch (which) {
            case -1: // Yes
                if (pendingAction == 1) {
                    database = dbHelper.getWritableDatabase();

                    sqlDate = null;

                    // The date text is parsed with dateformat_pick and rewritten in dateformat_sql
                    // with Locale.US for the rr insert. If parsing fails, the stack trace is
                    // printed and sqlDate stays null.
                    String invDate = dateInput.getText().toString();

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.dateformat_pick), java.util.Locale.getDefault());

                    try {
                        java.util.Date myDate;
                        myDate = simpleDateFormat.parse(invDate);
                        SimpleDateFormat sqlFormat = new SimpleDateFormat(getString(R.string.dateformat_sql), java.util.Locale.US);
                        if (myDate != null) {
                            sqlDate = sqlFormat.format(myDate);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    //insert to database
                    remarks = StringUtils.textOf(remarksInput);

                    try {
                        database.beginTransaction();
                        // The EXISTS condition limits the update to items with out rows; for any
                        // other item the subquery yields NULL and stock_qty would become NULL. Out
                        // rows of 2 and 3 for one item take stock_qty from 10 to 5.
                        String query = "UPDATE inventory SET " +
                                "stock_qty =  stock_qty - (SELECT SUM(temp_manufacture.qty_out) FROM temp_manufacture WHERE temp_manufacture.item_id = inventory.item_id  GROUP BY temp_manufacture.item_id)" +
                                "WHERE EXISTS (SELECT * FROM temp_manufacture WHERE temp_manufacture.item_id = inventory.item_id AND temp_manufacture.qty_out>0);";

                        database.execSQL(query);


                        // Same shape for qty_in: in rows of 4 and 1 raise stock_qty from 5 to 10.
                        query = "UPDATE inventory SET " +
                                "stock_qty =  stock_qty + (SELECT SUM(temp_manufacture.qty_in) FROM temp_manufacture WHERE temp_manufacture.item_id = inventory.item_id  GROUP BY temp_manufacture.item_id)" +
                                "WHERE EXISTS (SELECT * FROM temp_manufacture WHERE temp_manufacture.item_id = inventory.item_id AND temp_manufacture.qty_in>0);";

                        database.execSQL(query);

                        // Copies every staged row with a positive item_id into rr, with the shared
                        // date, act code, activity and terminal. remarks is bound as the single ?
                        // parameter; user_id, branch_id and with_stock are written as 0.
                        query = "INSERT INTO rr(rr_date,act_code,activity_id,item_id,qty_in,qty_out,user_id,branch_id,terminal_id,ac_id,with_stock,remarks) " +
                                "Select '" + sqlDate + "','" + actCode + "','" + activityId + "',item_id,qty_in,qty_out, '0','0','" + AppState.terminalId + "','" + acId + "',0,? From temp_manufacture WHERE item_id>0;";

                        database.execSQL(query, new Object[]{remarks});
                        // Marking success before endTransaction commits all three statements
                        // together.
                        database.setTransactionSuccessful();
                        database.endTransaction();
                        // The act counter is bumped only if every statement before it succeeded.
                        // Any exception rolls them back and skips it and the success toast.
                        incrementActCount();

                        Toast toast = Toast.makeText(getBaseContext(), R.string.entries_recorded, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } catch (Exception e) {
                        Log.d("Error", "Details:" + e);
                        // Ending a transaction that was not marked successful rolls back any
                        // statement already run.
                        if (database.isOpen() && database.inTransaction()) {
                            database.endTransaction();
                        }
                        pendingAction = 0;
                    } finally {
                        dbHelper.close();
                    }
                    // A failed post sets pendingAction to 0, so the staged rows are kept.
                    if (pendingAction == 1) {
                        // A committed post has already raised the counter, so this reset shows the
                        // next act code and empty lists.
                        resetForm();
                    }
                }
                // Clear path: resetForm empties staging and builds a fresh act code, then the
                // screen closes if the back arrow started it.
                if (pendingAction == 2) {  //resets form
                    resetForm();
                    if (finishAfterAction == 1) {
                        finish();
                    }
                }
                break;

            case -2: // No
            default:
        }
    };

    /**
     * Rebuilds the out list from rows with qty_out above 0, joined to inventory for the name and
     * unit.
     */
    public final void loadOutItems() {
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        // The adapter is attached before the list is refilled; because it holds outEntries itself,
        // it reports the rows added below.
        outAdapter = new OutAdapter(this, outEntries, outList);
        outList.setAdapter(outAdapter);

        // Removing the list from itself empties it.
        outEntries.removeAll(outEntries);

        String status;
        String girl = "SELECT temp_manufacture.item_id, temp_manufacture.qty_out, inventory.item, dd_item_category1.category1, inventory.unit, temp_manufacture.temp_id "
                + "FROM temp_manufacture "
                + "LEFT JOIN inventory ON temp_manufacture.item_id = inventory.item_id "
                + "LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id "
                + "WHERE temp_manufacture.qty_out>0";

        try {
            outCursor = database.rawQuery(girl, null);

            if (outCursor.moveToFirst()) {
                do {
                    String sItem = outCursor.getString(2);
                    String sCategory = outCursor.getString(3);
                    // Two decimals with US grouping: 1234.5 becomes 1,234.50.
                    String sQty = String.format(Locale.US, "%,.2f", outCursor.getDouble(1));
                    String sUnit = outCursor.getString(4);
                    String sTempId = outCursor.getString(5);
                    OutEntry outEntry = new OutEntry(sTempId, sItem, sCategory, sQty, sUnit);

                    outEntries.add(outEntry);


                } while (outCursor.moveToNext());
                status = "No. of match data " + outCursor.getCount();
            } else {
                status = "No data found";
            }
            Log.d("Result", status);

        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            if (outCursor != null) outCursor.close();
            // The cursor and the helper are closed even when the query fails; outEntries then
            // keeps the rows added before the failure.
            dbHelper.close();
        }
    }

    /**
     * Same as loadOutItems, for rows with qty_in above 0. A staged row with both quantities
     * positive shows in both lists.
     */
    public final void loadInItems() {
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        inAdapter = new InAdapter(this, inEntries, inList);
        inList.setAdapter(inAdapter);

        inEntries.removeAll(inEntries);

        String status;
        String girl = "SELECT temp_manufacture.item_id, temp_manufacture.qty_in, inventory.item, dd_item_category1.category1, inventory.unit, temp_manufacture.temp_id "
                + "FROM temp_manufacture "
                + "LEFT JOIN inventory ON temp_manufacture.item_id = inventory.item_id "
                + "LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id "
                + "WHERE temp_manufacture.qty_in>0";

        try {
            inCursor = database.rawQuery(girl, null);

            if (inCursor.moveToFirst()) {
                do {
                    String sItem = inCursor.getString(2);
                    String sCategory = inCursor.getString(3);
                    String sQty = String.format(Locale.US, "%,.2f", inCursor.getDouble(1));
                    String sUnit = inCursor.getString(4);
                    String sTempId = inCursor.getString(5);
                    InEntry inEntry = new InEntry(sTempId, sItem, sCategory, sQty, sUnit);

                    inEntries.add(inEntry);


                } while (inCursor.moveToNext());
                status = "No. of match data " + inCursor.getCount();
            } else {
                status = "No data found";
            }
            Log.d("Result", status);

        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            if (inCursor != null) inCursor.close();
            dbHelper.close();
        }
    }
///////////////////////////////OUT Adapter////////////////////////////

    public class OutAdapter extends RecyclerView.Adapter {

        /**
         * The activity's own outEntries list, so changes to it show after a notify or the next
         * layout.
         */
        public List<OutEntry> items;
        public Context context;

        public OutAdapter(Context context, List<OutEntry> items, RecyclerView recyclerView) {
            this.context = context;
            this.items = items;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both adapters inflate the same si_manufacture_row layout.
            View v = LayoutInflater.from(context).inflate(R.layout.si_manufacture_row, parent, false);
            v.setOnClickListener(clickListener);
            return new OutItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OutItemViewHolder itemViewHolder = (OutItemViewHolder) holder;
            OutEntry item = items.get(position);
            itemViewHolder.nameText.setText(item.itemName);
            // Shows the quantity, then the unit, separated by a space.
            String text = item.qty + " " + item.unit;
            itemViewHolder.qtyText.setText(text);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class OutItemViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public TextView qtyText;

            public OutItemViewHolder(View v) {
                super(v);
                nameText = (TextView) v.findViewById(R.id.txtitem);
                qtyText = (TextView) v.findViewById(R.id.txtqty);
            }
        }

        //CLICK LISTENER
        public final View.OnClickListener clickListener = new OutItemClickListener();

        public class OutItemClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {


            }
        }


    }

    /**
     * No drag directions; swipe direction 4 is ItemTouchHelper.LEFT only.
     */
    public ItemTouchHelper.SimpleCallback outSwipeCallback = new ItemTouchHelper.SimpleCallback(0, 4) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false; // we are not implementing drag and drop
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            // The position indexes both outEntries and the adapter, so the entry is read before it
            // is removed.
            int position = viewHolder.getAdapterPosition();

            if (direction == 4)  // Swipe Left
            {
                // tempId came from the cursor as text and is parsed back to an int for the delete.
                int id = Integer.parseInt(outEntries.get(position).tempId);

                outEntries.remove(position);

                database = dbHelper.getWritableDatabase();
                try {
                    // Deleting by temp_id drops the whole staged row, so a row that also has
                    // qty_in leaves the in list on its next reload.
                    String query = "DELETE FROM temp_manufacture WHERE temp_manufacture.temp_id='" + id + "';";
                    database.execSQL(query);

                } catch (Exception e) {
                    Log.d("Error", "Details:" + e);
                } finally {
                    dbHelper.close();
                }

                // Notifying the removal after the list change animates the row out without
                // reloading the table.
                outAdapter.notifyItemRemoved(position);
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Paints a colored background and an icon behind the row for the swipe direction, then
            // the default call moves the row by dX.
            RecyclerViewSwipeDecorator decorator = new RecyclerViewSwipeDecorator(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            decorator.setSwipeLeftBackgroundColor(ContextCompat.getColor(Si_Manufacture.this, R.color.recycler_delele));
            decorator.setSwipeLeftActionIconId(R.drawable.ic_delete_black_24dp);
            decorator.setSwipeRightBackgroundColor(ContextCompat.getColor(Si_Manufacture.this, R.color.recycler_edit));
            decorator.setSwipeRightActionIconId(R.drawable.ic_edit_black_24dp);
            decorator.decorate();
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    };
    ////////////////////////////IN Adapter/////////////////////////////////////

    public class InAdapter extends RecyclerView.Adapter {

        public List<InEntry> items;
        public Context context;

        public InAdapter(Context context, List<InEntry> items, RecyclerView recyclerView) {
            this.context = context;
            this.items = items;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.si_manufacture_row, parent, false);
            v.setOnClickListener(clickListener);
            return new InItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            InItemViewHolder itemViewHolder = (InItemViewHolder) holder;
            InEntry item = items.get(position);
            itemViewHolder.nameText.setText(item.itemName);
            String text = item.qty + " " + item.unit;
            itemViewHolder.qtyText.setText(text);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class InItemViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public TextView qtyText;

            public InItemViewHolder(View v) {
                super(v);
                nameText = (TextView) v.findViewById(R.id.txtitem);
                qtyText = (TextView) v.findViewById(R.id.txtqty);
            }
        }

        //CLICK LISTENER
        public final View.OnClickListener clickListener = new InItemClickListener();

        public class InItemClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {


            }
        }


    }

    /**
     * Mirror of outSwipeCallback, for the in list and inEntries.
     */
    public ItemTouchHelper.SimpleCallback inSwipeCallback = new ItemTouchHelper.SimpleCallback(0, 4) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false; // we are not implementing drag and drop
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            int position = viewHolder.getAdapterPosition();

            if (direction == 4)  // Swipe Left
            {
                // The entry is read before removal, so the same position indexes both inEntries
                // and the adapter.
                int id = Integer.parseInt(inEntries.get(position).tempId);

                inEntries.remove(position);

                database = dbHelper.getWritableDatabase();
                try {
                    String query = "DELETE FROM temp_manufacture WHERE temp_manufacture.temp_id='" + id + "';";
                    database.execSQL(query);

                } catch (Exception e) {
                    Log.d("Error", "Details:" + e);
                } finally {
                    dbHelper.close();
                }

                inAdapter.notifyItemRemoved(position);
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            RecyclerViewSwipeDecorator decorator = new RecyclerViewSwipeDecorator(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            decorator.setSwipeLeftBackgroundColor(ContextCompat.getColor(Si_Manufacture.this, R.color.recycler_delele));
            decorator.setSwipeLeftActionIconId(R.drawable.ic_delete_black_24dp);
            decorator.setSwipeRightBackgroundColor(ContextCompat.getColor(Si_Manufacture.this, R.color.recycler_edit));
            decorator.setSwipeRightActionIconId(R.drawable.ic_edit_black_24dp);
            decorator.decorate();
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    };

    /**
     * Sets pendingAction to 2 so a Yes in confirmListener runs resetForm. Callers set
     * finishAfterAction first to choose whether the screen then closes.
     */
    public final void showClearConfirm() {
        pendingAction = 2;
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(Si_Manufacture.this);
        confirmDialog.setTitle(R.string.confirmation);
        confirmDialog.setMessage(R.string.clear_prompt);
        confirmDialog.setPositiveButton(R.string.yes, confirmListener);
        confirmDialog.setNegativeButton(R.string.no, confirmListener);
        confirmDialog.show();
    }
}
