// Replacement for an HTTP request library's error (renamed as d2.t_2): wraps Volley's error.
package d2;

public class t_2 extends Exception {
    public t_2(Throwable cause) {
        super(cause);
    }
}
