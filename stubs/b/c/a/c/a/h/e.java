// Stand-in for the Play in-app review service, which can't be had here: it answers that no
// review is available, so the caller goes on as it does when the review request fails.
package b.c.a.c.a.h;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Executors for task listeners. */
public final class e {
    /** Runs listeners on the main thread. */
    public static final Executor a = new Handler(Looper.getMainLooper())::post;

    private e() {
    }
}
