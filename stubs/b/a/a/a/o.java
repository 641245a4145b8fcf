/*
 * Stand-in for Google Play billing, which can't be had here. It answers unpaid: the client
 * never connects, and there are no products and no purchases.
 */
package b.a.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Query of product details: no products are for sale here. */
public class o implements Callable<Void> {
    public final b_2 a;
    public final String b;
    public final List<v> c;
    public final k d;

    public o(b_2 client, String type, List<v> products, k listener) {
        this.a = client;
        this.b = type;
        this.c = products;
        this.d = listener;
    }

    @Override
    public Void call() {
        final e result = a.a() ? t.i : t.j;
        new Handler(Looper.getMainLooper()).post(() -> d.a(result, new ArrayList<j>()));
        return null;
    }
}
