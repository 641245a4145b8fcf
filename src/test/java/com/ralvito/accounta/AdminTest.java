/*
 * Robolectric tests that drive the administration screens the way a user would, starting from
 * MainActivity. They check the outcome in database rows, toasts, started intents and written
 * files. Host supplies the shared steps: starting the app, opening the next screen, pressing a
 * menu item, answering the latest dialog and querying the database. The private helpers at the end
 * open drawer entries and type into and read views. They also lay views out so RecyclerView rows
 * exist, and run the add, refuse, rename and refresh sequence used for each lookup-list screen
 * here.
 */
package com.ralvito.accounta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.AppState;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.ralvito.accounta.drop_downs.Add_Dd_Branch;
import com.ralvito.accounta.drop_downs.Add_Dd_Deliver;
import com.ralvito.accounta.drop_downs.Add_Dd_Employee;
import com.ralvito.accounta.drop_downs.Add_Dd_Trucking;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Company information, settings, delete/restore, users, reorder list, banks, lookup lists, backup. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    /**
     * Native graphics mode makes images decode and draw for real; the pixel check on the PDF at
     * the end relies on that.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void companyInformationIsSavedAndItsLogoShown() throws Exception {
        MainActivity main = Host.start();
        Report_Data form = drawer(main, R.id.txt_option, R.id.txtcompany_info);
        // A fresh database starts with the company name "Company Name".
        assertEquals("Company Name", text(form, R.id.txtcompany));

        // Each field gets "v" plus its index, so the pipe-joined SELECT below must list the
        // columns in this same order: txtcompany is v0 and txttin is v12.
        int[] fields = {R.id.txtcompany, R.id.txtaddress1, R.id.txtaddress2, R.id.txtcontact, R.id.txtcontact2,
                R.id.txtcontact3, R.id.txtemail, R.id.txtfb, R.id.txttwit, R.id.txtinsta, R.id.txtwhats,
                R.id.txtproduct, R.id.txttin};
        for (int i = 0; i < fields.length; i++) {
            type(form, fields[i], "v" + i);
        }
        Host.menu(form, R.id.iadd);
        // Saving asks for confirmation; Host.answer presses Yes on the latest dialog.
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("v0|v1|v2|v3|v4|v5|v6|v7|v8|v9|v10|v11|v12", Host.query(
                "SELECT company||'|'||address_1||'|'||address_2||'|'||contact||'|'||contact2||'|'||contact3||'|'||email"
                        + "||'|'||fb1||'|'||twitter1||'|'||instagram1||'|'||whatsapp1||'|'||products||'|'||tin"
                        + " FROM report_data WHERE id=1"));

        // the logo: tap it, pick an image in the gallery
        form.findViewById(R.id.imagelogo).performClick();
        // The tap starts a chooser for a result; the test plays the gallery by registering a PNG
        // stream under a content Uri and returning that Uri as the result.
        ShadowActivity.IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        File png = File.createTempFile("logo", ".png");
        // A new TYPE_INT_RGB image is all black, which is what the final pixel check expects.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(Host.app().getContentResolver()).registerInputStream(picked, new FileInputStream(png));
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The form copies the picked image into Images/companylogo.jpg under the app's external
        // files folder.
        File logo = new File(Host.app().getExternalFilesDir("/"), "Images/companylogo.jpg");
        assertTrue(logo.length() > 0);

        // back in the main screen the drawer header shows the new name and the logo
        form.finish();
        // The header is read after the form closes and home is pressed on the main screen.
        Host.menu(main, android.R.id.home);
        com.google.android.material.navigation.NavigationView nav = main.findViewById(R.id.nav1);
        View header = nav.getHeaderView(nav.getHeaderCount() - 1);
        assertEquals("v0", ((TextView) header.findViewById(R.id.icompany)).getText().toString());
        assertTrue(((android.widget.ImageView) header.findViewById(R.id.img1)).getDrawable() instanceof BitmapDrawable);

        // a PDF report carries the picked (black) logo in its header
        Bank_DB banks = drawer(main, R.id.txt_acct, R.id.txtbank_db);
        Host.menu(banks, R.id.iprint1);
        PdfReader pdf = new PdfReader(new File(Host.app().getExternalFilesDir("/"), "Reports/bank_masterlist.pdf").getPath());
        // The first XObject in page 1's resources is taken as the logo image.
        PdfDictionary images = pdf.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        byte[] pixels = PdfReader.getStreamBytes((PRStream) PdfReader.getPdfObject(images.get(images.getKeys().iterator().next())));
        assertTrue(pixels.length > 0);
        // Every byte of that image stream must be below 32, matching the all-black picked image.
        for (byte b : pixels) {
            assertTrue((b & 0xff) < 32);
        }
    }

    @Test
    public void settingsSaveCountryAndPrintType() {
        MainActivity main = Host.start();
        Setting_Info settings = drawer(main, R.id.txt_option, R.id.txtsetting);
        Spinner country = settings.findViewById(R.id.txtcountry);
        Spinner printType = settings.findViewById(R.id.txtprint_type);
        // Defaults of a fresh database, checked before anything is changed.
        assertEquals("United States of America", country.getSelectedItem());
        assertEquals("Built-in Printer", printType.getSelectedItem());

        choose(country, "Philippines");
        choose(printType, "PDF Viewer App");
        Host.menu(settings, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals("Settings updated", ShadowToast.getTextOfLatestToast());
        // The joins turn the saved ids back into the country's two-letter code and the print type
        // id: Philippines gives PH and PDF Viewer App gives 2.
        assertEquals("PH|2", Host.query("SELECT dd_country.code2||'|'||dd_print_type.print_type_id FROM setting_info"
                + " JOIN dd_country ON setting_info.country_id=dd_country.country_id"
                + " JOIN dd_print_type ON setting_info.print_type_id=dd_print_type.print_type_id WHERE setting_id=1"));
        // Saving also updates the values held in AppState, not only the row.
        assertEquals("PH", AppState.countryCode);
        assertEquals(2, AppState.printTypeId);
    }

    @Test
    public void deleteDbDeletesAnEntryWithRemarksAndRestoresIt() {
        MainActivity main = Host.start();
        // Seeding adds two balanced entries, RR-0001 in March and SI-0001 in April, and 20 Widgets
        // in stock.
        seedTransactions();
        Delete_DB screen = drawer(main, R.id.txt_option, R.id.txtdelete_db);
        RecyclerView list = laidOut(screen.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("SI-0001", screen.transactions.get(0).actCode);

        // tap shows the account lines, long press copies the code
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        row.itemView.findViewById(R.id.cons_layout1).performClick();
        // Laid out again so the expanded row is rebound; the holder is then fetched afresh from
        // the list.
        laidOut(list);
        row = list.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.cons_layout2).getVisibility());
        // texts sorts what it reads, so the account lines compare in alphabetical order.
        assertEquals(List.of("Cash", "Inventory"), texts(laidOut(row.itemView.findViewById(R.id.recyclerview2)), R.id.txtaccount));
        row.itemView.findViewById(R.id.cons_layout1).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("RR-0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // swipe left: delete with remarks; the received stock is taken back out
        screen.swipeCallback.onSwiped(row, ItemTouchHelper.LEFT);
        screen.remarksInput.setText("wrong supplier");
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        // del 0 marks a deleted entry; stock goes from 20 to 15, less the 5 units RR-0001
        // received.
        assertEquals("0|wrong supplier", Host.query("SELECT del||'|'||del_remarks FROM trial_balance WHERE act_code='RR-0001'"));
        assertEquals(15.0, Host.number("SELECT stock_qty FROM inventory WHERE item='Widget'"), 0);
        assertEquals(1, screen.transactions.size());

        // the deleted entries, then restore
        Host.menu(screen, R.id.ideleted);
        // The deleted view lists only RR-0001, and swiping left there restores it.
        assertEquals(1, screen.transactions.size());
        assertEquals("RR-0001", screen.transactions.get(0).actCode);
        screen.swipeCallback.onSwiped(laidOut(list).findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", Host.query("SELECT del FROM trial_balance WHERE act_code='RR-0001' LIMIT 1"));
        // Restoring sets del back to 1 and puts the 5 units back, 15 to 20.
        assertEquals(20.0, Host.number("SELECT stock_qty FROM inventory WHERE item='Widget'"), 0);
        assertEquals(0, screen.transactions.size());
    }

    @Test
    public void deleteDbSearchesByCodeOrDateRangeAndRefreshes() {
        MainActivity main = Host.start();
        seedTransactions();
        Delete_DB screen = drawer(main, R.id.txt_option, R.id.txtdelete_db);

        // A code search for RR finds only RR-0001; empty date fields do not narrow it.
        search(screen, "RR", "", "");
        assertEquals(1, screen.transactions.size());
        // Dates are typed as month/day/year; the April range matches SI-0001 of 2024-04-10 and not
        // RR-0001 of 2024-03-05.
        search(screen, "", "4/1/2024", "4/30/2024");
        assertEquals(1, screen.transactions.size());
        assertEquals("SI-0001", screen.transactions.get(0).actCode);
        // Refresh drops the search and lists both entries again.
        Host.menu(screen, R.id.irefresh);
        assertEquals(2, screen.transactions.size());
    }

    @Test
    public void usersAreAddedInUserAddAndListed() throws Exception {
        MainActivity main = Host.start();
        // The branch is added before User_add opens, so its branch spinner loads it.
        exec("INSERT INTO dd_branch(branch) VALUES('North')");
        Main_menu menu = Robolectric.buildActivity(Main_menu.class, new Intent(main, Main_menu.class)).setup().get();
        User_DB1 users = Host.open(menu, R.id.btn_userdb);
        // The user list starts empty in a fresh database.
        assertEquals(0, users.listView.getAdapter().getCount());

        users.findViewById(R.id.fab_show).performClick();
        User_add form = Host.open(users, R.id.fab_frm1);
        type(form, R.id.txtname, "Ana Cruz");
        type(form, R.id.txtusername, "ana");
        type(form, R.id.txtpass, "secret");
        // Only the user type is picked; the branch stays at its first entry, which the query below
        // expects to be North.
        choose(form.findViewById(R.id.txtusertype), "Staff");
        Host.menu(form, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        // Joined on user_info.type, so the user type must have been written into type as well as
        // usertype_id.
        assertEquals("Ana Cruz|ana|Staff|North", Host.query("SELECT name1||'|'||username||'|'||usertype"
                + "||'|'||branch FROM user_info JOIN dd_usertype ON user_info.type=dd_usertype.usertype_id"
                + " JOIN dd_branch ON user_info.branch_id=dd_branch.branch_id"));
        // the password is kept only as a salted PBKDF2 hash
        String[] stored = Host.query("SELECT pass FROM user_info WHERE username='ana'").split("\\$");
        // Split on $, the stored string gives scheme, iteration count, salt and hash; hashing the
        // typed password again with that salt and count must reproduce the hash.
        byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec("secret".toCharArray(),
                Base64.decode(stored[2], Base64.DEFAULT), Integer.parseInt(stored[1]), 160)).getEncoded();
        assertEquals(stored[3], Base64.encodeToString(hash, Base64.NO_WRAP));

        // the same user name again is refused
        type(form, R.id.txtname, "Ana Reyes");
        type(form, R.id.txtusername, "ana");
        type(form, R.id.txtpass, "x");
        Host.menu(form, R.id.iadd);
        // The duplicate is refused before any dialog opens, so no Yes is pressed and the count
        // stays at one.
        assertEquals("This entry already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(1.0, Host.number("SELECT COUNT(*) FROM user_info WHERE type>0"), 0);

        form.finish();
        // The refresh button reloads the list from user_info.
        users.findViewById(R.id.fab_refresh).performClick();
        ListView list = users.listView;
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ana Cruz", ((TextView) row.findViewById(R.id.user_dbrow_txtname)).getText().toString());
        assertEquals("North", ((TextView) row.findViewById(R.id.user_dbrow_txtbranch)).getText().toString());

        // search (the search button clears the dialog's mode to text only): by branch, then a text that matches nobody
        AppState.searchDialogMode = 1;
        // Mode 1 is set just before, so fabSearch's check that the date fields are hidden shows
        // the search button reset it.
        fabSearch(users, "Nor");
        assertEquals(1, users.listView.getAdapter().getCount());
        fabSearch(users, "zz");
        assertEquals(0, users.listView.getAdapter().getCount());
        // A search with no match empties the list and says so in a toast.
        assertEquals("No data matched", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reorderListShowsItemsBelowTheirLevel() {
        MainActivity main = Host.start();
        exec("INSERT INTO supplier_info(supplier) VALUES('Acme')");
        // Bolt has 4 in stock against a reorder level of 10 and Nut has 40, so only Bolt is
        // listed.
        exec("INSERT INTO inventory(item,cat1_id,item_type_id,multi,unit,reorder_rate,reorder_qty,stock_qty,supplier_id,item_location)"
                + " VALUES('Bolt',1,1,1,'pc',10,50,4,1,'Shelf A'),('Nut',1,1,1,'pc',10,50,40,1,'Shelf B')");
        Inv_Reoder screen = drawer(main, R.id.txt_sh, R.id.txtreorder);
        RecyclerView list = laidOut(screen.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bolt", ((TextView) row.findViewById(R.id.txtitem)).getText().toString());
        String all = String.join("|", texts(row, R.id.txtsupplier, R.id.txtcategory, R.id.txtstocks,
                R.id.txtreorder_qty, R.id.txtitem_location));
        // Category 1 is shown as Services and the stock of 4 as 4.00.
        assertTrue(all, all.contains("Acme") && all.contains("Services") && all.contains("4.00")
                && all.contains("50") && all.contains("Shelf A"));
        // swipe right opens the item in its form, loaded for editing
        Host.swipeRight(screen.recyclerView, 0);
        Inventory_Info info = Host.next(screen);
        assertEquals("Bolt", info.itemInput.getText().toString());
        assertEquals("Shelf A", info.itemLocationInput.getText().toString());

        // Nut drops to 2, below its level of 10, so after the refresh both items are listed.
        exec("UPDATE inventory SET stock_qty=2 WHERE item='Nut'");
        // A test cannot pull the list down, so the refreshing state is set and the refresh
        // listener is called directly through swipeRefresh.
        screen.swipeRefresh.setRefreshing(true);
        swipeRefresh(screen.swipeRefresh);
        assertEquals(2, laidOut(list).getAdapter().getItemCount());
    }

    @Test
    public void banksAreAddedSearchedAndEditedBySwipe() {
        MainActivity main = Host.start();
        Bank_DB banks = drawer(main, R.id.txt_acct, R.id.txtbank_db);
        assertEquals(0, banks.records.size());

        Host.menu(banks, R.id.iadd);
        Bank_Info form = Host.next(banks);
        assertTrue(form.imgbtn_new.performLongClick());
        assertEquals("Add New", form.imgbtn_new.getTooltipText());
        // The bank's new_name is built as account name, a dash and bank: Payroll and City Bank
        // give Payroll-City Bank.
        fillBank(form, "City Bank", "Payroll", "001-22");
        Host.menu(form, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        fillBank(form, "Rural Bank", "Savings", "003-44");
        Host.menu(form, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Payroll-City Bank|001-22", Host.query("SELECT new_name||'|'||account_no FROM bank_info WHERE bank='City Bank'"));

        // picking a suggestion in the search box loads that bank
        form.actxtsearch.setText("Savings-Rural Bank");
        // Picking a suggestion is simulated by calling the search box's item click listener
        // directly.
        form.actxtsearch.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("003-44", text(form, R.id.txtaccount_no));
        Host.menu(form, R.id.iclear);

        // the same account and bank again is refused
        fillBank(form, "City Bank", "Payroll", "999");
        // Same account name and bank as before with another number: refused, and bank_info keeps
        // its two rows.
        Host.menu(form, R.id.iadd);
        assertEquals("This account and bank already exist", ShadowToast.getTextOfLatestToast());
        assertEquals(2.0, Host.number("SELECT COUNT(*) FROM bank_info"), 0);
        form.finish();

        Host.menu(banks, R.id.irefresh);
        assertEquals(2, banks.records.size());
        // A null date range leaves the dialog's date fields alone; the text Rural matches one
        // bank.
        search(banks, "Rural", null, null);
        assertEquals(1, banks.records.size());
        Host.menu(banks, R.id.irefresh);

        // swipe right on Payroll: edit it
        RecyclerView list = laidOut(banks.recyclerView);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Payroll-City Bank", ((TextView) row.findViewById(R.id.txtnew_name)).getText().toString());
        // A right swipe opens the row in Bank_Info for editing; saving updates that row in place,
        // so the count stays two.
        banks.swipeCallback.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.RIGHT);
        Bank_Info edit = Host.next(banks);
        assertEquals("001-22", text(edit, R.id.txtaccount_no));
        type(edit, R.id.txtaccount_no, "001-23");
        Host.menu(edit, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("001-23", Host.query("SELECT account_no FROM bank_info WHERE new_name='Payroll-City Bank'"));
        assertEquals(2.0, Host.number("SELECT COUNT(*) FROM bank_info"), 0);
    }

    @Test
    public void bankListIsPrintedOrOpenedAsPdfAndSharedAsPdfAndCsv() throws Exception {
        MainActivity main = Host.start();
        exec("INSERT INTO bank_info(new_name,bank,account_name,account_no,address,contact_person,designation,contact1,email)"
                + " VALUES('Payroll-City Bank','City Bank','Payroll','001-22','Main St','Lee','Manager','555','lee@city.test')");
        Bank_DB banks = drawer(main, R.id.txt_acct, R.id.txtbank_db);
        File pdf = new File(Host.app().getExternalFilesDir("/"), "Reports/bank_masterlist.pdf");

        // built-in printer (print type 1): the PDF is written and printed, no viewer opens
        Host.menu(banks, R.id.iprint1);
        // The written page holds the bank's data and the company name from the report header.
        String page = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
        assertTrue(page, page.contains("City Bank") && page.contains("lee@city.test") && page.contains("Company Name"));
        assertNull(shadowOf(banks).getNextStartedActivity());

        // PDF viewer app (print type 2): the PDF opens in the viewer
        AppState.printTypeId = 2;
        Host.menu(banks, R.id.iprint1);
        Intent view = shadowOf(banks).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());

        // Sharing wraps the file in a chooser; the shared intent sits in the chooser's
        // EXTRA_INTENT, with the file as EXTRA_STREAM.
        Host.menu(banks, R.id.ipdf);
        Intent share = shadowOf(banks).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        Host.menu(banks, R.id.iexcel);
        share = shadowOf(banks).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/csv", share.getType());
        List<String> csv = Files.readAllLines(new File(Host.app().getExternalFilesDir("/"), "Export/bank_masterlist.csv").toPath());
        assertEquals("City Bank,Payroll,001-22,Main St,Lee,Manager,555,lee@city.test", csv.get(1));
    }

    @Test
    public void lookupListsAddRenameAndRefuseDuplicates() {
        MainActivity main = Host.start();
        // Each lookup-list screen runs the same sequence through lookup, checked against the table
        // that screen writes to.
        lookup(start(main, Add_Dd_Branch.class), "SELECT branch FROM dd_branch");
        lookup(start(main, Add_Dd_Deliver.class), "SELECT deliver FROM dd_deliver");
        lookup(start(main, Add_Dd_Trucking.class), "SELECT trucking FROM dd_trucking");
        // Employees are kept in user_info, under name1.
        lookup(drawer(main, R.id.txt_acct, R.id.txtemp_db), "SELECT name1 FROM user_info");
        // an employee renamed after another was added as Inactive keeps the status the form shows
        Add_Dd_Employee employees = Host.open(main, R.id.txtemp_db);
        type(employees, R.id.txtname, "Ana Villanueva");
        employees.findViewById(R.id.btn_add).performClick();
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        type(employees, R.id.txtname, "Mark Dela Cruz");
        // The second employee is set to Inactive, picked by firing the status box's item click
        // listener.
        type(employees, R.id.txtstatus, "Inactive");
        employees.statusInput.getOnItemClickListener().onItemClick(null, null, 0, 0);
        employees.findViewById(R.id.btn_add).performClick();
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        // Tapping the first employee loads its own status, Active, not the one left in the form;
        // the rename then keeps active at 1.
        rowWithText(laidOut(employees.findViewById(R.id.recyclerview)), "Ana Villanueva").performClick();
        assertEquals("Active", text(employees, R.id.txtstatus));
        type(employees, R.id.txtname, "Ana Marie Villanueva");
        employees.findViewById(R.id.btn_add).performClick();
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", Host.query("SELECT active FROM user_info WHERE name1='Ana Marie Villanueva'"));
        employees.finish();
        main.findViewById(R.id.txt_acct).performClick();
        // Expense accounts are the tb_accounts rows with ppe_exp 1 and crit1 0.
        lookup(drawer(main, R.id.txt_acct, R.id.txtexpenselist), "SELECT account FROM tb_accounts WHERE ppe_exp=1 AND crit1=0");

        main.findViewById(R.id.txt_acct).performClick();
        Activity expenses = drawer(main, R.id.txt_acct, R.id.txtexpense_db);
        Host.menu(expenses, R.id.iadd);
        Activity expense = Host.next(expenses);
        // The tax type list is reached through the expense list, a new expense, and its line form.
        Activity expenseLine = Host.open(expense, R.id.btn_additem);
        lookup(Host.open(expenseLine, R.id.btn_addtax_type), "SELECT taxtype FROM dd_taxtype");

        Activity items = drawer(main, R.id.txt_sh, R.id.txtinv_db);
        Host.menu(items, R.id.iadd);
        Activity item = Host.next(items);
        // The category list is reached from a new item in the inventory list.
        Activity categories = Host.open(item, R.id.btn_addcategory);
        lookup(categories, "SELECT category1 FROM dd_item_category1");
        // category 1 (Services) is locked
        RecyclerView list = laidOut(categories.findViewById(R.id.recyclerview));
        rowWithText(list, "Services").performClick();
        assertEquals("This category cannot be edited", ShadowToast.getTextOfLatestToast());
        // The locked row is not loaded: the name field stays empty.
        assertEquals("", text(categories, R.id.txtname));
    }

    @Test
    public void backupScreenWritesATimestampedCopyOfTheDatabase() {
        MainActivity main = Host.start();
        Backup_Activity backup = start(main, Backup_Activity.class);
        backup.findViewById(R.id.btn1).performClick();
        File[] files = new File(Host.app().getExternalFilesDir("/"), "Backup").listFiles();
        assertEquals(1, files.length);
        // The name is Backup_ followed by groups of 2, 2, 4 and 6 digits for the date and time,
        // then .db.
        assertTrue(files[0].getName(), files[0].getName().matches("Backup_\\d{2}_\\d{2}_\\d{4}_\\d{6}\\.db"));
        // The copy is opened read-only and must hold the default company name of a fresh database.
        try (SQLiteDatabase copy = SQLiteDatabase.openDatabase(files[0].getPath(), null, SQLiteDatabase.OPEN_READONLY);
             android.database.Cursor c = copy.rawQuery("SELECT company FROM report_data WHERE id=1", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Company Name", c.getString(0));
        }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Backup"));
    }

    // ---- helpers ----

    /** Adds "Alpha", refuses it again, renames it to "Beta" by tapping its row, and refreshes the form. */
    private static void lookup(Activity screen, String namesSql) {
        type(screen, R.id.txtname, "Alpha");
        screen.findViewById(R.id.btn_add).performClick();
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Data added", ShadowToast.getTextOfLatestToast());
        assertTrue(names(namesSql).contains("Alpha"));

        type(screen, R.id.txtname, "Alpha");
        // Taking the latest dialog before the second add shows that the refused entry opened no
        // new confirmation dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btn_add).performClick();
        assertEquals("This entry already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(before == ShadowDialog.getLatestDialog());

        RecyclerView list = laidOut(screen.findViewById(R.id.recyclerview));
        rowWithText(list, "Alpha").performClick();
        // A tapped row switches the form to update mode, so the next save renames that row: Alpha
        // becomes Beta and the count stays the same.
        assertEquals("Update", text(screen, R.id.btn_add));
        type(screen, R.id.txtname, "Beta");
        int count = names(namesSql).size();
        screen.findViewById(R.id.btn_add).performClick();
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Data updated", ShadowToast.getTextOfLatestToast());
        List<String> after = names(namesSql);
        assertTrue(after.toString(), after.contains("Beta") && !after.contains("Alpha"));
        assertEquals(count, after.size());

        rowWithText(laidOut(list), "Beta").performClick();
        // Refresh clears the name and returns the button to Add, so Gamma below is added beside
        // Beta instead of replacing it.
        screen.findViewById(R.id.btn_refresh).performClick();
        assertEquals("", text(screen, R.id.txtname));
        assertEquals("Add", text(screen, R.id.btn_add));
        // after a tap and a refresh, the next save adds again
        type(screen, R.id.txtname, "Gamma");
        screen.findViewById(R.id.btn_add).performClick();
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(names(namesSql).containsAll(List.of("Beta", "Gamma")));
        screen.finish();
    }

    /**
     * Opens its own connection through Host.db and closes it with the cursor; the first column of
     * every row is returned.
     */
    private static List<String> names(String sql) {
        List<String> out = new ArrayList<>();
        try (SQLiteDatabase db = Host.db(); android.database.Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        }
        return out;
    }

    /**
     * Searches only the row views the list has laid out; with no match it fails the test.
     */
    private static View rowWithText(RecyclerView list, String wanted) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (wanted.equals(((TextView) row.findViewById(R.id.txtname)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + wanted);
    }

    private static void seedTransactions() {
        // Widget starts at 20 and is the inventory row that the rr line's item_id 1 points at.
        exec("INSERT INTO inventory(item,item_type_id,multi,unit,stock_qty) VALUES('Widget',1,1,'pc',20)");
        // Account ids are read by name from tb_accounts and put into the SQL text.
        String cash = Host.query("SELECT account_id FROM tb_accounts WHERE account='Cash'");
        String stock = Host.query("SELECT account_id FROM tb_accounts WHERE account='Inventory'");
        String sales = Host.query("SELECT account_id FROM tb_accounts WHERE account='Sales'");
        // Both entries balance: RR-0001 debits Inventory 100 and credits Cash 100, SI-0001 debits
        // Cash 60 and credits Sales 60.
        exec("INSERT INTO trial_balance(tb_date,activity_id,act_code,account_id,debit,credit,particular) VALUES"
                + "('2024-03-05',1,'RR-0001'," + stock + ",100,0,'5 widgets'),('2024-03-05',1,'RR-0001'," + cash + ",0,100,'paid'),"
                + "('2024-04-10',2,'SI-0001'," + cash + ",60,0,'cash sale'),('2024-04-10',2,'SI-0001'," + sales + ",0,60,'sale')");
        // Receiving line for RR-0001: 5 units in, which the delete test removes and restores.
        exec("INSERT INTO rr(rr_date,act_code,activity_id,item_id,qty_in,qty_out,ac_id) VALUES('2024-03-05','RR-0001',1,1,5,0,1)");
    }

    private static void fillBank(Activity form, String bank, String account, String number) {
        type(form, R.id.txtbank, bank);
        type(form, R.id.txtaccount_name, account);
        type(form, R.id.txtaccount_no, number);
        type(form, R.id.txtaddress, "Main St");
    }

    /**
     * Empty strings clear the date fields; null leaves them as the dialog shows them.
     */
    private static void search(Activity screen, String text, String from, String to) {
        Host.menu(screen, R.id.isearch);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.txtsearch1)).setText(text);
        if (from != null) {
            ((TextView) dialog.findViewById(R.id.txtdate1)).setText(from);
            ((TextView) dialog.findViewById(R.id.txtdate2)).setText(to);
        }
        Host.answer(DialogInterface.BUTTON_POSITIVE);
    }

    private static void fabSearch(User_DB1 users, String text) {
        users.findViewById(R.id.fab_search).performClick();
        // Lets queued work run so the dialog opened by the button is the latest one.
        Host.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.txtdate1).getVisibility());
        ((TextView) dialog.findViewById(R.id.txtsearch1)).setText(text);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
    }

    private static void swipeRefresh(androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        try {
            // The refresh listener is read from SwipeRefreshLayout's private mListener field; a
            // missing field fails the test.
            java.lang.reflect.Field f = layout.getClass().getDeclaredField("mListener");
            f.setAccessible(true);
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The cast is unchecked: the caller's expected type must match the screen the entry opens.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T drawer(MainActivity main, int section, int entry) {
        main.findViewById(section).performClick();
        return (T) Host.open(main, entry);
    }

    private static <T extends Activity> T start(MainActivity main, Class<T> screen) {
        // Opens a screen directly with an intent from the main screen, without any menu.
        return Robolectric.buildActivity(screen, new Intent(main, screen)).setup().get();
    }

    private static void choose(Spinner spinner, String value) {
        // Matches by equals on the item, selects it and lets the selection listener run.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (value.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                laidOut(spinner);
                Host.idle();
                return;
            }
        }
        throw new AssertionError("no choice " + value);
    }

    private static <V extends View> V laidOut(V view) {
        // A fixed 1080 by 1920 layout; a RecyclerView creates its row views only once laid out, so
        // rows are read after this.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        // Sorted, so callers compare without depending on row order.
        java.util.Collections.sort(out);
        return out;
    }

    /**
     * Returns the texts in the order of the ids, unsorted.
     */
    private static List<String> texts(View row, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    private static void exec(String sql) {
        // Each statement gets its own connection, closed right after.
        try (SQLiteDatabase db = Host.db()) {
            db.execSQL(sql);
        }
    }
}
