/*
 * Shows the button shape and button style choices for a custom keyboard skin and keeps them
 * consistent with each other and with CustomSkinActivity. Each option is a RelativeLayout whose
 * child 0 is the clickable unselected view and whose children 1 and 2 are shown only when that
 * option is selected. A click sets the activity's changed flag and then goes to selectShape or
 * selectStyle. Those methods rewrite the visibility of the options, store the chosen index in the
 * activity's mShapePosition or mStylePosition, and push a theme name through updateButtonStyle.
 * Shape index 0 switches every style off, and shapes 1 and 2 each disable one style.
 */
package com.baidu.simeji.skins.customskin;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.simeji.components.BaseFragment;
import com.fly.duemojikeyboard.R;

import java.util.ArrayList;
import java.util.List;

public class CustomSkinButtonFragment extends BaseFragment implements View.OnClickListener{

    public static final String TAG = CustomSkinButtonFragment.class.getName();

    private CustomSkinActivity mCustomSkinActivity;

    private List<RelativeLayout> mShapeList;
    private List<RelativeLayout> mStyleList;

    /**
     * Flat table read at (shape - 1) * 6 + style, with six slots per shape: shape 2 with style 4
     * gives 1 * 6 + 4 = 10, which is "custom_3_6". The null slots 4 and 9 are the combinations
     * that selectShape makes unclickable, style 4 for shape 1 and style 3 for shape 2.
     */
    public static final String[] CUSTOM_THEME_NAME = new String[]{
            "custom_2_1", "custom_2_2", "custom_2_3", "custom_2_5", null, null,
            "custom_3_1", "custom_3_2", "custom_3_3", null, "custom_3_6", null
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CustomSkinActivity, because the cast throws ClassCastException for
        // any other context.
        mCustomSkinActivity = (CustomSkinActivity)context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom_skin_button, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both lists must be filled before selectShape runs below, because selectShape also
        // indexes and rewrites mStyleList.
        mShapeList = new ArrayList<>();
        mShapeList.add(view.findViewById(R.id.custom_skin_button_shape_1));
        mShapeList.add(view.findViewById(R.id.custom_skin_button_shape_2));
        mShapeList.add(view.findViewById(R.id.custom_skin_button_shape_3));
        view.findViewById(R.id.custom_skin_button_shape_1_normal).setOnClickListener(this);
        view.findViewById(R.id.custom_skin_button_shape_2_normal).setOnClickListener(this);
        view.findViewById(R.id.custom_skin_button_shape_3_normal).setOnClickListener(this);

        // The add order sets the style index, so style_5 becomes index 3 and style_6 becomes index
        // 4, matching the onClick cases.
        mStyleList = new ArrayList<>();
        mStyleList.add(view.findViewById(R.id.custom_skin_button_style_1));
        mStyleList.add(view.findViewById(R.id.custom_skin_button_style_2));
        mStyleList.add(view.findViewById(R.id.custom_skin_button_style_3));
        mStyleList.add(view.findViewById(R.id.custom_skin_button_style_5));
        mStyleList.add(view.findViewById(R.id.custom_skin_button_style_6));
        view.findViewById(R.id.custom_skin_button_style_1_normal).setOnClickListener(this);
        view.findViewById(R.id.custom_skin_button_style_2_normal).setOnClickListener(this);
        view.findViewById(R.id.custom_skin_button_style_3_normal).setOnClickListener(this);
        view.findViewById(R.id.custom_skin_button_style_5_normal).setOnClickListener(this);
        view.findViewById(R.id.custom_skin_button_style_6_normal).setOnClickListener(this);

        // Restores the activity's saved selection. When the shape is above 0, selectShape already
        // calls selectStyle. When the shape is 0, selectStyle returns without effect, so the
        // second call only repeats the same state.
        selectShape(mCustomSkinActivity.mShapePosition);
        selectStyle(mCustomSkinActivity.mStylePosition);
    }

