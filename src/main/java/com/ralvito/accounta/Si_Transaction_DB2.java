/*
 * Lists sales transactions from the trial_balance table with their item lines, filters them by a
 * search text and a date range, and renders the same query into a landscape A4 PDF that is then
 * printed or opened in a viewer. loadTransactions refills the shared transactions list that
 * TransactionAdapter shows. Each bound transaction row runs a second query on rr and shows the
 * result through ItemAdapter. searchText and dateFilterClause hold the current filter: onSearch
 * sets them and buildDateFilter builds the date part, and both loadTransactions and
 * generatePdfReport read them, so the report shows the same rows as the list. AppState brings in
 * company header text, logo file, currency country code and print mode, and carries out the
 * actCode of a swiped row.
 */
package com.ralvito.accounta;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.core.content.ContextCompat;
import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.FilePrintAdapter;
import app.listeners.ModeOneActionListener;
import app.listeners.OpenSiListener;
import app.listeners.PercentModeListener;
import app.listeners.SearchDialog;
import app.listeners.WriteStoragePermissionListener;

import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.draw.LineSeparator;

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

public class Si_Transaction_DB2 extends AppCompatActivity implements SearchDialog.SearchListener {

    /**
     * Shared by every query method here. Each of them reassigns these fields from a fresh helper
     * and closes the helper when done, so whichever method queried last owns them.
     */
    public SQLiteDatabase database;
    public AccountingDbHelper dbHelper;
    /**
     * Holds the last cursor opened by loadTransactions, a row bind or generatePdfReport. The first
     * two close it in their finally blocks.
     */
    public Cursor cursor;

    public RecyclerView recyclerView;
    public RecyclerView itemsRecyclerView;
    /**
     * Rebuilt on every loadTransactions call over the same transactions list.
     */
    public TransactionAdapter transactionAdapter;
    /**
     * Reassigned on every bind of a transaction row, so it refers to the nested adapter of the
     * most recently bound row.
     */
    public ItemAdapter itemAdapter;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Raw dates from the search dialog in the R.string.dateformat_pick pattern. buildDateFilter
     * converts them into sqlFromDate and sqlToDate in the R.string.dateformat_sql pattern.
     */
    public String fromDate;
    public String toDate;
    public String sqlFromDate;
    public String sqlToDate;
    /**
     * Wrapped in % on both sides before it is used as the LIKE argument. The value "%" becomes
     * "%%%", which matches every non-null column.
     */
    public String searchText;
    /**
     * Set to this activity in onCreate. openPdf and printPdf use it, so they need onCreate to have
     * run first.
     */
    public Context context;
    /**
     * Filled by generatePdfReport and kept on the activity so that writeText and openPdf can reach
     * the same writer and output file.
     */
    public File pdfFile;
    public OutputStream pdfOutputStream;
    public Document pdfDocument;
    public PdfPTable pdfTable;
    public PdfWriter pdfWriter;
    public PdfContentByte contentStream;
    public Font headerFont;
    public Font bodyFont;
    /**
     * Reset to zero and summed per report row in generatePdfReport. loadTransactions does not
     * change it.
     */
    public double totalAmount;
    public Animation rotateLeftAnim;
    public Animation fabOpenAnim, fabCloseAnim, rotateRightAnim;
    public FloatingActionButton refreshFab, printFab, searchFab, showFab, formFab;
    /**
     * Starts false, so the first tap on showFab opens the menu. Each tap flips it.
     */
    public boolean fabMenuOpen = false;

