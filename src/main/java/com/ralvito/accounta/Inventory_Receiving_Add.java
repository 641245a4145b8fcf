/*
 * Stages received stock lines in the rr_temp table from an Android form. Typing in the search
 * field re-queries inventory item names for its drop-down. Editing quantity or cost recomputes the
 * amount. Choosing the add menu entry resolves the item by name, converts the entered values to
 * stored units through multi, validates them and asks for confirmation. confirmListener then
 * updates the rr_temp row given by AppState.editTempId or inserts a new row, and clears the form.
 * The fields quantity, cost, multi, stock and itemId are shared across these steps, so the add
 * action must run loadItemByName before the dialog reads multi and itemId.
 */
package com.ralvito.accounta;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.InventoryReceivingAddClickListener;
import app.listeners.InventoryReceivingAddLongClickListener;
import app.listeners.InventoryReceivingItemClickListener;
import app.listeners.InventoryReceivingSaveListener;
import app.listeners.InventoryReceivingActionListener;
import app.listeners.OpenInventoryInfoListener;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

/**
 * Form for staging received stock into rr_temp, either as a new row or by editing the row whose
 * temp_id is AppState.editTempId. Fields shown to the user are in the item's display unit, while
 * rr_temp stores them scaled by multi.
 */
public class Inventory_Receiving_Add extends AppCompatActivity {

    public Toolbar toolbar;

    //database variables
    public AccountingDbHelper dbHelper;
    /**
     * Each method reopens this from dbHelper and ends by closing dbHelper, so it is only valid
     * inside the method that opened it.
     */
    public SQLiteDatabase database;

    public EditText nameField, categoryField, qtyField, unitField, costField, amountField,stockField;
    public Button enterButton, clearButton;
    public ImageButton newButton, addItemButton;
    /**
     * Drop-down search field whose suggestion list is rebuilt by populateSuggestions on every text
     * change.
     */
    public CustomACTV searchView;

    /**
     * quantity and cost hold display-unit values after updateAmount runs, but stored-unit values
     * after the add menu or confirmListener scales them by multi. multi is the display-to-stored
     * factor, and stock is the item's stock in display units.
     */
    public double quantity, cost,amount,stock,multi;
    @SuppressWarnings("WeakerAccess")
    public String itemName, category, subunit;

    /**
     * Zero means no inventory item has been resolved, and the add action rejects that case.
     */
    @SuppressWarnings("WeakerAccess")
    public int itemId = 0;
    /**
     * Set to MAX(temp_id)+1 just before an insert and reset to 0 by clearFields.
     */
    @SuppressWarnings("WeakerAccess")
    public int tempId=0;

