/*
 * Lists every inventory item with its stock and unit cost, and on confirmation posts the rows
 * staged in rr_temp as a receiving entry. onCreate wires the views and one shared confirmListener.
 * The toolbar actions set pendingAction (1 = post, 2 = clear) and exitAfterAction, then open a
 * Yes/No dialog whose answer goes through that listener. Posting recomputes totalAmount from
 * rr_temp, stamps the header fields onto the staged rows, adds their quantities to inventory,
 * writes a balanced pair of trial_balance rows, copies the rows into rr and bumps the act code
 * counter. resetForm then empties rr_temp and builds the next reference number. The database and
 * dbHelper fields are shared, and each step reopens and closes them.
 */
package com.ralvito.accounta;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import a.b.k.k;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.InventoryCountDateSetListener;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Activity holding the form state in public fields, which the menu handlers, the confirm listener
 * and resetForm read and overwrite in turn.
 */
public class Inventory_Count extends AppCompatActivity
{

    public RecyclerView recyclerView;
    public CountAdapter adapter;
    public List<ItemRow> items = new ArrayList<ItemRow>();
    public Toolbar toolbar;
    /**
     * refNo is built by resetForm from actCodePrefix, the actcode_list counter and the terminal
     * name, and is written as both act_code and rr_no when posting; dateSql is the SQL-formatted
     * form of the date field.
     */
    public  String refNo, dateSql, remarks, filter, terminal, displayDate;
    public DialogInterface.OnClickListener confirmListener;
    public TextView amountText;
    public EditText dateText, actCodeText,remarksText;
    public Button enterButton, clearButton;

    public DatePickerDialog.OnDateSetListener dateListener;
    public SQLiteDatabase database;
    public Cursor cursor;
    public AccountingDbHelper dbHelper;
    /**
     * Header values copied into every posted row; purchaseType also picks the credited account and
     * decides which extra field the add action requires.
     */
    public int purchaseType = 0, supplierId = 0, bankId=0, truckingId=0;
      public double term =0.00;
    public String actCodePrefix = "RR";
    public int acId = 1;
    public double totalAmount=0.0;
    /**
     * stockAccount is the account_id debited in the first trial_balance row; debitAccount is the
     * account_id that receives the matching credit in the second row.
     */
    public int activityId = 1, stockAccount =3, debitAccount = 0;
    /**
     * pendingAction tells the shared confirm listener what a Yes means (1 = post the entry, 2 =
     * clear the form); exitAfterAction set to 1 makes a confirmed clear also finish the screen.
     */
    public int pendingAction = 0, exitAfterAction = 0;

