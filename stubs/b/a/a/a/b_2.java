/*
 * Stand-in for Google Play billing, which can't be had here. It answers unpaid: the client
 * never connects, and there are no products and no purchases.
 */
package b.a.a.a;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Billing client. It starts disconnected (state 0), and there is no billing service on this
 * device to connect to, so it never becomes ready.
 */
public class b_2 extends a_2 {
    /**
     * Test hook, never set by the app: a test may set it before the purchase screen starts, to
     * stand for a store that is connected and reports these purchases as owned (its consumes then
     * succeed). It stays null otherwise.
     */
    public static List<h> testOwnedPurchases;

    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    public String b_4;
    public x d;
    public Context e;
    public Context f;
    public s h;
    public boolean i, j, l, m, o, p, q;

    public b_2(String version, Context context, i listener) {
        this.b_4 = version != null ? version : "4.0.0";
        this.e = context.getApplicationContext();
        this.f = this.e;
        this.d = new x(this.e, listener);
        if (testOwnedPurchases != null) {
            this.a = 2;
        }
    }

    @Override
    public boolean a() {
        return a == 2;
    }

    /** Result to report when a request could not be started. */
    public e b() {
        return (a == 0 || a == 3) ? t.j : t.h;
    }

    /** Runs a billing request; its answer reaches the listener through the main thread. */
    public <T> Future<T> a(Callable<T> request, long timeoutMillis, Runnable onTimeout) {
        FutureTask<T> task = new FutureTask<>(request);
        task.run();
        return task;
    }

    /** Reports a failed purchase flow to the purchases listener. */
    public void a(e result) {
        d.b.a.a(result, null);
    }
}
