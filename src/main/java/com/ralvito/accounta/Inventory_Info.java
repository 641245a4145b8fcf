package com.ralvito.accounta;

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
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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
import app.listeners.InventoryInfoHelpClickListener;
import app.listeners.InventoryInfoLongClickListener;
import app.util.StringUtils;

import com.ralvito.accounta.drop_downs.Add_Dd_ItemCategory;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;
import java.util.Objects;

/**
 * Form for adding and editing one inventory item. Free-text category, type, supplier and price set
 * names are resolved to their ids before saving.
 */
public class Inventory_Info extends AppCompatActivity {
	public AccountingDbHelper dbHelper;
	public AutoCompleteTextView searchInput,categoryInput,supplierInput,itemTypeInput,srpSetInput;
	public EditText itemInput,barcodeInput,multiInput,packInput,costPackInput,unitInput,itemLocationInput,
	costUnitInput,reorderRateInput,reorderQtyInput,srp1Input,srp2Input,srp3Input,srp4Input;
	public TextInputLayout packInputLayout,setSrpInputLayout,srp2InputLayout,srp3InputLayout,srp4InputLayout,packCostInputLayout,multiInputLayout;
	public Button enterButton,clearButton;
	public Toolbar toolbar;
	public ImageButton newButton,addCategoryButton,addSupplierButton,infoButton;

