/*
 * Stand-in for an IPTV provider's panel, the player_api.php that the app logs in to: a small HTTP
 * server on this machine that serves the accounts, categories and streams of provider.txt.
 * Run it with: java stubs/provider/ProviderServer.java PORT
 */
package provider;

import com.sun.net.httpserver.HttpExchange;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProviderServer {
    private final List<String[]> accounts = new ArrayList<>();
    private final List<String[]> categories = new ArrayList<>();
    private final List<String[]> streams = new ArrayList<>();
    private final HttpServer server;

    public ProviderServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/provider/provider.txt"))) {
            if (line.startsWith("account ")) {
                accounts.add(line.substring(8).split(" "));
            } else if (line.startsWith("category ")) {
                categories.add(line.substring(9).split(" ", 2));
            } else if (line.startsWith("stream ")) {
                streams.add(line.substring(7).split(" ", 3));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/player_api.php", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }

        String[] account = null;
        for (String[] candidate : accounts) {
            if (candidate[0].equals(query.get("username")) && candidate[1].equals(query.get("password"))) {
                account = candidate;
            }
        }

        StringBuilder body = new StringBuilder();
        String action = query.get("action");
        if (account == null) {
            body.append("{\"user_info\": {\"auth\": 0}}");
        } else if ("get_live_categories".equals(action)) {
            for (String[] category : categories) {
                body.append(body.length() == 0 ? "[" : ", ").append("{\"category_id\": ")
                        .append(quote(category[0])).append(", \"category_name\": ")
                        .append(quote(category[1])).append("}");
            }
            body.append(body.length() == 0 ? "[]" : "]");
        } else if ("get_live_streams".equals(action)) {
            for (String[] stream : streams) {
                body.append(body.length() == 0 ? "[" : ", ").append("{\"stream_id\": ").append(stream[0])
                        .append(", \"category_id\": ").append(quote(stream[1]))
                        .append(", \"name\": ").append(quote(stream[2])).append("}");
            }
            body.append(body.length() == 0 ? "[]" : "]");
        } else {
            List<String> formats = new ArrayList<>();
            for (String format : account[2].equals("-") ? new String[0] : account[2].split(",")) {
                formats.add(quote(format));
            }
            InetSocketAddress local = exchange.getLocalAddress();
            body.append("{\"user_info\": {\"username\": ").append(quote(account[0]))
                    .append(", \"password\": ").append(quote(account[1]))
                    .append(", \"auth\": 1, \"status\": ").append(quote(account[3]))
                    .append(", \"exp_date\": ").append(quote(account[4]))
                    .append(", \"is_trial\": ").append(quote(account[5]))
                    .append(", \"active_cons\": \"0\", \"max_connections\": ").append(quote(account[6]))
                    .append(", \"created_at\": ").append(quote(account[7]))
                    .append(", \"allowed_output_formats\": [").append(String.join(", ", formats))
                    .append("]}, \"server_info\": {\"url\": ")
                    .append(quote(local.getAddress().getHostAddress()))
                    .append(", \"port\": ").append(quote(String.valueOf(local.getPort()))).append("}}");
        }

        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        ProviderServer server = new ProviderServer(Integer.parseInt(args[0]));
        System.out.println("Provider stand-in on http://localhost:" + server.getPort() + "/player_api.php");
    }
}
