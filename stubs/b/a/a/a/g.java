/*
 * Stand-in for Google Play billing, which can't be had here. It answers unpaid: the client
 * never connects, and there are no products and no purchases.
 */
package b.a.a.a;

/** Told how consuming a purchase ended. */
public interface g {
    void a(e result, String purchaseToken);
}
