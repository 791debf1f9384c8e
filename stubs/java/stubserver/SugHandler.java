package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the suggestion server. GET .../inputSug?..&amp;lang=&lt;lang&gt;&amp;prefix=&lt;text&gt;
 * (InputSugProvider) answers {"errno":0,"data":[{"word":..}, ..]}: the words of sug/&lt;lang&gt;.txt
 * (or of the language part before '_'; most used first) that start with the prefix. GET
 * .../sugDetail?sug=&lt;text&gt;.. (MoboVeeeProvider) answers {"errno":0,"data":{"package":[..]}}: the
 * apps of sug/apps.txt ("package&lt;TAB&gt;name" lines) whose name or a word of it starts with sug.
 */
public class SugHandler extends StubHandler {

    private static final String SUG_PATH = "/smallapp/search/androidI18n/inputSug";
    private static final String DETAIL_PATH = "/smallapp/search/androidI18n/sugDetail";
    private static final int MAX_WORDS = 8;
    private static final int MAX_APPS = 5;

    private final File mSugDir;

    public SugHandler(File dataDir) {
        mSugDir = new File(dataDir, "sug");
    }

    @Override
    public String[] paths() {
        return new String[]{SUG_PATH, DETAIL_PATH};
    }

    @Override
    protected void serve(HttpExchange exchange, Map<String, String> query) throws IOException {
        List<Object> found = new ArrayList<>();
        Object data;
        if (exchange.getRequestURI().getPath().equals(DETAIL_PATH)) {
            String sug = query.getOrDefault("sug", "").toLowerCase(Locale.ROOT);
            for (String line : readLines("apps.txt")) {
                String[] app = line.split("\t", 2);
                String name = app.length > 1 ? app[1].toLowerCase(Locale.ROOT) : "";
                if (found.size() < MAX_APPS && (name.startsWith(sug) || name.contains(" " + sug))) {
                    found.add(app[0]);
                }
            }
            data = Collections.singletonMap("package", found);
        } else {
            String lang = query.getOrDefault("lang", "");
            String prefix = query.getOrDefault("prefix", "").toLowerCase(Locale.ROOT);
            List<String> words = readLines(lang + ".txt");
            if (words.isEmpty()) {
                words = readLines(lang.split("_")[0] + ".txt");
            }
            for (String word : words) {
                if (found.size() < MAX_WORDS && word.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                    found.add(Collections.singletonMap("word", word));
                }
            }
            data = found;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("errno", 0);
        result.put("data", data);
        sendJson(exchange, result);
    }

    private List<String> readLines(String name) throws IOException {
        File file = new File(mSugDir, name);
        List<String> lines = new ArrayList<>();
        if (!name.contains("/") && file.isFile()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        }
        return lines;
    }
}
