/*
 * On click, launches the Si activity, using the stored Si_Transaction_DB2 screen both as the
 * Intent's context and as the caller of startActivity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.ralvito.accounta.Si;
import com.ralvito.accounta.Si_Transaction_DB2;

public class OpenSiListener implements View.OnClickListener {
    public final Si_Transaction_DB2 database;

    public OpenSiListener(Si_Transaction_DB2 db) {
        database = db;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(database, Si.class);
        database.startActivity(intent);
    }
}
