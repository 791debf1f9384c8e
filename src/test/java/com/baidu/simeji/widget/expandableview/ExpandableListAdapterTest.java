package com.baidu.simeji.widget.expandableview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.simeji.widget.expandableview.ExpandableItem.AnswerStyle;
import com.baidu.simeji.widget.expandableview.ExpandableItem.ContentExpandableItem;
import com.baidu.simeji.widget.expandableview.ExpandableItem.TitleExpandableItem;
import com.fly.duemojikeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The FAQ list (nothing in the app shows it yet): a section title, then questions that open to
 * their answers when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpandableListAdapterTest {

    @Test
    public void questionsOpenToTheirAnswers() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ExpandableItem base = new ExpandableItem();
        ExpandableListAdapter adapter = new ExpandableListAdapter(activity, Arrays.asList(
                new TitleExpandableItem(base, R.drawable.faq_bad_emoji, R.string.setting_subtype_title),
                new ContentExpandableItem(base, "Why badicon here?", R.string.setting_subtype_dowload_succ),
                new ContentExpandableItem(base, "How do I turn it on?", AnswerStyle.STYLE_1)));
        ExpandableListView list = new ExpandableListView(activity);
        list.setAdapter(adapter);
        list.setOnGroupClickListener(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Languages", ((TextView) list.getChildAt(0).findViewById(R.id.tv_faq_title)).getText().toString());
        TextView question = (TextView) list.getChildAt(1).findViewById(R.id.tv_faq_quest_title);
        assertEquals(1, ((Spanned) question.getText()).getSpans(4, 11, ImageSpan.class).length);

        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isGroupExpanded(1));
        ImageView arrow = (ImageView) list.getChildAt(1).findViewById(R.id.iv_faq_quest_arrow);
        assertEquals(R.drawable.faq_arrow_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.view_divide).getVisibility());
        assertEquals("Dictionary ready", ((TextView) list.getChildAt(2).findViewById(R.id.tv_faq_answer)).getText().toString());

        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.faq_answer_style1), ((TextView) list.getChildAt(4)).getText().toString());
    }
}
