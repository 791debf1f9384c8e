/*
 * Shows a grid of 13 tap effect tiles for a custom keyboard skin and reports the chosen tile to
 * CustomSkinActivity. Each tile is a RelativeLayout whose child 0 is the clickable unselected view
 * and whose children 1 and 2 appear only when that tile is selected. onViewCreated collects the
 * tiles in order, wires their 13 click targets and shows the activity's saved mEffect. A click
 * sets the activity's changed flag and then calls selectEffect with the tile's zero-based index,
 * which redraws the selection and passes the index to updateEffect.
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

public class CustomSkinEffectFragment extends BaseFragment implements View.OnClickListener{

    public static final String TAG = CustomSkinEffectFragment.class.getName();

    private CustomSkinActivity mCustomSkinActivity;

    /**
     * Tiles in index order, so position n in selectEffect refers to custom_skin_effect_(n + 1).
     */
    private List<RelativeLayout> mEffectList;

    /**
     * Has 13 entries, the same count as the tiles. Index 0 is null, and every other entry has the
     * form name:0:0.
     */
    public static final String[] EFFECT_RAW_STRING = new String[]{
            null, "tap_effect_heart:0:0", "tap_effect_skull:0:0", "tap_effect_ring:0:0",
            "tap_effect_icecream:0:0", "tap_effect_pop:0:0", "tap_effect_money:0:0",
            "tap_effect_ghost:0:0", "tap_effect_pumpkin:0:0", "tap_effect_basketball:0:0",
            "tap_effect_butter:0:0", "tap_effect_dog:0:0", "tap_effect_mauley:0:0"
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
        return inflater.inflate(R.layout.fragment_custom_skin_effect, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The add order fixes the indices: effect_1 is index 0 and effect_13 is index 12, matching
        // the onClick cases.
        mEffectList = new ArrayList<>();
        mEffectList.add(view.findViewById(R.id.custom_skin_effect_1));
        mEffectList.add(view.findViewById(R.id.custom_skin_effect_2));
        mEffectList.add(view.findViewById(R.id.custom_skin_effect_3));
        mEffectList.add(view.findViewById(R.id.custom_skin_effect_4));
        mEffectList.add(view.findViewById(R.id.custom_skin_effect_5));
        mEffectList.add(view.findViewById(R.id.custom_skin_effect_6));
        mEffectList.add(view.findViewById(R.id.custom_skin_effect_7));
        mEffectList.add(view.findViewById(R.id.custom_skin_effect_8));
        mEffectList.add(view.findViewById(R.id.custom_skin_effect_9));
        mEffectList.add(view.findViewById(R.id.custom_skin_effect_10));
        mEffectList.add(view.findViewById(R.id.custom_skin_effect_11));
        mEffectList.add(view.findViewById(R.id.custom_skin_effect_12));
        mEffectList.add(view.findViewById(R.id.custom_skin_effect_13));
        view.findViewById(R.id.custom_skin_effect_1_normal).setOnClickListener(this);
        view.findViewById(R.id.custom_skin_effect_2_normal).setOnClickListener(this);
        view.findViewById(R.id.custom_skin_effect_3_normal).setOnClickListener(this);
        view.findViewById(R.id.custom_skin_effect_4_normal).setOnClickListener(this);
        view.findViewById(R.id.custom_skin_effect_5_normal).setOnClickListener(this);
        view.findViewById(R.id.custom_skin_effect_6_normal).setOnClickListener(this);
        view.findViewById(R.id.custom_skin_effect_7_normal).setOnClickListener(this);
        view.findViewById(R.id.custom_skin_effect_8_normal).setOnClickListener(this);
        view.findViewById(R.id.custom_skin_effect_9_normal).setOnClickListener(this);
        view.findViewById(R.id.custom_skin_effect_10_normal).setOnClickListener(this);
        view.findViewById(R.id.custom_skin_effect_11_normal).setOnClickListener(this);
        view.findViewById(R.id.custom_skin_effect_12_normal).setOnClickListener(this);
        view.findViewById(R.id.custom_skin_effect_13_normal).setOnClickListener(this);

        // Reads the saved effect from the activity. This relies on onAttach having set
        // mCustomSkinActivity, which the fragment lifecycle does before onViewCreated.
        selectEffect(mCustomSkinActivity.mEffect);
    }

    /**
     * Resets every tile to the unselected look, then highlights position and forwards it to
     * updateEffect. This method does not write mEffect itself. A position of 13 or more leaves
     * every tile unselected and skips updateEffect, and a negative position makes get throw.
     */
    private void selectEffect(int position) {
        for(int i = 0; i < mEffectList.size(); i++) {
            RelativeLayout layout = mEffectList.get(i);
            layout.getChildAt(0).setVisibility(View.VISIBLE);
            layout.getChildAt(1).setVisibility(View.GONE);
            layout.getChildAt(2).setVisibility(View.GONE);
        }
        if (position < mEffectList.size()) {
            RelativeLayout layout = mEffectList.get(position);
            layout.getChildAt(0).setVisibility(View.GONE);
            layout.getChildAt(1).setVisibility(View.VISIBLE);
            layout.getChildAt(2).setVisibility(View.VISIBLE);

            if (mCustomSkinActivity != null) {
                mCustomSkinActivity.updateEffect(position);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each click id maps to its tile number minus one. setChanged runs first, so the activity
        // is flagged even when the tile is already selected.
        switch (v.getId()) {
            case R.id.custom_skin_effect_1_normal: {
                setChanged();
                selectEffect(0);
                break;
            }
            case R.id.custom_skin_effect_2_normal: {
                setChanged();
                selectEffect(1);
                break;
            }
            case R.id.custom_skin_effect_3_normal: {
                setChanged();
                selectEffect(2);
                break;
            }
            case R.id.custom_skin_effect_4_normal: {
                setChanged();
                selectEffect(3);
                break;
            }
            case R.id.custom_skin_effect_5_normal: {
                setChanged();
                selectEffect(4);
                break;
            }
            case R.id.custom_skin_effect_6_normal: {
                setChanged();
                selectEffect(5);
                break;
            }
            case R.id.custom_skin_effect_7_normal: {
                setChanged();
                selectEffect(6);
                break;
            }
            case R.id.custom_skin_effect_8_normal: {
                setChanged();
                selectEffect(7);
                break;
            }
            case R.id.custom_skin_effect_9_normal: {
                setChanged();
                selectEffect(8);
                break;
            }
            case R.id.custom_skin_effect_10_normal: {
                setChanged();
                selectEffect(9);
                break;
            }
            case R.id.custom_skin_effect_11_normal: {
                setChanged();
                selectEffect(10);
                break;
            }
            case R.id.custom_skin_effect_12_normal: {
                setChanged();
                selectEffect(11);
                break;
            }
            case R.id.custom_skin_effect_13_normal: {
                setChanged();
                selectEffect(12);
                break;
            }
            default:{
                break;
            }
        }
    }

    /**
     * Sets the activity's mChanged flag, and does nothing while mCustomSkinActivity is null.
     */
    private void setChanged() {
        if(mCustomSkinActivity != null) {
            mCustomSkinActivity.mChanged = true;
        }
    }
}
