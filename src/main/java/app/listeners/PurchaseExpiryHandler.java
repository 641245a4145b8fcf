/*
 * Handles the result given to a() on PurchaseItemActivity. When the result's field a is 0, it runs
 * one block for each matching value of the activity's status (1, 2 or 3). Each block refreshes
 * todayDate, reads the latest ex_date for that status from the date_ex table and works out whole
 * days from today to that date. It then calls insertPurchaseRecord when the gap is positive, or
 * useToday otherwise, and finally shows a success toast. The activity's database, cursor,
 * startDate and day-count fields are shared state that each block overwrites.
 */
package app.listeners;

import android.util.Log;
import android.widget.Toast;

import b.a.a.a.e;
import b.a.a.a.g;

import com.ralvito.accounta.PurchaseItemActivity;
import com.ralvito.accounta.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PurchaseExpiryHandler implements g {
    public final PurchaseItemActivity activity;

    public PurchaseExpiryHandler(PurchaseItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(e billingResult, String purchaseToken) {
        // Any other value of the field a returns with no toast and no change.
        if (billingResult.a == 0) {

            // The three status tests are separate ifs, not else-ifs, so each one reads status as
            // it stands after the calls made by the block before it.
            if (activity.status == 1) {
                // todayDate has to be current here, because it is parsed both for the log line and
                // again in the day count below.
                activity.updateTodayDate();

                String dateString = activity.todayDate;
                SimpleDateFormat oldFormat = new SimpleDateFormat(
                        activity.getString(R.string.dateformat_sql),
                        Locale.getDefault()
                );

                Date date = null;
                String formattedDate = null;

                // Today's date is parsed and formatted with the same dateformat_sql pattern, so
                // formattedDate is used only for the log line; a parse failure leaves it null.
                try {
                    date = oldFormat.parse(dateString);
                    SimpleDateFormat newFormat = new SimpleDateFormat(
                            activity.getString(R.string.dateformat_sql),
                            Locale.getDefault()
                    );

                    if (date != null) {
                        formattedDate = newFormat.format(date);
                    }
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }

                Log.d("TAG", "Date: " + formattedDate);

                // MAX collapses the rows to one, so the loop reads a single value; item_id is
                // selected, but column 1 is never read. With no status 1 rows, MAX gives null.
                String expireSql = "SELECT MAX(ex_date),item_id FROM date_ex WHERE status=1";
                String latestExpireDate = null;

                try {
                    // The database handle and the cursor are both stored on the activity, and the
                    // finally block closes them from there.
                    activity.database = activity.dbHelper.getWritableDatabase();
                    activity.cursor = activity.database.rawQuery(expireSql, null);

                    if (activity.cursor.moveToFirst()) {
                        do {
                            latestExpireDate = activity.cursor.getString(0);
                        } while (activity.cursor.moveToNext());

                        Log.d("Expire Date 1", "Details:" + latestExpireDate);
                    }

                } catch (Exception e) {
                    Log.d("Error", "Details:" + e);
                } finally {
                    // The cursor and the helper are closed even after a query failure, so each
                    // block opens the database again.
                    if (activity.cursor != null) {
                        activity.cursor.close();
                    }
                    activity.dbHelper.close();
                }

                try {
                    String dateString1 = activity.todayDate;
                    String dateString2 = latestExpireDate;
                    // startDate is assigned before parsing, so the activity keeps the raw expiry
                    // string even when parsing fails.
                    activity.startDate = dateString2;

                    SimpleDateFormat oldFormat2 = new SimpleDateFormat(
                            activity.getString(R.string.dateformat_sql),
                            Locale.getDefault()
                    );

                    Date date1 = oldFormat2.parse(dateString1);
                    // If latestExpireDate is null, this parse throws, the catch only logs, and
                    // firstTime keeps whatever value it held before.
                    Date date2 = oldFormat2.parse(activity.startDate);

                    // Dividing by 86,400,000 ms per day truncates: a gap of 259,200,000 ms gives
                    // 3, while 43,200,000 ms gives 0 and leads to useToday.
                    long difference = date2.getTime() - date1.getTime();
                    activity.firstTime = difference / (1000 * 60 * 60 * 24);

                    Log.d("Result", " " + activity.firstTime);

                } catch (Exception e) {
                    Log.d("ERROR", " " + e);
                }

                // Only a strictly positive day count inserts a record; zero, which includes gaps
                // under a full day, or a negative count calls useToday.
                if (activity.firstTime > 0) {
                    activity.insertPurchaseRecord();
                } else {
                    activity.useToday();
                }
            }

            // Status 2 follows the same steps with its own query and the secondTime field, but
            // maps a null or empty MAX to an empty string.
            if (activity.status == 2) {
                activity.updateTodayDate();

                String dateString = activity.todayDate;
                SimpleDateFormat oldFormat = new SimpleDateFormat(
                        activity.getString(R.string.dateformat_sql),
                        Locale.getDefault()
                );

                Date date = null;
                String formattedDate = null;

                try {
                    date = oldFormat.parse(dateString);
                    SimpleDateFormat newFormat = new SimpleDateFormat(
                            activity.getString(R.string.dateformat_sql),
                            Locale.getDefault()
                    );

                    if (date != null) {
                        formattedDate = newFormat.format(date);
                    }
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }

                Log.d("TAG", "Date: " + formattedDate);

                String expireSql = "SELECT MAX(ex_date) FROM date_ex WHERE status=2";
                String latestExpireDate = null;

                try {
                    activity.database = activity.dbHelper.getWritableDatabase();
                    activity.cursor = activity.database.rawQuery(expireSql, null);

                    if (activity.cursor.moveToFirst()) {
                        do {
                            latestExpireDate = activity.cursor.getString(0);

                            if (latestExpireDate == null || latestExpireDate.equals("")) {
                                latestExpireDate = "";
                            }

                        } while (activity.cursor.moveToNext());

                        Log.d("Expire Date 2", "Details:" + latestExpireDate);
                    }

                } catch (Exception e) {
                    Log.d("Error", "Details:" + e);
                } finally {
                    if (activity.cursor != null) {
                        activity.cursor.close();
                    }
                    activity.dbHelper.close();
                }

                try {
                    String dateString1 = activity.todayDate;
                    String dateString2 = latestExpireDate;
                    activity.startDate = dateString2;

                    SimpleDateFormat oldFormat2 = new SimpleDateFormat(
                            activity.getString(R.string.dateformat_sql),
                            Locale.getDefault()
                    );

                    Date date1 = oldFormat2.parse(dateString1);

                    // An empty startDate skips the parse, so secondTime keeps its earlier value
                    // and that value decides the branch below.
                    if (!activity.startDate.equals("")) {
                        Date date2 = oldFormat2.parse(activity.startDate);
                        long difference = date2.getTime() - date1.getTime();
                        // This is the same truncating day count as for status 1; a date more than
                        // a full day before today gives a negative count.
                        activity.secondTime = difference / (1000 * 60 * 60 * 24);
                    }

                    Log.d("Result 2", " " + activity.secondTime);

                } catch (Exception e) {
                    Log.d("ERROR", " " + e);
                }

                if (activity.secondTime > 0) {
                    activity.insertPurchaseRecord();
                } else {
                    activity.useToday();
                }
            }

            // Status 3 repeats the status 2 steps against status=3 rows and the thirdTime field.
            if (activity.status == 3) {
                activity.updateTodayDate();

                String dateString = activity.todayDate;
                SimpleDateFormat oldFormat = new SimpleDateFormat(
                        activity.getString(R.string.dateformat_sql),
                        Locale.getDefault()
                );

                Date date = null;
                String formattedDate = null;

                try {
                    date = oldFormat.parse(dateString);
                    SimpleDateFormat newFormat = new SimpleDateFormat(
                            activity.getString(R.string.dateformat_sql),
                            Locale.getDefault()
                    );

                    if (date != null) {
                        formattedDate = newFormat.format(date);
                    }
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }

                Log.d("TAG", "Date: " + formattedDate);

                String expireSql = "SELECT MAX(ex_date) FROM date_ex WHERE status=3";
                String latestExpireDate = null;

                try {
                    activity.database = activity.dbHelper.getWritableDatabase();
                    activity.cursor = activity.database.rawQuery(expireSql, null);

                    if (activity.cursor.moveToFirst()) {
                        do {
                            latestExpireDate = activity.cursor.getString(0);

                            if (latestExpireDate == null || latestExpireDate.equals("")) {
                                latestExpireDate = "";
                            }

                        } while (activity.cursor.moveToNext());

                        Log.d("Expire Date 3", "Details:" + latestExpireDate);
                    }

                } catch (Exception e) {
                    Log.d("Error", "Details:" + e);
                } finally {
                    if (activity.cursor != null) {
                        activity.cursor.close();
                    }
                    activity.dbHelper.close();
                }

                try {
                    String dateString1 = activity.todayDate;
                    String dateString2 = latestExpireDate;
                    activity.startDate = dateString2;

                    SimpleDateFormat oldFormat2 = new SimpleDateFormat(
                            activity.getString(R.string.dateformat_sql),
                            Locale.getDefault()
                    );

                    Date date1 = oldFormat2.parse(dateString1);

                    // As with status 2, having no status 3 date leaves thirdTime unchanged before
                    // the comparison.
                    if (!activity.startDate.equals("")) {
                        Date date2 = oldFormat2.parse(activity.startDate);
                        long difference = date2.getTime() - date1.getTime();
                        activity.thirdTime = difference / (1000 * 60 * 60 * 24);
                    }

                    Log.d("Result 3", " " + activity.thirdTime);

                } catch (Exception e) {
                    Log.d("ERROR", " " + e);
                }

                if (activity.thirdTime > 0) {
                    activity.insertPurchaseRecord();
                } else {
                    activity.useToday();
                }
            }

            // The toast below is shown whenever the first check passed, even when status is none
            // of 1, 2 or 3.
            Log.d("Result", "load_sub: " + activity.status);

            Toast.makeText(activity, R.string.purchase_successful, Toast.LENGTH_LONG).show();
        }
    }
}
