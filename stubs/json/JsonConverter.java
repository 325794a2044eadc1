// Replacement for a JSON helper: hands on to Gson.
package json;

import com.google.gson.Gson;

public class JsonConverter {
    public String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
