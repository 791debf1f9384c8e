/*
 * Shows a guide page for a sticker pack that is not installed: a preview image from the cached
 * file path in the pack's JSON object and a button that opens the pack's store details page. The
 * button's border and text use a colour given to the constructor or, when that is null, the
 * current theme's colour. A touch listener fills the button on press and clears it on release or
 * cancel. On release the package name is logged under mDownloadClickEvent and a store details view
 * is launched with the package id and optional gp_param.
 */
package com.baidu.simeji.inputview.convenient.spoof;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.common.util.ViewUtils;
import com.baidu.simeji.inputview.convenient.ConvenientPageImpl;
import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fly.duemojikeyboard.R;

import org.json.JSONObject;

public class SpoofStickerGuidePage extends ConvenientPageImpl {

    /**
     * Default layout, replaced by the layoutId passed to the five-argument constructor.
     */
    private int mResource = R.layout.layout_spoof_sticker_guide;

    /**
     * Event id logged with the package on release; the one-argument constructor keeps this
     * default.
     */
    int mDownloadClickEvent = 200125;

    JSONObject mObject;

    /**
     * Leaves both colour fields null, so the theme supplies the button colours.
     */
    public SpoofStickerGuidePage(JSONObject object) {
        mObject = object;
    }

    public SpoofStickerGuidePage(JSONObject object, int layoutId, int btnBoderColor, int btnPressTextColor, int downloadClickEvent) {
        mObject = object;
        mResource = layoutId;
        mMemesGuideBtnColor = btnBoderColor;
        mBtnPressTextColor = btnPressTextColor;
        mDownloadClickEvent = downloadClickEvent;
    }

    @Override
    public View createPageView(Context context) {
        View view = View.inflate(context, mResource, null);

        SimpleDraweeView draweeView = view.findViewById(R.id.img);
        // keyboard_preview_img_path holds a local path, so the file scheme is added; a missing key
        // gives an empty path.
        String path = "file://" + mObject.optString("keyboard_preview_img_path");
        draweeView.setImageURI(Uri.parse(path));
        Button button = view.findViewById(R.id.go);

        ITheme currentTheme = ThemeManager.getInstance().getCurrentTheme();
        // Null colour fields fall back to the theme's memes guide button colour; they are set only
        // by the five-argument constructor.
        int color = mMemesGuideBtnColor != null ? mMemesGuideBtnColor : currentTheme.getModelColor("convenient", "memes_guide_btn_color");


        button.setTextColor(color);

        // Only a GradientDrawable background gets the 1dp stroke; other backgrounds keep their
        // look.
        Drawable drawable = button.getBackground();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setStroke(DensityUtil.dp2px(context, 1), color);
        }

        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v instanceof Button) {
                    Button b = (Button) v;
                    ITheme currentTheme = ThemeManager.getInstance().getCurrentTheme();
                    // The colour is recomputed on each event, so it follows a theme change made
                    // after the page was built.
                    int boderColor = mMemesGuideBtnColor != null ? mMemesGuideBtnColor : currentTheme.getModelColor("convenient", "memes_guide_btn_color");

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Drawable drawable = b.getBackground();
                            if (drawable instanceof GradientDrawable) {
                                ((GradientDrawable) drawable).setStroke(DensityUtil.dp2px(b.getContext(), 1), boderColor);
                                ((GradientDrawable) drawable).setColor(boderColor);
                            }
                            int textColor = mBtnPressTextColor != null ? mBtnPressTextColor : currentTheme.getModelColor("convenient", "convenient_btn_press_text_color");
                            b.setTextColor(textColor);
                            break;
                        case MotionEvent.ACTION_UP:
                            drawable = b.getBackground();
                            if (drawable instanceof GradientDrawable) {
                                ((GradientDrawable) drawable).setStroke(DensityUtil.dp2px(b.getContext(), 1), boderColor);
                                ((GradientDrawable) drawable).setColor(Color.TRANSPARENT);
                            }
                            b.setTextColor(boderColor);

                            String param = mObject.optString("gp_param");
                            // Lowercased before logging and building the query; an empty package
                            // skips both logging and launch.
                            String packageName = mObject.optString("package").toLowerCase();
                            if (!TextUtils.isEmpty(packageName)) {
                                StatisticUtil.onEvent(mDownloadClickEvent, packageName);

                                // Builds the details query, e.g. package com.x.y with gp_param
                                // ref=k gives id=com.x.y&ref=k.
                                packageName = "id=" + packageName;
                                if (!TextUtils.isEmpty(param)) {
                                    packageName += "&" + param;
                                }
                                Uri uri = Uri.parse("market://details?" + packageName);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setPackage("com.android.vending");//制定包名进行下载
                                // NEW_TASK is required when an activity is started from a context
                                // that is not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // resolveActivity is checked first, so a device where the set
                                // package cannot handle the URI falls back to the web details page
                                // instead of throwing ActivityNotFoundException; if neither
                                // resolves, nothing is launched.
                                if (intent.resolveActivity(b.getContext().getPackageManager()) != null) {
                                    b.getContext().startActivity(intent);
                                } else {
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?" + packageName));
                                    // Clearing the package lets any app that handles the web URI
                                    // open it.
                                    intent.setPackage(null);
                                    if (intent.resolveActivity(b.getContext().getPackageManager()) != null) {
                                        b.getContext().startActivity(intent);
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            drawable = b.getBackground();
                            if (drawable instanceof GradientDrawable) {
                                ((GradientDrawable) drawable).setStroke(DensityUtil.dp2px(b.getContext(), 1), boderColor);
                                ((GradientDrawable) drawable).setColor(Color.TRANSPARENT);
                            }
                            b.setTextColor(boderColor);
                            break;
                        default:
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });
        ViewUtils.adjustViewTextSize(button);
        return view;
    }

    Integer mMemesGuideBtnColor;
    Integer mBtnPressTextColor;

    @Override
    public void setAwakenScrollbars(boolean start) {
    }

    @Override
    public void notifyScrollBarStateChange(boolean hide) {
    }

}
