/*
 * Backs up the app's accounting database to a time-stamped file when the screen's button is
 * pressed. onCreate builds the helper, opens a writable database and wires the button to backup().
 * backup() names the file through updateTimestamp, deletes any file with that name, makes the
 * Backup folder under the app's external files directory and creates the empty target. It then
 * closes helper and database, passes the full path to dbHelper.backupDatabase and shows the folder
 * in a toast. A FileNotFoundException from creating the target reaches the click listener, which
 * shows its message.
 */
package com.ralvito.accounta;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.AccountingDbHelper;
import app.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Backup_Activity extends AppCompatActivity {
    /**
     * Month_day_year_hourminutesecond text set by updateTimestamp and built into every backup file
     * name.
     */
    public String tsStr;
    public String backupDB;
    public String backupDirPath;
    public File backupFile;
    public Button backupButton;

    public SQLiteDatabase database;
    public AccountingDbHelper dbHelper;


    public final void backup() throws FileNotFoundException {

        updateTimestamp();


        backupDB = "Backup_" + tsStr + ".db";
        File directory=new File(getExternalFilesDir("/")+File.separator+"Backup");
        File file=new File(directory,backupDB);

        try {

            if (file.exists()) {

                file.delete();
                android.util.Log.d("DELETED", " <><><><><><");
             }
          } catch(Exception e) {
            StringUtils.log("v", e, "ERROR");
        }

        // Ends with a separator so backupDB can be appended directly when the output path is
        // built.
        backupDirPath = this.getExternalFilesDir("/") + File.separator + "Backup" + File.separator;

        // Stamps again, so if the clock has passed a second, the name used below differs from the
        // one deleted above.
        updateTimestamp();


        File newBackUpFile = new File(this.getExternalFilesDir("/") + File.separator + "Backup");

        // Continues only if the folder exists or can be made; otherwise a toast reports the
        // failure and no backup happens.
        if (newBackUpFile.exists() || newBackUpFile.mkdirs()) {
            backupDB = "Backup_" + tsStr + ".db";
            backupFile = new File(newBackUpFile.getAbsolutePath(), backupDB);
            // Opening the stream creates or empties the target file; a FileNotFoundException here
            // leaves backup() before anything is closed.
            FileOutputStream emptyOut = new FileOutputStream(backupFile);
            try {
                emptyOut.close();
            } catch (IOException e) {
                StringUtils.log("v", e, "ERROR");
            }

            // Helper and database are closed before the copy, and nothing here reopens them
            // afterwards.
            if (null != dbHelper) {
                dbHelper.close();
            }
            if (null != database) {
                database.close();
            }

            String backupOut = backupDirPath + backupDB;

            dbHelper.backupDatabase(backupOut);


        } else {
            Toast.makeText(this, R.string.failed_to_create_directory, Toast.LENGTH_SHORT).show();
            return;
        }


        Log.d("Save to"," "+backupDirPath);
        final Toast toastMessage= Toast.makeText(getBaseContext(), getString(R.string.save_to)+backupDirPath, Toast.LENGTH_SHORT);
        toastMessage.setGravity(Gravity.CENTER,0,0);
        toastMessage.show();
    }

    /**
     * The stamp has one-second resolution, so two backups within the same second get the same
     * name.
     */
    public final void updateTimestamp() {
        DateFormat df = new SimpleDateFormat("MM_dd_yyyy_HHmmss", Locale.getDefault());
        Date today = Calendar.getInstance().getTime();
        tsStr = df.format(today);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_activity);

        // Create the database helper
        dbHelper =  new AccountingDbHelper(getApplicationContext());

        // Open the database
        database = dbHelper.getWritableDatabase();

        backupButton=(Button)findViewById(R.id.btn1);

        backupButton.setOnClickListener(view -> {
            // Perform action on click
            try {
                backup();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(Backup_Activity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }

        });}

}
