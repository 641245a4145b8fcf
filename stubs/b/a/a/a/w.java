/*
 * Stand-in for Google Play billing, which can't be had here. It answers unpaid: the client
 * never connects, and there are no products and no purchases.
 */
package b.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/** Receiver of purchase updates from the store. With no store here, it carries no purchases. */
public class w extends BroadcastReceiver {
    public final i a;
    public boolean b_4;
    public final x c;

    public w(x outer, i listener) {
        this.c = outer;
        this.a = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        e result = new e();
        result.a = b.c.a.a.a.a.a_2.a(intent.getExtras(), "BillingBroadcastManager");
        a.a(result, new ArrayList<h>());
    }
}
