// Stand-in for the billboard server and the log service, bound to 127.0.0.1.
// Start it from the project's root: java stubs/server/BillboardServer.java 8080
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillboardServer {
    public final HttpServer http;
    /** The parameters of each tracked event, in order. */
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    /** The read value of the last reading record, by client id and user id. */
    private final Map<String, String> readingRecords = new ConcurrentHashMap<>();

    public BillboardServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/badge-details", exchange -> {
            Map<String, String> query = query(exchange);
            int showRedDot = "1".equals(readingRecords.get(query.get("client_id") + "/" + query.get("uid"))) ? 0 : 1;
            send(exchange, ("{\"show_red_dot\":" + showRedDot + ",\"close_button_img\":\"" + url() + "/close.png\"}").getBytes("UTF-8"));
        });
        http.createContext("/reading-record", exchange -> {
            Map<String, String> query = query(exchange);
            readingRecords.put(query.get("client_id") + "/" + query.get("uid"), String.valueOf(query.get("read")));
            send(exchange, "{}".getBytes("UTF-8"));
        });
        http.createContext("/logstores/web_tds_logs/track", exchange -> {
            Map<String, String> query = query(exchange);
            events.add(query);
            System.out.println("track " + query);
            send(exchange, "{}".getBytes("UTF-8"));
        });
        http.createContext("/close.png", exchange -> send(exchange, Files.readAllBytes(Paths.get("stubs/server/close.png"))));
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        return query;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Billboard stand-in server on " + new BillboardServer(Integer.parseInt(args[0])).url());
    }
}
