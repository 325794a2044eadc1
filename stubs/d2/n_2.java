// Replacement for an HTTP request library's queue (renamed as d2.n_2): a Volley request queue.
package d2;

import com.android.volley.RequestQueue;

public class n_2 {
    private final RequestQueue queue;

    public n_2(RequestQueue queue) {
        this.queue = queue;
    }

    /** Adds the request. */
    public <T> m_2<T> a(m_2<T> request) {
        queue.add(request);
        return request;
    }

    /** Cancels every request with this tag. */
    public void d(Object tag) {
        queue.cancelAll(tag);
    }
}
