/*
 * Main menu screen of an Android accounting app: it opens the app's SQLite database through
 * AccountingDbHelper, binds each menu button to a listener that receives the activity, and fills
 * the lookup and reference tables with default rows on first launch. Each seed block follows the
 * same cycle: get a writable handle, count rows with a positive id, insert a fixed set only when
 * there are none, then close the helper. The public dbHelper and database fields are shared by
 * those blocks and by showBackupDialog. Company settings are copied into AppState static fields
 * right after the report_data row is seeded, so that read depends on the seed running first.
 * showBackupDialog asks for a file name and passes a path under the app's external files Backup
 * folder to dbHelper.backupDatabase.
 */
package com.ralvito.accounta;

import androidx.appcompat.app.AppCompatActivity;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.MainMenuBankDbListener;
import app.listeners.MainMenuCustomerDbListener;
import app.listeners.MainMenuCustomerPoListener;
import app.listeners.MainMenuDeleteListener;
import app.listeners.MainMenuExpenseListener;
import app.listeners.MainMenuFinishListener;
import app.listeners.MainMenuActionListener;
import app.listeners.MainMenuInventoryDbListener;
import app.listeners.MainMenuReportDataListener;
import app.listeners.MainMenuRrTransactionListener;
import app.listeners.MainMenuSiTransactionDbListener;
import app.listeners.MainMenuSupplierDbListener;
import app.listeners.MainMenuUserListener;
import app.util.StringUtils;

import java.io.File;

/**
 * Activity behind the main_menu layout. Its buttons, helper and database handle are public fields,
 * so code holding the activity can reach them; showBackupDialog, for example, reads view.dbHelper.
 */
public class Main_menu extends AppCompatActivity {

    /**
     * Assigned in onCreate by findViewById, so they are null until onCreate has run. poButton is
     * also hidden at the end of onCreate.
     */
    public Button userDbButton,customerDbButton, supplierDbButton, rrButton, poButton, siButton,
            testButton, bankButton,expenseButton,deleteButton,backupButton,
            restoreButton, inventoryDbButton;
    /**
     * One helper instance per onCreate. Every seed block opens it, and the finally clause of each
     * block closes it. The backup dialog later uses this same instance.
     */
    public AccountingDbHelper dbHelper;
    /**
     * Reassigned before each seed block, because the block before it ends by closing dbHelper.
     * Outside onCreate, do not assume this handle is still open.
     */
    public SQLiteDatabase database;


