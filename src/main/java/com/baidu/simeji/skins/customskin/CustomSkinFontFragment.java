/*
 * Lets the user pick the keyboard font color from a seek bar whose progress drawable is built from
 * COLORS. Each progress change sets the activity's changed flag, maps the progress to a color
 * through getColor and passes that color to selectFont. selectFont tints both thumb drawables,
 * writes the color to the activity's mFont and then calls updateFont.
 */
package com.baidu.simeji.skins.customskin;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.baidu.simeji.common.util.ColorUtils;
import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.components.BaseFragment;
import com.fly.duemojikeyboard.R;

public class CustomSkinFontFragment extends BaseFragment {

    public static final String TAG = CustomSkinFontFragment.class.getName();

    private CustomSkinActivity mCustomSkinActivity;

    /**
     * Normal and pressed thumbs. selectFont tints both, so the thumb shows the current color in
     * either state.
     */
    private ColorBarThumbDrawable mThumbDrawable;
    private ColorBarThumbDrawable mThumbPressedDrawable;

    private final SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setChanged();
            selectFont(getColor(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Color stops spaced evenly along the bar: 9 entries give 8 segments of 12.5 progress units
     * each.
     */
    public static final int[] COLORS = new int[]{
            0xFFFFFFFF,
            0xFFEE1D1D,
            0xFFF327FC,
            0xFF3824FB,
            0xFF6AFEFE,
            0xFF5CFD2E,
            0xFFFDFD38,
            0xFFEE1D1D,
            0xFF000000,
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCustomSkinActivity = (CustomSkinActivity)context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom_skin_font, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SeekBar seekBar = view.findViewById(R.id.custom_skin_font_seek_bar);
        seekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        seekBar.setProgressDrawable(
                new ColorBarDrawable(COLORS, DensityUtil.dp2px(getContext(), 1.0f))
        );
        mThumbPressedDrawable = new ColorBarThumbDrawable(
                DensityUtil.dp2px(getContext(), 36.0f), DensityUtil.dp2px(getContext(), 19.0f)
        );
        mThumbDrawable = new ColorBarThumbDrawable(
                DensityUtil.dp2px(getContext(), 31.0f), DensityUtil.dp2px(getContext(), 17.0f)
        );
        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so the pressed entry has to be added first.
        StateListDrawable thumbDrawable = new StateListDrawable();
        thumbDrawable.addState(new int[]{android.R.attr.state_pressed}, mThumbPressedDrawable);
        thumbDrawable.addState(new int[]{}, mThumbDrawable);
        seekBar.setThumb(thumbDrawable);
        seekBar.setProgress(0);
    }

    /**
     * The null checks cover calls made before onViewCreated has built the thumbs or before
     * onAttach has set the activity.
     */
    final void selectFont(int color) {
        if (mThumbDrawable != null) {
            mThumbDrawable.setColor(color);
        }
        if (mThumbPressedDrawable != null) {
            mThumbPressedDrawable.setColor(color);
        }
        if (mCustomSkinActivity != null) {
            mCustomSkinActivity.mFont = color;
            mCustomSkinActivity.updateFont(color);
        }
    }

    final void setChanged() {
        if(mCustomSkinActivity != null) {
            mCustomSkinActivity.mChanged = true;
        }
    }

    /**
     * Expects progress in the range 0 to 100. With 9 colors, itemWidthF = 100 / 8 = 12.5. Progress
     * 30 gives itemIndex 2 and offset (int)(30 - 25) = 5, so COLORS[2] and COLORS[3] are passed
     * with fraction 5 / 12.5 = 0.4. Progress 100 gives index 8, which returns the last color
     * directly.
     */
    final int getColor(int progress) {
        int maxIndex = COLORS.length - 1;
        float itemWidthF = 100.0f / maxIndex;
        int itemIndex = (int)(progress / itemWidthF);
        // offset is truncated to whole units, so within a segment the fraction moves in steps of 1
        // / 12.5 = 0.08.
        int offset = (int)(progress - (itemIndex * itemWidthF));

        int color;
        if (itemIndex >= maxIndex) {
            color = COLORS[maxIndex];
        } else {
            color = ColorUtils.getInterceptColor(COLORS[itemIndex], COLORS[itemIndex + 1], (offset * 1.0f) / itemWidthF);
        }

        return color;
    }
}
