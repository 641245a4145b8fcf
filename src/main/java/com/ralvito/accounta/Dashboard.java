/*
 * Builds a month-to-date financial summary screen from a local SQLite database. onCreate wires the
 * views and toolbar, loads print settings into AppState, works out the current month's first and
 * last day, and turns them into three SQL WHERE fragments held in fields. Only then does it call
 * updateSummary, which runs a series of SUM queries against trial_balance and rr, combines the
 * totals and writes them to text views. Expense totals are gathered per account by
 * accumulateExpenses, which relies on the database handle and account id that updateSummary's loop
 * leaves in fields. A final query counts inventory rows below their reorder threshold.
 */
package com.ralvito.accounta;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Activity whose fields double as shared state between onCreate, updateSummary and
 * accumulateExpenses, so the order in which these run matters.
 */
public class Dashboard extends AppCompatActivity {

    public TextView monthLabel, expenseText, netText, reorderText, reorderLink;
    public TextView salesText, cogsText;
    public AccountingDbHelper dbHelper;
    public SQLiteDatabase database;
    public Toolbar toolbar;

    /**
     * Date strings for the current month; startDateFormatted and endDateFormatted are the values
     * spliced into the SQL filters below.
     */
    public String currentDate, startDate, endDate, startDateFormatted, endDateFormatted, monthName, yearText, firstDayOfMonth, lastDayOfMonth;
    /**
     * The three filters start empty, so any query run before onCreate builds them covers all
     * dates. tbDateFilter bounds trial_balance.tb_date inclusively at both ends;
     * rrDateFilterBefore keeps rr rows dated before the month start, and rrDateFilterUpTo keeps rr
     * rows up to and including the month end.
     */
    public String tbDateFilter = "";
    public String rrDateFilterBefore = "";
    public String rrDateFilterUpTo = "";

    /**
     * Totals filled by updateSummary; each is reset to zero before its query, so a failed query
     * leaves it at zero rather than at an earlier value. accountTotal holds one account's debits
     * inside accumulateExpenses.
     */
    public double sales, salesDiscount, beginningInventory1, beginningInventory2, netBeginningInventory, purchases, cogsPurchases, expenses, otherIncome, accountTotal;
    /**
     * current_account_id is set by updateSummary's expense loop just before each
     * accumulateExpenses call and is read inside that call's query.
     */
    public int reorderCount, current_account_id;
    /**
     * Kept as a field so onOptionsItemSelected can close it when leaving the screen.
     */
    public Cursor accountCursor;
    public Button mainButton;


