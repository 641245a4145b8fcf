/*
 * Stand-in for Google Play billing, which can't be had here. It answers unpaid: the client
 * never connects, and there are no products and no purchases.
 */
package b.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

/** Buy-intent request that replaces another product. */
public class h0 implements Callable<Bundle> {
    public final b_2 a;
    public final d_2 b;
    public final j c;

    public h0(b_2 client, d_2 params, j product) {
        this.a = client;
        this.b = params;
        this.c = product;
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
