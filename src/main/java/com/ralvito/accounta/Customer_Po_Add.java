/*
 * Lets the user pick an inventory item by name, enter a quantity and cost, and then insert a row
 * into customer_po1 or update an existing one through a SQLite helper. Text watchers on the search
 * box rebuild the dropdown from inventory names, and those on quantity and cost recompute the
 * amount field. loadItem fills the form from the inventory row whose name equals the search text.
 * The form shows quantity and cost in the item's display unit, and the dialog's positive button
 * converts them back by multi before writing. The instance fields are state shared by the static
 * helpers, the listeners and the dialog, and clearForm resets them all along with
 * AppState.editTempId.
 */
package com.ralvito.accounta;

import androidx.appcompat.app.AppCompatActivity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.CustomerAddClickListener;
import app.listeners.CustomerAddTooltipListener;
import app.listeners.CustomerPoClickListener;
import app.listeners.CustomerPoItemClickListener;
import app.listeners.CustomerPoSaveListener;

import java.util.Locale;

/**
 * Screen for adding or editing one row of customer_po1. AppState.editTempId selects the mode: 0
 * inserts a new row, and any value above 0 is the po_id of the row being edited.
 */
public class Customer_Po_Add extends AppCompatActivity {

    public AccountingDbHelper dbHelper;
    public SQLiteDatabase database;
    /**
     * qtyInput and costInput are read back with Double.parseDouble, so text put into them is
     * formatted without grouping separators. amountInput and stockInput are only displayed, so
     * they use grouped formats.
     */
    public EditText itemNameInput, categoryInput, qtyInput, unitInput, costInput, amountInput, stockInput;
    public CustomACTV searchInput;
    public Button enterButton, clearButton;
    public ImageButton newButton;
    public int itemId = 0, poId = 0;
    /**
     * quantity and cost hold displayed values after updateAmount and stored values after a
     * confirm. multi is the factor between them: with multi 12, a displayed quantity of 2 is
     * stored as 24, and a displayed cost of 6 is stored as 0.5.
     */
    public double quantity, multi,  cost, stock, amount;
    public String itemName, category, subUnit;
    public android.widget.ArrayAdapter<String> suggestionAdapter = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate the layout for this activity
        setContentView(R.layout.customer_po_add);

        dbHelper = new AccountingDbHelper(this);

        itemNameInput = (EditText) findViewById(R.id.txtname);
        categoryInput = (EditText) findViewById(R.id.txtcategory);
        qtyInput = (EditText) findViewById(R.id.txtqty);
        unitInput = (EditText) findViewById(R.id.txtunit);
        costInput = (EditText) findViewById(R.id.txtcost);
        amountInput = (EditText) findViewById(R.id.txtamount);
        stockInput = (EditText) findViewById(R.id.txtstocks);
        searchInput = (CustomACTV) findViewById(R.id.txtsearch);

        enterButton = (Button) findViewById(R.id.btn_enter);
        clearButton = (Button) findViewById(R.id.btn_clear);
        newButton = (ImageButton) findViewById(R.id.imgbtn_new);

