// Stand-in for the Play in-app review service, which can't be had here: it answers that no
// review is available, so the caller goes on as it does when the review request fails.
package b.c.a.c.a.h;

import java.util.concurrent.Executor;

/** A completion listener with the executor it runs on. */
public final class g {
    private final Executor executor;
    private final a_2 listener;

    public g(Executor executor, a_2 listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    void a(r task) {
        executor.execute(() -> listener.a(task));
    }
}
