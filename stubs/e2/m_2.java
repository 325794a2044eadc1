// Replacement for an HTTP request library's string request (renamed as e2.m_2), on Volley: the
// response body as text; s() gives the form fields of a POST.
package e2;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;
import java.util.Map;

import d2.o_2;

public class m_2 extends d2.m_2<String> {
    private final o_2.b_2<String> listener;

    public m_2(int method, String url, o_2.b_2<String> listener, o_2.a_2 errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /** The form fields; none unless a subclass gives them. */
    protected Map<String, String> s() {
        return null;
    }

    @Override
    protected Map<String, String> getParams() {
        return s();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.a(response);
    }
}
