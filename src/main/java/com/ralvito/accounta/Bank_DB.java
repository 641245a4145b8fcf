/*
 * Shows the rows of the bank_info table as a swipeable list and exports the same rows as a PDF
 * report or a CSV file. reloadRecords fills the records list that BankAdapter binds. queryRecords
 * runs the same LIKE search but sends each row to the PDF table or to the CSV text, depending on
 * exportMode. Both searches read searchText: onCreate, onResume, pull-to-refresh and the refresh
 * menu item reset it to "%", and onSearch replaces it. generatePdf and the CSV menu action set the
 * file fields that sharePdf, openPdf and shareCsv read, so they must run first. onCreate also
 * copies the report header settings from report_data into AppState for the PDF header.
 */
package com.ralvito.accounta;

import static app.util.StringUtils.csvField;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;

import android.Manifest;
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
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.FilePrintAdapter;
import app.listeners.SearchDialog;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lists bank records with search, swipe to edit, and PDF/CSV export.
 */
public class Bank_DB extends AppCompatActivity implements SearchDialog.SearchListener {

    //PDF files
    public PdfWriter pdfWriter;
    public Document pdfDocument;
    /**
     * Shared by both exports. generatePdf opens it on the PDF file and closes it in its finally
     * block; the CSV menu action opens it, writes and closes it on the CSV file.
     */
    public OutputStream outputStream;
    public File pdfFile;
    public Font boldFont, regularFont;
    public String pdfFileName;
    /**
     * Built with its header row in generatePdf, then given one eight-cell row per match by
     * queryRecords while exportMode is 1.
     */
    public PdfPTable pdfTable;
    public PdfContentByte contentByte; //property of PdfWriter
    //excel file
    public File csvFile;
    public String csvFileName;
    /**
     * Created fresh for each CSV export with the header line already in it; queryRecords appends
     * the data lines while exportMode is 2.
     */
    public StringBuilder csvBuilder;
    // 1 = PDF export, 2 = CSV export
    public int exportMode = 0;

    //an AccountingDbHelper object, which will be our gateway to the database
    public AccountingDbHelper dbHelper;
    /**
     * Reassigned by onCreate, reloadRecords and queryRecords, each from the helper it has just
     * opened; the helper is closed again when that step ends.
     */
    public SQLiteDatabase database;
    //a cursor is data, retuned from a database, which we will need to close()
    public Cursor cursor;

    // RecyclerView support
    public RecyclerView recyclerView;
    public BankAdapter adapter;
    /**
     * Set to this activity in onCreate; openPdf, shareCsv and sharePdf use it for the package
     * manager, the FileProvider and starting the viewer.
     */
    public Context context;
    //Our simple data model for each row in the list
    public class BankRecord {
        /**
         * Each field holds one string from the bank_info cursor in reloadRecords: column1 to
         * column7 hold indexes 1 to 7, column12 holds index 12 and column8 holds index 8. A field
         * is null where the database value is NULL.
         */
        public String column1;
        public String column2;
        public String column3;
        public String column4;
        public String column5;
        public String column6;
        public String column7;
        public String column12;
        public String column8;

        /**
         * The constructor takes column12 before column8, so the caller passes the index-12 value
         * eighth and the index-8 value ninth.
         */
        public BankRecord(String column1,String column2,String column3,String column4,String column5,String column6,String column7,String column12,String column8) {
            this.column1 = column1;
            this.column2 = column2;
            this.column3 = column3;
            this.column4 = column4;
            this.column5 = column5;
            this.column6 = column6;
            this.column7 = column7;
            this.column12 = column12;
            this.column8 = column8;
        }
    }

    //our list of data objects
    public List<BankRecord> records = new ArrayList<BankRecord>();
    //Search criteria
    public String searchText;
    //Refresh
    public SwipeRefreshLayout swipeRefresh;
    //the custom adapter, which will allow us to bind each row to a view
    public class BankAdapter extends RecyclerView.Adapter<BankAdapter.BankViewHolder> {
        // define listener object
        public final View.OnClickListener clickListener = new RowClickListener();
        /**
         * Used only to get a LayoutInflater for new rows.
         */
        public Context context;
        /**
         * The constructor stores the activity's own records list, not a copy. Clearing and
         * refilling it in reloadRecords changes what this adapter shows, and getItemCount reads
         * its current size.
         */
        public List<BankRecord> records;

