/*
 * Lists expense entries from the SQLite accounting tables in a RecyclerView and exports the same
 * matching entries as a landscape PDF report or a CSV file, which can then be shared, viewed or
 * printed. The search dialog returns its values through onSearch, which stores the text in filter
 * and the dates in s_dategb and s_dateltb. updateDateRange turns those dates into the SQL fragment
 * filter_d, and loadRecords then rebuilds rows and hands them to a new ExpenseAdapter.
 * loadExportRows runs the same query oldest first and writes to table when checker is 1 or to data
 * when checker is 2, so callers must set checker and create the target before calling it. Company
 * details are read from report_data in onCreate, kept in AppState, and drawn at the top of the
 * PDF.
 */
package com.ralvito.accounta;

import static app.util.StringUtils.csvField;

import androidx.appcompat.app.AppCompatActivity;
import a.b.k.k.i;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.ExpenseCopyListener;
import app.listeners.ExpenseToggleListener;
import app.listeners.FilePrintAdapter;
import app.listeners.SearchDialog;

import com.lowagie.text.BadElementException;
import com.lowagie.text.PageSize;
import com.lowagie.text.Chunk;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.draw.LineSeparator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Implements SearchDialog.SearchListener so that the search dialog opened from the menu can pass
 * its entered text and date range back through onSearch.
 */
@SuppressWarnings({"unused", "rawtypes"})
public class Expense_DB extends AppCompatActivity implements SearchDialog.SearchListener {

    public ClipboardManager clipboard;
    public SQLiteDatabase db;
    public AccountingDbHelper db_helper;
    public Context c;
    // SQL text appended after the WHERE clause of both queries. An empty string means there is no
    // date limit; otherwise it holds the BETWEEN clause built by updateDateRange. generatePdf also
    // checks it to decide whether to print the period line.
    public String filter_d = "";
    // The same list object is handed to every ExpenseAdapter. loadRecords clears it and refills it
    // in place, so the adapter always reads the current contents through its reference.
    public List<ExpenseRow> rows = new ArrayList<>();
    // Shared by loadRecords and loadExportRows, and closed in the finally block of each.
    public Cursor cursor;
    public ExpenseAdapter adapter;
    public RecyclerView recyclerView;
    public Toolbar toolbar;
    // filter is the search text, which the queries wrap in % for LIKE. The default "%" gives the
    // pattern "%%%", which matches any non-null text. s_dategb and s_dateltb are the range ends in
    // the picker format, and sq_gb and sq_lb are the same dates in the SQL format.
    public String filter, s_dategb, s_dateltb, sq_gb, sq_lb;
    public SwipeRefreshLayout swipeRefresh;

    // Created by generatePdf with a header row. loadExportRows appends one seven-cell row per
    // expense to it while checker is 1.
    public PdfPTable table;
    public String output_file_name, output_file_name2;
    public File output_file, csv_file;
    // Set to 0 at the start of every loadExportRows call, then increased by each row's debit in
    // ascending date order.
    public double running_balance;
    // Chooses where loadExportRows writes: 1 adds to the PDF table, 2 appends to the CSV text, and
    // the initial 0 writes to neither. The value stays at whatever the last export set.
    public int checker = 0;
    public OutputStream output_stream;
    public Font fontHeader, fontBody;
    public PdfWriter writer;
    public Document pdf_document;
    public PdfContentByte cb;
    // CSV text. The menu branch puts in the header line first, and each data row starts with "\n",
    // so the file has no trailing newline.
    public StringBuilder data;