        searchInput.addTextChangedListener(new android.text.TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuild the suggestion adapter with items matching the current text
                loadSuggestions(com.ralvito.accounta.Customer_Po_Add.this);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(android.text.Editable s) {
            }

        });

        qtyInput.addTextChangedListener(new android.text.TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                com.ralvito.accounta.Customer_Po_Add.updateAmount(Customer_Po_Add.this);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(android.text.Editable s) {
            }
        });

        costInput.addTextChangedListener(new android.text.TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                com.ralvito.accounta.Customer_Po_Add.updateAmount(Customer_Po_Add.this);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(android.text.Editable s) {
            }
        });

        enterButton.setOnClickListener(new CustomerPoSaveListener(this));
        clearButton.setOnClickListener(new CustomerPoClickListener(this));
        searchInput.setOnItemClickListener(new CustomerPoItemClickListener(this));
        newButton.setOnClickListener(new CustomerAddClickListener(this));
        newButton.setOnLongClickListener(new CustomerAddTooltipListener(this));

        // An editTempId of 0 means a new entry, so the form starts empty with the search box
        // focused. Otherwise the existing row is loaded into the form.
        if (AppState.editTempId == 0) {
            searchInput.requestFocus();

        } else {//Display all details from the selected entry
            int pick = AppState.editTempId;
            dbHelper = new AccountingDbHelper(getApplicationContext());
            database = dbHelper.getReadableDatabase();
            try {

                // The row is read back in display units, with qty divided by multi and cost
                // multiplied by it. With multi 12, a stored qty of 24 and a cost of 0.5, the form
                // shows 2.00, 6.00 and an amount of 12.00. subunit is unit for item type 1, pack
                // for type 2, and null for any other type.
                Cursor c = database.rawQuery("SELECT " +
                        "customer_po1.item_id, " +
                        "customer_po1.qty/customer_po1.multi, " +
                        "customer_po1.cost*customer_po1.multi, " +
                        "customer_po1.stock, " +
                        "customer_po1.multi, " +
                        "inventory.item, " +
                        "dd_item_category1.category1, " +
                        "(customer_po1.qty/customer_po1.multi)*(customer_po1.cost*customer_po1.multi) AS 'amount', " +
                        "CASE WHEN inventory.item_type_id=1 THEN inventory.unit WHEN inventory.item_type_id=2 THEN inventory.pack END As 'subunit'," +
                        "customer_po1.po_id " +
                        "FROM customer_po1 " +
                        "LEFT JOIN inventory ON customer_po1.item_id = inventory.item_id " +
                        "LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id " +
                        "WHERE customer_po1.po_id ='" + pick + "'", null);

                String line = "";
                // Each matching row overwrites the form, so the last one wins. Setting qtyInput
                // and costInput fires updateAmount, and the later amountInput setText replaces its
                // result.
                if (c.moveToFirst()) {
                    do {
                        String itemname = c.getString(5);
                        String category = c.getString(6);
                        String quantity = String.format(Locale.US, "%.2f", c.getDouble(1));
                        String subunit = c.getString(8);
                        String cost = String.format(Locale.US, "%.2f", c.getDouble(2));
                        String amount = String.format(Locale.US, "%,.2f", c.getDouble(7));
                        String stocks = String.format(Locale.US, "%,.2f", c.getDouble(3));
                        // Validates the po_id column as an integer
                        Integer.parseInt(c.getString(9));

                        itemId = c.getInt(0);
                        // multi is kept so that the confirm handler can convert the edited display
                        // values back to stored units.
                        multi = c.getDouble(4);

                        itemNameInput.setText(itemname);
                        categoryInput.setText(category);
                        qtyInput.setText(quantity);
                        unitInput.setText(subunit);
                        costInput.setText(cost);
                        amountInput.setText(amount);
                        stockInput.setText(stocks);
                        qtyInput.requestFocus();

                    } while (c.moveToNext());
                    line = line + "No. of match data " + c.getCount();
                } else {
                    line = "No data found";
                }
                c.close();
                Log.d("Result", line);
            } catch (Exception E) {
                Log.d("Result", "Error" + E);
            } finally {
                // Closing the helper does not block later saves, because the confirm handler asks
                // the same helper for a writable database again.
                dbHelper.close();
            }
        }

    }


    /**
     * Only the positive button acts, and any other button leaves the form and the database
     * unchanged. After either branch the form is cleared and editTempId is reset to 0, so the next
     * save inserts.
     */
    public DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (AppState.editTempId > 0) {//Updating entry
                        String qty = qtyInput.getText().toString();
                        String costString = costInput.getText().toString();

                        // Blank or "0" text gives 0 without parsing. Any other text must parse as
                        // a double, and it is converted to stored units by multiplying quantity by
                        // multi and dividing cost by it.
                        quantity = ("0".equals(qty) || qty.trim().isEmpty() ? 0 : Double.parseDouble(qty) * multi);
                        cost = ("0".equals(costString) || costString.trim().isEmpty() ? 0 : Double.parseDouble(costString) / multi);

                        database = dbHelper.getWritableDatabase();

                        Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + quantity);
                        try {
                            // Only qty and cost change on edit, while item, stock and multi keep
                            // their stored values.
                            database.execSQL(
                                    "UPDATE customer_po1 SET " +
                                            " qty='" + quantity +
                                            "', cost='" + cost +
                                            "' WHERE po_id='" + AppState.editTempId + "';");

                            Toast toast = Toast.makeText(getBaseContext(), R.string.details_updated, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                        } catch (Exception E) {
                            Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + E);
                        } finally {
                            dbHelper.close();
                        }
                    } else { //New entry
                        String qty = qtyInput.getText().toString();
                        String costString = costInput.getText().toString();

                        try {
                            database = dbHelper.getWritableDatabase();
                            // poId is reset first, so if the MAX query throws, the insert below
                            // still runs with a po_id of 0.
                            poId = 0;

                            Cursor c = database.rawQuery("SELECT MAX(customer_po1.po_id) AS 'id' FROM customer_po1", null);
                            c.moveToFirst();

                            int i = c.getInt(c.getColumnIndex("id"));
                            c.close();

                            // The new po_id is one more than the largest existing one, so existing
                            // ids 1, 2 and 5 give 6.
                            poId = i + 1;


                            Log.d("COUNT", "match:" + poId);

                        } catch (Exception E) {
                            Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + E);
                        }

                        quantity = ("0".equals(qty) || qty.trim().isEmpty() ? 0 : Double.parseDouble(qty) * multi);
                        cost = ("0".equals(costString) || costString.trim().isEmpty() ? 0 : Double.parseDouble(costString) / multi);

                        Integer poNum = poId;
                        Integer idNum = itemId;
                        Double qtyValue = quantity;
                        Double costValue = cost;
                        // stock is whatever loadItem last set, which is the substock figure in
                        // display units, or 0 after clearForm.
                        Double stockValue = stock;
                        Double multiValue = multi;

                        database = dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("po_id", poNum);
                        values.put("item_id", idNum);
                        values.put("qty", qtyValue);
                        values.put("cost", costValue);
                        values.put("stock", stockValue);
                            values.put("multi", multiValue);
                            database.insert("customer_po1", null, values);
                            Log.e("DATABASE OPERATION", "New Record Added...");

                            Toast toast = Toast.makeText(getBaseContext(), R.string.multi_itemlist_add, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();


                            dbHelper.close();
                        }

                    clearForm(Customer_Po_Add.this);
                    break;
            }
        }
    };

    public static void loadSuggestions(Customer_Po_Add current) {
        // A fresh helper replaces current.dbHelper on every change to the search text, and the
        // finally block closes it.
        current.dbHelper = new AccountingDbHelper(current);
        current.database = current.dbHelper.getWritableDatabase();
        // The search text is wrapped in % and bound as a parameter, so any name containing it
        // matches. Empty text becomes %%, which lists every item name.
        String item = "%" + current.searchInput.getText() + "%";
        Cursor raw = null;

        try {

            String selectRow = "SELECT item FROM inventory WHERE item LIKE ? ORDER BY item asc";

            raw = current.database.rawQuery(selectRow, new String[]{item});
            // When nothing matches, the adapter is set with no suggestions.
            raw.moveToFirst();

            // The array is sized to the row count and filled in cursor order, which yields names
            // sorted ascending. An empty result gives an adapter with no entries.
            String[] data = new String[raw.getCount()];
            int count = 0;
            if (raw.getCount() > 0) do {
                data[count] = raw.getString(0);
                count++;
            } while (raw.moveToNext());

            current.suggestionAdapter = new android.widget.ArrayAdapter<String>(current, android.R.layout.simple_dropdown_item_1line, data);
            current.searchInput.setAdapter(current.suggestionAdapter);

        } catch (Exception ex) {
            Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + ex);
        } finally {
            if (raw != null) raw.close();
            current.dbHelper.close();
        }
    }

    /**
     * Runs on every change to quantity or cost. amount is quantity times cost in display units, so
     * 2 times 6 gives 12, formatted with the decimalformat string resource. Unparseable text such
     * as "1,200" throws NumberFormatException, which is caught, and the amount field then keeps
     * its previous text.
     */
    public static void updateAmount(Customer_Po_Add current) {
        try {
            String qty = current.qtyInput.getText().toString();
            String costString = current.costInput.getText().toString();

            if ("0".equals(qty) || qty.trim().isEmpty())
                current.quantity = 0;
            else
                current.quantity = Double.parseDouble(qty);

            if ("0".equals(costString) || costString.trim().isEmpty())
                current.cost = 0;
            else
                current.cost = Double.parseDouble(costString);

            current.amount = current.quantity * current.cost;

            String formatString = current.getString(R.string.decimalformat);
            String amount = String.format(formatString, current.amount);
            current.amountInput.setText(amount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * Besides resetting the fields, the setText calls fire the text watchers. Clearing searchInput
     * rebuilds the suggestions for empty text, and clearing quantity and cost reruns updateAmount.
     */
    public static void clearForm(Customer_Po_Add current) {
        current.itemName = null;
        current.category = null;
        current.quantity = 0;
        current.subUnit = null;
        current.cost = 0;
        current.amount = 0;
        current.stock = 0;
        current.multi = 0;
        current.itemId = 0;
        current.poId = 0;
        // Resetting editTempId returns the screen to insert mode for the next save.
        AppState.editTempId = 0;

        current.searchInput.setText(null);
        current.itemNameInput.setText(null);
        current.categoryInput.setText(null);
        current.qtyInput.setText(null);
        current.unitInput.setText(null);
        current.costInput.setText(null);
        current.amountInput.setText(null);
        current.stockInput.setText(null);
        current.searchInput.requestFocus();
    }

    public static void loadItem(Customer_Po_Add current) {
        // The helper is captured before the query because clearing searchInput inside the loop
        // fires loadSuggestions, which replaces current.dbHelper. The finally block therefore
        // closes the helper this method opened.
        AccountingDbHelper helper = current.dbHelper;
        try {
            String item = String.valueOf(current.searchInput.getText());

            current.database = current.dbHelper.getWritableDatabase();
            current.itemId = 0;
            // The name is matched exactly. subunit, subcost and substock take unit, cost and
            // stock_qty for item type 1, and pack, pack_cost and stock_qty/multi for type 2; for
            // example, a stock_qty of 120 with multi 12 gives 10 packs.
            Cursor c = current.database.rawQuery("SELECT " +
                    "inventory.item_id, " +
                    "inventory.item, " +
                    " inventory.cat1_id, " +
                    "inventory.item_type_id, " +
                    "dd_item_category1.category1, " +
                    "inventory.barcode, " +
                    "dd_item_type.item_type, " +
                    "inventory.multi, " +
                    "inventory.unit, " +
                    "inventory.cost, " +
                    "inventory.pack, " +
                    "inventory.pack_cost, " +
                    "CASE WHEN inventory.item_type_id=1 THEN inventory.unit WHEN inventory.item_type_id=2 THEN inventory.pack END As 'subunit'," +
                    " CASE WHEN inventory.item_type_id=1 THEN inventory.cost WHEN inventory.item_type_id=2 THEN inventory.pack_cost END As 'subcost',"
                    + " CASE WHEN inventory.item_type_id=1 THEN inventory.stock_qty WHEN inventory.item_type_id=2 THEN inventory.stock_qty/inventory.multi END As 'substock'" +
                    " FROM (inventory LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id) LEFT JOIN dd_item_type ON inventory.item_type_id = dd_item_type.item_type_id WHERE inventory.item =?", new String[]{item});

            if (c.moveToFirst()) {
                do {
                    current.itemId = c.getInt(0);
                    current.itemName = c.getString(1);
                    current.category = c.getString(4);
                    current.multi = c.getDouble(7);
                    current.subUnit = c.getString(12);
                    current.cost = c.getDouble(13);
                    // amount uses the quantity left from the last updateAmount. Clearing qtyInput
                    // below reruns updateAmount, which sets quantity to 0 and rewrites the amount
                    // field.
                    current.amount = current.quantity * current.cost;
                    current.stock = c.getDouble(14);

                    current.itemNameInput.setText(current.itemName);
                    current.categoryInput.setText(current.category);
                    current.unitInput.setText(current.subUnit);
                    current.costInput.setText(String.format(Locale.US, "%.2f", current.cost));
                    current.amountInput.setText(String.format(Locale.US, "%,.2f", current.amount));
                    current.stockInput.setText(String.format(Locale.US, "%,.2f", current.stock));
                    current.qtyInput.setText(null);
                    current.searchInput.setText(null);
                    current.qtyInput.requestFocus();
                    // Picking an item always switches to insert mode, even when an existing entry
                    // had been loaded for editing.
                    AppState.editTempId = 0;

                } while (c.moveToNext());
            } else {
                // With no exact match, itemId stays 0 and the form fields keep their previous
                // text.
                current.itemId = 0;
            }
            c.close();
        } catch (Exception ex) {
            Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + ex);
        } finally {
            helper.close();
        }
    }

}
