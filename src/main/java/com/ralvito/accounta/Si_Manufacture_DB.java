/*
 * Lists manufacturing entries from the rr table, one row per act_code and date pair. Tapping a row
 * expands a nested list of its item lines, and a left swipe deletes the whole entry after
 * confirmation, reversing its effect on inventory stock. Menu actions search, export to PDF or
 * CSV, print and share. Query state lives in fields: searchText and dateFilter shape the SQL in
 * loadDateRows and loadRows, and onSearch, the menu and the refresh paths set or reset them before
 * reloading. Exports share one path, where exportMode tells loadRows whether to add each row to
 * the PDF table or append it to strConvert, so it must be set before loadRows runs; the
 * report_data values read in onCreate are kept in AppState and drawn into the PDF header.
 */
package com.ralvito.accounta;

import static app.util.StringUtils.csvField;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.FilePrintAdapter;
import app.listeners.SearchDialog;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Implements SearchDialog.SearchListener so the search dialog opened from the menu can deliver its
 * text and dates to onSearch.
 */
public class Si_Manufacture_DB extends AppCompatActivity implements SearchDialog.SearchListener  {

    public RecyclerView recyclerView;

    public Toolbar toolbar;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Backing list for the outer list; every DateAdapter gets this same instance, so loadDateRows
     * empties and refills it in place instead of replacing it.
     */
    public List<DateRow> dateRows = new ArrayList<>();

    /**
     * Wrapped in % wildcards by both loaders and matched with LIKE against act_code and remarks;
     * the reset value "%" gives "%%%", which matches every value.
     */
    public String searchText;
    /**
     * Shared by every query in the class; each query assigns it and closes it in its own finally
     * block.
     */
    public Cursor cursor;
    /**
     * Set by convertDates in the SQL date format and then built into dateFilter.
     */
    public String sqlDateTo, sqlDateFrom;
    /**
     * Dates as picked in the search dialog; createPdf prints these raw forms in its period line.
     */
    public String dateTo, dateFrom;
    /**
     * Either empty or an " AND (rr.rr_date BETWEEN ...)" clause appended as-is to both report
     * queries; createPdf writes the period line only when it is non-empty.
     */
    public String dateFilter= "";


    public DateAdapter dateAdapter;
    public RecyclerView detailRecyclerView;
    public ClipboardManager clipboardManager;

    public Context context;


    /**
     * createPdf sets it to 1 and the CSV menu cases set it to 2; nothing in this class sets it
     * back to 0.
     */
    public int exportMode = 0; // 0 for display only,1 for pdf, 2 for csv
    /**
     * Set by createPdf before loadRows runs, which uses fontText for every data cell.
     */
    public Font fontHead, fontText;
    public String pdfFileName, csvFileName;
    /**
     * PDF state shared by createPdf, loadRows and the two text helpers; writer must exist before
     * the helpers draw anything.
     */
    public Document document;
    public OutputStream outputStream;
    public File pdfFile, csvFile;
    public PdfPTable table;
    public PdfWriter writer;

    public PdfContentByte cb;
    /**
     * CSV text built by the iexcel menu case and filled by loadRows; it must be created before
     * loadRows runs in CSV mode.
     */
    public StringBuilder strConvert;

    public SQLiteDatabase database;


    /**
     * Handles the delete confirmation raised by a left swipe, using the actCode field that
     * onSwiped sets just before it shows the dialog.
     */
    public DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:

                    // The statements below run one after another with no enclosing transaction; if
                    // one throws, the later ones are skipped and the error is only logged.
                    database = dbHelper.getWritableDatabase();
                    try {

                        // Copies the entry's rr rows into rr_temp so the stock updates can read
                        // them by item.
                        String backup = "INSERT INTO rr_temp(act_code,item_id,qty_in,qty_out,ac_id,del)" +
                                                "Select act_code,item_id,qty_in,qty_out,ac_id,del From rr WHERE act_code=?;";

                        // Takes back stock the entry added: each item with a positive qty_in in
                        // the copy loses the sum of its qty_in, e.g. stock 10 and a copied row
                        // with qty_in 5 gives 5.
                        String delete_qty_in = "UPDATE inventory SET stock_qty =  stock_qty - " +
                                    "(SELECT SUM(rr_temp.qty_in) FROM rr_temp WHERE rr_temp.item_id = inventory.item_id GROUP BY rr_temp.item_id)" +
                                    "WHERE EXISTS (SELECT * FROM rr_temp WHERE rr_temp.item_id = inventory.item_id AND rr_temp.qty_in>0);";

                        // Gives back stock the entry used: each item with a positive qty_out gains
                        // the sum of its qty_out, so continuing the example, a row with qty_out 2
                        // for the same item takes 5 to 7.
                        String delete_qty_out = "UPDATE inventory SET stock_qty =  stock_qty + " +

                                                "(SELECT SUM(rr_temp.qty_out) FROM rr_temp WHERE rr_temp.item_id = inventory.item_id GROUP BY rr_temp.item_id)" +
                                                "WHERE EXISTS (SELECT * FROM rr_temp WHERE rr_temp.item_id = inventory.item_id AND rr_temp.qty_out>0);";

                        // rr_temp is emptied only after both updates have read it, so the next
                        // deletion starts from an empty copy.
                        String delete_temp = "DELETE FROM rr_temp;";

                        String delete_actual = "DELETE FROM rr WHERE act_code=?;";

                        // Order matters: the copy is taken first, both updates read it, and the rr
                        // rows are removed last, after nothing else needs them.
                        database.execSQL(backup, new Object[]{actCode});
                        database.execSQL(delete_qty_in);
                        database.execSQL(delete_qty_out);
                        database.execSQL(delete_temp);
                        database.execSQL(delete_actual, new Object[]{actCode});


                    } catch (Exception e) {
                        Log.d("Result", "Error" + e);
                    } finally {
                        dbHelper.close();
                    }
                    // Runs after the helper is closed because loadDateRows opens its own
                    // connection; the deleted entry then drops out of the list.
                    loadDateRows();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:

