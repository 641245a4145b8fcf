/*
 * Shows a screen sized like a dialog that reports an expired subscription, with a subscribe button
 * whose clicks go to ExpirePromptPurchaseListener. The subtext comes from three AppState day
 * counters, checked in the order bronze, silver, gold; each positive counter overwrites the text,
 * so the last positive one is shown. The system back button does nothing; the toolbar arrow either
 * closes only this screen or ends the app, depending on AppState.recordCount.
 */
package com.ralvito.accounta;

import androidx.appcompat.app.AppCompatActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.ExpirePromptPurchaseListener;

import java.util.Objects;

/**
 * #####################
 * App Expire Prompt
 * ####################
 */
public class ExpirePrompt extends AppCompatActivity {

    public AccountingDbHelper dbHelper;
    public Toolbar toolbar;
    public TextView subtextView;
    public TextView subscribeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expire_prompt);
        dbHelper = new AccountingDbHelper(getApplicationContext());
        dbHelper.getReadableDatabase();
        subtextView = findViewById(R.id.txtsubtext);
        subscribeButton = findViewById(R.id.btn_subscribe);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Sizes the window to 80% of the screen width and 50% of its height, for example 1080x1920
        // pixels gives 864x960.
        getWindow().setLayout((int) (width * .8), (int) (height * .5));
        toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.subscription_ex);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOverflowIcon(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        subscribeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_subscriptions_black_24dp, 0, 0, 0);
        subscribeButton.setOnClickListener(new ExpirePromptPurchaseListener(this));

        /* Bronze
         * #################
         */
        if (AppState.startTime > 0) {
            // " Day" only for exactly 1, so for example 3 gives the text " 3 Days" after the
            // bronze prefix.
            String m = (AppState.startTime > 1) ? " Days": " Day";
            String s = getString(R.string.sub_bronze)+ AppState.startTime + m;
            subtextView.setText(s);
        }

        /* Silver
         * ################
         */
        if (AppState.endTime > 0) {
            // Checked after bronze, so a positive silver count replaces the bronze text.
            String m = (AppState.endTime > 1)? " Days": " Day";
            String s = getString(R.string.sub_silver) + AppState.endTime + m;
            subtextView.setText(s);
        }

        /* Gold
         * ###############
         */
        if (AppState.lastSyncTime > 0) {
            // Checked last, so a positive gold count wins over both earlier texts.
            String m = (AppState.lastSyncTime > 1)? " Days": " Day";
            String s = getString(R.string.sub_gold) + AppState.lastSyncTime + m;
            subtextView.setText(s);
        }
    }

    /**
     * The empty body swallows the system back button, so the screen can only be left through the
     * toolbar arrow.
     */
    @Override
    public void onBackPressed(){
        //back button disabled
    }

    // Handle the back button inside the appbar.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // A recordCount of exactly 1 returns to the screen below; any other value closes every
            // activity of the task and then ends the process.
            if(AppState.recordCount==1) //only close this screen
                this.finish();
            else { //finish the whole app
                this.finishAffinity();
                System.exit(0);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