    /**
     * Drag flags of 0 disable moving rows, and swipe flags of 12 combine ItemTouchHelper.LEFT (4)
     * and RIGHT (8).
     */
    public Inventory_Count()
    {
        // Swipe callback drawing delete/edit backgrounds; it is created but never attached to the list
        new ItemTouchHelper.SimpleCallback(0, 12)
        {
            @Override
            public void onChildDraw(Canvas canvas, RecyclerView view, RecyclerView.ViewHolder holder, float dX, float dY, int actionState, boolean active) {
                // Left swipes get the delete colour and icon, right swipes the edit ones;
                // decorate() runs before super.onChildDraw so the background is on the canvas
                // before the row is drawn at its swiped offset.
                RecyclerViewSwipeDecorator decorator = new RecyclerViewSwipeDecorator(canvas, view, holder, dX, dY, actionState, active);
                decorator.setSwipeLeftBackgroundColor(ContextCompat.getColor(Inventory_Count.this, R.color.recycler_delele));
                decorator.setSwipeLeftActionIconId(R.drawable.ic_delete_black_24dp);
                decorator.setSwipeRightBackgroundColor(ContextCompat.getColor(Inventory_Count.this, R.color.recycler_edit));
                decorator.setSwipeRightActionIconId(R.drawable.ic_edit_black_24dp);
                decorator.decorate();
                super.onChildDraw(canvas, view, holder, dX, dY, actionState, active);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                holder.getAdapterPosition();
            }

            @Override
            public boolean onMove(RecyclerView view, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
                // Returning false rejects every drag move.
                return false;
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_count);
        // This helper and its readable database are replaced almost at once, because loadItems
        // closes dbHelper and creates a new one on the application context.
        dbHelper = new AccountingDbHelper(Inventory_Count.this);
        database = dbHelper.getReadableDatabase();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // Vertical divider between rows
        DividerItemDecoration divider = new DividerItemDecoration(this, 1);
        recyclerView.addItemDecoration(divider);
        // Orientation 1 is vertical, and the list is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        filter = "%";
        // Runs before the form fields are looked up; loadItems only needs recyclerView and the
        // items list, so this order works.
        loadItems();
        amountText =(TextView) findViewById(R.id.txtamount);
        dateText =(EditText) findViewById(R.id.txtdate);
        actCodeText =(EditText) findViewById(R.id.txtactcode);
        remarksText =(EditText) findViewById(R.id.txtremarks);
        enterButton =(Button) findViewById(R.id.btn_enter);
        clearButton =(Button) findViewById(R.id.btn_clear);
        Button addItemButton =(Button) findViewById(R.id.btn_additem);

        //toolbarappbar
        toolbar =(Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above makes getSupportActionBar non-null; requireNonNull
        // throws at once if it is not.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Inventory Count");
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp);
        toolbar.setOverflowIcon(drawable);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);


        dateText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                // Opens at today's date. dateListener is read when the click happens, so assigning
                // it further down in onCreate still reaches this dialog.
                DatePickerDialog dialog = new DatePickerDialog(Inventory_Count.this,
                        android.R.style.Theme_Holo_Dialog_MinWidth, dateListener, year, month, day);
                // A transparent window background stops the Holo dialog theme from drawing its own
                // frame behind the picker.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });

        // Add listener to date picker
        dateListener = new InventoryCountDateSetListener(this);
        // Both buttons stay hidden; posting and clearing go through the toolbar menu items
        // instead.
        enterButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);

