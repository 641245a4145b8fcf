/*
 * Stand-in for Google Play billing, which can't be had here. It answers unpaid: the client
 * never connects, and there are no products and no purchases.
 */
package b.a.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/** Consumes a purchase; it succeeds only while the client is connected. */
public class z implements Callable<Void> {
    public final b_2 a;
    public final f b;
    public final g c;

    public z(b_2 client, f params, g listener) {
        this.a = client;
        this.b = params;
        this.c = listener;
    }

    @Override
    public Void call() {
        final e result = a.a() ? t.i : t.j;
        final String token = b.a;
        new Handler(Looper.getMainLooper()).post(() -> c.a(result, token));
        return null;
    }
}