    /**
     * The same list object is held by TransactionAdapter and indexed by swipe position, so it is
     * cleared and refilled in place rather than replaced.
     */
    public java.util.List<TransactionRecord> transactions = new ArrayList<TransactionRecord>();
    public java.util.List<Item> saleItems = new ArrayList<Item>();
    /**
     * Empty means no date restriction. Otherwise it holds a fragment starting with " AND (" that
     * is appended after the LIKE group in both SQL queries.
     */
    public String dateFilterClause = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.si_transaction_db);

        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();

        this.context = this;

        recyclerView = findViewById(R.id.recyclerview);
        itemsRecyclerView = findViewById(R.id.recyclerview2);
        swipeRefresh = findViewById (R.id.swipe_refresh);

        // vertical divider between rows
        DividerItemDecoration divider = new DividerItemDecoration(this, 1);
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(Si_Transaction_DB2.this, LinearLayoutManager.VERTICAL, false));

        searchText = "%";
        // The list loads before the report header data below is read; the list query does not
        // depend on that data.
        loadTransactions();

        try {

            // dbHelper here is the helper that loadTransactions just created and closed.
            // getWritableDatabase opens it again, and the finally block below closes it once more.
            database = dbHelper.getWritableDatabase();
            String selectQuery = "SELECT * FROM report_data WHERE id = 1";

            Cursor cursor = database.rawQuery(selectQuery, null);

            // Only the row with id 1 is read. Its columns 1 to 4 become AppState.companyName,
            // companyAddress1, companyAddress2 and companyContact, which the PDF header draws. If
            // the row is missing, those AppState values and AppState.logoFile keep whatever they
            // held before.
            if (cursor.moveToFirst()) {
                do {

                    String currencyCode = cursor.getString(1);
                    String dateFormat = cursor.getString(2);
                    String taxCode = cursor.getString(3);
                    String reporttitle = cursor.getString(4);

                    AppState.companyName = currencyCode;
                    AppState.companyAddress1 = dateFormat;
                    AppState.companyAddress2 = taxCode;
                    AppState.companyContact = reporttitle;

                    // The logo path is fixed to Images/companylogo.jpg under the app's external
                    // files directory. generatePdfReport checks whether that file exists and falls
                    // back to R.drawable.test when it does not.
                    AppState.logoFile = new File(getExternalFilesDir("/") + "/Images/companylogo.jpg");

                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            // Failures are only logged, so the activity still opens and AppState keeps its earlier
            // header values.
            Log.d("Error","Details:" + e);

        } finally {
            dbHelper.close();
        }


        refreshFab = findViewById(R.id.fab_refresh);
        printFab = findViewById(R.id.fab_print);
        searchFab = findViewById(R.id.fab_search);
        showFab = findViewById(R.id.fab_show);
        formFab = findViewById(R.id.fab_frm1);
        fabOpenAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fab_close);
        rotateRightAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rotate_right);
        rotateLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rotate_left);

        // Each action button gets a listener object that receives this activity.
        searchFab.setOnClickListener(new ModeOneActionListener(this));
        printFab.setOnClickListener(new WriteStoragePermissionListener(this));
        formFab.setOnClickListener(new OpenSiListener(this));
        refreshFab.setOnClickListener(new PercentModeListener(this));

        showFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the menu is open, all four items play fab_close, showFab rotates left, and
                // the items are made unclickable so hidden buttons ignore taps. When it is closed,
                // the same steps run with fab_open, rotate_right and clickable set to true.
                if(fabMenuOpen)
                {
                    refreshFab.startAnimation(fabCloseAnim);
                    printFab.startAnimation(fabCloseAnim);
                    searchFab.startAnimation(fabCloseAnim);
                    formFab.startAnimation(fabCloseAnim);

                    showFab.startAnimation(rotateLeftAnim);

                    refreshFab.setClickable(false);
                    printFab.setClickable(false);
                    searchFab.setClickable(false);
                    formFab.setClickable(false);
                    fabMenuOpen = false;
                }
                else
                {
                    searchFab.startAnimation(fabOpenAnim);
                    printFab.startAnimation(fabOpenAnim);
                    refreshFab.startAnimation(fabOpenAnim);
                    formFab.startAnimation(fabOpenAnim);
                    showFab.startAnimation(rotateRightAnim);
                    refreshFab.setClickable(true);
                    printFab.setClickable(true);
                    searchFab.setClickable(true);
                    formFab.setClickable(true);
                    fabMenuOpen = true;
                }
            }
        });


        ItemTouchHelper helper = new ItemTouchHelper(swipeCallback);
        helper.attachToRecyclerView(recyclerView);

        // Pull-to-refresh resets only searchText. dateFilterClause is kept, so a date range from
        // the last search still limits the refreshed list.
        swipeRefresh.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchText = "%";
                loadTransactions();
                swipeRefresh.setRefreshing(false);
            }
        });

    }

    /**
     * Shows SearchDialog on the activity's fragment manager under the tag "Separate Dialog".
     * onSearch is the SearchDialog.SearchListener callback that this activity implements.
     */
    public static void showSearchDialog(Si_Transaction_DB2 activity) {
        SearchDialog editNameDialogFragment = new SearchDialog();
        editNameDialogFragment.show(activity.getSupportFragmentManager(), "Separate Dialog");
    }

    @Override
    public void onSearch(String searchName, String fromDate, String toDate) {
        Log.d("Input", " "
                + searchName
                + "," + fromDate
                + "," + toDate);

        // The fields are stored before the checks so that buildDateFilter reads the new dates.
        // They are overwritten even when no combination below reloads the list.
        searchText = searchName;
        this.fromDate = fromDate;
        this.toDate = toDate;

        // Each counter ends as 0 or 1. It becomes 1 only when its input is non-null and still
        // non-empty after trimming.
        int searchLength = 0;
        int fromDateLength = 0;
        int toDateLength = 0;

        if (searchText != null && !"".equals(searchText)) {
            if (!searchText.trim().isEmpty()) {
                searchLength = searchLength + 1;
            }
        }
        if (fromDate != null && !"".equals(fromDate)) {
            if (!this.fromDate.trim().isEmpty()) {

                fromDateLength = fromDateLength + 1;
            }
        }
        if (toDate != null && !"".equals(toDate)) {
            if (!this.toDate.trim().isEmpty()) {

                toDateLength = toDateLength + 1;
            }
        }

        // Dates without text: the range applies. With searchText "", the LIKE argument becomes
        // "%%", which matches any non-null column, so only the dates restrict the rows.
        if (searchLength == 0 && fromDateLength > 0 && toDateLength > 0) {

            this.buildDateFilter();
            loadTransactions();

        }

        // Text plus both dates: both filters apply together. For example, "ABC" with a range gives
        // LIKE '%ABC%' on the four columns and the BETWEEN clause.
        if (searchLength == 1 && fromDateLength > 0 && toDateLength > 0) {

            this.buildDateFilter();
            loadTransactions();

        }

        // Text without dates clears dateFilterClause so that an earlier range no longer applies.
        // Any other combination, such as only one date, reloads nothing.
        if (searchLength == 1 && fromDateLength == 0 && toDateLength == 0) {

            dateFilterClause = "";
            loadTransactions();


        }

        Log.d("END", " " + searchName);

    }

    /**
     * Converts fromDate and toDate from the R.string.dateformat_pick pattern into the
     * R.string.dateformat_sql pattern. It then stores " AND (trial_balance.tb_date BETWEEN 'from'
     * And 'to')" in dateFilterClause. In the code shown, it is called only from onSearch, after
     * both dates were checked to be non-blank.
     */
    public final void buildDateFilter() {
        // Reset first, so that a parse failure leaves null here rather than the previous search's
        // date.
        sqlFromDate = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.dateformat_pick));

        try {
            Date date = dateFormat.parse(fromDate);
            // Convert to the SQL date format
            SimpleDateFormat dateFormatForSql = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);
            sqlFromDate = dateFormatForSql.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        sqlToDate = null;
        SimpleDateFormat dateFormatTo = new SimpleDateFormat(getString(R.string.dateformat_pick));

        // onSearch's checks keep this branch from being reached from there. A blank toDate would
        // give an empty upper bound in the clause.
        if ("".equals(toDate) || toDate.trim().isEmpty()) {

            sqlToDate = "";

        }
        else {

            try {
                Date date = dateFormatTo.parse(toDate);
                // Convert to the SQL date format
                SimpleDateFormat dateFormatForSql = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);
                sqlToDate = dateFormatForSql.format(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // BETWEEN includes both end dates. The bounds are compared with tb_date in the
        // R.string.dateformat_sql form.
        String dateBetween = " AND (trial_balance.tb_date BETWEEN '"
                + sqlFromDate
                + "' And '"
                + sqlToDate + "')";

        dateFilterClause = dateBetween;
    }


    // no drag directions, swipe to the right (8) only
    public ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, 8) {
        //define what happens when you move an item.
        //in our case it won't be used
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Drag directions are 0, so a move never starts. Returning false reports that nothing
            // moved.
            return false; //true if moved, false otherwise
        }

        // The actCode of the swiped record is handed over through AppState.selectedRecord before
        // Si_Transaction starts. The row is not restored here; onResume rebuilds the list when the
        // user returns.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            //Get position of the item swiped
            int position = viewHolder.getAdapterPosition();

            // swiped to the right: open the transaction
            if(direction == 8){

                // position indexes the transactions list directly. This works because the adapter
                // shows that same list in the same order.
                AppState.selectedRecord = transactions.get(position).actCode;
                Intent i = new Intent(Si_Transaction_DB2.this, Si_Transaction.class);
                startActivity(i);

            }

        }

        // Runs on every frame of a swipe. The decorator paints the background colour and icon
        // behind the row, and super then draws the row itself shifted by dX.
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                        RecyclerView.ViewHolder viewHolder,
                                        float dX, float dY,
                                        int actionState, boolean isCurrentlyActive) {

            //Create a swipe action drawer - this class contains the functionality of drawing the background color and the icon as we swipe
            RecyclerViewSwipeDecorator drawer = new RecyclerViewSwipeDecorator(c , recyclerView , viewHolder , dX, dY, actionState , isCurrentlyActive);

            //configure the colors and icons as per required.
            drawer.setSwipeLeftBackgroundColor(ContextCompat.getColor(Si_Transaction_DB2.this, R.color.recycler_delele));

            drawer.setSwipeLeftActionIconId(R.drawable.ic_delete_black_24dp);

            // A right swipe, the only direction the callback's flags enable, shows the
            // recycler_edit colour with a list icon. The left-swipe colour and icon are
            // configured, but those flags never produce a left swipe.
            drawer.setSwipeRightBackgroundColor(ContextCompat.getColor(Si_Transaction_DB2.this, R.color.recycler_edit));
            drawer.setSwipeRightActionIconId(R.drawable.ic_view_list_black_24dp);

            //call the draw method
            drawer.decorate();

            // super translates the row view by dX. Without it, the background would draw while the
            // row stayed in place.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        }
    };


    /**
     * Opens pdfFile, so generatePdfReport must have written it first. The check asks the package
     * manager for any activity that handles a VIEW of type application/pdf. If none is found, a
     * toast asks the user to get a viewer.
     */
    public final void openPdf() {
        // Check that an app can view PDF files
        Intent pdfViewerIntent = new Intent("android.intent.action.VIEW");
        pdfViewerIntent.setType("application/pdf");
        if (context.getPackageManager().queryIntentActivities(pdfViewerIntent,
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            Intent intent = new Intent("android.intent.action.VIEW");
            // The file is shared as a content URI from the FileProvider with authority
            // "com.ralvito.accounta.provider". FLAG_GRANT_READ_URI_PERMISSION lets the chosen
            // viewer read that URI.
            Uri data = FileProvider.getUriForFile(this,
                    "com.ralvito.accounta.provider", pdfFile);
            intent.setDataAndType(data, "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else {
            Toast.makeText(context,
                    R.string.please_download_pdfviewer, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands the report file to the system print service through FilePrintAdapter and asks for
     * landscape media to match the rotated A4 page. Any failure is only logged.
     */
    public final void printPdf() {
        PrintManager printer = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        try {

            // The path is the string returned for this context, followed by the same file name
            // that generatePdfReport writes, "si_transaction_db.pdf".
            String passPdf = a.b.k.k.i.a(context) + "si_transaction_db.pdf";
            printer.print("Document", new FilePrintAdapter(this, passPdf), new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE).build());
        } catch (Exception ex) {
            Log.e("ERROR", "" + ex);
        }

    }

    /**
     * Builds the report in this order: create the Reports folder and output stream; lay out the
     * header row; run the same filtered query as loadTransactions to add one row per transaction
     * plus a totals row; open the document; draw the company text and title at fixed positions;
     * add the logo, separator and table; close. It then prints or opens the file.
     * FileNotFoundException and DocumentException from these calls go to the caller.
     */
    public static void generatePdfReport(Si_Transaction_DB2 activity) throws FileNotFoundException, DocumentException {

        String pdfPath = activity.getExternalFilesDir("/") + "/Reports";
        File file = new File(pdfPath);

        // mkdir creates a single level. Here that is enough, because the parent is the external
        // files directory returned by getExternalFilesDir.
        if (!file.exists()) {
            file.mkdir();
            Log.i("Information", "Created a new directory for PDF");
        }

        String path = file.getAbsolutePath();

        activity.pdfFile = new File(path, "si_transaction_db.pdf");

        // The stream is opened before the try, so the finally below can close it even when
        // building the table or document throws.
        activity.pdfOutputStream = new FileOutputStream(activity.pdfFile);
        try {

        // Rotating A4 gives a landscape page 842 points wide and 595 points high. The absolute
        // text positions below are placed against that page.
        Rectangle pageSize = PageSize.A4.rotate();
        activity.pdfDocument = new Document(pageSize);

        // Eight relative column widths that add up to 18.8. The customer column gets 3.89/18.8,
        // about 20.7 percent of the width, and the term column gets 1.0/18.8, about 5.3 percent.
        activity.pdfTable = new PdfPTable(new float[]{1.83f, 2.26f, 2.26f, 3.89f, 2.26f, 2.45f, 1.0f, 2.85f});

        // addCell copies the default cell's settings into each new cell, so later changes affect
        // only cells added afterwards. Header cells are centred and at least 22 high.
        PdfPCell cell = activity.pdfTable.getDefaultCell();
        cell.setHorizontalAlignment(1);
        cell.setMinimumHeight(22f);

        activity.pdfTable.getDefaultCell().setBorder(30);
        activity.pdfTable.setTotalWidth(PageSize.A4.getWidth());
        activity.pdfTable.setWidthPercentage(100f);
        activity.pdfTable.getDefaultCell().setVerticalAlignment(5);
        // bold (1) header font and normal (0) body font
        activity.headerFont = new Font(Font.TIMES_ROMAN, 10f, 1, java.awt.Color.BLACK);
        activity.bodyFont = new Font(Font.TIMES_ROMAN, 10f, 0, java.awt.Color.BLACK);

        activity.pdfTable.getDefaultCell().setUseAscender(true);

        String date = activity.getString(R.string.si_report_db_date);
        Phrase headerRow = new Phrase(Float.NaN, date, activity.headerFont);
        activity.pdfTable.addCell(headerRow);
        String actcode = activity.getString(R.string.si_report_db_actcode);
        Phrase headerRow1 = new Phrase(Float.NaN, actcode, activity.headerFont);
        activity.pdfTable.addCell(headerRow1);
        String rr = activity.getString(R.string.si_report_db_rrsi);
        Phrase headerRow2 = new Phrase(Float.NaN, rr, activity.headerFont);
        activity.pdfTable.addCell(headerRow2);
        String customer = activity.getString(R.string.si_report_db_customer);
        Phrase headerRow3 = new Phrase(Float.NaN, customer, activity.headerFont);
        activity.pdfTable.addCell(headerRow3);
        String ptype = activity.getString(R.string.si_report_db_ptype);
        Phrase headerRow4 = new Phrase(Float.NaN, ptype, activity.headerFont);
        activity.pdfTable.addCell(headerRow4);
        String bank = activity.getString(R.string.si_report_db_bank);
        Phrase headerRow5 = new Phrase(Float.NaN, bank, activity.headerFont);
        activity.pdfTable.addCell(headerRow5);
        String term = activity.getString(R.string.si_report_db_term);
        Phrase headerRow6 = new Phrase(Float.NaN, term, activity.headerFont);
        activity.pdfTable.addCell(headerRow6);
        String totalamount = activity.getString(R.string.si_report_db_total);
        Phrase headerRow7 = new Phrase(Float.NaN, totalamount, activity.headerFont);
        activity.pdfTable.addCell(headerRow7);

        // Marks the first row as a header, so it repeats on each page when the table breaks across
        // pages.
        activity.pdfTable.setHeaderRows(1);

        // Row 0 already holds the eight header cells, so their grey backgrounds can be set after
        // they were added.
        for (PdfPCell pdfCell : activity.pdfTable.getRow(0).getCells()) {
            pdfCell.setBackgroundColor(java.awt.Color.GRAY);
        }

        // Body rows get a minimum height of 20, while the header cells keep the 22 copied earlier.
        activity.pdfTable.getDefaultCell().setMinimumHeight(20f);

        Context context = activity.getApplicationContext();

        // Uses the same searchText and dateFilterClause as the on-screen list, so the report
        // contains the rows currently filtered there.
        activity.dbHelper = new AccountingDbHelper(context);
        activity.database = activity.dbHelper.getReadableDatabase();

        String wildcardSearch = "%" + activity.searchText + "%";

        java.util.List<TransactionRecord> listOfTransaction = new ArrayList<TransactionRecord>();
        activity.totalAmount = 0;

        try {

            // The WHERE clause and ordering match loadTransactions. All four LIKE placeholders
            // take the same wildcard argument.
            String sqlQuery = "SELECT trial_balance.tb_id, trial_balance.tb_date, trial_balance.act_code,"
                    + "dd_purchasetype.ptype, customer_info.customer,"
                    + "trial_balance.rr_si, trial_balance.debit, bank_info.new_name, "
                    + "trial_balance.term "
                    + "FROM trial_balance "
                    + "LEFT JOIN customer_info "
                    + "ON trial_balance.customer_id = customer_info.customer_id "
                    + "LEFT JOIN dd_activity "
                    + "ON trial_balance.activity_id = dd_activity.activity_id "
                    + "LEFT JOIN dd_purchasetype "
                    + "ON trial_balance.purchasetype_id = dd_purchasetype.purchase_id "
                    + "LEFT JOIN bank_info "
                    + "ON trial_balance.bank_id = bank_info.bank_id "
                    + "WHERE (trial_balance.debit>0 AND trial_balance.account_id!=13 AND trial_balance.ac_id=3 AND "
                    + "trial_balance.del=1) "
                    + "AND "
                    + "(trial_balance.act_code LIKE ?"
                    + " OR "
                    + "trial_balance.rr_si LIKE ?"
                    + " OR "
                    + "customer_info.customer LIKE ?"
                    + " OR "
                    + "dd_purchasetype.ptype LIKE ?"
                    + ") "
                    + activity.dateFilterClause
                    + " "
                    + "ORDER BY trial_balance.tb_date"
                    + " "
                    + "desc, trial_balance.act_code "
                    + "desc "
                    ;

            activity.cursor = activity.database.rawQuery(sqlQuery,
                    new String[]{wildcardSearch, wildcardSearch, wildcardSearch, wildcardSearch});
            if (activity.cursor.moveToFirst()) {
                do {

                    String date1 = activity.cursor.getString(1);
                    String actcode1 = activity.cursor.getString(2);
                    String ptype1 = activity.cursor.getString(3);
                    String customer1 = activity.cursor.getString(4);
                    String rr1 = activity.cursor.getString(5);
                    // The currency format uses a Locale built from "en" and AppState.countryCode,
                    // so the symbol and grouping depend on that value.
                    String totalamount1 = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(activity.cursor.getDouble(6));
                    String bank1 = activity.cursor.getString(7);
                    // Term is formatted as a plain grouped number with two decimals. For example,
                    // 30 becomes "30.00" and 1234.5 becomes "1,234.50".
                    String term1 = String.format(Locale.US, "%,.2f", activity.cursor.getDouble(8));

                    // The sum uses the raw debit, not the formatted text. For debits 100.50 and
                    // 49.50, totalAmount becomes 150.0.
                    double amount = activity.cursor.getDouble(6);
                    activity.totalAmount = activity.totalAmount + amount;

                    // A missing bank join gives null, which is printed as an empty cell. The term
                    // appears only when ptype is exactly "Term"; otherwise that cell is blank.
                    if (bank1 == null) {
                        bank1 = "";
                    }
                    if (!"Term".equals(ptype1)) {
                        term1 = "";
                    }
                    // Alignment is set back to left at the start of every row, because the
                    // previous row ended right-aligned for its term and total cells.
                    activity.pdfTable.getDefaultCell().setHorizontalAlignment(0);

                    Phrase dateRow = new Phrase(Float.NaN, String.valueOf(date1), activity.bodyFont);
                    activity.pdfTable.addCell(dateRow);
                    Phrase actCodeRow = new Phrase(Float.NaN, String.valueOf(actcode1), activity.bodyFont);
                    activity.pdfTable.addCell(actCodeRow);
                    Phrase siCodeRow = new Phrase(Float.NaN, String.valueOf(rr1), activity.bodyFont);
                    activity.pdfTable.addCell(siCodeRow);
                    Phrase customerRow = new Phrase(Float.NaN, String.valueOf(customer1), activity.bodyFont);
                    activity.pdfTable.addCell(customerRow);
                    Phrase pTypeRow = new Phrase(Float.NaN, ptype1, activity.bodyFont);
                    activity.pdfTable.addCell(pTypeRow);
                    Phrase bankRow = new Phrase(Float.NaN, bank1, activity.bodyFont);
                    activity.pdfTable.addCell(bankRow);
                    // The last two cells, term and total, are right-aligned.
                    activity.pdfTable.getDefaultCell().setHorizontalAlignment(2);
                    Phrase termRow = new Phrase(Float.NaN, term1, activity.bodyFont);
                    activity.pdfTable.addCell(termRow);
                    Phrase totalRow = new Phrase(Float.NaN, totalamount1, activity.bodyFont);
                    activity.pdfTable.addCell(totalRow);

                } while (activity.cursor.moveToNext());

                Log.d("Result", "No. of match data " + activity.cursor.getCount());

                // Formatted with the same Locale("en", AppState.countryCode) currency as the row
                // totals, so the sum shows the same symbol and grouping.
                String totals = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(activity.totalAmount);

                // The totals row has no borders and fills exactly eight cells: five blanks,
                // "Total" under the bank column, a blank under term, and the summed amount under
                // the total column.
                activity.pdfTable.getDefaultCell().setBorder(0);
                activity.pdfTable.addCell("");
                Phrase totalRow1 = new Phrase(Float.NaN, "", activity.bodyFont);
                activity.pdfTable.addCell(totalRow1);
                Phrase totalRow2 = new Phrase(Float.NaN, "", activity.bodyFont);
                activity.pdfTable.addCell(totalRow2);
                Phrase totalRow3 = new Phrase(Float.NaN, "", activity.bodyFont);
                activity.pdfTable.addCell(totalRow3);
                Phrase totalRow4 = new Phrase(Float.NaN, "", activity.bodyFont);
                activity.pdfTable.addCell(totalRow4);
                Phrase totalRow5 = new Phrase(Float.NaN, "Total", activity.headerFont);
                activity.pdfTable.addCell(totalRow5);
                Phrase totalRow6 = new Phrase(Float.NaN, "", activity.bodyFont);
                activity.pdfTable.addCell(totalRow6);
                Phrase totalRow7 = new Phrase(Float.NaN, totals, activity.headerFont);
                activity.pdfTable.addCell(totalRow7);

            } else {
                // no data

                Log.d("Result", "No data match!");

                // With no matching rows, the table keeps only its header, and the PDF is still
                // written and opened or printed.
                Toast toast = Toast.makeText(activity.getBaseContext(),
                        R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();

            }

        } catch (Exception e) {
            Log.d("Result", "Error" + e);

        } finally {
            // The helper is closed even when the query fails. The table then contains only what
            // was added before the error.
            activity.dbHelper.close();
        }

        // The writer must be attached and the document opened before any direct content below can
        // be drawn.
        activity.pdfWriter = PdfWriter.getInstance(activity.pdfDocument, activity.pdfOutputStream);
        activity.pdfDocument.open();

        // Add the logo
        Image img = null;

        // The bitmap comes from the logo file when that file exists, otherwise from
        // R.drawable.test.
        Bitmap bmp;
        // check if the logo file exists, if none use the test drawable
        if (AppState.logoFile.exists()) {

            String tmpPortraitImg = AppState.logoFile.getAbsolutePath();
            bmp = BitmapFactory.decodeFile(tmpPortraitImg);

        } else {

            //Load test drawable

            bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.test);

        }
        // Scaled to 400 by 400 pixels whatever the original aspect ratio. It is then encoded as
        // PNG bytes that Image.getInstance can read; the quality value 100 has no effect for PNG.
        bmp = Bitmap.createScaledBitmap(bmp, 400, 400, false);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] bitmapdata = stream.toByteArray();

        try {
            img = Image.getInstance(bitmapdata);
            // The image is placed at 15 percent of its natural size.
            img.scalePercent(15f);
        } catch (BadElementException eB) {
            eB.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        Paragraph elements = new Paragraph();
        // A horizontal line wrapped in a chunk. It sits in the page flow between the logo and the
        // table.
        LineSeparator afterHeader = new LineSeparator();
        afterHeader.setOffset(10f);

        elements.add(new Chunk(afterHeader, false));

        // Draw Address
        String fourth3 = AppState.companyName;

        // The company name is drawn in 13-point Helvetica-Bold at x 100, y 565, which is 30 points
        // below the top of the 595-point-high page. The lines that follow step down 15 points
        // each: 550 and 535 for the two address lines, then 520 for the title.
        try {
            activity.contentStream = activity.pdfWriter.getDirectContent();

            BaseFont font;
            // A built-in font with Cp1252 encoding, not embedded in the file.
            font = BaseFont.createFont("Helvetica-Bold", "Cp1252", false);

            // saveState and restoreState wrap the text so that its font and colour settings do not
            // carry over into later drawing.
            activity.contentStream.saveState();
            activity.contentStream.beginText();
            activity.contentStream.moveText(100, 565);
            activity.contentStream.setFontAndSize(font, 13f);
            activity.contentStream.showText(fourth3);
            activity.contentStream.endText();
            activity.contentStream.restoreState();
        } catch (DocumentException eB) {
            eB.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        activity.writeText(AppState.companyAddress1
                , 100
                , 550);

        activity.writeText(AppState.companyAddress2
                , 100
                , 535);

        // Add Report Title
        String reportTitle = activity.getString(R.string.sales_report_per_transaction);
        try {
            activity.contentStream = activity.pdfWriter.getDirectContent();

            BaseFont font;
            font = BaseFont.createFont("Helvetica-Bold", "Cp1252", false);

            activity.contentStream.saveState();
            activity.contentStream.beginText();
            activity.contentStream.moveText(100, 520);
            activity.contentStream.setFontAndSize(font, 15f);
            // Red fill for the title only. restoreState returns later drawing to the previous
            // colour.
            activity.contentStream.setColorFill(java.awt.Color.RED);
            activity.contentStream.showText(reportTitle);
            activity.contentStream.endText();
            activity.contentStream.restoreState();
        } catch (DocumentException eB) {

            eB.printStackTrace();

        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // Add the logo, the spacing and the table
        activity.pdfDocument.add((Element) img);
        // The logo, separator and table go into the normal page flow. The texts drawn above sit at
        // absolute positions and take no flow space.
        activity.pdfDocument.add(elements);
        activity.pdfDocument.add(activity.pdfTable);
        // Closing the document finishes the PDF. The finally block then closes the output stream.
        activity.pdfDocument.close();
        } finally {
            try {
                activity.pdfOutputStream.close();
            } catch (IOException e) {
                Log.d("Result", "Error" + e);
            }
        }


        // The result is printed when AppState.printTypeId is 1. Any other value opens the file in a
        // viewer instead.
        if(AppState.printTypeId == 1) {
            activity.printPdf();
        } else {
            activity.openPdf();
        }

    }

    /**
     * Draws one line of 10-point Helvetica at absolute position x, y through the activity's
     * pdfWriter. It therefore works only between pdfDocument.open and close in generatePdfReport.
     * Font and IO errors are printed, and the text is skipped.
     */
    public final void writeText(String text, int x, int y) {
        try {
            contentStream = pdfWriter.getDirectContent();
            BaseFont font;

            // set font type and size
            font = BaseFont.createFont("Helvetica", "Cp1252", false);

            contentStream.saveState();
            contentStream.beginText();
            contentStream.moveText(x, y);
            contentStream.setFontAndSize(font, 10f);

            contentStream.showText(text);
            contentStream.endText();
            contentStream.restoreState();

        } catch (DocumentException eB) {
            eB.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }


    /**
     * Shows the item lines of one transaction. It keeps the list it is given rather than a copy.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        public Context context;
        public List<Item> items;

        public ItemAdapter(Context context, List<Item> trans, RecyclerView recyclerView) {

            this.context = context;
            items = trans;

        }

        //This method will return the number of items present in the list
        @Override
        public int getItemCount() {
            return items.size();
        }

        /*
        This method actually inflate the inflate the layout that we have created and returns the view holder making use of the layout
        */
        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Each row uses the si_transaction_db_row22 layout and a click listener that does
            // nothing.
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.si_transaction_db_row22, parent, false);

            view.setOnClickListener(clickListener);

            return new ItemViewHolder(view);
        }

        //This method will bind the data to the textviews that we have in each list item. So, bascially here we will bind the data to the layout that we have created.
        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            Item item = items.get(position);

            holder.itemNameView.setText(item.itemName);
            // The quantity line joins quantity, unit and price. For example, quantity 2.00, unit
            // pcs and price $50.00 give "2.00 pcs x $50.00".
            holder.qtyView.setText(String.format("%s %s x %s", item.quantity, item.unit, item.price));
            holder.amountView.setText(item.amount);

            // The discount is compared as text with zero formatted in the same currency locale. A
            // zero discount leaves the line blank; any other amount fills the si_discount pattern.
            if (!item.discount.equals(NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(0))) {
                holder.discountView.setText(String.format(getString(R.string.si_discount), item.discount));
            } else {
                holder.discountView.setText("");
            }

        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView itemNameView;
            public TextView qtyView;
            public TextView amountView;
            public TextView discountView;

            public ItemViewHolder(View view) {
                super(view);

                itemNameView = view.findViewById(R.id.txtitem);
                qtyView = view.findViewById(R.id.txtqty);
                amountView = view.findViewById(R.id.txtamount);
                discountView = view.findViewById(R.id.txtdiscount);

            }
        }

        // Empty onClickListener for each row
        public final View.OnClickListener clickListener = new EmptyClickListener();

        // Implementation of empty onClickListener
        public class EmptyClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
            }

        }

    }

    /**
     * Holds the display strings of one item line. The constructor keeps six of its ten arguments
     * and drops the id, category, cost and stock.
     */
    public class Item {

        public String itemName;
        public String quantity;
        public String unit;
        public String amount;
        public String price;
        public String discount;

        public Item(String aId, String aItemName, String aCat, String aItemQty, String aItemUnit, String aCost, String aItemAmount, String aStock, String aRetailPrice, String discount) {

            this.itemName = aItemName;
            this.quantity = aItemQty;
            this.unit = aItemUnit;
            this.amount = aItemAmount;
            this.price = aRetailPrice;
            this.discount = discount;

        }

    }

    /**
     * Shows one row per TransactionRecord. Binding a row also queries that transaction's item
     * lines and attaches an ItemAdapter to the row's nested RecyclerView.
     */
    public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

        public Context context;
        public List<TransactionRecord> records;
        /**
         * Shared by every nested item list, so item row views can be reused across transaction
         * rows.
         */
        public RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

        public TransactionAdapter(Context context, List<TransactionRecord> trans, RecyclerView recyclerView) {

            this.context = context;
            records = trans;

        }

        //This method will return the number of items present in the list
        @Override
        public int getItemCount() {
            return records.size();
        }

        /*
        This method actually inflate the inflate the layout that we have created and returns the view holder making use of the layout
        */
        @Override
        public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context)
                    .inflate(R.layout.si_transaction_db_row2, parent, false);

            view.setOnClickListener(clickListener);

            return new TransactionViewHolder(view);
        }

        //This method will bind the data to the textviews that we have in each list item. So, bascially here we will bind the data to the layout that we have created.
        @Override
        public void onBindViewHolder(TransactionViewHolder holder, int position) {

            TransactionRecord record = records.get(position);

            // Convert the string to Date
            String ogDate = record.date;
            // Dates arrive in the R.string.dateformat_sql pattern and are shown in
            // R.string.dateformat_show. A blank date shows nothing, and a parse failure sets the
            // text to null.
            SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);

            String newDateStr = "";
            String horizontalTierText = "";

            if ("".equals(ogDate) || ogDate.trim().isEmpty()) {

                horizontalTierText = "";

            }
            else {

                try {
                    Date newDate = dateFormat.parse(ogDate);

                    SimpleDateFormat postFormater = new SimpleDateFormat(getString(R.string.dateformat_show));

                    newDateStr = postFormater.format(newDate);
                    horizontalTierText = newDateStr;
                } catch (ParseException e) {
                    e.printStackTrace();
                    horizontalTierText = null;
                }
            }

            holder.dateView.setText(horizontalTierText);
            holder.actCodeView.setText(record.actCode);
            // Each label is built from its string resource pattern filled with the record's value.
            holder.ptypeView.setText(String.format(getString(R.string.si_transaction_ptype), record.purchaseType));
            holder.customerView.setText(String.format(getString(R.string.si_transaction_customer), record.customer));
            holder.rrSiView.setText(String.format(getString(R.string.si_transaction_rrsi), record.rrSi));
            holder.totalView.setText(String.format(getString(R.string.si_transaction_total), record.total));

            // Retrieve items with an rr one by one
            Context appContext = getApplicationContext();
            // Runs on every bind, so each row that scrolls into view opens the database once. It
            // reassigns the activity's dbHelper, database and cursor fields.
            dbHelper = new AccountingDbHelper(appContext);
            database = dbHelper.getReadableDatabase();
            java.util.List<Item> listOfItems = new ArrayList<Item>();
            listOfItems.removeAll(listOfItems);

            try {

                // amount is qty_out times price, and discounted_price is price plus discount. For
                // example, qty_out 2, price 45 and discount 5 give amount 90, a shown price of 50
                // and a discount of 5. Only rows whose act_code equals the record's actCode are
                // read.
                String SQLquery = "SELECT rr.rr_id, rr.item_id, rr.qty_out, rr.cost, rr.stock, rr.multi,"
                        + " inventory.item, dd_item_category1.category1, (rr.qty_out)*(rr.price) AS 'amount', inventory.unit, (rr.price) + (rr.discount) AS 'discounted_price', rr.discount,"
                        + " rr.act_code, rr.rr_date, rr.rr_no,"
                        + " customer_info.customer, dd_purchasetype.ptype,"
                        + " bank_info.new_name, rr.check_no, rr.check_date, rr.term,"
                        + " rr.total_amount, user_info.name1, rr.purchasetype_id FROM rr "
                        + "LEFT JOIN inventory "
                        + "ON rr.item_id = inventory.item_id "
                        + "LEFT JOIN dd_item_category1 "
                        + "ON inventory.cat1_id = dd_item_category1.cat1_id "
                        + "LEFT JOIN customer_info "
                        + "ON rr.supplier_id = customer_info.customer_id "
                        + "LEFT JOIN dd_purchasetype "
                        + "ON rr.purchasetype_id = dd_purchasetype.purchase_id "
                        + "LEFT JOIN bank_info "
                        + "ON rr.bank_id = bank_info.bank_id "
                        + "LEFT JOIN user_info "
                        + "ON rr.sales_assistant_id = user_info.user_id "
                        + "WHERE rr.act_code = ?";


                cursor = database.rawQuery(SQLquery, new String[]{String.valueOf(record.actCode)});
                if (cursor.moveToFirst()) {
                    do {
                        // Columns are read by index: 6 item, 7 category, 2 quantity, 9 unit, 3
                        // cost, 8 amount, 4 stock, 10 discounted price, 11 discount and 0 rr_id.
                        String item = cursor.getString(6);
                        String category = cursor.getString(7);
                        String qty = String.format(Locale.US, "%,.2f", cursor.getDouble(2));
                        String unit = cursor.getString(9);
                        String cost = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(3));
                        String amount = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(8));
                        String stock = String.format(Locale.US, "%,.2f", cursor.getDouble(4));

                        // The discounted_price column is shown as the item's price, so the price
                        // line reads price plus discount.
                        String retailPrice = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(10));
                        String discount = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(11));

                        String transRecID = cursor.getString(0);

                        Item recordHead = new Item(transRecID, item, category, qty, unit, cost, amount, stock, retailPrice, discount);

                        // Add it to the list
                        listOfItems.add(recordHead);

                    } while (cursor.moveToNext());

                    Log.d("Result", "No. of match data " + cursor.getCount());

                } else {
                    // no data

                    Log.d("Result", "No data found");
                }

            } catch (Exception e) {
                Log.d("Result", "Error" + e);
            } finally {
                // Closes the cursor and helper even when the query throws. A failed query leaves
                // this row with an empty item list.
                if (cursor != null) {
                    cursor.close();
                }
                dbHelper.close();
            }

            holder.itemsRecycler.getContext();
            // Each bind gives the nested list a new layout manager and adapter over this row's
            // items.
            LinearLayoutManager layoutManager = new LinearLayoutManager(Si_Transaction_DB2.this, LinearLayoutManager.VERTICAL, false);
            itemAdapter = new ItemAdapter(context, listOfItems, itemsRecyclerView);
            holder.itemsRecycler.setLayoutManager(layoutManager);
            holder.itemsRecycler.setAdapter(itemAdapter);
            holder.itemsRecycler.setRecycledViewPool(viewPool);

        }

        public class TransactionViewHolder extends RecyclerView.ViewHolder {
            public TextView dateView;
            public TextView actCodeView;
            public TextView ptypeView;
            public TextView customerView;
            public TextView rrSiView;
            public TextView totalView;
            public RecyclerView itemsRecycler;

            public TransactionViewHolder(View view) {
                super(view);

                dateView = view.findViewById(R.id.txtdate);
                actCodeView = view.findViewById(R.id.txtactcode);
                ptypeView = view.findViewById(R.id.txtptype);
                customerView = view.findViewById(R.id.txtcustomer);
                rrSiView = view.findViewById(R.id.txtsi);
                totalView = view.findViewById(R.id.txttotal);
                itemsRecycler = view.findViewById(R.id.recyclerview2);

            }
        }

        // Empty onClickListener for each row
        public final View.OnClickListener clickListener = new EmptyClickListener();

        // Implementation of empty onClickListener
        public class EmptyClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
            }

        }

    }

    /**
     * Display strings for one transaction row. Bank and term are passed to the constructor but not
     * stored.
     */
    public class TransactionRecord {

        public String date;
        public String actCode;
        public String purchaseType;
        public String customer;
        public String rrSi;
        public String total;

        public TransactionRecord(String aDate, String aActCode, String aPtype, String aCustomer, String aRRSI, String aTotal, String aBank, String aTerm) {
            date = aDate;
            actCode = aActCode;
            purchaseType = aPtype;
            customer = aCustomer;
            rrSi = aRRSI;
            total = aTotal;

        }

    }

    /**
     * Reruns the filtered trial_balance query and refills transactions in place. A row must have
     * debit above zero, account_id other than 13, ac_id 3 and del 1, and at least one of act_code,
     * rr_si, customer or ptype must match the search text. dateFilterClause adds the range.
     * Results are ordered newest tb_date first, with ties broken by act_code descending.
     */
    public final void loadTransactions() {

        Context context = getApplicationContext();
        dbHelper = new AccountingDbHelper(context);
        database = dbHelper.getReadableDatabase();
        // The new adapter holds the same transactions list, so the rows added below are what it
        // shows once the RecyclerView lays out.
        transactionAdapter = new TransactionAdapter(this, transactions, recyclerView);
        recyclerView.setAdapter(transactionAdapter);

        String wildcardSearch = "%" + searchText + "%";

        // Calling removeAll with the list itself empties it, which drops the previous results
        // before the query runs.
        java.util.List<TransactionRecord> listOfTransactions = transactions;
        listOfTransactions.removeAll(listOfTransactions);

        try {

            String sqlQuery = "SELECT trial_balance.tb_id, trial_balance.tb_date, trial_balance.act_code,"
                    + "dd_purchasetype.ptype, customer_info.customer,"
                    + "trial_balance.rr_si, trial_balance.debit, bank_info.new_name, "
                    + "trial_balance.term "
                    + "FROM trial_balance "
                    + "LEFT JOIN customer_info "
                    + "ON trial_balance.customer_id = customer_info.customer_id "
                    + "LEFT JOIN dd_activity "
                    + "ON trial_balance.activity_id = dd_activity.activity_id "
                    + "LEFT JOIN dd_purchasetype "
                    + "ON trial_balance.purchasetype_id = dd_purchasetype.purchase_id "
                    + "LEFT JOIN bank_info "
                    + "ON trial_balance.bank_id = bank_info.bank_id "
                    + "WHERE (trial_balance.debit>0 AND trial_balance.account_id!=13 AND trial_balance.ac_id=3 AND "
                    + "trial_balance.del=1) "
                    + "AND "
                    + "(trial_balance.act_code LIKE ?"
                    + " OR "
                    + "trial_balance.rr_si LIKE ?"
                    + " OR "
                    + "customer_info.customer LIKE ?"
                    + " OR "
                    + "dd_purchasetype.ptype LIKE ?"
                    + ") "
                    + dateFilterClause
                    + " "
                    + "ORDER BY trial_balance.tb_date"
                    + " "
                    + "desc, trial_balance.act_code "
                    + "desc "
                    ;

            cursor = database.rawQuery(sqlQuery,
                    new String[]{wildcardSearch, wildcardSearch, wildcardSearch, wildcardSearch});
            if (cursor.moveToFirst()) {
                do {

                    String date1 = cursor.getString(1);
                    String actcode1 = cursor.getString(2);
                    String ptype1 = cursor.getString(3);
                    String customer1 = cursor.getString(4);
                    String rr1 = cursor.getString(5);
                    // total is the debit formatted as currency for Locale("en",
                    // AppState.countryCode). Bank and term are formatted too, but the record does
                    // not keep them.
                    String totalamount1 = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(6));
                    String bank1 = cursor.getString(7);
                    String term1 = String.format(Locale.US, "%,.2f", cursor.getDouble(8));

                    TransactionRecord record = new TransactionRecord(date1, actcode1, ptype1, customer1, rr1, totalamount1, bank1, term1);

                    // Add it to the list
                    transactions.add(record);

                } while (cursor.moveToNext());

                Log.d("Result", "No. of match data " + cursor.getCount());

            } else {
                // no data

                Log.d("Result", "No data match!");

                // An empty result leaves the list empty and shows a centred toast.
                Toast toast = Toast.makeText(getBaseContext(),
                        R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }

        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bank_db_menu, menu);

        // Returning true lets the inflated bank_db_menu be shown.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and again on every return, for example after a swiped row opened
        // Si_Transaction. It resets the search text but keeps dateFilterClause, then reloads,
        // which also brings back the swiped row.
        searchText = "%";
        loadTransactions();

    }

}