        // When this check returns false, DateChecker is started on top of this screen; onCreate
        // goes on setting up either way.
        final boolean checkdate = k.i.c(getBaseContext());
        if (!checkdate){
            Intent d=new Intent(Inventory_Count.this, DateChecker.class);
            startActivity(d);
        }
        Log.d("DATE CHECK","checkdate: "+checkdate);
        // One listener serves both the post and clear dialogs, so it reads pendingAction when
        // clicked. A negative answer falls through and changes nothing.
        confirmListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (pendingAction == 1) {
                        // Switches the shared handle to a writable database; the finally block
                        // below closes the helper again.
                        database = dbHelper.getWritableDatabase();

                        // Convert date display format to sql format
                        dateSql = null;
                        // The visible date is parsed with the picker pattern in the default locale
                        // and re-formatted with the SQL pattern in Locale.US. If parsing fails,
                        // the exception is only logged, dateSql stays null, and the string
                        // concatenation below writes the text null.
                        String s = dateText.getText().toString();
                        SimpleDateFormat userFormat = new SimpleDateFormat(getString(R.string.dateformat_pick), Locale.getDefault());
                        try {
                            Date date = userFormat.parse(s);
                            SimpleDateFormat sqlFormat = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);
                            if (date != null) dateSql = sqlFormat.format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Recomputes totalAmount from rr_temp right before posting, so both
                        // trial_balance rows carry the total of the rows staged at confirm time.
                        updateTotal();




                         // Remarks are passed as a bound ? argument in each statement; every other
                         // value is concatenated into the SQL text.
                         remarks = remarksText.getText().toString();
                        try {

                            // NON QUERY
                            database.execSQL("UPDATE rr_temp SET  rr_date='" + dateSql + "'," +
                                    "act_code='" + refNo + "'," +
                                    "activity_id='" + activityId + "'," +
                                    "rr_no='" + refNo + "'," +
                                    "po_no='" + null + "'," +
                                    "dr_no='" + null + "'," +
                                    "si_no='" + null + "'," +
                                    "waybill_no='" + null + "'," +
                                    "supplier_id='" + supplierId + "'," +
                                    "purchasetype_id='" + purchaseType + "'," +
                                    "bank_id='" + bankId + "'," +
                                    "check_no='" + null + "'," +
                                    "check_date='" + null + "'," +
                                    "term='" + term + "'," +
                                    "total_amount='" + totalAmount + "'," +
                                    "remarks=?," +
                                    "trucking_id='" + truckingId + "'," +
                                    "user_id='" + 0 + "'," +
                                    "branch_id='" + 0 + "'," +
                                    "terminal_id='" + AppState.terminalId + "'," +
                                    "ac_id= '" + acId + "'" +
                                    "WHERE item_id>0;", new Object[]{remarks});


                            // Adds each item's summed rr_temp.qty_in to inventory.stock_qty.
                            // Example: two staged rows for one item with qty_in 3 and 2 raise its
                            // stock by 5. The EXISTS filter leaves items with no staged rows
                            // untouched; without it their subquery would give NULL and stock_qty +
                            // NULL would null out their stock.
                            database.execSQL("UPDATE inventory " +
                                    "SET" +
                                    " stock_qty =  stock_qty + " +
                                    "(SELECT SUM(rr_temp.qty_in) " +
                                    "FROM rr_temp " +
                                    "WHERE rr_temp.item_id = inventory.item_id " +
                                    "GROUP BY rr_temp.item_id)" +
                                    "WHERE EXISTS " +
                                    "(SELECT *" +
                                    " FROM rr_temp " +
                                    "WHERE rr_temp.item_id = inventory.item_id);");

                            // Maps purchaseType to the credited account: 1 or 4 go to 1, 2 to 2, 3
                            // to 5 and 5 to 10. Any other type leaves debitAccount at its previous
                            // value, which starts at 0.
                            if (purchaseType == 1||purchaseType == 4) debitAccount = 1;
                            if (purchaseType == 2) debitAccount = 2;
                            if (purchaseType == 3) debitAccount = 5;
                            if (purchaseType == 5) debitAccount = 10;


                            // First half of the entry: debits stockAccount with totalAmount and
                            // credits 0.
                            database.execSQL("INSERT INTO trial_balance" +
                                    "(tb_date," +
                                    "act_code," +
                                    "activity_id," +
                                    "supplier_id," +
                                    "purchasetype_id, bank_id, check_no,check_date,term," +
                                    "account_id,debit,credit,remarks, " +
                                    "po_no,dr,rr_si,waybill," +
                                    "trucking_id, user_id," +
                                    "branch_id,terminal_id,ac_id) " +
                                    " VALUES (" +
                                    "'" + dateSql + "'," +
                                    "'" + refNo + "'," +
                                    "'" + activityId + "'," +
                                    "'" + supplierId + "'," +
                                    "'" + purchaseType + "'," +
                                    "'" + bankId + "'," +
                                    "'" + null + "'," +
                                    "'" + null + "'," +
                                    "'" + term + "'," +
                                    "'" + stockAccount + "'," +
                                    "'" + totalAmount + "'," +
                                    "0," +
                                    "?," +
                                    "'" + null + "'," +
                                    "'" + null + "'," +
                                    "'" + null + "'," +
                                    "'" + null + "'," +
                                    "'" + truckingId + "'," +
                                    "'" + 0 + "'," +
                                    "'" + 0 + "'," +
                                    "'" + AppState.terminalId + "'," +
                                    "'" + acId + "')", new Object[]{remarks});

                            // Second half: credits debitAccount with the same totalAmount, so the
                            // two rows balance.
                            database.execSQL("INSERT INTO trial_balance" +
                                    "(tb_date," +
                                    "act_code," +
                                    "activity_id," +
                                    "supplier_id," +
                                    "purchasetype_id, bank_id, check_no,check_date,term," +
                                    "account_id,debit,credit,remarks, " +
                                    "po_no,dr,rr_si,waybill," +
                                    "trucking_id, user_id," +
                                    "branch_id,terminal_id,ac_id) " +
                                    " VALUES (" +
                                    "'" + dateSql + "'," +
                                    "'" + refNo + "'," +
                                    "'" + activityId + "'," +
                                    "'" + supplierId + "'," +
                                    "'" + purchaseType + "'," +
                                    "'" + bankId + "'," +
                                    "'" + null + "'," +
                                    "'" + null + "'," +
                                    "'" + term + "'," +
                                    "'" + debitAccount + "',"+
                                    "0," +
                                    "'" + totalAmount + "'," +
                                    "?," +
                                    "'" + null + "'," +
                                    "'" + null + "'," +
                                    "'" + null + "'," +
                                    "'" + null + "'," +
                                    "'" + truckingId + "'," +
                                    "'" + 0 + "'," +
                                    "'" + 0 + "'," +
                                    "'" + AppState.terminalId + "'," +
                                    "'" + acId + "')", new Object[]{remarks});


                            // Copies every staged row with item_id > 0, now carrying the stamped
                            // header, into the permanent rr table, column for column.
                            database.execSQL("INSERT INTO rr(" +
                                    "rr_date," +
                                    "act_code," +
                                    "activity_id," +
                                    "rr_no," +
                                    "po_no," +
                                    "dr_no," +
                                    "si_no," +
                                    "waybill_no," +
                                    "supplier_id," +
                                    "purchasetype_id, bank_id,bank_f,check_no,check_date,term," +
                                    "stockperson_id," +
                                    "item_id,qty_in,qty_out,cost, price," +
                                    "discount,total_amount," +
                                    "stock,multi," +
                                    "remarks," +
                                    "ck1,ck2,ck3," +
                                    "trucking_id, sales_assistant_id," +
                                    "user_id," +
                                    "branch_id,terminal_id," +
                                    "round,ac_id) " +
                                    "Select " +
                                    "rr_date," +
                                    "act_code," +
                                    "activity_id," +
                                    "rr_no," +
                                    "po_no," +
                                    "dr_no," +
                                    "si_no," +
                                    "waybill_no," +
                                    "supplier_id," +
                                    "purchasetype_id, bank_id,bank_f,check_no,check_date,term," +
                                    "stockperson_id," +
                                    "item_id," +
                                    "qty_in," +
                                    "qty_out," +
                                    "cost," +
                                    " price," +
                                    "discount," +
                                    "total_amount," +
                                    "stock," +
                                    "multi," +
                                    "remarks," +
                                    "ck1,ck2,ck3," +
                                    "trucking_id," +
                                    " sales_assistant_id," +
                                    "user_id," +
                                    "branch_id,terminal_id," +
                                    "round,ac_id " +
                                    "From rr_temp " +
                                    "WHERE item_id>0;");


                            // Runs only when every statement above succeeded, because any
                            // exception jumps to the catch. The counter it bumps is what resetForm
                            // uses for the next refNo.
                            incrementActCode();


                            Toast toast = Toast.makeText(getBaseContext(), R.string.entries_recorded, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } catch (Exception e) {
                            Log.d("Error", "Details:" + e);
                        } finally {
                            dbHelper.close();
                        }
                        // Runs whether or not posting succeeded, so rr_temp is emptied and a new
                        // reference is built either way.
                        resetForm();
                    }
                    // A confirmed clear resets the form, and finishes the activity when it came
                    // from the home button.
                    if (pendingAction == 2) {
                        resetForm();
                        if (exitAfterAction == 1) finish();
                    }
                }
            }
        };
    }


    /**
     * AppBar menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        MenuInflater inflater = getMenuInflater();

        // form_menu supplies the iclear and iadd items handled below.
        inflater.inflate(R.menu.form_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {


        switch (item.getItemId()) {

            case R.id.iclear:

                // exitAfterAction 0 keeps the screen open after a confirmed clear.
                exitAfterAction = 0;
                confirmClear();
                return true;
            case R.id.iadd:
                // Validation needs a nonzero total, supplierId > 0 and a payment rule met. Type 1
                // always passes, type 2 needs bankId > 0 and type 3 needs term > 0; no other type
                // sets t2 here. Example: purchaseType 2 with bankId 0 leaves t2 false and shows
                // the fill-up toast.
                updateTotal();
                boolean t1 = false, t2 = false;
                if (supplierId>0  ) t1 = true;
                if (purchaseType == 1) t2 = true;
                if (purchaseType == 2&&bankId>0) t2 = true;
                if (purchaseType == 3&&term>0) t2 = true;
                Log.d("PTYPE","onOptionsItemSelected: "+purchaseType+" "+bankId+" "+term);
                Log.d("TEST3","onOptionsItemSelected: "+(t2 ? 1 : 0));
                if (totalAmount!= 0  && t1 && t2  ) {
                    // Set before the dialog opens so the shared listener treats Yes as "post".
                    pendingAction = 1;
                    AlertDialog.Builder dialog = new AlertDialog.Builder(Inventory_Count.this);
                    dialog.setTitle(R.string.confirmation);
                    String confirmationMsg = getString(R.string.before_insert);
                    dialog.setMessage( confirmationMsg);
                    dialog.setPositiveButton(R.string.yes, confirmListener);
                    dialog.setNegativeButton(R.string.no, confirmListener);
                    dialog.show();
                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case android.R.id.home:
                // The home arrow goes through the same clear confirmation, and finishes the screen
                // only if the user answers Yes.
                exitAfterAction = 1;
                confirmClear();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }


    }
    /**
     * Adds 1 to the actcode_list counter for actCodePrefix ("RR"); a failure is only logged.
     */
    public final void incrementActCode() {
        database = dbHelper.getWritableDatabase();

        try {
            // NON QUERY

            database.execSQL("UPDATE actcode_list SET count=count+1 WHERE code='" + actCodePrefix + "';");

        }catch (Exception e)    {
            Log.d("Error", "Details:" + e);
        }finally {
            dbHelper.close();
        }
    }

        /**
         * Sums (qty_in / multi) * (cost * multi) over staged rows with item_id > 0. Example:
         * qty_in 6, multi 2, cost 10 gives 3 * 20 = 60. SUM returns a single row, so the loop body
         * runs once. The result is also shown in amountText as currency.
         */
        public final void updateTotal() {
        database = dbHelper.getWritableDatabase();
        Cursor cur = null;
        // Reset first, so a failed query leaves the total at zero instead of an older value.
        totalAmount = 0.00;
        try {

            cur = database.rawQuery("SELECT SUM((rr_temp.qty_in/rr_temp.multi)*(rr_temp.cost*rr_temp.multi)) AS 'total' FROM rr_temp WHERE item_id>0", null);



            if (cur.moveToFirst()) {
                do {

                    totalAmount = cur.getDouble(0);

                    Log.d("dtruck", totalAmount+"");
                } while (cur.moveToNext());

            } else {
                totalAmount = (double) 0;


            }
            // The currency format uses English, with AppState.countryCode as the country part of
            // the locale.
            amountText.setText((String.format(NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(totalAmount))));
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cur != null)
                cur.close();
            }
            }


    /**
     * Clears staging and reloads the list, restores purchaseType 1, recomputes the total (zero
     * once rr_temp is empty), then builds the next reference and today's date. These steps run in
     * this order because refNo needs terminal from the lookup just before it.
     */
    public final void resetForm() {
        totalAmount= 0.00;
        remarksText.setText(null);
        database = dbHelper.getWritableDatabase();
        try
        {

            // Empties the staging table, so nothing staged survives a post or a clear.
            database.execSQL("DELETE FROM rr_temp;");

            loadItems();

        }catch (Exception e)    {
            Log.d("Result", "Error" + e);
        }finally {
            dbHelper.close();
        }
        purchaseType = 1;
        // Non-focusable fields keep the keyboard from opening; the date field still responds to
        // its click listener and picker.
        actCodeText.setFocusable(false);
        dateText.setFocusable(false);
        updateTotal();
        database = dbHelper.getWritableDatabase();
        Cursor cur = null;
        try {

            // Looks up the terminal name for AppState.terminalId. If no row is found, getString
            // throws, the error is logged, and terminal keeps its previous value.
            cur = database.rawQuery("SELECT terminal FROM dd_terminal WHERE terminal_id='"+AppState.terminalId+"'",null);

            cur.moveToFirst();
            terminal = cur.getString(0);


        }catch (Exception e)    {
            Log.d("Error", "Details:" + e);
        }finally {
            if (cur != null) cur.close();
            dbHelper.close();
        }
        database = dbHelper.getWritableDatabase();
        Cursor cur2 = null;
        try {

            cur2 = database.rawQuery("SELECT  count FROM actcode_list WHERE code='"+actCodePrefix+"'",null);
            cur2.moveToFirst();

          // Adds 10000000000 to the counter and keeps the last 9 digits as a zero-padded number.
          // Example: count 42 gives 10000000042, then "000000042", so refNo becomes "RR000000042"
          // followed by the terminal name.
          String  autoNo = String.valueOf(10000000000L + cur2.getInt(0)).substring(String.valueOf(10000000000L + cur2.getInt(0)).length() - 9);
            refNo = actCodePrefix + autoNo+terminal;
            actCodeText.setText( refNo);


        }catch (Exception e)    {
            Log.d("Error", "Details:" + e);
        }finally {
            if (cur2 != null) cur2.close();
            dbHelper.close();
        }
        // Puts today's date in the field, in the same pattern the confirm listener parses.
        final Calendar c = Calendar.getInstance();
            Date date = c.getTime();
            DateFormat df = new SimpleDateFormat(getString(R.string.dateformat_pick), Locale.getDefault());
            displayDate = df.format(date);
            dateText.setText(displayDate);

        }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed(){

    }

    /**
     * Marks the pending action as a clear; callers set exitAfterAction first to decide whether the
     * screen closes afterward.
     */
    public final void confirmClear() {
        pendingAction = 2;
        AlertDialog.Builder dialog = new AlertDialog.Builder(Inventory_Count.this);
                dialog.setTitle(R.string.confirmation);
                dialog.setMessage(R.string.clear_prompt);

                dialog.setPositiveButton(R.string.yes, confirmListener);
                dialog.setNegativeButton(R.string.no, confirmListener);
                dialog.show();

        }

        /**
         * Closes the current helper and opens a fresh one on the application context. A new
         * adapter is attached over the same items list each time, and the list is emptied and
         * refilled from every inventory row.
         */
        public final void loadItems() {
            dbHelper.close();
            dbHelper = new AccountingDbHelper(Inventory_Count.this.getApplicationContext());
            database = dbHelper.getReadableDatabase();

            // Specify an adapter
            adapter = new CountAdapter(this, items, recyclerView);
            recyclerView.setAdapter(adapter);
            // The adapter holds this same list object, so emptying and refilling it here changes
            // what the new adapter shows.
            items.removeAll( items );


            try {

                // rstock shows stock_qty as-is for item_type_id 1 and divided by multi otherwise
                // (24 with multi 12 shows 2). runit uses pack unless pack is empty or NULL, in
                // which case it uses unit. rcost uses pack_cost when it is above 0, otherwise
                // cost.
                cursor = database.rawQuery("SELECT inventory.item_id,inventory.item, " +
                        " inventory.item_type_id, " +
                        " inventory.multi, " +
                        " inventory.unit," +
                        " inventory.cost," +
                        " inventory.pack," +
                        " inventory.pack_cost," +


                        " inventory.stock_qty, " +

                        " CASE " +
                        "    WHEN inventory.item_type_id = 1 THEN inventory.stock_qty" +
                        "    ELSE inventory.stock_qty/inventory.multi END AS 'rstock',"+

                        " CASE " +
                        "    WHEN inventory.pack='' THEN inventory.unit" +
                        "    WHEN inventory.pack IS NULL THEN inventory.unit" +
                        "    ELSE inventory.pack END AS 'runit',"+

                        " CASE " +
                        "    WHEN inventory.pack_cost>0 THEN inventory.pack_cost" +
                        "    ELSE inventory.cost END AS 'rcost'"+
                        " FROM inventory "
                        , null);


                if (cursor.moveToFirst()) {
                    do {
                    String itemId = cursor.getString(0);
                    String itemName = cursor.getString(1);

                    String uom = cursor.getString(4);
                    // Column 9 is rstock, formatted with grouping and two decimals; 1234.5 becomes
                    // "1,234.50".
                    String stocks = String.format(Locale.US, "%,.2f", cursor.getDouble(9));
                    String unit = cursor.getString(10);
                    // Column 4 is the base unit; a non-empty unit gets a leading slash, as in
                    // "/pcs".
                    if(!uom.equals("")) uom = "/" + uom;
                        // Column 11 is rcost, formatted as currency for English with
                        // AppState.countryCode as the country.
                        String price = (NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format((cursor.getDouble(11))));

                    ItemRow row = new ItemRow(itemId, itemName, stocks,unit, price,uom) ;
                        items.add(row);
                } while (cursor.moveToNext());
                    Log.d("Result", "No. of match data " + cursor.getCount());
                } else {
                    Log.d("Result", "No data match!");
                    Toast toast = Toast.makeText(getBaseContext(), R.string.db_no_data_found, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } catch (Exception e) {
                Log.d("Result", "Error " + e);
            } finally {
                // The cursor and helper are closed even after a failed query; rows added before
                // the failure stay in the list.
                if (cursor != null) cursor.close();
                dbHelper.close();
            }

        };
    @Override
    public void onResume()
        {
            // Reloads on every resume so stock changed elsewhere shows up; at first start this
            // follows the loadItems call in onCreate, so the list loads twice.
            super.onResume();
            filter = "%";
            loadItems();
        }

    /**
     * Holds the display strings the adapter binds: the item name, the formatted stock and the
     * pack-or-unit label.
     */
    public class ItemRow {
        public String itemName;
        public String stock;
        public String unit;

        public ItemRow(String itemId, String itemName, String stock,String unit,String price, String uom) {
            this.itemName = itemName;
            this.stock = stock;

            this.unit = unit;

        }
    }
    /**
     * Binds ItemRow entries to inventory_count_row2 views over the list passed in by the activity.
     */
    public class CountAdapter extends RecyclerView.Adapter {

        public class EmptyClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
            }
        }

        public Context context;
        public List<ItemRow> items;
        /**
         * EmptyClickListener has an empty onClick, so row taps do nothing.
         */
        public final View.OnClickListener clickListener = new CountAdapter.EmptyClickListener();

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public TextView stockText;
            public TextView actualText;
            public TextView variantText;


            public ItemViewHolder(View view)
            {
                super(view);
                nameText = (TextView) view.findViewById(R.id.txtitem);
                stockText = (TextView) view.findViewById(R.id.txtstocks);
                actualText = (TextView) view.findViewById(R.id.txtactual);
                variantText = (TextView) view.findViewById(R.id.txtvariant);

            }
        }
        public CountAdapter(Context context, List items, RecyclerView recyclerView)
        {

            this.context = context;
            this.items = items;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {

            // Create a new ViewHolder instance and a new View
            final View view = LayoutInflater.from(context).inflate(R.layout.inventory_count_row2, parent, false);
            // Every new row view gets the same shared listener instance.
            view.setOnClickListener(clickListener);

            // Return a new ViewHolder for the row view
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Get a reference to the ViewHolder for this list row
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // Get the current row of data
            final ItemRow row = items.get(position);


        // Stock and unit are shown together, as in "12.00 box"; the actual and variant fields both
        // start from the same stock text.
        itemHolder.nameText.setText(row.itemName);
            itemHolder.stockText.setText(String.format("%s %s", row.stock,row.unit));
        itemHolder.actualText.setText(row.stock);
            itemHolder.variantText.setText(row.stock);
        }



        @Override
        public int getItemCount() {
            // Counts the shared list as it currently stands, so it reflects the latest loadItems
            // refill.
            return items.size();
        }


    }


    }
