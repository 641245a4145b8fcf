package com.ralvito.accounta;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.listeners.AccountingDbHelper;
import app.listeners.AppState;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part in the tests: a phone with automatic date and time on, storage granted and a
 * PDF viewer and a share target installed; the app started as the launcher starts it; the
 * screens it opens created as the system would create them.
 */
final class Host {

    private Host() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device as a user's phone has it. */
    static void device() {
        Application app = app();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        installHandler(Intent.ACTION_VIEW, "application/pdf", "viewer");
        installHandler(Intent.ACTION_SEND, "application/pdf", "mailer");
        installHandler(Intent.ACTION_SEND, "text/csv", "mailer");
        forgetSharedFolders();
        newProcess();
    }

    /** The app's statics last as long as its process; each test starts a new one. */
    private static void newProcess() {
        try {
            for (Field field : AppState.class.getFields()) {
                Class<?> type = field.getType();
                field.set(null, !type.isPrimitive() ? null : type == long.class ? (Object) 0L : (Object) 0);
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        AppState.printTypeId = 1;
        AppState.terminalId = 1;
    }

    /**
     * FileProvider keeps the folders of the first test's app in a static cache, while each test
     * has its own files folder: a new process would start with an empty cache.
     */
    private static void forgetSharedFolders() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void installHandler(String action, String type, String name) {
        ComponentName component = new ComponentName("com.example." + name, "com.example." + name + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType(type);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalArgumentException(e);
        }
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Starts the app as the launcher does and clicks through to the main hub. */
    static MainActivity start() {
        device();
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class, launcherIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dashboard dashboard = next(splash);
        return open(dashboard, R.id.btn1);
    }

    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app(), Splash_Screen.class.getName());
    }

    /** Creates and resumes the activity that {@code from} started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the view and creates the activity that the click started. */
    static <T extends Activity> T open(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        idle();
        return next(from);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the list's row at {@code position} to the right edge with the finger, as a user swipes it. */
    static void swipeRight(androidx.recyclerview.widget.RecyclerView list, int position) {
        idle();
        android.view.View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 20 * step,
                    android.view.MotionEvent.ACTION_MOVE, 5 + step * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 220, android.view.MotionEvent.ACTION_UP,
                list.getWidth(), y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Chooses an options menu item. */
    static void menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    /** Presses a button of the dialog shown last (DialogInterface.BUTTON_POSITIVE, ...). */
    static void answer(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    static SQLiteDatabase db() {
        return new AccountingDbHelper(app()).getWritableDatabase();
    }

    /** The first column of the first row, as text (null when there is no row). */
    static String query(String sql, String... args) {
        try (SQLiteDatabase db = db(); Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    static double number(String sql, String... args) {
        String value = query(sql, args);
        return value == null ? 0 : Double.parseDouble(value);
    }

    /**
     * Runs the action with System.exit and Runtime.exit refused, since they would end the test
     * JVM, and gives the statuses the app asked to exit with, waiting up to {@code waitMillis}
     * for a first one (the restore exits from a timer thread 5 s later).
     */
    @SuppressWarnings("removal")
    static List<Integer> refusingExit(long waitMillis, Runnable action) {
        List<Integer> exits = new CopyOnWriteArrayList<>();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit " + status + " refused in a test");
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            try {
                action.run();
            } catch (SecurityException refused) {
                // the app's own System.exit, refused above
            }
            for (long waited = 0; exits.isEmpty() && waited < waitMillis; waited += 100) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            System.setSecurityManager(before);
        }
        return exits;
    }
}