    /**
     * Every block follows the same pattern: open a fresh readable database, zero the target total,
     * run one query, copy column 0 into the total, then close the cursor and helper in finally.
     * Errors are only logged, so any total whose query throws stays at zero and the summary still
     * renders. The date filters must already be set by onCreate.
     */
    public final void updateSummary() {

        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        String my_query;
        //SALES
        sales = 0;
        Cursor salesCursor = null;
        try {
            // Sums credits for rows with del=1, account_id 4 and activity_id 2, limited to the
            // month by tbDateFilter appended after the closing parenthesis.
            my_query = "SELECT SUM(trial_balance.credit) FROM trial_balance  WHERE (trial_balance.del=1 " +
                    "AND trial_balance.account_id=4" +
                    " AND trial_balance.activity_id=2) " +
                    " " + tbDateFilter;
            // filter by date
            salesCursor = database.rawQuery(my_query, null);

            // An aggregate without GROUP BY returns exactly one row, so this branch is taken and
            // the loop body runs once; that row holds NULL when nothing matches.
            if (salesCursor.moveToFirst()) {
                for (salesCursor.moveToFirst(); !salesCursor.isAfterLast(); salesCursor.moveToNext()) {
                    sales = salesCursor.getDouble(0);
                }
                String result = "Sales:" + String.valueOf(sales);
                Log.d("Result", result);
            } else {
                Log.d("Result", "No data");
            }

        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            if (salesCursor != null) {
                salesCursor.close();
            }
            dbHelper.close();
        }

        //Other Income
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        otherIncome = 0;
        Cursor income_cursor = null;
        try {
            // Same credit sum as above but for account_id 25 with no activity condition; the
            // result is added to the net figure at the end.
            my_query = "SELECT SUM(trial_balance.credit) FROM trial_balance  WHERE (trial_balance.del=1 " +
                    "AND (trial_balance.account_id=25)) " +
                    " " + tbDateFilter;

            income_cursor = database.rawQuery(my_query, null);

            if (income_cursor.moveToFirst()) {
                for (income_cursor.moveToFirst(); !income_cursor.isAfterLast(); income_cursor.moveToNext()) {
                    otherIncome = income_cursor.getDouble(0);
                }
                String result = "Other Income:" + String.valueOf(otherIncome);
                Log.d("Result", result);
            } else {
                Log.d("Result", "No data");
            }

        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            if (income_cursor != null) {
                income_cursor.close();
            }
            dbHelper.close();
        }

        //SALES Discount
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        salesDiscount = 0;
        Cursor discountCursor = null;
        try {
            // Sums debits rather than credits for account_id 13 with activity_id 2; this total is
            // later subtracted from sales.
            my_query = "SELECT SUM(trial_balance.debit) FROM trial_balance  WHERE (trial_balance.del=1 " +
                    "AND trial_balance.account_id=13" +
                    " " + " AND trial_balance.activity_id=2) " +
                    " " + tbDateFilter;
            //filter by date
            discountCursor = database.rawQuery(my_query, null);
            if (discountCursor.moveToFirst()) {
                for (discountCursor.moveToFirst(); !discountCursor.isAfterLast(); discountCursor.moveToNext()) {
                    salesDiscount = discountCursor.getDouble(0);
                }
                String result3 = "Sales Discount:" + String.valueOf(salesDiscount);
                Log.d("Result", result3);
            } else {
                Log.d("Result", "No data");
            }

        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            if (discountCursor != null) {
                discountCursor.close();
            }
            dbHelper.close();
        }

        //BEGINNING INVENTORY 1
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        beginningInventory1 = 0;
        Cursor inventory1Cursor = null;
        try {
            // Values rr stock received before the month starts, quantity in times cost for ac_id
            // 1, using rrDateFilterBefore so only earlier rows count.
            my_query = "SELECT SUM(rr.qty_in*cost) FROM rr  WHERE (rr.del=1 " +
                    "AND rr.ac_id=1" +
                    " AND rr.with_stock=1)" +
                    "  " + rrDateFilterBefore;

            inventory1Cursor = database.rawQuery(my_query, null);
            if (inventory1Cursor.moveToFirst()) {
                for (inventory1Cursor.moveToFirst(); !inventory1Cursor.isAfterLast(); inventory1Cursor.moveToNext()) {
                    beginningInventory1 = inventory1Cursor.getDouble(0);
                }
                String result = "beg_io1 :" + String.valueOf(beginningInventory1);
                Log.d("Result", result);
            } else {
                Log.d("Result", "No data");
            }

        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            if (inventory1Cursor != null) {
                inventory1Cursor.close();
            }
            dbHelper.close();
        }

        //BEGINNING INVENTORY 2
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        beginningInventory2 = 0;
        Cursor inventory2Cursor = null;
        try {
            // Values rr stock issued before the month for ac_id 3 or 12, quantity out times cost;
            // the two OR'd groups share del=1 and with_stock=1.
            my_query = "SELECT SUM(rr.qty_out*cost) FROM rr  WHERE ((rr.del=1 "
                    + "AND rr.ac_id=3 AND rr.with_stock=1) " +
                    " OR (rr.del=1 " + "AND rr.ac_id=12"
                    + " " + " AND rr.with_stock=1)) "
                    + rrDateFilterBefore;
            inventory2Cursor = database.rawQuery(my_query, null);

            if (inventory2Cursor.moveToFirst()) {
                for (inventory2Cursor.moveToFirst(); !inventory2Cursor.isAfterLast(); inventory2Cursor.moveToNext()) {
                    beginningInventory2 = inventory2Cursor.getDouble(0);
                }
                String result = "beg_io2 :" + String.valueOf(beginningInventory2);
                Log.d("Result", result);
            } else {
                Log.d("Result", "No data");
            }
        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            if (inventory2Cursor != null) {
                inventory2Cursor.close();
            }
            dbHelper.close();
        }

        // Stock value carried into the month: for example 500 received and 120 issued before the
        // start give 380.
        netBeginningInventory = beginningInventory1 - beginningInventory2;

        //Purchases
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        purchases = 0;
        Cursor purchasesCursor = null;
        try {
            // Sums debits of every account with activity_id 1 within the month; there is no
            // account condition here.
            my_query = "SELECT SUM(trial_balance.debit) FROM trial_balance  WHERE (trial_balance.del=1 " +
                    "AND trial_balance.activity_id=1) " +
                    tbDateFilter; // Filter by date
            purchasesCursor = database.rawQuery(my_query, null);

            if (purchasesCursor.moveToFirst()) {
                for (purchasesCursor.moveToFirst(); !purchasesCursor.isAfterLast(); purchasesCursor.moveToNext()) {
                    purchases = purchasesCursor.getDouble(0);
                }
                String result = "purchases :" + String.valueOf(purchases);
                Log.d("Result", result);
            } else {
                Log.d("Result", "No data");
            }

        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            if (purchasesCursor != null) {
                purchasesCursor.close();
            }
            dbHelper.close();
        }

        //cogs of purchases
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        cogsPurchases = 0;
        Cursor cogsCursor = null;
        try {
            // Signed stock movement value up to month end: a row with qty_in 2 and cost 10 adds
            // 20, while a row with qty_in 0, qty_out 3 and cost 10 subtracts 30. A row with qty_in
            // above zero never contributes its qty_out.
            my_query = "SELECT SUM(CASE WHEN rr.qty_in>0 THEN rr.qty_in*rr.cost ELSE -(rr.qty_out*rr.cost) END) FROM rr  WHERE (rr.del=1 " +
                    " AND rr.with_stock=1) " +
                    rrDateFilterUpTo;
            cogsCursor = database.rawQuery(my_query, null);

            String result = "No data";
            if (cogsCursor.moveToFirst()) {
                for (cogsCursor.moveToFirst(); !cogsCursor.isAfterLast(); cogsCursor.moveToNext()) {
                    cogsPurchases = cogsCursor.getDouble(0);
                }
                result = "purchases :" + String.valueOf(cogsPurchases);
            }
            Log.d("Result", result);

        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            if (cogsCursor != null) {
                cogsCursor.close();
            }
            dbHelper.close();
        }

        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        // Reset here because accumulateExpenses only adds to expenses, so without this a second
        // call would stack onto the previous total.
        expenses = 0;
        try {
            // Expense accounts; each one's debits are summed by accumulateExpenses()
            my_query = "SELECT account_id FROM tb_accounts WHERE ppe_exp=1 AND crit1=0 ORDER BY tb_accounts.account asc ";


            // The helper must stay open while this loop runs, since accumulateExpenses queries
            // through the same database field; it is closed in finally only after all accounts are
            // processed.
            accountCursor = database.rawQuery(my_query, null);
            if (accountCursor.moveToFirst()) {

                for (accountCursor.moveToFirst(); !accountCursor.isAfterLast(); accountCursor.moveToNext()) {
                    // Sets the account id that accumulateExpenses reads, so the call must follow
                    // this assignment.
                    current_account_id = accountCursor.getInt(0);
                    accumulateExpenses();
                }

            } else {
                Log.d("Result", "No data match!");
            }

        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            if (accountCursor != null) {
                accountCursor.close();
            }
            dbHelper.close();
        }

        // Format and send figures to text views
        String nf_out_sales = String.format(Locale.US, "%,.2f", sales);
        String nf_out_sales_discount = String.format(Locale.US, "%,.2f", salesDiscount);
        String nf_out_sales_final = String.format(Locale.US, "%,.2f", sales - salesDiscount);
        String nf_out_beg_inv = String.format(Locale.US, "%,.2f", netBeginningInventory);
        String nf_out_purchases = String.format(Locale.US, "%,.2f", purchases);
        String nf_out_buy = String.format(Locale.US, "%,.2f", netBeginningInventory + purchases);
        String nf_out_cogs_final = String.format(Locale.US, "%,.2f", cogsPurchases);
        // Net beginning inventory plus purchases minus the rr movement value; this is what
        // cogsText shows. With 200, 300 and 100 it gives 400.
        String nf_out_end_inv = String.format(Locale.US, "%,.2f", netBeginningInventory + purchases - cogsPurchases);
        String nf_out_cogs = String.format(Locale.US, "%,.2f", sales - salesDiscount - (netBeginningInventory + purchases - cogsPurchases));
        String nf_out_a = String.format(Locale.US, "%,.2f", expenses);
        // Net result: sales less discount, less the figure above, less expenses, plus other
        // income. For sales 1000, discount 50, the 400 above, expenses 150 and other income 20
        // this gives 420.
        String nf_out_net = String.format(Locale.US, "%,.2f", sales - salesDiscount - (netBeginningInventory + purchases - cogsPurchases) - expenses + otherIncome);

        salesText.setText(nf_out_sales_final);
        cogsText.setText(nf_out_end_inv);
        expenseText.setText(nf_out_a);
        netText.setText(nf_out_net);

        // Relies on monthName and yearText, which onCreate sets before calling this method.
        String monthLabelText = this.getString(R.string.month_this) + " " + monthName + " " + yearText;
        monthLabel.setText(monthLabelText);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_dashboard);
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();

