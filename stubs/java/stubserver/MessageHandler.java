package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the message server (MessageService's GET /getmsg?id=&lt;uid&gt;&amp;ver_code=..&amp;channel=..).
 * Holds pending messages per user id, loaded from messages.json ({"uid": [message, ...]}, "*" =
 * every user) and added by POST /admin/messages?id=&lt;uid&gt; with a JSON array. /getmsg answers the
 * JSON array of the user's pending messages that fit the query and marks them delivered. A message
 * may carry "target": {"&lt;param&gt;": value or [values], "min_&lt;param&gt;": n, "max_&lt;param&gt;": n} naming
 * the query values it is for; "target" is not sent.
 */
public class MessageHandler extends StubHandler {

    private static final String ALL_USERS = "*";

    private final Map<String, List<Map<String, Object>>> mPending = new HashMap<>();
    private final Map<Map<String, Object>, Set<String>> mDeliveredTo = new IdentityHashMap<>();

    public MessageHandler(File dataDir) throws IOException {
        File file = new File(dataDir, "messages.json");
        if (file.exists()) {
            Map<?, ?> all = (Map<?, ?>) Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (Map.Entry<?, ?> entry : all.entrySet()) {
                addMessages((String) entry.getKey(), (List<?>) entry.getValue());
            }
        }
    }

    @Override
    public String[] paths() {
        return new String[]{"/getmsg", "/admin/messages"};
    }

    @Override
    protected void serve(HttpExchange exchange, Map<String, String> query) throws IOException {
        String uid = query.containsKey("id") ? query.get("id") : "";
        if (exchange.getRequestURI().getPath().startsWith("/admin/")) {
            int count = addMessages(uid, (List<?>) Json.parse(readBody(exchange)));
            sendJson(exchange, Collections.singletonMap("pending", count));
        } else {
            sendJson(exchange, takeMessages(uid, query));
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized int addMessages(String uid, List<?> messages) {
        List<Map<String, Object>> pending = mPending.computeIfAbsent(uid, k -> new ArrayList<>());
        for (Object message : messages) {
            pending.add((Map<String, Object>) message);
        }
        return pending.size();
    }

    private synchronized List<Object> takeMessages(String uid, Map<String, String> query) {
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> message : mPending.getOrDefault(ALL_USERS, new ArrayList<>())) {
            Set<String> delivered = mDeliveredTo.computeIfAbsent(message, k -> new HashSet<>());
            if (!delivered.contains(uid) && fits(message, query)) {
                result.add(withoutTarget(message));
                delivered.add(uid);
            }
        }
        Iterator<Map<String, Object>> own = mPending.getOrDefault(uid, new ArrayList<>()).iterator();
        while (own.hasNext()) {
            Map<String, Object> message = own.next();
            if (fits(message, query)) {
                result.add(withoutTarget(message));
                own.remove();
            }
        }
        return result;
    }

    private static boolean fits(Map<String, Object> message, Map<String, String> query) {
        Object target = message.get("target");
        if (!(target instanceof Map)) {
            return true;
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) target).entrySet()) {
            String key = (String) entry.getKey();
            Object wanted = entry.getValue();
            if (key.startsWith("min_") || key.startsWith("max_")) {
                Double actual = toNumber(query.get(key.substring(4)));
                double limit = ((Number) wanted).doubleValue();
                if (actual == null || (key.startsWith("min_") ? actual < limit : actual > limit)) {
                    return false;
                }
            } else {
                List<?> values = wanted instanceof List ? (List<?>) wanted : Collections.singletonList(wanted);
                if (!values.stream().map(String::valueOf).anyMatch(v -> v.equals(query.get(key)))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static Double toNumber(String value) {
        try {
            return value == null ? null : Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Object> withoutTarget(Map<String, Object> message) {
        Map<String, Object> copy = new LinkedHashMap<>(message);
        copy.remove("target");
        return copy;
    }
}
