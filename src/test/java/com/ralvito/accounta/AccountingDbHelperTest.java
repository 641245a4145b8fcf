/*
 * Checks, on a fresh Robolectric database, that AccountingDbHelper creates its tables and that a
 * row survives a round trip through backupDatabase and importDatabase. The row is inserted, backed
 * up and deleted, then read back after the import through a new helper.
 */
package com.ralvito.accounta;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.listeners.AccountingDbHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountingDbHelperTest {

    /**
     * Returns the first column of the first row; callers pass COUNT(*) queries, which always
     * return one row.
     */
    private static int count(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void createsSchemaAndBacksUpAndRestoresRows() {
        Context context = RuntimeEnvironment.getApplication();
        AccountingDbHelper helper = new AccountingDbHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // 46 tables made by the helper; SQLite's and Android's own tables are left out of the
        // count.
        assertEquals(46, count(db, "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name<>'sqlite_sequence' AND name<>'android_metadata'"));

        ContentValues row = new ContentValues();
        row.put("branch", "Main");
        db.insert("dd_branch", null, row);
        File backup = new File(context.getExternalFilesDir("/"), "copy.db");
        helper.backupDatabase(backup.getPath());
        db.delete("dd_branch", null, null);
        assertEquals(0, count(db, "SELECT COUNT(*) FROM dd_branch"));
        // The import runs after this helper is closed, and the result is read through a new
        // helper.
        helper.close();

        helper.importDatabase(backup.getPath());
        SQLiteDatabase restored = new AccountingDbHelper(context).getReadableDatabase();
        assertEquals(1, count(restored, "SELECT COUNT(*) FROM dd_branch WHERE branch='Main'"));
    }
}