        /**
         * Inflating with the parent but attachToRoot false gives the row the parent's layout
         * params while leaving it to the RecyclerView to attach the view.
         */
        @Override
        public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // inflate layout
            View view = LayoutInflater.from(context).inflate(R.layout.bank_db_row, parent, false);
            // set listener object
            view.setOnClickListener(clickListener);
            // create view holder
            BankViewHolder viewHolder = new BankViewHolder(view);
            // return view holder
            return viewHolder;
        }

        /**
         * The title view shows column3 and column2 joined by a hyphen; for example "001" and
         * "Main" give "001-Main".
         */
        @Override
        public void onBindViewHolder(BankViewHolder holder, int position) {
            //get the data from our model, at this particular row position
            BankRecord bankRecord = records.get(position);


            //set the appropriate text values using the bank record
            holder.newName.setText(String.format("%s-%s", bankRecord.column3, bankRecord.column2));
            // Each of these views uses a string resource as a format with one field as its
            // argument. The field named here decides which cursor index appears under which label.
            holder.accountNo.setText(String.format(getString(R.string.bank_db_row_accountname), bankRecord.column4));
            holder.address.setText(String.format(getString(R.string.bank_db_row_address), bankRecord.column5));
            holder.contactPerson.setText(String.format(getString(R.string.bank_db_row_contactperson), bankRecord.column6));
            holder.designation.setText(String.format(getString(R.string.bank_db_row_designation), bankRecord.column7));
            holder.email.setText(String.format(getString(R.string.bank_db_row_email), bankRecord.column12));
            holder.contact.setText(String.format(getString(R.string.bank_db_row_contact), bankRecord.column8));
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so it reports 0 while reloadRecords has just cleared it and
            // before rows are added.
            return records.size();
        }

        /**
         * Keeps references to the context and the activity's list. The recycler view argument is
         * not stored.
         */
        public BankAdapter(Context context, List<BankRecord> records, RecyclerView recyclerView) {
            this.context = context;
            this.records = records;
        }


        public class BankViewHolder extends RecyclerView.ViewHolder {

            public TextView newName, accountNo, address, contactPerson, designation, email, contact;

            /**
             * Looks the seven label views up once per holder, so onBindViewHolder can set text
             * without searching the layout again.
             */
            public BankViewHolder(View view) {
                super(view);
                //get references to the controls in the layout
                newName = (TextView) view.findViewById(R.id.txtnew_name);
                accountNo = (TextView) view.findViewById(R.id.txtaccount_no);
                address = (TextView) view.findViewById(R.id.txtaddress);
                contactPerson = (TextView) view.findViewById(R.id.txtcontact_person);
                designation = (TextView) view.findViewById(R.id.txtdesignation);
                email = (TextView) view.findViewById(R.id.txtemail);
                contact = (TextView) view.findViewById(R.id.txtcontact);

            }

        }

