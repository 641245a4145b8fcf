/*
 * Shows a list of users read from a local SQLite database and lets the user filter it through a
 * search dialog. onCreate wires the list, its adapter and a set of floating buttons, then loads
 * every row by searching with "%". A search from the dialog arrives in onSearch, which stores the
 * text in searchText and calls loadUsers. loadUsers builds a fresh adapter, runs one joined LIKE
 * query and turns each result row into a UserRow. The show button toggles the other four buttons
 * between an expanded and a collapsed state, tracked by fabsExpanded.
 */
package com.ralvito.accounta;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.AccountingDbHelper;
import app.listeners.SearchDialog;
import app.listeners.UserAddClickListener;
import app.listeners.UserDbResetListener;
import app.listeners.UserNoOpClickListener;
import app.listeners.UserSearchAllListener;

import app.util.StringUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds User Database Table with search functions
 */
public class User_DB1 extends AppCompatActivity implements SearchDialog.SearchListener {
    public ListView listView;
    public AccountingDbHelper dbHelper;
    public Cursor cursor;
    public String searchText;
    public UserRowAdapter userRowAdapter;
    public SQLiteDatabase db;
    public FloatingActionButton refreshFab, printFab, searchFab, frm1Fab, showFab;
    public Animation fabOpenAnim, fabCloseAnim, rotateRightAnim, rotateLeftAnim;
    // flag to trace the fab's state
    public boolean fabsExpanded = false;

    /**
     * Opens the search dialog for the given activity.
     */
    public static void showSearchDialog(User_DB1 activity) {
        // The dialog is shown on this activity's fragment manager, so the activity is the
        // SearchListener that receives onSearch.
        new SearchDialog().show(activity.getSupportFragmentManager(), "Separate Dialog");
    }

    /**
     * Called when this activity is created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_db1);
        listView = (ListView) findViewById(R.id.listview);
        userRowAdapter = new UserRowAdapter(getApplicationContext(), R.layout.user_dbrow1);
        listView.setAdapter(userRowAdapter);
        dbHelper = new AccountingDbHelper(getApplicationContext());
        // This first adapter and database are replaced as soon as loadUsers runs at the end of
        // this method.
        db = dbHelper.getReadableDatabase();
        // Fab for view refresh
        refreshFab = (FloatingActionButton) findViewById(R.id.fab_refresh);
        printFab = (FloatingActionButton) findViewById(R.id.fab_print);
        searchFab = (FloatingActionButton) findViewById(R.id.fab_search);
        showFab = (FloatingActionButton) findViewById(R.id.fab_show);
        // To form1
        frm1Fab = (FloatingActionButton) findViewById(R.id.fab_frm1);

        // load the animation
        fabOpenAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        rotateRightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right);
        rotateLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_left);
        // Listeners
        searchFab.setOnClickListener(new UserDbResetListener(this));
        printFab.setOnClickListener(new UserNoOpClickListener(this));
        frm1Fab.setOnClickListener(new UserAddClickListener(this));
        refreshFab.setOnClickListener(new UserSearchAllListener(this));

        // listener for show fabs
        showFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing also makes the four buttons unclickable, so hidden buttons do not
                // react to taps; expanding restores them. Since fabsExpanded starts false, the
                // first tap expands.
                if (fabsExpanded) {
                    refreshFab.startAnimation(fabCloseAnim);
                    printFab.startAnimation(fabCloseAnim);
                    searchFab.startAnimation(fabCloseAnim);
                    frm1Fab.startAnimation(fabCloseAnim);
                    showFab.startAnimation(rotateLeftAnim);

                    refreshFab.setClickable(false);
                    printFab.setClickable(false);
                    searchFab.setClickable(false);
                    frm1Fab.setClickable(false);

                    fabsExpanded = false;
                } else {
                    // Animate and expand
                    searchFab.startAnimation(fabOpenAnim);
                    printFab.startAnimation(fabOpenAnim);
                    refreshFab.startAnimation(fabOpenAnim);
                    frm1Fab.startAnimation(fabOpenAnim);
                    showFab.startAnimation(rotateRightAnim);

                    refreshFab.setClickable(true);
                    printFab.setClickable(true);
                    searchFab.setClickable(true);
                    frm1Fab.setClickable(true);

                    fabsExpanded = true;
                }
            }
        });
        // Now load table rows
        searchText = "%";

        // searchText must be set before this call, because loadUsers builds its LIKE pattern from
        // it.
        loadUsers();

    }

    /**
     * Called by the search dialog with the entered search text.
     *
     * @param searchString Text to be searched for.
     */

    @Override
    public void onSearch(String searchString, String selectedField1, String sortOption) {
        StringUtils.appendAndLog(new StringBuilder().append(" ").append(searchString).append(",").append(selectedField1).append(","), sortOption, "Input");
        searchText = searchString;
        // Null, empty or whitespace-only text skips the reload, so the list keeps its previous
        // rows.
        if (searchText != null && !"".equals(searchText) && !searchText.trim().isEmpty()) {
            loadUsers();
            Log.d("Click", "Search");

        }
        // searchText is cleared after each search, so it holds the text only while that loadUsers
        // call runs; any later loadUsers call sees null unless searchText is set again first.
        searchText = null;
        StringUtils.logValue(" ", searchString, "END");

    }

