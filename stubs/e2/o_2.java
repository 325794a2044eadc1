// Replacement for an HTTP request library's factory (renamed as e2.o_2): makes a Volley queue.
package e2;

import android.content.Context;

import com.android.volley.toolbox.Volley;

import d2.n_2;

public class o_2 {
    public static n_2 a(Context context) {
        return new n_2(Volley.newRequestQueue(context));
    }
}
