/*
 * Stand-in for Google Play billing, which can't be had here. It answers unpaid: the client
 * never connects, and there are no products and no purchases.
 */
package b.a.a.a;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Query of the owned purchases of one type. */
public class m implements Callable<h.a_2> {
    public final b_2 a;
    public final String b;

    public m(b_2 client, String type) {
        this.a = client;
        this.b = type;
    }

    @Override
    public h.a_2 call() {
        if (!a.a()) {
            return new h.a_2(t.j, null);
        }
        List<h> owned = b_2.testOwnedPurchases != null ? b_2.testOwnedPurchases : new ArrayList<h>();
        return new h.a_2(t.i, new ArrayList<>(owned));
    }
}
