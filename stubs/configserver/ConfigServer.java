/*
 * Stand-in for the maker's config backend (a PHP server at /index.php/Admin/Config/api), which
 * can't be reached: a JDK HttpServer on 127.0.0.1 that answers {"data":[...]} with the rows of
 * stubs/config-data.json whose config_key equals the "key" parameter.
 * Command line: java configserver.ConfigServer <port> [data file]
 */
package configserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ConfigServer implements HttpHandler {

    public static final String PATH = "/index.php/Admin/Config/api";
    public static final String DEFAULT_DATA = "stubs/config-data.json";

    private final String dataFile;

    public ConfigServer(String dataFile) {
        this.dataFile = dataFile;
    }

    /**
     * Starts the server on 127.0.0.1; port 0 takes a free one (see getAddress()).
     */
    public static HttpServer start(int port, String dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, new ConfigServer(dataFile));
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String key = queryParameter(exchange.getRequestURI().getRawQuery(), "key");
        String json = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        List<Map<String, Object>> rows = new Gson().fromJson(json, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (String.valueOf(row.get("config_key")).equals(key)) {
                data.add(row);
            }
        }
        byte[] body = new Gson().toJson(Collections.singletonMap("data", data)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String queryParameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("config server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
