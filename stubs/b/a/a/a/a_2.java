/*
 * Stand-in for Google Play billing, which can't be had here. It answers unpaid: the client
 * never connects, and there are no products and no purchases.
 */
package b.a.a.a;

/** Billing client. */
public abstract class a_2 {
    /** Whether the client is connected to the billing service. */
    public abstract boolean a();
}
