/*
 * Stand-in for Google Play billing, which can't be had here. It answers unpaid: the client
 * never connects, and there are no products and no purchases.
 */
package b.a.a.a;

import java.util.ArrayList;

/** Purchase flow parameters. */
public class d_2 {
    public boolean a;
    public String b;
    public String c;
    public String d;
    public String e;
    public int f;
    public ArrayList<j> g;
    public boolean h;
}
