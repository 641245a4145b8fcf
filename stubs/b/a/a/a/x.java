/*
 * Stand-in for Google Play billing, which can't be had here. It answers unpaid: the client
 * never connects, and there are no products and no purchases.
 */
package b.a.a.a;

import android.content.Context;

/** Holds the receiver of purchase updates. */
public class x {
    public final Context a;
    public final w b;

    public x(Context context, i listener) {
        this.a = context;
        this.b = new w(this, listener);
    }
}
