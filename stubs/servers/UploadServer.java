// Stand-in for the upload server of learned words (SoftKeyboard's "upload_url"): on 127.0.0.1, POST data, id;
// reads data as a JSON array and answers {"result":"success"}, or status 400 when data is not a JSON array.
package servers;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;

public class UploadServer {
    private final HttpServer http;
    /** What the last accepted upload held: its words and the sender's id. */
    public volatile JsonElement lastData;
    public volatile String lastId;

    /** Starts the server on 127.0.0.1 at this port (0: any free port). */
    public UploadServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            Map<String, String> form = TransliterationServer.form(exchange);
            JsonElement data;
            try {
                data = JsonParser.parseString(form.get("data"));
            } catch (RuntimeException e) {
                data = null;
            }
            if (data == null || !data.isJsonArray()) {
                TransliterationServer.reply(exchange, 400, "{\"result\":\"error\"}");
                return;
            }
            lastId = form.get("id");
            lastData = data;
            TransliterationServer.reply(exchange, 200, "{\"result\":\"success\"}");
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        UploadServer server = new UploadServer(Integer.parseInt(args[0]));
        System.out.println("upload server on http://127.0.0.1:" + server.port() + "/");
    }
}
