package com.ralvito.accounta;

import static app.util.StringUtils.csvField;

import androidx.appcompat.app.AppCompatActivity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.ExitTimerTask;
import app.listeners.FilePrintAdapter;
import app.listeners.MainActivityVideoListener;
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
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;

import com.ralvito.accounta.drop_downs.Add_Dd_Employee;
import com.ralvito.accounta.drop_downs.Add_Dd_Expense;
import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;

/**
 * Acts as the SearchDialog.SearchListener whose onSearch receives the search text and the date
 * range, and as the click listener for the income statement popup that showPopupMenu builds.
 */
public class MainActivity extends AppCompatActivity implements SearchDialog.SearchListener, PopupMenu.OnMenuItemClickListener {

    /**
     * periodStart and periodEnd hold the dates as picked, in the dateformat_pick pattern; the
     * report period line prints them unchanged and buildDateFilters parses them. tin holds
     * report_data column 13 for the drawer header.
     */
    public String periodStart, tin, periodEnd;
    /**
     * sqlPeriodStart and sqlPeriodEnd are the picked dates rewritten in the dateformat_sql pattern
     * for WHERE clauses. expiryItemId is the item_id that loadBronzeExpiry reads from the status 1
     * date_ex row; the value Downloaded, written by checkDateExtension, marks the free trial and
     * disables backup and restore.
     */
    public String sqlPeriodStart, sqlPeriodEnd, expiryItemId;
    /**
     * Holds the search text from onSearch; whether it is blank decides which branch of onSearch
     * runs.
     */
    public String periodStartInput;
    /**
     * backupDir is the Backup folder path with a trailing separator, so a file name can be
     * appended to it directly. backupTimestamp is set by backupDatabase.
     */
    public String backupDir, backupTimestamp;
    /**
     * Set to this activity in onCreate; openPdf, sendCsv and sendPdf use it for package manager
     * queries and for starting the viewer.
     */
    public Context appContext;
    /**
     * slideDown and slideUp animate a section opening and closing, and the two rotations turn its
     * icon 90 degrees each way; onCreate loads all four once and the toggle handlers reuse them.
     */
    public Animation slideDownAnim, slideUpAnim, rotateRightAnim, rotateLeftAnim;
    /**
     * One flag per collapsible drawer section. A section's text and its icon share the same flag,
     * so tapping either one toggles the same state. All start false, matching the sections being
     * hidden in onCreate.
     */
    public boolean salesExpanded, inventoryExpanded, accountExpanded, optionExpanded;
    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public View navHeaderView;
    /**
     * Bodies of the collapsible sections; stockLayout is the one toggled by the stock text and
     * hsButton. inventoryLayout and inventoryCard are only hidden in onCreate.
     */
    public LinearLayout salesLayout, inventoryLayout, stockLayout, accountLayout, optionLayout;

    /**
     * Holds the result of the a.b.k.k.i.c call in onCreate. When false, DateChecker is started and
     * company info, settings and subscription state are not loaded.
     */
    public boolean dateValid;
    /**
     * Replaced by a new AccountingDbHelper in loadIncomeStatement and before each query in
     * onSearch. Methods that query through it close it in a finally block, so each use reopens a
     * database through it first.
     */
    public AccountingDbHelper dbHelper;
    /**
     * Expander icons of the sales, account, options and stock sections; hsButton belongs to the
     * stock section.
     */
    public ImageButton salesButton, accountButton, settingButton, hsButton;
    public ImageButton backupInfoButton, restoreInfoButton;
    public TextView salesText, stockText, accountText;
    public NavigationView navigationView;
    public CardView inventoryCard;
    public TextView tutorText;
    /**
     * Set to 1, 2 or 3 by the backup, restore and exit entries just before their confirmation
     * dialog is shown. The shared dialogClickListener reads it to know which prompt was answered.
     */
    public int dialogAction = 0;
    /**
     * Copies of report_data columns filled by loadCompanyHeader and used to decide which header
     * lines to hide.
     */
    public String companyName, address1, address2, contact1, contact2, contact3;
    public String email, facebook, twitter, instagram, whatsapp, productsOffered;

    /**
     * Shared by loadIncomeStatement and the three expiry loaders, each of which closes it in
     * finally. None of them calls another while it is open.
     */
    public Cursor currentCursor;

    /**
     * headerTable has 3 columns, grossTable 6 and incomeStatementTable 5.
     * generateIncomeStatementPdf rebuilds all three on every run.
     */
    public PdfPTable headerTable, incomeStatementTable, grossTable;
    public Font titleFont;
    /**
     * logoImage is the company logo converted to an iText image. logoList is a paragraph holding
     * only a horizontal rule, placed between the header block and the tables.
     */
    public Image logoImage;
    public Paragraph logoList;

    /**
     * The last PDF written. printPdf, openPdf and sendPdf all work from it or its name, so sendPdf
     * must follow generateIncomeStatementPdf.
     */
    public File reportFile;

    /**
     * SQL fragments appended verbatim to WHERE clauses; an empty string means no date limit.
     * buildDateFilters fills all three: tbDateFilter limits trial_balance.tb_date to the period,
     * rrBeforeFilter keeps rr rows before it and rrUntilFilter keeps rr rows up to its end.
     */
    public String tbDateFilter = "", rrBeforeFilter = "", rrUntilFilter = "";
    /**
     * reportMode 1 sends loadIncomeStatement output to incomeStatementTable and 2 to csvBuilder.
     * exportMode, set by onMenuItemClick, is 0 to print or view, 1 for CSV and 2 for PDF plus
     * share. pageOrientation 0 asks printPdf for landscape and 1 for portrait. expenseAccountCount
     * counts the accounts matched by the latest loadIncomeStatement, including accounts with no
     * entries.
     */
    public int reportMode = 0, exportMode = 0, pageOrientation = 0, expenseAccountCount = 0;
    /**
     * The tb_accounts id that sumExpenseAccount totals; loadIncomeStatement sets it before each
     * call.
     */
    public int currentAccountId;
    /**
     * Used for the PDF file and also, in exportIncomeStatementCsv, for the CSV bytes.
     */
    public OutputStream pdfStream;
    /**
     * The writer's direct-content layer, where the header text is drawn at absolute page
     * coordinates rather than flowing with the document.
     */
    public PdfContentByte pdfContent;
    public PdfWriter pdfWriter;
    public Document document;
    public Font boldFont;
    public Font normalFont;

    /**
     * Entries inside the drawer sections. Most start another activity; backup, restore and exit
     * open confirmation dialogs, and isText opens the report popup.
     */
    public TextView salesDbText, rrDbText, invDbText, cusDbText, supDbText, bankDbText, empDbText,
            expenseDbText, deleteDbText, userDbText, expenseListText, settingText,
            backupText, restoreText, exitText, subText, companyInfoText, dashboardText, optionText,
            isText, reorderText, invCountText, manuDbText;
    /**
     * currentDate is today in the dateformat_sql pattern, refreshed by updateCurrentDate.
     * checkDateExtension uses expiryDate and formattedDate when it seeds the trial row.
     */
    public String currentDate, expiryDate, formattedDate;
    public File csvFile;
    /**
     * csvFile and csvFileName name the last CSV written, for sendCsv. csvBuilder gathers the CSV
     * text: exportIncomeStatementCsv creates it and loadIncomeStatement appends to it when
     * reportMode is 2.
     */
    public StringBuilder csvBuilder;

    public SQLiteDatabase database;
    /**
     * Whole days from today to the latest ex_date of the date_ex rows with status 1, 2 and 3. Zero
     * or less counts as expired. A tier whose date cannot be read keeps its earlier value,
     * starting at 0.
     */
    public long bronzeDaysLeft = 0L, silverDaysLeft = 0L, goldDaysLeft = 0L;
    /**
     * 0 for none, then 1, 2 and 3 for the bronze, silver and gold tiers. checkSubscription and
     * onResume set it, and a later tier with days left overrides an earlier one.
     */
    public int subscriptionLevel = 0;
    public String csvFileName, reportFileName;

    /**
     * expenseTotal is the debit total of one expense account and is reset on each
     * sumExpenseAccount call. expenseSum adds those totals over every account with entries and is
     * reset by loadIncomeStatement.
     */
    public double expenseTotal;
    public double expenseSum;
    public double netSales;
    public double netSalesAdjust;
    public double salesDiscount;
    /**
     * Cost of stock received (rr ac_id 1) and sent out (ac_id 3 or 12) before the period start;
     * onSearch sets cogsBeginning to in minus out.
     */
    public double beginningInventoryIn;
    public double beginningInventoryOut;
    public double cogsBeginning;
    /**
     * purchases is the period's debit total for activity 1. endingInventory is the signed cost of
     * stock movements up to the period end.
     */
    public double purchases;
    public double endingInventory;
    /**
     * grossSales is the period's credit total for account 4 with activity 2.
     */
    public double grossSales;
    /**
     * Credit total of account 25 in the period; the report adds it after net income.
     */
    public double otherIncome;

    /**
     * Shared by the backup, restore and exit dialogs. The No button also lands here, but then
     * which is BUTTON_NEGATIVE and nothing runs.
     */
    public DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (dialogAction == 1) {
                try {
                    // Ends in a separator so that backupDatabase can append the typed name and .db
                    // directly. This is the same Backup folder that showRestoreDialog lists.
                    backupDir = getExternalFilesDir("/") + File.separator + "Backup" + File.separator;
                    // backupDatabase only shows a name prompt here; the copy runs later in that
                    // prompt's Save handler. The log line below therefore runs before any file is
                    // written.
                    backupDatabase(dbHelper, backupDir);
                    Log.d("TEST", "backup_successful");
                } catch (FileNotFoundException v) {
                    v.printStackTrace();
                }
            }

            if (dialogAction == 2) {
                // Lists backup files; picking one restores it and the app exits five seconds
                // later.
                showRestoreDialog(dbHelper);
            }

