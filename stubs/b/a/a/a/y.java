/*
 * Stand-in for Google Play billing, which can't be had here. It answers unpaid: the client
 * never connects, and there are no products and no purchases.
 */
package b.a.a.a;

/** Reports a timed-out product query. */
public class y implements Runnable {
    public final k a;

    public y(k listener) {
        this.a = listener;
    }

    @Override
    public void run() {
        a.a(t.k, null);
    }
}
