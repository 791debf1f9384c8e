package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the GIF service, answering from its catalogue gif/catalogue.json
 * ([{"id","category","tags":[..],"views"}, ..]) and the files gif/media/&lt;id&gt;.gif, .webp, .mp4.
 * GET /gif/hot: the HOT_COUNT most viewed GIFs. GET /gif/search?q=&lt;words&gt;: the GIFs that have
 * each word as a tag, most viewed first ([] when none). A GIF is {"preview","gif","webp","mp4"},
 * the urls of its files at the service's address. GET /gif/category: [{"name","preview"}, ..],
 * one per category in catalogue order, shown by its most viewed GIF. GET /gif/media/&lt;file&gt;:
 * the file.
 */
public class GifHandler extends StubHandler {

    private static final String MEDIA_PATH = "/gif/media/";
    /**
     * The service's own address: the app reaches it through its base-URL setting.
     */
    private static final String MEDIA_URL = "https://gif-service.example" + MEDIA_PATH;
    private static final int HOT_COUNT = 4;

    private final File mGifDir;

    public GifHandler(File dataDir) {
        mGifDir = new File(dataDir, "gif");
    }

    @Override
    public String[] paths() {
        return new String[]{"/gif/"};
    }

    @Override
    protected void serve(HttpExchange exchange, Map<String, String> query) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(MEDIA_PATH)) {
            String name = path.substring(MEDIA_PATH.length());
            File file = new File(mGifDir, "media/" + name);
            if (name.contains("/") || name.startsWith(".") || !file.isFile()) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".webp") ? "image/webp" : "image/gif";
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
            return;
        }
        List<Map<String, Object>> gifs = readCatalogue(true);
        List<Object> result = new ArrayList<>();
        if (path.equals("/gif/hot")) {
            for (Map<String, Object> gif : gifs.subList(0, Math.min(HOT_COUNT, gifs.size()))) {
                result.add(toJson(gif));
            }
        } else if (path.equals("/gif/search")) {
            List<String> words = Arrays.asList(query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT).split("\\s+"));
            for (Map<String, Object> gif : gifs) {
                if (!words.get(0).isEmpty() && ((List<?>) gif.get("tags")).containsAll(words)) {
                    result.add(toJson(gif));
                }
            }
        } else if (path.equals("/gif/category")) {
            // Categories in catalogue order; putIfAbsent then fills each with its most viewed GIF.
            Map<Object, String> previews = new LinkedHashMap<>();
            for (Map<String, Object> gif : readCatalogue(false)) {
                previews.put(gif.get("category"), null);
            }
            for (Map<String, Object> gif : gifs) {
                previews.putIfAbsent(gif.get("category"), MEDIA_URL + gif.get("id") + ".gif");
            }
            for (Map.Entry<Object, String> entry : previews.entrySet()) {
                Map<String, Object> category = new LinkedHashMap<>();
                category.put("name", entry.getKey());
                category.put("preview", entry.getValue());
                result.add(category);
            }
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        sendJson(exchange, result);
    }

    private static Map<String, Object> toJson(Map<String, Object> gif) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("preview", MEDIA_URL + gif.get("id") + ".gif");
        json.put("gif", MEDIA_URL + gif.get("id") + ".gif");
        json.put("webp", MEDIA_URL + gif.get("id") + ".webp");
        json.put("mp4", MEDIA_URL + gif.get("id") + ".mp4");
        return json;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> readCatalogue(boolean byViews) throws IOException {
        String text = new String(Files.readAllBytes(new File(mGifDir, "catalogue.json").toPath()), StandardCharsets.UTF_8);
        List<Map<String, Object>> gifs = new ArrayList<>((List<Map<String, Object>>) Json.parse(text));
        if (byViews) {
            gifs.sort((a, b) -> Long.compare((Long) b.get("views"), (Long) a.get("views")));
        }
        return gifs;
    }
}