            if (dialogAction == 3) {
                // finishAffinity finishes this activity and those below it in the task, and
                // System.exit then ends the process.
                finishAffinity();
                System.exit(0);
            }
        }
    };

    /**
     * Writes Reports/income_statement.pdf, replacing any earlier file. It then prints the file
     * when AppState.printTypeId is 1 and opens it in a viewer otherwise. It expects onSearch to have
     * set the sales, discount, inventory and purchase fields, and loadCompanyInfo and loadSettings
     * to have filled AppState.
     */
    public final void generateIncomeStatementPdf() throws DocumentException, FileNotFoundException {
        // reportMode must be 1 before loadIncomeStatement runs below, so that expense rows go into
        // incomeStatementTable rather than csvBuilder. pageOrientation 1 makes printPdf ask for
        // portrait paper.
        reportMode = 1;
        pageOrientation = 1;
        // getExternalFilesDir creates the app folder if needed, so one mkdir is enough for
        // Reports.
        File folder = new File(getExternalFilesDir("/") + "/Reports");
        if (!folder.exists()) {
            folder.mkdir();
            Log.i("Information", "Created a new directory for PDF");
        }

        // The fixed name means each run overwrites the previous statement; printPdf and sendPdf
        // reuse this name.
        reportFileName = "income_statement.pdf";

        reportFile = new File(folder.getAbsolutePath(), reportFileName);

        // Opening the stream truncates any earlier file. If it cannot be opened, the
        // FileNotFoundException leaves the method before the try, so the finally below does not
        // run.
        pdfStream = new FileOutputStream(reportFile);

        try {
        document = new Document(PageSize.A4);

        // Style 1 is bold and 0 is normal. The fonts must exist before loadIncomeStatement, which
        // uses boldFont and normalFont for its cells.
        titleFont = new Font(Font.TIMES_ROMAN, 20.0F, 1, java.awt.Color.RED);
        boldFont = new Font(Font.TIMES_ROMAN, 11.0F, 1, java.awt.Color.BLACK);
        normalFont = new Font(Font.TIMES_ROMAN, 11.0F, 0, java.awt.Color.BLACK);

        // Five columns in the ratio 1 : 4 : 1.5 : 1.5 : 1. Each expense account puts its amount in
        // the third column and the totals put theirs in the fourth, so the totals stand one column
        // to the right.
        float[] columnWidths = {1.0F, 4.0F, 1.5F, 1.5F, 1.0F};
        incomeStatementTable = new PdfPTable(columnWidths);
        PdfPCell defaultCell1 = incomeStatementTable.getDefaultCell();
        // Alignment codes follow iText's Element constants: 0 is left, 1 is centre and 2 is right;
        // vertical 5 is middle.
        defaultCell1.setHorizontalAlignment(1);                             // horizontal alignment
        defaultCell1.setMinimumHeight(15.0F);
        incomeStatementTable.getDefaultCell().setBorder(0);
        incomeStatementTable.setTotalWidth(PageSize.A4.getWidth());
        incomeStatementTable.setWidthPercentage(100.0F);
        incomeStatementTable.getDefaultCell().setVerticalAlignment(5);
        incomeStatementTable.getDefaultCell().setUseAscender(true);
        // These five cells form the section heading. setHeaderRows(1) marks that row as a header,
        // which iText repeats on each page the table spans.
        incomeStatementTable.addCell(" ");
        incomeStatementTable.getDefaultCell().setHorizontalAlignment(0);
        incomeStatementTable.addCell(new Phrase(Float.NaN,
                getString(R.string.is_operating_expenses), boldFont));
        incomeStatementTable.addCell(" ");
        incomeStatementTable.addCell(" ");
        incomeStatementTable.addCell(" ");
        incomeStatementTable.setHeaderRows(1);

        PdfPCell[] headerCells = incomeStatementTable.getRow(0).getCells();
        for (int i = 0; i < headerCells.length; i++) {

        }

        // Appends the expense rows and the four total rows. It must come after the heading row and
        // fonts are set up, and before the table is added to the document.
        loadIncomeStatement();

        // The writer must be bound to the stream before document.open, and direct-content drawing
        // is only possible after open.
        pdfWriter = PdfWriter.getInstance(document, pdfStream);

        document.open();

        File testImage = AppState.logoFile;

        Bitmap bitmap, scaled;

        // AppState.logoFile is set by loadCompanyInfo to the company logo path; if that never
        // ran, this call throws. When no logo file exists, the bundled drawable is used.
        if (!testImage.exists()) {
            // decodeResource and decodeFile return null when the file cannot be decoded, so the
            // scaling step below needs a readable image.
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.test);
        } else {
            bitmap = BitmapFactory.decodeFile(testImage.getAbsolutePath());
        }

        // createScaledBitmap forces exactly 400 by 400, so a logo that is not square is stretched
        // to fit.
        int width = 400;
        int height = 400;
        scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // PNG is lossless, so the quality argument 100 has no effect; the bytes feed
        // Image.getInstance below.
        scaled.compress(Bitmap.CompressFormat.PNG, 100, stream);

        logoImage = null;

        byte[] byteArray = stream.toByteArray();
        // On failure logoImage stays null; setAbsolutePosition and document.add further down need
        // it to be non-null.
        try {
            logoImage = Image.getInstance(byteArray);
            // If the image's natural size is 400 units, as for 400 pixels read at 72 dpi, 15
            // percent is 60 units, so placed at x 37 it ends near x 97, just left of the text at x
            // 100.
            logoImage.scalePercent(15.0F);
        } catch (BadElementException | IOException e) {
            e.printStackTrace();
        }

        // A LineSeparator inside a Chunk draws a horizontal rule across the line; the offset of 10
        // lifts it off the baseline.
        logoList = new Paragraph();
        com.lowagie.text.pdf.draw.LineSeparator listSpace = new com.lowagie.text.pdf.draw.LineSeparator();
        listSpace.setOffset(10.0F);
        logoList.add(new Chunk(listSpace, false));

        String companyName = AppState.companyName;

        try {
            // Direct-content coordinates start at the bottom-left corner and an A4 page is 842
            // units tall, so y 745 lies near the top. saveState and restoreState keep this block's
            // font and colour from affecting later drawing.
            pdfContent = pdfWriter.getDirectContent();
            // Helvetica-Bold is one of the standard PDF fonts, so with embedding off (false) no
            // font file is needed; Cp1252 limits the characters it can show.
            BaseFont boldBaseFont = BaseFont.createFont("Helvetica-Bold", "Cp1252", false);
            pdfContent.saveState();
            pdfContent.beginText();
            pdfContent.moveText(100, 745);
            pdfContent.setFontAndSize(boldBaseFont, 15);
            pdfContent.showText(companyName);
            pdfContent.endText();
            pdfContent.restoreState();
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }

        // AppState.companyAddress1 and AppState.companyAddress2 hold report_data columns 2 and 3 (see
        // loadCompanyInfo), the columns the drawer header shows as address lines. These two lines
        // therefore print the address under the company name, 15 units apart.
        String startDate = AppState.companyAddress1;

        drawText(startDate, 100, 730, 13);

        String directory = AppState.companyAddress2;

        drawText(directory, 100, 715, 13);

        // The title goes in red at y 700, one 15-unit step below the second address line.
        String reportTitle = getString(R.string.is_incomestatement);

        java.awt.Color txtColor = java.awt.Color.RED;

        try {
            pdfContent = pdfWriter.getDirectContent();
            // showTextAligned with alignment 0 draws left-aligned at (x, y) and sets its own
            // position, so the moveText call before it does not change where the title lands.
            BaseFont titleFont2 = BaseFont.createFont("Helvetica", "Cp1252", false);
            pdfContent.saveState();
            pdfContent.beginText();
            float x = 100;
            float y = 700;
            pdfContent.moveText(x, y);
            pdfContent.setFontAndSize(titleFont2, 15);
            pdfContent.setColorFill(txtColor);
            pdfContent.showTextAligned(0, reportTitle, x, y, 0.0F);
            pdfContent.endText();
            pdfContent.restoreState();
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }

        // Example: if PageSize.A4.getWidth() returns 612, right is 575. The three lines below reuse the 745, 730
        // and 715 heights of the left block.
        int right = Math.round(PageSize.A4.getWidth()) - 37;

        // The right-hand block shows the first contact, the second contact and the email, at the
        // same heights as the left block, each right-aligned to x right by drawCenteredText.
        String rptTitle = AppState.companyContact;

        drawCenteredText(rptTitle, right, 745, 13);

        // A null second contact or email becomes an empty line, so the rows below keep their
        // positions.
        String secondLine = AppState.companyContact2 == null ? "" : AppState.companyContact2;

        drawCenteredText(secondLine, right, 730, 13);

        String thirdLine = AppState.companyEmail == null ? "" : AppState.companyEmail;

        drawCenteredText(thirdLine, right, 715, 13);

        // Sets the logo's lower-left corner at (37, 698). The image is therefore drawn at that
        // point when document.add is called, instead of flowing with the text.
        logoImage.setAbsolutePosition(37.0F, 698.0F);

        // Three columns in the ratio 0.5 : 8 : 0.5 with centred text, filled with nine cells: the
        // title row, the period row and a blank row.
        float[] headerWidths = {0.5F, 8.0F, 0.5F};
        headerTable = new PdfPTable(headerWidths);
        headerTable.setHorizontalAlignment(0);
        headerTable.getDefaultCell().setBorder(0);
        headerTable.setTotalWidth(PageSize.A4.getWidth());
        headerTable.setWidthPercentage(100.0F);
        headerTable.getDefaultCell().setMinimumHeight(20.0F);
        headerTable.getDefaultCell().setVerticalAlignment(5);
        headerTable.getDefaultCell().setHorizontalAlignment(1);
        headerTable.addCell(" ");
        headerTable.addCell(new Phrase(Float.NaN, getString(R.string.is_incomestatement), titleFont));
        headerTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        headerTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        // Uses the dates as the user picked them, not the SQL versions.
        String period = getString(R.string.period_covered) + " " + periodStart + " " + getString(R.string.to) + " " + periodEnd;
        headerTable.addCell(new Phrase(Float.NaN, period, normalFont));
        headerTable.addCell(new Phrase(Float.NaN, "", normalFont));
        headerTable.addCell("");
        headerTable.addCell(new Phrase(Float.NaN, "", normalFont));
        headerTable.addCell(new Phrase(Float.NaN, "", normalFont));

        // Six columns in the ratio 1 : 1.5 : 2.5 : 1.5 : 1.5 : 1. Labels mostly sit in the third
        // column and amounts in the fourth; net sales and gross profit put the label in the second
        // column and the amount in the fifth.
        float[] revenueWidths = {1.0F, 1.5F, 2.5F, 1.5F, 1.5F, 1.0F};
        grossTable = new PdfPTable(revenueWidths);
        grossTable.setHorizontalAlignment(0);
        grossTable.getDefaultCell().setBorder(0);
        grossTable.setTotalWidth(PageSize.A4.getWidth());
        grossTable.setWidthPercentage(100.0F);
        grossTable.getDefaultCell().setMinimumHeight(15.0F);
        grossTable.getDefaultCell().setVerticalAlignment(5);

        NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(otherIncome);

        // Amounts use English formatting with the region from AppState.countryCode, which
        // loadSettings fills from dd_country.code2. Example: with code2 US, 1234.5 becomes
        // $1,234.50.
        String sales = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(grossSales);

        String salesDiscountValue = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(salesDiscount);

        // Net sales is gross sales less discount. For example, 10000 in sales with 500 discount
        // prints as 9500 in the currency format.
        String netSalesValue = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(grossSales - salesDiscount);

        String cogsBeginningValue = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cogsBeginning);

        String purchasesValue = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(purchases);

        // Goods available for sale is beginning inventory plus purchases; for example, 2000 + 3000
        // gives 5000.
        String gafsValue = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cogsBeginning + purchases);

        String endingInventoryValue = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(endingInventory);

        // Cost of goods sold is goods available less ending inventory; for example, 5000 - 1500
        // gives 3500.
        String cogs2 = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(cogsBeginning + purchases - endingInventory);

        // Gross profit is net sales less cost of goods sold; with the figures above, 9500 - 3500
        // gives 6000. loadIncomeStatement repeats this expression for net income.
        String gp = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(grossSales - salesDiscount
                - (cogsBeginning + purchases - endingInventory));

        // The addCell(...) calls on grossTable come in groups of six, the length of revenueWidths. Those
        // on incomeStatementTable come in fives (columnWidths) and those on headerTable in threes.
        // Keep the group sizes when adding or removing lines.
        grossTable.getDefaultCell().setHorizontalAlignment(0);
        // Gross sales row: two blank cells, the label in column 3, the right-aligned amount in
        // column 4 and two blanks. The discount row below has the same shape.
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.addCell(new Phrase(Float.NaN, getString(R.string.is_gross_sales), normalFont));
        grossTable.getDefaultCell().setHorizontalAlignment(2);
        // The default cell is shared state: each addCell copies its current alignment and border,
        // so every setting stays in force until the next call changes it.
        grossTable.addCell(new Phrase(Float.NaN, sales, normalFont));
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.getDefaultCell().setHorizontalAlignment(0);
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.addCell(new Phrase(Float.NaN, getString(R.string.is_sales_discount), normalFont));
        grossTable.getDefaultCell().setHorizontalAlignment(2);
        grossTable.addCell(new Phrase(Float.NaN, salesDiscountValue, normalFont));
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.getDefaultCell().setHorizontalAlignment(0);
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.getDefaultCell().setBorder(1);
        grossTable.addCell(new Phrase(Float.NaN, getString(R.string.is_netsales), boldFont));
        grossTable.addCell(new Phrase(Float.NaN, "", normalFont));
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.getDefaultCell().setHorizontalAlignment(2);
        grossTable.addCell(new Phrase(Float.NaN, netSalesValue, boldFont));
        grossTable.getDefaultCell().setBorder(0);
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.getDefaultCell().setHorizontalAlignment(0);
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.addCell(new Phrase(Float.NaN, "", normalFont));
        // Heading row for cost of goods sold; its amount cells are left empty.
        grossTable.addCell(new Phrase(Float.NaN, getString(R.string.is_cogs), normalFont));
        grossTable.addCell(new Phrase(Float.NaN, "", normalFont));
        grossTable.addCell(new Phrase(Float.NaN, "", normalFont));
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.getDefaultCell().setHorizontalAlignment(0);
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.addCell(new Phrase(Float.NaN, getString(R.string.is_beg), normalFont));
        grossTable.getDefaultCell().setHorizontalAlignment(2);
        grossTable.addCell(new Phrase(Float.NaN, cogsBeginningValue, normalFont));
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.getDefaultCell().setHorizontalAlignment(0);
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        // Border code 2 is the bottom edge, drawing a subtotal rule under the purchases label,
        // amount and the next cell before goods available is shown.
        grossTable.getDefaultCell().setBorder(2);
        grossTable.addCell(new Phrase(Float.NaN, getString(R.string.is_purchse), normalFont));
        grossTable.getDefaultCell().setHorizontalAlignment(2);
        grossTable.addCell(new Phrase(Float.NaN, purchasesValue, normalFont));
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.getDefaultCell().setBorder(0);
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        // This is the same object that getDefaultCell returns above, so these calls reset the
        // border and alignment for the rows that follow.
        PdfPCell defaultCell = grossTable.getDefaultCell();
        defaultCell.setBorder(0);
        defaultCell.setHorizontalAlignment(0);
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.addCell(new Phrase(Float.NaN, getString(R.string.is_gafs), normalFont));
        grossTable.getDefaultCell().setHorizontalAlignment(2);
        grossTable.addCell(new Phrase(Float.NaN, gafsValue, normalFont));
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.getDefaultCell().setHorizontalAlignment(0);
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        // Bottom rule under the ending inventory line, set before the cost of goods sold total.
        grossTable.getDefaultCell().setBorder(2);
        grossTable.addCell(new Phrase(Float.NaN, getString(R.string.is_end), normalFont));
        grossTable.getDefaultCell().setHorizontalAlignment(2);
        grossTable.addCell(new Phrase(Float.NaN, endingInventoryValue, normalFont));
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.getDefaultCell().setBorder(0);
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.getDefaultCell().setHorizontalAlignment(0);
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        // The bottom rule here starts at column 2 and covers the bold cost of goods sold label,
        // its amount and the following cell.
        grossTable.getDefaultCell().setBorder(2);
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.addCell(new Phrase(Float.NaN, getString(R.string.is_cogs2), boldFont));
        grossTable.getDefaultCell().setHorizontalAlignment(2);
        grossTable.addCell(new Phrase(Float.NaN, cogs2, boldFont));
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));
        grossTable.getDefaultCell().setBorder(0);
        grossTable.addCell(new Phrase(Float.NaN, " ", normalFont));

        // Gross profit row: the bold label is in column 2 and the amount in column 5. It is
        // followed by six blank cells that form a spacer row.
        grossTable.getDefaultCell().setHorizontalAlignment(0);
        grossTable.addCell(new Phrase(" ", normalFont));
        grossTable.addCell(new Phrase(getString(R.string.is_gp), boldFont));
        grossTable.addCell(new Phrase("", normalFont));
        grossTable.addCell(new Phrase(" ", normalFont));
        grossTable.getDefaultCell().setHorizontalAlignment(2);
        grossTable.addCell(new Phrase(gp, boldFont));
        grossTable.addCell(new Phrase(" ", normalFont));
        grossTable.addCell(new Phrase(" ", normalFont));
        grossTable.addCell(new Phrase(" ", normalFont));
        grossTable.addCell(new Phrase(" ", normalFont));
        grossTable.addCell(new Phrase(" ", normalFont));
        grossTable.addCell(new Phrase(" ", normalFont));
        grossTable.addCell(new Phrase(" ", normalFont));

        // Add the logo and tables to the document
        document.add((Element) logoImage);
        // The three empty paragraphs push the flowing tables below the name, address and title
        // that were drawn near the top of the page.
        document.add(new Paragraph(" "));
        document.add(new Paragraph(" "));
        document.add(new Paragraph(" "));
        // The rule paragraph is followed by the header, revenue and expense tables; this order is
        // their order on the page.
        document.add(logoList);
        document.add(headerTable);
        document.add(grossTable);
        // incomeStatementTable already holds the rows loadIncomeStatement added before the
        // document was opened.
        document.add(incomeStatementTable);

        // Closing the document writes out the PDF. The finally then closes pdfStream even when an
        // exception leaves the try.
        document.close();
        } finally {
            try {
                pdfStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // AppState.printTypeId holds setting_info.print_type_id (see loadSettings). 1 sends the file
        // to the system print service; any other value opens it in an installed viewer.
        if (AppState.printTypeId == 1) {
            printPdf();
        } else {
            openPdf();
        }
    }

    /**
     * Lists each expense account's total for the period, then total expenses, net income, other
     * income and total income, writing to incomeStatementTable when reportMode is 1 or to
     * csvBuilder when it is 2. It needs the matching sink, tbDateFilter and the sales, discount,
     * inventory and purchase fields set beforehand. Errors are logged and leave the output partly
     * written, and the helper is closed at the end.
     */
    public final void loadIncomeStatement() {
        dbHelper = new AccountingDbHelper(this.getApplicationContext());
        database = dbHelper.getReadableDatabase();
        // Reset because sumExpenseAccount only adds to these two fields.
        expenseSum = 0.0;
        expenseAccountCount = 0;

        try {

            // Picks accounts whose ppe_exp is 1 and crit1 is 0. With the rows seeded by
            // ensureAccounts, that is ids 26 to 50; ids 19 and 22 also have ppe_exp 1 but crit1 1
            // and 3, so they are left out.
            currentCursor = database.rawQuery("SELECT account_id FROM tb_accounts " +
                    "WHERE ppe_exp=1 AND crit1=0 " +
                    "ORDER BY tb_accounts.account asc ", null);

            // With no matching account the else branch shows a toast, and no total rows are
            // written at all.
            if (currentCursor.moveToFirst()) {

                do {

                    // Counts every matched account, whether or not sumExpenseAccount finds any
                    // entries for it.
                    expenseAccountCount++;

                    currentAccountId = currentCursor.getInt(0);

                    sumExpenseAccount();

                } while (currentCursor.moveToNext());

                // The totals are only built after the loop, so expenseSum covers every listed
                // account.
                String expenses = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(expenseSum);

                // Net income is gross profit less expenses. For example, with gross profit 6000
                // and expenses 2500, net income is 3500.
                String netIncome = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode))
                        .format((grossSales - salesDiscount - (cogsBeginning + purchases - endingInventory)) - expenseSum);

                String otherIncomeValue = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(otherIncome);

                // Total income adds other income to net income: 3500 + 200 gives 3700.
                String totalIncome = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode))
                        .format(((grossSales - salesDiscount - (cogsBeginning + purchases - endingInventory)) - expenseSum) + otherIncome);

                // Four five-cell rows; their amounts sit in column 4, one to the right of the
                // per-account amounts. The bottom border (code 2) is switched on for the total
                // expenses and other income rows, drawing subtotal rules.
                if (reportMode == 1) {

                    incomeStatementTable.getDefaultCell().setHorizontalAlignment(0);
                    incomeStatementTable.addCell(" ");
                    incomeStatementTable.getDefaultCell().setBorder(2);
                    incomeStatementTable.addCell(new Phrase(Float.NaN, getString(R.string.is_totalexpenses), boldFont));
                    incomeStatementTable.getDefaultCell().setHorizontalAlignment(2);
                    incomeStatementTable.addCell(" ");
                    incomeStatementTable.addCell(new Phrase(Float.NaN, expenses, boldFont));
                    incomeStatementTable.getDefaultCell().setBorder(0);
                    incomeStatementTable.addCell(" ");
                    incomeStatementTable.getDefaultCell().setHorizontalAlignment(0);
                    incomeStatementTable.addCell(" ");
                    incomeStatementTable.addCell(new Phrase(Float.NaN, getString(R.string.is_netincome), boldFont));
                    incomeStatementTable.getDefaultCell().setHorizontalAlignment(2);
                    incomeStatementTable.addCell(" ");
                    incomeStatementTable.addCell(new Phrase(Float.NaN, netIncome, boldFont));
                    incomeStatementTable.addCell(" ");
                    incomeStatementTable.getDefaultCell().setHorizontalAlignment(0);
                    incomeStatementTable.addCell(" ");
                    incomeStatementTable.getDefaultCell().setBorder(2);
                    incomeStatementTable.addCell(new Phrase(Float.NaN, getString(R.string.is_other_income), normalFont));
                    incomeStatementTable.getDefaultCell().setHorizontalAlignment(2);
                    incomeStatementTable.addCell(" ");
                    incomeStatementTable.addCell(new Phrase(Float.NaN, otherIncomeValue, normalFont));
                    incomeStatementTable.getDefaultCell().setBorder(0);
                    incomeStatementTable.addCell(" ");
                    incomeStatementTable.getDefaultCell().setHorizontalAlignment(0);
                    incomeStatementTable.addCell(" ");
                    incomeStatementTable.addCell(new Phrase(Float.NaN, getString(R.string.is_total_income), boldFont));
                    incomeStatementTable.getDefaultCell().setHorizontalAlignment(2);
                    incomeStatementTable.addCell(" ");
                    incomeStatementTable.addCell(new Phrase(Float.NaN, totalIncome, boldFont));
                    incomeStatementTable.addCell(" ");
                }

                // CSV totals place their amount in field 5. Amounts are written as raw doubles
                // without currency formatting, for example 3500.0.
                if (reportMode == 2) {

                    csvBuilder.append("" + "," + getString(R.string.is_totalexpenses) + "," + "" + "," + "" + "," + expenseSum + "\n");
                    csvBuilder.append("" + "," + getString(R.string.is_netincome) + "," + "" + "," + "" + "," + ((grossSales - salesDiscount - (cogsBeginning + purchases - endingInventory)) - expenseSum) + "\n");
                    csvBuilder.append("" + "," + getString(R.string.is_other_income) + "," + "" + "," + "" + "," + otherIncome + "\n");
                    // The last line has no trailing newline, so the file ends right after the
                    // total income figure.
                    csvBuilder.append("" + "," + getString(R.string.is_total_income) + "," + "" + "," + "" + "," + (((grossSales - salesDiscount - (cogsBeginning + purchases - endingInventory)) - expenseSum) + otherIncome));
                }

            } else {
                // Reached only when no account passes the ppe_exp and crit1 test; the message
                // shows in the middle of the screen.
                Log.d("Result", "No data match!");

                String toast = getString(R.string.db_no_data_found);
                Toast mToast = Toast.makeText(getBaseContext(), toast, Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        } catch (Exception e) {

            // Any failure, including a null AppState.countryCode making new Locale throw, is
            // logged here, and the rows added so far stay.
            Log.d("Result", "Error" + e);

        } finally {

            // currentCursor is the shared field; closing it here is why the expiry loaders cannot
            // use it at the same time.
            if (currentCursor != null) {
                currentCursor.close();
            }

            // Closes the helper created at the top of this method.
            dbHelper.close();
        }
    }

    /**
     * Adds up the debit column of trial_balance for currentAccountId within tbDateFilter. It then
     * adds the total to expenseSum and writes one line to the table or the CSV. An account with no
     * rows adds nothing and writes no line. It queries the database field, which
     * loadIncomeStatement has just opened, and it does not close the helper itself.
     */
    public final void sumExpenseAccount() {
        // Starts each account's total from zero so figures from the previous account do not carry
        // over.
        expenseTotal = 0.0;
        Cursor cursor = null;

        try {

            // Only rows with del equal to 1 and the current account id count. tbDateFilter starts
            // with AND, so it attaches after the closing bracket; when it is empty the sum spans
            // all dates.
            cursor = database.rawQuery("SELECT trial_balance.tb_date, trial_balance.act_code, " +
                    "dd_activity.activity,tb_accounts.account, trial_balance.debit," +
                    "trial_balance.account_id " +
                    "FROM trial_balance " +
                    "LEFT JOIN customer_info ON trial_balance.customer_id = customer_info.customer_id " +
                    "LEFT JOIN dd_activity ON trial_balance.activity_id = dd_activity.activity_id " +
                    "LEFT JOIN tb_accounts ON trial_balance.account_id = tb_accounts.account_id " +
                    "WHERE (trial_balance.del=1" +
                    " AND trial_balance.account_id " + "='" + currentAccountId + "')" +
                    " " +
                    tbDateFilter +
                    " ORDER BY tb_accounts.account asc ", null);

            // No rows means the account had no activity in the period and is left out of the
            // report.
            if (cursor.moveToFirst()) {
                String item;
                do {

                    // Column 3 is tb_accounts.account. Every row shares the same account id, so
                    // the name is the same on each row, and the one read on the last row is
                    // printed.
                    item = cursor.getString(3);
                    // Only the debit column is read, so credits to the account do not reduce the
                    // total.
                    double cost = cursor.getDouble(4);

                    expenseTotal += cost;

                } while (cursor.moveToNext());

                // getCount is the number of trial_balance rows that were summed; it is only
                // logged.
                int rowCount = cursor.getCount();

                Log.d("Result", "No. of match data " + rowCount);

                Log.d("Expense", "Total " + currentAccountId + ":" + expenseTotal);

                String expenses = NumberFormat.getCurrencyInstance(new Locale("en", AppState.countryCode)).format(expenseTotal);

                // For example, three rows of 100, 250 and 50 give an expenseTotal of 400, and
                // expenseSum grows by 400.
                expenseSum += expenseTotal;

                // Five cells: a blank, the account name, the amount in column 3 and two blanks.
                if (reportMode == 1) {

                    incomeStatementTable.getDefaultCell().setHorizontalAlignment(0);
                    incomeStatementTable.addCell(" ");
                    incomeStatementTable.addCell(new Phrase(Float.NaN, item, normalFont));
                    incomeStatementTable.getDefaultCell().setHorizontalAlignment(2);
                    incomeStatementTable.addCell(new Phrase(Float.NaN, expenses, normalFont));
                    incomeStatementTable.addCell(" ");
                    incomeStatementTable.addCell(" ");
                }

                // Only the account name passes through csvField; the amount sits in field 4, one
                // to the left of the totals.
                if (reportMode == 2) {

                    csvBuilder.append("" + "," + csvField(item) + "," + "" + "," + expenseTotal + "," + "\n");

                }

            } else {
                // An account with no matching rows is only logged.
                Log.d("Result", "No data match!");
            }

        } catch (Exception e) {

            // A failure affects only this account: its total is neither added nor shown.
            Log.d("Result_SUb", "Error" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Draws text in Helvetica at size f, starting at (x, y) on the direct-content layer, so
     * pdfWriter must exist and the document must be open. Font or document errors are printed and
     * the text is skipped.
     */
    public final void drawText(String text, int x, int y, int f) {
        BaseFont bf = null;
        try {
            pdfContent = pdfWriter.getDirectContent();

            // Helvetica is a standard PDF font, so it needs no font file; each call creates it
            // again.
            bf = BaseFont.createFont("Helvetica", "Cp1252", false);

            // Saving and restoring the graphics state keeps the font change from reaching later
            // drawing.
            pdfContent.saveState();
            pdfContent.beginText();
            pdfContent.moveText(x, y);
            pdfContent.setFontAndSize(bf, f);
            pdfContent.showText(text);
            pdfContent.endText();
            pdfContent.restoreState();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Alignment code 2 in showTextAligned right-aligns, so the text ends at x. Callers pass the
     * right margin, and lines of different lengths line up on their right edge. Failures are
     * printed and the line is skipped.
     */
    public final void drawCenteredText(String text, int x, int y, int f) {
        BaseFont bf = null;
        try {
            pdfContent = pdfWriter.getDirectContent();

            bf = BaseFont.createFont("Helvetica", "Cp1252", false);

            pdfContent.saveState();
            pdfContent.beginText();
            float xPos = x;
            float yPos = y;
            pdfContent.moveText(xPos, yPos);
            pdfContent.setFontAndSize(bf, f);
            // showTextAligned positions the text itself, so the earlier moveText does not change
            // where it is drawn.
            pdfContent.showTextAligned(2, text, xPos, yPos, 0.0F);
            pdfContent.endText();
            pdfContent.restoreState();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the menu screen in a fixed order: it binds the views and handlers, inserts starter
     * rows into each empty lookup table, seeds and checks the trial records, and, if the date
     * check passes, loads company data, settings and subscription state. Each database block opens
     * the helper and closes it in finally, so they run one after another.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below expects its id in activity_main.
        setContentView(R.layout.activity_main);

        // This first readable database is replaced by the writable one opened before the seeding
        // blocks.
        dbHelper = new AccountingDbHelper(getApplicationContext());
        database = dbHelper.getReadableDatabase();

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav1);
        salesLayout = findViewById(R.id.linear_sales);
        inventoryLayout = findViewById(R.id.linear_inv);
        stockLayout = findViewById(R.id.linear_sh);
        accountLayout = findViewById(R.id.linear_acct);
        optionLayout = findViewById(R.id.linear_option);
        inventoryCard = findViewById(R.id.cv_inv);
        salesText = findViewById(R.id.txtsales);
        TextView inventoryText = findViewById(R.id.txtinv);
        stockText = findViewById(R.id.txt_sh);
        accountText = findViewById(R.id.txt_acct);
        dashboardText = findViewById(R.id.txt_dashboard);
        optionText = findViewById(R.id.txt_option);

        salesDbText = findViewById(R.id.txtsales_db);
        rrDbText = findViewById(R.id.txtrr_db);
        invDbText = findViewById(R.id.txtinv_db);
        cusDbText = findViewById(R.id.txtcus_db);
        supDbText = findViewById(R.id.txtsup_db);
        bankDbText = findViewById(R.id.txtbank_db);
        empDbText = findViewById(R.id.txtemp_db);
        expenseDbText = findViewById(R.id.txtexpense_db);
        invCountText = findViewById(R.id.txtinv_count);
        deleteDbText = findViewById(R.id.txtdelete_db);
        userDbText = findViewById(R.id.txtuser_db);
        reorderText = findViewById(R.id.txtreorder);
        expenseListText = findViewById(R.id.txtexpenselist);
        isText = findViewById(R.id.txtis);
        settingText = findViewById(R.id.txtsetting);
        backupText = findViewById(R.id.txtbackup);
        restoreText = findViewById(R.id.txtrestore);
        companyInfoText = findViewById(R.id.txtcompany_info);
        exitText = findViewById(R.id.txtexit);
        subText = findViewById(R.id.txtsub);
        manuDbText = findViewById(R.id.txtmanu_db);

        // The slide animations play on the section body and the rotations on its icon in each
        // toggle handler.
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);

        salesButton = findViewById(R.id.icon_sales);
        hsButton = findViewById(R.id.icon_hs);
        accountButton = findViewById(R.id.icon_acct);
        settingButton = findViewById(R.id.icon_setting);

        // CREATE OBJECT OF IMAGE BUTTONS
        backupInfoButton = findViewById(R.id.backup_info);
        restoreInfoButton = findViewById(R.id.restore_info);

        tutorText = findViewById(R.id.txttutor);

        // Loaded once and reused by every toggle handler.
        rotateRightAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.rotate_right90);

        rotateLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.rotate_left90);

        // setSupportActionBar must run before getSupportActionBar, which returns null until a bar
        // is set.
        toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        (Objects.requireNonNull(getSupportActionBar())).setTitle(getString(R.string.main_menu));
        toolbar.setTitleTextColor(Color.WHITE);

        // ENABLES UP BUTTON
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The drawer icon replaces the up arrow; tapping it reaches onOptionsItemSelected as
        // android.R.id.home, which opens the drawer.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);

        toolbar.setOverflowIcon(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));

        // Set before anything reads it; openPdf and the send methods use it.
        appContext = this;

        // handleMenuItem returns true for every item, which tells NavigationView to mark the
        // tapped item as selected.
        navigationView.setNavigationItemSelectedListener(MainActivity::handleMenuItem);

        salesExpanded = false;
        inventoryExpanded = false;
        accountExpanded = false;
        optionExpanded = false;

        // All sections start collapsed, matching the four flags set to false above.
        salesLayout.setVisibility(View.GONE);
        inventoryLayout.setVisibility(View.GONE);
        stockLayout.setVisibility(View.GONE);
        accountLayout.setVisibility(View.GONE);
        optionLayout.setVisibility(View.GONE);
        inventoryCard.setVisibility(View.GONE);

        salesButton.setClickable(false);
        hsButton.setClickable(false);
        accountButton.setClickable(false);
        settingButton.setClickable(false);

        // Toggle pattern used for each section: when collapsed, show the body, slide it down and
        // turn the icon right; when open, hide it, slide up and turn the icon back. The flag
        // records the new state.
        salesText.setOnClickListener(v -> {
            if (!salesExpanded) {
                salesLayout.setVisibility(View.VISIBLE);
                salesLayout.startAnimation(slideDownAnim);
                salesButton.startAnimation(rotateRightAnim);
                salesExpanded = true;
            } else {
                salesLayout.setVisibility(View.GONE);
                salesLayout.startAnimation(slideUpAnim);
                salesButton.startAnimation(rotateLeftAnim);
                salesExpanded = false;
            }
        });

        // The stock section uses inventoryExpanded as its flag, stockLayout as its body and
        // hsButton as its icon.
        stockText.setOnClickListener(v -> {
            if (!inventoryExpanded) {
                stockLayout.setVisibility(View.VISIBLE);
                stockLayout.startAnimation(slideDownAnim);
                hsButton.startAnimation(rotateRightAnim);
                inventoryExpanded = true;
            } else {
                stockLayout.setVisibility(View.GONE);
                stockLayout.startAnimation(slideUpAnim);
                hsButton.startAnimation(rotateLeftAnim);
                inventoryExpanded = false;
            }
        });

        accountText.setOnClickListener(v -> {
            if (!accountExpanded) {
                accountLayout.setVisibility(View.VISIBLE);
                accountLayout.startAnimation(slideDownAnim);
                accountButton.startAnimation(rotateRightAnim);
                accountExpanded = true;
            } else {
                accountLayout.setVisibility(View.GONE);
                accountLayout.startAnimation(slideUpAnim);
                accountButton.startAnimation(rotateLeftAnim);
                accountExpanded = false;
            }
        });

        // Opens the dashboard screen directly; it has no collapsible section.
        dashboardText.setOnClickListener(v -> startActivity(new Intent(this, Dashboard.class)));

        optionText.setOnClickListener(v -> {
            if (!optionExpanded) {
                optionLayout.setVisibility(View.VISIBLE);
                optionLayout.startAnimation(slideDownAnim);
                settingButton.startAnimation(rotateRightAnim);
                optionExpanded = true;
            } else {
                optionLayout.setVisibility(View.GONE);
                optionLayout.startAnimation(slideUpAnim);
                settingButton.startAnimation(rotateLeftAnim);
                optionExpanded = false;
            }

        });

        // ONCLICK LISTENER FOR BUTTONS
        salesButton.setOnClickListener(v -> {
            // Same toggle as the section text handler above, sharing salesExpanded, so mixing taps
            // on the text and the icon stays in step.
            if (!salesExpanded) {
                salesLayout.setVisibility(View.VISIBLE);
                salesLayout.startAnimation(slideDownAnim);
                salesButton.startAnimation(rotateRightAnim);
                salesExpanded = true;
            } else {
                salesLayout.setVisibility(View.GONE);
                salesLayout.startAnimation(slideUpAnim);
                salesButton.startAnimation(rotateLeftAnim);
                salesExpanded = false;
            }
        });

        hsButton.setOnClickListener(v -> {
            if (!inventoryExpanded) {
                stockLayout.setVisibility(View.VISIBLE);
                stockLayout.startAnimation(slideDownAnim);
                hsButton.startAnimation(rotateRightAnim);
                inventoryExpanded = true;
            } else {
                stockLayout.setVisibility(View.GONE);
                stockLayout.startAnimation(slideUpAnim);
                hsButton.startAnimation(rotateLeftAnim);
                inventoryExpanded = false;
            }
        });

        accountButton.setOnClickListener(v -> {
            if (!accountExpanded) {
                accountLayout.setVisibility(View.VISIBLE);
                accountLayout.startAnimation(slideDownAnim);
                accountButton.startAnimation(rotateRightAnim);
                accountExpanded = true;
            } else {
                accountLayout.setVisibility(View.GONE);
                accountLayout.startAnimation(slideUpAnim);
                accountButton.startAnimation(rotateLeftAnim);
                accountExpanded = false;
            }
        });

        settingButton.setOnClickListener(v -> {
            if (!optionExpanded) {
                optionLayout.setVisibility(View.VISIBLE);
                optionLayout.startAnimation(slideDownAnim);
                settingButton.startAnimation(rotateRightAnim);
                optionExpanded = true;
            } else {
                optionLayout.setVisibility(View.GONE);
                optionLayout.startAnimation(slideUpAnim);
                settingButton.startAnimation(rotateLeftAnim);
                optionExpanded = false;
            }

        });

        // ONCLICK LISTENER FOR TEXTVIEWS

        userDbText.setOnClickListener(v -> startActivity(new Intent(this, User_DB1.class)));

        // Each of these entries starts its screen without passing any extras.
        cusDbText.setOnClickListener(v -> startActivity(new Intent(this, Customer_DB.class)));

        supDbText.setOnClickListener(v -> startActivity(new Intent(this, Supplier_DB.class)));

        empDbText.setOnClickListener(v -> startActivity(new Intent(this, Add_Dd_Employee.class)));

        invDbText.setOnClickListener(v -> startActivity(new Intent(this, Inventory_DB.class)));

        rrDbText.setOnClickListener(v -> startActivity(new Intent(this, Rr_Transaction_DB.class)));

        salesDbText.setOnClickListener(v -> startActivity(new Intent(this, Si_Transaction_DB.class)));

        bankDbText.setOnClickListener(v -> startActivity(new Intent(this, Bank_DB.class)));

        expenseDbText.setOnClickListener(v -> startActivity(new Intent(this, Expense_DB.class)));

        invCountText.setOnClickListener(v -> startActivity(new Intent(this, Inventory_Writeoff.class)));

        deleteDbText.setOnClickListener(v -> startActivity(new Intent(this, Delete_DB.class)));

        reorderText.setOnClickListener(v -> startActivity(new Intent(this, Inv_Reoder.class)));

        expenseListText.setOnClickListener(v -> startActivity(new Intent(this, Add_Dd_Expense.class)));

        // Opens the income statement popup, whose choice sets exportMode before the search dialog
        // appears.
        isText.setOnClickListener(this::showPopupMenu);

        settingText.setOnClickListener(v -> startActivity(new Intent(this, Setting_Info.class)));

        // Each dialog's title and message come from string resources; Yes and No both go to
        // dialogClickListener, which acts only on Yes.
        backupText.setOnClickListener(v -> {
            dialogAction = 1;
            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.confirmation);
            alertDialog.setMessage(R.string.backup_prompt);
            // The listener reads dialogAction when the button is tapped, and each handler sets
            // dialogAction before showing its dialog, so the answer applies to the prompt on
            // screen.
            alertDialog.setPositiveButton(R.string.yes, dialogClickListener);
            alertDialog.setNegativeButton(R.string.no, dialogClickListener);
            alertDialog.show();

        });

        // Action 2 leads to showRestoreDialog once the user confirms.
        restoreText.setOnClickListener(v -> {
            dialogAction = 2;
            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.confirmation);
            alertDialog.setMessage(R.string.restore_prompt);
            alertDialog.setPositiveButton(R.string.yes, dialogClickListener);
            alertDialog.setNegativeButton(R.string.no, dialogClickListener);
            alertDialog.show();
        });

        // MainActivityVideoListener receives this activity when it is created.
        tutorText.setOnClickListener(new MainActivityVideoListener(this));

        // Action 3 ends the whole app after confirmation.
        exitText.setOnClickListener(v -> {
            dialogAction = 3;
            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.main_exit_title);
            alertDialog.setMessage(R.string.main_exit_prompt);
            alertDialog.setPositiveButton(R.string.yes, dialogClickListener);
            alertDialog.setNegativeButton(R.string.no, dialogClickListener);
            alertDialog.show();
        });

        subText.setOnClickListener(v -> startActivity(new Intent(this, PurchaseItemActivity.class)));

        companyInfoText.setOnClickListener(v -> startActivity(new Intent(this, Report_Data.class)));

        manuDbText.setOnClickListener(v -> startActivity(new Intent(this, Si_Manufacture_DB.class)));


        // Info dialogs set no buttons, so the user dismisses them by tapping outside or pressing
        // back.
        backupInfoButton.setOnClickListener(v -> {
            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.main_backup_info_title);
            alertDialog.setMessage(R.string.main_backup_info);
            alertDialog.show();
        });

        restoreInfoButton.setOnClickListener(v -> {
            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.main_restore_info_title);
            alertDialog.setMessage(R.string.main_restore_info);
            alertDialog.show();
        });

        // Seeding blocks follow: each counts the rows with a positive id in one table and inserts
        // fixed starter rows only when the count is zero, so later launches leave existing data as
        // it is. Errors are logged and the helper is closed in finally.
        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;

        try {

            // Placeholder company row with id 1. loadCompanyInfo and loadCompanyHeader read
            // exactly that id.
            cursor = database.rawQuery("SELECT * FROM report_data WHERE id>0", null);

            if (cursor != null) {

                int count = cursor.getCount();

                if (count > 0) {

                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    String val = "INSERT INTO report_data (id,company,address_1,address_2,contact) VALUES(1,'Company Name','','','')";
                    database.execSQL(val);

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
            }

        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }

        database = dbHelper.getWritableDatabase();
        cursor = null;

        try {

            // Starter settings row; the comment above its insert explains how each value is used.
            cursor = database.rawQuery("SELECT * FROM setting_info WHERE setting_id>0", null);

            if (cursor != null) {

                int count = cursor.getCount();

                if (count > 0) {

                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    // loadSettings reads setting_id 1. Its country_id must match a dd_country row
                    // for code2 to come back, and code2 becomes AppState.countryCode, the region
                    // used for every currency amount in the reports. print_type_id 1 ends up in
                    // AppState.printTypeId, which makes generateIncomeStatementPdf print rather than
                    // open a viewer.
                    String val = "INSERT INTO setting_info (setting_id,country_id,print_type_id,terminal_id) VALUES(1,'235','1','1')";
                    database.execSQL(val);

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
            }

        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }

        database = dbHelper.getWritableDatabase();
        cursor = null;

        try {

            cursor = database.rawQuery("SELECT * FROM " +
                    "actcode_list WHERE ac_id>0", null);

            if (cursor != null) {

                int count = cursor.getCount();

                if (count > 0) {

                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    // Form codes 1 to 26. onSearch tests rr.ac_id against 1, 3 and 12, the same
                    // numbers as the rr, si and item_withdrawal forms here.
                    String val = "INSERT INTO actcode_list (ac_id,form,code) VALUES" +
                            "(1,'rr','RR')," +
                            "(2,'company_po','PO')," +
                            "(3,'si','SI')," +
                            "(4,'siso','SO')," +
                            "(5,'dr','DR')," +
                            "(6,'ar','AR')," +
                            "(7,'ar_payment','ARP')," +
                            "(8,'ap','AP')," +
                            "(9,'ap_payment','APP')," +
                            "(10,'expense','EX')," +
                            "(11,'sales_return','SR')," +
                            "(12,'item_withdrawal','IW')," +
                            "(13,'withdrawal','WD')," +
                            "(14,'investment','IT')," +
                            "(15,'fund_transfer','FT')," +
                            "(16,'ppe','PP')," +
                            "(17,'depreciation','DP')," +
                            "(18,'cash_advance','CA')," +
                            "(19,'cash_advance_payment','CAP')," +
                            "(20,'cash_record','CR')," +
                            "(21,'petty_cash','PC')," +
                            "(22,'loan_payable','LP')," +
                            "(23,'loan_payable_payment','LPP')," +
                            "(24,'adjust_entry','AE')," +
                            "(25,'manufacture','MF')," +
                            "(26,'write_off','WO')";

                    database.execSQL(val);

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
            }

        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }

        database = dbHelper.getWritableDatabase();
        cursor = null;

        try {

            // Terminal letters with ids 1 to 25; the starter setting_info row uses terminal_id 1.
            cursor = database.rawQuery("SELECT * FROM dd_terminal WHERE terminal_id>0", null);

            if (cursor != null) {

                int count = cursor.getCount();

                if (count > 0) {

                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    String val = "INSERT INTO dd_terminal (terminal_id,terminal) VALUES" +
                            "(1,'A')," +
                            "(2,'B')," +
                            "(3,'C')," +
                            "(4,'D')," +
                            "(5,'E')," +
                            "(6,'F')," +
                            "(7,'G')," +
                            "(8,'H')," +
                            "(9,'I')," +
                            "(10,'J')," +
                            "(11,'K')," +
                            "(12,'L')," +
                            "(13,'M')," +
                            "(14,'O')," +
                            "(15,'P')," +
                            "(16,'Q')," +
                            "(17,'R')," +
                            "(18,'S')," +
                            "(19,'T')," +
                            "(20,'U')," +
                            "(21,'V')," +
                            "(22,'W')," +
                            "(23,'X')," +
                            "(24,'Y')," +
                            "(25,'Z')";

                    database.execSQL(val);

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
            }

        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }

        database = dbHelper.getWritableDatabase();
        cursor = null;

        try {

            cursor = database.rawQuery("SELECT * FROM dd_srpset WHERE srp_set>0", null);

            if (cursor != null) {

                int count = cursor.getCount();

                if (count > 0) {

                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    // Four price set labels, Price 1 to Price 4.
                    String val = "INSERT INTO dd_srpset (srp_set,srp_setted) VALUES" +
                            "(1,'Price 1')," +
                            "(2,'Price 2')," +
                            "(3,'Price 3')," +
                            "(4,'Price 4')";

                    database.execSQL(val);

                    dbHelper.close();

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
            }

        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }

        database = dbHelper.getWritableDatabase();
        cursor = null;

        try {

            cursor = database.rawQuery("SELECT * FROM dd_item_type WHERE item_type_id>0", null);

            if (cursor != null) {

                int count = cursor.getCount();

                if (count > 0) {

                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    // Two item types; the other seeding blocks here follow the same
                    // count-then-insert shape.
                    String val = "INSERT INTO dd_item_type (item_type_id,item_type) VALUES" +
                            "(1,'Definite')," +
                            "(2,'Indefinite')";

                    database.execSQL(val);

                    dbHelper.close();

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
            }

        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }

        database = dbHelper.getWritableDatabase();
        cursor = null;

        try {

            cursor = database.rawQuery("SELECT * FROM dd_item_category1 WHERE cat1_id>0", null);

            if (cursor != null) {

                int count = cursor.getCount();

                if (count > 0) {

                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    String val = "INSERT INTO dd_item_category1 (cat1_id,category1) VALUES" +
                            "(1,'Services')";

                    database.execSQL(val);

                    dbHelper.close();

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
            }

        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }

        database = dbHelper.getWritableDatabase();
        cursor = null;

        try {

            cursor = database.rawQuery("SELECT * FROM dd_usertype WHERE usertype_id>0", null);

            if (cursor != null) {

                int count = cursor.getCount();

                if (count > 0) {

                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    // Three user types with access levels 1 to 3, in the same order as their ids.
                    String val = "INSERT INTO dd_usertype (usertype_id,usertype,access_lvl) " +
                            "VALUES(1,'Admin',1)," +
                            "(2,'Staff',2)," +
                            "(3,'Sales Assistant',3)";

                    database.execSQL(val);

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
            }

        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }

        database = dbHelper.getWritableDatabase();
        cursor = null;

        try {

            cursor = database.rawQuery("SELECT * FROM dd_purchasetype WHERE purchase_id>0", null);

            if (cursor != null) {

                int count = cursor.getCount();

                if (count > 0) {

                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    // Five payment sources for purchases, with ids 1 to 5.
                    String val = "INSERT INTO dd_purchasetype (purchase_id,ptype) " +
                            "VALUES(1,'Cash')," +
                            "(2,'Cash in Bank')," +
                            "(3,'Term')," +
                            "(4,'Revolving Fund')," +
                            "(5,'Owners Equity')";

                    database.execSQL(val);

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
            }

        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }

        database = dbHelper.getWritableDatabase();
        cursor = null;

        try {

            cursor = database.rawQuery("SELECT * FROM dd_country WHERE country_id>0", null);

            if (cursor != null) {

                int count = cursor.getCount();

                if (count > 0) {

                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    // Country rows carry no explicit country_id; their two-letter code2 is what
                    // loadSettings returns as AppState.countryCode, the region used in every
                    // currency format.
                    String valCountry = "INSERT INTO dd_country (country,code2) " +
                            "VALUES('Afghanistan','AF'),('Aland Islands','AX')," +
                            "('Albania','AL'),('Algeria','DZ')," +
                            "('American Samoa','AS'), ('Andorra','AD')," +
                            "('Angola','AO'),('Anguilla','AI')," +
                            "('Antarctica','AQ'),('Antigua and Barbuda','AG')," +

                            " ('Argentina','AR'),('Armenia','AM')," +
                            "('Aruba','AW'),('Australia','AU')," +
                            "('Austria','AT'),  ('Azerbaijan','AZ')," +
                            "('Bahamas','BS'),('Bahrain','BH')," +
                            "('Bangladesh','BD'),('Barbados','BB')," +
                            " ('Belarus','BY'),('Belgium','BE')," +
                            "('Belize','BZ'),('Benin','BJ')," +
                            "('Bermuda','BM')," +

                            " ('Bhutan','BT'),('Bolivia','BO')," +
                            "('Bosnia and Herzegovina','BA'),('Botswana','BW')," +
                            "('Bouvet Island','BV')," +

                            " ('Brazil','BR'),('British Virgin Islands','VG')," +
                            "('British Indian Ocean Territory','IO')," +
                            "('Brunei Darussalam','BN'),('Bulgaria','BG')," +

                            " ('Burkina Faso','BF'),('Burundi','BI')," +
                            "('Cambodia','KH'),('Cameroon','CM')," +
                            "('Canada','CA')," +

                            " ('Cape Verde','CV'),('Cayman Islands','KY')," +
                            "('Central African Republic','CF'),('Chad','TD')," +
                            "('Chile','CL')," +

                            " ('China','CN'),('Hong Kong, SAR China','HK')," +
                            "('Macao, SAR China','MO')," +
                            "('Christmas Island','CX'),('Cocos (Keeling) Islands','CC')," +

                            " ('Colombia','CO'),('Comoros','KM')," +
                            "('Congo (Brazzaville)','CG')," +
                            "('Congo, (Kinshasa)','CD'),('Cook Islands','CK')," +

                            " ('Costa Rica','CR'),('Cote d Ivoire','CI')," +
                            "('Croatia','HR'),('Cuba','CU')," +
                            "('Cyprus','CY')," +

                            " ('Czech Republic','CZ'),('Denmark','DK')," +
                            "('Djibouti','DJ'),('Dominica','DM')," +
                            "('Dominican Republic','DO')," +

                            " ('Ecuador','EC'),('Egypt','EG')," +
                            "('El Salvador','SV'),('Equatorial Guinea','GQ')," +
                            "('Eritrea','ER')," +

                            " ('Estonia','EE'),('Ethiopia','ET')," +
                            "('Falkland Islands (Malvinas)','FK')," +
                            "('Faroe Islands','FO'),('Fiji','FJ')," +

                            " ('Finland','FI'),('France','FR')," +
                            "('French Guiana','GF'),('French Polynesia','PF')," +
                            "('French Southern Territories','TF')," +

                            " ('Gabon','GA'),('Gambia','GM')," +
                            "('Georgia','GE'),('Germany','DE')," +
                            "('Ghana','GH')," +

                            " ('Gibraltar','GI'),('Greece','GR')," +
                            "('Greenland','GL'),('Grenada','GD')," +
                            "('Guadeloupe','GP')," +

                            " ('Guam','GU'),('Guatemala','GT')," +
                            "('Guernsey','GG'),('Guinea','GN')," +
                            "('Guinea-Bissau','GW')," +

                            " ('Guyana','GY'),('Haiti','HT')," +
                            "('Heard and Mcdonald Islands','HM')," +
                            "('Holy See (Vatican City State)','VA'),('Honduras','HN')," +

                            " ('Hungary','HU'),('Iceland','IS')," +
                            "('India','IN'),('Indonesia','ID')," +
                            "('Iran','IR'),   ('Iraq','IQ')," +
                            "('Ireland','IE')," +
                            "('Isle of Man','IM')," +
                            "('Israel','IL'),('Italy','IT')," +

                            " ('Jamaica','JM'),('Japan','JP')," +
                            "('Jersey','JE'),('Jordan','JO')," +
                            "('Kazakhstan','KZ')," +

                            " ('Kenya','KE'),('Kiribati','KI')," +
                            "('Korea (North)','KP'),('Korea (South)','KR')," +
                            "('Kuwait','KW')," +

                            " ('Kyrgyzstan','KG'),('Lao PDR','LA')," +
                            "('Latvia','LV'),('Lebanon','LB')," +
                            "('Lesotho','LS')," +

                            " ('Liberia','LR'),('Libya','LY')," +
                            "('Liechtenstein','LI'),('Lithuania','LT')," +
                            "('Luxembourg','LU')," +

                            " ('Macedonia, Republic of','MK'),('Madagascar','MG')," +
                            "('Malawi','MW'),('Malaysia','MY')," +
                            "('Maldives','MV')," +

                            " ('Mali','ML'),('Malta','MT')," +
                            "('Marshall Islands','MH'),('Martinique','MQ')," +
                            "('Mauritania','MR')," +

                            " ('Mauritius','MU'),('Mayotte','YT')," +
                            "('Mexico','MX'),('Micronesia, Federated States of','FM')," +
                            "('Moldova','MD')," +

                            " ('Monaco','MC'),('Mongolia','MN')," +
                            "('Montenegro','ME'),('Montserrat','MS')," +
                            "('Morocco','MA')," +

                            " ('Mozambique','MZ'),('Myanmar','MM')," +
                            "('Namibia','NA'),('Nauru','NR')," +
                            "('Nepal','NP')," +

                            " ('Netherlands','NL'),('Netherlands Antilles','AN')," +
                            "('New Caledonia','NC'),('New Zealand','NZ')," +
                            "('Nicaragua','NI')," +

                            " ('Niger','NE'),('Nigeria','NG')," +
                            "('Niue','NU'),('Norfolk Island','NF')," +
                            "('Northern Mariana Islands','MP')," +

                            " ('Norway','NO'),('Oman','OM')," +
                            "('Pakistan','PK'),('Palau','PW')," +
                            "('Palestinian Territory','PS')," +

                            " ('Panama','PA'),('Papua New Guinea','PG')," +
                            "('Paraguay','PY'),('Peru','PE')," +
                            "('Philippines','PH')," +

                            " ('Pitcairn','PN'),('Poland','PL')," +
                            "('Portugal','PT'),('Puerto Rico','PR')," +
                            "('Qatar','QA')," +

                            " ('Reunion','RE')," +
                            "('Romania','RO'),('Russian Federation','RU')," +
                            "('Rwanda','RW'),('Saint-Barthelemy','BL')," +

                            " ('Saint Helena','SH')," +
                            "('Saint Kitts and Nevis','KN'),('Saint Lucia','LC')," +
                            "('Saint-Martin','MF'),('Saint Pierre and Miquelon','PM')," +

                            " ('Saint Vincent and Grenadines','VC'),('Samoa','WS')," +
                            "('San Marino','SM'),('Sao Tome and Principe','ST')," +
                            "('Saudi Arabia','SA')," +

                            " ('Senegal','SN'),('Serbia','RS')," +
                            "('Seychelles','SC'),('Sierra Leone','SL')," +
                            "('Singapore','SG')," +

                            " ('Slovakia','SK'),('Slovenia','SI')," +
                            "('Solomon Islands','SB'),('Somalia','SO')," +
                            "('South Africa','ZA')," +

                            " ('South Georgia and the South Sandwich Islands','GS')," +
                            "('South Sudan','SS'),('Spain','ES')," +
                            "('Sri Lanka','LK'),('Sudan','SD')," +

                            " ('Suriname','SR'),('Svalbard and Jan Mayen Islands ','SJ')," +
                            "('Swaziland','SZ'),('Sweden','SE')," +
                            "('Switzerland','CH')," +

                            " ('Syrian Arab Republic(Syria)','SY')," +
                            "('Taiwan, Republic of China','TW')," +
                            "('Tajikistan','TJ'),('Tanzania, United Republic of','TZ')," +
                            "('Thailand','TH')," +

                            " ('Timor-Leste','TL')," +
                            "('Togo','TG'),('Tokelau','TK')," +
                            "('Tonga','TO'),('Trinidad and Tobago','TT')," +

                            " ('Tunisia','TN'),('Turkey','TR')," +
                            "('Turkmenistan','TM'),('Turks and Caicos Islands','TC')," +
                            "('Tuvalu','TV')," +

                            " ('Uganda','UG'),('Ukraine','UA')," +
                            "('United Arab Emirates','AE'),('United Kingdom','GB')," +
                            "('United States of America','US')," +

                            " ('US Minor Outlying Islands','UM'),('Uruguay','UY')," +
                            "('Uzbekistan','UZ'),('Vanuatu','VU')," +
                            "('Venezuela (Bolivarian Republic)','VE')," +

                            " ('Viet Nam','VN'),('Virgin Islands, US','VI')," +
                            "('Wallis and Futuna Islands','WF')," +
                            "('Western Sahara','EH'),('Yemen','YE')," +
                            " ('Zambia','ZM'),('Zimbabwe','ZW')";

                    // A single INSERT holds every country, so the whole list goes in by one
                    // statement.
                    database.execSQL(valCountry);

                    String val = "Insert Data...COUNTRY";
                    Log.e("DATABASE OPERATION", val);
                }
            }

        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }

        // Each ensure method seeds one more lookup table using the same count-then-insert check,
        // so running them on every launch changes nothing once the tables have rows.
        ensureAccounts();
        ensureTaxTypes();
        ensureEmploymentStatus();
        ensureActivities();
        ensurePrintTypes();
        ensureWithdrawalTypes();
        ensurePpeAcquireTypes();
        ensureFundTransferTypes();
        ensureAccountTypes();

        // The result of the a.b.k.k.i.c call decides whether the loading block at the end of
        // onCreate runs.
        dateValid = a.b.k.k.i.c(appContext);

        if (!dateValid) {
            // startActivity does not stop onCreate, so the remaining steps still run under
            // DateChecker.
            startActivity(new Intent(this, DateChecker.class));
        }

        // Must run before the expiry loaders, because it creates the status 1 date_ex row on first
        // run that loadBronzeExpiry reads.
        checkDateExtension();

        // The user list entry stays hidden on this screen.
        userDbText.setVisibility(View.GONE);

        // Opens Check1 when date_ex and inventory2 disagree; this does not depend on dateValid.
        checkExpiringEntries();

        // Order matters: company info and settings fill AppState for the reports, and the three
        // loaders must set the days-left fields before checkSubscription reads them.
        if (dateValid) {
            loadCompanyInfo();
            loadSettings();
            loadBronzeExpiry();
            loadSilverExpiry();
            loadGoldExpiry();

            // May open ExpirePrompt when the active tier has fewer than eight days left or no tier
            // is active.
            checkSubscription();

            // Reads subscriptionLevel, so it runs after checkSubscription to show the right expiry
            // date.
            loadCompanyHeader();
        }


    }

    /**
     * The home button opens the drawer and rebuilds its header, so edits made on other screens
     * show up each time it opens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // android.R.id.home is the toolbar's drawer icon set in onCreate.
        if (itemId == android.R.id.home) {
            DrawerLayout drawerLayout = this.drawerLayout;
            drawerLayout.openDrawer(GravityCompat.START);
            loadCompanyHeader();
            return true;
        } else if (itemId == R.id.ibackup) {
            return true;
        } else if (itemId == R.id.irestore) {
            // This restore path shows the backup list directly, without the Yes/No prompt the
            // drawer entry uses.
            showRestoreDialog(dbHelper);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When AppState.retryCount is 1, it reloads the expiry dates and recomputes the tier, the
     * labels and the backup and restore state, as checkSubscription does but without opening
     * ExpirePrompt. It then sets retryCount back to 0, so the refresh runs once for each time
     * retryCount is set to 1.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Backup and restore are enabled first; only the free-trial case below disables them
        // again.
        if (AppState.retryCount == 1) {
            loadBronzeExpiry();
            loadSilverExpiry();
            loadGoldExpiry();

            backupText.setEnabled(true);
            restoreText.setEnabled(true);
            backupText.setTextColor(getResources().getColor(R.color.nav_subbtn));
            restoreText.setTextColor(getResources().getColor(R.color.nav_subbtn));

            if (bronzeDaysLeft > 0L) {

                subscriptionLevel = 1;
                AppState.startTime = bronzeDaysLeft;
                AppState.printerName = "Bronze";

                // Downloaded is the item_id that checkDateExtension gives the trial row, so a
                // bronze record that is still the trial shows as Free Trial and locks backup and
                // restore.
                if (expiryItemId.equals("Downloaded")) {

                    backupText.setEnabled(false);
                    restoreText.setEnabled(false);

                    backupText.setTextColor(getResources().getColor(R.color.disable_color));
                    restoreText.setTextColor(getResources().getColor(R.color.disable_color));

                    AppState.printerName = "Free Trial";

                } else {

                    backupText.setEnabled(true);
                    restoreText.setEnabled(true);

                    backupText.setTextColor(getResources().getColor(R.color.nav_subbtn));
                    restoreText.setTextColor(getResources().getColor(R.color.nav_subbtn));
                }
            }

            if (silverDaysLeft > 0L) {

                subscriptionLevel = 2;
                AppState.endTime = silverDaysLeft;
                AppState.printerName = "Silver";
            }

            // Checked last, so gold wins. For example, bronze 3 days, silver 10 and gold 0 give
            // level 2 and the Silver label.
            if (goldDaysLeft > 0L) {

                subscriptionLevel = 3;
                AppState.lastSyncTime = goldDaysLeft;
                AppState.printerName = "Gold";
            }

            if (bronzeDaysLeft <= 0L && silverDaysLeft <= 0L && goldDaysLeft <= 0L) {

                subscriptionLevel = 0;
            }

            Log.e("Result", "load_sub: " + subscriptionLevel);
        }
        // Cleared even when no refresh ran, so an old value does not trigger one on a later
        // resume.
        AppState.retryCount = 0;
    }

    /**
     * Rebuilds the drawer header from report_data id 1 and the stored expiry dates, hiding empty
     * lines. It reloads the three expiry records first but does not recompute subscriptionLevel,
     * so it shows the tier chosen by the last checkSubscription or onResume. It opens the helper
     * itself and closes it in finally.
     */
    public final void loadCompanyHeader() {

        // Refreshes AppState.exportPath, sortOrder and lastError, which hold the tier expiry dates
        // chosen below.
        loadBronzeExpiry();
        loadSilverExpiry();
        loadGoldExpiry();

        // Remove the previous header before a fresh one is inflated
        navigationView.removeHeaderView(navHeaderView);

        // inflateHeaderView adds another header on each call, so the removal above is what keeps
        // exactly one.
        navHeaderView = navigationView.inflateHeaderView(R.layout.navigation_header);
        TextView companyName_textView = navHeaderView.findViewById(R.id.icompany);
        TextView address1_textView = navHeaderView.findViewById(R.id.iaddress1);
        TextView address2_textView = navHeaderView.findViewById(R.id.iaddress2);
        TextView contact1_textView = navHeaderView.findViewById(R.id.icontact1);
        TextView contact2_textView = navHeaderView.findViewById(R.id.icontact2);
        TextView contact3_textView = navHeaderView.findViewById(R.id.icontact3);
        TextView email_textView = navHeaderView.findViewById(R.id.imail);
        TextView fb_textView = navHeaderView.findViewById(R.id.ifb);
        TextView twit_textView = navHeaderView.findViewById(R.id.itwit);
        TextView insta_textView = navHeaderView.findViewById(R.id.iinsta);
        TextView whats_textView = navHeaderView.findViewById(R.id.iwhats);
        TextView products_textView = navHeaderView.findViewById(R.id.iproduct);
        TextView tin_textView = navHeaderView.findViewById(R.id.itin);
        TextView subStat_textView = navHeaderView.findViewById(R.id.isubstat);

        companyName_textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_store_black_24dp, 0, 0, 0);
        address1_textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location_on_blue_36dp, 0, 0, 0);
        address2_textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location_on_blue_36dp, 0, 0, 0);
        contact1_textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone_green_36, 0, 0, 0);
        contact2_textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone_green_36, 0, 0, 0);
        contact3_textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone_green_36, 0, 0, 0);
        email_textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_email_green_36, 0, 0, 0);
        fb_textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_facebook, 0, 0, 0);
        twit_textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_twitter, 0, 0, 0);
        insta_textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_instagram, 0, 0, 0);
        whats_textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_whatsapp, 0, 0, 0);
        tin_textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_id_36, 0, 0, 0);

        Cursor cursor = null;

        try {
            // Columns are read by position, 1 to 13, so the report_data column order must match
            // this list.
            cursor = (database = dbHelper.getWritableDatabase()).rawQuery("SELECT * FROM report_data WHERE id = 1", null);

            if (cursor.moveToFirst()) {
                do {

                    // Only id 1 can match, so the loop runs at most once; the checks after it use
                    // these values.
                    companyName = cursor.getString(1);
                    address1 = cursor.getString(2);
                    address2 = cursor.getString(3);
                    contact1 = cursor.getString(4);
                    contact2 = cursor.getString(5);
                    contact3 = cursor.getString((6));
                    email = cursor.getString(7);
                    facebook = cursor.getString(8);
                    twitter = cursor.getString(9);
                    instagram = cursor.getString(10);
                    whatsapp = cursor.getString(11);
                    productsOffered = cursor.getString(12);
                    tin = cursor.getString(13);


                    companyName_textView.setText(companyName);
                    address1_textView.setText(address1);
                    address2_textView.setText(address2);
                    contact1_textView.setText(contact1);
                    contact2_textView.setText(contact2);
                    contact3_textView.setText(contact3);
                    email_textView.setText(email);
                    fb_textView.setText(facebook);
                    twit_textView.setText(twitter);
                    insta_textView.setText(instagram);
                    whats_textView.setText(whatsapp);
                    String products = "Products / Services Offered: \n" + productsOffered;
                    products_textView.setText(products);
                    tin_textView.setText(tin);

                } while (cursor.moveToNext());

                // The same logo path that loadCompanyInfo stores in AppState.logoFile. If the file
                // is absent, the layout's default image stays.
                String imagePath = getExternalFilesDir("/") + "/Images/companylogo.jpg";
                File imageFile = new File(imagePath);

                if (imageFile.exists()) {

                    ImageView imgView = (ImageView) navHeaderView.findViewById(R.id.img1);
                    Bitmap bMap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    imgView.setImageBitmap(bMap);
                }

                // Picks the expiry string for the active tier; with level 0, none is picked and
                // outputDate stays null.
                String exportPath = null;

                if (subscriptionLevel == 1) {
                    exportPath = AppState.exportPath;
                }

                if (subscriptionLevel == 2) {
                    exportPath = AppState.sortOrder;
                }
                if (subscriptionLevel == 3) {
                    exportPath = AppState.lastError;
                }

                String inputDate = exportPath;

                Date date = null;

                String outputDate = null;

                // Reads the stored date in the dateformat_sql pattern and shows it in the
                // dateformat_pick pattern, the one used by the date pickers.
                SimpleDateFormat format = new SimpleDateFormat(getString(R.string.dateformat_sql),
                        Locale.getDefault());
                try {
                    date = inputDate == null ? null : format.parse(inputDate);

                    SimpleDateFormat format2 = new SimpleDateFormat(getString(R.string.dateformat_pick),
                            Locale.getDefault());
                    if (date != null) {
                        outputDate = format2.format(date);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // AppState.printerName carries the tier label set by checkSubscription or
                // onResume.
                String subStat_text = "Subscription Type: " + AppState.printerName + "\n"
                        + "Expiry Date: " + outputDate;
                subStat_textView.setText(subStat_text);

                // Empty or null fields hide their line instead of showing a blank row with an
                // icon.
                if (address1 == null || address1.equals("")) {
                    address1_textView.setVisibility(View.GONE);
                }

                if (address2 == null || address2.equals("")) {
                    address2_textView.setVisibility(View.GONE);
                }

                if (contact1 == null || contact1.equals("")) {
                    contact1_textView.setVisibility(View.GONE);
                }

                if (contact2 == null || contact2.equals("")) {
                    contact2_textView.setVisibility(View.GONE);
                }

                if (contact3 == null || contact3.equals("")) {
                    contact3_textView.setVisibility(View.GONE);
                }

                if (email == null || email.equals("")) {
                    email_textView.setVisibility(View.GONE);
                }

                if (facebook == null || facebook.equals("")) {
                    fb_textView.setVisibility(View.GONE);
                }

                if (twitter == null || twitter.equals("")) {
                    twit_textView.setVisibility(View.GONE);
                }

                if (instagram == null || instagram.equals("")) {
                    insta_textView.setVisibility(View.GONE);
                }

                if (whatsapp == null || whatsapp.equals("")) {
                    whats_textView.setVisibility(View.GONE);
                }

                // Products keep their label even when empty, so that line is never hidden.
                if (productsOffered == null || productsOffered.equals("")) {
                    products_textView.setText("Products / Services Offered: ");
                }

                if (tin == null || tin.equals("")) {
                    tin_textView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Callback from SearchDialog with the search text and two picked dates. With both dates and no
     * text, it computes every income statement figure and then prints, exports or shares according
     * to exportMode. With text it only rebuilds the expense section, and any other combination
     * does nothing.
     */
    @Override
    public void onSearch(String input, String pickedDate1, String pickedDate2) {

        Log.e("Input", " " + input + "," + pickedDate1 + "," + pickedDate2);

        // Stored before the checks so that buildDateFilters and the report header can read them.
        periodStartInput = input;
        periodStart = pickedDate1;
        periodEnd = pickedDate2;

        // A value counts only when it is non-null and not blank after trimming.
        boolean input1 = (input != null && !"".equals(input) && !periodStartInput.trim().isEmpty());
        boolean period1 = (periodStart != null && !"".equals(periodStart) && !periodStart.trim().isEmpty());
        boolean period2 = (periodEnd != null && !"".equals(periodEnd) && !periodEnd.trim().isEmpty());

        // Full report path: build the filters, run seven sums, then output. Each sum resets its
        // field first, so a failed query leaves 0 rather than the previous run's value.
        if (!input1 && period1 && period2) {

            // The filters must exist before the queries below append them.
            buildDateFilters();

            // Each query uses a fresh helper and closes it in finally, leaving dbHelper pointing
            // to the last one.
            dbHelper = new AccountingDbHelper(this.getApplicationContext());
            database = dbHelper.getReadableDatabase();
            grossSales = 0.0;
            Cursor salesCursor = null;

            try {

                // Credits to account 4 (Sales in the seeded tb_accounts) with activity 2 (Sales in
                // the seeded dd_activity), within the period.
                salesCursor = database.rawQuery("SELECT SUM(trial_balance.credit) FROM trial_balance " +
                        " WHERE (trial_balance.del=1 AND trial_balance.account_id=4 AND trial_balance.activity_id=2)  " +
                        tbDateFilter, null);

                // An aggregate without GROUP BY yields exactly one row, so this loop runs once and
                // the else branch is not reached.
                if (salesCursor.moveToFirst()) {

                    do {

                        grossSales = salesCursor.getDouble(0);

                    } while (salesCursor.moveToNext());

                    Log.d("Result", "Cash Sales:" + grossSales);

                } else {
                    Log.d("Result", "No data");
                }

            } catch (Exception e) {

                Log.d("Result", "Error" + e);

            } finally {

                if (salesCursor != null) {
                    salesCursor.close();
                }

                dbHelper.close();
            }

            dbHelper = new AccountingDbHelper(this.getApplicationContext());
            database = dbHelper.getReadableDatabase();
            salesDiscount = 0.0;
            Cursor chargeCursor = null;

            try {

                // Debits to account 13, Sales Discount in the seeded accounts, for sales activity
                // 2.
                chargeCursor = database.rawQuery("SELECT SUM(trial_balance.debit) FROM trial_balance " +
                        " WHERE (trial_balance.del=1 AND trial_balance.account_id=13 " +
                        " AND trial_balance.activity_id=2)  " +
                        tbDateFilter, null);

                if (chargeCursor.moveToFirst()) {

                    do {

                        salesDiscount = chargeCursor.getDouble(0);

                    } while (chargeCursor.moveToNext());

                    Log.d("Result", "Charge Sales:" + salesDiscount);

                } else {
                    Log.d("Result", "No data");
                }

            } catch (Exception e) {

                Log.d("Result", "Error" + e);

            } finally {

                if (chargeCursor != null) {
                    chargeCursor.close();
                }

                dbHelper.close();
            }

            dbHelper = new AccountingDbHelper(this.getApplicationContext());
            database = dbHelper.getReadableDatabase();
            otherIncome = 0.0;
            Cursor otherIncomeCursor = null;

            try {

                // Credits to account 25, Other Income in the seeded accounts, for any activity.
                otherIncomeCursor = database.rawQuery("SELECT SUM(trial_balance.credit) FROM trial_balance " +
                        " WHERE (trial_balance.del=1 AND (trial_balance.account_id=25))  " +
                        tbDateFilter, null);

                if (otherIncomeCursor.moveToFirst()) {

                    do {

                        otherIncome = otherIncomeCursor.getDouble(0);

                    } while (otherIncomeCursor.moveToNext());

                    Log.d("Result", "Other Income:" + otherIncome);

                } else {
                    Log.d("Result", "No data");
                }

            } catch (Exception e) {

                Log.d("Result", "Error" + e);

            } finally {

                if (otherIncomeCursor != null) {
                    otherIncomeCursor.close();
                }

                dbHelper.close();
            }

            dbHelper = new AccountingDbHelper(this.getApplicationContext());
            database = dbHelper.getReadableDatabase();
            beginningInventoryIn = 0.0;
            Cursor begCursor = null;

            try {

                // Cost of stock received (quantity in times cost) on rows with ac_id 1 and
                // with_stock 1, dated before the period start.
                begCursor = database.rawQuery("SELECT SUM(rr.qty_in*cost) FROM rr " +
                        " WHERE (rr.del=1 AND rr.ac_id=1 AND rr.with_stock=1)  " +
                        rrBeforeFilter, null);

                if (begCursor.moveToFirst()) {

                    do {

                        beginningInventoryIn = begCursor.getDouble(0);

                    } while (begCursor.moveToNext());

                    Log.d("Result", "beg_io1 :" + beginningInventoryIn);

                } else {
                    Log.d("Result", "No data");
                }

            } catch (Exception e) {

                Log.d("Result", "Error" + e);

            } finally {

                if (begCursor != null) {
                    begCursor.close();
                }

                dbHelper.close();
            }

            dbHelper = new AccountingDbHelper(this.getApplicationContext());
            database = dbHelper.getReadableDatabase();
            beginningInventoryOut = 0.0;
            Cursor begOutCursor = null;

            try {

                // Cost of stock sent out on rows with ac_id 3 or 12, dated before the period
                // start. The date filter follows the OR group's closing bracket, so it applies to
                // both kinds.
                begOutCursor = database.rawQuery("SELECT SUM(rr.qty_out*cost) FROM rr " +
                        " WHERE ((rr.del=1 AND rr.ac_id=3 AND rr.with_stock=1) " +
                        " OR (rr.del=1 AND rr.ac_id=12 " +
                        " AND rr.with_stock=1)) " +
                        rrBeforeFilter, null);

                if (begOutCursor.moveToFirst()) {

                    do {

                        beginningInventoryOut = begOutCursor.getDouble(0);

                    } while (begOutCursor.moveToNext());

                    Log.d("Result", "beg_io2 :" + beginningInventoryOut);

                } else {
                    Log.d("Result", "No data");
                }

            } catch (Exception e) {

                Log.d("Result", "Error" + e);

            } finally {

                if (begOutCursor != null) {
                    begOutCursor.close();
                }

                dbHelper.close();
            }

            // Net stock value at the period start; for example, 5000 received and 3000 sent out
            // give 2000.
            cogsBeginning = beginningInventoryIn - beginningInventoryOut;

            dbHelper = new AccountingDbHelper(this.getApplicationContext());
            database = dbHelper.getReadableDatabase();
            purchases = 0.0;
            Cursor purchasesCursor = null;

            try {

                // Debits of every account on activity 1, Pur_chases in the seeded activities,
                // within the period.
                purchasesCursor = database.rawQuery("SELECT SUM(trial_balance.debit) FROM trial_balance " +
                        " WHERE (trial_balance.del=1 AND trial_balance.activity_id=1) " +
                        tbDateFilter, null);

                if (purchasesCursor.moveToFirst()) {

                    do {

                        purchases = purchasesCursor.getDouble(0);

                    } while (purchasesCursor.moveToNext());

                    Log.d("Result", "purchases :" + purchases);

                } else {
                    Log.d("Result", "No data");
                }

            } catch (Exception e) {

                Log.d("Result", "Error" + e);

            } finally {

                if (purchasesCursor != null) {
                    purchasesCursor.close();
                }

                dbHelper.close();
            }

            dbHelper = new AccountingDbHelper(this.getApplicationContext());
            database = dbHelper.getReadableDatabase();
            endingInventory = 0.0;
            Cursor endCursor = null;

            try {

                // Signed stock value up to the period end: a row with qty_in above zero adds
                // qty_in times cost, and any other row subtracts qty_out times cost. For example,
                // 10 in at 5 and 4 out at 5 give 50 - 20 = 30.
                endCursor = database.rawQuery("SELECT SUM(CASE WHEN rr.qty_in>0 THEN rr.qty_in*rr.cost " +
                        "ELSE -(rr.qty_out*rr.cost) END) FROM rr " +
                        " WHERE (rr.del=1  AND rr.with_stock=1) " +
                        rrUntilFilter, null);

                if (endCursor.moveToFirst()) {

                    do {

                        endingInventory = endCursor.getDouble(0);

                    } while (endCursor.moveToNext());

                    Log.d("Result", "purchases :" + endingInventory);
                } else {
                    Log.d("Result", "No data");
                }

            } catch (Exception e) {

                Log.d("Result", "Error" + e);

            } finally {

                if (endCursor != null) {
                    endCursor.close();
                }

                dbHelper.close();
            }

            // exportMode comes from onMenuItemClick; with 0, generateIncomeStatementPdf prints or
            // opens the file according to AppState.printTypeId.
            if (exportMode == 0) {      //print

                // If permission is missing, the request goes out and a toast asks for it; the
                // export does not resume when permission is granted.
                if (checkStoragePermission()) {
                    try {
                        generateIncomeStatementPdf();
                    } catch (FileNotFoundException | DocumentException v) {

                        v.printStackTrace();
                    }
                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            // CSV export uses the same fields and writes Export/income_statement.csv.
            if (exportMode == 1) {      //csv

                if (checkStoragePermission()) {
                    exportIncomeStatementCsv();
                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            // Builds the PDF, which is also printed or opened according to printTypeId, and then
            // offers it for sharing.
            if (exportMode == 2) {      //pdf

                if (checkStoragePermission()) {
                    try {
                        generateIncomeStatementPdf();
                        sendPdf();
                    } catch (FileNotFoundException | DocumentException v) {

                        v.printStackTrace();
                    }
                } else {
                    Toast toast = Toast.makeText(getBaseContext(), R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }

        // With both text and dates, only the expense section is rebuilt, in whatever mode
        // reportMode was left from the last export.
        if (input1 && period1 && period2) {

            buildDateFilters();
            loadIncomeStatement();
        }

        // With text and no dates, the trial_balance and before-start filters are cleared, so the
        // expense sums cover all dates.
        if (input1 && !period1 && !period2) {

            tbDateFilter = "";
            rrBeforeFilter = "";
            loadIncomeStatement();
        }

    }

    /**
     * Asks for a file name and then calls AccountingDbHelper.backupDatabase with backupDir, the
     * name and .db. The dbHelper parameter is the helper used for the copy; this.dbHelper and the
     * database field are closed first. If the Backup folder cannot be created, it only shows a
     * toast.
     */
    public void backupDatabase(AccountingDbHelper dbHelper, String backupDir) throws FileNotFoundException {

        Date cD = Calendar.getInstance().getTime();
        // backupTimestamp is formatted here but the file name comes from the user's text.
        SimpleDateFormat formatDate = new SimpleDateFormat("MM_dd_yyyy_HHmmss", Locale.getDefault());
        backupTimestamp = formatDate.format(cD);

        // Create the backup directory if it does not exist
        File backupDirectory = new File(getExternalFilesDir("/") + File.separator + "Backup");
        // mkdirs runs only when the folder is absent, and its result decides whether the prompt is
        // shown.
        boolean success = true;
        if (!backupDirectory.exists()) {
            success = backupDirectory.mkdirs();
        }
        if (success) {

            // Close the database
            if (this.dbHelper != null) {

                this.dbHelper.close();
            }

            if (database != null) {

                database.close();
            }

            // The dialog returns at once; the copy happens in the Save handler below.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.backup_filename);

            // Set up the input
            final EditText input = new EditText(this);
            // Specify the type of input expected
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            builder.setView(input);

            // Set up the buttons
            builder.setPositiveButton(R.string.save, (dialog, which) -> {
                // Taken as typed, with no trimming or checks.
                String m_Text = input.getText().toString();
                // For example, typing monthly gives backupDir followed by monthly.db; an empty
                // entry gives a file named .db.
                String backupFile = backupDir + m_Text + ".db";
                dbHelper.backupDatabase(backupFile);
            });
            // Cancel writes nothing; the database closed above is reopened by the next method that
            // uses the helper.
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());

            builder.show();
        } else {
            // Failed to create the backup directory
            Toast.makeText(this, R.string.failed_to_create_directory, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Ignores the item and returns true for every drawer item.
     */
    public static boolean handleMenuItem(MenuItem item) {

        item.getItemId();

        return true;
    }

    /**
     * Converts periodStart and periodEnd from the dateformat_pick pattern to dateformat_sql and
     * builds the three filter strings. periodEnd must be non-null, since trim is called on it. A
     * date that fails to parse leaves its SQL value null, and the literal text null then appears
     * in the filters.
     */
    public final void buildDateFilters() {

        sqlPeriodStart = null;
        // Parsing uses the default locale while output uses Locale.US, so the SQL text does not
        // depend on the device language.
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.dateformat_pick),
                Locale.getDefault());
        try {
            Date date = format.parse(periodStart);

            // Both dates are formatted in the same pattern that the stored tb_date and rr_date
            // values are compared against.
            SimpleDateFormat format2 = new SimpleDateFormat(getString(R.string.dateformat_sql),
                    Locale.US);
            if (date != null) {
                sqlPeriodStart = format2.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        sqlPeriodEnd = null;
        SimpleDateFormat format1 = new SimpleDateFormat(getString(R.string.dateformat_pick),
                Locale.getDefault());

        // A blank end date gives an empty sqlPeriodEnd rather than a parsed one.
        if ("".equals(periodEnd) || periodEnd.trim().isEmpty())
            sqlPeriodEnd = "";
        else {
            try {
                Date date = format1.parse(periodEnd);

                SimpleDateFormat format2 = new SimpleDateFormat(getString(R.string.dateformat_sql),
                        Locale.US);
                if (date != null) {
                    sqlPeriodEnd = format2.format(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // BETWEEN includes both ends, so entries dated on the start or end day count. The values
        // are compared as text, which follows date order only when dateformat_sql puts the year,
        // month and day in that order with fixed widths.
        tbDateFilter = " AND (trial_balance.tb_date BETWEEN '" + sqlPeriodStart + "' And '" + sqlPeriodEnd + "')";
        rrBeforeFilter = " AND (rr.rr_date < '" + sqlPeriodStart + "')";
        rrUntilFilter = " AND (rr.rr_date <= '" + sqlPeriodEnd + "')";

        Log.e("END", "getDate: " + tbDateFilter);


    }

    /**
     * Returns true when writing external storage is allowed. On API 23 and later it checks the
     * runtime grant; if none is held, it requests one with code 1 and returns false at once,
     * before the user answers. Below API 23 the permission comes from installation.
     */
    public boolean checkStoragePermission() {

        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Information", "Permission is granted");
                return true;
            } else {

                Log.v("Information", "Permission is revoked");
                // The request shows the system prompt; nothing here waits for the answer.
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("Information", "Permission is granted");
            return true;
        }
    }

    /**
     * Sets subscriptionLevel, the AppState tier label and days-left value, and the backup and
     * restore state from the three days-left fields, which must be loaded first. It opens
     * ExpirePrompt when the chosen tier has 1 to 7 days left (AppState.recordCount 1) or when no
     * tier is active (recordCount 2).
     */
    public final void checkSubscription() {

        // Enabled by default; only the free-trial case turns them off.
        backupText.setEnabled(true);
        restoreText.setEnabled(true);
        backupText.setTextColor(getResources().getColor(R.color.nav_subbtn));
        restoreText.setTextColor(getResources().getColor(R.color.nav_subbtn));

        // Bronze counts only with at least one whole day left; an expiry today gives 0 and is
        // treated as expired.
        if (bronzeDaysLeft > 0L) {

            subscriptionLevel = 1;
            AppState.startTime = bronzeDaysLeft;
            AppState.printerName = "Bronze";

            // expiryItemId is set by loadBronzeExpiry from the same date_ex row whose date gave
            // bronzeDaysLeft.
            if (expiryItemId.equals("Downloaded")) {

                backupText.setEnabled(false);
                restoreText.setEnabled(false);

                backupText.setTextColor(getResources().getColor(R.color.disable_color));
                restoreText.setTextColor(getResources().getColor(R.color.disable_color));

                AppState.printerName = "Free Trial";


            } else {

                backupText.setEnabled(true);
                restoreText.setEnabled(true);

                backupText.setTextColor(getResources().getColor(R.color.nav_subbtn));
                restoreText.setTextColor(getResources().getColor(R.color.nav_subbtn));
            }
        }

        // Silver and gold come later, so a higher tier replaces the level and label set above.
        if (silverDaysLeft > 0L) {

            subscriptionLevel = 2;
            AppState.endTime = silverDaysLeft;
            AppState.printerName = "Silver";
        }

        // Gold is checked last and therefore wins over silver and bronze.
        if (goldDaysLeft > 0L) {

            subscriptionLevel = 3;
            AppState.lastSyncTime = goldDaysLeft;
            AppState.printerName = "Gold";
        }

        // Level 0 only when no tier has days left; it triggers the no-subscription prompt below.
        if (bronzeDaysLeft <= 0L && silverDaysLeft <= 0L && goldDaysLeft <= 0L) {

            subscriptionLevel = 0;
        }

        // Warnings follow the chosen level only. For example, bronze at 3 days and silver at 30
        // give level 2, so no warning shows even though bronze is close to expiry.
        if (subscriptionLevel == 1 && (bronzeDaysLeft > 0L && bronzeDaysLeft < 8L)) {

            AppState.recordCount = 1;

            startActivity(new Intent(this, ExpirePrompt.class));

        }

        if (subscriptionLevel == 2 && (silverDaysLeft > 0L && silverDaysLeft < 8L)) {

            AppState.recordCount = 1;

            startActivity(new Intent(this, ExpirePrompt.class));

        }

        if (subscriptionLevel == 3 && (goldDaysLeft > 0L && goldDaysLeft < 8L)) {

            AppState.recordCount = 1;

            startActivity(new Intent(this, ExpirePrompt.class));

        }

        // recordCount 2 tells ExpirePrompt that no tier is active.
        if (subscriptionLevel == 0) {

            AppState.recordCount = 2;

            startActivity(new Intent(this, ExpirePrompt.class));
        }

        Log.e("Result", "load_sub: " + subscriptionLevel);

    }

    /**
     * Opens reportFile in a PDF viewer through the FileProvider when a viewer is installed, and
     * otherwise shows a toast.
     */
    public final void openPdf() {
        // View the file with an installed application, if any
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");

        // Queries with a bare type and no data, only to learn whether any app handles PDF viewing.
        if (appContext.getPackageManager().queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {

            Intent intentPdfViewer = new Intent(Intent.ACTION_VIEW);
            // The authority string must match the FileProvider declared for the app, and the read
            // grant lets the viewer open the content URI.
            intentPdfViewer.setDataAndType(FileProvider.getUriForFile(this, "com.ralvito.accounta.provider", reportFile), "application/pdf");
            intentPdfViewer.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            appContext.startActivity(intentPdfViewer);
        } else {
            Toast.makeText(appContext, R.string.please_download_pdfviewer, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the PDF at the path built from the a.b.k.k.i.a result and reportFileName to the system
     * print service through FilePrintAdapter. pageOrientation chooses landscape (0) or portrait
     * (1); any other value passes null attributes. Errors are logged.
     */
    public final void printPdf() {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        try {
            // The path joins the a.b.k.k.i.a result and reportFileName with no separator in
            // between.
            FilePrintAdapter pda = new FilePrintAdapter(this, a.b.k.k.i.a((Context) this) + reportFileName);
            PrintAttributes attributes = null;

            // UNKNOWN_LANDSCAPE and UNKNOWN_PORTRAIT fix only the orientation and leave the paper
            // size to the print dialog.
            if (pageOrientation == 0) {
                attributes = new PrintAttributes.Builder()
                        .setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE).build();
            }

            if (pageOrientation == 1) {
                attributes = new PrintAttributes.Builder()
                        .setMediaSize(PrintAttributes.MediaSize.UNKNOWN_PORTRAIT).build();
            }
            // getSystemService can return null, and then nothing is printed.
            if (printManager != null) {
                printManager.print("Document", pda, attributes);
            }
        } catch (Exception e) {
            Log.e("ERROR", "" + e);
        }

    }

    /**
     * SearchDialog reads AppState.searchDialogMode, which onMenuItemClick sets to 2 just before
     * this call.
     */
    public final void showExportDialog() {
        new SearchDialog().show(getSupportFragmentManager(), "Separate Dialog");
    }

    /**
     * Copies report_data id 1 into AppState for the PDF header and sets AppState.logoFile to the
     * logo path. Without that row, AppState keeps its earlier values and logoFile is not set.
     */
    public final void loadCompanyInfo() {

        Cursor cursor = null;

        try {
            // The same id 1 row that onCreate seeds and loadCompanyHeader reads.
            cursor = (database = dbHelper.getWritableDatabase()).rawQuery("SELECT * FROM report_data WHERE id = 1", null);

            if (cursor.moveToFirst()) {
                do {
                    AppState.companyName = cursor.getString(1);
                    AppState.companyAddress1 = cursor.getString(2);
                    AppState.companyAddress2 = cursor.getString(3);
                    AppState.companyContact = cursor.getString(4);
                    AppState.companyContact2 = cursor.getString(5);
                    // Column 6, the third contact, is skipped; the PDF shows only two contacts and
                    // the email.
                    AppState.companyEmail = cursor.getString(7);

                    AppState.logoFile = new File(getExternalFilesDir("/") +
                            "/Images/companylogo.jpg");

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
    }

    /**
     * Reads the setting_info row with setting_id 1 into AppState; if that row is absent, AppState
     * keeps its earlier values.
     */
    public final void loadSettings() {

        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;

        try {

            // LEFT JOIN keeps the settings row even when country_id matches no country.
            cursor = database.rawQuery("SELECT setting_info.country_id,setting_info.print_type_id," +
                    "setting_info.terminal_id,dd_country.code2 FROM setting_info " +
                    "LEFT JOIN dd_country ON setting_info.country_id = dd_country.country_id " +
                    "WHERE setting_id = 1", null);

            if (cursor.moveToFirst()) {
                do {

                    // AppState.printTypeId receives print_type_id and AppState.terminalId receives
                    // terminal_id. sessionToken receives dd_country.code2, the region for currency
                    // formatting, and is null when country_id has no dd_country row.
                    AppState.printTypeId = cursor.getInt(1);
                    AppState.terminalId = cursor.getInt(2);
                    AppState.countryCode = cursor.getString(3);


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
    }

    /**
     * Shares csvFile through the FileProvider with an app picked from a chooser, or shows a toast
     * when no app accepts text/csv. exportIncomeStatementCsv calls it after writing the file.
     */
    public final void sendCsv() {

        // Only offer sharing when an app can receive the attachment
        Intent testIntent = new Intent(Intent.ACTION_SEND);
        testIntent.setType("text/csv");

        // The probe intent has the same action and type as the real one, so the check matches the
        // apps the chooser would list.
        if (appContext.getPackageManager().queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Uses the same provider authority as the PDF paths.
            Uri uri = FileProvider.getUriForFile(appContext, "com.ralvito.accounta.provider", csvFile);

            intent.setType("text/csv");
            // replaceAll treats .csv as a pattern; for income_statement.csv the subject becomes
            // income_statement.
            intent.putExtra(Intent.EXTRA_SUBJECT, csvFileName.replaceAll(".csv", ""));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, getString(R.string.sendmail)));
        } else {
            Toast toast = Toast.makeText(getBaseContext(), R.string.please_download_mailapp, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * Shares reportFile the way sendCsv shares the CSV, with type application/pdf; it must follow
     * generateIncomeStatementPdf.
     */
    public final void sendPdf() {

        // Only offer sharing when an app can receive the attachment
        Intent testIntent = new Intent(Intent.ACTION_SEND);
        testIntent.setType("application/pdf");

        if (appContext.getPackageManager().queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri = FileProvider.getUriForFile(appContext, "com.ralvito.accounta.provider", reportFile);

            intent.setType("application/pdf");
            // For income_statement.pdf, the subject becomes income_statement.
            intent.putExtra(Intent.EXTRA_SUBJECT, reportFileName.replaceAll(".pdf", ""));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, getString(R.string.sendmail)));
        } else {
            Toast toast = Toast.makeText(getBaseContext(), R.string.please_download_mailapp, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * is_popmenu holds the print, PDF and spreadsheet items that onMenuItemClick maps to
     * exportMode.
     */
    public final void showPopupMenu(View v) {

        PopupMenu popup = new PopupMenu(this, v);

        popup.setOnMenuItemClickListener(this);

        popup.inflate(R.menu.is_popmenu);

        popup.show();
    }

    /**
     * Lists every file in the Backup folder. Picking one closes the open database, replaces it
     * through dbHelper.importDatabase and schedules ExitTimerTask to run five seconds later. A
     * failed import shows a toast instead. A missing folder only shows a toast.
     */
    public void showRestoreDialog(AccountingDbHelper dbHelper) {
        final File folder = new File(getExternalFilesDir("/") + File.separator + "Backup");
        if (folder.exists()) {
            // Files are listed in whatever order the file system returns; the adapter and the
            // click handler both use this same array.
            final File[] files = folder.listFiles();

            // Create a list of file names to show in the dialog
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(MainActivity.this,
                    android.R.layout.select_dialog_item);
            // Names are added in array order, so the tapped position which is also the index into
            // files.
            for (File file : files) {
                arrayAdapter.add(file.getName());
            }

            // Show the file names in a dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(R.string.restore_header);
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
            // The restore starts as soon as a name is tapped, with no second confirmation.
            builder.setAdapter(arrayAdapter, (dialog, which) -> {
                try {

                    // this.dbHelper is the field and dbHelper is the parameter; both are closed or
                    // used here, and the callers pass the field.
                    if (this.dbHelper != null) {

                        this.dbHelper.close();
                    }

                    if (database != null) {

                        database.close();
                    }

                    // Both the database field and the helper are closed first, so the file is not
                    // in use during the import.
                    dbHelper.importDatabase(files[which].getPath());
                    Log.d("FILLEEE", "performRestore: " + files[which].getPath());
                    Toast toast = Toast.makeText(getBaseContext(), "Import successful", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    Timer timer = new Timer();
                    // The task runs on the Timer's own thread after 5000 ms, which leaves the
                    // success toast on screen first.
                    timer.schedule(new ExitTimerTask(this), 5000L);
                } catch (Exception e) {
                    Log.d("ERROR", " " + e);

                    Toast toast = Toast.makeText(getBaseContext(), R.string.data_restoration_failed, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
            builder.show();
        } else {
            Toast.makeText(this, R.string.backup_folder_not_found, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Seeds dd_account_type with Debit (1) and Credit (2) when it has no rows with a positive id.
     */
    public final void ensureAccountTypes() {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;

        try {

            cursor = database.rawQuery("SELECT * FROM dd_account_type WHERE account_type_id>0", null);

            if (cursor != null) {

                int count = cursor.getCount();

                if (count > 0) {

                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    String val = "INSERT INTO dd_account_type (account_type_id,account_type) VALUES" +
                            "(1,'Debit')," +
                            "(2,'Credit')";

                    database.execSQL(val);

                    dbHelper.close();

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
            }

        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Seeds dd_activity when it has no rows with a positive id. onSearch relies on ids 1
     * (purchases) and 2 (sales) from this list.
     */
    public final void ensureActivities() {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;

        try {

            cursor = database.rawQuery("SELECT * FROM dd_activity WHERE activity_id>0", null);

            if (cursor != null) {

                int count = cursor.getCount();

                if (count > 0) {

                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    // Activity ids run from 1 to 33, each with the form it belongs to.
                    String val = "INSERT INTO dd_activity (activity_id,activity,form) VALUES" +
                            "(1, 'Pur_chases', 'RR')," +
                            "(2, 'Sales', 'SI')," +
                            "(3, 'Payment of Customer', 'AR')," +
                            "(4, 'Payment to Supplier', 'AP')," +
                            "(5, 'Payment for Expense', 'Expense')," +
                            "(6, 'Sales Return with damage', 'Salesreturn')," +
                            "(7, 'Sales Return without damage', 'Salesreturn')," +
                            "(8, 'Sales Exchange', 'Salesreturn')," +
                            "(9, 'Item Withdrawal', 'itemwithdrawal')," +
                            "(10, 'AR Input', 'AR add')," +
                            "(11, 'AP Input', 'AP add')," +
                            "(12, 'Withdraw-Business Cash for Personal', 'withdrawal_frm')," +
                            "(13, 'Withdraw-Business Cash in Bank for Personal', 'withdrawal_frm')," +
                            "(14, 'Investment-Cash', 'Cash Investment')," +
                            "(15, 'Investment-Cash in Bank', 'Cash Investment')," +
                            "(16, 'Deposit from Business to Bank', 'fundtransfer')," +
                            "(17, 'Deposit from Personal to Bank', 'fundtransfer')," +
                            "(18, 'Fund Transfer from one Bank Account to another', 'fundtransfer')," +
                            "(19, 'Withdrawal-Bank(For Business)', 'fundtransfer')," +
                            "(20, 'Purchase of PPE', 'PPE')," +
                            "(21, 'Depreciation of PPE', 'Depreciation')," +
                            "(22, 'Cash Advance', 'cash advance')," +
                            "(23, 'CA Payment', 'cash advance payment')," +
                            "(24, 'Cash Count-Short', 'Cash Report')," +
                            "(25, 'Cash Count-Over', 'Cash Report')," +
                            "(26, 'Revolving Fund Deposit', 'Petty Cash')," +
                            "(27, 'Adjusting Entries', 'adjusting entry')," +
                            "(28, 'General Ledger Entry', 'adjusting entry')," +
                            "(29, 'Loans Payable - current', 'Loan Payable')," +
                            "(30, 'Loans Payable - Non-current', 'Loan Payable')," +
                            "(31, 'Loan Payment', 'Loan Payable')," +
                            "(32, 'Manufacturing', 'Manufacture')," +
                            "(33, 'Inventory Count', 'Write Off');";

                    database.execSQL(val);

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
            }

        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * First run only: if date_ex is empty, it writes the trial record (ex_id 1, item_id
     * Downloaded, 14 days, status 1, expiring 14 days from today) and a matching inventory2 row
     * with id 1, the same date and num2 1. checkExpiringEntries compares the two rows. Parse
     * errors are logged and nothing is inserted.
     */
    public final void checkDateExtension() {

        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;

        try {

            cursor = database.rawQuery("SELECT * FROM date_ex WHERE ex_id>0", null);

            if (cursor != null) {

                int count = cursor.getCount();

                if (count > 0) {

                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    // Sets currentDate to today in the dateformat_sql pattern.
                    updateCurrentDate();

                    formattedDate = null;

                    String currentdate = currentDate;

                    SimpleDateFormat format3 = new SimpleDateFormat(getString(R.string.dateformat_sql),
                            Locale.getDefault());

                    try {
                        // Parsing and reformatting with the same pattern gives back the same text,
                        // so formattedDate equals currentDate.
                        Date date = format3.parse(currentdate);

                        SimpleDateFormat format4 = new SimpleDateFormat(getString(R.string.dateformat_sql),
                                Locale.getDefault());
                        if (date != null) {
                            formattedDate = format4.format(date);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Starts from today; the Calendar step below moves it forward.
                    expiryDate = currentDate;

                    SimpleDateFormat format2 = new SimpleDateFormat(getString(R.string.dateformat_sql),
                            Locale.getDefault());

                    // Trial period ends 14 days from today
                    Calendar calendar = Calendar.getInstance();
                    // Adding to DAY_OF_MONTH rolls into the next month or year as needed; for
                    // example, the 25th of a 30-day month becomes the 9th of the next month.
                    calendar.setTime(Objects.requireNonNull(format2.parse(expiryDate)));
                    calendar.add(Calendar.DAY_OF_MONTH, 14);
                    expiryDate = new SimpleDateFormat(getString(R.string.dateformat_sql),
                            Locale.getDefault()).format(new Date(calendar.getTimeInMillis()));

                    // status 1 is the status loadBronzeExpiry reads, so the trial counts as the
                    // bronze tier.
                    String val = "INSERT INTO date_ex (ex_id,item_id,day_count,prev_date,ex_date,status)" +
                            " VALUES(1,'Downloaded',14,'" + formattedDate + "','" + expiryDate + "',1)";
                    database.execSQL(val);

                    // This row mirrors date_ex in id, edate and num2, the three pairs that
                    // checkExpiringEntries compares.
                    String val1 = "INSERT INTO inventory2 (id,edate,num1,qty,cost,num2) " +
                            "VALUES(1,'" + expiryDate + "',14,14*10,14*4,1)";

                    database.execSQL(val1);

                    dbHelper.close();

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
            }

        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Seeds dd_employment_status with Active (1) and Inactive (2) when it has no rows with a
     * positive id.
     */
    public final void ensureEmploymentStatus() {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;

        try {

            cursor = database.rawQuery("SELECT * FROM dd_employment_status WHERE employment_status_id>0", null);

            if (cursor != null) {

                int count = cursor.getCount();

                if (count > 0) {

                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    String val = "INSERT INTO dd_employment_status (employment_status_id,employment_status) VALUES" +
                            "(1,'Active')," +
                            "(2,'Inactive')";

                    database.execSQL(val);

                    dbHelper.close();

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
            }

        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Seeds dd_print_type with two labels from string resources. print_type_id 1 is the value that
     * makes generateIncomeStatementPdf print instead of opening a viewer.
     */
    public final void ensurePrintTypes() {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;

        try {

            cursor = database.rawQuery("SELECT * FROM dd_print_type WHERE print_type_id>0", null);

            if (cursor != null) {

                int count = cursor.getCount();

                if (count > 0) {

                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    // The labels are taken from string resources, so their text follows the device
                    // language at first launch.
                    String val = "INSERT INTO dd_print_type (print_type_id,print_type) VALUES" +
                            "(1,'" + getString(R.string.setting_info_builtin) + "')," +
                            "(2,'" + getString(R.string.setting_info_appviewer) + "')";

                    database.execSQL(val);

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
            }

        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Seeds the chart of accounts when tb_accounts has no rows with a positive id. Ids 4, 13 and
     * 25 are read by onSearch, and rows with ppe_exp 1 and crit1 0 are the expense accounts that
     * loadIncomeStatement lists.
     */
    public final void ensureAccounts() {
        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;

        try {

            cursor = database.rawQuery("SELECT * FROM tb_accounts WHERE account_id>0", null);

            if (cursor != null) {

                int count = cursor.getCount();

                if (count > 0) {

                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    // Values follow the column list in order; ids 8 and 9 are not used.
                    String val = "INSERT INTO tb_accounts (account_id, account, type, " +
                            "actype, order1, order2, code, ppe_exp, tb_bs, a1, a2, a3, a4, a5, " +
                            "bs_order1, bs_order2, bs_val1, bs_val2, crit1, lia_group, charts_g1, " +
                            "charts_order1, charts_order2) VALUES " +
                            "(1, 'Cash', 1, 1, 1, 1, NULL, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, NULL), " +
                            "(2, 'Cash in Bank', 1, 1, 2, NULL, NULL, 0, 0, 1, 1, 1, 1, 1, 2, NULL, 1, 1, 0, 0, 1, 2, NULL), " +
                            "(3, 'Inventory', 1, 1, 4, NULL, NULL, 0, 0, 1, 1, 1, 1, 1, 4, NULL, 1, 1, 0, 0, 1, 5, NULL), " +
                            "(4, 'Sales', 6, 2, 9, 1, NULL, 0, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 4, 1, NULL), " +
                            "(5, 'Accounts Payable', 3, 2, 6, 1, NULL, 0, 0, 2, 3, 3, 2, 2, 6, 1, 1, -1, 0, 1, 2, 1, NULL), " +
                            "(6, 'Accounts Receivable', 1, 1, 3, NULL, NULL, 0, 0, 1, 1, 1, 1, 1, 3, NULL, 1, 1, 0, 0, 1, 3, 1), " +
                            "(7, 'Cost of Goods Sold', 6, 1, 9, 3, NULL, 0, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 0, NULL), " +
                            "(10, 'Owners Equity', 4, 2, 7, 1, NULL, 0, 0, 2, 4, 4, 3, 3, 8, NULL, 1, 0, 0, 0, 3, 1, NULL), " +
                            "(11, 'Withdrawal', 5, 1, 8, NULL, NULL, 0, 0, 2, 4, 4, 2, 3, 0, NULL, -1, 1, 0, 0, 3, 2, NULL), " +
                            "(12, 'Sales Return', 6, 1, 9, 2, NULL, 0, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 4, 2, NULL), " +
                            "(13, 'Sales Discount', 6, 1, 9, 3, NULL, 0, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL), " +
                            "(14, 'Loans Payable - current', 3, 2, 6, 2, NULL, 0, 0, 2, 3, 3, 2, 2, 6, 2, 1, -1, 0, 1, 2, 2, NULL), " +
                            "(15, 'Loans Payable - Non-current', 3, 2, 6, 3, NULL, 0, 0, 2, 3, 3, 2, 2, 6, 3, 1, -1, 0, 2, 2, 3, NULL), " +
                            "(16, 'Allowance for Doubtful Accounts', 1, 2, 3, NULL, NULL, 0, 0, 1, 1, 1, 1, 1, 3, NULL, 1, 1, 0, 0, 1, 4, NULL), " +
                            "(17, 'Building and Building Improvements', 2, 1, 5, 1, NULL, 2, 0, 1, 2, 2, 1, 1, 7, NULL, 1, 1, 1, 0, 1, 6, 1), " +
                            "(18, 'Accum. Dep. Building and Building Improvements', 2, 2, 5, 2, NULL, 2, 0, 1, 2, 2, 1, 1, 7, NULL, -1, -1, 1, 0, 1, 6, 2), " +
                            "(19, 'Dep. Expense Building and Building Improvements', 7, 1, 10, 1, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 1, 0, 5, 1, 2), " +
                            "(20, 'Office Equipment', 2, 1, 5, 5, NULL, 2, 0, 1, 2, 2, 1, 1, 7, NULL, 1, 1, 3, 0, 1, 6, 1), " +
                            "(21, 'Accum. Dep. Office Equipment', 2, 2, 5, 6, NULL, 2, 0, 1, 2, 2, 1, 1, 7, NULL, -1, -1, 3, 0, 1, 6, 2), " +
                            "(22, 'Dep. Expense Office Equipment', 7, 1, 10, 2, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 3, 0, 5, 1, 2), " +
                            "(23, 'Creditable Withholding Tax', 1, 1, 1, 2, NULL, 0, 0, 1, 1, 1, 1, 1, 1, 2, 1, 1, 0, 0, 1, 3, 2), " +
                            "(24, 'Final Vat', 1, 1, 1, 3, NULL, 0, 0, 1, 1, 1, 1, 1, 1, 3, 1, 1, 0, 0, 1, 3, 3), " +
                            "(25, 'Other Income', 6, 2, 9, 2, NULL, 0, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 4, 2, NULL), " +
                            "(26, 'Inventory Write-off Expense', 7, 1, 10, 1, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(27, 'Advertising Expense', 7, 1, 10, 2, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(28, 'Bank Charges', 7, 1, 10, 3, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(29, 'Communication Expense', 7, 1, 10, 4, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(30, 'Depreciation Expense', 7, 1, 10, 5, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(31, 'Freight In', 7, 1, 10, 6, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(32, 'Freight Out', 7, 1, 10, 7, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(33, 'Gasoline Expense', 7, 1, 10, 8, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(34, 'Income Tax Expense', 7, 1, 10, 9, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(35, 'Insurance Expense', 7, 1, 10, 10, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(36, 'Interest Expense', 7, 1, 10, 11, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(37, 'Legal Expense', 7, 1, 10, 12, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(38, 'Miscellaneous Expense', 7, 1, 10, 13, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(39, 'Other Expenses', 7, 1, 10, 14, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(40, 'Payroll Tax Expense', 7, 1, 10, 15, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(41, 'Property Tax Expense', 7, 1, 10, 16, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(42, 'Rent Expense', 7, 1, 10, 17, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(43, 'Repairs and Maintenance', 7, 1, 10, 18, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(44, 'Representation Expense', 7, 1, 10, 19, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(45, 'Salaries & Wages Expense', 7, 1, 10, 20, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(46, 'Supplies Expense', 7, 1, 10, 21, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(47, 'Training and Development', 7, 1, 10, 22, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(48, 'Travelling Expense', 7, 1, 10, 23, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(49, 'Utilities Expense', 7, 1, 10, 24, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(50, 'Professional Fees', 7, 1, 10, 25, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1);";

                    database.execSQL(val);

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
            }

        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Maps the chosen item to exportMode, then opens the date search dialog in mode 2. An unknown
     * item returns false and changes nothing.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // A switch on R.id values needs them to be compile-time constants, as they are in an app
        // module.
        switch (item.getItemId()) {
            case R.id.iexcel:

                exportMode = 1;

                break;

            case R.id.ipdf:

                exportMode = 2;

                break;
            case R.id.iprint1:

                exportMode = 0;

                break;

            // Returning false lets the menu handle any other item.
            default:
                return false;
        }

        // Set before the dialog is shown, since SearchDialog receives no other arguments.
        AppState.searchDialogMode = 2;
        showExportDialog();

        return true;
    }

    /**
     * Seeds dd_fundtransfer_type with four transfer kinds, ids 1 to 4, when it has no rows with a
     * positive id.
     */
    public final void ensureFundTransferTypes() {

        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;

        try {

            cursor = database.rawQuery("SELECT * FROM dd_fundtransfer_type WHERE fundtransfer_type_id>0", null);

            if (cursor != null) {

                int count = cursor.getCount();

                if (count > 0) {

                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    String val = "INSERT INTO dd_fundtransfer_type (fundtransfer_type_id,fundtransfer_type) VALUES" +
                            "(1,'Deposit from Business to Bank')," +
                            "(2,'Deposit from Personal to Bank')," +
                            "(3,'Fund Transfer from one Bank Account to another')," +
                            "(4,'Withdrawal-Bank(For Business)')";

                    database.execSQL(val);

                    dbHelper.close();

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
            }

        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Compares each date_ex row with the inventory2 row of the same id on id, date and status. Any
     * difference opens Check1; a failed query is only logged.
     */
    public final void checkExpiringEntries() {

        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;

        try {

            // Compares the expiry record with its mirror copy in inventory2
            cursor = database.rawQuery("SELECT date_ex.ex_id, inventory2.id, date_ex.ex_date, inventory2.edate, date_ex.status, inventory2.num2,\nCASE\nWHEN date_ex.ex_id = inventory2.id THEN 0\nELSE 1 END,\nCASE\nWHEN date_ex.ex_date = inventory2.edate THEN 0\nELSE 1 END,\nCASE\nWHEN date_ex.status = inventory2.num2 THEN 0\nELSE 1 END\nFROM date_ex LEFT JOIN inventory2 ON date_ex.ex_id = inventory2.id",
                    null);

            // An empty date_ex gives no rows, so nothing is checked.
            if (cursor.moveToFirst()) {

                int idMismatches = 0;
                int dateMismatches = 0;
                int statusMismatches = 0;

                do {

                    // Columns 6 to 8 are the CASE results: 0 when a pair matches and 1 when it
                    // differs. A date_ex row with no inventory2 row gives NULL on the right side,
                    // which counts as 1.
                    int idMismatch = cursor.getInt(6);
                    int dateMismatch = cursor.getInt(7);
                    int statusMismatch = cursor.getInt(8);

                    idMismatches += idMismatch;
                    dateMismatches += dateMismatch;
                    statusMismatches += statusMismatch;

                } while (cursor.moveToNext());

                // For example, an edited ex_date makes dateMismatches 1 and opens Check1.
                if (idMismatches + dateMismatches + statusMismatches > 0) {
                    startActivity(new Intent(this, Check1.class));
                }
            }

        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Seeds dd_ppeacquire_type with four funding sources, ids 1 to 4, when it has no rows with a
     * positive id.
     */
    public final void ensurePpeAcquireTypes() {

        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;

        try {

            cursor = database.rawQuery("SELECT * FROM dd_ppeacquire_type WHERE ppeacquire_type_id>0", null);

            if (cursor != null) {

                int count = cursor.getCount();

                if (count > 0) {

                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    String val = "INSERT INTO dd_ppeacquire_type (ppeacquire_type_id,ppeacquire_type) VALUES" +
                            "(1,'Cash')," +
                            "(2,'Cash in Bank')," +
                            "(3,'Owners Equity')," +
                            "(4,'Accounts Payable')";

                    database.execSQL(val);

                    dbHelper.close();

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
            }

        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Seeds dd_taxtype with Vat (1) and Non-Vat (2) when it has no rows with a positive id.
     */
    public final void ensureTaxTypes() {

        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;

        try {

            cursor = database.rawQuery("SELECT * FROM dd_taxtype WHERE taxtype_id>0", null);

            if (cursor != null) {

                int count = cursor.getCount();

                if (count > 0) {

                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    String val = "INSERT INTO dd_taxtype (taxtype_id,taxtype) VALUES" +
                            "(1,'Vat')," +
                            "(2,'Non-Vat')";

                    database.execSQL(val);

                    dbHelper.close();

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
            }

        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Seeds dd_withdrawal_type with cash (1) and bank (2) personal withdrawals when it has no rows
     * with a positive id.
     */
    public final void ensureWithdrawalTypes() {

        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;

        try {

            cursor = database.rawQuery("SELECT * FROM dd_withdrawal_type WHERE withdrawal_type_id>0", null);

            if (cursor != null) {

                int count = cursor.getCount();

                if (count > 0) {

                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    String val = "INSERT INTO dd_withdrawal_type (withdrawal_type_id,withdrawal_type) VALUES" +
                            "(1,'Withdrawal-Cash(Personal)')," +
                            "(2,'Withdrawal-Bank(Personal)')";

                    database.execSQL(val);

                    dbHelper.close();

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
            }

        } catch (Exception e) {

            Log.d("Error", "Details:" + e);

        } finally {

            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Writes the income statement as CSV text to Export/income_statement.csv, then offers it for
     * sharing. It uses the fields set by onSearch and the expense lines added by
     * loadIncomeStatement. Errors are printed and nothing is shared.
     */
    public void exportIncomeStatementCsv() {

        // Must be 2 before loadIncomeStatement so that expense lines go into csvBuilder.
        reportMode = 2;

        // A new builder each run, so nothing from earlier exports is left in it.
        csvBuilder = new StringBuilder();

        // Every line starts with an empty field, so the text begins in the second column.
        csvBuilder.append("" + "," + "Income Statement" + "\n");
        csvBuilder.append("" + "," + getString(R.string.period_covered) + " " + periodStart + " " + getString(R.string.to) + " " + periodEnd + "," + "" + "\n\n");

        // Detail amounts sit in field 4 after a label in field 3; subtotal lines such as net sales
        // put the label in field 2 and the amount in field 5.
        csvBuilder.append("" + "," + "" + "," + getString(R.string.is_gross_sales) + "," + grossSales + "\n");

        csvBuilder.append("" + "," + "" + "," + getString(R.string.is_sales_discount) + "," + salesDiscount + "\n");

        // For example, 10000 sales less 500 discount writes 9500.0.
        csvBuilder.append("" + "," + getString(R.string.is_netsales) + "," + "" + "," + "" + "," + (grossSales - salesDiscount) + "\n");

        // Heading line only; the cost of goods sold figures follow on the next lines.
        csvBuilder.append("" + "," + "" + "," + getString(R.string.is_cogs) + "\n");

        csvBuilder.append("" + "," + "" + "," + getString(R.string.is_beg) + "," + cogsBeginning + "\n");

        csvBuilder.append("" + "," + "" + "," + getString(R.string.is_purchse) + "," + purchases + "\n");

        csvBuilder.append("" + "," + "" + "," + getString(R.string.is_gafs) + "," + (cogsBeginning + purchases) + "\n");

        csvBuilder.append("" + "," + "" + "," + getString(R.string.is_end) + "," + endingInventory + "\n");

        csvBuilder.append("" + "," + "" + "," + getString(R.string.is_cogs2) + "," + ((cogsBeginning + purchases) - endingInventory) + "\n");

        // Gross profit is net sales less cost of goods sold; the blank line after it separates the
        // expense lines.
        csvBuilder.append("" + "," + getString(R.string.is_gp) + "," + "" + "," + "" + "," + (grossSales - salesDiscount - ((cogsBeginning + purchases) - endingInventory)) + "\n\n");

        // Appends one line per expense account with entries and the four totals, using
        // tbDateFilter.
        loadIncomeStatement();

        try {
            // Export sits beside the Reports folder under the app's external files directory.
            File folder = new File(getExternalFilesDir("/") + "/Export");
            if (!folder.exists()) {
                folder.mkdir();
                Log.i("Information", "Created a new directory for PDF");
            }

            // The fixed name means each export overwrites the previous file.
            csvFileName = "income_statement.csv";
            csvFile = new File(folder.getAbsolutePath(), csvFileName);

            // FileOutputStream truncates any earlier file of that name.
            pdfStream = new FileOutputStream(csvFile);

            // getBytes uses the platform default charset, which is UTF-8 on Android.
            pdfStream.write(csvBuilder.toString().getBytes());

            pdfStream.close();

            Log.d("Created", "excel file");

            // Called only after the file has been written and closed.
            sendCsv();
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Formats with the default locale, so the stored trial dates use the device's digits and month
     * names if the pattern includes any.
     */
    public final void updateCurrentDate() {
        Date today = Calendar.getInstance().getTime();
        currentDate = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.getDefault())
                .format(today);
    }

    /**
     * Reads the latest ex_date of the status 2 rows into AppState.sortOrder and sets
     * silverDaysLeft to the whole days from today to that date. With no such row, expiry becomes
     * empty and silverDaysLeft keeps its earlier value.
     */
    public final void loadSilverExpiry() {
        updateCurrentDate();
        String today = currentDate;
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.dateformat_sql),
                Locale.getDefault());
        String expiry = null;
        String todayFormatted;
        // This parse and format only produce todayFormatted, which is just logged.
        try {
            Date date = format.parse(today);
            SimpleDateFormat format1 = new SimpleDateFormat(getString(R.string.dateformat_sql),
                    Locale.getDefault());
            if (date != null) {
                todayFormatted = format1.format(date);
            } else {
                todayFormatted = null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            todayFormatted = null;
        }

        Log.e("TAG", "Date: " + todayFormatted);

        try {
            // MAX on an empty match returns one row holding NULL, so the loop runs once and expiry
            // becomes empty.
            currentCursor = (database = dbHelper.getWritableDatabase())
                    .rawQuery("SELECT MAX(ex_date) FROM date_ex WHERE status=2", null);

            if (currentCursor.moveToFirst()) {
                do {
                    // An empty expiry string is what skips the day count below.
                    expiry = currentCursor.getString(0);
                    if (expiry == null || expiry.equals("")) {
                        expiry = "";
                    }
                } while (currentCursor.moveToNext());

                // AppState.sortOrder carries the silver expiry that loadCompanyHeader shows for
                // level 2.
                AppState.sortOrder = expiry;
                Log.d("Expire Date 2", "Details:" + expiry);
            }
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (currentCursor != null) {
                currentCursor.close();
            }
            dbHelper.close();
        }

        // If the query above failed, expiry is still null, and the equals call throws into the
        // catch below, leaving silverDaysLeft unchanged.
        try {
            String todayValue = currentDate;
            SimpleDateFormat format1 = new SimpleDateFormat(getString(R.string.dateformat_sql),
                    Locale.getDefault());
            Date date = format1.parse(todayValue);
            // Integer division truncates. For example, an expiry 10 days ahead gives 10, today
            // gives 0 and yesterday gives -1.
            if (!expiry.equals("")) {
                // Remaining days until expiry
                silverDaysLeft = (format1.parse(expiry).getTime() - date.getTime()) / 86400000L;
            }
            Log.d("Result 2", " " + silverDaysLeft);
        } catch (Exception e) {
            Log.e("ERROR", " " + e);
        }
    }

    /**
     * Same as loadSilverExpiry for the status 3 rows, storing the expiry in AppState.lastError and
     * the day count in goldDaysLeft.
     */
    public final void loadGoldExpiry() {
        updateCurrentDate();
        String today = currentDate;
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.dateformat_sql),
                Locale.getDefault());
        String expiry = null;
        String todayFormatted;
        try {
            Date date = format.parse(today);
            SimpleDateFormat format1 = new SimpleDateFormat(getString(R.string.dateformat_sql),
                    Locale.getDefault());
            if (date != null) {
                todayFormatted = format1.format(date);
            } else {
                todayFormatted = null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            todayFormatted = null;
        }

        Log.e("TAG", "Date: " + todayFormatted);

        try {
            // The status 3 rows are the gold tier; MAX picks the latest.
            currentCursor = (database = dbHelper.getWritableDatabase())
                    .rawQuery("SELECT MAX(ex_date) FROM date_ex WHERE status=3", null);

            if (currentCursor.moveToFirst()) {
                do {
                    expiry = currentCursor.getString(0);
                    if (expiry == null || expiry.equals("")) {
                        expiry = "";
                    }
                } while (currentCursor.moveToNext());

                // AppState.lastError carries the gold expiry that loadCompanyHeader shows for
                // level 3.
                AppState.lastError = expiry;
                Log.d("Expire Date 3", "Details:" + expiry);
            }
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (currentCursor != null) {
                currentCursor.close();
            }
            dbHelper.close();
        }

        try {
            String todayValue = currentDate;
            SimpleDateFormat format1 = new SimpleDateFormat(getString(R.string.dateformat_sql),
                    Locale.getDefault());
            Date date = format1.parse(todayValue);
            // An empty expiry leaves goldDaysLeft at its earlier value, which starts at 0.
            if (!expiry.equals("")) {
                // Remaining days until expiry
                goldDaysLeft = (format1.parse(expiry).getTime() - date.getTime()) / 86400000L;
            }
            Log.d("Result 3", " " + goldDaysLeft);
        } catch (Exception e) {
            Log.e("ERROR", " " + e);
        }
    }

    /**
     * Reads the latest status 1 row, storing its ex_date in AppState.exportPath and its item_id in
     * expiryItemId, and sets bronzeDaysLeft to the whole days from today to that date. It does not
     * turn a NULL date into an empty string, so with no status 1 row the day count fails and is
     * logged.
     */
    public final void loadBronzeExpiry() {
        updateCurrentDate();
        String today = currentDate;
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.dateformat_sql),
                Locale.getDefault());
        String expiry = null;
        String todayFormatted;
        try {
            Date date = format.parse(today);
            SimpleDateFormat format1 = new SimpleDateFormat(getString(R.string.dateformat_sql),
                    Locale.getDefault());
            if (date != null) {
                todayFormatted = format1.format(date);
            } else {
                todayFormatted = null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            todayFormatted = null;
        }

        Log.e("TAG", "Date: " + todayFormatted);

        try {
            // For a MAX query, SQLite takes the bare item_id column from the row holding the
            // largest ex_date, so expiryItemId belongs to that record.
            currentCursor = (database = dbHelper.getWritableDatabase())
                    .rawQuery("SELECT MAX(ex_date),item_id FROM date_ex WHERE status=1", null);

            if (currentCursor.moveToFirst()) {
                do {
                    expiry = currentCursor.getString(0);
                    // Null when there is no status 1 row; checkSubscription and onResume read it
                    // only when bronzeDaysLeft is above zero.
                    expiryItemId = currentCursor.getString(1);
                } while (currentCursor.moveToNext());

                // May be null here, which loadCompanyHeader then shows as no date.
                AppState.exportPath = expiry;
                Log.d("Expire Date 1", "Details:" + expiry);
                Log.d("ITEM1", "Details:" + expiryItemId);
            }
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (currentCursor != null) {
                currentCursor.close();
            }
            dbHelper.close();
        }

        // A null expiry makes parse throw; the catch logs it and bronzeDaysLeft keeps its earlier
        // value.
        try {
            String todayValue = currentDate;
            SimpleDateFormat format1 = new SimpleDateFormat(getString(R.string.dateformat_sql),
                    Locale.getDefault());
            // Today is parsed from the same pattern as the stored date, so both values start at
            // midnight and the difference is a whole number of days.
            Date date = format1.parse(todayValue);
            // Remaining days until expiry
            bronzeDaysLeft = (format1.parse(expiry).getTime() - date.getTime()) / 86400000L;
            Log.d("Result", " " + bronzeDaysLeft);
        } catch (Exception e) {
            Log.e("ERROR", " " + e);
        }
    }
}
