package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the statistics server: accepts the uploads to /cgi-bin-py/log_new.cgi?ty=uu|act..
 * (App.initStatistic's uu and action URLs) and counts them per "ty"; GET /admin/statistic answers
 * the counts as {"&lt;ty&gt;": n, ..}.
 */
public class StatisticHandler extends StubHandler {

    private static final String UPLOAD_PATH = "/cgi-bin-py/log_new.cgi";

    private final Map<String, Integer> mCounts = Collections.synchronizedMap(new TreeMap<>());

    @Override
    public String[] paths() {
        return new String[]{UPLOAD_PATH, "/admin/statistic"};
    }

    @Override
    protected void serve(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (exchange.getRequestURI().getPath().equals(UPLOAD_PATH)) {
            readBody(exchange);
            mCounts.merge(query.getOrDefault("ty", ""), 1, Integer::sum);
            sendJson(exchange, Collections.singletonMap("errno", 0));
        } else {
            synchronized (mCounts) {
                sendJson(exchange, new TreeMap<>(mCounts));
            }
        }
    }
}
