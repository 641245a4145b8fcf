// Stand-in for the Play in-app review service, which can't be had here: it answers that no
// review is available, so the caller goes on as it does when the review request fails.
package b.c.a.c.a.f;

import android.content.Context;

/** Client of the review service for one app. */
public final class g {
    /** Log of the review client. */
    public static final d c = new d("PlayCore");
    /** The connection to the service. */
    public final h a = new h();
    /** The app's package name. */
    public final String b;

    public g(Context context) {
        this.b = context.getPackageName();
    }
}
