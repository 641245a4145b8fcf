/*
 * Shows the rows of the dd_deliver table in a RecyclerView and lets the user add an entry or
 * rename one through a single text field. onCreate builds the toolbar and list, loads the rows,
 * and hands the add and refresh buttons to separate listener classes that receive this activity.
 * Tapping a row copies its id and name into the form and sets selectedId. A positive answer to
 * dialogClickListener then runs an INSERT or an UPDATE depending on selectedId, reloads the list
 * and resets the form. The items list is shared by reference with the adapter, and dbHelper is
 * replaced on every reload.
 */
package com.ralvito.accounta.drop_downs;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.listeners.AccountingDbHelper;
import app.dropdown.listeners.DeliverRefreshClickListener;
import app.dropdown.listeners.DeliverSaveClickListener;

import app.util.StringUtils;

import com.ralvito.accounta.R;

import java.util.ArrayList;
import java.util.List;

public class Add_Dd_Deliver extends AppCompatActivity {

    public RecyclerView recyclerView;

    public EditText nameInput;
    public Button addButton;
    public ImageButton refreshButton;

    public SQLiteDatabase database;
    public AccountingDbHelper dbHelper;

    /**
     * selectedId is 0 while the form is in add mode; otherwise it holds the deliver_id of the
     * tapped row.
     */
    public int selectedId, duplicateFound;

    /**
     * Every adapter built in loadDelivers holds this same list, so refilling it changes what the
     * list shows.
     */
    public List<DeliverItem> items = new ArrayList<>();
    /**
     * originalName starts empty, and together with selectedId it decides between insert and
     * update.
     */
    public String deliverName, originalName = "";

