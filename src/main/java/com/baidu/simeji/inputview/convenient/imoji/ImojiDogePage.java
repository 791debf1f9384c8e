/*
 * Builds a keyboard page that shows the images saved in the app's "doge" external files folder in
 * a four-column grid. createPageView loads the list through getImojiDoges, which reuses a shared,
 * weakly held list or rescans the folder, hands it to ImojiDogeAdapter, and wraps that adapter in
 * a HeaderFooterAdapter with an empty view. One click listener serves the empty-view button, the
 * add tile and every image. Both buttons open FunnyImojiActivity, and an image's path goes to the
 * KeyboardActionListener's sendImage, while mShareListener logs a success or shows a toast on
 * failure.
 */
package com.baidu.simeji.inputview.convenient.imoji;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.Toast;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.App;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.ExternalStrageUtil;
import com.baidu.simeji.common.util.ViewUtils;
import com.baidu.simeji.funnyimoji.FunnyImojiActivity;
import com.baidu.simeji.inputview.InputViewSizeUtil;
import com.baidu.simeji.inputview.convenient.ConvenientPageImpl;
import com.baidu.simeji.inputview.convenient.imoji.data.ImojiEntry;
import com.baidu.simeji.util.IShareCompelete;
import com.baidu.simeji.util.ToastShowHandler;
import com.baidu.simeji.util.WidgetUtils;
import com.baidu.simeji.util.animationinterceptor.EasingFunction;
import com.baidu.simeji.widget.HeaderFooterAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fly.duemojikeyboard.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImojiDogePage extends ConvenientPageImpl {
    private static final String TAG = ImojiDogePage.class.getName();

    private Context mContext;
    /**
     * Created in createPageView; the click handler checks it for null before looking up items.
     */
    ImojiDogeAdapter mAdapter;
    KeyboardActionListener mListener;
    IShareCompelete mShareListener;

    /**
     * Shared by all pages. The reference is weak, so the list can be dropped when memory is low
     * and is then rebuilt from disk; ImojiDogeAdapter drops it when it deletes files, and
     * FunnyImojiActivity when a meme is created.
     */
    public static WeakReference<List<ImojiEntry>> sImojiDogeListRef = null;
    /**
     * Event ids passed to StatisticUtil.onEvent: a tap on the empty-view add button, a tap on the
     * add tile, and a successful send.
     */
    public int mEmptyButtonAddEvent = 100156;
    public int mPushButtonAddEvent = 100157;
    public int mSendSuccessEvent = 100155;

    public ImojiDogePage(Context context, KeyboardActionListener listener) {
        mContext = context;
        mListener = listener;
        // Given to each sendImage call, which reports the outcome through it.
        mShareListener = new IShareCompelete() {
            @Override
            public void onSuccess() {
                StatisticUtil.onEvent(mSendSuccessEvent);
            }

            @Override
            public void onFail() {
                ToastShowHandler.getInstance().showToast(R.string.stamp_no_support, Toast.LENGTH_SHORT);
            }
        };
    }

    @Override
    public View createPageView(Context context) {
        View page = View.inflate(context, R.layout.layout_recycler, null);
        RecyclerView recyclerView = page.findViewById(R.id.recycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);

        mAdapter = new ImojiDogeAdapter(context, mOnClickListener);
        // The adapter copies the shared list's entries, so selection flags set in the adapter stay
        // on the cached entries too.
        mAdapter.setData(getImojiDoges());
        HeaderFooterAdapter currentAdapter = new HeaderFooterAdapter(context, mAdapter);
        currentAdapter.init(recyclerView);
        currentAdapter.setEmptyView(createEmptyView(context));
        recyclerView.setAdapter(currentAdapter);
        page.setVerticalScrollBarEnabled(false);
        return page;
    }

    @Override
    public void setAwakenScrollbars(boolean on) {

    }

    @Override
    public void notifyScrollBarStateChange(boolean changed) {

    }

    /**
     * Sized to the full input-view width and keyboard height so that it fills the page. Its image
     * background must be an AnimationDrawable, or the cast throws ClassCastException, and its
     * frame animation starts as soon as the view is built.
     */
    private View createEmptyView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_doge_empty, null, false);

        int width = InputViewSizeUtil.getInputViewWidth(context);
        int height = InputViewSizeUtil.getKeyboardHeight(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);

        SimpleDraweeView emptyImage = view.findViewById(R.id.empty_image);
        AnimationDrawable animationDrawable = (AnimationDrawable) emptyImage.getBackground();
        animationDrawable.start();

        Button button = view.findViewById(R.id.emoji_empty_btn);
        ViewUtils.adjustViewTextSize(button);

        button.setOnClickListener(mOnClickListener);
        return view;
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Drops rapid repeat taps before any animation or action runs.
            if (WidgetUtils.isFastClick()) {
                return;
            }
            if (v != null) {
                // Scales the tapped view from 100% to 110% about its center over 300 ms. Without
                // fillAfter, the view returns to normal size once the animation ends.
                ScaleAnimation a = new ScaleAnimation(1.00f,
                        1.10f,
                        1.00f,
                        1.10f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                a.setDuration(300);
                a.setStartOffset(0);
                a.setInterpolator(EasingFunction.EMOJI_SCALE);
                v.startAnimation(a);
            }
            // Only the empty-view button is matched by id; every view, that button included, then
            // goes on to the tag check below.
            switch (v.getId()) {
                case R.id.emoji_empty_btn:
                    StatisticUtil.onEvent(mEmptyButtonAddEvent);
                    Context context = v.getContext();
                    Intent intent = new Intent(context, FunnyImojiActivity.class);
                    // NEW_TASK is needed to start an activity from a non-Activity context, and
                    // CLEAR_TASK makes the activity start in a cleared task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
            // position 0 is the add button, the rest are images
            Object object = v.getTag();
            if (object != null) {
                // The tag is the Integer that the adapter set, and the cast unboxes it.
                int position = (int) object;
                if (position == 0) {
                    StatisticUtil.onEvent(mPushButtonAddEvent);
                    Context context = v.getContext();
                    Intent intent = new Intent(context, FunnyImojiActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (position > 0 && mAdapter != null) {
                    Object itemObject = mAdapter.getItem(position);
                    if (itemObject instanceof ImojiEntry) {
                        ImojiEntry item = (ImojiEntry) itemObject;
                        if (mListener != null) {
                            mListener.sendImage(item.path, mShareListener);
                        }
                    }
                }
            }
        }

    };


    private List<ImojiEntry> getImojiDoges() {
        // Rebuilds the list when it was never built or the weak reference was cleared. It is held
        // strongly here, so a collection after the check cannot make this return null.
        List<ImojiEntry> list = sImojiDogeListRef != null ? sImojiDogeListRef.get() : null;
        if (list == null) {
            list = new ArrayList<ImojiEntry>();
            // Only plain files directly inside the folder are listed, in whatever order listFiles
            // returns. A null result, when the folder is missing or unreadable, leaves an empty
            // list.
            File folder = ExternalStrageUtil.getExternalFilesDir(App.instance, "doge");
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        list.add(new ImojiEntry(file.getPath()));
                    }
                }
            }
            // Cached weakly so that later pages reuse this list until it is collected or dropped.
            sImojiDogeListRef = new WeakReference<List<ImojiEntry>>(list);
        }
        return list;
    }
}
