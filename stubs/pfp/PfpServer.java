/*
 * Stand-in for the PFP server, the live-score server that the app publishes to and that can't be
 * had here. It keeps the latest item that ServicePFP sends per game uid and type
 * (PUT /{uid}/{type}), serves it back on GET, and prints each update.
 * Run: java stubs/pfp/PfpServer.java PORT
 */
package pfp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PfpServer {
    private final Map<String, byte[]> latest = new ConcurrentHashMap<>();
    private final HttpServer http;

    public PfpServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath();
        byte[] body = new byte[0];
        int status = 200;
        if (exchange.getRequestMethod().equals("PUT")) {
            byte[] item = exchange.getRequestBody().readAllBytes();
            latest.put(key, item);
            System.out.println(key + " " + new String(item, StandardCharsets.UTF_8));
        } else if (latest.containsKey(key)) {
            body = latest.get(key);
        } else {
            status = 404;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new PfpServer(Integer.parseInt(args[0]));
        System.out.println("PFP stand-in listening on port " + args[0]);
    }
}
