/*
 * Manages one SQLite database file named "accounting_db" through Android's SQLiteOpenHelper, which
 * creates the schema the first time the database is opened and supplies the Context used for file
 * paths and on-screen messages. backupDatabase copies the database file byte for byte to a path
 * the caller gives, and importDatabase copies a file from a path the caller gives over the
 * database file. Both report the result with a centered short Toast and print the stack trace on
 * failure. onCreate builds every table in one pass: dd_ lookup tables, master records, transaction
 * tables, and staging tables whose first column is not a key. The schema version is fixed at 1 and
 * onUpgrade is empty, so a database that already exists never runs table changes made in onCreate.
 */
package app.listeners;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.ralvito.accounta.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Owns the schema and the two whole-file copy operations; nothing here opens a connection itself,
 * so reads and writes go through getReadableDatabase or getWritableDatabase on an instance.
 */
public class AccountingDbHelper extends SQLiteOpenHelper{
	
	/**
	 * Used by both copy methods, to resolve the database path and to build Toasts, so it must be
	 * non-null before either is called.
	 */
	public Context context;
	
	/**
	 * The database is not opened here; SQLiteOpenHelper waits until the first getReadableDatabase
	 * or getWritableDatabase call before it opens the file or runs onCreate.
	 */
	public AccountingDbHelper(Context context) {
		// The name passed here must match the name given to getDatabasePath in backupDatabase and
		// importDatabase; if one changes, the others must change with it.
		super(context, "accounting_db", null, 1);
		this.context = context;
		Log.e("DATABASE OPERATION","Database Created/ Opened...");
	}
	
