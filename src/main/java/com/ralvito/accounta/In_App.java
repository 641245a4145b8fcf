/*
 * Shows a screen with two collapsible sections, purchase and subscription, each opened and closed
 * by tapping its title text. onCreate finds the views, loads four animations, sets up the toolbar
 * with a back arrow, starts both sections hidden and attaches the tap handlers. Each section keeps
 * its open state in a boolean field that its handler reads and flips. That flag chooses between a
 * slide-down with a right turn of the arrow icon and a slide-up with a left turn. Tapping the
 * first purchase entry opens PurchaseItemActivity, and the toolbar's home arrow finishes the
 * activity.
 */
package com.ralvito.accounta;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.listeners.AccountingDbHelper;

import java.util.Objects;

public class In_App extends AppCompatActivity {
    public Toolbar toolbar;
    public LinearLayout purchaseLayout, subscribeLayout;
    public TextView purchaseTitle, subscribeTitle, purchaseLink;
    public Animation slideDownAnim, slideUpAnim;
    /**
     * True while the matching section is shown; each title's click handler reads it to choose
     * expand or collapse, then flips it.
     */
    public boolean purchaseExpanded, subscribeExpanded;
    public ImageButton purchaseIcon, subscribeIcon;
    /**
     * Each animation is loaded once and shared by both icons, so the same Animation object is
     * started on whichever arrow is tapped.
     */
    public Animation rotateRightAnim, rotateLeftAnim;

    public AccountingDbHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_app);

        // Builds the database helper from the application context and requests a readable database
        // as soon as the screen is created.
        dbHelper = new AccountingDbHelper(getApplicationContext());
        dbHelper.getReadableDatabase();

        // Expandable Button
        purchaseLayout = findViewById(R.id.linear_purchase);
        subscribeLayout = findViewById(R.id.linear_subscribe);

        purchaseTitle = findViewById(R.id.txtpurchase);
        subscribeTitle = findViewById(R.id.txtsubscribe);
        purchaseLink = findViewById(R.id.txtps1);

        TextView txtps2 = findViewById(R.id.txtps2);
        TextView txtps3 = findViewById(R.id.txtps3);

        TextView txtss1 = findViewById(R.id.txtss1);
        TextView txtss2 = findViewById(R.id.txtss2);
        TextView txtss3 = findViewById(R.id.txtss3);

        // Both sections use these same slide animation instances.
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

        purchaseIcon = findViewById(R.id.icon_purchase);
        subscribeIcon = findViewById(R.id.icon_subscribe);

        ImageButton acctIcon = findViewById(R.id.icon_acct);
        ImageButton settingIcon = findViewById(R.id.icon_setting);

        rotateRightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right90);
        rotateLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_left90);

        //Custom Toolbar
        toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        //*********Custom Toolbar SETTINGS**************************************************************
        Objects.requireNonNull(getSupportActionBar()).setTitle("Purchase And Subscriptions");
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Show Navigation Button
        toolbar.setOverflowIcon(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);

        // Expand layouts
        purchaseExpanded = false;
        subscribeExpanded = false;
        purchaseLayout.setVisibility(LinearLayout.GONE);
        subscribeLayout.setVisibility(LinearLayout.GONE);
        // The arrow icons take no taps; only the title text toggles a section, and the icons only
        // animate.
        purchaseIcon.setClickable(false);
        subscribeIcon.setClickable(false);

        purchaseTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going from closed to open: the layout is made visible first so the slide-down
                // plays on a shown view, then the arrow turns right.
                if (!purchaseExpanded) {
                    purchaseLayout.setVisibility(LinearLayout.VISIBLE);
                    purchaseLayout.startAnimation(slideDownAnim);
                    purchaseIcon.startAnimation(rotateRightAnim);
                    purchaseExpanded = true;
                } else {
                    // Going from open to closed: the layout is hidden, the slide-up and the left
                    // turn are started, and the closed state is recorded.
                    purchaseLayout.setVisibility(LinearLayout.GONE);

                    purchaseLayout.startAnimation(slideUpAnim);
                    purchaseIcon.startAnimation(rotateLeftAnim);
                    purchaseExpanded = false;
                }
            }
        });

        subscribeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the purchase section, except that here the animation is started
                // before the visibility change.
                if (!subscribeExpanded) {
                    subscribeLayout.startAnimation(slideDownAnim);
                    subscribeLayout.setVisibility(LinearLayout.VISIBLE);
                    subscribeIcon.startAnimation(rotateRightAnim);
                    subscribeExpanded = true;
                } else {
                    subscribeLayout.startAnimation(slideUpAnim);
                    subscribeLayout.setVisibility(LinearLayout.GONE);
                    subscribeIcon.startAnimation(rotateLeftAnim);
                    subscribeExpanded = false;
                }
            }
        });

        // Tapping the first purchase entry opens PurchaseItemActivity on top of this screen, which
        // stays in the back stack.
        purchaseLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(In_App.this, PurchaseItemActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar back arrow, enabled by setDisplayHomeAsUpEnabled, arrives as
            // android.R.id.home and finishes this activity; any other item goes to the superclass.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
