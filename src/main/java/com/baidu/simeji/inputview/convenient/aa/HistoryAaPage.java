/*
 * Keeps a most-recent-first list of up to 40 strings, shows it in a ListView, and saves it to a
 * private app file. addItemToHistory moves an entry to the front, trims the list, sets the dirty
 * flag and asks for a refresh. A refresh runs only while the weakly held adapter is still alive
 * and the recents page is not showing. A FrameLayout holder shows either the list or a no-recents
 * view. writeHistoryToFile saves only when the list is dirty, while detaching from the window
 * saves every time.
 */
package com.baidu.simeji.inputview.convenient.aa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.simeji.App;
import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.common.util.ViewUtils;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.convenient.ConvenientHistoryPageImpl;
import com.baidu.simeji.inputview.convenient.emoji.scene.IEmojiScene;
import com.fly.duemojikeyboard.R;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HistoryAaPage extends ConvenientHistoryPageImpl<String> {
    /**
     * Built with new ArrayList, so later edits here never reach the caller's recentsData list.
     */
    private final List<String>             mAaData;
    private final IEmojiScene              mScene;
    String mTitle;
    /**
     * Held weakly, so once the adapter is collected both notifyViewChanged and updateData do
     * nothing.
     */
    private       WeakReference<AaAdapter> mAdapterRef;

    public HistoryAaPage(List<String> recentsData, IEmojiScene scene, String title) {
        mAaData = new ArrayList<>(recentsData);
        mScene = scene;
        mTitle = title;
    }

    private ListView mListView;

    @Override
    public View createPageView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mListView = (ListView) inflater.inflate(R.layout.layout_emoji_page_listview, null);

        mListView.setCacheColorHint(0);
        mListView.setDividerHeight(0);
        int padding = DensityUtil.dp2px(context, 1.0f);
        mListView.setPadding(padding, 0, padding, 0);

        AaAdapter adapter = new AaAdapter(context, mAaData, mOnAaClickListener);
        // The empty vertical header is shared with the click listener and onInVisible, which hand
        // it to faqTipsManager to show or remove a tip view.
        mLlHeadInclude = new LinearLayout(context);
        mLlHeadInclude.setOrientation(LinearLayout.VERTICAL);
        // The header is added before setAdapter, which older platform versions of ListView
        // require.
        mListView.addHeaderView(mLlHeadInclude);
        mListView.setAdapter(adapter);

        mAdapterRef = new WeakReference<>(adapter);

        setPrimaryView(mListView);

        FrameLayout holderView = new FrameLayout(context);
        // A page created with no entries shows the no-recents view; updateData can later put the
        // list in the holder.
        if (mAaData != null && !mAaData.isEmpty()) {
            ViewUtils.addSingleViewToGroup(holderView, mListView);
        } else {
            ViewUtils.addSingleViewToGroup(holderView, getNoRecentsView(context));
        }
        setHolderView(holderView);
        return holderView;
    }

    /**
     * The minimum entry count below which isHistoryEmpty reports true.
     */
    private static final int               THRESHOLD       = 4;

    private final View.OnClickListener mOnAaClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Only views tagged with a String commit anything, so untagged rows and headers are
            // ignored.
            if (tag instanceof String) {
                faqTipsManager.getEmojiFaqViewWithAnimation(v.getContext(), mLlHeadInclude);
                AaViewProvider.commitAa(getKeyboardActionListener(), (String) tag, v, mTitle);
            }
        }
    };

    @Override
    public void addItemToHistory(String aa) {
        mNeedWriteToFile = true;
        // Removing an existing copy first keeps entries unique, so adding b to [a, b, c] gives [b,
        // a, c] rather than a duplicate.
        if (mAaData.contains(aa)) {
            mAaData.remove(aa);
        }
        mAaData.add(0, aa);
        // Caps the list at 40; adding a new entry to a full list drops the oldest one from the
        // end.
        while (mAaData.size() > 40) {
            mAaData.remove(mAaData.size() - 1);
        }
        notifyViewChanged();
    }

    @Override
    public boolean isHistoryEmpty() {
        // Uses THRESHOLD rather than true emptiness, so a list of 3 entries counts as empty.
        return mAaData == null || mAaData.size() < THRESHOLD;
    }

    @Override
    public void notifyViewChanged() {
        // No refresh happens while the recents page is shown; onViewAttachedToWindow refreshes the
        // data again later.
        if (!InputViewSwitcher.getInstance().isRecentlyPageShow()) {
            if (mAdapterRef != null && mAdapterRef.get() != null) {
                updateData();
            }
        }
    }

    @Override
    public void writeHistoryToFile() {
        if (mNeedWriteToFile) {
            saveRecently();
        }
    }

    private void updateData() {
        if (mAdapterRef != null && mAdapterRef.get() != null) {
            mAdapterRef.get().setData(mAaData);
            // Once there is data, the primary list goes into the holder, so a page that started
            // with the no-recents view can show the list.
            if (mAaData != null && !mAaData.isEmpty() && getHolderView() != null && getPrimaryView() != null) {
                ViewUtils.addSingleViewToGroup(getHolderView(), getPrimaryView());
            }
        }
    }

    private void updateData(boolean switchView) {
        updateData();
        // When switchView is true, invalidateViews makes the visible rows rebind to the new data.
        if (switchView && getPrimaryView() != null && getPrimaryView() instanceof ListView) {
            ((ListView) getPrimaryView()).invalidateViews();
        }
        // mListView is set only in createPageView, so that method must have run before this one.
        mListView.setSelection(0);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        super.onViewAttachedToWindow(v);
        updateData(true);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // The list is saved before the super call on every detach, even when the dirty flag is
        // false.
        saveRecently();
        super.onViewDetachedFromWindow(v);
    }

    LinearLayout mLlHeadInclude;
    @Override
    protected void onInVisible() {
        super.onInVisible();
        faqTipsManager.removeEmojiFaqView(mLlHeadInclude);
    }

    /**
     * Writes each entry, then a fixed separator and a newline, to "aa_recently" in private mode,
     * which replaces the file. An empty list returns early and leaves any earlier file as it is.
     * The dirty flag is cleared only after a successful flush, so after an IOException it stays
     * set and the next writeHistoryToFile tries again.
     */
    protected void saveRecently() {
        FileOutputStream stream = null;
        OutputStreamWriter writer = null;
        BufferedWriter buffer = null;
        if (mAaData == null || mAaData.size() == 0) {
            return;
        }
        try {
            stream = App.instance.openFileOutput("aa_recently", Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(stream);
            buffer = new BufferedWriter(writer);

            int wroteCount = 0;
            for (String aa : mAaData) {
                buffer.write(aa);
                buffer.write("====----****----====");
                buffer.write("\n");

                wroteCount++;
                // Stops after 40 entries, the same limit addItemToHistory keeps.
                if (40 == wroteCount) {
                    break;
                }
            }
            buffer.flush();

            mNeedWriteToFile = false;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
