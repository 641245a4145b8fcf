/*
 * Stand-in for Google Play billing, which can't be had here. It answers unpaid: the client
 * never connects, and there are no products and no purchases.
 */
package b.a.a.a;

/** Told how the billing setup ended. */
public interface c_2 {
    void a(e result);
}