        //Assign Ids
        mainButton = (Button) findViewById(R.id.btn1);
        monthLabel = (TextView) findViewById(R.id.txtmonth);
        salesText = (TextView) findViewById(R.id.txtsales_val);
        cogsText = (TextView) findViewById(R.id.txtcogs_val);
        expenseText = (TextView) findViewById(R.id.txtexpense_val);
        netText = (TextView) findViewById(R.id.txtnet_val);
        reorderText = (TextView) findViewById(R.id.txtreorder_val);
        mainButton = (Button) findViewById(R.id.btn1);
        reorderLink = (TextView) findViewById(R.id.txtview1);

        //**************** Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        // requireNonNull throws at once if no action bar was installed, instead of failing later
        // on setTitle.
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.dashboard_title);
        // -1 is the ARGB int with every bit set, which is opaque white.
        toolbar.setTitleTextColor(-1);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));// set overflow icon white color
        //******************


        //Get print configuration details from DB
        database = dbHelper.getWritableDatabase();
        Cursor countryCursor = null;
        try {
            // Row setting_id 1 supplies app-wide settings. The LEFT JOIN keeps that row even
            // without a matching country, in which case code2 comes back null; if several rows
            // matched, the last one read would win.
            String countrySQL = "SELECT setting_info.country_id,setting_info.print_type_id,setting_info.terminal_id,dd_country.code2 FROM setting_info LEFT JOIN dd_country ON setting_info.country_id = dd_country.country_id WHERE setting_id = 1";
            countryCursor = database.rawQuery(countrySQL, null);
            if (countryCursor.moveToFirst()) {
                for (countryCursor.moveToFirst(); !countryCursor.isAfterLast(); countryCursor.moveToNext()) {
                    AppState.printTypeId = countryCursor.getInt(1);
                    AppState.terminalId = countryCursor.getInt(2);
                    AppState.countryCode = countryCursor.getString(3);
                }
            }
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (countryCursor != null) {
                countryCursor.close();
            }
            dbHelper.close();
        }

        // Opens MainActivity without finishing this screen, so going back returns here.
        mainButton.setOnClickListener(v -> {
                    Intent intent = new Intent(Dashboard.this, MainActivity.class);
                    startActivity(intent);
                }
        );

