/*
 * Drives the app's stock screens under Robolectric the way a user would. Each test seeds the
 * database, starts the app through Host.start and opens a screen from the hub. It then types into
 * fields, picks drop-down values, swipes rows, chooses menu items and confirms dialogs. Finally it
 * checks the screen texts, toasts, started intents, the PDF and CSV files written under the app's
 * external files folder, and the rows left in inventory, rr, rr_temp, trial_balance and
 * actcode_list. Host.start resets the app's statics for each test, so seeded rows and counters
 * start fresh.
 */
package com.ralvito.accounta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Items, item form, stock receiving, receipts list, stock count, receipt view and stock list. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

    /**
     * The placeholders take item, barcode, cat1_id, item_type_id, multi, unit, pack, cost,
     * pack_cost, srp1, stock_qty and item_location in that order, and srp_set is fixed at 1.
     * stock_qty is counted in the sale unit, so Rice's 100 kg at 50 kg a sack shows as 2.00 sack.
     */
    private static final String ITEM = "INSERT INTO inventory(item,barcode,cat1_id,item_type_id,multi,unit,pack,"
            + "cost,pack_cost,srp1,srp_set,stock_qty,item_location) VALUES(?,?,?,?,?,?,?,?,?,?,1,?,?)";

    /** Rice: bought per 50 kg sack at 2,500, sold per kg; Soap: per piece; Delivery: a service. */
    private static void stock() {
        // Rice has item type 2, 50 kg to the sack, a unit cost of 50 and a sack cost of 2,500, so
        // its 100 kg in stock are worth 5,000, which the masterlist shows as 2.00 sack and
        // $5,000.00.
        sql(ITEM, "Rice", "R-100", 0, 2, 50, "kg", "sack", 50, 2500, 60, 100, "Bin 4");
        // Soap has item type 1 and multi 1, so its pack is empty and its 5 pieces at cost 10 are
        // worth 50; with Rice that gives the masterlist total of 5,050.
        sql(ITEM, "Soap", "S-200", 0, 1, 1, "pc", "", 10, 0, 15, 5, "Aisle 2");
        // cat1_id 1 is the category the screens show as Services, and there Delivery's stock shows
        // as N/A.
        sql(ITEM, "Delivery", "D-300", 1, 1, 1, "trip", "", 0, 0, 100, 0, "");
        // Being the first supplier row, Acme Trading gets supplier_id 1, which the rr and
        // trial_balance checks below rely on.
        sql("INSERT INTO supplier_info(supplier) VALUES('Acme Trading')");
    }

    /**
     * Opens a new writable connection for each statement and closes it at once, so the screens
     * under test see the rows at their next query.
     */
    private static void sql(String sql, Object... args) {
        try (SQLiteDatabase db = Host.db()) {
            db.execSQL(sql, args);
        }
    }

    /**
     * The inner query must name its column line; every row's line is joined with " | ", giving one
     * string to compare, or null when the query returns no row.
     */
    private static String rows(String sql) {
        return Host.query("SELECT group_concat(line, ' | ') FROM (" + sql + ")");
    }

    /** Lays the list out as the screen would and gives the row's holder. */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A RecyclerView creates no holders until it is measured and laid out. Fixing it at 1080
        // by 4000 pixels leaves room for every row these tests use, so
        // findViewHolderForAdapterPosition does not return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * The id must name a TextView or a subclass inside the row, or the cast fails.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Types a value and picks it from the field's drop-down. */
    private static void pick(AutoCompleteTextView field, String value) {
        // The drop-down is never shown. The listener is called directly with no parent, no view
        // and position 0, so the choice rests on the text set just before.
        field.setText(value);
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /**
     * month is zero-based as in DatePickerDialog, so (2026, 2, 4) is saved as 2026-03-04. Clicking
     * the field must show the picker, since the latest dialog is cast to DatePickerDialog.
     */
    private static void datePicked(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /** Fills the list screens' search dialog and presses Ok. */
    private static void search(String text, String from, String to) {
        // Expects the search dialog to be the latest shown dialog. Empty strings leave a criterion
        // unused, and dates are typed as month/day/year, as in 1/1/2026.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtsearch1)).setText(text);
        ((EditText) dialog.findViewById(R.id.txtdate1)).setText(from);
        ((EditText) dialog.findViewById(R.id.txtdate2)).setText(to);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Resolves a file in a subfolder of the app's external files folder, where the screens write
     * Reports and Export files.
     */
    private static File file(String folder, String name) {
        return new File(new File(Host.app().getExternalFilesDir("/"), folder), name);
    }

    /**
     * Reads every page of the PDF, numbered from 1, and joins their text with line breaks so that
     * a check can span pages.
     */
    private static String pdf(String name) {
        try {
            PdfReader reader = new PdfReader(file("Reports", name).getPath());
            StringBuilder all = new StringBuilder();
            for (int page = 1; page <= reader.getNumberOfPages(); page++) {
                all.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
            }
            return all.toString();
        } catch (IOException e) {
            // A missing or unreadable report fails the test instead of being reported as an I/O
            // error.
            throw new AssertionError(e);
        }
    }

    /** Whether the report holds the text, spacing aside (the extractor spaces cells unevenly). */
    private static void assertHas(String report, String expected) {
        // Both sides have all whitespace removed, so "Total $5,050.00" matches however the
        // extractor spaced the cells. The report text is the failure message.
        assertTrue(report, report.replaceAll("\\s", "").contains(expected.replaceAll("\\s", "")));
    }

    private static String csv(String name) throws IOException {
        // Reads the whole exported CSV as UTF-8 so it can be compared to an exact expected string.
        return new String(Files.readAllBytes(file("Export", name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Sharing goes through a chooser. The real ACTION_SEND intent is its EXTRA_INTENT extra, and
     * its type tells a PDF share from a CSV share.
     */
    private static void assertShared(Intent chooser, String type) {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
    }

    /**
     * Starts at the main hub and clicks txt_sh first; the tests then open the stock screens from
     * that same activity.
     */
    private static MainActivity stockSection() {
        MainActivity main = Host.start();
        main.findViewById(R.id.txt_sh).performClick();
        return main;
    }

    /**
     * Checks the item list's rows, its search by code and by category, the refresh, and its CSV,
     * PDF and print outputs.
     */
    @Test
    public void itemsListSearchesRefreshesAndExports() throws IOException {
        // Positions follow the list's order: Delivery first at 0, then Rice at 1.
        stock();
        // print type 2: reports open in a viewer instead of going to the printer
        sql("INSERT INTO setting_info(setting_id,country_id,print_type_id,terminal_id) VALUES(1,235,2,1)");
        Inventory_DB list = Host.open(stockSection(), R.id.txtinv_db);

        // All three seeded items are listed, services included.
        assertEquals(3, list.items.size());
        View service = row(list.recyclerView, 0).itemView;
        assertEquals("Delivery", text(service, R.id.txtitem));
        assertEquals("Category: Services", text(service, R.id.txtcategory));
        assertEquals("Stocks: N/A ", text(service, R.id.txtstocks));
        View rice = row(list.recyclerView, 1).itemView;
        assertEquals("Item Code: R-100", text(rice, R.id.txtbarcode));
        // Price and stock use different units: the price is srp1 per kg, while the stock is 100 kg
        // divided by 50 kg a sack.
        assertEquals("Price: $60.00/kg", text(rice, R.id.txtprice));
        assertEquals("Stocks: 2.00 sack", text(rice, R.id.txtstocks));
        assertEquals("Location: Bin 4", text(rice, R.id.txtitem_location));

        Host.menu(list, R.id.isearch);
        // A partial code, S-2, matches only Soap's barcode S-200.
        search("S-2", "", "");
        assertEquals(1, list.items.size());
        assertEquals("Soap", list.items.get(0).itemName);
        Host.menu(list, R.id.iexcel);
        assertShared(shadowOf(list).getNextStartedActivity(), "text/csv");
        // The export holds only the rows left by the last search: Soap's 5 at cost 10 give 50.0 in
        // the total row.
        assertEquals("Item,Barcode,Category,Location,Qty,Unit,Unit Cost,Price,Total\n"
                + "Soap,S-200,,Aisle 2,5.0,pc,10.0,15.0,50.0\n,,,,,,Total,,50.0", csv("inventory_masterlist.csv"));

        Host.menu(list, R.id.isearch);
        // Searching the category name Services keeps only Delivery.
        search("Services", "", "");
        assertEquals("Delivery", list.items.get(0).itemName);
        Host.menu(list, R.id.irefresh);
        assertEquals(3, list.items.size());

        Host.menu(list, R.id.ipdf);
        assertShared(shadowOf(list).getNextStartedActivity(), "application/pdf");
        // The PDF covers all items again after the refresh. Rice's line shows stock in sacks, the
        // sack cost, the kg price and 100 × 50 = 5,000.
        String report = pdf("inventory_masterlist.pdf");
        assertHas(report, "Inventory Masterlist");
        assertHas(report, "Rice R-100 Bin 4 2.00 sack $2,500.00 $60.00 $5,000.00");
        assertHas(report, "Delivery D-300 Services N/A");
        assertHas(report, "Total $5,050.00");
        // Deleting the file first proves the print choice writes it again rather than reusing the
        // PDF made just above.
        file("Reports", "inventory_masterlist.pdf").delete();
        Host.menu(list, R.id.iprint1);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(file("Reports", "inventory_masterlist.pdf").exists());
    }

    /**
     * Checks that the item form refuses a repeated name, adds and updates items, and edits an item
     * handed on from a list swipe.
     */
    @Test
    public void itemFormAddsRefusesDuplicateAndEditsHandedOnItem() {
        stock();
        // As the second supplier, Beta Foods gets supplier_id 2, which appears last in the saved
        // row below.
        sql("INSERT INTO supplier_info(supplier) VALUES('Beta Foods')");
        Inventory_DB list = Host.open(stockSection(), R.id.txtinv_db);
        Host.menu(list, R.id.iadd);
        Inventory_Info form = Host.next(list);

        form.itemInput.setText("Soap");
        Host.menu(form, R.id.iadd);
        // The duplicate is refused before any insert, so the count of Soap stays at 1.
        assertEquals("Item already exists", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Host.query("SELECT count(*) FROM inventory WHERE item='Soap'"));
        // Taking focus away from a name that already exists empties the field.
        form.itemInput.getOnFocusChangeListener().onFocusChange(form.itemInput, false);
        assertEquals("", form.itemInput.getText().toString());

        form.itemInput.setText("Matches");
        form.barcodeInput.setText("M-1");
        form.unitInput.setText("box");
        form.costUnitInput.setText("2");
        form.srp1Input.setText("3");
        form.itemLocationInput.setText("Rack 1");
        pick(form.categoryInput, "Services");
        pick(form.supplierInput, "Beta Foods");
        Host.menu(form, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Data added", ShadowToast.getTextOfLatestToast());
        // Picking Services saves cat1_id 1; the default Definite type saves item_type_id 1 and
        // multi 1.0; Beta Foods saves supplier_id 2.
        assertEquals("M-1,box,2.0,3.0,Rack 1,1,1,1.0,2", Host.query("SELECT barcode||','||unit||','||cost||','||srp1"
                + "||','||item_location||','||cat1_id||','||item_type_id||','||multi||','||supplier_id FROM inventory WHERE item='Matches'"));
        // A saved item leaves the form empty, ready for the next one.
        assertEquals("", form.itemInput.getText().toString());

        // picked in the form's own search
        pick(form.searchInput, "Matches");
        // Picking an existing item from the form's search fills its fields, supplier included, so
        // the next save is an update, not a new row.
        assertEquals("Matches", form.itemInput.getText().toString());
        assertEquals("Beta Foods", form.supplierInput.getText().toString());
        form.srp1Input.setText("3.5");
        Host.menu(form, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Data updated", ShadowToast.getTextOfLatestToast());
        assertEquals(3.5, Host.number("SELECT srp1 FROM inventory WHERE item='Matches'"), 0);
        form.finish();

        // handed on from the list's swipe: Rice, an indefinite item
        list.onResume();
        // With Matches added, Rice sits at position 2. Swiping it right opens the item form with
        // Rice filled in.
        list.itemTouchCallback.onSwiped(row(list.recyclerView, 2), ItemTouchHelper.RIGHT);
        Inventory_Info edit = Host.next(list);
        assertEquals("Rice", edit.itemInput.getText().toString());
        // Rice is Indefinite, so the pack fields show.
        assertEquals(View.VISIBLE, edit.packInputLayout.getVisibility());
        edit.costPackInput.setText("2600");
        // With 50 kg to the sack, a sack cost of 2600 gives 2600 / 50 = 52.00 per kg.
        assertEquals("52.00", edit.costUnitInput.getText().toString());
        edit.itemInput.setText("Rice (jasmine)");
        Host.menu(edit, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        // Stock stays at 100, and the renamed row replaces Rice: the three rows other than Matches
        // are still three.
        assertEquals("52.0,2600.0,50.0,sack,2,100.0", Host.query("SELECT cost||','||pack_cost||','||multi||','||pack"
                + "||','||item_type_id||','||stock_qty FROM inventory WHERE item='Rice (jasmine)'"));
        assertEquals("3", Host.query("SELECT count(*) FROM inventory WHERE item<>'Matches'"));
    }

    /**
     * Runs on an empty inventory. Checks how the item type shows, hides and resets the pack
     * fields, and what the form's help, clear, new, category and supplier buttons do.
     */
    @Test
    public void itemTypeSwitchesPackFieldsAndFormOffersHelpClearAndShortcuts() {
        Inventory_DB list = Host.open(stockSection(), R.id.txtinv_db);
        Host.menu(list, R.id.iadd);
        Inventory_Info form = Host.next(list);
        assertEquals("Definite", form.itemTypeInput.getText().toString());
        assertEquals(View.GONE, form.packInputLayout.getVisibility());

        // Indefinite shows the pack fields and makes the unit cost a derived value that cannot be
        // typed.
        pick(form.itemTypeInput, "Indefinite");
        assertEquals(View.VISIBLE, form.packInputLayout.getVisibility());
        assertEquals(View.VISIBLE, form.multiInputLayout.getVisibility());
        assertFalse(form.costUnitInput.isEnabled());
        form.multiInput.setText("12");
        form.costPackInput.setText("300");
        // A pack cost of 300 for 12 units gives 300 / 12 = 25.00.
        assertEquals("25.00", form.costUnitInput.getText().toString());
        pick(form.itemTypeInput, "Definite");
        assertEquals(View.GONE, form.packInputLayout.getVisibility());
        // Going back to Definite hides the pack fields, resets the count per pack to 1 and lets
        // the unit cost be typed again.
        assertEquals("1", form.multiInput.getText().toString());
        assertTrue(form.costUnitInput.isEnabled());

        form.infoButton.performClick();
        TextView help = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(help.getText().toString().startsWith("Indefinite Items are items bought in larger unit"));

        form.itemInput.setText("Draft");
        Host.menu(form, R.id.iclear);
        assertEquals("", form.itemInput.getText().toString());
        // After clear, the new button also restores the default type, Definite.
        form.newButton.performClick();
        assertEquals("Definite", form.itemTypeInput.getText().toString());

        // These buttons only start the category and supplier screens; the test reads the started
        // intents without creating the screens.
        form.addCategoryButton.performClick();
        assertEquals(com.ralvito.accounta.drop_downs.Add_Dd_ItemCategory.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        form.addSupplierButton.performClick();
        assertEquals(Supplier_Info.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Records a receipt of two Rice sacks and a Soap line that is edited, with a second Soap line
     * deleted, then checks stock, postings and the reset form.
     */
    @Test
    public void receivingRaisesStockAndPostsTheReceipt() {
        stock();
        Rr_Transaction_DB receipts = Host.open(stockSection(), R.id.txtrr_db);
        Host.menu(receipts, R.id.iadd);
        Inventory_Receiving receiving = Host.next(receipts);
        // The first receipt code shown, before any receipt is recorded.
        assertEquals("RR000000000A", receiving.rrInput.getText().toString());

        receiving.addItemButton.performClick();
        Inventory_Receiving_Add line = Host.next(receiving);
        pick(line.searchView, "Rice");
        // Rice is bought by the sack, so its line takes a quantity and cost per sack.
        assertEquals("sack", line.unitField.getText().toString());
        line.qtyField.setText("2");
        line.costField.setText("2400");
        Host.menu(line, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Item added to list", ShadowToast.getTextOfLatestToast());
        line.addItemButton.performClick();
        // The line screen's add-item button starts the item form for an item not yet listed.
        assertEquals(Inventory_Info.class.getName(), shadowOf(line).getNextStartedActivity().getComponent().getClassName());
        pick(line.searchView, "Soap");
        // The new button empties the line's picked item.
        line.newButton.performClick();
        assertEquals("", line.nameField.getText().toString());
        // A receipt may hold the same item twice: Soap goes in as two lines of 10 and 3 at cost 9.
        for (String qty : new String[] {"10", "3"}) {
            pick(line.searchView, "Soap");
            line.qtyField.setText(qty);
            line.costField.setText("9");
            Host.menu(line, R.id.iadd);
            Host.answer(DialogInterface.BUTTON_POSITIVE);
        }
        line.finish();
        // The receipt reads its lines again only when resumed, after the line screen has finished.
        receiving.onResume();
        assertEquals(3, receiving.items.size());

        // swipe right edits the Soap line of 10, swipe left deletes the one of 3
        receiving.swipeCallback.onSwiped(row(receiving.recyclerView, 1), ItemTouchHelper.RIGHT);
        Inventory_Receiving_Add edit = Host.next(receiving);
        assertEquals("Soap", edit.nameField.getText().toString());
        assertEquals("10.00", edit.qtyField.getText().toString());
        edit.qtyField.setText("12");
        Host.menu(edit, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        edit.finish();
        receiving.onResume();
        receiving.swipeCallback.onSwiped(row(receiving.recyclerView, 2), ItemTouchHelper.LEFT);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, receiving.items.size());
        // Rice 2 sacks × 2,400 = 4,800, plus Soap 12 × 9 = 108, gives 4,908.
        assertEquals("$4,908.00", receiving.totalAmountView.getText().toString());

        pick(receiving.supplierInput, "Acme Trading");
        receiving.siInput.setText("SI-77");
        receiving.drInput.setText("DR-5");
        receiving.remarksInput.setText("first delivery");
        // Month 2 is March, so the date is saved as 2026-03-04.
        datePicked(receiving.dateInput, 2026, 2, 4);
        Host.menu(receiving, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals("Entries recorded", ShadowToast.getTextOfLatestToast());
        // Rice rises by 2 sacks × 50 = 100 kg to 200, Soap by 12 to 17, and the service keeps 0.
        assertEquals("Rice 200.0 | Soap 17.0 | Delivery 0.0", rows("SELECT item||' '||stock_qty AS line FROM inventory"));
        // The receipt debits account 3 and credits account 1 for the same 4,908, under the typed
        // date, SI and DR.
        assertEquals("3 4908.0 0.0 | 1 0.0 4908.0", rows("SELECT account_id||' '||debit||' '||credit AS line"
                + " FROM trial_balance WHERE act_code='RR000000000A' AND tb_date='2026-03-04' AND rr_si='SI-77' AND dr='DR-5'"));
        // Rice is stored in kg: 100 kg at 2,400 / 50 = 48 each. Soap's line is 12 at 9.
        assertEquals("1 100.0 48.0 | 2 12.0 9.0", rows("SELECT item_id||' '||qty_in||' '||cost AS line FROM rr"
                + " WHERE act_code='RR000000000A' AND supplier_id=1 AND remarks='first delivery'"));
        // Recording the receipt counts it under RR, the field then shows the next code, and the
        // working lines in rr_temp are cleared.
        assertEquals("1", Host.query("SELECT count FROM actcode_list WHERE code='RR'"));
        assertEquals("RR000000001A", receiving.rrInput.getText().toString());
        assertEquals("0", Host.query("SELECT count(*) FROM rr_temp"));
        assertEquals("", receiving.siInput.getText().toString());
    }

    /**
     * Checks that payment details are required before saving and that cash-in-bank and term
     * receipts credit different accounts.
     */
    @Test
    public void receivingChecksPaymentDetailsAndCreditsTheirAccount() {
        stock();
        sql("INSERT INTO bank_info(new_name) VALUES('Metro Bank')");
        Rr_Transaction_DB receipts = Host.open(stockSection(), R.id.txtrr_db);
        Host.menu(receipts, R.id.iadd);
        Inventory_Receiving receiving = Host.next(receipts);
        // Puts a working line of 4 Soap at cost 10 into rr_temp directly; onResume loads it into
        // the receipt.
        sql("INSERT INTO rr_temp(temp_id,item_id,qty_in,cost,stock,multi) VALUES(1,2,4,10,5,1)");
        receiving.onResume();

        Host.menu(receiving, R.id.iadd);
        // Saving with no supplier is refused with a toast.
        assertEquals("Please fill up all entries", ShadowToast.getTextOfLatestToast());
        pick(receiving.supplierInput, "Acme Trading");
        pick(receiving.purchaseTypeInput, "Cash in Bank");
        assertEquals(View.VISIBLE, receiving.bankLayout.getVisibility());
        // Counting shown dialogs shows that no confirmation opened while the bank is still
        // missing.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Host.menu(receiving, R.id.iadd);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        pick(receiving.bankInput, "Metro Bank");
        receiving.checkInput.setText("CHK-9");
        datePicked(receiving.checkDateInput, 2026, 4, 20);
        Host.menu(receiving, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        // 4 × 10 = 40 is credited to account 2 with the bank and check. Check month 4 is May, so
        // the date is saved as 2026-05-20.
        assertEquals("2 40.0 1 CHK-9 2026-05-20", Host.query("SELECT account_id||' '||credit||' '||bank_id||' '||check_no"
                + "||' '||check_date FROM trial_balance WHERE credit>0"));

        // The first save emptied rr_temp and the form, so a new working line and the supplier are
        // entered again for the second receipt.
        sql("INSERT INTO rr_temp(temp_id,item_id,qty_in,cost,stock,multi) VALUES(1,2,1,10,9,1)");
        receiving.onResume();
        pick(receiving.supplierInput, "Acme Trading");
        pick(receiving.purchaseTypeInput, "Term");
        assertEquals(View.VISIBLE, receiving.termLayout.getVisibility());
        dialogs = ShadowDialog.getShownDialogs().size();
        Host.menu(receiving, R.id.iadd);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // A lone "." is not taken as a term; like an empty term, it opens no confirmation.
        receiving.termInput.setText(".");
        Host.menu(receiving, R.id.iadd);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        receiving.termInput.setText("30");
        Host.menu(receiving, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        // The second receipt takes the next code, RR000000001A. A term purchase credits account 5
        // and stores the 30-day term.
        assertEquals("5 10.0 30.0", Host.query("SELECT account_id||' '||credit||' '||term FROM trial_balance"
                + " WHERE act_code='RR000000001A' AND credit>0"));

        receiving.addSupplierButton.performClick();
        assertEquals(Supplier_Info.class.getName(), shadowOf(receiving).getNextStartedActivity().getComponent().getClassName());
        pick(receiving.purchaseTypeInput, "Cash in Bank");
        receiving.addBankButton.performClick();
        assertEquals(Bank_Info.class.getName(), shadowOf(receiving).getNextStartedActivity().getComponent().getClassName());
        // A pending working line makes leaving ask first; confirming closes the screen and empties
        // rr_temp.
        sql("INSERT INTO rr_temp(temp_id,item_id,qty_in,cost,stock,multi) VALUES(1,2,1,10,9,1)");
        Host.menu(receiving, android.R.id.home);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(receiving.isFinishing());
        assertEquals("0", Host.query("SELECT count(*) FROM rr_temp"));
    }

    /**
     * Checks the receipts list's rows, expanded lines, code copy, searches, and its
     * per-transaction and per-item reports.
     */
    @Test
    public void receiptsListShowsLinesCopiesCodeSearchesAndReports() throws IOException {
        stock();
        // Each receipt gets a debit row on account 3. The first also gets a credit row on account
        // 1, which is not counted in its total.
        String receipt = "INSERT INTO trial_balance(tb_date,act_code,activity_id,supplier_id,purchasetype_id,account_id,"
                + "debit,credit,rr_si,dr,remarks,ac_id) VALUES(?,?,1,1,1,?,?,?,?,'','',1)";
        sql(receipt, "2026-01-15", "RR000000000A", 3, 500, 0, "SI-1");
        sql(receipt, "2026-01-15", "RR000000000A", 1, 0, 500, "SI-1");
        sql(receipt, "2025-11-02", "RR000000001A", 3, 90, 0, "SI-2");
        String line = "INSERT INTO rr(rr_date,act_code,item_id,qty_in,cost,multi,si_no,supplier_id) VALUES(?,?,?,?,?,?,?,1)";
        // 200 kg of Rice at 2.5 with 50 kg to the sack, which shows as 4 sacks at 125.
        sql(line, "2026-01-15", "RR000000000A", 1, 200, 2.5, 50, "SI-1");
        sql(line, "2025-11-02", "RR000000001A", 2, 9, 10, 1, "SI-2");
        Rr_Transaction_DB receipts = Host.open(stockSection(), R.id.txtrr_db);
        RecyclerView list = receipts.findViewById(R.id.recyclerview);

        // Two receipt codes give two rows, however many trial_balance rows each has.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0).itemView;
        assertEquals("RR000000000A", text(first, R.id.txtactcode));
        assertEquals("Supplier: Acme Trading", text(first, R.id.txtsupplier));
        assertEquals("Total: $500.00", text(first, R.id.txttotal));
        assertEquals(View.GONE, first.findViewById(R.id.cons_layout2).getVisibility());
        // Clicking the header expands the row. The holder is fetched again after the click, before
        // its detail part is read.
        first.findViewById(R.id.cons_layout1).performClick();
        first = row(list, 0).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.cons_layout2).getVisibility());
        RecyclerView lines = first.findViewById(R.id.recyclerview2);
        assertEquals("Rice", text(lines.getChildAt(0), R.id.txtitem));
        assertEquals("4.00 sack x $125.00", text(lines.getChildAt(0), R.id.txtqty));
        // A long click copies the receipt code to the clipboard.
        first.findViewById(R.id.cons_layout1).performLongClick();
        assertEquals("Activity code copied", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) receipts.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("RR000000000A", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Host.menu(receipts, R.id.isearch);
        // Only the January receipt falls between 1/1/2026 and 1/31/2026.
        search("", "1/1/2026", "1/31/2026");
        assertEquals(1, list.getAdapter().getItemCount());
        Host.menu(receipts, R.id.isearch);
        // Searching SI-2 finds the receipt by its supplier invoice number.
        search("SI-2", "", "");
        assertEquals("RR000000001A", text(row(list, 0).itemView, R.id.txtactcode));
        Host.menu(receipts, R.id.irefresh);
        assertEquals(2, list.getAdapter().getItemCount());

        Host.menu(receipts, R.id.ipdf);
        assertShared(shadowOf(receipts).getNextStartedActivity(), "application/pdf");
        String report = pdf("rr_per_transaction.pdf");
        assertHas(report, "Receiving Report per Transaction");
        assertHas(report, "Company Name");
        assertHas(report, "2025-11-02 RR000000001A SI-2 Acme Trading Cash $90.00");
        // The report totals 500 + 90 = 590 over both receipts.
        assertHas(report, "Total $590.00");
        Host.menu(receipts, R.id.iprint2);
        // This choice starts no activity but still writes rr_per_item.pdf, read just below.
        assertNull(shadowOf(receipts).getNextStartedActivity());
        report = pdf("rr_per_item.pdf");
        assertHas(report, "Receiving Report per Item");
        assertHas(report, "4.00 Rice sack $125.00 $500.00");
        assertHas(report, "9.00 Soap pc $10.00 $90.00");

        Host.menu(receipts, R.id.iexcel);
        assertShared(shadowOf(receipts).getNextStartedActivity(), "text/csv");
        assertTrue(csv("rr_per_transaction.csv").contains("\n2026-01-15,RR000000000A,,SI-1,Acme Trading,Cash,0.0,500.0,\n"));
        Host.menu(receipts, R.id.iexcel2);
        assertShared(shadowOf(receipts).getNextStartedActivity(), "text/csv");
        // The per-item CSV ends with Rice alone, 4 sacks × 125 = 500.
        assertTrue(csv("rr_per_item.csv").contains("Qty,Item,Unit,Price,Amount\n4.0,Rice,sack,125.0,500.0\n,,Total,,500.0"));
    }

    /**
     * Counts Rice, Soap and Delivery, edits one count and deletes another, then checks the stock
     * set and the posted overage.
     */
    @Test
    public void stockCountSetsCountedStockAndPostsTheOverage() {
        stock();
        Inventory_Writeoff count = Host.open(stockSection(), R.id.txtinv_count);
        // The first stock count code shown, before any count is recorded.
        assertEquals("WO000000000A", count.actCodeField.getText().toString());
        count.addItemButton.performClick();
        Inventory_Writeoff_Add line = Host.next(count);
        String[][] counted = {{"Rice", "3"}, {"Soap", "4"}, {"Delivery", "1"}};
        for (String[] entry : counted) {
            pick(line.searchField, entry[0]);
            line.qtyField.setText(entry[1]);
            Host.menu(line, R.id.iadd);
            Host.answer(DialogInterface.BUTTON_POSITIVE);
        }
        line.finish();
        count.onResume();

        View rice = row(count.recyclerView, 0).itemView;
        // The count is typed in sacks: Rice counted 3 against 2 in stock gives a variance of 1.
        assertEquals("3.00", text(rice, R.id.txtactual));
        assertEquals("2.00 sack", text(rice, R.id.txtstocks));
        assertEquals("1.00", text(rice, R.id.txtvariant));
        // Soap counted 4 against 5 gives -1.
        assertEquals("-1.00", text(row(count.recyclerView, 1).itemView, R.id.txtvariant));
        assertEquals("Amount Over", count.amountLabel.getText().toString());
        // The variances are valued at cost: 1 sack × 2,500 − 1 × 10 = 2,490, an overage.
        assertEquals("$2,490.00", count.amountView.getText().toString());

        count.swipeCallback.onSwiped(row(count.recyclerView, 1), ItemTouchHelper.RIGHT);
        Inventory_Writeoff_Add edit = Host.next(count);
        assertEquals("4.00", edit.qtyField.getText().toString());
        // Soap's count goes from 4 to 7, a variance of +2.
        edit.qtyField.setText("7");
        Host.menu(edit, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        edit.finish();
        count.onResume();
        // Swiping row 2, Delivery, to the left and confirming removes it from the count.
        count.swipeCallback.onSwiped(row(count.recyclerView, 2), ItemTouchHelper.LEFT);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, count.items.size());
        // 2,500 + 2 × 10 = 2,520.
        assertEquals("$2,520.00", count.amountView.getText().toString());

        count.remarksField.setText("year end");
        // Month 11 is December, so the date is saved as 2026-12-31.
        datePicked(count.dateField, 2026, 11, 31);
        Host.menu(count, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        // Counted stock replaces stock: Rice 3 sacks × 50 = 150 kg, Soap 7. Delivery was removed,
        // so it keeps 0.
        assertEquals("Rice 150.0 | Soap 7.0 | Delivery 0.0", rows("SELECT item||' '||stock_qty AS line FROM inventory"));
        // An overage debits account 3 and credits account 25 by 2,520, with ac_id 26.
        assertEquals("3 2520.0 0.0 | 25 0.0 2520.0", rows("SELECT account_id||' '||debit||' '||credit AS line FROM trial_balance"
                + " WHERE act_code='WO000000000A' AND tb_date='2026-12-31' AND ac_id=26 AND remarks='year end'"));
        // Gains go to qty_in in base units: Rice 50 kg, Soap 2.
        assertEquals("1 50.0 0.0 | 2 2.0 0.0", rows("SELECT item_id||' '||qty_in||' '||qty_out AS line FROM rr WHERE act_code='WO000000000A'"));
        assertEquals("1", Host.query("SELECT count FROM actcode_list WHERE code='WO'"));
        assertEquals("WO000000001A", count.actCodeField.getText().toString());
        assertEquals("0", Host.query("SELECT count(*) FROM rr_temp"));
    }

    /**
     * Checks that a count line needs a variance, that an item is taken once, and that a shortage
     * posts to other accounts.
     */
    @Test
    public void countLinesRefuseRepeatsAndNoVarianceAndShortagesPostAnExpense() {
        stock();
        Inventory_Writeoff count = Host.open(stockSection(), R.id.txtinv_count);
        count.addItemButton.performClick();
        Inventory_Writeoff_Add line = Host.next(count);
        line.addItemButton.performClick();
        assertEquals(Inventory_Info.class.getName(), shadowOf(line).getNextStartedActivity().getComponent().getClassName());
        pick(line.searchField, "Soap");
        // Picking Soap with no count typed shows a variance of 0, and such a line is refused.
        assertEquals("0", line.variantField.getText().toString());
        Host.menu(line, R.id.iadd);
        assertEquals("Select an item whose count differs from stock", ShadowToast.getTextOfLatestToast());
        line.qtyField.setText("2");
        // A count of 2 against 5 gives -3.00.
        assertEquals("-3.00", line.variantField.getText().toString());
        Host.menu(line, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        pick(line.searchField, "Soap");
        line.qtyField.setText("1");
        Host.menu(line, R.id.iadd);
        // Soap is already in the count, so the second line is refused and rr_temp keeps one row.
        assertEquals("Item already exist in transaction list", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Host.query("SELECT count(*) FROM rr_temp"));
        line.finish();
        count.onResume();
        assertEquals("Amount Short", count.amountLabel.getText().toString());

        Host.menu(count, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        // A shortage of 3 × 10 = 30 debits account 26 and credits account 3, the reverse of an
        // overage.
        assertEquals("26 30.0 0.0 | 3 0.0 30.0", rows("SELECT account_id||' '||debit||' '||credit AS line FROM trial_balance"));
        // The loss goes to qty_out rather than qty_in.
        assertEquals("2 0.0 3.0", Host.query("SELECT item_id||' '||qty_in||' '||qty_out FROM rr"));
        assertEquals(2, Host.number("SELECT stock_qty FROM inventory WHERE item='Soap'"), 0);

        // Puts a pending line into rr_temp so that leaving asks first; confirming empties rr_temp.
        sql("INSERT INTO rr_temp(temp_id,item_id,qty_in,cost,stock,multi,price) VALUES(1,2,1,10,2,1,-1)");
        Host.menu(count, android.R.id.home);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(count.isFinishing());
        assertEquals("0", Host.query("SELECT count(*) FROM rr_temp"));
    }

    /**
     * Opens a recorded receipt by a real swipe gesture, then checks the stock list screen.
     */
    @Test
    public void swipedReceiptOpensReadOnlyAndStockList() {
        stock();
        // A lone receipt of 6 Soap at 9 = 54, with purchase type 3, which the view shows as Term.
        sql("INSERT INTO rr(rr_date,act_code,rr_no,si_no,dr_no,supplier_id,purchasetype_id,check_date,item_id,qty_in,cost,"
                + "multi,total_amount) VALUES('2026-01-15','RR000000004A','RR000000004A','SI-44','DR-4',1,3,'',2,6,9,1,54)");
        sql("INSERT INTO trial_balance(tb_date,act_code,activity_id,supplier_id,purchasetype_id,account_id,debit,credit,"
                + "rr_si,dr,remarks,ac_id) VALUES('2026-01-15','RR000000004A',1,1,3,3,54,0,'SI-44','DR-4','',1)");
        MainActivity main = stockSection();
        Rr_Transaction_DB receipts = Host.open(main, R.id.txtrr_db);
        Host.swipeRight(receipts.findViewById(R.id.recyclerview), 0);
        Rr_Transaction view = Host.next(receipts);
        assertEquals("RR000000004A", view.rrView.getText().toString());
        assertEquals("SI-44", view.siView.getText().toString());
        assertEquals("DR-4", view.drView.getText().toString());
        assertEquals("Acme Trading", view.supplierField.getText().toString());
        assertEquals("Term", view.ptypeField.getText().toString());
        assertEquals("$54.00", view.amountView.getText().toString());
        assertEquals("6.00 pc x $9.00", text(row(view.recyclerView, 0).itemView, R.id.txtqty));

        // The stock list is created straight from the hub with an explicit intent, not by a click.
        Inventory_Count stockList = Robolectric.buildActivity(Inventory_Count.class, new Intent(main, Inventory_Count.class))
                .setup().get();
        assertEquals(3, stockList.items.size());
        View rice = row(stockList.recyclerView, 0).itemView;
        assertEquals("Rice", text(rice, R.id.txtitem));
        // The stock list shows stock in the pack unit too: 100 kg as 2.00 sack.
        assertEquals("2.00 sack", text(rice, R.id.txtstocks));
    }

    /**
     * Checks that a cost edited on a count line is kept, and that a failed save changes nothing.
     */
    @Test
    public void anEditedCountCostIsKeptAndAFailedSaveKeepsTheCount() {
        stock();
        Inventory_Writeoff count = Host.open(stockSection(), R.id.txtinv_count);
        count.addItemButton.performClick();
        Inventory_Writeoff_Add line = Host.next(count);
        pick(line.searchField, "Soap");
        line.qtyField.setText("7");
        Host.menu(line, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        line.finish();
        count.onResume();
        count.swipeCallback.onSwiped(row(count.recyclerView, 0), ItemTouchHelper.RIGHT);
        Inventory_Writeoff_Add edit = Host.next(count);
        // Editing the line's cost to 12 is saved into the working line in rr_temp.
        edit.costField.setText("12");
        Host.menu(edit, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        edit.finish();
        assertEquals(12, Host.number("SELECT cost FROM rr_temp"), 0);

        count.onResume();
        // The trigger makes every insert into rr fail with an abort, so saving the count fails.
        sql("CREATE TRIGGER full_disk BEFORE INSERT ON rr BEGIN SELECT RAISE(ABORT, 'disk full'); END");
        Host.menu(count, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        // After the failure, Soap keeps its 5 in stock, no postings remain and the working line is
        // kept, so the count can be saved again.
        assertEquals(5, Host.number("SELECT stock_qty FROM inventory WHERE item='Soap'"), 0);
        assertEquals("0", Host.query("SELECT count(*) FROM trial_balance"));
        assertEquals("1", Host.query("SELECT count(*) FROM rr_temp"));
    }

    /**
     * Checks that swiping a line of an already recorded receipt does not touch a receipt being
     * entered.
     */
    @Test
    public void swipingARecordedReceiptLineLeavesTheWorkingReceiptAlone() {
        stock();
        sql("INSERT INTO rr(rr_date,act_code,rr_no,supplier_id,purchasetype_id,check_date,item_id,qty_in,cost,multi,"
                + "total_amount) VALUES('2026-01-15','RR000000004A','RR000000004A',1,1,'',2,6,9,1,54)");
        sql("INSERT INTO trial_balance(tb_date,act_code,activity_id,supplier_id,purchasetype_id,account_id,debit,credit,"
                + "rr_si,dr,remarks,ac_id) VALUES('2026-01-15','RR000000004A',1,1,1,3,54,0,'','','',1)");
        sql("INSERT INTO rr_temp(temp_id,item_id,qty_in,cost,stock,multi) VALUES(1,1,2,50,0,1)");  // a receipt being entered
        Rr_Transaction_DB receipts = Host.open(stockSection(), R.id.txtrr_db);
        Host.swipeRight(receipts.findViewById(R.id.recyclerview), 0);
        Rr_Transaction view = Host.next(receipts);
        // A left swipe in the recorded receipt's view leaves the working line in rr_temp and keeps
        // the view's line.
        view.swipeCallback.onSwiped(row(view.recyclerView, 0), ItemTouchHelper.LEFT);
        assertEquals("1", Host.query("SELECT count(*) FROM rr_temp"));
        assertEquals(1, view.items.size());
    }

    /**
     * Runs with the German locale, where decimals are written with a comma, and restores the
     * default locale afterwards.
     */
    @Test
    public void anIndefiniteItemSavesItsUnitCostWhereDecimalsTakeAComma() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Inventory_DB list = Host.open(stockSection(), R.id.txtinv_db);
            Host.menu(list, R.id.iadd);
            Inventory_Info form = Host.next(list);
            form.itemInput.setText("Oil");
            form.unitInput.setText("bottle");
            pick(form.itemTypeInput, "Indefinite");
            form.packInput.setText("case");
            form.multiInput.setText("12");
            form.costPackInput.setText("300");
            Host.menu(form, R.id.iadd);
            Host.answer(DialogInterface.BUTTON_POSITIVE);
            // 300 per case with 12 to the case gives 25, even though the form may show it as
            // 25,00.
            assertEquals(25, Host.number("SELECT cost FROM inventory WHERE item='Oil'"), 0);
        } finally {
            Locale.setDefault(before);
        }
    }
}
