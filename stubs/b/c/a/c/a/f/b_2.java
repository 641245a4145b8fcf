// Stand-in for the Play in-app review service, which can't be had here: it answers that no
// review is available, so the caller goes on as it does when the review request fails.
package b.c.a.c.a.f;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import b.c.a.c.a.h.n;

/** Completes the launch-flow task when the review screen reports back. */
public final class b_2 extends ResultReceiver {
    private final n task;

    public b_2(Handler handler, n task) {
        super(handler);
        this.task = task;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        task.b(null);
    }
}
