// Stand-in for the search-suggestion service that Constants.suggestBaseUrl names. It answers
// GET <path>/search?client=..&client=..&ds=..&q=.. with ["q",["word",...]]: the words of WORDS
// that start with q (case-insensitive). Start: java stubs/suggest/SuggestServer.java [port]
package suggest;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Answers each HTTP request on the loopback address with a JSON array of the decoded q parameter
 * and the entries of WORDS that start with it lower-cased. Only paths ending in /search get 200
 * with that body; others get 404 with none. An empty or missing q lists no words.
 */
public class SuggestServer {
    static final String[] WORDS = {"acoustic", "ballads", "bhajan", "blues", "bollywood", "classical",
            "country", "dance", "disco", "folk", "ghazal", "hip hop", "indie", "jazz", "lofi", "love songs",
            "metal", "party", "pop", "punk", "qawwali", "rap", "reggae", "relax", "rock", "romantic", "soul",
            "sufi", "techno", "top songs", "workout"};

    /** Starts the server on the loopback address; port 0 picks a free one (see getAddress()). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String q = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("q=")) {
                    q = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
                }
            }
            StringBuilder json = new StringBuilder("[").append(quote(q)).append(",[");
            String prefix = q.toLowerCase(Locale.ROOT);
            for (String word : WORDS) {
                if (!prefix.isEmpty() && word.startsWith(prefix)) {
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append(quote(word));
                }
            }
            byte[] body = json.append("]]").toString().getBytes(StandardCharsets.UTF_8);
            boolean found = exchange.getRequestURI().getPath().endsWith("/search");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Suggestions on http://127.0.0.1:" + server.getAddress().getPort() + "/complete/search");
    }
}