    /**
     * Runs every seed block in sequence on each creation of the activity. The count checks keep
     * repeated runs, such as a relaunch or a configuration change, from inserting the defaults
     * twice while rows with positive ids remain.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The superclass call must come first for an AppCompatActivity.
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, or they return null.
        setContentView(R.layout.main_menu);

        // The helper is built on the application context rather than the activity.
        dbHelper = new AccountingDbHelper(getApplicationContext());
        // This readable handle is never queried. The writable handle taken before the first query
        // replaces it.
        database = dbHelper.getReadableDatabase();

        // Each lookup is cast to Button. An id missing from main_menu would give null, and the
        // matching setOnClickListener call below would throw NullPointerException.
        userDbButton = (Button) findViewById(R.id.btn_userdb);
        customerDbButton = (Button) findViewById(R.id.btn_customerdb);
        supplierDbButton = (Button) findViewById(R.id.btn_supplierdb);
        inventoryDbButton = (Button) findViewById(R.id.btn_inventorydb);
        bankButton = (Button) findViewById(R.id.btn_bank);
        poButton = (Button) findViewById(R.id.btn_po);
        rrButton = (Button) findViewById(R.id.btn_rr);
        siButton = (Button) findViewById(R.id.btn_si);
        testButton = (Button) findViewById(R.id.btn_test);
        expenseButton = (Button) findViewById(R.id.btn_expense);
        deleteButton = (Button) findViewById(R.id.btn_del);
        backupButton = (Button) findViewById(R.id.btn_backup);
        restoreButton = (Button) findViewById(R.id.btn_restore);

        // Each listener is constructed with the activity itself, so it can reach the public fields
        // above.
        userDbButton.setOnClickListener(new MainMenuUserListener(this));
        customerDbButton.setOnClickListener(new MainMenuCustomerDbListener(this));
        supplierDbButton.setOnClickListener(new MainMenuSupplierDbListener(this));
        inventoryDbButton.setOnClickListener(new MainMenuInventoryDbListener(this));
        poButton.setOnClickListener(new MainMenuCustomerPoListener(this));
        rrButton.setOnClickListener(new MainMenuRrTransactionListener(this));
        siButton.setOnClickListener(new MainMenuSiTransactionDbListener(this));
        // What a tap does is set by the listener class, not by the field name: testButton gets
        // MainMenuReportDataListener, backupButton gets MainMenuActionListener, and restoreButton
        // gets MainMenuFinishListener. Check the listener before changing a button's behaviour.
        testButton.setOnClickListener(new MainMenuReportDataListener(this));
        bankButton.setOnClickListener(new MainMenuBankDbListener(this));
        expenseButton.setOnClickListener(new MainMenuExpenseListener(this));
        deleteButton.setOnClickListener(new MainMenuDeleteListener(this));
        backupButton.setOnClickListener(new MainMenuActionListener(this));
        restoreButton.setOnClickListener(new MainMenuFinishListener(this));

        // Writable, because the seed blocks insert rows.
        database = dbHelper.getWritableDatabase();
        try {
            // The report_data row is only seeded here, before the settings are read below, so a
            // first launch finds the row.
            Cursor cursor = database.rawQuery("SELECT * FROM report_data WHERE id>0", null);
            if(cursor != null)
            {
                // A count above zero means at least one row with a positive id already exists, so
                // nothing is written. On an empty table the count is 0, and the single default
                // company row with id 1 is inserted.
                if(cursor.getCount() > 0) {
                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    String query = "INSERT INTO report_data (id,company,address_1,address_2,contact)" +
                            " VALUES(1,'Company Name','','','')";
                    // execSQL throws on failure, for example if the table is missing. Control then
                    // jumps to the catch clause, and the settings read below finds no row.
                    database.execSQL(query);
                    dbHelper.close();

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
                cursor.close();
            }
        } catch (Exception ex) {
            // The exception is only logged, so the menu opens even if seeding failed.
            Log.d("Error", "Details:" + ex);
        } finally {
            // Runs whether or not the insert happened, which is why the next block fetches a new
            // writable handle first.
            dbHelper.close();
        }
        //REPORTSETTING END

        try {
            // A new handle is needed because the finally clause above closed the helper.
            database = dbHelper.getWritableDatabase();
            // Reads the row with id 1, the one the block above seeds.
            Cursor cursor = database.rawQuery("SELECT * FROM report_data WHERE id = 1", null);

            // moveToFirst returns false when no row matched, for example when seeding failed. The
            // AppState fields then keep whatever values they held before. If several rows matched,
            // each pass would overwrite the same fields, and the last row would win.
            if (cursor.moveToFirst()) {
                do {
                    // The column indexes come from SELECT *, which returns the table's declared
                    // column order. Index 0 is expected to be id and indexes 1 to 4 the company,
                    // two address lines and contact, matching the insert above. Reordering the
                    // table's columns would shift these reads.
                    AppState.companyName = cursor.getString(1);
                    AppState.companyAddress1 = cursor.getString(2);
                    AppState.companyAddress2 = cursor.getString(3);
                    AppState.companyContact = cursor.getString(4);
                    // The result is only a path: the app's external files root plus
                    // /Images/companylogo.jpg. Nothing here checks that the file exists.
                    // getExternalFilesDir can return null, in which case the string starts with
                    // "null".
                    AppState.logoFile = new File(getExternalFilesDir("/") + "/Images/companylogo.jpg");
                    Log.d("Location", "Details:" + AppState.logoFile);
                } while (cursor.moveToNext());
            }
            // Cursors hold database resources, so this one is closed before the finally clause
            // closes the helper.
            cursor.close();
        } catch (Exception ex) {
            Log.d("Error", "Details:" + ex);
        } finally {
            dbHelper.close();
        }

        //DDACTCODE START
        database = dbHelper.getWritableDatabase();
        try {
            // Seeds actcode_list, which pairs a form key with a short code such as 'rr' with 'RR'.
            // The ac_id values are written explicitly, so each id maps to the same form and code
            // on every install.
            Cursor cursor = database.rawQuery("SELECT * FROM actcode_list WHERE ac_id>0", null);
            if(cursor != null)
            {
                // Same rule as the other seeds: any row with ac_id above zero blocks the whole
                // insert, so a partly filled table is never topped up.
                if(cursor.getCount() > 0) {
                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    String query = "INSERT INTO actcode_list (ac_id,form,code)" +
                            " VALUES(1,'rr','RR'),(2,'company_po','PO'),(3,'si','SI'),(4,'siso','SO'),(5,'dr','DR')," +
                            "(6,'ar','AR'),(7,'ar_payment','ARP'),(8,'ap','AP'),(9,'ap_payment','APP'),(10,'expense','EX')," +
                            "(11,'sales_return','SR'),(12,'item_withdrawal','IW'),(13,'withdrawal','WD'),(14,'investment','IT'),(15,'fund_transfer','FT')," +
                            "(16,'ppe','PP'),(17,'depreciation','DP'),(18,'cash_advance','CA'),(19,'cash_advance_payment','CAP'),(20,'cash_record','CR')," +
                            "(21,'petty_cash','PC'),(22,'loan_payable','LP'),(23,'loan_payable_payment','LPP'),(24,'adjust_entry','AE')";
                    // All tuples go in one multi-row INSERT statement. If any tuple fails, for
                    // example on a duplicate key, the statement throws, the catch clause logs it,
                    // and the table stays unseeded.
                    database.execSQL(query);
                    dbHelper.close();

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.d("Error", "Details:" + ex);
        } finally {
            dbHelper.close();
        }
        //DDACTCODE END

        database = dbHelper.getWritableDatabase();
        try {
            // Seeds dd_terminal with single-letter terminal names keyed by explicit terminal_id
            // values.
            Cursor cursor = database.rawQuery("SELECT * FROM dd_terminal WHERE terminal_id>0", null);
            if(cursor != null)
            {
                if(cursor.getCount() > 0) {
                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    String query = "INSERT INTO dd_terminal (terminal_id,terminal)" +
                            " VALUES(1,'A'),(2,'B'),(3,'C'),(4,'D'),(5,'E'),(6,'F'),(7,'G'),(8,'H'),(9,'I'),(10,'J')," +
                            "(11,'K'),(12,'L'),(13,'M'),(14,'O'),(15,'P'),(16,'Q'),(17,'R'),(18,'S'),(19,'T'),(20,'U')" +
                            ",(21,'V'),(22,'W'),(23,'X'),(24,'Y'),(25,'Z')";
                    database.execSQL(query);
                    dbHelper.close();

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.d("Error", "Details:" + ex);
        } finally {
            dbHelper.close();
        }
        //TERMINAL END

        //SRPSET START
        database = dbHelper.getWritableDatabase();
        try {
            // Seeds dd_srpset with four labelled price sets, 'Price 1' to 'Price 4', keyed by
            // srp_set 1 to 4.
            Cursor cursor = database.rawQuery("SELECT * FROM dd_srpset WHERE srp_set>0", null);
            if(cursor != null)
            {
                if(cursor.getCount() > 0) {
                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    String query = "INSERT INTO dd_srpset (srp_set,srp_setted)" +
                            " VALUES(1,'Price 1'),(2,'Price 2'),(3,'Price 3'),(4,'Price 4')";
                    database.execSQL(query);
                    dbHelper.close();

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.d("Error", "Details:" + ex);
        } finally {
            dbHelper.close();
        }
        //SRPSET END

        //ITEMTYPE START
        database = dbHelper.getWritableDatabase();
        try {
            // Seeds dd_item_type with two rows: 'Definite' with id 1 and 'Indefinite' with id 2.
            Cursor cursor = database.rawQuery("SELECT * FROM dd_item_type WHERE item_type_id>0", null);
            if(cursor != null)
            {
                if(cursor.getCount() > 0) {
                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    String query = "INSERT INTO dd_item_type (item_type_id,item_type)" +
                            " VALUES(1,'Definite'),(2,'Indefinite')";
                    database.execSQL(query);
                    dbHelper.close();

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.d("Error", "Details:" + ex);
        } finally {
            dbHelper.close();
        }
        //ITEMTYPE END

        //USERTYPE START
        database = dbHelper.getWritableDatabase();
        try {
            // Seeds dd_usertype. Each type carries an access_lvl equal to its id: Admin 1, Staff
            // 2, Sales Assistant 3.
            Cursor cursor = database.rawQuery("SELECT * FROM dd_usertype WHERE usertype_id>0", null);
            if(cursor != null)
            {
                if(cursor.getCount() > 0) {
                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    String query = "INSERT INTO dd_usertype (usertype_id,usertype,access_lvl)" +
                            " VALUES(1,'Admin',1),(2,'Staff',2),(3,'Sales Assistant',3)";
                    database.execSQL(query);
                    dbHelper.close();

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.d("Error", "Details:" + ex);
        } finally {
            dbHelper.close();
        }
        //USERTYPE END

        //PURCHASETYPE START
        database = dbHelper.getWritableDatabase();
        try {
            // Seeds dd_purchasetype with the payment sources, ids 1 to 5 from 'Cash' to 'Owners
            // Equity'.
            Cursor cursor = database.rawQuery("SELECT * FROM dd_purchasetype WHERE purchase_id>0", null);
            if(cursor != null)
            {
                if(cursor.getCount() > 0) {
                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    String query = "INSERT INTO dd_purchasetype (purchase_id,ptype)" +
                            " VALUES(1,'Cash'),(2,'Cash in Bank'),(3,'Term'),(4,'Revolving Fund'),(5,'Owners Equity')";
                    database.execSQL(query);
                    dbHelper.close();

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.d("Error", "Details:" + ex);
        } finally {
            dbHelper.close();
        }
        //PURCHASETYPE END
        //COUNTRY START
        database = dbHelper.getWritableDatabase();
        try {
            // The existence check uses country_id above zero, but the insert below does not supply
            // country_id. The check therefore relies on the table giving each inserted row a
            // positive id.
            Cursor cursor = database.rawQuery("SELECT * FROM dd_country WHERE country_id>0", null);
            if(cursor != null)
            {
                if(cursor.getCount() > 0) {
                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    // Unlike the other seeds, only country and code2 are inserted, so how ids are
                    // assigned depends on the table definition rather than on this list.
                    String query = "INSERT INTO dd_country (country,code2)" +
                            " VALUES('Afghanistan','AF'),('Aland Islands','AX'),('Albania','AL'),('Algeria','DZ'),('American Samoa','AS'), " +
                            "('Andorra','AD'),('Angola','AO'),('Anguilla','AI'),('Antarctica','AQ'),('Antigua and Barbuda','AG'), " +
                            " ('Argentina','AR'),('Armenia','AM'),('Aruba','AW'),('Australia','AU'),('Austria','AT'),  " +
                            "('Azerbaijan','AZ'),('Bahamas','BS'),('Bahrain','BH'),('Bangladesh','BD'),('Barbados','BB'),  " +
                            "('Belarus','BY'),('Belgium','BE'),('Belize','BZ'),('Benin','BJ'),('Bermuda','BM'),  " +
                            "('Bhutan','BT'),('Bolivia','BO'),('Bosnia and Herzegovina','BA'),('Botswana','BW'),('Bouvet Island','BV'),  " +
                            "('Brazil','BR'),('British Virgin Islands','VG'),('British Indian Ocean Territory','IO'),('Brunei Darussalam','BN'),('Bulgaria','BG'),  " +
                            "('Burkina Faso','BF'),('Burundi','BI'),('Cambodia','KH'),('Cameroon','CM'),('Canada','CA'),  " +
                            "('Cape Verde','CV'),('Cayman Islands','KY'),('Central African Republic','CF'),('Chad','TD'),('Chile','CL'),  " +
                            "('China','CN'),('Hong Kong, SAR China','HK'),('Macao, SAR China','MO'),('Christmas Island','CX'),('Cocos (Keeling) Islands','CC'),  " +
                            "('Colombia','CO'),('Comoros','KM'),('Congo (Brazzaville)','CG'),('Congo, (Kinshasa)','CD'),('Cook Islands','CK'),  " +
                            "('Costa Rica','CR'),('Cote d Ivoire','CI'),('Croatia','HR'),('Cuba','CU'),('Cyprus','CY'),  " +
                            "('Czech Republic','CZ'),('Denmark','DK'),('Djibouti','DJ'),('Dominica','DM'),('Dominican Republic','DO'),  " +
                            "('Ecuador','EC'),('Egypt','EG'),('El Salvador','SV'),('Equatorial Guinea','GQ'),('Eritrea','ER'),  " +
                            "('Estonia','EE'),('Ethiopia','ET'),('Falkland Islands (Malvinas)','FK'),('Faroe Islands','FO'),('Fiji','FJ'),  " +
                            "('Finland','FI'),('France','FR'),('French Guiana','GF'),('French Polynesia','PF'),('French Southern Territories','TF'),  " +
                            "('Gabon','GA'),('Gambia','GM'),('Georgia','GE'),('Germany','DE'),('Ghana','GH'),  " +
                            "('Gibraltar','GI'),('Greece','GR'),('Greenland','GL'),('Grenada','GD'),('Guadeloupe','GP'),  " +
                            "('Guam','GU'),('Guatemala','GT'),('Guernsey','GG'),('Guinea','GN'),('Guinea-Bissau','GW'),  " +
                            "('Guyana','GY'),('Haiti','HT'),('Heard and Mcdonald Islands','HM'),('Holy See (Vatican City State)','VA'),('Honduras','HN'),  " +
                            "('Hungary','HU'),('Iceland','IS'),('India','IN'),('Indonesia','ID'),('Iran','IR'),  " +
                            "('Iraq','IQ'),('Ireland','IE'),('Isle of Man','IM'),('Israel','IL'),('Italy','IT'),  " +
                            "('Jamaica','JM'),('Japan','JP'),('Jersey','JE'),('Jordan','JO'),('Kazakhstan','KZ'),  " +
                            "('Kenya','KE'),('Kiribati','KI'),('Korea (North)','KP'),('Korea (South)','KR'),('Kuwait','KW'),  " +
                            "('Kyrgyzstan','KG'),('Lao PDR','LA'),('Latvia','LV'),('Lebanon','LB'),('Lesotho','LS'),  " +
                            "('Liberia','LR'),('Libya','LY'),('Liechtenstein','LI'),('Lithuania','LT'),('Luxembourg','LU'),  " +
                            "('Macedonia, Republic of','MK'),('Madagascar','MG'),('Malawi','MW'),('Malaysia','MY'),('Maldives','MV'),  " +
                            "('Mali','ML'),('Malta','MT'),('Marshall Islands','MH'),('Martinique','MQ'),('Mauritania','MR'),  " +
                            "('Mauritius','MU'),('Mayotte','YT'),('Mexico','MX'),('Micronesia, Federated States of','FM'),('Moldova','MD'),  " +
                            "('Monaco','MC'),('Mongolia','MN'),('Montenegro','ME'),('Montserrat','MS'),('Morocco','MA'),  " +
                            "('Mozambique','MZ'),('Myanmar','MM'),('Namibia','NA'),('Nauru','NR'),('Nepal','NP'),  " +
                            "('Netherlands','NL'),('Netherlands Antilles','AN'),('New Caledonia','NC'),('New Zealand','NZ'),('Nicaragua','NI'),  " +
                            "('Niger','NE'),('Nigeria','NG'),('Niue','NU'),('Norfolk Island','NF'),('Northern Mariana Islands','MP'),  " +
                            "('Norway','NO'),('Oman','OM'),('Pakistan','PK'),('Palau','PW'),('Palestinian Territory','PS'),  " +
                            "('Panama','PA'),('Papua New Guinea','PG'),('Paraguay','PY'),('Peru','PE'),('Philippines','PH'),  " +
                            "('Pitcairn','PN'),('Poland','PL'),('Portugal','PT'),('Puerto Rico','PR'),('Qatar','QA'),  " +
                            "('Reunion','RE'),('Romania','RO'),('Russian Federation','RU'),('Rwanda','RW'),('Saint-Barthelemy','BL'),  " +
                            "('Saint Helena','SH'),('Saint Kitts and Nevis','KN'),('Saint Lucia','LC'),('Saint-Martin','MF'),('Saint Pierre and Miquelon','PM'),  " +
                            "('Saint Vincent and Grenadines','VC'),('Samoa','WS'),('San Marino','SM'),('Sao Tome and Principe','ST'),('Saudi Arabia','SA'),  " +
                            "('Senegal','SN'),('Serbia','RS'),('Seychelles','SC'),('Sierra Leone','SL'),('Singapore','SG'),  " +
                            "('Slovakia','SK'),('Slovenia','SI'),('Solomon Islands','SB'),('Somalia','SO'),('South Africa','ZA'),  " +
                            "('South Georgia and the South Sandwich Islands','GS'),('South Sudan','SS'),('Spain','ES'),('Sri Lanka','LK'),('Sudan','SD'),  " +
                            "('Suriname','SR'),('Svalbard and Jan Mayen Islands ','SJ'),('Swaziland','SZ'),('Sweden','SE'),('Switzerland','CH'),  " +
                            "('Syrian Arab Republic(Syria)','SY'),('Taiwan, Republic of China','TW'),('Tajikistan','TJ'),('Tanzania, United Republic of','TZ'),('Thailand','TH'),  " +
                            "('Timor-Leste','TL'),('Togo','TG'),('Tokelau','TK'),('Tonga','TO'),('Trinidad and Tobago','TT'),  " +
                            "('Tunisia','TN'),('Turkey','TR'),('Turkmenistan','TM'),('Turks and Caicos Islands','TC'),('Tuvalu','TV'),  " +
                            "('Uganda','UG'),('Ukraine','UA'),('United Arab Emirates','AE'),('United Kingdom','GB'),('United States of America','US'),  " +
                            "('US Minor Outlying Islands','UM'),('Uruguay','UY'),('Uzbekistan','UZ'),('Vanuatu','VU'),('Venezuela (Bolivarian Republic)','VE'),  " +
                            "('Viet Nam','VN'),('Virgin Islands, US','VI'),('Wallis and Futuna Islands','WF'),('Western Sahara','EH'),('Yemen','YE'),  " +
                            "('Zambia','ZM'),('Zimbabwe','ZW')";
                    database.execSQL(query);
                    dbHelper.close();

                    // The log tag adds COUNTRY, so this seed can be told apart from the others in
                    // the log.
                    Log.e("DATABASE OPERATION", "Insert Data...COUNTRY");
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.d("Error", "Details:" + ex);
        } finally {
            dbHelper.close();
        }
        //COUNTRY END

        //ACCOUNT LIST START
        database = dbHelper.getWritableDatabase();
        try {
            // Seeds tb_accounts, the default chart of accounts used when the table has no positive
            // account_id.
            Cursor cursor = database.rawQuery("SELECT * FROM tb_accounts WHERE account_id>0", null);
            if(cursor != null)
            {
                if(cursor.getCount() > 0) {
                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    // Each tuple must supply the 23 columns in the order listed, from account_id
                    // to charts_order2. For example, Cash is (1, 'Cash', 1, 1, 1, 1, NULL, ...).
                    // The ids are explicit and not contiguous (1 to 7, 10 to 24, 137 to 139), so
                    // an account's id is not its position in the list.
                    String query = "INSERT INTO tb_accounts (account_id, account, type, actype, order1, order2, code, ppe_exp, tb_bs, a1, a2, a3, a4, a5, bs_order1, bs_order2, bs_val1, bs_val2, crit1, lia_group, charts_g1, charts_order1, charts_order2) VALUES " +
                            "(1, 'Cash', 1, 1, 1, 1, NULL, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, NULL), " +
                            "(2, 'Cash in Bank', 1, 1, 2, NULL, NULL, 0, 0, 1, 1, 1, 1, 1, 2, NULL, 1, 1, 0, 0, 1, 2, NULL), " +
                            "(3, 'Inventory', 1, 1, 4, NULL, NULL, 0, 0, 1, 1, 1, 1, 1, 4, NULL, 1, 1, 0, 0, 1, 5, NULL), " +
                            "(4, 'Sales', 6, 2, 9, 1, NULL, 0, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 4, 1, NULL), " +
                            "(5, 'Accounts Payable', 3, 2, 6, 1, NULL, 0, 0, 2, 3, 3, 2, 2, 6, 1, 1, -1, 0, 1, 2, 1, NULL), " +
                            "(6, 'Accounts Receivable', 1, 1, 3, NULL, NULL, 0, 0, 1, 1, 1, 1, 1, 3, NULL, 1, 1, 0, 0, 1, 3, 1), " +
                            "(7, 'Cost of Goods Sold', 6, 1, 9, 3, NULL, 0, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 0, NULL), " +
                            "(10, 'JD Sample Capital', 4, 2, 7, 1, NULL, 0, 0, 2, 4, 4, 3, 3, 8, NULL, 1, 0, 0, 0, 3, 1, NULL), " +
                            "(11, 'JD Sample Drawing', 5, 1, 8, NULL, NULL, 0, 0, 2, 4, 4, 2, 3, 0, NULL, -1, 1, 0, 0, 3, 2, NULL), " +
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
                            "(137, 'Litigation Expense', 7, 1, 10, 1, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(138, 'Office Supplies', 7, 1, 10, 2, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1), " +
                            "(139, 'Professional Fees', 7, 1, 10, 3, NULL, 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 5, 1, 1);";
                    // The trailing semicolon ends a single statement, which execSQL accepts.
                    database.execSQL(query);
                    dbHelper.close();

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.d("Error", "Details:" + ex);
        } finally {
            dbHelper.close();
        }
        //ACCOUNT LIST END

        //TAYPET START
        database = dbHelper.getWritableDatabase();
        try {
            // Seeds dd_taxtype with two rows: 'Vat' with id 1 and 'Non-Vat' with id 2.
            Cursor cursor = database.rawQuery("SELECT * FROM dd_taxtype WHERE taxtype_id>0", null);
            if(cursor != null) {
                if(cursor.getCount() > 0) {
                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    String query = "INSERT INTO dd_taxtype (taxtype_id,taxtype)" +
                            " VALUES(1,'Vat'),(2,'Non-Vat')";
                    database.execSQL(query);
                    dbHelper.close();

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.d("Error", "Details:" + ex);
        } finally {
            dbHelper.close();
        }
        //TAYPET END

        //EMPLOYMENT STATUS START
        database = dbHelper.getWritableDatabase();
        try {
            // Seeds dd_employment_status with 'Active' as id 1 and 'Inactive' as id 2.
            Cursor cursor = database.rawQuery("SELECT * FROM dd_employment_status WHERE employment_status_id>0", null);
            if(cursor != null) {
                if(cursor.getCount() > 0) {
                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    String query = "INSERT INTO dd_employment_status (employment_status_id,employment_status) VALUES(1,'Active'),(2,'Inactive')";
                    database.execSQL(query);
                    dbHelper.close();

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.d("Error", "Details:" + ex);
        } finally {
            dbHelper.close();
        }
        //EMPLOYMENT STATUS END
        seedActivityData();

        // Runs after all the seeding, so the purchase-order button keeps its listener but is not
        // shown. GONE also removes the space the button would take in the layout.
        poButton.setVisibility(View.GONE);
    }

    /**
     * Seeds dd_activity with the same count-then-insert cycle as the blocks in onCreate, which
     * calls it last. Calling it again inserts nothing while rows with a positive activity_id
     * remain.
     */
    public final void seedActivityData() {
        // The helper was closed by the last block in onCreate, so a writable handle is fetched
        // again here.
        database = dbHelper.getWritableDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM dd_activity WHERE activity_id>0", null);
            if(cursor != null) {
                if(cursor.getCount() > 0) {
                    Log.e("DATABASE OPERATION", "Data Exist...");
                } else {
                    // Each row pairs an activity_id with a label and a form string. The form
                    // strings are free text with mixed case and spacing, such as 'RR' and 'cash
                    // advance', so code matching on them must use these exact values.
                    String query = "INSERT INTO dd_activity (activity_id,activity,form) VALUES(1, 'Pur_chases', 'RR'),(2, 'Sales', 'SI'),(3, 'Payment of Customer', 'AR')," +
                            "(4, 'Payment to Supplier', 'AP'),(5, 'Payment for Expense', 'Expense'),(6, 'Sales Return with damage', 'Salesreturn'),(7, 'Sales Return without damage', 'Salesreturn')," +
                            "(8, 'Sales Exchange', 'Salesreturn'),(9, 'Item Withdrawal', 'itemwithdrawal'),(10, 'AR Input', 'AR add'),(11, 'AP Input', 'AP add'),(12, 'Withdraw-Business Cash for Personal', 'withdrawal_frm')," +
                            "(13, 'Withdraw-Business Cash in Bank for Personal', 'withdrawal_frm'),(14, 'Investment-Cash', 'Cash Investment'),(15, 'Investment-Cash in Bank', 'Cash Investment'),(16, 'Deposit from Business to Bank', 'fundtransfer')," +
                            "(17, 'Deposit from Personal to Bank', 'fundtransfer'),(18, 'Fund Transfer from one Bank Account to another', 'fundtransfer'),(19, 'Withdrawal-Bank(For Business)', 'fundtransfer'),(20, 'Purchase of PPE', 'PPE')," +
                            "(21, 'Depreciation of PPE', 'Depreciation'),(22, 'Cash Advance', 'cash advance'),(23, 'CA Payment', 'cash advance payment'),(24, 'Cash Count-Short', 'Cash Report'),(25, 'Cash Count-Over', 'Cash Report')," +
                            "(26, 'Revolving Fund Deposit', 'Petty Cash'),(27, 'Adjusting Entries', 'adjusting entry'),(28, 'General Ledger Entry', 'adjusting entry'),(29, 'Loans Payable - current', 'Loan Payable'),(30, 'Loans Payable - Non-current', 'Loan Payable')," +
                            "(31, 'Loan Payment', 'Loan Payable');";
                    database.execSQL(query);
                    dbHelper.close();

                    Log.e("DATABASE OPERATION", "Insert Data...");
                }
                cursor.close();
            }
        } catch (Exception ex) {
            Log.d("Error", "Details:" + ex);
        } finally {
            // Closes the helper, so the database field holds a handle opened by a helper that has
            // since been closed.
            dbHelper.close();
        }
    }

    /**
     * Static helper that takes the menu activity. It makes sure the Backup folder exists under the
     * app's external files root, then asks for a backup name in a dialog. For a name "march" the
     * Save button passes <files>/Backup/march.db to dbHelper.backupDatabase. An empty name gives
     * <files>/Backup/.db.
     */
    public static void showBackupDialog(Main_menu view) {
        // Ends with a separator, so appending the typed name and ".db" gives a file directly
        // inside Backup.
        String backup_folder_path = view.getExternalFilesDir("/") + File.separator + "Backup" + File.separator;
        // Captured by the Save lambda, which runs later on a click and uses the helper held by the
        // activity when this method was called.
        AccountingDbHelper dbHelper = view.dbHelper;
        // Built from the same external files root plus Backup through StringUtils.join. It is used
        // only to check for and create the folder; the file path comes from backup_folder_path.
        File f = new File(StringUtils.join(new StringBuilder().append(view.getExternalFilesDir("/")), File.separator, "Backup"));
        boolean success;

        // mkdirs also creates missing parent folders and returns false if the folder could not be
        // made. An existing folder counts as success.
        if (!f.exists()) {
            success = f.mkdirs();
        } else {
            success = true;
        }
        if(success) {
            // The dialog is only shown when the folder exists, so a Save always targets an
            // existing directory.
            AlertDialog.Builder builder = new AlertDialog.Builder(view);
            builder.setTitle("Backup Name");

            final EditText input = new EditText(view);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            builder.setView(input);

            // The typed text is read when Save is tapped, not when the dialog is built. Nothing
            // filters it, so it goes into the file name as typed.
            builder.setPositiveButton("Save", (dialog, which) -> {
                String backupName = input.getText().toString();
                String backupDatabasePath = backup_folder_path + backupName + ".db";
                dbHelper.backupDatabase(backupDatabasePath);
            });
            // Cancel closes the dialog without calling backupDatabase.
            builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
            builder.show();
        } else {
            // The user sees this message, and no dialog, when the folder could not be created.
            Toast.makeText(view,"Unable to create directory. Retry", Toast.LENGTH_SHORT).show();
        }
        // Runs right after the dialog is shown, without waiting for the user to choose. The path
        // is logged on both branches, even if no backup is ever made.
        StringUtils.logMessage(" ", backup_folder_path, "Save to");
    }
}
