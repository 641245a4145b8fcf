/*
 * Runs the subscription screen and records bought plans in the local accounting database. onCreate
 * opens the database and sets up the product list, then builds a billing client and tries to bind
 * the Play Store billing service before scheduling a PurchaseBillingQueryTask after 500 ms.
 * Billing results arrive through a(e, List<h>), which shows a toast for failures and passes
 * successful purchases to processPurchases. That method starts a consume call and copies the
 * purchase's id, order id, token, time, day count and status into shared fields.
 * insertPurchaseRecord and useToday read those fields, add dayCount_ days to a start date, write
 * rows into date_ex and inventory2, and reset dayCount_ to 0.
 */
package com.ralvito.accounta;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;
import app.listeners.PurchaseBillingQueryTask;
import app.listeners.PurchaseBillingResponseListener;
import app.listeners.PurchaseExpiryHandler;

import b.a.a.a.a0;
import b.a.a.a.e;
import b.a.a.a.f;
import b.a.a.a.g;
import b.a.a.a.h;
import b.a.a.a.i;
import b.a.a.a.s;
import b.a.a.a.t;
import b.a.a.a.w;
import b.a.a.a.x;
import b.a.a.a.z;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;

/**
 * Activity that is passed as the last constructor argument of the billing client and overrides
 * a(e, List<h>), where the response code of each billing result is examined.
 */
