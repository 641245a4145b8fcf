/*
 * Handles the result passed to a() on PurchaseItemActivity's billing client. When the result's
 * field a is 0, it queries "inapp" purchases and passes their list to the activity's
 * processPurchases. Any other code is shown as a short toast.
 */
package app.listeners;

import android.text.TextUtils;
import android.widget.Toast;

import b.a.a.a.b_2;
import b.a.a.a.c_2;
import b.a.a.a.e;
import b.a.a.a.h;
import b.a.a.a.m;
import b.a.a.a.t;
import b.c.a.a.a.a.a_2;

import com.ralvito.accounta.PurchaseItemActivity;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PurchaseBillingResponseListener implements c_2 {
    public final PurchaseItemActivity activity;

    public PurchaseBillingResponseListener(PurchaseItemActivity activity) {
        this.activity = activity;
    }

    public void a(e result) {
        int responseCode = result.a;
        if (responseCode == 0) {
            b_2 clientImpl = (b_2) activity.billingClient;
            h.a_2 purchasesResult;

            // Each branch sets purchasesResult: a failed a() check on the client gives t.j, and
            // the query below waits at most 5000 ms.
            if (!clientImpl.a()) {
                purchasesResult = new h.a_2(t.j, null);
            } else if (TextUtils.isEmpty("inapp")) {
                a_2.b("BillingClient", "Please provide a valid SKU type.");
                purchasesResult = new h.a_2(t.e, null);
            } else {
                // get blocks the calling thread until the future completes or the 5000 ms limit
                // passes.
                Future future = clientImpl.a(new m(clientImpl, "inapp"), 5000L, null);
                try {
                    purchasesResult = (h.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
                } catch (TimeoutException | CancellationException ex) {
                    purchasesResult = new h.a_2(t.k, null);
                } catch (Exception ex) {
                    purchasesResult = new h.a_2(t.h, null);
                }
            }

            List<h> purchases = purchasesResult.a;
            activity.processPurchases(purchases);
        } else {
            String message;

            // Codes 2, 4, -1, -3, -2 and 3 have their own messages; any other code, such as 7,
            // shows ERROR.
            if (responseCode == 2) {
                message = "Network connection not available.";
            } else if (responseCode == 4) {
                message = "Requested product is not available for purchase. ";
            } else if (responseCode == -1) {
                message = "Play Store service is not connected now.";
            } else if (responseCode == -3) {
                message = "The request has reached the maximum timeout before Google Play responds.";
            } else if (responseCode == -2) {
                message = "Requested feature is not supported by Play Store on the current device.";
            } else if (responseCode == 3) {
                message = "Billing API version is not supported.";
            } else {
                message = "ERROR";
            }

            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
