// Stand-in for the Play in-app review service, which can't be had here: it answers that no
// review is available, so the caller goes on as it does when the review request fails.
package b.c.a.c.a.f;

/** The connection to the review service. */
public final class h {

    /** Runs a request against the service; here there is no service, so the request finds none. */
    public void a(Runnable request) {
        request.run();
    }
}
