/*
 * Stand-in for Google Play billing, which can't be had here. It answers unpaid: the client
 * never connects, and there are no products and no purchases.
 */
package b.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

/** Buy-intent request for one product. */
public class l implements Callable<Bundle> {
    public final b_2 a;
    public final j b;
    public final String c;

    public l(b_2 client, j product, String type) {
        this.a = client;
        this.b = product;
        this.c = type;
    }

    @Override
    public Bundle call() {
        // No store here to sell anything: billing is unavailable.
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", 3);
        response.putString("DEBUG_MESSAGE", "Billing is not available on this device.");
        return response;
    }
}
