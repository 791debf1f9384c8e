package com.baidu.simeji.inputview.sug;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.simeji.common.data.core.DataObserver;
import com.baidu.simeji.common.network.NetworkUtilsTest;
import com.fly.duemojikeyboard.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InputSugProviderTest {

    @Test
    public void suggestionsForAPrefixAreListedAndATapNamesTheRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = new StubServer(new File("stubs/server-data"));
        NetworkUtilsTest.useServer(app, server.start(0));

        final int[] tapped = {-1};
        final SugViewAdapter adapter = new SugViewAdapter(app, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapped[0] = (Integer) v.getTag(R.id.sug_view_item_click);
            }
        });
        InputSugProvider provider = new InputSugProvider();
        provider.registerDataObserver(new DataObserver<JSONArray>() {
            @Override
            public void onDataChanged(JSONArray data) {
                adapter.setData(data);
            }
        });
        provider.query("th", "en_US");
        for (int i = 0; i < 500 && adapter.getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();

        assertEquals(3, adapter.getCount());
        FrameLayout parent = new FrameLayout(app);
        String[] words = {"thanks", "thank you", "the weather"};
        for (int i = 0; i < words.length; i++) {
            View row = adapter.getView(i, null, parent);
            assertEquals(words[i], ((TextView) row.findViewById(R.id.text)).getText().toString());
        }
        View row = adapter.getView(1, null, parent);
        row.findViewById(R.id.sug_item).performClick();
        assertEquals(1, tapped[0]);
    }
}
