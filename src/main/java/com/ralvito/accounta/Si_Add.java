package com.ralvito.accounta;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;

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

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.SiAddLongClickListener;

import java.util.Locale;

/**
 * Screen for adding or editing one goods line in table si1, the twin of Si_Add_Services for items
 * that are not services. A nonzero AppState.entryMode means edit mode: entryMode is the temp_id of
 * the row to load. Zero means new-entry mode, where an inventory item is picked through the
 * search box.
 */
public class Si_Add extends AppCompatActivity
{
    public String itemName,categoryName,unitName;
    public int itemId = 0, tempId = 0;
    /**
     * After readInputs, price holds the entered price minus the discount, not the raw field value.
     */
    public double cost=0,quantityOut=0,stockQty=0,amount=0,multi=0,price=0,discount=0;
    public EditText nameField, categoryField, unitField, qtyField, priceField, discountField, amountField, stocksField;
    public Button enterButton, clearButton;
    public CustomACTV searchField;
    public Toolbar toolbar;
    public ImageButton addItemButton,newItemButton;
    public ArrayAdapter<String> suggestionAdapter = null;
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

        //region Toolbar Configuration
        this.toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
        // Quantity, price and discount each recompute the amount on every edit.
        TextWatcher amountWatcher = new TextWatcher() {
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
        };
        qtyField.addTextChangedListener(amountWatcher);
        priceField.addTextChangedListener(amountWatcher);
        discountField.addTextChangedListener(amountWatcher);
        //endregion
        //region Enter Button
        this.enterButton.setOnClickListener(v -> validateAndConfirm());
        //endregion
        //region Clear Button
        this.clearButton.setOnClickListener(v -> clearForm());
        //endregion
        //region Search Item
        this.searchField.setOnItemClickListener((adapterView, view, position, id) -> {
            try{
                String textSearch=String.valueOf(searchField.getText());
                this.database = dbHelper.getWritableDatabase();
                itemId = 0;
                // srp_set picks the selling price: values 1–4 map to srp1–srp4.
                Cursor c=database.rawQuery("SELECT inventory.item_id, inventory.item,  inventory.cat1_id, inventory.item_type_id, dd_item_category1.category1, inventory.barcode, dd_item_type.item_type, inventory.multi, inventory.unit, inventory.cost, inventory.pack, inventory.pack_cost,inventory.srp_set,inventory.stock_qty, CASE WHEN inventory.srp_set=1 THEN inventory.srp1 WHEN inventory.srp_set=2 THEN inventory.srp2 WHEN inventory.srp_set=3 THEN inventory.srp3 WHEN inventory.srp_set=4 THEN inventory.srp4 END As 'final_srp' FROM (inventory LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id) LEFT JOIN dd_item_type ON inventory.item_type_id = dd_item_type.item_type_id WHERE inventory.item =?",new String[]{textSearch});

                if (c.moveToFirst()) {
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
                        // No grouping, so readInputs can parse the price back.
                        priceField.setText(String.format(Locale.US, "%.2f",price));
                        amountField.setText(String.format(Locale.US, "%,.2f", amount));
                        stocksField.setText(String.format(Locale.US, "%,.2f", stockQty));

                        qtyField.setText(null);
                        searchField.setText(null);
                        qtyField.requestFocus();
                        // Picking an item always switches to insert mode.
                        AppState.entryMode=0;
                    } while (c.moveToNext());
                }
                else {
                    itemId = 0;
                }
            }catch (Exception e){
                Log.d("Error", "Details:" + e);
            }finally{
                dbHelper.close();
            }
        });
        loadItemSuggestions();
        //endregion
        //region Add Item
        this.addItemButton.setOnClickListener(v -> startActivity(new Intent(Si_Add.this, Inventory_Info.class)));
        //endregion
        //region Add New
        newItemButton.setOnClickListener(v -> clearForm());
        newItemButton.setOnLongClickListener(SiAddLongClickListener.INSTANCE);
        //endregion

        //region Setup Existing Details
        enterButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        if (AppState.entryMode!=0){
            loadLine(AppState.entryMode);
        }else{
            searchField.requestFocus();
        }
        //endregion
    }
    //endregion

    //region Add New Item Hint
    public static void showAddTooltip(View v) {
        TooltipCompat.setTooltipText(v, "Add New");
    }
    //endregion

    //region Load Line For Edit
    public final void loadLine(int lineTempId) {
        dbHelper= new AccountingDbHelper(getApplicationContext());
        database=dbHelper.getReadableDatabase();
        Cursor c=null;
        try {
            String query="SELECT si1.item_id, si1.qty_out, si1.price, si1.stock, si1.multi, inventory.item, dd_item_category1.category1, CASE WHEN inventory.item_type_id=1 THEN inventory.unit WHEN inventory.item_type_id=2 THEN inventory.pack END As 'subunit', si1.discount FROM si1 LEFT JOIN inventory ON si1.item_id = inventory.item_id LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id WHERE si1.temp_id = ?";
            c=database.rawQuery(query,new String[]{String.valueOf(lineTempId)});
            if(c.moveToFirst()){
                itemId = c.getInt(0);
                multi=c.getDouble(4);
                nameField.setText(c.getString(5));
                categoryField.setText(c.getString(6));
                // The stored price is net of discount, so the discount is added back for display.
                qtyField.setText(String.format(Locale.US,"%.2f",c.getDouble(1)));
                unitField.setText(c.getString(7));
                priceField.setText(String.format(Locale.US,"%.2f",c.getDouble(2)+c.getDouble(8)));
                discountField.setText(String.format(Locale.US,"%.2f",c.getDouble(8)));
                amountField.setText(String.format(Locale.US,"%,.2f",c.getDouble(1)*c.getDouble(2)));
                stocksField.setText(String.format(Locale.US,"%,.2f",c.getDouble(3)));
                qtyField.requestFocus();
            }
        }catch (Exception r){
            Log.d("Result","Error"+r);
        }finally {
            if (c!=null){
                c.close();
            }
            dbHelper.close();
        }
    }
    //endregion

    //region Refresh Suggestions
    public final void loadItemSuggestions() {
        dbHelper = new AccountingDbHelper(Si_Add.this);
        database = dbHelper.getWritableDatabase();
        Cursor c = null;
        String textSearch="%"+String.valueOf(searchField.getText())+"%";
        try {
            // Goods only: category 1 holds the services.
            String query = "SELECT item FROM inventory WHERE item LIKE ? AND cat1_id<>1 ORDER BY item asc";
            c = database.rawQuery(query, new String[]{textSearch});
            String[] choices = new String[c.getCount()];
            int count=0;
            while (c.moveToNext()){
                choices[count] = c.getString(0);
                count++;
            }
            suggestionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, choices);
            searchField.setAdapter(suggestionAdapter);
        }catch (Exception e){
            Log.d("Error", "Details:" + e);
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
        readInputs();
        amount = quantityOut * price;
        amountField.setText(String.format(getString(R.string.decimalformat), amount));
    }
    //endregion

    //region Input Validation
    public final void readInputs(){
        try {
            String qt=qtyField.getText().toString().trim();
            String pr=priceField.getText().toString().trim();
            String disc=discountField.getText().toString().trim();
            quantityOut = qt.isEmpty() ? 0 : Double.parseDouble(qt);
            price = pr.isEmpty() ? 0 : Double.parseDouble(pr);
            discount = disc.isEmpty() ? 0 : Double.parseDouble(disc);
            // Quantity 2, price 100 and discount 10 give price 90.
            price=price-discount;
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }

    public final void validateAndConfirm() {
        readInputs();
        findItemId();
        if (itemId > 0 && quantityOut > 0 && price > 0) {
            showConfirmation();
        } else {
            Toast message = Toast.makeText(getBaseContext(), R.string.please_fill_up_all_entries,Toast.LENGTH_SHORT);
            message.setGravity(Gravity.CENTER,0,0);
            message.show();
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
            c = database.rawQuery("SELECT item_id FROM inventory WHERE inventory.item =?", new String[]{nm});
            // With duplicate names, the last row wins.
            while (c.moveToNext()) {
                itemId = c.getInt(0);
            }
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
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

        // Resetting entryMode makes the next confirm insert rather than update.
        AppState.entryMode=0;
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
        if (id == R.id.iadd) {
            validateAndConfirm();
            return true;
        }
        if (id == R.id.iclear) {
            clearForm();
            return true;
        }
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region Confirmation Dialog
    public final void showConfirmation(){
        AlertDialog.Builder confirmationPrompt=new AlertDialog.Builder(this);
        confirmationPrompt.setTitle(R.string.confirmation);
        confirmationPrompt.setMessage(getString(R.string.before_insert));
        confirmationPrompt.setPositiveButton(R.string.yes, confirmListener);
        confirmationPrompt.setNegativeButton(R.string.no,confirmListener);
        confirmationPrompt.show();
    }
    //endregion

    //region Confirm Listener
    public DialogInterface.OnClickListener confirmListener=(dialog, whichButton) -> {
        if (whichButton != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        database = dbHelper.getWritableDatabase();
        try {
            if (AppState.entryMode > 0) {
                // Saves the net price and the discount separately, as the edit load adds them back.
                ContentValues values = new ContentValues();
                values.put("qty_out", quantityOut);
                values.put("price", price);
                values.put("discount", discount);
                database.update("si1", values, "temp_id = ?", new String[]{String.valueOf(AppState.entryMode)});
                Toast message = Toast.makeText(getBaseContext(), R.string.details_updated,Toast.LENGTH_SHORT);
                message.setGravity(Gravity.CENTER,0,0);
                message.show();
            } else {
                // The new temp_id is one past the current maximum, e.g. 7 gives 8.
                Cursor c=database.rawQuery("SELECT MAX(si1.temp_id) FROM si1",null);
                c.moveToFirst();
                tempId=c.getInt(0)+1;
                c.close();

                ContentValues valuesSi = new ContentValues();
                valuesSi.put("temp_id",tempId);
                valuesSi.put("item_id",itemId);
                valuesSi.put("qty_out",quantityOut);
                valuesSi.put("cost",cost);
                valuesSi.put("stock",stockQty);
                valuesSi.put("multi",multi);
                valuesSi.put("price",price);
                valuesSi.put("discount",discount);
                database.insert("si1", null, valuesSi);

                Toast message = Toast.makeText(getBaseContext(), R.string.multi_itemlist_add,Toast.LENGTH_SHORT);
                message.setGravity(Gravity.CENTER,0,0);
                message.show();
            }
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            dbHelper.close();
        }
        // Leaves the screen in new-entry mode for the next line.
        clearForm();
    };
    //endregion
}
