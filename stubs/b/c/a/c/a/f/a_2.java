// Stand-in for the Play in-app review service, which can't be had here: it answers that no
// review is available, so the caller goes on as it does when the review request fails.
package b.c.a.c.a.f;

import android.app.PendingIntent;

import com.google.android.play.core.review.ReviewInfo;

/** A review handed back by the service, with the intent that shows it; never made here. */
public final class a_2 extends ReviewInfo {
    public final PendingIntent b;

    a_2(PendingIntent intent) {
        this.b = intent;
    }
}