    /**
     * Clears every shape, highlights the chosen one and then sets which styles can be used.
     * Position must be 0 or above, because a negative value passes the size check and makes get
     * throw.
     */
    private void selectShape(int position) {
        for(int i = 0; i < mShapeList.size(); i++) {
            RelativeLayout layout = mShapeList.get(i);
            layout.getChildAt(0).setVisibility(View.VISIBLE);
            layout.getChildAt(1).setVisibility(View.GONE);
            layout.getChildAt(2).setVisibility(View.GONE);
        }
        // A position past the end of the list leaves every shape unselected and leaves
        // mShapePosition unchanged.
        if (position < mShapeList.size()) {
            RelativeLayout layout = mShapeList.get(position);
            layout.getChildAt(0).setVisibility(View.GONE);
            layout.getChildAt(1).setVisibility(View.VISIBLE);
            layout.getChildAt(2).setVisibility(View.VISIBLE);

            mCustomSkinActivity.mShapePosition = position;
        }

        // Shape 0 (or below) has no styles. The style selection becomes -1, every style tile is
        // dimmed to 30% alpha and made unclickable, and the plain "custom_1" name is applied.
        if (position <= 0) {
            mCustomSkinActivity.mStylePosition = -1;
            for(int i = 0; i < mStyleList.size(); i++) {
                RelativeLayout layout = mStyleList.get(i);
                layout.getChildAt(0).setVisibility(View.VISIBLE);
                layout.getChildAt(0).setAlpha(0.3f);
                layout.getChildAt(0).setClickable(false);
                layout.getChildAt(1).setVisibility(View.GONE);
                layout.getChildAt(2).setVisibility(View.GONE);
            }
            if (mCustomSkinActivity != null) {
                mCustomSkinActivity.updateButtonStyle("custom_1");
            }
        } else {
            // Any other shape first re-enables all styles, so a style that the previous shape
            // disabled can be chosen again.
            for(int i = 0; i < mStyleList.size(); i++) {
                RelativeLayout layout = mStyleList.get(i);
                layout.getChildAt(0).setVisibility(View.VISIBLE);
                layout.getChildAt(0).setAlpha(1.0f);
                layout.getChildAt(0).setClickable(true);
                layout.getChildAt(1).setVisibility(View.GONE);
                layout.getChildAt(2).setVisibility(View.GONE);
            }
            // Shape 1 has no theme for style 4 (slot 4 of CUSTOM_THEME_NAME is null). That tile is
            // disabled, and a current selection of 4 falls back to 0.
            if (position == 1) {
                RelativeLayout layout = mStyleList.get(4);
                layout.getChildAt(0).setVisibility(View.VISIBLE);
                layout.getChildAt(0).setAlpha(0.3f);
                layout.getChildAt(0).setClickable(false);
                layout.getChildAt(1).setVisibility(View.GONE);
                layout.getChildAt(2).setVisibility(View.GONE);
                if (mCustomSkinActivity.mStylePosition == 4) {
                    mCustomSkinActivity.mStylePosition = 0;
                }
            } else if (position == 2) {
                // Shape 2 has no theme for style 3 (slot 1 * 6 + 3 = 9 is null), so that tile is
                // disabled and a selection of 3 falls back to 0.
                RelativeLayout layout = mStyleList.get(3);
                layout.getChildAt(0).setVisibility(View.VISIBLE);
                layout.getChildAt(0).setAlpha(0.3f);
                layout.getChildAt(0).setClickable(false);
                layout.getChildAt(1).setVisibility(View.GONE);
                layout.getChildAt(2).setVisibility(View.GONE);
                if (mCustomSkinActivity.mStylePosition == 3) {
                    mCustomSkinActivity.mStylePosition = 0;
                }
            }

            // A -1 left over from shape 0 becomes style 0, so the selectStyle call below gets a
            // valid index.
            if (mCustomSkinActivity.mStylePosition < 0) {
                mCustomSkinActivity.mStylePosition = 0;
            }

            selectStyle(mCustomSkinActivity.mStylePosition);
        }
    }

    /**
     * Acts only when a shape above 0 is chosen. It resets the highlight on every style but
     * restores full alpha only on tiles that are still clickable, so tiles disabled by selectShape
     * stay dimmed. It then highlights position, stores it and applies the matching theme name.
     */
    private void selectStyle(int position) {
        if (mCustomSkinActivity.mShapePosition > 0) {
            for (int i = 0; i < mStyleList.size(); i++) {
                RelativeLayout layout = mStyleList.get(i);
                layout.getChildAt(0).setVisibility(View.VISIBLE);
                if (layout.getChildAt(0).isClickable()) {
                    layout.getChildAt(0).setAlpha(1.0f);
                }
                layout.getChildAt(1).setVisibility(View.GONE);
                layout.getChildAt(2).setVisibility(View.GONE);
            }
            if (position < mStyleList.size()) {
                RelativeLayout layout = mStyleList.get(position);
                layout.getChildAt(0).setVisibility(View.GONE);
                layout.getChildAt(1).setVisibility(View.VISIBLE);
                layout.getChildAt(2).setVisibility(View.VISIBLE);

                mCustomSkinActivity.mStylePosition = position;
                if (mCustomSkinActivity != null) {
                    if (mCustomSkinActivity.mShapePosition <= 0) {
                        mCustomSkinActivity.updateButtonStyle("custom_1");
                    } else {
                        // Example: shape 1 with style 2 reads slot 0 * 6 + 2 = 2, which is
                        // "custom_2_3".
                        mCustomSkinActivity.updateButtonStyle(
                                CUSTOM_THEME_NAME[
                                        (mCustomSkinActivity.mShapePosition - 1) * 6
                                                + position
                                ]
                        );
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The style click ids have no fourth tile, so style_5 maps to index 3 and style_6 maps to
        // index 4.
        switch (v.getId()) {
            case R.id.custom_skin_button_shape_1_normal: {
                setChanged();
                selectShape(0);
                break;
            }
            case R.id.custom_skin_button_shape_2_normal: {
                setChanged();
                selectShape(1);
                break;
            }
            case R.id.custom_skin_button_shape_3_normal: {
                setChanged();
                selectShape(2);
                break;
            }
            case R.id.custom_skin_button_style_1_normal: {
                setChanged();
                selectStyle(0);
                break;
            }
            case R.id.custom_skin_button_style_2_normal: {
                setChanged();
                selectStyle(1);
                break;
            }
            case R.id.custom_skin_button_style_3_normal: {
                setChanged();
                selectStyle(2);
                break;
            }
            case R.id.custom_skin_button_style_5_normal: {
                setChanged();
                selectStyle(3);
                break;
            }
            case R.id.custom_skin_button_style_6_normal: {
                setChanged();
                selectStyle(4);
                break;
            }
            default:{
                break;
            }
        }
    }

    /**
     * Sets the activity's mChanged flag. Every click case calls this before it changes the
     * selection.
     */
    private void setChanged() {
        if(mCustomSkinActivity != null) {
            mCustomSkinActivity.mChanged = true;
        }
    }
}
