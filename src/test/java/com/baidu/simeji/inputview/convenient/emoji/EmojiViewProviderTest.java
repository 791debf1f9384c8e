/*
 * Tests the emoji panel of the hosted IME. Tapped emojis are typed and listed on the history page
 * newest first. Emojis show as images when key_setting_emoji_style is 0 and as text when it is 1.
 * A cached ranking row shows its emoji as text. openPage opens the panel with the emoji key and
 * turns its ViewPager. currentPageView asks the current page for its view, and findTagged searches
 * the view tree by tag. The last two are public and static because AaViewProviderTest uses them.
 */
package com.baidu.simeji.inputview.convenient.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.simeji.App;
import com.baidu.simeji.ImeHost;
import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.candidate.subcandidate.CandidateFaqTipsView;
import com.baidu.simeji.inputview.convenient.ConvenientLayout;
import com.baidu.simeji.preferences.SimejiMultiProcessPreference;
import com.baidu.simeji.preferences.SimejiPreference;
import com.fly.duemojikeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EmojiViewProviderTest {
    private static final String GRINNING = "\uD83D\uDE00";
    private static final String BEAMING = "\uD83D\uDE01";

    @Test
    public void aTappedEmojiIsTypedAndComesFirstInTheHistory() {
        ImeHost host = new ImeHost(SimejiIME.class);
        // Text typed first shows that the emoji is inserted after the existing text, not in place
        // of it.
        host.type("hi ");
        View item = findTagged(openPage(host, 2), GRINNING);
        item.performClick();
        assertEquals("hi " + GRINNING, host.mEditText.getText().toString());

        ConvenientLayout panel = InputViewSwitcher.getInstance().getConvenientView();
        // Searches the whole panel layout rather than the page view returned by openPage.
        findTagged(panel, BEAMING).performClick();
        assertEquals("hi " + GRINNING + BEAMING, host.mEditText.getText().toString());

        // Opened again, the panel shows the history, newest first.
        host.mIme.getKeyboardActionListener().onCodeInput(-16, -1, -1, false);
        host.touch(host.findKey("emoji"));
        ShadowLooper.idleMainLooper();
        panel = InputViewSwitcher.getInstance().getConvenientView();
        assertTrue(panel.getCurrentPage() instanceof HistoryEmojiPage);
        // BEAMING was tapped last, so it is the first tagged cell on the history page.
        assertEquals(BEAMING, findTagged(currentPageView(host), null).getTag());
    }

    @Test
    public void theEmojiStyleSettingSwitchesBetweenImagesAndText() {
        ImeHost host = new ImeHost(SimejiIME.class);
        // Saved before openPage so that the page is built under this style.
        SimejiMultiProcessPreference.saveIntPreference(App.instance, "key_setting_emoji_style", 0);
        View page = openPage(host, 2);
        ImageView image = (ImageView) findTagged(page, GRINNING).findViewById(R.id.item_emoji_page_image);
        // The shadow records the drawable resource the image was created from.
        assertEquals(R.drawable.emoji_1f600, shadowOf(image.getDrawable()).getCreatedFromResId());
        // An emoji the image map does not name stays text.
        assertNotNull(findTagged(page, BEAMING).findViewById(R.id.item_emoji_page_text));
        // Outside the system style a tap also shows the one-time tip above the page's emojis.
        findTagged(page, GRINNING).performClick();
        assertEquals(GRINNING, host.mEditText.getText().toString());
        // The tip sits as the first child of the page's first child group.
        assertTrue(((ViewGroup) ((ViewGroup) page).getChildAt(0)).getChildAt(0) instanceof CandidateFaqTipsView);

        host.mIme.getKeyboardActionListener().onCodeInput(-16, -1, -1, false);
        // The style changes only after the panel is closed, so the reopened page is built again
        // with text.
        SimejiMultiProcessPreference.saveIntPreference(App.instance, "key_setting_emoji_style", 1);
        TextView text = (TextView) findTagged(openPage(host, 2), GRINNING).findViewById(R.id.item_emoji_page_text);
        assertEquals(GRINNING, text.getText().toString());
    }

    @Test
    public void rankingRowsShowTheirEmojiAsTextUnderTheSystemStyle() {
        ImeHost host = new ImeHost(SimejiIME.class);
        // A ranking fetched a moment ago is shown from the cache.
        SimejiPreference.saveLongPreference(App.instance, "key_cache_emoji_ranking_data_time", System.currentTimeMillis());
        SimejiPreference.saveStringPreference(App.instance, "key_cache_emoji_ranking_data",
                "[{\"id\":\"q1\",\"stroke\":\"lol\",\"candidate\":\"" + GRINNING + BEAMING + "\",\"num\":900,\"ranking\":1}]");
        // Pages that an earlier test built (and left loading) are not reused.
        EmojiViewProvider.getInstance().notifyChanged();
        // Page 1 holds the ranking; its first text cell shows the row's candidate whole.
        TextView text = (TextView) openPage(host, 1).findViewById(R.id.item_emoji_page_text);
        assertEquals(GRINNING + BEAMING, text.getText().toString());
    }

    /**
     * Opens the emoji panel with its key and turns to the page at position.
     */
    private static View openPage(ImeHost host, int position) {
        host.touch(host.findKey("emoji"));
        ShadowLooper.idleMainLooper();
        ViewPager pager = InputViewSwitcher.getInstance().getConvenientView().findViewById(R.id.symbol_view_pager);
        pager.setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        return currentPageView(host);
    }

    public static View currentPageView(ImeHost host) {
        // Builds or fetches the current page's view with the IME and its keyboard action listener.
        return InputViewSwitcher.getInstance().getConvenientView().getCurrentPage()
                .getPageView(host.mIme, host.mIme.getKeyboardActionListener());
    }

    /**
     * The first view tagged with tag, or with any text when tag is null.
     */
    public static View findTagged(View view, String tag) {
        // A null tag matches any String tag and a non-null tag must be equal. The search is
        // depth-first: a view is tested before its children, and earlier children before later
        // ones.
        if (tag == null ? view.getTag() instanceof String : tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTagged(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in this subtree matches; callers that click or read the result then
        // fail.
        return null;
    }
}
