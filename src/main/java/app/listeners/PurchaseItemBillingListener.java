/*
 * Receives the product-detail reply that PurchaseBillingQueryTask requests. When the result's
 * field a is 0, it builds a ProductAdapter from the returned list and the activity's billing
 * client and sets it on productRecycler, replacing any earlier adapter. Other codes become a short
 * toast.
 */
package app.listeners;

import android.widget.Toast;

import b.a.a.a.e;
import b.a.a.a.j;
import b.a.a.a.k;

import app.ui.billing.ProductAdapter;

import com.ralvito.accounta.PurchaseItemActivity;

import java.util.List;

public class PurchaseItemBillingListener implements k {
    public final PurchaseItemActivity activity;

    public PurchaseItemBillingListener(PurchaseItemActivity activity) {
        this.activity = activity;
    }

    public void a(e result, List<j> skuList) {
        if (result.a == 0) {

            // The list can be null when the query task falls back to calling this method directly.
            ProductAdapter adapter = new ProductAdapter(
                    activity,
                    skuList,
                    activity.billingClient
            );

            activity.productRecycler.setAdapter(adapter);

        } else {
            String errorMessage;
            int responseCode = result.a;

            // This uses the same code-to-message mapping as PurchaseBillingResponseListener: 2, 4,
            // -1, -3, -2 and 3 have messages, and anything else, such as 7, shows ERROR.
            if (responseCode == 2) {
                errorMessage = "Network connection not available.";
            } else if (responseCode == 4) {
                errorMessage = "Requested product is not available for purchase. ";
            } else if (responseCode == -1) {
                errorMessage = "Play Store service is not connected now.";
            } else if (responseCode == -3) {
                errorMessage = "The request has reached the maximum timeout before Google Play responds.";
            } else if (responseCode == -2) {
                errorMessage = "Requested feature is not supported by Play Store on the current device.";
            } else if (responseCode == 3) {
                errorMessage = "Billing API version is not supported.";
            } else {
                errorMessage = "ERROR";
            }

            Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
