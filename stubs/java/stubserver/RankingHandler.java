package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ranking server (DicRankingManager). It holds the emoji quiz entries of
 * ranking/quiz.json ({"version":n,"list":[{id, stroke, candidate, num}]}) in memory, in the file's
 * order (none without the file). GET .../quizList?page=&lt;n&gt; answers {"errno":0,"data":{"version":n,"list":[..]}} with
 * the n-th page of PAGE_SIZE entries (empty past the end), each with its ranking (place in the
 * list) and mark count. POST .../quizMark with the form id=&lt;id&gt;&amp;mark=1|0 adds or takes
 * back a mark and answers {"errno":0,"data":{"id":..,"num":..}} (errno 1 for an unknown id).
 */
public class RankingHandler extends StubHandler {

    private static final String LIST_PATH = "/smallapp/ranking/androidI18n/quizList";
    private static final String MARK_PATH = "/smallapp/ranking/androidI18n/quizMark";
    static final int PAGE_SIZE = 20;

    private final long mVersion;
    private final List<Map<String, Object>> mEntries = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public RankingHandler(File dataDir) throws IOException {
        File file = new File(dataDir, "ranking/quiz.json");
        long version = 0;
        if (file.exists()) {
            Map<String, Object> data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            version = (Long) data.get("version");
            for (Object entry : (List<Object>) data.get("list")) {
                mEntries.add(new LinkedHashMap<>((Map<String, Object>) entry));
            }
        }
        mVersion = version;
    }

    @Override
    public String[] paths() {
        return new String[]{LIST_PATH, MARK_PATH};
    }

    @Override
    protected synchronized void serve(HttpExchange exchange, Map<String, String> query) throws IOException {
        Map<String, Object> result = new LinkedHashMap<>();
        if (exchange.getRequestURI().getPath().equals(MARK_PATH)) {
            Map<String, String> form = parseQuery(readBody(exchange));
            Map<String, Object> entry = find(form.get("id"));
            if (entry == null) {
                result.put("errno", 1);
            } else {
                long num = (Long) entry.get("num") + ("1".equals(form.get("mark")) ? 1 : -1);
                entry.put("num", Math.max(0, num));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("id", entry.get("id"));
                data.put("num", entry.get("num"));
                result.put("errno", 0);
                result.put("data", data);
            }
        } else {
            int page = Integer.parseInt(query.getOrDefault("page", "1"));
            List<Object> list = new ArrayList<>();
            for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(page * PAGE_SIZE, mEntries.size()); i++) {
                Map<String, Object> entry = new LinkedHashMap<>(mEntries.get(i));
                entry.put("ranking", i + 1);
                list.add(entry);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("version", mVersion);
            data.put("list", list);
            result.put("errno", 0);
            result.put("data", data);
        }
        sendJson(exchange, result);
    }

    private Map<String, Object> find(String id) {
        for (Map<String, Object> entry : mEntries) {
            if (String.valueOf(entry.get("id")).equals(id)) {
                return entry;
            }
        }
        return null;
    }
}
