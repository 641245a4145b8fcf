/*
 * Lets the user view and edit one company profile, stored as row id 1 of the report_data table,
 * plus a logo image kept under the app's external files directory. onCreate finds the views and
 * then calls loadData. loadData reads that row into the text fields and the matching String
 * fields, copies part of it into AppState's static fields, and shows the saved logo. Saving starts
 * from the toolbar menu, because the enter and clear buttons are hidden: a non-blank company name
 * opens a confirmation dialog, whose Yes handler updates the row and reloads it. Tapping the logo
 * opens an image picker, and onActivityResult displays the chosen image and saves it through
 * saveLogo to a fixed file.
 */
package com.ralvito.accounta;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;

import app.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

public class Report_Data extends AppCompatActivity {

    public EditText companyInput;
    public EditText address1Input;
    public EditText address2Input;
    public EditText contactInput;
    public EditText contact2Input;
    public EditText contact3Input;
    public EditText emailInput;
    public EditText facebookInput;
    public EditText twitterInput;
    public EditText instagramInput;
    public EditText whatsappInput;
    public EditText productsInput;
    public EditText tinInput;
    public ImageView logoView;
    public Button enterButton, clearButton;
    public Toolbar toolbar;
    public SQLiteDatabase database;
    public AccountingDbHelper dbHelper;
    /**
     * These hold the last values loaded from the row or read from the inputs on confirm; the clear
     * listener resets them to null.
     */
    public String company;
    public String address1;
    public String address2;
    public String contact;
    public String contact2;
    public String contact3;
    public String email;
    public String facebook;
    public String twitter;
    public String instagram;
    public String whatsapp;
    public String products;
    public String tin;


    /**
     * Assigned only in saveLogo, once the output file path is built.
     */
    public File logoFile;

