/*
 * On click, checks write-storage permission for the stored Si_Transaction_DB2 screen. When the
 * permission is held, it builds the screen's PDF report through generatePdfReport. Otherwise it
 * asks for the permission and shows a centered toast.
 */
package app.listeners;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.lowagie.text.DocumentException;

import com.ralvito.accounta.R;
import com.ralvito.accounta.Si_Transaction_DB2;

import java.io.FileNotFoundException;

public class WriteStoragePermissionListener implements View.OnClickListener {
    public final Si_Transaction_DB2 database;

    public WriteStoragePermissionListener(Si_Transaction_DB2 db) {
        database = db;
    }

    @Override
    public void onClick(View v) {
        boolean granted;
        // Runtime permissions only exist from Android M (23) on
        if (Build.VERSION.SDK_INT >= 23
                && database.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.v("Information", "Permission is revoked");
            // The request uses code 1 and this handler does not wait for the answer, so the report
            // is built only on a later click once the check passes.
            ActivityCompat.requestPermissions(
                    database,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1
            );
            granted = false;
        } else {
            Log.v("Information", "Permission is granted");
            granted = true;
        }

        if (granted) {
            // FileNotFoundException and DocumentException from the report are printed and
            // swallowed, so the user sees no message when building the report fails.
            try {
                Si_Transaction_DB2.generatePdfReport(database);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (DocumentException e) {
                e.printStackTrace();
            }
        } else {
            Toast toast2 = Toast.makeText(
                    database.getBaseContext(),
                    R.string.Please_grant_permission,
                    Toast.LENGTH_SHORT
            );
            toast2.setGravity(Gravity.CENTER, 0, 0);
            toast2.show();
        }
    }
}
