// Stand-in for the Play in-app review service, which can't be had here: it answers that no
// review is available, so the caller goes on as it does when the review request fails.
package b.c.a.c.a.f;

import b.c.a.c.a.h.n;

/** The review request: with no review service it fails, so no ReviewInfo is handed back. */
public final class e implements Runnable {
    private final g service;
    private final n result;

    public e(g service, n request, n result) {
        this.service = service;
        this.result = result;
    }

    @Override
    public void run() {
        g.c.a(6, "requestInAppReview (%s): %s", new Object[]{service.b, "review service not available"});
        result.c(new IllegalStateException("In-app review is not available"));
    }
}
