/*
 * Lets the user pick an inventory item by name, enter a quantity, and record its difference from
 * stock as a write-off line in the rr_temp table, or edit an existing rr_temp line. Typing in the
 * search field reloads the autocomplete suggestions, showSelectedItem fills the form from the item
 * named in the search field, and each change to the quantity field recomputes the variance
 * (quantity minus stock) and its amount. The add menu action finds the item by the name field,
 * converts the entry to stored units with multi, rejects duplicates and zero variance, and opens a
 * confirmation dialog. The dialog's Yes button updates or inserts the row and then clears the
 * form. AppState.editTempId is shared state: a nonzero value at creation loads that row for
 * editing, and on confirm it selects update over insert.
 */
package com.ralvito.accounta;

import android.view.Gravity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.InventoryAddTooltipListener;
import app.listeners.InventoryInfoClickListener;
import app.listeners.InventoryItemClickListener;
import app.listeners.InventorySubmitListener;
import app.listeners.InventoryWriteoffClickListener;
import app.listeners.WriteoffAddActionListener;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

@SuppressWarnings({"Convert2Lambda", "resource", "SpellCheckingInspection"})
public class Inventory_Writeoff_Add extends AppCompatActivity {
	// Replaced by a new helper on each loadSuggestions call; the other methods open and close
	// whichever helper is current.
	public AccountingDbHelper dbHelper;
	public SQLiteDatabase database;
	public Toolbar toolbar;
	public EditText nameField;
	public EditText categoryField;
	public EditText qtyField;
	public EditText unitField;
	public EditText costField;
	public EditText amountField;
	public EditText stocksField;
	public EditText variantField;
	public CustomACTV searchField;
	public Button enterButton;
	public Button clearButton;
	public ImageButton newButton;
	public ImageButton addItemButton;
	
	public String itemName, itemCategory, itemUnit;
	// price holds the variance (quantity minus stock), not a sale price. qtyIn and cost hold
	// display units while typing, but base units after the add action multiplies or divides them
	// by multi.
	public double qtyIn, cost, amount, stock, multi, price;
	
	// Zero means no inventory row matched the name; the add action will not continue while it is
	// zero.
	public int itemId = 0;
	// Next rr_temp.temp_id for an insert, computed in the confirm handler.
	public int tempId = 0;
	// In edit mode this receives the temp_id of the row being loaded (query column 9), so it is
	// positive then. showSelectedItem and clearFields set it back to 0, and the duplicate check
	// only applies while it is 0 or less.
	public int packSize = 0;
	// Set to 1 by the add action when the item already has an rr_temp row outside edit mode.
	public int duplicateFlag = 0;
	
