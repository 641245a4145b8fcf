/*
 * Runs as a TimerTask that asks the billing client held by PurchaseItemActivity for details of
 * four fixed product ids and hands the outcome to a new PurchaseItemBillingListener. Nothing
 * happens when the client's a() check returns false at the start. The request is submitted with a
 * 30000 ms limit. If the submit returns a non-null value, the task ends and the reply is left to
 * the listener; otherwise the listener is called at once with a fallback result and a null list.
 */
package app.listeners;

import android.text.TextUtils;

import b.a.a.a.a_2;
import b.a.a.a.b_2;
import b.a.a.a.e;
import b.a.a.a.o;
import b.a.a.a.t;
import b.a.a.a.v;
import b.a.a.a.y;

import com.ralvito.accounta.PurchaseItemActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

public class PurchaseBillingQueryTask extends TimerTask {
    public final PurchaseItemActivity activity;

    public PurchaseBillingQueryTask(PurchaseItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.billingClient.a()) {
            return;
        }

        List<String> skuList = Arrays.asList(
                "01_bronze_m",
                "02_bronze_q",
                "03_bronze_s",
                "04_bronze_a"
        );

        List<String> skuArrayList = new ArrayList<>(skuList);

        a_2 billingClient = activity.billingClient;
        PurchaseItemBillingListener listener = new PurchaseItemBillingListener(activity);
        b_2 clientImpl = (b_2) billingClient;
        e result;

        // The client is checked again after the cast; if this check fails, the listener receives
        // t.j.
        if (!clientImpl.a()) {
            result = t.j;
        } else if (!TextUtils.isEmpty("inapp")) {
            ArrayList<v> productList = new ArrayList<>();

            // A blank id throws IllegalArgumentException before anything is submitted.
            for (String sku : skuArrayList) {
                if (TextUtils.isEmpty(sku)) {
                    throw new IllegalArgumentException("SKU must be set.");
                }
                productList.add(new v(sku));
            }

            if (clientImpl.a(new o(clientImpl, "inapp", productList, listener), 30000L, new y(listener)) != null) {
                return;
            }

            result = clientImpl.b();
        } else {
            b.c.a.a.a.a.a_2.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
            result = t.e;
        }

        listener.a(result, null);
    }
}
