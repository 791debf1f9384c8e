/*
 * Keyboard page that shows twenty bundled animated emoji in a six-column grid and sends the tapped
 * one through the keyboard action listener. createPageView wires a DynamicEmojiAdapter with the
 * cached path list and mClickListener. The adapter tags each cell with its webp path, and the
 * listener reads that path back, turns it into a send variant chosen from the current editor's
 * package, and passes it to sendGif along with mShareListener. The path list is shared by all
 * instances through a static weak reference and is rebuilt whenever it has been collected.
 */
package com.baidu.simeji.inputview.convenient.spoof;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.common.util.RecyclerViewCompat;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.convenient.ConvenientPageImpl;
import com.baidu.simeji.util.IShareCompelete;
import com.baidu.simeji.util.ToastShowHandler;
import com.baidu.simeji.util.WidgetUtils;
import com.baidu.simeji.util.animationinterceptor.EasingFunction;
import com.fly.duemojikeyboard.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * emoji动图
 */
public class DynamicEmojiPage extends ConvenientPageImpl {

    /**
     * Number of emoji. Paths run from 1 to this value inclusive.
     */
    private static final int EMOJI_NUM = 20;

    private static final String ROOT_DIR = "asset:///dynamic_emoji/";

    /**
     * Static and weak, so every page shares one list while it is reachable, and a new list is
     * built after garbage collection.
     */
    private static WeakReference<List<String>> sDynamicEmojisRef = null;

    private Context mContext;

    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The event is logged before the fast-click check, so taps that are filtered out are
            // still counted.
            StatisticUtil.onEvent(100274);
            // Rapid repeat taps are dropped entirely: no animation and no send.
            if (!WidgetUtils.isFastClick()) {
                if (v != null) {
                    // Grows the tapped cell to 130% about its centre for 300 ms.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.3f, 1f,
                            1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(300);
                    scaleAnimation.setStartOffset(0);
                    scaleAnimation.setInterpolator(EasingFunction.EMOJI_SCALE);
                    v.startAnimation(scaleAnimation);
                }
                Object tag = v.getTag();
                if (tag instanceof String && mListener != null) {
                    String gif = (String) tag;
                    // Only tags ending in ".webp" are sent. Any other tag is ignored after the
                    // animation.
                    if (gif.endsWith(".webp")) {
                        int sendType = -1;
                        // The package of the app currently being typed into decides which file
                        // format is sent.
                        EditorInfo info = InputViewSwitcher.getInstance().getSimejiIME().getCurrentInputEditorInfo();
                        switch (info.packageName) {
                            case "kik.android":
                                sendType = 1;
                                break;
                            case "com.whatsapp":
                                sendType = 0;
                                break;
                            case "org.telegram.messenger":
                                sendType = 2;
                                break;
                            default:
                                sendType = -1;
                        }
                        // Apps that take video get the mp4 variant, all others the gif
                        switch (sendType) {
                            case 0:
                            case 1:
                            case 2:
                                gif = gif.substring(0, gif.lastIndexOf(".webp")) + "_send.mp4";
                                break;
                            case -1:
                            default:
                                // For any other app, the same path ends in "_send.gif" instead.
                                gif = gif.substring(0, gif.lastIndexOf(".webp")) + "_send.gif";
                        }
                        // The two null arguments pass no extra data. Success or failure is
                        // reported back through mShareListener.
                        mListener.sendGif(gif, null, null, mShareListener);
                    }
                }
            }
        }
    };
    /**
     * Set by the constructor. If it is null, a tap only animates and logs.
     */
    KeyboardActionListener mListener;
    IShareCompelete mShareListener;

    public DynamicEmojiPage(Context context, KeyboardActionListener listener) {
        mContext = context;
        mListener = listener;
        // On success a statistic is logged. On failure a toast says the target does not support
        // stamps.
        mShareListener = new IShareCompelete() {
            @Override
            public void onSuccess() {
                StatisticUtil.onEvent(100070);
            }

            @Override
            public void onFail() {
                ToastShowHandler.getInstance().showToast(R.string.stamp_no_support, 0);
            }
        };
    }

    @Override
    public View createPageView(Context context) {
        View root = View.inflate(context, R.layout.layout_recycler, null);
        // A 2 dp horizontal inset on the root. There is no vertical padding.
        int padding = DensityUtil.dp2px(context, 2.0f);
        root.setPadding(padding, 0, padding, 0);
        RecyclerView recyclerView = root.findViewById(R.id.recycler);
        // The 6 spans must match the first-row check in DynamicEmojiAdapter.onBindViewHolder.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 6));
        RecyclerViewCompat.setPaddingSpaceBiasBottom(recyclerView, 0, 15);
        DynamicEmojiAdapter adapter = new DynamicEmojiAdapter(context);
        // The adapter copies this list, so it holds its own strong copy and not the cached
        // instance.
        adapter.setData(getDynamicEmojis());
        adapter.setOnClickListener(mClickListener);
        recyclerView.setAdapter(adapter);
        return root;
    }

    private List<String> getDynamicEmojis() {
        // Held strongly here, so a collection after the check cannot make this return null.
        List<String> emojis = sDynamicEmojisRef != null ? sDynamicEmojisRef.get() : null;
        if (emojis == null) {
            emojis = new ArrayList<String>();
            // Builds entries 1 through EMOJI_NUM in order, which is also the order shown in the
            // grid.
            for (int i = 1; i <= EMOJI_NUM; i++) {
                emojis.add(ROOT_DIR + i + ".webp");
            }
            sDynamicEmojisRef = new WeakReference<List<String>>(emojis);
        }
        return emojis;
    }

}
