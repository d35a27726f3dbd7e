// Stand-in for the config server behind http://api.example/getUrl, which can't be had here: a small
// JDK-only HTTP server that answers from a file of tag=url lines. The app reaches it only through
// Java's http.proxyHost and http.proxyPort pointed at 127.0.0.1 and the port given here.
// Run: java stubs/configserver/ConfigServer.java <port> <file>
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ConfigServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
    }

    public static HttpServer start(int port, Path file) throws IOException {
        Map<String, String> urls = new HashMap<>();
        for (String line : Files.readAllLines(file)) {
            int at = line.indexOf('=');
            if (at > 0) urls.put(line.substring(0, at).trim(), line.substring(at + 1).trim());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/getUrl", exchange -> {
            String tag = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("tag=")) tag = URLDecoder.decode(pair.substring(4), "UTF-8");
            }
            String url = urls.get(tag);
            String json = url == null ? "{\"status\":\"fail\",\"result\":\"\"}"
                    : "{\"status\":\"success\",\"result\":\"" + url.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
