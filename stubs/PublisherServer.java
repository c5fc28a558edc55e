// A small working replacement of the publisher's analytics and config server, on the JDK's HTTP
// server. Run: java stubs/PublisherServer.java PORT CONFIG_JSON [COUNTRY]
//   /init?did=..     a new session id "s" and token "t"; {"e":..} without did
//   /token?s=..      a new token "t" for a session it knows
//   /event?t=..      {"status":"ok"} for a token issued under an hour ago, else "invalid";
//                    each accepted event is printed on one line
//   /country         the country given at start, "" by default
//   /config          the config JSON file given at start
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PublisherServer {
    private static final long TOKEN_LIFETIME_MILLIS = 60 * 60 * 1000;
    private static final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private static final Map<String, Long> tokenIssuedAt = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        byte[] config = Files.readAllBytes(Paths.get(args[1]));
        String country = args.length > 2 ? args[2] : "";

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);

        server.createContext("/init", exchange -> {
            String did = query(exchange).get("did");

            if (did == null || did.isEmpty()) {
                answer(exchange, "{\"e\":\"did is missing\"}");
            } else {
                String sessionId = UUID.randomUUID().toString();
                sessions.add(sessionId);
                answer(exchange, "{\"s\":\"" + sessionId + "\",\"t\":\"" + issueToken() + "\"}");
            }
        });
        server.createContext("/token", exchange -> {
            if (sessions.contains(query(exchange).get("s"))) {
                answer(exchange, "{\"t\":\"" + issueToken() + "\"}");
            } else {
                answer(exchange, "{\"e\":\"unknown session\"}");
            }
        });
        server.createContext("/event", exchange -> {
            Long issuedAt = tokenIssuedAt.get(String.valueOf(query(exchange).get("t")));

            if (issuedAt != null && System.currentTimeMillis() - issuedAt < TOKEN_LIFETIME_MILLIS) {
                System.out.println("event " + exchange.getRequestURI().getRawQuery());
                answer(exchange, "{\"status\":\"ok\"}");
            } else {
                answer(exchange, "{\"status\":\"invalid\"}");
            }
        });
        server.createContext("/country", exchange -> answer(exchange, "{\"country\":\"" + country + "\"}"));
        server.createContext("/config", exchange -> answer(exchange, new String(config, StandardCharsets.UTF_8)));

        server.start();
        System.out.println("listening on " + port);
    }

    private static String issueToken() {
        String token = UUID.randomUUID().toString();
        tokenIssuedAt.put(token, System.currentTimeMillis());

        return token;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();

        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');

            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }

        return params;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);

        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
