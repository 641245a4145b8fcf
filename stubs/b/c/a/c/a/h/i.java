// Stand-in for the Play in-app review service, which can't be had here: it answers that no
// review is available, so the caller goes on as it does when the review request fails.
package b.c.a.c.a.h;

import java.util.ArrayList;
import java.util.List;

/** The listeners of one task, told once the task is complete. */
public final class i {
    private final List<g> listeners = new ArrayList<>();

    /** Adds a listener. */
    public synchronized void a(g listener) {
        listeners.add(listener);
    }

    /** Tells and drops every listener added so far. */
    synchronized void b(r task) {
        for (g listener : listeners) {
            listener.a(task);
        }
        listeners.clear();
    }
}