//        Get and Format current date
        String DATE_FORMAT = this.getString(R.string.dateformat_sql);
        // Formats the current time and parses it back with the same pattern, leaving a Date that
        // keeps only the fields the dateformat_sql pattern holds.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        Date cal = Calendar.getInstance().getTime();
        currentDate = sdf.format(cal);

        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        Date currentDateTemp = null;
        try {
            currentDateTemp = formatter.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(currentDateTemp);
        // Moves the calendar to the month's last day so year, month and day describe the month
        // end; day is then set again to the same maximum.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1 so January is 1 for the name lookup and the
        // date strings.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        day = c.getActualMaximum(Calendar.DAY_OF_MONTH);

//        Month string
        if (month == 1) {
            monthName = "January";
        }
        if (month == 2) {
            monthName = "February";
        }
        if (month == 3) {
            monthName = "March";
        }
        if (month == 4) {
            monthName = "April";
        }
        if (month == 5) {
            monthName = "May";
        }
        if (month == 6) {
            monthName = "June";
        }
        if (month == 7) {
            monthName = "July";
        }
        if (month == 8) {
            monthName = "August";
        }
        if (month == 9) {
            monthName = "September";
        }
        if (month == 10) {
            monthName = "October";
        }
        if (month == 11) {
            monthName = "November";
        }
        if (month == 12) {
            monthName = "December";
        }
        String yearString = String.valueOf(year);
        String monthString = String.valueOf(month);
        yearText = yearString;
        // Month and day are written without zero padding, so month 3 yields "-3-1"; the parse and
        // format below rewrite these strings in the dateformat_sql pattern before they go into
        // SQL.
        firstDayOfMonth = yearString + "-" + monthString + "-" + "1";
        lastDayOfMonth = yearString + "-" + monthString + "-" + day;

        startDate = firstDayOfMonth;
        endDate = lastDayOfMonth;

//        Setup startDate string
        startDateFormatted = null;
        // Parsing with Locale.US and formatting again normalises the string; if parsing throws,
        // the stack trace is printed and startDateFormatted stays null.
        SimpleDateFormat startDateTempFrom = new SimpleDateFormat(this.getString(R.string.dateformat_sql), Locale.US);
        Date startDateTempTo = null;
        try {
            startDateTempTo = startDateTempFrom.parse(startDate);
            SimpleDateFormat startDateTempFinal = new SimpleDateFormat(this.getString(R.string.dateformat_sql), Locale.US);
            if (startDateTempTo != null) startDateFormatted = startDateTempFinal.format(startDateTempTo);
        } catch (ParseException e) {
            e.printStackTrace();
        }

//        Setup endDate string
        endDateFormatted = null;
        SimpleDateFormat endDateTempFrom = new SimpleDateFormat(this.getString(R.string.dateformat_sql), Locale.US);
        Date endDateTempTo = null;

        // An empty or blank end date gives an empty formatted end date instead of a parse attempt.
        if ("".equals(endDate) || endDate.trim().isEmpty()) {
            endDateFormatted = "";
        } else {
            try {
                endDateTempTo = endDateTempFrom.parse(endDate);
                SimpleDateFormat endDateTempFinal = new SimpleDateFormat(this.getString(R.string.dateformat_sql), Locale.US);
                if (endDateTempTo != null) endDateFormatted = endDateTempFinal.format(endDateTempTo);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

//        Construct SQL WHERE filters for queries
        tbDateFilter = " AND (trial_balance.tb_date BETWEEN '" + startDateFormatted + "' And '" + endDateFormatted + "')";
        rrDateFilterBefore = " AND (rr.rr_date < '" + startDateFormatted + "')";
        rrDateFilterUpTo = " AND (rr.rr_date <= '" + endDateFormatted + "')";
        Log.d("END", "getDate: " + tbDateFilter);

        // Called only after all three filters exist; called earlier, every query would total all
        // dates.
        Dashboard.this.updateSummary();


        //Get no. of reorder item
        String query1 = "";
        database = dbHelper.getWritableDatabase();
        Cursor no_of_reorder = null;
        try {
            // Selects inventory rows whose reorder_rate exceeds stock on hand: for item_type_id 1
            // the raw stock_qty, otherwise stock_qty divided by multi.
            query1 = "SELECT * FROM inventory WHERE inventory.reorder_rate > CASE " +
                    "    WHEN inventory.item_type_id = 1 THEN inventory.stock_qty" +
                    "    ELSE inventory.stock_qty/inventory.multi END";
            no_of_reorder = database.rawQuery(query1, null);

            if (no_of_reorder.moveToFirst()) {
                for
                (no_of_reorder.moveToFirst(); !no_of_reorder.isAfterLast(); no_of_reorder.moveToNext()) {
                    int item = no_of_reorder.getInt(0);
                }
                // The count of matching rows, not their contents, is what the screen shows; when
                // nothing matches the label is set to 0.
                reorderCount = no_of_reorder.getCount();
                String result = "No. of match data " + no_of_reorder.getCount();
                Log.d("Result", result);
                reorderText.setText(String.valueOf(reorderCount));
            } else {
                reorderText.setText("0");
            }
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (no_of_reorder != null) {
                no_of_reorder.close();
            }
            dbHelper.close();
        }

        //link to reorder page
        reorderLink.setOnClickListener((View v) -> {
                    Intent intent = new Intent(Dashboard.this, Inv_Reoder.class);
                    startActivity(intent);
                }
        );
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back arrow releases the expense cursor and the helper before closing
            // the activity.
            case android.R.id.home:
                if (accountCursor != null) {
                    accountCursor.close();
                }
                if (dbHelper != null) {
                    dbHelper.close();
                }
                Dashboard.this.finish();
                return true;

            default:
                break;
        }

        // Other menu items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

//    Expenses

    public final void accumulateExpenses() {
        // Adds one account's debits for the month into expenses. It uses the database opened by
        // updateSummary and the current_account_id set just before the call, and does not close
        // the helper itself. For example debits of 40 and 60 make accountTotal 100 and raise
        // expenses by 100.
        Cursor expensesCursor = null;
        accountTotal = 0;
        try {
            // The joins only add display columns; the loop reads just column 4, the debit, for
            // rows of the current account within tbDateFilter.
            String my_query = "SELECT trial_balance.tb_date, trial_balance.act_code, dd_activity.activity,tb_accounts.account, trial_balance.debit,trial_balance.account_id FROM trial_balance LEFT JOIN customer_info ON trial_balance.customer_id = customer_info.customer_id " +
                    "LEFT JOIN dd_activity ON trial_balance.activity_id = dd_activity.activity_id " +
                    "LEFT JOIN tb_accounts ON trial_balance.account_id = tb_accounts.account_id WHERE (trial_balance.del=1 AND trial_balance.account_id ='" + current_account_id + "')" +
                    " " + tbDateFilter + " ORDER BY tb_accounts.account asc ";

            expensesCursor = database.rawQuery(my_query, null);

            if (expensesCursor.moveToFirst()) {
                for (expensesCursor.moveToFirst(); !expensesCursor.isAfterLast(); expensesCursor.moveToNext()) {
                    double val = expensesCursor.getDouble(4);
                    accountTotal += val;
                }
                String result = "No. of match data " + expensesCursor.getCount();
                Log.d("Result", result);
                // Reached only when the account has at least one row in the month, so accounts
                // without activity add nothing.
                expenses += accountTotal;
            } else {
                Log.d("Result", "No data match!");
            }

        } catch (Exception e) {
            Log.d("Result_SUb", "Error" + e);
        } finally {
            if (expensesCursor != null) {
                expensesCursor.close();
            }
        }

    }

}
