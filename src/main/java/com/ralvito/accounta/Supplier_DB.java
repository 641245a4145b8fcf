/*
 * Shows the rows of the supplier_info table in a searchable list and exports the same filtered
 * rows as a CSV file or a landscape PDF report, which can then be shared, printed or opened.
 * loadSuppliers and exportRecords run one shared LIKE query built from searchText. The search
 * dialog sets searchText through onSearch, while refresh, resume and the swipe-to-refresh gesture
 * reset it to "%". reportMode tells exportRecords which output to fill, so callers set it and
 * create csvBuilder or pdfTable first. onCreate copies the report_data header into AppState, and
 * generatePdf draws those values at fixed page positions once the PdfWriter exists.
 */
package com.ralvito.accounta;

import static app.util.StringUtils.csvField;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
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
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.FilePrintAdapter;
import app.listeners.SearchDialog;

import com.lowagie.text.BadElementException;
import java.awt.Color;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Supplier_DB extends AppCompatActivity implements SearchDialog.SearchListener {
    /**
     * Reassigned by onCreate, loadSuppliers and exportRecords, each of which opens a fresh helper
     * and closes it in its finally block.
     */
    public SQLiteDatabase database;
    public AccountingDbHelper dbHelper;
    /**
     * The adapter is given this same list object, so clearing and refilling it in loadSuppliers
     * changes what the RecyclerView shows.
     */
    public List<SupplierItem> supplierList = new ArrayList<>();
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public SupplierAdapter adapter;
    public Context context;
    /**
     * Shared by loadSuppliers and exportRecords, and closed at the end of each.
     */
    public Cursor cursor;
    /**
     * Bare search text without wildcards; the queries wrap it in "%" on both sides, so "%" becomes
     * "%%%" and matches any non-null column.
     */
    public String searchText;
    public Toolbar toolbar;
    /**
     * 1 makes exportRecords add PDF table cells, 2 makes it append CSV lines, and 0 (the start
     * value) fills neither.
     */
    public int reportMode = 0;
    public File pdfFile;
    public String pdfFileName;
    public Document pdfDocument;
    public PdfPTable pdfTable;
    public OutputStream outputStream;
    public Font boldFont;
    public Font regularFont;
    public File csvFile;
    public String csvFileName;
    public StringBuilder csvBuilder;
    public PdfWriter pdfWriter;
    public PdfContentByte contentByte;

    // swipe to the right (8) opens the supplier
    public ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, 8) {
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
                      float dY, int actionState, boolean isCurrentlyActive) {
            // Paints a coloured background and an icon behind the row as it slides, then lets the
            // base class move the row itself.
            RecyclerViewSwipeDecorator decorator = new RecyclerViewSwipeDecorator(c, recyclerView, viewHolder, dX, dY,
                    actionState, isCurrentlyActive);
            decorator.setSwipeLeftBackgroundColor(ContextCompat.getColor(Supplier_DB.this, R.color.recycler_delele));
            decorator.setSwipeLeftActionIconId(R.drawable.ic_delete_black_24dp);
            decorator.setSwipeRightBackgroundColor(ContextCompat.getColor(Supplier_DB.this, R.color.recycler_edit));
            decorator.setSwipeRightActionIconId(R.drawable.ic_edit_black_24dp);
            decorator.decorate();
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            // Returns false so that no reordering ever happens.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            if (direction == 8) {
                // Passes the supplier name through the shared AppState rather than through intent
                // extras. When the user comes back, onResume reloads the list with a new adapter,
                // so the row that was swiped away reappears.
                AppState.selectedRecord = supplierList.get(position).supplier;
                Intent intent = new Intent(Supplier_DB.this, Supplier_Info.class);
                startActivity(intent);
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Loads the list before reading the report header, so the list does not depend on
        // report_data.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supplier_db);
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        context = this;
        recyclerView = findViewById(R.id.recyclerview);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        new DividerItemDecoration(this, 1);
        // Orientation 1 is LinearLayoutManager.VERTICAL; false keeps the normal top-to-bottom
        // order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        // "%" becomes "%%%" in the query, which matches every row that has at least one non-null
        // searched column.
        searchText = "%";
        loadSuppliers();
        //get the report header data and company logo
        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // Reads only the report_data row with id 1. Columns 1 to 4 go into the AppState
            // company name, first address line, second address line and contact, which generatePdf
            // draws in the report header.
            cursor = database.rawQuery("SELECT * FROM report_data WHERE id = 1", null);
            if (cursor.moveToFirst()) {
                do {
                    String currency = cursor.getString(1);
                    String date = cursor.getString(2);
                    String taxCode = cursor.getString(3);
                    String title = cursor.getString(4);
                    AppState.companyName = currency;
                    AppState.companyAddress1 = date;
                    AppState.companyAddress2 = taxCode;
                    AppState.companyContact = title;
                    // The logo path is fixed under the app's external files folder; generatePdf
                    // falls back to a bundled drawable when this file is absent.
                    AppState.logoFile = new File(getExternalFilesDir("/") + "/Images/" + "companylogo.jpg");
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A missing table or row is only logged, which leaves the AppState header fields as
            // they were.
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            dbHelper.close();
        }
        //floating action buttons
        FloatingActionButton fab_refresh = (FloatingActionButton) findViewById(R.id.fab_refresh);
        FloatingActionButton fab_print = (FloatingActionButton) findViewById(R.id.fab_print);
        FloatingActionButton fab_search = (FloatingActionButton) findViewById(R.id.fab_search);
        FloatingActionButton fab_show = (FloatingActionButton) findViewById(R.id.fab_show);
        FloatingActionButton fab_frm1 = (FloatingActionButton) findViewById(R.id.fab_frm1);
        //animation for floating action button
        Animation fabOpen = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        Animation fabClose = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        Animation fabRotateClock = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right);
        Animation fabRotateAnticlock = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_left);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.supplier_db_titel);
        // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
        toolbar.setTitleTextColor(-1);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // Attaches the right-swipe handler defined above to the list.
        new ItemTouchHelper(swipeCallback)
                .attachToRecyclerView(recyclerView);


        // The load runs synchronously on the main thread, so the spinner can be stopped straight
        // after it returns.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            searchText = "%";
            loadSuppliers();
            swipeRefreshLayout.setRefreshing(false);
        });

    }

    public final void loadSuppliers() {
        // Each call builds a new helper and a new adapter over the shared supplierList, and closes
        // the helper in the finally block.
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        adapter = new SupplierAdapter(this, supplierList, recyclerView);
        recyclerView.setAdapter(adapter);
        // For example, the text "abc" becomes "%abc%" and matches any of the seven columns that
        // contain "abc".
        String searchQuery = "%" + searchText + "%";
        // Removing the list from itself empties it, so every load starts from an empty list.
        supplierList.removeAll(supplierList);

        try {
            String[] searchArgs = {searchQuery, searchQuery, searchQuery, searchQuery, searchQuery, searchQuery, searchQuery};
            // The same pattern is bound seven times, once per searched column. Matching rows come
            // back sorted by supplier name.
            cursor = database.rawQuery("SELECT * FROM supplier_info WHERE ( supplier LIKE ? OR address LIKE ? OR contact_person LIKE ? OR contact1 LIKE ? OR email LIKE ? OR tin LIKE ? OR product LIKE ?) ORDER BY supplier ", searchArgs);
            //search and get result
            if (cursor.moveToFirst()) {
                do {
                    // get the data into array, or class variable
                    String supplier = cursor.getString(1);
                    String address = cursor.getString(2);
                    String contact_person = cursor.getString(3);
                    String contact = cursor.getString(4);
                    String email = cursor.getString(7);
                    String tin = cursor.getString(8);
                    String product = cursor.getString(9);

                    //insert items
                    SupplierItem listArray =
                            new SupplierItem(
                                    supplier,
                                    address,
                                    contact_person,
                                    contact,
                                    email,
                                    tin,
                                    product);
                    supplierList.add(listArray);

                } while (cursor.moveToNext());
                Log.d("Result", "No. of match data " + cursor.getCount());
            } else {
                //data not found
                Log.d("Result", "No data match!");
                // An empty result leaves the list cleared and shows a centred notice.
                Toast toast = Toast.makeText(getBaseContext(), R.string.db_no_data_found,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } catch (Exception e) {
            // Any query error is only logged, so the list may stay empty or partly filled.
            Log.d("Result", "Error" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            dbHelper.close();
        }
    }

    //search here
    @Override
    public void onSearch(String search_text, String custom_date, String custom_word) {
        Log.d("Input", " " + search_text + "," + custom_date + "," + custom_word);
        // Stored before the blank check, so a blank entry is not reloaded now but is still used by
        // the next export. For example, "" makes the export pattern "%%", which matches every row
        // with at least one non-null searched column.
        searchText = search_text;
        if (searchText != null && !"".equals(searchText) && !searchText.trim().isEmpty()) {
            loadSuppliers();
            Log.d("Click", "Search");
        }
        Log.d("END", " " + search_text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.supplier_db_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            //search menu
            case R.id.isearch: {
                // The result of this dialog comes back through onSearch.
                AppState.searchDialogMode = 0;
                SearchDialog sD = new SearchDialog();
                sD.show(this.getSupportFragmentManager(), "Separate Dialog");
                return true;
            }
            //refresh menu
            case R.id.irefresh: {
                searchText = "%";
                loadSuppliers();
                return true;
            }
            //generate csv menu
            case R.id.iexcel: {
                // Returns false right after asking for permission, so the export only runs on a
                // later tap once permission is granted.
                final boolean isPermissionGranted = checkStoragePermission();
                if (isPermissionGranted) {
                    // Must be set, and csvBuilder created with its header line, before
                    // exportRecords runs, because exportRecords appends one line per matching row
                    // to that builder.
                    reportMode = 2;
                    csvBuilder = new StringBuilder();
                    csvBuilder.append(getString(R.string.Supplier_db_rep_supplier))
                            .append(",").append(getString(R.string.Supplier_db_rep_address))
                            .append(",").append(getString(R.string.Supplier_db_rep_contactperson))
                            .append(",").append(getString(R.string.Supplier_db_rep_contact))
                            .append(",").append(getString(R.string.Supplier_db_rep_email))
                            .append(",").append(getString(R.string.Supplier_db_rep_tin))
                            .append(",").append(getString(R.string.Supplier_db_rep_products));
                    // Uses the current searchText, so the CSV holds the same rows as the list.
                    // With no match, the file holds only the header line.
                    exportRecords();
                    try {
                        final File exportDirectory =
                                new File(getExternalFilesDir("/") + "/Export");
                        if (!exportDirectory.exists()) {
                            // mkdir creates just the last folder, which is enough because the
                            // external files folder above it already exists.
                            exportDirectory.mkdir();
                            Log.i("Information", "Created a new directory for PDF");
                        }
                        csvFileName = "supplier_masterlist.csv";
                        csvFile = new File(exportDirectory.getAbsolutePath(), csvFileName);
                        // Overwrites the previous export, since the file name is fixed.
                        outputStream = new FileOutputStream(csvFile);
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        outputStream.write(csvBuilder.toString().getBytes());
                        outputStream.close();
                        Log.d("Created", "excel file");
                        // Runs only when the write succeeded; any failure jumps to the catch and
                        // is only printed.
                        shareCsv();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast toast = Toast.makeText(getBaseContext(),
                            R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                return true;
            }
            //generate pdf menu
            case R.id.ipdf: {
                final boolean isPermissionGranted = checkStoragePermission();
                if (isPermissionGranted) {
                    try {
                        // Sharing runs only after generatePdf has returned normally, so it sends
                        // the file that was just written.
                        generatePdf();
                        sharePdf();
                    } catch (FileNotFoundException | DocumentException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast toast = Toast.makeText(getBaseContext(),
                            R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            }
            //print menu
            case R.id.iprint1: {
                final boolean isPermissionGranted = checkStoragePermission();
                if (isPermissionGranted) {
                    try {
                        // The PDF is written to disk first, and the printer or the viewer then
                        // reads that file.
                        generatePdf();
                        // Print type 1 (setting_info.print_type_id) sends the report straight to
                        // the printer. Any other value opens the file in a viewer instead.
                        if (AppState.printTypeId == 1) {
                            //send to printer
                            printPdf();
                        } else {
                            openPdf();
                        }
                    } catch (FileNotFoundException | DocumentException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast toast = Toast.makeText(getBaseContext(),
                            R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            }
            case R.id.iadd: {
                // Opens the supplier form without setting AppState.selectedRecord here.
                Intent o = new Intent(this, Supplier_Info.class);
                startActivity(o);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void sharePdf() {
        //check that an app can receive the file
        if (context.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_SEND).setType("application/pdf"),
                PackageManager.MATCH_DEFAULT_ONLY).size() >
                0) {
            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // getUriForFile throws IllegalArgumentException when the authority or the file path is
            // not set up for this FileProvider.
            Uri path = FileProvider.getUriForFile(context,
                    "com.ralvito.accounta.provider", pdfFile);
            emailIntent.setType("application/pdf");
            // The subject is the file name without its extension: "supplier_masterlist.pdf"
            // becomes "supplier_masterlist".
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    pdfFileName.replaceAll(".pdf", ""));
            // Lets the receiving app read the content URI without storage permission of its own.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.putExtra(Intent.EXTRA_STREAM, path);
            startActivity(Intent
                    .createChooser(emailIntent, getString(R.string.sendmail)));
        } else {
            //tell the user to download a mail app
            Toast toast = Toast.makeText(getBaseContext(),
                    R.string.please_download_mailapp,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public final void shareCsv() {
        //check that an app can receive the file
        if (context.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_SEND).setType("text/csv"),
                PackageManager.MATCH_DEFAULT_ONLY).size()
                > 0) {
            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            Uri path = FileProvider.getUriForFile(context,
                    "com.ralvito.accounta.provider", csvFile);
            emailIntent.setType("text/csv");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    csvFileName.replaceAll(".csv", ""));
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            emailIntent.putExtra(Intent.EXTRA_STREAM, path);
            startActivity(Intent
                    .createChooser(emailIntent, getString(R.string.sendmail)));
        } else {
            //tell the user to download a mail app
            Toast toast = Toast.makeText(getBaseContext(),
                    R.string.please_download_mailapp,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public final void generatePdf() throws DocumentException, FileNotFoundException {
            // Makes exportRecords add table cells rather than CSV lines.
            reportMode = 1;
            final File pdfDirectory = new File(getExternalFilesDir("/") + "/Reports");
            if (!pdfDirectory.exists()) {
                pdfDirectory.mkdir();
                Log.i("Information", "Created a new directory for PDF");
            }
            pdfFileName = "supplier_masterlist.pdf";
            pdfFile = new File(pdfDirectory.getAbsolutePath(), pdfFileName);
            // Opened before the try, so a FileNotFoundException here reaches the caller with no
            // stream to close.
            outputStream = new FileOutputStream(pdfFile);
            try {
            // Rotating A4 gives a landscape page 842 points wide and 595 points high.
            pdfDocument = new Document(PageSize.A4.rotate());
            // Relative widths over a total of 11.125. For example, the supplier column gets
            // 2.50/11.125, about 22.5% of the table width.
            pdfTable = new PdfPTable(new float[]{2.50f, 2.0f, 1.375f, 1.0f, 1.0f, 1.625f, 1.625f});
            // Element.ALIGN_CENTER is 1, so the header cells are centred; exportRecords switches
            // data cells to 0 (left).
            pdfTable.getDefaultCell().setHorizontalAlignment(1);
            pdfTable.getDefaultCell().setMinimumHeight(22.0F);
            pdfTable.getDefaultCell().setBorder(30);
            pdfTable.setTotalWidth(PageSize.A4.getWidth());
            pdfTable.setWidthPercentage(100f);
            // 5 is Element.ALIGN_MIDDLE, which centres text vertically in the cell.
            pdfTable.getDefaultCell().setVerticalAlignment(5);
            //Set font
            boldFont = new Font(Font.TIMES_ROMAN, 10.0F, 1, Color.BLACK);
            regularFont = new Font(Font.TIMES_ROMAN, 10.0F, 0, Color.BLACK);

            pdfTable.getDefaultCell().setUseAscender(true);
            // Float.NaN leaves the phrase leading unset so the cell picks it.
            pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.Supplier_db_rep_supplier), boldFont));
            pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.Supplier_db_rep_address), boldFont));
            pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.Supplier_db_rep_contactperson), boldFont));
            pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.Supplier_db_rep_contact), boldFont));
            pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.Supplier_db_rep_email), boldFont));
            pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.Supplier_db_rep_tin), boldFont));
            pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.Supplier_db_rep_products), boldFont));
            // The first row repeats at the top of each page the table spans.
            pdfTable.setHeaderRows(1);
            // Row 0 exists only once all seven header cells have been added, so the grey fill has
            // to come after them.
            PdfPCell[] cells = pdfTable.getRow(0).getCells();
            for (final PdfPCell cell : cells) {
                cell.setBackgroundColor(Color.GRAY);
            }
            // Data rows get a slightly lower minimum height (20) than the header row (22).
            pdfTable.getDefaultCell().setMinimumHeight(20.0F);
            // Fills the table body from the current search; with no match, the table holds only
            // the header row.
            exportRecords();
            // drawText and drawAlignedText call pdfWriter.getDirectContent(), so they can only run after this
            // assignment.
            pdfWriter = PdfWriter.getInstance(pdfDocument, outputStream);
            pdfDocument.open();

        //header
        Bitmap bm;
        // With no saved logo file, a bundled drawable is used instead.
        if (!AppState.logoFile.exists()) {
            bm = BitmapFactory.decodeResource(getResources(), R.drawable.test);
        } else {
            bm = BitmapFactory.decodeFile(AppState.logoFile.getAbsolutePath());
        }
        //PNG is a lossless format, the compression factor (100) is ignored
        Bitmap bmp = Bitmap.createScaledBitmap(bm, 400, 400, false);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        Image image = null;
        try {
            image = Image.getInstance(byteArray);
            // A 400-pixel PNG with no resolution set is 400 points wide; 15% makes it 60 × 60
            // points. Inside the default 36-point margin it spans x 36 to 96, clear of the text
            // drawn at x 100.
            image.scalePercent(15.0F);
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //separator
        final Paragraph dl = new Paragraph();
        final LineSeparator separator = new LineSeparator();
        separator.setOffset(10.0F);
        dl.add(new Chunk(separator, false));
        // The top line of the left block shows AppState.companyName, column 1 of report_data.
        final String companyName = AppState.companyName;
        try {
            // Draws straight onto the first page at fixed coordinates, independent of the flowing
            // content added later, so this header text does not push the table down.
            contentByte = pdfWriter.getDirectContent();
            // The built-in Helvetica-Bold in Cp1252 encoding, not embedded in the file.
            BaseFont helveticaBold = BaseFont.createFont("Helvetica-Bold", "Cp1252", false);
            contentByte.saveState();
            contentByte.beginText();
            // y 565 is 30 points below the top of the 595-point-high landscape page.
            contentByte.moveText(100, 565);
            contentByte.setFontAndSize(helveticaBold, 13.0F);
            contentByte.showText(companyName);
            contentByte.endText();
            contentByte.restoreState();
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }
        // The two address lines sit 15 points apart below the company name.
        drawText(AppState.companyAddress1, 100, 550);
        drawText(AppState.companyAddress2, 100, 535);
        String reportHeader = getString(R.string.Supplier_db_rep_header);
        try {
            contentByte = pdfWriter.getDirectContent();
            BaseFont helveticaBold = BaseFont.createFont("Helvetica-Bold", "Cp1252", false);
            contentByte.saveState();
            contentByte.beginText();
            contentByte.moveText(100, 520);
            contentByte.setFontAndSize(helveticaBold, 15.0F);
            // saveState and restoreState keep the red fill from carrying over into later text.
            contentByte.setColorFill(Color.RED);
            contentByte.showText(reportHeader);
            contentByte.endText();
            contentByte.restoreState();
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }
        int align = 37;
        // The right column ends at round(842) − 37 = 805 points, level with the left block's rows
        // at 565, 550 and 535.
        drawAlignedText(AppState.companyContact,
                Math.round(PageSize.A4.rotate().getWidth()) - align, 565);
        drawAlignedText(AppState.companyContact2,
                Math.round(PageSize.A4.rotate().getWidth()) - align, 550);
        drawAlignedText(AppState.companyEmail,
                Math.round(PageSize.A4.rotate().getWidth()) - align, 535);

        // The logo, separator and table flow from the top margin in this order. pdfDocument.close
        // writes the file, and the finally block closes the stream again.
        pdfDocument.add((Element) image);
            pdfDocument.add(dl);
            pdfDocument.add(pdfTable);
            pdfDocument.close();
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    /**
     * Draws one line of 10-point Helvetica at absolute page coordinates. pdfWriter must already be
     * set, so it may only run between getInstance and close in generatePdf.
     */
    public final void drawText(String text, int x, int y) {
        try {
            contentByte = pdfWriter.getDirectContent();
            BaseFont helvetica = BaseFont.createFont("Helvetica", "Cp1252", false);
            contentByte.saveState();
            contentByte.beginText();
            contentByte.moveText(x, y);
            contentByte.setFontAndSize(helvetica, 10.0F);
            contentByte.showText(text);
            contentByte.endText();
            contentByte.restoreState();
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as drawText, but the text ends at x instead of starting there. showTextAligned places
     * the text itself using x and y.
     */
    public final void drawAlignedText(String text, int x, int y) {
        try {
            contentByte = pdfWriter.getDirectContent();
            BaseFont helvetica = BaseFont.createFont("Helvetica", "Cp1252", false);
            contentByte.saveState();
            contentByte.beginText();
            contentByte.moveText(x, y);
            contentByte.setFontAndSize(helvetica, 10.0F);
            //2: right-aligned at x
            contentByte.showTextAligned(2,
                    text, x, y, 0);
            contentByte.endText();
            contentByte.restoreState();
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the saved report file through the system print service, with landscape paper of
     * unspecified size. A missing PrintManager skips printing silently, and any error is only
     * logged.
     */
    public final void printPdf() {
        final PrintManager printMgr = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        try {
            final String folder = a.b.k.k.i.a((Context) this);
            final PrintDocumentAdapter printAdapter =
                    new FilePrintAdapter(this, folder + "supplier_masterlist.pdf");
            final PrintAttributes attr = new PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE).build();
            if (printMgr != null) {
                printMgr.print("Document", printAdapter, attr);
            }
        } catch (final Exception e) {
            Log.d("ERROR", "" + e);
        }
    }

    /**
     * Opens the PDF written by generatePdf in any installed viewer, granting it read access to the
     * content URI. When no viewer is found, a centred notice is shown instead.
     */
    public final void openPdf() {
        if (context.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_VIEW).setType("application/pdf"),
                PackageManager.MATCH_DEFAULT_ONLY).size()
                > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri path = FileProvider.getUriForFile(this,
                    "com.ralvito.accounta.provider", pdfFile);
            intent.setDataAndType(path, "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else {
            //tell the user to download a pdf viewer
            Toast toast = Toast.makeText(getBaseContext(),
                    R.string.please_download_pdfviewer,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Runs the same query as loadSuppliers but feeds each row into the PDF table or the CSV
     * builder, depending on reportMode. It does not touch supplierList.
     */
    public final void exportRecords() {
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        // Uses the searchText in force, so an export matches the list after a search, or
        // everything after a refresh.
        String searchQuery = "%" + searchText + "%";
        List<String> customItem = new ArrayList<>();

        try {
            String[] searchArgs = {searchQuery, searchQuery, searchQuery, searchQuery, searchQuery, searchQuery, searchQuery};
            cursor = database.rawQuery("SELECT * FROM supplier_info WHERE ( supplier LIKE ? OR address LIKE ? OR contact_person LIKE ? OR contact1 LIKE ? OR email LIKE ? OR tin LIKE ? OR product LIKE ?) ORDER BY supplier ", searchArgs);
            //search and get result
            if (cursor.moveToFirst()) {
                do {
                    // get the data into array, or class variable
                    String supplier = cursor.getString(1);
                    String address = cursor.getString(2);
                    String contact_person = cursor.getString(3);
                    String contact = cursor.getString(4);
                    String email = cursor.getString(7);
                    String tin = cursor.getString(8);
                    String product = cursor.getString(9);
                    if (reportMode == 1) {
                        // Set on every row so the data cells are left-aligned, while the header
                        // cells added before stay centred.
                        pdfTable.getDefaultCell().setHorizontalAlignment(0);
                        // String.valueOf turns a null column into the text "null".
                        pdfTable.addCell(new Phrase(Float.NaN, String.valueOf(supplier), regularFont));
                        pdfTable.addCell(new Phrase(Float.NaN, String.valueOf(address), regularFont));
                        pdfTable.addCell(new Phrase(Float.NaN, String.valueOf(contact_person), regularFont));
                        pdfTable.addCell(new Phrase(Float.NaN, String.valueOf(contact), regularFont));
                        pdfTable.addCell(new Phrase(Float.NaN, String.valueOf(email), regularFont));
                        pdfTable.addCell(new Phrase(Float.NaN, String.valueOf(tin), regularFont));
                        pdfTable.addCell(new Phrase(Float.NaN, String.valueOf(product), regularFont));
                    }
                    if (reportMode == 2) {
                        // Fields are joined in the header's column order, quoted when they hold a
                        // comma, quote or line break. A null column is appended as the text "null".
                        csvBuilder.append("\n")
                                .append(csvField(supplier))
                                .append(",")
                                .append(csvField(address))
                                .append(",")
                                .append(csvField(contact_person))
                                .append(",")
                                .append(csvField(contact))
                                .append(",")
                                .append(csvField(email))
                                .append(",")
                                .append(csvField(tin))
                                .append(",")
                                .append(csvField(product));
                    }
                } while (cursor.moveToNext());
                Log.d("Result", "No. of match data " + cursor.getCount());
            } else {
                //data not found
                Log.d("Result", "No data match!");
                // The same no-data notice as the list appears on export. The caller still writes a
                // file holding only the header.
                Toast toast = Toast.makeText(getBaseContext(), R.string.db_no_data_found,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
            if (cursor != null)
                cursor.close();
            dbHelper.close();
        }
    }

    /**
     * Below Android 6.0, permissions are granted at install, so true is returned without any
     * check.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Information", "Permission is granted");
                return true;
            } else {
                Log.v("Information", "Permission is revoked");
                // Request code 1 is passed to the system dialog; this method does not wait for the
                // answer.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            Log.v("Information", "Permission is granted");
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate too and on every return from another screen, resetting any active
        // search and reloading the list.
        searchText = "%";
        loadSuppliers();
    }

    /**
     * Binds SupplierItem rows to the supplier_db_row layout. The list is shared with the activity,
     * so it reflects whatever loadSuppliers last put there.
     */
    public class SupplierAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public Context context;

        public List<SupplierItem> suppliers;

        /**
         * The recyclerView parameter is accepted but not kept.
         */
        public SupplierAdapter(Context context, List<SupplierItem> suppliers,
                               RecyclerView recyclerView) {

            this.context = context;
            this.suppliers = suppliers;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view =
                    LayoutInflater.from(context).inflate(R.layout.supplier_db_row, parent,
                            false);
            // Every new row view gets the same click listener instance.
            view.setOnClickListener(rowClickListener);

            return new RowViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final RowViewHolder viewHolder = (RowViewHolder) holder;
            // Each label resource is used as a format string, with the item's value as its one
            // argument.
            final SupplierItem item = suppliers.get(position);
            viewHolder.supplierText.setText(item.supplier);
            viewHolder.addressText.setText(String.format(getString(R.string.supplier_db_row_address), item.address));
            viewHolder.contactPersonText.setText(String.format(getString(R.string.supplier_db_row_contactperson), item.contactPerson));
            viewHolder.contactText.setText(String.format(getString(R.string.supplier_db_row_contact), item.contact));
            viewHolder.emailText.setText(String.format(getString(R.string.supplier_db_row_email), item.email));
            viewHolder.tinText.setText(String.format(getString(R.string.supplier_db_row_tin), item.tin));
            viewHolder.productText.setText(String.format(getString(R.string.supplier_db_row_products), item.product));
        }


        @Override
        public int getItemCount() {
            // Counts the shared list, so it is 0 right after loadSuppliers clears it.
            return suppliers.size();
        }

        public class RowViewHolder extends RecyclerView.ViewHolder {

            public TextView supplierText, addressText, contactPersonText, contactText, emailText, tinText, productText;

            public RowViewHolder(View view) {

                super(view);

                // Looks up the seven text views once per holder, so binding does no further view
                // lookups.
                supplierText = (TextView) view.findViewById(R.id.txtsupplier);
                addressText = (TextView) view.findViewById(R.id.txtaddress);
                contactPersonText = (TextView) view.findViewById(R.id.txtcontact_person);
                contactText = (TextView) view.findViewById(R.id.txtcontact);
                emailText = (TextView) view.findViewById(R.id.txtemail);
                tinText = (TextView) view.findViewById(R.id.txttin);
                productText = (TextView) view.findViewById(R.id.txtproduct);
            }


        }

        public final View.OnClickListener rowClickListener = new RowClickListener();

        public class RowClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
            }
        }
    }

    /**
     * Holds one supplier row with the seven columns that the list shows; it is built only in
     * loadSuppliers.
     */
    public class SupplierItem {

        public String supplier, address, contactPerson, contact, email, tin, product;

        public SupplierItem(String supplier, String address, String contactPerson, String contact, String email, String tin, String product) {

            this.supplier = supplier;
            this.address = address;
            this.contactPerson = contactPerson;
            this.contact = contact;
            this.email = email;
            this.tin = tin;
            this.product = product;
        }
    }
}
