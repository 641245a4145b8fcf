/*
 * Lists purchase receipts, which are trial_balance rows with account_id 3, ac_id 1 and del 1, in a
 * RecyclerView where each row can expand to show its received items from the rr table. The same
 * filtered receipts can be exported as a landscape PDF summary, a portrait PDF with one receipt
 * per page, or two matching CSV files. searchKey and dateFilter drive every query. They are set by
 * onSearch, the refresh actions and onResume, and are read both by the on-screen list and by the
 * report loaders. Each export sets exportMode first, so the shared loaders know whether to add PDF
 * cells to the open document or append text to csvBuilder. The finished file is then printed,
 * opened or shared through FileProvider. For the per-item report, loadItemReport walks the
 * receipts and calls loadItemRows for each one; that call builds the item table and the receipt
 * header fields that the caller writes next.
 */
package com.ralvito.accounta;

import static app.util.StringUtils.csvField;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.FilePrintAdapter;
import app.listeners.SearchDialog;
import app.listeners.TransactionCopyListener;
import app.listeners.TransactionToggleListener;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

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

public class Rr_Transaction_DB extends AppCompatActivity implements SearchDialog.SearchListener {

    private Context context;
    /**
     * Shared by loadTransactions, the row-binding item query and the report loaders. loadItemRows
     * declares its own local cursor, so the receipt loop in loadItemReport keeps this one while
     * items are read.
     */
    private Cursor cursor;
    /**
     * Every loader and every row bind replaces these with a fresh helper and connection, and
     * closes the helper in its own finally block. loadItemRows opens nothing and reads through the
     * connection that loadItemReport left open.
     */
    private AccountingDbHelper dbHelper;
    private SQLiteDatabase database;
    private Toolbar toolbar;
    private FloatingActionButton fab_refresh,fab_print,fab_search,fab_show,fab_frm1;
    private Animation fabOpen, fabClose, fab_rotate_right, fab_rotate_left;
    private RecyclerView recyclerView,itemRecyclerView;
    /**
     * The only list the transaction adapter shows. loadTransactions empties and refills this same
     * object in place. The swipe callback indexes it by adapter position.
     */
    private List<TransactionRecord> transactions = new ArrayList<>();
    private TransactionAdapter transactionAdapter;
    private ItemAdapter itemAdapter;
    /**
     * The items of the transaction row bound last. Each bind starts a new list, so every row's
     * item adapter keeps its own items.
     */
    private List<ItemRow> items = new ArrayList<>();
    /**
     * Each query wraps searchKey in % on both sides, so the match-all key "%" becomes "%%%".
     * dateFilter is an SQL fragment appended after the LIKE group and is empty when there is no
     * date limit. The PDF headers print the period covered only when it is non-empty.
     */
    private String searchKey,dateFrom,dateTo,sqlDateFrom, sqlDateTo,dateFilter="";
    private SwipeRefreshLayout swipeRefresh;
    private PdfWriter pdfWriter;
    private PdfContentByte pdfCanvas;
    private OutputStream outputStream;
    /**
     * The file written by the latest export. openPdf, sharePdf, shareCsv and printPdf read these,
     * so the create or write step must run before them.
     */
    private File pdfFile,csvFile;
    private String pdfFileName,csvFileName,actCode;
    /**
     * Header values of the receipt being written to the per-item report. loadItemRows overwrites
     * them on every item row, so they hold the last row it read, and loadItemReport prints them
     * above that receipt's items.
     */
    private String rrNumber,rrDate,supplierName,siNumber,drNumber,waybill,remarks;
    public ClipboardManager clipboard;
    /**
     * In the landscape report this is the whole receipt table. In the per-item report,
     * loadItemRows rebuilds it for each receipt as that receipt's item table, and loadItemReport
     * then adds it to the document.
     */
    private PdfPTable transactionTable;
    private PdfPTable itemTable;
    /**
     * Each CSV menu action replaces this with a new builder before the loaders append to it, so
     * text from an earlier export never carries over.
     */
    private StringBuilder csvBuilder;
    private Document document;
    private Font boldFont, regularFont;
    /**
     * Logo and horizontal-rule paragraph made once in createItemPdf. loadItemReport adds them
     * again on every new page.
     */
    private Image image;
    private Paragraph pdfElements;
    /**
     * 1 makes the report loaders add PDF cells and 2 makes them append CSV text. It must be set
     * before a loader runs; with any other value the loaders only query and total.
     */
    private int exportMode=0;
    /**
     * 0 for the landscape transaction report, 1 for the portrait item report. printPdf picks the
     * print media orientation from it.
     */
    private int pageOrientation =0;
    /**
     * trans_ctr counts receipts in loadItemReport; the second receipt onward starts a new page.
     * item_ctr counts items within one receipt; its first row triggers the table or CSV header.
     */
    private int trans_ctr =0;
    private int item_ctr =0;
    /**
     * A running sum shared by both reports. loadTransactionReport adds each receipt's debit.
     * loadItemRows resets it for every receipt and adds item amounts. Its value therefore belongs
     * to whichever loader ran last.
     */
    private double grandTotal;

    /** Swipe right on a receipt opens it in Rr_Transaction; attached to the list in onCreate. */
    public ItemTouchHelper.SimpleCallback swipeCallback;