	/**
	 * Despite its name, folder is the full path of the destination file, because FileOutputStream
	 * opens it as a file and truncates any existing content. The method returns nothing, so the
	 * Toast is the only sign of success or failure.
	 */
	public void backupDatabase(String folder)
	{
		// getDatabasePath resolves the app's private location for this name; if the database has
		// never been opened, the file is absent and FileInputStream throws, which leads to the
		// failure Toast.
		String inFileName = context.getDatabasePath("accounting_db").toString();
		try {
		    
			File dbFile = new File(inFileName);
		    // Try-with-resources closes both streams even when a read or write throws; the inner
		    // try has no catch, so every I/O exception reaches the outer catch.
		    try (FileInputStream fis = new FileInputStream(dbFile);
	        // Open the backup file as the output stream
	        OutputStream output = new FileOutputStream(folder)) {
	        // Transfer bytes from the input file to the output file
	        byte[] buffer = new byte[1024];
	        // Holds the byte count of the latest read; the buffer is reused on each pass, so only
	        // the first length bytes are valid.
	        int length;
	        // read returns -1 at end of file, which ends the loop. Example: a 2500-byte file gives
	        // reads of 1024, 1024 and 452 bytes, then -1, so three writes copy all 2500 bytes.
	        while ((length = fis.read(buffer)) > 0) {
	            output.write(buffer, 0, length);
	        }
	        // Close the streams
	        output.flush();
	        output.close();
	        fis.close();
	        
	        }
	        // Reached only after the try-with-resources block has finished and closed both
	        // streams. Building a Toast needs a thread with a Looper, normally the UI thread, so
	        // this method is meant to be called from there.
	        Toast backuped = Toast.makeText(context, R.string.backup_completed, Toast.LENGTH_SHORT);
	        // Offsets of 0 and 0 keep the message at the exact center of the screen.
	        backuped.setGravity(Gravity.CENTER, 0, 0);
	        backuped.show();

	    } catch (Exception e) {
	    	// The exception is shown as a Toast and printed, but not rethrown, so callers cannot
	    	// tell failure from success by control flow.
	    	Toast backup_failed = Toast.makeText(context, R.string.backup_failed, Toast.LENGTH_SHORT);
	    	backup_failed.setGravity(Gravity.CENTER, 0, 0);
	    	backup_failed.show();
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Reverses backupDatabase: folder names the source file, and the live database file is the
	 * destination, truncated and then overwritten in place. The copied bytes are not inspected and
	 * onCreate does not run for them, so whatever file is given becomes the database as it stands.
	 */
	public void importDatabase(String folder)
	{
		// Same name lookup as in backupDatabase; this path is the write target here.
		String inFileName = context.getDatabasePath("accounting_db").toString();
		try {
		    
			// A missing or unreadable source makes FileInputStream throw before the destination is
			// opened, so in that case the current database file is left as it was.
			File dbFile = new File(folder);
		    // Resources open in order, so the destination is truncated only after the source has
		    // opened. If a read fails midway, the database file keeps only the bytes written so
		    // far.
		    try (FileInputStream fis = new FileInputStream(dbFile);
	        // Open the database file as the output stream
	        OutputStream output = new FileOutputStream(inFileName)) {
	        // Transfer bytes from the input file to the output file
	        byte[] buffer = new byte[1024];
	        // Same chunked copy as in backupDatabase: up to 1024 bytes per read, with only length
	        // bytes written on each pass.
	        int length;
	        // Loop ends when read returns -1; an empty source file makes the database file empty.
	        while ((length = fis.read(buffer)) > 0) {
	            output.write(buffer, 0, length);
	        }
	        // Close the streams
	        output.flush();
	        output.close();
	        fis.close();
	        
	        }
	        // Shown only after both streams have closed, so the whole source has been written when
	        // this message appears.
	        Toast backuped = Toast.makeText(context, R.string.import_success, Toast.LENGTH_SHORT);
	        backuped.setGravity(Gravity.CENTER, 0, 0);
	        backuped.show();

	    } catch (Exception e) {
	    	// Any exception from opening, reading or writing lands here; the stack trace is
	    	// printed and the method returns normally.
	    	Toast backup_failed = Toast.makeText(context, R.string.failed_db_import, Toast.LENGTH_SHORT);
	    	backup_failed.setGravity(Gravity.CENTER, 0, 0);
	    	backup_failed.show();
	        e.printStackTrace();
	    }
		   
	}

	/**
	 * SQLiteOpenHelper runs this once, when the file has no schema version yet, inside a
	 * transaction it manages; if any statement throws, none of the tables are kept. Only tables
	 * are created and no rows are inserted, so every lookup table starts empty.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite does not enforce VARCHAR lengths, so the sizes throughout are only declarations.
		// AUTOINCREMENT ids start at 1 and are never reused after a delete, so the 0 defaults in
		// reference columns elsewhere never match a real row.
		db.execSQL("CREATE TABLE dd_usertype (usertype_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"usertype VARCHAR(100) DEFAULT NULL," +
				"access_lvl INTEGER DEFAULT(0))");
		// show defaults to 1 for any insert that leaves it out; the same default appears on most
		// tables below.
		db.execSQL("CREATE TABLE dd_branch (branch_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"branch VARCHAR(100) DEFAULT NULL," +
				"show INTEGER DEFAULT(1))");	
		db.execSQL("CREATE TABLE dd_item_category1 (cat1_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"category1 VARCHAR(100) DEFAULT NULL," +
				"show INTEGER DEFAULT(1))");
		// The key here is named cat_id2, while inventory stores cat2_id (and likewise cat_id3
		// against cat3_id), so joins have to use each spelling as written.
		db.execSQL("CREATE TABLE dd_item_category2 (cat_id2 INTEGER PRIMARY KEY AUTOINCREMENT," +
				"category2 VARCHAR(100) DEFAULT NULL," +
				"show INTEGER DEFAULT(1))");
		db.execSQL("CREATE TABLE dd_item_category3 (cat_id3 INTEGER PRIMARY KEY AUTOINCREMENT," +
				"category3 VARCHAR(100) DEFAULT NULL," +
				"show INTEGER DEFAULT(1))");
		db.execSQL("CREATE TABLE dd_item_type (item_type_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"item_type VARCHAR(100) DEFAULT NULL)");
		// The key column srp_set has the same name as inventory.srp_set, which holds these ids.
		db.execSQL("CREATE TABLE dd_srpset (srp_set INTEGER PRIMARY KEY AUTOINCREMENT," +
				"srp_setted VARCHAR(100) DEFAULT NULL)");
		db.execSQL("CREATE TABLE dd_country (country_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"country VARCHAR(150) DEFAULT NULL, code2 VARCHAR(150) DEFAULT NULL)");
		db.execSQL("CREATE TABLE dd_purchasetype (purchase_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"ptype VARCHAR(150) DEFAULT NULL)");
		db.execSQL("CREATE TABLE dd_trucking (trucking_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"trucking VARCHAR(150) DEFAULT NULL," +
				"show INTEGER DEFAULT(1))");
		db.execSQL("CREATE TABLE dd_deliver (deliver_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"deliver VARCHAR(150) DEFAULT NULL," +
				"show INTEGER DEFAULT(1))");
		db.execSQL("CREATE TABLE dd_taxtype (taxtype_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"taxtype VARCHAR(150) DEFAULT NULL," +
				"show INTEGER DEFAULT(1))");
		db.execSQL("CREATE TABLE dd_employment_status (employment_status_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"employment_status VARCHAR(10) DEFAULT NULL)");
		db.execSQL("CREATE TABLE dd_withdrawal_type (withdrawal_type_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"withdrawal_type VARCHAR(40) DEFAULT NULL)");
		db.execSQL("CREATE TABLE dd_ppeacquire_type (ppeacquire_type_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"ppeacquire_type VARCHAR(40) DEFAULT NULL)");
		db.execSQL("CREATE TABLE dd_fundtransfer_type (fundtransfer_type_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"fundtransfer_type VARCHAR(40) DEFAULT NULL)");
		// form_id and signatory_type_id hold keys of dd_signatory_form and dd_signatory_type. No
		// table declares FOREIGN KEY clauses, so such links depend only on the values written.
		db.execSQL("CREATE TABLE dd_signatory (signatory_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"form_id INTEGER DEFAULT(0)," +
				"signatory_type_id INTEGER DEFAULT(0)," +
				"signatory VARCHAR(50) DEFAULT NULL," +
				"position VARCHAR(100) DEFAULT NULL)");
		db.execSQL("CREATE TABLE dd_signatory_form (form_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"form VARCHAR(70) DEFAULT NULL)");
		db.execSQL("CREATE TABLE dd_signatory_type (signatory_type_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"signatory_type VARCHAR(70) DEFAULT NULL)");
		db.execSQL("CREATE TABLE dd_account_type (account_type_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"account_type VARCHAR(70) DEFAULT NULL)");
		// user_id holds a user_info key; the default 0 matches no user because ids start at 1.
		db.execSQL("CREATE TABLE pin (pin_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"user_id INTEGER DEFAULT(0)," +
				"pin_no VARCHAR(70) DEFAULT NULL)");
		// Unlike most tables, the text columns default to an empty string rather than NULL, so a
		// row inserted with only some values reads back '' for the rest.
		db.execSQL("CREATE TABLE report_data (" +
        		"id INTEGER PRIMARY KEY AUTOINCREMENT," +
        		"company VARCHAR(150) DEFAULT ''," +
        		"address_1 VARCHAR(150) DEFAULT ''," +
        		"address_2 VARCHAR(150) DEFAULT ''," +
        		"contact VARCHAR(100) DEFAULT ''," +
        		"contact2 VARCHAR(100) DEFAULT ''," +
        		"contact3 VARCHAR(100) DEFAULT ''," +
        		"email VARCHAR(100) DEFAULT ''," +
        		"fb1 VARCHAR(100) DEFAULT ''," +
        		"twitter1 VARCHAR(100) DEFAULT ''," +
        		"instagram1 VARCHAR(100) DEFAULT ''," +
        		"whatsapp1 VARCHAR(100) DEFAULT ''," +
        		"products TEXT DEFAULT ''," +
        		"tin VARCHAR(50) DEFAULT ''," +
        		"logo_url VARCHAR(100) DEFAULT '')");
		// country_id, print_type_id and terminal_id hold keys of dd_country, dd_print_type and
		// dd_terminal respectively.
		db.execSQL("CREATE TABLE setting_info (" +
        		"setting_id INTEGER PRIMARY KEY AUTOINCREMENT," +
        		"country_id INTEGER DEFAULT(0)," +
        		"print_type_id INTEGER DEFAULT(0)," +
        		"terminal_id INTEGER DEFAULT(0))");
		// item_id is declared VARCHAR here, which gives TEXT affinity, so numbers written to it
		// are stored as text, unlike the INTEGER item_id in inventory.
		db.execSQL("CREATE TABLE date_ex (" +
        		"ex_id INTEGER PRIMARY KEY AUTOINCREMENT," +
        		"item_id VARCHAR(50) DEFAULT NULL," +
        		"day_count INTEGER DEFAULT(0)," +
        		"prev_date DATE DEFAULT NULL," +
        		"ex_date DATE DEFAULT NULL," +
        		"status INTEGER DEFAULT(0)," +
        		"order_id VARCHAR(70) DEFAULT NULL," +
        		"token1 TEXT DEFAULT ''," +
        		"pur_time VARCHAR(50) DEFAULT NULL)");
		// print_type_id here is the key that setting_info.print_type_id stores.
		db.execSQL("CREATE TABLE dd_print_type (print_type_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"print_type VARCHAR(100) DEFAULT NULL)");
		// code is declared VARCHAR(5), but SQLite keeps longer strings as given; count starts at 0
		// for each new row.
		db.execSQL("CREATE TABLE actcode_list (ac_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"form VARCHAR(50) DEFAULT NULL," +
				"code VARCHAR(5) DEFAULT NULL," +
				"count INTEGER DEFAULT(0))");
		// activity_id here is the key stored by trial_balance, rr, dr and sales_return.
		db.execSQL("CREATE TABLE dd_activity (activity_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"activity VARCHAR(150) DEFAULT NULL," +
				"form VARCHAR(100) DEFAULT NULL)");
		db.execSQL("CREATE TABLE dd_terminal (terminal_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"terminal VARCHAR(50) DEFAULT NULL)");
		// active defaults to 1, and usertype_id and branch_id hold dd_usertype and dd_branch keys.
		db.execSQL("CREATE TABLE user_info (user_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"name1 VARCHAR(100) DEFAULT NULL," +
				"username VARCHAR(100) DEFAULT NULL," +
				"pass VARCHAR(100) DEFAULT NULL," +
				"usertype_id INTEGER DEFAULT(0)," +
				"branch_id INTEGER DEFAULT(0)," +
				"user_employee INTEGER DEFAULT(0)," +
				"active INTEGER DEFAULT(1)," +
				"type INTEGER DEFAULT(0))");
		// account_id is the key stored by trial_balance.account_id and expense1.account_id; every
		// numeric column except the key defaults to 0, and show defaults to 1.
		db.execSQL("CREATE TABLE tb_accounts (account_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"account VARCHAR(150) DEFAULT NULL," +
				"type INTEGER DEFAULT(0)," +
				"actype INTEGER DEFAULT(0)," +
				"order1 INTEGER DEFAULT(0)," +
				"order2 INTEGER DEFAULT(0)," +
				"code VARCHAR(30) DEFAULT NULL," +
				"ppe_exp INTEGER DEFAULT(0)," +
				"tb_bs INTEGER DEFAULT(0)," +
				"a1 INTEGER DEFAULT(0)," +
				"a2 INTEGER DEFAULT(0)," +
				"a3 INTEGER DEFAULT(0)," +
				"a4 INTEGER DEFAULT(0)," +
				"a5 INTEGER DEFAULT(0)," +
				"bs_order1 INTEGER DEFAULT(0)," +
				"bs_order2 INTEGER DEFAULT(0)," +
				"bs_val1 INTEGER DEFAULT(0)," +
				"bs_val2 INTEGER DEFAULT(0)," +
				"crit1 INTEGER DEFAULT(0)," +
				"lia_group INTEGER DEFAULT(0)," +
				"charts_g1 INTEGER DEFAULT(0)," +
				"charts_order1 INTEGER DEFAULT(0)," +
				"charts_order2 INTEGER DEFAULT(0)," +
				"show INTEGER DEFAULT(1))");
		// debit, credit and the other DOUBLE columns have REAL affinity and hold floating-point
		// values. DATE columns get NUMERIC affinity, under which date strings stay text because
		// they are not numbers. timenow is filled by SQLite in UTC when an insert leaves it out.
		db.execSQL("CREATE TABLE trial_balance (tb_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"tb_date DATE DEFAULT NULL," +
				"activity_id INTEGER DEFAULT(0)," +
				"act_code VARCHAR(30) DEFAULT NULL," +
				"supplier_id INTEGER DEFAULT(0)," +
				"customer_id INTEGER DEFAULT(0)," +
				"purchasetype_id INTEGER DEFAULT(0)," +
				"bank_id INTEGER DEFAULT(0)," +
				"bank_f INTEGER DEFAULT(0)," +
				"check_no VARCHAR(50) DEFAULT NULL," +
				"check_date DATE DEFAULT NULL," +
				"term DOUBLE DEFAULT(0.00)," +
				"account_id INTEGER DEFAULT(0)," +
				"debit DOUBLE DEFAULT(0.00)," +
				"credit DOUBLE DEFAULT(0.00)," +
				"rr_si VARCHAR(30) DEFAULT NULL," +
				"remarks TEXT DEFAULT NULL," +
				"particular TEXT DEFAULT NULL," +
				"po_no VARCHAR(30) DEFAULT NULL," +
				"po_date DATE DEFAULT NULL," +
				"po_user INTEGER DEFAULT(0)," +
				"dr VARCHAR(30) DEFAULT NULL," +
				"waybill VARCHAR(30) DEFAULT NULL," +
				"trucking_id INTEGER DEFAULT(0)," +
				"so_stat VARCHAR(30) DEFAULT NULL," +
				"ppe_id INTEGER DEFAULT(0)," +
				"bank_from VARCHAR(100) DEFAULT NULL," +
				"employee_id INTEGER DEFAULT(0)," +
				"pettycash_crit INTEGER DEFAULT(0)," +
				"taxtype_id INTEGER DEFAULT(0)," +
				"tax_amount DOUBLE DEFAULT(0.00)," +
				"amount_paid DOUBLE DEFAULT(0.00)," +
				"sales_assistant_id  INTEGER DEFAULT(0)," +
				"id_f1 INTEGER DEFAULT(0)," +
				"id_f2 INTEGER DEFAULT(0)," +
				"id_f3 INTEGER DEFAULT(0)," +
				"id_f4 INTEGER DEFAULT(0)," +
				"id_f5 INTEGER DEFAULT(0)," +
				"txt_f1 VARCHAR(50) DEFAULT NULL," +
				"txt_f2 VARCHAR(50) DEFAULT NULL," +
				"txt_f3 VARCHAR(50) DEFAULT NULL," +
				"txt_f4 VARCHAR(50) DEFAULT NULL," +
				"txt_f5 VARCHAR(50) DEFAULT NULL," +
				"user_id INTEGER DEFAULT(0)," +
				"branch_id INTEGER DEFAULT(0)," +
				"terminal_id INTEGER DEFAULT(0)," +
				"round INTEGER DEFAULT(0)," +
				"ac_id INTEGER DEFAULT(0)," +
				"del INTEGER DEFAULT(1)," +
				"del_date VARCHAR(50) DEFAULT NULL," +
				"del_remarks TEXT DEFAULT NULL," +
				"show INTEGER DEFAULT(1)," +
				"timenow TIMESTAMP DEFAULT CURRENT_TIMESTAMP," +
				"image_dir TEXT DEFAULT NULL)");
		// customer_id here is the key that trial_balance, dr and sales_return store.
		db.execSQL("CREATE TABLE customer_info (customer_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"customer VARCHAR(255) DEFAULT NULL," +
				"company VARCHAR(255) DEFAULT NULL," +
				"branch VARCHAR(100) DEFAULT NULL," +
				"address VARCHAR(255) DEFAULT NULL," +
				"contact1 VARCHAR(50) DEFAULT NULL," +
				"contact2 VARCHAR(50) DEFAULT NULL," +
				"contact3 VARCHAR(50) DEFAULT NULL," +
				"email VARCHAR(100) DEFAULT NULL," +
				"tin VARCHAR(20) DEFAULT NULL," +
				"business_style VARCHAR(100) DEFAULT NULL," +
				"show INTEGER DEFAULT(1)," +
				"photo TEXT DEFAULT NULL)");
		// supplier_id here is the key that inventory, rr, customer_po and ppe store.
		db.execSQL("CREATE TABLE supplier_info (supplier_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"supplier VARCHAR(255) DEFAULT NULL," +
				"address VARCHAR(255) DEFAULT NULL," +
				"contact_person VARCHAR(255) DEFAULT NULL," +
				"contact1 VARCHAR(255) DEFAULT NULL," +
				"contact2 VARCHAR(50) DEFAULT NULL," +
				"contact3 VARCHAR(50) DEFAULT NULL," +
				"email VARCHAR(255) DEFAULT NULL," +
				"tin VARCHAR(60) DEFAULT NULL," +
				"product TEXT DEFAULT NULL," +
				"show INTEGER DEFAULT(1)," +
				"photo TEXT DEFAULT NULL)");
		// bank_id here is the key that trial_balance, rr, ppe and expense1 store.
		db.execSQL("CREATE TABLE bank_info (bank_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"new_name VARCHAR(255) DEFAULT NULL," +
				"bank VARCHAR(255) DEFAULT NULL," +
				"account_name VARCHAR(255) DEFAULT NULL," +
				"account_no VARCHAR(100) DEFAULT NULL," +
				"address VARCHAR(255) DEFAULT NULL," +
				"contact_person VARCHAR(255) DEFAULT NULL," +
				"designation VARCHAR(255) DEFAULT NULL," +
				"contact1 VARCHAR(50) DEFAULT NULL," +
				"contact2 VARCHAR(50) DEFAULT NULL," +
				"contact3 VARCHAR(50) DEFAULT NULL," +
				"show INTEGER DEFAULT(1)," +
				"email VARCHAR(100) DEFAULT NULL)");
		
		// item_id here is the key that rr, customer_po, dr, sales_return and the staging tables
		// store; cat1_id to cat3_id, item_type_id, srp_set and supplier_id hold keys of the
		// matching lookup and supplier tables.
		db.execSQL("CREATE TABLE inventory (item_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"item TEXT DEFAULT NULL," +
				"cat1_id INTEGER DEFAULT(0)," + 
				"cat2_id INTEGER DEFAULT(0)," +
				"cat3_id INTEGER DEFAULT(0)," +
				"barcode VARCHAR(50) DEFAULT NULL," +
				"item_type_id INTEGER DEFAULT(0)," +
				"multi DOUBLE DEFAULT(0.00)," +
				"unit VARCHAR(50) DEFAULT NULL," +
				"cost DOUBLE DEFAULT(0.00)," +
				"pack VARCHAR(50) DEFAULT NULL," +
				"pack_cost DOUBLE DEFAULT(0.00)," +
				"reorder_rate DOUBLE DEFAULT(0.00)," +
				"reorder_qty DOUBLE DEFAULT(0.00)," +
				"stock_qty DOUBLE DEFAULT(0.00)," +
				"srp1 DOUBLE DEFAULT(0.00)," +
				"srp2 DOUBLE DEFAULT(0.00)," +
				"srp3 DOUBLE DEFAULT(0.00)," +
				"srp4 DOUBLE DEFAULT(0.00)," +
				"srp_set INTEGER DEFAULT(0)," +
				"supplier_id INTEGER DEFAULT(0)," +
				"item_location TEXT DEFAULT NULL," +
				"combo_crit INTEGER DEFAULT(0)," +
				"new_item TEXT DEFAULT NULL," +
				"show_item INTEGER DEFAULT(1)," +
				"with_inv INTEGER DEFAULT(1)," +
				"image_dir TEXT DEFAULT NULL," +
				"product INTEGER DEFAULT(0)," +
				"batch_no VARCHAR(30) DEFAULT NULL)");
		db.execSQL("CREATE TABLE inventory2 (id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"edate DATE DEFAULT NULL," +
				"num1 VARCHAR(50) DEFAULT NULL," +
				"qty INTEGER DEFAULT(0)," +
				"cost DATE DEFAULT NULL," +
				"num2 INTEGER DEFAULT(0))");
		// Each row carries one item movement, with qty_in and qty_out on the same row; with_stock,
		// show and del default to 1.
		db.execSQL("CREATE TABLE rr (rr_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"rr_date DATE DEFAULT NULL," +
				"act_code VARCHAR(30) DEFAULT NULL," +
				"activity_id INTEGER DEFAULT(0)," +
				"rr_no VARCHAR(30) DEFAULT NULL," +
				"po_no VARCHAR(30) DEFAULT NULL," +
				"dr_no VARCHAR(30) DEFAULT NULL," +
				"si_no VARCHAR(30) DEFAULT NULL," +
				"waybill_no VARCHAR(50) DEFAULT NULL," +
				"supplier_id INTEGER DEFAULT(0)," +
				"purchasetype_id INTEGER DEFAULT(0)," +
				"bank_id INTEGER DEFAULT(0)," +
				"bank_f VARCHAR(50) DEFAULT NULL," +
				"check_no VARCHAR(30) DEFAULT NULL," +
				"check_date DATE DEFAULT NULL," +
				"term DOUBLE DEFAULT(0.00)," +
				"stockperson_id INTEGER DEFAULT(0)," +
				"item_id INTEGER DEFAULT(0)," +
				"qty_in DOUBLE DEFAULT(0.00)," +
				"qty_out DOUBLE DEFAULT(0.00)," +
				"cost DOUBLE DEFAULT(0.00)," +
				"price DOUBLE DEFAULT(0.00)," +
				"discount DOUBLE DEFAULT(0.00)," +
				"total_amount DOUBLE DEFAULT(0.00)," +
				"amount_paid DOUBLE DEFAULT(0.00)," +
				"stock DOUBLE DEFAULT(0.00)," +
				"multi DOUBLE DEFAULT(0.00)," +
				"remarks TEXT DEFAULT NULL," +
				"ck1 INTEGER DEFAULT(0)," +
				"ck2 INTEGER DEFAULT(0)," +
                "ck3 INTEGER DEFAULT(0)," +
				"trucking_id INTEGER DEFAULT(0)," +
				"sales_assistant_id INTEGER DEFAULT(0)," +
				"user_id INTEGER DEFAULT(0)," +
				"branch_id INTEGER DEFAULT(0)," +
				"terminal_id INTEGER DEFAULT(0)," +
				"round INTEGER DEFAULT(0)," +
				"ac_id INTEGER DEFAULT(0)," +
				"show INTEGER DEFAULT(1)," +
				"timenow TIMESTAMP DEFAULT CURRENT_TIMESTAMP," +
				"image_dir TEXT DEFAULT NULL," +				
				"with_stock INTEGER DEFAULT(1),"+//check if selected item is with stock
				"del INTEGER DEFAULT(1))");
		// status_id defaults to 1, and timenow is filled automatically as in trial_balance.
		db.execSQL("CREATE TABLE customer_po (po_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"po_date DATE DEFAULT NULL," +
				"po_no VARCHAR(30) DEFAULT NULL," +
				"supplier_id INTEGER DEFAULT(0)," +
				"delivery_id INTEGER DEFAULT(0)," +
				"delivery_date DATE DEFAULT NULL," +
				"term DOUBLE DEFAULT(0.00)," +
				"item_id INTEGER DEFAULT(0)," +
				"qty DOUBLE DEFAULT(0.00)," +
				"cost DOUBLE DEFAULT(0.00)," +
				"total_amount DOUBLE DEFAULT(0.00)," +
				"stock DOUBLE DEFAULT(0.00)," +
				"multi DOUBLE DEFAULT(0.00)," +
				"remarks TEXT DEFAULT NULL," +
				"status_id INTEGER DEFAULT(1)," +
				"user_id INTEGER DEFAULT(0)," +
				"branch_id INTEGER DEFAULT(0)," +
				"terminal_id INTEGER DEFAULT(0)," +
				"ac_id INTEGER DEFAULT(0)," +
				"show INTEGER DEFAULT(1)," +
				"timenow TIMESTAMP DEFAULT CURRENT_TIMESTAMP," +
				"del INTEGER DEFAULT(1))");
		// Holds customer_id and item_id per row, with qty, pickup and remain as separate REAL
		// columns; status, show and del default to 1.
		db.execSQL("CREATE TABLE dr (dr_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"edate DATE DEFAULT NULL," +
				"dr_no VARCHAR(30) DEFAULT NULL," +
				"si_date DATE DEFAULT NULL," +
				"si_no VARCHAR(30) DEFAULT NULL," +
				"customer_id INTEGER DEFAULT(0)," +
				"so_no VARCHAR(30) DEFAULT NULL," +
				"so_date DATE DEFAULT NULL," +
				"item_id INTEGER DEFAULT(0)," +
				"qty DOUBLE DEFAULT(0.00)," +
				"price DOUBLE DEFAULT(0.00)," +
				"total DOUBLE DEFAULT(0.00)," +
				"stock DOUBLE DEFAULT(0.00)," +
				"pickup DOUBLE DEFAULT(0.00)," +
				"remain DOUBLE DEFAULT(0.00)," +
				"remarks TEXT DEFAULT NULL," +
				"status INTEGER DEFAULT(1)," +
				"user_id INTEGER DEFAULT(0)," +
				"branch_id INTEGER DEFAULT(0)," +
				"terminal_id INTEGER DEFAULT(0)," +
				"ac_id INTEGER DEFAULT(0)," +
				"show INTEGER DEFAULT(1)," +
				"activity_id INTEGER DEFAULT(0)," +
				"del INTEGER DEFAULT(1))");
		// Each row stores one item returned by one customer, with its own qty, price and total.
		db.execSQL("CREATE TABLE sales_return (sr_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"edate DATE DEFAULT NULL," +
				"act_code VARCHAR(30) DEFAULT NULL," +
				"activity_id INTEGER DEFAULT(0)," +
				"customer_id INTEGER DEFAULT(0)," +
				"item_id INTEGER DEFAULT(0)," +
				"qty DOUBLE DEFAULT(0.00)," +
				"price DOUBLE DEFAULT(0.00)," +
				"total DOUBLE DEFAULT(0.00)," +
				"remarks TEXT DEFAULT NULL," +
				"user_id INTEGER DEFAULT(0)," +
				"branch_id INTEGER DEFAULT(0)," +
				"terminal_id INTEGER DEFAULT(0)," +
				"ac_id INTEGER DEFAULT(0)," +
				"show INTEGER DEFAULT(1)," +
				"del INTEGER DEFAULT(1))");
		// date_today is filled automatically at insert; salvage_value, life_expectancy and
		// accumdep_rec default to 0.
		db.execSQL("CREATE TABLE ppe (ppe_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"edate DATE DEFAULT NULL," +
				"ppe_type_id INTEGER DEFAULT(0)," +
				"ppe_desc VARCHAR(100) DEFAULT NULL," +
				"unit VARCHAR(30) DEFAULT NULL," +
				"amount DOUBLE DEFAULT(0.00)," +
				"life_expectancy DOUBLE DEFAULT(0.00)," +
				"date_acquired DATE DEFAULT NULL," +
				"accumdep_rec DOUBLE DEFAULT(0.00)," +
				"acquired_type_id INTEGER DEFAULT(0)," +
				"bank_id INTEGER DEFAULT(0)," +
				"check_no VARCHAR(50) DEFAULT NULL," +
				"check_date DATE DEFAULT NULL," +
				"remarks TEXT DEFAULT NULL," +
				"supplier_id INTEGER DEFAULT(0)," +
				"salvage_value DOUBLE DEFAULT(0.00)," +
				"date_today TIMESTAMP DEFAULT CURRENT_TIMESTAMP," +
				"show INTEGER DEFAULT(1)," +
				"del INTEGER DEFAULT(1))");
		// temp_id is a plain INTEGER, not a key, so duplicate ids are allowed and rows have only
		// the implicit rowid. The columns match rr except that amount_paid, timenow, image_dir and
		// with_stock are missing, so copying between the two tables needs explicit column lists.
		db.execSQL("CREATE TABLE rr_temp (temp_id INTEGER DEFAULT(0)," +
				"rr_date DATE DEFAULT NULL," +
				"act_code VARCHAR(30) DEFAULT NULL," +
				"activity_id INTEGER DEFAULT(0)," +
				"rr_no VARCHAR(30) DEFAULT NULL," +
				"po_no VARCHAR(30) DEFAULT NULL," +
				"dr_no VARCHAR(30) DEFAULT NULL," +
				"si_no VARCHAR(30) DEFAULT NULL," +
				"waybill_no VARCHAR(50) DEFAULT NULL," +
				"supplier_id INTEGER DEFAULT(0)," +
				"purchasetype_id INTEGER DEFAULT(0)," +
				"bank_id INTEGER DEFAULT(0)," +
				"bank_f VARCHAR(50) DEFAULT NULL," +
				"check_no VARCHAR(30) DEFAULT NULL," +
				"check_date DATE DEFAULT NULL," +
				"term DOUBLE DEFAULT(0.00)," +
				"stockperson_id INTEGER DEFAULT(0)," +
				"item_id INTEGER DEFAULT(0)," +
				"qty_in DOUBLE DEFAULT(0.00)," +
				"qty_out DOUBLE DEFAULT(0.00)," +
				"cost DOUBLE DEFAULT(0.00)," +
				"price DOUBLE DEFAULT(0.00)," +
				"discount DOUBLE DEFAULT(0.00)," +
				"total_amount DOUBLE DEFAULT(0.00)," +
				"stock DOUBLE DEFAULT(0.00)," +
				"multi DOUBLE DEFAULT(0.00)," +
				"remarks TEXT DEFAULT NULL," +
				"ck1 INTEGER DEFAULT(0)," +
				"ck2 INTEGER DEFAULT(0)," +
				"ck3 INTEGER DEFAULT(0)," +
				"trucking_id INTEGER DEFAULT(0)," +
				"sales_assistant_id INTEGER DEFAULT(0)," +
				"user_id INTEGER DEFAULT(0)," +
				"branch_id INTEGER DEFAULT(0)," +
				"terminal_id INTEGER DEFAULT(0)," +
				"round INTEGER DEFAULT(0)," +
				"ac_id INTEGER DEFAULT(0)," +
				"show INTEGER DEFAULT(1)," +
				"del INTEGER DEFAULT(1))");
		// Same layout as rr_temp plus amount_paid; temp_id is again a plain column that allows
		// duplicates.
		db.execSQL("CREATE TABLE si1 (temp_id INTEGER DEFAULT(0)," +
				"rr_date DATE DEFAULT NULL," +
				"act_code VARCHAR(30) DEFAULT NULL," +
				"activity_id INTEGER DEFAULT(0)," +
				"rr_no VARCHAR(30) DEFAULT NULL," +
				"po_no VARCHAR(30) DEFAULT NULL," +
				"dr_no VARCHAR(30) DEFAULT NULL," +
				"si_no VARCHAR(30) DEFAULT NULL," +
				"waybill_no VARCHAR(50) DEFAULT NULL," +
				"supplier_id INTEGER DEFAULT(0)," +
				"purchasetype_id INTEGER DEFAULT(0)," +
				"bank_id INTEGER DEFAULT(0)," +
				"bank_f VARCHAR(50) DEFAULT NULL," +
				"check_no VARCHAR(30) DEFAULT NULL," +
				"check_date DATE DEFAULT NULL," +
				"term DOUBLE DEFAULT(0.00)," +
				"stockperson_id INTEGER DEFAULT(0)," +
				"item_id INTEGER DEFAULT(0)," +
				"qty_in DOUBLE DEFAULT(0.00)," +
				"qty_out DOUBLE DEFAULT(0.00)," +
				"cost DOUBLE DEFAULT(0.00)," +
				"price DOUBLE DEFAULT(0.00)," +
				"discount DOUBLE DEFAULT(0.00)," +
				"total_amount DOUBLE DEFAULT(0.00)," +
				"amount_paid DOUBLE DEFAULT(0.00)," +
				"stock DOUBLE DEFAULT(0.00)," +
				"multi DOUBLE DEFAULT(0.00)," +
				"remarks TEXT DEFAULT NULL," +
				"ck1 INTEGER DEFAULT(0)," +
				"ck2 INTEGER DEFAULT(0)," +
				"ck3 INTEGER DEFAULT(0)," +
				"trucking_id INTEGER DEFAULT(0)," +
				"sales_assistant_id INTEGER DEFAULT(0)," +
				"user_id INTEGER DEFAULT(0)," +
				"branch_id INTEGER DEFAULT(0)," +
				"terminal_id INTEGER DEFAULT(0)," +
				"round INTEGER DEFAULT(0)," +
				"ac_id INTEGER DEFAULT(0)," +
				"show INTEGER DEFAULT(1)," +
				"del INTEGER DEFAULT(1))");
		// qty_out defaults to 1 while qty_in defaults to 0, so an insert that leaves both out
		// records one unit out.
		db.execSQL("CREATE TABLE temp_manufacture (temp_id INTEGER DEFAULT(0)," +
				"item_id INTEGER DEFAULT(0)," +
				"qty_in INTEGER DEFAULT(0)," +
				"qty_out INTEGER DEFAULT(1))");
		// Mirrors customer_po column for column except timenow, with po_id as a plain column
		// instead of an AUTOINCREMENT key.
		db.execSQL("CREATE TABLE customer_po1 (po_id INTEGER DEFAULT(0)," +
				"po_date DATE DEFAULT NULL," +
				"po_no VARCHAR(30) DEFAULT NULL," +
				"supplier_id INTEGER DEFAULT(0)," +
				"delivery_id INTEGER DEFAULT(0)," +
				"delivery_date DATE DEFAULT NULL," +
				"term DOUBLE DEFAULT(0.00)," +
				"item_id INTEGER DEFAULT(0)," +
				"qty DOUBLE DEFAULT(0.00)," +
				"cost DOUBLE DEFAULT(0.00)," +
				"total_amount DOUBLE DEFAULT(0.00)," +
				"stock DOUBLE DEFAULT(0.00)," +
				"multi DOUBLE DEFAULT(0.00)," +
				"remarks TEXT DEFAULT NULL," +
				"status_id INTEGER DEFAULT(1)," +
				"user_id INTEGER DEFAULT(0)," +
				"branch_id INTEGER DEFAULT(0)," +
				"terminal_id INTEGER DEFAULT(0)," +
				"ac_id INTEGER DEFAULT(0)," +
				"show INTEGER DEFAULT(1)," +
				"del INTEGER DEFAULT(1))");
		// Unlike the other staging tables, temp_id here is an AUTOINCREMENT key, so each row gets
		// its own id.
		db.execSQL("CREATE TABLE expense1 (temp_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"tb_date DATE DEFAULT NULL," +
				"activity_id INTEGER DEFAULT(0)," +
				"act_code VARCHAR(30) DEFAULT NULL," +
				"purchasetype_id INTEGER DEFAULT(0)," +
				"bank_id INTEGER DEFAULT(0)," +
				"check_no VARCHAR(50) DEFAULT NULL," +
				"check_date DATE DEFAULT NULL," +
				"account_id INTEGER DEFAULT(0)," +
				"debit DOUBLE DEFAULT(0.00)," +
				"credit DOUBLE DEFAULT(0.00)," +
				"particular TEXT DEFAULT NULL," +
				"pettycash_crit INTEGER DEFAULT(0)," +
				"taxtype_id INTEGER DEFAULT(0)," +
				"tax_amount DOUBLE DEFAULT(0.00)," +
				"user_id INTEGER DEFAULT(0)," +
				"branch_id INTEGER DEFAULT(0)," +
				"terminal_id INTEGER DEFAULT(0)," +
				"round INTEGER DEFAULT(0)," +
				"ac_id INTEGER DEFAULT(0)," +
				"del INTEGER DEFAULT(1)," +
				"show INTEGER DEFAULT(1)," +
				"timenow TIMESTAMP DEFAULT CURRENT_TIMESTAMP," +
				"image_dir TEXT DEFAULT NULL)");
		// Logged after every statement has succeeded; an earlier failure throws before this line.
		Log.e("DATABASE OPERATION","Table Created...");
	}

	/**
	 * Empty, and the version passed in the constructor is 1, so existing databases never reach
	 * table changes. Raising that version without adding steps here leaves old tables unchanged,
	 * because onCreate does not run again on a file that already has a schema version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
	}

}
