package com.baidu.simeji.inputview.convenient.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.simeji.App;
import com.baidu.simeji.common.util.ViewUtils;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.convenient.ConvenientHistoryPageImpl;
import com.baidu.simeji.inputview.convenient.IConvenientPage;
import com.baidu.simeji.preferences.SimejiPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Recently used texts of a panel (emojis, kaomojis), newest first, saved on each change as a JSON
 * array in SimejiPreference under a key. They are shown as a page of the panel's own kind, built again
 * whenever the list changed and the page is not the one showing.
 */
public abstract class HistoryEmojiPage extends ConvenientHistoryPageImpl<String> {
    private final String mKey;
    private final int mMaxCount;
    private final List<String> mHistory = new ArrayList<>();

    public HistoryEmojiPage(Context context, String key, int maxCount) {
        mKey = key;
        mMaxCount = maxCount;
        try {
            JSONArray array = new JSONArray(SimejiPreference.getStringPreference(context, key, "[]"));
            for (int i = 0; i < array.length() && mHistory.size() < maxCount; i++) {
                mHistory.add(array.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The page that shows the given texts.
     */
    protected abstract IConvenientPage createItemsPage(List<String> items);

    @Override
    public View createPageView(Context context) {
        FrameLayout holderView = new FrameLayout(context);
        setHolderView(holderView);
        updateData();
        return holderView;
    }

    private void updateData() {
        ViewGroup holderView = getHolderView();
        if (holderView == null) {
            return;
        }
        View view;
        if (mHistory.isEmpty()) {
            view = getNoRecentsView(holderView.getContext());
            setPrimaryView(null);
        } else {
            view = createItemsPage(new ArrayList<>(mHistory)).getPageView(holderView.getContext(), getKeyboardActionListener());
            setPrimaryView(view);
        }
        ViewUtils.addSingleViewToGroup(holderView, view);
    }

    @Override
    public void addItemToHistory(String item) {
        mNeedWriteToFile = true;
        mHistory.remove(item);
        mHistory.add(0, item);
        while (mHistory.size() > mMaxCount) {
            mHistory.remove(mHistory.size() - 1);
        }
        writeHistoryToFile();
        notifyViewChanged();
    }

    @Override
    public boolean isHistoryEmpty() {
        return mHistory.isEmpty();
    }

    @Override
    public void notifyViewChanged() {
        // The page showing is not rebuilt under the user's finger; attaching it again does.
        if (!InputViewSwitcher.getInstance().isRecentlyPageShow()) {
            updateData();
        }
    }

    @Override
    public void writeHistoryToFile() {
        if (mNeedWriteToFile) {
            SimejiPreference.saveStringPreference(App.instance, mKey, new JSONArray(mHistory).toString());
            mNeedWriteToFile = false;
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        super.onViewAttachedToWindow(v);
        updateData();
    }
}