    public Rr_Transaction_DB() {
        // Drag directions 0 and swipe direction 8, which is ItemTouchHelper.RIGHT, so rows can
        // only be swiped to the right and never dragged.
        swipeCallback = new ItemTouchHelper.SimpleCallback(0, 8) {
            @Override
            public void onChildDraw(Canvas canvas, RecyclerView view, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // While a row is being swiped, the decorator paints a coloured background and icon
                // behind it; the default drawing then moves the row itself.
                RecyclerViewSwipeDecorator decorator = new RecyclerViewSwipeDecorator(canvas, view, viewHolder, dX, dY, actionState, isCurrentlyActive);
                decorator.setSwipeLeftBackgroundColor(ContextCompat.getColor(Rr_Transaction_DB.this, R.color.recycler_delele));
                decorator.setSwipeLeftActionIconId(R.drawable.ic_delete_black_24dp);
                decorator.setSwipeRightBackgroundColor(ContextCompat.getColor(Rr_Transaction_DB.this, R.color.recycler_edit));
                decorator.setSwipeRightActionIconId(R.drawable.ic_edit_black_24dp);
                decorator.decorate();
                super.onChildDraw(canvas, view, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter binds position i to transactions.get(i), so the adapter position
                // indexes the same list.
                int position = viewHolder.getAdapterPosition();
                // The swiped row is left off screen here. When this screen comes back, onResume
                // runs loadTransactions, which sets a fresh adapter and draws the row again.
                if (direction == 8) {
                    // The receipt's act_code reaches the next screen through
                    // AppState.selectedRecord, not through intent extras.
                    AppState.selectedRecord = transactions.get(position).actCode;
                    Intent intent = new Intent(Rr_Transaction_DB.this, Rr_Transaction.class);
                    startActivity(intent);
                }
            }

            @Override
            public boolean onMove(RecyclerView view, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false keeps rows in place; dragging is already disabled by the 0 drag
                // directions.
                return false;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rr_transaction_db);

        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        context = this;
        recyclerView=findViewById(R.id.recyclerview);
        swipeRefresh=findViewById(R.id.swipe_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // The list must have its layout manager and swipe helper attached before loadTransactions
        // sets the first adapter.
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);

        // Starts with the match-all key so the first load lists every receipt.
        searchKey="%";
        loadTransactions();

        fab_refresh=findViewById(R.id.fab_refresh);
        fab_print=findViewById(R.id.fab_print);
        fab_search=findViewById(R.id.fab_search);
        fab_show=findViewById(R.id.fab_show);
        fab_frm1=findViewById(R.id.fab_frm1);
        fabOpen = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fabClose = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        fab_rotate_right = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right);
        fab_rotate_left = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_left);

        toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        // requireNonNull throws if no action bar exists; setSupportActionBar on the line above
        // installs one from the toolbar.
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.rr_transaction_db_title);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp);
        toolbar.setOverflowIcon(drawable);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);


        // Pull-to-refresh clears the text search but keeps dateFilter, unlike the refresh menu
        // item, which clears both. The reload runs synchronously, so setRefreshing(false) stops
        // the spinner once the list is refilled.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchKey="%";
                loadTransactions();
                swipeRefresh.setRefreshing(false);
            }
        });
    }
    //region Menu proceser
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rr_transaction_db_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            // Full reset: both the text search and the date range are cleared before reloading.
            case R.id.irefresh:
                searchKey="%";
                dateFilter="";
                loadTransactions();
                return true;

            // Opens the receiving screen to enter a new receipt; onResume reloads the list on
            // return so the new receipt appears.
            case R.id.iadd:
                Intent intent = new Intent(Rr_Transaction_DB.this,Inventory_Receiving.class);
                startActivity(intent);
                return true;

            case R.id.isearch:
                // AppState.searchDialogMode is set to 1 before the search dialog opens.
                AppState.searchDialogMode=1;
                // This activity implements SearchListener, and its onSearch below applies the
                // chosen term and dates.
                SearchDialog searchDialog = new SearchDialog();
                searchDialog.show(getSupportFragmentManager(),"Separate Dialog");
                return true;

            // createTransactionPdf writes the file and then prints or opens it itself. sharePdf
            // then offers the same file to other apps. If creating the file throws, the jump to
            // the catch also skips sharing.
            case R.id.ipdf:
                if (checkStoragePermission()){
                    try {
                        createTransactionPdf();
                        sharePdf();
                    } catch (FileNotFoundException | DocumentException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;

            // Same as ipdf but without the share chooser, so the file is only printed or opened.
            case R.id.iprint1:
                if (checkStoragePermission()){
                    try {
                        createTransactionPdf();
                    } catch (FileNotFoundException | DocumentException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;

            // Per-item report: one portrait page per receipt, followed by the share chooser.
            case R.id.ipdf2:
                if (checkStoragePermission()){
                    try {
                        createItemPdf();
                        sharePdf();
                    } catch (FileNotFoundException | DocumentException e){
                        e.printStackTrace();
                    }
                }
                else {
                    Toast toast = Toast.makeText(getBaseContext(),R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0,0);
                    toast.show();
                }

                return true;

            // Per-item report without sharing.
            case R.id.iprint2:
                if (checkStoragePermission()){
                    try {
                        createItemPdf();
                    } catch (FileNotFoundException | DocumentException e){
                        e.printStackTrace();
                    }
                }
                else {
                    Toast toast = Toast.makeText(getBaseContext(),R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0,0);
                    toast.show();
                }

                return true;

            case R.id.iexcel:
                if (checkStoragePermission()){
                    exportMode=2;
                    // The header line ends without a newline. Each row that loadTransactionReport
                    // appends starts with "\n", so the file has no blank line and no final
                    // newline.
                    csvBuilder =new StringBuilder();
                    csvBuilder.append(getString(R.string.rr_report_db_date)).append(",")
                            .append(getString(R.string.rr_report_db_rr)).append(",")
                            .append(getString(R.string.rr_report_db_dr)).append(",")
                            .append(getString(R.string.rr_report_db_rrsi)).append(",")
                            .append(getString(R.string.rr_report_db_supplier)).append(",")
                            .append(getString(R.string.rr_report_db_ptype)).append(",")
                            .append(getString(R.string.rr_report_db_term)).append(",")
                            .append(getString(R.string.rr_report_db_total)).append(",")
                            .append(getString(R.string.rr_report_db_remarks));
                    // exportMode 2, set above, makes the loader append CSV lines and a total line
                    // to csvBuilder instead of filling a PDF table.
                    loadTransactionReport();
                    try {
                        // The Export folder sits under the app-specific external files directory;
                        // mkdir creates only that one level.
                        @SuppressLint("SdCardPath") File files = new File (getExternalFilesDir("/") + "/Export");
                        if(!files.exists())
                        {
                            files.mkdir();
                            Log.i("Information", "Created a new directory for PDF");
                        }
                        // A fixed name, and FileOutputStream truncates an existing file, so each
                        // export replaces the previous one.
                        csvFileName="rr_per_transaction.csv";
                        csvFile = new File(files.getAbsolutePath(),csvFileName);

                        //Write CSV
                        outputStream = new FileOutputStream(csvFile);
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        outputStream.write(csvBuilder.toString().getBytes());
                        outputStream.close();
                        Log.d("Created", "excel file");
                        // shareCsv reads csvFile and csvFileName, which were set just above.
                        shareCsv(); //Send to App

                    } catch (Exception e) { e.printStackTrace(); }
                }
                else {
                    Toast toast = Toast.makeText(getBaseContext(),R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0,0);
                    toast.show();
                }
                return true;

            case R.id.iexcel2:
                if (checkStoragePermission()){
                    exportMode=2;
                    csvBuilder =new StringBuilder();
                    // No global header is written here. loadItemRows writes a header block before
                    // each receipt's items.
                    loadItemReport();
                    try {
                        @SuppressLint("SdCardPath") File files = new File (getExternalFilesDir("/") + "/Export");
                        if(!files.exists())
                        {
                            files.mkdir();
                            Log.i("Information", "Created a new directory for PDF");
                        }
                        //Write
                        csvFileName="rr_per_item.csv";
                        csvFile = new File(files.getAbsolutePath(),csvFileName);
                        outputStream = new FileOutputStream(csvFile);
                        outputStream.write(csvBuilder.toString().getBytes());
                        outputStream.close();
                        Log.d("Created", "excel file");
                        shareCsv();  //Send to App

                    } catch (Exception e) { e.printStackTrace(); }
                }
                else {
                    Toast toast = Toast.makeText(getBaseContext(),R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0,0);
                    toast.show();
                }
                return true;

        }

        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region Load transactions
    private void loadTransactions(){
        // A new helper is opened on each call because the previous load closed its helper in the
        // finally block.
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();

        // Create an adapter
        transactionAdapter = new  TransactionAdapter(this, transactions, recyclerView);
        recyclerView.setAdapter(transactionAdapter);

        //Setup
        String pattern;
        // Example: searchKey "abc" gives "%abc%". The same pattern is bound to all eight ?
        // placeholders, one for each searched column.
        StringBuilder searchBuilder = new StringBuilder("%");
        searchBuilder.append(searchKey);
        searchBuilder.append("%");
        pattern = searchBuilder.toString();
        String[] searchArgs = {pattern, pattern, pattern, pattern, pattern, pattern, pattern, pattern};

        // Clear the transactions
        transactions.removeAll(transactions);
        try {
            // The trailing numbers are the cursor indexes read below. The LEFT JOINs keep receipts
            // whose supplier, purchase type, bank or trucking id has no match, giving NULL in
            // those columns. A NULL column fails its LIKE, so a receipt passes when any one of the
            // eight columns matches. Newest date comes first, and act_code runs descending within
            // a date.
            cursor=database.rawQuery("SELECT trial_balance.tb_id, " +                       //0
                    "trial_balance.tb_date, " +                     //1
                    "trial_balance.act_code, " +                    //2
                    "dd_purchasetype.ptype, " +                     //3
                    "supplier_info.supplier, " +                    //4
                    "trial_balance.rr_si, " +                       //5
                    "trial_balance.debit, " +                       //6
                    "bank_info.new_name, " +                        //7
                    "trial_balance.term, " +                        //8
                    "trial_balance.dr, " +                          //9
                    "trial_balance.waybill, " +                     //10
                    "dd_trucking.trucking, " +                      //11
                    "trial_balance.remarks " +                      //12
                    "FROM trial_balance " +
                    "LEFT JOIN supplier_info ON trial_balance.supplier_id = supplier_info.supplier_id " +
                    "LEFT JOIN dd_activity ON trial_balance.activity_id = dd_activity.activity_id " +
                    "LEFT JOIN dd_purchasetype ON trial_balance.purchasetype_id = dd_purchasetype.purchase_id " +
                    "LEFT JOIN bank_info ON trial_balance.bank_id = bank_info.bank_id " +
                    "LEFT JOIN dd_trucking ON trial_balance.trucking_id = dd_trucking.trucking_id " +

                    "WHERE (trial_balance.account_id=3 " +
                    "AND trial_balance.ac_id=1 " +
                    "AND trial_balance.del=1) AND " +
                    "(trial_balance.act_code LIKE ? OR " +
                    "trial_balance.rr_si LIKE ? OR " +
                    "supplier_info.supplier LIKE ? OR " +
                    "trial_balance.dr LIKE ? OR " +
                    "trial_balance.waybill LIKE ? OR " +
                    "trial_balance.remarks LIKE ? OR " +
                    "dd_trucking.trucking LIKE ? OR " +
                    "dd_purchasetype.ptype LIKE ?) "+
                    dateFilter + " ORDER BY " +
                    "trial_balance.tb_date desc, " +
                    "trial_balance.act_code desc ", searchArgs);

            // moveToFirst is false when nothing matched, which leads to the toast branch with an
            // empty list.
            if (cursor.moveToFirst()) {
                do {
                    String date=cursor.getString(1);
                    String actCode=cursor.getString(2);
                    String ptype=cursor.getString(3);
                    String supplier=cursor.getString(4);
                    String si=cursor.getString(5);

                    // Currency formatting uses English with AppState.countryCode as the locale
                    // country.
                    NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode));
                    // The debit becomes a currency string with grouping and two decimals, using
                    // the currency of the country in AppState.countryCode.
                    String total = format.format(cursor.getDouble(6));

                    String bankName=cursor.getString(7);
                    // Plain grouped number: with Locale.US, a term of 1234.5 becomes "1,234.50".
                    String balanceFormat = String.format(Locale.US,"%,.2f",cursor.getDouble(8));
                    String dr=cursor.getString(9);
                    String waybill=cursor.getString(10);
                    String trucking=cursor.getString(11);
                    String remarks=cursor.getString(12);

                    // Missing joined values become empty strings so the row templates show nothing
                    // instead of "null".
                    if (supplier==null){
                        supplier="";
                    }
                    if (trucking==null){
                        trucking="";
                    }
                    if (bankName==null){
                        bankName="";
                    }

                    // The term column is shown only for the purchase type exactly equal to "Term";
                    // every other type leaves it blank. A NULL ptype throws here, and the catch
                    // below then ends the loop.
                    String balance="";
                    if (ptype.equals("Term")){
                        balance=balanceFormat;
                    }

                    TransactionRecord record = new TransactionRecord(date, actCode, ptype, supplier, si, total, bankName, balance, dr, waybill, trucking,remarks);

                    transactions.add(record);

                } while (cursor.moveToNext());
                Log.d("Result", "No. of match data " + cursor.getCount());
            } else {
                Log.d("Result", "No data match!" );
                Toast toast = Toast.makeText(getBaseContext(),R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0,0);
                toast.show();

            }
        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
                dbHelper.close();
            } else {
                dbHelper.close();
            }
        }
    }
    //endregion

    //region Adapter models
    public class TransactionRecord{
        private String date;
        public String actCode;
        private String ptype;
        private String supplier;
        private String si;
        private String total;
        private String dr;
        private String waybill;
        private String remarks;
        /**
         * Starts false, so every rebuilt record shows collapsed. onBindViewHolder shows or hides
         * the nested item list from this flag. Since loadTransactions rebuilds all records, any
         * expansion is reset on reload.
         */
        public boolean hasItems;

        TransactionRecord(String date,String actCode,String ptype,String supplier,String si,String total, String bankName,String term,String dr,String waybill,String trucking,String remarks){
            this.date = date;
            this.actCode=actCode;
            this.ptype=ptype;
            this.supplier=supplier;
            this.si=si;
            this.total=total;
            this.dr=dr;
            this.waybill=waybill;
            this.remarks=remarks;
            this.hasItems = false;
        }
    }

    /**
     * Display strings for one received item in the nested list.
     */
    private class ItemRow{
        private String item;
        private String qty;
        private String unit;
        private String price;
        private String amount;

        ItemRow(String trans_id,String item, String category,String qty,String unit,String price,String amount, String stock){
            this.item = item;
            this.qty=qty;
            this.unit=unit;
            this.price=price;
            this.amount =amount;
        }

    }
    //endregion

    //region TransactionAdapter Class
    public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {


        /**
         * One pool handed to every nested item list, so item row views scrapped in one receipt can
         * be reused by another.
         */
        private RecyclerView.RecycledViewPool sharedPool = new RecyclerView.RecycledViewPool();

        public class TransactionViewHolder extends RecyclerView.ViewHolder{
            /**
             * Exposes the adapter to the listeners that receive this holder.
             */
            public final TransactionAdapter adapter = TransactionAdapter.this;

            TextView textDate,textActCode, textPtype, textSupplier, textSi, textTotal,textDr,textWaybill,textRemarks;
            RecyclerView itemList;
            ConstraintLayout itemsLayout,clickLayout;

            TransactionViewHolder(View itemView) {
                super(itemView);
                textDate=itemView.findViewById(R.id.txtdate);
                textActCode = itemView.findViewById(R.id.txtactcode);
                textPtype = itemView.findViewById(R.id.txtptype);
                textSupplier=itemView.findViewById(R.id.txtsupplier);
                textSi=itemView.findViewById(R.id.txtsi);
                textTotal = itemView.findViewById(R.id.txttotal);
                textDr=itemView.findViewById(R.id.txtdr);
                textWaybill=itemView.findViewById(R.id.txtwaybill);
                TextView txttrucking = itemView.findViewById(R.id.txttrucking);
                textRemarks=itemView.findViewById(R.id.txtremarks);

                itemList = itemView.findViewById(R.id.recyclerview2);
                itemsLayout=itemView.findViewById(R.id.cons_layout2);
                clickLayout=itemView.findViewById(R.id.cons_layout1);

                // A tap on the header area goes to TransactionToggleListener and a long press to
                // TransactionCopyListener. Both get this holder and the adapter.
                clickLayout.setOnClickListener(new TransactionToggleListener(this, TransactionAdapter.this));

                clickLayout.setOnLongClickListener(new TransactionCopyListener(this, TransactionAdapter.this));
            }
        }

        // We need this for setting up empty onClick handler
        private final View.OnClickListener rowClickListener = new NoOpClickListener();

        private Context context;
        public List<TransactionRecord> transactions;
        public final Rr_Transaction_DB owner = Rr_Transaction_DB.this;

        /**
         * Keeps the caller's list object rather than a copy, so loadTransactions refilling it in
         * place is what this adapter shows.
         */
        TransactionAdapter(Context ctx, List transactionList, RecyclerView recyclerView) {
            this.context = ctx;
            this.transactions = transactionList;

        }

        @Override
        public void onBindViewHolder(TransactionViewHolder holder, int i) {
            //region Get data
            TransactionRecord record = transactions.get(i);
            String date = record.date;

            // Stored dates are parsed with dateformat_sql in Locale.US and shown with
            // dateformat_show in the device locale. An empty date shows empty text. An unparsable
            // one sets showDate to null, and setText(null) also shows empty text.
            String dateFormat = getString(R.string.dateformat_sql);
            SimpleDateFormat sqlDateFormat = new SimpleDateFormat(dateFormat, Locale.US);
            String showDate = "";
            if (!"".equals(date) && !date.trim().isEmpty()) {
                try {

                    Date dateObject;
                    dateObject = sqlDateFormat.parse(date);

                    dateFormat = getString(R.string.dateformat_show);
                    SimpleDateFormat showDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
                    showDate = showDateFormat.format(dateObject);

                } catch (ParseException e) {
                    e.printStackTrace();
                    showDate = null;
                }
            }

            //endregion

            // Set data to widgets
            holder.textDate.setText(showDate);
            holder.textActCode.setText(record.actCode);
            // Each template string takes one %s and is filled with the record's value.
            String ptype=String.format(getString(R.string.rr_transaction_db_ptype),record.ptype);
            holder.textPtype.setText(ptype);
            holder.textSupplier.setText(String.format(getString(R.string.rr_transaction_db_supplier),record.supplier));
            holder.textSi.setText(String.format(getString(R.string.rr_transaction_db_rr_si),record.si));
            holder.textTotal.setText(String.format(getString(R.string.rr_transaction_db_total),record.total));
            holder.textDr.setText(String.format(getString(R.string.rr_transaction_db_dr),record.dr));
            holder.textWaybill.setText(String.format(getString(R.string.rr_transaction_db_waybill),record.waybill));
            holder.textRemarks.setText(String.format(getString(R.string.rr_transaction_db_remarks),record.remarks));

            // GONE removes the nested list from layout, so collapsed rows take no space for it.
            holder.itemsLayout.setVisibility(record.hasItems ? View.VISIBLE : View.GONE);

            //region Get items
            dbHelper = new AccountingDbHelper(getApplicationContext());
            database = dbHelper.getReadableDatabase();
            // A new list for this row's items
            items = new ArrayList<>();

            String id = record.actCode;
            String item;
            String category;
            String unit;
            String qty;
            String price;
            String amount;
            String stock;
            String trans_id;

            try {
                // The quantity is divided by multi and the cost multiplied by it. Example: qty_in
                // 24, multi 12, cost 5 gives quantity 2, price 60 and amount 2 × 60 = 120. When
                // both operands are integers SQLite divides as integers, so qty_in 25 still gives
                // 2. The CASE takes unit for item_type_id 1, pack for 2, and NULL for anything
                // else.
                cursor = database.rawQuery("SELECT rr.item_id, " +                           //0
                        "rr.qty_in/rr.multi, " +                                    //1
                        "rr.cost*rr.multi, " +                                      //2
                        "rr.stock, " +                                              //3
                        "rr.multi, " +                                              //4
                        "inventory.item, " +                                        //5
                        "dd_item_category1.category1, " +                           //6
                        "(rr.qty_in/rr.multi)*(rr.cost*rr.multi) AS 'amount', " +   //7
                        "CASE WHEN inventory.item_type_id=1 THEN inventory.unit " +
                        "WHEN inventory.item_type_id=2 THEN inventory.pack END As 'subunit',"+ //8
                        "rr.rr_id "+                                                //9
                        "FROM rr " +

                        "LEFT JOIN inventory ON rr.item_id = inventory.item_id " +
                        "LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id " +

                        "WHERE rr.act_code =?", new String[]{String.valueOf(id)});

                // Replaced with the match count only when rows exist, so the log always says which
                // case happened.
                String result="No data found";
                if (cursor.moveToFirst()) {

                    do {
                        item = cursor.getString(5);
                        category=cursor.getString(6);
                        // Quantity is shown as a grouped two-decimal number; price and amount use
                        // the country currency format.
                        qty=String.format(Locale.US,"%,.2f",cursor.getDouble(1));
                        unit=cursor.getString(8);
                        price = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(2));
                        amount = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(7));
                        stock=String.format(Locale.US,"%,.2f",cursor.getDouble(3));
                        trans_id=cursor.getString(9);

                        ItemRow itemRecord = new ItemRow(trans_id,item,category,qty,unit,price,amount,stock);

                        items.add(itemRecord);

                    } while (cursor.moveToNext());

                    result="No. of match data " + cursor.getCount();

                }

                Log.d("Result", result);
            } catch (Exception e) {
                Log.d("Result", "Error" + e);
            } finally {
                // The cursor is null only if rawQuery threw. The helper is closed either way, and
                // the next bind opens its own.
                if (cursor != null) {
                    cursor.close();
                }
                dbHelper.close();
            }

            //endregion

            holder.itemList.getContext();

            // Each bound row gets its own layout manager and item adapter over its own items
            // list.
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

            // The field ends up holding only the most recently bound row's adapter. Each row keeps
            // its own through setAdapter below.
            itemAdapter = new ItemAdapter(context, items, itemRecyclerView);

            holder.itemList.setLayoutManager(layoutManager1);
            holder.itemList.setAdapter(itemAdapter);
            // Shares item row views across all receipt rows, as set up in sharedPool.
            holder.itemList.setRecycledViewPool(sharedPool);

        }

        @Override
        public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            View row_view = LayoutInflater.from(context).inflate(R.layout.rr_transaction_db_row, parent, false);
            // Setting a listener makes the row view clickable, so taps on it are consumed even
            // though nothing happens.
            row_view.setOnClickListener(rowClickListener);
            return new TransactionViewHolder(row_view);
        }

        @Override
        public int getItemCount() {
            // Reads the live list, so the count follows every in-place refill.
            return transactions.size();
        }

        class NoOpClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // no op
            }
        }

    } //endregion

    //region ItemAdapter Class
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView textItem,textQty,textAmount;

            ItemViewHolder(View itemView) {
                super(itemView);
                textItem=itemView.findViewById(R.id.txtitem);
                textQty =itemView.findViewById(R.id.txtqty);
                textAmount =itemView.findViewById(R.id.txtamount);

            }

        }

        // We need this for setting up empty onClick handler
        private final View.OnClickListener onItemClick = new ItemAdapter.EmptyClickListener();

        class EmptyClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // no op
            }
        }
        private Context context;
        private List<ItemRow> items;


        /**
         * Holds the per-bind list created in onBindViewHolder, so each nested list shows only its
         * own receipt's items.
         */
        ItemAdapter(Context ctx, List<ItemRow> itemList, RecyclerView recyclerView) {
            this.context = ctx;
            this.items = itemList;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int i) {

            ItemRow record = items.get(i);

            holder.textItem.setText(record.item);
            // Example: qty "2.00", unit "box" and a formatted price of 60 give "2.00 box x"
            // followed by the currency string. A NULL subunit prints as "null" through %s.
            holder.textQty.setText(String.format("%s %s x %s",record.qty,record.unit,record.price));
            holder.textAmount.setText(record.amount);

        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row_view = LayoutInflater.from(context).inflate(R.layout.rr_transaction_row2, parent, false);
            // Same no-op as the receipt rows: the item row becomes clickable and swallows taps.
            row_view.setOnClickListener(onItemClick);
            return new ItemViewHolder(row_view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    } //endregion

    //region Refresh Listener

    @Override
    protected void onResume() {
        // Runs after onCreate and again on every return from the edit or add screens. It resets
        // the text search to match-all but keeps dateFilter, so a date range survives a return
        // while a text search does not.
        super.onResume();

        searchKey="%";
        loadTransactions();

    }

    //endregion

    //region Search Dialog Listener
    @Override
    public void onSearch(String searchTerm, String dateFrom, String dateTo) {
        StringBuilder text = new StringBuilder(" ");
        text.append(searchTerm);
        text.append(",");
        text.append(dateFrom);
        text.append(",");
        text.append(dateTo);
        Log.d( "Input",text.toString());

        // Stored before the checks. The report loaders read searchKey directly, so even a search
        // that triggers no reload changes what the next export includes.
        searchKey = searchTerm;
        this.dateFrom=dateFrom;
        this.dateTo=dateTo;

        boolean hasValue = false;
        boolean hasDateFrom = false;
        boolean hasDateTo = false;

        // A term counts only if it is non-null, non-empty and not all whitespace; each date is
        // tested the same way.
        if (searchTerm != null && !"".equals(searchTerm) && !searchKey.trim().isEmpty()) {
            hasValue = true;
        }
        if (dateFrom != null && !"".equals(dateFrom) && !this.dateFrom.trim().isEmpty()) {
            hasDateFrom = true;
        }
        if (dateTo != null && !"".equals(dateTo) && !this.dateTo.trim().isEmpty()) {
            hasDateTo = true;
        }

        // Only three combinations reload the list: dates without text, text with both dates, and
        // text without dates. A single date, or nothing at all, leaves the list as it is.
        if (!hasValue && hasDateFrom && hasDateTo){   //search date range only

            // Here the text term is blank. An empty term gives the pattern "%%", which matches any
            // non-null column.
            buildDateFilter();
            loadTransactions();
        }

        if (hasValue && hasDateFrom && hasDateTo){   //search text within date range

            buildDateFilter();
            loadTransactions();

        }

        if (hasValue && !hasDateFrom && !hasDateTo){   //search text only
            // A text-only search drops any earlier date range before reloading.
            dateFilter="";
            loadTransactions();
        }

        StringBuilder text2= new StringBuilder(" ");
        text2.append(searchTerm);
        Log.d("END",text2.toString());

    }

    /**
     * Converts the two picker-format dates to the SQL format and builds dateFilter from them. Both
     * conversions must finish before the fragment is built on the last line.
     */
    private void buildDateFilter(){

        SimpleDateFormat dateFormat;

        /////// Convert dateFrom

        sqlDateFrom = null;

        dateFormat = new SimpleDateFormat(getString(R.string.dateformat_pick), Locale.getDefault());

        try {

            Date date=dateFormat.parse(dateFrom);
            dateFormat = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);

            if (date != null) {
                sqlDateFrom = dateFormat.format(date);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        /////// Convert dateTo

        sqlDateTo = null;

        dateFormat = new SimpleDateFormat(getString(R.string.dateformat_pick), Locale.getDefault());
        // An empty dateTo gives an empty upper bound. onSearch calls this method only when both
        // dates are present.
        if (!"".equals(dateTo) && !dateTo.trim().isEmpty()) {
            try {

                Date date=dateFormat.parse(dateTo);
                dateFormat = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);
                sqlDateTo = dateFormat.format(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else {
            sqlDateTo = "";
        }

        // With converted dates F and T, the fragment reads " AND (trial_balance.tb_date BETWEEN
        // 'F' And 'T')". BETWEEN includes both ends. The same text is appended to all three
        // receipt queries.
        dateFilter=" AND (trial_balance.tb_date BETWEEN '"+sqlDateFrom+"' And '"+sqlDateTo+"')";

    }

    //endregion

    //region PDF protessor

    @SuppressLint("PrivateApi")
    private void createTransactionPdf()throws DocumentException, FileNotFoundException {
        // exportMode must be 1 before loadTransactionReport runs so rows go into transactionTable.
        // pageOrientation 0 later selects landscape media in printPdf.
        exportMode =1;
        pageOrientation =0;

        @SuppressLint("SdCardPath") File files = new File(getExternalFilesDir("/") + "/Reports");
        if (!files.exists()) {
            files.mkdir();
            Log.i("Information", "Created a new directory for PDF");
        }
        pdfFileName = "rr_per_transaction.pdf";
        pdfFile = new File(files.getAbsolutePath(), pdfFileName);
        // The stream is opened before the try. If it fails, FileNotFoundException goes to the menu
        // handler, and nothing is written or shared.
        outputStream = new FileOutputStream(pdfFile);
        try {

        // A rotated A4 page is 842 points wide and 595 high.
        document = new Document(PageSize.A4.rotate()); // Landscape

        // Nine relative widths, one for each header cell below. setWidthPercentage(100) then
        // spreads them across the page between the margins.
        transactionTable = new PdfPTable(new float[]{0.8958F,1.2083F,1,1.0625F,1.8958F,1,0.3958F,1.2500F,1.4F});
        PdfPCell defaultCell = transactionTable.getDefaultCell();
        defaultCell.setHorizontalAlignment(1);  //Center
        defaultCell.setMinimumHeight(22.0F);
        transactionTable.getDefaultCell().setBorder(30);
        transactionTable.setTotalWidth(PageSize.A4.getWidth());
        transactionTable.setWidthPercentage(100.0F);
        // 5 is Element.ALIGN_MIDDLE, so cell text is centred vertically.
        transactionTable.getDefaultCell().setVerticalAlignment(5);

        // Style 1 is bold and 0 is normal, both Times Roman at 10 points.
        boldFont  = new Font(Font.TIMES_ROMAN, 10, 1, java.awt.Color.BLACK);
        regularFont  = new Font(Font.TIMES_ROMAN, 10, 0, java.awt.Color.BLACK);

        // setUseAscender measures text from the font's ascender, so capitals sit evenly in the
        // cell.
        transactionTable.getDefaultCell().setUseAscender(true);
        transactionTable.addCell(new Phrase(Float.NaN,getString(R.string.rr_report_db_date), boldFont));
        transactionTable.addCell(new Phrase(Float.NaN,getString(R.string.rr_report_db_rr), boldFont));
        transactionTable.addCell(new Phrase(Float.NaN,getString(R.string.rr_report_db_dr), boldFont));
        transactionTable.addCell(new Phrase(Float.NaN,getString(R.string.rr_report_db_rrsi), boldFont));
        transactionTable.addCell(new Phrase(Float.NaN,getString(R.string.rr_report_db_supplier), boldFont));
        transactionTable.addCell(new Phrase(Float.NaN,getString(R.string.rr_report_db_ptype), boldFont));
        transactionTable.addCell(new Phrase(Float.NaN,getString(R.string.rr_report_db_term), boldFont));
        transactionTable.addCell(new Phrase(Float.NaN,getString(R.string.rr_report_db_total), boldFont));
        transactionTable.addCell(new Phrase(Float.NaN,getString(R.string.rr_report_db_remarks), boldFont));

        // The first row is repeated at the top of every page the table spans, and it is the row
        // coloured gray below.
        transactionTable.setHeaderRows(1);
        PdfPCell[] dd = transactionTable.getRow(0).getCells();
        for (PdfPCell aDd : dd) {
            aDd.setBackgroundColor(java.awt.Color.GRAY);
        } //Colors the header row
        // Rows added after the header get a 20-point minimum height instead of 22.
        transactionTable.getDefaultCell().setMinimumHeight(20.0F);

        // The table is an in-memory object, so its body and total row can be filled before the
        // writer and document exist.
        loadTransactionReport();

        // The writer must exist and the document must be open before the draw methods below call
        // getDirectContent.
        pdfWriter=PdfWriter.getInstance(document,outputStream);

        document.open();

        // R.drawable.test is the default logo; it is replaced by the image in AppState.logoFile
        // when that file exists.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.test); //Test
        if (AppState.logoFile.exists()){
            bitmap = BitmapFactory.decodeFile(AppState.logoFile.getAbsolutePath());
        }

        // Scaling to 400×400 ignores the source aspect ratio. The PNG bytes are scaled to 15
        // percent, so the logo appears about 60×60 points.
        Bitmap bitmap1=Bitmap.createScaledBitmap(bitmap, 400, 400, false);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap1.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image companyLogo = null;

        byte[] byteArray = stream.toByteArray();
        try {
            companyLogo = Image.getInstance(byteArray);
            companyLogo.scalePercent(15);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }

        // A paragraph holding only a horizontal rule, drawn under the header block.
        Paragraph chunk1=new Paragraph();
        LineSeparator chunk= new LineSeparator();
        chunk.setOffset(10.0f);
        chunk1.add(new Chunk(chunk, false));

        // The header text is placed at fixed points on the 595-point-high page: company lines at
        // 565, 550 and 535 starting at x 100, beside the logo, and the red title at 520.
        drawHeading(AppState.companyName,100,565);
        drawText(AppState.companyAddress1,100,550);
        drawText(AppState.companyAddress2,100,535);
        drawTitle(getString(R.string.rr_report_title),100,520);

        // x is 842, so the right-aligned lines end at 805, 37 points from the right edge.
        int x= Math.round(PageSize.A4.rotate().getWidth());
        drawRightText(AppState.companyContact,x-37,565);
        drawRightText(AppState.companyContact2,x-37,550);
        drawRightText(AppState.companyEmail,x-37,535);
        if (!dateFilter.equals("")){
            String periodCovered = getString(R.string.period_covered)+" "+dateFrom+" "+getString(R.string.to)+" "+dateTo;
            drawRightText(periodCovered,x-37,520);
        }

        //Add to document
        document.add((Element) companyLogo);
        document.add(chunk1);
        document.add(transactionTable);

        // close writes out the finished PDF. The finally block closes the stream even if adding an
        // element threw.
        document.close();
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // AppState.printTypeId 1 sends the file to the print service; any other value opens it in a
        // PDF viewer. With ipdf the share chooser follows either way.
        if (AppState.printTypeId==1){
            printPdf();
        }else {
            openPdf();
        }
    }

    private void createItemPdf()throws DocumentException, FileNotFoundException {
        // The order differs from the landscape report: the writer, the document and the first page
        // header come first, because loadItemReport adds pages to the open document as it goes.
        exportMode =1;
        pageOrientation =1;
        @SuppressLint("SdCardPath") File files = new File(getExternalFilesDir("/") + "/Reports");
        if (!files.exists()) {
            files.mkdir();
            Log.i("Information", "Created a new directory for PDF");
        }
        pdfFileName = "rr_per_item.pdf";
        pdfFile = new File(files.getAbsolutePath(), pdfFileName);
        outputStream = new FileOutputStream(pdfFile);
        try {

        // Portrait A4 is 595 points wide and 842 high.
        document = new Document(PageSize.A4); // Portrait

        boldFont  = new Font(Font.TIMES_ROMAN, 10, 1, java.awt.Color.BLACK);
        regularFont  = new Font(Font.TIMES_ROMAN, 10, 0, java.awt.Color.BLACK);

        pdfWriter=PdfWriter.getInstance(document,outputStream);

        document.open();

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.test); //Test
        if (AppState.logoFile.exists()){
            bitmap = BitmapFactory.decodeFile(AppState.logoFile.getAbsolutePath());
        }

        Bitmap bitmap1=Bitmap.createScaledBitmap(bitmap, 400, 400, false);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap1.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // Kept in the field so loadItemReport can add the same logo on every later page.
        image = null;

        byte[] byteArray = stream.toByteArray();
        try {
            image = Image.getInstance(byteArray);
            image.scalePercent(15);
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        pdfElements=new Paragraph();

        LineSeparator chunk= new LineSeparator();
        chunk.setOffset(10.0f);
        pdfElements.add(new Chunk(chunk, false));

        // The header lines start at 745, 97 points below the top of the 842-point page, and step
        // down 15 points each.
        drawHeading(AppState.companyName,100,745);
        drawText(AppState.companyAddress1,100,730);
        drawText(AppState.companyAddress2,100,715);
        drawTitle(getString(R.string.rr_report2_title),100,700);

        int x= Math.round(PageSize.A4.getWidth());
        drawRightText(AppState.companyContact,x-37,745);
        drawRightText(AppState.companyContact2,x-37,730);
        drawRightText(AppState.companyEmail,x-37,715);
        if (!dateFilter.equals("")){
            String periodCovered = getString(R.string.period_covered)+" "+dateFrom+" "+getString(R.string.to)+" "+dateTo;
            drawRightText(periodCovered,x-37,700);
        }

        // The absolute position puts the logo's lower-left corner at (37, 698), so it spans
        // roughly 698 to 758 next to the header text and takes no space in the flow.
        image.setAbsolutePosition(37, 698.0F);
        document.add((Element) image);
        // The three blank paragraphs push the flowing content down so the rule and tables start
        // below the header drawn on the canvas.
        document.add(new Paragraph(" "));
        document.add(new Paragraph(" "));
        document.add(new Paragraph(" "));
        document.add(pdfElements);

        // Adds each receipt's header table, item table and remarks, with a new page before every
        // receipt after the first.
        loadItemReport();

        document.close();
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (AppState.printTypeId==1){
            printPdf();
        }else {
            openPdf();
        }
    }

    /**
     * Runs the same filter as loadTransactions but oldest first. It writes each receipt as a PDF
     * row or a CSV line according to exportMode and sums the debits into grandTotal for a closing
     * total row.
     */
    private void loadTransactionReport(){
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();

        //Setup
        String pattern;
        StringBuilder searchBuilder = new StringBuilder("%");
        searchBuilder.append(searchKey);
        searchBuilder.append("%");
        pattern = searchBuilder.toString();
        String[] searchArgs = {pattern, pattern, pattern, pattern, pattern, pattern, pattern, pattern};

        final List<String> tableData = new ArrayList<>();
        // Reset so a second export does not add onto the previous total.
        grandTotal=0;
        try {
            cursor=database.rawQuery("SELECT trial_balance.tb_id, " +                       //0
                    "trial_balance.tb_date, " +                     //1
                    "trial_balance.act_code, " +                    //2
                    "dd_purchasetype.ptype, " +                     //3
                    "supplier_info.supplier, " +                    //4
                    "trial_balance.rr_si, " +                       //5
                    "trial_balance.debit, " +                       //6
                    "bank_info.new_name, " +                        //7
                    "trial_balance.term, " +                        //8
                    "trial_balance.dr, " +                          //9
                    "trial_balance.waybill, " +                     //10
                    "dd_trucking.trucking, " +                      //11
                    "trial_balance.remarks " +                      //12
                    "FROM trial_balance " +
                    "LEFT JOIN supplier_info ON trial_balance.supplier_id = supplier_info.supplier_id " +
                    "LEFT JOIN dd_activity ON trial_balance.activity_id = dd_activity.activity_id " +
                    "LEFT JOIN dd_purchasetype ON trial_balance.purchasetype_id = dd_purchasetype.purchase_id " +
                    "LEFT JOIN bank_info ON trial_balance.bank_id = bank_info.bank_id " +
                    "LEFT JOIN dd_trucking ON trial_balance.trucking_id = dd_trucking.trucking_id " +

                    "WHERE (trial_balance.account_id=3 " +
                    "AND trial_balance.ac_id=1 " +
                    "AND trial_balance.del=1) AND " +
                    "(trial_balance.act_code LIKE ? OR " +
                    "trial_balance.rr_si LIKE ? OR " +
                    "supplier_info.supplier LIKE ? OR " +
                    "trial_balance.dr LIKE ? OR " +
                    "trial_balance.waybill LIKE ? OR " +
                    "trial_balance.remarks LIKE ? OR " +
                    "dd_trucking.trucking LIKE ? OR " +
                    "dd_purchasetype.ptype LIKE ?) "+
                    dateFilter + " ORDER BY " +
                    "trial_balance.tb_date asc, " +
                    "trial_balance.act_code asc ", searchArgs);

            if (cursor.moveToFirst()) {
                do {
                    //Get data records in string
                    String date=cursor.getString(1);
                    String id = cursor.getString(2);
                    String ptype=cursor.getString(3);
                    String supplier=cursor.getString(4);
                    String si=cursor.getString(5);

                    NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode));
                    String total=format.format(cursor.getDouble(6));

                    String bankName=cursor.getString(7);
                    String balance=String.format(Locale.US,"%,.2f",cursor.getDouble(8));
                    String dr=cursor.getString(9);
                    String waybill=cursor.getString(10);
                    String trucking=cursor.getString(11);
                    String remarks=cursor.getString(12);

                    // Sums the raw double, not the formatted string, so grouping and currency
                    // symbols never affect the total.
                    double subTotal =cursor.getDouble(6);
                    grandTotal=grandTotal+subTotal;

                    //Replace null data
                    if (supplier==null){
                        supplier="";
                    }
                    // The PDF shows the term only for the "Term" purchase type, as in the
                    // on-screen list.
                    if (!ptype.equals("Term")){
                        balance="";
                    }

                    // Cells are added in header order: date, RR, DR, RR/SI, supplier, type, term,
                    // total, remarks. Alignment is a default-cell setting read as each cell is
                    // added, so it is switched to right for the two number columns and back to
                    // left for remarks.
                    if (exportMode==1){
                        transactionTable.getDefaultCell().setHorizontalAlignment(0);  //Left
                        transactionTable.addCell(new Phrase(Float.NaN, date, regularFont));
                        transactionTable.addCell(new Phrase(Float.NaN, id, regularFont));
                        transactionTable.addCell(new Phrase(Float.NaN, dr, regularFont));
                        transactionTable.addCell(new Phrase(Float.NaN, si, regularFont));
                        transactionTable.addCell(new Phrase(Float.NaN, supplier, regularFont));
                        transactionTable.addCell(new Phrase(Float.NaN, ptype, regularFont));
                        transactionTable.getDefaultCell().setHorizontalAlignment(2);  //Right
                        transactionTable.addCell(new Phrase(Float.NaN, balance, regularFont));
                        transactionTable.addCell(new Phrase(Float.NaN, total, regularFont));
                        transactionTable.getDefaultCell().setHorizontalAlignment(0); //Left
                        transactionTable.addCell(new Phrase(Float.NaN,  remarks, regularFont));

                    }
                    if (exportMode ==2){
                        // Term and debit are written as raw doubles, so no grouping commas split
                        // the fields. The term is written for every purchase type, unlike in the
                        // PDF. Text fields go through csvField.
                        csvBuilder.append("\n").append(csvField(date)).append(",")
                                .append(csvField(id)).append(",")
                                .append(csvField(dr)).append(",")
                                .append(csvField(si)).append(",")
                                .append(csvField(supplier)).append(",")
                                .append(csvField(ptype)).append(",")
                                .append(cursor.getDouble(8)).append(",")
                                .append(cursor.getDouble(6)).append(",")
                                .append(csvField(remarks));
                    }

                } while (cursor.moveToNext());
                Log.d("Result", "No. of match data " + cursor.getCount());

                //Grand total
                NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode));
                String display = format.format(grandTotal);
                // The total row has nine cells, a full table row: "Total" falls in the type column
                // and the amount in the total column. Borders are off for these cells only because
                // the table is finished after them.
                if (exportMode==1){

                    transactionTable.getDefaultCell().setBorder(0);  //Off borders
                    transactionTable.addCell(""); //Empty row
                    transactionTable.addCell(new Phrase(Float.NaN, "", regularFont));   //Empty
                    transactionTable.addCell(new Phrase(Float.NaN, "", regularFont));   //Empty
                    transactionTable.addCell(new Phrase(Float.NaN, "", regularFont));   //Empty
                    transactionTable.addCell(new Phrase(Float.NaN, "", regularFont));   //Empty
                    transactionTable.addCell(new Phrase(Float.NaN, "Total", boldFont));
                    transactionTable.addCell(new Phrase(Float.NaN, "", regularFont));   //Empty
                    transactionTable.getDefaultCell().setHorizontalAlignment(2);  //Right
                    transactionTable.addCell(new Phrase(Float.NaN, display, boldFont));
                    transactionTable.addCell(new Phrase(Float.NaN, "", regularFont));   //Empty
                }
                if (exportMode ==2){
                    // ",,,,,Total,," followed by the total and a final comma makes nine fields,
                    // lining up "Total" and the amount with the type and total header columns.
                    csvBuilder.append("\n").append(",,,,,Total,,")
                            .append( grandTotal).append(",");
                }

            } else {
                Log.d("Result", "No data match!" );
                Toast toast = Toast.makeText(getBaseContext(),R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0,0);
                toast.show();

            }
        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            // The helper is closed on every path; loadItemReport opens its own.
            if (cursor != null) {
                dbHelper.close();
            } else {
                dbHelper.close();
            }
        }
    }

    /**
     * Walks the filtered receipts newest first. For each one it stores actCode and calls
     * loadItemRows, which reads through the connection opened here. That connection therefore
     * stays open until the finally block after the loop.
     */
    private void loadItemReport(){
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();

        //Setup
        String pattern;
        StringBuilder searchBuilder = new StringBuilder("%");
        searchBuilder.append(searchKey);
        searchBuilder.append("%");
        pattern = searchBuilder.toString();
        String[] searchArgs = {pattern, pattern, pattern, pattern, pattern, pattern, pattern, pattern};

        final List<String> tableData = new ArrayList<>();
        // Reset so page breaks start again from the first receipt of this export.
        trans_ctr =0;
        try {
            cursor=database.rawQuery("SELECT trial_balance.tb_id, " +                       //0
                    "trial_balance.tb_date, " +                     //1
                    "trial_balance.act_code, " +                    //2
                    "dd_purchasetype.ptype, " +                     //3
                    "supplier_info.supplier, " +                    //4
                    "trial_balance.rr_si, " +                       //5
                    "trial_balance.debit, " +                       //6
                    "bank_info.new_name, " +                        //7
                    "trial_balance.term, " +                        //8
                    "trial_balance.dr, " +                          //9
                    "trial_balance.waybill, " +                     //10
                    "dd_trucking.trucking, " +                      //11
                    "trial_balance.remarks " +                      //12
                    "FROM trial_balance " +
                    "LEFT JOIN supplier_info ON trial_balance.supplier_id = supplier_info.supplier_id " +
                    "LEFT JOIN dd_activity ON trial_balance.activity_id = dd_activity.activity_id " +
                    "LEFT JOIN dd_purchasetype ON trial_balance.purchasetype_id = dd_purchasetype.purchase_id " +
                    "LEFT JOIN bank_info ON trial_balance.bank_id = bank_info.bank_id " +
                    "LEFT JOIN dd_trucking ON trial_balance.trucking_id = dd_trucking.trucking_id " +

                    "WHERE (trial_balance.account_id=3 " +
                    "AND trial_balance.ac_id=1 " +
                    "AND trial_balance.del=1) AND " +
                    "(trial_balance.act_code LIKE ? OR " +
                    "trial_balance.rr_si LIKE ? OR " +
                    "supplier_info.supplier LIKE ? OR " +
                    "trial_balance.dr LIKE ? OR " +
                    "trial_balance.waybill LIKE ? OR " +
                    "trial_balance.remarks LIKE ? OR " +
                    "dd_trucking.trucking LIKE ? OR " +
                    "dd_purchasetype.ptype LIKE ?) "+
                    dateFilter + " ORDER BY " +
                    "trial_balance.tb_date desc, " +
                    "trial_balance.act_code desc ", searchArgs);

            if (cursor.moveToFirst()) {
                do {
                    trans_ctr++;
                    // The field actCode is the only input to loadItemRows; it must be set before
                    // that call.
                    actCode=cursor.getString(2);

                    // With exportMode 2 this call appends the receipt's entire CSV block. With 1
                    // it rebuilds transactionTable and the header fields used just below.
                    loadItemRows();

                    if (exportMode ==1){
                        // The first receipt's page header was already drawn by createItemPdf. Each
                        // later receipt gets a new page with the same header, period line and
                        // logo.
                        if (trans_ctr>1){
                            document.newPage();
                            drawHeading(AppState.companyName,100,745);
                            drawText(AppState.companyAddress1,100,730);
                            drawText(AppState.companyAddress2,100,715);
                            drawTitle(getString(R.string.rr_report2_title),100,700);

                            int x= Math.round(PageSize.A4.getWidth());
                            drawRightText(AppState.companyContact,x-37,745);
                            drawRightText(AppState.companyContact2,x-37,730);
                            drawRightText(AppState.companyEmail,x-37,715);
                            if (!dateFilter.equals("")){
                                String periodCovered = getString(R.string.period_covered)+" "+dateFrom+" "+getString(R.string.to)+" "+dateTo;
                                drawRightText(periodCovered,x-37,700);
                            }

                            document.add(new Paragraph(" "));
                            document.add(new Paragraph(" "));
                            document.add(new Paragraph(" "));
                            // The logo keeps its absolute position from createItemPdf, so it lands
                            // in the same place on every page.
                            document.add((Element) image);
                            document.add(pdfElements);

                        }

                        // Three columns and six cells give two rows: RR, SI and date, then
                        // supplier, DR and waybill. No borders.
                        itemTable = new PdfPTable(new float[]{3,2,2});
                        itemTable.setHorizontalAlignment(0);
                        itemTable.getDefaultCell().setBorder(0);
                        itemTable.setTotalWidth(PageSize.A4.getWidth());
                        itemTable.setWidthPercentage(100.0F);
                        itemTable.getDefaultCell().setMinimumHeight(22.0F);
                        itemTable.getDefaultCell().setVerticalAlignment(5);

                        // Each cell is the label, two spaces, and the value from the last item row
                        // loadItemRows read.
                        itemTable.addCell(new Phrase(Float.NaN,getString(R.string.rr_report2_rr)+" "+" "+rrNumber,regularFont));
                        itemTable.addCell(new Phrase(Float.NaN,getString(R.string.rr_report2_si)+" "+" "+siNumber,regularFont));
                        itemTable.addCell(new Phrase(Float.NaN,getString(R.string.rr_report2_date)+" "+" "+rrDate,regularFont));
                        itemTable.addCell(new Phrase(Float.NaN,getString(R.string.rr_report2_supplier)+" "+" "+supplierName,regularFont));
                        itemTable.addCell(new Phrase(Float.NaN,getString(R.string.rr_report2_dr)+" "+" "+drNumber,regularFont));
                        itemTable.addCell(new Phrase(Float.NaN,getString(R.string.waybill)+" "+" "+waybill,regularFont));

                        document.add(itemTable);
                        // Here transactionTable is the item table that loadItemRows just built for
                        // this receipt.
                        document.add(transactionTable);

                        // This paragraph uses the document's default font, not regularFont.
                        Paragraph paragraph = new Paragraph(getString(R.string.rr_report2_remarks)+" "+remarks);
                        document.add(paragraph);

                    }

                } while (cursor.moveToNext());

            } else {
                Log.d("Result", "No data match!" );
                Toast toast = Toast.makeText(getBaseContext(),R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0,0);
                toast.show();

            }
        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            if (cursor != null) {
                dbHelper.close();
            } else {
                dbHelper.close();
            }
        }
    }

    /**
     * Reads the items of the receipt in actCode through the database field, which the caller must
     * have opened. It resets item_ctr and grandTotal, so the total and the header logic are per
     * receipt.
     */
    private void loadItemRows(){

        String item;
        String category;
        String unit;
        String qty;
        String price;
        String amount;

        item_ctr =0;
        grandTotal=0;
        // The local cursor shadows the field, so the caller's receipt cursor is not replaced while
        // it is still iterating.
        Cursor cursor = null;
        try {
            // Same item columns as the row-binding query, with the receipt header columns 10 to 17
            // from rr and its supplier added to every row.
            cursor = database.rawQuery("SELECT rr.item_id, " +                             //0
                    "rr.qty_in/rr.multi, " +                                    //1
                    "rr.cost*rr.multi, " +                                      //2
                    "rr.stock, " +                                              //3
                    "rr.multi, " +                                              //4
                    "inventory.item, " +                                        //5
                    "dd_item_category1.category1, " +                           //6
                    "(rr.qty_in/rr.multi)*(rr.cost*rr.multi) AS 'amount', " +   //7
                    "CASE WHEN inventory.item_type_id=1 THEN inventory.unit " +
                    "WHEN inventory.item_type_id=2 THEN inventory.pack END As 'subunit'," + //8
                    "rr.rr_id, "+                                               //9
                    "rr.rr_no, " +                                               //10
                    "supplier_info.supplier, "+                                  //11
                    "rr.si_no, "+                                                //12
                    "rr.dr_no, "+                                                //13
                    "rr.waybill_no, "+                                          //14
                    "rr.rr_date, "+                                              //15
                    "rr.act_code, "+                                             //16
                    "rr.remarks "+                                              //17
                    "FROM rr " +

                    "LEFT JOIN inventory ON rr.item_id = inventory.item_id " +
                    "LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id " +
                    "LEFT JOIN supplier_info ON rr.supplier_id = supplier_info.supplier_id " +

                    "WHERE rr.act_code =?", new String[]{String.valueOf(actCode)});

            if (cursor.moveToFirst()) {
                do {
                    item = cursor.getString(5);
                    category=cursor.getString(6);
                    qty=String.format(Locale.US,"%,.2f",cursor.getDouble(1));
                    unit=cursor.getString(8);

                    NumberFormat format1 = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode));
                    price = format1.format(cursor.getDouble(2));

                    NumberFormat format2 = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode));
                    amount = format2.format(cursor.getDouble(7));

                    // Overwritten on every item row, so the caller sees the last row's values.
                    // rrNumber comes from column 16, act_code, not column 10.
                    supplierName=cursor.getString(11);
                    siNumber =cursor.getString(12);
                    drNumber =cursor.getString(13);
                    waybill=cursor.getString(14);
                    rrDate =cursor.getString(15);
                    rrNumber=cursor.getString(16);
                    remarks=cursor.getString(17);

                    // Adds the raw amount, (qty_in/multi)*(cost*multi), to this receipt's total.
                    double subTotal =cursor.getDouble(7);
                    grandTotal=grandTotal+subTotal;

                    item_ctr++;

                    if (exportMode==1){
                        // The first item creates a new five-column table (quantity, item, unit,
                        // price, amount) with a gray header row repeated on each page.
                        if (item_ctr==1){
                            transactionTable = new PdfPTable(new float[]{1.0F, 3.0F, .5F, 1.3F, 1.3F});
                            transactionTable.getDefaultCell().setHorizontalAlignment(1);
                            transactionTable.getDefaultCell().setMinimumHeight(22.0F);
                            transactionTable.getDefaultCell().setBorder(30);
                            transactionTable.setTotalWidth(PageSize.A4.getWidth());
                            transactionTable.setWidthPercentage(100.0F);
                            transactionTable.getDefaultCell().setVerticalAlignment(5);
                            transactionTable.getDefaultCell().setUseAscender(true);
                            transactionTable.addCell(new Phrase(getString(R.string.rr_report2_qty), boldFont));
                            transactionTable.addCell(new Phrase(getString(R.string.rr_report2_item), boldFont));
                            transactionTable.addCell(new Phrase(getString(R.string.rr_report2_unit), boldFont));
                            transactionTable.addCell(new Phrase(getString(R.string.rr_report2_price), boldFont));
                            transactionTable.addCell(new Phrase(getString(R.string.rr_report2_amount), boldFont));
                            transactionTable.setHeaderRows(1);
                            PdfPCell[] dd = transactionTable.getRow(0).getCells();
                            for (PdfPCell aDd : dd) {
                                aDd.setBackgroundColor(java.awt.Color.GRAY);
                            } //Colors the header row
                            transactionTable.getDefaultCell().setMinimumHeight(20.0F);
                        }

                        // Alignment is set before each cell because it is read at addCell time:
                        // centred quantity and unit, left-aligned item, right-aligned price and
                        // amount.
                        transactionTable.getDefaultCell().setHorizontalAlignment(1);  //Center
                        transactionTable.addCell(new Phrase(String.valueOf(qty), regularFont));
                        transactionTable.getDefaultCell().setHorizontalAlignment(0);  //Left
                        transactionTable.addCell(new Phrase(item, regularFont));
                        transactionTable.getDefaultCell().setHorizontalAlignment(1);  //Center
                        transactionTable.addCell(new Phrase(unit, regularFont));
                        transactionTable.getDefaultCell().setHorizontalAlignment(2);  //Right
                        transactionTable.addCell(new Phrase(price, regularFont));
                        transactionTable.addCell(new Phrase(amount, regularFont));
                    }

                    if (exportMode==2){
                        // The first item of each receipt writes a block head: two label-value
                        // lines, a blank line, then the column headings.
                        if (item_ctr==1){
                            csvBuilder.append(getString(R.string.rr_report2_rr)).append(",")
                                    .append(csvField(rrNumber)).append(",")
                                    .append(getString(R.string.rr_report2_si)).append(",")
                                    .append(csvField(siNumber)).append(",")
                                    .append(getString(R.string.rr_report2_date)).append(",")
                                    .append(csvField(rrDate)).append("\n");
                            csvBuilder.append(getString(R.string.rr_report2_supplier)).append(",")
                                    .append(csvField(supplierName)).append(",")
                                    .append(getString(R.string.rr_report2_dr)).append(",")
                                    .append(csvField(drNumber)).append(",")
                                    .append(getString(R.string.waybill)).append(",")
                                    .append(csvField(waybill)).append("\n")
                            .append("\n");

                            csvBuilder.append(getString(R.string.rr_report2_qty)).append(",")
                                    .append(getString(R.string.rr_report2_item)).append(",")
                                    .append(getString(R.string.rr_report2_unit)).append(",")
                                    .append(getString(R.string.rr_report2_price)).append(",")
                                    .append(getString(R.string.rr_report2_amount));
                        }

                        // Quantity, price and amount are written as raw doubles, so no grouping
                        // commas split the fields.
                        csvBuilder.append("\n").append(cursor.getDouble(1)).append(",")
                                .append(csvField(item)).append(",")
                                .append(csvField(unit)).append(",")
                                .append(cursor.getDouble(2)).append(",")
                                .append(cursor.getDouble(7));
                    }

                } while (cursor.moveToNext());
                Log.d("Result", "No. of match data " + cursor.getCount());

                //Grand total
                NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode));
                String display = format.format(grandTotal);
                // Five cells fill one row: "Total" sits under unit and the bold total under
                // amount.
                if (exportMode==1){
                    transactionTable.getDefaultCell().setBorder(0);

                    transactionTable.addCell("");
                    transactionTable.addCell(new Phrase("", regularFont));
                    transactionTable.addCell(new Phrase("Total", regularFont));
                    transactionTable.addCell(new Phrase("", boldFont));
                    transactionTable.addCell(new Phrase(display, boldFont));
                }

                if (exportMode==2){
                    // ",,Total,," puts "Total" in the third field and the total in the fifth,
                    // under the amount heading. The remarks line and blank lines follow,
                    // separating this receipt from the next block.
                    csvBuilder.append("\n").append(",,Total,,")
                            .append(grandTotal);
                    csvBuilder.append("\n").append(getString(R.string.rr_report2_remarks))
                            .append(",").append(csvField(remarks)).append("\n")
                    .append("\n")
                    .append("\n")
                    .append("\n");
                }

            }else {
                Log.d("Result", "No data match!" );
                Toast toast = Toast.makeText(getBaseContext(),R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0,0);
                toast.show();

            }

        } catch (Exception e) {
            Log.d("Result", "Error:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    @SuppressLint("SdCardPath")
    private void drawText(String content,int x,int y){

        try {
            pdfCanvas= pdfWriter.getDirectContent();
            BaseFont blackFont=BaseFont.createFont("Helvetica","Cp1252", false);
            // saveState and restoreState bracket the text so its settings do not carry over to
            // later drawing.
            pdfCanvas.saveState();
            pdfCanvas.beginText();
            pdfCanvas.moveText(x,y);
            pdfCanvas.setFontAndSize(blackFont,10);
            pdfCanvas.showText(content);
            pdfCanvas.endText();
            pdfCanvas.restoreState();
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("SdCardPath")
    private void drawRightText(String content,int x,int y){

        try {
            pdfCanvas= pdfWriter.getDirectContent();
            BaseFont blackFont=BaseFont.createFont("Helvetica","Cp1252", false);
            pdfCanvas.saveState();
            pdfCanvas.beginText();
            pdfCanvas.moveText(x,y);
            pdfCanvas.setFontAndSize(blackFont,10);
            pdfCanvas.showTextAligned(2,content,x,y,0);
            pdfCanvas.endText();
            pdfCanvas.restoreState();
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("SdCardPath")
    private void drawHeading(String content,int x,int y){

        try {
            pdfCanvas= pdfWriter.getDirectContent();
            BaseFont blackFont=BaseFont.createFont("Helvetica-Bold","Cp1252", false);
            pdfCanvas.saveState();
            pdfCanvas.beginText();
            pdfCanvas.moveText(x,y);
            pdfCanvas.setFontAndSize(blackFont,13);
            pdfCanvas.showText(content);
            pdfCanvas.endText();
            pdfCanvas.restoreState();
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("SdCardPath")
    private void drawTitle(String content,int x,int y){

        try {
            pdfCanvas= pdfWriter.getDirectContent();
            BaseFont blackFont=BaseFont.createFont("Helvetica-Bold","Cp1252", false);
            pdfCanvas.saveState();
            pdfCanvas.beginText();
            pdfCanvas.moveText(x,y);
            pdfCanvas.setFontAndSize(blackFont,15);
            pdfCanvas.setColorFill(java.awt.Color.RED);
            pdfCanvas.showText(content);
            pdfCanvas.endText();
            pdfCanvas.restoreState();
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks at runtime only from API 23, M. If the permission is missing, it requests it with
     * code 1 and returns false at once, so the current export shows a toast and must be chosen
     * again after granting.
     */
    private boolean checkStoragePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                Log.v("Information","Permission is granted");
                return true;
            } else {

                Log.v("Information","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { // permission is automatically granted on sdk<23 upon installation
            Log.v("Information","Permission is granted");
            return true;
        }
    }

    /**
     * Opens pdfFile in a viewer only if some activity handles ACTION_VIEW for application/pdf;
     * otherwise it asks the user to install one.
     */
    private void openPdf(){

        Intent queryIntent = new Intent(Intent.ACTION_VIEW);
        queryIntent.setType("application/pdf");
        PackageManager packageManager = context.getPackageManager();

        List<ResolveInfo> list = packageManager.queryIntentActivities(queryIntent,PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentResolve = list.size() > 0;

        if (isIntentResolve){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The authority must match the FileProvider declared for the app. The read grant lets
            // the viewer open the content URI.
            Uri uri = FileProvider.getUriForFile(this,"com.ralvito.accounta.provider",pdfFile);
            intent.setDataAndType(uri,"application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);// we need to start a pdf viewer

        }else
        {
            Toast toast = Toast.makeText(getBaseContext(),R.string.please_download_pdfviewer, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0,0);
            toast.show();
        }

    }

    /**
     * Offers pdfFile to any app that accepts ACTION_SEND with application/pdf, through a chooser.
     */
    private void sharePdf(){

        Intent queryIntent = new Intent(Intent.ACTION_SEND);
        queryIntent.setType("application/pdf");
        PackageManager packageManager = context.getPackageManager();  // instance of package manager
        List<ResolveInfo> list = packageManager.queryIntentActivities(queryIntent,PackageManager.MATCH_DEFAULT_ONLY);  // gets the activities that support this intent
        boolean isIntentResolve = list.size() > 0; // if list size is 0 means there is no app that support this intent

        if (isIntentResolve){

            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri = FileProvider.getUriForFile(context,"com.ralvito.accounta.provider",pdfFile);
            intent.setType("application/pdf");
            // The subject is the file name without its extension: "rr_per_transaction.pdf" becomes
            // "rr_per_transaction". replaceAll treats "." as any character.
            intent.putExtra(Intent.EXTRA_SUBJECT,pdfFileName.replaceAll(".pdf",""));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, getString(R.string.sendmail)));

        }else
        {

            Toast toast = Toast.makeText(getBaseContext(),R.string.please_download_mailapp, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0,0);
            toast.show();

        }
    }

    /**
     * Prints the last written PDF with media orientation taken from pageOrientation. Any exception
     * is only logged.
     */
    private void printPdf(){
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        try {

            // FilePrintAdapter receives this activity and a path ending in pdfFileName.
            PrintDocumentAdapter printAdapter = new FilePrintAdapter(this, a.b.k.k.i.a((Context) this) + pdfFileName);
            PrintAttributes attributes = null;

            // pageOrientation 0 gives landscape and 1 gives portrait; any other value leaves
            // attributes null.
            if (pageOrientation==0){  //Landscape
                attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE).build();
            }

            if (pageOrientation==1){  //Portrait
                attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.UNKNOWN_PORTRAIT).build();
            }

            // getSystemService can return null, and then nothing is printed.
            if (printManager != null) {
                printManager.print("Document", printAdapter, attributes);
            }

        }  catch (Exception ex){
            Log.d("ERROR", "" + ex);
        }
    }

    //endregion

    //region CSV protessor

    private void shareCsv(){

        Intent queryIntent = new Intent(Intent.ACTION_SEND);
        queryIntent.setType("text/csv");
        PackageManager packageManager = context.getPackageManager();  // instance of package manager
        List<ResolveInfo> list = packageManager.queryIntentActivities(queryIntent,PackageManager.MATCH_DEFAULT_ONLY);  // gets the activities that support this intent
        boolean isIntentResolve = list.size() > 0; // if list size is 0 means there is no app that support this intent

        if (isIntentResolve){

            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri = FileProvider.getUriForFile(context,"com.ralvito.accounta.provider",csvFile);
            intent.setType("text/csv");
            intent.putExtra(Intent.EXTRA_SUBJECT,csvFileName.replaceAll(".csv",""));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, getString(R.string.sendmail)));

        }else
        {

            Toast toast = Toast.makeText(getBaseContext(),R.string.please_download_mailapp, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0,0);
            toast.show();

        }
    }

    //endregion
}
