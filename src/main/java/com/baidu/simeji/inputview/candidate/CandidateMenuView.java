/*
 * Lays out the candidate bar's items in one horizontal row. Each item and its view are linked both
 * ways: the item gets the view to invalidate, and the view gets the item to draw. Item slots with
 * a fixed weight share the width with a flexible spacer. Fields keep the GIF back and mushroom
 * views so callers can toggle or redraw those two alone.
 */
package com.baidu.simeji.inputview.candidate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.simeji.inputview.candidate.items.AbstractCandidateItem;
import com.baidu.simeji.inputview.candidate.items.ClosingCandidateItem;
import com.baidu.simeji.inputview.candidate.items.CursorCandidateItem;
import com.baidu.simeji.inputview.candidate.items.GifCategoryBackCandidateItem;
import com.baidu.simeji.inputview.candidate.items.MushroomCandidateItem;
import com.baidu.simeji.inputview.candidate.items.SkinCandidateItem;
import com.baidu.simeji.inputview.candidate.items.StickerCandidateItem;

/**
 * The icons of the candidate bar: the GIF category back item (only while a GIF category is
 * open), the mushroom menu, skins, stickers and the cursor on the left, the closing item on the
 * right.
 */
public class CandidateMenuView extends LinearLayout {

    private final CandidateItemView mGifBackView;
    private final CandidateItemView mMushroomView;

    public CandidateMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mGifBackView = addItem(new CandidateItemView(context, null), new GifCategoryBackCandidateItem());
        // It starts hidden, and setGifCategoryShown is the only place in this class that shows it.
        mGifBackView.setVisibility(GONE);
        mMushroomView = addItem(new CandidateItemView(context, null), new MushroomCandidateItem());
        addItem(new CandidateItemView(context, null), new SkinCandidateItem());
        addItem(new CandidateItemView(context, null), new StickerCandidateItem());
        addItem(new CursorCandidateItemView(context, null), new CursorCandidateItem());
        // The spacer takes the leftover width and pushes the closing item to the right end. Gone
        // views take no share. With the GIF back item gone, five items at 0.6 and the spacer at 1
        // share a total weight of 4.0, so each item gets 15% of the width and the spacer 25%.
        addView(new View(context), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addItem(new CandidateItemView(context, null), new ClosingCandidateItem());
    }

    private CandidateItemView addItem(CandidateItemView view, AbstractCandidateItem item) {
        // The item keeps the view so it can ask that view to redraw.
        item.setInvalidateView(view);
        view.setCandidateItem(item);
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 0.6f));
        return view;
    }

    public void setNoRedPoint(boolean noRedPoint) {
        for (int i = 0; i < getChildCount(); i++) {
            // The type check skips the plain spacer; the cursor view passes because it is a
            // CandidateItemView.
            if (getChildAt(i) instanceof CandidateItemView) {
                ((CandidateItemView) getChildAt(i)).setNoRedPoint(noRedPoint);
            }
        }
    }

    public void refreshMushroom() {
        // Only the mushroom view redraws, and its onDraw asks its item again whether the red point
        // shows.
        mMushroomView.invalidate();
    }

    public void setGifCategoryShown(boolean shown) {
        mGifBackView.setVisibility(shown ? VISIBLE : GONE);
    }
}