    // Builds an ItemTouchHelper.SimpleCallback with 0 as drag directions (no dragging) and RIGHT
    // as the only swipe direction. onSwiped looks up rows by adapter position, so the positions
    // must match the list the adapter is showing.
    public Expense_DB() {
        new ArrayList<>();

        //create a swipe listener for RecyclerView
        new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Returning false refuses any drag reordering, which matches the zero drag flags
                // given to the callback.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // Get the position
                int position = viewHolder.getAdapterPosition();

                // Open the corresponding activity
                if (direction == ItemTouchHelper.RIGHT) {
                    // A right swipe passes the row's actCode to Supplier_Info through
                    // AppState.selectedRecord.
                    String temp = rows.get(position).actCode;
                    AppState.selectedRecord = temp;
                    Intent intent = new Intent(Expense_DB.this,
                            Supplier_Info.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // The decorator paints the colored background and icon under the row first.
                // super.onChildDraw then moves the row view by dX over that background, so this
                // order keeps the row drawn on top.
                RecyclerViewSwipeDecorator decorator = new RecyclerViewSwipeDecorator(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                decorator.setSwipeLeftBackgroundColor(ContextCompat.getColor(Expense_DB.this, R.color.recycler_delele));
                decorator.setSwipeLeftActionIconId(R.drawable.ic_delete_black_24dp);
                decorator.setSwipeRightBackgroundColor(ContextCompat.getColor(Expense_DB.this, R.color.recycler_edit));
                decorator.setSwipeRightActionIconId(R.drawable.ic_edit_black_24dp);
                decorator.decorate();
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
    }

    // Three input combinations reload the list: dates only, text plus both dates, or text with no
    // dates. Example: ("rent", "", "") sets filter_d to "" and reloads the rows matching %rent%.
    // Any other combination, such as a single date or all fields blank, overwrites the three
    // fields but does not reload.
    @Override
    public void onSearch(String filter_d1, String filter_g_b, String filter_l_b) {
        String str_s = " ";
        str_s = str_s + filter_d1 + "," + filter_g_b + "," + filter_l_b;
        Log.d("Input", str_s);
        filter = filter_d1;
        s_dategb = filter_g_b;
        s_dateltb = filter_l_b;

        boolean isNotEmptyFlagFilter;
        boolean isNotEmptyFlag_g;
        boolean isNotEmptyFlag_l;

        isNotEmptyFlagFilter = filter != null && !"".equals(filter) && !filter.trim().isEmpty();
        isNotEmptyFlag_g = s_dategb != null && !"".equals(s_dategb) && !s_dategb.trim().isEmpty();
        isNotEmptyFlag_l = s_dateltb != null && !"".equals(s_dateltb) && !s_dateltb.trim().isEmpty();

        // Each flag is true only for non-null text that has at least one non-blank character.
        if (!isNotEmptyFlagFilter && isNotEmptyFlag_g && isNotEmptyFlag_l) {
            // update from and to date format and re-load db
            updateDateRange();
            loadRecords();
        }
        if (isNotEmptyFlagFilter && isNotEmptyFlag_g && isNotEmptyFlag_l) {
            // update from and to date format and re-load db
            updateDateRange();
            loadRecords();
        }
        // Text with no dates removes any earlier date range, so the search then covers every date.
        if (isNotEmptyFlagFilter && !isNotEmptyFlag_g && !isNotEmptyFlag_l) {
            // clear the date range and re-load db
            filter_d = "";
            loadRecords();
        }

        str_s = " ";
        str_s = str_s + filter_d1;
        Log.d("END", str_s);
    }

    // Converts the two picker-format dates (default locale) into the SQL date format using
    // Locale.US, so the resulting text does not depend on the device language. If a date fails to
    // parse, the stack trace is printed and that bound stays null.
    public final void updateDateRange() {
        sq_gb = null;
        SimpleDateFormat sd = new SimpleDateFormat(getString(R.string.dateformat_pick), Locale.getDefault());

        try {
            Date test_g = sd.parse(s_dategb);

            SimpleDateFormat old_date_g = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);
            if (test_g != null) {
                sq_gb = old_date_g.format(test_g);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        sq_lb = null;
        sd = new SimpleDateFormat(getString(R.string.dateformat_pick), Locale.getDefault());
        // A blank upper bound becomes an empty string instead of being parsed. onSearch only calls
        // this method when both dates are non-blank, so that path is not reached from there.
        if ("".equals(s_dateltb) || s_dateltb.trim().isEmpty()) {
            sq_lb = "";
        } else {
            try {
                Date test_l = sd.parse(s_dateltb);

                SimpleDateFormat old_date_g = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);
                if (test_l != null) {
                    sq_lb = old_date_g.format(test_l);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Example: with sq_gb A and sq_lb B this gives " AND (trial_balance.tb_date BETWEEN 'A'
        // And 'B')". BETWEEN includes both ends. The leading space and AND let the fragment follow
        // the closing parenthesis of the WHERE clause directly.
        filter_d = " AND (trial_balance.tb_date BETWEEN '" + sq_gb + "' And '" + sq_lb + "')";
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_db);

        // This helper is soon replaced, because loadRecords creates its own helper and closes it
        // when done.
        db_helper = new AccountingDbHelper(getApplicationContext());
        db = db_helper.getReadableDatabase();

        c = this;
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        swipeRefresh = findViewById(R.id.swipe_refresh);

        LinearLayoutManager lay = new LinearLayoutManager(Expense_DB.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(lay); // set LayoutManager to RecyclerView

        // "%" with an empty filter_d loads every matching expense, with no text or date limit.
        filter = "%";
        filter_d = "";
        loadRecords();

        Cursor cursor = null;

        try {
            db = db_helper.getWritableDatabase();
            // Columns 1 to 4 of the report_data row with id 1 become the company name, two address
            // lines and the contact line. If more than one row matched, the values from the last
            // row are kept.
            cursor = db.rawQuery("SELECT * FROM report_data WHERE id = 1", null);
            if (cursor.moveToFirst()) {
                do {
                    String cur_db = cursor.getString(1);
                    String df_db = cursor.getString(2);
                    String tc_db = cursor.getString(3);
                    String rt_db = cursor.getString(4);

                    AppState.companyName = cur_db;
                    AppState.companyAddress1 = df_db;
                    AppState.companyAddress2 = tc_db;
                    AppState.companyContact = rt_db;
                    // Path where generatePdf looks for the logo. If no file exists there,
                    // generatePdf uses a bundled drawable instead.
                    AppState.logoFile = new File(Expense_DB.this.getExternalFilesDir("/") + "/Images/companylogo.jpg");

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closes the helper whatever the outcome; the cursor is closed first when one was
            // opened.
            db_helper.close();
        }

        final FloatingActionButton refreshFab = findViewById(R.id.fab_refresh);
        final FloatingActionButton printFab = findViewById(R.id.fab_print);
        final FloatingActionButton searchFab = findViewById(R.id.fab_search);
        final FloatingActionButton dateFab = findViewById(R.id.fab_show);
        final FloatingActionButton fabFrm1 = findViewById(R.id.fab_frm1);
        final Animation fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        final Animation fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        final Animation rotate_right = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right);
        final Animation rotate_left = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_left);


        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above installs the action bar, so requireNonNull does
        // not fail here.
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.expense_db_title);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        // Pull-to-refresh clears the search and date range, reloads on the main thread, and then
        // hides the spinner.
        swipeRefresh.setOnRefreshListener(() -> {
            filter = "%";
            filter_d = "";
            loadRecords();
            swipeRefresh.setRefreshing(false);
        });
    }

    // for menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.expense_db_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to mark the selection as consumed. Any other id falls
        // through to the superclass.
        switch (item.getItemId()) {
            case R.id.irefresh:
                filter = "%";
                filter_d = "";
                loadRecords();
                return true;
            case R.id.iadd:
                startActivity(new Intent(Expense_DB.this, Expense.class));
                return true;
            case R.id.isearch:
                // Set before the dialog is shown. The values entered in the dialog come back
                // through onSearch.
                AppState.searchDialogMode = 1;
                final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
                final SearchDialog mySeparateDialog = new SearchDialog();
                mySeparateDialog.show(supportFragmentManager, "Separate Dialog");
                return true;
            case R.id.ipdf:
                // If permission is missing, hasStoragePermission has already asked for it, and the
                // user has to choose the item again. If generatePdf throws, sharePdf is skipped.
                if (hasStoragePermission()) {
                    try {
                        generatePdf();
                        sharePdf();
                    } catch (FileNotFoundException | DocumentException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast toast = Toast.makeText(Expense_DB.this.getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.iprint1:
                if (hasStoragePermission()) {
                    try {
                        generatePdf();
                        // printTypeId 1 sends the file to the system print service; any other
                        // value opens it in a PDF viewer app.
                        if (AppState.printTypeId == 1) {
                            printPdf();
                        } else {
                            openPdfViewer();
                        }
                    } catch (FileNotFoundException | DocumentException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast toast = Toast.makeText(Expense_DB.this.getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.iexcel:
                if (hasStoragePermission()) {
                    // checker and a new data buffer with the header line must be in place before
                    // loadExportRows appends the rows.
                    checker = 2;
                    data = new StringBuilder();
                    data.append(getString(R.string.expense_report_header_date) + "," + getString(R.string.expense_report_header_actcode) + "," + getString(R.string.expense_report_header_ptype) + "," + getString(R.string.expense_report_header_exptype) + "," + getString(R.string.expense_report_header_particular) + "," + getString(R.string.expense_report_header_amount) + "," + getString(R.string.expense_report_header_running_balance));
                    loadExportRows();
                    try {
                        // Uses the app's external files directory. mkdir creates only the last
                        // folder, which is enough because its parent is that directory.
                        File directory = new File(Expense_DB.this.getExternalFilesDir("/") + "/Export");
                        if (!directory.exists()) {
                            directory.mkdir();
                            Log.i("Information", "Created a new directory for PDF");
                        }
                        output_file_name2 = "expense_report.csv";
                        csv_file = new File(directory.getAbsolutePath(), output_file_name2);
                        // FileOutputStream replaces any earlier expense_report.csv. getBytes uses
                        // the platform default charset. Any exception, including one from
                        // shareCsv, is only printed.
                        output_stream = new FileOutputStream(csv_file);
                        output_stream.write(data.toString().getBytes());
                        output_stream.close();
                        Log.d("Created", "excel file");
                        shareCsv();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast toast = Toast.makeText(Expense_DB.this.getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    // Also runs right after onCreate, so the list is loaded twice on first start. Coming back from
    // another screen always clears any search and date range.
    @Override
    public void onResume() {
        super.onResume();
        filter = "%";
        filter_d = "";
        loadRecords();
    }

    // loads the matching expenses from sqlite into the list shown by the RecyclerView
    public final void loadRecords() {
        db_helper = new AccountingDbHelper(getApplicationContext());
        db = db_helper.getReadableDatabase();

        // A new adapter is attached before rows is refilled. Because it holds rows by reference,
        // the next layout shows the entries added below.
        adapter = new ExpenseAdapter(Expense_DB.this, rows, recyclerView);
        recyclerView.setAdapter(adapter);

        String like = "%" + filter + "%";
        // Takes only rows with a positive debit and the fixed ac_id and del values. The search
        // pattern is tested against act_code, account, particular and ptype. filter_d is added
        // after the closing parenthesis, and the newest entries come first. The eight selected
        // columns are read by index 0 to 7 below.
        String query_db = "SELECT trial_balance.tb_date, trial_balance.act_code," +
                "dd_purchasetype.ptype, " +
                "trial_balance.debit, tb_accounts.account, dd_taxtype.taxtype, " +
                "trial_balance.tax_amount, trial_balance.particular " +
                "FROM trial_balance " +
                "LEFT JOIN customer_info ON trial_balance.customer_id = customer_info.customer_id " +
                "LEFT JOIN dd_activity ON trial_balance.activity_id = dd_activity.activity_id " +
                "LEFT JOIN dd_purchasetype ON trial_balance.purchasetype_id = dd_purchasetype.purchase_id " +
                "LEFT JOIN bank_info ON trial_balance.bank_id = bank_info.bank_id " +
                "LEFT JOIN tb_accounts ON trial_balance.account_id = tb_accounts.account_id " +
                "LEFT JOIN dd_taxtype ON trial_balance.taxtype_id = dd_taxtype.taxtype_id " +
                "WHERE (trial_balance.debit>0 AND trial_balance.ac_id=10"
                + " AND trial_balance.del=1) AND (" +
                "trial_balance.act_code LIKE ?" +
                " OR tb_accounts.account LIKE ?" +
                " OR trial_balance.particular LIKE ?" +
                " OR dd_purchasetype.ptype LIKE ?) "
                + filter_d + " ORDER BY trial_balance.tb_date desc, "
                + "trial_balance.act_code desc ";
        // Clears the list in place so the adapter's reference stays valid.
        rows.removeAll(rows);  // Remove all the content

        try {
            // The same LIKE pattern fills all four placeholders. filter_d is joined into the SQL
            // text rather than bound.
            cursor = db.rawQuery(query_db, new String[]{like, like, like, like});

            if (cursor.moveToFirst()) {
                do {
                    String date = cursor.getString(0);
                    String actCode = cursor.getString(1);
                    String purchasetype = cursor.getString(2);
                    double amount1 = cursor.getDouble(3);
                    // The country part of the locale comes from AppState.countryCode. Amounts are
                    // stored in ExpenseRow as formatted text, not as numbers.
                    NumberFormat format1 = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode));
                    // Example: with countryCode "US", a debit of 1234.5 becomes "$1,234.50".
                    String amount = format1.format(amount1);
                    String account = cursor.getString(4);
                    String taxtype = cursor.getString(5);
                    double tax_amount1 = cursor.getDouble(6);
                    NumberFormat format2 = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode));
                    String tax_amount = format2.format(tax_amount1);
                    String part = cursor.getString(7);

                    // Populta our model class
                    ExpenseRow row = new ExpenseRow(actCode, date, account, purchasetype, amount, taxtype, tax_amount, part);
                    rows.add(row);
                } while (cursor.moveToNext());
                Log.d("Result", "No. of match data " + cursor.getCount());
            } else {
                // When nothing matches, rows stays empty and a centered toast reports it.
                Log.d("Result", "No data match!");
                Toast toast = Toast.makeText(Expense_DB.this.getBaseContext(), R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
        } catch (Exception e) {
            // Errors are only logged. rows keeps whatever entries were added before the failure.
            Log.d("Result", "Error" + e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db_helper.close();
        }
    }

    // writes the matching expenses with a running balance into the PDF table or the CSV text
    public final void loadExportRows() {
        db_helper = new AccountingDbHelper(getApplicationContext());
        db = db_helper.getReadableDatabase();

        String like = "%" + filter + "%";
        new ArrayList<>();
        // Set to zero here, so each export starts its balance fresh.
        running_balance = 0;

        String query_db = "SELECT trial_balance.tb_id, trial_balance.tb_date, "
                + "trial_balance.act_code," +
                "dd_purchasetype.ptype, " +
                "trial_balance.debit, tb_accounts.account, dd_taxtype.taxtype, " +
                "trial_balance.tax_amount, trial_balance.particular " +
                "FROM trial_balance " +
                "LEFT JOIN customer_info ON trial_balance.customer_id = customer_info.customer_id " +
                "LEFT JOIN dd_activity ON trial_balance.activity_id = dd_activity.activity_id " +
                "LEFT JOIN dd_purchasetype ON trial_balance.purchasetype_id = dd_purchasetype.purchase_id " +
                "LEFT JOIN bank_info ON trial_balance.bank_id = bank_info.bank_id " +
                "LEFT JOIN tb_accounts ON trial_balance.account_id = tb_accounts.account_id " +
                "LEFT JOIN dd_taxtype ON trial_balance.taxtype_id = dd_taxtype.taxtype_id " +
                "WHERE (trial_balance.debit>0 AND trial_balance.ac_id=10"
                + " AND trial_balance.del=1) AND (" +
                "trial_balance.act_code LIKE ?" +
                " OR tb_accounts.account LIKE ?" +
                " OR trial_balance.particular LIKE ?" +
                " OR dd_purchasetype.ptype LIKE ?) "
                + filter_d + " ORDER BY trial_balance.tb_date asc, "
                + "trial_balance.act_code asc ";

        try {
            cursor = db.rawQuery(query_db, new String[]{like, like, like, like});

            if (cursor.moveToFirst()) {
                do {
                    String date = cursor.getString(1);
                    String actCode = cursor.getString(2);
                    String purchasetype = cursor.getString(3);
                    double amount1 = cursor.getDouble(4);
                    NumberFormat format1 = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode));
                    String amount = format1.format(amount1);
                    String account = cursor.getString(5);
                    String taxtype = cursor.getString(6);
                    double tax_amount1 = cursor.getDouble(7);
                    NumberFormat format2 = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode));
                    String tax_amount = format2.format(tax_amount1);
                    String part = cursor.getString(8);

                    // Example: debits of 100, 50 and 25 in date order give running balances of
                    // 100.0, 150.0 and 175.0.
                    double running_balance1 = cursor.getDouble(4);
                    running_balance = running_balance + running_balance1;

                    if (checker == 1) {
                        // The default cell serves as the template for each added cell. Its
                        // alignment is therefore set to 0 (left) before the five text cells and to
                        // 2 (right) before the two amount cells.
                        table.getDefaultCell().setHorizontalAlignment(0);
                        table.addCell(new Phrase(Float.NaN, String.valueOf(date), fontBody));
                        table.addCell(new Phrase(Float.NaN, String.valueOf(actCode), fontBody));
                        table.addCell(new Phrase(Float.NaN, String.valueOf(purchasetype), fontBody));
                        table.addCell(new Phrase(Float.NaN, String.valueOf(account), fontBody));
                        table.addCell(new Phrase(Float.NaN, String.valueOf(part), fontBody));
                        table.getDefaultCell().setHorizontalAlignment(2);
                        table.addCell(new Phrase(Float.NaN, amount, fontBody));
                        // The running balance is written with String.valueOf, for example "150.0",
                        // while the amount cell uses the currency-formatted text.
                        table.addCell(new Phrase(Float.NaN, String.valueOf(running_balance), fontBody));
                    }
                    if (checker == 2) {
                        // Text columns go through csvField. The debit and running balance are
                        // written as plain unquoted doubles, for example ",100.0,100.0".
                        data.append("\n" + csvField(date) + ","
                                + csvField(actCode) + "," + csvField(purchasetype) + "," + csvField(account)
                                + "," + csvField(part) + "," + cursor.getDouble(4) + ","
                                + String.valueOf(running_balance));
                    }

                } while (cursor.moveToNext());
                Log.d("Result", "No. of match data " + cursor.getCount());
            } else {
                // With no matches, the PDF keeps only its header row and the CSV only its header
                // line. Both are still written and shared.
                Log.d("Result", "No data match!");
                Toast toast = Toast.makeText(Expense_DB.this.getBaseContext(), R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } catch (Exception e) {
            Log.d("Result", "Error" + e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db_helper.close();
        }
    }

    @SuppressWarnings("unchecked")
    public class ExpenseAdapter extends RecyclerView.Adapter {

        public List<ExpenseRow> items;
        public Context c;
        public final View.OnClickListener clickListener;
        public Expense_DB activity = Expense_DB.this;

        /**
         * Keeps the given list by reference, not as a copy, so changes loadRecords makes to rows
         * appear here.
         */
        public ExpenseAdapter(Context context, List<ExpenseRow> items, RecyclerView recyclerView) {
            new SparseArray<>();
            this.clickListener = new ClickListener();
            this.c = context;
            this.items = items;

        }

        /**
         * Holds the text views and layouts of one expense_db_row. A click on rowLayout goes to
         * ExpenseToggleListener and a long click to ExpenseCopyListener; both receive this holder
         * and the adapter.
         */
        public class RowHolder extends RecyclerView.ViewHolder {
            public TextView particularText;
            public TextView purchaseTypeText;
            public TextView amountText;
            public TextView dateText;
            public TextView taxTypeText;
            public TextView expenseText;
            public TextView actCodeText;
            public ConstraintLayout detailsLayout;
            public ConstraintLayout rowLayout;
            public LinearLayout taxSection;
            public ExpenseAdapter adapter = ExpenseAdapter.this;

            public RowHolder(View itemView) {
                super(itemView);
                actCodeText = itemView.findViewById(R.id.txtactcode);
                dateText = itemView.findViewById(R.id.txtdate);
                expenseText = itemView.findViewById(R.id.txtexpense);
                particularText = itemView.findViewById(R.id.txtparticular);
                purchaseTypeText = itemView.findViewById(R.id.txtptype);
                amountText = itemView.findViewById(R.id.txtamount);
                taxTypeText = itemView.findViewById(R.id.txttax_type);
                RecyclerView recyclerView2 = itemView.findViewById(R.id.recyclerview2);
                detailsLayout = itemView.findViewById(R.id.cons_layout2);
                rowLayout = itemView.findViewById(R.id.cons_layout1);
                taxSection = itemView.findViewById(R.id.tax_section);
                rowLayout.setOnClickListener(new ExpenseToggleListener(this, ExpenseAdapter.this));
                rowLayout.setOnLongClickListener(new ExpenseCopyListener(this, ExpenseAdapter.this));

            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View view = LayoutInflater.from(c).inflate(R.layout.expense_db_row, viewGroup, false);
            view.setOnClickListener(clickListener);
            return new RowHolder(view);
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // The cast works because onCreateViewHolder only returns RowHolder instances.
            RowHolder holder = (RowHolder) viewHolder;
            final ExpenseRow item = items.get(i);

            String date_only = "";

            // The stored date is in the SQL format. It is parsed with Locale.US and shown in the
            // display format for the device locale. A blank date shows as "", and a date that
            // fails to parse passes null to setText.
            String date = item.date;
            SimpleDateFormat old_date = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);

            if ("".equals(date) || date.trim().isEmpty()) {
                date_only = "";
            } else {
                try {
                    Date test = old_date.parse(date);
                    SimpleDateFormat new_date = new SimpleDateFormat(getString(R.string.dateformat_show), Locale.getDefault());
                    date_only = new_date.format(test);

                } catch (ParseException e) {
                    e.printStackTrace();
                    date_only = null;
                }
            }

            holder.actCodeText.setText(item.actCode);
            holder.dateText.setText(date_only);
            holder.expenseText.setText(item.account);
            holder.particularText.setText(String.format(getString(R.string.expense_db_particular), item.particular));
            holder.purchaseTypeText.setText(String.format(getString(R.string.expense_db_row_ptype), item.purchaseType));
            holder.amountText.setText(String.format(getString(R.string.expense_db_row_amount), item.amount));
            // Type and formatted tax amount are joined with a space. A null taxType is printed as
            // "null" by String.format.
            holder.taxTypeText.setText(String.format("%s %s", item.taxType, item.taxAmount));
            // The tax section is shown only when taxType is non-null and not the literal text
            // "null"; otherwise it is removed from layout.
            if (item.taxType != null && !item.taxType.equals("null")) {
                holder.taxSection.setVisibility(View.VISIBLE);
            } else {
                holder.taxSection.setVisibility(View.GONE);
            }
            // Applied on every bind so a recycled view does not keep the previous row's state.
            // Each ExpenseRow starts with hasTax false, so the details start hidden.
            holder.detailsLayout.setVisibility(item.hasTax ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Attached to every inflated row view in onCreateViewHolder. Its onClick has no body, so
         * row taps are handled by the listeners set on rowLayout in RowHolder.
         */
        public class ClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
            }
        }
    }

    /**
     * Data structure to hold each returned
     * entity from SQLite DB.
     */
    public class ExpenseRow {
        public String actCode;
        /**
         * Kept in the SQL date format. onBindViewHolder converts it for display.
         */
        public String date;
        public String account;
        public String purchaseType;
        /**
         * Currency-formatted text from loadRecords, not a number, so it cannot be summed directly.
         */
        public String amount;
        public String taxType;
        public String taxAmount;
        public String particular;
        /**
         * Toggle flag read by onBindViewHolder to show or hide detailsLayout. It starts false for
         * every row.
         */
        public boolean hasTax;

        public ExpenseRow(String actCode, String date, String account, String purchaseType, String amount, String taxType, String taxAmount, String particular) {
            this.actCode = actCode;
            this.date = date;
            this.account = account;
            this.purchaseType = purchaseType;
            this.amount = amount;
            this.taxType = taxType;
            this.taxAmount = taxAmount;
            this.particular = particular;
            this.hasTax = false;
        }
    }

    // On API 23 and later, checks WRITE_EXTERNAL_STORAGE at runtime. If it is not granted, asks
    // for it with request code 1 and returns false at once without waiting for the answer. Older
    // versions return true.
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (Expense_DB.this.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Information", "Permission is granted");
                return true;
            } else {
                Log.v("Information", "Permission is revoked");
                ActivityCompat.requestPermissions(Expense_DB.this, new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            Log.v("Information", "Permission is granted");
            return true;
        }
    }


    // Order matters: set checker to 1, open the output file, build the table header, fill the rows
    // through loadExportRows, and only then create the writer, open the document, draw the header
    // text and add the flowing content. The finally block closes the output stream even when
    // building fails.
    public final void generatePdf() throws DocumentException, FileNotFoundException {

        checker = 1;
        File directory = new File(Expense_DB.this.getExternalFilesDir("/") + "/Reports");
        if (!directory.exists()) {
            directory.mkdir();
            Log.i("Information", "Created a new directory for PDF");
        }
        output_file_name = "expense_report.pdf";
        output_file = new File(directory.getAbsolutePath(), output_file_name);
        output_stream = new FileOutputStream(output_file);
        try {

        // A4 rotated is landscape: 842 points wide and 595 high.
        pdf_document = new Document(PageSize.A4.rotate());

        // Seven relative weights for the seven cells each row adds. They sum to 9.9, so the date
        // column gets about 1/9.9, or roughly 10%, of the table width.
        table = new PdfPTable(new float[]{1, 1.1f, 1.1f, 1.6f, 2, 1.4f, 1.7f});
        PdfPCell defaultCell = table.getDefaultCell();
        // Alignment 1 centers the header cells. Header rows are at least 22 points high, and body
        // rows at least 20 once the minimum height is lowered after the header.
        defaultCell.setHorizontalAlignment(1);
        defaultCell.setMinimumHeight(22f);
        table.getDefaultCell().setBorder(30);
        table.setTotalWidth(PageSize.A4.getWidth());
        table.setWidthPercentage(100f);
        table.getDefaultCell().setVerticalAlignment(5);

        // Style 1 is bold for the header cells; style 0 is normal for the body cells.
        fontHeader = new Font(Font.TIMES_ROMAN, 10f, 1, java.awt.Color.BLACK);
        fontBody = new Font(Font.TIMES_ROMAN, 10f, 0, java.awt.Color.BLACK);

        table.getDefaultCell().setUseAscender(true);
        table.addCell(new Phrase(Float.NaN, getString(R.string.expense_report_header_date), fontHeader));
        table.addCell(new Phrase(Float.NaN, getString(R.string.expense_report_header_actcode), fontHeader));
        table.addCell(new Phrase(Float.NaN, getString(R.string.expense_report_header_ptype), fontHeader));
        table.addCell(new Phrase(Float.NaN, getString(R.string.expense_report_header_exptype), fontHeader));
        table.addCell(new Phrase(Float.NaN, getString(R.string.expense_report_header_particular), fontHeader));
        table.addCell(new Phrase(Float.NaN, getString(R.string.expense_report_header_amount), fontHeader));
        table.addCell(new Phrase(Float.NaN, getString(R.string.expense_report_header_running_balance), fontHeader));
        // One header row, which is repeated at the top of every page the table spans.
        table.setHeaderRows(1);

        // color the header row
        PdfPCell[] cells = table.getRow(0).getCells();
        for (int index = 0; index < cells.length; index++) {
            cells[index].setBackgroundColor(java.awt.Color.GRAY);
        }
        table.getDefaultCell().setMinimumHeight(20f);

        // Needs table, fontHeader, fontBody and checker 1 set above; otherwise no rows would go
        // into the PDF.
        loadExportRows();

        // The writer is created before the document is opened; drawText and drawRightText depend
        // on writer.getDirectContent(), so every text call comes after this.
        writer = PdfWriter.getInstance(pdf_document, output_stream);
        pdf_document.open();

        Bitmap bm;
        if (!AppState.logoFile.exists()) {
            bm = BitmapFactory.decodeResource(Expense_DB.this.getResources(), R.drawable.test);
        } else {
            bm = BitmapFactory.decodeFile(AppState.logoFile.getAbsolutePath());
        }

        // Scaled to 400 by 400 pixels whatever its aspect ratio. scalePercent(15) below then
        // shrinks the image to 15% of its natural size, so 400 becomes 60.
        Bitmap bmp = Bitmap.createScaledBitmap(bm, 400, 400, false);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        bmp.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, stream);
        Image image = null;
        byte[] byteArray = stream.toByteArray();
        try {
            image = Image.getInstance(byteArray);
            image.scalePercent(15f);
        } catch (BadElementException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Holds a horizontal line separator offset by 10 points. It is added between the logo and
        // the table.
        Paragraph list = new Paragraph();
        LineSeparator chunk1 = new LineSeparator();
        chunk1.setOffset(10f);
        Chunk paragraph = new Chunk(chunk1, false);
        list.add(paragraph);

        // The company name is drawn in Helvetica Bold 13 at x 100, y 565. PDF coordinates start at
        // the bottom-left, so on the 595-point landscape page this sits near the top.
        final String currency_code = AppState.companyName;
        try {
            cb = writer.getDirectContent();
            BaseFont bf = BaseFont.createFont("Helvetica-Bold", "Cp1252", false);
            cb.saveState();
            cb.beginText();
            cb.moveText(100, 565);
            cb.setFontAndSize(bf, 13f);
            cb.showText(currency_code);
            cb.endText();
            cb.restoreState();
        } catch (DocumentException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // The two address lines go below the name, 15 points apart, at y 550 and 535.
        final String date_format = AppState.companyAddress1;
        drawText(date_format, 100, 550);
        final String tax_code = AppState.companyAddress2;
        drawText(tax_code, 100, 535);
        final String exp_header_report = getString(R.string.expense_report_header);

        // The report title is drawn in red Helvetica Bold 15 at y 520. saveState and restoreState
        // keep the red fill from affecting later text.
        try {
            cb = writer.getDirectContent();
            BaseFont bf = BaseFont.createFont("Helvetica-Bold", "Cp1252", false);
            cb.saveState();
            cb.beginText();
            cb.moveText(100, 520);
            cb.setFontAndSize(bf, 15f);
            cb.setColorFill(java.awt.Color.RED);
            cb.showText(exp_header_report);
            cb.endText();
            cb.restoreState();
        } catch (DocumentException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Right edge for the right-aligned column: round(842) - 37 = 805.
        int x = Math.round(PageSize.A4.rotate().getWidth());
        x = x - 37;

        // Three contact lines ending at x 805, at y 565, 550 and 535, level with the lines on the
        // left. companyContact2 and companyEmail are not set anywhere in this class.
        final String report_title = AppState.companyContact;
        drawRightText(report_title, x, 565);
        drawRightText(AppState.companyContact2, x, 550);
        drawRightText(AppState.companyEmail, x, 535);
        //write date range for covered period if any
        if (!filter_d.equals("")) {
            drawRightText(getString(R.string.period_covered) + " " + s_dategb + " "
                    + getString(R.string.to) + " " + s_dateltb, x, 520);
        }

        // Header text was drawn at fixed positions on the direct content. The image, the line and
        // the table are added to the normal page flow in that order.
        pdf_document.add((Element) image);
        pdf_document.add(list);
        pdf_document.add(table);
        // Closing the document finishes writing the PDF. The stream close in the finally block
        // then also runs; closing a FileOutputStream a second time has no effect.
        pdf_document.close();
        } finally {
            try {
                output_stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // First checks that at least one app accepts ACTION_SEND for application/pdf. It then shares
    // output_file, set by generatePdf, through a FileProvider content URI with read permission
    // granted. replaceAll treats ".pdf" as a regex, and "expense_report.pdf" gives the subject
    // "expense_report".
    public final void sharePdf() {
        //Creating send intent
        PackageManager pm = c.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("application/pdf");
        int send_sum = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY).size();
        if (send_sum > 0) {
            sendIntent = new Intent(Intent.ACTION_SEND);

            Uri pdf_uri = FileProvider.getUriForFile(c, "com.ralvito.accounta.provider", output_file);
            sendIntent.setType("application/pdf");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, output_file_name.replaceAll(".pdf", ""));
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_STREAM, pdf_uri);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.sendmail)));
        } else {
            Toast toast = Toast.makeText(Expense_DB.this.getBaseContext(), R.string.please_download_mailapp, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    // Same flow as sharePdf for text/csv and csv_file, which the CSV menu branch sets just before
    // calling this. The subject works out to "expense_report".
    public final void shareCsv() {
        //Creating send intent
        PackageManager pm = c.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/csv");
        int send_sum = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY).size();
        if (send_sum > 0) {
            sendIntent = new Intent(Intent.ACTION_SEND);

            Uri csv_uri = FileProvider.getUriForFile(c, "com.ralvito.accounta.provider", csv_file);
            sendIntent.setType("text/csv");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, output_file_name2.replaceAll(".csv", ""));
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_STREAM, csv_uri);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.sendmail)));
        } else {
            Toast toast = Toast.makeText(Expense_DB.this.getBaseContext(), R.string.please_download_mailapp, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }


    // Checks for an app handling ACTION_VIEW of application/pdf, then opens output_file through a
    // FileProvider URI with read permission granted. If no app is found, a toast asks the user to
    // install a PDF viewer.
    public final void openPdfViewer() {
        PackageManager pm = c.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("application/pdf");
        int send_sum = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size();
        if (send_sum > 0) {
            intent = new Intent(Intent.ACTION_VIEW);
            Uri path = FileProvider.getUriForFile(this, "com.ralvito.accounta.provider", output_file);
            intent.setDataAndType(path, "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            c.startActivity(intent);
        } else {
            Toast.makeText(c, R.string.please_download_pdfviewer, Toast.LENGTH_SHORT).show();
        }
    }

    // Sends a file path ending in expense_report.pdf to FilePrintAdapter. The unknown landscape
    // media size matches the rotated page. Any exception is only logged, and nothing is printed if
    // the print service is unavailable.
    public final void printPdf() {
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        try {
            FilePrintAdapter printAdapter = new FilePrintAdapter(this, i.a(Expense_DB.this) + "expense_report.pdf");
            PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE).build();
            if (printManager != null) {
                printManager.print("Document", printAdapter, attributes);
            }
        } catch (Exception ex) {
            Log.e("ERROR", "" + ex);
        }
    }

    // Draws one line of 10-point Helvetica with its left end at (x, y) on the current page. It
    // needs writer set and the document open, so it only works inside generatePdf after
    // pdf_document.open(). saveState and restoreState keep its settings local.
    public final void drawText(String text, int x, int y) {
        try {
            cb = writer.getDirectContent();
            BaseFont bf = BaseFont.createFont("Helvetica", "Cp1252", false);
            cb.saveState();
            cb.beginText();
            cb.moveText(x, y);
            cb.setFontAndSize(bf, 10f);
            cb.showText(text);
            cb.endText();
            cb.restoreState();
        } catch (DocumentException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // Like drawText, but showTextAligned with alignment 2 right-aligns the text so it ends at x.
    // For example, every line drawn at x 805 shares the same right edge whatever its length.
    public final void drawRightText(String text, int x, int y) {
        try {
            cb = writer.getDirectContent();
            BaseFont bf = BaseFont.createFont("Helvetica", "Cp1252", false);
            cb.saveState();
            cb.beginText();
            float fx = x;
            float fy = y;
            cb.moveText(fx, fy);
            cb.setFontAndSize(bf, 10f);
            cb.showTextAligned(2, text, fx, fy, 0f);
            cb.endText();
            cb.restoreState();
        } catch (DocumentException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
