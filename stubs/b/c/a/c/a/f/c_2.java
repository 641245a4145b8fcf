// Stand-in for the Play in-app review service, which can't be had here: it answers that no
// review is available, so the caller goes on as it does when the review request fails.
package b.c.a.c.a.f;

import android.os.Handler;
import android.os.Looper;

/** Review manager: the service client and the handler the launch flow reports on. */
public final class c_2 {
    public final g a;
    public final Handler b = new Handler(Looper.getMainLooper());

    public c_2(g service) {
        this.a = service;
    }
}
