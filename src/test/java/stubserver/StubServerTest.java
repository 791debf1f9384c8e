package stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

public class StubServerTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private StubServer mServer;
    private String mBase;

    private void start(File dataDir) throws IOException {
        mServer = new StubServer(dataDir);
        mBase = "http://127.0.0.1:" + mServer.start(0);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private byte[] request(String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mBase + path).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(out);
        }
        return out.toByteArray();
    }

    private Object json(String path, String body) throws IOException {
        return Json.parse(new String(request(path, body), StandardCharsets.UTF_8));
    }

    @Test
    public void getmsgDeliversQueuedMessagesOnceAndFiltersByQuery() throws IOException {
        start(new File("stubs/server-data"));
        json("/admin/messages?id=u1", "[{\"type\":\"OwnDict\",\"data\":{\"own_dictionary_switch\":\"1\"}},"
                + "{\"type\":\"clearcache\",\"target\":{\"channel\":[\"beta\"]}}]");
        String query = "/getmsg?id=u1&app_ver=1.1.0&ver_code=1029&product=android_global&channel=default";

        assertEquals("[{\"type\":\"SugViewLangList\",\"lang_list\":\"en_IN,en_US,in\",\"pkg_set\":\"com.android.vending\"},"
                + "{\"type\":\"OwnDict\",\"data\":{\"own_dictionary_switch\":\"1\"}}]", Json.write(json(query, null)));
        assertEquals("[]", Json.write(json(query, null)));
        assertEquals("[{\"type\":\"clearcache\"}]", Json.write(json(query.replace("default", "beta"), null)));
        // The data file's message for users of versions up to 1000 stays pending for 1029.
        assertEquals("notification", ((Map<?, ?>) ((List<?>) json("/getmsg?id=demo-user&ver_code=1029&channel=x", null)).get(0)).get("type"));
        assertEquals(1, ((List<?>) json("/getmsg?id=demo-user&ver_code=999&channel=x", null)).size());
    }

    @Test
    public void ownDictListsAndServesTheFilesItHolds() throws IOException {
        File data = mTemp.newFolder("data");
        File en = new File(data, "dict/en");
        en.mkdirs();
        Files.write(new File(en, "sys.dic").toPath(), "words".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(en, "emoji.dic").toPath(), "emoji".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(en, "main.mp3").toPath(), "main".getBytes(StandardCharsets.UTF_8));
        start(data);
        String path = "/smallapp/dictDispatch/androidI18n/ownDict?app_version=1029&system_version=35&device=android&md5=";

        Map<?, ?> result = (Map<?, ?>) ((Map<?, ?>) json(path, null)).get("data");
        Map<?, ?> entry = (Map<?, ?>) ((List<?>) result.get("list")).get(0);
        Map<?, ?> sys = (Map<?, ?>) entry.get("sys");
        assertEquals("en", entry.get("language"));
        assertEquals("1", entry.get("type"));
        assertEquals(DictionaryHandler.md5("words".getBytes(StandardCharsets.UTF_8)), sys.get("md5"));
        assertEquals(mBase + "/dict/en/sys.dic", sys.get("url"));
        assertArrayEquals("words".getBytes(StandardCharsets.UTF_8), request("/dict/en/sys.dic", null));

        String md5 = (String) result.get("md5");
        Map<?, ?> same = (Map<?, ?>) ((Map<?, ?>) json(path + md5, null)).get("data");
        assertEquals(0, ((List<?>) same.get("list")).size());
        new File(en, "emoji.dic").delete();
        Map<?, ?> changed = (Map<?, ?>) ((Map<?, ?>) json(path + md5, null)).get("data");
        assertNotEquals(md5, changed.get("md5"));
        assertEquals("2", ((Map<?, ?>) ((List<?>) changed.get("list")).get(0)).get("type"));
    }

    @Test
    public void sugFiltersWordsAndAppsByPrefix() throws IOException {
        start(new File("stubs/server-data"));
        assertEquals("{\"errno\":0,\"data\":[{\"word\":\"thanks\"},{\"word\":\"thank you\"},{\"word\":\"the weather\"}]}",
                Json.write(json("/smallapp/search/androidI18n/inputSug?device=android&app_version=1029&lang=en_US&prefix=Th", null)));
        assertEquals("{\"errno\":0,\"data\":{\"package\":[\"com.example.maps\",\"com.example.mail\"]}}",
                Json.write(json("/smallapp/search/androidI18n/sugDetail?sug=ma&tag=gp&device=android&lang=en&pid=pre_sug", null)));
    }

    @Test
    public void statisticUploadsAreCountedPerType() throws IOException {
        start(new File("stubs/server-data"));
        request("/cgi-bin-py/log_new.cgi?ty=uu&enc=4&bt=1", "log");
        request("/cgi-bin-py/log_new.cgi?ty=uu&enc=4&bt=1", "log");
        request("/cgi-bin-py/log_new.cgi?ty=act&enc=4&bt=1", "log");
        assertEquals("{\"act\":1,\"uu\":2}", Json.write(json("/admin/statistic", null)));
    }
}
