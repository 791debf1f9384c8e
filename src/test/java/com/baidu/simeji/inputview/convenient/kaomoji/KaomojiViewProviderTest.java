/*
 * Drives the keyboard through its kaomoji panel: the "^_^" key opens it, and the first tagged cell
 * on pager page 1 is clicked and types "(^_^)" into the editor. Page 0 then shows that same
 * kaomoji first, so a sent kaomoji is kept there as history.
 */
package com.baidu.simeji.inputview.convenient.kaomoji;

import static com.baidu.simeji.inputview.convenient.emoji.EmojiViewProviderTest.currentPageView;
import static com.baidu.simeji.inputview.convenient.emoji.EmojiViewProviderTest.findTagged;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.simeji.ImeHost;
import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.convenient.ConvenientLayout;
import com.fly.duemojikeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class KaomojiViewProviderTest {

    @Test
    public void aTappedKaomojiIsTypedAndKeptInTheHistory() {
        ImeHost host = new ImeHost(SimejiIME.class);
        host.touch(host.findKey("^_^"));
        ShadowLooper.idleMainLooper();
        ConvenientLayout panel = InputViewSwitcher.getInstance().getConvenientView();
        ViewPager pager = panel.findViewById(R.id.symbol_view_pager);
        // smoothScroll false switches pages without animation; idling the main looper afterwards
        // lets the pager lay out the new page before its cells are searched.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        View cell = findTagged(currentPageView(host), null);
        cell.performClick();
        assertEquals("(^_^)", host.mEditText.getText().toString());

        pager.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        assertEquals("(^_^)", findTagged(currentPageView(host), null).getTag());
    }
}
