/*
 * Wires three entry views already present in the inflated layout and draws red points over them. A
 * tap clears the entry's red point, picks a panel layout from the entry's id and hands the
 * inflated panel to the parent, which must be a CandidateMushroomMenuView0. After the children
 * draw, dispatchDraw paints a red circle on each entry whose red point is still available.
 */
package com.baidu.simeji.inputview.candidate.subcandidate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.inputview.candidate.items.subitems.SubCandidateItem;
import com.fly.duemojikeyboard.R;

/**
 * The entries of the mushroom menu: fonts, languages and emoji style. A tap opens the entry's
 * panel in the parent CandidateMushroomMenuView0; an entry's red point shows until it is tapped.
 */
public class CandidateMushroomMenuView extends LinearLayout implements View.OnClickListener {
    private final Paint mRedPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CandidateMushroomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRedPointPaint.setColor(Color.RED);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addItem(R.id.mushroom_font, R.drawable.font, R.string.mushroom_font, null);
        addItem(R.id.mushroom_language, R.drawable.language, R.string.mushroom_language, null);
        // Only the emoji entry gets a red-point key; the font and language entries pass null.
        addItem(R.id.mushroom_emoji, R.drawable.emoji_setting, R.string.mushroom_emoji, "subcandidate_mushroom_emoji");
    }

    private void addItem(int id, int iconId, int labelId, String key) {
        // The id must exist in the inflated layout; if it is missing, the call on the next line
        // fails.
        SubCandidateItemView view = findViewById(id);
        view.setCandidateItem(new SubCandidateItem(iconId, labelId));
        view.setKey(key);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ((SubCandidateItemView) v).onRedPointClicked(getContext());
        // Any id other than font or language falls through to the emoji layout.
        int layout = v.getId() == R.id.mushroom_font ? R.layout.candidate_mushroom_font
                : v.getId() == R.id.mushroom_language ? R.layout.candidate_mushroom_language
                : R.layout.candidate_mushroom_emoji;
        CandidateMushroomMenuView0 parent = (CandidateMushroomMenuView0) getParent();
        // The panel is inflated with the parent's layout params but not attached; setAddView adds
        // it and hides the menu.
        parent.setAddView(LayoutInflater.from(getContext()).inflate(layout, parent, false));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super places the points above the entries.
        super.dispatchDraw(canvas);
        float radius = DensityUtil.dp2px(getContext(), 4);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SubCandidateItemView && ((SubCandidateItemView) child).isRedPointAvailable(getContext())) {
                View icon = child.findViewById(R.id.icon);
                // The centre sits on the icon's top-right corner: the item's left plus the icon's
                // right, and the item's top plus the icon's top. The radius of 4dp is 8px at
                // density 2.0.
                canvas.drawCircle(child.getLeft() + icon.getRight(), child.getTop() + icon.getTop(), radius, mRedPointPaint);
            }
        }
    }
}
