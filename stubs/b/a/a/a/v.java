/*
 * Stand-in for Google Play billing, which can't be had here. It answers unpaid: the client
 * never connects, and there are no products and no purchases.
 */
package b.a.a.a;

/** One product id to look up. */
public class v {
    public final String a;

    public v(String productId) {
        this.a = productId;
    }
}
