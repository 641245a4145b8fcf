/*
 * Drives the sales screens end to end under Robolectric: goods and services invoices, the sales
 * lists, their PDF and CSV reports, and manufacturing entries, checking what each leaves in the
 * database. Each test starts the hub through Host, seeds shop data with stockShop, and opens a
 * screen from the sales section. The helpers then stand in for the user. started turns the intent
 * a screen just fired into a live activity, pick and type fill fields, and Host.menu with
 * Host.answer press menu items and confirm dialogs. Assertions read back the inventory,
 * trial_balance, rr, si1 and actcode_list tables through Host.number and Host.query.
 */
package com.ralvito.accounta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The Robolectric runner gives each test a simulated Android runtime, so activities are built and
 * driven in-process. Started activities are recorded on the shadow of the activity that started
 * them rather than being launched.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesTest {

    // ---- helpers ----

    /** Set-up that other parts' screens would write: a goods category, items, a customer, a bank. */
    private static void stockShop() {
        // Seed values the tests' arithmetic rests on: Widget sells at srp1 100 with 50 in stock,
        // Bolt at 8 with 1000 in stock, and both sit in cat1_id 2. Repair sells at 500 with no
        // stock and points at cat1_id 1, which this method does not insert. That category split is
        // the only category difference between the goods and services pick lists.
        sql("INSERT INTO dd_item_category1 (cat1_id,category1) VALUES (2,'Hardware')");
        // as Inventory_Info writes an item, with the stock that receiving would have added
        sql("INSERT INTO inventory (item,barcode,cat1_id,item_type_id,multi,unit,cost,pack,pack_cost,"
                + "srp1,srp2,srp3,srp4,srp_set,reorder_rate,reorder_qty,supplier_id,item_location,stock_qty) VALUES "
                + "('Widget','',2,1,1,'pcs',60,'',0,100,0,0,0,1,0,0,0,'',50),"
                + "('Bolt','',2,1,1,'pcs',5,'',0,8,0,0,0,1,0,0,0,'',1000),"
                + "('Repair','',1,1,1,'job',0,'',0,500,0,0,0,1,0,0,0,'',0)");
        // The address and email are the values the printed invoice is later expected to contain.
        sql("INSERT INTO customer_info (customer,company,address,email) VALUES "
                + "('Acme','Acme Corp','1 Main St','acme@example.com')");
        // The bank is picked on the invoice by new_name, "Metro Savings", not by the bank column.
        sql("INSERT INTO bank_info (new_name,bank) VALUES ('Metro Savings','Metro')");
    }

    /**
     * Opens a fresh database handle for each statement and closes it through try-with-resources,
     * so seeding and the trigger in the failure test never leave a handle open.
     */
    private static void sql(String statement) {
        try (android.database.sqlite.SQLiteDatabase db = Host.db()) {
            db.execSQL(statement);
        }
    }

    /** Expands the sales section of the main hub and opens one of its entries. */
    private static <T extends Activity> ActivityController<T> openSales(MainActivity main, int entry) {
        // The section header is clicked first to expand it; the entry is clicked only after that.
        main.findViewById(R.id.txtsales).performClick();
        main.findViewById(entry).performClick();
        Host.idle();
        // The entry's click only records the intent, and started builds the screen from it.
        return started(main);
    }

    /** A whole goods sale through Si, as a user records one; returns its act code. */
    private static String sell(ActivityController<Si_Transaction_DB> list, String customer, String siNo,
                               String item, String qty, String discount) {
        // The list's add menu fires the intent and started builds Si from it. The list is then
        // paused, because the invoice now sits in front of it.
        Host.menu(list.get(), R.id.iadd1);
        ActivityController<Si> invoice = started(list.get());
        list.pause();
        Si si = invoice.get();
        // The act code is read before saving, because a successful save puts the next code into
        // this field.
        String code = text(si, R.id.txtactcode);
        addLine(invoice, item, qty, discount);
        pick(si, R.id.txtcustomer, customer);
        type(si, R.id.txtsi, siNo);
        // The first confirmation saves the invoice. The home button then asks again, and that
        // second positive answer lets the screen finish, which the assertion checks.
        Host.menu(si, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        Host.menu(si, android.R.id.home);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(si.isFinishing());
        // The invoice is torn down and the list resumed, so the list can reload and show the new
        // sale before the next call.
        invoice.pause().stop().destroy();
        list.resume();
        return code;
    }

    /**
     * Reads a report PDF from the app's external files root and joins the text of every page,
     * newline-separated. Pages are numbered from 1 in the PDF reader, so the loop runs 1 through
     * getNumberOfPages inclusive.
     */
    private static String pdfText(String folderAndName) throws Exception {
        java.io.File file = new java.io.File(Host.app().getExternalFilesDir("/"), folderAndName);
        com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(file.getAbsolutePath());
        StringBuilder text = new StringBuilder();
        com.lowagie.text.pdf.parser.PdfTextExtractor extractor = new com.lowagie.text.pdf.parser.PdfTextExtractor(reader);
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(extractor.getTextFromPage(page)).append('\n');
        }
        // The reader is closed once all pages are read.
        reader.close();
        return text.toString();
    }

    /**
     * Reads an exported file from the same external files root as one string in the platform
     * charset. Callers then search it or split it on newlines.
     */
    private static String file(String folderAndName) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(
                new java.io.File(Host.app().getExternalFilesDir("/"), folderAndName).toPath()));
    }

    /** The chooser the screen started last, unwrapped to the share intent it carries. */
    private static Intent shared(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each share can be
        // checked only once. The next call sees the following share.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share must go through a chooser; anything else fails here before the inner intent is
        // read.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Runs the search dialog the screen's search item opens: text and, when given, a date range. */
    private static void search(Activity screen, String text, int[] from, int[] to) {
        // The search menu item only opens the dialog; answerSearch fills and submits it.
        Host.menu(screen, R.id.isearch);
        answerSearch(text, from, to);
    }

    private static void answerSearch(String text, int[] from, int[] to) {
        // Works on whatever dialog was shown last. Callers must therefore open the search dialog
        // immediately before calling it.
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtsearch1)).setText(text);
        // A null from skips both dates. When from is given, to must be given too, since it is
        // passed on without a check.
        if (from != null) {
            pickDate(dialog.findViewById(R.id.txtdate1), from);
            pickDate(dialog.findViewById(R.id.txtdate2), to);
        }
        // Submitting runs the search, and idling lets the list refresh before the caller counts
        // the results.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    private static void pickDate(View field, int[] ymd) {
        // Clicking the field opens a DatePickerDialog, which is then the latest dialog.
        field.performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // ymd holds a 1-based month while the picker takes a 0-based one. For example, {2026, 3,
        // 9} becomes updateDate(2026, 2, 9), which is March 9.
        picker.updateDate(ymd[0], ymd[1] - 1, ymd[2]);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    private static int[] today(int plusDays) {
        // Calendar.add rolls over month and year ends, so plusDays of 1 on the last day of a month
        // gives the first of the next month.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DATE, plusDays);
        // The month is turned back to 1-based so the result can go straight to pickDate.
        return new int[]{c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH)};
    }

    /** Builds the activity that {@code from} started last, keeping its controller. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> started(Activity from) {
        // Takes, and removes from the queue, the last intent that from started. Each started
        // activity must therefore be claimed exactly once, in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class is loaded from the intent's component name, and the cast to T is
            // unchecked. A caller asking for the wrong type only fails when it uses the result.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume with the original intent,
            // so extras the screen reads on create are present.
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            // A component that names no loadable class fails the test as an assertion rather than
            // as a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Types the text and picks it from the suggestions, as a tap on the dropdown does. */
    private static void pick(Activity activity, int id, String text) {
        AutoCompleteTextView field = activity.findViewById(id);
        // Setting the text starts the dropdown filtering; the idle lets the filter finish before
        // the selection.
        field.setText(text);
        Host.idle();
        // Simulates a tap on suggestion position 0 with no parent view. The wanted entry must
        // therefore be the first match for the typed text.
        field.getOnItemClickListener().onItemClick(null, field, 0, 0);
        Host.idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /** Adds one line through the line screen that {@code invoice} opens, and returns to it. */
    private static void addLine(ActivityController<? extends Si> invoice, String item, String qty, String discount) {
        addLine(invoice, item, qty, null, discount);
    }

    /** As above, with the price typed over the item's selling price when one is given. */
    private static void addLine(ActivityController<? extends Si> invoice, String item, String qty, String price,
                                String discount) {
        // The two-argument form passes a null price, so the line keeps the item's own selling
        // price.
        Si si = invoice.get();
        // The add button starts the line screen, and the invoice pauses while it is in front.
        si.findViewById(R.id.btn_additem).performClick();
        ActivityController<Activity> line = started(si);
        invoice.pause();
        pick(line.get(), R.id.txtsearch, item);
        type(line.get(), R.id.txtqty, qty);
        if (price != null) {
            type(line.get(), R.id.txtprice, price);
        }
        // The discount is always typed, even when empty. An empty string leaves no discount, as
        // the Bolt line with total 160 shows.
        type(line.get(), R.id.txtdiscount, discount);
        // Saving the line asks for confirmation, and after it the name field is expected to be
        // cleared, ready for another line.
        Host.menu(line.get(), R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", text(line.get(), R.id.txtname));
        // Home finishes the line screen. Resuming the invoice afterwards is what brings the new
        // line into its list and total.
        Host.menu(line.get(), android.R.id.home);
        assertTrue(line.get().isFinishing());
        line.pause().stop().destroy();
        invoice.resume();
    }

    private static RecyclerView.ViewHolder row(Activity activity, int listId, int position) {
        return row((RecyclerView) activity.findViewById(listId), position);
    }

    /** The act codes of the rows that the laid-out screen shows in its list. */
    private static java.util.List<String> shownCodes(Activity screen) {
        // Idles first so pending adapter updates are applied before the laid-out children are
        // read.
        Host.idle();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // A zero height would mean nothing was laid out and the list of codes would be empty for
        // the wrong reason.
        assertTrue(list.getHeight() > 0);
        java.util.List<String> codes = new java.util.ArrayList<>();
        // Only attached child views are read, so the result holds the rows that fit the screen, in
        // display order.
        for (int i = 0; i < list.getChildCount(); i++) {
            codes.add(((TextView) list.getChildAt(i).findViewById(R.id.txtactcode)).getText().toString());
        }
        return codes;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only during layout, so it is measured and laid out
        // at a fixed 1080 by 1920 first. Without this, findViewHolderForAdapterPosition would
        // return null for rows that were never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    // ---- jobs ----

    @Test
    public void goodsInvoiceSavesStockLedgerAndLines() {
        // One Widget line and one Bolt line, then an edit and a delete, then a bank payment. The
        // expected totals follow from the seed prices: Widget 3 at 100 less 10 each is 270, and
        // Bolt 20 at 8 is 160, giving 430.
        MainActivity main = Host.start();
        stockShop();
        ActivityController<Si_Transaction_DB> list = openSales(main, R.id.txtsales_db);
        Host.menu(list.get(), R.id.iadd1);
        ActivityController<Si> invoice = started(list.get());
        Si si = invoice.get();
        String code = text(si, R.id.txtactcode);

        // the line screen lists goods only, and a long press on its new button hints "Add New"
        si.findViewById(R.id.btn_additem).performClick();
        // The goods line screen offers two items, Widget and Bolt, and not Repair.
        Si_Add add = SalesTest.<Si_Add>started(si).get();
        assertEquals(2, ((AutoCompleteTextView) add.findViewById(R.id.txtsearch)).getAdapter().getCount());
        add.findViewById(R.id.imgbtn_new).performLongClick();
        assertEquals("Add New", add.findViewById(R.id.imgbtn_new).getTooltipText());
        // Leaving with back returns to the invoice without adding anything. The following addLine
        // calls then open their own line screens.
        add.onBackPressed();
        addLine(invoice, "Widget", "3", "10");
        addLine(invoice, "Bolt", "20", "");
        assertEquals(2, si.items.size());
        assertEquals(270 + 160, si.totalAmount, 0.001);

        // swipe right edits the Widget line: 4 instead of 3
        si.swipeCallback.onSwiped(row(si, R.id.recyclerview, 0), 8);
        ActivityController<Si_Add> edit = started(si);
        invoice.pause();
        // The edit screen opens with the line's quantity formatted to two decimals.
        assertEquals("3.00", text(edit.get(), R.id.txtqty));
        type(edit.get(), R.id.txtqty, "4");
        Host.menu(edit.get(), R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        Host.menu(edit.get(), android.R.id.home);
        invoice.resume();
        // swipe left deletes the Bolt line once confirmed
        si.swipeCallback.onSwiped(row(si, R.id.recyclerview, 1), 4);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, si.items.size());
        assertEquals(360, si.totalAmount, 0.001);

        // Picking "Cash in Bank" reveals the bank inputs, which are otherwise hidden.
        pick(si, R.id.txtptype, "Cash in Bank");
        assertEquals(View.VISIBLE, si.findViewById(R.id.input_bank).getVisibility());
        pick(si, R.id.txtbank, "Metro Savings");
        type(si, R.id.txtcheck, "CHK-1");
        pickDate(si.findViewById(R.id.txtcheckdate), new int[]{2026, 3, 9});
        pick(si, R.id.txtcustomer, "Acme");
        type(si, R.id.txtsi, "1001");
        type(si, R.id.txtpo, "PO-7");
        // With 400 paid against 360, the balance field shows 40.00.
        type(si, R.id.txtpaid, "400");
        assertTrue(text(si, R.id.txtbal).contains("40.00"));

        // the shortcuts to add a customer or a bank
        si.findViewById(R.id.btn_addcustomer).performClick();
        // Each shortcut's intent is consumed here, so neither is left in the queue for later
        // started calls.
        assertEquals(Customer_Info.class.getName(), shadowOf(si).getNextStartedActivity().getComponent().getClassName());
        si.findViewById(R.id.btn_addbank).performClick();
        assertEquals(Bank_Info.class.getName(), shadowOf(si).getNextStartedActivity().getComponent().getClassName());

        Host.menu(si, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);

        // Widget stock drops from 50 by the 4 sold. Bolt keeps 1000 because its line was deleted
        // before saving.
        assertEquals(46, Host.number("SELECT stock_qty FROM inventory WHERE item='Widget'"), 0.001);
        assertEquals(1000, Host.number("SELECT stock_qty FROM inventory WHERE item='Bolt'"), 0.001);
        // The ledger rows for this act code: account 2 takes the net 360, account 13 takes 40 (4 ×
        // 10 discount), and account 4 takes the gross 400 (4 × 100), so debits equal credits.
        assertEquals(360, Host.number("SELECT debit FROM trial_balance WHERE act_code=? AND account_id=2", code), 0.001);
        assertEquals(40, Host.number("SELECT debit FROM trial_balance WHERE act_code=? AND account_id=13", code), 0.001);
        assertEquals(400, Host.number("SELECT credit FROM trial_balance WHERE act_code=? AND account_id=4", code), 0.001);
        // The saved rr line stores the net unit price of 90 with the discount of 10 beside it,
        // along with the header fields and the check date as yyyy-MM-dd.
        assertEquals("1001|PO-7|CHK-1|2026-03-09|4.0|90.0|10.0", Host.query("SELECT rr_no||'|'||po_no||'|'||check_no||'|'||"
                + "check_date||'|'||qty_out||'|'||price||'|'||discount FROM rr WHERE act_code=? AND ac_id=3", code));
        // The si1 draft lines are emptied once the invoice is saved.
        assertEquals("0", Host.query("SELECT COUNT(*) FROM si1"));
        // After the save, the SI counter in actcode_list reads 1, and the form shows a fresh act
        // code and an empty invoice number.
        assertEquals("1", Host.query("SELECT count FROM actcode_list WHERE code='SI'"));
        assertTrue(!code.equals(text(si, R.id.txtactcode)));
        assertEquals("", text(si, R.id.txtsi));
        assertEquals(si.getString(R.string.entries_recorded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void servicesInvoiceTakesServiceLinesOnly() {
        MainActivity main = Host.start();
        stockShop();
        ActivityController<Si_Transaction_DB> list = openSales(main, R.id.txtsales_db);
        // The second add item opens the services invoice, which is an Si, so the Si helpers apply
        // to it.
        Host.menu(list.get(), R.id.iadd2);
        ActivityController<Si_Services> invoice = started(list.get());
        Si si = invoice.get();
        String code = text(si, R.id.txtactcode);

        si.findViewById(R.id.btn_additem).performClick();
        ActivityController<Si_Add_Services> line = started(si);
        AutoCompleteTextView search = line.get().findViewById(R.id.txtsearch);
        // The services line screen offers only Repair, the item outside cat1_id 2.
        assertEquals(1, search.getAdapter().getCount());
        assertEquals("Repair", search.getAdapter().getItem(0));
        line.get().onBackPressed();
        // The price of 3000 is typed over Repair's 500. With a discount of 1000 each, 2 units come
        // to 2 × 2000 = 4000.
        addLine(invoice, "Repair", "2", "3000", "1000");
        assertEquals(si.getString(R.string.si_service_add_prompt), ShadowToast.getTextOfLatestToast());
        assertEquals(4000, si.totalAmount, 0.001);
        // the edit swipe opens the services line screen with the line loaded: 3 instead of 2
        si.swipeCallback.onSwiped(row(si, R.id.recyclerview, 0), 8);
        ActivityController<Si_Add_Services> edit = started(si);
        invoice.pause();
        // The edit screen shows the typed gross price of 3000, not the net 2000.
        assertEquals("3000.00", text(edit.get(), R.id.txtprice));
        type(edit.get(), R.id.txtqty, "3");
        Host.menu(edit.get(), R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        Host.menu(edit.get(), android.R.id.home);
        invoice.resume();
        // Three units at the net 2000 give 6000.
        assertEquals(6000, si.totalAmount, 0.001);

        // Picking "Term" reveals the term input.
        pick(si, R.id.txtptype, "Term");
        assertEquals(View.VISIBLE, si.findViewById(R.id.input_term).getVisibility());
        type(si, R.id.txtterm, "30");
        pick(si, R.id.txtcustomer, "Acme");
        type(si, R.id.txtsi, "2001");
        Host.menu(si, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);

        // On a term sale, account 6 takes the net 6000 along with the 30-day term. Account 13
        // takes 3 × 1000 of discount and account 4 the gross 3 × 3000 = 9000.
        assertEquals(6000, Host.number("SELECT debit FROM trial_balance WHERE act_code=? AND account_id=6", code), 0.001);
        assertEquals(30, Host.number("SELECT term FROM trial_balance WHERE act_code=? AND account_id=6", code), 0.001);
        assertEquals(3000, Host.number("SELECT debit FROM trial_balance WHERE act_code=? AND account_id=13", code), 0.001);
        assertEquals(9000, Host.number("SELECT credit FROM trial_balance WHERE act_code=? AND account_id=4", code), 0.001);
        // rr keeps the net price and the discount, so 3 × 2000 + 1000 = 7000.
        assertEquals(3 * 2000 + 1000, Host.number("SELECT qty_out*price+discount FROM rr WHERE act_code=? AND item_id=3", code), 0.001);
        assertEquals("0", Host.query("SELECT COUNT(*) FROM si1"));
    }

    @Test
    public void salesListShowsSearchesCopiesAndLeaves() {
        MainActivity main = Host.start();
        stockShop();
        ActivityController<Si_Transaction_DB> list = openSales(main, R.id.txtsales_db);
        // Two sales are recorded through the full invoice flow. The list orders them newest first,
        // both in its data and on screen.
        String first = sell(list, "Acme", "1001", "Widget", "3", "10");
        String second = sell(list, "Acme", "1002", "Bolt", "5", "");
        Si_Transaction_DB db = list.get();
        assertEquals(2, db.transactions.size());
        assertEquals(second, db.transactions.get(0).actCode);
        assertEquals(java.util.Arrays.asList(second, first), shownCodes(db));

        // tap shows the lines of the sale
        RecyclerView.ViewHolder row = row(db, R.id.recyclerview, 1);
        row.itemView.findViewById(R.id.cons_layout1).performClick();
        row = row(db, R.id.recyclerview, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.cons_layout2).getVisibility());
        RecyclerView lines = row.itemView.findViewById(R.id.recyclerview2);
        assertEquals(1, lines.getAdapter().getItemCount());
        // long-press copies the act code
        row.itemView.findViewById(R.id.cons_layout1).performLongClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                db.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(first, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Searches narrow the list. "1002" matches one invoice number; tomorrow to the day after
        // matches neither sale; "Acme" from yesterday to today matches both; "nobody" matches
        // none. Refresh restores both.
        search(db, "1002", null, null);
        assertEquals(1, db.transactions.size());
        search(db, "", today(1), today(2));
        assertEquals(0, db.transactions.size());
        search(db, "Acme", today(-1), today(0));
        assertEquals(2, db.transactions.size());
        search(db, "nobody", null, null);
        assertEquals(0, db.transactions.size());
        Host.menu(db, R.id.irefresh);
        assertEquals(2, db.transactions.size());

        // back asks for a review, which is unavailable, and leaves
        db.onBackPressed();
        // The idle lets the back flow complete before the screen is checked for finishing and for
        // having started nothing.
        Host.idle();
        assertTrue(db.isFinishing());
        assertEquals(null, shadowOf(db).getNextStartedActivity());
    }

    @Test
    public void salesReportsArePrintedSharedAndExported() throws Exception {
        MainActivity main = Host.start();
        stockShop();
        ActivityController<Si_Transaction_DB> list = openSales(main, R.id.txtsales_db);
        String code = sell(list, "Acme", "1001", "Widget", "3", "10");
        sell(list, "Acme", "1002", "Bolt", "5", "");
        Si_Transaction_DB db = list.get();

        // Each report menu writes a file under the external files root. The pdf and excel items
        // then share it through a chooser, whose inner type is checked.
        Host.menu(db, R.id.iprint1);
        String report = pdfText("Reports/sales_per_transaction.pdf");
        assertTrue(report, report.contains(code) && report.contains("Acme") && report.contains("270.00"));
        Host.menu(db, R.id.ipdf);
        assertEquals("application/pdf", shared(db).getType());
        Host.menu(db, R.id.iexcel);
        assertEquals("text/csv", shared(db).getType());
        // The CSV row for the first sale ends with its payment type Cash, an empty bank, a 0.0
        // term and the 270.0 amount.
        assertTrue(file("Export/sales_per_transaction.csv").contains(code + ",1001,Acme,Cash,,0.0,270.0"));

        Host.menu(db, R.id.iprint2);
        String invoice = pdfText("Reports/sales_si.pdf");
        assertTrue(invoice, invoice.contains("Widget") && invoice.contains("1 Main St") && invoice.contains("acme@example.com"));
        assertTrue(invoice, invoice.contains("Bolt") && invoice.contains("1002"));
        Host.menu(db, R.id.ipdf2);
        assertEquals("application/pdf", shared(db).getType());
        Host.menu(db, R.id.iexcel2);
        assertEquals("text/csv", shared(db).getType());
        java.util.List<String> csv = java.util.Arrays.asList(file("Export/sales_invoice.csv").split("\n"));
        // lastIndexOf finds the final line-item header, whose next line is the Widget line: 3 at
        // 100 less 10, net 90, amount 270.
        int header = csv.lastIndexOf("Item,Qty,Unit,Price,Discount,Net Price,Amount");
        assertEquals(csv.toString(), "Widget,3.0,pcs,100.0,10.0,90.0,270.0", csv.get(header + 1));
        assertTrue(csv.get(csv.indexOf("Billed To, , , ") + 1).endsWith(",Date Issued,Invoice No., "));

        // with print type 2 the report opens in the PDF viewer
        app.listeners.AppState.printTypeId = 2;
        Host.menu(db, R.id.iprint1);
        Intent viewer = shadowOf(db).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());

        Host.menu(db, android.R.id.home);
        assertTrue(db.isFinishing());
    }

    @Test
    public void manufactureTurnsMaterialsIntoProductsAndCanBeUndone() throws Exception {
        MainActivity main = Host.start();
        stockShop();
        ActivityController<Si_Manufacture_DB> list = openSales(main, R.id.txtmanu_db);
        Host.menu(list.get(), R.id.iadd);
        ActivityController<Si_Manufacture> form = started(list.get());
        list.pause();
        Si_Manufacture mf = form.get();
        String code = text(mf, R.id.txtactcode);
        // The upper search with btn adds an out entry, Widget 2. The lower search with btn2 adds
        // an in entry, Bolt 1000.
        pick(mf, R.id.txtsearch, "Widget");
        type(mf, R.id.txtqty1, "2");
        mf.findViewById(R.id.btn).performClick();
        pick(mf, R.id.txtsearch2, "Bolt");
        type(mf, R.id.txtqty2, "1000");
        mf.findViewById(R.id.btn2).performClick();
        assertEquals(1, mf.outEntries.size());
        assertEquals(1, mf.inEntries.size());
        type(mf, R.id.txtremarks, "batch 1");
        Host.menu(mf, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);

        // Stock moves by the entry: Bolt rises 1000 to 2000, Widget falls 2 to 48, and two rr rows
        // with ac_id 25 carry the remarks.
        assertEquals(2000, Host.number("SELECT stock_qty FROM inventory WHERE item='Bolt'"), 0.001);
        assertEquals(48, Host.number("SELECT stock_qty FROM inventory WHERE item='Widget'"), 0.001);
        assertEquals("2", Host.query("SELECT COUNT(*) FROM rr WHERE act_code=? AND ac_id=25 AND remarks='batch 1'", code));
        assertEquals("1", Host.query("SELECT count FROM actcode_list WHERE code='MF'"));
        // Saving advances the MF counter and puts a new act code in the form. Home then asks for
        // confirmation before the form finishes.
        assertTrue(!code.equals(text(mf, R.id.txtactcode)));
        Host.menu(mf, android.R.id.home);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(mf.isFinishing());
        list.resume();

        Si_Manufacture_DB db = list.get();
        assertEquals(1, db.dateRows.size());
        RecyclerView.ViewHolder row = row(db, R.id.recyclerview, 0);
        row.itemView.findViewById(R.id.cons_layout1).performClick();
        row = row(db, R.id.recyclerview, 0);
        RecyclerView lines = row.itemView.findViewById(R.id.recyclerview2);
        // The expanded row marks the consumed Widget "RM" and the produced Bolt "P", with
        // quantities formatted with grouping and two decimals.
        assertEquals("RM", text(row(lines, 0), R.id.txtimg));
        assertEquals("P", text(row(lines, 1), R.id.txtimg));
        assertEquals("1,000.00 pcs", text(row(lines, 1), R.id.txtqty));
        search(db, "batch", null, null);
        assertEquals(1, db.dateRows.size());
        search(db, "nothing", null, null);
        assertEquals(0, db.dateRows.size());
        Host.menu(db, R.id.irefresh);
        assertEquals(1, db.dateRows.size());

        Host.menu(db, R.id.iprint1);
        String report = pdfText("Reports/manufacture_rep1.pdf");
        assertTrue(report, report.contains(code) && report.contains("batch 1") && report.contains("1,000.00"));
        Host.menu(db, R.id.ipdf);
        assertEquals("application/pdf", shared(db).getType());
        Host.menu(db, R.id.iexcel);
        assertEquals("text/csv", shared(db).getType());
        // The manufacture CSV row has the act code, the remarks, then Widget with quantity 2.00,
        // an empty column and the unit.
        assertTrue(file("Export/manufacture_rep1.csv").contains(code + ",batch 1,Widget,2.00,,pcs"));

        // swipe left deletes the entry and puts the stock back
        db.swipeCallback.onSwiped(row(db, R.id.recyclerview, 0), 4);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1000, Host.number("SELECT stock_qty FROM inventory WHERE item='Bolt'"), 0.001);
        assertEquals(50, Host.number("SELECT stock_qty FROM inventory WHERE item='Widget'"), 0.001);
        assertEquals("0", Host.query("SELECT COUNT(*) FROM rr WHERE act_code=?", code));
        assertEquals(0, db.dateRows.size());
    }

    @Test
    public void olderListAndFormShowSavedSales() throws Exception {
        MainActivity main = Host.start();
        stockShop();
        ActivityController<Si_Transaction_DB> list = openSales(main, R.id.txtsales_db);
        String code = sell(list, "Acme", "1001", "Widget", "3", "10");

        // The older list is built directly from an intent, not reached from the hub. It reads the
        // same saved sale.
        Si_Transaction_DB2 db2 = Robolectric.buildActivity(Si_Transaction_DB2.class,
                new Intent(main, Si_Transaction_DB2.class)).setup().get();
        assertEquals(1, db2.transactions.size());
        assertEquals(code, db2.transactions.get(0).actCode);
        assertEquals(java.util.Collections.singletonList(code), shownCodes(db2));
        // fab_show reveals the other buttons; fab_search opens the same search dialog, which
        // answerSearch fills.
        db2.findViewById(R.id.fab_show).performClick();
        db2.findViewById(R.id.fab_search).performClick();
        Host.idle();
        answerSearch("nobody", null, null);
        assertEquals(0, db2.transactions.size());
        db2.findViewById(R.id.fab_refresh).performClick();
        assertEquals(1, db2.transactions.size());
        db2.findViewById(R.id.fab_print).performClick();
        String report = pdfText("Reports/si_transaction_db.pdf");
        assertTrue(report, report.contains(code) && report.contains("270.00"));
        db2.findViewById(R.id.fab_frm1).performClick();
        assertEquals(Si.class.getName(), shadowOf(db2).getNextStartedActivity().getComponent().getClassName());

        // swipe right opens the sale in the older form, read-only
        db2.swipeCallback.onSwiped(row(db2, R.id.recyclerview, 0), 8);
        ActivityController<Si_Transaction> view = started(db2);
        Si_Transaction form = view.get();
        assertEquals(code, text(form, R.id.txtactcode));
        assertEquals("1001", text(form, R.id.txtsi));
        assertEquals("Acme", text(form, R.id.txtcustomer));
        assertEquals(1, form.items.size());
    }

    // ---- rules and error paths the jobs rest on ----

    @Test
    public void invoiceIsRefusedWithoutCustomerBankOrTerm() {
        MainActivity main = Host.start();
        stockShop();
        ActivityController<Si_Transaction_DB> list = openSales(main, R.id.txtsales_db);
        Host.menu(list.get(), R.id.iadd1);
        ActivityController<Si> invoice = started(list.get());
        Si si = invoice.get();
        // Every refusal below shows this same toast. The test tells the cases apart by what is
        // missing at each save.
        String refused = si.getString(R.string.please_fill_up_all_entries);

        Host.menu(si, R.id.iadd);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());   // no lines yet
        addLine(invoice, "Widget", "1", "");
        // Typed text that matches no customer is refused, and the field is cleared on save.
        type(si, R.id.txtcustomer, "Stranger");                   // not a customer
        Host.menu(si, R.id.iadd);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertEquals("", text(si, R.id.txtcustomer));
        pick(si, R.id.txtcustomer, "Acme");
        pick(si, R.id.txtptype, "Cash in Bank");                   // no bank chosen
        Host.menu(si, R.id.iadd);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        pick(si, R.id.txtptype, "Term");                           // no term given
        Host.menu(si, R.id.iadd);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // None of the refused saves wrote to the ledger or touched stock.
        assertEquals("0", Host.query("SELECT COUNT(*) FROM trial_balance"));
        assertEquals(50, Host.number("SELECT stock_qty FROM inventory WHERE item='Widget'"), 0.001);

        // Once a term is given the save goes through and the term is stored on account 6's row.
        type(si, R.id.txtterm, "15");
        Host.menu(si, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(15, Host.number("SELECT term FROM trial_balance WHERE account_id=6"), 0.001);
    }

    @Test
    public void refusedDeleteKeepsTheLineAndClearEmptiesTheForm() {
        MainActivity main = Host.start();
        stockShop();
        ActivityController<Si_Transaction_DB> list = openSales(main, R.id.txtsales_db);
        Host.menu(list.get(), R.id.iadd1);
        ActivityController<Si> invoice = started(list.get());
        Si si = invoice.get();
        addLine(invoice, "Widget", "2", "");
        // Answering the delete swipe with the negative button keeps both the list line and its si1
        // draft row.
        si.swipeCallback.onSwiped(row(si, R.id.recyclerview, 0), 4);
        Host.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, si.items.size());
        assertEquals("1", Host.query("SELECT COUNT(*) FROM si1"));

        // Back alone does not finish a form that holds lines. Clear, once confirmed, empties the
        // lines, the si1 drafts and the total, and the form stays open.
        si.onBackPressed();
        assertTrue(!si.isFinishing());
        Host.menu(si, R.id.iclear);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(!si.isFinishing());
        assertEquals(0, si.items.size());
        assertEquals("0", Host.query("SELECT COUNT(*) FROM si1"));
        assertEquals(0, si.totalAmount, 0.001);
    }

    @Test
    public void pickedDatesAreStoredAsSqlDatesAndTheInvoiceIsDueAfterTheTerm() throws Exception {
        MainActivity main = Host.start();
        stockShop();
        ActivityController<Si_Transaction_DB> list = openSales(main, R.id.txtsales_db);
        Host.menu(list.get(), R.id.iadd1);
        ActivityController<Si> invoice = started(list.get());
        Si si = invoice.get();
        String code = text(si, R.id.txtactcode);
        addLine(invoice, "Widget", "1", "");
        // The picked invoice date is stored as yyyy-MM-dd in both trial_balance and rr.
        pickDate(si.findViewById(R.id.txtdate), new int[]{2026, 1, 15});
        pick(si, R.id.txtptype, "Term");
        type(si, R.id.txtterm, "30");
        pick(si, R.id.txtcustomer, "Acme");
        Host.menu(si, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2026-01-15", Host.query("SELECT tb_date FROM trial_balance WHERE act_code=? AND account_id=6", code));
        assertEquals("2026-01-15", Host.query("SELECT rr_date FROM rr WHERE act_code=?", code));
        Host.menu(si, android.R.id.home);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        list.resume();

        Host.menu(list.get(), R.id.iexcel2);
        String csv = file("Export/sales_invoice.csv");
        // The invoice CSV shows dates as MM/dd/yyyy. The due date is January 15 plus the 30-day
        // term: 16 days to January 31, then 14 more gives February 14.
        assertTrue(csv, csv.contains(",01/15/2026,") && csv.contains(",02/14/2026,"));
        Host.menu(list.get(), R.id.iexcel);
        // One Widget at 100 with no discount gives the per-transaction row Term, an empty bank,
        // term 30.0 and amount 100.0.
        assertTrue(file("Export/sales_per_transaction.csv").contains("Acme,Term,,30.0,100.0"));
    }

    @Test
    public void manufactureNeedsBothSidesAndARefusedDeleteKeepsTheEntry() {
        MainActivity main = Host.start();
        stockShop();
        ActivityController<Si_Manufacture_DB> list = openSales(main, R.id.txtmanu_db);
        Host.menu(list.get(), R.id.iadd);
        ActivityController<Si_Manufacture> form = started(list.get());
        Si_Manufacture mf = form.get();
        // An out entry alone, Bolt 4, is refused with required_io. An in entry without quantity is
        // refused with indicate_item.
        pick(mf, R.id.txtsearch, "Bolt");
        type(mf, R.id.txtqty1, "4");
        mf.findViewById(R.id.btn).performClick();
        Host.menu(mf, R.id.iadd);
        assertEquals(mf.getString(R.string.required_io), ShadowToast.getTextOfLatestToast());
        pick(mf, R.id.txtsearch2, "Widget");
        mf.findViewById(R.id.btn2).performClick();                 // no quantity
        assertEquals(mf.getString(R.string.indicate_item), ShadowToast.getTextOfLatestToast());
        type(mf, R.id.txtqty2, "1");
        mf.findViewById(R.id.btn2).performClick();
        // The left swipe on the out list removes the entry without confirmation, so the save is
        // refused again until Bolt is re-added.
        mf.outSwipeCallback.onSwiped(row(mf, R.id.recyclerview, 0), 4);
        assertEquals(0, mf.outEntries.size());
        Host.menu(mf, R.id.iadd);
        assertEquals(mf.getString(R.string.required_io), ShadowToast.getTextOfLatestToast());
        pick(mf, R.id.txtsearch, "Bolt");
        type(mf, R.id.txtqty1, "4");
        mf.findViewById(R.id.btn).performClick();
        Host.menu(mf, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        Host.menu(mf, android.R.id.home);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        list.resume();

        Si_Manufacture_DB db = list.get();
        db.swipeCallback.onSwiped(row(db, R.id.recyclerview, 0), 4);
        Host.answer(DialogInterface.BUTTON_NEGATIVE);
        // Laying the list out again after the refusal confirms the row is still bound. Stock still
        // reflects the saved entry: Bolt 1000 − 4 = 996 and Widget 50 + 1 = 51.
        row(db, R.id.recyclerview, 0);
        assertEquals(996, Host.number("SELECT stock_qty FROM inventory WHERE item='Bolt'"), 0.001);
        assertEquals(51, Host.number("SELECT stock_qty FROM inventory WHERE item='Widget'"), 0.001);
        assertEquals(1, db.dateRows.size());
    }

    @Test
    public void invoicesWithNoSalesSayThereIsNothingToPrint() {
        MainActivity main = Host.start();
        ActivityController<Si_Transaction_DB> list = openSales(main, R.id.txtsales_db);
        // With no sales at all, the invoice print shows the nodate toast.
        Host.menu(list.get(), R.id.iprint2);
        assertEquals(list.get().getString(R.string.nodate), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedInvoiceSaveKeepsItsLinesAndLeavesStockAndLedgerAlone() {
        MainActivity main = Host.start();
        stockShop();
        ActivityController<Si_Transaction_DB> list = openSales(main, R.id.txtsales_db);
        Host.menu(list.get(), R.id.iadd1);
        ActivityController<Si> invoice = started(list.get());
        Si si = invoice.get();
        addLine(invoice, "Widget", "3", "");
        pick(si, R.id.txtcustomer, "Acme");
        type(si, R.id.txtsi, "1002");
        // The paid field holds only a point, so it parses to no number.
        type(si, R.id.txtpaid, ".");                         // a paid amount begun with its point
        // The trigger aborts every insert into rr. After the save fails, the draft lines, the si1
        // row, Widget's stock of 50 and the ledger must all be as they were.
        sql("CREATE TRIGGER full_disk BEFORE INSERT ON rr BEGIN SELECT RAISE(ABORT, 'disk full'); END");
        Host.menu(si, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, si.items.size());
        assertEquals("1", Host.query("SELECT COUNT(*) FROM si1"));
        assertEquals(50, Host.number("SELECT stock_qty FROM inventory WHERE item='Widget'"), 0.001);
        assertEquals("0", Host.query("SELECT COUNT(*) FROM trial_balance WHERE act_code=?", text(si, R.id.txtactcode)));
    }

    @Test
    public void swipingASavedSaleLineLeftLeavesTheNextInvoiceDraftAlone() {
        MainActivity main = Host.start();
        stockShop();
        ActivityController<Si_Transaction_DB> list = openSales(main, R.id.txtsales_db);
        sell(list, "Acme", "1001", "Widget", "3", "");
        Host.menu(list.get(), R.id.iadd1);
        ActivityController<Si> next = started(list.get());
        addLine(next, "Bolt", "5", "");                               // the next invoice, not yet saved
        // The draft line's temp_id and the saved line's rr_id hold the same number here.
        assertEquals(Host.query("SELECT rr_id FROM rr"), Host.query("SELECT temp_id FROM si1"));

        Si_Transaction_DB2 db2 = Robolectric.buildActivity(Si_Transaction_DB2.class,
                new Intent(main, Si_Transaction_DB2.class)).setup().get();
        db2.swipeCallback.onSwiped(row(db2, R.id.recyclerview, 0), 8);
        Si_Transaction form = SalesTest.<Si_Transaction>started(db2).get();
        // A left swipe on a saved line in the read-only form leaves one row in si1, one in rr, and
        // the line in the form.
        form.swipeCallback.onSwiped(row(form, R.id.recyclerview, 0), 4);
        assertEquals("1", Host.query("SELECT COUNT(*) FROM si1"));
        assertEquals("1", Host.query("SELECT COUNT(*) FROM rr"));
        assertEquals(1, form.items.size());
    }
}