	public ArrayAdapter<String> suggestionAdapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_writeoff_add);
		
		// Initialize components
		dbHelper = new AccountingDbHelper(this);
		nameField = (EditText) findViewById(R.id.txtname);
		categoryField = (EditText) findViewById(R.id.txtcategory);
		qtyField = (EditText) findViewById(R.id.txtqty);
		unitField = (EditText) findViewById(R.id.txtunit);
		costField = (EditText) findViewById(R.id.txtcost);
		amountField = (EditText) findViewById(R.id.txtamount);
		stocksField = (EditText) findViewById(R.id.txtstocks);
		variantField = (EditText) findViewById(R.id.txtvariant);
		searchField = (CustomACTV) findViewById(R.id.txtsearch);
		enterButton = (Button) findViewById(R.id.btn_enter);
		clearButton = (Button) findViewById(R.id.btn_clear);
		newButton = (ImageButton) findViewById(R.id.imgbtn_new);
		addItemButton = (ImageButton) findViewById(R.id.btn_additem);
		TextInputLayout inputLayout = (TextInputLayout) findViewById(R.id.input_search);
		
		// Toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar1);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("");
		toolbar.setTitleTextColor(Color.WHITE);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
		
		// Autocomplete
		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Ignore
			}
			
			@Override
			public void onTextChanged(final CharSequence s, int start, int before, int count) {
				// Each keystroke queries the inventory again with the new text, so the dropdown
				// only lists names that contain it.
				loadSuggestions();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Ignore
			}
		});
		
		// Quantity
		qtyField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Ignore
			}
			
			@Override
			public void onTextChanged(final CharSequence s, int start, int before, int count) {
				// parseEntry runs first so that cost reflects the cost field before
				// recalculateAmount multiplies the variance by it.
				parseEntry(Inventory_Writeoff_Add.this);
				recalculateAmount();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Ignore
			}
		});
		
		// Cost
		costField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Ignore
			}
			
			@Override
			public void onTextChanged(final CharSequence s, int start, int before, int count) {
				// Only refreshes qtyIn and cost; the amount field is not recomputed until the
				// quantity changes again.
				parseEntry(Inventory_Writeoff_Add.this);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Ignore
			}
		});
		
		// Fills the dropdown with every item at start, since empty search text becomes the pattern
		// %%.
		loadSuggestions();
		
		// Listeners
		enterButton.setOnClickListener(new InventorySubmitListener(this));
		clearButton.setOnClickListener(new InventoryWriteoffClickListener(this));
		searchField.setOnItemClickListener(new InventoryItemClickListener(this));
		addItemButton.setOnClickListener(new InventoryInfoClickListener(this));
		newButton.setOnClickListener(new WriteoffAddActionListener(this));
		newButton.setOnLongClickListener(new InventoryAddTooltipListener(this));
		
		// Entry and clearing go through the toolbar menu instead; the hidden buttons keep their
		// listeners.
		enterButton.setVisibility(View.GONE);
		clearButton.setVisibility(View.GONE);
		
		// Check if Update mode is enabled
		if (AppState.editTempId != 0) {
			// Edit mode: load the rr_temp row with this temp_id and show it again in display
			// units.
			int i = AppState.editTempId;
			dbHelper = new AccountingDbHelper(getApplicationContext());
			database = dbHelper.getReadableDatabase();
			try {
				// Quantity is divided by multi and cost is multiplied by it, which reverses the
				// conversion done on save. For example, qty_in 24 with multi 12 shows 2.00, and a
				// stored cost of 5 shows 60.00.
				Cursor cursor = database.rawQuery(
						"SELECT rr_temp.item_id, rr_temp.qty_in/rr_temp.multi, rr_temp.cost*rr_temp.multi, rr_temp.stock, rr_temp.multi, " +
								"inventory.item, dd_item_category1.category1, (rr_temp.qty_in/rr_temp.multi)*(rr_temp.cost*rr_temp.multi) AS 'amount', " +
								"CASE WHEN inventory.item_type_id=1 THEN inventory.unit WHEN inventory.item_type_id=2 THEN inventory.pack END As 'subunit',rr_temp.temp_id " +
								"FROM rr_temp " +
								"LEFT JOIN inventory ON rr_temp.item_id = inventory.item_id " +
								"LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id " +
								"WHERE rr_temp.temp_id ='" + i + "'", null);
				if (cursor.moveToFirst()) {
					do {
						String itemName = cursor.getString(5);
						String itemCategory = cursor.getString(6);
						String qty = String.format(Locale.US, "%.2f", cursor.getDouble(1));
						String itemUnit = cursor.getString(8);
						String cost = String.format(Locale.US, "%.2f", cursor.getDouble(2));
						String amount = String.format(Locale.US, "%,.2f", cursor.getDouble(7));
						String stocks = String.format(Locale.US, "%,.2f", cursor.getDouble(3));
						// packSize takes the temp_id here, which keeps the duplicate check in the
						// add action from flagging the row being edited.
						packSize = Integer.parseInt(cursor.getString(9));
						itemId = cursor.getInt(0);
						multi = cursor.getDouble(4);
						nameField.setText(itemName);
						categoryField.setText(itemCategory);
						qtyField.setText(qty);
						unitField.setText(itemUnit);
						costField.setText(cost);
						amountField.setText(amount);
						stocksField.setText(stocks);
						// Setting qtyField above fired its watcher before the cost and stock
						// fields were filled, so the variance and amount are computed again once
						// every field is set.
						recalculateAmount();
					} while (cursor.moveToNext());
					String result = "No. of match data " + cursor.getCount();
					Log.d("Result", result);
				} else {
					String zeroResult = "No data found";
					Log.d("Result", zeroResult);
				}
				cursor.close();
			} catch (Exception e) {
				Log.d("Result", "Error" + e);
			} finally {
				dbHelper.close();
			}
		} else {
			searchField.requestFocus();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu addMenu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.form_menu, addMenu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		switch (id) {
			// Add: resolve the item, convert to stored units, check for a duplicate, then ask for
			// confirmation.
			case R.id.iadd:
				// Get information from Edit Text
				String userInput1 = qtyField.getText().toString();
				String userInput2 = costField.getText().toString();
				String userInput3 = variantField.getText().toString().replaceAll(",", ""); // Variance
				
				// Lookup entry
				lookupItem();
				
				Log.d("ID", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + itemId);
				
				// Parse String to Double
				if (("0".equals(userInput1)) || (userInput1.trim().isEmpty())) {
					qtyIn = 0;
				} else {
					// For example, 2 packs with multi 12 are stored as 24, and a pack cost of 60
					// becomes 5 per unit.
					qtyIn = Double.parseDouble(userInput1) * multi;
				}
				if (("0".equals(userInput2)) || (userInput2.trim().isEmpty())) {
					cost = 0.00;
				} else {
					cost = Double.parseDouble(userInput2) / multi;
				}
				if (("0".equals(userInput3)) || (userInput3.trim().isEmpty())) {
					price = 0.00;
				} else {
					price = Double.parseDouble(userInput3);
				}
				
				// Check for existing items in transaction
				database = dbHelper.getWritableDatabase();
				Cursor cursor = null;
				// Reset before the query so that a failed query leaves the flag at 0.
				duplicateFlag = 0;
				try {
					cursor = database.rawQuery("SELECT * FROM rr_temp WHERE item_id='" + itemId + "'", null);
					if (cursor != null) {
						// Any existing rr_temp row for the item blocks the add, except in edit
						// mode, where packSize holds a positive temp_id.
						if ((cursor.getCount() > 0) && (packSize <= 0)) {
							duplicateFlag = 1;
						} else {
							duplicateFlag = 0;
						}
					}
					Log.d("DUP", "Details:" + duplicateFlag);
				} catch (Exception e) {
					Log.d("Error", "Details:" + e);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					dbHelper.close();
				}
				
				// Alert if user is trying to enter the same item in the transaction
				Toast toast;
				if (duplicateFlag == 0) {
					// Needs a matched item and a nonzero variance; a variance of 0 is refused with
					// the invalid prompt.
					boolean flag = ((itemId > 0) && (price != 0));
					if (flag) {
						showConfirmDialog();
					} else {
						toast = Toast.makeText(getBaseContext(), R.string.write_off_invalid_prompt, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} else {
					toast = Toast.makeText(getBaseContext(), "Item already exist in transaction list", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				return true;
			case R.id.iclear:
				clearFields();
				return true;
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	// Static entry points that take the activity, for code that holds only a reference to it.
	public static void refreshSuggestions(Inventory_Writeoff_Add add) {
		add.loadSuggestions();
	}
	
	public static void resetForm(Inventory_Writeoff_Add add) {
		add.clearFields();
	}
	
	// Runs at creation and on every change to the search text; it opens a fresh helper and
	// replaces dbHelper.
	public final void loadSuggestions() {
		
		// Initialize database
		dbHelper = new AccountingDbHelper(this);
		database = dbHelper.getWritableDatabase();
		
		// Get EditText value
		String qtxt = String.valueOf(searchField.getText());
		// Substring match: the text is wrapped in % and passed as a bound argument.
		String query = "%" + qtxt + "%";
		
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT item FROM inventory WHERE item LIKE ? ORDER BY item asc";
			cursor = database.rawQuery(selectQuery, new String[]{query});
			
			// When there are no rows, the guard below skips the loop and the adapter gets an empty
			// array.
			cursor.moveToFirst();
			String[] response = new String[cursor.getCount()];
			int index = 0;
			if (cursor.getCount() > 0) do {
				response[index] = cursor.getString(0);
				index++;
			} while (cursor.moveToNext());
			// A new adapter replaces the old one on each call instead of filtering it.
			suggestionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, response);
			searchField.setAdapter(suggestionAdapter);
		} catch (Exception e) {
			Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.close();
		}
	}
	
	// Copies the quantity and cost fields into qtyIn and cost in display units. Text that fails to
	// parse leaves the values not yet assigned unchanged and only prints the stack trace.
	public static void parseEntry(Inventory_Writeoff_Add add) {
		try {
			// Get information from Edit Text
			String userInput1 = add.qtyField.getText().toString();
			String userInput2 = add.costField.getText().toString();
			// Parse string to double
			if (("0".equals(userInput1)) || (userInput1.trim().isEmpty())) {
				add.qtyIn = 0;
			} else {
				add.qtyIn = Double.parseDouble(userInput1);
			}
			if (("0".equals(userInput2)) || (userInput2.trim().isEmpty())) {
				add.cost = 0.00;
			} else {
				add.cost = Double.parseDouble(userInput2);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	// Fills the form with the item chosen in the search field
	public static void showSelectedItem(Inventory_Writeoff_Add add) {
		// Finds the inventory row whose name equals the search text exactly. Item type 1 uses
		// unit, cost and stock_qty; type 2 uses pack, pack_cost and stock_qty divided by multi.
		try {
			String selectedItem = String.valueOf(add.searchField.getText());
			add.database = add.dbHelper.getWritableDatabase();
			add.itemId = 0;
			Cursor cursor = add.database.rawQuery("SELECT inventory.item_id, inventory.item,  inventory.cat1_id, inventory.item_type_id, dd_item_category1.category1, inventory.barcode, " +
					"dd_item_type.item_type, inventory.multi, inventory.unit, inventory.cost, inventory.pack, inventory.pack_cost, " +
					"CASE WHEN inventory.item_type_id=1 THEN inventory.unit WHEN inventory.item_type_id=2 THEN inventory.pack END As 'subunit', " +
					"CASE WHEN inventory.item_type_id=1 THEN inventory.cost WHEN inventory.item_type_id=2 THEN inventory.pack_cost END As 'subcost', " +
					"CASE WHEN inventory.item_type_id=1 THEN inventory.stock_qty WHEN inventory.item_type_id=2 THEN inventory.stock_qty/inventory.multi END " +
					"As 'substock' FROM " + "(inventory LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id) " +
					"LEFT JOIN dd_item_type ON inventory.item_type_id = dd_item_type.item_type_id WHERE inventory.item =?", new String[]{selectedItem});
			if (cursor.moveToFirst()) {
				do {
					add.itemId = cursor.getInt(0); // Item ID
					add.itemName = cursor.getString(1); // Item Name
					add.itemCategory = cursor.getString(4); // Category
					add.multi = cursor.getDouble(7); // Multi
					add.itemUnit = cursor.getString(12); // Unit
					add.cost = cursor.getDouble(13); // Unit Cost
					// qtyIn still holds the earlier entry, so this amount is replaced once the
					// quantity field is set below.
					add.amount = add.qtyIn * add.cost;
					add.stock = cursor.getDouble(14); // Stock
					// Populate the form
					add.nameField.setText(add.itemName);
					add.categoryField.setText(add.itemCategory);
					add.unitField.setText(add.itemUnit);
					add.costField.setText(String.format(Locale.US, "%.2f", add.cost));
					add.amountField.setText(String.format(Locale.US, "%,.2f", add.amount));
					add.stocksField.setText(String.format(Locale.US, "%,.2f", add.stock));
					Log.d("Remaining", "stocks: " + add.stock);
					// Set after stocksField so that the quantity watcher sees the new stock.
					// Quantity then equals stock and the variance starts at 0; for example, stock
					// 10 gives variance 0 and amount 0.
					add.qtyField.setText(String.valueOf(add.stock));
					add.variantField.setText("0");
					// Clearing the search fires its watcher, which reloads the full suggestion
					// list.
					add.searchField.setText(null);
					// A picked item starts a new entry and leaves edit mode.
					AppState.editTempId = 0;
					add.packSize = 0;
				} while (cursor.moveToNext());
			} else {
				add.itemId = 0;
			}
			cursor.close();
		} catch (Exception e) {
			Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + e);
		} finally {
			add.dbHelper.close();
		}
	}
	
	// Runs the same query as showSelectedItem but keys it on the name field, and it sets only
	// fields without touching the form. The add action relies on it for itemId, multi and stock.
	public final void lookupItem() {
		try {
			//Text Box connected String
			String tempItem = nameField.getText().toString().trim();
			
			// Initialize database
			database = dbHelper.getWritableDatabase();
			
			// Reset first so that a failed or empty lookup leaves itemId at 0, which the add
			// action treats as invalid.
			itemId = 0;
			Cursor cursor = database.rawQuery("SELECT inventory.item_id, inventory.item,  inventory.cat1_id, inventory.item_type_id, dd_item_category1.category1, inventory.barcode, " +
					"dd_item_type.item_type, inventory.multi, inventory.unit, inventory.cost, inventory.pack, inventory.pack_cost, " +
					"CASE WHEN inventory.item_type_id=1 THEN inventory.unit WHEN inventory.item_type_id=2 THEN inventory.pack END As 'subunit', " +
					"CASE WHEN inventory.item_type_id=1 THEN inventory.cost WHEN inventory.item_type_id=2 THEN inventory.pack_cost END As 'subcost', " +
					"CASE WHEN inventory.item_type_id=1 THEN inventory.stock_qty WHEN inventory.item_type_id=2 THEN inventory.stock_qty/inventory.multi END " +
					"As 'substock' FROM " + "(inventory LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id) " +
					"LEFT JOIN dd_item_type ON inventory.item_type_id = dd_item_type.item_type_id WHERE inventory.item =?", new String[]{tempItem});
			if (cursor.moveToFirst()) {
				do {
					itemId = cursor.getInt(0); // Item ID
					itemName = cursor.getString(1); // Item Name
					itemCategory = cursor.getString(4); // Category
					multi = cursor.getDouble(7); // Multi
					itemUnit = cursor.getString(12); // Unit
					cost = cursor.getDouble(13); // Unit Cost
					amount = qtyIn * cost;
					stock = cursor.getDouble(14); // Stock
				} while (cursor.moveToNext());
			} else {
				itemId = 0;
			}
			cursor.close();
		} catch (Exception e) {
			Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + e);
		} finally {
			dbHelper.close();
		}
	}
	
	// Both buttons share confirmListener, which acts only on Yes; No closes the dialog and keeps
	// the form.
	public final void showConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.confirmation);
		String message = getString(R.string.before_insert);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.yes, confirmListener);
		builder.setNegativeButton(R.string.no, confirmListener);
		builder.show();
	}
	
	public DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					String userInput1;
					String userInput2;
					String userInput3;
					// A positive editTempId means the form was loaded from an rr_temp row, so that
					// row is updated instead of a new one being inserted.
					if (AppState.editTempId > 0) {
						// Get information from EditText
						userInput1 = qtyField.getText().toString();
						userInput2 = costField.getText().toString();
						
						if (("0".equals(userInput1)) || (userInput1.trim().isEmpty())) {
							qtyIn = 0;
						} else {
							// Repeats the add action's conversion. price is not read again here
							// and keeps the variance parsed before the dialog opened.
							qtyIn = Double.parseDouble(userInput1) * multi;
						}
						if (("0".equals(userInput2)) || (userInput2.trim().isEmpty())) {
							cost = 0.00;
						} else {
							cost = Double.parseDouble(userInput2) / multi;
						}
						
						Toast toast;
						
						database = dbHelper.getWritableDatabase();
						try {
							// Update the existing record
							database.execSQL("UPDATE rr_temp SET " + " qty_in='" + qtyIn + "'," + " cost='" + cost + "'," + " price='" + price + "'" + " WHERE temp_id='" + AppState.editTempId + "';");
							// Initialize toast
							toast = Toast.makeText(getBaseContext(), R.string.details_updated, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							
						} catch (Exception e) {
							Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + e);
						} finally {
							dbHelper.close();
						}
					} else {
						// Insert new values to table rr_temp
						userInput1 = qtyField.getText().toString().replaceAll(",", "");
						// Commas are stripped from all three fields here, unlike in the add
						// action.
						userInput2 = costField.getText().toString().replaceAll(",", "");
						userInput3 = variantField.getText().toString().replaceAll(",", "");
						
						try {
							database = dbHelper.getWritableDatabase();
							
							tempId = 0;
							// The new temp_id is one above the current maximum.
							Cursor cursor = database.rawQuery("SELECT MAX(rr_temp.temp_id) AS 'id' FROM rr_temp", null);
							cursor.moveToFirst();
							tempId = cursor.getInt(cursor.getColumnIndex("id")) + 1;
							cursor.close();
							Log.d("COUNT", "match:" + tempId);
						} catch (Exception e) {
							Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + e);
						}
						
						// Parse String to Double
						if (("0".equals(userInput1)) || (userInput1.trim().isEmpty())) {
							qtyIn = 0;
						} else {
							qtyIn = Double.parseDouble(userInput1) * multi;
						}
						if (("0".equals(userInput2)) || (userInput2.trim().isEmpty())) {
							cost = 0.00;
						} else {
							cost = Double.parseDouble(userInput2) / multi;
						}
						if (("0".equals(userInput3)) || (userInput3.trim().isEmpty())) {
							price = 0.00;
						} else {
							price = Double.parseDouble(userInput3);
						}
						
						database = dbHelper.getWritableDatabase();
						ContentValues values = new ContentValues();
						// stock and multi come from lookupItem in the add action and are stored
						// with the line.
						values.put("temp_id", tempId);
						values.put("item_id", itemId);
						values.put("qty_in", qtyIn);
						values.put("cost", cost);
						values.put("stock", stock);
						values.put("multi", multi);
						values.put("price", price);
						database.insert("rr_temp", null, values);
						Log.e("DATABASE OPERATION", "New Record Added...");
						
						// Initialize toast
						Toast toast = Toast.makeText(getBaseContext(), R.string.multi_itemlist_add, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						dbHelper.close();
					}
					// Both branches end by emptying the form for the next item.
					resetForm(Inventory_Writeoff_Add.this);
					break;
			}
		}
	};
	
	// Resets every value and AppState.editTempId, so the next add inserts rather than updates.
	public final void clearFields() {
		itemId = 0;
		itemName = null;
		itemCategory = null;
		qtyIn = 0.00;
		itemUnit = null;
		cost = 0.00;
		amount = 0.00;
		stock = 0.00;
		multi = 0.00;
		price = 0.00;
		duplicateFlag = 0;
		AppState.editTempId = 0;
		tempId = 0;
		packSize = 0;
		searchField.setText(null);
		nameField.setText(null);
		categoryField.setText(null);
		qtyField.setText(null);
		unitField.setText(null);
		costField.setText(null);
		amountField.setText(null);
		stocksField.setText(null);
		variantField.setText(null);
		searchField.requestFocus();
	}
	
	// Computes the variance as quantity minus stock and its amount as variance times cost, then
	// writes both back to the form. For example, quantity 12, stock 10 and cost 5 give variance 2
	// and amount 10.
	public final void recalculateAmount() {
		try {
			String userInput1 = qtyField.getText().toString();
			String userInput2 = stocksField.getText().toString();
			// Parse string to double
			if (("0".equals(userInput1)) || (userInput1.trim().isEmpty())) {
				qtyIn = 0.00;
			} else {
				qtyIn = Double.parseDouble(userInput1);
			}
			// The stock field is shown with grouping commas (such as 1,250.00), which must be
			// removed before parsing.
			String removedComma = userInput2.replaceAll(",", "");
			if (("0".equals(removedComma)) || (removedComma.trim().isEmpty())) {
				stock = 0.00;
			} else {
				stock = Double.parseDouble(removedComma);
			}
			price = qtyIn - stock;
			String decFormat = getString(R.string.decimalformat);
			// The pattern comes from resources; Locale.US keeps the decimal point that the
			// parsing expects.
			String v = String.format(Locale.US, decFormat, price);
			variantField.setText(v);
			// cost is whatever parseEntry or a lookup last set it to.
			amount = price * cost;
			String m = String.format(Locale.US, decFormat, amount);
			amountField.setText(m);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
