/*
 * Lists the rows of the customer_info table in a RecyclerView, filtered by a LIKE pattern built
 * from searchText, and exports the same filtered rows as a landscape PDF or a CSV file that is
 * then shared, printed or opened. refreshCustomerList refills the shared customers list that
 * CustomerAdapter binds. queryCustomers runs the same query but sends each row to pdfTable or
 * csvBuilder according to reportMode, so those fields and the mode must be prepared before it is
 * called. generatePdfReport sets mode 1, builds the table header, calls queryCustomers, then draws
 * a company block from AppState values that onCreate loads from report_data. A swipe on a row
 * stores that customer in AppState.selectedCustomer and starts Customer_Info.
 */
package com.ralvito.accounta;

import static app.util.StringUtils.csvField;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;

import android.view.Gravity;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Log;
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
import app.listeners.CustomerDbInfoListener;
import app.listeners.CustomerDbResetListener;
import app.listeners.CustomerDbSearchListener;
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

import java.awt.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Customer_DB extends AppCompatActivity
        implements SearchDialog.SearchListener {
    /**
     * Shared by refreshCustomerList and queryCustomers, which each assign a new cursor and close
     * it in their finally blocks; the swipe handler closes it again if it is still set.
     */
    public Cursor cursor;
    /**
     * Placed between two percent signs to form the LIKE pattern, so "%" gives "%%%", which matches
     * any row where at least one of the seven searched columns is not null.
     */
    public String searchText;
    public AccountingDbHelper dbHelper;
    public SQLiteDatabase database;
    public Context context;
    public File csvFile;
    public File pdfFile;
    public String csvFileName;
    public String pdfFileName;
    /**
     * Used by both exports; each opens a new FileOutputStream on a fixed file name, so every
     * export overwrites the previous file, and each closes the stream when done.
     */
    public OutputStream outputStream;
    public CustomerAdapter adapter;
    /**
     * These three are only valid during generatePdfReport; writeText and writeTextAligned read
     * pdfWriter, so they can run only after PdfWriter.getInstance and the document has been
     * opened.
     */
    public Document pdfDocument;
    public PdfWriter pdfWriter;
    public PdfContentByte pdfContent;
    /**
     * The fonts and pdfTable are created in generatePdfReport before it calls queryCustomers,
     * which reads them when reportMode is 1.
     */
    public Font boldFont;
    public Font normalFont;
    public PdfPTable pdfTable;
    /**
     * Created with the header line in the CSV menu branch before queryCustomers appends one line
     * per row.
     */
    public StringBuilder csvBuilder;
    public Animation rotateLeftAnim;
    public Animation fabCloseAnim;
    /**
     * The one list instance handed to every CustomerAdapter; refreshCustomerList empties and
     * refills it in place, and the swipe handler indexes it by adapter position.
     */
    public List<CustomerRow> customers = new ArrayList<>();
    /**
     * 1 makes queryCustomers add PDF table cells, 2 makes it append CSV lines, any other value
     * adds neither; it is set before each export and stays at that value afterward.
     */
    public int reportMode = 0;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public FloatingActionButton refreshFab;
    public FloatingActionButton printFab;
    public FloatingActionButton frm1Fab;
    public FloatingActionButton searchFab;
    public FloatingActionButton showFab;
    /**
     * Drag flags of 0 disable moving rows; swipe flag 8 is the only direction that can be swiped
     * and the only case handled in onSwiped, so every completed swipe opens the customer.
     */
    public ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, 8) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning false means rows are never reordered.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The adapter position indexes customers, the same list the adapter binds, so it picks
            // the row that was swiped.
            int position = viewHolder.getAdapterPosition();
            switch (direction) {
                case 8:
                    // The cursor and helper are closed before leaving the activity.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (dbHelper != null) {
                        dbHelper.close();
                    }
                    // The chosen row is passed to Customer_Info through the static AppState field
                    // rather than through intent extras.
                    AppState.selectedCustomer = customers.get(position).customer;
                    Intent s = new Intent(Customer_DB.this, Customer_Info.class);
                    startActivity(s);
                    break;
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The decorator paints a coloured background and icon for both swipe sides beneath the
            // row as it moves, before the default drawing translates the row.
            RecyclerViewSwipeDecorator decorator = new RecyclerViewSwipeDecorator(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            decorator.setSwipeLeftBackgroundColor(ContextCompat.getColor(Customer_DB.this, R.color.recycler_delele));
            decorator.setSwipeLeftActionIconId(R.drawable.ic_delete_black_24dp);
            decorator.setSwipeRightBackgroundColor(ContextCompat.getColor(Customer_DB.this, R.color.recycler_edit));
            decorator.setSwipeRightActionIconId(R.drawable.ic_edit_black_24dp);
            decorator.decorate();
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    };

    /**
     * Draws one line of 10-point Helvetica at absolute page coordinates on the direct content
     * layer, outside the document flow, so it never pushes down the table or logo added later.
     * saveState and restoreState keep the font and text position from leaking into later drawing.
     * On a font or document error the stack trace is printed and the text is not drawn.
     */
    public final void writeText(String text, int x, int y) {
        try {
            pdfContent = pdfWriter.getDirectContent();
            BaseFont bf_normal = BaseFont.createFont(
                    "Helvetica", "Cp1252", false);

            pdfContent.saveState();
            pdfContent.beginText();
            pdfContent.moveText(x, y);
            pdfContent.setFontAndSize(bf_normal, 10.0F);
            pdfContent.showText(text);
            pdfContent.endText();
            pdfContent.restoreState();

        } catch (DocumentException de) {
            de.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Same as writeText, but showTextAligned anchors the text at (x, y) with the alignment code 2
     * given below; generatePdfReport passes x1 - 37, which for the 842-point width of a rotated A4
     * page is 805.
     */
    public final void writeTextAligned(String text, int x, int y) {
        try {

            pdfContent = pdfWriter.getDirectContent();
            BaseFont bf_normal = BaseFont.createFont("Helvetica", "Cp1252", false);

            pdfContent.saveState();
            pdfContent.beginText();
            float fx = x;
            float fy = y;
            pdfContent.moveText(fx, fy);
            pdfContent.setFontAndSize(bf_normal, 10.0F);
            // 2 = right alignment
            pdfContent.showTextAligned(2, text, fx, fy, 0.0F);
            pdfContent.endText();
            pdfContent.restoreState();

        } catch (DocumentException | IOException de) {
            de.printStackTrace();
        }
    }

    /**
     * Steps must run in this order: table header, then queryCustomers for the data rows, then the
     * writer and open, then absolute text, then adding the logo, rule and table, then close. The
     * file always goes to Reports/customer_masterlist.pdf under the app's external files folder,
     * and FileNotFoundException from opening it reaches the caller.
     */
    public final void generatePdfReport() throws DocumentException, FileNotFoundException {
        reportMode = 1;
        File docsFolder = new File(getExternalFilesDir("/") + "/Reports");
        if (!docsFolder.exists()) {
            docsFolder.mkdir();
            Log.i("PdfCreatorActivity", "Created a new directory for PDF");
        }
        pdfFileName = "customer_masterlist.pdf";
        pdfFile = new File(docsFolder.getAbsolutePath(), pdfFileName);
        // The stream is opened before the try so the finally block can close it even when building
        // the document fails partway.
        outputStream = new FileOutputStream(pdfFile);
        try {
        pdfDocument = new Document(PageSize.A4.rotate());

        // Seven relative column widths, one per exported field; they sum to 11.5, so the customer
        // column takes 2.15 / 11.5, about 18.7 percent, of the table width.
        pdfTable = new PdfPTable(new float[]{2.15f, 1.7f, 1.3f, 2.5f, 1f, 1.85f, 1f});

        PdfPCell cell = pdfTable.getDefaultCell();
        // Header cells are added with alignment 1, and queryCustomers sets the default cell to 0
        // before adding data cells, so header and data rows are aligned differently.
        cell.setHorizontalAlignment(1);
        cell.setMinimumHeight(22.0f);

        pdfTable.getDefaultCell().setBorder(30);
        pdfTable.setTotalWidth(PageSize.A4.getWidth());
        pdfTable.setWidthPercentage(100.0F);
        pdfTable.getDefaultCell().setVerticalAlignment(5);
        boldFont = new Font(Font.TIMES_ROMAN, 10.0F, 1, Color.BLACK);
        normalFont = new Font(Font.TIMES_ROMAN, 10.0F, 0, Color.BLACK);

        PdfPCell cell1 = pdfTable.getDefaultCell();
        cell1.setUseAscender(true);

        // addCell with a Phrase copies the default cell's current settings, which is why the
        // alignment, border and heights are set before the header cells are added.
        pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.customer_db_rep_customer), boldFont));
        pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.customer_db_rep_company), boldFont));
        pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.customer_db_rep_branch), boldFont));
        pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.customer_db_rep_address), boldFont));
        pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.customer_db_rep_contact), boldFont));
        pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.customer_db_rep_email), boldFont));
        pdfTable.addCell(new Phrase(Float.NaN, getString(R.string.customer_db_rep_tin), boldFont));
        // The first row is repeated at the top of every page when the table runs onto several
        // pages.
        pdfTable.setHeaderRows(1);

        // Row 0 is the header just added; its background is set after the cells exist because
        // changing the default cell now would not affect them.
        PdfPCell[] cells = pdfTable.getRow(0).getCells();
        for (int i = 0; i < cells.length; i++) {
            cells[i].setBackgroundColor(Color.GRAY);
        }

        // Lowering the minimum height here makes header rows at least 22 units tall and data rows
        // at least 20.
        pdfTable.getDefaultCell().setMinimumHeight(20.0F);
        // reportMode is already 1 and the fonts and table exist, so each matching customer becomes
        // one seven-cell table row after the header.
        queryCustomers();
        // The writer must be attached before open so that the content drawn afterward reaches
        // outputStream.
        pdfWriter = PdfWriter.getInstance(pdfDocument, outputStream);
        pdfDocument.open();
        Bitmap bmp;
        // AppState.logoFile must already be set; onCreate sets it only when report_data has a
        // row with id 1. If the logo file is missing, the bundled drawable is used instead.
        if (!AppState.logoFile.exists()) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.test);
        } else {
            bmp = BitmapFactory.decodeFile(AppState.logoFile.getAbsolutePath());
        }
        // The logo is resized to 400 pixels square and encoded as PNG bytes, and scalePercent(15)
        // below shrinks it to 15 percent of its natural size, so 400 units become 60.
        Bitmap bitmap = Bitmap.createScaledBitmap(bmp, 400, 400, false);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        Image jpg = null;

        try {
            jpg = Image.getInstance(byteArray);
            jpg.scalePercent(15.0F);
        } catch (BadElementException e2) {
            e2.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        PdfPTable reportTable = new PdfPTable(new float[]{2, 10f});
        reportTable.setHorizontalAlignment(0);
        reportTable.getDefaultCell().setBorder(0);
        Paragraph docList = new Paragraph();

        Chunk para = new Chunk();
        Chunk p1 = new Chunk("The quick brown ");

        // The separator chunk is the paragraph's only content, so the paragraph draws a horizontal
        // rule between the logo and the table; the offset of 10 raises the line above the
        // baseline.
        LineSeparator separator = new LineSeparator();
        separator.setOffset(10.0f);

        Chunk element = new Chunk(separator, false);
        docList.add(element);

        // companyName, companyAddress1 and companyAddress2 are filled from report_data columns 1
        // to 3 in onCreate; the other AppState values read below are not set in this class.
        String currency = AppState.companyName;
        String date = AppState.companyAddress1;
        String taxNo = AppState.companyAddress2;
        String hRep = getString(R.string.Customer_db_rep_header);

        try {
            // Drawn inline rather than through writeText because this first line uses 13-point
            // Helvetica-Bold; it sits at y = 565, and the next lines step down by 15 to 550 and
            // 535.
            pdfContent = pdfWriter.getDirectContent();
            BaseFont bf_bold = BaseFont.createFont("Helvetica-Bold", "Cp1252", false);

            pdfContent.saveState();
            pdfContent.beginText();
            pdfContent.moveText(100, 565);
            pdfContent.setFontAndSize(bf_bold, 13.0F);
            pdfContent.showText(currency);
            pdfContent.endText();
            pdfContent.restoreState();

        } catch (DocumentException | IOException de) {
            de.printStackTrace();
        }
        writeText(date, 100, 550);
        writeText(taxNo, 100, 535);
        try {
            // The title is drawn in 15-point bold red at y = 520; setColorFill sits inside
            // saveState and restoreState so the red does not carry into later text.
            pdfContent = pdfWriter.getDirectContent();
            BaseFont bf_normal = BaseFont.createFont("Helvetica-Bold", "Cp1252", false);

            pdfContent.saveState();
            pdfContent.beginText();
            pdfContent.moveText(100, 520);
            pdfContent.setFontAndSize(bf_normal, 15.0F);
            pdfContent.setColorFill(Color.RED);
            pdfContent.showText(hRep);
            pdfContent.endText();
            pdfContent.restoreState();

        } catch (DocumentException | IOException de) {
            de.printStackTrace();
        }

        // The right-hand lines are right-aligned at x1 - 37, where x1 is rounded from the same
        // PageSize.A4.rotate() object the document was created with. They sit at 565, 550 and 535, level with
        // the left block.
        int x1 = Math.round(PageSize.A4.rotate().getWidth());
        String ttl = AppState.companyContact;
        String fltr = AppState.companyEmail;
        String search = AppState.companyContact2;

        // Each value ends at x = 805 on the rotated A4 page, on the same three baselines as the
        // left block.
        writeTextAligned(ttl, x1 - 37, 565);
        writeTextAligned(fltr, x1 - 37, 550);
        writeTextAligned(search, x1 - 37, 535);

        // These are flow content, starting at the document's default 36-unit margins, so a 60-unit
        // logo ends near x = 96, just left of the absolute text starting at x = 100.
        pdfDocument.add((Element) jpg);
        pdfDocument.add(docList);
        pdfDocument.add(pdfTable);
        // Closing the document writes the rest of the PDF to the stream; the finally block then
        // closes the stream itself.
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
     * Builds the PDF only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise, on API 23 and
     * above, it either shows a dialog whose OK button requests the permission with code 111, or
     * requests it directly; in those branches, and below API 23 without the permission, this
     * method builds no report.
     */
    public final void ensureStoragePermission() throws DocumentException, FileNotFoundException {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The dialog is shown only when the system gives no rationale.
                if (!showRationale) {
                    String alertMessage = context.getString(R.string.allow_access_tostorage);
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(alertMessage);
                    builder.setPositiveButton("OK", listener);
                    builder.setNegativeButton("Cancel", null);
                    builder.create().show();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
                    }
                }
            }
        } else {
            generatePdfReport();
        }
    }

    /**
     * Runs the same filtered query as refreshCustomerList but does not touch the displayed list;
     * each row goes to the PDF table or CSV builder per reportMode. On an exception the error is
     * logged and the export continues with only the rows added so far, and the finally block
     * closes both cursor and helper in every case.
     */
    public final void queryCustomers() {
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        String s = "%" + searchText + "%";

        List<CustomerRow> customers = new ArrayList<>();
        String customer;
        String company;
        String branch;
        String address;
        String contact;
        String email;
        String tin;

        try {
            String[] likeArgs = {s, s, s, s, s, s, s};
            // The same pattern is bound to all seven placeholders, so a row matches when any one
            // column contains searchText; SQLite's LIKE ignores case for ASCII letters, so "ab" as
            // "%ab%" also matches an address containing "Cabin". Results are ordered by the
            // customer column.
            cursor = database.rawQuery("SELECT * FROM customer_info WHERE ( customer LIKE ? OR company LIKE ? OR branch LIKE ? OR address LIKE ? OR contact1 LIKE ? OR email LIKE ? OR tin LIKE ?) ORDER BY customer ", likeArgs);
            if (cursor.moveToFirst()) {
                do {

                    // Values are read by position in SELECT *, so indexes 6 and 7 are skipped and
                    // any change to the customer_info column order changes which value lands in
                    // which field.
                    customer = cursor.getString(1);
                    company = cursor.getString(2);
                    branch = cursor.getString(3);
                    address = cursor.getString(4);
                    contact = cursor.getString(5);
                    email = cursor.getString(8);
                    tin = cursor.getString(9);

                    // Mode 1 adds seven cells per row, exactly filling one row of the seven-column
                    // table.
                    if (reportMode == 1) {
                        PdfPCell cell1 = pdfTable.getDefaultCell();
                        cell1.setHorizontalAlignment(0);
                        // String.valueOf writes the text "null" into the cell for a null column
                        // value.
                        pdfTable.addCell(new Phrase(Float.NaN, String.valueOf(customer), normalFont));
                        pdfTable.addCell(new Phrase(Float.NaN, String.valueOf(company), normalFont));
                        pdfTable.addCell(new Phrase(Float.NaN, String.valueOf(branch), normalFont));
                        pdfTable.addCell(new Phrase(Float.NaN, String.valueOf(address), normalFont));
                        pdfTable.addCell(new Phrase(Float.NaN, String.valueOf(contact), normalFont));
                        pdfTable.addCell(new Phrase(Float.NaN, String.valueOf(email), normalFont));
                        pdfTable.addCell(new Phrase(Float.NaN, String.valueOf(tin), normalFont));

                    }
                    // Each line begins with a newline because the header was appended without one,
                    // so the file ends right after the last row with no trailing line break.
                    if (reportMode == 2) {
                        csvBuilder.append("\n").append(csvField(customer)).append(",").append(csvField(company)).append(",").append(csvField(branch)).append(",").append(csvField(address)).append(",").append(csvField(contact)).append(",").append(csvField(email)).append(",").append(csvField(tin));
                    }

                } while (cursor.moveToNext());

                Log.d("Result", "No. of match data " + cursor.getCount());
            } else {
                Log.d("Result", "No data match!");

                // The toast also appears during an export with no matches; the file is still
                // written, with only the header.
                Toast toast1 = Toast.makeText(getBaseContext(), R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast1.setGravity(Gravity.CENTER, 0, 0);
                toast1.show();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.customer_db);
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        context = this;
        recyclerView = findViewById(R.id.recyclerview);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        new DividerItemDecoration(this, 1);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        boolean hasFixedSize = recyclerView.hasFixedSize();
        toolbar = findViewById(R.id.toolbar1);
        this.setSupportActionBar(toolbar);
        Objects.requireNonNull(this.getSupportActionBar()).setTitle(R.string.customer_db);
        toolbar.setTitleTextColor(-1);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable overFlowIcon = ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp);
        toolbar.setOverflowIcon(overFlowIcon);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        searchText = "%";

        // This helper is closed before refreshCustomerList, which creates its own helper and
        // closes it.
        dbHelper.close();
        refreshCustomerList();

        // A local cursor keeps this report_data query from replacing the shared cursor field.
        Cursor cursor = null;
        try {
            // Opening again through the closed helper is allowed, and the finally block closes it
            // once more.
            database = dbHelper.getWritableDatabase();
            cursor = database.rawQuery("SELECT * FROM report_data WHERE id = 1", null);
            if (cursor.moveToFirst()) {
                do {
                    String currencyCode = cursor.getString(1);
                    String dateFormat = cursor.getString(2);
                    String taxCode = cursor.getString(3);
                    String reportTitle = cursor.getString(4);

                    // Each matching row overwrites the same four AppState fields, so if several
                    // rows matched, the last one would win; generatePdfReport draws these values
                    // at the top of the page.
                    AppState.companyName = currencyCode;
                    AppState.companyAddress1 = dateFormat;
                    AppState.companyAddress2 = taxCode;
                    AppState.companyContact = reportTitle;
                    // The logo path is fixed and set whether or not the file exists;
                    // generatePdfReport checks existence and falls back to the bundled drawable.
                    AppState.logoFile = new File(getExternalFilesDir("/") + "/Images/companylogo.jpg");

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }

        refreshFab = findViewById(R.id.fab_refresh);
        printFab = findViewById(R.id.fab_print);
        searchFab = findViewById(R.id.fab_search);
        showFab = findViewById(R.id.fab_show);
        frm1Fab = findViewById(R.id.fab_frm1);

        // The open and right-rotate animations are locals captured by the showFab lambda, while
        // the close and left-rotate animations live in fields because the static refreshView reads
        // them.
        Animation fabOpenAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);

        Animation rotateRightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right);
        rotateLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_left);

        searchFab.setOnClickListener(new CustomerDbResetListener(this));


        // hasStoragePermission itself requests the permission when it is missing and returns
        // false, so the toast shows and the user must tap again after granting.
        printFab.setOnClickListener(view -> {
            try {
                boolean permission = hasStoragePermission();
                if (permission) {
                    // Here the permission is granted, so this only writes the PDF file; unlike the
                    // menu items, it does not share, print or open it.
                    ensureStoragePermission();

                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } catch (FileNotFoundException | DocumentException e) {
                e.printStackTrace();
            }
        });

        frm1Fab.setOnClickListener(new CustomerDbInfoListener(this));

        refreshFab.setOnClickListener(new CustomerDbSearchListener(this));

        // The menu button closes the four buttons through refreshView and opens them again.
        showFab.setOnClickListener(v -> {
            // The refresh button's clickability serves as the open or closed state for all four
            // buttons, since both branches set all four together.
            if (refreshFab.isClickable()) {
                refreshView(this);
            } else {
                refreshFab.startAnimation(fabOpenAnim);
                printFab.startAnimation(fabOpenAnim);
                searchFab.startAnimation(fabOpenAnim);
                frm1Fab.startAnimation(fabOpenAnim);
                showFab.startAnimation(rotateRightAnim);
                refreshFab.setClickable(true);
                printFab.setClickable(true);
                searchFab.setClickable(true);
                frm1Fab.setClickable(true);
            }
        });

        // Attaching the callback enables the swipe-to-open behaviour on every row.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(this.swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pattern is reset to match everything before reloading; the query runs
                // synchronously, so the spinner can be stopped right after.
                searchText = "%";
                refreshCustomerList();
                swipeRefresh.setRefreshing(false);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to consume the event; unknown items go to the superclass.
        switch (item.getItemId()) {
            case R.id.irefresh:
                searchText = "%";
                refreshCustomerList();
                return true;
            case R.id.isearch:
                // The mode is set before the dialog is shown; this activity implements
                // SearchDialog.SearchListener, so a search reaches onSearch.
                AppState.searchDialogMode = 0;
                showSearchDialog(this);
                return true;
            case R.id.iadd:
                Intent c = new Intent(this, Customer_Info.class);
                startActivity(c);
                return true;
            case android.R.id.home:
                finish();
                return true;
            case R.id.ipdf:
                if (hasStoragePermission()) {
                    try {
                        generatePdfReport();
                        sharePdf();
                    } catch (FileNotFoundException | DocumentException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.iexcel:
                if (hasStoragePermission()) {
                    // The mode and a fresh builder holding the header must be in place before
                    // queryCustomers appends the data lines.
                    reportMode = 2;
                    csvBuilder = new StringBuilder();
                    String customer = getString(R.string.customer_db_rep_customer) + ",";
                    String company = getString(R.string.customer_db_rep_company) + ",";
                    String branch = getString(R.string.customer_db_rep_branch) + ",";
                    String address = getString(R.string.customer_db_rep_address) + ",";
                    String contact = getString(R.string.customer_db_rep_contact) + ",";
                    String email = getString(R.string.customer_db_rep_email) + ",";
                    String tin = getString(R.string.customer_db_rep_tin);
                    // Header labels are joined with commas as they are; unlike data values they do
                    // not pass through csvField.
                    csvBuilder.append(customer + company + branch + address + contact + email + tin);

                    queryCustomers();
                    try {
                        // The CSV goes to Export/customer_masterlist.csv under the app's external
                        // files folder, overwriting any previous export.
                        File docsFolder = new File(getExternalFilesDir("/") + "/Export");
                        if (!docsFolder.exists()) {
                            docsFolder.mkdir();
                            Log.i("Information", "Created a new directory for PDF");
                        }
                        csvFileName = "customer_masterlist.csv";
                        csvFile = new File(docsFolder.getAbsolutePath(), csvFileName);
                        outputStream = new FileOutputStream(csvFile);
                        // getBytes() encodes the text with the platform default charset.
                        outputStream.write(csvBuilder.toString().getBytes());
                        // The stream is closed before sharing so the file is complete when another
                        // app reads it; any failure is logged and sharing is not attempted.
                        outputStream.close();
                        Log.d("Created", "excel file");
                        shareCsv();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.iprint1:
                if (hasStoragePermission()) {

                    try {
                        generatePdfReport();
                        // A printTypeId of 1 sends the file to the system print service; any other
                        // value opens it in a PDF viewer.
                        if (AppState.printTypeId == 1) {
                            printPdf();
                        } else {
                            openPdfViewer();
                        }

                    } catch (FileNotFoundException | DocumentException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //UI search dialog method
    public static void showSearchDialog(Customer_DB customer_db) {
        // The dialog is shown through the activity's fragment manager; being static, the method
        // needs the activity passed in.
        SearchDialog sd = new SearchDialog();
        sd.show(customer_db.getSupportFragmentManager(), "Separate Dialog");
    }

    /**
     * The closing half of the button toggle: it animates all four buttons shut and marks them
     * unclickable, which the showFab listener reads as the closed state.
     */
    public static void refreshView(Customer_DB context) {

        //hide floating action buttons
        context.refreshFab.startAnimation(context.fabCloseAnim);
        context.printFab.startAnimation(context.fabCloseAnim);
        context.searchFab.startAnimation(context.fabCloseAnim);
        context.frm1Fab.startAnimation(context.fabCloseAnim);
        context.showFab.startAnimation(context.rotateLeftAnim);
        context.refreshFab.setClickable(false);
        context.printFab.setClickable(false);
        context.searchFab.setClickable(false);
        context.frm1Fab.setClickable(false);
    }

    /**
     * searchText is stored even when the text is null or blank, but the list reloads only for
     * non-blank text; a blank search leaves the list as it was while a later export uses the blank
     * pattern, until onResume resets it to "%".
     */
    @Override
    public void onSearch(String text, String txtTitle, String txtFilter) {

        String input = " " + text + "," + txtTitle + ",";
        Log.d("Input", input + txtFilter);
        searchText = text;

        if (text != null) {
            if (!"".equals(text) && !searchText.trim().isEmpty()) {
                refreshCustomerList();
                Log.d("Click", "Search");
            }

        }

        Log.d("END", " " + text);

    }

    /**
     * Returns true at once when the permission is granted; otherwise it starts an asynchronous
     * request with code 1 and returns false right away, so the caller never waits for the user's
     * answer. Below API 23 the permission is granted at install time, so it returns true without
     * checking.
     */
    public boolean hasStoragePermission() {
        boolean isGranted;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   //check if android version is 6.0 or higher
            boolean b = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (b) {
                Log.v("PdfCreatorActivity", "Permission is granted");
                return true;
            } else {
                isGranted = false;
                Log.v("PdfCreatorActivity", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            isGranted = true;
            Log.v("PdfCreatorActivity", "Permission is granted");
        }
        return isGranted;
    }

    public final void openPdfViewer() {

        Intent intentPreview = new Intent(Intent.ACTION_VIEW);
        Intent viewerQuery = new Intent(Intent.ACTION_VIEW);
        viewerQuery.setType("application/pdf");
        // Only opens the file when at least one activity can view application/pdf; otherwise a
        // toast is shown.
        boolean intentPreviewFlag = context.getPackageManager().queryIntentActivities(viewerQuery, 0x00010000).size() > 0;
        if (intentPreviewFlag) {

            // pdfFile must already be set by generatePdfReport; the FileProvider content URI, with
            // the read grant flag, lets the viewer read the app's private file.
            intentPreview.setDataAndType(FileProvider.getUriForFile(Customer_DB.this, "com.ralvito.accounta.provider", pdfFile), "application/pdf");
            intentPreview.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intentPreview);
        } else {
            Toast toast = Toast.makeText(context, R.string.please_download_pdfviewer, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Builds the file path by appending the fixed report name to the prefix from the call below
     * and hands it to FilePrintAdapter; any exception is logged and no job is started.
     */
    public final void printPdf() {
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);

        try {
            String filePath = a.b.k.k.i.a((Context) this) + "customer_masterlist.pdf";
            FilePrintAdapter printAdapter = new FilePrintAdapter(this, filePath);
            PrintAttributes printAttrs;
            // The landscape media size matches the rotated A4 page the report is built on.
            printAttrs = new PrintAttributes.Builder().
                    setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE).
                            build();


            //Params: (JobName,Adapter,attrs)
            if (printManager != null) {
                printManager.print("Document", printAdapter, printAttrs);
            }
        } catch (Exception e) {
            Log.d("ERROR", "" + e);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.customer_db_menu, menu);
        return true;
    }

    /**
     * Reloads with the match-all pattern each time the activity comes to the foreground, such as
     * on return from Customer_Info, which also clears any active search; on first launch the list
     * is loaded in both onCreate and here.
     */
    @Override
    public void onResume() {
        super.onResume();
        searchText = "%";
        refreshCustomerList();
    }

    /**
     * Creates a new adapter around the shared customers list, attaches it, then empties and
     * refills the list from a fresh query; on no rows a toast is shown, and on an exception the
     * error is logged with the list left as filled so far.
     */
    public final void refreshCustomerList() {

        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        adapter = new CustomerAdapter(this, customers, recyclerView);
        recyclerView.setAdapter(adapter);

        String s = "%" + searchText + "%";

        List<CustomerRow> customers = this.customers;
        // removeAll with the list itself empties it in place, keeping the same instance the
        // adapter holds.
        customers.removeAll(customers);

        String customer;
        String company;
        String branch;
        String address;
        String contact;
        String email;
        String tin;

        try {
            String[] likeArgs = {s, s, s, s, s, s, s};
            cursor = database.rawQuery("SELECT * FROM customer_info WHERE ( customer LIKE ? OR company LIKE ? OR branch LIKE ? OR address LIKE ? OR contact1 LIKE ? OR email LIKE ? OR tin LIKE ?) ORDER BY customer ", likeArgs);
            if (cursor.moveToFirst()) {
                do {

                    // Same column positions as in queryCustomers, so both lists stay consistent
                    // with the customer_info layout.
                    customer = cursor.getString(1);
                    company = cursor.getString(2);
                    branch = cursor.getString(3);
                    address = cursor.getString(4);
                    contact = cursor.getString(5);
                    email = cursor.getString(8);
                    tin = cursor.getString(9);

                    CustomerRow cust = new CustomerRow(customer, company, branch, address, contact, email, tin);
                    this.customers.add(cust);

                } while (cursor.moveToNext());

                Log.d("Result", "No. of match data " + cursor.getCount());
            } else {
                Log.d("Result", "No data match!");

                Toast toast1 = Toast.makeText(getBaseContext(), R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast1.setGravity(Gravity.CENTER, 0, 0);
                toast1.show();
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


    //CSV sharing methods
    public final void shareCsv() {
        //Check if Mail app is installed to avoid crashing
        Intent mailQuery = new Intent(Intent.ACTION_SEND);
        // Shares only when some app accepts ACTION_SEND with text/csv; otherwise a toast is shown.
        mailQuery.setType("text/csv");
        boolean mailAppFlag = context.getPackageManager().queryIntentActivities(mailQuery, 0x00010000).size() > 0;

        if (mailAppFlag) {
            Intent intentShareCSV = new Intent(Intent.ACTION_SEND);
            //Create URI
            Uri u = FileProvider.getUriForFile(context, "com.ralvito.accounta.provider", csvFile);

            intentShareCSV.setType("text/csv");
            // replaceAll takes a regular expression in which the dot matches any character; for
            // "customer_masterlist.csv" the subject becomes "customer_masterlist".
            intentShareCSV.putExtra(Intent.EXTRA_SUBJECT, csvFileName.replaceAll(".csv", ""));
            intentShareCSV.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentShareCSV.putExtra(Intent.EXTRA_STREAM, u);
            startActivity(Intent.createChooser(intentShareCSV, getString(R.string.sendmail)));//passing the INTENT to create an action selector.
        } else {

            //If mail app is not installed
            Toast toast = Toast.makeText(getBaseContext(), R.string.please_download_mailapp, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    //PDF sharing  methods
    public final void sharePdf() {
        // Same flow as shareCsv for the PDF; pdfFile and pdfFileName must already be set by
        // generatePdfReport.
        Intent mailQuery = new Intent(Intent.ACTION_SEND);
        mailQuery.setType("application/pdf");
        boolean mailAppFlag = context.getPackageManager().queryIntentActivities(mailQuery, 0x00010000).size() > 0;

        if (mailAppFlag) {

            Intent intentShareCSV = new Intent(Intent.ACTION_SEND);
            Uri u = FileProvider.getUriForFile(context, "com.ralvito.accounta.provider", pdfFile);

            intentShareCSV.setType("application/pdf");
            intentShareCSV.putExtra(Intent.EXTRA_SUBJECT, pdfFileName.replaceAll(".pdf", ""));
            intentShareCSV.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentShareCSV.putExtra(Intent.EXTRA_STREAM, u);
            startActivity(Intent.createChooser(intentShareCSV, getString(R.string.sendmail)));//passing the INTENT to create an action selector.
        } else {

            //If mail app is not installed
            Toast toast = Toast.makeText(getBaseContext(), R.string.please_download_mailapp, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * One result row with seven values in the same order as the query columns; as an inner class
     * it needs an enclosing Customer_DB instance.
     */
    public class CustomerRow {
        public String customer;
        public String company;
        public String branch;
        public String address;
        public String contact;
        public String email;
        public String tin;

        public CustomerRow(String customer, String company, String branch, String address, String contact, String email, String tin) {
            this.customer = customer;
            this.company = company;
            this.branch = branch;
            this.address = address;
            this.contact = contact;
            this.email = email;
            this.tin = tin;
        }

    }

    /**
     * Binds this.customers to the rows. Because the list is shared, getItemCount() always reports its current
     * size.
     */
    public class CustomerAdapter extends RecyclerView.Adapter {
        /**
         * One listener instance is shared by every inflated row.
         */
        public final View.OnClickListener rowClickListener = new Customer_DB.CustomerAdapter.RowClickListener();
        public Context context;
        public List<CustomerRow> items;

        public CustomerAdapter(Context context, List<CustomerRow> items, RecyclerView recyclerView) {
            this.context = context;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but without attaching gives the row the RecyclerView's
            // layout params, and RecyclerView attaches the view itself.
            View customerRow = LayoutInflater.from(context).inflate(R.layout.customer_db_row, parent, false);
            customerRow.setOnClickListener(rowClickListener);
            return new Customer_DB.CustomerAdapter.RowViewHolder(customerRow);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder returns only RowViewHolder.
            Customer_DB.CustomerAdapter.RowViewHolder Holder = (Customer_DB.CustomerAdapter.RowViewHolder) holder;
            CustomerRow item = items.get(position);

            Holder.customerText.setText(item.customer);
            // Each label is a resource format string into which the row's value is substituted.
            Holder.companyText.setText(String.format(getString(R.string.customer_db_row_company), item.company));
            Holder.branchText.setText(String.format(getString(R.string.customer_db_row_branch), item.branch));
            Holder.addressText.setText(String.format(getString(R.string.customer_db_row_address), item.address));
            Holder.contactText.setText(String.format(getString(R.string.customer_db_row_contact), item.contact));
            Holder.emailText.setText(String.format(getString(R.string.customer_db_row_email), item.email));
            Holder.tinText.setText(String.format(getString(R.string.customer_db_row_tin), item.tin));

        }

        @Override
        public int getItemCount() {
            // Reads the live size of the shared list, so it reflects whatever refreshCustomerList
            // has added.
            return items.size();
        }

        public class RowViewHolder extends RecyclerView.ViewHolder {
            public TextView customerText;
            public TextView companyText;
            public TextView branchText;
            public TextView addressText;
            public TextView contactText;
            public TextView emailText;
            public TextView tinText;

            /**
             * The seven TextViews are looked up once per holder, so binding does not repeat
             * findViewById.
             */
            public RowViewHolder(View itemView) {
                super(itemView);
                customerText = itemView.findViewById(R.id.txtcustomer);
                companyText = itemView.findViewById(R.id.txtcompany);
                branchText = itemView.findViewById(R.id.txtbranch);
                addressText = itemView.findViewById(R.id.txtaddress);
                contactText = itemView.findViewById(R.id.txtcontact);
                emailText = itemView.findViewById(R.id.txtemail);
                tinText = itemView.findViewById(R.id.txttin);


            }
        }

        public class RowClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {

            }
        }
    }
}
