/*
 * Stand-in for Google Play billing, which can't be had here. It answers unpaid: the client
 * never connects, and there are no products and no purchases.
 */
package b.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

/** Buy-intent request with extra parameters. */
public class g0 implements Callable<Bundle> {
    public final b_2 a;
    public final int b;
    public final j c;
    public final String d;
    public final d_2 e;
    public final Bundle f;

    public g0(b_2 client, int apiVersion, j product, String type, d_2 params, Bundle extras) {
        this.a = client;
        this.b = apiVersion;
        this.c = product;
        this.d = type;
        this.e = params;
        this.f = extras;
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
