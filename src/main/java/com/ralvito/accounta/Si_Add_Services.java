/*
 * Lets the user add a service line to table si1 or change an existing one. onCreate connects the
 * widgets. If AppState.editTempId is nonzero, it loads that si1 row into the fields; otherwise it
 * focuses the search box, where each keystroke reloads suggestions from inventory and picking one
 * fills the fields from that inventory row. Quantity, price and discount edits go through
 * readInputs into the shared numeric fields, and updateAmount redraws the amount. A save calls
 * readInputs, then findItemId, then the check, then showConfirmation. confirmListener then updates
 * or inserts the row and calls clearForm, which sets editTempId back to 0 so the next save
 * inserts.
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

import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

/**
 * Screen for adding or editing one service line in table si1. A nonzero AppState.editTempId means
 * edit mode: entryMode is the temp_id of the row to load. Zero means new-entry mode, where an
 * inventory item is picked through the search box.
 */
public class Si_Add_Services extends AppCompatActivity
{
    /**
     * Item details copied from the inventory row picked in the search box; clearForm sets them
     * back to null.
     */
    public String itemName,categoryName,unitName;
    /**
     * itemId stays 0 until a search pick or findItemId finds a matching inventory row, and a save
     * needs it above 0. tempId is the temp_id for a new si1 row, set in confirmListener to the
     * largest existing temp_id plus one.
     */
    public int itemId = 0, tempId = 0;
    /**
     * Numeric state shared by readInputs, updateAmount and confirmListener. After readInputs,
     * price holds the typed price minus the discount: 50 typed with a discount of 5 leaves 45.
     */
    public double cost=0,quantityOut=0,stockQty=0,amount=0,multi=0,price=0,discount=0;
    /** The message shown once a line is added (Si_Add says it of an item). */
    public int addedPrompt = R.string.si_service_add_prompt;
    /**
     * amountField is only written, by updateAmount and the loaders; readInputs never reads it
     * back.
     */
    public EditText nameField, categoryField, unitField, qtyField, priceField, discountField, amountField, stocksField;
    public Button enterButton, clearButton;
    /**
     * Its text drives loadItemSuggestions, and choosing a suggestion loads that inventory row into
     * the form.
     */
    public CustomACTV searchField;
    public Toolbar toolbar;
    public ImageButton addItemButton,newItemButton;
    /**
     * Replaced with a new adapter on every loadItemSuggestions call.
     */
    public ArrayAdapter<String> suggestionAdapter = null;
    /**
     * Reassigned in loadItemSuggestions and in the edit-mode load, and closed after each use, so
     * every method gets the database again before it queries.
     */
    public AccountingDbHelper dbHelper;
    public SQLiteDatabase database;

