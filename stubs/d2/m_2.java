// Replacement for an HTTP request library's request (renamed as d2.m_2): a Volley request.
package d2;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class m_2<T> extends Request<T> {

    public m_2(int method, String url, final o_2.a_2 errorListener) {
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorListener != null) errorListener.a(new t_2(error));
            }
        });
    }

    /** Tags the request, so that the queue can cancel it by that tag. */
    public m_2<T> R(Object tag) {
        setTag(tag);
        return this;
    }
}
