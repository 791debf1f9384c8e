/*
 * serve takes one of two branches by path: file requests are resolved under dict/ and answered
 * with 404 unless the canonical path stays inside that folder, while list requests walk the
 * language folders in sorted name order, so the same files always give the same list and list md5.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the dictionary server: GET .../ownDict?md5=&lt;list md5&gt; (DictionaryUtils.requestData)
 * answers {"errno":0,"data":{"md5":..,"list":[{"language","type","google":{"url","md5"},"sys":{..},
 * "emoji":{..}}]}} from the files in dict/&lt;lang&gt;/ (main.mp3 = "google", sys.dic, emoji.dic; type "1"
 * when both own files exist, else "2"), with md5 sums computed now. The list md5 covers every
 * file's name and md5; when the client already has it, the list comes back empty. GET
 * /dict/&lt;lang&gt;/&lt;file&gt; serves the files, at URLs built from the request's Host header.
 */
public class DictionaryHandler extends StubHandler {

    private static final String FILE_PATH = "/dict/";
    private static final String[][] FILES = {{"google", "main.mp3"}, {"sys", "sys.dic"}, {"emoji", "emoji.dic"}};

    private final File mDictDir;

    public DictionaryHandler(File dataDir) {
        mDictDir = new File(dataDir, "dict");
    }

    @Override
    public String[] paths() {
        return new String[]{"/smallapp/dictDispatch/androidI18n/ownDict", FILE_PATH};
    }

    @Override
    protected void serve(HttpExchange exchange, Map<String, String> query) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(FILE_PATH)) {
            File file = new File(mDictDir, path.substring(FILE_PATH.length()));
            if (file.isFile() && file.getCanonicalPath().startsWith(mDictDir.getCanonicalPath() + File.separator)) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + FILE_PATH;
        List<Object> list = new ArrayList<>();
        StringBuilder allSums = new StringBuilder();
        File[] langs = mDictDir.listFiles(File::isDirectory);
        langs = langs == null ? new File[0] : langs;
        Arrays.sort(langs);
        for (File lang : langs) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("language", lang.getName());
            boolean own = new File(lang, "sys.dic").isFile() && new File(lang, "emoji.dic").isFile();
            entry.put("type", own ? "1" : "2");
            for (String[] kind : FILES) {
                File file = new File(lang, kind[1]);
                Map<String, Object> item = new LinkedHashMap<>();
                if (file.isFile()) {
                    String md5 = md5(Files.readAllBytes(file.toPath()));
                    item.put("url", base + lang.getName() + "/" + kind[1]);
                    item.put("md5", md5);
                    allSums.append(lang.getName()).append('/').append(kind[1]).append('=').append(md5).append('\n');
                }
                if (file.isFile() || kind[0].equals("google")) {
                    entry.put(kind[0], item);
                }
            }
            list.add(entry);
        }
        String listMd5 = md5(allSums.toString().getBytes(StandardCharsets.UTF_8));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("md5", listMd5);
        data.put("list", listMd5.equalsIgnoreCase(query.get("md5")) ? new ArrayList<>() : list);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("errno", 0);
        result.put("data", data);
        sendJson(exchange, result);
    }

    static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
