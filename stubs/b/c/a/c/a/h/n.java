// Stand-in for the Play in-app review service, which can't be had here: it answers that no
// review is available, so the caller goes on as it does when the review request fails.
package b.c.a.c.a.h;

/** Completes its task. */
public final class n<T> {
    /** The task it completes. */
    public final r<T> a = new r<>();

    /** Completes the task with a result. */
    public void b(T result) {
        if (a.complete(result, null)) {
            a.a();
        }
    }

    /** Completes the task with an exception. */
    public void c(Exception exception) {
        if (a.complete(null, exception)) {
            a.a();
        }
    }
}
