package com.ralvito.accounta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrmTest {

    @Test
    public void customerListSearchAndReports() throws Exception {
        MainActivity main = Host.start();
        insert("customer_info", "customer", "Alpha Foods", "company", "Alpha Inc", "email", "a@x.com");
        insert("customer_info", "customer", "Beta Mart", "company", "Beta Co", "email", "b@x.com");
        main.findViewById(R.id.icon_sales).performClick();
        Customer_DB list = Host.open(main, R.id.txtcus_db);
        assertEquals(2, list.recyclerView.getAdapter().getItemCount());

        Host.menu(list, R.id.isearch);
        search("Beta", "", "");
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
        Host.menu(list, R.id.irefresh);
        assertEquals(2, list.recyclerView.getAdapter().getItemCount());

        Host.menu(list, R.id.ipdf);
        String pdf = pdfText(report("Reports/customer_masterlist.pdf"));
        assertTrue(pdf, pdf.contains("Alpha Foods") && pdf.contains("Beta Mart"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(list).getNextStartedActivity().getAction());
        Host.menu(list, R.id.iexcel);
        String csv = text(report("Export/customer_masterlist.csv"));
        assertTrue(csv, csv.contains("\nAlpha Foods,Alpha Inc,") && csv.contains("\nBeta Mart,Beta Co,"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(list).getNextStartedActivity().getAction());
    }

    @Test
    public void customerAddedDuplicateRefusedEditedAndCleared() throws Exception {
        MainActivity main = Host.start();
        main.findViewById(R.id.icon_sales).performClick();
        Customer_DB list = Host.open(main, R.id.txtcus_db);
        Host.menu(list, R.id.iadd);
        Customer_Info form = Host.next(list);
        form.fName.setText("Gamma Shop");
        form.fCompany.setText("Gamma Ltd");
        form.fEmail.setText("g@x.com");
        Host.menu(form, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Gamma Ltd", Host.query("SELECT company FROM customer_info WHERE customer=?", "Gamma Shop"));
        assertEquals("", form.fName.getText().toString());

        form.fName.setText("Gamma Shop");
        Host.menu(form, R.id.iadd);
        assertEquals(form.getString(R.string.name_already_exist), ShadowToast.getTextOfLatestToast());
        assertEquals("1", Host.query("SELECT COUNT(*) FROM customer_info"));
        Host.menu(form, R.id.iclear);
        assertEquals("", form.fName.getText().toString());

        form.txtSearch.setText("Gamma Shop");
        form.txtSearch.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Gamma Ltd", form.fCompany.getText().toString());
        form.fCompany.setText("Gamma Group");
        Host.menu(form, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Gamma Group", Host.query("SELECT company FROM customer_info WHERE customer=?", "Gamma Shop"));

        list.onResume();
        swipe(list.recyclerView, 0, ItemTouchHelper.RIGHT);
        Customer_Info edit = Host.next(list);
        assertEquals("Gamma Shop", edit.fName.getText().toString());
        edit.fTin.setText("123-456");
        Host.menu(edit, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", Host.query("SELECT COUNT(*) FROM customer_info"));
        assertEquals("123-456", Host.query("SELECT tin FROM customer_info WHERE customer=?", "Gamma Shop"));
    }

    @Test
    public void customerFabMenuReopensAfterRefresh() {
        MainActivity main = Host.start();
        main.findViewById(R.id.icon_sales).performClick();
        Customer_DB list = Host.open(main, R.id.txtcus_db);
        insert("customer_info", "customer", "Delta");
        list.refreshFab.performClick();
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
        list.showFab.performClick();
        assertTrue(list.searchFab.isClickable());
        list.searchFab.performClick();
        search("zzz", "", "");
        assertEquals(0, list.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void supplierListSearchAndReports() throws Exception {
        MainActivity main = Host.start();
        insert("supplier_info", "supplier", "North Supply", "address", "Road 1", "product", "Rice");
        insert("supplier_info", "supplier", "South Trading", "address", "Road 2", "product", "Oil");
        main.findViewById(R.id.icon_hs).performClick();
        Supplier_DB list = Host.open(main, R.id.txtsup_db);
        assertEquals(2, list.recyclerView.getAdapter().getItemCount());

        Host.menu(list, R.id.isearch);
        search("Oil", "", "");
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
        Host.menu(list, R.id.irefresh);
        assertEquals(2, list.recyclerView.getAdapter().getItemCount());

        Host.menu(list, R.id.ipdf);
        String pdf = pdfText(report("Reports/supplier_masterlist.pdf"));
        assertTrue(pdf, pdf.contains("North Supply") && pdf.contains("South Trading"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(list).getNextStartedActivity().getAction());
        Host.menu(list, R.id.iexcel);
        String csv = text(report("Export/supplier_masterlist.csv"));
        assertTrue(csv, csv.contains("\nNorth Supply,Road 1,") && csv.contains("\nSouth Trading,Road 2,"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(list).getNextStartedActivity().getAction());
    }

    @Test
    public void supplierAddedDuplicateRefusedEditedAndCleared() throws Exception {
        MainActivity main = Host.start();
        main.findViewById(R.id.icon_hs).performClick();
        Supplier_DB list = Host.open(main, R.id.txtsup_db);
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

        form.searchField.setText("East Goods");
        form.searchField.getOnItemClickListener().onItemClick(null, null, 0, 0);
        form.productField.setText("Nails");
        Host.menu(form, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Nails", Host.query("SELECT product FROM supplier_info WHERE supplier=?", "East Goods"));

        list.onResume();
        swipe(list.recyclerView, 0, ItemTouchHelper.RIGHT);
        Supplier_Info edit = Host.next(list);
        assertEquals("Pier 3", edit.addressField.getText().toString());
        edit.tinField.setText("999");
        Host.menu(edit, R.id.iadd);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", Host.query("SELECT COUNT(*) FROM supplier_info"));
        assertEquals("999", Host.query("SELECT tin FROM supplier_info WHERE supplier=?", "East Goods"));
    }

    // ---- helpers ----

    private static void insert(String table, String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        try (SQLiteDatabase db = Host.db()) {
            db.insert(table, null, values);
        }
    }

    /** Fills the search dialog shown last and presses Ok. */
    private static void search(String text, String from, String to) {
        Host.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtsearch1)).setText(text);
        ((EditText) dialog.findViewById(R.id.txtdate1)).setText(from);
        ((EditText) dialog.findViewById(R.id.txtdate2)).setText(to);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
    }

    private static File report(String path) {
        File file = new File(Host.app().getExternalFilesDir("/"), path);
        assertTrue(path, file.exists());
        return file;
    }

    private static String pdfText(File file) throws Exception {
        PdfReader reader = new PdfReader(file.getAbsolutePath());
        StringBuilder text = new StringBuilder();
        PdfTextExtractor extractor = new PdfTextExtractor(reader);
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(extractor.getTextFromPage(page)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    private static String text(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Swipes a row as ItemTouchHelper would after the user's gesture. */
    private static void swipe(RecyclerView list, int position, int direction) throws Exception {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, row);
        callback(list).onSwiped(row, direction);
        Host.idle();
    }

    private static ItemTouchHelper.Callback callback(RecyclerView list) throws Exception {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
                field.setAccessible(true);
                return (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no swipe on this list");
    }
}
