package com.baidu.simeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.simeji.ad.AdObserver;
import com.baidu.simeji.ad.AdUtils;
import com.baidu.simeji.ad.scene.AdSearchScene;
import com.baidu.simeji.common.network.NetworkUtilsTest;
import com.fly.duemojikeyboard.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SimejiIMEAdTest {

    /** Restarts input in a search field of the package (the Play Store's are the sug scene's). */
    private static void startSearchInput(ImeHost host, String packageName) {
        host.mEditText.setSingleLine();
        host.mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        EditorInfo editorInfo = new EditorInfo();
        InputConnection inputConnection = host.mEditText.onCreateInputConnection(editorInfo);
        editorInfo.packageName = packageName;
        ((InputMethod) host.mIme.onCreateInputMethodInterface()).restartInput(inputConnection, editorInfo);
        ShadowLooper.idleMainLooper();
    }

    /** The words the suggestion list shows ("|" between them, "" when hidden), once they are expected or after 5 s. */
    private static String awaitSugWords(ListView list, String expected) throws InterruptedException {
        String words = null;
        for (long end = System.currentTimeMillis() + 5000; !expected.equals(words) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            words = "";
            for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                words += (i > 0 ? "|" : "") + ((TextView) row.findViewById(R.id.text)).getText();
            }
        }
        return words;
    }

    @Test
    public void searchFieldShowsTheAdOverTheKeyboardOnlyWhenSwitchedOnAndAsOftenAsSet() throws Exception {
        // The ad singletons keep the first IME they see; this test's IME is a new one.
        ReflectionHelpers.setStaticField(AdObserver.class, "sMe", null);
        ReflectionHelpers.setStaticField(AdSearchScene.class, "sMe", null);
        Application app = RuntimeEnvironment.getApplication();
        ImeHost host = new ImeHost(SimejiIME.class);
        startSearchInput(host, null);
        assertNull(shadowOf(app).getLatestPopupWindow());

        AdUtils.parseServerMessage(app, new JSONObject("{\"type\":\"global_ad_offline\",\"switch\":\"on\"}"));
        AdUtils.parseServerMessage(app, new JSONObject("{\"type\":\"global_ad_offline_search\",\"switch\":\"on\","
                + "\"mobovee_switch\":\"on\",\"mobovee_freq\":2}"));
        startSearchInput(host, null);
        PopupWindow ad = shadowOf(app).getLatestPopupWindow();
        assertTrue(ad.isShowing());
        assertEquals("Ad search", ((TextView) ad.getContentView().findViewById(R.id.ad_title)).getText().toString());
        assertEquals("Get", ((TextView) ad.getContentView().findViewById(R.id.ad_action)).getText().toString());
        assertEquals(host.mIme.getWindow().findViewById(R.id.keyboard_region).getWidth(), ad.getWidth());

        // With frequency 2 every second search field has one; closing the keyboard takes it away.
        startSearchInput(host, null);
        assertFalse(ad.isShowing());
        assertSame(ad, shadowOf(app).getLatestPopupWindow());
        startSearchInput(host, null);
        ad = shadowOf(app).getLatestPopupWindow();
        assertTrue(ad.isShowing());
        ((InputMethod) host.mIme.onCreateInputMethodInterface()).hideSoftInput(0, null);
        ShadowLooper.idleMainLooper();
        assertFalse(ad.isShowing());

        // A frequency of 0 shows no ad, and the keyboard still comes up.
        AdUtils.parseServerMessage(app, new JSONObject("{\"type\":\"global_ad_offline_search\",\"switch\":\"on\","
                + "\"mobovee_switch\":\"on\",\"mobovee_freq\":0}"));
        ((InputMethod) host.mIme.onCreateInputMethodInterface()).showSoftInput(0, null);
        startSearchInput(host, null);
        assertSame(ad, shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void playStoreSearchFieldListsTheServersSuggestionsForTheTypedTextAndATapFillsIt() throws Exception {
        ReflectionHelpers.setStaticField(AdObserver.class, "sMe", null);
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = new StubServer(new File("stubs/server-data"));
        NetworkUtilsTest.useServer(app, server.start(0));
        ImeHost host = new ImeHost(SimejiIME.class);
        ListView list = host.mIme.getWindow().findViewById(R.id.sug_list);

        // Nothing is asked before the server switches the pre-sug scene on for the language.
        startSearchInput(host, "com.android.vending");
        host.type("ha");
        Thread.sleep(300);
        assertEquals("", awaitSugWords(list, ""));
        AdUtils.parseServerMessage(app, new JSONObject("{\"type\":\"global_ad_offline_pre_sug\",\"switch\":\"on\",\"lang_list\":\"en_US\"}"));
        AdUtils.parseServerMessage(app, new JSONObject("{\"type\":\"global_ad_offline\",\"switch\":\"on\"}"));
        AdUtils.parseServerMessage(app, new JSONObject("{\"type\":\"global_ad_offline_search_sug\",\"switch\":\"on\","
                + "\"mobovee_switch\":\"on\",\"lang_list\":\"en_US\"}"));
        // Only the Play Store's search fields are the sug scene's.
        startSearchInput(host, null);
        host.type("ha");
        Thread.sleep(300);
        assertEquals("", awaitSugWords(list, ""));

        startSearchInput(host, "com.android.vending");
        assertEquals("happy birthday|have a nice day", awaitSugWords(list, "happy birthday|have a nice day"));
        host.type("\b\bth");
        assertEquals("thanks|thank you|the weather", awaitSugWords(list, "thanks|thank you|the weather"));
        // An answer without words shows no list; typing goes on.
        host.type("x");
        assertEquals("", awaitSugWords(list, ""));
        host.type("\b");
        assertEquals("thanks|thank you|the weather", awaitSugWords(list, "thanks|thank you|the weather"));

        list.getAdapter().getView(1, null, list).findViewById(R.id.sug_item).performClick();
        assertEquals("thank you", host.mEditText.getText().toString());
        assertEquals("", awaitSugWords(list, ""));
        // The picked suggestion is the search's: the ad code asks which apps go with it.
        assertTrue(awaitAdLog("sugDetail?sug=thank%20you&tag=gp&device=android&lang=en_US&pid=search_sug"));
        // So is the text typed in the box, "&" and all, when the keyboard closes (not the first
        // time after a pick, which keeps the picked one).
        InputMethod inputMethod = (InputMethod) host.mIme.onCreateInputMethodInterface();
        inputMethod.hideSoftInput(0, null);
        inputMethod.showSoftInput(0, null);
        host.type(" & more");
        inputMethod.hideSoftInput(0, null);
        boolean asked = awaitAdLog("sugDetail?sug=thank%20you%20%26%20more&tag=gp");
        server.stop();
        assertTrue(asked);
    }

    /** Whether the ad code logs a line holding the text within 5 s. */
    private static boolean awaitAdLog(String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdLog")) {
                if (item.msg.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
