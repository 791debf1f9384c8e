/*
 * Checks that an AA tapped in the IME's AA panel is typed into the editor and saved to the
 * aa_recently history file. The AA then appears on the panel's history page when the panel is
 * opened again. It uses ImeHost to run SimejiIME with an editor. It borrows currentPageView and
 * findTagged from EmojiViewProviderTest, where a cell's tag holds its text.
 */
package com.baidu.simeji.inputview.convenient.aa;

import static com.baidu.simeji.inputview.convenient.emoji.EmojiViewProviderTest.currentPageView;
import static com.baidu.simeji.inputview.convenient.emoji.EmojiViewProviderTest.findTagged;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.simeji.App;
import com.baidu.simeji.ImeHost;
import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.common.util.FileUtils;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.convenient.ConvenientLayout;
import com.fly.duemojikeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AaViewProviderTest {

    @Test
    public void aTappedAaIsTypedAndKeptInTheHistory() {
        ImeHost host = new ImeHost(SimejiIME.class);
        host.touch(host.findKey("AA"));
        // Lets the panel switch posted to the main looper run before the panel is read.
        ShadowLooper.idleMainLooper();
        ConvenientLayout panel = InputViewSwitcher.getInstance().getConvenientView();
        // The second list holds the multi-line AAs.
        ((ViewPager) panel.findViewById(R.id.symbol_view_pager)).setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        // With a null tag, findTagged returns the first view tagged with any String, here an AA
        // cell whose tag is its text.
        View cell = findTagged(currentPageView(host), null);
        String aa = (String) cell.getTag();
        cell.performClick();
        assertEquals(aa, host.mEditText.getText().toString());

        // Each history entry is the AA followed by the "====----****----====" line and a newline,
        // so one entry makes up the whole file.
        assertEquals(aa + "====----****----====\n", FileUtils.readFileContent(App.instance.getFilesDir().getPath(), "aa_recently"));

        // Opened again, the panel's history page lists the AA.
        host.mIme.getKeyboardActionListener().onCodeInput(-16, -1, -1, false);
        host.touch(host.findKey("AA"));
        ShadowLooper.idleMainLooper();
        panel = InputViewSwitcher.getInstance().getConvenientView();
        ((ViewPager) panel.findViewById(R.id.symbol_view_pager)).setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        assertEquals(aa, findTagged(currentPageView(host), null).getTag());
    }
}
