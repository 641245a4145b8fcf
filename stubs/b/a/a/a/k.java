/*
 * Stand-in for Google Play billing, which can't be had here. It answers unpaid: the client
 * never connects, and there are no products and no purchases.
 */
package b.a.a.a;

import java.util.List;

/** Told of the products found. */
public interface k {
    void a(e result, List<j> products);
}