        public class RowClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
            }
        }
    }

    // swiping a row to the right opens that record in Bank_Info
    public ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback( 0 , 8) {
        // Returning false refuses any move; the callback was also built with 0 drag directions.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            int position = viewHolder.getAdapterPosition();
            // 8 is ItemTouchHelper.RIGHT, the only swipe direction passed to the callback's
            // constructor.
            if (swipeDir == 8) {
                // column1 holds the value from cursor index 1. It is stored in AppState.selectedRecord
                // before the activity starts, since no extra is put on the intent.
                AppState.selectedRecord = records.get(position).column1;
                Intent intent = new Intent(Bank_DB.this, Bank_Info.class);
                startActivity(intent);

            }
        }

        @Override
        public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The decorator paints a coloured background and an icon behind the row for the
            // direction of dX: edit colours for a right swipe, delete colours for a left one.
            RecyclerViewSwipeDecorator decorator = new RecyclerViewSwipeDecorator(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            decorator.setSwipeLeftBackgroundColor(androidx.core.content.ContextCompat.getColor(Bank_DB.this, R.color.recycler_delele));
            decorator.setSwipeLeftActionIconId(R.drawable.ic_delete_black_24dp);
            decorator.setSwipeRightBackgroundColor(androidx.core.content.ContextCompat.getColor(Bank_DB.this, R.color.recycler_edit));
            decorator.setSwipeRightActionIconId(R.drawable.ic_edit_black_24dp);
            decorator.decorate();
            // super.onChildDraw runs after decorate(), so the decorator's background is drawn
            // first and the moving row is drawn over it.
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    };

    /**
     * Back runs the default back handling, then closes the shared cursor and helper and finishes
     * the activity itself.
     */
    @Override
    public void onBackPressed () {
        super.onBackPressed();
        if (cursor != null)
            cursor.close();
        if (dbHelper != null)
            dbHelper.close();
        this.finish();
        return;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_db);
        //get an instance to the AccountingDbHelper
        dbHelper = new AccountingDbHelper(getApplicationContext());
        //get an instance to the database
        database = dbHelper.getReadableDatabase();
        // The helper is closed as soon as the database is fetched. reloadRecords then opens its
        // own helper, and the report_data query below reopens this one through
        // getWritableDatabase.
        dbHelper.close();
        // Stored for the export helpers, which call methods on context rather than on this.
        context = this;
        recyclerView=(RecyclerView) findViewById(R.id.recyclerview);
        swipeRefresh=(SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // vertical orientation, not reversed
        final LinearLayoutManager linearMgr = new LinearLayoutManager(this, 1, false);
        recyclerView.setLayoutManager(linearMgr);
        //get records
        searchText="%";
        // With searchText "%", the pattern becomes "%%%", which matches any row where at least one
        // of the searched columns is not NULL.
        reloadRecords();
        // load report header settings
        Cursor cursor = null;
        // The local cursor hides the field of the same name, so onBackPressed never sees it; the
        // finally block below closes it instead.
        try {
            database = dbHelper.getWritableDatabase();
            // Every matching row runs the loop body, so if more than one row has id 1, the last
            // one decides the AppState values.
            cursor = database.rawQuery("SELECT * FROM report_data WHERE id = 1", null);
            //loop across the cursor
            if (cursor.moveToFirst()) {
                do {
                    String lcurrency = cursor.getString(1);
                    String dateformat = cursor.getString(2);
                    String tax = cursor.getString(3);
                    String title = cursor.getString(4);
                    // Cursor indexes 1 to 4 go to companyName, companyAddress1, companyAddress2
                    // and companyContact. logoFile is set inside the loop, so it is only assigned
                    // when a row is found.
                    AppState.companyName = lcurrency;
                    AppState.companyAddress1 = dateformat;
                    AppState.companyAddress2 = tax;
                    AppState.companyContact = title;
                    // Builds the path Images/companylogo.jpg under the app's external files
                    // directory. generatePdf checks whether this file exists.
                    AppState.logoFile = new File(getExternalFilesDir("/") + "/Images/companylogo.jpg");

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failed query is only logged; the screen opens, and AppState keeps whatever header
            // values it held before.
            Log.d("Error","Details:" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            dbHelper.close();
        }

        FloatingActionButton fabreload1 = (FloatingActionButton) findViewById(R.id.fab_refresh);
        FloatingActionButton fabprint1 = (FloatingActionButton) findViewById(R.id.fab_print);
        FloatingActionButton fabsearch = (FloatingActionButton) findViewById(R.id.fab_search);
        FloatingActionButton fabadd = (FloatingActionButton) findViewById(R.id.fab_show);
        FloatingActionButton fabsetup = (FloatingActionButton) findViewById(R.id.fab_frm1);
        Animation fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        Animation fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        Animation fab_clock = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right);
        Animation fab_anticlock = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_left);

        //Toolbar
        Toolbar toolbar;
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        // setSupportActionBar must come before getSupportActionBar, or the latter returns null and
        // requireNonNull throws.
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.bank_db_title);
        toolbar.setTitleTextColor(Color.WHITE);
        // The up arrow is delivered to onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  // for back button
        toolbar.setOverflowIcon(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp)); // overflow
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp); // add navigation icon
        // Attaching the helper is what makes rows swipeable through swipeCallback.
        ItemTouchHelper helper = new ItemTouchHelper(swipeCallback);
        helper.attachToRecyclerView(recyclerView);
        // reloadRecords runs synchronously here, so the spinner can be stopped right after it
        // returns.
        swipeRefresh.setOnRefreshListener(() -> {
            searchText="%";
            reloadRecords();
            swipeRefresh.setRefreshing(false);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.irefresh:
                // Resets any search before reloading, so the full list comes back.
                searchText="%";
                reloadRecords();
                return true;
            // Unlike a swipe, this leaves AppState.selectedRecord as it was.
            case R.id. iadd:
                Intent intent = new Intent(this, Bank_Info.class);
                startActivity(intent);
                return true;
            case R.id.iprint1:
                if (checkStoragePermission()) {
                    try {
                        // generatePdf writes Reports/bank_masterlist.pdf with the rows matching
                        // the current searchText. If it throws, neither printPdf nor openPdf runs.
                        generatePdf();
                        // Only a one-page report goes straight to the print dialog. Any other page
                        // count opens the report in a PDF viewer instead. AppState.printTypeId is
                        // read here, not set.
                        if(AppState.printTypeId == 1)
                            printPdf();
                        else
                            openPdf();
                    } catch (FileNotFoundException | DocumentException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.isearch:
                // The mode is set before the dialog is shown. The dialog reports back through
                // onSearch, since this activity is its SearchListener.
                AppState.searchDialogMode = 0;
                SearchDialog dialog = new SearchDialog();
                dialog.show(getSupportFragmentManager(), "Separate Dialog");
                return true;
            case R.id.ipdf:  // Create PDF
                if (checkStoragePermission()) {
                    try {
                        // sharePdf reads the pdfFile and pdfFileName that generatePdf has just
                        // set.
                        generatePdf();
                        sharePdf();
                    } catch (FileNotFoundException | DocumentException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.iexcel: // Create EXCEL data
                if (checkStoragePermission()) {
                    // exportMode must be 2 before queryRecords runs, or the rows go to the PDF
                    // table or are skipped.
                    exportMode = 2;
                    csvBuilder = new StringBuilder();
                    // The header line has no line break at the end; queryRecords puts "\n" before
                    // each data line. Two matches therefore give three lines and no trailing
                    // newline.
                    csvBuilder.append(getString(R.string.bank_db_report_bank)).append(",")
                            .append(getString(R.string.bank_db_report_accountname)).append(",")
                            .append(getString(R.string.bank_db_report_accountno)).append(",")
                            .append(getString(R.string.bank_db_report_address)).append(",")
                            .append(getString(R.string.bank_db_report_contactperson)).append(",")
                            .append(getString(R.string.bank_db_report_designation)).append(",")
                            .append(getString(R.string.bank_db_report_contactno)).append(",")
                            .append(getString(R.string.bank_db_report_email));
                    // Exports the rows matching the current searchText, so a search narrows the
                    // CSV just as it narrows the list.
                    queryRecords(); // get data for export
                    try {
                        // mkdir creates a single level, Export, under the app's external files
                        // directory.
                        File exportDir = new File(getExternalFilesDir("/") + "/Export");
                        if (!exportDir.exists()) {
                            exportDir.mkdir();
                            Log.i("Information","Created a new directory for PDF");
                        }
                        // The name is fixed, so each export overwrites the previous file.
                        csvFileName = "bank_masterlist.csv";
                        csvFile = new File(exportDir.getAbsolutePath(), csvFileName);
                        outputStream = new FileOutputStream(csvFile);
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        outputStream.write(csvBuilder.toString().getBytes());
                        outputStream.close();

                        Log.d("Created","excel file");
                        // Runs only after the file has been written and closed; any exception
                        // above skips the share.
                        shareCsv();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            // This does the same cleanup as onBackPressed, without the super.onBackPressed() call.
            case android.R.id.home:
                /* User chose Home navigation icon. */
                if (cursor != null)
                    cursor.close();
                if (dbHelper != null)
                    dbHelper.close();
                this.finish();
                return true;
        }
        // Items not handled above go to the default handling, which returns false for unknown ids.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSearch(String input1, String start, String end) {
        Log.d("Input", " " + input1 + "," + start + "," + end);
        // searchText is updated even when the check below rejects the input, and queryRecords
        // reads it for the next export.
        searchText = input1;
        // Blank input such as "   " fails the trim check and leaves the list as it is.
        if (searchText != null && !"".equals(searchText)  && !searchText.trim().isEmpty()) {
            reloadRecords();
            Log.d("Click", "Search");
        }
        Log.d("END", " " + input1);
    }

    /**
     * Returns whether writing to external storage may go ahead now. On API 23 and above it checks
     * the runtime grant; below that, the permission is granted at install.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("Information","Permission is granted");
                return true;
            } else {
                Log.v("Information","Permission is revoked");
                // The request is asynchronous and uses request code 1. This returns false at once,
                // so the caller shows its toast and the user must pick the menu item again after
                // granting.
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]
                        { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("Information","Permission is granted");
            return true;
        }
    }

    /**
     * Builds the PDF in a set order. It sets exportMode, opens the output file, builds the table
     * header, fills the rows through queryRecords, creates the writer, then draws the logo, the
     * header text and the table before closing the document. Callers that print, open or share the
     * PDF depend on the file being closed when this returns.
     */
    public final void generatePdf() throws DocumentException, FileNotFoundException {
        // PDF Header
        exportMode = 1;
        // Reports is created as a single level under the app's external files directory.
        File pdfDir = new File(getExternalFilesDir("/") + "/Reports");
        if (!pdfDir.exists()) {
            pdfDir.mkdir();
            Log.i("Information","Created a new directory for PDF");
        }
        pdfFileName = "bank_masterlist.pdf";
        pdfFile = new File(pdfDir.getAbsolutePath(), pdfFileName);
        // The stream is opened before the try, so a FileNotFoundException leaves it unopened and
        // skips the finally block.
        outputStream = new FileOutputStream(pdfFile);
        try {
        // The same PageSize.A4.rotate() value sizes the document and, below, sets the x of the right-hand
        // header texts.
        pdfDocument = new Document(PageSize.A4.rotate());
        // Relative column widths that sum to 10.1875. The first column gets 1.3021 / 10.1875,
        // about 12.8 percent of the table width, and the fourth about 14.9 percent.
        pdfTable=new PdfPTable(new float[]{(float)1.3021, (float)1.1979, (float)1.1354,
                (float)1.5208, (float)1.3125, (float)1.1146, (float)1.1146, (float)1.4896});
        PdfPCell headerCell = pdfTable.getDefaultCell();
        // The default cell is copied into each cell added afterwards. Alignment 1 centres the
        // header cells; queryRecords later sets 0 for the data cells.
        headerCell.setHorizontalAlignment(1);
        headerCell.setMinimumHeight(22.0F);
        pdfTable.getDefaultCell().setBorder(30);
        pdfTable.setTotalWidth(PageSize.A4.getWidth());
        pdfTable.setWidthPercentage(100);
        pdfTable.getDefaultCell().setVerticalAlignment(5);
        // Style 1 is bold and 0 is normal, both 10 point Times Roman in black.
        boldFont = new Font(Font.TIMES_ROMAN, 10.0F, 1, java.awt.Color.BLACK);
        regularFont = new Font(Font.TIMES_ROMAN, 10.0F, 0, java.awt.Color.BLACK);
        pdfTable.getDefaultCell().setUseAscender(true);
        pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.bank_db_report_bank), boldFont)); // Header data
        pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.bank_db_report_accountname), boldFont)); // Header data
        pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.bank_db_report_accountno), boldFont)); // Header data
        pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.bank_db_report_address), boldFont)); // Header data
        pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.bank_db_report_contactperson), boldFont)); // Header data
        pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.bank_db_report_designation), boldFont)); // Header data
        pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.bank_db_report_contactno), boldFont)); // Header data
        pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.bank_db_report_email), boldFont)); // Header data
        // One header row makes the first row repeat at the top of every page the table spans.
        pdfTable.setHeaderRows(1);
        // Row 0 exists only after all eight header cells are added, so the grey background is
        // applied here and not earlier.
        PdfPCell[] cells = pdfTable.getRow(0).getCells();
        for (PdfPCell cell : cells) {
            cell.setBackgroundColor(java.awt.Color.GRAY);
        }
        // Changing the default now affects only the data cells; the header cells keep their 22
        // point minimum height.
        pdfTable.getDefaultCell().setMinimumHeight(20.0F);
        // The rows are added to the table in memory before the writer exists; nothing reaches the
        // file until the table is added to the document below.
        queryRecords(); // get PDF data for export
        // The writer must exist before open() and before getDirectContent is used for the header
        // text.
        pdfWriter = PdfWriter.getInstance(pdfDocument, outputStream);
        pdfDocument.open();  // open document to write
        Bitmap bitmap;
        // AppState.logoFile is set in onCreate to Images/companylogo.jpg under the app's
        // external files directory. The bundled drawable is used when that file is absent.
        if (!AppState.logoFile.exists()) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.test);
        } else {
            bitmap = BitmapFactory.decodeFile(AppState.logoFile.getAbsolutePath());
        } // if
        // The size is forced to 400 by 400 without keeping the aspect ratio, so an 800 by 400 logo
        // comes out square.
        bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, false);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        Image myImg = null;
        try {
            myImg = Image.getInstance(byteArray);// add the image
            // The image is drawn at 15 percent of its natural size.
            myImg.scalePercent(15f);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
        // separator between the header and the table
        Paragraph document = new Paragraph();
        LineSeparator chunk = new LineSeparator();
        chunk.setOffset(10);
        document.add(new Chunk(chunk, false));
        String headerText = AppState.companyName;
        try {
            // Direct content is drawn at absolute coordinates on the current page. Nothing has
            // been added to the flow yet, so this header lands on the first page. Later pages get
            // only the repeated table header row.
            contentByte = pdfWriter.getDirectContent();
            BaseFont baseFont = BaseFont.createFont("Helvetica-Bold", "Cp1252", false);
            contentByte.saveState();
            contentByte.beginText();
            // A4 landscape is 842 by 595 points with the origin at the bottom left, so y 565 is 30
            // points below the top edge.
            contentByte.moveText(100, 565);
            contentByte.setFontAndSize(baseFont, 13.0F);
            contentByte.showText(headerText);
            contentByte.endText();
            contentByte.restoreState();
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }
        headerText = AppState.companyAddress1;
        // The header lines step down 15 points at a time: 565, 550 and 535, then the title at 520.
        writeText(headerText, 100, 550);
        headerText = AppState.companyAddress2;
        writeText(headerText, 100, 535);
        headerText = getString(R.string.bank_db_report_header);
        try {
            contentByte = pdfWriter.getDirectContent();
            BaseFont baseFont = BaseFont.createFont("Helvetica-Bold", "Cp1252", false);
            contentByte.saveState();
            contentByte.beginText();
            contentByte.moveText(100, 520);
            contentByte.setFontAndSize(baseFont, 15.0F);
            // The red fill is set between saveState and restoreState, so it does not carry over to
            // later text.
            contentByte.setColorFill(java.awt.Color.RED);
            contentByte.showText(headerText);
            contentByte.endText();
            contentByte.restoreState();
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }
        headerText = AppState.companyContact;
        // The right-hand lines reuse rows 565, 550 and 535, at an x equal to the rounded
        // PageSize.A4.rotate().getWidth() minus 37.
        writeTextRight(headerText, Math.round(PageSize.A4.rotate().getWidth()) - 37, 565);
        headerText = AppState.companyContact2;
        // A4 landscape is 842 points wide, so the x is 805. writeTextRight aligns the right end of
        // each text there.
        writeTextRight(headerText, Math.round(PageSize.A4.rotate().getWidth()) - 37, 550);
        headerText = AppState.companyEmail;
        writeTextRight(headerText, Math.round(PageSize.A4.rotate().getWidth()) - 37, 535);
        // Flow content is laid out top to bottom in this order: logo, separator, then the table.
        pdfDocument.add(myImg);
        pdfDocument.add(document);
        pdfDocument.add(pdfTable);
        // Closing the document finishes writing the file; printPdf, openPdf and sharePdf read it
        // only after this.
        pdfDocument.close();
        } finally {
            try {
                // Runs whether or not the document code above threw, so the file handle is
                // released either way.
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Draws one line of 10 point Helvetica, left-aligned, starting at x and y on the current page.
     * saveState and restoreState keep its font settings from affecting other drawing.
     */
    public final void writeText(String text, int x, int y){
        try {
            contentByte = pdfWriter.getDirectContent();
            BaseFont baseFont = BaseFont.createFont(
                    "Helvetica", "Cp1252", false);
            contentByte.saveState();
            contentByte.beginText();
            contentByte.moveText(x, y);
            contentByte.setFontAndSize(baseFont, 10.0F);
            contentByte.showText(text);
            contentByte.endText();
            contentByte.restoreState();
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * showTextAligned with alignment 2 right-aligns the text so that it ends at x. A text 100
     * points wide at x 805 starts at 705.
     */
    public final void writeTextRight(String text, int x, int y){
        try {
            contentByte = pdfWriter.getDirectContent();
            BaseFont baseFont = BaseFont.createFont(
                    "Helvetica", "Cp1252", false);
            contentByte.saveState();
            contentByte.beginText();
            contentByte.moveText((float) x, (float) y);
            contentByte.setFontAndSize(baseFont, 10.0F);
            contentByte.showTextAligned(2, text, x, y, 0);
            contentByte.endText();
            contentByte.restoreState();
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Hands the saved report to the system print dialog. The adapter gets a path string ending in
     * the same file name that generatePdf writes, so this must follow generatePdf.
     */
    public final void printPdf() {
        PrintManager printManager=(PrintManager) getSystemService(Context.PRINT_SERVICE);
        try {
            FilePrintAdapter printAdapter = new FilePrintAdapter(this, a.b.k.k.i.a((Context) this) + "bank_masterlist.pdf");
            PrintAttributes printAttrs = new PrintAttributes.Builder().
                    setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE).
                            build();
            // The print call is made only when the print service is available; any exception is
            // logged.
            if (printManager != null) {
                printManager.print("Document", printAdapter, printAttrs);
            }

        } catch (Exception e) {
            Log.d("ERROR",""+e);
        }
    }


    /**
     * Opens the saved PDF in a viewer. It first checks that some activity can view PDFs, and
     * otherwise shows a toast.
     */
    public final void openPdf() {
        // Use intent
        PackageManager packageManager = context.getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        List list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // getUriForFile turns pdfFile into a content URI under this authority, and the read
            // flag lets the viewer open it without file system access.
            Uri uri = FileProvider.getUriForFile(this, "com.ralvito.accounta.provider", pdfFile); //content uri w/temporary permission granted
            intent.setDataAndType(uri, "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //grant temporary permission to read this uri to any app
            context.startActivity(intent);
        } else {
            Toast toast = Toast.makeText(getBaseContext(), R.string.please_download_pdfviewer, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * Offers the CSV written by the export action to any app that accepts a text/csv send, through
     * a chooser; it reads csvFile and csvFileName set by that action.
     */
    public final void shareCsv() {
        // Use intent
        PackageManager packageManager = context.getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_SEND);
        testIntent.setType("text/csv");
        List list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri = FileProvider.getUriForFile(context, "com.ralvito.accounta.provider", csvFile);
            intent.setType("text/csv");
            // replaceAll treats ".csv" as a regex in which the dot matches any character. For
            // "bank_masterlist.csv", the subject becomes "bank_masterlist".
            intent.putExtra(Intent.EXTRA_SUBJECT, csvFileName.replaceAll(".csv", ""));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, getString(R.string.sendmail)));
        } else {
            Toast toast = Toast.makeText(getBaseContext(), R.string.please_download_mailapp, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * Works like shareCsv for the PDF from generatePdf; the subject is "bank_masterlist" for the
     * fixed file name.
     */
    public final void sharePdf() {
        // Use intent
        PackageManager packageManager = context.getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_SEND);
        testIntent.setType("application/pdf");
        List list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri = FileProvider.getUriForFile(context, "com.ralvito.accounta.provider", pdfFile);
            intent.setType("application/pdf");
            intent.putExtra(Intent.EXTRA_SUBJECT, pdfFileName.replaceAll(".pdf", ""));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, getString(R.string.sendmail)));
        } else {
            Toast toast = Toast.makeText(getBaseContext(), R.string.please_download_mailapp, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bank_db_menu, menu);
        return true;
    }


    @Override
    public void onResume() {
        // Resets the search each time the activity returns to the front, for example after
        // Bank_Info or the share chooser, so a narrowed list goes back to all rows. On first
        // start, onCreate and onResume both reload.
        super.onResume();
        searchText="%";
        reloadRecords();
    }

    /**
     * Refills the list. It opens a fresh helper, sets a new adapter over the same records list,
     * clears that list and adds one BankRecord per matching row, ordered by account_name. It then
     * closes the cursor and helper, even after an error.
     */
    public final void reloadRecords(){
        //get an instance to the AccountingDbHelper
        dbHelper = new AccountingDbHelper(getApplicationContext());
        //get an instance to the database
        database = dbHelper.getReadableDatabase();
        //create our adapter
        adapter = new BankAdapter(this, records, recyclerView);
        // The new adapter wraps the same list, so the rows added below are the ones it shows.
        recyclerView.setAdapter(adapter);
        // The search text is wrapped in wildcards. For example, "abc" gives "%abc%", which matches
        // any value containing abc; SQLite LIKE ignores case for ASCII letters.
        String Query = "%" + searchText + "%";
        // Removing the list from itself empties it in place, so the adapter's reference stays
        // valid.
        records.removeAll(records);
        /*Loop through the matching database records and fill the list. Finally,
        always close the cursor and database*/
        try {
            // The same pattern is bound to all nine placeholders, so a row matches when any one of
            // the nine columns contains the text.
            cursor = database.rawQuery("SELECT * FROM bank_info WHERE ( bank LIKE ?" +
                            " OR account_name LIKE ?" +
                            " OR account_no LIKE ?" +
                            " OR address LIKE ?" +
                            " OR contact_person LIKE ?" +
                            " OR designation LIKE ?" +
                            " OR email LIKE ?" +
                            " OR contact1 LIKE ?" +
                            " OR new_name LIKE ?) ORDER BY account_name ",
                    new String[]{Query, Query, Query, Query, Query, Query, Query, Query, Query});
            if (cursor.moveToFirst()) {
                do {
                    //get the field values
                    String bankname = cursor.getString(1);
                    String acctname = cursor.getString(2);
                    String acctno = cursor.getString(3);
                    String address = cursor.getString(4);
                    String contactperson = cursor.getString(5);
                    String designation = cursor.getString(6);
                    String contact = cursor.getString(7);
                    String domain = cursor.getString(8);
                    // Index 12 is read for the email field, skipping indexes 9 to 11.
                    String email = cursor.getString(12);
                    //create a new datamodel, using the rows current data
                    BankRecord newRecord = new BankRecord(bankname, acctname, acctno, address, contactperson, designation, contact, email, domain);
                    //add the new object to the list of records
                    records.add(newRecord);
                } while (cursor.moveToNext());
                Log.d("Result", "No. of match data " + cursor.getCount());
            } else {
                Log.d("Result", "No data match!");
                // With no match, the list stays empty and the toast tells the user.
                Toast toast = Toast.makeText(getBaseContext(), R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                toast.show();
            }
        } catch (Exception e) {
            // On an error, the list keeps the rows added before the failure.
            Log.d("Result", "Error"+ e);
        }
        finally {
            //always close any open cursor
            if (cursor != null)
                cursor.close();
            //also close the database, since we're finshed
            dbHelper.close();
        }
    }

    /**
     * Runs the same search as reloadRecords for an export. Each matching row goes into pdfTable
     * when exportMode is 1 or into csvBuilder when it is 2, so the matching one must already
     * exist. With any other mode, rows are read and dropped.
     */
    public final void queryRecords() {
        // fetch data based on condition
        //get an instance to the AccountingDbHelper
        dbHelper = new AccountingDbHelper(getApplicationContext());
        //get an instance to the database
        database = dbHelper.getReadableDatabase();
        // Uses the current searchText, so the export matches what the last search or reset
        // selected.
        String Query = "%" + searchText + "%";
        /*Loop through the matching database records and add them to the export. Finally,
        always close the cursor and database*/
        try {
            cursor = database.rawQuery("SELECT * FROM bank_info WHERE ( bank LIKE ?" +
                    " OR account_name LIKE ?" +
                    " OR account_no LIKE ?" +
                    " OR address LIKE ?" +
                    " OR contact_person LIKE ?" +
                    " OR designation LIKE ?" +
                    " OR email LIKE ?" +
                    " OR contact1 LIKE ?" +
                    " OR new_name LIKE ?) ORDER BY account_name ",
                    new String[]{Query, Query, Query, Query, Query, Query, Query, Query, Query});
            if (cursor.moveToFirst()) {
                do {
                    //get the field values
                    cursor.getString(1);
                    String acctname = cursor.getString(2);
                    String acctno = cursor.getString(3);
                    String address = cursor.getString(4);
                    String contactperson = cursor.getString(5);
                    String designation = cursor.getString(6);
                    String contact = cursor.getString(7);
                    String domain = cursor.getString(8);
                    String email = cursor.getString(12);
                    // Each row adds eight cells, matching the eight table columns, so rows stay
                    // aligned.
                    if(exportMode == 1) {
                        // Setting alignment 0 here left-aligns the data cells; the header cells,
                        // already added, stay centred.
                        pdfTable.getDefaultCell().setHorizontalAlignment(0);
                        // String.valueOf turns a null value from a NULL column into the text
                        // "null".
                        pdfTable.addCell(new Phrase(Float.NaN, String.valueOf(acctname), regularFont));
                        pdfTable.addCell(new Phrase(Float.NaN, String.valueOf(acctno), regularFont));
                        pdfTable.addCell(new Phrase(Float.NaN, String.valueOf(address), regularFont));
                        pdfTable.addCell(new Phrase(Float.NaN, String.valueOf(contactperson), regularFont));
                        pdfTable.addCell(new Phrase(Float.NaN, String.valueOf(designation), regularFont));
                        pdfTable.addCell(new Phrase(Float.NaN, String.valueOf(contact), regularFont));
                        pdfTable.addCell(new Phrase(Float.NaN,String.valueOf(domain), regularFont));
                        pdfTable.addCell(new Phrase(Float.NaN,String.valueOf(email), regularFont));
                    }else if(exportMode == 2){
                        // A field holding a comma, quote or line break is quoted, so it stays in
                        // its column. A NULL field is written as the text "null".
                        csvBuilder.append("\n").append(csvField(acctname))
                                .append(",").append(csvField(acctno))
                                .append(",").append(csvField(address))
                                .append(",").append(csvField(contactperson))
                                .append(",").append(csvField(designation))
                                .append(",").append(csvField(contact))
                                .append(",").append(csvField(domain))
                                .append(",").append(csvField(email));
                    }
                } while (cursor.moveToNext());
                Log.d("Result", "No. of match data " + cursor.getCount());
            } else {
                Log.d("Result", "No data match!");
                // With no match, the export still goes ahead: the PDF gets only its header row and
                // the CSV only its header line.
                Toast toast = Toast.makeText(getBaseContext(), R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                toast.show();
            }
        } catch (Exception e) {
            Log.d("Result", "Error"+ e);
        }
        finally {
            //always close any open cursor
            if (cursor != null)
                cursor.close();
            //also close the database, since we're finshed
            dbHelper.close();
        }

    }
}
