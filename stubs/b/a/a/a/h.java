/*
 * Stand-in for Google Play billing, which can't be had here. It answers unpaid: the client
 * never connects, and there are no products and no purchases.
 */
package b.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** A purchase, as the store's JSON. */
public class h {
    public final JSONObject c;

    public h(String json) throws JSONException {
        this.c = new JSONObject(json);
    }

    /** Purchase token. */
    public String a() {
        return c.optString("purchaseToken");
    }

    /** Product id. */
    public String b() {
        return c.optString("productId");
    }

    /** Result of a purchase query: the result and the purchases found. */
    public static class a_2 {
        public final e b;
        public final List<h> a;

        public a_2(e result, List<h> purchases) {
            this.b = result;
            this.a = purchases;
        }
    }
}