	public ArrayAdapter<String> itemAdapter = null;
	public String itemType,barcode,category,supplierName,srpSetName,itemName,unit,pack,itemLocation;
	public SQLiteDatabase database;
	public double multiplier=0, cost=0.0,packCost=0.0,reorderRate=0.0,reorderQty=0.0,srp1=0.0,srp2=0.0,srp3=0.0,srp4=0.0;
	/**
	 * editingId is 0 for a new item and the loaded item_id otherwise. itemExists is 1 when another
	 * row has the typed name.
	 */
	public int categoryId, supplierId, srpSetId,itemTypeId,itemExists = 0,editingId = 0;
	/**
	 * Holds the name of the loaded item, or "" when nothing is loaded. It is used to tell a rename
	 * from a kept name.
	 */
	public String originalItemName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_info);

		// initialize the Database
		dbHelper = new AccountingDbHelper(this);

		searchInput = (AutoCompleteTextView)findViewById(R.id.txtsearch);
		itemInput = (EditText)findViewById(R.id.txtitem);
		barcodeInput = (EditText)findViewById(R.id.txtbarcode);
		unitInput = (EditText)findViewById(R.id.txtunit);
		packInput = (EditText)findViewById(R.id.txtpack);
		costPackInput = (EditText)findViewById(R.id.txtcost_pack);
		costUnitInput = (EditText)findViewById(R.id.txtcost_unit);
		itemLocationInput = (EditText)findViewById(R.id.txtitem_location);
		categoryInput = (AutoCompleteTextView)findViewById(R.id.txtcat);
		srpSetInput = (AutoCompleteTextView)findViewById(R.id.txtsetsrp);
		multiInput = (EditText)findViewById(R.id.txtmulti);
		reorderRateInput = (EditText)findViewById(R.id.txtreoder_rate);
		reorderQtyInput = (EditText)findViewById(R.id.txtreorder_qty);
		srp1Input = (EditText)findViewById(R.id.txtsrp1);
		srp2Input = (EditText)findViewById(R.id.txtsrp2);
		srp3Input = (EditText)findViewById(R.id.txtsrp3);
		srp4Input = (EditText)findViewById(R.id.txtsrp4);
		itemTypeInput = (AutoCompleteTextView)findViewById(R.id.txttype);
		supplierInput = (AutoCompleteTextView)findViewById(R.id.txtsupplier);
		multiInputLayout = (TextInputLayout)findViewById(R.id.txtInput_multi);
		packInputLayout = (TextInputLayout)findViewById(R.id.txtInputpack);
		packCostInputLayout = (TextInputLayout)findViewById(R.id.txtInputcostpack);
		srp2InputLayout = (TextInputLayout)findViewById(R.id.input_srp2);
		srp3InputLayout = (TextInputLayout)findViewById(R.id.input_srp3);
		srp4InputLayout = (TextInputLayout)findViewById(R.id.input_srp4);
		setSrpInputLayout = (TextInputLayout)findViewById(R.id.input_setsrp);
		enterButton = (Button)findViewById(R.id.btn_enter);
		clearButton = (Button)findViewById(R.id.btn_clear);
		newButton = (ImageButton)findViewById(R.id.imgbtn_new);
		infoButton = (ImageButton)findViewById(R.id.imgbtn_info);
		addCategoryButton = (ImageButton)findViewById(R.id.btn_addcategory);
		addSupplierButton = (ImageButton)findViewById(R.id.btn_addsupplier);
		toolbar = findViewById(R.id.toolbar1);
		setSupportActionBar(toolbar);
		Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.inventory_info_item);
		toolbar.setTitleTextColor(Color.WHITE);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				loadItemSuggestions();
			}
		});
		categoryInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
			                              int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
			                          int before, int count) {
				loadCategorySuggestions();
			}
		});
		itemTypeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
			                              int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
			                          int before, int count) {
				loadItemTypeSuggestions();
			}
		});
		srpSetInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
			                              int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
			                          int before, int count) {
				loadSrpSetSuggestions();
			}
		});
		supplierInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
			                              int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
			                          int before, int count) {
				loadSupplierSuggestions();
			}
		});

		costPackInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
			                              int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
			                          int before, int count) {
				// update the unit cost right away
				updateUnitCost();
			}
		});
		multiInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
			                          int arg3) {
				// Emptying the multiplier puts "1" back. That setText fires this watcher again,
				// and the second pass sees "1", so it stops after one extra round.
				if(multiInput.getText().toString().equals(""))
				{
					multiInput.setText("1");
				}
				updateUnitCost();
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}
		});

		// load suggestions to the different fields
		loadItemSuggestions();
		loadCategorySuggestions();
		loadItemTypeSuggestions();
		loadSupplierSuggestions();
		loadSrpSetSuggestions();

		enterButton.setOnClickListener(v -> {
			String itemStr = itemInput.getText().toString().trim();
			// checkItemExists sets itemExists before validation so the duplicate test below uses
			// the current name. An unchanged name on a loaded item counts as not existing, which
			// allows updates.
			checkItemExists();
			// Validate mandatory fields
			boolean valid = false;
			String multiStr, costUnitStr, costPackStr, srp1Str, srp2Str, srp3Str, srp4Str, reorderRateStr, reorderQtyStr;

			if (itemStr != null && !"".equals(itemStr) && !itemStr.trim().isEmpty()) {
				valid = true;
			}
			// Get values from fields
			multiStr = multiInput.getText().toString();
			costUnitStr = costUnitInput.getText().toString();
			costPackStr = costPackInput.getText().toString();
			srp1Str = srp1Input.getText().toString();
			srp2Str = srp2Input.getText().toString();
			srp3Str = srp3Input.getText().toString();
			srp4Str = srp4Input.getText().toString();
			reorderRateStr = reorderRateInput.getText().toString();
			reorderQtyStr = reorderQtyInput.getText().toString();

			// Handle numeric fields with default values if empty
			multiplier = ("0".equals(multiStr) || multiStr.trim().isEmpty()) ? 1 : Double.parseDouble(multiStr);
			// Blank or "0" fields fall back to their defaults: the multiplier to 1, everything
			// else to 0.
			cost = ("0".equals(costUnitStr) || costUnitStr.trim().isEmpty()) ? 0 : Double.parseDouble(costUnitStr);
			packCost = ("0".equals(costPackStr) || costPackStr.trim().isEmpty()) ? 0 : Double.parseDouble(costPackStr);

			if ("0".equals(srp1Str) || srp1Str.trim().isEmpty()) {
				srp1 = 0.0;
			} else {
				srp1 = Double.parseDouble(srp1Str);
			}
			if ("0".equals(srp2Str) || srp2Str.trim().isEmpty()) {
				srp2 = 0.0;
			} else {
				srp2 = Double.parseDouble(srp2Str);
			}

			if ("0".equals(srp3Str) || srp3Str.trim().isEmpty()) {
				srp3 = 0.0;
			} else {
				srp3 = Double.parseDouble(srp3Str);
			}

			if ("0".equals(srp4Str) || srp4Str.trim().isEmpty()) {
				srp4 = 0.0;
			} else {
				srp4 = Double.parseDouble(srp4Str);
			}
			if ("0".equals(reorderRateStr) || reorderRateStr.trim().isEmpty()) {
				reorderRate = 0.0;
			} else {
				reorderRate = Double.parseDouble(reorderRateStr);
			}
			if ("0".equals(reorderQtyStr) || reorderQtyStr.trim().isEmpty()) {
				reorderQty = 0.0;
			} else {
				reorderQty = Double.parseDouble(reorderQtyStr);
			}
			// Validate fields and proceed
			Toast toast;
			if (!valid) {
				// Show error if any mandatory field is empty
				toast = Toast.makeText(getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (itemExists > 0) {
				// Handle case where item already exists
				itemInput.requestFocus();
				toast = Toast.makeText(getBaseContext(), R.string.item_exist, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// The values saved are the ones parsed above. The dialog does not parse the
				// numeric fields again.
				confirmInsert(); // Ask for confirmation before saving
			}
		});

		clearButton.setOnClickListener(v -> clearForm());

		addCategoryButton.setOnClickListener(v -> {
			Intent i = new Intent(Inventory_Info.this, Add_Dd_ItemCategory.class);
			startActivity(i);
		});

		addSupplierButton.setOnClickListener(v -> {
			Intent i = new Intent(Inventory_Info.this, Supplier_Info.class);
			startActivity(i);
		});

		// load items info when a saved item is clicked
		searchInput.setOnItemClickListener((arg0, arg1, arg2, arg3) -> {
			loadItem();
		});


		categoryInput.setOnItemClickListener((arg0, arg1, arg2, arg3) -> lookupCategoryId());

		itemTypeInput.setOnItemClickListener((arg0, arg1, arg2, arg3) -> lookupItemTypeId());

		srpSetInput.setOnItemClickListener((arg0, arg1, arg2, arg3) -> lookupSrpSetId());

		supplierInput.setOnItemClickListener((arg0, arg1, arg2, arg3) -> lookupSupplierId());

		categoryInput.setOnFocusChangeListener((v, hasFocus) -> {
			// handle the event when the category input field loses its focus
			if (!hasFocus) {
				// traverse the table to see if the category's id can be found
				lookupCategoryId();
			}
		});

		itemTypeInput.setOnFocusChangeListener((v, hasFocus) -> {
			// handle the event when the itemType input field loses its focus
			if (!hasFocus) {
				// traverse the table to see if the itemType's id can be found
				lookupItemTypeId();
			}
		});

		srpSetInput.setOnFocusChangeListener((v, hasFocus) -> {
			// handle the event when the price set input field loses its focus
			if (!hasFocus) {
				// traverse the table to see if the price set's id can be found
				lookupSrpSetId();
			}
		});

		supplierInput.setOnFocusChangeListener((v, hasFocus) -> {
			// handle the event when the supplier input field loses its focus
			if (!hasFocus) {
				// traverse the table to see if the supplier's id can be found
				lookupSupplierId();
			}
		});
		newButton.setOnClickListener(v -> {
			// have all other input fields to be cleared first
			clearForm();
		});

		itemInput.setOnFocusChangeListener((v, hasFocus) -> {
			// if focus is lost, check if the value of txtitem already exist
			if (!hasFocus) {
				String input_name = StringUtils.textOf(itemInput);
				// If the item field changed, check for duplicates
				if (!originalItemName.equals(input_name)) {
					// The check runs only when the name differs from the loaded one, so keeping a
					// loaded item's own name is not flagged.
					database = dbHelper.getWritableDatabase();
					Cursor cursor1 = null;
					try {
						// check if record already exists
						cursor1 = database.rawQuery("SELECT count(*) AS name1 FROM inventory WHERE item=?", new String[]{input_name});
						int r1 = 0;
						if (cursor1.moveToFirst()) {
							do {
								r1 = cursor1.getInt(0);
							} while (cursor1.moveToNext());
						}
						// A name that already exists is reverted to originalItemName, which is
						// empty for a new item. An empty name equals "" and skips the check when
						// nothing is loaded.
						if (r1 > 0) {
							itemInput.setText(originalItemName);
							Toast toast = Toast.makeText(getBaseContext(), R.string.item_exist, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					} catch (Exception p) {
						Log.d("Error", "Details:" + p);
					} finally {
						if (cursor1 != null) {
							cursor1.close();
						}
						dbHelper.close();
					}
				}
			}
		});


		newButton.setOnLongClickListener(InventoryInfoLongClickListener.instance);

		// The enter and clear buttons are hidden. Saving goes through the toolbar menu, whose iadd
		// case repeats this handler, so the two must be kept in step. The extra prices and the
		// price set are hidden too, but their fields are still read and saved.
		enterButton.setVisibility(View.GONE);
		clearButton.setVisibility(View.GONE);
		srp2Input.setVisibility(View.GONE);
		srp3Input.setVisibility(View.GONE);
		srp4Input.setVisibility(View.GONE);
		srpSetInput.setVisibility(View.GONE);
		srp2InputLayout.setVisibility(View.GONE);
		srp3InputLayout.setVisibility(View.GONE);
		srp4InputLayout.setVisibility(View.GONE);
		setSrpInputLayout.setVisibility(View.GONE);

		infoButton.setOnClickListener(new InventoryInfoHelpClickListener(this));


		costPackInput.setOnFocusChangeListener((arg0, arg1) -> {
			if(!arg1){
				updateUnitCost();

			}
		});
		// Only the literal "0" or blank is reset to 1 when focus leaves the multiplier. The unit
		// cost is recomputed only in that case, since the text watcher already handles other
		// edits.
		multiInput.setOnFocusChangeListener((arg0, arg1) -> {
			if (!arg1){
				String mult = multiInput.getText().toString();
				if(mult == null||"0".equals(mult)||mult.trim().isEmpty()){
					multiInput.setText("1");
					updateUnitCost();
				}
			}
		});

		// The watchers are already attached, so the setText calls in setDefaults recompute the
		// unit cost field. With an empty pack cost over a multiplier of 1, it ends at zero.
		setDefaults();
		// If an item was passed in from another screen, load the selected item
		if(AppState.selectedRecord != null ){
			loadItem();
			// AppState.selectedRecord must be cleared only after loadItem has read it. Otherwise a later
			// pick from the search list would keep loading the passed-in item instead.
			AppState.selectedRecord = null;
		}
	}

	/**
	 * Both dialog buttons share dialogListener. Only the positive button writes to the database,
	 * and that can be an insert or an update.
	 */
	public final void confirmInsert() {

		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setTitle(R.string.confirmation);
		builder1.setMessage(getString(R.string.before_insert));
		builder1.setPositiveButton(R.string.yes, dialogListener);
		builder1.setNegativeButton(R.string.no,dialogListener);
		builder1.show();
	}
	/**
	 * On confirmation, saves the parsed form values: an insert when nothing is loaded, otherwise
	 * an update of the row whose item_id is editingId. The form is then cleared.
	 */
	public DialogInterface.OnClickListener dialogListener = (dialog, id) -> {
		switch (id) {
			case DialogInterface.BUTTON_POSITIVE:
				// A new item is inserted only when nothing was loaded. Loading an item sets
				// editingId to its item_id and originalItemName to its name, and clearForm resets
				// both.
				if (editingId == 0 && originalItemName.equals("")) {
					// Fetch IDs for related entities
					lookupSupplierId();
					// The lookups run after the numbers were parsed in the save handler. They can
					// rewrite the category, supplier, type and price set fields and their ids. A
					// per-unit type resets the multiplier and pack cost saved below.
					lookupSrpSetId();
					lookupItemTypeId();
					lookupCategoryId();
					if (itemTypeId == 1) {
						multiplier = 1;
						packCost = 0;
					}

					// Ensure multiplier is valid
					if (!(multiplier > 0)) {
						multiplier = 1;
					}

					// Prepare data for insertion
					itemName = StringUtils.textOf(itemInput);
					// The text fields are read after the lookups. If the type falls back to
					// Definite, the pack field has already been emptied and an empty pack is
					// saved.
					barcode = StringUtils.textOf(barcodeInput);
					unit = StringUtils.textOf(unitInput);
					pack = StringUtils.textOf(packInput);
					itemLocation = StringUtils.textOf(itemLocationInput);

					// Set SRP, costs, and other details
					String item = itemName;
					String barcodeValue = barcode;

					Integer catId = categoryId;
					Integer typeId = itemTypeId;

					Double multi = multiplier;
					String unitValue = unit;

					Double costDouble = cost;
					String packValue = pack;
					Double packCostDouble = packCost;
					Double srp1Double = srp1;
					Double srp2Double = srp2;
					Double srp3Double = srp3;
					Double srp4Double = srp4;

					Integer catSrp = srpSetId;

					Double rRate = reorderRate;
					Double rQty = reorderQty;

					Integer suppId = supplierId;
					String location = itemLocation;
					// Insert data into the database
					database = dbHelper.getWritableDatabase();

					ContentValues values = new ContentValues();
					values.put("item", item);
					values.put("barcode", barcodeValue);
					values.put("cat1_id", catId);
					values.put("item_type_id", typeId);
					values.put("multi", multi);
					values.put("unit", unitValue);
					values.put("cost", costDouble);
					values.put("pack", packValue);
					values.put("pack_cost", packCostDouble);
					values.put("srp1", srp1Double);
					values.put("srp2", srp2Double);
					values.put("srp3", srp3Double);
					values.put("srp4", srp4Double);
					values.put("srp_set", catSrp);
					values.put("reorder_rate", rRate);
					values.put("reorder_qty", rQty);
					values.put("supplier_id", suppId);
					values.put("item_location", location);
					database.insert("inventory", null, values);

					// Log and notify user
					Log.e("DATABASE OPERATION", "New Record Added...");
					Toast toast = Toast.makeText(getBaseContext(), R.string.added_data, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					// Close the database
					dbHelper.close();

				} else {
					// Fetch IDs for related entities
					lookupSupplierId();
					lookupSrpSetId();
					lookupItemTypeId();
					lookupCategoryId();
					if (itemTypeId == 1) {
						multiplier = 1;
						packCost = 0;
					}

					// Ensure multiplier is valid
					if (!(multiplier > 0)) {
						multiplier = 1;
					}

					// Convert editingId to String for WHERE clause
					String where = String.valueOf(editingId);

					// Prepare data for update
					itemName = StringUtils.textOf(itemInput);
					barcode = StringUtils.textOf(barcodeInput);
					unit = StringUtils.textOf(unitInput);
					pack = StringUtils.textOf(packInput);
					itemLocation = StringUtils.textOf(itemLocationInput);

					// Set SRP, costs, and other details
					String item = itemName;
					String barcodeValue = barcode;

					Integer catId = categoryId;
					Integer typeId = itemTypeId;

					Double multi = multiplier;
					String unitValue = unit;

					Double costDouble = cost;
					String packValue = pack;
					Double packCostDouble = packCost;
					Double srp1Double = srp1;
					Double srp2Double = srp2;
					Double srp3Double = srp3;
					Double srp4Double = srp4;

					Integer catSrp = srpSetId;

					Double rRate = reorderRate;
					Double rQty = reorderQty;

					Integer suppId = supplierId;
					String location = itemLocation;

					// Update the database
					database = dbHelper.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("item_id", where);
					values.put("item", item);
					values.put("barcode", barcodeValue);
					values.put("cat1_id", catId);
					values.put("item_type_id", typeId);
					values.put("multi", multi);
					values.put("unit", unitValue);
					values.put("cost", costDouble);
					values.put("pack", packValue);
					values.put("pack_cost", packCostDouble);
					values.put("srp1", srp1Double);
					values.put("srp2", srp2Double);
					values.put("srp3", srp3Double);
					values.put("srp4", srp4Double);
					values.put("srp_set", catSrp);
					values.put("reorder_rate", rRate);
					values.put("reorder_qty", rQty);
					values.put("supplier_id", suppId);
					values.put("item_location", location);
					// The row is matched by item_id, so a renamed item still updates its own
					// record.
					String selection = "inventory.item_id = ?";
					String[] selectionArgs = {where};
					int count = database.update("inventory", values, selection, selectionArgs);

					// Log and notify user
					Log.e("DATABASE OPERATION", "Data Updated...");
					Toast toast = Toast.makeText(getBaseContext(), R.string.update_data, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					// Close the database
					dbHelper.close();
				}

				// Clear the form after processing
				clearForm();
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				// User canceled the operation
				break;
		}
	};
	public final void loadCategorySuggestions() {
		// used to connect to the database
		dbHelper = new AccountingDbHelper(this);

		// open the database
		database = dbHelper.getWritableDatabase();

		// get the text that the user have entered so far
		// and use it on our query
		String s1 = "%" + categoryInput.getText() + "%";
		Cursor cursor1 = null;

		try {
			// The typed text is wrapped in '%' for a substring match. An empty field becomes "%%"
			// and lists every row. A '%' or '_' typed by the user also acts as a wildcard.
			String query = "SELECT category1 FROM dd_item_category1 WHERE category1 LIKE ?"
			               + " ORDER BY category1 asc";
			// this query will list down all matching category1 values
			cursor1 = database.rawQuery(query, new String[]{s1});

			// get to the first data record
			cursor1.moveToFirst();

			// temporary store the categories to our string array
			String[] suggestions = new String[cursor1.getCount()];

			int i = 0;

			// loop through all rows
			if (cursor1.getCount() > 0) do {
				suggestions[i] = cursor1.getString(0); // get the value of category1
				i++;
			} while (cursor1.moveToNext()); // move to next row

			// create a new adapter that will hold the categories
			ArrayAdapter<String> adapter;
			adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, suggestions);

			// put the adapter to the AutoCompleteTextView
			categoryInput.setAdapter(adapter);
		} catch (Exception p) {
			Log.d("Error", "Details:" + p);
		} finally {
			if (cursor1 != null) {
				cursor1.close();
			}
			dbHelper.close();
		}
	}
	/**
	 * Each suggestion loader replaces the shared dbHelper with a new instance. Later lookups and
	 * saves use whichever helper was created last.
	 */
	public final void loadItemSuggestions() {
		// used to connect to the database
		dbHelper = new AccountingDbHelper(this);

		// open the database
		database = dbHelper.getWritableDatabase();

		// get the text that the user have entered so far
		// and use it on our query
		String s1 = "%" + searchInput.getText() + "%";
		Log.e("S1","s1= "+s1);
		Cursor cursor1 = null;

		try {
			// this query will list down all matching item names

			cursor1 = database.rawQuery("SELECT item FROM inventory WHERE item LIKE ?"
			                            + " ORDER BY item asc", new String[]{s1});

			// get to the first data record
			cursor1.moveToFirst();

			// temporary store the item names to our string array
			String[] suggestions = new String[cursor1.getCount()];

			int i = 0;

			// loop through all rows
			if (cursor1.getCount() > 0) do {
				suggestions[i] = cursor1.getString(0); // get the value of item
				i++;
			} while (cursor1.moveToNext()); // move to next row

			// create a new adapter that will hold the item names
			itemAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, suggestions);

			// put the adapter to the AutoCompleteTextView
			searchInput.setAdapter(itemAdapter);
		} catch (Exception p) {
			Log.d("Error", "Details:" + p);
		} finally {
			if (cursor1 != null) {
				cursor1.close();
			}
			dbHelper.close();
		}
	}

	public final void loadItemTypeSuggestions() {
		// used to connect to the database
		dbHelper = new AccountingDbHelper(this);

		// open the database
		database = dbHelper.getWritableDatabase();

		// get the text that the user have entered so far
		// and use it on our query
		String s1 = "%" + itemTypeInput.getText() + "%";
		Cursor cursor1 = null;

		try {
			String query = "SELECT item_type FROM dd_item_type WHERE item_type LIKE ?"
			               + " ORDER BY item_type asc";
			// this query will list down all matching item types
			cursor1 = database.rawQuery(query, new String[]{s1});

			// get to the first data record
			cursor1.moveToFirst();

			// temporary store the item types to our string array
			String[] suggestions = new String[cursor1.getCount()];

			int i = 0;

			// loop through all rows
			if (cursor1.getCount() > 0) do {
				suggestions[i] = cursor1.getString(0); // get the value of item_type
				i++;
			} while (cursor1.moveToNext()); // move to next row

			// create a new adapter that will hold the item types
			ArrayAdapter<String> adapter;
			adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, suggestions);

			// put the adapter to the AutoCompleteTextView
			itemTypeInput.setAdapter(adapter);
		} catch (Exception p) {
			Log.d("Error", "Details:" + p);
		} finally {
			if (cursor1 != null) {
				cursor1.close();
			}
			dbHelper.close();
		}
	}
	public final void loadSrpSetSuggestions() {
		// used to connect to the database
		dbHelper = new AccountingDbHelper(this);

		// open the database
		database = dbHelper.getWritableDatabase();

		// get the text that the user have entered so far
		// and use it on our query
		String s1 = "%" + srpSetInput.getText() + "%";
		Cursor cursor1 = null;

		try {
			String query = "SELECT srp_setted FROM dd_srpset WHERE srp_setted LIKE ?"
			               + " ORDER BY srp_setted asc";
			// this query will list down all matching price set names
			cursor1 = database.rawQuery(query, new String[]{s1});

			// get to the first data record
			cursor1.moveToFirst();

			// temporary store the price sets to our string array
			String[] suggestions = new String[cursor1.getCount()];

			int i = 0;

			// loop through all rows
			if (cursor1.getCount() > 0) do {
				suggestions[i] = cursor1.getString(0); // get the value of srp_setted
				i++;
			} while (cursor1.moveToNext()); // move to next row

			// create a new adapter that will hold the price sets
			ArrayAdapter<String> adapter;
			adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, suggestions);

			// put the adapter to the AutoCompleteTextView
			srpSetInput.setAdapter(adapter);
		} catch (Exception p) {
			Log.d("Error", "Details:" + p);
		} finally {
			if (cursor1 != null) {
				cursor1.close();
			}
			dbHelper.close();
		}
	}

	public final void loadSupplierSuggestions() {
		// used to connect to the database
		dbHelper = new AccountingDbHelper(this);

		// open the database
		database = dbHelper.getWritableDatabase();

		// get the text that the user have entered so far
		// and use it on our query
		String s1 = "%" + supplierInput.getText() + "%";
		Cursor cursor1 = null;

		try {
			String query = "SELECT supplier FROM supplier_info WHERE supplier LIKE ?"
			               + " ORDER BY supplier asc";
			// this query will list down all matching supplier names
			cursor1 = database.rawQuery(query, new String[]{s1});

			// get to the first data record
			cursor1.moveToFirst();

			// temporary store the suppliers to our string array
			String[] suggestions = new String[cursor1.getCount()];

			int i = 0;

			// loop through all rows
			if (cursor1.getCount() > 0) do {
				suggestions[i] = cursor1.getString(0); // get the value of supplier
				i++;
			} while (cursor1.moveToNext()); // move to next row

			// create a new adapter that will hold the suppliers
			ArrayAdapter<String> adapter;
			adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, suggestions);

			// put the adapter to the AutoCompleteTextView
			supplierInput.setAdapter(adapter);
		} catch (Exception p) {
			Log.d("Error", "Details:" + p);
		} finally {
			if (cursor1 != null) {
				cursor1.close();
			}
			dbHelper.close();
		}
	}




	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.form_menu,menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
		{
			case R.id.iadd:
				String itemStr = itemInput.getText().toString().trim();
				checkItemExists();
				// Validate mandatory fields
				boolean valid = false;
				String multiStr, costUnitStr, costPackStr, srp1Str, srp2Str, srp3Str, srp4Str, reorderRateStr, reorderQtyStr;

				if (itemStr != null && !"".equals(itemStr) && !itemStr.trim().isEmpty()) {
					valid = true;
				}
				// Get values from fields
				multiStr = multiInput.getText().toString();
				costUnitStr = costUnitInput.getText().toString();
				costPackStr = costPackInput.getText().toString();
				srp1Str = srp1Input.getText().toString();
				srp2Str = srp2Input.getText().toString();
				srp3Str = srp3Input.getText().toString();
				srp4Str = srp4Input.getText().toString();
				reorderRateStr = reorderRateInput.getText().toString();
				reorderQtyStr = reorderQtyInput.getText().toString();

				// Handle numeric fields with default values if empty
				multiplier = ("0".equals(multiStr) || multiStr.trim().isEmpty()) ? 1 : Double.parseDouble(multiStr);
				cost = ("0".equals(costUnitStr) || costUnitStr.trim().isEmpty()) ? 0 : Double.parseDouble(costUnitStr);
				packCost = ("0".equals(costPackStr) || costPackStr.trim().isEmpty()) ? 0 : Double.parseDouble(costPackStr);

				if ("0".equals(srp1Str) || srp1Str.trim().isEmpty()) {
					srp1 = 0.0;
				} else {
					srp1 = Double.parseDouble(srp1Str);
				}
				if ("0".equals(srp2Str) || srp2Str.trim().isEmpty()) {
					srp2 = 0.0;
				} else {
					srp2 = Double.parseDouble(srp2Str);
				}

				if ("0".equals(srp3Str) || srp3Str.trim().isEmpty()) {
					srp3 = 0.0;
				} else {
					srp3 = Double.parseDouble(srp3Str);
				}

				if ("0".equals(srp4Str) || srp4Str.trim().isEmpty()) {
					srp4 = 0.0;
				} else {
					srp4 = Double.parseDouble(srp4Str);
				}
				if ("0".equals(reorderRateStr) || reorderRateStr.trim().isEmpty()) {
					reorderRate = 0.0;
				} else {
					reorderRate = Double.parseDouble(reorderRateStr);
				}
				if ("0".equals(reorderQtyStr) || reorderQtyStr.trim().isEmpty()) {
					reorderQty = 0.0;
				} else {
					reorderQty = Double.parseDouble(reorderQtyStr);
				}
				// Validate fields and proceed
				Toast toast;
				if (!valid) {
					// Show error if any mandatory field is empty
					toast = Toast.makeText(getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (itemExists > 0) {
					// Handle case where item already exists
					itemInput.requestFocus();
					toast = Toast.makeText(getBaseContext(), R.string.item_exist, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					confirmInsert(); // Ask for confirmation before saving
				}
				return true;
			case R.id.iclear:
				clearForm();
				return true;
			case android.R.id.home:
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}
		/**
		 * Sets itemExists to 1 when another inventory row already has the name in the item field,
		 * and to 0 otherwise. On a query error the previous value is kept.
		 */
		public final void checkItemExists(){
		String name1 = StringUtils.textOf(itemInput);
			// Compare with the original name if editing

			if (editingId > 0 && originalItemName.equals(name1)) {
			itemExists = 0; // Allow update with the same name
			return;
		}

		Cursor cursor1 = null;
		// used to connect to the database
		database = dbHelper.getWritableDatabase();
		try {
			// check if the item already exists by traversing all the item's data
			cursor1 = database.rawQuery("SELECT * FROM inventory WHERE item=?", new String[]{name1});
			// if item exists
			if (cursor1 != null) {
				if (cursor1.getCount() > 0) {
					itemExists = 1; // Set itemExists to 1 if the item exists
					Log.d("Error", "Name Exist");
				} else {
					itemExists = 0; // Set itemExists to 0 if the item does not exist
					Log.d("Error", "Name-Don't-Exist");
				}
			}

		} catch (Exception p) {
			Log.d("Error", "Details:" + p);
		} finally {
			if (cursor1 != null) {
				cursor1.close();
			}
			dbHelper.close();
		}
	}
	public final void updateUnitCost() {
		try {
			// Initialize local variables for calculations
			double multiVal = 0.0;
			double costWholesaleVal = 0.0;
			double unitCostVal;
			// Get wholesale multiplier and cost wholesale, and fetch as strings
			String strMultiplier = multiInput.getText().toString();
			String strCostWholesale = costPackInput.getText().toString();

			// If Wholesale Multiplier and Cost Wholesale have valid values
			if (strMultiplier != null && !"0".equals(strMultiplier) && !strMultiplier.trim().isEmpty() && strCostWholesale != null &&
			    !"".equals(strCostWholesale) && !strCostWholesale.trim().isEmpty()) {
				multiVal = Double.parseDouble(strMultiplier);
				costWholesaleVal = Double.parseDouble(strCostWholesale);
				// Worked example: a pack cost of 2500 with a multiplier of 50 gives a unit cost of
				// 50.
				unitCostVal = costWholesaleVal / multiVal;
			} else {
				if (strMultiplier != null && !"0".equals(strMultiplier) && !strMultiplier.trim().isEmpty()
				    || strCostWholesale == null && "0".equals(strCostWholesale) && strCostWholesale.trim().isEmpty()) {
					// Only the multiplier is valid: the unit cost becomes zero
					if (strCostWholesale == null || "".equals(strCostWholesale)
					    || strCostWholesale.trim().isEmpty() && (strMultiplier != null || !"".equals(strMultiplier) || !strMultiplier.trim().isEmpty())) {
						multiVal = Double.parseDouble(strMultiplier);
						costWholesaleVal = 0.0;
					}
				} else {
					// No valid multiplier: it counts as 1, as it does on save
					multiVal = 1.0;
					costWholesaleVal = Double.parseDouble(strCostWholesale);
				}
				unitCostVal = costWholesaleVal / multiVal;
			}
			// Show the unit cost to the user
			String pattern = String.format(Locale.US, getString(R.string.decimalformat_no_comma), unitCostVal);
			costUnitInput.setText(pattern);

		} catch (NumberFormatException nfe) {
			// Catch and handle invalid number parsing
			nfe.printStackTrace();
		}
	}

	public final void loadItem(){
		String search;
		// A name handed over through AppState takes priority over the search box text.
		if (AppState.selectedRecord != null){
			search = AppState.selectedRecord;
			Log.e("Global","inventory= "+ AppState.selectedRecord);
		} else{
			search = String.valueOf(searchInput.getText());
		}

		Cursor cursor1 = null;
		try {
			database = dbHelper.getWritableDatabase();
			// editingId is reset before the query. If no row matches, the next save inserts rather
			// than updates.
			editingId = 0;
			// look up the inventory record with the given item name, joined with its category, type, supplier and price set
			String query = "SELECT inventory.item_id, inventory.item, " +
					" inventory.cat1_id, inventory.supplier_id," +
					" inventory.item_type_id, dd_item_category1.category1, inventory.barcode," +
					" dd_item_type.item_type, inventory.multi, inventory.unit, inventory.cost," +
					" inventory.pack, inventory.pack_cost, inventory.reorder_rate, inventory.reorder_qty," +
					" inventory.srp1, inventory.srp2, inventory.srp3, inventory.srp4," +
					" supplier_info.supplier, dd_srpset.srp_setted, " +
					" inventory.item_location,inventory.srp_set FROM (((inventory LEFT JOIN supplier_info ON inventory.supplier_id = supplier_info.supplier_id)" +
					" LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id)" +
					" LEFT JOIN dd_item_type ON inventory.item_type_id = dd_item_type.item_type_id)" +
					" LEFT JOIN dd_srpset ON inventory.srp_set = dd_srpset.srp_set" +
					" WHERE inventory.item =?";
			// The getX indices below follow the order of this select list. Reordering the columns
			// means renumbering every read. The LEFT JOINs keep the item even when its category,
			// type, supplier or price set row is gone. The joined name then reads as null and the
			// field shows empty.
			cursor1 = database.rawQuery(query, new String[]{search});

			// get to the first data record
			if (cursor1.moveToFirst()) {
				// If several rows share the name, the values of the last row stay in the form.
				do {
					// read the item's fields
					editingId = cursor1.getInt(0);
					itemName = cursor1.getString(1);
					barcode = cursor1.getString(6);
					unit = cursor1.getString(9);
					pack = cursor1.getString(11);
					itemLocation = cursor1.getString(21);
					categoryId = cursor1.getInt(2);
					itemTypeId = cursor1.getInt(4);
					srpSetId = cursor1.getInt(22);
					supplierId = cursor1.getInt(3);
					category = cursor1.getString(5);
					itemType = cursor1.getString(7);
					srpSetName = cursor1.getString(20);
					supplierName = cursor1.getString(19);
					multiplier = cursor1.getDouble(8);
					cost = cursor1.getDouble(10);
					packCost = cursor1.getDouble(12);
					srp1 = cursor1.getDouble(15);
					srp2 = cursor1.getDouble(16);
					srp3 = cursor1.getDouble(17);
					srp4 = cursor1.getDouble(18);
					reorderRate = cursor1.getDouble(13);
					reorderQty = cursor1.getDouble(14);

					originalItemName = cursor1.getString(1);

					// mapped these items to their corresponding fields
					itemInput.setText(itemName);
					barcodeInput.setText(barcode);
					categoryInput.setText(category);
					itemTypeInput.setText(itemType);
					// Locale.US keeps the decimal point as '.', which Double.parseDouble accepts
					// when the form is saved. For example, a multiplier of 50 is shown as "50.00".
					multiInput.setText(String.format(Locale.US,"%.2f",multiplier));
					unitInput.setText(unit);
					packInput.setText(pack);
					costPackInput.setText(String.format(Locale.US,"%.2f",packCost));
					// The stored unit cost is written after the pack cost and multiplier on
					// purpose. Each of those setText calls fires a watcher that recomputes this
					// field, so writing the saved cost last keeps the database value on screen
					// instead of the recomputed one.
					costUnitInput.setText(String.format(Locale.US,"%.2f",cost));
					srp1Input.setText(String.format(Locale.US,"%.2f",srp1));
					srp2Input.setText(String.format(Locale.US,"%.2f",srp2));
					srp3Input.setText(String.format(Locale.US,"%.2f",srp3));
					srp4Input.setText(String.format(Locale.US,"%.2f",srp4));
					srpSetInput.setText(srpSetName);
					reorderRateInput.setText(String.format(Locale.US,"%.2f",reorderRate));
					reorderQtyInput.setText(String.format(Locale.US,"%.2f",reorderQty));
					supplierInput.setText(supplierName);
					itemLocationInput.setText(itemLocation);
					// Only type ids 1 and 2 change the pack fields. Any other id leaves them as
					// they were before loading.
					if (itemTypeId == 1){
						multiInput.setEnabled(false);
						packInput.setEnabled(false);
						costPackInput.setEnabled(false);
						costUnitInput.setEnabled(true);
						multiInput.setVisibility(View.GONE);
						multiInputLayout.setVisibility(View.GONE);
						packInput.setVisibility(View.GONE);
						costPackInput.setVisibility(View.GONE);
						packInputLayout.setVisibility(View.GONE);
						packCostInputLayout.setVisibility(View.GONE);
					}
					if (itemTypeId == 2 ){
						multiInput.setEnabled(true);
						packInput.setEnabled(true);
						costPackInput.setEnabled(true);
						costUnitInput.setEnabled(false);
						multiInput.setVisibility(View.VISIBLE);
						multiInputLayout.setVisibility(View.VISIBLE);
						packInput.setVisibility(View.VISIBLE);
						costPackInput.setVisibility(View.VISIBLE);
						packInputLayout.setVisibility(View.VISIBLE);
						packCostInputLayout.setVisibility(View.VISIBLE);
					}
					// clear the search textfield
					searchInput.setText(null);
				} while (cursor1.moveToNext());

			}else{
				editingId = 0;
			}

		} catch (Exception p) {
			Log.d("Error", "Details:" + p);
		} finally {
			if (cursor1 != null) {
				cursor1.close();
			}
			dbHelper.close();
		}
	}//--end of loadItem method--

	/**
	 * Resolves the typed item type to its id, reading the id from the first column of
	 * dd_item_type. It also switches the pack fields to match that type.
	 */
	public final void lookupItemTypeId() {
		// used to connect to the database
		database = dbHelper.getWritableDatabase();

		Cursor cursor1 = null;

		try {
			// traverse the item_type table and find the id that matches
			// with the item_type content of the textfield
			String query = "SELECT * FROM dd_item_type WHERE item_type= ?";
			// Starts at 1 so that a failed query still leaves the Definite type.
			itemTypeId = 1;
			cursor1 = database.rawQuery(query, new String[]{String.valueOf(itemTypeInput.getText())});

			// if the item_type can be found
			if (cursor1.moveToFirst()) {

				do {
					// get the item_type_id
					itemTypeId = cursor1.getInt(0);
					// Type 1 is priced per unit: the multiplier is fixed at 1, pack data is
					// cleared and the unit cost is typed in. Setting the multiplier fires its
					// watcher, which recomputes the unit cost from the now empty pack cost, so
					// the unit cost shown before is put back afterwards.
					if (itemTypeId == 1) {
						String typedCost = costUnitInput.getText().toString();
						multiInput.setText("1");
						packInput.setText("");
						costPackInput.setText("");
						costUnitInput.setText(typedCost);
						multiInput.setEnabled(false);
						packInput.setEnabled(false);
						costPackInput.setEnabled(false);
						costUnitInput.setEnabled(true);
						multiInput.setVisibility(View.GONE);
						multiInputLayout.setVisibility(View.GONE);
						packInput.setVisibility(View.GONE);
						costPackInput.setVisibility(View.GONE);
						packInputLayout.setVisibility(View.GONE);
						packCostInputLayout.setVisibility(View.GONE);
					}
					// Type 2 derives the unit cost from pack cost over multiplier, so the unit
					// cost field is disabled. A typed multiplier is kept unless it is blank or
					// "0".
					if (itemTypeId == 2 ){
						String mult = multiInput.getText().toString();
						if(mult == null||"0".equals(mult)||mult.trim().isEmpty()){
							multiInput.setText("1");
						}
						multiInput.setEnabled(true);
						packInput.setEnabled(true);
						costPackInput.setEnabled(true);
						costUnitInput.setEnabled(false);
						multiInput.setVisibility(View.VISIBLE);
						multiInputLayout.setVisibility(View.VISIBLE);

						packInput.setVisibility(View.VISIBLE);
						costPackInput.setVisibility(View.VISIBLE);
						packInputLayout.setVisibility(View.VISIBLE);
						packCostInputLayout.setVisibility(View.VISIBLE);

					}

					Log.d("Type", "" + itemTypeId);

				} while (cursor1.moveToNext());
			} else { // if item_type cant be found
				// then let item_type_id = 1 (Definite)
				itemTypeId = 1;
				// Any type name that is not in dd_item_type is replaced with Definite and id 1.
				itemTypeInput.setText("Definite");
				if (itemTypeId == 1) {
					String typedCost = costUnitInput.getText().toString();
					multiInput.setText("1");
					packInput.setText("");
					costPackInput.setText("");
					costUnitInput.setText(typedCost);
					multiInput.setEnabled(false);
					packInput.setEnabled(false);
					costPackInput.setEnabled(false);
					costUnitInput.setEnabled(true);
					multiInput.setVisibility(View.GONE);
					multiInputLayout.setVisibility(View.GONE);
					packInput.setVisibility(View.GONE);
					costPackInput.setVisibility(View.GONE);
					packInputLayout.setVisibility(View.GONE);
					packCostInputLayout.setVisibility(View.GONE);
				}
				if (itemTypeId == 2 ){
					String mult = multiInput.getText().toString();
					if(mult == null||"0".equals(mult)||mult.trim().isEmpty()){
					multiInput.setText("1");
					}
					multiInput.setEnabled(true);
					packInput.setEnabled(true);
					costPackInput.setEnabled(true);
					costUnitInput.setEnabled(false);
					multiInput.setVisibility(View.VISIBLE);
					multiInputLayout.setVisibility(View.VISIBLE);

					packInput.setVisibility(View.VISIBLE);
					costPackInput.setVisibility(View.VISIBLE);
					packInputLayout.setVisibility(View.VISIBLE);
					packCostInputLayout.setVisibility(View.VISIBLE);

				}
				Log.d("Type", "" + itemTypeId);
			}

		} catch (Exception p) {
			Log.d("Error", "Details:" + p);
		} finally {
			if (cursor1 != null) {
				cursor1.close();
			}
			dbHelper.close();
		}
	}

	/**
	 * These static wrappers let the listener classes trigger a reload on a given activity
	 * instance.
	 */
	public static void refreshItemSuggestions(Inventory_Info inventory_info) {
		inventory_info.loadItemSuggestions();
	}

	public static void refreshCategorySuggestions(Inventory_Info inventory_info) {
		inventory_info.loadCategorySuggestions();
	}

	public static void refreshItemTypeSuggestions(Inventory_Info inventory_info) {
		inventory_info.loadItemTypeSuggestions();
	}

	public static void refreshSrpSetSuggestions(Inventory_Info inventory_info) {
		inventory_info.loadSrpSetSuggestions();
	}

	public static void refreshSupplierSuggestions(Inventory_Info inventory_info) {
		inventory_info.loadSupplierSuggestions();
	}

	public static void refreshUnitCost(Inventory_Info inventory_info) {
		inventory_info.updateUnitCost();
	}

	// Long-click handler of the new button
	public static boolean showNewButtonHint(View view) {
		TooltipCompat.setTooltipText(view, "Add New");
		return true;
	}

	// Explains what indefinite items are
	public static void showIndefiniteHelp(Inventory_Info inventory_info) {
		// The help text's example matches updateUnitCost: 2,500.00 per sack with a multiplier of
		// 50 gives 50.00 per kilogram.
		AlertDialog.Builder builder = new AlertDialog.Builder(inventory_info);
		builder.setTitle(R.string.prompt_info_rr);
		builder.setMessage("Indefinite Items are items bought in larger unit but sold in sold in smaller units.\n" +
		                "Example: White Sugar bought for 2,500.00 per sack (50kg/sack) but sold per kilograms.\n" +
		                "In this example; Multiplier will be \u201c50\u201d (since per sack is 50kg), Unit per pack will be \u201csack\u201d, and Cost per Pack will be \u201c2,500.00\u201d\n" +
		                "\n" +
		                "Definition:\n" +
		                "Multiplier: no. of Selling Units in 1 Unit per Pack. Sack = 50kg\n" +
		                "Unit per Pack: unit of measure when bought. \n" +
		                "Cost per Pack: cost of Unit per Pack. Per Sack = 2,500.00");
		builder.show();
	}
	/**
	 * Resolves the typed category to cat1_id, read from the first column of the table.
	 */
	public final void lookupCategoryId() {
		// used to connect to the database
		database = dbHelper.getWritableDatabase();

		Cursor cursor1 = null;

		try {
			// traverse the category table and find the id that matches
			// with the category content of the textfield
			String query = "SELECT * FROM dd_item_category1 WHERE category1= ?";
			// An unknown category clears the field and leaves id 0.
			categoryId = 0;
			cursor1 = database.rawQuery(query, new String[]{String.valueOf(categoryInput.getText())});

			// if the category can be found
			if (cursor1.moveToFirst()) {

				do {
					// get the cat1_id
					categoryId = cursor1.getInt(0);
					Log.d("Cat", "" + categoryId);

				} while (cursor1.moveToNext());
			} else { // if category cant be found
				// then let category_id = 0
				categoryInput.setText(null);
				categoryId = 0;
				Log.d("Cat", "" + categoryId);
			}

		} catch (Exception p) {
			Log.d("Error", "Details:" + p);
		} finally {
			if (cursor1 != null) {
				cursor1.close();
			}
			dbHelper.close();
		}
	}

	/**
	 * Resolves the typed supplier to supplier_id, read from the first column of the table.
	 */
	public final void lookupSupplierId() {
		// used to connect to the database
		database = dbHelper.getWritableDatabase();

		Cursor cursor1 = null;

		try {
			// traverse the supplier table and find the id that matches
			// with the supplier content of the textfield
			String query = "SELECT * FROM supplier_info WHERE supplier= ?";
			// An unknown supplier clears the field and leaves id 0.
			supplierId = 0;
			cursor1 = database.rawQuery(query, new String[]{String.valueOf(supplierInput.getText())});

			// if the supplier can be found
			if (cursor1.moveToFirst()) {

				do {
					// get the supplier_id
					supplierId = cursor1.getInt(0);
					Log.d("Supplier", "" + supplierId);

				} while (cursor1.moveToNext());
			} else { // if supplier cant be found
				// then let supplier_id = 0
				supplierInput.setText(null);
				supplierId = 0;
				Log.d("Supplier", "" + supplierId);
			}

		} catch (Exception p) {
			Log.d("Error", "Details:" + p);
		} finally {
			if (cursor1 != null) {
				cursor1.close();
			}
			dbHelper.close();
		}
	}

	/**
	 * Resolves the typed price set to its id, read from the first column of the table.
	 */
	public final void lookupSrpSetId() {
		// used to connect to the database
		database = dbHelper.getWritableDatabase();

		Cursor cursor1 = null;

		try {
			// traverse the srpSet table and find the id that matches
			// with the srpSet content of the textfield
			String query = "SELECT * FROM dd_srpset WHERE srp_setted= ?";
			srpSetId = 0;
			cursor1 = database.rawQuery(query, new String[]{String.valueOf(srpSetInput.getText())});

			// if the srpSet can be found
			if (cursor1.moveToFirst()) {

				do {
					// get the srp_set
					srpSetId = cursor1.getInt(0);

				} while (cursor1.moveToNext());
			} else { // if srpSet can't be found
				// then let srp_set = 1 (Price 1)
				srpSetInput.setText("Price 1");
				// An unknown price set falls back to "Price 1" with id 1, the same pair
				// setDefaults uses.
				srpSetId = 1;
			}
			Log.d("Price SET", "" + srpSetId);

		} catch (Exception p) {
			Log.d("Error", "Details:" + p);
		} finally {
			if (cursor1 != null) {
				cursor1.close();
			}
			dbHelper.close();
		}
	}

	/**
	 * Returns the form to the state of a new item. After this, the next save inserts.
	 */
	public final void clearForm(){

		itemName = null;
		barcode = null;
		unit = null;
		pack = null;
		itemLocation = null;

		category = null;
		supplierName = null;

		categoryId = 0;
		supplierId = 0;

		cost = 0.0;
		packCost = 0.0;
		srp1 = 0.0;
		srp2 = 0.0;
		srp3 = 0.0;
		srp4 = 0.0;
		reorderRate = 0.0;
		reorderQty = 0.0;
		// clearing the all the value is like setting all the fields to blank
		searchInput.setText(null);
		itemInput.setText(null);
		barcodeInput.setText(null);
		categoryInput.setText(null);
		itemTypeInput.setText(null);
		multiInput.setText(null);
		unitInput.setText(null);
		costUnitInput.setText(null);
		packInput.setText(null);
		costPackInput.setText(null);
		srp1Input.setText(null);
		srp2Input.setText(null);
		srp3Input.setText(null);
		srp4Input.setText(null);
		srpSetInput.setText(null);
		reorderRateInput.setText(null);
		reorderQtyInput.setText(null);
		supplierInput.setText(null);
		itemLocationInput.setText(null);

		// setDefaults runs after the fields are blanked so that the type and price set fields show
		// Definite and Price 1 again instead of staying empty.
		setDefaults();

		// Resetting originalItemName and editingId sends the next save to the insert branch.
		originalItemName = ""; // Reset the original name
		itemExists = 0; // Reset existence check
		editingId = 0;
		itemInput.requestFocus();

	}
	/**
	 * Sets the Definite type and Price 1 defaults, with the multiplier fixed at 1 and the pack
	 * fields hidden.
	 */
	public final void setDefaults(){
		itemType = "Definite";
		srpSetName = "Price 1";
		itemTypeId = 1;
		srpSetId = 1;
		multiplier = 1;
		// Setting the multiplier and pack fields here fires their watchers, which also recompute
		// the unit cost field.
		multiInput.setText("1");
		packInput.setText("");
		costPackInput.setText("");
		multiInput.setEnabled(false);
		packInput.setEnabled(false);
		costPackInput.setEnabled(false);
		costUnitInput.setEnabled(true);
		multiInput.setVisibility(View.GONE);
		multiInputLayout.setVisibility(View.GONE);
		packInput.setVisibility(View.GONE);
		costPackInput.setVisibility(View.GONE);
		packInputLayout.setVisibility(View.GONE);
		packCostInputLayout.setVisibility(View.GONE);
		itemTypeInput.setText(this.itemType);
		srpSetInput.setText(srpSetName);
	}

}
