/*
 * Shows inventory rows from the app's SQLite database in a swipeable list, and exports the same
 * rows as a CSV file or a landscape A4 PDF that can be shared, opened or printed. The list and
 * both exports run the same joined query, filtered with LIKE on searchText, so a search also
 * narrows later exports. reloadItems fills the shared items list for ItemAdapter, while
 * loadReportRows writes into pdfTable or csvBuilder depending on exportMode, so the caller must
 * set exportMode and build that target first. Company header lines and the logo file are loaded
 * into AppState in onCreate and read back when the PDF is drawn, and AppState.selectedRecord
 * carries the swiped item's name to Inventory_Info.
 */
package com.ralvito.accounta;

import static app.util.StringUtils.csvField;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Implements SearchDialog.SearchListener so the dialog opened from the search menu item can hand
 * its text back through onSearch.
 */
public class Inventory_DB extends AppCompatActivity
        implements SearchDialog.SearchListener {

    public Toolbar toolbar;
    public Context context;
    /**
     * searchText is the bare LIKE fragment; both loaders wrap it in "%" on each side, so "%" (set
     * on create, refresh and resume) becomes "%%%" and matches every row with a non-null item,
     * barcode or category.
     */
    public String pdfName,csvName,searchText;
    public File pdfFile,csvFile;
    public Document pdfDocument;
    public PdfWriter pdfWriter;
    public OutputStream pdfOutput;
    public PdfPTable pdfTable;
    public Font boldFont,regularFont;
    public PdfContentByte contentByte;
    public ItemAdapter adapter;
    /**
     * Built fresh by the CSV menu action and appended to by loadReportRows only while exportMode
     * is 2.
     */
    public StringBuilder csvBuilder;
    public SQLiteDatabase database;

    /**
     * The same list object is passed to every ItemAdapter, so clearing and refilling it in
     * reloadItems is what the list shows; onSwiped reads it by adapter position.
     */
    public List<InventoryItem> items = new ArrayList<>();
    public AccountingDbHelper dbHelper;
    /**
     * Shared by reloadItems and loadReportRows; each assigns a new query result here and closes it
     * in its own finally block.
     */
    public Cursor cursor;
    /**
     * Selects what loadReportRows writes: 1 adds PDF table cells, 2 appends CSV lines, and 0 (the
     * starting value) writes neither. It keeps its last value between exports.
     */
    public int exportMode=0;
    /**
     * Running sum of rcost times rstock over all matched rows; reset to zero at the start of each
     * loadReportRows call and printed as the report's total line.
     */
    public double totalValue;

    public SwipeRefreshLayout refreshLayout;

    /**
     * RecyclerView
     */
    public RecyclerView recyclerView;

    /**
     * Swipe handler for the list: drag directions are 0 and only RIGHT is enabled, so a right
     * swipe is the one gesture that reaches onSwiped.
     */
    public ItemTouchHelper.SimpleCallback itemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT)  {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            // Returning false means no move is ever accepted, matching the zero drag directions
            // given to the constructor.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Swiping a row opens the selected item
            int position = viewHolder.getAdapterPosition();
            if (direction == ItemTouchHelper.RIGHT) {
                // The callback only enables right swipes, so this check is a guard. The item name
                // is handed over through the shared AppState.selectedRecord field and must be set before
                // startActivity. The swiped row is not restored here. Coming back to this screen
                // runs onResume, which rebuilds the adapter and redraws the row.
                AppState.selectedRecord = items.get(position).itemName;

                Intent intent = new Intent(Inventory_DB.this, Inventory_Info.class);
                startActivity(intent);

            }


        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {

            // The decorator paints the colored background and icon under the area uncovered by the
            // swipe offset dX; it must run before the default drawing so the row is drawn over it.
            RecyclerViewSwipeDecorator swipeDecorator = new RecyclerViewSwipeDecorator(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            swipeDecorator.setSwipeLeftBackgroundColor(ContextCompat.getColor(Inventory_DB.this,R.color.recycler_delele));
            swipeDecorator.setSwipeLeftActionIconId(R.drawable.ic_delete_black_24dp);
            swipeDecorator.setSwipeRightBackgroundColor(ContextCompat.getColor(Inventory_DB.this,R.color.recycler_edit));
            swipeDecorator.setSwipeRightActionIconId(R.drawable.ic_edit_black_24dp);
            swipeDecorator.decorate();

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_db);

        dbHelper = new AccountingDbHelper(getApplicationContext());
        // This readable handle is replaced a few steps later by the writable one used for the
        // report_data query, and reloadItems opens its own helper, so nothing keeps this first
        // one.
        database = dbHelper.getReadableDatabase();
        context=this;


        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);


        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));
        boolean hasFixedSize = recyclerView.hasFixedSize();

        // Starts with the match-all pattern; onResume sets it again right after this, so the list
        // is queried twice when the screen first appears.
        searchText="%";
        reloadItems();


        Cursor cursor = null;

        database = dbHelper.getWritableDatabase();

        try {
            // Reads the single report_data row with id 1. Columns 1 to 4 are copied into AppState
            // in order, so the PDF header later shows companyName, companyAddress1 and
            // companyAddress2 on the left and companyContact on the right. Any failure here is
            // only logged and those AppState fields keep their previous values.
            cursor = database.rawQuery("SELECT * FROM report_data WHERE id = 1", null);
            if(cursor.moveToFirst())
            {
                do
                {
                    String currency = cursor.getString(1);
                    String dateformat = cursor.getString(2);
                    String taxcode = cursor.getString(3);
                    String reportTitle = cursor.getString(4);

                    AppState.companyName = currency;
                    AppState.companyAddress1 = dateformat;
                    AppState.companyAddress2 = taxcode;
                    AppState.companyContact = reportTitle;

                    // The logo path is getExternalFilesDir("/") plus "/Images/companylogo.jpg".
                    // AppState.logoFile gets this path in both branches; createPdfReport checks
                    // exists() again and falls back to a built-in drawable when the file is
                    // absent.
                    File backupFile = new File(getExternalFilesDir("/") + "/Images/" + "companylogo.jpg");

                    if(backupFile.exists()) {
                        AppState.logoFile = backupFile;
                    } else {
                        AppState.logoFile = backupFile;
                    }


                }while(cursor.moveToNext());
            }



        } catch(Exception e) {
            Log.d("Error", "Details:"+e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            // Closing the helper after the query means the database fields opened here are not
            // used afterwards; every later query opens a new AccountingDbHelper.
            dbHelper.close();
        }

        FloatingActionButton fab_refresh = (FloatingActionButton) findViewById(R.id.fab_refresh);
        FloatingActionButton fab_print = (FloatingActionButton) findViewById(R.id.fab_print);
        FloatingActionButton fab_search = (FloatingActionButton) findViewById(R.id.fab_search);
        FloatingActionButton fab_show = (FloatingActionButton) findViewById(R.id.fab_show);
        FloatingActionButton fab_frame1 = (FloatingActionButton) findViewById(R.id.fab_frm1);

        Animation fade_open  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        Animation fade_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        Animation rotate_right  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right);
        Animation rotate_left = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_left);

        this.toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.inventory_db_title);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this,R.drawable.ic_overflow_white_24dp));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);



        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        // Attaching the helper links itemTouchCallback to the list; without it, swipes neither
        // draw the decoration nor open Inventory_Info.
        itemTouchHelper.attachToRecyclerView(recyclerView);


        // Pull-to-refresh clears any search back to "%" and reloads synchronously, so the spinner
        // can be stopped straight after reloadItems returns.
        refreshLayout.setOnRefreshListener(
                () -> {
                    searchText="%";
                    reloadItems();
                    refreshLayout.setRefreshing(false);
                }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.inventory_db_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            // Opens Inventory_Info without setting AppState.selectedRecord, unlike the swipe path.
            case R.id.iadd:
                startActivity(new Intent(this, Inventory_Info.class));
                return true;
            case R.id.isearch:

                // searchDialogMode is set before the dialog is shown; the text the user enters
                // comes back through onSearch.
                AppState.searchDialogMode = 0;
                SearchDialog searchDialog = new SearchDialog();
                searchDialog.show(getSupportFragmentManager(),"Separate Dialog");
                return true;
            case R.id.irefresh:
                searchText="%";
                reloadItems();
                return true;
            case R.id.iexcel:
                // CSV export. exportMode must be 2 and csvBuilder must hold the header before
                // loadReportRows runs, because that method appends each row as "\n" plus nine
                // comma-separated fields to this builder.
                if(checkStoragePermission()) {
                    exportMode = 2;
                    String ColumnName;
                    csvBuilder = new StringBuilder();
                    ColumnName = getString(R.string.inventory_db_rep_item) + "," +
                            getString(R.string.inventory_db_rep_barcode) + "," +
                            getString(R.string.inventory_db_rep_category) + "," +
                            getString(R.string.inventory_db_rep_location) + "," +
                            getString(R.string.inventory_db_rep_qty) + "," +
                            getString(R.string.inventory_db_rep_unit) + "," +
                            getString(R.string.inventory_db_rep_unitcost)+ "," +
                            getString(R.string.inventory_db_rep_price) + "," +
                            getString(R.string.inventory_db_rep_total);


                    csvBuilder.append(ColumnName);
                    // Runs the query with the current searchText, so a CSV exported after a search
                    // holds only the matching rows plus their total.
                    loadReportRows();

                    try {
                        // The file goes to an Export folder under getExternalFilesDir("/"); mkdir
                        // only creates that one level. Each export overwrites
                        // inventory_masterlist.csv.
                        File srcImageFile = new File(getExternalFilesDir("/") + "/Export");
                        if (!srcImageFile.exists()) {
                            srcImageFile.mkdir();
                            Log.i("Information", "Created a new directory for PDF");
                        }

                        csvName = "inventory_masterlist.csv";

                        csvFile = new File(srcImageFile.getAbsolutePath(), csvName);
                        // pdfOutput is reused as the CSV stream here. If writing fails, the
                        // exception is printed and shareCsv is not reached.
                        pdfOutput = new FileOutputStream(csvFile);

                        pdfOutput.write(csvBuilder.toString().getBytes());
                        pdfOutput.close();
                        Log.d("Created", "excel file");
                        shareCsv();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity( Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.ipdf:
                // sharePdf runs only if createPdfReport returned without throwing, so it never
                // offers a file that failed to build in this call.
                if(checkStoragePermission()) {
                    try {
                        createPdfReport();
                        sharePdf();
                    } catch (FileNotFoundException | DocumentException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity( Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.iprint1:
                if(checkStoragePermission()) {
                    try {
                        createPdfReport();
                        // The PDF goes straight to the print service only when AppState.printTypeId
                        // is exactly 1. Any other value opens it in a viewer instead.
                        if(AppState.printTypeId == 1) {
                            printPdf();
                        } else {
                            openPdf();
                        }

                    } catch (FileNotFoundException | DocumentException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity( Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Search function
    @Override
    public void onSearch(String mSearch, String mFilter, String mField) {
        Log.d("Input", " "+mSearch+","+mFilter+","+mField);
        // searchText is assigned before the check, so even a blank search replaces the stored
        // pattern and a later export uses it; for example "" gives the pattern "%%".
        searchText = mSearch;

        // The list is re-queried only for text with at least one non-whitespace character;
        // otherwise the list on screen stays as it was.
        if (mSearch != null && !"".equals(searchText) && !searchText.trim().isEmpty()){
            reloadItems();
            Log.d("Click","Search");
        }


        Log.d("END", " "+mSearch);

    }

    //Request for permission
    public boolean checkStoragePermission() {
        // On API 23 and above this asks for WRITE_EXTERNAL_STORAGE with request code 1 and returns
        // false at once, so the export in that tap is skipped and the user has to choose the menu
        // item again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("Information","Permission is granted");
                return true;
            } else {

                Log.v("Information","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("Information","Permission is granted");
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen resets any search to "%" and rebuilds the list, which also
        // redraws a row left swiped by onSwiped.
        searchText = "%";
        reloadItems();
    }
    public final void shareCsv() {

        // The share sheet is offered only if at least one installed activity handles ACTION_SEND
        // for "text/csv"; otherwise a toast appears. The file is passed as a content URI from the
        // "com.ralvito.accounta.provider" FileProvider with read permission granted to the
        // receiver.
        if(context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_SEND).setType("text/csv"), PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri csvURI = FileProvider.getUriForFile(context, "com.ralvito.accounta.provider", csvFile);
            intent.setType("text/csv");
            // The subject is the file name without its extension, for example
            // "inventory_masterlist".
            intent.putExtra(Intent.EXTRA_SUBJECT, csvName.replaceAll(".csv", ""));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, csvURI);
            startActivity(Intent.createChooser(intent,getString(R.string.sendmail)));
        } else {
            Toast toast = Toast.makeText(getBaseContext(), R.string.please_download_mailapp, Toast.LENGTH_SHORT);
            toast.setGravity( Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    public final void sharePdf() {

        if(context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_SEND).setType("application/pdf"), PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri pdfURI = FileProvider.getUriForFile(context, "com.ralvito.accounta.provider", pdfFile);
            intent.setType("application/pdf");
            intent.putExtra(Intent.EXTRA_SUBJECT, pdfName.replaceAll(".pdf", ""));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, pdfURI);
            startActivity(Intent.createChooser(intent,getString(R.string.sendmail)));
        } else {
            Toast toast = Toast.makeText(getBaseContext(), R.string.please_download_mailapp, Toast.LENGTH_SHORT);
            toast.setGravity( Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public final void openPdf() {

        // Opens the PDF in an external viewer using the same FileProvider URI scheme as sharePdf;
        // the read-permission flag lets the viewer open a file in this app's storage.
        if(context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW).setType("application/pdf"), PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri pdfURI = FileProvider.getUriForFile(this, "com.ralvito.accounta.provider", pdfFile);
            intent.setDataAndType(pdfURI, "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else {
            android.widget.Toast toast = Toast.makeText(getBaseContext(), R.string.please_download_pdfviewer, Toast.LENGTH_SHORT);
            toast.setGravity( Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    public final void printPdf() {

        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);

        try {
            // The adapter gets a path built from a.b.k.k.i.a(this) followed by
            // "inventory_masterlist.pdf", the same file name createPdfReport writes.
            PrintDocumentAdapter printAdapter = new FilePrintAdapter(Inventory_DB.this, a.b.k.k.i.a((Context) this) + "inventory_masterlist.pdf");

            // Requests a landscape media size to match the rotated A4 page of the report; any
            // exception while starting the print job is only logged.
            PrintAttributes.Builder builder = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE);
            printManager.print("Document", printAdapter, builder.build());
        } catch (Exception e) {
            Log.d("ERROR", ""+e);
        }

    }

    public final void createPdfReport() throws DocumentException, FileNotFoundException {
        // Must be set before loadReportRows is called below so that rows are added as PDF cells
        // and not CSV text.
        exportMode = 1;
        File srcImageFile = new File(getExternalFilesDir("/") +"/Reports");
        if(!srcImageFile.exists()){
            srcImageFile.mkdir();
            Log.i("Information","Created a new directory for PDF");
        }

        pdfName = "inventory_masterlist.pdf";

        pdfFile = new File(srcImageFile.getAbsolutePath(),pdfName);
        // The stream is opened before the try, so a FileNotFoundException here leaves nothing to
        // close; once opened, the finally block closes it even if building the document fails.
        pdfOutput = new FileOutputStream(pdfFile);
        try {

        // A4 rotated is 842 by 595 points, which the absolute text positions below rely on.
        pdfDocument = new Document(PageSize.A4.rotate());

        // Nine relative column widths summing to 16.17; the item column gets 4.55/16.17, about 28
        // percent of the table width. The header cells and each row added by loadReportRows must
        // come in this same order of nine.
        pdfTable = new PdfPTable( new float[]{  4.55f, 1.45f, 1.45f, 2.36f, 1.27f, 1.00f, 1.27f, 1.27f, 1.55f } );
        PdfPCell defaultCell = pdfTable.getDefaultCell();
        defaultCell.setHorizontalAlignment(1);
        defaultCell.setMinimumHeight( 22f );

        pdfTable.getDefaultCell().setBorder(30);
        pdfTable.setTotalWidth( PageSize.A4.getWidth() );
        pdfTable.setWidthPercentage(100f);
        pdfTable.getDefaultCell().setVerticalAlignment( 5 );

        // boldFont is used for the header and total cells and regularFont for data cells, so both
        // must exist before loadReportRows runs.
        boldFont = new Font( Font.TIMES_ROMAN, 10f, 1, java.awt.Color.BLACK );
        regularFont = new Font( Font.TIMES_ROMAN, 10f, 0, java.awt.Color.BLACK );
        pdfTable.getDefaultCell().setUseAscender(true);
        pdfTable.addCell( new Phrase( Float.NaN, (getString(R.string.inventory_db_rep_item)), boldFont ) );
        pdfTable.addCell( new Phrase( Float.NaN, (getString(R.string.inventory_db_rep_barcode)), boldFont ) );
        pdfTable.addCell( new Phrase( Float.NaN, (getString(R.string.inventory_db_rep_category)), boldFont ) );
        pdfTable.addCell( new Phrase( Float.NaN, (getString(R.string.inventory_db_rep_location)), boldFont ) );
        pdfTable.addCell( new Phrase( Float.NaN, (getString(R.string.inventory_db_rep_qty)), boldFont ) );
        pdfTable.addCell( new Phrase( Float.NaN, (getString(R.string.inventory_db_rep_unit)), boldFont ) );
        pdfTable.addCell( new Phrase( Float.NaN, (getString(R.string.inventory_db_rep_unitcost)), boldFont ) );
        pdfTable.addCell( new Phrase( Float.NaN, (getString(R.string.inventory_db_rep_price)), boldFont ) );
        pdfTable.addCell( new Phrase( Float.NaN, (getString(R.string.inventory_db_rep_total)), boldFont ) );
        // Marks the first row as the header, so iText repeats it at the top of each page the table
        // spans; that row's cells are then shaded grey.
        pdfTable.setHeaderRows( 1 );
        PdfPCell[] cells = pdfTable.getRow( 0 ).getCells();
        for( int i = 0; i < cells.length; i++ )
            cells[ i ].setBackgroundColor(java.awt.Color.GRAY);
        // Header cells used a minimum height of 22; cells added from here on use 20.
        pdfTable.getDefaultCell().setMinimumHeight( 20f );

        // Table rows and the total line are filled before the writer and document are opened; the
        // table is only written to the page when it is added further down.
        loadReportRows();

        // The writer must be created and the document opened before drawText, drawTextAligned or
        // getDirectContent are used, since they draw through pdfWriter.
        pdfWriter = PdfWriter.getInstance(pdfDocument, pdfOutput);
        pdfDocument.open();

        Bitmap bmp;
        // Uses the saved company logo when its file exists and the built-in test drawable
        // otherwise.
        if(!AppState.logoFile.exists()) {
            bmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.test);
        } else {

            bmp = BitmapFactory.decodeFile(AppState.logoFile.getAbsolutePath());
        }

        // The bitmap is forced to 400 by 400 regardless of its shape, then re-encoded as lossless
        // PNG bytes for iText.
        Bitmap bmp_resize = Bitmap.createScaledBitmap(bmp, 400, 400, false);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp_resize.compress(Bitmap.CompressFormat.PNG, 100 , stream);
        byte[] byteArray = stream.toByteArray();
        Image companyLogo = null;
        try {
            companyLogo = Image.getInstance(byteArray);
            // At 15 percent the 400 by 400 image is placed at 60 by 60.
            companyLogo.scalePercent(15f);
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        }

        // The paragraph holds a horizontal rule raised by 10 points; it is added between the logo
        // and the table.
        Paragraph pdfInfo = new Paragraph();
        LineSeparator chunk = new LineSeparator();
        chunk.setOffset(10f);
        Chunk pdfparagraph = new Chunk(chunk, false);
        pdfInfo.add(pdfparagraph);

        /**
         * Draw currency
         */

        String currencyCode = AppState.companyName;
        try {
            // Direct-content text is drawn at fixed page coordinates measured from the bottom-left
            // corner, outside the document flow. The left column starts at x 100, with lines at y
            // 565, 550, 535 and 520, each 15 points lower.
            contentByte = pdfWriter.getDirectContent();
            BaseFont base = BaseFont.createFont( "Helvetica-Bold", "Cp1252", false );

            contentByte.saveState();
            contentByte.beginText();
            contentByte.moveText( 100, 565 );
            contentByte.setFontAndSize( base, 13f );
            contentByte.showText( currencyCode );
            contentByte.endText();
            contentByte.restoreState();

        } catch( DocumentException | IOException e ) {
            e.printStackTrace();
        }

        /**
         * Draw date format
         */
        String dateFormat = AppState.companyAddress1;

        // drawText prints at 10 points in plain Helvetica, smaller than the 13-point bold line
        // above it.
        drawText(dateFormat,100,550);

        /**
         * Draw tax code
         */

        String taxCode = AppState.companyAddress2;
        drawText(taxCode,100,535);

        /**
         * Draw company header
         */
        String companyName = getString(R.string.inventory_db_rep_header);

        try {
            contentByte = pdfWriter.getDirectContent();
            BaseFont base = BaseFont.createFont( "Helvetica-Bold", "Cp1252", false );


            contentByte.saveState();
            contentByte.beginText();
            // The fourth left-hand line is the report heading string from resources, in 15-point
            // bold red; saveState and restoreState keep the red fill from affecting later drawing.
            contentByte.moveText( 100, 520 );
            contentByte.setFontAndSize( base, 15f );
            contentByte.setColorFill( java.awt.Color.RED );
            contentByte.showText( companyName );
            contentByte.endText();
            contentByte.restoreState();

        } catch( DocumentException | IOException e ) {
            e.printStackTrace();
        }

        /**
         * Draw company header report
         */
        int xAcen = Math.round(PageSize.A4.rotate().getWidth())-37;
        // The three right-hand lines share this x and reuse the y values 565, 550 and 535 of the
        // left-hand lines. They print AppState.companyContact2 and AppState.companyEmail, not the
        // activity's searchText field.
        drawTextAligned(AppState.companyContact,xAcen,565);

        /**
         * Draw search text
         */

        drawTextAligned(AppState.companyContact2,xAcen,550);

        /**
         * Draw filter text
         */

        drawTextAligned(AppState.companyEmail,xAcen,535);

        // Flow content is added in order: logo, separator rule, then the table. The absolute text
        // drawn above sits at fixed positions whatever this flow puts on the page.
        pdfDocument.add( (Element) companyLogo );
        pdfDocument.add( pdfInfo );
        pdfDocument.add( pdfTable );


        // Closing the document writes out the PDF; the file is only complete after this step,
        // which sharePdf, openPdf and printPdf rely on.
        pdfDocument.close();
        } finally {
            try { pdfOutput.close(); } catch (IOException e) { e.printStackTrace(); }
        }

    }

    //Draw text
    public final void drawText(String text,int x,int y)
    {
        try {
            // Each call fetches the direct content and creates the font again; pdfWriter must
            // already exist and the document must be open.
            contentByte = pdfWriter.getDirectContent();
            BaseFont base = BaseFont.createFont( "Helvetica", "Cp1252", false );
            contentByte.saveState();
            contentByte.beginText();
            contentByte.moveText( x, y );
            contentByte.setFontAndSize( base, 10f );
            contentByte.showText( text );
            contentByte.endText();
            contentByte.restoreState();

        } catch( DocumentException | IOException e ) {
            e.printStackTrace();
        }
    }

    //Draw right-aligned text
    public final void drawTextAligned(String text,int x,int y)
    {
        try {
            contentByte = pdfWriter.getDirectContent();
            BaseFont base = BaseFont.createFont( "Helvetica", "Cp1252", false );
            contentByte.saveState();
            contentByte.beginText();
            float textX = x;
            float textY = y;
            contentByte.moveText( textX, textY );
            contentByte.setFontAndSize( base, 10f );

            // Alignment 2 places the text so its right edge sits at textX, rotation 0, so longer
            // strings extend leftward from x 805.
            contentByte.showTextAligned( 2, text, textX, textY, 0f );
            contentByte.endText();
            contentByte.restoreState();

        } catch( DocumentException | IOException e ) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same query as reloadItems but, in place of list entries, writes each row to the PDF
     * table or the CSV builder chosen by exportMode, then adds a total row. It needs pdfTable,
     * boldFont and regularFont when exportMode is 1, and csvBuilder when it is 2.
     */
    public final void loadReportRows() {
        String itemItem, itemBarcode, itemCategory, itemPrice,
                itemQty,itemUnit,itemLocation;
        double itemTotal;
        int itemIndicator;
        // A new helper is opened on each call and closed in finally, so this can run after
        // onCreate has closed its helper.
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        String textsql = "%";
        String mysearch = textsql + searchText + textsql;
        List<InventoryItem> items = new ArrayList<>();

        // Reset so that repeated exports do not add to an earlier total.
        totalValue = 0.0;
        try {
            // Column positions read below: 0 item, 1 barcode, 2 category1, 19 item_location, 21
            // cat1_id, 23 rstock, 24 runit, 25 price, 26 rcost. rstock is stock_qty when
            // item_type_id is 1, else stock_qty/multi (24 / 12 gives 2); runit is pack unless it
            // is empty or NULL, then unit; price picks srp1 to srp3 by srp_set and srp4 otherwise;
            // rcost is pack_cost when above 0, else cost.
            cursor = database.rawQuery("SELECT inventory.item, inventory.barcode, " +
                    " dd_item_category1.category1, inventory.item_type_id, dd_item_type.item_type, " +
                    "inventory.multi, inventory.unit, " +
                    "inventory.cost, " +
                    "inventory.pack, inventory.pack_cost, " +
                    "inventory.reorder_rate, inventory.reorder_qty, " +
                    "inventory.srp1, inventory.srp2, inventory.srp3, inventory.srp4, inventory.srp_set, supplier_info.supplier, dd_srpset.srp_setted, " +
                    " inventory.item_location, inventory.stock_qty, " +
                    " inventory.cat1_id, inventory.supplier_id, " +
                    "CASE " +
                    "    WHEN inventory.item_type_id = 1 THEN inventory.stock_qty" +
                    "    ELSE inventory.stock_qty/inventory.multi END AS 'rstock', " +
                    "CASE " +
                    "    WHEN inventory.pack='' THEN inventory.unit" +
                    "    WHEN inventory.pack IS NULL THEN inventory.unit" +
                    "    ELSE inventory.pack END AS 'runit', " +
                    "CASE " +
                    "    WHEN inventory.srp_set = 1 THEN inventory.srp1" +
                    "    WHEN inventory.srp_set = 2 THEN inventory.srp2" +
                    "    WHEN inventory.srp_set = 3 THEN inventory.srp3" +
                    "    ELSE inventory.srp4 END AS 'price', " +
                    "CASE " +
                    "    WHEN inventory.pack_cost>0 THEN inventory.pack_cost" +
                    "    ELSE inventory.cost END AS 'rcost' " +
                    "FROM (" +
                    "((inventory " +
                    "LEFT JOIN supplier_info ON inventory.supplier_id = supplier_info.supplier_id) " +
                    "LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id) " +
                    "LEFT JOIN dd_item_type ON inventory.item_type_id = dd_item_type.item_type_id) " +
                    "LEFT JOIN dd_srpset ON inventory.srp_set = dd_srpset.srp_set " +
                    "WHERE ( item LIKE ? OR barcode LIKE ? OR category1 LIKE ?) " +
                    "ORDER BY item ", new String[]{mysearch, mysearch, mysearch});

            if (cursor.moveToFirst()) {
                do {
                    itemItem = cursor.getString(0);
                    itemBarcode = cursor.getString(1);
                    itemCategory = cursor.getString(2);

                    //Item price
                    itemPrice =  NumberFormat.getCurrencyInstance(new Locale("en",AppState.countryCode)).format(cursor.getDouble(25));
                    // Column 21 is inventory.cat1_id; when it equals 1 the quantity is shown as
                    // "N/A" and the unit is blanked.
                    itemIndicator = cursor.getInt(21);


                    itemUnit = cursor.getString(24);
                    // Row value is rcost times rstock; for example rcost 5.00 and rstock 2 give
                    // 10.00, added to totalValue.
                    itemTotal = cursor.getDouble(26)*cursor.getDouble(23);
                    totalValue =totalValue+(itemTotal);
                    itemLocation = cursor.getString(19);

                    // A missing category, or the literal text "null", becomes an empty cell; the
                    // null check must come first so equals is not called on null.
                    if(itemCategory==null) itemCategory = "";
                    if(itemCategory.equals("null")) itemCategory = "";
                    //Stock quantity
                    itemQty = String.format(Locale.US,"%,.2f",cursor.getDouble(23));

                    // Currency strings use Locale("en", AppState.countryCode), so the symbol and
                    // grouping follow the country code held in that field.
                    String unitCost = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(26));
                    String cTotal = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(itemTotal);

                    if(itemIndicator == 1) {
                        itemQty = "N/A";
                        itemUnit = "";
                    }

                    // Nine cells per row in header order. The first four are left-aligned (0),
                    // quantity and money are right-aligned (2), and the unit is centred (1); the
                    // default cell alignment is changed before each group because addCell takes it
                    // from the default cell.
                    if(exportMode == 1) {
                        pdfTable.getDefaultCell().setHorizontalAlignment(0);
                        pdfTable.addCell( new Phrase( Float.NaN, itemItem, regularFont ) );
                        pdfTable.addCell( new Phrase( Float.NaN, itemBarcode, regularFont ) );
                        pdfTable.addCell( new Phrase( Float.NaN, itemCategory, regularFont ) );
                        pdfTable.addCell( new Phrase( Float.NaN, itemLocation, regularFont ) );
                        pdfTable.getDefaultCell().setHorizontalAlignment(2);
                        pdfTable.addCell( new Phrase( Float.NaN, itemQty, regularFont ) );
                        pdfTable.getDefaultCell().setHorizontalAlignment(1);
                        pdfTable.addCell( new Phrase( Float.NaN, itemUnit, regularFont ) );
                        pdfTable.getDefaultCell().setHorizontalAlignment(2);
                        pdfTable.addCell( new Phrase( Float.NaN, unitCost, regularFont ) );
                        pdfTable.addCell( new Phrase( Float.NaN, itemPrice, regularFont ) );
                        pdfTable.addCell( new Phrase( Float.NaN, cTotal, regularFont ) );

                    }
                    // CSV rows pass text fields through csvField and append numbers as raw
                    // doubles, not currency strings. Quantity comes straight from column 23, so
                    // the "N/A" substitution above does not reach the CSV, though the blanked unit
                    // does.
                    if(exportMode == 2) {
                        csvBuilder.append("\n").append(csvField(itemItem)).append(",").
                                append(csvField(itemBarcode)).append(",").append(csvField(itemCategory))
                                .append(",")
                                .append(csvField(itemLocation))
                                .append(",").append(cursor.getDouble(23)).append(",").
                                append(csvField(itemUnit)).append(",").append(cursor.getDouble(26))
                                .append(",")
                                .append(cursor.getDouble(25))
                                .append(",").append(itemTotal);
                    }

                } while (cursor.moveToNext());

                // getCount is still valid here because the cursor is closed only in finally.
                String countData = "No. of match data in report" + cursor.getCount();
                Log.d("Result",countData);
                String itemTotalString = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(totalValue);
                // Footer row with borders off: "Total" falls in the seventh cell (unit cost
                // column) and the formatted sum in the ninth (total column), matching the CSV
                // footer.
                if(exportMode == 1) {
                    pdfTable.getDefaultCell().setBorder(0);
                    pdfTable.addCell( "" );
                    pdfTable.addCell( new Phrase( Float.NaN, "", regularFont ) );
                    pdfTable.addCell( new Phrase( Float.NaN, "", regularFont ) );
                    pdfTable.addCell( new Phrase( Float.NaN, "", regularFont ) );
                    pdfTable.addCell( new Phrase( Float.NaN, "", regularFont ) );
                    pdfTable.addCell( new Phrase( Float.NaN, "", regularFont ) );
                    pdfTable.addCell( new Phrase( Float.NaN, "Total", boldFont ) );
                    pdfTable.addCell( new Phrase( Float.NaN, "", regularFont ) );
                    pdfTable.addCell( new Phrase( Float.NaN, itemTotalString, boldFont ) );

                }
                if(exportMode == 2) {
                    // Six empty fields put "Total" in the seventh column, then an empty eighth and
                    // the raw sum in the ninth.
                    csvBuilder.append("\n,,,,,,Total,,").append(totalValue);
                }

            } else {
                // With no match only a toast is shown; the PDF or CSV still gets its header but no
                // rows and no total line.
                Log.d("Result","No data match!");
                Toast toast = Toast.makeText(getBaseContext(), R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast.setGravity( Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        catch(Exception e) {
            Log.d("Result","Error"+e);
        }
        finally {
            if(cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }

    }

    /**
     * Rebuilds the on-screen list from the query filtered by searchText. Each matched row becomes
     * an InventoryItem of display strings; exportMode, pdfTable and csvBuilder are not touched.
     */
    public final void reloadItems() {


        String itemItem, itemBarcode, itemCategory, itemPrice, itemQty,itemStockUnit, itemCost,itemUnit,itemLocation;
        int itemIndicator;
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        String textsql = "%";
        String mysearch = textsql + searchText + textsql;
        // A new adapter is attached on each reload, wrapping the same items list that is cleared
        // and refilled below.
        adapter = new ItemAdapter(this,items,recyclerView);
        recyclerView.setAdapter(adapter);

        // Removing the list's own contents empties it, so duplicates are never carried over from
        // the previous reload.
        items.removeAll(items);

        try {
            cursor = database.rawQuery("SELECT inventory.item, inventory.barcode, " +
                    " dd_item_category1.category1, inventory.item_type_id, dd_item_type.item_type, " +
                    "inventory.multi, inventory.unit, " +
                    "inventory.cost, " +
                    "inventory.pack, inventory.pack_cost, " +
                    "inventory.reorder_rate, inventory.reorder_qty, " +
                    "inventory.srp1, inventory.srp2, inventory.srp3, inventory.srp4, inventory.srp_set, supplier_info.supplier, dd_srpset.srp_setted, " +
                    " inventory.item_location, inventory.stock_qty, " +
                    " inventory.cat1_id, inventory.supplier_id, " +
                    "CASE " +
                    "    WHEN inventory.item_type_id = 1 THEN inventory.stock_qty" +
                    "    ELSE inventory.stock_qty/inventory.multi END AS 'rstock', " +
                    "CASE " +
                    "    WHEN inventory.pack='' THEN inventory.unit" +
                    "    WHEN inventory.pack IS NULL THEN inventory.unit" +
                    "    ELSE inventory.pack END AS 'runit', " +
                    "CASE " +
                    "    WHEN inventory.srp_set = 1 THEN inventory.srp1" +
                    "    WHEN inventory.srp_set = 2 THEN inventory.srp2" +
                    "    WHEN inventory.srp_set = 3 THEN inventory.srp3" +
                    "    ELSE inventory.srp4 END AS 'price', " +
                    "CASE " +
                    "    WHEN inventory.pack_cost>0 THEN inventory.pack_cost" +
                    "    ELSE inventory.cost END AS 'rcost' " +
                    "FROM (" +
                    "((inventory " +
                    "LEFT JOIN supplier_info ON inventory.supplier_id = supplier_info.supplier_id) " +
                    "LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id) " +
                    "LEFT JOIN dd_item_type ON inventory.item_type_id = dd_item_type.item_type_id) " +
                    "LEFT JOIN dd_srpset ON inventory.srp_set = dd_srpset.srp_set " +
                    "WHERE ( item LIKE ? OR barcode LIKE ? OR category1 LIKE ?) " +
                    "ORDER BY item ", new String[]{mysearch, mysearch, mysearch});

            if (cursor.moveToFirst()) {
                do {
                    itemItem = cursor.getString(0);
                    itemBarcode = cursor.getString(1);
                    itemCategory = cursor.getString(2);
                    // Column 6 is the base unit, used for the price suffix; the stock unit comes
                    // from runit in column 24.
                    itemUnit = cursor.getString(6);
                    itemPrice =  NumberFormat.getCurrencyInstance(new Locale("en",AppState.countryCode)).format(cursor.getDouble(25));
                    //Stock quantity
                    itemQty = String.format(Locale.US,"%,.2f", cursor.getDouble(23));
                    itemIndicator = cursor.getInt(21);
                    itemStockUnit = cursor.getString(24);
                    itemLocation = cursor.getString(19);

                    if(itemCategory==null) itemCategory = "";
                    if(itemCategory.equals("null")) itemCategory = "";
                    // A non-empty unit gets a leading slash so it reads after the price, for
                    // example "pcs" becomes "/pcs"; an empty unit adds nothing.
                    if(itemUnit.equals("")) {
                        itemUnit = "";
                    } else {
                        itemUnit = "/"+ itemUnit;
                    }
                    // Same cat1_id rule as the report: a value of 1 shows "N/A" with no stock
                    // unit.
                    if(itemIndicator == 1) {
                        itemQty = "N/A";
                        itemStockUnit = "";
                    }
                    // Unit cost is formatted as currency and passed to the constructor, which does
                    // not keep it.
                    itemCost = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(26));
                    InventoryItem inventoryitem = new InventoryItem(itemItem, itemBarcode, itemCategory,
                            itemPrice,itemQty,itemStockUnit, itemLocation,itemCost,itemUnit);


                    items.add(inventoryitem);

                } while (cursor.moveToNext());

                String countData = "No. of match data " + cursor.getCount();
                Log.d("Result",countData);

            } else {
                Log.d("Result","No data match!");
                Toast toast = Toast.makeText(getBaseContext(), R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast.setGravity( Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        catch(Exception e) {
            Log.d("Result","Error"+e);
        }
        finally {
            if(cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }


    /**
     * Binds InventoryItem entries to rows inflated from inventory_db_row; it reads from the list
     * it was given, so rows match the activity's items field.
     */
    public class ItemAdapter extends RecyclerView.Adapter {
        public Context context;
        public List<InventoryItem> items;

        /**
         * Keeps the given context and list; the RecyclerView argument is not stored.
         */
        public ItemAdapter(Context context, List items, RecyclerView recyclerView){
            this.context = context;
            this.items = items;
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder{
            public TextView nameText;
            public TextView barcodeText;
            public TextView categoryText;
            public TextView priceText;
            public TextView stocksText;
            public TextView locationText;

            public ItemViewHolder(View itemView){
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.txtitem);
                barcodeText = (TextView) itemView.findViewById(R.id.txtbarcode);
                categoryText = (TextView) itemView.findViewById(R.id.txtcategory);
                priceText = (TextView) itemView.findViewById(R.id.txtprice);
                stocksText = (TextView) itemView.findViewById(R.id.txtstocks);
                locationText = (TextView) itemView.findViewById(R.id.txtitem_location);

            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only returns ItemViewHolder. Each line
            // fills a resource format string with the item's preformatted text.
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            InventoryItem itemModel = items.get(position);

            viewHolder.nameText.setText(itemModel.itemName);
            viewHolder.barcodeText.setText(String.format(getString(R.string.inventory_db_row_itemcode),itemModel.barcode));
            viewHolder.categoryText.setText(String.format(getString(R.string.inventory_db_row_category),itemModel.category));
            // The price line receives the currency string and packUnit, which is either "" or the
            // base unit with a leading slash.
            viewHolder.priceText.setText(String.format(getString(R.string.inventory_db_row_price),itemModel.price,itemModel.packUnit));
            viewHolder.stocksText.setText(String.format(getString(R.string.inventory_db_row_stocks),itemModel.stock,itemModel.stockUnit));
            viewHolder.locationText.setText(String.format(getString(R.string.inventory_db_row_location),itemModel.location));
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates without attaching to the parent (false), leaving that to the RecyclerView;
            // every row gets the same shared click listener.
            LayoutInflater mInflater = LayoutInflater.from(context);
            View itemView = mInflater.inflate(R.layout.inventory_db_row, parent, false);

            itemView.setOnClickListener(rowClickListener);

            return new ItemViewHolder(itemView);
        }


        public final View.OnClickListener rowClickListener = new RowClickListener();

        public class RowClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
            }
        }
    }

    /**
     * Holds one list row as ready-to-display strings: currency already formatted, quantity either
     * "N/A" or two-decimal text, and packUnit either empty or slash-prefixed.
     */
    public class InventoryItem {
        public String itemName;
        public String barcode;
        public String category;
        public String price;
        public String stock;
        public String stockUnit;
        public String location;
        public String packUnit;

        /**
         * The cost argument is accepted but not stored; the other eight values are kept in the
         * fields of the same meaning.
         */
        public InventoryItem(String item,String code, String category,
                      String price, String stocks,String stockUnit, String location,String cost,String packUnit){
            this.itemName = item;
            this.barcode =code;
            this.category = category;
            this.price = price;
            this.stock = stocks;
            this.stockUnit = stockUnit;
            this.location = location;
            this.packUnit = packUnit;
        }

    }


}
