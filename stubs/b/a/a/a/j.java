/*
 * Stand-in for Google Play billing, which can't be had here. It answers unpaid: the client
 * never connects, and there are no products and no purchases.
 */
package b.a.a.a;

import org.json.JSONObject;

/** Product details: the store's JSON text and its parsed object. */
public class j {
    public String a;
    public JSONObject b;

    /** Product id. */
    public String a() {
        return b.optString("productId");
    }

    /** Product type ("inapp" or "subs"). */
    public String b() {
        return b.optString("type");
    }

    /** Package name the product belongs to. */
    public String c() {
        return b.optString("packageName");
    }
}
