/*
 * Lists entries from trial_balance and lets the user flip each entry's del flag, adjusting
 * inventory stock to match. loadTransactions runs a grouped query built from searchPattern,
 * dateFilter and showDeleted, and refills the one shared transactions list. Each bound row runs a
 * second query for its act_code and shows the account lines in a nested list. A left swipe stores
 * the row's act_code and opens a confirmation dialog; dialogClickListener then runs the UPDATE and
 * INSERT statements for that act_code and reloads. Because onSwiped sets actCode and remarksInput,
 * a swipe must come before any dialog button press.
 */
package com.ralvito.accounta;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.DeleteDbCopyListener;
import app.listeners.DeleteDbToggleListener;
import app.listeners.SearchDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * onSearch is this activity's SearchDialog.SearchListener callback, and it receives the pattern
 * and the two date strings.
 */
public class Delete_DB extends AppCompatActivity implements SearchDialog.SearchListener {

    public Toolbar toolbar;
    public ClipboardManager clipboard;

    /**
     * Reassigned by onCreate, by loadTransactions and by every row bind. dialogClickListener calls
     * getWritableDatabase on whichever helper was assigned last.
     */
    public AccountingDbHelper dbHelper;
    public SQLiteDatabase db;
    public Cursor cursor;

    public TransactionAdapter transactionAdapter;
    /**
     * The one list that every TransactionAdapter is built over. loadTransactions empties and
     * refills this same object, and onSwiped indexes it by adapter position, so it must never be
     * replaced by a new list.
     */
    public List<TrialBalanceEntry> transactions = new ArrayList<>();
    public AccountAdapter accountAdapter;
    public List<AccountLine> accountLines = new ArrayList<>();
    public RecyclerView recyclerView;
    public RecyclerView accountRecyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public EditText remarksInput;

