/*
 * Lists sales transactions from the trial_balance table in a RecyclerView and turns the same query
 * into reports: a landscape per-transaction PDF or CSV, and a portrait PDF or CSV with one invoice
 * per transaction. refreshList fills the shared transactions list that TransactionAdapter shows,
 * and each bound row runs its own query on the rr table to fill a nested ItemAdapter. The report
 * methods share fields rather than parameters: reportMode picks PDF (1) or CSV (2) output, and
 * mainTable, the fonts, document and pdfWriter must be set before loadTransactions or
 * loadInvoicePdf runs. addInvoiceItems leaves per-invoice values in fields for loadInvoicePdf to
 * print. searchText and dateFilter, set by onSearch and the refresh paths, narrow all three
 * trial_balance queries.
 */
package com.ralvito.accounta;

import static app.util.StringUtils.csvField;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.FilePrintAdapter;
import app.listeners.SearchDialog;

import b.c.a.c.a.f.c_2;
import b.c.a.c.a.h.r;
import com.lowagie.text.PageSize;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executor;

public class Si_Transaction_DB extends AppCompatActivity implements SearchDialog.SearchListener{
    public androidx.appcompat.widget.Toolbar toolbar;
    /**
     * dateFrom and dateTo hold the dates exactly as onSearch received them, in the dateformat_pick
     * pattern; updateDateFilter converts them into sqlDateFrom and sqlDateTo for the query text,
     * and generateTransactionPdf prints the raw forms in its period line.
     */
    public String dateFrom;
    public String dateTo;
    public String sqlDateFrom;
    public String sqlDateTo;
    /**
     * SQL fragment appended after the WHERE clause of refreshList, loadTransactions and
     * loadInvoicePdf. Empty means no date limit; otherwise updateDateFilter sets it to a clause
     * that starts with AND, so it joins the existing conditions.
     */
    public String dateFilter="";
    public String transactionDate;
    /**
     * Set only by generateSalesPdf: 0 when document.close succeeded, 1 when it threw. The iprint2
     * menu handler reads it straight afterwards to choose between a toast and printing or opening
     * the file.
     */
    public int reportError;
    /**
     * Running sum shared by two loaders: loadTransactions adds every matching debit, and
     * addInvoiceItems resets it and adds one invoice's line amounts. Whichever ran last owns the
     * value, so read it only right after the loader that filled it.
     */
    public double grandTotal;
    public double amountDue;
    public double totalDiscount;
    /**
     * Line counter for the invoice addInvoiceItems is reading; the value 1 marks the first line,
     * where a fresh item table (PDF) or a header block (CSV) is started.
     */
    public int itemCount=0;
    /**
     * Activity code of the record being processed. loadInvoicePdf sets it for each trial_balance
     * row and addInvoiceItems binds it as the rr.act_code parameter, so the two must run in that
     * order.
     */
    public String actCode;
    public Context context;
    /**
     * Placed between two % wildcards for the LIKE conditions; the reset value "%" turns into
     * "%%%", which matches any non-null text.
     */
    public String searchText;
    public OutputStream outputStream;
    public File pdfFile;
    public File csvFile;
    public String pdfFileName;
    public String csvFileName;
    public ClipboardManager clipboardManager;
    public RecyclerView recyclerView;
    public TransactionAdapter transactionAdapter;
    /**
     * The same list object is handed to every TransactionAdapter that refreshList creates, so
     * refilling it in place changes what the list shows without passing it again.
     */
    public List<TransactionRow> transactions = new ArrayList<>();
    /**
     * Replaced by a new list on every row bind in TransactionAdapter, so each nested ItemAdapter
     * keeps the list it was built with.
     */
    public List<ItemRow> items = new ArrayList<>();
    public SwipeRefreshLayout swipeRefresh;
    public AccountingDbHelper dbHelper;
    public SQLiteDatabase database;
    public Cursor cursor;
    public Document document;
    /**
     * 1 makes the loaders add PDF table cells and page content, 2 makes them append CSV text to
     * csvBuilder; every report entry point sets it before calling a loader.
     */
    public int reportMode=0;
    public StringBuilder csvBuilder;
    /**
     * 0 for the landscape per-transaction PDF and 1 for the portrait invoice PDF; printPdf turns
     * it into the print media orientation.
     */
    public int pageOrientation=0;
    public Font boldFont,normalFont;
    public PdfPTable mainTable;
    public PdfWriter pdfWriter;
    public PdfContentByte pdfCanvas;
    public Image logoImage;
    public Paragraph logoElements;
    public RecyclerView itemsRecyclerView;
    /**
     * Both rebuilt by loadInvoicePdf for each invoice: invoiceTable is the billing block above the
     * items, itemsTable the totals and signature block below them.
     */
    public PdfPTable invoiceTable,itemsTable;
    /**
     * Per-invoice values filled line by line in addInvoiceItems and read by loadInvoicePdf and the
     * CSV header when the invoice is laid out.
     */
    public String billedTo;
    public int termDays=0;
    /**
     * Count of trial_balance records walked by loadInvoicePdf, reset at its start.
     */
    public int recordCount=0;
    public String customerAddress;
    public String customerEmail;
    public String poNumber;
    public String companyName;
    public String invoiceNumber;
    public String totalText;
    public String amountDueText;
    public String dueDateText;
    public String issueDateText;

    /**
     * Stays null until the listener registered in onCreate stores a result; launchReviewFlow does
     * nothing while it is null.
     */
    public ReviewInfo reviewInfo;
    public c_2 reviewManager;

