/*
 * Tests the app end to end under Robolectric: launch flow, first-run seeding, dashboard figures,
 * the main hub's sections and entries, the income statement in its print, PDF and CSV forms,
 * backup and restore, and the drawer header. Most tests get a ready MainActivity from
 * Host.start(), put rows straight into the database through sql(), and then check texts, started
 * intents, dialogs and files. report() drives the income statement's popup and date dialog, and
 * PrintRecorder stands in for the print service. The database is left in place across Host.start()
 * calls, as the seeding and settings tests rely on.
 */
package com.ralvito.accounta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.core.view.GravityCompat;

import app.listeners.FilePrintAdapter;
import app.listeners.SearchDialog;
import b.a.a.a.b_2;
import b.a.a.a.h;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.ralvito.accounta.drop_downs.Add_Dd_Employee;
import com.ralvito.accounta.drop_downs.Add_Dd_Expense;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The date uses ISO form with US digits so it matches the text dates stored in the tables,
     * whatever the default locale is.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());

    @Test
    public void launcherShowsSplashThenDashboardThenMainHub() {
        Host.device();
        Activity splash = Robolectric.buildActivity(Splash_Screen.class, Host.launcherIntent()).setup().get();
        // FLAG_FULLSCREEN is a bit in the flags mask, so the test checks that bit and not the
        // whole value.
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNotNull(((ImageView) splash.findViewById(R.id.logo)).getDrawable());
        assertTrue(text(splash, R.id.footer_tv).startsWith("Powered by"));
        // The clock is moved 1.9 s first and then 0.1 s more. Together these pin the handover
        // between those two moments: nothing has started before 2 s, and by 2 s the splash is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        Dashboard dashboard = Host.next(splash);
        MainActivity main = Host.open(dashboard, R.id.btn1);
        assertTrue(main.getWindow().getDecorView().isShown());
        assertEquals("Main Menu", main.getSupportActionBar().getTitle());
    }

    @Test
    public void firstLaunchSeedsLookupTablesOnce() {
        MainActivity main = Host.start();
        String[] tables = {"report_data", "setting_info", "actcode_list", "dd_activity", "dd_terminal",
                "dd_srpset", "dd_item_type", "dd_item_category1", "dd_usertype", "dd_purchasetype",
                "dd_country", "tb_accounts", "dd_taxtype", "dd_employment_status", "dd_print_type",
                "dd_withdrawal_type", "dd_ppeacquire_type", "dd_fundtransfer_type", "dd_account_type",
                "date_ex", "inventory2"};
        // Each count matches the table in the same position, e.g. 247 rows in dd_country and 48 in
        // tb_accounts. Checking the same string again after a second start shows that seeding does
        // not add rows when tables already hold data.
        String counts = "[1, 1, 26, 33, 25, 4, 2, 1, 3, 5, 247, 48, 2, 2, 2, 2, 4, 4, 2, 1, 1]";
        assertEquals(counts, rowCounts(tables));
        assertEquals("US", Host.query("SELECT code2 FROM dd_country JOIN setting_info USING (country_id)"));
        // a second start seeds nothing more
        Robolectric.buildActivity(MainActivity.class, new Intent(main, MainActivity.class)).setup();
        assertEquals(counts, rowCounts(tables));
    }

    private static String rowCounts(String[] tables) {
        long[] counts = new long[tables.length];
        for (int i = 0; i < tables.length; i++) {
            // The counts are kept as longs so that Arrays.toString gives the same form as the
            // expected string, e.g. "[1, 1, 26, ...]".
            counts[i] = (long) Host.number("SELECT COUNT(*) FROM " + tables[i]);
        }
        return Arrays.toString(counts);
    }

    @Test
    public void dashboardShowsThisMonthsFigures() {
        MainActivity main = Host.start();
        // The first eight characters of "yyyy-MM-dd" give "yyyy-MM-", so month + "01" is the first
        // day of the current month.
        String month = TODAY.substring(0, 8);
        // a sale of 4 of the 10 units bought this month at 60.25, with a discount; sums to the cent
        sql("INSERT INTO trial_balance (tb_date,activity_id,account_id,debit,credit,del) VALUES"
                + "(?,1,2,600.75,0,1),(?,2,4,0,1000.5,1),(?,2,13,100.2,0,1),(?,5,26,50.3,0,1),(?,14,25,0,20.4,1),"
                + "('2000-01-01',2,4,0,5000,1)", TODAY, TODAY, TODAY, TODAY, TODAY);
        // The purchase of 10 is dated the 1st and the sale of 4 today, so both fall in this month,
        // and 6 units are left at 60.25.
        sql("INSERT INTO rr (rr_date,ac_id,qty_in,qty_out,cost,with_stock,del) VALUES"
                + "(?,1,10,0,60.25,1,1),(?,3,0,4,60.25,1,1)", month + "01", TODAY);
        // Nails at 6 units are below their reorder rate of 10, while Bolts at 50 are not, which
        // gives the reorder count of 1.
        sql("INSERT INTO inventory (item,item_type_id,stock_qty,reorder_rate,multi) VALUES"
                + "('Nails',1,6,10,1),('Bolts',1,50,10,1)");
        Dashboard dashboard = Host.open(main, R.id.txt_dashboard);
        // 900.30 is the 1000.50 credit on account 4 less the 100.20 debit on account 13. The 5000
        // sale dated 2000 lies outside this month and is left out.
        assertEquals("900.30", text(dashboard, R.id.txtsales_val));
        // 239.25 equals the 600.75 purchased less the 6 units left at 60.25 (361.50).
        assertEquals("239.25", text(dashboard, R.id.txtcogs_val));
        assertEquals("50.30", text(dashboard, R.id.txtexpense_val));
        // 631.15 is 900.30 − 239.25 − 50.30 + the 20.40 credit on account 25.
        assertEquals("631.15", text(dashboard, R.id.txtnet_val));
        assertEquals("1", text(dashboard, R.id.txtreorder_val));
        assertTrue(Host.open(dashboard, R.id.txtview1) instanceof Inv_Reoder);
        assertTrue(Host.open(dashboard, R.id.btn1) instanceof MainActivity);
        // The action bar's home item ends the dashboard instead of starting another screen.
        Host.menu(dashboard, android.R.id.home);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void hubSectionsExpandAndEachEntryOpensItsScreen() {
        MainActivity main = Host.start();
        int[] headers = {R.id.txtsales, R.id.txt_sh, R.id.txt_acct, R.id.txt_option};
        int[] sections = {R.id.linear_sales, R.id.linear_sh, R.id.linear_acct, R.id.linear_option};
        // Each section starts collapsed, and a click on its header makes it visible.
        for (int i = 0; i < headers.length; i++) {
            assertEquals(View.GONE, main.findViewById(sections[i]).getVisibility());
            main.findViewById(headers[i]).performClick();
            assertEquals(View.VISIBLE, main.findViewById(sections[i]).getVisibility());
        }
        // Each pair maps a hub entry to the activity class it should start; Host.open returns the
        // started screen, and its class is compared.
        Object[][] entries = {
                {R.id.txtcus_db, Customer_DB.class}, {R.id.txtsup_db, Supplier_DB.class},
                {R.id.txtemp_db, Add_Dd_Employee.class}, {R.id.txtinv_db, Inventory_DB.class},
                {R.id.txtrr_db, Rr_Transaction_DB.class}, {R.id.txtsales_db, Si_Transaction_DB.class},
                {R.id.txtbank_db, Bank_DB.class}, {R.id.txtexpense_db, Expense_DB.class},
                {R.id.txtinv_count, Inventory_Writeoff.class}, {R.id.txtdelete_db, Delete_DB.class},
                {R.id.txtreorder, Inv_Reoder.class}, {R.id.txtexpenselist, Add_Dd_Expense.class},
                {R.id.txtsetting, Setting_Info.class}, {R.id.txtcompany_info, Report_Data.class},
                {R.id.txtsub, PurchaseItemActivity.class}, {R.id.txtmanu_db, Si_Manufacture_DB.class},
                {R.id.txt_dashboard, Dashboard.class}};
        for (Object[] entry : entries) {
            Activity screen = Host.open(main, (Integer) entry[0]);
            assertEquals(entry[1], screen.getClass());
        }
        // A click on the sales icon collapses the sales section again after the loop opened it.
        main.findViewById(R.id.icon_sales).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.linear_sales).getVisibility());
    }

    @Test
    @Config(shadows = PrintRecorder.class)
    public void incomeStatementPrintsSharesAndExports() throws Exception {
        MainActivity main = Host.start();
        // period March 2024: stock bought before it, sales, a purchase and an expense in it, a
        // sale after it
        sql("INSERT INTO rr (rr_date,ac_id,qty_in,qty_out,cost,with_stock,del) VALUES"
                + "('2024-02-10',1,10,0,50.15,1,1),('2024-03-05',1,4,0,50.15,1,1),('2024-03-06',3,0,6,50.15,1,1),"
                + "('2024-04-02',3,0,2,50.15,1,1)");
        sql("INSERT INTO trial_balance (tb_date,activity_id,account_id,debit,credit,del) VALUES"
                + "('2024-03-05',1,2,200.6,0,1),('2024-03-06',2,4,0,900.45,1),('2024-03-06',2,13,40.2,0,1),"
                + "('2024-03-20',5,26,110.35,0,1),('2024-03-21',14,25,0,30.4,1),('2024-04-02',2,4,0,300,1)");
        // gross 900.45 - 40.20 = 860.25 net; cogs 501.50 + 200.60 - 401.20 = 300.90; gross profit
        // 559.35; net 449.00; total 479.40
        File reports = new File(Host.app().getExternalFilesDir("/"), "Reports/income_statement.pdf");

        // jobs is static and lives as long as the test class, so it is cleared here. The later
        // sizes of 1 and 2 then count only this test's print calls.
        PrintRecorder.jobs.clear();
        report(main, R.id.iprint1, "3/1/2024", "3/31/2024");
        assertTrue(reports.exists());
        assertEquals(1, PrintRecorder.jobs.size());
        // The adapter handed to the print service must be a FilePrintAdapter pointing at the PDF
        // that was just written.
        assertEquals(reports.getPath(), ((FilePrintAdapter) PrintRecorder.jobs.get(0)).filePath);
        String pdf = new PdfTextExtractor(new PdfReader(reports.getPath())).getTextFromPage(1);
        // 501.50 is 10 × 50.15 bought before March, and 702.10 is 501.50 + 200.60. 401.20 is 8
        // units × 50.15 (10 + 4 − 6). The April sale and purchase must not change any of these.
        for (String figure : new String[]{"$900.45", "$40.20", "$860.25", "$501.50", "$200.60", "$702.10",
                "$401.20", "$300.90", "$559.35", "$110.35", "$449.00", "$30.40", "$479.40"}) {
            assertTrue(figure + " in\n" + pdf, pdf.contains(figure));
        }

        // The file is deleted first, so its existence afterwards proves the PDF entry wrote it
        // again.
        reports.delete();
        report(main, R.id.ipdf, "3/1/2024", "3/31/2024");
        assertTrue(reports.exists());
        // Sharing goes out as a chooser that wraps the actual send intent, which is read from
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());

        report(main, R.id.iexcel, "3/1/2024", "3/31/2024");
        File csv = new File(Host.app().getExternalFilesDir("/"), "Export/income_statement.csv");
        List<String> lines = Files.readAllLines(csv.toPath());
        // The exact line shows the CSV layout: the label in the second column and the value in the
        // fifth, written with two decimals.
        assertTrue(lines.toString(), lines.contains(",Net Sales,,,860.25"));
        assertEquals(559.35, csvValue(lines, ",Gross Profit,,,"), 0.001);
        assertEquals(449.00, csvValue(lines, ",Net Income,,,"), 0.001);
        send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/csv", send.getType());

        // with the PDF viewer app chosen in the settings, Print opens the file in the viewer
        sql("UPDATE setting_info SET print_type_id=2 WHERE setting_id=1");
        // The main screen is started again after the settings row changes, before Print is tried
        // in viewer mode.
        main = Host.start();
        report(main, R.id.iprint1, "3/1/2024", "3/31/2024");
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(2, PrintRecorder.jobs.size());
    }

    @Test
    public void incomeStatementWithoutStoragePermissionWritesNothing() {
        MainActivity main = Host.start();
        // With write permission denied, the export must warn with a toast and create no CSV.
        shadowOf(Host.app()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        report(main, R.id.iexcel, "3/1/2024", "3/31/2024");
        assertEquals("Please grant storage permission", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Host.app().getExternalFilesDir("/"), "Export/income_statement.csv").exists());
    }

    @Test
    public void backupUnderANameAndRestoreFromTheList() {
        MainActivity main = Host.start();
        // The backup and restore entries start disabled under the free trial.
        assertFalse("the free trial disables backup", main.findViewById(R.id.txtbackup).isEnabled());
        assertFalse(main.findViewById(R.id.txtrestore).isEnabled());
        // a bronze month bought through the subscription screen enables them
        try {
            // A fake owned purchase is set in a static field before the subscription screen opens,
            // so that screen finds it. The finally block resets the field so other tests see no
            // purchase.
            b_2.testOwnedPurchases = Collections.singletonList(new h("{\"productId\":\"01_bronze_m\","
                    + "\"purchaseToken\":\"tok\",\"orderId\":\"GPA.1\",\"purchaseTime\":1}"));
            Activity shop = Host.open(main, R.id.txtsub);
            Host.idle();
            shop.finish();
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        } finally {
            b_2.testOwnedPurchases = null;
        }
        // One second of main-looper time lets work posted by the subscription screen finish before
        // the app is started again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main = Host.start(); // the app started again
        assertTrue(main.findViewById(R.id.txtbackup).isEnabled());

        main.findViewById(R.id.txtbackup).performClick();
        // The first positive answer leads on to a second dialog whose view is the EditText for the
        // backup name. The text typed there becomes the file name "march.db" under Backup.
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        android.app.AlertDialog name = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(name).getView()).setText("march");
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        File backup = new File(Host.app().getExternalFilesDir("/"), "Backup/march.db");
        assertTrue(backup.exists());
        assertEquals("Backup completed", ShadowToast.getTextOfLatestToast());

        sql("INSERT INTO customer_info (customer) VALUES ('Added after the backup')");
        // The count of 1 shows customer_info was empty when backed up, so 0 after restore proves
        // the earlier copy replaced the live data.
        assertEquals("1", Host.query("SELECT COUNT(*) FROM customer_info"));
        main.findViewById(R.id.txtrestore).performClick();
        // Restore ends the process, so the block runs through Host.refusingExit. The list it
        // returns must be exactly [0], a single exit with status 0. The list dialog shows the
        // backup files by name, and the first item is picked.
        List<Integer> exits = Host.refusingExit(7000, () -> {
            Host.answer(DialogInterface.BUTTON_POSITIVE);
            ShadowAlertDialog list = shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog());
            assertEquals("march.db", list.getItems()[0].toString());
            list.clickOnItem(0);
            Host.idle();
        });
        assertEquals(Arrays.asList(0), exits);
        assertEquals("0", Host.query("SELECT COUNT(*) FROM customer_info"));
        // After the restore, a fresh MainActivity is started.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void infoDialogsExplainBackupAndRestore() {
        MainActivity main = Host.start();
        main.findViewById(R.id.backup_info).performClick();
        assertEquals(main.getString(R.string.main_backup_info), dialogMessage());
        main.findViewById(R.id.restore_info).performClick();
        assertEquals(main.getString(R.string.main_restore_info), dialogMessage());
    }

    @Test
    public void exitAsksThenEndsTheApp() {
        MainActivity main = Host.start();
        main.findViewById(R.id.txtexit).performClick();
        // The negative answer keeps the app running. Only the positive answer leads to an exit
        // with status 0 and finishes the activity.
        Host.answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        List<Integer> exits = Host.refusingExit(0, () -> {
            main.findViewById(R.id.txtexit).performClick();
            Host.answer(DialogInterface.BUTTON_POSITIVE);
        });
        assertEquals(Arrays.asList(0), exits);
        assertTrue(main.isFinishing());
    }

    @Test
    public void tutorialLinkOpensTheVideoChannel() {
        MainActivity main = Host.start();
        main.findViewById(R.id.txttutor).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().startsWith("https://www.youtube.com/channel/"));
    }

    @Test
    public void drawerHeaderShowsCompanyAndSubscription() {
        MainActivity main = Host.start();
        sql("UPDATE report_data SET company='Acme Hardware', address_1='12 Main St' WHERE id=1");
        // The home item opens the drawer. Its slide is animated, so it is only fully open after
        // the frames below are drawn.
        Host.menu(main, android.R.id.home);
        DrawerLayout dl = main.findViewById(R.id.drawer_layout);
        // the drawer slides in as frames are drawn
        Canvas canvas = new Canvas(Bitmap.createBitmap(dl.getWidth(), dl.getHeight(), Bitmap.Config.ARGB_8888));
        // 30 frames of 20 ms give 600 ms of looper time, each followed by a draw into an offscreen
        // canvas sized to the drawer.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(dl.isDrawerOpen(GravityCompat.START));
        View header = main.navHeaderView;
        assertEquals("Acme Hardware", ((TextView) header.findViewById(R.id.icompany)).getText().toString());
        assertEquals("12 Main St", ((TextView) header.findViewById(R.id.iaddress1)).getText().toString());
        // The mail line is hidden, since the test sets only company and address.
        assertEquals(View.GONE, header.findViewById(R.id.imail).getVisibility());
        Calendar expiry = Calendar.getInstance();
        // The expected expiry is today plus 14 days in MM/dd/yyyy, the free trial's length as the
        // header shows it.
        expiry.add(Calendar.DATE, 14);
        assertEquals("Subscription Type: Free Trial\nExpiry Date: "
                        + new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(expiry.getTime()),
                ((TextView) header.findViewById(R.id.isubstat)).getText().toString());
    }

    @Test
    public void oldMainMenuOpensItsScreensAndBacksUp() {
        // past the splash, on a fresh install, the old menu seeds the countries once, however often it starts
        Host.device();
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class, Host.launcherIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dashboard main = Host.next(splash);
        // Main_menu is built twice on purpose. The country count of 247 afterwards shows its
        // seeding ran only once.
        Robolectric.buildActivity(Main_menu.class, new Intent(main, Main_menu.class)).setup();
        Main_menu menu = Robolectric.buildActivity(Main_menu.class, new Intent(main, Main_menu.class)).setup().get();
        assertEquals("247", Host.query("SELECT COUNT(*) FROM dd_country"));
        Object[][] buttons = {
                {R.id.btn_userdb, User_DB1.class}, {R.id.btn_customerdb, Customer_DB.class},
                {R.id.btn_supplierdb, Supplier_DB.class}, {R.id.btn_inventorydb, Inventory_DB.class},
                {R.id.btn_rr, Rr_Transaction_DB.class}, {R.id.btn_si, Si_Transaction_DB.class},
                {R.id.btn_test, Report_Data.class}, {R.id.btn_bank, Bank_DB.class},
                {R.id.btn_expense, Expense_DB.class}, {R.id.btn_del, Delete_DB.class}};
        for (Object[] button : buttons) {
            assertEquals(entryName(button), button[1], Host.open(menu, (Integer) button[0]).getClass());
        }
        menu.findViewById(R.id.btn_backup).performClick();
        Host.idle();
        android.app.AlertDialog name = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(name).getView()).setText("daily");
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        File backup = new File(Host.app().getExternalFilesDir("/"), "Backup/daily.db");
        // An equal byte length with the accounting_db file shows the backup is a copy of the whole
        // database file.
        assertEquals(Host.app().getDatabasePath("accounting_db").length(), backup.length());
        menu.findViewById(R.id.btn_restore).performClick();
        // Restore from the old menu only ends that menu; no file is picked in this test.
        assertTrue(menu.isFinishing());
    }

    /** The device's print service: records the documents sent to it. */
    @Implements(PrintManager.class)
    public static class PrintRecorder {
        /**
         * Each adapter passed to print() is appended, in call order.
         */
        static final List<PrintDocumentAdapter> jobs = new java.util.ArrayList<>();

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            jobs.add(adapter);
            // No print job is returned, so a caller gets null back from print().
            return null;
        }
    }

    private static String entryName(Object[] entry) {
        // Gives the expected class's simple name as the assertion message, so a failure names the
        // entry that went wrong.
        return ((Class<?>) entry[1]).getSimpleName();
    }

    /** Chooses the income statement's popup entry and answers the date dialog. */
    private static void report(MainActivity main, int item, String from, String to) {
        main.findViewById(R.id.txtis).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The entry is run by its menu item id, as if it had been tapped in the popup.
        popup.getMenu().performIdentifierAction(item, 0);
        Host.idle();
        // The date dialog is a fragment that only exists after idling. Its search field stays
        // hidden for this report.
        SearchDialog dialog = (SearchDialog) main.getSupportFragmentManager().findFragmentByTag("Separate Dialog");
        assertEquals(View.GONE, dialog.searchField.getVisibility());
        dialog.dateFromField.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] parts = from.split("/");
        // "3/1/2024" splits into month 3, day 1 and year 2024. DatePicker months count from 0, so
        // this sets (2024, 2, 1).
        picker.updateDate(Integer.parseInt(parts[2]), Integer.parseInt(parts[0]) - 1, Integer.parseInt(parts[1]));
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(from, dialog.dateFromField.getText().toString());
        // The end date is typed straight into its field, while the start date goes through the
        // picker.
        dialog.dateToField.setText(to);
        ((android.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /** The number on the CSV line that begins with {@code label}. */
    private static double csvValue(List<String> lines, String label) {
        for (String line : lines) {
            if (line.startsWith(label)) {
                // Everything after the label is parsed, so ",Gross Profit,,,559.35" yields 559.35.
                return Double.parseDouble(line.substring(label.length()));
            }
        }
        // If no line matches, the test fails and the message lists every line it searched.
        throw new AssertionError(label + " not in " + lines);
    }

    private static String dialogMessage() {
        // Reads the message view of the most recent dialog, which is the one just opened by the
        // info click.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void sql(String sql, Object... args) {
        // Each statement gets its own connection, closed right after. The args are bound to the ?
        // placeholders in order.
        try (android.database.sqlite.SQLiteDatabase db = Host.db()) {
            db.execSQL(sql, args);
        }
    }

    @Test
    public void dashboardFiguresHoldOnAPhoneThatWritesArabicDigits() {
        MainActivity main = Host.start();
        sql("INSERT INTO trial_balance (tb_date,activity_id,account_id,debit,credit,del) VALUES (?,5,26,50.3,0,1)", TODAY);
        Locale before = Locale.getDefault();
        // The nu-arab extension makes default-locale number formatting use Arabic-Indic digits.
        // The dashboard must still show "50.30" in ASCII digits.
        Locale.setDefault(Locale.forLanguageTag("ar-EG-u-nu-arab"));
        try {
            Dashboard dashboard = Host.open(main, R.id.txt_dashboard);
            assertEquals("50.30", text(dashboard, R.id.txtexpense_val));
        } finally {
            // The default locale is restored so later tests keep their digits.
            Locale.setDefault(before);
        }
    }
}
