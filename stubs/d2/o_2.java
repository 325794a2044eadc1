// Replacement for an HTTP request library's listener types (renamed as d2.o_2), on Volley.
package d2;

public class o_2 {

    /** Hears a request's error. */
    public interface a_2 {
        void a(t_2 error);
    }

    /** Hears a request's response. */
    public interface b_2<T> {
        void a(T response);
    }
}
