/*
 * Keeps a form for creating and editing rows of the supplier_info table. Typing in the search box
 * re-queries matching supplier names into its dropdown. Picking one, or a name handed over through
 * AppState.selectedRecord, fills the form and stores the row's id and name in supplierId and
 * originalName. Saving runs a non-empty check and checkDuplicateName, then a confirmation dialog
 * whose positive button inserts when no row is loaded or otherwise updates by id; clearForm then
 * resets the fields and that shared state. Leaving the name field also reverts a changed name that
 * another row already uses.
 */
package com.ralvito.accounta;

import androidx.appcompat.widget.TooltipCompat;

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

import java.util.Objects;

public class Supplier_Info extends AppCompatActivity {

	public Button enterButton, clearButton ;
    public ImageButton newButton ;
	/**
	 * Form inputs; their text is copied into the String fields below only when a record is loaded
	 * or saved.
	 */
	public EditText supplierField,addressField,contactPersonField, contactNumberField, emailField, tinField, productField;
	/**
	 * Values of the last loaded or saved record, set back to null by clearForm.
	 */
	public String supplierName, address, contactPerson, contactNumber, email, tin, product;
	public SQLiteDatabase database;
	public Toolbar toolbar;
	public AutoCompleteTextView searchField;
	/**
	 * nameExists is 1 when checkDuplicateName found a row with the typed name and 0 otherwise;
	 * supplierId is the loaded row's id, or 0 while the form holds a new supplier.
	 */
	public int nameExists = 0,supplierId=0;
    /**
     * Replaced by a new adapter on every suggestion reload.
     */
    public ArrayAdapter<String> dataAdapter = null;
	public AccountingDbHelper dbHelper ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supplier_info);

	       // initializing DB helper
		dbHelper = new AccountingDbHelper(this);
		supplierField = findViewById(R.id.txtsupplier);
		addressField = findViewById(R.id.txtaddress);
		contactPersonField = findViewById(R.id.txtcontact_person);
		contactNumberField = findViewById(R.id.txtcontact);
		emailField= findViewById(R.id.txtemail);
		tinField= findViewById(R.id.txttin);
        productField= findViewById(R.id.txtproduct);

        searchField= findViewById(R.id.txtsearch);
		enterButton = findViewById(R.id.btn_enter);
        clearButton =findViewById(R.id.btn_clear);
        newButton =findViewById(R.id.imgbtn_new);
        // Find the toolbar and use it as the ActionBar
        toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);

        // requireNonNull fails fast here if the toolbar was not installed as the action bar, so
        // the later getSupportActionBar call can be used unchecked.
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.supplier_info_header);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this,R.drawable.ic_overflow_white_24dp));

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        // Each keystroke rebuilds the dropdown from a fresh LIKE query, so the suggestions follow
        // the current text.
        searchField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {


            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                loadSuggestions();

            }
        });

       // Emptiness is judged on trimmed text, so a name of only spaces is rejected; the duplicate
       // check runs first so nameExists is current when tested.
       enterButton.setOnClickListener(view -> {
            String supplierNameText = supplierField.getText().toString().trim();
            checkDuplicateName();

            boolean isEmpty = supplierNameText == null || "".equals(supplierNameText) || supplierNameText.trim().isEmpty();

            if (isEmpty) {
                Toast toast = Toast.makeText(getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                if (nameExists > 0) {
                    supplierField.requestFocus();
                    Toast toast = Toast.makeText(getBaseContext(), R.string.name_already_exist, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    showConfirmDialog();

                }
            }
        });

       clearButton.setOnClickListener(view -> clearForm());

       newButton.setOnClickListener(view -> {
           clearForm();
       });

   // Returning true consumes the long click, so no ordinary click follows it.
   newButton.setOnLongClickListener(view -> {
       TooltipCompat.setTooltipText(view, "Add New");

           return true;
       });

        // When the name field loses focus after a change, a name used by any row is reverted to
        // originalName, which is "" for a new supplier, so the field is emptied.
        supplierField.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                String supplierNameText = supplierField.getText().toString();
                if (!(originalName.equals(supplierNameText))) {

                    // getting values
                    database = dbHelper.getWritableDatabase();
                    Cursor cursor = null;
                    int total = 0;
                    try {
                        // count(*) yields one row, so the loop runs once and total ends as the
                        // number of rows with exactly this name.
                        cursor = database.rawQuery("SELECT count(*) AS name1 FROM supplier_info WHERE supplier=?",
                                new String[]{supplierNameText});
                        if (cursor.moveToFirst()) {
                            do {
                                total = cursor.getInt(0);
                                Log.d("type", "" + total);

                            } while (cursor.moveToNext());
                        }

                        if (total > 0) {
                            supplierField.setText(originalName);
                            Toast toast = Toast.makeText(getBaseContext(), R.string.name_already_exist, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.d("Error", "Details:" + e);
                    } finally {
                        if (cursor != null) cursor.close();
                        dbHelper.close();
                    }

                }
            }
        });


         // Choosing a suggestion puts that name in the search box, where loadRecord reads it.
         searchField.setOnItemClickListener((parent, view, position, id) -> loadRecord());


        // With the search box empty the pattern is "%%", which lists every supplier.
        loadSuggestions();

        // Enter and Clear are hidden; the toolbar menu items iadd and iclear run the same steps
        // instead.
        enterButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);


        // Load a record whose name was handed over from another screen
        if (AppState.selectedRecord != null) {
            loadRecord();
            AppState.selectedRecord = null;
        }

    }

	/**
	 * Name of the loaded row, or "" for a new one; it tells an unchanged name from a rename and,
	 * with supplierId, decides between insert and update.
	 */
	public String originalName="";
	/**
	 * For search text "ac" the pattern is "%ac%", matching names such as "Pacific" and, since
	 * SQLite LIKE ignores ASCII case by default, "Acme"; results come back sorted by name.
	 */
	public final void loadSuggestions(){

        // This local helper is the one closed in the finally block.
        AccountingDbHelper dbHelper = new AccountingDbHelper(this);
        database = dbHelper.getWritableDatabase();
        String supplierSearchText = "%" + searchField.getText() + "%";
		Cursor cursor = null;

		try {
			String getQuery ="SELECT supplier FROM supplier_info WHERE supplier LIKE ? ORDER BY supplier asc ";

			cursor = database.rawQuery(getQuery, new String[]{supplierSearchText});
			cursor.moveToFirst();

			// The array is sized from the row count, so each row fills exactly one slot; with no
			// match it stays empty and the loop does not run.
			String [] suggestions = new String[cursor.getCount()];
			int i = 0;
			while (!cursor.isAfterLast()) {

				suggestions[i] = cursor.getString(0);
				i++;
				cursor.moveToNext();
			}


			dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line,  suggestions);
			searchField.setAdapter(dataAdapter);



		} catch (Exception e) {
			Log.d("Error", "Details:" + e);

		} finally {
			if (cursor != null) cursor.close();
			dbHelper.close();
		}

	}




	// Check whether the supplier name is already stored
	public final void checkDuplicateName() {
		// Keeping the loaded row's own name is not a clash, so editing other fields passes; any
		// other name, including a new supplier's, is matched exactly against all rows, without the
		// trimming the callers use for their emptiness check.
		String supplierNameText = supplierField.getText().toString();

		if ((supplierId > 0) &&
				(originalName.equals(supplierNameText))) {

			nameExists = 0;
		} else {

			database = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {

				String name = "SELECT * FROM supplier_info WHERE supplier=?";

				cursor = database.rawQuery(name, new String[]{supplierNameText});

				if (cursor != null) {
					if (cursor.getCount() > 0) {

						nameExists = 1;

					} else {
						nameExists = 0;

					}

				}
			} catch (Exception e) {
				// If the query fails, nameExists keeps whatever value it had before.
				Log.d("Error", "Details:" + e);
			} finally {
				dbHelper.close();
				if (cursor != null) cursor.close();
			}

		}
	}

    /**
     * With supplierId 0 and originalName "" the next save becomes an insert; focus returns to the
     * name field for the next entry.
     */
    public final void clearForm() {
        supplierName = null;
        contactPerson = null;
        product = null;
        address = null;
        contactNumber = null;
        email = null;
        tin = null;
        originalName = "";
        nameExists = 0;
        supplierId = 0;

        searchField.setText(null);
        supplierField.setText(null);
        addressField.setText(null);
        contactPersonField.setText(null);
        contactNumberField.setText(null);
        emailField.setText(null);
        tinField.setText(null);
        productField.setText(null);
        supplierField.requestFocus();

    }

	/**
	 * Loads one supplier into the form. The name comes from AppState.selectedRecord if set, otherwise
	 * from the search field.
	 */
	public final void loadRecord(){

        Cursor cursor = null;
        try {
            String supplier;

            // A handed-over name takes priority over the search box text.
            if(AppState.selectedRecord != null){
                supplier = AppState.selectedRecord;
                Log.e("Global", "customer= " + AppState.selectedRecord);

            }else{
                supplier = String.valueOf(searchField.getText());
            }

            database = dbHelper.getWritableDatabase();

            // Reset before the query so a name with no matching row leaves 0; originalName is left
            // unchanged in that case.
            supplierId = 0;

            // Each matching row overwrites the form in turn, so with several rows of one name the
            // last row read is shown.
            cursor = database.rawQuery("SELECT * FROM supplier_info WHERE supplier= ? ORDER BY supplier asc",
                    new String[]{supplier});


            if (cursor.moveToFirst()) {
                do {
                    //Get Values..from Database
                    supplierId = cursor.getInt(0);
                    // Columns are read by position: 0 id, 1 name, 2 address, 3 contact person, 4
                    // contact number, then 7, 8 and 9 for email, tin and product; 5 and 6 are not
                    // read.
                    supplierName = cursor.getString(1);
                    address = cursor.getString(2);
                    contactPerson = cursor.getString(3);
                    contactNumber = cursor.getString(4);
                    email = cursor.getString(7);
                    tin = cursor.getString(8);
                    product = cursor.getString(9);
                    originalName =cursor.getString(1);

                    // binding to fields
                    supplierField.setText(supplierName);
                    addressField.setText(address);
                    contactPersonField.setText(contactPerson);
                    contactNumberField.setText(contactNumber);
                    emailField.setText(email);
                    tinField.setText(tin);
                    productField.setText(product);
                    // Emptying the search box also fires its text watcher, which reloads the full
                    // suggestion list.
                    searchField.setText(null);

                } while (cursor.moveToNext());
            }else{ supplierId = 0;

            }


        }catch (Exception e) {
            Log.d ("Error", "Details:" + e);

        } finally {
            if (cursor != null) cursor.close();
            dbHelper.close();
        }


	}
	// using Dialog
	public final void showConfirmDialog() {

		// Both buttons share confirmListener, which acts only on the positive one; the negative
		// one just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.confirmation);

		builder.setMessage(getString(R.string.before_insert));

		builder.setPositiveButton(R.string.yes, confirmListener);
		builder.setNegativeButton(R.string.no, confirmListener);

		builder.show();

	}

	/**
	 * Runs after the user confirms a save; the form text is read again here, so edits made while
	 * validating are included.
	 */
	public DialogInterface.OnClickListener confirmListener = (dialog, which) -> {
        switch(which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Insert only when no row is loaded; any loaded record, or a non-empty
                // originalName, leads to an update of the row whose id is supplierId.
                if (supplierId == 0 && originalName.equals("")) {
                    // new record
                    //get the form value
                    supplierName = supplierField.getText().toString();
                    address = addressField.getText().toString();
                    contactPerson = contactPersonField.getText().toString();
                    contactNumber = contactNumberField.getText().toString();
                    email = emailField.getText().toString();
                    tin = tinField.getText().toString();
                    product = productField.getText().toString();
                    //INSERT DATA..


                    database = dbHelper.getWritableDatabase();

                    // supplier_id is not among the inserted values; only the update names a row by
                    // id.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("supplier", supplierName);
                    contentValues.put("address", address);
                    contentValues.put("contact_person", contactPerson);
                    contentValues.put("contact1", contactNumber);
                    contentValues.put("email", email);
                    contentValues.put("tin", tin);
                    contentValues.put("product", product);
                    // insert into database.
                    database.insert("supplier_info", null, contentValues);
                    Log.e("DATABASE OPERATION", "New Record Added...");

                    Toast toast = Toast.makeText(getBaseContext(), R.string.added_data, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    dbHelper.close();

                } else {

                    final String id = String.valueOf(supplierId);
                    //get the form value
                    supplierName = supplierField.getText().toString();
                    address = addressField.getText().toString();
                    contactPerson = contactPersonField.getText().toString();
                    contactNumber = contactNumberField.getText().toString();
                    email = emailField.getText().toString();
                    tin = tinField.getText().toString();
                    product = productField.getText().toString();
                    //UPDATE DATA..

                    database = dbHelper.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    // The id is written back with its current value, so the update leaves the key
                    // as it was.
                    contentValues.put("supplier_id", id);
                    contentValues.put("supplier", supplierName);
                    contentValues.put("address", address);
                    contentValues.put("contact_person", contactPerson);
                    contentValues.put("contact1", contactNumber);
                    contentValues.put("email", email);
                    contentValues.put("tin", tin);
                    contentValues.put("product", product);

                    // update the row;
                    database.update("supplier_info", contentValues, "supplier_id = ?", new String[]{id});
                    Log.e("DATABASE OPERATION", "Data Updated...");

                    Toast toast = Toast.makeText(getBaseContext(), R.string.update_data, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    dbHelper.close();

                }

                // Clearing after either branch resets supplierId and originalName, so the next
                // save starts as a new supplier.
                clearForm();
                break;


            }
    };



	  @Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.form_menu, menu);
	    return true;
	  }

	  @Override
	public boolean onOptionsItemSelected(MenuItem item) {

          // home closes the screen; iadd repeats the Enter button's validation before showing the
          // dialog, and iclear empties the form.
          switch (item.getItemId()) {
              case android.R.id.home:
                  finish();
                  return true;
              // Menu item click logic
              case R.id.iadd:
                  // Same order as the Enter button: trimmed emptiness check, then duplicate check,
                  // then confirmation.
                  String supplierNameText = supplierField.getText().toString().trim();
                  checkDuplicateName();

                  boolean isEmpty = supplierNameText == null || "".equals(supplierNameText) || supplierNameText.trim().isEmpty();

                  if (isEmpty) {
                      Toast toast = Toast.makeText(getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
                      toast.setGravity(Gravity.CENTER, 0, 0);
                      toast.show();
                  } else {
                      if (nameExists > 0) {
                          supplierField.requestFocus();
                          Toast toast = Toast.makeText(getBaseContext(), R.string.name_already_exist, Toast.LENGTH_SHORT);
                          toast.setGravity(Gravity.CENTER, 0, 0);
                          toast.show();
                      } else {
                          showConfirmDialog();

                      }
                  }
                  return true;

              case R.id.iclear:
                  clearForm();

                  return true;


              default:
                  return super.onOptionsItemSelected(item);
          }


	}

	/**
	 * Sets the "Add New" tooltip and returns true so it can serve as a long-click result that
	 * consumes the event.
	 */
	public static boolean showAddNewTooltip(View view) {
		TooltipCompat.setTooltipText(view, "Add New");
		return true;
	}

}
