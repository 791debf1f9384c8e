/*
 * Guide page made of an animated image, a title, a tip and an outlined button that opens
 * FunnyImojiActivity. Colours come from the constructor overrides when they are set, and from the
 * current theme's "convenient" colours otherwise. The button colour serves as its outline, its
 * idle text colour and its pressed fill. A touch listener switches the button between the pressed
 * look and the idle look. A release inside the button logs mEmptyButtonAddEvent and starts the
 * activity. The default constructor uses the guide layout and event 100156 and takes every colour
 * from the theme. The other constructor overrides all of these.
 */
package com.baidu.simeji.inputview.convenient.spoof;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.common.util.ViewUtils;
import com.baidu.simeji.funnyimoji.FunnyImojiActivity;
import com.baidu.simeji.inputview.convenient.ConvenientPageImpl;
import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fly.duemojikeyboard.R;

public class SpoofMemesGuidePage extends ConvenientPageImpl {
    /**
     * The layout must provide img, title, tip and go views, and the img background must be an
     * AnimationDrawable, or createPageView fails.
     */
    private int mResource = R.layout.layout_spoof_memes_guide;

    /**
     * Statistic event logged on each release inside the button.
     */
    int mEmptyButtonAddEvent = 100156;

    /**
     * The colour fields are boxed, so that null means the value is read from the theme. Only the
     * five-argument constructor fills them.
     */
    private Integer mMemesGuideTextColor;

    Integer mMemesGuideBtnColor;

    Integer mBtnPressTextColor;

    public SpoofMemesGuidePage() {
    }

    /**
     * Autoboxing makes all three colours non-null, so this page never reads those theme colours.
     */
    public SpoofMemesGuidePage(int resource, int btnColor, int textColor, int btnPressTextColor, int emptyButtonAddEvent) {
        mResource = resource;
        mMemesGuideBtnColor = btnColor;
        mMemesGuideTextColor = textColor;
        mBtnPressTextColor = btnPressTextColor;
        mEmptyButtonAddEvent = emptyButtonAddEvent;
    }

    @Override
    public View createPageView(Context context) {
        View view = View.inflate(context, mResource, null);
        SimpleDraweeView simpleDraweeView = view.findViewById(R.id.img);
        // The cast throws unless the background is an AnimationDrawable. The animation starts as
        // soon as the view is built.
        AnimationDrawable animation = (AnimationDrawable) simpleDraweeView.getBackground();
        animation.start();
        TextView title = view.findViewById(R.id.title);
        TextView tip = view.findViewById(R.id.tip);
        Button btn = view.findViewById(R.id.go);
        ITheme currentTheme = ThemeManager.getInstance().getCurrentTheme();
        // These colours are resolved once, for the idle look at creation time.
        int btnStrokeColor = mMemesGuideBtnColor != null ? mMemesGuideBtnColor : currentTheme
                .getModelColor("convenient", "memes_guide_btn_color");
        int textColor =  mMemesGuideTextColor != null ? mMemesGuideTextColor : currentTheme.
                getModelColor("convenient", "memes_guide_text_color");
        title.setTextColor(textColor);
        tip.setTextColor(textColor);
        btn.setTextColor(btnStrokeColor);
        Drawable drawable = btn.getBackground();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setStroke(DensityUtil.dp2px(context, 1f), btnStrokeColor);
        }
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v instanceof Button) {
                    Button button = (Button) v;
                    // The theme is read again on every touch, so the pressed and restored looks
                    // follow a theme change made after creation.
                    ITheme theme = ThemeManager.getInstance().getCurrentTheme();
                    int btnStrokeColor = mMemesGuideBtnColor != null ? mMemesGuideBtnColor : theme.
                            getModelColor("convenient", "memes_guide_btn_color");
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            Drawable drawable = button.getBackground();
                            if (drawable instanceof GradientDrawable) {
                                ((GradientDrawable) drawable).setStroke(DensityUtil.dp2px(button.getContext(), 1f), btnStrokeColor);
                                ((GradientDrawable) drawable).setColor(btnStrokeColor);
                            }
                            button.setTextColor(mBtnPressTextColor != null ? mBtnPressTextColor : theme.
                                    getModelColor("convenient", "convenient_btn_press_text_color"));
                            break;
                        // Cancel only restores the idle look. Only a release on the button logs
                        // the event and opens the activity.
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // Counts as a release only for ACTION_UP inside the view's bounds. For
                            // example, on a 200×60 button, (150, 10) counts and (-5, 10) or (150,
                            // 70) does not.
                            boolean released = event.getAction() == MotionEvent.ACTION_UP
                                    && event.getX() >= 0 && event.getX() < v.getWidth()
                                    && event.getY() >= 0 && event.getY() < v.getHeight();
                            if (released) {
                                StatisticUtil.onEvent(mEmptyButtonAddEvent);
                            }
                            Drawable background = button.getBackground();
                            if (background instanceof GradientDrawable) {
                                ((GradientDrawable) background).setStroke(DensityUtil.dp2px(button.getContext(), 1f), btnStrokeColor);
                                ((GradientDrawable) background).setColor(Color.TRANSPARENT);
                            }
                            button.setTextColor(btnStrokeColor);
                            if (released) {
                                Intent intent = new Intent(v.getContext(), FunnyImojiActivity.class);
                                // This flag is needed to start an activity from a context that is
                                // not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Tells FunnyImojiActivity that it was opened from this guide.
                                intent.putExtra("key_from_memes_guide", true);
                                v.getContext().startActivity(intent);
                            }
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs after this listener.
                return false;
            }
        });
        ViewUtils.adjustViewTextSize(btn);

        return view;
    }

    /**
     * Left empty: this page ignores scrollbar awaken requests.
     */
    @Override
    public void setAwakenScrollbars(boolean awaken) {

    }

    /**
     * Left empty: scrollbar visibility changes have no effect on this page.
     */
    @Override
    public void notifyScrollBarStateChange(boolean show) {

    }
}
