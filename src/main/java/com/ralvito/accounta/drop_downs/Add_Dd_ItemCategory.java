/*
 * Lets the user list, add and rename rows of the dd_item_category1 table using one text field, one
 * button and a list of names. onCreate sets up the list and toolbar, calls loadItems to read rows
 * into the shared items list, wires the add and refresh buttons to listener classes, and clears
 * the form. Tapping a row copies its name into the field and its id into selectedId, which
 * switches the button to update mode; the row whose id is "1" is refused with a toast instead. On
 * the dialog's positive button, dialogClickListener inserts or updates based on selectedId and
 * editedName, reloads the list, and resets the form to add mode.
 */
package com.ralvito.accounta.drop_downs;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.listeners.AccountingDbHelper;
import app.dropdown.listeners.ItemCategoryRefreshClickListener;
import app.dropdown.listeners.ItemCategorySaveClickListener;

import com.ralvito.accounta.R;

import java.util.ArrayList;
import java.util.List;

public class Add_Dd_ItemCategory extends AppCompatActivity {

    // User defined variables
    public AccountingDbHelper dbHelper;
    /**
     * Reassigned by loadItems and by each save; after loadItems returns, the helper that produced
     * it has been closed.
     */
    public SQLiteDatabase database;
    /**
     * Reused across loadItems calls and closed in its finally block once the rows are read.
     */
    public Cursor cursor;
    public CategoryAdapter adapter;
    /**
     * The same list object is handed to every adapter loadItems creates, so clearing and refilling
     * it is what changes the rows on screen.
     */
    public List<CategoryItem> items = new ArrayList<CategoryItem>();
    /**
     * Set from a tapped row's id by the row click listener and returned to 0 by resetForm; the
     * save dialog reads it to choose between INSERT and UPDATE.
     */
    public int selectedId = 0; // 0:Add, 0 Above:Update
    public int duplicateFound;
    /**
     * Holds the field text captured by the most recent save.
     */
    public String name;
    /**
     * Gates the insert path together with selectedId: only an empty value with selectedId 0
     * inserts, and any other value sends the save to the update path.
     */
    public String editedName = "";

