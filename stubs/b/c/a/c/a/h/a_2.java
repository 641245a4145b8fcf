// Stand-in for the Play in-app review service, which can't be had here: it answers that no
// review is available, so the caller goes on as it does when the review request fails.
package b.c.a.c.a.h;

/** Told when a task completes. */
public interface a_2<T> {
    void a(r<T> task);
}
