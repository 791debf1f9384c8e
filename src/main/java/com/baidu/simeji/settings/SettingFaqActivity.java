/*
 * Builds the FAQ list once, in onCreate: one title row followed by three question rows, all made
 * around one shared ExpandableItem. They go to an ExpandableListAdapter, which also serves as the
 * list's group click listener.
 */
package com.baidu.simeji.settings;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.baidu.simeji.components.BaseActivity;
import com.baidu.simeji.widget.expandableview.ExpandableItem;
import com.baidu.simeji.widget.expandableview.ExpandableItem.AnswerStyle;
import com.baidu.simeji.widget.expandableview.ExpandableItem.ContentExpandableItem;
import com.baidu.simeji.widget.expandableview.ExpandableItem.TitleExpandableItem;
import com.baidu.simeji.widget.expandableview.ExpandableListAdapter;
import com.fly.duemojikeyboard.R;

import java.util.Arrays;

/**
 * The FAQ screen, opened from the language settings: questions under a section title, each
 * opening to its answer when tapped.
 */
public class SettingFaqActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_faq);
        // All four rows below are built around this one base item.
        ExpandableItem base = new ExpandableItem();
        // The rows appear in list order. The first two questions name an answer style; the third
        // names a string resource for its answer.
        ExpandableListAdapter adapter = new ExpandableListAdapter(this, Arrays.asList(
                new TitleExpandableItem(base, R.drawable.setting, R.string.faq_section_keyboard),
                new ContentExpandableItem(base, getString(R.string.faq_question_enable), AnswerStyle.STYLE_1),
                new ContentExpandableItem(base, getString(R.string.faq_question_switch), AnswerStyle.STYLE_2),
                new ContentExpandableItem(base, getString(R.string.faq_question_emoji), R.string.faq_answer_emoji)));
        ExpandableListView list = findViewById(R.id.faq_list);
        list.setAdapter(adapter);
        // The same adapter receives group clicks, so both the row content and the tap handling
        // live in it.
        list.setOnGroupClickListener(adapter);
    }
}
