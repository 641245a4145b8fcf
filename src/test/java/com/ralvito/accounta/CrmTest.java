/*
 * Robolectric tests that drive the customer, supplier, purchase order and expense screens the way
 * a user reaches them, then check the SQLite rows, report files and intents those screens leave
 * behind. Each test starts the app through Host, seeds tables with insert, opens a list from a
 * MainActivity icon, and works forms through menu items, buttons and confirmation dialogs. The
 * private helpers stand in for gestures: pick fires a drop-down's item listener, pickDate drives
 * the date picker, and swipe calls the list's ItemTouchHelper callback directly. Lists read the
 * database when they open or resume, so after returning from a form a test calls onResume before
 * counting rows.
 */
package com.ralvito.accounta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Customers, suppliers, purchase orders and expenses, each started as the user starts it. */
@RunWith(RobolectricTestRunner.class)
public class CrmTest {

    @Test
    public void customerListSearchAndReports() throws Exception {
        // Rows are inserted after the app has started but before the list opens, so the list's
        // first load already holds both of them.
        MainActivity main = Host.start();
        insert("customer_info", "customer", "Alpha Foods", "company", "Alpha Inc", "email", "a@x.com");
        insert("customer_info", "customer", "Beta Mart", "company", "Beta Co", "email", "b@x.com");
        Customer_DB list = customers(main);
        // count reads the adapter's item count, so rows that are not laid out on screen still
        // count.
        assertEquals(2, count(list.recyclerView));

        // isearch opens a search dialog; search fills it and presses Ok, and "Beta" matches one of
        // the two customers.
        Host.menu(list, R.id.isearch);
        search("Beta");
        assertEquals(1, count(list.recyclerView));
        Host.menu(list, R.id.irefresh);
        assertEquals(2, count(list.recyclerView));

        // The PDF report is written first and then offered through a chooser, so the test checks
        // both the file's text and the started intent.
        Host.menu(list, R.id.ipdf);
        String pdf = pdfText(report("Reports/customer_masterlist.pdf"));
        assertTrue(pdf, pdf.contains("Alpha Foods") && pdf.contains("Beta Mart"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(list).getNextStartedActivity().getAction());
        Host.menu(list, R.id.iexcel);
        String csv = text(report("Export/customer_masterlist.csv"));
        // The leading newline makes each match start a line below the header, with the name
        // followed by the company, as in "Beta Mart,Beta Co,".
        assertTrue(csv, csv.contains("\nAlpha Foods,Alpha Inc,") && csv.contains("\nBeta Mart,Beta Co,"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(list).getNextStartedActivity().getAction());

        // print type "app viewer" in the settings, read again at the next start
        try (SQLiteDatabase db = Host.db()) {
            db.execSQL("UPDATE setting_info SET print_type_id=2 WHERE setting_id=1");
        }
        list = customers(Host.start());
        // With print type 2 the print item opens the PDF itself, so the started intent is a view
        // of type application/pdf rather than a chooser.
        Host.menu(list, R.id.iprint1);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }

    /**
     * One customer is saved, refused as a duplicate, loaded back through the search field and
     * updated twice; the final row count proves the updates never added a second row.
     */
    @Test
    public void customerAddedDuplicateRefusedEditedAndCleared() throws Exception {
        Customer_DB list = customers(Host.start());
        Host.menu(list, R.id.iadd);
        Customer_Info form = Host.next(list);
        form.fName.setText("Gamma Shop");
        form.fCompany.setText("Gamma Ltd");
        Host.menu(form, R.id.iadd);
        // The row is written only after the confirmation dialog's positive button, which
        // Host.answer presses.
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Gamma Ltd", Host.query("SELECT company FROM customer_info WHERE customer=?", "Gamma Shop"));
        // A successful save empties the form so the next entry starts blank.
        assertEquals("", form.fName.getText().toString());

        form.fName.setText("Gamma Shop");
        Host.menu(form, R.id.iadd);
        // Saving the same name again stops at a toast, before any confirmation dialog appears.
        assertEquals(form.getString(R.string.name_already_exist), ShadowToast.getTextOfLatestToast());
        Host.menu(form, R.id.iclear);
        assertEquals("", form.fName.getText().toString());

        // Choosing a saved name from txtSearch loads its row into the form, so the next save
        // updates that row instead of inserting one.
        pick(form.txtSearch, "Gamma Shop");
        assertEquals("Gamma Ltd", form.fCompany.getText().toString());
        form.fCompany.setText("Gamma Group");
        Host.menu(form, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Gamma Group", Host.query("SELECT company FROM customer_info WHERE customer=?", "Gamma Shop"));

        list.onResume(); // back on the list
        // A right swipe on the only row opens the edit form, which Host.next returns already
        // filled from the database.
        swipe(list.recyclerView, 0, ItemTouchHelper.RIGHT);
        Customer_Info edit = Host.next(list);
        assertEquals("Gamma Group", edit.fCompany.getText().toString());
        edit.fTin.setText("123-456");
        Host.menu(edit, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        // One query checks two facts at once: "1|123-456" means there is still a single row and it
        // carries the new tin.
        assertEquals("1|123-456", Host.query("SELECT COUNT(*)||'|'||tin FROM customer_info"));
    }

    /**
     * Delta is inserted after the list has loaded, so only the refresh button can bring it in; the
     * show button opens the other buttons, and a search for "zzz" leaves the list empty.
     */
    @Test
    public void customerFabMenuReopensAfterRefresh() {
        Customer_DB list = customers(Host.start());
        insert("customer_info", "customer", "Delta");
        list.refreshFab.performClick();
        assertEquals(1, count(list.recyclerView));
        list.showFab.performClick();
        assertTrue(list.searchFab.isClickable());
        list.searchFab.performClick();
        search("zzz");
        assertEquals(0, count(list.recyclerView));
    }

    @Test
    public void supplierListSearchAndReports() throws Exception {
        MainActivity main = Host.start();
        insert("supplier_info", "supplier", "North Supply", "address", "Road 1", "product", "Rice");
        insert("supplier_info", "supplier", "South Trading", "address", "Road 2", "product", "Oil");
        Supplier_DB list = suppliers(main);
        assertEquals(2, count(list.recyclerView));

        Host.menu(list, R.id.isearch);
        // "Oil" appears only in a product, so a search also matches that column, not just the
        // supplier name.
        search("Oil");
        assertEquals(1, count(list.recyclerView));
        Host.menu(list, R.id.irefresh);
        assertEquals(2, count(list.recyclerView));

        Host.menu(list, R.id.ipdf);
        String pdf = pdfText(report("Reports/supplier_masterlist.pdf"));
        assertTrue(pdf, pdf.contains("North Supply") && pdf.contains("South Trading"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(list).getNextStartedActivity().getAction());
        Host.menu(list, R.id.iexcel);
        String csv = text(report("Export/supplier_masterlist.csv"));
        // Supplier CSV rows start with name then address, as in "North Supply,Road 1,".
        assertTrue(csv, csv.contains("\nNorth Supply,Road 1,") && csv.contains("\nSouth Trading,Road 2,"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(list).getNextStartedActivity().getAction());

        // Deleting the PDF first means the existence check after printing passes only if printing
        // wrote the file again.
        assertTrue(report("Reports/supplier_masterlist.pdf").delete());
        Host.menu(list, R.id.iprint1); // print type 1: written, then handed to the print service
        report("Reports/supplier_masterlist.pdf");
    }

    /**
     * The supplier form goes through the same add, duplicate, clear, reload and swipe-to-edit
     * cycle as the customer form, and ends with a single row.
     */
    @Test
    public void supplierAddedDuplicateRefusedEditedAndCleared() throws Exception {
        Supplier_DB list = suppliers(Host.start());
        Host.menu(list, R.id.iadd);
        Supplier_Info form = Host.next(list);
        form.supplierField.setText("East Goods");
        form.addressField.setText("Pier 3");
        Host.menu(form, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Pier 3", Host.query("SELECT address FROM supplier_info WHERE supplier=?", "East Goods"));

        form.supplierField.setText("East Goods");
        Host.menu(form, R.id.iadd);
        assertEquals(form.getString(R.string.name_already_exist), ShadowToast.getTextOfLatestToast());
        Host.menu(form, R.id.iclear);
        assertEquals("", form.supplierField.getText().toString());

        // Picking the saved supplier loads it, so changing only the product and saving updates
        // that row.
        pick(form.searchField, "East Goods");
        form.productField.setText("Nails");
        Host.menu(form, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Nails", Host.query("SELECT product FROM supplier_info WHERE supplier=?", "East Goods"));

        list.onResume(); // back on the list
        swipe(list.recyclerView, 0, ItemTouchHelper.RIGHT);
        Supplier_Info edit = Host.next(list);
        assertEquals("Nails", edit.productField.getText().toString());
        edit.tinField.setText("999");
        Host.menu(edit, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        // "1|999" confirms a single supplier row with the edited tin.
        assertEquals("1|999", Host.query("SELECT COUNT(*)||'|'||tin FROM supplier_info"));
    }

    /**
     * A name of three spaces counts as blank, as does a supplier with no name at all; both forms
     * refuse to save, and "0|0" shows that neither table received a row.
     */
    @Test
    public void masterFormsRefuseABlankName() {
        Customer_DB customers = customers(Host.start());
        Host.menu(customers, R.id.iadd);
        Customer_Info customer = Host.next(customers);
        customer.fName.setText("   ");
        customer.fCompany.setText("Nameless");
        Host.menu(customer, R.id.iadd);
        assertEquals(customer.getString(R.string.please_fill_up_all_entries), ShadowToast.getTextOfLatestToast());

        Supplier_DB suppliers = suppliers(Host.start());
        Host.menu(suppliers, R.id.iadd);
        Supplier_Info supplier = Host.next(suppliers);
        supplier.addressField.setText("Nowhere");
        Host.menu(supplier, R.id.iadd);
        assertEquals(supplier.getString(R.string.please_fill_up_all_entries), ShadowToast.getTextOfLatestToast());
        assertEquals("0|0", Host.query("SELECT (SELECT COUNT(*) FROM customer_info)||'|'||(SELECT COUNT(*) FROM supplier_info)"));
    }

    @Test
    public void purchaseOrderLinesAddedEditedDeletedAndSaved() throws Exception {
        MainActivity main = Host.start();
        // Item type 1 with multi 1 is sold by the piece: unit pc at cost 2.5 each.
        insert("inventory", "item", "Widget", "item_type_id", "1", "multi", "1", "unit", "pc", "cost", "2.5", "stock_qty", "10");
        // The supplier and delivery place are the first rows of their tables, so the saved order
        // refers to both by id 1.
        insert("supplier_info", "supplier", "North Supply", "address", "Road 1");
        insert("dd_deliver", "deliver", "Main Store");
        Customer_Po po = purchaseOrder(main);
        String poNo = po.poNoText.getText().toString();
        // Only the shape of the order number is fixed: PO, nine digits, then word characters.
        assertTrue(poNo, poNo.matches("PO\\d{9}\\w+"));

        Customer_Po_Add add = Host.open(po, R.id.btn_additem);
        // The same item is added twice, with 4 and then 2 pieces, and each line is confirmed on
        // its own.
        for (String qty : new String[]{"4", "2"}) {
            pick(add.searchInput, "Widget");
            assertEquals("pc", add.unitInput.getText().toString());
            add.qtyInput.setText(qty);
            add.enterButton.performClick();
            Host.answer(DialogInterface.BUTTON_POSITIVE);
        }
        // The two lines stay separate rows, 4 + 2 = 6 pieces in all.
        assertEquals(6.0, Host.number("SELECT SUM(qty) FROM customer_po1"), 0.001);

        po.onResume(); // back on the order
        assertEquals(2, count(po.recyclerView));
        swipe(po.recyclerView, 0, ItemTouchHelper.RIGHT);
        Customer_Po_Add edit = Host.next(po);
        // The edit form shows the stored quantity with two decimals, "4.00".
        assertEquals("4.00", edit.qtyInput.getText().toString());
        edit.qtyInput.setText("5");
        edit.enterButton.performClick();
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        po.onResume();
        // A left swipe on the second line deletes it with no dialog to answer, leaving one line of
        // 5 × 2.5 = 12.5.
        swipe(po.recyclerView, 1, ItemTouchHelper.LEFT);
        assertEquals("1", Host.query("SELECT COUNT(*) FROM customer_po1"));
        assertEquals(12.5, po.totalAmount, 0.001);

        pick(po.supplierText, "North Supply");
        assertEquals("Road 1", po.addressText.getText().toString());
        pick(po.deliverText, "Main Store");
        // Months count from 0, so month 2 saves as 2024-03-05.
        pickDate(po.deliveryDateText, 2024, 2, 5);
        po.termText.setText("30");
        po.remarksText.setText("rush");
        // Saving writes the header row with the line's quantity and total, the picked supplier and
        // delivery ids, term and remarks.
        po.enterButton.performClick();
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("5.0|12.5|30.0|rush|1|1|2024-03-05",
                Host.query("SELECT qty||'|'||total_amount||'|'||term||'|'||remarks||'|'||supplier_id||'|'||delivery_id"
                        + "||'|'||delivery_date FROM customer_po WHERE po_no=?", poNo));
        // After saving, the line table is emptied and a new order number is shown, ready for the
        // next order.
        assertEquals("0", Host.query("SELECT COUNT(*) FROM customer_po1"));
        assertNotEquals(poNo, po.poNoText.getText().toString());

        // A leftover line is inserted so the clear button has something to delete.
        insert("customer_po1", "po_id", "1", "item_id", "1", "qty", "1", "cost", "1", "multi", "1");
        po.clearButton.performClick();
        assertEquals("0", Host.query("SELECT COUNT(*) FROM customer_po1"));
        // The add-delivery button opens the screen that adds delivery places.
        assertEquals("Add_Dd_Deliver", Host.open(po, R.id.btn_adddeliver).getClass().getSimpleName());
    }

    @Test
    public void purchaseOrderPacksAndEmptyOrder() {
        MainActivity main = Host.start();
        // Type 2 items are bought by the pack: a box holds 12 pieces at a pack cost of 120, and
        // 240 pieces are in stock.
        insert("inventory", "item", "Soap box", "item_type_id", "2", "multi", "12", "pack", "box", "pack_cost", "120", "stock_qty", "240");
        Customer_Po po = purchaseOrder(main);
        po.enterButton.performClick();
        // With no lines, saving the order stops at this fixed text.
        assertEquals("Please fill-up all entries", ShadowToast.getTextOfLatestToast());

        Customer_Po_Add add = Host.open(po, R.id.btn_additem);
        pick(add.searchInput, "Soap box");
        // Pack items show the pack unit, the pack cost and stock counted in packs: 240 / 12 =
        // 20.00 boxes.
        assertEquals("box|120.00|20.00", add.unitInput.getText() + "|" + add.costInput.getText() + "|" + add.stockInput.getText());
        add.qtyInput.setText("2");
        add.enterButton.performClick();
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        // Two boxes are stored as pieces, 2 × 12 = 24 at 120 / 12 = 10.0 each.
        assertEquals("24.0|10.0", Host.query("SELECT qty||'|'||cost FROM customer_po1"));
        po.onResume();
        // The order total is 24 × 10.0 = 240.
        assertEquals(240.0, po.totalAmount, 0.001);
    }

    /**
     * An expense voucher gets two lines, one edited and one deleted, is saved to trial_balance as
     * a debit and a credit with the same code, and is finally left with a leftover line that
     * leaving the screen clears.
     */
    @Test
    public void expenseVoucherLinesAddedEditedDeletedAndSaved() throws Exception {
        MainActivity main = Host.start();
        // The account is taken from the accounts the line form offers for expenses; the bank test
        // uses the same query.
        String account = Host.query("SELECT account FROM tb_accounts WHERE ppe_exp=1 AND crit1=0 AND account_id!=26 ORDER BY account");
        Expense_DB list = expenses(main);
        Host.menu(list, R.id.iadd);
        Expense voucher = Host.next(list);
        String actCode = voucher.actCodeEdit.getText().toString();
        // Only the shape of the voucher code is fixed: EX, ten digits, then word characters.
        assertTrue(actCode, actCode.matches("EX\\d{10}\\w+"));

        Expense_Add line = Host.open(voucher, R.id.btn_additem);
        for (String amount : new String[]{"150", "50"}) {
            pick(line.accountSearch, account);
            // Picking an account from the search fills the account field with the same name.
            assertEquals(account, line.accountInput.getText().toString());
            line.amountInput.setText(amount);
            line.particularInput.setText("fuel " + amount);
            Host.menu(line, R.id.iadd);
            Host.answer(DialogInterface.BUTTON_POSITIVE);
        }
        voucher.onResume(); // back on the voucher
        assertEquals(2, count(voucher.recyclerView));
        // The total is 150 + 50 = 200.
        assertEquals(200.0, voucher.total, 0.001);

        swipe(voucher.recyclerView, 0, ItemTouchHelper.RIGHT);
        Expense_Add edit = Host.next(voucher);
        // The edit form shows the stored amount with two decimals, "150.00".
        assertEquals("150.00", edit.amountInput.getText().toString());
        edit.amountInput.setText("175");
        Host.menu(edit, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        voucher.onResume();
        // Unlike an order line, deleting a voucher line waits for a confirmation before the row
        // goes.
        swipe(voucher.recyclerView, 1, ItemTouchHelper.LEFT);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count(voucher.recyclerView));
        // Only the edited line is left, so the total is 175.
        assertEquals(175.0, voucher.total, 0.001);

        pickDate(voucher.dateEdit, 2024, 2, 5);
        Host.menu(voucher, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        // The debit row keeps the first line's particular and the picked date; 2024, month 2, day
        // 5 saves as 2024-03-05.
        assertEquals("2024-03-05|175.0|0.0|fuel 150",
                Host.query("SELECT tb_date||'|'||debit||'|'||credit||'|'||particular FROM trial_balance WHERE act_code=? AND debit>0", actCode));
        // With the default purchase type, the matching credit of 175 goes to account 1.
        assertEquals("1|175.0", Host.query("SELECT account_id||'|'||credit FROM trial_balance WHERE act_code=? AND credit>0", actCode));
        assertEquals("0", Host.query("SELECT COUNT(*) FROM expense1"));
        // After saving, the lines are cleared and a new code is shown for the next voucher.
        assertNotEquals(actCode, voucher.actCodeEdit.getText().toString());
        list.onResume();
        // The list screen shows the saved voucher once it is resumed.
        assertEquals(1, count(list.recyclerView));

        insert("expense1", "account_id", "30", "debit", "5");
        Host.menu(voucher, android.R.id.home); // leaving asks to clear first
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", Host.query("SELECT COUNT(*) FROM expense1"));
        assertTrue(voucher.isFinishing());
    }

    /**
     * An expense paid from a bank must name the bank; the credit then goes to account 2 and
     * carries the bank id and check number.
     */
    @Test
    public void expenseFromBankNeedsABankAndCreditsCashInBank() {
        MainActivity main = Host.start();
        insert("bank_info", "new_name", "City Bank");
        String account = Host.query("SELECT account FROM tb_accounts WHERE ppe_exp=1 AND crit1=0 AND account_id!=26 ORDER BY account");
        Expense_DB list = expenses(main);
        Host.menu(list, R.id.iadd);
        Expense voucher = Host.next(list);
        Expense_Add line = Host.open(voucher, R.id.btn_additem);
        pick(line.accountSearch, account);
        // Without an amount the line is refused before any dialog appears.
        Host.menu(line, R.id.iadd);
        assertEquals(line.getString(R.string.please_fill_up_all_entries), ShadowToast.getTextOfLatestToast());
        line.amountInput.setText("80");
        Host.menu(line, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        voucher.onResume();

        pick(voucher.purchaseTypeEdit, "Cash in Bank");
        // Choosing Cash in Bank shows the bank field, and saving is refused until a bank is
        // picked.
        assertEquals(View.VISIBLE, voucher.bankEdit.getVisibility());
        Host.menu(voucher, R.id.iadd);
        assertEquals(voucher.getString(R.string.please_fill_up_all_entries), ShadowToast.getTextOfLatestToast());
        pick(voucher.bankEdit, "City Bank");
        voucher.checkEdit.setText("CHK-7");
        Host.menu(voucher, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        // "2|80.0|1|CHK-7" is the credit row: account 2, the amount, the first bank's id and the
        // check number.
        assertEquals("2|80.0|1|CHK-7", Host.query("SELECT account_id||'|'||credit||'|'||bank_id||'|'||check_no FROM trial_balance WHERE credit>0"));
    }

    /**
     * The add-bank button is used only after Cash in Bank is picked, since the bank field is shown
     * only then; the line form's buttons open the expense and tax type screens.
     */
    @Test
    public void expenseShortcutsOpenTheirForms() {
        Expense_DB list = expenses(Host.start());
        Host.menu(list, R.id.iadd);
        Expense voucher = Host.next(list);
        pick(voucher.purchaseTypeEdit, "Cash in Bank");
        assertEquals("Bank_Info", Host.open(voucher, R.id.btn_addbank).getClass().getSimpleName());
        Expense_Add line = Host.open(voucher, R.id.btn_additem);
        assertEquals("Add_Dd_Expense", Host.open(line, R.id.btn_addexpense).getClass().getSimpleName());
        assertEquals("Add_Dd_Taxtype", Host.open(line, R.id.btn_addtax_type).getClass().getSimpleName());
    }

    @Test
    public void expenseListToggleCopySearchAndReport() throws Exception {
        MainActivity main = Host.start();
        // Two vouchers are seeded: the second has a debit row and a credit row under one code, yet
        // the list shows one row per voucher, 2 in all.
        insert("trial_balance", "tb_date", "2024-01-05", "act_code", "EX0000000001A", "account_id", "30", "debit", "10",
                "particular", "ink", "ac_id", "10", "purchasetype_id", "1");
        insert("trial_balance", "tb_date", "2024-02-07", "act_code", "EX0000000002A", "account_id", "30", "debit", "25",
                "particular", "tape", "ac_id", "10", "purchasetype_id", "1");
        insert("trial_balance", "tb_date", "2024-02-07", "act_code", "EX0000000002A", "account_id", "1", "credit", "25", "ac_id", "10");
        Expense_DB list = expenses(main);
        assertEquals(2, count(list.recyclerView));

        // Row 0 holds the later voucher; its long click copies EX0000000002A below.
        Expense_DB.ExpenseAdapter.RowHolder row = (Expense_DB.ExpenseAdapter.RowHolder) row(list.recyclerView, 0);
        assertEquals(View.GONE, row.detailsLayout.getVisibility());
        // A tap shows the row's details, and the holder is fetched again after the idle run
        // instead of reusing the one tapped.
        row.rowLayout.performClick();
        Host.idle();
        assertEquals(View.VISIBLE, ((Expense_DB.ExpenseAdapter.RowHolder) row(list.recyclerView, 0)).detailsLayout.getVisibility());
        row = (Expense_DB.ExpenseAdapter.RowHolder) row(list.recyclerView, 0);
        row.rowLayout.performLongClick();
        // A long click puts the row's voucher code on the clipboard.
        assertEquals("EX0000000002A", list.clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Host.menu(list, R.id.isearch);
        // The voucher search dialog takes a text and a date range; "EX" with January 2024 leaves
        // only the ink voucher.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtsearch1)).setText("EX");
        pickDate(dialog.findViewById(R.id.txtdate1), 2024, 0, 1);
        pickDate(dialog.findViewById(R.id.txtdate2), 2024, 0, 31);
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals("ink", list.rows.get(0).particular);
        assertEquals(1, count(list.recyclerView));
        Host.menu(list, R.id.isearch);
        // "tape" matches a particular, again leaving one voucher; the refresh restores both for
        // the reports.
        search("tape");
        assertEquals(1, count(list.recyclerView));
        Host.menu(list, R.id.irefresh);

        Host.menu(list, R.id.ipdf);
        String pdf = pdfText(report("Reports/expense_report.pdf"));
        // The PDF includes the running total 10 + 25 = 35.0.
        assertTrue(pdf, pdf.contains("EX0000000001A") && pdf.contains("35.0"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(list).getNextStartedActivity().getAction());
        Host.menu(list, R.id.iexcel);
        String csv = text(report("Export/expense_report.csv"));
        String account = Host.query("SELECT account FROM tb_accounts WHERE account_id=30");
        // CSV rows come in date order with a running total column, 10.0 then 35.0, and the last
        // row has no trailing newline; purchase type 1 prints as Cash.
        assertTrue(csv, csv.endsWith("\n2024-01-05,EX0000000001A,Cash," + account + ",ink,10.0,10.0\n"
                + "2024-02-07,EX0000000002A,Cash," + account + ",tape,25.0,35.0"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(list).getNextStartedActivity().getAction());
        // As in the supplier test, the file is deleted first so its return proves printing wrote
        // it.
        assertTrue(report("Reports/expense_report.pdf").delete());
        Host.menu(list, R.id.iprint1);
        report("Reports/expense_report.pdf");
    }

    // ---- the user's way in ----

    private static Customer_DB customers(MainActivity main) {
        // The icon opens the sales section, where txtcus_db leads to the customer list that this
        // method returns.
        main.findViewById(R.id.icon_sales).performClick();
        return Host.open(main, R.id.txtcus_db);
    }

    private static Supplier_DB suppliers(MainActivity main) {
        main.findViewById(R.id.icon_hs).performClick();
        return Host.open(main, R.id.txtsup_db);
    }

    private static Expense_DB expenses(MainActivity main) {
        main.findViewById(R.id.icon_acct).performClick();
        return Host.open(main, R.id.txtexpense_db);
    }

    /** Nothing in the app opens the purchase order (its menu button is hidden): the host does. */
    private static Customer_Po purchaseOrder(MainActivity main) {
        // setup() takes the order screen through create, start and resume, so its fields and list
        // are ready as soon as it is returned.
        return Robolectric.buildActivity(Customer_Po.class, new Intent(main, Customer_Po.class)).setup().get();
    }

    // ---- helpers ----

    private static void insert(String table, String... pairs) {
        // Arguments alternate column name and value, all passed as strings; an odd count makes
        // pairs[i + 1] run past the end and throw.
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        // Each insert opens and closes its own connection, so the row is stored before any screen
        // reads the table.
        try (SQLiteDatabase db = Host.db()) {
            db.insert(table, null, values);
        }
    }

    /** Types the text and picks it from the drop-down, as the list does after a tap. */
    private static void pick(AutoCompleteTextView field, String text) {
        field.setText(text);
        // The listener is called directly with a null parent and position 0, without the drop-down
        // ever being shown.
        field.getOnItemClickListener().onItemClick(null, field, 0, 0);
        // Running the pending work lets the screen fill dependent fields before the caller checks
        // them.
        Host.idle();
    }

    /** Taps the date field and sets the date in the picker it opens (month from 0). */
    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        Host.idle();
        // The cast fails if the field's tap opened some other kind of dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so (2024, 2, 5) means 5 March 2024.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /** Fills the text of the search dialog shown last and presses Ok. */
    private static void search(String text) {
        // Idling first lets the dialog opened by the menu item show before it is looked up.
        Host.idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtsearch1)).setText(text);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    private static File report(String path) {
        // Reports are written under the app's external files directory, and a missing file fails
        // with its path as the message.
        File file = new File(Host.app().getExternalFilesDir("/"), path);
        assertTrue(path, file.exists());
        return file;
    }

    private static String pdfText(File file) throws Exception {
        PdfReader reader = new PdfReader(file.getAbsolutePath());
        StringBuilder text = new StringBuilder();
        PdfTextExtractor extractor = new PdfTextExtractor(reader);
        // Page numbers start at 1, so the loop runs up to and including the page count, with a
        // newline after each page.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(extractor.getTextFromPage(page)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    private static String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Measuring and laying out at a fixed 1080 by 1920 size creates holders for the visible
        // rows; findViewHolderForAdapterPosition returns null for any row not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, row);
        return row;
    }

    /** Swipes a row: the screen's ItemTouchHelper callback gets the row, as after the gesture. */
    private static void swipe(RecyclerView list, int position, int direction) throws Exception {
        RecyclerView.ViewHolder row = row(list, position);
        // An attached ItemTouchHelper is one of the list's item decorations, which is how the
        // screen's swipe handler is found.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // mCallback is private, so reflection reads it; the row then goes straight to
                // onSwiped with no drag simulated.
                Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
                field.setAccessible(true);
                ((ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(i))).onSwiped(row, direction);
                Host.idle();
                return;
            }
        }
        // A list with no ItemTouchHelper fails the test rather than passing silently.
        throw new AssertionError("no swipe on this list");
    }

    /**
     * An address containing a comma is written in double quotes, so the columns after it stay in
     * place: name, company, branch, then "12 Rizal St, Cebu".
     */
    @Test
    public void customerExportKeepsAnAddressWithACommaInItsColumn() throws Exception {
        MainActivity main = Host.start();
        insert("customer_info", "customer", "Gamma Store", "company", "Gamma", "branch", "Main",
                "address", "12 Rizal St, Cebu");
        Customer_DB list = customers(main);
        Host.menu(list, R.id.iexcel);
        String csv = text(report("Export/customer_masterlist.csv"));
        assertTrue(csv, csv.contains("\nGamma Store,Gamma,Main,\"12 Rizal St, Cebu\","));
    }
}
