/*
 * Lists inventory items whose stock has fallen below their reorder rate, in a window sized smaller
 * than the display. loadItems rebuilds the database helper and runs one joined SQL query, filtered
 * by a barcode LIKE pattern built from the filter field. It turns each row into a ReorderItem in
 * the shared itemList and hands that list to a fresh ReorderAdapter. onCreate, onResume and
 * swipe-to-refresh reset filter to "%" and reload, while onSearch narrows it to a barcode. A right
 * swipe on a row stores the item name in AppState.selectedRecord and opens Inventory_Info.
 */
package com.ralvito.accounta;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.SearchDialog;

import app.util.StringUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class Inv_Reoder extends AppCompatActivity implements SearchDialog.SearchListener {
    /**
     * Barcode fragment used by loadItems. It is wrapped in % on both sides, so "%" becomes "%%%"
     * and matches every row.
     */
    public String filter = null;
    public Toolbar toolbar;
    public Cursor cursor;
    public AccountingDbHelper dbHelper;
    public SQLiteDatabase database;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public ReorderAdapter adapter;
    /**
     * Shared by loadItems, which clears and refills it; by the adapter, which binds from this same
     * instance; and by the swipe handler, which indexes it by adapter position.
     */
    public List<ReorderItem> itemList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.inv_reorder);

        // Sizes the window to 80 percent of the display in each direction; for example, a 1080 by
        // 1920 pixel display gives 864 by 1536.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        getWindow().setLayout((int) (width * .8), (int) (height * .8));

        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        recyclerView = findViewById(R.id.recyclerview);
        swipeRefresh = findViewById(R.id.swipe_refresh);

        new DividerItemDecoration(this, 1);
        RecyclerView.LayoutManager itemLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(itemLayoutManager);
        // swipeCallback was already built by the constructor, so it can be attached here.
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);

        boolean recyclerFlag = recyclerView.hasFixedSize();
        // Match-all filter for the first load.
        filter = "%";

        loadItems();

        // Custom Toolbar
        toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        // ********* Custom Toolbar SETTINGS **************************************************************
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.reorder_notification);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Show NavigationButton
        toolbar.setOverflowIcon(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp)); // White
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);


        // Swipe-to-refresh setup
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                filter = "%";
                loadItems();
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /** Swipe right on an item opens it in Inventory_Info; attached to the list in onCreate. */
    public ItemTouchHelper.SimpleCallback swipeCallback;

    /**
     * The callback is built in the constructor so the field exists before onCreate attaches it; it
     * reaches the activity through Inv_Reoder.this only when it runs.
     */
    public Inv_Reoder() {
        // SWIPE MENU
        swipeCallback = new ItemTouchHelper.SimpleCallback(0, 8) {
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Paints a colored background and icon behind the row as it moves, then lets the
                // default drawing move the row itself.
                RecyclerViewSwipeDecorator decorator = new RecyclerViewSwipeDecorator(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                decorator.setSwipeLeftBackgroundColor(androidx.core.content.ContextCompat.getColor(Inv_Reoder.this, R.color.recycler_delele));
                decorator.setSwipeLeftActionIconId(R.drawable.ic_delete_black_24dp);
                decorator.setSwipeRightBackgroundColor(androidx.core.content.ContextCompat.getColor(Inv_Reoder.this, R.color.recycler_edit));
                decorator.setSwipeRightActionIconId(R.drawable.ic_edit_black_24dp);
                decorator.decorate();
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter position maps straight into itemList because the adapter binds that
                // same list in order.
                int positon = viewHolder.getAdapterPosition();

                // 8: right swipe opens the item's details
                if (direction == 8) {
                    // The swiped item's name is handed to Inventory_Info through
                    // AppState.selectedRecord. Swipes in any other direction do nothing.
                    AppState.selectedRecord = itemList.get(positon).itemName;
                    Intent infoIntent = new Intent(Inv_Reoder.this, Inventory_Info.class);
                    // When this activity comes back to the front, onResume reloads the list and
                    // sets a new adapter.
                    startActivity(infoIntent);
                }

            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Dragging is not enabled, so nothing is ever reordered.
                return false;
            }

        };
    }

    @Override
    public void onSearch(String barcode, String itemName, String itemGroup) {
        StringUtils.append(new StringBuilder().append(" ").append(barcode).append(",").append(itemName).append(","), itemGroup, "Input");
        filter = barcode;
        if (filter != null && !"".equals(filter) && !filter.trim().isEmpty()) {
            loadItems();
            Log.d("Click", "Search");
        }
        StringUtils.concat(" ", barcode, "END");
    }

    /**
     * Must run after recyclerView is found in onCreate, since it sets the adapter on it. It closes
     * any existing helper and opens a new one, so each call reads through a freshly opened
     * database. The finally block closes the cursor and the helper whatever happens.
     */
    public final void loadItems() {
        // Reset Database
        if (dbHelper != null) { dbHelper.close(); }
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();

        // A new adapter over the same itemList is set before the list is refilled, so it binds
        // whatever itemList holds when the view lays out.
        adapter = new ReorderAdapter(Inv_Reoder.this, itemList, recyclerView);
        recyclerView.setAdapter(adapter);

        java.text.NumberFormat nf = java.text.NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(0);

        // System Format
        nf.setCurrency(Currency.getInstance("EUR"));

        // Empties the list in place so the adapter's reference stays valid; after a failed query
        // the list stays empty or only partly filled.
        itemList.removeAll(itemList);
        try {
            // Columns 23 to 26 are computed. rstock is stock_qty as is for item_type_id 1 and
            // otherwise stock_qty divided by multi. runit is pack unless pack is empty or NULL.
            // price picks srp1 to srp3 by srp_set and otherwise srp4, and rcost prefers a positive
            // pack_cost. WHERE keeps rows whose reorder_rate exceeds rstock: stock_qty 24, multi
            // 12 and type 2 give rstock 2, so a reorder_rate of 5 is listed. IFNULL lets items
            // without a barcode match "%%%".
            String query = "SELECT inventory.item, " +
                    "inventory.barcode,  " +
                    "dd_item_category1.category1, " +
                    "inventory.item_type_id, " +
                    "dd_item_type.item_type, " +
                    "inventory.multi, " +
                    "inventory.unit, " +
                    "inventory.cost, " +
                    "inventory.pack, " +
                    "inventory.pack_cost, " +
                    "inventory.reorder_rate, " +
                    "inventory.reorder_qty, " +
                    "inventory.srp1, " +
                    "inventory.srp2, " +
                    "inventory.srp3, " +
                    "inventory.srp4, " +
                    "inventory.srp_set, " +
                    "supplier_info.supplier, " +
                    "dd_srpset.srp_setted,  " +
                    "inventory.item_location, " +
                    "inventory.stock_qty,  " +
                    "inventory.cat1_id, " +
                    "inventory.supplier_id, " +

                    "CASE " +
                    "    WHEN inventory.item_type_id = 1 THEN inventory.stock_qty" +
                    "    ELSE inventory.stock_qty/inventory.multi END AS 'rstock', " +

                    "CASE " +
                    "    WHEN inventory.pack='' THEN inventory.unit" +
                    "    WHEN inventory.pack IS NULL THEN inventory.unit" +
                    "    ELSE inventory.pack END AS 'runit', " +

                    "CASE " +
                    "    WHEN inventory.srp_set = 1 THEN inventory.srp1" +
                    "    WHEN inventory.srp_set = 2 THEN inventory.srp2" +
                    "    WHEN inventory.srp_set = 3 THEN inventory.srp3" +
                    "    ELSE inventory.srp4 END AS 'price', " +

                    "CASE " +
                    "    WHEN inventory.pack_cost>0 THEN inventory.pack_cost" +
                    "    ELSE inventory.cost END AS 'rcost' " +

                    "FROM inventory " +
                    "LEFT JOIN supplier_info ON inventory.supplier_id = supplier_info.supplier_id " +
                    "LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id " +
                    "LEFT JOIN dd_item_type ON inventory.item_type_id = dd_item_type.item_type_id " +
                    "LEFT JOIN dd_srpset ON inventory.srp_set = dd_srpset.srp_set " +

                    "WHERE inventory.reorder_rate > CASE " +
                    "    WHEN inventory.item_type_id = 1 THEN inventory.stock_qty" +
                    "    ELSE inventory.stock_qty/inventory.multi END " +
                    "AND IFNULL(inventory.barcode, '') LIKE ? " +

                    "ORDER BY inventory.item ";

            // The filter is bound as a query argument rather than spliced into the SQL, and the
            // surrounding % signs make it a substring match.
            cursor = database.rawQuery(query, new String[]{"%" + filter + "%"});

            // moveToFirst is false on an empty result, which shows a centered toast and leaves the
            // list empty.
            if(!cursor.moveToFirst()) {

                Log.d("Result", "No data match!");
                Toast toast = Toast.makeText(this.getBaseContext(), R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                do {
                    String item = cursor.getString(0);
                    String barcode = cursor.getString(1);
                    String category = cursor.getString(2);
                    // Indexes follow the SELECT order: 17 supplier, 19 item_location, 23 rstock,
                    // 24 runit, 25 price, 26 rcost.
                    String supplier = cursor.getString(17);
                    String unit = cursor.getString(6);
                    // The currency follows the locale built from "en" plus AppState.countryCode
                    // as the country.
                    String price = java.text.NumberFormat.getCurrencyInstance(new Locale("en",
                            AppState.countryCode)).format(cursor.getDouble(25));
                    // Uses Locale.US grouping with two decimals, so 1234.5 becomes "1,234.50".
                    String stock = String.format(Locale.US, "%,.2f", cursor.getDouble(23));
                    String runit = cursor.getString(24);
                    String location = cursor.getString(19);

                    // Columns from the LEFT JOINs are null when no matching row exists; both null
                    // and the text "null" become empty strings.
                    if (category == null || category.equals("null")) { category = ""; }
                    // A non-empty unit gets a leading slash, so "pcs" becomes "/pcs".
                    if (!unit.equals("")) { unit = "/" + unit; }
                    if (supplier == null || supplier.equals("null")) { supplier = ""; }
                    String rcost = java.text.NumberFormat.getCurrencyInstance(new Locale("en",
                            AppState.countryCode)).format(cursor.getDouble(26));

                    String reorderRate = cursor.getString(10);
                    String reorderQty = cursor.getString(11);

                    // Fill the arrayList
                    ReorderItem reorderItem = new ReorderItem(item, barcode, category, price, stock, runit, location, rcost, unit, supplier, reorderRate, reorderQty);
                    itemList.add(reorderItem);

                } while (cursor.moveToNext());

                Log.d("Result", "No. of match data " + cursor.getCount());
                cursor.getCount();
            }
        } catch (Exception e) {
            // Any failure is only logged, and rows read before it remain in itemList.
            Log.d("Result", "Error" + e);
        } finally {
            // The cursor is checked for null because an exception can come before rawQuery assigns
            // it.
            if (cursor != null) {
                cursor.close();
            }
            // Each load closes the helper it opened; the next loadItems builds a new one.
            dbHelper.close();
        }
    }

    /**
     * Binds ReorderItem entries from the list it is given to rows inflated from inv_reorder_row.
     * The recyclerView argument is accepted but not kept.
     */
    public class ReorderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Context context;
        public List<ReorderItem> items;

        public ReorderAdapter(Context context, List<ReorderItem> items, RecyclerView recyclerView) {
            this.context = context;
            this.items = items;
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView itemText, supplierText, categoryText, stockText, locationText, reorderQtyText;

            public ItemViewHolder(View itemView) {
                super(itemView);
                itemText = itemView.findViewById(R.id.txtitem);
                supplierText = itemView.findViewById(R.id.txtsupplier);
                categoryText = itemView.findViewById(R.id.txtcategory);
                reorderQtyText = itemView.findViewById(R.id.txtreorder_qty);
                stockText = itemView.findViewById(R.id.txtstocks);
                locationText = itemView.findViewById(R.id.txtitem_location);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.inv_reorder_row, parent, false);
            // Every row gets the shared listener, whose onClick is empty, so tapping a row has no
            // effect; items are opened by swiping.
            view.setOnClickListener(clickListener);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            ReorderItem item = items.get(position);

            itemViewHolder.itemText.setText(item.itemName);
            // Each text comes from a string resource used as a format pattern. The stock line
            // joins the formatted stock with the item's unit, which holds the computed runit.
            itemViewHolder.supplierText.setText(String.format(getString(R.string.reorder_supplier), item.supplier));
            itemViewHolder.categoryText.setText(String.format(getString(R.string.inventory_db_row_category), item.category));
            itemViewHolder.stockText.setText(String.format(getString(R.string.inventory_db_row_stocks), item.stock, item.unit));
            itemViewHolder.reorderQtyText.setText(String.format(getString(R.string.reorder_qty), item.reorderQty));
            itemViewHolder.locationText.setText(String.format(getString(R.string.inventory_db_row_location), item.location));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public final View.OnClickListener clickListener = new EmptyClickListener();

        public class EmptyClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
            }
        }
    }

    /**
     * Holds the display values for one row. Only seven of the twelve constructor arguments are
     * kept. unit stores runit (the pack name or the unit), while barcode, itemPrice, cost, the
     * slash-prefixed unit and reorderRate are not stored.
     */
    public class ReorderItem {
        public String itemName;
        public String category;
        public String stock;
        public String unit;
        public String location;
        public String supplier;
        public String reorderQty;

        public ReorderItem(String itemName, String barcode, String category, String itemPrice, String stock,
                           String runit, String location, String cost, String unit,
                           String supplier, String reorderRate, String reorderQty) {
            this.itemName = itemName;
            this.category = category;
            this.stock = stock;
            this.unit = runit;
            this.location = location;
            this.supplier = supplier;
            this.reorderQty = reorderQty;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates add_menu into the toolbar; onOptionsItemSelected handles only home, so its
        // items go to the superclass.
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Respond to a click on the "Up" arrow button in the custom toolbar.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        filter = "%";
        loadItems();
    }
}
