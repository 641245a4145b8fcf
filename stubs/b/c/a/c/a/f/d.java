// Stand-in for the Play in-app review service, which can't be had here: it answers that no
// review is available, so the caller goes on as it does when the review request fails.
package b.c.a.c.a.f;

import android.util.Log;

/** Log of the review client. */
public final class d {
    private final String tag;

    d(String tag) {
        this.tag = tag;
    }

    /** Logs the formatted message at the given priority (4 = info). */
    public void a(int priority, String format, Object[] args) {
        Log.println(priority, tag, String.format(format, args));
    }
}
