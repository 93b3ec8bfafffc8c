// Stand-in for the app's backend, which can't be had here: a small HTTP server (JDK only) that
// answers every apihit.php?<action> the app calls, on any host and path, from the data set below,
// and serves the images, GIFs and videos that this data names. The app reaches it through the
// proxy setting http.proxyHost=127.0.0.1, http.proxyPort=<port>, so the URLs in the code stay.
// Run: java stubs/server/backend/ApiServer.java <port>
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class ApiServer {
    static final int PAGE_SIZE = 5;
    static final int ITEMS_PER_CATEGORY = 7;
    static final String MEDIA = "http://media.example/";
    static final String[] GIF_CATEGORIES = {"Funny", "Love", "Dance"};
    static final String[] VIDEO_CATEGORIES = {"Comedy", "Sad", "Festival"};
    static final String[] DP_CATEGORIES = {"Attitude", "Cute"};
    static final String[] VIDEO_TITLES = {"Morning", "Rain", "Friends", "Party", "Journey", "Sunset", "Dreams"};

    /** One item of a kind (gif, dp, meme, video); its counts change as the app calls. */
    static class Item {
        final String id, cid, category, date, title;
        final int num;
        int views, rate, downloads;

        Item(String id, String cid, String category, int num, String date, String title) {
            this.id = id;
            this.cid = cid;
            this.category = category;
            this.num = num;
            this.date = date;
            this.title = title;
            this.views = Integer.parseInt(id) * 7 % 50 + 10;
            this.rate = Integer.parseInt(id) * 3 % 20 + 1;
            this.downloads = Integer.parseInt(id) % 9 + 2;
        }
    }

    private final Map<String, Map<String, Item>> items = new HashMap<>();
    private final HttpServer server;

    private ApiServer(int port) throws IOException {
        addCategories("gif", GIF_CATEGORIES);
        addCategories("dp", DP_CATEGORIES);
        addCategories("video", VIDEO_CATEGORIES);
        addCategories("meme", new String[]{"Memes"});
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on 127.0.0.1:" + api.port());
    }

    /** Ids run on across the categories of a kind; dates spread so that id order is not date order. */
    private void addCategories(String kind, String[] names) {
        Map<String, Item> byId = new LinkedHashMap<>();
        int id = 1;
        for (int c = 0; c < names.length; c++) {
            for (int n = 1; n <= ITEMS_PER_CATEGORY; n++, id++) {
                String date = LocalDate.of(2026, 1, 1).plusDays(id * 37 % 101).toString();
                String title = VIDEO_TITLES[n - 1] + " " + names[c];
                byId.put(String.valueOf(id), new Item(String.valueOf(id), String.valueOf(c + 1), names[c], n, date, title));
            }
        }
        items.put(kind, byId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("apihit.php")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String action = exchange.getRequestURI().getRawQuery();
                action = action == null ? "" : action.split("[=&]")[0];
                String json = answer(action, form(body));
                reply(exchange, json == null ? 404 : 200, "application/json", json == null
                        ? "{\"error\":\"unknown action or id\"}" : json);
            } else {
                byte[] media = media(path);
                if (media == null) {
                    reply(exchange, 404, "text/plain", "not found");
                } else {
                    send(exchange, 200, contentType(path), media);
                }
            }
        } catch (IllegalArgumentException e) {
            reply(exchange, 400, "text/plain", e.getMessage());
        } finally {
            exchange.close();
        }
    }

    /** The JSON answer to one action, or null for an unknown action, category or item. */
    public synchronized String answer(String action, Map<String, String> params) {
        switch (action) {
            case "cat_gif_list":
                return categories("gif", GIF_CATEGORIES);
            case "cat_video_list":
                return categories("video", VIDEO_CATEGORIES);
            case "all_gif":
                return page("gif", params, false);
            case "all_dp":
                return page("dp", params, false);
            case "all_memes":
                params.put("cat_id", "1");
                return page("meme", params, false);
            case "all_videos":
                return page("video", params, true);
            case "oldest_all_videos":
                return page("video", params, false);
            case "single_gif":
            case "single_dp": {
                Item item = items.get(action.substring(7)).get(required(params, "cat_id"));
                if (item == null) {
                    return null;
                }
                item.views++;
                return "{\"Items\":[" + json(action.substring(7), item) + "]}";
            }
            case "gif_download":
            case "dp_download": {
                String kind = action.substring(0, action.indexOf('_'));
                Item item = items.get(kind).get(required(params, kind + "_download_id"));
                if (item == null) {
                    return null;
                }
                item.downloads++;
                return "{\"IMAGES\":[{\"total_download\":\"" + item.downloads + "\"}]}";
            }
            default:
                return null;
        }
    }

    private String categories(String kind, String[] names) {
        List<String> rows = new ArrayList<>();
        for (int c = 0; c < names.length; c++) {
            rows.add(object("cid", String.valueOf(c + 1), "category_image", categoryImage(kind, names[c]),
                    "category_image_thumb", categoryThumb(kind, names[c]), "category_name", names[c]));
        }
        return "{\"Items\":" + rows + "}";
    }

    /** One page of a category, oldest first unless newestFirst; a page past the end is empty. */
    private String page(String kind, Map<String, String> params, boolean newestFirst) {
        String cid = required(params, "cat_id");
        int page;
        try {
            page = Integer.parseInt(required(params, "page"));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("page is not a number");
        }
        List<Item> chosen = new ArrayList<>();
        for (Item item : items.get(kind).values()) {
            if (item.cid.equals(cid)) {
                chosen.add(item);
            }
        }
        if (chosen.isEmpty()) {
            return null;
        }
        Comparator<Item> byDate = Comparator.comparing(item -> item.date);
        chosen.sort(newestFirst ? byDate.reversed() : byDate);
        List<String> rows = new ArrayList<>();
        for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(chosen.size(), page * PAGE_SIZE); i++) {
            rows.add(json(kind, chosen.get(i)));
        }
        return "{\"Items\":" + rows + "}";
    }

    private String json(String kind, Item item) {
        String counts = object("total_views", String.valueOf(item.views), "total_rate", String.valueOf(item.rate),
                "total_download", String.valueOf(item.downloads));
        String tags = item.category.toLowerCase() + "," + kind;
        String fields;
        if (kind.equals("video")) {
            fields = object("num", String.valueOf(item.num), "id", item.id, "cat_id", item.cid,
                    "video_title", item.title, "video_thumb_picture", MEDIA + "video/" + item.id + ".jpg",
                    "video_url", MEDIA + "video/" + item.id + ".mp4", "item_tags", tags);
        } else if (kind.equals("meme")) {
            fields = object("id", item.id, "image", MEDIA + "meme/" + item.id + ".jpg",
                    "thumb", MEDIA + "meme/" + item.id + "_thumb.jpg");
        } else {
            String ext = kind.equals("gif") ? ".gif" : ".jpg";
            String category = item.category;
            fields = object("num", String.valueOf(item.num), "id", item.id, "cat_id", item.cid,
                    "image", MEDIA + kind + "/" + item.id + ext, "thumb", MEDIA + kind + "/" + item.id + "_thumb" + ext,
                    "item_date", item.date, "item_tags", tags, "cid", item.cid, "category_name", category,
                    "category_image_thumb", categoryThumb(kind, category), "category_image", categoryImage(kind, category));
        }
        return fields.substring(0, fields.length() - 1) + "," + counts.substring(1);
    }

    private static String categoryImage(String kind, String name) {
        return MEDIA + "category/" + kind + "_" + name + ".png";
    }

    /** The thumbnails' names hold a space, which the app encodes as %20. */
    private static String categoryThumb(String kind, String name) {
        return MEDIA + "category/" + kind + "_" + name + " thumb.png";
    }

    /** The bytes of a media file that the data names: a solid image of its own colour, or a video. */
    private byte[] media(String path) throws IOException {
        if (!names(path)) {
            return null;
        }
        String ext = path.substring(path.lastIndexOf('.') + 1);
        if (ext.equals("mp4")) {
            return "\0\0\0\u0018ftypisom\0\0\u0002\0isommp41".getBytes(StandardCharsets.ISO_8859_1);
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, ext.equals("jpg") ? "jpeg" : ext, out);
        return out.toByteArray();
    }

    private synchronized boolean names(String path) {
        String url = MEDIA + path.substring(1);
        for (Map.Entry<String, Map<String, Item>> kind : items.entrySet()) {
            for (Item item : kind.getValue().values()) {
                if (url.equals(categoryImage(kind.getKey(), item.category))
                        || url.equals(categoryThumb(kind.getKey(), item.category))
                        || json(kind.getKey(), item).contains("\"" + url + "\"")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String contentType(String path) {
        return path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".gif") ? "image/gif"
                : path.endsWith(".png") ? "image/png" : "image/jpeg";
    }

    private static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String object(String... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            out.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":\"")
                    .append(pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return out.append('}').toString();
    }

    private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
