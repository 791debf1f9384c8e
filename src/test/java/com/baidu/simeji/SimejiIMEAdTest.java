package com.baidu.simeji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.simeji.ad.AdObserver;
import com.baidu.simeji.ad.AdUtils;
import com.baidu.simeji.ad.scene.AdSearchScene;
import com.fly.duemojikeyboard.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SimejiIMEAdTest {

    /** Restarts input in a search field of an app other than the Play Store (whose are the sug scene's). */
    private static void startSearchInput(ImeHost host) {
        host.mEditText.setSingleLine();
        host.mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        EditorInfo editorInfo = new EditorInfo();
        ((InputMethod) host.mIme.onCreateInputMethodInterface())
                .restartInput(host.mEditText.onCreateInputConnection(editorInfo), editorInfo);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void searchFieldShowsTheAdOverTheKeyboardOnlyWhenSwitchedOnAndAsOftenAsSet() throws Exception {
        // The ad singletons keep the first IME they see; this test's IME is a new one.
        ReflectionHelpers.setStaticField(AdObserver.class, "sMe", null);
        ReflectionHelpers.setStaticField(AdSearchScene.class, "sMe", null);
        Application app = RuntimeEnvironment.getApplication();
        ImeHost host = new ImeHost(SimejiIME.class);
        startSearchInput(host);
        assertNull(shadowOf(app).getLatestPopupWindow());

        AdUtils.parseServerMessage(app, new JSONObject("{\"type\":\"global_ad_offline\",\"switch\":\"on\"}"));
        AdUtils.parseServerMessage(app, new JSONObject("{\"type\":\"global_ad_offline_search\",\"switch\":\"on\","
                + "\"mobovee_switch\":\"on\",\"mobovee_freq\":2}"));
        startSearchInput(host);
        PopupWindow ad = shadowOf(app).getLatestPopupWindow();
        assertTrue(ad.isShowing());
        assertEquals("Ad search", ((TextView) ad.getContentView().findViewById(R.id.ad_title)).getText().toString());
        assertEquals("Get", ((TextView) ad.getContentView().findViewById(R.id.ad_action)).getText().toString());
        assertEquals(host.mIme.getWindow().findViewById(R.id.keyboard_region).getWidth(), ad.getWidth());

        // With frequency 2 every second search field has one; closing the keyboard takes it away.
        startSearchInput(host);
        assertFalse(ad.isShowing());
        assertSame(ad, shadowOf(app).getLatestPopupWindow());
        startSearchInput(host);
        ad = shadowOf(app).getLatestPopupWindow();
        assertTrue(ad.isShowing());
        ((InputMethod) host.mIme.onCreateInputMethodInterface()).hideSoftInput(0, null);
        ShadowLooper.idleMainLooper();
        assertFalse(ad.isShowing());
    }
}
