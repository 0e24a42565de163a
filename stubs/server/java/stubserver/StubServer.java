/*
 * Stand-in for the app's backend services, in one small HTTP server on 127.0.0.1. It replaces:
 * the hub (config snapshots, event cards, demo requests: POST /hub), the social JSON-RPC service
 * behind SocialProvider (POST /social), the builder settings (GET /builder/{appId}/...), Amazon S3
 * (PUT/GET /s3/<bucket>/<key>, AWS Signature V4 checked), the Google AJAX feed service
 * (GET /feed/load) with its own RSS feeds (GET /rss/<name>.xml), and Twitter's REST API v1.1 as
 * twitter4j calls it (/twitter/1.1/...), and the seed's images (GET /images/<name>.png). Replies
 * are computed from the request and an in-memory store seeded from stubserver/seed.json and the
 * app's shipped src/main/assets/config.json.
 * Run by itself: java -cp <test class path> stubserver.StubServer [port] (default 8765);
 * in tests: StubServer s = StubServer.start(port); ... s.stop().
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StubServer {

    static final ObjectMapper MAPPER = new ObjectMapper();
    static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Store mStore;

    private StubServer(int port) throws Exception {
        mStore = new Store(port);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Hub hub = new Hub(mStore);
        Twitter twitter = new Twitter(mStore);
        Social social = new Social(mStore, twitter);
        mServer.createContext("/hub", ex -> rpc(ex, (m, p) -> hub.call(ex, m, p)));
        mServer.createContext("/social", ex -> rpc(ex, (m, p) -> social.call(ex, m, p)));
        mServer.createContext("/builder/", ex -> handle(ex, locked(() -> hub.builder(ex))));
        mServer.createContext("/s3/", ex -> handle(ex, locked(() -> S3.handle(ex, mStore))));
        mServer.createContext("/twitter/1.1/", ex -> handle(ex, locked(() -> twitter.handle(ex))));
        // Not locked: the feed service fetches feeds that this same server serves.
        mServer.createContext("/feed/load", ex -> handle(ex, () -> feed(ex)));
        mServer.createContext("/rss/", ex -> handle(ex, () -> rss(ex)));
        mServer.createContext("/images/", ex -> handle(ex, () -> image(ex)));
        // Several threads, for the same reason.
        mServer.setExecutor(mExecutor);
    }

    public static StubServer start(int port) throws Exception {
        StubServer server = new StubServer(port);
        server.mServer.start();
        return server;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The live store, so tests can look at what the app sent (e.g. demo requests). */
    public Store store() {
        return mStore;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("stub server listening on http://127.0.0.1:" + port);
    }

    // ---- plumbing

    /** A reply: status, content type and body (null body = none). */
    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonNode node) {
            return new Reply(status, "application/json; charset=utf-8", node.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A JSON-RPC error with the message callers match. */
    static class RpcError extends RuntimeException {
        final int code;

        RpcError(int code, String message) {
            super(message);
            this.code = code;
        }

        RpcError(String message) {
            this(-32000, message);
        }
    }

    /** Thrown to answer with a bare HTTP status (e.g. 304) instead of a JSON-RPC body. */
    static class HttpStatus extends RuntimeException {
        final Reply reply;

        HttpStatus(Reply reply) {
            super("HTTP " + reply.status);
            this.reply = reply;
        }
    }

    interface Body {
        Reply run() throws Exception;
    }

    interface Method {
        JsonNode call(String method, ArrayNode params) throws Exception;
    }

    private void handle(HttpExchange ex, Body body) throws IOException {
        Reply reply;
        try {
            reply = body.run();
        } catch (HttpStatus s) {
            reply = s.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, String.valueOf(e));
        }
        send(ex, reply);
    }

    /** One lock for the whole store keeps each request's reads and writes together. */
    private Body locked(Body body) {
        return () -> {
            synchronized (mStore) {
                return body.run();
            }
        };
    }

    private void rpc(HttpExchange ex, Method method) throws IOException {
        handle(ex, () -> {
            if (!"POST".equals(ex.getRequestMethod())) return Reply.text(405, "POST only");
            JsonNode req = MAPPER.readTree(readBody(ex));
            ObjectNode resp = NODES.objectNode().put("jsonrpc", "2.0").set("id", req.path("id"));
            String name = req.path("method").asText();
            ArrayNode params = req.path("params").isArray() ? (ArrayNode) req.path("params") : NODES.arrayNode();
            try {
                JsonNode result;
                synchronized (mStore) {
                    result = method.call(name, params);
                }
                resp.set("result", result == null ? NODES.nullNode() : result);
            } catch (RpcError e) {
                resp.putObject("error").put("code", e.code).put("message", e.getMessage());
            } catch (HttpStatus e) {
                throw e;
            } catch (Exception e) {
                // E.g. a param missing or of the wrong kind.
                e.printStackTrace();
                resp.putObject("error").put("code", -32603).put("message", "Internal error: " + e);
            }
            return Reply.json(200, resp);
        });
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        if (reply.type != null) ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean empty = reply.body == null || reply.status == 304 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    static byte[] readBody(HttpExchange ex) throws IOException {
        return readAll(ex.getRequestBody());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** Query parameters of the request, decoded; the last value wins. */
    static Map<String, String> query(HttpExchange ex) {
        return form(ex.getRequestURI().getRawQuery());
    }

    static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static InputStream resource(String name) {
        return StubServer.class.getResourceAsStream("/stubserver/" + name);
    }

    // ---- RSS feeds and the feed service

    private Reply rss(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/rss/".length());
        InputStream in = name.matches("[\\w-]+\\.xml") ? resource("rss/" + name) : null;
        if (in == null) return Reply.text(404, "no feed " + name);
        String xml = new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", mStore.base);
        return new Reply(200, "application/rss+xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** The seed's images (avatars, photos, the config's logos). */
    private Reply image(HttpExchange ex) throws IOException {
        // Twitter's size suffixes (_normal, _bigger, ...) name the same image.
        String name = ex.getRequestURI().getPath().substring("/images/".length()).replaceFirst("_(normal|bigger|mini|400x400)\\.png$", ".png");
        InputStream in = name.matches("[\\w-]+\\.png") ? resource("img/" + name) : null;
        return in == null ? Reply.text(404, "no image " + name) : new Reply(200, "image/png", readAll(in));
    }

    /** Fetches the RSS at q and answers as Google's feed API did: responseData.feed.entries. */
    private Reply feed(HttpExchange ex) throws Exception {
        Map<String, String> q = query(ex);
        String url = q.get("q");
        if (url == null) return Reply.text(400, "q is required");
        int num = q.containsKey("num") ? Integer.parseInt(q.get("num")) : 4;
        ObjectNode feed;
        try {
            feed = parseRss(fetch(url), num);
        } catch (IOException e) {
            return Reply.text(502, String.valueOf(e));
        }
        ObjectNode resp = NODES.objectNode();
        resp.putObject("responseData").set("feed", feed);
        return Reply.json(200, resp);
    }

    /** GETs a URL; an answer other than 200 is an IOException. */
    static byte[] fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        if (conn.getResponseCode() != 200) throw new IOException(url + " answered HTTP " + conn.getResponseCode());
        return readAll(conn.getInputStream());
    }

    /** Reads RSS 2.0 into {title, link, entries:[{title, link, content, contentSnippet, publishedDate}]}. */
    static ObjectNode parseRss(byte[] xml, int num) throws Exception {
        Element channel = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml)).getElementsByTagName("channel").item(0);
        ObjectNode feed = NODES.objectNode().put("title", child(channel, "title")).put("link", child(channel, "link"));
        ArrayNode entries = feed.putArray("entries");
        NodeList items = channel.getElementsByTagName("item");
        for (int i = 0; i < items.getLength() && i < num; i++) {
            Element item = (Element) items.item(i);
            String content = child(item, "content:encoded");
            if (content == null) content = child(item, "description");
            String snippet = content == null ? "" : content.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            if (snippet.length() > 120) snippet = snippet.substring(0, 117) + "...";
            String date = child(item, "pubDate");
            entries.addObject().put("title", child(item, "title")).put("link", child(item, "link"))
                    .put("content", content).put("contentSnippet", snippet)
                    // Dates go as epoch millis, as the app's ObjectMapper reads them.
                    .put("publishedDate", date == null ? null
                            : ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli());
        }
        return feed;
    }

    /** Text of the first direct child element with this tag name, or null. */
    private static String child(Element parent, String tag) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(((Element) n).getTagName())) return n.getTextContent().trim();
        }
        return null;
    }
}