    public DeliverAdapter adapter;
    public Cursor cursor;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_dd_deliver);

        // loadDelivers closes this helper unconditionally, so the helper must exist before the
        // first load.
        dbHelper = new AccountingDbHelper(this);
        database = dbHelper.getReadableDatabase();
        recyclerView = findViewById(R.id.recyclerview);

        SwipeRefreshLayout swiperefresh = findViewById(R.id.swipe_refresh);

        DividerItemDecoration dividerItemDecoration =  new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.warehouse_list);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Drawable moreOptions = ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp);
        toolbar.setOverflowIcon(moreOptions);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // The load runs before the form views are looked up, which is allowed because loadDelivers
        // touches only the database, the list and the adapter.
        loadDelivers();

        nameInput = findViewById(R.id.txtname);

        addButton = findViewById(R.id.btn_add);
        refreshButton = findViewById(R.id.btn_refresh);

        addButton.setOnClickListener(new DeliverSaveClickListener(this));
        refreshButton.setOnClickListener(new DeliverRefreshClickListener(this));
        // resetForm uses nameInput and addButton, so it has to run after both are found.
        resetForm();
    }

    /**
     * Static entry point that resets the form of the given activity.
     */
    public static void resetFormFor(Add_Dd_Deliver activity) {
        activity.resetForm();
    }

    /**
     * Puts the form back into add mode: an empty field, an Add label, and selectedId 0 so the next
     * confirmation inserts.
     */
    public final void resetForm() {
        nameInput.setText(null);
        addButton.setText(R.string.add);
        nameInput.requestFocus();
        selectedId = 0;
    }

    // On confirmation, inserts a new entry when none is selected, otherwise renames the selected one.
    public DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Example: with no row tapped, selectedId is 0 and originalName is "", so the
                    // name is inserted; after tapping the row with id 4, the else branch renames
                    // row 4.
                    if (selectedId == 0 && originalName.equals("")) {
                        database = dbHelper.getWritableDatabase();
                        // The name is read at confirmation time, so edits typed after tapping a
                        // row are the ones saved.
                        deliverName = StringUtils.textOf(nameInput);

                        try {
                            // The name is bound to the ? placeholder rather than spliced into the
                            // SQL, so quotes in a name do not break the statement.
                            database.execSQL("INSERT INTO dd_deliver(deliver) VALUES(?);", new Object[]{deliverName});
                            // The reload and the toast sit inside the try, so they happen only if
                            // the statement succeeds; on failure only a log line is written.
                            loadDelivers();
                            Toast toast = Toast.makeText(getBaseContext(), R.string.added_data, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } catch (Exception sqle) {
                            Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + sqle);
                        } finally {
                            // Closing the helper is allowed because the next getWritableDatabase
                            // call reopens the database.
                            dbHelper.close();
                        }
                    } else {
                        database = dbHelper.getWritableDatabase();
                        deliverName = StringUtils.textOf(nameInput);
                        try {
                            // The id is bound as text, for example 4 becomes "4", in the WHERE
                            // clause.
                            database.execSQL("UPDATE dd_deliver SET deliver=? WHERE deliver_id=?", new Object[]{deliverName, String.valueOf(selectedId)});
                            loadDelivers();
                            Toast toast = Toast.makeText(getBaseContext(), R.string.update_data, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } catch (Exception sqle) {
                            Log.d("Error", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Details:" + sqle);
                        } finally {
                            dbHelper.close();
                        }
                    }
                    // The form is reset after success and after failure alike.
                    resetForm();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // Nothing to do
                    break;
            }
        }
    };

    /**
     * Rebuilds the in-memory list from the table and attaches a fresh adapter.
     */
    public final void loadDelivers() {
        dbHelper.close();
        // A new helper on the application context replaces the one just closed.
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();

        // The adapter is created before the list is cleared but holds the same list, and attaching
        // a new adapter on each call redraws the rows without notify calls.
        adapter = new DeliverAdapter(this, items, recyclerView);
        recyclerView.setAdapter(adapter);

        items.removeAll(items);
        try {
            // Rows with deliver_id 0 or below are left out, and the rest are sorted by name, A to
            // Z.
            cursor = database.rawQuery("SELECT * FROM dd_deliver WHERE deliver_id>0 ORDER BY deliver asc", null);
            if (cursor.moveToFirst()) {
                do {
                    // SELECT * makes these indexes depend on the table's column order: 0 is the
                    // id, 1 the name, and 2 a third column.
                    String deliver_key = cursor.getString(0);
                    String deliver_name = cursor.getString(1);
                    String delete_key = cursor.getString(2);

                    // The constructor stores only the key and the name.
                    DeliverItem item = new DeliverItem(deliver_key, deliver_name, delete_key, null);

                    items.add(item);

                } while (cursor.moveToNext());

                Log.d("Result", "No. of match data " + cursor.getCount());
            } else {
                Log.d("Result", "No data found");
            }

        } catch (Exception sqle) {
            Log.d("Result", "Error" + sqle);
        } finally {
            // The cursor and the helper are closed in finally, so they are released even when the
            // query throws.
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and ends the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // A row of the list: its id and name.
    public class DeliverItem {
        /**
         * deliverKey holds the id as text, and it is parsed to an int when its row is tapped.
         */
        public String deliverKey, deliverName;

        public DeliverItem(String key, String name, String serial, DeliverSaveClickListener deliverSaveClickListener) {
            deliverKey = key;
            deliverName = name;
        }
    }


    public class DeliverAdapter extends RecyclerView.Adapter<DeliverAdapter.DeliverViewHolder> {

        public Context context;
        public List<DeliverItem> items;
        public RecyclerView recyclerView;

        public DeliverAdapter(Context context, List<DeliverItem> items, RecyclerView recyclerView) {
            this.context = context;
            this.items = items;
            this.recyclerView = recyclerView;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * A single listener instance serves every row view and works out which row was tapped from
         * the view itself.
         */
        public final View.OnClickListener clickListener = new DeliverClickListener(null);

        public class DeliverViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;

            public DeliverViewHolder(View view, DeliverSaveClickListener deliverSaveClickListener) {
                super(view);
                nameView = view.findViewById(R.id.txtname);
            }
        }

        // Puts the tapped entry into the form for editing.
        public class DeliverClickListener implements View.OnClickListener {

            public DeliverClickListener(DeliverSaveClickListener deliverSaveClickListener) {
            }

            @Override
            public void onClick(View v) {
                // Maps the tapped row view back to its index in items.
                int position = recyclerView.getChildAdapterPosition(v);
                String deliverKey = items.get(position).deliverKey;
                String deliverName = items.get(position).deliverName;

                nameInput.setText(deliverName);
                // For example, key "12" gives selectedId 12, which switches the next confirmation
                // to an UPDATE.
                selectedId = Integer.parseInt(deliverKey);
                // Moves the caret to the end of the loaded name.
                nameInput.setSelection(nameInput.getText().length());

                addButton.setText(R.string.Update);
                StringUtils.appendAndLog(new StringBuilder().append("onClick: "), selectedId, "ID");
            }
        }

        @Override
        public DeliverAdapter.DeliverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The row is inflated against the parent for its layout params but not attached,
            // because RecyclerView adds it itself.
            View view = inflater.inflate(R.layout.add_dd_row_single, parent, false);
            view.setOnClickListener(clickListener);
            return new DeliverAdapter.DeliverViewHolder(view, null);
        }

        @Override
        public void onBindViewHolder(DeliverAdapter.DeliverViewHolder holder, int position) {
            DeliverItem item = items.get(position);
            holder.nameView.setText(item.deliverName);
        }
    }

}