    public Si_Transaction_DB() {
        // swipe-right callback; it is created here but never attached to a RecyclerView
        new ItemTouchHelper.SimpleCallback(0, 8) {

            // Returning false rejects every drag move; the callback is created with no drag
            // directions anyway.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                return false;
            }

            // Paints a colored background and icon behind the row while it is being swiped: delete
            // color and icon on the left side, edit color and icon on the right, before the
            // default drawing moves the row.
            @Override
            public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                RecyclerViewSwipeDecorator decorator = new RecyclerViewSwipeDecorator(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                decorator.setSwipeLeftBackgroundColor(ContextCompat.getColor(Si_Transaction_DB.this, R.color.recycler_delele));
                decorator.setSwipeLeftActionIconId(R.drawable.ic_delete_black_24dp);
                decorator.setSwipeRightBackgroundColor(ContextCompat.getColor(Si_Transaction_DB.this, R.color.recycler_edit));
                decorator.setSwipeRightActionIconId(R.drawable.ic_edit_black_24dp);
                decorator.decorate();
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();

                // 8 = swiped right
                if (direction==8) {
                    // The swiped row's act_code is handed to Si through AppState.selectedRecord.
                    String input= transactions.get(position).actCode;
                    AppState.selectedRecord=input;
                    Intent i = new Intent(Si_Transaction_DB.this, Si.class);
                    startActivity(i);
                }
            }
        };
    }

    /**
     * Runs launchReviewFlow before the normal back handling finishes the activity;
     * launchReviewFlow returns at once when reviewInfo has not arrived.
     */
    @Override
    public void onBackPressed() {
        launchReviewFlow();
        super.onBackPressed();
    }
    /**
     * Draws one line of Helvetica text at absolute page coordinates (h, v), in points from the
     * bottom-left corner, outside the document's flowing layout. It draws through pdfWriter, so it
     * can run only after PdfWriter.getInstance in the report builders; saveState and restoreState
     * keep the font change from reaching later drawing. Errors are printed and the text is
     * skipped.
     */
    public final void writeText(String msg,int h,int v,int textSize){
        try{
            pdfCanvas = pdfWriter.getDirectContent();
            BaseFont bf = BaseFont.createFont("Helvetica", "Cp1252", false);
            pdfCanvas.saveState();
            pdfCanvas.beginText();
            pdfCanvas.moveText(h,v);
            pdfCanvas.setFontAndSize(bf, textSize);
            pdfCanvas.showText(msg);
            pdfCanvas.endText();
            pdfCanvas.restoreState();

        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Variant of writeText whose text ends at h instead of starting there, so callers pass the
     * right margin x; generateTransactionPdf and loadInvoicePdf use it for the contact column.
     */
    public final void writeRightAlignedText(String msg,int h,int v,int textSize){
        try{
            pdfCanvas = pdfWriter.getDirectContent();
            BaseFont bf = BaseFont.createFont("Helvetica", "Cp1252", false);
            pdfCanvas.saveState();
            pdfCanvas.beginText();
            pdfCanvas.moveText(h,v);
            pdfCanvas.setFontAndSize(bf, textSize);
            // 2 = right-aligned
            pdfCanvas.showTextAligned(2, msg,h,v, 0);
            pdfCanvas.endText();
            pdfCanvas.restoreState();

        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Variant of writeText in Helvetica-Bold, used for the company name at the top of both report
     * types.
     */
    public final void writeBoldText(String msg,int h,int v,int textSize){
        try{
            pdfCanvas = pdfWriter.getDirectContent();
            BaseFont bf = BaseFont.createFont("Helvetica-Bold", "Cp1252", false);
            pdfCanvas.saveState();
            pdfCanvas.beginText();
            pdfCanvas.moveText(h,v);
            pdfCanvas.setFontAndSize(bf, textSize);
            pdfCanvas.showText(msg);
            pdfCanvas.endText();
            pdfCanvas.restoreState();

        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the landscape sales-per-transaction report into Reports/sales_per_transaction.pdf
     * under the app's external files directory, replacing any earlier copy. The order matters:
     * reportMode 1, fonts and the header row are set before loadTransactions adds rows; the writer
     * is created and the document opened before header text is drawn; the logo, separator and
     * table are then added in flow order. The file stream is closed in finally even when iText
     * throws.
     */
    public final void generateTransactionPdf() throws DocumentException, FileNotFoundException {
        reportMode=1;
        pageOrientation=0;
        File folder = new File(getExternalFilesDir("/") + "/Reports");
        if (!folder.exists()) {
            folder.mkdir();
            Log.i("Information", "Created a new directory for PDF");
        }
        String pdfname = "sales_per_transaction.pdf";
        pdfFileName=pdfname;
        pdfFile = new File(folder.getAbsolutePath(), pdfname);
        outputStream = new FileOutputStream(pdfFile);
        try {
        document = new Document(PageSize.A4.rotate());
        // Eight relative column widths, one per header cell below: date, act code, rrsi, customer,
        // payment type, bank, term and total. loadTransactions must add exactly eight cells per
        // record in this order, or every later cell shifts column.
        mainTable = new PdfPTable(new float[]{1.83f, 2.26f, 2.26f, 3.89f, 2.26f, 2.45f, 1.0f,2.85f});
        mainTable.getDefaultCell().setHorizontalAlignment(1);
        mainTable.getDefaultCell().setMinimumHeight(22.0f);
        mainTable.getDefaultCell().setBorder(30);
        mainTable.setTotalWidth(PageSize.A4.getWidth());
        mainTable.setWidthPercentage(100.0f);
        mainTable.getDefaultCell().setVerticalAlignment(5);
        boldFont = new Font(Font.TIMES_ROMAN, 10.0f, 1, java.awt.Color.BLACK);
        normalFont = new Font(Font.TIMES_ROMAN, 10.0f, 0, java.awt.Color.BLACK);
        mainTable.getDefaultCell().setUseAscender(true);
        mainTable.addCell(new Phrase(Float.NaN,getString(R.string.si_report_db_date),boldFont));
        mainTable.addCell(new Phrase(Float.NaN,getString(R.string.si_report_db_actcode),boldFont));
        mainTable.addCell(new Phrase(Float.NaN,getString(R.string.si_report_db_rrsi),boldFont));
        mainTable.addCell(new Phrase(Float.NaN,getString(R.string.si_report_db_customer),boldFont));
        mainTable.addCell(new Phrase(Float.NaN,getString(R.string.si_report_db_ptype),boldFont));
        mainTable.addCell(new Phrase(Float.NaN,getString(R.string.si_report_db_bank),boldFont));
        mainTable.addCell(new Phrase(Float.NaN,getString(R.string.si_report_db_term),boldFont));
        mainTable.addCell(new Phrase(Float.NaN,getString(R.string.si_report_db_total),boldFont));
        // setHeaderRows(1) makes the first row a header that iText repeats at the top of every
        // page the table spills onto; getRow(0) then reaches those header cells to gray their
        // backgrounds.
        mainTable.setHeaderRows(1);
        PdfPCell[] cells = mainTable.getRow(0).getCells();
        for (int j = 0; j < cells.length; j++) {
            cells[j].setBackgroundColor(java.awt.Color.GRAY);
        }
        // Lowered after the header so data rows get a 20-point minimum while header cells keep 22;
        // each added cell copies the default cell's settings at the moment it is added.
        mainTable.getDefaultCell().setMinimumHeight(20.0f);
        // Fills mainTable with one row per matching sale plus a totals row. This can happen before
        // the writer exists because the table is only built in memory until document.add.
        loadTransactions();
        pdfWriter = PdfWriter.getInstance(document, outputStream);
        document.open();
        Bitmap bitmap1;
        // The stored company logo is used when its file exists, otherwise a bundled drawable;
        // either is forced to 400 by 400 pixels, so a non-square logo is stretched to a square.
        if (!AppState.logoFile.exists()) {
            Resources res = this.getResources();
            bitmap1 = BitmapFactory.decodeResource(res, R.drawable.test);
        } else {
            bitmap1 = BitmapFactory.decodeFile(AppState.logoFile.getAbsolutePath());
        }
        Bitmap bitmap = Bitmap.createScaledBitmap(bitmap1, 400, 400, false);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG ignores the quality value of 100; the bytes are read back by iText below, which
        // shrinks the image to 15 percent of its size.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image image1 = null;
        byte[] byteArray = stream.toByteArray();
        // If iText cannot read the bytes, image1 stays null and the error is only printed.
        try{
            image1 = Image.getInstance(byteArray);
            image1.scalePercent(15.0f);

        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }
        Paragraph separatorParagraph = new Paragraph();
        LineSeparator separator = new LineSeparator();
        separator.setOffset(10.0f);
        Chunk elem = new Chunk(separator,false);
        separatorParagraph.add(elem);
        writeBoldText(AppState.companyName,100,565,13);
        writeText(AppState.companyAddress1,100,550,10);
        writeText(AppState.companyAddress2,100,535,10);
        String message = getString(R.string.sales_report_per_transaction);
        // Inline form of writeBoldText with a red fill; restoreState returns the fill color to its
        // previous value so text drawn later is not red.
        try{
            pdfCanvas = pdfWriter.getDirectContent();
            BaseFont bf = BaseFont.createFont("Helvetica-Bold", "Cp1252", false);
            pdfCanvas.saveState();
            pdfCanvas.beginText();
            pdfCanvas.moveText(100, 520);
            pdfCanvas.setFontAndSize(bf, 15);
            pdfCanvas.setColorFill(java.awt.Color.RED);
            pdfCanvas.showText(message);
            pdfCanvas.endText();
            pdfCanvas.restoreState();

        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }
        // Right edge for the right-hand header column: the rotated A4 page is 842 points wide, so
        // x = 842 - 37 = 805.
        int x=Math.round(PageSize.A4.rotate().getWidth())-37;
        writeRightAlignedText(AppState.companyContact,x,565,10);
        writeRightAlignedText(AppState.companyContact2,x,550,10);
        writeRightAlignedText(AppState.companyEmail,x,535,10);
        // The period line appears only while a date filter is active, that is after onSearch
        // received both dates.
        if(!dateFilter.equals("")){
            writeRightAlignedText(getString(R.string.period_covered)+ " " +dateFrom +" "+getString(R.string.to)+" "+ dateTo,x,520,10);
        }
        // Flow content in page order: logo, the horizontal rule paragraph, then the table; the
        // header text drawn above sits on the page independently of this flow.
        document.add((Element) image1);
        document.add(separatorParagraph);
        document.add(mainTable);
        // Closing the document writes the finished PDF to outputStream; the file is complete only
        // after this returns, so printing, opening or sharing must come later.
        document.close();
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing until reviewInfo has been stored by the request started in onCreate. Once it
     * has, it starts PlayCoreDialogWrapperActivity with extras taken from reviewInfo, the window's
     * system UI visibility flags and a result receiver built from reviewManager, then registers a
     * listener on the returned task.
     */
    public void launchReviewFlow(){
        if (this.reviewInfo != null) {
            c_2 manager = this.reviewManager;
            if (manager == null)
                throw null;
            Intent intent = new Intent(this, PlayCoreDialogWrapperActivity.class);
            intent.putExtra("confirmation_intent",
                    ((b.c.a.c.a.f.a_2) this.reviewInfo).b);
            intent.putExtra("window_flags",
                    this.getWindow().getDecorView().getWindowSystemUiVisibility());
            b.c.a.c.a.h.n taskSource = new b.c.a.c.a.h.n<>();
            intent.putExtra("result_receiver",
                    new b.c.a.c.a.f.b_2(manager.b, taskSource));
            this.startActivity(intent);
            r task = taskSource.a;
            b.c.a.c.a.h.a_2 completeListener = new b.c.a.c.a.h.a_2<Void>(){
                @Override
                public void a(r<Void> result) {
                    result.e();
                }
            };
            if (task == null)
                throw null;
            Executor executor = b.c.a.c.a.h.e.a;
            task.b.a(new b.c.a.c.a.h.g(executor, completeListener));
            task.a();
        }
    }
    /**
     * Sets up and loads the list, copies the company header details from report_data into AppState
     * for the PDF headers, configures the toolbar, starts the reviewInfo request in the background
     * and wires pull-to-refresh.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.si_transaction_db);
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        context=this;
        recyclerView = findViewById(R.id.recyclerview);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1);
        // vertical, not reversed
        recyclerView.setLayoutManager(new LinearLayoutManager(Si_Transaction_DB.this, 1, false));
        // With the reset value "%" the LIKE patterns match any non-null value, so the first load
        // shows every sale allowed by the still empty date filter.
        searchText = "%";
        // refreshList opens its own helper, so this one is closed first; the writable database
        // opened after the load serves the report_data read.
        dbHelper.close();
        refreshList();
        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try
        {
            // Only row id 1 is read. Columns 1 to 4 go to companyName, companyAddress1,
            // companyAddress2 and companyContact in that order, which generateTransactionPdf and
            // loadInvoicePdf draw in their headers. The logo path is fixed to
            // Images/companylogo.jpg; the PDF code falls back to a bundled drawable when that file
            // is missing.
            cursor = database.rawQuery("SELECT * FROM report_data WHERE id = 1", null);
            if (cursor.moveToFirst()){
                do {

                    String currencyCode = cursor.getString(1);
                    String dateFormat = cursor.getString(2);
                    String taxCode = cursor.getString(3);
                    String reportTitle=cursor.getString(4);
                    AppState.companyName=currencyCode;
                    AppState.companyAddress1=dateFormat;
                    AppState.companyAddress2=taxCode;
                    AppState.companyContact=reportTitle;
                    AppState.logoFile = new File(getExternalFilesDir("/") + "/Images/companylogo.jpg");
                }
                while (cursor.moveToNext());
            }
        }  catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
        FloatingActionButton fab_refresh = findViewById(R.id.fab_refresh);
        FloatingActionButton fab_print = findViewById(R.id.fab_print);
        FloatingActionButton fab_search = findViewById(R.id.fab_search);
        FloatingActionButton fab_show = findViewById(R.id.fab_show);
        FloatingActionButton fab_frm1 = findViewById(R.id.fab_frm1);
        Animation fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        Animation fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        Animation rotate_forward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right);
        Animation rotate_backward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_left);

        toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);

        // requireNonNull fails fast if the toolbar did not become the action bar; the up arrow
        // enabled next is handled by the android.R.id.home case in onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.sales_db_title);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this,R.drawable.ic_overflow_white_24dp));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // Play Store in-app review
        PlayCoreDialogWrapperActivity.a(this);
        Context context=getApplicationContext()!=null?getApplicationContext():this;
        // The request runs in the background; its listener stores the result in reviewInfo, which
        // launchReviewFlow needs before it can start anything.
        reviewManager = new c_2(
                new b.c.a.c.a.f.g(context)
        );
        b.c.a.c.a.f.g reviewService = reviewManager.a;
        b.c.a.c.a.f.g.c.a(4, "requestInAppReview (%s)", new Object[]{reviewService.b});
        b.c.a.c.a.h.n taskSource = new b.c.a.c.a.h.n<>();
        reviewService.a.a(new b.c.a.c.a.f.e(reviewService, taskSource, taskSource));
        r request = taskSource.a;
        b.c.a.c.a.h.a_2 requestListener = task -> {
            if(task.e()){
                reviewInfo = (ReviewInfo) task.c();
            }
        };
        if (request == null)
            throw null;
        Executor executor = b.c.a.c.a.h.e.a;
        request.b.a(new b.c.a.c.a.h.g(executor, requestListener));
        request.a();


        // Pull-to-refresh clears the text search but keeps any date filter; setRefreshing(false)
        // stops the spinner once the synchronous reload has returned.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                searchText = "%";
                refreshList();

                swipeRefresh.setRefreshing(false);
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.si_transaction_db_menu, menu);
        return true;
    }

    /**
     * Dispatches menu actions. Every report item checks storage permission first and shows a toast
     * instead when it is missing. iprint1, ipdf and iexcel produce the per-transaction report;
     * iprint2, ipdf2 and iexcel2 produce the per-invoice report.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.isearch:

                // searchDialogMode tells the shared SearchDialog which screen opened it; results
                // arrive through onSearch, which this activity implements for
                // SearchDialog.SearchListener.
                AppState.searchDialogMode=1;
                SearchDialog searchFragment = new SearchDialog();
                searchFragment.show(getSupportFragmentManager(), "Separate Dialog");

                return true;
            case R.id.iadd1:
                intent = new Intent(this, Si.class);
                startActivity(intent);

                return true;
            case R.id.iadd2:
                intent = new Intent(this, Si_Services.class);
                startActivity(intent);

                return true;
            case R.id.iprint1:
                // When AppState.printTypeId is 1 the print dialog opens; otherwise the file opens in
                // a viewer.
                if (hasStoragePermission()) {
                    try {
                        generateTransactionPdf();
                          if(AppState.printTypeId==1){
                              printPdf();
                          }else{
                              openPdf();
                          }
                    } catch (FileNotFoundException | DocumentException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                    toast.show();
                }


                return true;
            case R.id.ipdf:
                // Same report as iprint1, but the finished file goes to a share chooser instead of
                // the printer or a viewer.
                if (hasStoragePermission()) {
                    try {
                        generateTransactionPdf();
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

            case R.id.iexcel:
                if (hasStoragePermission()) {
                    // reportMode 2 makes loadTransactions append rows to csvBuilder instead of
                    // mainTable, so the header line is written first. Each later line holds date,
                    // code, rrsi, customer, ptype and bank as quoted text, then term and total as
                    // plain numbers such as 1500.0 rather than formatted currency.
                    reportMode=2;
                    csvBuilder = new StringBuilder();
                    csvBuilder.append(getString(R.string.si_report_db_date)).append(",").append(getString(R.string.si_report_db_actcode))
                            .append(",").append(getString(R.string.si_report_db_rrsi)).append(",").append(getString(R.string.si_report_db_customer))
                            .append(",").append(getString(R.string.si_report_db_ptype)).append(",").append(getString(R.string.si_report_db_bank))
                            .append(",").append(getString(R.string.si_report_db_term)).append(",").append(getString(R.string.si_report_db_total));
                    loadTransactions();
                    try {
                        // The file goes to Export/sales_per_transaction.csv, replaced on each
                        // export, and the share chooser opens; any failure, including a missing
                        // folder, is only printed.
                        File folder = new File(getExternalFilesDir("/") + "/Export");
                        if (!folder.exists()) {
                            folder.mkdir();
                            Log.i("Information", "Created a new directory for PDF");
                        }

                        String filename = "sales_per_transaction.csv";
                        csvFileName=filename;
                            csvFile = new File(folder.getAbsolutePath(), filename);
                        outputStream = new FileOutputStream(csvFile);
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        outputStream.write(csvBuilder.toString().getBytes());
                        outputStream.close();
                        Log.d("Created", "excel file");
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

            case R.id.iprint2:
                // reportError is read right after generateSalesPdf: 1 means closing the document
                // failed, and the nodate toast replaces printing or opening.
                if (hasStoragePermission()) {
                    try {
                        Log.d("CURRENCY", "onOptionsItemSelected: "+AppState.countryCode);

                        generateSalesPdf();
                        if(reportError==1){
                            Toast toast = Toast.makeText(getBaseContext(), R.string.nodate, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                            toast.show();
                        }else{

                            if(AppState.printTypeId==1){
                                printPdf();
                            }else{
                                openPdf();
                            }
                        }
                    } catch (FileNotFoundException | DocumentException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                    toast.show();
                }


                return true;
            case R.id.ipdf2:
                if (hasStoragePermission()) {
                    try {
                        generateSalesPdf();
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

            case R.id.iexcel2:
                if (hasStoragePermission()) {
                    // reportMode 2 sends loadInvoicePdf and addInvoiceItems down their CSV
                    // branches only, so no Document is needed here; each invoice writes its own
                    // header block and totals line into csvBuilder.
                    reportMode=2;
                    csvBuilder = new StringBuilder();
                     loadInvoicePdf();
                    try {
                        File folder = new File(getExternalFilesDir("/") + "/Export");
                        if (!folder.exists()) {
                            folder.mkdir();
                            Log.i("Information", "Created a new directory for PDF");
                        }

                        String filename = "sales_invoice.csv";
                        csvFileName=filename;
                            csvFile = new File(folder.getAbsolutePath(), filename);
                        outputStream = new FileOutputStream(csvFile);
                        outputStream.write(csvBuilder.toString().getBytes());
                        outputStream.close();
                        Log.d("Created", "excel file");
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
            case R.id.irefresh:
                // Full reset: unlike pull-to-refresh and onResume, this also drops the date
                // filter.
                searchText = "%";
                dateFilter="";

                refreshList();

                return true;
            // The toolbar's up arrow finishes the activity after calling launchReviewFlow, the
            // same sequence as onBackPressed.
            case android.R.id.home:
                launchReviewFlow();
                finish();
                return true;
            default:

                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Reloads whenever the activity returns to the foreground, which picks up sales added or
     * changed in other screens; the text search is cleared but dateFilter is kept.
     */
    @Override
    public void onResume() {
         super.onResume();

        searchText = "%";

        refreshList();
    }

    /**
     * Builds the portrait invoice report into Reports/sales_si.pdf, one page per matching
     * transaction, laid out by loadInvoicePdf. This method prepares the shared pieces first:
     * fonts, an initial mainTable, the opened writer, and logoImage plus the separator paragraph
     * logoElements, which loadInvoicePdf re-adds on every page. reportError records whether
     * document.close succeeded; the stream is closed in finally either way.
     */
    public final void generateSalesPdf() throws DocumentException, FileNotFoundException {
        reportMode=1;
        pageOrientation=1;
        File folder = new File(getExternalFilesDir("/") + "/Reports");
        if (!folder.exists()) {
            folder.mkdir();
            Log.i("Information", "Created a new directory for PDF");
        }
        String pdfname = "sales_si.pdf";
            pdfFileName=pdfname;
            pdfFile = new File(folder.getAbsolutePath(), pdfname);
            outputStream = new FileOutputStream(pdfFile);
            try {
            document = new Document(PageSize.A4);
            boldFont = new Font(Font.TIMES_ROMAN, 10.0f, 1, java.awt.Color.BLACK);
            normalFont = new Font(Font.TIMES_ROMAN, 10.0f, 0, java.awt.Color.BLACK);
            // Seven relative widths: item name gets the widest column; qty, unit, price, discount,
            // discounted price and amount share the rest. addInvoiceItems builds its per-invoice
            // table with the same widths and header texts.
            mainTable = new PdfPTable(new float[]{3f, 0.7f, 0.5f, 1f, 1f, 1f, 1.0f});
            mainTable.getDefaultCell().setHorizontalAlignment(1);
            mainTable.getDefaultCell().setMinimumHeight(22.0f);
            mainTable.getDefaultCell().setBorder(30);
            mainTable.setTotalWidth(PageSize.A4.getWidth());
            mainTable.setWidthPercentage(100.0f);
            mainTable.getDefaultCell().setVerticalAlignment(5);
            mainTable.getDefaultCell().setUseAscender(true);
            mainTable.addCell(new Phrase(Float.NaN,getString(R.string.si_rep2_item),boldFont));
            mainTable.addCell(new Phrase(Float.NaN,getString(R.string.si_rep2_qty),boldFont));
            mainTable.addCell(new Phrase(Float.NaN,getString(R.string.si_rep2_unit),boldFont));
            mainTable.addCell(new Phrase(Float.NaN,getString(R.string.si_rep2_price),boldFont));
            mainTable.addCell(new Phrase(Float.NaN,getString(R.string.si_rep2_discount),boldFont));
            mainTable.addCell(new Phrase(Float.NaN,getString(R.string.si_rep2_dprice),boldFont));
            mainTable.addCell(new Phrase(Float.NaN,getString(R.string.si_rep2_amount),boldFont));
            mainTable.setHeaderRows(1);

            final PdfPCell[] cells = mainTable.getRow(0).getCells();
            for (int j = 0; j < cells.length; j++) {
                cells[j].setBackgroundColor(java.awt.Color.GRAY);
                mainTable.getDefaultCell().setMinimumHeight(20.0f);
            }

            pdfWriter = PdfWriter.getInstance(document, outputStream);
            document.open();
            Bitmap bitmap1;

            if (!AppState.logoFile.exists()) {

                Resources res = this.getResources();
                bitmap1 = BitmapFactory.decodeResource(res, R.drawable.test);

            } else {
                bitmap1 = BitmapFactory.decodeFile(AppState.logoFile.getAbsolutePath());

            }
            Bitmap bitmap = Bitmap.createScaledBitmap(bitmap1, 400, 400, false);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // Kept in a field because loadInvoicePdf positions and adds this same image on every
        // invoice page.
        logoImage = null;
        byte[] byteArray = stream.toByteArray();
        try{

            logoImage = Image.getInstance(byteArray);
            logoImage.scalePercent(15.0f);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }

        logoElements = new Paragraph();
        Chunk elem = null;
        LineSeparator separator = new LineSeparator();
        separator.setOffset(10.0f);
         elem = new Chunk(separator,false);
        logoElements.add(elem);
            // All page content is produced here while reportMode is 1; it relies on the open
            // document, the fonts and logoImage set above.
            loadInvoicePdf();
        // A failing close sets reportError to 1 instead of throwing, so the iprint2 caller can
        // show the nodate toast.
        try {
            document.close();
            reportError=0;
        }catch(Exception e){
            reportError=1;
            Log.e("report2: " + e, "ERROR");
        }
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


    }
    /**
     * Runs the sales query oldest first and, by reportMode, appends each record to mainTable (1)
     * or csvBuilder (2), then a totals row. Records need a positive debit, ac_id 3, del 1 and an
     * account_id other than 13, must match searchText in act code, rrsi, customer or payment type,
     * and must pass dateFilter. grandTotal is reset and summed from the unformatted debits, not
     * the display strings. Errors are logged; cursor and helper are closed in finally.
     */
    public final void loadTransactions() {

        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        String newSearch = "%" + searchText + "%";
        List itemContainer = new ArrayList<TransactionRow>();
        grandTotal=0;
        try {
            // dateFilter is joined into the SQL text while the search pattern is bound through the
            // four ? parameters; it must be empty or start with AND to fit after the closing
            // parenthesis and before ORDER BY.
            cursor = database.rawQuery("SELECT trial_balance.tb_id, trial_balance.tb_date, trial_balance.act_code,dd_purchasetype.ptype, customer_info.customer,trial_balance.rr_si, trial_balance.debit, bank_info.new_name, trial_balance.term FROM trial_balance LEFT JOIN customer_info ON trial_balance.customer_id = customer_info.customer_id LEFT JOIN dd_activity ON trial_balance.activity_id = dd_activity.activity_id LEFT JOIN dd_purchasetype ON trial_balance.purchasetype_id = dd_purchasetype.purchase_id LEFT JOIN bank_info ON trial_balance.bank_id = bank_info.bank_id WHERE (trial_balance.debit>0 AND trial_balance.account_id!=13 AND trial_balance.ac_id=3 AND trial_balance.del=1) AND (trial_balance.act_code LIKE ? OR trial_balance.rr_si LIKE ? OR customer_info.customer LIKE ? OR dd_purchasetype.ptype LIKE ?) "+dateFilter+" ORDER BY trial_balance.tb_date asc, trial_balance.act_code asc ", new String[]{newSearch, newSearch, newSearch, newSearch});
            if (cursor.moveToFirst()) {
                do {
                    actCode=cursor.getString(2);
                    String date = cursor.getString(1);
                    String code = cursor.getString(2);
                    String ptype = cursor.getString(3);
                    String customer=cursor.getString(4);
                    String rrsi=cursor.getString(5);
                    // The currency symbol and grouping follow the country in
                    // AppState.countryCode; with "US", 1500 formats as "$1,500.00".
                    String total=NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(6));
                    String bank=cursor.getString(7);
                    // Grouping and two decimals: 30 becomes "30.00" and 1234.5 becomes "1,234.50".
                    // The value is blanked below unless the payment type text equals the term
                    // string resource, so term days show only for term sales.
                    String term= String.format(Locale.US,"%,.2f",cursor.getDouble(8));
                    double debit=cursor.getDouble(6);
                    grandTotal+=debit;
                    if(bank==null){
                        bank="";
                    }
                    if(!getString(R.string.term).equals(ptype)){
                        term="";
                    }
                    // Alignment changes per cell: the six text columns left (0), term and total
                    // right (2). The first text cell of the next record gets left alignment again
                    // because the switch to 0 comes before it.
                    if(reportMode==1){
                        mainTable.getDefaultCell().setHorizontalAlignment(0);
                        mainTable.addCell(new Phrase(Float.NaN,String.valueOf(date),normalFont));
                        mainTable.addCell(new Phrase(Float.NaN,String.valueOf(code),normalFont));
                        mainTable.addCell(new Phrase(Float.NaN,String.valueOf(rrsi),normalFont));
                        mainTable.addCell(new Phrase(Float.NaN,String.valueOf(customer),normalFont));
                        mainTable.addCell(new Phrase(Float.NaN,ptype,normalFont));
                        mainTable.addCell(new Phrase(Float.NaN,bank,normalFont));
                        mainTable.getDefaultCell().setHorizontalAlignment(2);
                        mainTable.addCell(new Phrase(Float.NaN,term,normalFont));
                        mainTable.addCell(new Phrase(Float.NaN,total,normalFont));
                    }
                    if(reportMode==2){
                        // Text fields go through csvField; term and total are written as raw
                        // doubles, and here term is written whatever the payment type, for example
                        // 30.0.
                        csvBuilder.append("\n").append(csvField(date)).append(",").append(csvField(code)).append(",").append(csvField(rrsi))
                                .append(",").append(csvField(customer)).append(",").append(csvField(ptype)).append(",").append(csvField(bank))
                                .append(",").append(cursor.getDouble(8)).append(",").append(cursor.getDouble(6));
                    }
                } while (cursor.moveToNext());
                Log.d("Result", "No. of match data " + cursor.getCount());
                String grandTotalText=NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(grandTotal);
                if(reportMode==1){
                    // Totals row: borders are turned off for its cells, and eight cells keep it
                    // aligned with the header, putting "Total" under the bank column and the
                    // formatted grand total under total.
                    mainTable.getDefaultCell().setBorder(0);
                    mainTable.addCell("");
                    mainTable.addCell(new Phrase(Float.NaN,"",normalFont));
                    mainTable.addCell(new Phrase(Float.NaN,"",normalFont));
                    mainTable.addCell(new Phrase(Float.NaN,"",normalFont));
                    mainTable.addCell(new Phrase(Float.NaN,"",normalFont));
                    mainTable.addCell(new Phrase(Float.NaN,"Total",boldFont));
                    mainTable.addCell(new Phrase(Float.NaN,"",normalFont));
                    mainTable.addCell(new Phrase(Float.NaN,grandTotalText,boldFont));
                }
                if(reportMode==2){
                    // Mirrors the PDF row: five empty fields, Total in the sixth, an empty seventh
                    // and the raw sum in the eighth, e.g. ",,,,,Total,,2500.0".
                    csvBuilder.append("\n,,,,,Total,,").append(grandTotal);
                }
            } else {
                // With no match a toast appears; the PDF table then holds only its header row and
                // the CSV only its header line.
                Log.d("Result", "No data match!");
                Toast toast = Toast.makeText(getBaseContext(),R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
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
    /**
     * Offers csvFile through a chooser for ACTION_SEND with text/csv, after checking that some app
     * can receive it. The file is exposed as a content URI from FileProvider with a read grant, so
     * the authority string must match the provider the app declares. The subject is the file name
     * without its extension, e.g. sales_invoice.
     */
    public final void shareCsv(){

        PackageManager pacm = context.getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_SEND);
        testIntent.setType("text/csv");
        if (pacm.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            Intent email = new Intent(Intent.ACTION_SEND);
            Uri uri = FileProvider.getUriForFile(context,"com.ralvito.accounta.provider",csvFile);
            String type = "text/csv";
            email.setType(type);
            email.putExtra(Intent.EXTRA_SUBJECT, csvFileName.replaceAll(".csv",""));
            email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            email.putExtra(Intent.EXTRA_STREAM, uri);
           startActivity(Intent.createChooser(email, getString(R.string.sendmail)));
        } else {
            Toast toast = Toast.makeText(getBaseContext(), R.string.please_download_mailapp, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    /**
     * Opens pdfFile in a viewer through a FileProvider content URI with a read grant, or shows a
     * toast when no installed app handles application/pdf views.
     */
    public final void openPdf(){
        PackageManager pacm = context.getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        if (pacm.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            Intent pdf = new Intent(Intent.ACTION_VIEW);
            Uri uri = FileProvider.getUriForFile(this,"com.ralvito.accounta.provider",pdfFile);
            String type = "application/pdf";
            pdf.setDataAndType(uri, type);
            pdf.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(pdf);
        } else {
            Toast.makeText(context, R.string.please_download_pdfviewer, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Same flow as shareCsv for pdfFile with type application/pdf; the subject becomes e.g.
     * sales_per_transaction.
     */
    public final void sharePdf(){

        PackageManager pacm = context.getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_SEND);
        testIntent.setType("application/pdf");
        if (pacm.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            Intent email = new Intent(Intent.ACTION_SEND);
            Uri uri = FileProvider.getUriForFile(context,"com.ralvito.accounta.provider",pdfFile);
            String type = "application/pdf";
            email.setType(type);
            email.putExtra(Intent.EXTRA_SUBJECT, pdfFileName.replaceAll(".pdf",""));
            email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            email.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(email, getString(R.string.sendmail)));
        } else {
            Toast toast = Toast.makeText(getBaseContext(), R.string.please_download_mailapp, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    /**
     * On API 23 and later it returns true only when WRITE_EXTERNAL_STORAGE is granted; otherwise
     * it starts the system request with request code 1 and returns false at once, so the caller
     * shows its toast and the user must pick the menu item again after granting. Below API 23 the
     * permission is granted at install, so it returns true.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Information", "Permission is granted");
                return true;
            } else {
                Log.v("Information", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            Log.v("Information", "Permission is granted");
            return true;
        }
    }
    /**
     * Sends the last generated PDF to the system print dialog through FilePrintAdapter, which
     * receives a path ending in pdfFileName. pageOrientation picks the default media: 0, set by
     * generateTransactionPdf, asks for landscape; 1, set by generateSalesPdf, asks for portrait.
     * Any failure is logged and no dialog appears.
     */
    public final void printPdf() {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        String jobName = "Document";
        try {
            FilePrintAdapter pda = new FilePrintAdapter(Si_Transaction_DB.this, a.b.k.k.i.a((Context) this) + pdfFileName);
            PrintAttributes pa = null;
            if(pageOrientation==0){
                pa=new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE).build();
            }
            if(pageOrientation==1){
                pa  = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.UNKNOWN_PORTRAIT).build();
            }


            if (printManager != null) {
                printManager.print(jobName, pda, pa);
            }
        } catch (Exception e){
            Log.e("" + e, "ERROR");
        }
    }
    /**
     * Applies a search result. Three combinations reload the list: both dates without text (date
     * filter only), text and both dates (both filters), and text without dates (date filter
     * removed). Any other combination, such as a single date, still stores searchText, dateFrom
     * and dateTo but leaves dateFilter and the list unchanged; the stored searchText still applies
     * to the next report or reload.
     */
    @Override
    public void onSearch(String searchQuery, String dateFromx, String dateTox) {
        Log.e(" "+searchQuery+","+dateFromx+"," + dateTox,"Input");
        searchText = searchQuery;
        dateFrom = dateFromx;
        dateTo = dateTox;

        // A value made only of spaces counts as absent, the same as null or empty.
        boolean hasSearchQuery = searchQuery != null &&
                !"".equals(searchQuery) && !searchText.trim().isEmpty();
        boolean hasDateFrom = dateFrom != null &&
                !"".equals(dateFrom) && !dateFrom.trim().isEmpty();
        boolean hasDateTo = dateTo != null &&
                !"".equals(dateTo) && !dateTo.trim().isEmpty();
        if(!hasSearchQuery && hasDateFrom && hasDateTo){
            updateDateFilter();
            refreshList();
        }
        if(hasSearchQuery && hasDateFrom && hasDateTo){
            updateDateFilter();
            refreshList();
        }


        if(hasSearchQuery && !hasDateFrom &&  !hasDateTo){
            dateFilter="";
            refreshList();
        }
        Log.e(" "+searchQuery,"END");


    }
    /**
     * Converts dateFrom and dateTo from the dateformat_pick pattern in the device locale to the
     * dateformat_sql pattern, then writes them into dateFilter as a BETWEEN range on tb_date,
     * which includes both end dates.
     */
    public final void updateDateFilter() {

        sqlDateFrom = null;
        SimpleDateFormat sdf = new SimpleDateFormat(
                getString(R.string.dateformat_pick),
                Locale.getDefault()
        );
        try {
            Date date = sdf.parse(dateFrom);

            // Locale.US for the SQL pattern keeps digits and month names independent of the device
            // language, so the stored text compares the same on every device.
            SimpleDateFormat sqlDateFormat = new SimpleDateFormat(
                    getString(R.string.dateformat_sql),
                    Locale.US
            );
            if(date!=null) {
                sqlDateFrom = sqlDateFormat.format(date);
            }
        }catch (ParseException ex) {
            ex.printStackTrace();
        }


        sqlDateTo = null;

        SimpleDateFormat sdf2 = new SimpleDateFormat(
                getString(R.string.dateformat_pick),
                Locale.getDefault()
        );
        if (!"".equals(dateTo) && !dateTo.trim().isEmpty()) {

            try {
                Date date = sdf2.parse(dateTo);

                SimpleDateFormat sqlDateFormat = new SimpleDateFormat(
                        getString(R.string.dateformat_sql),
                        Locale.US
                );
                if(date!=null) {
                    sqlDateTo = sqlDateFormat.format(date);
                }
            }catch (ParseException ex) {
                ex.printStackTrace();
            }
        }else{
            // An empty dateTo leaves sqlDateTo as an empty string rather than null.
            sqlDateTo = "";
        }

        // The result reads AND (trial_balance.tb_date BETWEEN 'from' And 'to') with the two
        // converted dates in quotes, and is placed before ORDER BY in each trial_balance query.
        dateFilter="" + " AND (trial_balance.tb_date BETWEEN '" + sqlDateFrom + "' And '" +  sqlDateTo + "')";
    }


    /**
     * One list entry built by refreshList, holding display strings that are already formatted
     * (total as currency) and the expanded flag that the row header toggles to show the nested
     * item list.
     */
    public class TransactionRow {
        public String date;
        public String actCode;
        public String ptype;
        public String customer;
        public String rrsi;
        public String total;
        public String salesAssistant;
        /**
         * Starts false on every refreshList because the rows are rebuilt from scratch; an expanded
         * row stays open only while its object lives.
         */
        public boolean expanded;
        public TransactionRow(String date, String actCode, String ptype,String customer,String rrsi,String total, String bank,String term,String salesAssistant) {

            this.date = date;
            this.actCode = actCode;
            this.ptype = ptype;
            this.customer=customer;
            this.rrsi=rrsi;
            this.total=total;
            this.salesAssistant=salesAssistant;
            expanded=false;

        }


    }
    /**
     * Display strings for one rr line in the nested list. price receives the discountedPrice
     * argument, which the query computes as price plus discount, and discount is "0" when the line
     * has none so ItemAdapter can hide it.
     */
    public class ItemRow{
        public String item;
        public String qty;
        public String unit;
        public String amount;
        public String price;
        public String discount;
        public ItemRow(String rr_id,String inventoryItem,String category,String qtyOut,String unit,String cost,String amount,String stock,String discountedPrice,String discount){
            this.item=inventoryItem;
            this.qty=qtyOut;
            this.unit=unit;
            this.amount=amount;
            this.price=discountedPrice;
            this.discount=discount;
        }

    }
    /**
     * Shows the transactions list, one row per sale, each with a collapsible detail area that
     * holds a nested RecyclerView of that sale's item lines.
     */
    public class TransactionAdapter extends RecyclerView.Adapter {

        /**
         * Looks up the row's views once; the header area receives the click and long-click
         * handlers, the detail area is shown or hidden on bind.
         */
        public class TransactionViewHolder extends RecyclerView.ViewHolder {

            public TextView dateText;
            public TextView actCodeText;
            public TextView ptypeText;
            public TextView customerText;
            public TextView siText;
            public TextView totalText;
            public TextView assistantText;
            public RecyclerView itemsList;
            public ConstraintLayout headerLayout,detailsLayout;

            public TransactionViewHolder(View itemView) {
                super(itemView);


                dateText = itemView.findViewById(R.id.txtdate);
                actCodeText = itemView.findViewById(R.id.txtactcode);
                ptypeText = itemView.findViewById(R.id.txtptype);
                customerText=itemView.findViewById(R.id.txtcustomer);
                siText=itemView.findViewById(R.id.txtsi);
                totalText=itemView.findViewById(R.id.txttotal);
                assistantText=itemView.findViewById(R.id.txtsa);
                itemsList = itemView.findViewById(R.id.recyclerview2);
                detailsLayout=itemView.findViewById(R.id.cons_layout2);
                headerLayout = itemView.findViewById(R.id.cons_layout1);
                // Tapping the header flips expanded on the row at the current adapter position and
                // rebinds only that row, where onBindViewHolder shows or hides detailsLayout.
                headerLayout.setOnClickListener(view -> {
                    final TransactionRow i = transactions.get(getAdapterPosition());
                    i.expanded = !i.expanded;
                    TransactionAdapter.this.notifyItemChanged(getAdapterPosition());
                });
                // Long-press copies the row's act code as plain text to the clipboard and returns
                // true, so the press is not also treated as a click.
                headerLayout.setOnLongClickListener(v -> {
                    clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Text",transactions.get(getAdapterPosition()).actCode);
                    clipboardManager.setPrimaryClip(clipData);
                    Toast toast = Toast.makeText(getBaseContext(), R.string.activity_code_copied, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                    toast.show();
                    return true;
                });

            }
        }

        public class RowClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                /* no-op */
            }
        }
        /**
         * One pool shared by every row's nested list, so item views scrolled out in one row can be
         * reused by another.
         */
        public RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

        public final View.OnClickListener clickListener = new RowClickListener();
        public Context context;
        public List<TransactionRow> transactions;
        /**
         * Keeps the list by reference; refreshList refills that same object, so this adapter sees
         * the new rows.
         */
        public TransactionAdapter(Context adapterContext, List transactions, RecyclerView recyclerView) {
            this.context = adapterContext;
            this.transactions = transactions;
        }

        @Override
        public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView adds the view to the parent itself.
            View view = LayoutInflater.from(context).inflate(R.layout.si_transaction_db_row, parent, false);
            view.setOnClickListener(clickListener);
            return new TransactionViewHolder(view);
        }

        /**
         * Runs a database query for the row's item lines on every bind. Each bind gives items a
         * new list, fills it, then hands that list to a new ItemAdapter, so every row keeps its
         * own items. viewPool is shared, so item views are reused across rows.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final TransactionViewHolder holder = (TransactionViewHolder) viewHolder;
            final TransactionRow transaction = transactions.get(position);
            // Stored dates use dateformat_sql and are shown in dateformat_show for the device
            // locale; an empty stored date shows nothing.
            String inputPattern = context.getString(R.string.dateformat_sql);
            String outputPattern = context.getString(R.string.dateformat_show);
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
            String str = null;
            if (!"".equals(transaction.date) && !transaction.date.trim().isEmpty()) {
                try {
                    Date date = inputFormat.parse(transaction.date);

                    SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());
                    if (date != null) {
                        str = outputFormat.format(date);
                    }
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }else{
                str="";
            }
           holder.dateText.setText(str);
           holder.actCodeText.setText(transaction.actCode);
           holder.ptypeText.setText(String.format(getString(R.string.si_transaction_ptype),transaction.ptype));
           holder.customerText.setText(String.format(getString(R.string.si_transaction_customer),transaction.customer));
           holder.siText.setText(String.format(getString(R.string.si_transaction_rrsi),transaction.rrsi));
           holder.totalText.setText(String.format(getString(R.string.si_transaction_total),transaction.total));
           holder.assistantText.setText(String.format(getString(R.string.sa),transaction.salesAssistant));
            final boolean expanded =transaction.expanded;
           holder.detailsLayout.setVisibility(expanded? View.VISIBLE:View.GONE);

             dbHelper = new AccountingDbHelper(getApplicationContext());
             database = dbHelper.getReadableDatabase();
             items = new ArrayList<>();
             String actCode=transaction.actCode;
            try {
                // Same joins as the addInvoiceItems query minus the customer contact columns; this
                // bind reads item, category, qty, unit, cost, amount, stock, discounted price,
                // discount and id.
                cursor = database.rawQuery("SELECT rr.rr_id, rr.item_id, rr.qty_out, rr.cost, rr.stock, rr.multi, inventory.item, dd_item_category1.category1, (rr.qty_out)*(rr.price) AS 'amount', inventory.unit, (rr.price) + (rr.discount) AS 'discounted_price', rr.discount, rr.act_code, rr.rr_date, rr.rr_no, customer_info.customer, dd_purchasetype.ptype, bank_info.new_name, rr.check_no, rr.check_date, rr.term, rr.total_amount, user_info.name1, rr.purchasetype_id FROM rr LEFT JOIN inventory ON rr.item_id = inventory.item_id LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id LEFT JOIN customer_info ON rr.supplier_id = customer_info.customer_id LEFT JOIN dd_purchasetype ON rr.purchasetype_id = dd_purchasetype.purchase_id LEFT JOIN bank_info ON rr.bank_id = bank_info.bank_id LEFT JOIN user_info ON rr.sales_assistant_id = user_info.user_id WHERE rr.act_code = ?", new String[]{String.valueOf(actCode)});
                String result_msg = "No data found";
                if (cursor.moveToFirst()) {
                    do {
                        String item = cursor.getString(6);
                        String category = cursor.getString(7);
                        // Worked line: qty_out 2, price 90 and discount 10 give amount 2 × 90 =
                        // 180 and discounted_price 90 + 10 = 100; with the US country code the row
                        // reads "2.00 <unit> x $100.00" with a discount of $10.00.
                        String qty = String.format(Locale.US,"%,.2f",cursor.getDouble(2));
                        String unit=cursor.getString(9);
                        String cost=NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(3));
                        String amount=NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(8));
                        String stock=String.format(Locale.US,"%,.2f",cursor.getDouble(4));
                        String price=NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(10));
                        String discount=NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(11));
                        String id=cursor.getString(0);
                        // A zero discount becomes the marker "0", which ItemAdapter checks to
                        // leave the discount line empty.
                        if(cursor.getDouble(11)==0){
                            discount="0";
                        }

                        ItemRow row = new ItemRow(id,item, category, qty, unit, cost,amount,stock,price,discount);
                        items.add(row);
                    } while (cursor.moveToNext());

                    result_msg = "No. of match data " + cursor.getCount();
                }

                Log.d("Result", result_msg);
            } catch (Exception e) {
                Log.d("Result", "Error" + e);
            } finally {

                if (cursor != null) {

                    cursor.close();
                }
                dbHelper.close();

            }
            holder.itemsList.getContext();
            // Each bind gets its own ItemAdapter around this bind's items list; the nested list
            // gets a vertical layout manager and the shared pool.
            final LinearLayoutManager layoutManager = new LinearLayoutManager(Si_Transaction_DB.this, 1, false);
            itemAdapter = new ItemAdapter(context, items, itemsRecyclerView);
            holder.itemsList.setLayoutManager(layoutManager);
            holder.itemsList.setAdapter(itemAdapter);
           holder.itemsList.setRecycledViewPool(viewPool);
        }

        @Override
        public int getItemCount() {
            return transactions.size();
        }

    }
    /**
     * Nested adapter for one sale's item lines; it keeps the list it was given, which later binds
     * of other rows do not replace.
     */
    public class ItemAdapter extends RecyclerView.Adapter {

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public TextView itemText;
            public TextView qtyText;
            public TextView amountText;
            public TextView discountText;

            public ItemViewHolder(View itemView) {
                super(itemView);


                itemText = itemView.findViewById(R.id.txtitem);
                qtyText = itemView.findViewById(R.id.txtqty);
                amountText = itemView.findViewById(R.id.txtamount);
                discountText=itemView.findViewById(R.id.txtdiscount);

            }
        }

        public class ItemClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                /* no-op */
            }
        }

        public final View.OnClickListener clickListener = new ItemClickListener();
        public List<ItemRow> items;
        public Context context;

        public ItemAdapter(Context adapterContext, List items, RecyclerView recyclerView1) {
            this.context = adapterContext;
            this.items = items;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.si_transaction_db_row22, parent, false);
            view.setOnClickListener(clickListener);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            final ItemRow item = items.get(i);
            holder.itemText.setText(item.item);
            holder.qtyText.setText(String.format("%s %s x %s", item.qty, item.unit,item.price));
            holder.amountText.setText(item.amount);
            // Discount text is hidden only for the exact marker "0" set when the stored discount
            // is zero; any other value fills the si_discount format string.
            boolean noDiscount = item.discount.equals("0");
            holder.discountText.setText(noDiscount ? "" : String.format(getString(R.string.si_discount),item.discount));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


    }
    /**
     * Holds the adapter created by the most recent row bind; each nested list also keeps its own
     * reference to its adapter.
     */
    public ItemAdapter itemAdapter;

    /**
     * Reloads transactions from trial_balance with the same filters as loadTransactions but newest
     * first, also reading the sales assistant name through user_info. A new TransactionAdapter is
     * attached before the list is refilled; it holds this same list object, so the rows added
     * below are what it displays. With no match a toast appears and the list stays empty.
     */
    public final void refreshList() {

        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        transactionAdapter = new TransactionAdapter(this, transactions, recyclerView);
        recyclerView.setAdapter(transactionAdapter);
        try {
            String newSearch = "%" + searchText + "%";
            // removeAll with the list itself empties it in place, keeping the object that the
            // adapter refers to.
            transactions.removeAll(transactions);
            cursor = database.rawQuery("SELECT trial_balance.tb_id, trial_balance.tb_date, trial_balance.act_code,dd_purchasetype.ptype, customer_info.customer,trial_balance.rr_si, trial_balance.debit, bank_info.new_name, trial_balance.term, user_info.name1 FROM trial_balance LEFT JOIN customer_info ON trial_balance.customer_id = customer_info.customer_id LEFT JOIN dd_activity ON trial_balance.activity_id = dd_activity.activity_id LEFT JOIN dd_purchasetype ON trial_balance.purchasetype_id = dd_purchasetype.purchase_id LEFT JOIN bank_info ON trial_balance.bank_id = bank_info.bank_id LEFT JOIN user_info ON trial_balance.sales_assistant_id = user_info.user_id WHERE (trial_balance.debit>0 AND trial_balance.account_id!=13 AND trial_balance.ac_id=3 AND trial_balance.del=1) AND (trial_balance.act_code LIKE ? OR trial_balance.rr_si LIKE ? OR customer_info.customer LIKE ? OR dd_purchasetype.ptype LIKE ?) "+dateFilter+" ORDER BY trial_balance.tb_date desc, trial_balance.act_code desc ", new String[]{newSearch, newSearch, newSearch, newSearch});
            String result_msg = "No data found";
            if (cursor.moveToFirst()) {
                do {

                    String date = cursor.getString(1);
                    String actCode = cursor.getString(2);
                    String ptype = cursor.getString(3);
                    String customer=cursor.getString(4);
                    String rrsi=cursor.getString(5);
                    String total=NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor.getDouble(6));
                    String bank=cursor.getString(7);
                    String term= String.format(Locale.US,"%,.2f",cursor.getDouble(8));
                    String salesAssistant=cursor.getString(9);
                    // The assistant column may come back as null or as the literal text "null";
                    // both show as an empty name.
                    if(salesAssistant==null || salesAssistant.equals("null")){
                        salesAssistant="";
                    }

                    TransactionRow row = new TransactionRow(date, actCode,ptype,customer,rrsi,total,bank,term,salesAssistant);
                    transactions.add(row);
                } while (cursor.moveToNext());

                result_msg = "No. of match data " + cursor.getCount();
            } else {
                result_msg = "No data match!";
                Toast toast = Toast.makeText(getBaseContext(), R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                toast.show();
            }
            Log.d("Result", result_msg);
        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {

            if (cursor != null) {

                cursor.close();
            }
            dbHelper.close();

        }

    }
    /**
     * Walks the filtered sales newest first; for each act code, addInvoiceItems loads its lines
     * and fills the per-invoice fields, then in PDF mode one invoice page is laid out: header
     * text, logo, separator, billing block, item table and totals block. In CSV mode
     * addInvoiceItems writes everything and this loop only drives it. addInvoiceItems queries
     * through the database field opened here, so the helper stays open until the finally block.
     */
    public final void loadInvoicePdf() {

        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();


        String newSearch = "%" + searchText + "%";
        List itemContainer = new ArrayList<TransactionRow>();
        recordCount=0;
        try {
            cursor = database.rawQuery("SELECT trial_balance.tb_id, trial_balance.tb_date, trial_balance.act_code,dd_purchasetype.ptype, customer_info.customer,trial_balance.rr_si, trial_balance.debit, bank_info.new_name, trial_balance.term FROM trial_balance LEFT JOIN customer_info ON trial_balance.customer_id = customer_info.customer_id LEFT JOIN dd_activity ON trial_balance.activity_id = dd_activity.activity_id LEFT JOIN dd_purchasetype ON trial_balance.purchasetype_id = dd_purchasetype.purchase_id LEFT JOIN bank_info ON trial_balance.bank_id = bank_info.bank_id WHERE (trial_balance.debit>0 AND trial_balance.account_id!=13 AND trial_balance.ac_id=3 AND trial_balance.del=1) AND (trial_balance.act_code LIKE ? OR trial_balance.rr_si LIKE ? OR customer_info.customer LIKE ? OR dd_purchasetype.ptype LIKE ?) "+dateFilter+" ORDER BY trial_balance.tb_date desc, trial_balance.act_code desc ", new String[]{newSearch, newSearch, newSearch, newSearch});
            if (cursor.moveToFirst()) {
                do {
                    // recordCount is incremented before the check below, so that branch runs for
                    // every record and each invoice starts on its own page.
                    recordCount++;
                    actCode=cursor.getString(2);
                    addInvoiceItems();
                    if(reportMode==1){
                        if(recordCount>0){
                            document.newPage();
                            writeBoldText(AppState.companyName,100,745,15);
                            writeText(AppState.companyAddress1,100,720,13);
                            writeText(AppState.companyAddress2,100,705,13);
                            // Portrait A4 is 595 points wide, so the right-hand column ends at 595
                            // - 37 = 558.
                            int x1=Math.round(PageSize.A4.getWidth())-37;
                            String message1 = getString(R.string.si_rep2_invoice2);
                            // Invoice title in 35-point dark gray text, right-aligned at the same
                            // edge as the contact lines below it.
                            writeColoredRightText(message1,x1,740,35,java.awt.Color.DARK_GRAY);
                            writeRightAlignedText(AppState.companyContact,x1,720,13);
                            writeRightAlignedText(AppState.companyEmail,x1,705,13);

                            float height=698.0f;

                            // The logo is placed absolutely at x 37, y 698, just under the header
                            // text; the three blank paragraphs push the flowing content down past
                            // it before the separator line.
                            logoImage.setAbsolutePosition(37.0f,height);
                            document.add((Element) logoImage);
                            document.add(new Paragraph(" "));
                            document.add(new Paragraph(" "));
                            document.add(new Paragraph(" "));
                            document.add(logoElements);


                        }
                        // Billing block of four columns and six rows of four cells: billed label,
                        // billed-to name with issued-date and invoice labels, company with issue
                        // date and invoice number, address with due-date, PO and amount-due
                        // labels, email with their values, then a blank spacer row. Every row must
                        // keep four cells or the later cells shift.
                        invoiceTable = new PdfPTable(new float[]{3f,1.5f,2f,2f});
                        invoiceTable.setHorizontalAlignment(0);
                        invoiceTable.getDefaultCell().setBorder(0);
                        invoiceTable.setTotalWidth(PageSize.A4.getWidth());
                        invoiceTable.setWidthPercentage(100.0f);
                        invoiceTable.getDefaultCell().setMinimumHeight(15.0f);
                        invoiceTable.getDefaultCell().setVerticalAlignment(5);
                        invoiceTable.addCell(new Phrase(getString(R.string.si_rep2_billed),boldFont));
                        invoiceTable.addCell(new Phrase("  ",normalFont));
                        invoiceTable.addCell(new Phrase("  ",normalFont));
                        invoiceTable.addCell(new Phrase("  ",normalFont));
                        invoiceTable.addCell(new Phrase(billedTo,normalFont));
                        invoiceTable.addCell(new Phrase(getString(R.string.si_rep2_issued_date),normalFont));
                        invoiceTable.addCell(new Phrase(getString(R.string.si_rep2_invoice),normalFont));
                        invoiceTable.addCell(new Phrase(" ",normalFont));

                        invoiceTable.addCell(new Phrase(companyName,normalFont));
                        invoiceTable.addCell(new Phrase(issueDateText,normalFont));
                        invoiceTable.addCell(new Phrase(invoiceNumber,normalFont));
                        invoiceTable.addCell(new Phrase(" ",normalFont));


                        invoiceTable.addCell(new Phrase(customerAddress,normalFont));
                        invoiceTable.addCell(new Phrase(getString(R.string.si_rep2_duedate),normalFont));
                        invoiceTable.addCell(new Phrase(getString(R.string.si_rep2_po),normalFont));
                        invoiceTable.addCell(new Phrase(getString(R.string.si_rep2_amountdue),normalFont));

                        invoiceTable.addCell(new Phrase(customerEmail,normalFont));
                        invoiceTable.addCell(new Phrase(dueDateText,normalFont));
                        invoiceTable.addCell(new Phrase(poNumber,normalFont));
                        invoiceTable.addCell(new Phrase(amountDueText,normalFont));

                        invoiceTable.addCell(new Phrase("  ",normalFont));
                        invoiceTable.addCell(new Phrase("  ",normalFont));
                        invoiceTable.addCell(new Phrase("  ",normalFont));
                        invoiceTable.addCell(new Phrase("  ",normalFont));

                        // totals and signature table
                        itemsTable = new PdfPTable(new float[]{5f,1.5f,1.5f});
                        itemsTable.setHorizontalAlignment(0);
                        itemsTable.getDefaultCell().setBorder(0);
                        itemsTable.setTotalWidth(PageSize.A4.getWidth());
                        itemsTable.setWidthPercentage(100.0f);
                        itemsTable.getDefaultCell().setMinimumHeight(15.0f);
                        itemsTable.getDefaultCell().setVerticalAlignment(5);
                        // Three columns, seven rows of three cells. The first cell prints the raw
                        // totalDiscount after its label, e.g. 20.0 for a discount of 10 on 2
                        // units, while the amount due uses the formatted totalText from
                        // addInvoiceItems.
                        itemsTable.addCell(new Phrase(getString(R.string.total_discount)+ totalDiscount,boldFont));
                        itemsTable.getDefaultCell().setHorizontalAlignment(0);
                        itemsTable.addCell(new Phrase(getString(R.string.si_rep2_amountdue),boldFont));
                        itemsTable.getDefaultCell().setHorizontalAlignment(2);
                        itemsTable.addCell(new Phrase(totalText,boldFont));
                        itemsTable.getDefaultCell().setHorizontalAlignment(0);
                        // Rows two to four carry the f1, f2 and f3 footer texts in the wide first
                        // column; the last row holds the signatory label.
                        itemsTable.addCell(new Phrase(getString(R.string.si_rep2_f1),normalFont));
                        itemsTable.addCell("");
                        itemsTable.addCell("");
                        itemsTable.getDefaultCell().setHorizontalAlignment(0);

                        itemsTable.addCell(new Phrase(getString(R.string.si_rep2_f2),normalFont));
                        itemsTable.addCell("");
                        itemsTable.addCell("");
                        itemsTable.addCell(new Phrase(getString(R.string.si_rep2_f3),normalFont));
                        itemsTable.addCell(new Phrase(" ",normalFont));
                        itemsTable.getDefaultCell().setHorizontalAlignment(2);
                        itemsTable.addCell(new Phrase(" ",normalFont));
                        itemsTable.addCell(new Phrase(" ",normalFont));
                        itemsTable.addCell(new Phrase("",normalFont));
                        itemsTable.getDefaultCell().setHorizontalAlignment(0);
                        itemsTable.addCell("");
                        itemsTable.addCell("");
                        itemsTable.addCell("");
                        itemsTable.addCell("");
                        itemsTable.addCell(new Phrase(getString(R.string.si_rep2_signatory),normalFont));
                        itemsTable.addCell(new Phrase("",normalFont));
                        itemsTable.addCell(new Phrase("",normalFont));


                        // Added in order below the separator; mainTable here is the table
                        // addInvoiceItems built for this act code.
                        document.add(invoiceTable);

                        document.add(mainTable);
                        document.add(itemsTable);

                    }

                } while (cursor.moveToNext());
            } else {
                Log.d("Result", "No data match!");
                Toast toast = Toast.makeText(getBaseContext(),R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                toast.show();
            }

        } catch (Exception e) {
            Log.d("Result1", "Error" + e);
        } finally {

            if (cursor != null) {

                cursor.close();
            }
            dbHelper.close();
        }

    }

    /**
     * Loads the rr lines for the current actCode through the database field opened by
     * loadInvoicePdf, so it must run only inside that loop. It resets itemCount, grandTotal and
     * totalDiscount, then per line overwrites the invoice fields, so they end up holding the last
     * line's values, and adds the line to mainTable (mode 1) or csvBuilder (mode 2). After the
     * loop it sets totalText, amountDue and amountDueText.
     */
    public final void addInvoiceItems() {
        Cursor cursor2=null;
        try {
            itemCount=0;
            grandTotal=0;
            totalDiscount=0;
            cursor2 = database.rawQuery("SELECT rr.rr_id, rr.item_id, rr.qty_out, rr.cost, rr.stock, rr.multi, inventory.item, dd_item_category1.category1, (rr.qty_out)*(rr.price) AS 'amount', inventory.unit, (rr.price) + (rr.discount) AS 'discounted_price', rr.discount, rr.act_code, rr.rr_date, rr.rr_no, customer_info.customer, dd_purchasetype.ptype, bank_info.new_name, rr.check_no, rr.check_date, rr.term, rr.total_amount, user_info.name1, rr.purchasetype_id, customer_info.address, customer_info.email, rr.po_no, rr.amount_paid, customer_info.company FROM rr LEFT JOIN inventory ON rr.item_id = inventory.item_id LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id LEFT JOIN customer_info ON rr.supplier_id = customer_info.customer_id LEFT JOIN dd_purchasetype ON rr.purchasetype_id = dd_purchasetype.purchase_id LEFT JOIN bank_info ON rr.bank_id = bank_info.bank_id LEFT JOIN user_info ON rr.sales_assistant_id = user_info.user_id WHERE rr.act_code = ?", new String[]{String.valueOf(actCode)});
            if (cursor2.moveToFirst()) {
                do {
                    String item = cursor2.getString(6);
                    String category = cursor2.getString(7);
                    String qty = String.format(Locale.US,"%,.2f",cursor2.getDouble(2));
                    String unit=cursor2.getString(9);
                    String cost=NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor2.getDouble(3));
                    String amount=NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor2.getDouble(8));
                    String stock=String.format(Locale.US,"%,.2f",cursor2.getDouble(4));
                    String price=NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor2.getDouble(10));
                    String discount=NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor2.getDouble(11));
                    // Net price is discounted_price minus discount, which equals rr.price: 100 -
                    // 10 = 90 for a line with price 90 and discount 10.
                    String netPrice=NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cursor2.getDouble(10)-cursor2.getDouble(11));
                    cursor2.getString(12);
                    billedTo=cursor2.getString(15);
                    customerAddress=cursor2.getString(24);
                    customerEmail=cursor2.getString(25);
                    transactionDate=cursor2.getString(13);
                    termDays=cursor2.getInt(20);
                    invoiceNumber=cursor2.getString(14);
                    poNumber=cursor2.getString(26);
                    cursor2.getDouble(27);
                    companyName=cursor2.getString(28);

                    double subTotal=cursor2.getDouble(8);
                    // Discount per unit times quantity: 10 × 2 = 20 is added to totalDiscount,
                    // while grandTotal adds the line amount 180.
                    double lineDiscount=cursor2.getDouble(11)*cursor2.getDouble(2);
                    grandTotal+=subTotal;
                    totalDiscount+=lineDiscount;
                    itemCount+=1;
                            if(cursor2.getDouble(11)==0){
                                discount="0";
                            }
                    issueDateText = null;
                    SimpleDateFormat sd1 = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);
                    // The issue date is converted from dateformat_sql to dateformat_pick for
                    // display; an empty stored date prints as empty.
                    if ("".equals(transactionDate) || transactionDate.trim().isEmpty()) {
                        issueDateText = "";
                    } else {
                        try {
                            Date m = sd1.parse(transactionDate);

                            SimpleDateFormat sqlDateFormat = new SimpleDateFormat(getString(R.string.dateformat_pick), Locale.getDefault());
                            if (m != null) {

                                issueDateText = sqlDateFormat.format(m);
                            }
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }

                    }
                    dueDateText = transactionDate;
                    SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);
                    // due date = transaction date + term days
                    Calendar cal = Calendar.getInstance();

                    // If the date cannot be parsed, the ParseException reaches the outer catch,
                    // which logs it and stops reading this invoice's lines.
                    cal.setTime(Objects.requireNonNull(sdf.parse(dueDateText)));


                    // termDays 30 moves the due date 30 days past the transaction date, rolling
                    // over months and years; termDays 0 gives the transaction date itself.
                    cal.add(Calendar.DATE, termDays);

                    Date dt = new Date(cal.getTimeInMillis());
                    SimpleDateFormat sdf1 = new SimpleDateFormat(getString(R.string.dateformat_pick), Locale.getDefault());

                    dueDateText = sdf1.format(dt);

                    if(reportMode==1){

                        // The first line of each invoice starts a fresh item table with the same
                        // gray repeating header as in generateSalesPdf, so the table starts empty
                        // for each invoice that has lines.
                        if(itemCount==1){
                            mainTable = new PdfPTable(new float[]{3f, 0.7f, 0.5f, 1f, 1f, 1f, 1.0f});
                            mainTable.getDefaultCell().setHorizontalAlignment(1);
                            mainTable.getDefaultCell().setMinimumHeight(22.0f);
                            mainTable.getDefaultCell().setBorder(30);
                            mainTable.setTotalWidth(PageSize.A4.getWidth());
                            mainTable.setWidthPercentage(100.0f);
                            mainTable.getDefaultCell().setVerticalAlignment(5);
                            mainTable.getDefaultCell().setUseAscender(true);
                            mainTable.addCell(new Phrase(getString(R.string.si_rep2_item),boldFont));
                            mainTable.addCell(new Phrase(getString(R.string.si_rep2_qty),boldFont));
                            mainTable.addCell(new Phrase(getString(R.string.si_rep2_unit),boldFont));
                            mainTable.addCell(new Phrase(getString(R.string.si_rep2_price),boldFont));
                            mainTable.addCell(new Phrase(getString(R.string.si_rep2_discount),boldFont));
                            mainTable.addCell(new Phrase(getString(R.string.si_rep2_dprice),boldFont));
                            mainTable.addCell(new Phrase(getString(R.string.si_rep2_amount),boldFont));
                            mainTable.setHeaderRows(1);

                            final PdfPCell[] cells = mainTable.getRow(0).getCells();
                            for (int j = 0; j < cells.length; j++) {
                                cells[j].setBackgroundColor(java.awt.Color.GRAY);

                            }
                            mainTable.getDefaultCell().setMinimumHeight(20.0f);


                        }
                        // cell alignment: 0 = left, 1 = center, 2 = right
                        mainTable.getDefaultCell().setHorizontalAlignment(0);
                        mainTable.addCell(new Phrase(item,normalFont));
                        mainTable.getDefaultCell().setHorizontalAlignment(2);
                        mainTable.addCell(new Phrase(qty,normalFont));
                        mainTable.getDefaultCell().setHorizontalAlignment(1);
                        mainTable.addCell(new Phrase(unit,normalFont));
                        mainTable.getDefaultCell().setHorizontalAlignment(2);
                        mainTable.addCell(new Phrase(price,normalFont));
                        mainTable.addCell(new Phrase(discount,normalFont));
                        mainTable.addCell(new Phrase(netPrice,normalFont));
                        mainTable.addCell(new Phrase(amount,normalFont));
                    }

                    if(reportMode==2){
                        // CSV header block for this invoice, written once on its first line:
                        // billed-to name, issue date, invoice number, address, due date, PO
                        // number, then the column titles. Text values pass through csvField; the
                        // numeric columns on each line are appended raw.
                        if(itemCount==1){
                            csvBuilder.append(getString(R.string.si_rep2_billed)).append(",").append( " ").append(",").append( " ").append(",").append( " ").append("\n");
                            csvBuilder.append(csvField(billedTo)).append(",").append(getString(R.string.si_rep2_issued_date)).append(",").append(getString(R.string.si_rep2_invoice)).append(",").append( " ").append("\n");
                            csvBuilder.append(csvField(companyName)).append(",").append(csvField(issueDateText)).append(",").append(csvField(invoiceNumber)).append(",").append( " ").append("\n");
                            csvBuilder.append(csvField(customerAddress)).append(",").append(getString(R.string.si_rep2_duedate)).append(",").append(getString(R.string.si_rep2_po)).append("\n");
                            csvBuilder.append(csvField(customerEmail)).append(",").append(csvField(dueDateText)).append(",").append(csvField(poNumber)).append("\n\n");
                            csvBuilder.append(getString(R.string.si_rep2_item)).append(",").append(getString(R.string.si_rep2_qty)).append(",").append(getString(R.string.si_rep2_unit)).append(",").append(getString(R.string.si_rep2_price)).append(",").append(getString(R.string.si_rep2_discount)).append(",").append(getString(R.string.si_rep2_dprice)).append(",").append(getString(R.string.si_rep2_amount));

                        }
                        csvBuilder.append("\n").append(csvField(item)).append( ",").append(cursor2.getDouble(2)).append( ",").append(csvField(unit)).append( ",").append(cursor2.getDouble(10)).append( ",").append(cursor2.getDouble(11)).append( ",").append(cursor2.getDouble(10)-cursor2.getDouble(11)).append( ",").append(cursor2.getDouble(8));
                    }
                } while (cursor2.moveToNext());

                Log.d("Result", "No. of match data " + cursor2.getCount());
                // amountDue is set to grandTotal and, like totalText, formatted in the
                // AppState.countryCode currency.
                totalText=NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(grandTotal);

                amountDue = grandTotal;

                amountDueText=NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(amountDue);

                if(reportMode==2){
                    // CSV totals line: discount label and raw value in fields two and three,
                    // amount-due label in field five and its value in field seven, e.g.
                    // ",<label>,20.0,,<label>,,180.0", followed by blank lines that separate
                    // invoices.
                    csvBuilder.append("\n,"+ getString(R.string.total_discount) + ",").append(totalDiscount).append(",").append(",").append(getString(R.string.si_rep2_amountdue)).append(",").append(",").append(amountDue).append("\n\n\n");
                }
            } else {
                // An act code with no rr lines shows a toast and writes no lines or totals for
                // that invoice.
                Log.d("Result", "No data match!");
                Toast toast = Toast.makeText(getBaseContext(),R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                toast.show();
            }

        } catch (Exception e) {
            Log.d("Result_SUb", "Error" + e);
        } finally {

            if (cursor2 != null) {

                cursor2.close();
            }

        }
    }


    /**
     * Right-aligned Helvetica text in a given fill color, used for the invoice title; restoreState
     * resets the color so later text keeps the default fill.
     */
    public final void writeColoredRightText(String msg,int h,int v,int textSize,java.awt.Color color){
        try{
           pdfCanvas = pdfWriter.getDirectContent();
            BaseFont bf = BaseFont.createFont("Helvetica", "Cp1252", false);
            pdfCanvas.saveState();
            pdfCanvas.beginText();
            pdfCanvas.moveText(h,v);
            pdfCanvas.setFontAndSize(bf, textSize);
            pdfCanvas.setColorFill(color);
            // 2 = right-aligned
            pdfCanvas.showTextAligned(2, msg,h,v, 0);
            pdfCanvas.endText();
            pdfCanvas.restoreState();

        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }
    }
}