    /**
     * Loads appropriate Users based on whatever filters were set at search time.
     */
    public final void loadUsers() {

        // A new adapter is created on every load, so the rows from the previous search are dropped
        // rather than added to.
        listView = (ListView) findViewById(R.id.listview);
        userRowAdapter = new UserRowAdapter(getApplicationContext(), R.layout.user_dbrow1);
        listView.setAdapter(userRowAdapter);
        // The previous helper is closed and a new one opened, so each load reads from a freshly
        // opened database.
        dbHelper.close();
        dbHelper = new AccountingDbHelper(getApplicationContext());
        db = dbHelper.getReadableDatabase();
        StringBuilder myStrings = StringUtils.escapeForLike("%");

        // The same pattern is bound to all four placeholders below, so a row matches if any one of
        // the four fields is LIKE it.
        String sstext = StringUtils.joinParts(myStrings, searchText, "%");

        // The LEFT JOINs keep users with no matching type or branch, but their usertype or branch
        // comes back null. NULL LIKE never matches, so such users are found only through name1 or
        // username. The WHERE clause drops users whose type is zero, negative or null.
        String sqlcmd = "SELECT user_info.user_id," +
                "user_info.name1, user_info.username, dd_usertype.usertype, dd_branch.branch" +
                " FROM (user_info LEFT JOIN dd_usertype ON user_info.type = dd_usertype.usertype_id)" +
                " LEFT JOIN dd_branch ON user_info.branch_id = dd_branch.branch_id" +
                " WHERE ((user_info.type)>0) AND" +
                " (user_info.name1 like ? OR user_info.username like ? OR dd_usertype.usertype like ? OR dd_branch.branch like ?)" +
                " ORDER BY user_info.name1";
        try {
            cursor = db.rawQuery(sqlcmd, new String[]{sstext, sstext, sstext, sstext});
            if (cursor.moveToFirst()) {


                do {
                    String name1, username, usertype, branch;
                    // Column 0 (user_id) is selected but not read; indices 1 to 4 follow the
                    // SELECT order.
                    name1 = cursor.getString(1);
                    username = cursor.getString(2);
                    usertype = cursor.getString(3);
                    branch = cursor.getString(4);

                    UserRow userRow = new UserRow(name1, username, usertype, branch);
                    userRowAdapter.add(userRow);

                } while ((cursor.moveToNext()));
                // getCount is the number of result rows, which equals the number of rows added to
                // the adapter.
                Log.d("Result", "No. of match data " + cursor.getCount());
            } else {
                Log.d("Result", "No data match!");
                // An empty result still leaves the new, empty adapter attached, so the list shows
                // no rows.
                Toast.makeText(getBaseContext(), "No data matched", Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e) {
            // On any failure, the rows added before the error stay in the list.
            Log.d("Result", "Error" + e);

        } finally {
            // Runs whether the query succeeded, returned nothing or threw, so the cursor and
            // helper are released on every path.
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();

        }
    }


    /**
     * Keeps its own rows list next to ArrayAdapter's storage; getCount and getItem read only from
     * that list, so items must be added through add.
     */
    public class UserRowAdapter extends ArrayAdapter {
        public List rows = new ArrayList();

        public UserRowAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public void add(Object object) {
            super.add(object);
            // Adds to both the parent's storage and rows, keeping the two in step.
            rows.add(object);

        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row;
            row = convertView;
            ViewHolder viewHolder;


            // A new row view is inflated only when there is no recycled view; a recycled view
            // already carries its ViewHolder as its tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.user_dbrow1, parent, false);
                // holder caches the row's views for reuse
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) row.findViewById(R.id.user_dbrow_txtname);
                viewHolder.usernameView = (TextView) row.findViewById(R.id.user_dbrow_txtusername);
                viewHolder.userTypeView = (TextView) row.findViewById(R.id.user_dbrow_txtusertype);
                viewHolder.branchView = (TextView) row.findViewById(R.id.user_dbrow_txtbranch);

                // Storing the holder on the view lets later reuse skip the four findViewById
                // lookups.
                row.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) row.getTag();

            }
            // Set the text for the respective listview position
            UserRow userRow = (UserRow) this.getItem(position);
            viewHolder.nameView.setText(userRow.name);
            viewHolder.usernameView.setText(userRow.username);
            viewHolder.userTypeView.setText(userRow.userType);
            viewHolder.branchView.setText(userRow.branch);


            return row;
        }

        /**
         * Holds the four text views of one inflated row.
         */
        public class ViewHolder {
            public TextView nameView, usernameView, userTypeView, branchView;
        }
    }

    /**
     * Holds the four displayed fields of one query row; as a non-static inner class, each instance
     * also holds a reference to the activity.
     */
    public class UserRow {
        public String  name, username, userType, branch;
        public UserRow(String name, String username, String userType,String branch) {
            this.name = name;
            this.username = username;
            this.userType = userType;
            this.branch = branch;

        }
    }

}