    /**
     * Text placed between two % signs for the LIKE on act_code. "%" matches every act_code.
     */
    public String searchPattern;
    /**
     * Raw dates from the search dialog in dateformat_pick form. buildDateFilter converts them into
     * fromSqlDate and toSqlDate.
     */
    public String fromDate, toDate;
    public String fromSqlDate, toSqlDate;
    /**
     * SQL fragment that begins with " AND", appended inside the HAVING clause of loadTransactions.
     * An empty string means no date restriction.
     */
    public String dateFilter = "";
    public String deletedFilter= "";
    /**
     * actCode is set by onSwiped and read later by dialogClickListener. deleteRemarks is copied
     * from remarksInput when a delete is confirmed.
     */
    public String actCode,deleteRemarks;
    /**
     * 1 lists rows with trial_balance.del = 1, and swiping those sets del to 0. 0 lists del = 0
     * rows, and swiping those sets del back to 1.
     */
    public int showDeleted =1;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_db);

        dbHelper = new AccountingDbHelper(getApplicationContext());
        // Overwritten almost at once, because loadTransactions opens its own helper.
        db = dbHelper.getReadableDatabase();

        recyclerView = findViewById(R.id.recyclerview);
        accountRecyclerView = findViewById(R.id.recyclerview2);
        swipeRefresh = findViewById(R.id.swipe_refresh);

        // Created but never attached to the list
        new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager1);
        // With "%" the LIKE argument becomes "%%%", which matches any non-null act_code.
        searchPattern = "%";
        dateFilter = "";
        // Android calls onResume after onCreate, and onResume reloads again, so the list is
        // queried twice when the screen opens.
        loadTransactions();

        toolbar=findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.delete_db);
        // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
        toolbar.setTitleTextColor(-1);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Show back button

        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // swipeCallback is a field initializer, so it already exists when onCreate runs. The
        // helper enables only the left swipe that the callback declares.
        ItemTouchHelper.SimpleCallback swipeController = swipeCallback;
        ItemTouchHelper.SimpleCallback swipeController1 = swipeController;
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeController1);
        itemTouchHelper.attachToRecyclerView(recyclerView);


        // A pull resets the search and date filters but keeps showDeleted. The list therefore
        // stays in its current deleted or non-deleted mode.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset the filters and reload the list
                searchPattern = "%";
                dateFilter = "";
                loadTransactions();
                // loadTransactions finishes synchronously, so the spinner can be stopped right
                // after it returns.
                swipeRefresh.setRefreshing(false);
            }


        });
       }


    /**
     * Binds one TrialBalanceEntry per row. Each row's detail area holds a nested RecyclerView, and
     * every bind gives it a new AccountAdapter filled from the database.
     */
    public class TransactionAdapter extends RecyclerView.Adapter {
        public List<TrialBalanceEntry> items;
        public Context context;
        public Delete_DB activity = Delete_DB.this;
        /**
         * One pool shared by all nested account lists, so their view holders can be reused from
         * one row to the next.
         */
        public RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

        /**
         * Gives each row's root view a click listener that does nothing. Taps are acted on only
         * through the header listeners set in TransactionViewHolder.
         */
        public final View.OnClickListener clickListener = new NoOpClickListener();


        public class NoOpClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
            }
        }


        /**
         * Holds the views of one delete_db_row. deleteSection and detailsLayout are shown or
         * hidden on each bind.
         */
        public class TransactionViewHolder extends RecyclerView.ViewHolder {
            public TextView dateText,actCodeText,activityText,remarksText,delDateText,delRemarksText;
            public RecyclerView accountList;
            public ConstraintLayout detailsLayout;
            public ConstraintLayout headerLayout;
            public LinearLayout deleteSection;
            public TransactionAdapter adapter = TransactionAdapter.this;


            public TransactionViewHolder(View itemView) {
                super(itemView);
                dateText = itemView.findViewById(R.id.txtdate);
                actCodeText  = itemView.findViewById(R.id.txtactcode);
                activityText  = itemView.findViewById(R.id.txtactivity);
                remarksText  = itemView.findViewById(R.id.txtremarks);
                delDateText  = itemView.findViewById(R.id.txtdel_date);
                delRemarksText  = itemView.findViewById(R.id.txtdel_remarks);
                accountList = itemView.findViewById(R.id.recyclerview2);
                detailsLayout  = itemView.findViewById(R.id.cons_layout2);
                headerLayout  = itemView.findViewById(R.id.cons_layout1);
                deleteSection = itemView.findViewById(R.id.del_section);
                // The header's tap and long-press handlers get this holder and the adapter, so
                // they can reach the bound row's views and items.
                headerLayout.setOnClickListener(new DeleteDbToggleListener(this,TransactionAdapter.this));
                headerLayout.setOnLongClickListener(new DeleteDbCopyListener(this,TransactionAdapter.this));
            }
        }

        /**
         * context is used to inflate rows and is also passed to each nested AccountAdapter.
         */
        public TransactionAdapter(Context context, List<TrialBalanceEntry> items, RecyclerView recyclerView) {
            this.context = context;
            this.items = items;

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
                         View v = LayoutInflater.from(context)
                            .inflate(R.layout.delete_db_row, parent, false);

                // The view is also passed on to TransactionViewHolder, whose constructor adds the
                // header listeners.
                v.setOnClickListener(clickListener);

                return new TransactionViewHolder(v);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {


           TransactionViewHolder holder = (TransactionViewHolder) viewHolder;
            // Read straight from the shared transactions list, so the position must be current for
            // that list.
            final TrialBalanceEntry dataline = items.get(position);

            //Format Date
            String inputDate = dataline.tbDate;

            // tb_date is stored in dateformat_sql form and parsed with Locale.US, so month names
            // or digits don't depend on the device locale.
            SimpleDateFormat inputFormat = new SimpleDateFormat(Delete_DB.this.getString(R.string.dateformat_sql), Locale.US);
            String outputDate = "";

            // Expects tbDate to be non-null. An empty or blank date leaves outputDate as "". A
            // date that fails to parse sets outputDate to null.
            if (!"".equals(inputDate) && !inputDate.trim().isEmpty()) {
                try {
                    Date date = inputFormat.parse(inputDate);
                    // Display formatting uses the device locale, unlike the parse above.
                    SimpleDateFormat outputFormat = new SimpleDateFormat(Delete_DB.this.getString(R.string.dateformat_show), Locale.getDefault());
                    outputDate = (date != null) ? outputFormat.format(date) : null;
                } catch (ParseException e) {
                    e.printStackTrace();
                    outputDate = null;
                }
            }


            holder.dateText.setText(outputDate);
            holder.actCodeText.setText(dataline.actCode);
            // Each label is a string resource format filled with the entry's value, so wording and
            // order live in resources.
            holder.activityText.setText(String.format(getString(R.string.delete_db_row_activity), dataline.activity));
            holder.remarksText.setText(String.format(getString(R.string.delete_db_row_remarks), dataline.remarks));
            holder.delDateText.setText(String.format(getString(R.string.delete_db_row_delete_date), dataline.delDate));
            holder.delRemarksText.setText(String.format(getString(R.string.delete_db_row_del_remarks), dataline.delRemarks));


            // Recycled views keep their last visibility. A del value other than "1" or "0" leaves
            // deleteSection as a previous row set it.
            if(dataline.del.equals("1")) {
                holder.deleteSection.setVisibility(View.GONE);
            }
            if(dataline.del.equals("0")) {
                holder.deleteSection.setVisibility(View.VISIBLE);
            }
            // expanded starts false on every TrialBalanceEntry. Because loadTransactions rebuilds
            // the entries, every reload collapses all rows.
            boolean isExpanded = dataline.expanded;
            holder.detailsLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

            //Load Account details
            dbHelper = new AccountingDbHelper(Delete_DB.this.getApplicationContext());
            // Replaces the activity-wide dbHelper and db fields with a fresh helper on each bind.
            db = dbHelper.getReadableDatabase();
            // accountLines is replaced by a new list on every bind and filled with the lines of
            // this row's act_code. A new AccountAdapter is then built over that list.
            accountLines = new ArrayList<>();
            // The one act_code is bound as a query argument. Every trial_balance line with that
            // code becomes one account line.
            String code = dataline.actCode;
            Cursor cursor = null;

            try {
                // A LEFT JOIN keeps lines whose account_id has no tb_accounts match, and their
                // account name comes back null.
                cursor = db.rawQuery(
                        "SELECT trial_balance.act_code, tb_accounts.account, trial_balance.debit, trial_balance.credit, trial_balance.particular " +
                                "FROM trial_balance LEFT JOIN tb_accounts ON trial_balance.account_id = tb_accounts.account_id " +

                                "WHERE (trial_balance.act_code=?) " +
                                " ORDER BY trial_balance.tb_date desc, trial_balance.act_code desc ", new String[]{code});

                if (cursor.moveToFirst()) {
                    // Loop through database and list data
                    do {

                        String account = cursor.getString(1);
                        double dblDebit = cursor.getDouble(2);
                        // US grouping with two decimals, so 1234.5 becomes "1,234.50" and 0
                        // becomes "0.00".
                        String debit = String.format(Locale.US, "%,.2f", dblDebit);

                        double dblCredit = cursor.getDouble(3);
                        String credit = String.format(Locale.US, "%,.2f", dblCredit);

                        String particular = cursor.getString(4);
                        AccountLine itemData = new AccountLine(particular,account,debit,credit);
                        accountLines.add(itemData);

                    } while (cursor.moveToNext());

                    Log.d("Result", "No. of match data " + cursor.getCount());
                } else
                    Log.d("Result", "No data found");

            } catch (Exception e) {
                Log.d("Result", "Error" + e);
            } finally {
                if (cursor != null)
                    cursor.close();
                // The helper is closed after each bind. The next bind or load opens a new one.
                dbHelper.close();
            }

            // Load data into the account list of this row
            LinearLayoutManager layoutManager = new LinearLayoutManager(holder.accountList.getContext(),
                    LinearLayoutManager.VERTICAL, false);

            // A new adapter over this bind's new list, so rows never share an account list. The
            // accountAdapter field only keeps the most recent one.
            accountAdapter = new AccountAdapter(context, accountLines, accountRecyclerView);
            holder.accountList.setLayoutManager(layoutManager);
            holder.accountList.setAdapter(accountAdapter);
            ((RecyclerView) holder.accountList).setRecycledViewPool(viewPool);


        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.delete_db_menu, menu);


        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow closes the screen. Search opens the dialog, refresh clears the filters as
        // a pull does, and ideleted switches showDeleted.
        switch (item.getItemId()) {


            case android.R.id.home:
                finish();
                return true;


            case R.id.isearch:

                askSearchCriteria();
                return true;


            case R.id.irefresh:

                // Same reset as the pull-to-refresh listener. showDeleted is left as it is.
                searchPattern = "%";
                dateFilter = "";
                loadTransactions();
                return true;

            case R.id.ideleted:

                // From 1, the switch sets 0, shows the eye icon and the "show non-deleted" title,
                // and sets toolbar title header1. The list then holds del = 0 rows. Pressing again
                // returns to 1, header2 and del = 1 rows.
                if(showDeleted==1) {
                    showDeleted = 0;
                    item.setIcon(R.drawable.ic_remove_red_eye_black_24dp);
                    item.setTitle(R.string.show_nondeleted);
                    Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.delete_db_header1);
                }
                else{
                    showDeleted = 1;
                    item.setIcon(R.drawable.ic_delete_white_24dp);
                    item.setTitle(R.string.show_deleted_entries);
                    Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.delete_db_header2);
                }
                // The query filter is rebuilt from the new showDeleted value. Both the swipe
                // colours and the dialog choice also follow this value.
                loadTransactions();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void askSearchCriteria() {
        // A static mode flag is set before the dialog is shown.
        AppState.searchDialogMode = 1;
        new SearchDialog().show(getSupportFragmentManager(), "Separate Dialog");

    }
    // The callback method is associated with the button
    @Override
    public void onSearch(String pattern,String from,String to) {


        // The three inputs are saved into fields before any check, so a combination that triggers
        // no reload still changes what the next loadTransactions uses.
        Log.d("Input"," "+pattern+","+from+","+to);

        //get dates from dialog;
        searchPattern = pattern;
        fromDate = from;
        toDate = to;
        // Each flag becomes 1 when its input is non-null and not blank.
        int filterFlag = 0;
        int fromFlag = 0;
        int toFlag = 0;



        // Flag which of the search inputs were given
        boolean isEmpty2 = pattern == null || "".equals(pattern) || searchPattern.trim().isEmpty();
        if(!isEmpty2){
            filterFlag = 1;
        }

        // Date range filter
        boolean isEmpty = fromDate == null || "".equals(fromDate) || fromDate.trim().isEmpty();
        if(!isEmpty){
            fromFlag = 1;
        }
        boolean isEmpty1 = toDate == null || "".equals(toDate) || toDate.trim().isEmpty();
        if(!isEmpty1){
            toFlag = 1;
        }
        // Reloads only when both dates are given (with or without a pattern), or when only a
        // pattern is given. A single date, or no input at all, causes no reload.
        if(filterFlag == 0 && fromFlag > 0 && toFlag > 0) {
            buildDateFilter();
            loadTransactions();
        }

        // For example, pattern "AB" with two dates gives LIKE "%AB%" plus a BETWEEN on tb_date.
        if(filterFlag == 1 && fromFlag > 0 && toFlag > 0) {
            buildDateFilter();
            loadTransactions();
        }
        // With a pattern and no dates, any earlier date range is dropped.
        if(filterFlag == 1 && fromFlag == 0 && toFlag == 0) {
            dateFilter ="";
            loadTransactions();
        }


        Log.d("END"," "+pattern);

    }


    /**
     * Used by dialog cancel and the No button. Rebuilding the adapter redraws the row that the
     * swipe moved off screen.
     */
    public static void reload(Delete_DB activity){

        activity.loadTransactions();

    }

    /**
     * Converts the picker-format dates into dateformat_sql strings and builds dateFilter. The
     * picker text is parsed with the device locale, and the output uses Locale.US.
     */
    public final void buildDateFilter()
    {


        // If parsing fails, fromSqlDate stays null and is concatenated into the SQL as the text
        // null.
        fromSqlDate = null;
        SimpleDateFormat dateformat = new SimpleDateFormat(getString(R.string.dateformat_pick), Locale.getDefault());

        try{
            java.util.Date date = dateformat.parse(fromDate);
            SimpleDateFormat targetFormat = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);
            if( date != null)
                fromSqlDate = targetFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        toSqlDate = null;
        SimpleDateFormat dateformat2 = new SimpleDateFormat(getString(R.string.dateformat_pick), Locale.getDefault());
        // onSearch runs this method only after both dates are non-blank, so along that path
        // toSqlDate comes from the parse.
        boolean isEmpty1 = "".equals(toDate) || toDate.trim().isEmpty();
        if(!isEmpty1) {
            try {
                java.util.Date date = dateformat2.parse(toDate);
                SimpleDateFormat targetFormat = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);
                if (date != null)
                    toSqlDate = targetFormat.format(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else {

            toSqlDate = "";
        }
        // With converted dates F and T, the result is " AND (trial_balance.tb_date BETWEEN 'F' And
        // 'T')". The range includes both ends.
        dateFilter = "" + " AND (trial_balance.tb_date BETWEEN '" + fromSqlDate + "' And '" + toSqlDate + "')" + "";

    }




    /**
     * Rebuilds the list from the database using searchPattern, dateFilter and showDeleted. The
     * adapter is attached first and then the shared list is filled. All of this runs synchronously
     * on the calling thread.
     */
    public final void loadTransactions() {

        dbHelper = new AccountingDbHelper(getApplicationContext());
        db = dbHelper.getReadableDatabase();

        // The new adapter wraps the same transactions object that is refilled below. The next
        // layout pass then reads the filled list.
        transactionAdapter = new TransactionAdapter(this, transactions, recyclerView);
        recyclerView.setAdapter(transactionAdapter);

        // For example, searchPattern "AB" becomes "%AB%", which matches any act_code containing
        // AB.
        String filter = "%"+searchPattern + "%";
        // Delete all Rows
        List<TrialBalanceEntry> transactions2 = transactions;
        // Removing the list's own elements empties it in place, so adapters and onSwiped keep
        // their reference to the same object.
        transactions2.removeAll(transactions2);

        // showDeleted 1 selects del = 1 rows, and 0 selects del = 0 rows.
        if(showDeleted == 1)
        deletedFilter = " AND (trial_balance.del = 1) ";
        else
        deletedFilter = " AND (trial_balance.del = 0)";

try {

        // Grouping by date, activity and act_code turns the many trial_balance lines of one entry
        // into one row. HAVING then applies the LIKE, del and date conditions. The non-grouped
        // columns, such as remarks, come from one of the grouped rows.
        cursor = db.rawQuery(
            "SELECT trial_balance.tb_date, trial_balance.act_code,  dd_activity.activity, trial_balance.remarks, trial_balance.del_date, trial_balance.del_remarks, trial_balance.del " +
                    "FROM trial_balance  LEFT JOIN dd_activity ON trial_balance.activity_id = dd_activity.activity_id " +
                    "GROUP BY trial_balance.tb_date, trial_balance.activity_id, trial_balance.act_code " +
                    " HAVING (((trial_balance.act_code) LIKE ?) "   + deletedFilter + " " + dateFilter + " "   +
                    " ) " +
                    " ORDER BY trial_balance.tb_date desc, trial_balance.act_code desc ", new String[]{filter});

    // look for all TRANSACTION in the table
        if (cursor.moveToFirst()) {
            // Loop through database and list data
            do {
                String tbDate = cursor.getString(0);
                String actCode = cursor.getString(1);
                String activity = cursor.getString(2);
                String remarks = cursor.getString(3);
                String del_date = cursor.getString(4);
                String del_remarks = cursor.getString(5);
                String del = cursor.getString(6);
                // Both a SQL NULL and the stored text "null" are shown as an empty remark.
                if (remarks == null || remarks.equals("null"))
                    remarks = "";
                Log.d("Result", "Del=>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + del);
                // del is kept as text. onBindViewHolder compares it with "1" and "0".
                TrialBalanceEntry itemData = new TrialBalanceEntry(actCode, tbDate, activity, remarks, del_date, del_remarks, del);
                this.transactions.add(itemData);

            } while (cursor.moveToNext());


            Log.d("Result", "No. of match data " + cursor.getCount());
        } else {
            // No matching rows leaves the list empty and shows a centred toast.
            Log.d("Result", "No data match!");
            // Show dialog that No Data Found
            Toast aToast = Toast.makeText(
                    getBaseContext(),
                    R.string.db_no_data_found,
                    Toast.LENGTH_SHORT);
            aToast.setGravity(Gravity.CENTER, 0, 0);

            aToast.show();
        }
    } catch (Exception e) {
        // A failure part way leaves the rows read so far in the list.
        Log.d("Result", "Error" + e);
    } finally {
        if (cursor != null)
            cursor.close();
        dbHelper.close();
    }

}


    /**
     * Each time the screen resumes, any search or date range is discarded. showDeleted is kept.
     */
    @Override
    public void onResume() {

        super.onResume();
// Reset filter values
        dateFilter ="";
        searchPattern = "%";
        // fetch transactions on resume
        loadTransactions();

    }



    /**
     * Drag is off (0) and only left swipes are enabled. The swipe is handled in onSwiped.
     */
    public ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Not used
            return false;
        }



        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            int color;
            int icon;
            // Delete colour and icon in mode 1, restore colour and icon in mode 0, to match the
            // dialog that onSwiped will open.
            if(showDeleted == 1) {
                 color = R.color.recycler_delele;
                 icon = R.drawable.ic_delete_black_24dp;
            }
            else {
                color = R.color.recycler_restore;
                icon = R.drawable.ic_restore_black_24dp;
            }
            // The decorator paints the background and icon behind the row. super.onChildDraw then
            // moves the row by dX.
            RecyclerViewSwipeDecorator decorator = new RecyclerViewSwipeDecorator(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            decorator.setSwipeLeftBackgroundColor(ContextCompat.getColor(Delete_DB.this, color));
            decorator.setSwipeLeftActionIconId(icon);
            decorator.setSwipeRightBackgroundColor(ContextCompat.getColor(Delete_DB.this, R.color.recycler_edit));
            decorator.setSwipeRightActionIconId(R.drawable.ic_edit_black_24dp);
            decorator.decorate();

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        // Saves the swiped row's act_code and opens a confirmation dialog that depends on
        // showDeleted. The database changes happen only in dialogClickListener.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // When user swipes an item, do the thing.
            int position = viewHolder.getAdapterPosition();


            if (direction == ItemTouchHelper.LEFT) {
                // Delete or restore the swiped entry
                actCode = transactions.get(position).actCode;

                if (showDeleted == 1) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(Delete_DB.this);

                    builder.setTitle(R.string.confirmation);
                    LinearLayout.LayoutParams lparams
                            = new LinearLayout.LayoutParams(

                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    // Only the delete dialog creates this field. dialogClickListener reads it only
                    // when showDeleted is 1, which is the same mode that created it.
                    remarksInput = new EditText(Delete_DB.this);
                    remarksInput.setLayoutParams(lparams);
                    // Padding in pixels on the left and bottom.
                    remarksInput.setPadding(25, 0, 0, 25);
                    remarksInput.setHint(R.string.remarks);
                    builder.setView(remarksInput);

                    builder.setMessage(R.string.prompt_delete);
                    builder.setPositiveButton(R.string.yes, dialogClickListener);
                    builder.setNegativeButton(R.string.no, dialogClickListener);
                    // Cancelling by back press or an outside tap reloads, so the swiped-away row
                    // is redrawn.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            reload(Delete_DB.this);
                        }
                    });

                    builder.show();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(Delete_DB.this);
                    builder.setTitle(R.string.confirmation);
                    builder.setMessage(R.string.prompt_restore);
                    builder.setPositiveButton(R.string.yes, dialogClickListener);
                    builder.setNegativeButton(R.string.no, dialogClickListener);
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            reload(Delete_DB.this);
                        }
                    });
                    builder.show();
                }

            }


        }
    };

    /**
     * Yes applies a delete or restore for actCode, depending on showDeleted. No reloads only. The
     * statements run one by one with no transaction around them, so an exception skips the
     * remaining statements, including the rr_temp clear.
     */
    public DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Set database to writeable
                    if (showDeleted == 1) {
                        // Read from the EditText that onSwiped created for this dialog.
                        deleteRemarks = remarksInput.getText().toString();
                        db = dbHelper.getWritableDatabase();
                        Date currentTime = java.util.Calendar.getInstance().getTime();
                        SimpleDateFormat dateformat = new SimpleDateFormat(getString(R.string.datetimeformat_show), Locale.getDefault());
                        // The delete time is stored as display text in datetimeformat_show with
                        // the device locale, not in the SQL date format.
                        String delDate = dateformat.format(java.util.Calendar.getInstance().getTime());
                        try {
                            // Mark the entry in trial_balance as deleted (del = 0)
                            db.execSQL("UPDATE trial_balance" + " SET " +
                                    " del_date=?, " +
                                    " del_remarks=?, " +
                                    " del= 0" +
                                    " WHERE act_code=?;", new Object[]{delDate, deleteRemarks, actCode});

// Subtract transaction from inventory
                            db.execSQL("INSERT INTO rr_temp(act_code,item_id,qty_in,qty_out,ac_id,del)" +

                                    "Select act_code,item_id,qty_in,qty_out,ac_id,del From rr WHERE act_code=?;", new Object[]{actCode});

                            // Only items that have an rr_temp row with ac_id 1 or 26 are updated.
                            // The SUM, however, adds qty_in over all of that item's rr_temp rows.
                            // Example: rows with qty_in 5 (ac_id 1) and 2 (ac_id 3) lower
                            // stock_qty by 7.
                            db.execSQL("UPDATE inventory" + " SET " +

                                    " stock_qty =  stock_qty" + " - " +
                                    "(SELECT SUM(rr_temp.qty_in) FROM rr_temp WHERE rr_temp.item_id = inventory.item_id GROUP BY rr_temp.item_id)" +
                                    "WHERE EXISTS (SELECT * FROM rr_temp WHERE rr_temp.item_id = inventory.item_id AND (rr_temp.ac_id=1 OR rr_temp.ac_id=26));");

                            // Adds back qty_out for items that have an rr_temp row with ac_id 3 or
                            // 26. An item with ac_id 26 goes through both updates.
                            db.execSQL("UPDATE inventory" + " SET " +

                                    " stock_qty =  stock_qty" + " + " +
                                    "(SELECT SUM(rr_temp.qty_out) FROM rr_temp WHERE rr_temp.item_id = inventory.item_id GROUP BY rr_temp.item_id)" +
                                    "WHERE EXISTS (SELECT * FROM rr_temp WHERE rr_temp.item_id = inventory.item_id AND (rr_temp.ac_id=3 OR rr_temp.ac_id=26));");


                            // rr rows get the same del value as trial_balance, so both tables
                            // agree on the act_code's state.
                            db.execSQL("UPDATE rr" + " SET " +

                                    " del= 0" +
                                    " WHERE act_code=?;", new Object[]{actCode});
                            db.execSQL("DELETE FROM rr_temp;");

                        } catch (Exception e) {
                            Log.d("Result", "Error" + e);
                        } finally {
                            // close db connection

                            dbHelper.close();
                        }

                        // dbHelper was closed in finally. loadTransactions opens a new helper and
                        // redraws the row that was swiped away.
                        loadTransactions();
                    }else{
                        db = dbHelper.getWritableDatabase();
                        try {
                            // Restore the entry in trial_balance (del = 1)
                            db.execSQL("UPDATE trial_balance" + " SET " +
                                    " del_date=" + null + ", " +
                                    " del_remarks='" + "" + "', " +
                                    " del= 1" +
                                    " WHERE act_code=?;", new Object[]{actCode});



// ADD transaction to inventory
                            db.execSQL("INSERT INTO rr_temp(act_code,item_id,qty_in,qty_out,ac_id,del)" +

                                    "Select act_code,item_id,qty_in,qty_out,ac_id,del From rr WHERE act_code=?;", new Object[]{actCode});

                            // Mirrors the delete branch with the signs swapped: qty_in is added
                            // back and, below, qty_out is subtracted again, using the same ac_id
                            // tests.
                            db.execSQL("UPDATE inventory" + " SET " +

                                    " stock_qty =  stock_qty" + " + " +
                                    "(SELECT SUM(rr_temp.qty_in) FROM rr_temp WHERE rr_temp.item_id = inventory.item_id GROUP BY rr_temp.item_id)" +
                                    "WHERE EXISTS (SELECT * FROM rr_temp WHERE rr_temp.item_id = inventory.item_id AND (rr_temp.ac_id=1 OR rr_temp.ac_id=26));");

                            db.execSQL("UPDATE inventory" + " SET " +

                                    " stock_qty =  stock_qty" + " - " +
                                    "(SELECT SUM(rr_temp.qty_out) FROM rr_temp WHERE rr_temp.item_id = inventory.item_id GROUP BY rr_temp.item_id)" +
                                    "WHERE EXISTS (SELECT * FROM rr_temp WHERE rr_temp.item_id = inventory.item_id AND (rr_temp.ac_id=3 OR rr_temp.ac_id=26));");


                            // Returns the rr rows to del = 1, matching trial_balance.
                            db.execSQL("UPDATE rr" + " SET " +

                                    " del= 1" +
                                    " WHERE act_code=?;", new Object[]{actCode});
                            db.execSQL("DELETE FROM rr_temp;");

                        } catch (Exception e) {
                            Log.d("Result", "Error" + e);
                        } finally {
                            // close db connection

                            dbHelper.close();
                        }

                        loadTransactions();


                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:

                    // Like cancel, reloading redraws the swiped row without changing data.
                    reload(Delete_DB.this);

                    break;
            }
        }
    };


    /**
     * Plain adapter over one entry's AccountLine list, shown in a row's nested list. A new one is
     * built on every TransactionAdapter bind.
     */
    public class AccountAdapter extends RecyclerView.Adapter {


        public List<AccountLine> items;
        public Context context;

        public AccountAdapter(Context context, List<AccountLine> items, RecyclerView recyclerView) {
            this.context = context;
            this.items = items;
        }
        public class AccountViewHolder extends RecyclerView.ViewHolder {
            public TextView accountText, debitText, creditText, particularText;


            public AccountViewHolder(View itemView) {
                super(itemView);

                accountText = itemView.findViewById(R.id.txtaccount);
                debitText = itemView.findViewById(R.id.txtdebit);
                creditText = itemView.findViewById(R.id.txtcredit);
                particularText = itemView.findViewById(R.id.txtparticular);


            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.delete_db_row2, parent, false);

            return new AccountViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            AccountViewHolder accountViewHolder = (AccountViewHolder) viewHolder;
            // Values are already formatted strings, so binding only sets text.
            AccountLine dataline = items.get(position);

            accountViewHolder.accountText.setText(dataline.account);
            accountViewHolder.debitText.setText(dataline.debit);
            accountViewHolder.creditText.setText(dataline.credit);
            accountViewHolder.particularText.setText(dataline.particular);




        }
    }


    /**
     * One trial_balance line of an entry. debit and credit hold text already formatted with
     * grouping and two decimals.
     */
    public class AccountLine {

        public String particular;
        public String account;
        public String debit;
        public String credit;

        /**
         * The constructor order is particular, account, debit, credit, which differs from the
         * query's column order.
         */
        public AccountLine(String p,String t, String d,String c) {
            particular = p;
            account = t;
            debit = d;
            credit = c;
        }
    }

    /**
     * One grouped row of the loadTransactions query. del is the flag as text, and expanded
     * controls whether the row's details are visible.
     */
    public class TrialBalanceEntry {
        public String actCode;
        public String tbDate;
        public String activity;
        public String remarks;
        public String delDate;
        public String delRemarks;
        public String del;
        public boolean expanded;




        public TrialBalanceEntry(String actCode, String tbDate,String activity,String remarks,String delDate,String delRemarks,String del) {
            this.actCode = actCode;
            this.tbDate = tbDate;
            this.activity = activity;
            this.remarks = remarks;
            this.delDate = delDate;
            this.delRemarks = delRemarks;
            this.del = del;
            // Every new entry starts collapsed, so each reload resets which rows are open.
            this.expanded = false;

        }

    }
}
