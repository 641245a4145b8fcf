package com.ralvito.accounta;

import a.b.k.h;
import a.p.d.o;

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

import androidx.appcompat.app.AlertController;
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
import b.d.b.f0;
import b.d.b.g;
import b.d.b.g0;
import b.d.b.h0;
import b.d.b.j;
import b.d.b.k;
import b.d.b.l;
import b.d.b.n;
import b.d.b.q;
import b.d.b.x0.b3;
import b.d.b.x0.c2;
import b.d.b.x0.p0;
import b.d.b.x0.y1;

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

public class Customer_DB extends h
        implements SearchDialog.SearchListener {
    public Cursor cursor;
    public String searchText;
    public AccountingDbHelper dbHelper;
    public SQLiteDatabase database;
    public Context context;
    public File csvFile;
    public File pdfFile;
    public String csvFileName;
    public String pdfFileName;
    public OutputStream outputStream;
    public CustomerAdapter adapter;
    public j pdfDocument;
    public b3 pdfWriter;
    public p0 pdfContent;
    public n boldFont;
    public n normalFont;
    public c2 pdfTable;
    public StringBuilder csvBuilder;
    public Animation rotateLeftAnim;
    public Animation fabCloseAnim;
    public List<CustomerRow> customers = new ArrayList<>();
    /**
     * 0 means list only, 1 means PDF rows and 2 means CSV rows. Nothing resets it, so a later
     * queryCustomers call keeps the last mode.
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
     * Only swipe direction 8 is handled below; the 8 passed here is the same value, and the 0
     * before it turns row dragging off.
     */
    public o.g swipeCallback = new o.g(0, 8) {
        @Override
        public boolean a(RecyclerView recyclerView, RecyclerView.a0 viewHolder, RecyclerView.a0 target) {
            return false;
        }

        @Override
        public void a(RecyclerView.a0 viewHolder, int direction) {
            int position = viewHolder.c();
            switch (direction) {
                case 8:
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (dbHelper != null) {
                        dbHelper.close();
                    }
                    // The swiped customer's name is handed to Customer_Info through AppState, not
                    // through the intent. The position indexes this.customers, which is the same
                    // list the adapter was built with.
                    AppState.companyName = customers.get(position).customer;
                    Intent s = new Intent(Customer_DB.this, Customer_Info.class);
                    startActivity(s);
                    break;
            }
        }

        @Override
        public void a(Canvas c, RecyclerView recyclerView, RecyclerView.a0 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            d.a.a.a.a.a_2 decorator = new d.a.a.a.a.a_2(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            decorator.f = a.h.e.a_2.a(Customer_DB.this, R.color.recycler_delele);
            decorator.g = R.drawable.ic_delete_black_24dp;
            decorator.i = a.h.e.a_2.a(Customer_DB.this, R.color.recycler_edit);
            decorator.j = R.drawable.ic_edit_black_24dp;
            decorator.a();
            super.a(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    };

    /**
     * Precondition: pdfWriter is set and the document is open, as in generatePdfReport. Errors are
     * printed and swallowed, so one failed line still leaves the rest of the report.
     */
    public final void writeText(String text, int x, int y) {
        try {
            pdfContent = pdfWriter.f();
            // Helvetica is used with Cp1252 encoding, so characters outside that code page do not
            // print as typed.
            b.d.b.x0.b_2 bf_normal = b.d.b.x0.b_2.a(
                    "Helvetica", "Cp1252", false);

            pdfContent.B();
            pdfContent.a(false);
            pdfContent.b(x, y);
            pdfContent.a(bf_normal, 10.0F);
            pdfContent.a(text);
            pdfContent.i();
            pdfContent.y();

        } catch (k de) {
            de.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    public final void writeTextAligned(String text, int x, int y) {
        try {

            pdfContent = pdfWriter.f();
            b.d.b.x0.b_2 bf_normal = b.d.b.x0.b_2.a("Helvetica", "Cp1252", false);

            pdfContent.B();
            pdfContent.a(false);
            float fx = x;
            float fy = y;
            pdfContent.b(fx, fy);
            pdfContent.a(bf_normal, 10.0F);
            // 2 = right alignment
            pdfContent.a(2, text, fx, fy, 0.0F);
            pdfContent.i();
            pdfContent.y();

        } catch (k | IOException de) {
            de.printStackTrace();
        }
    }

    public final void generatePdfReport() throws k, FileNotFoundException {
        // Must be set before queryCustomers at the step below, or the rows never reach the PDF
        // table.
        reportMode = 1;
        // mkdir creates only the last folder, Reports; the app-specific directory above it must
        // already exist.
        File docsFolder = new File(getExternalFilesDir("/") + "/Reports");
        if (!docsFolder.exists()) {
            docsFolder.mkdir();
            Log.i("PdfCreatorActivity", "Created a new directory for PDF");
        }
        // The name is fixed, and FileOutputStream truncates, so each run overwrites the previous
        // report.
        pdfFileName = "customer_masterlist.pdf";
        pdfFile = new File(docsFolder.getAbsolutePath(), pdfFileName);
        outputStream = new FileOutputStream(pdfFile);
        pdfDocument = new j(f0.a.r());

        // There are seven entries, one per column. The header and every data row each add exactly
        // seven cells, so these three counts must change together.
        pdfTable = new c2(new float[]{2.15f, 1.7f, 1.3f, 2.5f, 1f, 1.85f, 1f});

        y1 cell = pdfTable.g;
        cell.t.g = 1;
        cell.e(22.0f);

        pdfTable.g.h_2 = 30;
        pdfTable.a(f0.a.p());
        pdfTable.m = 100.0F;
        pdfTable.g.e(5);
        boldFont = new n(n.a_2.TIMES_ROMAN, 10.0F, 1, b.d.b.e.e);
        normalFont = new n(n.a_2.TIMES_ROMAN, 10.0F, 0, b.d.b.e.e);

        y1 cell1 = pdfTable.g;
        cell1.t.O = true;

        // The header order must match the order of values added per row in queryCustomers and the
        // CSV header in onOptionsItemSelected.
        pdfTable.a(new h0(Float.NaN, getString(R.string.customer_db_rep_customer), boldFont));
        pdfTable.a(new h0(Float.NaN, getString(R.string.customer_db_rep_company), boldFont));
        pdfTable.a(new h0(Float.NaN, getString(R.string.customer_db_rep_branch), boldFont));
        pdfTable.a(new h0(Float.NaN, getString(R.string.customer_db_rep_address), boldFont));
        pdfTable.a(new h0(Float.NaN, getString(R.string.customer_db_rep_contact), boldFont));
        pdfTable.a(new h0(Float.NaN, getString(R.string.customer_db_rep_email), boldFont));
        pdfTable.a(new h0(Float.NaN, getString(R.string.customer_db_rep_tin), boldFont));
        pdfTable.e(1);

        y1[] cells = pdfTable.b(0).d;
        for (int i = 0; i < cells.length; i++) {
            cells[i].g = b.d.b.e.c;
        }

        pdfTable.g.e(20.0F);
        // Runs after the header cells and normalFont exist, so the data rows follow the header and
        // can use the font.
        queryCustomers();
        // The writer is created and the document opened before any writeText call, because
        // writeText reads content from pdfWriter.
        pdfWriter = b3.a(pdfDocument, outputStream);
        pdfDocument.d();
        Bitmap bmp;
        // AppState.backupFile must already be set; onCreate sets it only when report_data has a
        // row with id 1. If the logo file is missing, the bundled drawable is used instead.
        if (!AppState.backupFile.exists()) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.test);
        } else {
            bmp = BitmapFactory.decodeFile(AppState.backupFile.getAbsolutePath());
        }
        // The logo is scaled to exactly 400×400 whatever its aspect ratio. The quality value 100
        // has no effect for PNG, which is lossless.
        Bitmap bitmap = Bitmap.createScaledBitmap(bmp, 400, 400, false);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        q jpg = null;

        try {
            jpg = q.a(byteArray);
            jpg.f(15.0F);
        } catch (b.d.b.d_2 e2) {
            e2.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        c2 reportTable = new c2(new float[]{2, 10f});
        reportTable.n = 0;
        reportTable.g.h_2 = 0;
        g0 docList = new g0();

        g para = new g();
        g p1 = new g("The quick brown ");

        b.d.b.x0.o3.b_2 separator = new b.d.b.x0.o3.b_2();
        separator.b = 10.0f;

        g element = new g(separator, false);
        docList.add(element);

        String currency = AppState.currencyCode;
        String date = AppState.dateFormat;
        String taxNo = AppState.taxCode;
        String hRep = getString(R.string.Customer_db_rep_header);

        try {
            pdfContent = pdfWriter.f();
            b.d.b.x0.b_2 bf_bold = b.d.b.x0.b_2.a("Helvetica-Bold", "Cp1252", false);

            pdfContent.B();
            pdfContent.a(false);
            // The left block starts at x = 100 and steps down 15 units per line: 565, 550, 535,
            // then the header at 520.
            pdfContent.b(100, 565);
            pdfContent.a(bf_bold, 13.0F);
            pdfContent.a(currency);
            pdfContent.i();
            pdfContent.y();

        } catch (k | IOException de) {
            de.printStackTrace();
        }
        writeText(date, 100, 550);
        writeText(taxNo, 100, 535);
        try {
            pdfContent = pdfWriter.f();
            b.d.b.x0.b_2 bf_normal = b.d.b.x0.b_2.a("Helvetica-Bold", "Cp1252", false);

            pdfContent.B();
            pdfContent.a(false);
            pdfContent.b(100, 520);
            pdfContent.a(bf_normal, 15.0F);
            pdfContent.a(b.d.b.e.f);
            pdfContent.a(hRep);
            pdfContent.i();
            pdfContent.y();

        } catch (k | IOException de) {
            de.printStackTrace();
        }

        // The right-hand lines are right-aligned at x1 - 37, where x1 is rounded from the same
        // f0.a.r() object the document was created with. They sit at 565, 550 and 535, level with
        // the left block.
        int x1 = Math.round(f0.a.r().p());
        String ttl = AppState.reportTitle;
        String fltr = AppState.filterText;
        String search = AppState.searchText;

        writeTextAligned(ttl, x1 - 37, 565);
        writeTextAligned(fltr, x1 - 37, 550);
        writeTextAligned(search, x1 - 37, 535);

        // The logo goes first, then the separator list, then the table. The file is complete only
        // after close, which is why sharing or printing comes after this method returns.
        pdfDocument.a((l) jpg);
        pdfDocument.a(docList);
        pdfDocument.a(pdfTable);
        pdfDocument.close();
    }

    /**
     * The report is written only when the permission is already granted. Otherwise this asks for
     * it, with request code 111, and returns without writing anything.
     */
    public final void ensureStoragePermission() throws k, FileNotFoundException {
        if (a.h.e.a_2.a(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS);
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
                    // OK repeats the permission request; Cancel has no listener and just closes
                    // the dialog.
                    a.b.k.g.a_2 builder = new a.b.k.g.a_2(context);
                    AlertController.b_2 params = builder.a_4;
                    params.h = alertMessage;
                    params.i = "OK";
                    params.j = listener;
                    params.k = "Cancel";
                    params.l = null;
                    builder.a().show();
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

    public final void queryCustomers() {
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        // Uses whatever searchText the last refresh or search left behind. A null searchText is
        // concatenated as the text "null".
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
            cursor = database.rawQuery("SELECT * FROM customer_info WHERE ( customer LIKE ? OR company LIKE ? OR branch LIKE ? OR address LIKE ? OR contact1 LIKE ? OR email LIKE ? OR tin LIKE ?) ORDER BY customer ", likeArgs);
            if (cursor.moveToFirst()) {
                do {

                    // The column indexes must match the ones in refreshCustomerList, so the report
                    // and the list show the same fields.
                    customer = cursor.getString(1);
                    company = cursor.getString(2);
                    branch = cursor.getString(3);
                    address = cursor.getString(4);
                    contact = cursor.getString(5);
                    email = cursor.getString(8);
                    tin = cursor.getString(9);

                    // The output depends on reportMode. Mode 1 adds seven cells per row to
                    // pdfTable, mode 2 adds one CSV line, and any other value only walks the
                    // cursor. Whatever the mode needs must already be built by the caller.
                    if (reportMode == 1) {
                        y1 cell1 = pdfTable.g;
                        cell1.t.g = 0;
                        // String.valueOf turns a null column into the text "null" in the cell.
                        pdfTable.a(new h0(Float.NaN, String.valueOf(customer), normalFont));
                        pdfTable.a(new h0(Float.NaN, String.valueOf(company), normalFont));
                        pdfTable.a(new h0(Float.NaN, String.valueOf(branch), normalFont));
                        pdfTable.a(new h0(Float.NaN, String.valueOf(address), normalFont));
                        pdfTable.a(new h0(Float.NaN, String.valueOf(contact), normalFont));
                        pdfTable.a(new h0(Float.NaN, String.valueOf(email), normalFont));
                        pdfTable.a(new h0(Float.NaN, String.valueOf(tin), normalFont));

                    }
                    if (reportMode == 2) {
                        // Each row starts with a newline, so the header has none after it and the
                        // file does not end with one. For example, two customers give the header
                        // plus two lines and exactly two newline characters. Null fields are
                        // written as "null".
                        csvBuilder.append("\n").append(customer).append(",").append(company).append(",").append(branch).append(",").append(address).append(",").append(contact).append(",").append(email).append(",").append(tin);
                    }

                } while (cursor.moveToNext());

                Log.d("Result", "No. of match data " + cursor.getCount());
            } else {
                Log.d("Result", "No data match!");

                Toast toast1 = Toast.makeText(getBaseContext(), R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast1.setGravity(17, 0, 0);
                toast1.show();
            }

        } catch (Exception e) {
            Log.d("Result", "Error" + e);
        } finally {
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
        new a.p.d.l(this, 1);
        recyclerView.setLayoutManager(new LinearLayoutManager(1, false));
        boolean hasFixedSize = recyclerView.t;
        toolbar = findViewById(R.id.toolbar1);
        this.a(toolbar);
        Objects.requireNonNull(this.i()).b(R.string.customer_db);
        toolbar.setTitleTextColor(-1);
        this.i().c(true);
        Drawable overFlowIcon = a.h.e.a_2.c(this, R.drawable.ic_overflow_white_24dp);
        toolbar.setOverflowIcon(overFlowIcon);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        searchText = "%";

        refreshCustomerList();

        // This local cursor hides the field; it is closed in finally whatever happens.
        Cursor cursor = null;
        try {
            database = dbHelper.getWritableDatabase();
            // Reads only the row with id 1. If there is no such row, AppState keeps its earlier
            // values and backupFile stays unset.
            cursor = database.rawQuery("SELECT * FROM report_data WHERE id = 1", null);
            if (cursor.moveToFirst()) {
                do {
                    String currencyCode = cursor.getString(1);
                    String dateFormat = cursor.getString(2);
                    String taxCode = cursor.getString(3);
                    String reportTitle = cursor.getString(4);

                    AppState.currencyCode = currencyCode;
                    AppState.dateFormat = dateFormat;
                    AppState.taxCode = taxCode;
                    AppState.reportTitle = reportTitle;
                    // This is the fixed logo path that generatePdfReport checks with exists().
                    AppState.backupFile = new File(getExternalFilesDir("/") + "/Images/companylogo.jpg");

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

        Animation fabOpenAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);

        Animation rotateRightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right);
        rotateLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_left);

        searchFab.setOnClickListener(new CustomerDbResetListener(this));


        printFab.setOnClickListener(view -> {
            try {
                boolean permission = hasStoragePermission();
                if (permission) {
                    ensureStoragePermission();

                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(17, 0, 0);
                    toast.show();
                }
            } catch (FileNotFoundException | k e) {
                e.printStackTrace();
            }
        });

        frm1Fab.setOnClickListener(new CustomerDbInfoListener(this));

        refreshFab.setOnClickListener(new CustomerDbSearchListener(this));

        o itemTouchHelper = new o(this.swipeCallback);
        itemTouchHelper.a(recyclerView);

        // Pull to refresh clears the filter. The refresh runs synchronously, so the spinner can be
        // stopped straight after it.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.h() {
            @Override
            public void a() {
                searchText = "%";
                refreshCustomerList();
                swipeRefresh.setRefreshing(false);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.irefresh:
                searchText = "%";
                refreshCustomerList();
                return true;
            case R.id.isearch:
                AppState.editMode = 0;
                showSearchDialog(this);
                return true;
            case R.id.iadd:
                Intent c = new Intent(this, Customer_Info.class);
                startActivity(c);
                return true;
            case android.R.id.home:
                finish();
                return true;
            // The PDF is shared only after it has been fully written and closed.
            case R.id.ipdf:
                if (hasStoragePermission()) {
                    try {
                        generatePdfReport();
                        sharePdf();
                    } catch (FileNotFoundException | k e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(17, 0, 0);
                    toast.show();
                }
                return true;
            // The header is written without a trailing newline because each data row starts with
            // one. The whole file goes out in one write, overwriting the previous export of the
            // same name.
            case R.id.iexcel:
                if (hasStoragePermission()) {
                    reportMode = 2;
                    csvBuilder = new StringBuilder();
                    String customer = getString(R.string.customer_db_rep_customer) + ",";
                    String company = getString(R.string.customer_db_rep_company) + ",";
                    String branch = getString(R.string.customer_db_rep_branch) + ",";
                    String address = getString(R.string.customer_db_rep_address) + ",";
                    String contact = getString(R.string.customer_db_rep_contact) + ",";
                    String email = getString(R.string.customer_db_rep_email) + ",";
                    String tin = getString(R.string.customer_db_rep_tin);
                    csvBuilder.append(customer + company + branch + address + contact + email + tin);

                    queryCustomers();
                    try {
                        File docsFolder = new File(getExternalFilesDir("/") + "/Export");
                        if (!docsFolder.exists()) {
                            docsFolder.mkdir();
                            Log.i("Information", "Created a new directory for PDF");
                        }
                        csvFileName = "customer_masterlist.csv";
                        csvFile = new File(docsFolder.getAbsolutePath(), csvFileName);
                        outputStream = new FileOutputStream(csvFile);
                        // getBytes() uses the platform default charset, which is UTF-8 on Android.
                        outputStream.write(csvBuilder.toString().getBytes());
                        outputStream.close();
                        Log.d("Created", "excel file");
                        shareCsv();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(17, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.iprint1:
                if (hasStoragePermission()) {

                    try {
                        generatePdfReport();
                        // A single page goes to the system print dialog; any other page count
                        // opens the PDF in a viewer.
                        if (AppState.pageCount == 1) {
                            printPdf();
                        } else {
                            openPdfViewer();
                        }

                    } catch (FileNotFoundException | k e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(17, 0, 0);
                    toast.show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //UI search dialog method
    public static void showSearchDialog(Customer_DB customer_db) {
        SearchDialog sd = new SearchDialog();
        sd.a(customer_db.f(), "Separate Dialog");
    }

    public static void hideFabMenu(Customer_DB context) {

        //hide floating action buttons
        context.refreshFab.startAnimation(context.fabCloseAnim);
        context.printFab.startAnimation(context.fabCloseAnim);
        context.searchFab.startAnimation(context.fabCloseAnim);
        context.frm1Fab.startAnimation(context.fabCloseAnim);
        context.showFab.startAnimation(context.rotateLeftAnim);
        // The four action buttons stop taking taps once hidden; showFab stays clickable so the
        // menu can be opened again.
        context.refreshFab.setClickable(false);
        context.printFab.setClickable(false);
        context.searchFab.setClickable(false);
        context.frm1Fab.setClickable(false);
    }

    /**
     * searchText is assigned even when the text is null or blank, but the list is refreshed only
     * for non-blank text. For example, "  " is stored but the list stays as it was, while the next
     * report uses "  ".
     */
    @Override
    public void onSearch(String text, String txtTitle, String txtFilter) {

        // This string is only logged.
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
     * Side effect: on Android 6.0 and later, a denied check also fires a permission request with
     * code 1 before returning false. Below 6.0 the result is always true, because permissions are
     * granted at install.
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
                a.h.d.a_2.a(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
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
        // 0x00010000 is PackageManager.MATCH_DEFAULT_ONLY. The app checks for a PDF viewer first,
        // because starting an intent with no handler would throw.
        boolean intentPreviewFlag = context.getPackageManager().queryIntentActivities(viewerQuery, 0x00010000).size() > 0;
        if (intentPreviewFlag) {

            // The authority string must match the one used in shareCsv and sharePdf. The
            // read-grant flag lets the viewer open the content URI.
            intentPreview.setDataAndType(FileProvider.a(Customer_DB.this, "com.ralvito.accounta.provider", pdfFile), "application/pdf");
            intentPreview.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intentPreview);
        } else {
            Toast toast = Toast.makeText(context, R.string.please_download_pdfviewer, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public final void printPdf() {
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);

        try {
            String filePath = a.b.k.k.i.a((Context) this) + "customer_masterlist.pdf";
            FilePrintAdapter printAdapter = new FilePrintAdapter(this, filePath);
            PrintAttributes printAttrs;
            // UNKNOWN_LANDSCAPE asks for landscape orientation without fixing a paper size.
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
     * This also runs right after onCreate and after returning from Customer_Info, each time
     * clearing the filter and reloading the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        searchText = "%";
        refreshCustomerList();
    }

    public final void refreshCustomerList() {

        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();
        // Here customers still means the field, because the local copy is declared further down.
        // The adapter therefore shows the very list that is refilled below.
        adapter = new CustomerAdapter(this, customers, recyclerView);
        recyclerView.setAdapter(adapter);

        // With searchText "%" the pattern is "%%%", which matches every non-null value. With "ab"
        // it is "%ab%", a substring match. A % or _ typed by the user also works as a wildcard,
        // because nothing is escaped.
        String s = "%" + searchText + "%";

        List<CustomerRow> customers = this.customers;
        // Removing the list from itself empties it in place, so the field and the adapter keep
        // pointing at one list instance that is then refilled.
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

                    // These positional indexes follow the column order of customer_info under
                    // SELECT *. Columns 6 and 7 are skipped, so adding or reordering columns
                    // shifts every value.
                    customer = cursor.getString(1);
                    company = cursor.getString(2);
                    branch = cursor.getString(3);
                    address = cursor.getString(4);
                    contact = cursor.getString(5);
                    email = cursor.getString(8);
                    tin = cursor.getString(9);

                    // Rows are added in the query's ORDER BY customer order, which swipe positions
                    // rely on.
                    CustomerRow cust = new CustomerRow(customer, company, branch, address, contact, email, tin);
                    this.customers.add(cust);

                } while (cursor.moveToNext());

                Log.d("Result", "No. of match data " + cursor.getCount());
            } else {
                Log.d("Result", "No data match!");

                // An empty result leaves the list empty and only shows this toast.
                Toast toast1 = Toast.makeText(getBaseContext(), R.string.db_no_data_found, Toast.LENGTH_SHORT);
                toast1.setGravity(17, 0, 0);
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
        // Checks for any app that accepts ACTION_SEND with this type, so createChooser is never
        // called with no target.
        mailQuery.setType("text/csv");
        boolean mailAppFlag = context.getPackageManager().queryIntentActivities(mailQuery, 0x00010000).size() > 0;

        if (mailAppFlag) {
            Intent intentShareCSV = new Intent(Intent.ACTION_SEND);
            //Create URI
            Uri u = FileProvider.a(context, "com.ralvito.accounta.provider", csvFile);

            intentShareCSV.setType("text/csv");
            // The first argument of replaceAll is a regex, so "." matches any character. For the
            // fixed name this still yields "customer_masterlist".
            intentShareCSV.putExtra(Intent.EXTRA_SUBJECT, csvFileName.replaceAll(".csv", ""));
            intentShareCSV.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentShareCSV.putExtra(Intent.EXTRA_STREAM, u);
            startActivity(Intent.createChooser(intentShareCSV, getString(R.string.sendmail)));//passing the INTENT to create an action selector.
        } else {

            //If mail app is not installed
            Toast toast = Toast.makeText(getBaseContext(), R.string.please_download_mailapp, Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        }
    }

    //PDF sharing  methods
    public final void sharePdf() {
        Intent mailQuery = new Intent(Intent.ACTION_SEND);
        mailQuery.setType("application/pdf");
        boolean mailAppFlag = context.getPackageManager().queryIntentActivities(mailQuery, 0x00010000).size() > 0;

        if (mailAppFlag) {

            Intent intentShareCSV = new Intent(Intent.ACTION_SEND);
            Uri u = FileProvider.a(context, "com.ralvito.accounta.provider", pdfFile);

            intentShareCSV.setType("application/pdf");
            // Same subject rule as shareCsv: "customer_masterlist.pdf" becomes
            // "customer_masterlist".
            intentShareCSV.putExtra(Intent.EXTRA_SUBJECT, pdfFileName.replaceAll(".pdf", ""));
            intentShareCSV.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentShareCSV.putExtra(Intent.EXTRA_STREAM, u);
            startActivity(Intent.createChooser(intentShareCSV, getString(R.string.sendmail)));//passing the INTENT to create an action selector.
        } else {

            //If mail app is not installed
            Toast toast = Toast.makeText(getBaseContext(), R.string.please_download_mailapp, Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        }
    }

    /**
     * One customer_info row, with fields in the same seven-column order as the report and the CSV.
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
     * Binds this.customers to the rows. Because the list is shared, a() always reports its current
     * size.
     */
    public class CustomerAdapter extends RecyclerView.e {
        public final View.OnClickListener rowClickListener = new Customer_DB.CustomerAdapter.RowClickListener();
        public Context context;
        public List<CustomerRow> items;

        public CustomerAdapter(Context context, List<CustomerRow> items, RecyclerView recyclerView) {
            this.context = context;
            this.items = items;
        }

        @Override
        public RecyclerView.a0 a(ViewGroup parent, int viewType) {
            View customerRow = LayoutInflater.from(context).inflate(R.layout.customer_db_row, parent, false);
            customerRow.setOnClickListener(rowClickListener);
            return new Customer_DB.CustomerAdapter.RowViewHolder(customerRow);
        }

        @Override
        public void a(RecyclerView.a0 holder, int position) {
            Customer_DB.CustomerAdapter.RowViewHolder Holder = (Customer_DB.CustomerAdapter.RowViewHolder) holder;
            CustomerRow item = items.get(position);

            Holder.customerText.setText(item.customer);
            // Each row string resource is a format that receives one value.
            Holder.companyText.setText(String.format(getString(R.string.customer_db_row_company), item.company));
            Holder.branchText.setText(String.format(getString(R.string.customer_db_row_branch), item.branch));
            Holder.addressText.setText(String.format(getString(R.string.customer_db_row_address), item.address));
            Holder.contactText.setText(String.format(getString(R.string.customer_db_row_contact), item.contact));
            Holder.emailText.setText(String.format(getString(R.string.customer_db_row_email), item.email));
            Holder.tinText.setText(String.format(getString(R.string.customer_db_row_tin), item.tin));

        }

        @Override
        public int a() {
            return items.size();
        }

        public class RowViewHolder extends RecyclerView.a0 {
            public TextView customerText;
            public TextView companyText;
            public TextView branchText;
            public TextView addressText;
            public TextView contactText;
            public TextView emailText;
            public TextView tinText;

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
