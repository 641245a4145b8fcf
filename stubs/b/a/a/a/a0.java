/*
 * Stand-in for Google Play billing, which can't be had here. It answers unpaid: the client
 * never connects, and there are no products and no purchases.
 */
package b.a.a.a;

/** Reports a timed-out consume. */
public class a0 implements Runnable {
    public final g a;
    public final f b;

    public a0(g listener, f params) {
        this.a = listener;
        this.b = params;
    }

    @Override
    public void run() {
        a.a(t.k, b.a);
    }
}
