/*
 * Builds the form from two lookup tables, then adds a user in two steps. onCreate fills the user
 * type and branch spinners through loadChoices, which keeps each spinner's names and a parallel id
 * list in step. The enter button and the add menu item both run checkAndConfirm, which checks the
 * entries and looks the user name up before showing a Yes/No dialog. confirmListener then hashes
 * the password, inserts the row and calls clearForm. Each step opens the database into the shared
 * database field and closes the helper when done.
 */
package com.ralvito.accounta;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.listeners.AccountingDbHelper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Form that adds one user_info row: name, user name, password, user type (dd_usertype) and branch
 * (dd_branch). The chosen user type id goes into both usertype_id and type, so the new user is
 * listed by User_DB1, which shows only rows with type above 0.
 */
public class User_add extends AppCompatActivity {

    /**
     * Each method opens the database from this helper and closes it in its own finally, so no
     * connection stays open between taps.
     */
    public AccountingDbHelper dbHelper;
    public SQLiteDatabase database;
    public EditText txtname, txtusername, txtpass;
    public Spinner userTypeSpinner, branchSpinner;
    public Button btn_enter;
    public Toolbar toolbar;
    public ArrayAdapter<String> userTypeAdapter, branchAdapter;
    // Ids in the same order as the names each spinner lists.
    public List<Integer> userTypeIds = new ArrayList<>(), branchIds = new ArrayList<>();
    /**
     * Duplicate flag from checkAndConfirm: 1 when user_info already has the typed user name, else
     * 0.
     */
    public int ntype = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_add);
        // Created before loadChoices, which opens the database through it.
        dbHelper = new AccountingDbHelper(this);

        txtname = findViewById(R.id.txtname);
        txtusername = findViewById(R.id.txtusername);
        txtpass = findViewById(R.id.txtpass);
        userTypeSpinner = findViewById(R.id.txtusertype);
        branchSpinner = findViewById(R.id.txtbranch);
        btn_enter = findViewById(R.id.btn_enter);

        toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.user_add_title);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOverflowIcon(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        // Only type ids above 0, in id order; position i of the spinner maps to
        // userTypeIds.get(i).
        userTypeAdapter = loadChoices("SELECT usertype_id, usertype FROM dd_usertype WHERE usertype_id>0 ORDER BY usertype_id asc", userTypeIds);
        userTypeSpinner.setAdapter(userTypeAdapter);
        // Branches are sorted by name, so branchIds follows name order: rows (1, South) and (2,
        // North) list North then South, with branchIds [2, 1].
        branchAdapter = loadChoices("SELECT branch_id, branch FROM dd_branch WHERE branch_id>0 ORDER BY branch asc", branchIds);
        branchSpinner.setAdapter(branchAdapter);

        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndConfirm();
            }
        });
    }

    /**
     * Reads id (column 0) and name (column 1) rows into ids and the returned spinner adapter.
     */
    public final ArrayAdapter<String> loadChoices(String sql, List<Integer> ids) {
        List<String> names = new ArrayList<>();
        // Cleared first so a reload starts from no ids; ids and names are filled together so their
        // positions match.
        ids.clear();
        database = dbHelper.getWritableDatabase();
        Cursor c = null;
        try {
            c = database.rawQuery(sql, null);
            // No rows leaves the spinner empty, and its selected position is then -1, which
            // checkAndConfirm refuses.
            if (c.moveToFirst()) {
                do {
                    ids.add(c.getInt(0));
                    names.add(c.getString(1));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (c != null) {
                c.close();
            }
            dbHelper.close();
        }
        // The adapter is built after the helper is closed, from the plain names list already read.
        return new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names);
    }

    // Name, user name, password and a user type are required, and the user name must be unused.
    public final void checkAndConfirm() {
        // Name and user name are trimmed; the password is kept as typed, so spaces in it count.
        String name = txtname.getText().toString().trim();
        String username = txtusername.getText().toString().trim();
        String pass = txtpass.getText().toString();

        // A user type must be selected; the branch spinner is not checked here.
        if (name.isEmpty() || username.isEmpty() || pass.isEmpty() || userTypeSpinner.getSelectedItemPosition() < 0) {
            Toast toast = Toast.makeText(getBaseContext(), R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        // Reset before each check; if the query throws, ntype stays 0 and the confirmation dialog
        // still opens.
        ntype = 0;
        Cursor c = null;
        try {
            database = dbHelper.getWritableDatabase();
            // Matches the trimmed user name exactly through a bound argument; any row, whatever
            // its type, counts as taken.
            c = database.rawQuery("SELECT * FROM user_info WHERE username=?", new String[]{username});
            ntype = c.getCount() > 0 ? 1 : 0;
        } catch (Exception e) {
            Log.d("Error", "Details:" + e);
        } finally {
            if (c != null) {
                c.close();
            }
            dbHelper.close();
        }

        if (ntype > 0) {
            txtusername.requestFocus();
            Toast toast = Toast.makeText(getBaseContext(), R.string.already_exist, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Yes and No both go to confirmListener, which acts only on the positive button.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.confirmation);
            builder.setMessage(getString(R.string.before_insert));
            builder.setPositiveButton(R.string.yes, confirmListener);
            builder.setNegativeButton(R.string.no, confirmListener);
            builder.show();
        }
    }

    // Inserts the user when the dialog is confirmed; No leaves the form as it is.
    public DialogInterface.OnClickListener confirmListener = (dialogInterface, which) -> {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String name = txtname.getText().toString().trim();
            String username = txtusername.getText().toString().trim();
            String pass = txtpass.getText().toString();
            int typePosition = userTypeSpinner.getSelectedItemPosition();
            int branchPosition = branchSpinner.getSelectedItemPosition();
            // The position indexes userTypeIds, giving the dd_usertype id; no selection gives 0.
            int usertypeId = typePosition >= 0 ? userTypeIds.get(typePosition) : 0;
            // With no branch listed the user is saved with branch_id 0.
            int branchId = branchPosition >= 0 ? branchIds.get(branchPosition) : 0;

            database = dbHelper.getWritableDatabase();
            try {
                // Only a salted PBKDF2 hash is stored, as pbkdf2_sha1$iterations$salt$hash in Base64.
                byte[] salt = new byte[16];
                // A new random 16-byte salt per user, so the same password stores a different
                // string each time.
                new SecureRandom().nextBytes(salt);
                // 160 bits is 20 bytes, the length of one SHA-1 output; the iteration count is the
                // one written into the stored string.
                byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                        .generateSecret(new PBEKeySpec(pass.toCharArray(), salt, 1300000, 160)).getEncoded();
                // The salt encodes to 24 Base64 characters and the hash to 28; Base64 has no $, so
                // splitting on $ gives exactly scheme, iterations, salt and hash.
                pass = "pbkdf2_sha1$1300000$" + Base64.encodeToString(salt, Base64.NO_WRAP) + "$" + Base64.encodeToString(hash, Base64.NO_WRAP);
                // All values are bound as arguments, so quotes in a name or user name are stored
                // as typed.
                database.execSQL("INSERT INTO user_info(name1,username,pass,usertype_id,branch_id,type) VALUES(?,?,?,?,?,?);",
                        new Object[]{name, username, pass, usertypeId, branchId, usertypeId});
                Toast toast = Toast.makeText(getBaseContext(), R.string.added_data, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Reached only after the insert succeeds; on an exception the form keeps its
                // entries and only a log line is written.
                clearForm();
            } catch (Exception e) {
                Log.d("Error", "Details:" + e);
            } finally {
                dbHelper.close();
            }
        }
    };

    public final void clearForm() {
        txtname.setText(null);
        txtusername.setText(null);
        txtpass.setText(null);
        // Selections are reset only when the spinner has entries.
        if (userTypeAdapter.getCount() > 0) {
            userTypeSpinner.setSelection(0);
        }
        if (branchAdapter.getCount() > 0) {
            branchSpinner.setSelection(0);
        }
        txtname.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.form_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes only this form, returning to the screen that opened it.
                finish();
                return true;
            case R.id.iclear:
                clearForm();
                return true;
            case R.id.iadd:
                // Same path as the enter button, so both go through the duplicate check and the
                // dialog.
                checkAndConfirm();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
