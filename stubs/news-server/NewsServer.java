// Stand-in for the news server the app reads (the real one is not available): serves pages of news from a data file on 127.0.0.1.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET /news?page=P&lastId=L answers {"list":[...]}: the items whose id is below lastId, highest id
 * first, 10 a page (paging follows lastId; page is accepted but not needed). Each item's url is
 * http://HOST/article/ID, HOST taken from the request. GET /article/ID answers a small HTML page.
 * Run: java stubs/news-server/NewsServer.java [port] [data file] (default 8090 and news.json).
 */
public class NewsServer {
    private static final int PAGE_SIZE = 10;
    private static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|-?\\d+)");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = args.length > 1 ? start(port, Path.of(args[1])) : start(port);
        System.out.println("News server stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/news");
    }

    /** Starts on 127.0.0.1:port with the news.json of stubs/news-server (or of the current folder). */
    public static HttpServer start(int port) throws IOException {
        Path data = Path.of("stubs", "news-server", "news.json");
        return start(port, Files.exists(data) ? data : Path.of("news.json"));
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) serving the items of dataFile. */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        final List<Map<String, String>> items = load(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/news", exchange -> {
            int lastId = Integer.MAX_VALUE;
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("lastId=")) {
                        try {
                            lastId = Integer.parseInt(pair.substring(7));
                        } catch (NumberFormatException e) {
                            send(exchange, 400, "text/plain", "bad lastId");
                            return;
                        }
                    }
                }
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + server.getAddress().getPort();
            }
            StringBuilder body = new StringBuilder("{\"list\":[");
            int count = 0;
            for (Map<String, String> item : items) {
                int id = Integer.parseInt(item.get("id"));
                if (id >= lastId || count == PAGE_SIZE) {
                    continue;
                }
                if (count++ > 0) {
                    body.append(',');
                }
                body.append("{\"id\":").append(id);
                for (String key : new String[]{"title", "source", "time"}) {
                    body.append(",\"").append(key).append("\":\"").append(item.getOrDefault(key, "")).append('"');
                }
                body.append(",\"url\":\"http://").append(host).append("/article/").append(id).append("\"}");
            }
            send(exchange, 200, "application/json; charset=utf-8", body.append("]}").toString());
        });
        server.createContext("/article/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/article/".length());
            for (Map<String, String> item : items) {
                if (item.get("id").equals(id)) {
                    String title = html(item.get("title"));
                    send(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                            + "</title></head><body><h1>" + title + "</h1><p>" + html(item.getOrDefault("summary", "")) + "</p></body></html>");
                    return;
                }
            }
            send(exchange, 404, "text/plain", "not found");
        });
        server.start();
        return server;
    }

    /** Reads the flat objects of the data file (string and integer fields), highest id first. */
    private static List<Map<String, String>> load(Path dataFile) throws IOException {
        List<Map<String, String>> items = new ArrayList<>();
        Matcher object = OBJECT.matcher(Files.readString(dataFile));
        while (object.find()) {
            Map<String, String> item = new LinkedHashMap<>();
            Matcher field = FIELD.matcher(object.group());
            while (field.find()) {
                // String values stay JSON-escaped; numbers are kept as written.
                item.put(field.group(1), field.group(3) != null ? field.group(3) : field.group(2));
            }
            if (item.containsKey("id")) {
                items.add(item);
            }
        }
        items.sort((a, b) -> Integer.parseInt(b.get("id")) - Integer.parseInt(a.get("id")));
        return items;
    }

    private static String html(String jsonText) {
        String text = jsonText.replace("\\\"", "\"").replace("\\\\", "\\");
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