    public ArrayAdapter<String> adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_receiving_add);

        // populateSuggestions replaces this helper with a new instance each time it runs, so the
        // field always refers to the latest one.
        dbHelper = new AccountingDbHelper(this);

        nameField = findViewById(R.id.txtname);
        categoryField = findViewById(R.id.txtcategory);
        qtyField = findViewById(R.id.txtqty);
        unitField = findViewById(R.id.txtunit);
        costField = findViewById(R.id.txtcost);
        amountField = findViewById(R.id.txtamount);
        stockField = findViewById(R.id.txtstocks);

        searchView = findViewById(R.id.txtsearch);


        enterButton = findViewById(R.id.btn_enter);
        clearButton = findViewById(R.id.btn_clear);
        newButton = findViewById(R.id.imgbtn_new);
        addItemButton = findViewById(R.id.btn_additem);

        TextInputLayout input_search = findViewById(R.id.input_search);


        toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        // Rebuilds the suggestion list on every keystroke, including the programmatic clears made
        // in loadItemBySearch and clearFields.
        searchView.addTextChangedListener(new TextWatcher() {

                                              @Override
                                              public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                              }

                                              @Override
                                              public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                    refreshSuggestions();
                                              }

                                              @Override
                                              public void afterTextChanged(Editable s) {

                                              }
                                          }
        );

        // Quantity and cost share updateAmount, so editing either field keeps amountField equal to
        // their product.
        qtyField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                    updateAmount();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        costField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                updateAmount();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs with the search text still empty, so the LIKE pattern is "%%" and every item with
        // cat1_id other than 1 is listed.
        populateSuggestions();

        // The form's actions are wired to listener classes defined elsewhere, each given this
        // activity.
        enterButton.setOnClickListener(new InventoryReceivingSaveListener(this));
        clearButton.setOnClickListener(new InventoryReceivingActionListener(this));
        searchView.setOnItemClickListener(new InventoryReceivingItemClickListener(this));
        addItemButton.setOnClickListener(new OpenInventoryInfoListener(this));
        newButton.setOnClickListener(new InventoryReceivingAddClickListener(this));
        newButton.setOnLongClickListener(new InventoryReceivingAddLongClickListener(this));

        // Saving and clearing are reached through the options menu entries iadd and iclear rather
        // than these buttons.
        enterButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);

        // A nonzero AppState.editTempId opens the form in edit mode, loaded from that rr_temp row.
        // Otherwise focus goes to the search field for a new entry.
        if (AppState.editTempId != 0) {
            int item_id;
            if (AppState.editTempId == 0) {
                item_id = 0;
            } else {
                item_id = AppState.editTempId;
            }
            // Loads the staged row through a helper built on the application context.
            dbHelper = new AccountingDbHelper(getApplicationContext());
            database = dbHelper.getReadableDatabase();
            String result = null;
            String name;
            String category;
            String qty_in;
            String unit;
            String cost;
            String amount;
            String stock;
            String existing;
            try {
                // Converts the stored values back to display units. With multi 12, a stored qty_in
                // of 24 and cost of 10 show as 24/12 = 2 and 10*12 = 120, with an amount of 240.
                // subunit is the item's unit for type 1 and its pack for type 2.
                Cursor c= database.rawQuery("SELECT rr_temp.item_id, rr_temp.qty_in/rr_temp.multi, rr_temp.cost*rr_temp.multi, rr_temp.stock, rr_temp.multi, inventory.item, dd_item_category1.category1, (rr_temp.qty_in/rr_temp.multi)*(rr_temp.cost*rr_temp.multi) AS 'amount', CASE WHEN inventory.item_type_id=1 THEN inventory.unit WHEN inventory.item_type_id=2 THEN inventory.pack END As 'subunit',rr_temp.temp_id FROM rr_temp LEFT JOIN inventory ON rr_temp.item_id = inventory.item_id LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id WHERE rr_temp.temp_id ='" + item_id + "'", null);

                // temp_id is matched exactly, so normally one row is read; if several matched, the
                // last one would fill the fields.
                if (c.moveToFirst()) {
                    do{

                        name = c.getString(5);
                        category=c.getString(6);
                        // Quantity and cost are formatted without grouping commas so updateAmount
                        // and the save code can parse them back. Amount and stock use grouping
                        // because they are only displayed.
                        qty_in = String.format(Locale.US,"%.2f",c.getDouble(1));
                        unit = c.getString(8);
                        cost = String.format(Locale.US,"%.2f",c.getDouble(2));
                        amount = String.format(Locale.US,"%,.2f",c.getDouble(7));
                        stock=String.format(Locale.US,"%,.2f",c.getDouble(3));
                        existing =(c.getString(9));
                        int stocks=Integer.parseInt(existing);

                        // itemId and multi are kept so that a later save can rescale the edited
                        // values back to stored units.
                        itemId= c.getInt(0);
                        multi=c.getDouble(4);



                        //assigning values

                        nameField.setText(name);
                        // Setting the quantity and cost text fires their watchers, which recompute
                        // amount. The explicit amount set that follows then replaces that text
                        // with the grouped format.
                        categoryField.setText(category);
                        qtyField.setText(qty_in);
                        unitField.setText(unit);
                        costField.setText(cost);
                        amountField.setText(amount);
                        stockField.setText(stock);
                        qtyField.requestFocus();

                        result = "No. of match data " + c.getCount();

                    }while(c.moveToNext());
                }else{

                    result = "No data found";
                }
                c.close();
                Log.d("Result", result);
            }catch(Exception ex){
                Log.d("Result", "Error" + ex);
            }finally {
                // Closes the helper whether the load succeeded, found nothing or threw.
                dbHelper.close();
            }
        } else {
            searchView.requestFocus();

        }
    }


    /**
     * Called by the search watcher and simply rebuilds the suggestion list from the current search
     * text.
     */
    public void refreshSuggestions(){
        populateSuggestions();
    }

    /**
     * Both buttons use confirmListener, which acts only on the positive button, so choosing no
     * leaves the form and the table unchanged.
     */
    public final void showConfirmDialog() {
        final AlertDialog.Builder builder;
        String title;
        String message;
        builder = new AlertDialog.Builder(this);
        //set dialog properties
        title = getString(R.string.confirmation);
        message = getString(R.string.before_insert);
        //assigning those properties to the dialog body
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.yes, confirmListener);
        builder.setNegativeButton(R.string.no, confirmListener);
        //show the dialog
        builder.show();
    }

    /**
     * Resolves the item whose name exactly equals the trimmed name field. It sets itemId, multi,
     * subunit, cost and stock in display units for the add menu's check and for confirmListener.
     */
    public final void loadItemByName(){
        try {
            String search = nameField.getText().toString();
            search = search.trim();
            database = dbHelper.getWritableDatabase();
            // Reset first so that an empty result leaves itemId at 0 and makes the add action fail
            // its check.
            itemId = 0;
            // For type 2 (pack) items, cost is the pack cost and stock is stock_qty/multi. For
            // example, 120 units with multi 12 show as 10 packs; type 1 items use the unit values
            // directly.
            String query = "SELECT inventory.item_id, inventory.item,  inventory.cat1_id, inventory.item_type_id, dd_item_category1.category1, inventory.barcode, dd_item_type.item_type, inventory.multi, inventory.unit, inventory.cost, inventory.pack, inventory.pack_cost, CASE WHEN inventory.item_type_id=1 THEN inventory.unit WHEN inventory.item_type_id=2 THEN inventory.pack END As 'subunit', CASE WHEN inventory.item_type_id=1 THEN inventory.cost WHEN inventory.item_type_id=2 THEN inventory.pack_cost END As 'subcost', CASE WHEN inventory.item_type_id=1 THEN inventory.stock_qty WHEN inventory.item_type_id=2 THEN inventory.stock_qty/inventory.multi END As 'substock' FROM (inventory LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id) LEFT JOIN dd_item_type ON inventory.item_type_id = dd_item_type.item_type_id WHERE inventory.item = ?";
            Cursor cursor = database.rawQuery(query, new String[]{search});
            if(cursor.moveToFirst()){
                do{

                    itemId = cursor.getInt(0);
                    itemName = cursor.getString(1);
                    category = cursor.getString(4);
                    multi=cursor.getDouble(7);
                    subunit=cursor.getString(12);
                    cost=cursor.getDouble(13);
                    // Uses whatever quantity is already held, and the add menu overwrites cost
                    // straight after this call anyway.
                    amount=quantity*cost;
                    stock=cursor.getDouble(14);
                }while(cursor.moveToNext());
            }else{
                itemId = 0;
            }
            cursor.close();
        }catch(Exception ex){
            Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + ex);
        }finally {
            dbHelper.close();
        }
    }

    /**
     * Resolves the typed or picked search text as an exact item name and fills the form from the
     * match. Unlike loadItemByName, the text is not trimmed.
     */
    public void loadItemBySearch(){
        try {
            String search = String.valueOf(searchView.getText());
            database = dbHelper.getWritableDatabase();
            itemId = 0;
            String query = "SELECT inventory.item_id, inventory.item,  inventory.cat1_id, inventory.item_type_id, dd_item_category1.category1, inventory.barcode, dd_item_type.item_type, inventory.multi, inventory.unit, inventory.cost, inventory.pack, inventory.pack_cost, " +
                    "CASE WHEN inventory.item_type_id=1 THEN inventory.unit " +
                    "WHEN inventory.item_type_id=2 THEN inventory.pack END As 'subunit', " +
                    "CASE WHEN inventory.item_type_id=1 THEN inventory.cost " +
                    "WHEN inventory.item_type_id=2 THEN inventory.pack_cost END As 'subcost', " +
                    "CASE WHEN inventory.item_type_id=1 THEN inventory.stock_qty " +
                    "WHEN inventory.item_type_id=2 THEN inventory.stock_qty/inventory.multi END As 'substock' " +
                    "FROM (inventory LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id) LEFT JOIN dd_item_type ON inventory.item_type_id = dd_item_type.item_type_id WHERE inventory.item = ?";
            Cursor cursor = database.rawQuery(query, new String[]{search});
            if(cursor.moveToFirst()){
                do{

                    itemId = cursor.getInt(0);
                    itemName = cursor.getString(1);
                    category = cursor.getString(4);
                    multi=cursor.getDouble(7);
                    subunit=cursor.getString(12);
                    cost=cursor.getDouble(13);
                    amount=quantity*cost;
                    stock=cursor.getDouble(14);

                    // Setting the cost text fires updateAmount, which reads the cost field back
                    // into cost.
                    nameField.setText(itemName);
                    categoryField.setText(category);
                    unitField.setText(subunit);
                    costField.setText(String.format(Locale.US,"%.2f", cost));
                    amountField.setText(String.format(Locale.US,"%,.2f", amount ));
                    stockField.setText(String.format(Locale.US,"%,.2f", stock));

                    // Emptying quantity fires updateAmount, so amount becomes 0 and amountField is
                    // rewritten as zero, replacing the value set just above.
                    qtyField.setText(null);

                    searchView.setText(null);
                    qtyField.requestFocus();
                    // Picking an item ends any edit in progress, so the next confirmed save
                    // inserts a new row instead of updating one.
                    AppState.editTempId=0;
                }while(cursor.moveToNext());
            }else{
                itemId = 0;
            }
            cursor.close();
        }catch(Exception ex){
            Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + ex);
        }finally {
            dbHelper.close();
        }
    }



    /**
     * Recomputes amount from the two fields in display units. Blank or "0" counts as zero, so 3
     * and 2.50 give 7.50.
     */
    public void updateAmount(){
        try{
            String q = qtyField.getText().toString();
            String p = costField.getText().toString();
            if("0".equals(q) || q.trim().isEmpty()){
                quantity=0;
            }else{
                quantity = Double.parseDouble(q);
            }
            if("0".equals(p) || p.trim().isEmpty()){
                cost = 0;
            }else{
                cost = Double.parseDouble(p);
            }

            amount = quantity * cost;
            // The output format comes from the decimalformat string resource, not from the %,.2f
            // pattern used elsewhere.
            String show = String.format(getString(R.string.decimalformat), amount);
            amountField.setText(show);
        }catch(NumberFormatException e){
            e.printStackTrace();
        }
    }

    /**
     * Runs after the add menu's check has passed and relies on the multi and itemId it loaded.
     * Both branches reparse the fields rather than reuse the quantity and cost already computed.
     */
    public DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {

                // In edit mode only qty_in and cost of the staged row change; item_id, stock and
                // multi keep their stored values.
                if (AppState.editTempId > 0) {
                    //update item in the itemlist
                    //pick the values from the textfields

                    String qtAdd =  qtyField.getText().toString();
                    String priceAdd = costField.getText().toString();

                    if("0".equals(qtAdd) || qtAdd.trim().isEmpty()){
                        quantity=0;
                    }else{
                        // Stored quantity is in base units and stored cost is per base unit. With
                        // multi 12, entering 2 packs at 120 stores 24 and 10.
                        quantity = Double.parseDouble(qtAdd)*multi;
                    }

                    if("0".equals(priceAdd) || priceAdd.trim().isEmpty()){
                        cost=0;
                    }else{
                        cost = Double.parseDouble(priceAdd)/multi;
                    }

                    database=dbHelper.getWritableDatabase();
                    try {
                        //execute the update query
                        database.execSQL(
                                "UPDATE rr_temp SET  qty_in='" + quantity + "', cost='" + cost + "' WHERE temp_id='" + AppState.editTempId + "';");

                        Toast toast = Toast.makeText(getBaseContext(), R.string.details_updated, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }
                    catch(Exception ex){
                        Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + ex);
                    }
                    finally{
                        dbHelper.close();
                    }



                } else {
                    //the sql storing process
                    //prepare data to be inserted
                    String qtAdd =  qtyField.getText().toString();
                    String priceAdd = costField.getText().toString();

                    // Grouping commas are removed here so that parseDouble accepts values like
                    // 1,200.
                    qtAdd=qtAdd.replaceAll(",","");
                    priceAdd=priceAdd.replaceAll(",","");

                    //query database to get latest id
                    try {
                        database=dbHelper.getWritableDatabase();
                        tempId=0;
                        int match=0;
                        // MAX over an empty table gives NULL, which the cursor's getInt reads as
                        // 0, so the first staged row gets temp_id 1.
                        Cursor c = database.rawQuery("SELECT MAX(rr_temp.temp_id) AS 'id' FROM rr_temp",null);
                        c.moveToFirst();

                        match = c.getInt(c.getColumnIndex("id"));
                        c.close();
                        //add to the result
                        tempId = ++match;
                        Log.d("COUNT", "match:" + tempId);
                    } catch(Exception e) {
                        Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + e);
                    }

                    if("0".equals(qtAdd) || qtAdd.trim().isEmpty()){
                        quantity=0;
                    }else{
                        quantity = Double.parseDouble(qtAdd)*multi;
                    }

                    if("0".equals(priceAdd) || priceAdd.trim().isEmpty()){
                        cost=0;
                    }else{
                        cost = Double.parseDouble(priceAdd)/multi;
                    }

                    // Boxed copies are made because ContentValues.put takes object types.
                    Integer tempid1 = tempId;
                    Integer itType1 = itemId;
                    Double qty1 = quantity;
                    Double cost1 = cost;
                    Double stock1 = stock;
                    Double factor1 = multi;
                    //insert to db
                    database = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("temp_id", tempid1);
                    values.put("item_id", itType1);
                    values.put("qty_in", qty1);
                    values.put("cost", cost1);
                    // stock is the value loaded with the item, in display units, and is not scaled
                    // by multi.
                    values.put("stock", stock1);
                    values.put("multi", factor1);
                    database.insert("rr_temp", null, values);
                    Log.e("DATABASE OPERATION", "New Record Added...");

                    Toast toast = Toast.makeText(getBaseContext(), R.string.multi_itemlist_add, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();

                    dbHelper.close();

                }

                //clear the fields
                clearFields();

            }
        }
    };

    /**
     * Rebuilds the search adapter from inventory names containing the search text, excluding
     * cat1_id 1 and sorted by name. A new helper is created and closed on each call.
     */
    public final void populateSuggestions(){
        dbHelper = new AccountingDbHelper(this);
        database = dbHelper.getWritableDatabase();
        String str = String.valueOf(searchView.getText());
        // Wrapping the text in % turns the LIKE into a substring match, so "cola" also finds "Diet
        // Cola 1L".
        str = "%" + str + "%";

        Cursor c = null;
        try{
            String query = "SELECT item FROM inventory WHERE item LIKE ? AND cat1_id<>1 ORDER BY item asc";

            c = database.rawQuery(query, new String[]{str});

            c.moveToFirst();

            // The array is sized to the row count, and the loop is guarded because moveToFirst
            // fails on an empty result.
            String[] array = new String[c.getCount()];
            int i = 0;
            if (c.getCount() > 0) do{
                array[i] = c.getString(0);
                i++;
            }while(c.moveToNext());
            // A fresh adapter replaces the old one on every call instead of filtering the existing
            // list.
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, array);
            searchView.setAdapter(adapter);
        }catch(Exception ex){
            Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + ex);
        }finally {
            if (c != null) {
                c.close();
            }
            // Closing the helper here means the next method that needs the database must reopen
            // it.
            dbHelper.close();
        }
    }

    /**
     * Gives the listener classes a public entry point that clears the form.
     */
    public void resetForm(){
        clearFields();
    }

    /**
     * Returns the form to new-entry mode by resetting all shared state, including
     * AppState.editTempId.
     */
    public final void clearFields() {

        itemName = null;
        category = null;
        quantity = 0;
        subunit = null;
        cost = 0;
        amount = 0;
        stock = 0;
        multi=0;
        AppState.editTempId = 0;
        itemId = 0;
        tempId=0;

        // Each cleared field fires its watcher. Clearing quantity and cost reruns updateAmount, so
        // amountField is cleared after them and ends up empty.
        searchView.setText(null);
        nameField.setText(null);
        categoryField.setText(null);
        qtyField.setText(null);
        unitField.setText(null);
        costField.setText(null);
        amountField.setText(null);
        stockField.setText(null);


        // Focus returns to the search field, ready for the next item.
        searchView.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.form_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        switch(id){
            case R.id.iadd:
                //pick the values from the quantity and cost fields
                String qtAdd =  qtyField.getText().toString();
                // The text is read before loadItemByName runs, because that call overwrites the
                // cost field held in this activity.
                String prAdd = costField.getText().toString();
                //check if the item exists in the database
                loadItemByName();

                // itemId is 0 here when no inventory row has exactly the name shown in the name
                // field.
                Log.d("ID", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + itemId);
                // Values are converted with the multi just loaded. If multi is 0, a positive
                // quantity becomes 0, so the check below fails and the dialog never opens.
                if("0".equals(qtAdd) || qtAdd.trim().isEmpty()){
                    quantity=0;
                }else{
                    quantity = Double.parseDouble(qtAdd)*multi;
                }
                if("0".equals(prAdd) || prAdd.trim().isEmpty()){
                    cost=0;
                }else{
                    cost = Double.parseDouble(prAdd)/multi;
                }

                // A save needs a resolved item and a positive quantity and cost in stored units;
                // otherwise the user is asked to fill in every entry.
                boolean hasError = !(itemId > 0 && quantity > 0 && cost > 0);
                if(hasError){
                    Toast toast = Toast.makeText(getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }else{

                    // Nothing is written yet; confirmListener does the update or insert once the
                    // user agrees.
                    showConfirmDialog();

                }
                break;
            // Clearing also leaves edit mode, because clearFields resets AppState.editTempId.
            case R.id.iclear:
                clearFields();
                break;
            // The toolbar's back arrow closes the form without saving.
            case android.R.id.home:
                finish();
                break;
            default:
                // Menu ids not handled here go to the superclass.
                return super.onOptionsItemSelected(item);
        }


        // Returning true marks the handled menu item as consumed.
        return true;
    }
}