public class PurchaseItemActivity extends AppCompatActivity implements i {
    /**
     * Holds the b_2 instance built in onCreate; processPurchases casts it back to b_2 to start
     * consume calls.
     */
    public b.a.a.a.a_2 billingClient;
    /**
     * A PurchaseExpiryHandler bound to this activity, handed to every consume call as its
     * listener.
     */
    public g purchaseListener_;
    public Button loadButton_;
    public RecyclerView productRecycler;
    public Toolbar toolbar_;
    /**
     * Details of the most recent matching purchase, filled by processPurchases and written
     * verbatim into date_ex by both insert methods.
     */
    public String orderId_, purchaseToken_, productId_, purchaseTime_;
    /**
     * Dates are kept as text in the R.string.dateformat_sql pattern; startDate is read by
     * insertPurchaseRecord but not assigned in this class, so it has to hold a date in that
     * pattern before that call.
     */
    public String todayDate, prevDate_, exDate_, startDate;
    /**
     * dayCount_ is the plan length in days and status the tier number; both are set together in
     * processPurchases, and dayCount_ goes back to 0 after each insert.
     */
    public int dayCount_ = 0, status = 0;
    /**
     * The helper is opened readable in onCreate and writable by the insert methods, which close it
     * again when they finish.
     */
    public AccountingDbHelper dbHelper;
    public SQLiteDatabase database;
    public Cursor cursor;
    public long secondTime = 0, firstTime = 0, thirdTime = 0;
    /**
     * Sets up storage, list and toolbar, and starts the billing connection. The response handler
     * is created before the connect block because that block either calls it directly or wraps it
     * in the s object used for binding.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purchase_item);
        dbHelper = new AccountingDbHelper((getApplicationContext()));
        database = dbHelper.getReadableDatabase();

        loadButton_ = (Button) findViewById(R.id.btn_load_product);

        productRecycler = (RecyclerView) findViewById(R.id.recycler_product);
        productRecycler.setHasFixedSize(true);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                    productRecycler.setLayoutManager(layoutManager);

                    productRecycler.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()));

                    purchaseListener_ = new PurchaseExpiryHandler(this);

                    // Stored in billingClient so processPurchases can reach the same client later.
                    b.a.a.a.b_2 billingImpl = new b.a.a.a.b_2(null, PurchaseItemActivity.this, this);
                    billingClient = billingImpl;

                    PurchaseBillingResponseListener purchaseBillingHandler = new PurchaseBillingResponseListener(this);

                    // Connect to the Play Store billing service and report the setup result to the handler
                    connect:
                    {
                        // Labeled block: break connect skips the direct
                        // purchaseBillingHandler.a(setupResult) call once bindService succeeds, so
                        // on that path the handler is reached only through the s object passed to
                        // bindService.
                        e setupResult;
                        // When billingImpl.a() is true the existing connection is reused and t.i
                        // is reported without binding again.
                        if (billingImpl.a()) {
                            b.c.a.a.a.a.a_2.a("BillingClient", "Service connection is valid. No need to re-initialize.");
                            setupResult = t.i;
                        } else {
                            // clientState 1 and 3 end early with t.c and t.j. Any other value
                            // starts a new connection: the state is set to 1 at once and put back
                            // to 0 if no service could be bound.
                            int clientState = billingImpl.a;
                            if (clientState == 1) {
                                b.c.a.a.a.a.a_2.b("BillingClient",
                                        "Client is already in the process of connecting to billing service.");
                                setupResult = t.c;
                            } else if (clientState == 3) {
                                b.c.a.a.a.a.a_2.b("BillingClient",
                                        "Client was already closed and can't be reused. Please create another instance.");
                                setupResult = t.j;
                            } else {
                                billingImpl.a = 1;
                                x broadcastManager = billingImpl.d;
                                w updatesReceiver = broadcastManager.b;
                                Context receiverContext = broadcastManager.a;
                                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                                // The b_4 flag makes sure the purchases-updated receiver is
                                // registered only once, even if setup runs again.
                                if (!updatesReceiver.b_4) {
                                    // From API 33 on, registerReceiver takes an export flag;
                                    // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from
                                    // within the app or the system.
                                    if (android.os.Build.VERSION.SDK_INT >= 33) {
                                        receiverContext.registerReceiver(updatesReceiver.c.b, filter, Context.RECEIVER_NOT_EXPORTED);
                                    } else {
                                        receiverContext.registerReceiver(updatesReceiver.c.b, filter);
                                    }
                                    updatesReceiver.b_4 = true;
                                }
                                b.c.a.a.a.a.a_2.a("BillingClient", "Starting in-app billing setup.");
                                billingImpl.h = new s(billingImpl, purchaseBillingHandler);
                                Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                                serviceIntent.setPackage("com.android.vending");
                                // Only the first resolved service is used. It must belong to
                                // com.android.vending and have a class name, and only then is an
                                // explicit copy of the intent carrying the library version extra
                                // bound.
                                List<ResolveInfo> services = billingImpl.f.getPackageManager().queryIntentServices(serviceIntent, 0);
                                if (services != null && !services.isEmpty()) {
                                    ServiceInfo serviceInfo = services.get(0).serviceInfo;
                                    if (serviceInfo != null) {
                                        String packageName = serviceInfo.packageName;
                                        String className = serviceInfo.name;
                                        String warning;
                                        if ("com.android.vending".equals(packageName) && className != null) {
                                            ComponentName component = new ComponentName(packageName, className);
                                            Intent explicitIntent = new Intent(serviceIntent);
                                            explicitIntent.setComponent(component);
                                            explicitIntent.putExtra("playBillingLibraryVersion", billingImpl.b_4);
                                            if (billingImpl.f.bindService(explicitIntent, billingImpl.h, Context.BIND_AUTO_CREATE)) {
                                                b.c.a.a.a.a.a_2.a("BillingClient", "Service was bonded successfully.");
                                                break connect;
                                            }
                                            // Reached when bindService returns false; the warning
                                            // is logged and control falls through to the
                                            // unavailable path.
                                            warning = "Connection to Billing service is blocked.";
                                        } else {
                                            warning = "The device doesn't have valid Play Store.";
                                        }
                                        b.c.a.a.a.a.a_2.b("BillingClient", warning);
                                    }
                                }
                                // Every path that does not bind ends here, including an empty
                                // query result or a null serviceInfo, which log no warning first;
                                // the client state returns to 0 and t.b is reported.
                                billingImpl.a = 0;
                                b.c.a.a.a.a.a_2.a("BillingClient", "Billing service unavailable on device.");
                                setupResult = t.b;
                            }
                        }
                        purchaseBillingHandler.a(setupResult);
                    }

                    // The load button stays hidden for as long as this screen is shown.
                    loadButton_.setVisibility(View.GONE);

                    // The task runs once, 500 ms after scheduling, on the Timer's own background
                    // thread rather than the main thread.
                    Timer myTimer = new Timer(); // Set new Timer
                    PurchaseBillingQueryTask doAsynchronousTask = new PurchaseBillingQueryTask(this);
        myTimer.schedule(doAsynchronousTask, 500);

                    // Static counter shared through AppState, reset to 1 each time this screen is
                    // created.
                    AppState.retryCount = 1;


                // The home arrow set up here is handled in onOptionsItemSelected, which closes the
                // screen.
                toolbar_ = (Toolbar) findViewById(R.id.toolbar1);
                setSupportActionBar(toolbar_);
                getSupportActionBar().setTitle(R.string.subscription_rg);
                toolbar_.setTitleTextColor(Color.WHITE);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbar_.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_overflow_white_24dp));
                toolbar_.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);


    }


    /**
     * Response code 0 with a non-null list goes to processPurchases; 1 shows the cancelled
     * message; every other code gets a mapped text. For example, 2 gives the network message,
     * while 0 with a null list, or an unmapped code such as 7, gives "ERROR".
     */
    @Override
    public void a(e billingResult, List<h> purchases) {
        int responseCode = billingResult.a;

        if(responseCode == 0 && purchases != null){
            processPurchases(purchases);
        }
        else if(responseCode == 1){
            Toast.makeText(this, R.string.purchase_cancelled, Toast.LENGTH_SHORT).show();
        }
        else {
            String msg = responseCode == 2 ? "Network connection not available." :
                            responseCode == 4 ? "Requested product is not available for purchase. " :
                                    responseCode == -1 ? "Play Store service is not connected now." :
                                            responseCode == -3 ? "The request has reached the maximum timeout before Google Play responds." :
                                                    responseCode == -2 ? "Requested feature is not supported by Play Store on the current device." :
                                                            responseCode == 3 ? "Billing API version is not supported." : "ERROR";

            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Only the four bronze product ids pass the outer check; any other purchase in the list is
     * skipped. When several purchases match, the shared fields end up holding the last one.
     */
    public final void processPurchases(List<h> purchaseList) {
        for(h purchase : purchaseList){
            if (purchase.b().equals("01_bronze_m") || purchase.b().equals("02_bronze_q") || purchase.b().equals("03_bronze_s") || purchase.b().equals("04_bronze_a")) {

                // A null token throws IllegalArgumentException before any consume call or field
                // update, which also stops processing of the remaining purchases.
                String purchaseToken = purchase.a();
                if(purchaseToken == null){
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                f params = new f();
                //Set purchase token

                params.a = purchaseToken;
                //Call consume function

                b.a.a.a.b_2 billingImpl = (b.a.a.a.b_2) billingClient;
                g consumeListener = purchaseListener_;
                // If billingImpl.a() is false the listener gets t.j at once. If the
                // billingImpl.a(...) call that schedules z with a 30000 ms limit returns null, the
                // listener gets billingImpl.b() instead.
                if (!billingImpl.a()) {
                    consumeListener.a(t.j, params.a);
                } else if (billingImpl.a(new z(billingImpl, params, consumeListener), 30000L, new a0(consumeListener, params)) == null) {
                    consumeListener.a(billingImpl.b(), params.a);
                }


                // The fields are filled right after the consume request has been issued, whatever
                // the outcome of that request.
                productId_ = purchase.b();
                orderId_ = purchase.c.optString("orderId");
                purchaseToken_ = purchase.a();
                purchaseTime_ = String.valueOf(purchase.c.optLong("purchaseTime"));

                // The suffixes m, q, s and a map to 30, 90, 180 and 365 days, and the bronze,
                // silver and gold prefixes map to status 1, 2 and 3. For example, "02_bronze_q"
                // sets dayCount_ to 90 and status to 1.
                if (purchase.b().equals("01_bronze_m")) {
                    dayCount_ = 30;
                    status = 1;
                }

                if (purchase.b().equals("02_bronze_q")) {
                    dayCount_ = 90;
                    status = 1;
                }

                if (purchase.b().equals("03_bronze_s")) {
                    dayCount_ = 180;
                    status = 1;
                }

                if (purchase.b().equals("04_bronze_a")) {
                    dayCount_ = 365;
                    status = 1;
                }

                if (purchase.b().equals("05_silver_m")) {
                    dayCount_ = 30;
                    status = 2;
                }

                if (purchase.b().equals("06_silver_q")) {
                    dayCount_ = 90;
                    status = 2;
                }

                if (purchase.b().equals("07_silver_s")) {
                    dayCount_ = 180;
                    status = 2;
                }

                if (purchase.b().equals("08_silver_a")) {
                    dayCount_ = 365;
                    status = 2;
                }

                if (purchase.b().equals("09_gold_m")) {
                    dayCount_ = 30;
                    status = 3;
                }

                if (purchase.b().equals("10_gold_q")) {
                    dayCount_ = 90;
                    status = 3;
                }

                if (purchase.b().equals("11_gold_s")) {
                    dayCount_ = 180;
                    status = 3;
                }

                if (purchase.b().equals("12_gold_a")) {
                    dayCount_ = 365;
                    status = 3;
                }

            }

        }


    }

    /**
     * Formats the current time with the SQL date pattern in the default locale; useToday relies on
     * this value being fresh.
     */
    public final void updateTodayDate() {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.getDefault());
        todayDate = df.format(c);
    }

    /**
     * Parses startDate and formats it again to get prevDate_, then sets exDate_ to startDate plus
     * dayCount_ days. If parsing fails, prevDate_ stays null and is stored as the text "null".
     */
    public final void insertPurchaseRecord() {

        database=dbHelper.getWritableDatabase();

        prevDate_=null;
        String olddate = startDate;
        SimpleDateFormat inputFormat = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.getDefault());
        Date dDate = null;
        try {
            dDate = inputFormat.parse( olddate );
            SimpleDateFormat outputFormat = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.getDefault());
            if (dDate != null) {
                prevDate_=outputFormat.format(dDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        exDate_=startDate;

        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.getDefault());

        Calendar c1 = Calendar.getInstance();
        try {
            // If parsing throws, the exception is only printed and c1 keeps the current time, so
            // the expiry is counted from now instead of from startDate.
            c1.setTime(Objects.requireNonNull(dateFormat.parse(exDate_)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.add carries over into later months and years; with dayCount_ at 0, exDate_
        // equals the start date.
        c1.add(Calendar.DATE, dayCount_); // number of days to add
        exDate_ = dateFormat.format(new Date(c1.getTimeInMillis()));

        Log.d("EX", "EX: "+dayCount_);

        String query = "INSERT INTO date_ex (item_id,day_count,prev_date,ex_date,status,order_id,token1,pur_time) VALUES(?,?,?,?,?,?,?,?)";
        // Each value is bound as a string, so a null field such as orderId_ is stored as "null".
        database.execSQL(query, new Object[]{String.valueOf(productId_), String.valueOf(dayCount_), String.valueOf(prevDate_), String.valueOf(exDate_), String.valueOf(status), String.valueOf(orderId_), String.valueOf(purchaseToken_), String.valueOf(purchaseTime_)});

        // SQLite multiplies the bound text numerically: a dayCount_ of 30 stores qty 300 and cost
        // 120, with num1 30 and num2 the status.
        query = "INSERT INTO inventory2 (edate,num1,qty,cost,num2) VALUES(?,?,?*10,?*4,?)";
        database.execSQL(query, new Object[]{String.valueOf(exDate_), String.valueOf(dayCount_), String.valueOf(dayCount_), String.valueOf(dayCount_), String.valueOf(status)});

        // Resetting dayCount_ means a second call without a new purchase adds zero days and
        // inserts zero quantities.
        dbHelper.close();
        dayCount_ = 0;
    }

    /**
     * Same inserts as insertPurchaseRecord, but counted from today: updateTodayDate runs first, so
     * prevDate_ becomes today's date and exDate_ becomes today plus dayCount_ days.
     */
    public final void useToday() {
        updateTodayDate();
        database=dbHelper.getWritableDatabase();

        prevDate_=null;
        String olddate = todayDate;
        SimpleDateFormat inputFormat = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.getDefault());
        Date dDate = null;
        try {
            dDate = inputFormat.parse( olddate );
            SimpleDateFormat outputFormat = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.getDefault());
            if (dDate != null) {
                prevDate_=outputFormat.format(dDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        exDate_= todayDate;

        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.dateformat_sql), Locale.getDefault());

        Calendar c1 = Calendar.getInstance();
        try {
            // On a parse failure c1 keeps the current time, so the resulting expiry matches the
            // normal case.
            c1.setTime(Objects.requireNonNull(dateFormat.parse(exDate_)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c1.add(Calendar.DATE, dayCount_); // number of days to add
        exDate_ = dateFormat.format(new Date(c1.getTimeInMillis()));

        String query = "INSERT INTO date_ex (item_id,day_count,prev_date,ex_date,status,order_id,token1,pur_time) VALUES(?,?,?,?,?,?,?,?)";
        database.execSQL(query, new Object[]{String.valueOf(productId_), String.valueOf(dayCount_), String.valueOf(prevDate_), String.valueOf(exDate_), String.valueOf(status), String.valueOf(orderId_), String.valueOf(purchaseToken_), String.valueOf(purchaseTime_)});


        query = "INSERT INTO inventory2 (edate,num1,qty,cost,num2) VALUES(?,?,?*10,?*4,?)";
        database.execSQL(query, new Object[]{String.valueOf(exDate_), String.valueOf(dayCount_), String.valueOf(dayCount_), String.valueOf(dayCount_), String.valueOf(status)});

        dbHelper.close();
        dayCount_ = 0;
        Log.d("TODAY", "useToday: ");
    }


    /**
     * The toolbar's up arrow finishes the activity; any other menu item falls through to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
