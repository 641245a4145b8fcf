/*
 * Robolectric tests of the app's licence checks. Every test starts the app with Host.start, then
 * changes the date_ex licence table and its inventory2 mirror with raw SQL, or stages a purchase
 * in b_2.testOwnedPurchases, and asserts which guard screen opens, which rows exist and what the
 * navigation header shows. Several tests relaunch through launch(), which drives the splash screen
 * the way a cold start would. Expected dates come from today's local calendar through day and
 * shown, and table rows are compared as single strings joined with '|'. The before and after
 * methods bracket each test, so the receiver-flag property and the staged purchases never carry
 * over into the next test.
 */
package com.ralvito.accounta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.listeners.AppState;

import b.a.a.a.b_2;
import b.a.a.a.h;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    /**
     * A list holding only 0, compared against what Host.refusingExit returns. The expire prompt
     * that still has an active tier expects an empty list instead.
     */
    private static final List<Integer> ENDS_APP = Collections.singletonList(0);

    @Before
    public void receiversNeedAnExportFlag() {
        // As a device on Android 14 or later does, refuse receivers registered without an
        // exported flag by an app that targets 34.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
    }

    /**
     * System properties and static fields live for the whole JVM, so both are reset here rather
     * than left for the next test.
     */
    @After
    public void storeAnswersUnpaid() {
        b_2.testOwnedPurchases = null;
        System.clearProperty("robolectric.validateReceiverExportFlags");
    }

    @Test
    public void firstLaunchWritesTheTrialAndDisablesBackup() {
        MainActivity main = Host.start();

        // The trial row runs 14 days from today, for example from day(0) to day(14), with status
        // 1. Its inventory2 mirror below scales the day count: 14*10 = 140 for qty and 14*4 = 56
        // for cost.
        assertEquals("Downloaded|14|" + day(0) + "|" + day(14) + "|1", Host.query(
                "SELECT item_id||'|'||day_count||'|'||prev_date||'|'||ex_date||'|'||status FROM date_ex"));
        assertEquals(day(14) + "|14|140|56|1",
                Host.query("SELECT edate||'|'||num1||'|'||qty||'|'||cost||'|'||num2 FROM inventory2 WHERE id=1"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.findViewById(R.id.txtbackup).isEnabled());
        assertFalse(main.findViewById(R.id.txtrestore).isEnabled());
        Host.menu(main, android.R.id.home);
        assertEquals("Subscription Type: Free Trial\nExpiry Date: " + shown(14), subscriptionHeader(main));
    }

    @Test
    public void alteredLicenceRowOpensCheck1WhichBlocks() {
        Host.start();
        // Only date_ex changes here, while inventory2 row 1 still holds day(14), so the licence
        // row and its mirror no longer agree.
        execute("UPDATE date_ex SET ex_date=? WHERE ex_id=1", day(400));

        Check1 check = Host.next(launch());
        // Back must not close the blocking screen. Only the home menu item reaches the exit path.
        check.onBackPressed();
        assertFalse(check.isFinishing());
        assertEquals(ENDS_APP, Host.refusingExit(0, () -> Host.menu(check, android.R.id.home)));
    }

    @Test
    public void automaticTimeOffOpensDateCheckerFromEveryGuardedScreen() {
        MainActivity main = Host.start();
        // With automatic time switched off, each screen below is checked for starting DateChecker.
        // Some are checked right after they open, others only after their add menu item is chosen.
        // Inventory_Count is also built directly.
        Settings.Global.putInt(main.getContentResolver(), Settings.Global.AUTO_TIME, 0);

        main.findViewById(R.id.txt_sh).performClick();
        assertDateChecker(Host.open(main, R.id.txtinv_count));
        assertDateChecker(Host.next(menu(Host.open(main, R.id.txtrr_db), R.id.iadd)));
        main.findViewById(R.id.txt_acct).performClick();
        assertDateChecker(Host.next(menu(Host.open(main, R.id.txtexpense_db), R.id.iadd)));
        main.findViewById(R.id.txtsales).performClick();
        assertDateChecker(Host.next(menu(Host.open(main, R.id.txtsales_db), R.id.iadd1)));
        assertDateChecker(Robolectric.buildActivity(Inventory_Count.class,
                new Intent(main, Inventory_Count.class)).setup().get());

        DateChecker checker = Host.next(launch());
        checker.onBackPressed();
        assertFalse(checker.isFinishing());
        checker.findViewById(R.id.btn_date_settings).performClick();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(checker).getNextStartedActivity().getAction());
        assertEquals(ENDS_APP, Host.refusingExit(0, () -> Host.menu(checker, android.R.id.home)));
    }

    @Test
    public void expirePromptShowsTheDaysLeftOnTheActiveTier() {
        Host.start();
        // A 30-day Silver row that began 27 days ago and ends 3 days from now, so the prompt text
        // reads "3 Days".
        writePurchase("05_silver_m", 30, day(-27), day(3), 2);

        ExpirePrompt prompt = Host.next(launch());
        assertEquals("Your Silver subscription expires in 3 Days", text(prompt, R.id.txtsubtext));
        prompt.onBackPressed();
        assertFalse(prompt.isFinishing());
        prompt.findViewById(R.id.btn_subscribe).performClick();
        assertEquals(PurchaseItemActivity.class.getName(),
                shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
        // With an active tier, leaving the prompt finishes it and produces no exit code, unlike
        // the expired case below.
        assertEquals(Collections.emptyList(), Host.refusingExit(0, () -> Host.menu(prompt, android.R.id.home)));
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void expirePromptWithNoTierEndsTheApp() {
        Host.start();
        // Fifteen days on: the trial row and its mirror as they were written then.
        execute("UPDATE date_ex SET prev_date=?, ex_date=? WHERE ex_id=1", day(-15), day(-1));
        execute("UPDATE inventory2 SET edate=? WHERE id=1", day(-1));

        ExpirePrompt prompt = Host.next(launch());
        assertEquals(prompt.getString(R.string.licence_subscription_expired), text(prompt, R.id.txtsubtext));
        prompt.onBackPressed();
        assertFalse(prompt.isFinishing());
        assertEquals(ENDS_APP, Host.refusingExit(0, () -> Host.menu(prompt, android.R.id.home)));
    }

    @Test
    public void purchaseScreenAnswersUnpaid() throws InterruptedException {
        MainActivity main = Host.start();
        main.findViewById(R.id.txt_option).performClick();
        PurchaseItemActivity screen = Host.open(main, R.id.txtsub);

        assertEquals("Billing API version is not supported.", ShadowToast.getTextOfLatestToast());
        Thread.sleep(700); // the product query runs 500 ms later, off the main thread
        Host.idle();
        RecyclerView products = screen.findViewById(R.id.recycler_product);
        assertNull(products.getAdapter());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_load_product).getVisibility());
        // Both counts stay at the single trial row, so an unanswered purchase screen adds nothing
        // to either table.
        assertEquals("1", Host.query("SELECT COUNT(*) FROM date_ex"));
        assertEquals("1", Host.query("SELECT COUNT(*) FROM inventory2"));
    }

    @Test
    public void completedPurchaseCarriesTheExpiryForwardAndEnablesBackup() throws Exception {
        MainActivity main = Host.start();
        // The staged purchase JSON supplies the orderId, purchaseToken and purchaseTime that later
        // appear in date_ex row 2.
        b_2.testOwnedPurchases = Collections.singletonList(new h("{\"productId\":\"01_bronze_m\","
                + "\"purchaseToken\":\"token-1\",\"orderId\":\"GPA.1\",\"purchaseTime\":1700000000000}"));
        main.findViewById(R.id.txt_option).performClick();
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Pausing main here lets the matching callActivityOnResume further down run after the
        // purchase has been stored. The backup and restore assertions depend on that order.
        host.callActivityOnPause(main);
        PurchaseItemActivity screen = Host.open(main, R.id.txtsub);

        assertEquals("Purchase successful", ShadowToast.getTextOfLatestToast());
        // The 30 days start from the trial's expiry rather than from today: prev_date is day(14)
        // and ex_date is day(14 + 30) = day(44). The mirror follows the same scaling, 30*10 = 300
        // and 30*4 = 120.
        assertEquals("01_bronze_m|30|" + day(14) + "|" + day(44) + "|1|GPA.1|token-1|1700000000000", Host.query(
                "SELECT item_id||'|'||day_count||'|'||prev_date||'|'||ex_date||'|'||status||'|'||order_id"
                        + "||'|'||token1||'|'||pur_time FROM date_ex WHERE ex_id=2"));
        assertEquals(day(44) + "|30|300|120|1",
                Host.query("SELECT edate||'|'||num1||'|'||qty||'|'||cost||'|'||num2 FROM inventory2 WHERE id=2"));

        Host.menu(screen, android.R.id.home);
        host.callActivityOnResume(main);
        assertTrue(main.findViewById(R.id.txtbackup).isEnabled());
        assertTrue(main.findViewById(R.id.txtrestore).isEnabled());
        Host.menu(main, android.R.id.home);
        assertEquals("Subscription Type: Bronze\nExpiry Date: " + shown(44), subscriptionHeader(main));
    }

    @Test
    public void purchaseAfterTheExpiryStartsToday() throws Exception {
        Host.start();
        // The trial ended six days ago, so the 90-day quarterly purchase below starts today and
        // runs from day(0) to day(90) instead of extending the old expiry.
        execute("UPDATE date_ex SET prev_date=?, ex_date=? WHERE ex_id=1", day(-20), day(-6));
        execute("UPDATE inventory2 SET edate=? WHERE id=1", day(-6));
        b_2.testOwnedPurchases = Collections.singletonList(new h("{\"productId\":\"02_bronze_q\","
                + "\"purchaseToken\":\"token-2\",\"orderId\":\"GPA.2\",\"purchaseTime\":1}"));

        ExpirePrompt prompt = Host.next(launch());
        Host.open(prompt, R.id.btn_subscribe);

        assertEquals(day(0) + "|" + day(90), Host.query("SELECT prev_date||'|'||ex_date FROM date_ex WHERE ex_id=2"));
        assertEquals(day(90), Host.query("SELECT edate FROM inventory2 WHERE id=2"));
    }

    @Test
    public void inAppSectionsToggleAndSubscribeShowsItsLayout() {
        MainActivity main = Host.start();
        In_App inApp = Robolectric.buildActivity(In_App.class, new Intent(main, In_App.class)).setup().get();
        View purchases = inApp.findViewById(R.id.linear_purchase);
        View subscriptions = inApp.findViewById(R.id.linear_subscribe);

        // Each click on a section header flips that section's visibility, so two clicks bring both
        // sections back to GONE.
        assertEquals(View.GONE, purchases.getVisibility());
        assertEquals(View.GONE, subscriptions.getVisibility());
        inApp.findViewById(R.id.txtpurchase).performClick();
        inApp.findViewById(R.id.txtsubscribe).performClick();
        assertEquals(View.VISIBLE, purchases.getVisibility());
        assertEquals(View.VISIBLE, subscriptions.getVisibility());
        inApp.findViewById(R.id.txtpurchase).performClick();
        inApp.findViewById(R.id.txtsubscribe).performClick();
        assertEquals(View.GONE, purchases.getVisibility());
        assertEquals(View.GONE, subscriptions.getVisibility());
        inApp.findViewById(R.id.txtps1).performClick();
        assertEquals(PurchaseItemActivity.class.getName(),
                shadowOf(inApp).getNextStartedActivity().getComponent().getClassName());

        SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class,
                new Intent(main, SubscribeActivity.class)).setup().get();
        // Reads the first child of the activity's content root, then that layout's first child,
        // which must be a TextView showing subscription_rg.
        ViewGroup layout = (ViewGroup) ((ViewGroup) subscribe.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(subscribe.getString(R.string.subscription_rg), ((TextView) layout.getChildAt(0)).getText());
    }

    /** Starts the app again as the launcher does, in a new process, on the device as it is now. */
    private static MainActivity launch() {
        // A fresh process would start these static AppState counters at zero. Because the JVM
        // keeps them between activities, they are reset by hand before the splash screen runs.
        AppState.startTime = AppState.endTime = AppState.lastSyncTime = 0;
        AppState.recordCount = AppState.retryCount = 0;
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class, Host.launcherIntent()).setup().get();
        // Advances the main looper two seconds so the splash screen's delayed start of the next
        // activity takes place. Button btn1 on that activity then leads to MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return Host.open(Host.next(splash), R.id.btn1);
    }

    /**
     * Chooses the menu item and then returns the same activity, so the call can be nested inside
     * Host.next.
     */
    private static Activity menu(Activity activity, int itemId) {
        Host.menu(activity, itemId);
        return activity;
    }

    /**
     * Uses the screen's simple class name as the failure message, so a failure names the screen
     * that did not start DateChecker. If nothing was started, the value compared is null.
     */
    private static void assertDateChecker(Activity screen) {
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(screen.getClass().getSimpleName(), DateChecker.class.getName(),
                started == null ? null : started.getComponent().getClassName());
    }

    /** Writes a purchase row and its mirror as the purchase screen writes them. */
    private static void writePurchase(String sku, int days, String previous, String expiry, int status) {
        // The order id, token and purchase time are fixed values. These rows only need to exist
        // with the given dates.
        execute("INSERT INTO date_ex (item_id,day_count,prev_date,ex_date,status,order_id,token1,pur_time)"
                + " VALUES(?,?,?,?,?,?,?,?)", sku, days, previous, expiry, status, "GPA.0", "token-0", "0");
        // The day count is bound three times. For example, 30 days gives num1 = 30, qty = 300 and
        // cost = 120, the same scaling the app's own rows show.
        execute("INSERT INTO inventory2 (edate,num1,qty,cost,num2) VALUES(?,?,?*10,?*4,?)",
                expiry, days, days, days, status);
    }

    private static void execute(String sql, Object... args) {
        // Each call opens its own database handle and closes it through try-with-resources. The
        // arguments are bound to the ? placeholders in order.
        try (android.database.sqlite.SQLiteDatabase db = Host.db()) {
            db.execSQL(sql, args);
        }
    }

    /**
     * The storage format of the date columns. For example, day(-6) is six calendar days before
     * today.
     */
    private static String day(int offset) {
        return date(offset, "yyyy-MM-dd");
    }

    /**
     * The month-first format shown in the navigation header's expiry line.
     */
    private static String shown(int offset) {
        return date(offset, "MM/dd/yyyy");
    }

    /**
     * Built on local time through Calendar.getInstance. DAY_OF_MONTH addition rolls over month and
     * year boundaries, so large offsets such as 400 still give a valid date.
     */
    private static String date(int offset, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String subscriptionHeader(MainActivity main) {
        // Reads the subscription line from the navigation header. The tests open the drawer with
        // the home menu item before calling this.
        return ((TextView) main.navHeaderView.findViewById(R.id.isubstat)).getText().toString();
    }
}
