// Stand-in for the transliteration server (SoftKeyboard's "suggest_url"): on 127.0.0.1, POST text, itc, num;
// answers ["SUCCESS",[[text,[words...]]]] with up to num Malayalam spellings made letter by letter from text.
package servers;

import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers each POST with Malayalam spellings of the posted text: form decodes the body,
 * transliterate asks spell for a plain reading and then one reading per variant whose Latin letter
 * occurs in the text, dropping duplicates and stopping at num, and reply sends the JSON. spell
 * matches the longest key of up to three letters, trying vowels before consonants, and remembers
 * whether a consonant came last. That choice decides between a vowel sign and a full vowel, adds a
 * virama between two consonants, and turns a final consonant into its chillu, so "kan" gives "കൻ".
 * Bad input, such as a missing num or text, gets status 400.
 */
public class TransliterationServer {
    private static final String VIRAMA = "\u0d4d";
    // Latin letters -> {vowel at the start of a syllable, vowel sign after a consonant}
    private static final Map<String, String[]> VOWELS = new HashMap<>();
    private static final Map<String, String> CONSONANTS = new HashMap<>();
    // a final consonant without a vowel becomes its chillu
    private static final Map<Character, Character> CHILLU = new HashMap<>();
    // the variant spellings: one letter read as another consonant
    private static final String[][] VARIANTS = {{"n", "ണ"}, {"l", "ള"}, {"t", "ത"}, {"r", "റ"}, {"d", "ദ"}, {"s", "ശ"}};

    static {
        String[] v = {"aa", "ആ", "ാ", "a", "അ", "", "ee", "ഈ", "ീ", "ii", "ഈ", "ീ", "i", "ഇ", "ി", "oo", "ഊ", "ൂ",
                "uu", "ഊ", "ൂ", "u", "ഉ", "ു", "ai", "ഐ", "ൈ", "au", "ഔ", "ൌ", "e", "എ", "െ", "o", "ഒ", "ൊ"};
        for (int i = 0; i < v.length; i += 3) VOWELS.put(v[i], new String[]{v[i + 1], v[i + 2]});
        String[] c = {"nj", "ഞ", "ng", "ങ", "chh", "ഛ", "ch", "ച", "kh", "ഖ", "gh", "ഘ", "th", "ത", "dh", "ധ",
                "ph", "ഫ", "bh", "ഭ", "sh", "ശ", "zh", "ഴ", "k", "ക", "c", "ക", "q", "ക", "g", "ഗ", "j", "ജ", "t", "ട",
                "d", "ഡ", "n", "ന", "p", "പ", "b", "ബ", "m", "മ", "y", "യ", "r", "ര", "l", "ല", "v", "വ", "w", "വ",
                "s", "സ", "h", "ഹ", "f", "ഫ", "z", "സ", "x", "ക്സ"};
        for (int i = 0; i < c.length; i += 2) CONSONANTS.put(c[i], c[i + 1]);
        String ch = "നൻണൺലൽളൾരർറർമം";
        for (int i = 0; i < ch.length(); i += 2) CHILLU.put(ch.charAt(i), ch.charAt(i + 1));
    }

    private final HttpServer http;

    /** Starts the server on 127.0.0.1 at this port (0: any free port). */
    public TransliterationServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            try {
                Map<String, String> form = form(exchange);
                String text = form.get("text");
                int num = Integer.parseInt(form.get("num"));
                JsonArray words = new JsonArray();
                for (String word : transliterate(text, num)) words.add(word);
                JsonArray entry = new JsonArray();
                entry.add(text);
                entry.add(words);
                JsonArray entries = new JsonArray();
                entries.add(entry);
                JsonArray answer = new JsonArray();
                answer.add("SUCCESS");
                answer.add(entries);
                reply(exchange, 200, answer.toString());
            } catch (RuntimeException e) {
                reply(exchange, 400, "[\"FAILED\"]");
            }
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Up to num spellings of text: the plain reading first, then one variant per ambiguous letter it holds. */
    static List<String> transliterate(String text, int num) {
        List<String> words = new ArrayList<>();
        String lower = text.toLowerCase();
        for (int i = -1; i < VARIANTS.length && words.size() < num; i++) {
            if (i >= 0 && !lower.contains(VARIANTS[i][0])) continue;
            String word = spell(lower, i < 0 ? null : VARIANTS[i]);
            if (!words.contains(word)) words.add(word);
        }
        return words;
    }

    private static String spell(String s, String[] variant) {
        StringBuilder out = new StringBuilder();
        boolean afterConsonant = false;
        int i = 0;
        while (i < s.length()) {
            String key = longest(s, i, VOWELS);
            if (key != null) {
                out.append(VOWELS.get(key)[afterConsonant ? 1 : 0]);
                afterConsonant = false;
            } else if ((key = longest(s, i, CONSONANTS)) != null) {
                if (afterConsonant) out.append(VIRAMA);
                out.append(variant != null && variant[0].equals(key) ? variant[1] : CONSONANTS.get(key));
                afterConsonant = true;
            } else {
                key = s.substring(i, i + 1);
                out.append(key);
                afterConsonant = false;
            }
            i += key.length();
        }
        if (afterConsonant) {
            Character chillu = CHILLU.get(out.charAt(out.length() - 1));
            if (chillu != null) out.setCharAt(out.length() - 1, chillu);
            else out.append(VIRAMA);
        }
        return out.toString();
    }

    private static String longest(String s, int from, Map<String, ?> table) {
        for (int len = 3; len > 0; len--) {
            if (from + len <= s.length() && table.containsKey(s.substring(from, from + len)))
                return s.substring(from, from + len);
        }
        return null;
    }

    /** The url-encoded form of a POST. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        TransliterationServer server = new TransliterationServer(Integer.parseInt(args[0]));
        System.out.println("transliteration server on http://127.0.0.1:" + server.port() + "/");
    }
}
