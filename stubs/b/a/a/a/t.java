/*
 * Stand-in for Google Play billing, which can't be had here. It answers unpaid: the client
 * never connects, and there are no products and no purchases.
 */
package b.a.a.a;

/** The billing results the client reports. */
public final class t {
    public static final e b = of(3);   // billing unavailable
    public static final e c = of(5);   // already connecting
    public static final e e = of(5);   // empty product type
    public static final e f = of(-2);  // extra params not supported
    public static final e g = of(-2);  // offer token not supported
    public static final e h = of(6);   // error
    public static final e i = of(0);   // ok
    public static final e j = of(-1);  // service disconnected
    public static final e k = of(-3);  // service timeout
    public static final e l = of(-2);  // subscriptions not supported
    public static final e m = of(-2);  // subscription update not supported
    public static final e n = of(-2);  // multi-item purchase not supported

    private static e of(int code) {
        e result = new e();
        result.a = code;
        return result;
    }
}
