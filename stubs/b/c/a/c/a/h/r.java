// Stand-in for the Play in-app review service, which can't be had here: it answers that no
// review is available, so the caller goes on as it does when the review request fails.
package b.c.a.c.a.h;

/** A task that completes once, with a result or with an exception. */
public final class r<T> {
    /** Its listeners. */
    public final i b = new i();
    private boolean complete;
    private T result;
    private Exception exception;

    /** Tells the listeners when the task is complete. */
    public void a() {
        boolean done;
        synchronized (this) {
            done = complete;
        }
        if (done) {
            b.b(this);
        }
    }

    /** The result of a successful task. */
    public synchronized T c() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    /** Whether the task completed with a result. */
    public synchronized boolean e() {
        return complete && exception == null;
    }

    synchronized boolean complete(T value, Exception failure) {
        if (complete) {
            return false;
        }
        complete = true;
        result = value;
        exception = failure;
        return true;
    }
}