    // region Initial Configuration
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.si_add);
        dbHelper = new AccountingDbHelper(this);
        this.nameField = (EditText) findViewById(R.id.txtname);
        this.categoryField = (EditText) findViewById(R.id.txtcategory);
        this.qtyField = (EditText) findViewById(R.id.txtqty);
        this.unitField = (EditText) findViewById(R.id.txtunit);
        this.priceField = (EditText) findViewById(R.id.txtprice);
        this.discountField = (EditText) findViewById(R.id.txtdiscount);
        this.amountField = (EditText) findViewById(R.id.txtamount);
        this.stocksField = (EditText) findViewById(R.id.txtstocks);
        this.searchField = (CustomACTV) findViewById(R.id.txtsearch);

        this.enterButton = (Button) findViewById(R.id.btn_enter);
        this.clearButton = (Button) findViewById(R.id.btn_clear);
        this.newItemButton=findViewById(R.id.imgbtn_new);
        this.addItemButton = (ImageButton) findViewById(R.id.btn_additem);

        TextInputLayout textInputSearch=findViewById(R.id.input_search);
        //region Toolbar Configuration
        this.toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        //Display Icon
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Change Icon
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        //endregion
        //region Textwatcher
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loadItemSuggestions();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The quantity, price and discount watchers all call updateAmount, so the amount follows
        // every edit, including the setText calls made by the loaders and clearForm.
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
        priceField.addTextChangedListener(new TextWatcher() {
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
        discountField.addTextChangedListener(new TextWatcher() {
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
        //endregion
        //region Enter Button
        this.enterButton.setOnClickListener(v -> {
            readInputs();
            findItemId();

            boolean status = false;
            if (itemId > 0 && quantityOut > 0 && price > 0) {
                status = true;
            }
            if (!status) {
                Toast message = Toast.makeText(getBaseContext(), R.string.please_fill_up_all_entries,Toast.LENGTH_SHORT);
                message.setGravity(Gravity.CENTER,0,0);
                message.show();
                return;
            } else {
                showConfirmation();
            }
        });
        //endregion
        //region Clear Button
        this.clearButton.setOnClickListener(v -> clearForm());
        //endregion
        //region Search Item
        this.searchField.setOnItemClickListener((adapterView, view, position, id) -> {
            AccountingDbHelper helper = dbHelper;
            Cursor c = null;
            try{
                String textSearch=String.valueOf(searchField.getText());
                this.database = dbHelper.getWritableDatabase();
                // Reset first so a failed lookup does not keep the previously chosen item.
                itemId = 0;
                c=database.rawQuery("SELECT inventory.item_id, inventory.item,  inventory.cat1_id, inventory.item_type_id, dd_item_category1.category1, inventory.barcode, dd_item_type.item_type, inventory.multi, inventory.unit, inventory.cost, inventory.pack, inventory.pack_cost,inventory.srp_set,inventory.stock_qty, CASE WHEN inventory.srp_set=1 THEN inventory.srp1 WHEN inventory.srp_set=2 THEN inventory.srp2 WHEN inventory.srp_set=3 THEN inventory.srp3 WHEN inventory.srp_set=4 THEN inventory.srp4 END As 'final_srp' FROM (inventory LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id) LEFT JOIN dd_item_type ON inventory.item_type_id = dd_item_type.item_type_id WHERE inventory.item =?",new String[]{textSearch});

                if (c.moveToFirst()) {
                    // If several rows share the name, each pass overwrites the fields, so the last
                    // row wins.
                    do {
                        itemId = c.getInt(0);
                        itemName=c.getString(1);
                        categoryName=c.getString(4);
                        multi=c.getDouble(7);
                        unitName=c.getString(8);
                        cost=c.getDouble(9);
                        price=c.getDouble(14);
                        amount=quantityOut * price;
                        stockQty=c.getDouble(13);

                        nameField.setText(itemName);
                        categoryField.setText(categoryName);
                        unitField.setText(unitName);
                        priceField.setText(String.valueOf(price));
                        priceField.setText(String.format(Locale.US, "%.2f",price));
                        amountField.setText(String.format(Locale.US, "%,.2f", amount));
                        stocksField.setText(String.format(Locale.US, "%,.2f", stockQty));

                        // Clearing the quantity fires its watcher, so updateAmount rereads the
                        // fields and the amount shows 0 until a quantity is typed.
                        qtyField.setText(null);
                        // Clearing the search text fires the search watcher, so the suggestions
                        // reload with the pattern "%%", which lists every category-1 item.
                        searchField.setText(null);
                        qtyField.requestFocus();
                        // A pick switches the screen to new-entry mode, so the next save inserts
                        // rather than updates.
                        AppState.editTempId=0;
                    } while (c.moveToNext());
                }
                else {
                    itemId = 0;
                }
            }catch (Exception e){
                Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + e);
            }finally{
                if (c != null) {
                    c.close();
                }
                helper.close();
            }
        });
        // Fills the suggestion list once at start, while the search text is still empty.
        loadItemSuggestions();
        //endregion
        //region Add Item
        this.addItemButton.setOnClickListener(v -> startActivity(new Intent(Si_Add_Services.this, Inventory_Info.class)));
        //endregion
        //region Add New
        newItemButton.setOnClickListener(v -> clearForm());
        // The long click only sets the tooltip text and returns true, so the click counts as
        // handled.
        newItemButton.setOnLongClickListener(instance);
        //endregion

        //region Setup Existing Details
        enterButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        if (AppState.editTempId!=0){
            int tempId=(AppState.editTempId==0)?0:AppState.editTempId;
            dbHelper= new AccountingDbHelper(getApplicationContext());
            database=dbHelper.getReadableDatabase();
            Cursor c=null;
            try {
                // Matches the row by temp_id and joins inventory for the name and category. The
                // subunit column takes unit when item_type_id is 1 and pack when it is 2.
                String query="SELECT si1.item_id, si1.qty_out, si1.price, si1.stock, si1.multi, inventory.item, dd_item_category1.category1, (si1.qty_out/si1.multi)*(si1.cost*si1.multi) AS 'amount', CASE WHEN inventory.item_type_id=1 THEN inventory.unit WHEN inventory.item_type_id=2 THEN inventory.pack END As 'subunit',si1.temp_id,si1.discount FROM si1 LEFT JOIN inventory ON si1.item_id = inventory.item_id LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id WHERE si1.temp_id ='"+tempId+"'";
                c=database.rawQuery(query,null);
                String data="No data found";
                if(c.moveToFirst()){
                    do{
                        String itemname=c.getString(5);
                        String category=c.getString(6);
                        String quantity=String.format(Locale.US,"%.2f",c.getDouble(1));
                        String unit=c.getString(8);
                        // The stored price is net of the discount, so the discount is added back
                        // for display. A stored 45 with a discount of 5 shows 50, and readInputs
                        // takes off the 5 again on save.
                        String price=String.format(Locale.US,"%.2f",c.getDouble(2)+c.getDouble(10));
                        // Stored quantity times the stored net price: 3 at 45 shows 135.00.
                        String amount=String.format(Locale.US,"%,.2f",c.getDouble(1)*c.getDouble(2));
                        String stock=String.format(Locale.US,"%,.2f",c.getDouble(3));
                        String disc=String.format(Locale.US,"%.2f",c.getDouble(10));
                        Integer tid=Integer.parseInt(c.getString(9));
                        itemId = c.getInt(0);
                        multi=c.getDouble(4);

                        nameField.setText(itemname);
                        categoryField.setText(category);
                        qtyField.setText(quantity);
                        unitField.setText(unit);
                        priceField.setText(price);
                        discountField.setText(disc);
                        // Written after the price and discount fields, whose watchers already
                        // recomputed the amount, so this value is the one left on screen.
                        amountField.setText(amount);
                        stocksField.setText(stock);
                        qtyField.requestFocus();
                    }while (c.moveToNext());
                    data="No. of match data "+c.getCount();
                }
                Log.d("Result",data);
            }catch (Exception r){
                Log.d("Result","Error"+r);
            }finally {
                if (c!=null){
                    c.close();
                }
                dbHelper.close();
            }
        }else{
            searchField.requestFocus();
        }
        //endregion
    }
    //endregion

    //region Add New Item Listener
    private static View.OnLongClickListener instance = v -> {
        TooltipCompat.setTooltipText(v, "Add New");
        return true;
    };

    /**
     * Sets the same tooltip text as the long-click listener, without needing a click.
     */
    public static void showHint(View v) {
        TooltipCompat.setTooltipText(v, "Add New");
    }
    //endregion

    //region Refresh Suggestions
    public void loadItemSuggestions() {
        // Runs on every keystroke, so each call opens its own helper and closes it in finally.
        dbHelper = new AccountingDbHelper(Si_Add_Services.this);
        database = dbHelper.getWritableDatabase();
        Cursor c = null;
        String wild="%";
        // Wraps the text for LIKE: "tea" becomes "%tea%", which matches any item containing it.
        // The query keeps only cat1_id 1 and sorts by name.
        String textSearch=wild+String.valueOf(searchField.getText())+wild;
        try {
            String query = "SELECT item FROM inventory WHERE item LIKE ? AND cat1_id=1 ORDER BY item asc";
            c = database.rawQuery(query, new String[]{textSearch});
            // With no match, the adapter is set with no suggestions.
            c.moveToFirst();
            // The array is sized to the row count, and count walks it in the same order as the
            // cursor.
            String[] choices = new String[c.getCount()];
            int count=0;
            // The getCount check guards the empty case, since the earlier moveToFirst result is
            // not used.
            if (c.getCount() > 0) do{
                choices[count] = c.getString(0);
                count++;
            }while (c.moveToNext());
            suggestionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, choices);
            searchField.setAdapter(suggestionAdapter);
        }catch (Exception e){
            Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + e);
        }finally{
            if(c!=null){
                c.close();
            }
            dbHelper.close();
        }
    }
    //endregion

    //region Calculating Amount
    private void updateAmount(){
        try {
            readInputs();
            amount = quantityOut * price;
            String decimalformat=getString(R.string.decimalformat);
            amountField.setText(String.format(decimalformat, amount));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Input Validation
    public final void readInputs(){
        try {
            String qt=qtyField.getText().toString().trim();
            String pr=priceField.getText().toString().trim();
            String disc=discountField.getText().toString().trim();
            // Blank text or "0" gives 0, and other text is parsed. On unparseable text the
            // exception is caught and quantity, price and discount are all set to 0.
            if ("0".equals(qt) || qt.trim().isEmpty()){
                quantityOut = 0;
            } else {
                quantityOut = Double.parseDouble(qt);
            }

            if ("0".equals(pr) || pr.trim().isEmpty()){
                price = 0;
            } else {
                price = Double.parseDouble(pr);
            }

            if ("0".equals(disc) || disc.trim().isEmpty()){
                discount = 0;
            } else {
                discount = Double.parseDouble(disc);
            }
            // The discount is per unit and is taken off the price here. A discount above the price
            // makes the price negative (10 − 12 = −2), which fails the price > 0 save check.
            price=price-discount;
        }catch (NumberFormatException e){
            quantityOut = 0;
            price = 0;
            discount = 0;
            e.printStackTrace();
        }

    }
    //endregion

    //region Find Item Id
    public final void findItemId() {
        String nm = nameField.getText().toString();
        this.database = dbHelper.getWritableDatabase();
        itemId = 0;
        Cursor c = null;
        try {
            c = database.rawQuery("SELECT * FROM inventory WHERE inventory.item =?", new String[]{nm});
            if (c.moveToFirst()) {
                do {
                    itemId = c.getInt(0);
                } while (c.moveToNext());
            } else {
                itemId = 0;
            }
        } catch (Exception e) {
            Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + e);
        } finally {
            if (c != null) {
                c.close();
            }
            dbHelper.close();
        }
    }
    //endregion

    //region Clear Form
    public final void clearForm(){
        itemName=null;
        categoryName=null;
        quantityOut=0;
        unitName=null;
        cost=0;
        amount=0;
        stockQty=0;
        multi=0;
        price=0;
        discount=0;

        AppState.editTempId=0;
        itemId = 0;
        tempId = 0;

        searchField.setText(null);
        nameField.setText(null);
        categoryField.setText(null);
        qtyField.setText(null);
        unitField.setText(null);
        priceField.setText(null);
        discountField.setText(null);
        amountField.setText(null);
        stocksField.setText(null);
        searchField.requestFocus();
    }
    //endregion

    //region Creating Toolbar Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater inflater=getMenuInflater();
        inflater.inflate(R.menu.form_menu,menu);
        return true;
    }
    //endregion

    //region Setting Option Menu Selection
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The same steps and check as the enter button, in the same order.
            case R.id.iadd:
                readInputs();
                findItemId();

                boolean status = false;
                if (itemId > 0 && quantityOut > 0 && price > 0) {
                    status = true;
                }
                if (!status) {
                    Toast message = Toast.makeText(getBaseContext(), R.string.please_fill_up_all_entries,Toast.LENGTH_SHORT);
                    message.setGravity(Gravity.CENTER,0,0);
                    message.show();
                    return true;
                } else {
                    showConfirmation();
                }
                return true;
            case R.id.iclear:
                clearForm();
                return true;
            // The toolbar's back arrow closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    //endregion

    //region Confirmation Dialog
    public final void showConfirmation(){
        AlertDialog.Builder confirmationPrompt=new AlertDialog.Builder(this);
        confirmationPrompt.setTitle(R.string.confirmation);
        confirmationPrompt.setMessage(getString(R.string.before_insert));

        confirmationPrompt.setPositiveButton(R.string.yes, confirmListener);
        confirmationPrompt.setNegativeButton(R.string.no, confirmListener);
        confirmationPrompt.show();
    }
    //endregion

    //region Confirm Listener
    public DialogInterface.OnClickListener confirmListener=(which, whichButton) -> {
        switch (whichButton){
            case DialogInterface.BUTTON_POSITIVE:
                // Only qty_out, the net price and discount change; item_id, cost, stock and multi
                // keep their stored values.
                if(AppState.editTempId>0){
                    database = dbHelper.getWritableDatabase();
                    try{
                        String query = "UPDATE si1 SET  qty_out='"+quantityOut+"', price='"+price+"', discount='"+discount+"' WHERE temp_id='"+AppState.editTempId+"';";
                        database.execSQL(query);
                        Toast message = Toast.makeText(getBaseContext(), R.string.details_updated,Toast.LENGTH_SHORT);
                        message.setGravity(Gravity.CENTER,0,0);
                        message.show();
                    }catch(Exception e){
                        Log.d("Error",">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:"+e);
                    }finally {
                        dbHelper.close();
                    }
                } else {
                    try {
                        database=dbHelper.getWritableDatabase();
                        tempId=0;
                        Cursor c=database.rawQuery("SELECT MAX(si1.temp_id) AS 'id' FROM si1",null);
                        c.moveToFirst();

                        // Takes the next temp_id after the current largest: a largest of 7 gives
                        // 8.
                        tempId=(c.getInt(c.getColumnIndex("id"))+1);
                        c.close();
                        Log.d("COUNT", "match:"+tempId);

                    }catch (Exception e){
                        Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + e);
                    }
                    // cost, stockQty and multi come from the last search pick, and clearForm sets
                    // them to 0.
                    Integer tid=tempId;
                    Integer id=itemId;
                    Double qty=quantityOut;
                    Double cs=cost;
                    Double stk=stockQty;
                    Double mu=multi;
                    Double pr=price;
                    Double dis=discount;

                    database = dbHelper.getWritableDatabase();
                    ContentValues valuesSi = new ContentValues();
                    valuesSi.put("temp_id",tid);
                    valuesSi.put("item_id",id);
                    valuesSi.put("qty_out",qty);
                    valuesSi.put("cost",cs);
                    valuesSi.put("stock",stk);
                    valuesSi.put("multi",mu);
                    valuesSi.put("price",pr);
                    valuesSi.put("discount",dis);
                    database.insert("si1", null, valuesSi);
                    Log.e("DATABASE OPERATION", "New Record Added...");

                    Toast message = Toast.makeText(getBaseContext(), addedPrompt,Toast.LENGTH_SHORT);
                    message.setGravity(Gravity.CENTER,0,0);
                    message.show();
                    dbHelper.close();
                }
                // Runs after either kind of save, so editTempId returns to 0 and the form is ready
                // for a new line.
                clearForm();
                break;
            case DialogInterface.BUTTON_NEGATIVE: break;
        }
    };
    //endregion
}
