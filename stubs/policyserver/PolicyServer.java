// Stand-in for the policy server that PrivacyActivity asks (the real one cannot be reached):
// answers GET /policy?channelId=N&type=T (type 0 privacy policy, 1 user agreement) with the
// PolicyInfoModel JSON, and serves the page it names. Start: java -cp target/classes policyserver.PolicyServer [port]
package policyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PolicyServer {

    private static final String[] TITLES = {"隐私政策", "用户协议"};

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/policy", exchange -> {
            Map<String, String> query = query(exchange.getRequestURI());
            String channel = query.getOrDefault("channelId", "");
            String type = query.getOrDefault("type", "");
            String body;
            if (channel.matches("\\d+") && type.matches("[01]")) {
                String page = "http://127.0.0.1:" + port + "/page/" + channel + "/" + type + ".html";
                body = "{\"code\":200,\"msg\":\"ok\",\"obj\":{\"id\":" + (Integer.parseInt(channel) * 2 + Integer.parseInt(type))
                        + ",\"channelId\":\"" + channel + "\",\"channelType\":\"" + type + "\",\"pageUrl\":\"" + page + "\"}}";
            } else {
                body = "{\"code\":404,\"msg\":\"没有该渠道的协议\"}";
            }
            send(exchange, "application/json", body);
        });
        server.createContext("/page/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            String title = TITLES[parts[parts.length - 1].startsWith("1") ? 1 : 0];
            send(exchange, "text/html", "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>渠道 " + parts[2] + "</p></body></html>");
        });
        server.start();
        return server;
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> map = new HashMap<>();
        if (uri.getQuery() != null) {
            for (String pair : uri.getQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        start(port);
        System.out.println("policy server on http://127.0.0.1:" + port + "/");
    }
}