                    break;
            }
        }
    };

    /**
     * Replaced on every outer bind, so it refers only to the nested adapter bound most recently.
     */
    public ItemAdapter item_adapter;

    public List<ItemRow> itemRows= new ArrayList<>();

    /**
     * Code of the entry picked for deletion; written in onSwiped and read later by
     * dialogClickListener.
     */
    public String actCode;

    /**
     * Picks the media size in printPdf: 0 for landscape, 1 for portrait; any other value leaves
     * the print attributes null.
     */
    public int printOrientation = 0;


    /**
     * Builds the list and loads it with the match-all search, copies the report_data settings into
     * AppState, then sets up the toolbar, the swipe handler and pull-to-refresh.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.si_manufacture_db);

        // dbHelper must be set before any query; loadDateRows replaces it with its own helper, and
        // the code below reopens that helper for the settings query.
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();

        context = this;
        recyclerView = findViewById(R.id.recyclerview);
        swipeRefresh = findViewById(R.id.swipe_refresh);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Match-all text before the first load; dateFilter starts empty, so every entry that
        // passes the fixed filters is listed.
        searchText = "%";
        loadDateRows();

        database = dbHelper.getWritableDatabase();
        Cursor mCursor = null;

        try {
            // For each matching row, columns 1 to 4 overwrite the AppState fields, so if several
            // rows match, the last one wins; createPdf later draws these values in its header.
            String sql ="SELECT * FROM report_data WHERE id = 1";

            mCursor = database.rawQuery(sql,null);

            if(mCursor.moveToFirst()){

                do{
                    String currency = mCursor.getString(1),
                            dFormat = mCursor.getString(2),
                            tax = mCursor.getString(3),
                            repTitle = mCursor.getString(4);
                    AppState.companyName = currency;
                    AppState.companyAddress1 = dFormat;
                    AppState.companyAddress2 = tax;
                    AppState.companyContact = repTitle;
                    // Fixed logo path under the app's external files directory; createPdf uses a
                    // bundled drawable when no file exists there.
                    AppState.logoFile = new File(getExternalFilesDir("/")+"/Images/companylogo.jpg");
                }while (mCursor.moveToNext());

            }

        } catch (Exception e) {
            Log.d("Error", "Details:"+ e);
        }
        finally {
            if (mCursor!=null)
                mCursor.close();
            dbHelper.close();
        }


        final FloatingActionButton fab_refresh = findViewById(R.id.fab_refresh);
        final FloatingActionButton fab_print = findViewById(R.id.fab_print);
        final FloatingActionButton fab_search = findViewById(R.id.fab_search);
        final FloatingActionButton fab_show = findViewById(R.id.fab_show);
        final FloatingActionButton fab_frm1 = findViewById(R.id.fab_frm1);

        final Animation fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        final Animation fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        final Animation fab_clock = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right);
        final Animation fab_anticlock = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_left);



        toolbar = (Toolbar) findViewById(R.id.toolbar1);

        setSupportActionBar(toolbar);
        // The action bar exists because setSupportActionBar was just called; requireNonNull makes
        // any absence fail here rather than later.
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.manufacture_db_title);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);



        // Attaches the left-swipe delete handler declared below to the outer list.
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);


        // Pull-to-refresh resets only the text search; dateFilter keeps any range set through
        // onSearch.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchText = "%";
                loadDateRows();
                // The spinner can stop at once because loadDateRows has already run synchronously
                // on the main thread.
                swipeRefresh.setRefreshing(false);
            }
        });

    }


    /**
     * Swipe flags allow LEFT only and there are no drag flags, and onMove returns false, so rows
     * can be swiped left but never reordered.
     */
    public ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

            return false;
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

            // Paints the swipe background colours and icons behind the row
            RecyclerViewSwipeDecorator decorator = new RecyclerViewSwipeDecorator(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            decorator.setSwipeLeftBackgroundColor(ContextCompat.getColor(Si_Manufacture_DB.this, R.color.recycler_delele));
            decorator.setSwipeLeftActionIconId(R.drawable.ic_delete_black_24dp);
            decorator.setSwipeRightBackgroundColor(ContextCompat.getColor(Si_Manufacture_DB.this, R.color.recycler_edit));
            decorator.setSwipeRightActionIconId(R.drawable.ic_edit_black_24dp);
            decorator.decorate();
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // The position is read before the dialog opens; show() does not block, so the lines
            // after it run right away.
            final int position = viewHolder.getAdapterPosition();

            switch (direction) {

                case ItemTouchHelper.LEFT:
                    // Kept in a field because the dialog listener runs later and cannot see this
                    // position.
                    actCode = dateRows.get(position).actCode;

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(Si_Manufacture_DB.this);
                    builder1.setTitle(R.string.confirmation);
                    builder1.setMessage(R.string.prompt_delete);
                    builder1.setPositiveButton(R.string.yes, dialogClickListener);
                    builder1.setNegativeButton(R.string.no, dialogClickListener);
                    builder1.show();

                    // Redraws the row so it slides back into place; it leaves the list only if the
                    // user confirms and the list reloads.
                    dateAdapter.notifyItemChanged(position);
                    break;

            }
        }


    };

    /**
     * Reloads for three input shapes: dates without text, text with both dates, and text without
     * dates. Any other mix, such as text with one date, stores the inputs but leaves the list
     * unchanged.
     */
    @Override
    public void onSearch(String searchInput, String fromDate, String toDate) {
        Log.d("Input", " " + searchInput + "," + fromDate + "," + toDate);
        searchText = searchInput;
        dateFrom = fromDate;
        dateTo = toDate;
        // Despite their names, each flag becomes true when its value is non-null and not blank.
        boolean searchTxt_null = false, dateFrom_null = false, dateTo_null=false;


        if(searchText != null && !"".equals(searchText) && !searchText.trim().isEmpty()) {
            searchTxt_null = true;
        }

        if(dateFrom != null && !"".equals(dateFrom) && !dateFrom.trim().isEmpty()) {
            dateFrom_null = true;
        }

        if(dateTo != null && !"".equals(dateTo) && !dateTo.trim().isEmpty()) {
            dateTo_null = true;
        }

        // Dates only: the range is applied together with whatever text the dialog passed.
        if (!searchTxt_null && dateFrom_null && dateTo_null){
            convertDates();
            loadDateRows();
        }

        if (searchTxt_null && dateFrom_null && dateTo_null){
            convertDates();
            loadDateRows();
        }

        // Text only: the date range is cleared so the search covers every date.
        if (searchTxt_null && !dateFrom_null && !dateTo_null){
            dateFilter = "";
            loadDateRows();
        }
        Log.d("END", " " + searchText);

    }


    /**
     * Converts the picked dates from the picker format to the SQL format and builds dateFilter.
     * With converted bounds F and T, dateFilter becomes " AND (rr.rr_date BETWEEN 'F' And 'T')",
     * an inclusive range compared with the stored rr_date text.
     */
    public final void convertDates() {

        sqlDateFrom = null;
        // The picker text is parsed with the device locale, but the SQL text is written with
        // Locale.US, so the SQL form does not follow the device language.
        SimpleDateFormat input = new SimpleDateFormat(getString(R.string.dateformat_pick), Locale.getDefault());
        try {
            Date java_date_from = input.parse(dateFrom);
            SimpleDateFormat output = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);
            if (java_date_from != null) {
                sqlDateFrom = output.format(java_date_from);
            }
        } catch (ParseException err) {
            err.printStackTrace();
        }

        sqlDateTo= null;
        SimpleDateFormat input2 = new SimpleDateFormat(getString(R.string.dateformat_pick), Locale.getDefault());
        // A blank dateTo skips parsing and leaves the upper bound as an empty string.
        if (!"".equals(dateTo) && !dateTo.trim().isEmpty()) {
            try {
                Date java_date_to = input2.parse(dateTo);

                SimpleDateFormat output2 = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);
                if (java_date_to != null) {
                    sqlDateTo = output2.format(java_date_to);
                }
            } catch (ParseException err) {
                err.printStackTrace();
            }
        }
        else {
            sqlDateTo = "";
        }

        dateFilter=
                " AND (rr.rr_date BETWEEN '"+
                        sqlDateFrom + "' And '"+sqlDateTo+"')";
    }



    /**
     * Builds manufacture_rep1.pdf in the Reports folder. The table is created and filled first;
     * then the writer opens the document, header text is drawn at fixed positions, and the logo, a
     * rule and the table are added. The stream is closed in finally even when a DocumentException
     * escapes.
     */
    public final void createPdf() throws DocumentException, FileNotFoundException {

        exportMode = 1;

        File folder1 = new File(this.getExternalFilesDir("/")+"/Reports");
        if (!folder1.exists()) {
            folder1.mkdir();
            Log.i("Information", "Created a new directory for PDF");
        }
        // Fixed name, so each export overwrites the previous report file.
        pdfFileName = "manufacture_rep1.pdf";
        pdfFile = new File(folder1.getAbsolutePath(), pdfFileName);
        outputStream = new FileOutputStream(pdfFile);
        try {

        // Rotated A4 gives landscape pages of 842 by 595 points, which the fixed text positions
        // below assume.
        document = new Document(PageSize.A4.rotate());

        // Seven relative widths, one per column in the order the header cells are added; they sum
        // to 8.5, so the item column gets 3/8.5, about 35% of the table width.
        float[] columnWidths2 = new float[]{0.8f, 1.2f, 1f,3f,1f,1f,.5f};

        table = new PdfPTable(columnWidths2);
        PdfPCell cell = table.getDefaultCell();

        // default cell alignment: 0 left, 1 centre, 2 right
        cell.setHorizontalAlignment(1);
        cell.setMinimumHeight(22.0f);
        table.getDefaultCell().setBorder(30);
        table.setTotalWidth(PageSize.A4.getWidth());
        table.setWidthPercentage(100.0f);
        table.getDefaultCell().setVerticalAlignment(5);

        // Same face and size for both fonts; style 1 is bold for the header and style 0 is normal
        // for the data text in this library's Font.
        fontHead = new Font(Font.TIMES_ROMAN, 10.0f, 1, java.awt.Color.BLACK);
        fontText = new Font(Font.TIMES_ROMAN, 10.0f, 0, java.awt.Color.BLACK);

        table.getDefaultCell().setUseAscender(true);

        table.addCell(new Phrase(Float.NaN, getString(R.string.manu_rep1_date),fontHead));
        table.addCell(new Phrase(Float.NaN, getString(R.string.manu_rep1_actcode),fontHead));
        table.addCell(new Phrase(Float.NaN, getString(R.string.manu_remarks),fontHead));
        table.addCell(new Phrase(Float.NaN, getString(R.string.manu_rep1_item),fontHead));
        table.addCell(new Phrase(Float.NaN, getString(R.string.manu_rep1_rm),fontHead));
        table.addCell(new Phrase(Float.NaN, getString(R.string.manu_rep1_p),fontHead));
        table.addCell(new Phrase(Float.NaN, getString(R.string.manu_rep1_unit),fontHead));
        // Marks the first row as a header, repeated at the top of each page when the table spans
        // pages.
        table.setHeaderRows(1);

        // Row 0 is the header just completed, so only its seven cells turn grey.
        PdfPCell[] headerCells = table.getRow(0).getCells();
        for (int i = 0; i < headerCells.length; i++) {
            headerCells[i].setBackgroundColor(java.awt.Color.GRAY);
        }
        // Lowered only after the header row is added, so header cells keep 22 points and data rows
        // use 20.
        table.getDefaultCell().setMinimumHeight(20.0f);

        // Must run after the header and fonts are set and before the table is added to the
        // document, because it appends the data rows to this table.
        loadRows(); // Render data

        // The writer is bound to the document before open, so the direct-content text drawn below
        // goes into the same file.
        writer = PdfWriter.getInstance(document, outputStream);


        document.open();

        Bitmap bitmap;

        // Uses a bundled image when no logo file has been saved.
        if (!AppState.logoFile.exists()) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.test);

        } else {
            bitmap = BitmapFactory.decodeFile(AppState.logoFile.getAbsolutePath());
        }

        // The logo is forced to 400 by 400 pixels, encoded as PNG and shown at 15%, which comes to
        // about 60 by 60 points.
        bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, false);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        Image image = null;
        try {
            image = Image.getInstance(byteArray);
            image.scalePercent(15.0f);
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A paragraph holding only a horizontal line, which goes between the logo and the table.
        Paragraph p = new Paragraph();
        LineSeparator separator = new LineSeparator();
        separator.setOffset(10.0f);
        p.add(new Chunk(separator, false));

        // Left header block: companyName in 13-point bold Helvetica, then companyAddress1 and
        // companyAddress2 in 10-point text below it.
        String tax = AppState.companyAddress2;
        String dFormat = AppState.companyAddress1;
        String currency = AppState.companyName;

        // Absolute text uses page coordinates from the bottom-left corner, so y 565 is near the
        // top of the 595-point landscape page; lines step down 15 points: 565, 550, 535, 520.
        try {
            cb = writer.getDirectContent();
            BaseFont boldFont = BaseFont.createFont("Helvetica-Bold", "Cp1252", false);
            cb.saveState();
            cb.beginText();
            cb.moveText(100, 565);
            cb.setFontAndSize(boldFont, 13.0f);
            cb.showText(currency);
            cb.endText();
            cb.restoreState();
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }
        writePdfText(dFormat,100,550);
        writePdfText(tax,100,535);

        // The title is drawn in red at 15 points on the fourth line, below the three left header
        // values.
        String title = getString(R.string.manufacture_title);

        try {
            cb = writer.getDirectContent();
            BaseFont boldFont = BaseFont.createFont("Helvetica-Bold", "Cp1252", false);
            cb.saveState();
            cb.beginText();
            cb.moveText(100, 520);
            cb.setFontAndSize(boldFont, 15.0f);
            cb.setColorFill(java.awt.Color.RED);
            cb.showText(title);
            cb.endText();
            cb.restoreState();
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }

        // Right header block: three AppState values right-aligned on the same lines as the left
        // block.
        String rep_title = AppState.companyContact;
        String search = AppState.companyContact2;
        String filter = AppState.companyEmail;

        // Width of the rotated page, 842 points, so right is 842 - 37 = 805, which is 37 points in
        // from the right edge.
        int w = Math.round(PageSize.A4.rotate().getWidth());
        int right = w - 37;

        writePdfTextRight(rep_title,right,565);
        writePdfTextRight(search,right,550);

        writePdfTextRight(filter,right,535);


        String p_word = getString(R.string.period_covered);
        String to = getString(R.string.to);


        // The period line appears only after a date search, and it prints the dates as picked, not
        // their SQL forms.
        if (!dateFilter.equals("")){
            writePdfTextRight(p_word + " " + dateFrom + " " + to + " " + dateTo,right,520);
        }


        // Flow content is added in this order: logo, rule, then table; the absolute header text
        // drawn earlier does not move it.
        document.add((Element) image);
        document.add(p);

        document.add(table);

        // Closing the document finishes the file; the outer finally then closes the stream.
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
     * Draws one line of 10-point Helvetica starting at (x, y), outside the flow content. The font
     * is created on every call, and saveState and restoreState keep its settings from affecting
     * later drawing. It needs the writer from createPdf and an open document, and failures are
     * only printed.
     */
    public final void writePdfText(String text, int x, int y){
        try{
            cb=writer.getDirectContent();
            BaseFont bf;
            bf = BaseFont.createFont("Helvetica", "Cp1252", false);
            cb.saveState();
            cb.beginText();

            cb.moveText(x, y);
            cb.setFontAndSize(bf, 10.0f);
            cb.showText(text);
            cb.endText();
            cb.restoreState();
        }catch (DocumentException | IOException e){
            e.printStackTrace();
        }
    }

    // Same as writePdfText, but the text ends at x (right-aligned)
    public final void writePdfTextRight(String text, int x, int y){
        // showTextAligned sets its own position from fx and fy, so the moveText before it does not
        // change where the text lands.
        try{
            cb=writer.getDirectContent();
            BaseFont bf;
            bf = BaseFont.createFont("Helvetica", "Cp1252", false);
            cb.saveState();
            cb.beginText();

            float fx = x;
            float fy = y;
            cb.moveText(fx, fy);
            cb.setFontAndSize(bf, 10.0f);
            cb.showTextAligned(2, text, fx, fy, 0.0f);
            cb.endText();
            cb.restoreState();
        }catch (DocumentException | IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Replaced by a new helper at the start of each query method and closed in that method's
     * finally block; the delete listener uses whichever helper was set last.
     */
    public AccountingDbHelper dbHelper;

    /**
     * Runs the detailed report query with the current searchText and dateFilter. For each row it
     * adds seven cells to table in mode 1 or appends one CSV line in mode 2; in any other mode it
     * only walks the rows. If nothing matches, it shows a toast and adds no rows, so the export
     * holds only its header.
     */
    public final void loadRows(){
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();

        String search = searchText;

        String pct = "%";
        // The search text is wrapped in wildcards: "AB" becomes "%AB%", which matches codes or
        // remarks that contain AB anywhere.
        String Search = pct+search+pct;


        new ArrayList<>();

        try {

                // Uses the same fixed ac_id and del filter as the list query, plus the text and
                // any date range. The LEFT JOINs keep rr rows whose linked records are missing,
                // with nulls in those columns, and rows are sorted by date and code ascending,
                // with larger qty_out first.
                String sql = "SELECT rr.rr_id, rr.item_id, rr.qty_in, rr.qty_out, rr.cost, rr.stock, rr.multi, inventory.item, dd_item_category1.category1, (rr.qty_out)*(rr.price) AS 'amount', inventory.unit, (rr.price) + (rr.discount) AS 'discounted_price', rr.discount, rr.act_code, rr.rr_date, rr.remarks, rr.rr_no, customer_info.customer, dd_purchasetype.ptype, bank_info.new_name, rr.check_no, rr.check_date, rr.term, rr.total_amount, user_info.name1, rr.purchasetype_id FROM rr "

                        + "LEFT JOIN inventory ON rr.item_id = inventory.item_id "
                        + "LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id "
                        + "LEFT JOIN customer_info ON rr.supplier_id = customer_info.customer_id "
                        + "LEFT JOIN dd_purchasetype ON rr.purchasetype_id = dd_purchasetype.purchase_id "
                        + "LEFT JOIN bank_info ON rr.bank_id = bank_info.bank_id "
                        + "LEFT JOIN user_info ON rr.sales_assistant_id = user_info.user_id "

                        + "WHERE (rr.ac_id=25 AND rr.del=1) AND (rr.act_code LIKE ? OR rr.remarks LIKE ?) "+dateFilter+" ORDER BY rr.rr_date asc, rr.act_code asc, rr.qty_out desc ";

            cursor = database.rawQuery(sql,new String[]{Search, Search});
            if (cursor.moveToFirst()) {
                do {

                    // Columns are read by position in the select list: 14 is rr_date, 13 act_code,
                    // 7 inventory.item, 8 category1, 2 qty_in, 3 qty_out, 10 unit, 15 remarks. The
                    // local names do not follow these, and adding or moving a selected column
                    // shifts them all.
                    String name1 = cursor.getString(14);
                    String item1 = cursor.getString(13);
                    String category1 = cursor.getString(7);
                    String category2 = cursor.getString(8);
                    // US locale with grouping, so 1234.5 becomes "1,234.50".
                    String person_RM = String.format(Locale.US, "%,.2f", cursor.getDouble(2));
                    String person_P = String.format(Locale.US, "%,.2f", cursor.getDouble(3));
                    String unit = cursor.getString(10);
                    String remarks = cursor.getString(15);
                    String person_rm = "", person_p = "";


                    // A zero quantity is printed as an empty cell rather than "0.00".
                    if (cursor.getDouble(2)==0.00){
                        person_rm = "";
                    } else{
                        person_rm = person_RM;
                    }
                    if (cursor.getDouble(3)==0.00){
                        person_p = "";
                    } else{
                        person_p = person_P;
                    }


                    String cid = cursor.getString(0);

                    // Cells go left to right in header order: date and code centred, remarks and
                    // item left, qty_out then qty_in right, unit left. The default alignment is
                    // changed before each group because addCell builds each cell from the default
                    // cell.
                    if (exportMode == 1) { // Generate PDF

                        table.getDefaultCell().setHorizontalAlignment(1);
                        table.addCell(new Phrase(Float.NaN, name1,fontText));
                        table.addCell(new Phrase(Float.NaN, item1,fontText));
                        table.getDefaultCell().setHorizontalAlignment(0);
                        table.addCell(new Phrase(Float.NaN, remarks,fontText));
                        table.addCell(new Phrase(Float.NaN, category1,fontText));
                        table.getDefaultCell().setHorizontalAlignment(2);
                        table.addCell(new Phrase(Float.NaN, person_p,fontText));
                        table.addCell(new Phrase(Float.NaN, person_rm,fontText));
                        table.getDefaultCell().setHorizontalAlignment(0);
                        table.addCell(new Phrase(Float.NaN, unit,fontText));

                    }
                    // Each row starts with a newline, so the file has no trailing newline. Values
                    // holding a comma, quote or line break are written quoted.
                    if (exportMode == 2) { // Generate CSV

                        // Same seven values in the same order as a PDF row, with rr_date written
                        // as stored.
                        strConvert.append("\n"+csvField(name1)+","+csvField(item1)+","+csvField(remarks)+","+csvField(category1)+","+csvField(person_p)+","+csvField(person_rm)+","+csvField(unit));

                    }

                }while (cursor.moveToNext());
                Log.d("Result", "No. of match data " + cursor.getCount());


            }else {
                Log.d("Result", "No data match!");
                // The toast also appears during exports, so an export with no rows is visible to
                // the user.
                Toast toast = Toast.makeText(getBaseContext(), R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        } catch (Exception e) {
            Log.d("Result", "Error"+ e);
        }
        finally {
            if (cursor!=null)
                cursor.close();
            dbHelper.close();
        }

    }



    /**
     * Reloads with a match-all text on every return, for example after adding an entry in
     * Si_Manufacture; dateFilter is kept, so a chosen date range stays applied.
     */
    @Override
    public void onResume() {
        super.onResume();

        searchText = "%";

        loadDateRows();

    }
    /**
     * Rebuilds the outer list. A new DateAdapter is attached over dateRows, and the list is
     * emptied and refilled with one row per act_code and rr_date pair, newest first. The list is
     * filled after setAdapter, and the RecyclerView reads it at its next layout; new DateRow
     * objects mean every row comes back collapsed.
     */
    public final void loadDateRows() {
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();

        dateAdapter = new DateAdapter(this, dateRows, recyclerView);
        recyclerView.setAdapter(dateAdapter);
        String search = searchText;

        String pct = "%";
        String Search = pct+search+pct;

        // Removing a list's own elements empties it while keeping the instance the adapter holds.
        dateRows.removeAll(dateRows);

        try {

                // The filters sit in HAVING and are applied to the grouped rows; remarks comes
                // from one row of each group.
                String sql = "SELECT rr.rr_date,rr.act_code,rr.remarks FROM rr "

                        + "GROUP BY rr.act_code,rr.rr_date "
                        + "HAVING (rr.ac_id=25 AND rr.del=1) AND (rr.act_code LIKE ? OR rr.remarks LIKE ?) "+dateFilter+" ORDER BY rr.rr_date desc, rr.act_code desc ";

            cursor = database.rawQuery(sql,new String[]{Search, Search});
            if (cursor.moveToFirst()) {
                do {
                    String d_date = cursor.getString(0);
                    String a_code = cursor.getString(1);
                    String remarks = cursor.getString(2);

                    DateRow dateRow = new DateRow(d_date,a_code,remarks);
                    dateRows.add(dateRow);
                }while (cursor.moveToNext());
                Log.d("Result", "No. of match data " + cursor.getCount());


            }else {
                Log.d("Result", "No data match!");
                Toast toast = Toast.makeText(getBaseContext(), R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        } catch (Exception e) {
            Log.d("Result", "Error"+ e);
        }
        finally {
            if (cursor!=null)
                cursor.close();
            dbHelper.close();
        }

    }



    /**
     * Inflates the menu whose items are handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.si_manufacture_db_menu, menu);
        return true;
    }

    /**
     * Dispatches menu actions. Export and print cases check storage permission first and show a
     * toast instead when it is missing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.isearch:
                // Sets searchDialogMode to 1 before the dialog opens; the dialog reports back
                // through onSearch.
                AppState.searchDialogMode = 1;
                SearchDialog dialog = new SearchDialog();
                dialog.show(getSupportFragmentManager(), "Separate Dialog");
                return true;

            // Clears both the text and the date range, unlike pull-to-refresh and onResume; it
            // then falls through to a case that only returns true.
            case R.id.irefresh:
                searchText = "%";
                dateFilter = "";
                loadDateRows();
                // falls through

            case R.id.iprint2:

                return true;

            // Builds the PDF, then prints it when AppState.printTypeId is 1 and opens it in a
            // viewer otherwise; if createPdf throws, the error is printed and neither step runs.
            case R.id.iprint1:
                if (checkStoragePermission()) {
                    try {

                        createPdf();


                        if(AppState.printTypeId==1){
                            printPdf();
                        }
                        else {
                            openPdf();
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
            case R.id.ipdf2:

                return true;

            // Builds the PDF and offers it for sharing through a chooser.
            case R.id.ipdf:
                if (checkStoragePermission()) {
                    try {

                        createPdf();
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

            // Writes manufacture.csv in the Export folder from the builder reset just above, then
            // shares it.
            case R.id.iexcel2:
                if (checkStoragePermission()) {

                    exportMode = 2;
                    strConvert = new StringBuilder();

                    try {
                        File folder1 = new File(this.getExternalFilesDir("/")+"/Export");
                        if (!folder1.exists()) {
                            folder1.mkdir();
                            Log.i("Information", "Created a new directory for PDF");
                        }
                        csvFileName = "manufacture.csv";
                        csvFile = new File(folder1.getAbsolutePath(), csvFileName);

                        outputStream = new FileOutputStream(csvFile);
                        byte[] data = strConvert.toString().getBytes();
                        outputStream.write(data);
                        outputStream.close();
                        Log.d("Created","excel file");

                        shareCsv();


                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                return true;

            // Full CSV export: the header line is appended, loadRows appends one line per report
            // row, and the text is then written as manufacture_rep1.csv and shared.
            case R.id.iexcel:
                if (checkStoragePermission()) {

                    // Start new export mode
                    exportMode = 2;
                    strConvert = new StringBuilder();

                    strConvert.append(getString(R.string.manu_rep1_date)+","+getString(R.string.manu_rep1_actcode)+","+getString(R.string.manu_remarks)+","+getString(R.string.manu_rep1_item)+","+getString(R.string.manu_rep1_rm)+","+getString(R.string.manu_rep1_p)+","+getString(R.string.manu_rep1_unit));
                    loadRows();

                    try {
                        File folder1 = new File(this.getExternalFilesDir("/")+"/Export");
                        if (!folder1.exists()) {
                            folder1.mkdir();
                            Log.i("Information", "Created a new directory for PDF");
                        }
                        csvFileName = "manufacture_rep1.csv";
                        csvFile = new File(folder1.getAbsolutePath(), csvFileName);

                        outputStream = new FileOutputStream(csvFile);
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        byte[] data = strConvert.toString().getBytes();
                        outputStream.write(data);
                        // If write throws, close and shareCsv are skipped and the exception is
                        // only printed.
                        outputStream.close();
                        Log.d("Created","excel file");

                        shareCsv();


                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }


                return true;


            // Opens Si_Manufacture to add an entry; onResume reloads the list when the user comes
            // back.
            case R.id.iadd:
                Intent intent = new Intent(this, Si_Manufacture.class );
                startActivity(intent);
                return true;


            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }

    }
    /**
     * Returns true only when writing to external storage is already allowed. On API 23 and later,
     * a missing grant starts the request with code 1 and returns false at once, so the user must
     * pick the action again after granting.
     */
    public boolean checkStoragePermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Information","Permission is granted");
                return true;
            } else {

                Log.v("Information","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("Information","Permission is granted");
            return true;
        }
    }

    /**
     * Checks that some app can view PDFs, then opens pdfFile through a FileProvider content URI
     * and grants the viewer read access. pdfFile must already be set by createPdf, and a toast
     * appears when no viewer is installed.
     */
    public final void openPdf() {
        Intent targetIntent = new Intent(Intent.ACTION_VIEW);
        targetIntent.setType("application/pdf");
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(targetIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = FileProvider.getUriForFile(this, "com.ralvito.accounta.provider", pdfFile);
            intent.setDataAndType(uri,"application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else {
            Toast toast = Toast.makeText(getBaseContext(), R.string.please_download_pdfviewer, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }


    /**
     * Sends the report to the system print service through FilePrintAdapter, which is given a path
     * ending in pdfFileName. printOrientation 0 requests landscape and 1 requests portrait; any
     * exception is logged and the print is skipped.
     */
    public final void printPdf() {
        PrintManager printManager=(PrintManager)getSystemService(PRINT_SERVICE);
        try{
            FilePrintAdapter printAdapter = null;

            printAdapter = new FilePrintAdapter(this, a.b.k.k.i.a((Context) this) + pdfFileName);

            PrintAttributes attributes = null;
            if (printOrientation == 0){
                attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE).build();
            }

            if (printOrientation == 1){
                attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.UNKNOWN_PORTRAIT).build();
            }

            if (printManager != null) {
                printManager.print("Document", printAdapter,attributes);
            }

        }
        catch (Exception e){

            Log.d("ERROR", "" + e);
        }

    }

    /**
     * Offers pdfFile through a chooser to apps that accept ACTION_SEND with PDFs, using the file
     * name as the subject; a toast appears when no such app exists.
     */
    public final void sharePdf() {
        Intent targetIntent = new Intent(Intent.ACTION_SEND);
        targetIntent.setType("application/pdf");
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(targetIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri = FileProvider.getUriForFile(context, "com.ralvito.accounta.provider", pdfFile);
            intent.setType("application/pdf");
            // replaceAll takes a regex, so the dot matches any character; for
            // "manufacture_rep1.pdf" the only match is the extension, which leaves
            // "manufacture_rep1".
            intent.putExtra(Intent.EXTRA_SUBJECT, pdfFileName.replaceAll(".pdf","") );
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM,uri);
            startActivity(Intent.createChooser(intent, getString(R.string.sendmail)));

        } else {
            Toast toast = Toast.makeText(getBaseContext(), R.string.please_download_mailapp, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Same flow as sharePdf, for csvFile with type text/csv; the subject drops ".csv", so
     * "manufacture_rep1.csv" gives "manufacture_rep1".
     */
    public final void shareCsv() {
        Intent targetIntent = new Intent(Intent.ACTION_SEND);
        targetIntent.setType("text/csv");
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(targetIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri = FileProvider.getUriForFile(context, "com.ralvito.accounta.provider", csvFile);
            intent.setType("text/csv");
            intent.putExtra(Intent.EXTRA_SUBJECT, csvFileName.replaceAll(".csv","") );
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM,uri);
            startActivity(Intent.createChooser(intent, getString(R.string.sendmail)));

        } else {
            Toast toast = Toast.makeText(getBaseContext(), R.string.please_download_mailapp, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }




    /**
     * One outer list entry: a date and act_code pair with its remarks. expanded starts false and
     * is flipped by a header tap, so a reload collapses every row.
     */
    public class DateRow {

        public String date;
        public String actCode;
        public String remarks;
        public boolean expanded;

        public DateRow(String d_date, String a_code, String rem){
            this.date = d_date;
            this.actCode = a_code;
            this.remarks = rem;
            this.expanded = false;
        }

    }


    /**
     * Adapter for the outer list. Each bind queries the item lines for its act_code and attaches a
     * new ItemAdapter to the row's nested list, whether or not the row is expanded.
     */
    public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {

        public class DateViewHolder extends RecyclerView.ViewHolder {


            public RecyclerView itemsRecyclerView;

            public TextView dateText,
                    actCodeText,
                    remarksText;

            public ConstraintLayout expandLayout,headerLayout;


            /**
             * The listeners call getAdapterPosition at tap time, so they act on the row's current
             * position after list changes.
             */
            public DateViewHolder(View itemView) {
                super(itemView);
                dateText = itemView.findViewById(R.id.txtdate);
                actCodeText = itemView.findViewById(R.id.txtactcode);
                remarksText = itemView.findViewById(R.id.txtremarks);
                itemsRecyclerView = itemView.findViewById(R.id.recyclerview2);
                expandLayout = itemView.findViewById(R.id.cons_layout2);
                headerLayout = itemView.findViewById(R.id.cons_layout1);

                // Flips expanded and rebinds the row, which shows or hides the nested list and
                // runs its query again.
                headerLayout.setOnClickListener(v-> {
                    dateRows.get(getAdapterPosition()).expanded = !dateRows.get(getAdapterPosition()).expanded;

                    notifyItemChanged(getAdapterPosition());

                });

                // Copies the row's act_code to the clipboard and returns true, which consumes the
                // long press so the tap listener does not also fire.
                headerLayout.setOnLongClickListener(v -> {
                    clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);

                    ClipData clip = ClipData.newPlainText("Text", dateRows.get(getAdapterPosition()).actCode);
                    clipboardManager.setPrimaryClip(clip);

                    Toast toast = Toast.makeText(getBaseContext(), R.string.activity_code_copied, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return true;
                });

            }



        }

        /**
         * One pool for all nested lists, so item views can be reused between outer rows.
         */
        public RecyclerView.RecycledViewPool sharedPool = new RecyclerView.RecycledViewPool();
        public Context context;
        /**
         * Same list instance as the activity's dateRows, so emptying and refilling it there
         * changes what this adapter shows.
         */
        public List<DateRow> dateRows;

        /**
         * Taps on the row view itself do nothing; the header layout handles taps.
         */
        public final View.OnClickListener clickListener = new NoOpDateClickListener();

        public class NoOpDateClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v){
            }
        }

        public DateAdapter(Context context, List<DateRow> rows, RecyclerView recyclerView)
        {

            this.context = context;
            this.dateRows = rows;

        }

        @NonNull
        @Override
        public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.si_manufacture_db_row, parent, false);
            itemView.setOnClickListener(clickListener);

            return new DateViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final DateViewHolder holder, int position) {
            DateRow dateRow = dateRows.get(position);
            String timeString = dateRow.date;

            // rr_date is parsed in the SQL format and shown in the display format. A blank date
            // shows as empty, and a date that fails to parse leaves dateCol_str null, which the
            // TextView also shows as empty.
            SimpleDateFormat input = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.US);
            String dateCol_str = null;

            if (!"".equals(timeString) && !timeString.trim().isEmpty()) {
                Date dateCol_date;
                try {
                    dateCol_date = input.parse(timeString);
                    SimpleDateFormat output = new SimpleDateFormat(getString(R.string.dateformat_show), Locale.getDefault());
                    if (dateCol_date != null) {
                        dateCol_str = output.format(dateCol_date);
                    }
                } catch (ParseException err) {
                    err.printStackTrace();
                }
            }
            else {
                dateCol_str = "";
            }
            holder.dateText.setText(dateCol_str);
            holder.actCodeText.setText(dateRow.actCode);
            holder.remarksText.setText(dateRow.remarks);

            final boolean expanded = dateRow.expanded;
            // Collapsed rows hide the nested list with GONE, so it takes no space.
            holder.expandLayout.setVisibility(expanded?View.VISIBLE:View.GONE);

            // Runs a query on the main thread at every bind, including collapsed rows and rebinds
            // during scrolling.
            dbHelper = new AccountingDbHelper(getApplicationContext());
            database = dbHelper.getReadableDatabase();

            // each row's nested adapter keeps its own list
            itemRows = new ArrayList<>();
            String search = dateRow.actCode;

            try {

                // Matches on act_code alone, without the ac_id, del or date filters of the outer
                // list, and puts larger qty_out first.
                String sql =
                        "SELECT rr.rr_id, rr.item_id, rr.qty_in, rr.qty_out, rr.cost, rr.stock, rr.multi, inventory.item, dd_item_category1.category1, (rr.qty_out)*(rr.price) AS 'amount', inventory.unit, (rr.price) + (rr.discount) AS 'discounted_price', rr.discount, rr.act_code, rr.rr_date, rr.rr_no, customer_info.customer, dd_purchasetype.ptype, bank_info.new_name, rr.check_no, rr.check_date, rr.term, rr.total_amount, user_info.name1, rr.purchasetype_id FROM rr "

                                + "LEFT JOIN inventory ON rr.item_id = inventory.item_id "
                                + "LEFT JOIN dd_item_category1 ON inventory.cat1_id = dd_item_category1.cat1_id "
                                + "LEFT JOIN customer_info ON rr.supplier_id = customer_info.customer_id "
                                + "LEFT JOIN dd_purchasetype ON rr.purchasetype_id = dd_purchasetype.purchase_id "
                                + "LEFT JOIN bank_info ON rr.bank_id = bank_info.bank_id "
                                + "LEFT JOIN user_info ON rr.sales_assistant_id = user_info.user_id "

                                + "WHERE rr.act_code = ? "
                                + "ORDER BY qty_out desc";


                cursor = database.rawQuery(sql,new String[]{search});
                if (cursor.moveToFirst()) {
                    do {
                        // Indexes follow this select list, which has no remarks column: 7 is item,
                        // 8 category1, 2 qty_in, 3 qty_out, 10 unit.
                        String item1 = cursor.getString(7);
                        String category1 = cursor.getString(8);
                        // Both quantities keep "0.00" here, because ItemAdapter parses qtyIn to
                        // decide how to label the line.
                        String person_RM = String.format(Locale.US, "%,.2f", cursor.getDouble(2));
                        String person_P = String.format(Locale.US, "%,.2f", cursor.getDouble(3));
                        String unit = cursor.getString(10);

                        String cid = cursor.getString(0);


                        ItemRow itemRow = new ItemRow(cid, item1, category1, person_RM, person_P, unit);
                        itemRows.add(itemRow);

                    }while (cursor.moveToNext());
                    Log.d("Result", "No. of match data " + cursor.getCount());


                }else {
                    Log.d("Result", "No data found");

                }

            } catch (Exception e) {
                Log.d("Result", "Error"+ e);
            }
            finally {
                if (cursor!=null)
                    cursor.close();
                dbHelper.close();
            }

            LinearLayoutManager lmm = new LinearLayoutManager(holder.itemsRecyclerView.getContext(),LinearLayoutManager.VERTICAL,false);

            // ItemAdapter ignores its third argument and keeps only the context and the list.
            item_adapter = new ItemAdapter(context,itemRows,detailRecyclerView);
            holder.itemsRecyclerView.setLayoutManager(lmm);
            holder.itemsRecyclerView.setAdapter(item_adapter);
            holder.itemsRecyclerView.setRecycledViewPool(sharedPool);

        }


        /**
         * Counts the shared list, so the count follows each refill done by loadDateRows.
         */
        @Override
        public int getItemCount() {

            return dateRows.size();

        }
    }


    /**
     * One nested line: the item name, both quantities as "%,.2f" strings, and the unit; the id and
     * category arguments are accepted but not stored.
     */
    public class ItemRow {
        public String itemName;
        public String qtyIn;
        public String qtyOut;
        public String unit;


        public ItemRow(String id, String inItemName, String category, String qtyIn, String qtyOut, String unit) {
            this.itemName = inItemName;
            this.qtyIn = qtyIn;
            this.qtyOut = qtyOut;
            this.unit = unit;
        }
    }


    /**
     * Adapter for one entry's item lines, showing each with a P or RM label and its quantity.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {


        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public TextView itemText,
                    qtyText, typeText;

            public ItemViewHolder(View itemView) {
                super(itemView);

                itemText = itemView.findViewById(R.id.txtitem);
                qtyText = itemView.findViewById(R.id.txtqty);
                typeText = itemView.findViewById(R.id.txtimg);



            }
        }

        public Context context;
        public List<ItemRow> items;

        public final View.OnClickListener itemClickListener = new ItemAdapter.NoOpItemClickListener();

        public class NoOpItemClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
            }
        }

        public ItemAdapter(Context context, List<ItemRow> items, RecyclerView recyclerView) {

            this.context = context;
            this.items = items;

        }


        @NonNull
        @Override
        public ItemAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.si_manufacture_db_row2, parent, false);
            itemView.setOnClickListener(itemClickListener);
            return new ItemAdapter.ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final ItemAdapter.ItemViewHolder holder, int position) {
            ItemRow itemRow = items.get(position);
            holder.itemText.setText(itemRow.itemName);

            // Commas from the US grouping are removed before parsing, so "1,250.00" becomes
            // 1250.0.
            double valueqty = Double.parseDouble(itemRow.qtyIn.replace(",", ""));

            // A positive qtyIn is labelled P and shows qtyIn with the unit; zero or negative is
            // labelled RM and shows qtyOut instead, e.g. qtyIn "0.00" with qtyOut "3.50" gives RM
            // and "3.50" followed by the unit.
            if (valueqty>0){
                holder.typeText.setText("P");
                holder.typeText.setTextColor(getResources().getColor(R.color.p));

                holder.qtyText.setText(String.format("%s %s", itemRow.qtyIn,itemRow.unit));
            } else {
                holder.typeText.setText("RM");
                holder.typeText.setTextColor(getResources().getColor(R.color.rm));

                holder.qtyText.setText(String.format("%s %s", itemRow.qtyOut,itemRow.unit));
            }

        }
        @Override
        public int getItemCount() {
            return items.size();
        }

    }


}
