/*
 * Shows the stickers stored as assets inside another installed package as a 4-column keyboard
 * page, and sends the tapped one to the current editor. Construction reads the package's manifest
 * metadata (asset directory, file type, count and minimum supported version) through a package
 * context. createPageView then builds the grid from generated asset names and attaches the click
 * listener. On a click, the listener derives a send-file name from the tapped asset and the
 * editor's package and passes it to the KeyboardActionListener, which reports the outcome back
 * through mShareListener.
 */
package com.baidu.simeji.sticker;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.inputmethodservice.InputMethodService;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.App;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.convenient.ConvenientPageImpl;
import com.baidu.simeji.util.IShareCompelete;
import com.baidu.simeji.util.ToastShowHandler;
import com.baidu.simeji.util.WidgetUtils;
import com.baidu.simeji.util.animationinterceptor.EasingFunction;
import com.fly.duemojikeyboard.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ApkStickerPage extends ConvenientPageImpl {
    private static final int VERSION_OLD = 70;
    private static final int VERSION_NEW = 1029;
    /**
     * Weakly held cache of the generated asset names; getStickerEmojis rebuilds it whenever it has
     * been cleared.
     */
    private WeakReference<List<String>> mStickerRef = null;
    private String mDir;
    String mType;
    private int mNum;
    private String mTabUrl;
    private int mTopMargin;
    Context mApkContext;
    KeyboardActionListener mListener;
    IShareCompelete mShareListener;
    /**
     * Read from the min_support_version metadata and compared with VERSION_OLD to choose the
     * boolean passed to the send calls and whether package-specific handling applies.
     */
    int mVersion;
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores taps that isFastClick treats as coming too soon after the previous one.
            if (!WidgetUtils.isFastClick()) {
                StatisticUtil.onEvent(200135, mApkContext.getPackageName());
                if (v != null) {
                    // Pops the tapped cell from 100% to 130% of its size about its centre over 300
                    // ms.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(300L);
                    scaleAnimation.setStartOffset(0);
                    scaleAnimation.setInterpolator(EasingFunction.EMOJI_SCALE);
                    v.startAnimation(scaleAnimation);
                }
                Object tag = v.getTag();
                if (tag instanceof String && mListener != null) {
                    String asset = (String) tag;
                    // The tag is the asset name set by the adapter, and its extension is cut off:
                    // "stickers/sticker3.gif" becomes "stickers/sticker3", and a send suffix is
                    // appended below.
                    tag = asset.substring(0, asset.lastIndexOf("."));
                    InputMethodService inputMethodService = InputViewSwitcher.getInstance().getSimejiIME();
                    EditorInfo info = inputMethodService.getCurrentInputEditorInfo();
                    String packageName = info.packageName;
                    // For animated types the send file depends on the editor's package: the three
                    // listed packages get "<name>_send.mp4", and any other package gets
                    // "<name>_send.gif".
                    if (mType.equals("gif") || mType.equals("webp")) {
                        String replaceName;
                        switch (packageName) {
                            case "org.telegram.messenger":  // telegram
                            case "com.whatsapp":        // whatsapp
                                // kik
                            case "kik.android":
                                replaceName = tag + "_send.mp4";
                                break;
                            default:
                                replaceName = tag + "_send.gif";
                                break;
                        }
                        // Packs whose min_support_version is above VERSION_OLD pass false as the
                        // third argument; older packs pass true.
                        if (mVersion > VERSION_OLD) {
                            mListener.sendGifFromApk(mApkContext, replaceName, false, mShareListener);
                        } else {
                            mListener.sendGifFromApk(mApkContext, replaceName, true, mShareListener);
                        }
                    } else {
                        // For static types, newer packs send "<name>_send.png", except for one
                        // package that is first checked for a gif variant; older packs send the
                        // png with true as the flag.
                        if (mVersion > VERSION_OLD) {
                            switch (packageName) {
                                // snapchat: send the gif if the apk has one, otherwise the png
                                case "com.snapchat.android":
                                    String snapPng = tag + "_send.gif";
                                    AssetManager assetManager = mApkContext.getAssets();
                                    InputStream inputStream = null;
                                    try {
                                        // Probes for the gif by opening it; a missing asset throws
                                        // IOException, which leaves inputStream null so the png
                                        // branch runs.
                                        inputStream = assetManager.open(snapPng);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (inputStream != null) {
                                        mListener.sendGifFromApk(mApkContext, snapPng, false, mShareListener);
                                    } else {
                                        snapPng = tag + "_send.png";
                                        mListener.sendImageFromApk(mApkContext, snapPng, false, mShareListener);
                                    }
                                    break;
                                default:
                                    String replaceName = tag + "_send.png";
                                    mListener.sendImageFromApk(mApkContext, replaceName, false, mShareListener);
                                    break;

                            }
                        } else {
                            String replaceName = tag + "_send.png";
                            mListener.sendImageFromApk(mApkContext, replaceName, true, mShareListener);
                        }
                    }
                }
            }
        }
    };

    public ApkStickerPage(String apkPackageName, KeyboardActionListener listener) {
        // The default top margin is 18 dp, since the adapter converts it with dp2px.
        initApkStickerPage(apkPackageName, listener, 18);
    }

    public ApkStickerPage(String apkPackageName, KeyboardActionListener listener, int topMargin) {
        initApkStickerPage(apkPackageName, listener, topMargin);
    }

    private void initApkStickerPage(String apkPackageName, KeyboardActionListener listener, int topMargin) {
        mListener = listener;
        mTopMargin = topMargin;
        try {
            // A context for the other package gives access to its assets and manifest. If the
            // package is missing or any call below throws, the exception is caught and the
            // metadata fields keep their defaults, so mNum stays 0 and the grid has no items.
            mApkContext = App.instance.createPackageContext(apkPackageName, Context.CONTEXT_IGNORE_SECURITY);
            if (mApkContext != null) {
                ApplicationInfo apkInfo = mApkContext.getPackageManager().getApplicationInfo(apkPackageName, PackageManager.GET_META_DATA);
                if (apkInfo != null) {
                    if (apkInfo.metaData != null) {
                        mDir = apkInfo.metaData.getString("sticker_dir");
                        mType = apkInfo.metaData.getString("sticker_type");
                        mNum = apkInfo.metaData.getInt("sticker_num");
                        // Set only when the metadata was read, so getTabUrl returns null
                        // otherwise.
                        mTabUrl = "drawable/sticker_tab";
                        mVersion = apkInfo.metaData.getInt("min_support_version");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created outside the try, so it exists even when metadata loading failed. Success logs an
        // event with the sticker package name, and failure shows the stamp_no_support toast.
        mShareListener = new IShareCompelete() {
            @Override
            public void onSuccess() {
                StatisticUtil.onEvent(200134, mApkContext.getPackageName());
            }

            @Override
            public void onFail() {
                ToastShowHandler.getInstance().showToast(R.string.stamp_no_support, Toast.LENGTH_SHORT);
            }
        };
    }

    @Override
    public View createPageView(Context context) {
        View view = View.inflate(context, R.layout.layout_recycler, null);
        // Padding is given in pixels, not dp.
        view.setPadding(5, 0, 5, 0);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        // Four spans, matching the row size the adapter assumes when placing first-row and
        // last-row margins.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        ApkStickerAdapter adapter = new ApkStickerAdapter(context, mApkContext, mTopMargin);
        adapter.setData(getStickerEmojis());
        // The listener is set before setAdapter, so it is in place before any item view is
        // created.
        adapter.setOnClickListener(mClickListener);
        recyclerView.setAdapter(adapter);
        return view;
    }

    public Context getApkContext() {
        return mApkContext;
    }

    public String getTabUrl() {
        return mTabUrl;
    }

    private List<String> getStickerEmojis() {
        if (mStickerRef == null || mStickerRef.get() == null) {
            List<String> list = new ArrayList<>();
            for (int i = 1; i <= mNum; i++) {
                // Example: sticker_dir "stk", sticker_num 3 and sticker_type "gif" give
                // "stk/sticker1.gif", "stk/sticker2.gif" and "stk/sticker3.gif".
                list.add(mDir + "/sticker" + i + "." + mType);
            }
            mStickerRef = new WeakReference<>(list);
        }
        return mStickerRef.get();
    }
}