    /**
     * Yes and No share confirmClickListener, which branches on the button code it receives.
     */
    public final void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder (Report_Data.this);
        String confirm = getString(R.string.confirmation);
        builder.setTitle(confirm);
        String before_insert = getString(R.string.before_insert);
        builder.setMessage(before_insert);
        builder.setPositiveButton(getString(R.string.yes), confirmClickListener);
        builder.setNegativeButton(getString(R.string.no), confirmClickListener);
        builder.show();
    }


    /**
     * On Yes, reads every input through StringUtils.getText into the fields, writes them to row id
     * 1, closes the helper and reloads the row. No does nothing, so the inputs keep their unsaved
     * text.
     */
    public DialogInterface.OnClickListener confirmClickListener = (dialog, which) -> {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE://Ok button
                company = StringUtils.getText(companyInput);
                address1 = StringUtils.getText(address1Input);
                address2 = StringUtils.getText(address2Input);
                contact = StringUtils.getText(contactInput);
                contact2 = StringUtils.getText(contact2Input);
                contact3 = StringUtils.getText(contact3Input);
                email = StringUtils.getText(emailInput);
                facebook = StringUtils.getText(facebookInput);
                twitter = StringUtils.getText(twitterInput);
                instagram = StringUtils.getText(instagramInput);
                whatsapp = StringUtils.getText(whatsappInput);
                products = StringUtils.getText(productsInput);
                tin = StringUtils.getText(tinInput);
                // These locals shadow the fields with the same values, so the ContentValues below
                // hold exactly what was just read from the inputs.
                String company = this.company;
                String address1 = this.address1;
                String address2 = this.address2;
                String contact = this.contact;
                String contact2 = this.contact2;
                String contact3 = this.contact3;
                String email = this.email;
                String facebook = this.facebook;
                String twitter = this.twitter;
                String instagram = this.instagram;
                String whatsapp = this.whatsapp;
                String products = this.products;
                String tin = this.tin;

                database = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                // Putting id 1 matches the WHERE clause below, so the updated row keeps its key.
                values.put("id", Integer.valueOf(1));
                values.put("company", company);
                values.put("address_1", address1);
                values.put("address_2", address2);
                values.put("contact", contact);
                values.put("contact2", contact2);
                values.put("contact3", contact3);
                values.put("email", email);
                values.put("fb1", facebook);
                values.put("twitter1", twitter);
                values.put("instagram1", instagram);
                values.put("whatsapp1", whatsapp);
                values.put("products", products);
                values.put("tin", tin);

                // update only changes rows that already exist. If report_data has no row with id
                // 1, nothing is written, but the toast below still shows.
                database.update("report_data", values, "id = ?", new String[] {"1"});
                Log.e("DATABASE OPERATION", "Data Updated...");

                Toast toast = Toast.makeText(getBaseContext(), R.string.update_data, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // The helper is closed before loadData, which opens a database again with
                // getWritableDatabase and closes the helper in its own finally block.
                dbHelper.close();

                // Reloading refills the inputs from the stored row and refreshes AppState, so
                // other screens see the saved values.
                loadData();
                break;

            case DialogInterface.BUTTON_NEGATIVE://No button
                break;
        }
    };


    /**
     * Order matters here: dbHelper and every view must be assigned before loadData runs, because
     * loadData uses the helper and sets text on these inputs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_data);
        dbHelper = new AccountingDbHelper(this);

        companyInput = findViewById(R.id.txtcompany);
        address1Input = findViewById(R.id.txtaddress1);
        address2Input = findViewById(R.id.txtaddress2);
        contactInput = findViewById(R.id.txtcontact);
        contact2Input = findViewById(R.id.txtcontact2);
        contact3Input = findViewById(R.id.txtcontact3);
        emailInput = findViewById(R.id.txtemail);
        facebookInput = findViewById(R.id.txtfb);
        twitterInput = findViewById(R.id.txttwit);
        instagramInput = findViewById(R.id.txtinsta);
        whatsappInput = findViewById(R.id.txtwhats);
        productsInput = findViewById(R.id.txtproduct);
        tinInput = findViewById(R.id.txttin);
        logoView = findViewById(R.id.imagelogo);
        enterButton = findViewById(R.id.btn_enter);
        clearButton = findViewById(R.id.btn_clear);

        toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        // setSupportActionBar was just called with the toolbar, so the action bar is expected to
        // be present here; requireNonNull throws if it is not.
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.company_information);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOverflowIcon(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        // Only the company name is checked; every other field may be empty. For example, "   "
        // trims to empty and shows the toast, while "A" opens the dialog.
        enterButton.setOnClickListener(view -> {

            String theartntext= companyInput.getText().toString();
            // A non-empty trimmed string can never equal "", so the first test adds nothing: ""
            // and "  " both fail on the trim check.
            boolean valid = !"".equals(theartntext) && !theartntext.trim().isEmpty();

            if(!valid) {
                Toast toast = Toast.makeText(getBaseContext(),
                        R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            else
            {
                showConfirmDialog();
            }
        });

        // Clears only the in-memory fields and the inputs; the stored row stays unchanged until a
        // later confirmed save overwrites it.
        clearButton.setOnClickListener(view -> {

            company = null;
            address1 = null;
            address2 = null;
            contact = null;
            contact2 = null;
            contact3 = null;
            email = null;
            facebook = null;
            twitter = null;
            instagram = null;
            whatsapp = null;
            products = null;
            tin = null;

            companyInput.setText(null);
            address1Input.setText(null);
            address2Input.setText(null);
            contactInput.setText(null);
            contact2Input.setText(null);
            contact3Input.setText(null);
            emailInput.setText(null);
            facebookInput.setText(null);
            twitterInput.setText(null);
            instagramInput.setText(null);
            whatsappInput.setText(null);
            productsInput.setText(null);
            tinInput.setText(null);

            companyInput.requestFocus();
        });

        // Runs after the inputs are found, so loaded values have views to go into.
        loadData();

        // On API 23 and above, the picker opens only if write-storage permission is already
        // granted. Otherwise the permission is requested with code 1, a toast is shown, and the
        // user has to tap the logo again after granting. Below API 23 the check is skipped.
        logoView.setOnClickListener(view -> {

            boolean check = true;
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Log.v("Information", "Permission is granted");
                } else {
                    Log.v("Information", "Permission is revoked");
                    androidx.core.app.ActivityCompat.requestPermissions(Report_Data.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    check = false;
                }
            } else {
                Log.v("Information", "Permission is granted");
            }
            if (check) {
                // Let the user pick the logo image from any content provider
                Intent it = new Intent();
                it.setType("image/*");
                it.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 101 is the value onActivityResult checks before handling the picked
                // image.
                startActivityForResult(Intent.createChooser(it, "Select Image"), 101);
            } else {
                Toast toast = Toast.makeText(getBaseContext(),
                        R.string.Please_grant_permission, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
        });

        // With both buttons gone, saving is reachable only through the iadd menu item. The
        // listeners set above stay attached but cannot be tapped while the buttons are hidden.
        enterButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
    }

    /**
     * Writes whatever bitmap logoView is showing. It must run only after the view holds a bitmap,
     * as onActivityResult ensures, because the cast expects a BitmapDrawable.
     */
    public final void saveLogo() {

        BitmapDrawable drawable = (BitmapDrawable) logoView.getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        OutputStream fOut = null;
        try {
            // mkdir creates only this last directory level; the base path comes from
            // getExternalFilesDir.
            File dir = new File(getExternalFilesDir("/")+ "/Images");
            if(!dir.exists()) {
                dir.mkdir();
                Log.i("Dir", "Created a new directory for Images");
            }
            // The fixed file name means each new logo overwrites the previous one. loadLogo and
            // AppState.logoFile read this same path.
            logoFile = new File(dir.getAbsolutePath(), "companylogo.jpg");
            Log.i("Dir_ABs", String.valueOf(logoFile));
            fOut = new FileOutputStream(logoFile);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // For PNG the quality argument of 100 has no effect, since PNG compression is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // flush and close are wrapped separately so that close is still attempted when flush
        // throws.
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the fixed logo path only if that file exists; otherwise the ImageView keeps the
     * image it already has.
     */
    public final void loadLogo() {

        File dir = new File(getExternalFilesDir("/")+ "/Images/companylogo.jpg");
        if(dir.exists()){

            Bitmap myBitmap = BitmapFactory.decodeFile(dir.getAbsolutePath());

            ImageView myImage = findViewById(R.id.imagelogo);
            myImage.setImageBitmap(myBitmap);

        }
    }

    /**
     * Reads row id 1 by column position, so it relies on the table's column order: index 0 is
     * skipped, and indexes 1 to 13 map to company through tin in the same order the update writes
     * them. On an empty result, moveToFirst is false, so the inputs, the fields and AppState are
     * all left as they were.
     */
    public final void loadData() {

        database = dbHelper.getWritableDatabase();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery("SELECT * FROM report_data WHERE id = 1", null);
            if (cursor.moveToFirst()) {
                // The loop runs once for each row the query matches; with a single row for id 1 it
                // runs once.
                do {
                    company = cursor.getString(1);
                    address1 = cursor.getString(2);
                    address2 = cursor.getString(3);
                    contact = cursor.getString(4);
                    contact2 = cursor.getString(5);
                    contact3 = cursor.getString(6);
                    email = cursor.getString(7);
                    facebook = cursor.getString(8);
                    twitter = cursor.getString(9);
                    instagram = cursor.getString(10);
                    whatsapp = cursor.getString(11);
                    products = cursor.getString(12);
                    tin = cursor.getString(13);

                    companyInput.setText(company);
                    address1Input.setText(address1);
                    address2Input.setText(address2);
                    contactInput.setText(contact);
                    contact2Input.setText(contact2);
                    contact3Input.setText(contact3);
                    emailInput.setText(email);
                    facebookInput.setText(facebook);
                    twitterInput.setText(twitter);
                    instagramInput.setText(instagram);
                    whatsappInput.setText(whatsapp);
                    productsInput.setText(products);
                    tinInput.setText(tin);

                    // Only six values are published to AppState. contact3, the social-media
                    // fields, products and tin stay on this screen.
                    AppState.companyName = company;
                    AppState.companyAddress1 = address1;
                    AppState.companyAddress2 = address2;
                    AppState.companyContact = contact;
                    AppState.companyContact2 = contact2;
                    AppState.companyEmail = email;
                    // The path is set whether or not the logo file exists, so code reading
                    // AppState.logoFile must check that the file exists.
                    AppState.logoFile= new File(getExternalFilesDir("/")+ "/Images/companylogo.jpg");
                    Log.d("Location", "Details:" + AppState.logoFile);

                    loadLogo();

                } while (cursor.moveToNext());

            }

        }
        catch (Exception e)
        {
            // Any exception is logged and swallowed, so a failed read leaves the screen as it was
            // instead of crashing.
            Log.d("Error", "Details:"+e);
        }
        finally
        {
            // Both branches close the helper. The cursor is closed only when rawQuery returned one
            // before anything failed.
            if (cursor != null) {
                cursor.close();
                dbHelper.close();
            } else {
                dbHelper.close();
            }
        }
    }

    /**
     * Only a successful result for request 101 that carries data is handled; cancelled picks are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {
                    try {
                        Uri path = data.getData();
                        // Loads the full picked image from the content resolver. If this throws
                        // IOException, the logo view and the saved file stay unchanged.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), path);

                        ImageView logo = findViewById(R.id.imagelogo);
                        logo.setImageBitmap(bitmap);
                        Log.d("URI-path", "onActivityResult: " + path);
                        // Must come after setImageBitmap, because saveLogo reads the bitmap back
                        // from the ImageView rather than taking it as a parameter.
                        saveLogo();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu appear; it holds the iadd save action.
        getMenuInflater().inflate(R.menu.company_menu, menu);
        return true;
    }

    /**
     * The home arrow closes this screen. iadd runs the same company-name check as the hidden enter
     * button before showing the confirmation dialog. Any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                this.finish();
                return true;

            case R.id.iadd:

                String theartntext= companyInput.getText().toString();
                boolean valid = !"".equals(theartntext) && !theartntext.trim().isEmpty();

                if(!valid) {
                    Toast toast = Toast.makeText(getBaseContext(),
                            R.string.please_fill_up_all_entries, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else
                {
                    showConfirmDialog();
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