    // UI references
    public Toolbar toolbar;
    public EditText nameInput;
    public Button addButton;
    public RecyclerView recyclerView;
    public ImageButton refreshButton;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_dd_itemcategory);


        // Initialize DBase
        dbHelper = new AccountingDbHelper(Add_Dd_ItemCategory.this);
        // loadItems closes this helper shortly afterwards and opens its own on the application
        // context.
        database = dbHelper.getReadableDatabase();

        // Set the recyclerView
        recyclerView     = (RecyclerView) findViewById(R.id.recyclerview);
        SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);

        // Toolbar setting
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.item_category_list);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Change menu icon
        final Drawable overflow = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp);
        toolbar.setOverflowIcon(overflow);
        // Change action bar back icon
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        // Runs before the input and buttons are looked up, which works because loadItems uses only
        // the database, the list and recyclerView, all already set.
        loadItems();



        // Get input and button reference
        nameInput     = (EditText) findViewById(R.id.txtname);
        // These lookups must come before the final resetForm call, which writes to nameInput and
        // addButton.
        addButton    = (Button) findViewById(R.id.btn_add);
        refreshButton = (ImageButton) findViewById(R.id.btn_refresh);
        // Add button onClick
        addButton.setOnClickListener(new ItemCategorySaveClickListener(Add_Dd_ItemCategory.this));

        // Refresh button onClick
        refreshButton.setOnClickListener(new ItemCategoryRefreshClickListener(Add_Dd_ItemCategory.this));

        // Clear the inputs and SET Default Value
        resetForm();
    }

    // Clear the inputs and SET Default Value
    public final void resetForm() {
        // Undoes what a row tap sets: the text is cleared, the label returns to add, and
        // selectedId 0 puts the next save on the insert path as long as editedName is still empty.
        nameInput.setText(null);
        addButton.setText(R.string.add);
        nameInput.requestFocus();
        selectedId = 0;
    }

    // Populate data into the RecyclerView
    public final void loadItems() {
        // Inisialisasi Obyek DBase
        dbHelper.close();
        // Each reload closes the previous helper and works on a new one bound to the application
        // context.
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();

        // Buat Adapter
        adapter = new CategoryAdapter(Add_Dd_ItemCategory.this, items, recyclerView);
        // A new adapter is attached on every reload; it reads the same items list by reference, so
        // the rows added below are what it shows when it binds.
        recyclerView.setAdapter(adapter);

        items.removeAll(items); // Clear the current list
        // Skips rows with cat1_id of 0 or less and sorts by name, so rows named Tools, Food and
        // Bags come out as Bags, Food, Tools.
        String query  = "SELECT * FROM dd_item_category1 WHERE cat1_id>0 ORDER BY category1 asc";
        try {
            cursor = database.rawQuery(query,null);
            // moveToFirst returns false for an empty result, which leaves items empty and only
            // logs that nothing was found.
            if(cursor.moveToFirst()) {
                String ConstarintIDlocal;
                String EmpNamelocal;
                String CityNamelocal;
                do {
                    // Columns are read by position: 0 is the id, 1 the name, and 2 a third column
                    // that the item constructor receives but does not keep.
                    ConstarintIDlocal = cursor.getString(0);
                    EmpNamelocal= cursor.getString(1);
                    CityNamelocal = cursor.getString(2);
                    //Sort out Details
                    CategoryItem item = new CategoryItem(ConstarintIDlocal, EmpNamelocal, CityNamelocal,null);
                    // Adding item to list
                    items.add(item);
                } while (cursor.moveToNext());
                Log.d("Result", "No. of match data "+cursor.getCount());
            } else {
                Log.d("Result", "No data found");
            }
        } catch (Exception e) {
            // A query failure is only logged; items keeps whatever rows were added before the
            // error.
            Log.d("Result", "Error"+e);
        } finally {
            // The finally block runs on success and on failure, closing the cursor and this
            // reload's helper before the method returns.
            if (cursor != null) cursor.close();
            dbHelper.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        //respond to menu item selection
        switch (menuItem.getItemId()) {
            // The toolbar's up arrow reports this id; finishing pops this screen off the back
            // stack.
            case android.R.id.home:
                // Up button in action bar clicked; close this screen
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    // Add and Update sql Query Button
    public DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button acts; any other button matches no case and leaves the form
            // unchanged.
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    // Inserts only when no row has been picked and editedName is empty; a selected
                    // row sends the save to the update path instead.
                    if(selectedId == 0 && editedName.equals("")) {
                        // SQL Query inser
                        database = dbHelper.getWritableDatabase();
                        // The writable database comes from whatever helper dbHelper holds now,
                        // which may be the one loadItems replaced it with; the name is bound as an
                        // argument, so quotes in it need no escaping.
                        name  = nameInput.getText().toString();
                        String rawSQL = "INSERT INTO dd_item_category1(category1) VALUES(?);";
                        try {
                            // If execSQL throws, the reload and the toast are skipped and only a
                            // log entry remains; resetForm still runs after the branch.
                            database.execSQL(rawSQL, new Object[]{name});
                            //Reset
                            loadItems();
                            // added data
                            Toast toast1=Toast.makeText(getBaseContext(),R.string.added_data,Toast.LENGTH_SHORT);
                            toast1.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL, 0, 0);
                            toast1.show();
                        } catch (Exception e) {
                            Log.d("Error",">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:"+e);
                        } finally {
                            // Closes whichever helper dbHelper refers to at this point, which
                            // after a successful reload is the one loadItems created.
                            dbHelper.close();
                        }
                    } else {
                        // SQL Query update
                        database = dbHelper.getWritableDatabase();
                        name = nameInput.getText().toString();
                        // Renames the picked row: selectedId 7 with the text Spare parts binds
                        // "Spare parts" and "7". An id that matches no row changes nothing but
                        // still shows the update toast.
                        String rawSQL = "UPDATE dd_item_category1 SET category1=? WHERE cat1_id=?";

                        try {
                            database.execSQL(rawSQL, new Object[]{name, String.valueOf(selectedId)});
                            //Reset
                            loadItems();
                            Toast toast1=Toast.makeText(getBaseContext(),R.string.update_data,Toast.LENGTH_SHORT);
                            toast1.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL, 0, 0);
                            toast1.show();
                        } catch (Exception e) {
                            Log.d("Error",">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:"+e);
                        } finally {
                            dbHelper.close();
                        }
                    }
                    // Clear the inputs and SET Default Value
                    resetForm();
                    break;
            }
        }
    };

    /**
     * Static entry point that lets code holding this activity put the form back into add mode.
     */
    public static void resetFormFor(Add_Dd_ItemCategory add_dd_ItemCategory) {
        add_dd_ItemCategory.resetForm();
    }

    /** ADAPTER **/
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        /**
         * Binds each CategoryItem to a row showing only its name; all rows share one click
         * listener that maps the tapped view back to its index in items.
         */
        public Context                 context;
        public List<CategoryItem>  items;
        public RecyclerView            recyclerView;

        public CategoryAdapter(Context context, List<CategoryItem> items, RecyclerView recyclerView) {
            this.context      = context;
            this.items        = items;
            this.recyclerView = recyclerView;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without attaching, because the RecyclerView adds the row itself; the
            // listener is set once here, so recycled views keep it.
            View view = inflater.inflate(R.layout.add_dd_row_single, viewGroup, false);
            view.setOnClickListener(itemClickListener);
            CategoryViewHolder viewHolder = new CategoryViewHolder(view,null);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder customView, int i) {
            // Only the name is displayed; the id stays in the item for the click listener to read.
            CategoryItem item = items.get(i);
            customView.label.setText(item.itemName);
        }

        /**
         * A single instance serves every row and works out which row was tapped from the view
         * passed in.
         */
        public final View.OnClickListener itemClickListener = new CategoryClickListener(null);

        public class CategoryClickListener implements View.OnClickListener {
            // The parameter is not used
            public CategoryClickListener(ItemCategorySaveClickListener pp) {
            }

            @Override
            public void onClick(View view) {
                // The position comes from the RecyclerView rather than a stored index, so it
                // matches the row's current place in items.
                int itemPosition = recyclerView.getChildAdapterPosition(view);
                String itemId    = items.get(itemPosition).itemId;
                String itemName  = items.get(itemPosition).itemName;


                // The row with id "1" appears in the list but cannot be picked for editing; the
                // toast is shown and selectedId stays as it was.
                if(itemId.equals("1")) {
                    Toast toast=Toast.makeText(getBaseContext(),R.string.category_edit,Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                } else {
                    // Loads the row into the form and switches to update mode: the id goes into
                    // selectedId, the cursor moves to the end of the text, and the button reads
                    // Update.
                    nameInput.setText(itemName);
                    // ACTION ON UPDATE and Delete
                    selectedId = Integer.parseInt(itemId);
                    EditText editText = nameInput;
                    editText.setSelection(editText.getText().length());
                    addButton.setText(R.string.Update);
                    // ID
                    Log.d("ID", "onClick: "+ selectedId);

                }

            }
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public TextView label;

            public CategoryViewHolder(View itemView,ItemCategorySaveClickListener pp) {
                super(itemView);
                // Finds txtname inside the row view, so it resolves to the row's label and not to
                // the activity's input that uses the same id.
                label = (TextView) itemView.findViewById(R.id.txtname);
            }
        }

        @Override
        public int getItemCount() {
            // The count follows the shared list, so it is 0 until loadItems has filled it.
            return items.size();
        }
    }

    public class CategoryItem {
        public String itemId;
        public String itemName;
        /**
         * Keeps only the id and the name; the third and fourth arguments are accepted and dropped.
         */
        public CategoryItem(String itemId, String itemName,String p,ItemCategorySaveClickListener pp) {
            this.itemId = itemId;
            this.itemName = itemName;
        }
    }
}
