/*
 * Builds a convenient page that shows a list of strings through AaAdapter inside a ListView.
 * Tapping a cell shows a FAQ tip in the list's header and commits the cell's string through
 * AaViewProvider with this page's title. Hiding the page removes the tip from that header.
 */
package com.baidu.simeji.inputview.convenient.aa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.inputview.convenient.ConvenientPageImpl;
import com.fly.duemojikeyboard.R;

import java.util.ArrayList;
import java.util.List;

public class AaPage extends ConvenientPageImpl {

    private final List<String> mAaData;
    private ListView mListView;
    LinearLayout mLlHeadInclude;

    String mTitle;

    public AaPage(List<String> data, String keyPrefix) {
        // Copied, so the caller's list can change without affecting this page.
        mAaData = new ArrayList<>(data);
        mTitle = keyPrefix;
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        super.setUserVisible(userVisible);
    }

    @Override
    protected void onInVisible() {
        super.onInVisible();
        faqTipsManager.removeEmojiFaqView(mLlHeadInclude);
    }

    @Override
    public View createPageView(Context context) {
        mListView = (ListView) LayoutInflater.from(context).inflate(R.layout.layout_emoji_page_listview, null);
        mListView.setCacheColorHint(0);
        mListView.setDividerHeight(0);
        int padding = DensityUtil.dp2px(context, 1);
        mListView.setPadding(padding, 0, padding, 0);

        // Empty header row that serves as the holder for the FAQ tip view.
        mLlHeadInclude = new LinearLayout(context);
        mLlHeadInclude.setOrientation(LinearLayout.VERTICAL);
        mListView.addHeaderView(mLlHeadInclude);

        AaAdapter adapter = new AaAdapter(context, mAaData, mOnAaClickListener);
        mListView.setAdapter(adapter);

        return mListView;
    }

    /**
     * Initialized at construction, before createPageView can pass it to the adapter.
     */
    private final View.OnClickListener mOnAaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // The container's tag is the string AaAdapter placed in it.
            if (tag instanceof String) {
                faqTipsManager.getEmojiFaqViewWithAnimation(v.getContext(), mLlHeadInclude);
                AaViewProvider.commitAa(getKeyboardActionListener(), (String) tag, v, mTitle);
            }
        }
    };
}
