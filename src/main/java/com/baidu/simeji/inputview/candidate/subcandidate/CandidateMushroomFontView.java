/*
 * Shows a two-column grid of the font names in CoolFont.mFonts and lets the user pick one for the
 * keyboard. onFinishInflate loads the saved index into mIndex and builds the list, which can start
 * with a FAQ tip header. A tap on a row saves the index, applies it through CoolFont, rebinds the
 * grid and sends a key press to the keyboard. Theme callbacks recolor the background, the up
 * arrow, the row text and the dividers. The theme watcher is registered on attach and removed on
 * detach.
 */
package com.baidu.simeji.inputview.candidate.subcandidate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.DensityUtil;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.inputview.convenient.font.CoolFont;
import com.baidu.simeji.preferences.SimejiMainProcesspreference;
import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;
import com.baidu.simeji.util.ToastShowHandler;
import com.baidu.simeji.widget.ColorFilterStateListDrawable;
import com.baidu.simeji.widget.HeaderFooterAdapter;
import com.fly.duemojikeyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The inflated layout must contain views with ids up, up_layout and list, because onFinishInflate
 * and onAttachedToWindow use them without null checks.
 */
public class CandidateMushroomFontView extends LinearLayout implements ThemeManager.ThemeWatcher {
    ImageView mUp;

    /**
     * Last theme applied. onThemeChanged compares by reference to skip repeats, and
     * onBindViewHolder reads it without a null check, so rows must only bind after a theme has
     * arrived.
     */
    ITheme mTheme;
    /**
     * Theme color for the row titles and the up-arrow tint. It stays 0 until the first
     * onThemeChanged.
     */
    int mTextColor;
    FontItemAdapter mAdapter;
    private static final int VIEW_TYPE_NORMAL = 0;

    private String mPianoToastText;
    private Toast mPianoToast;
    private LinearLayout mUpLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mLlHeader;
    private DividerLine mItemDecoration;
    private int preChoosePos = 0;
    /**
     * Index into CoolFont.mFonts of the chosen font. It is loaded from preferences on inflate,
     * changed by the click listener and compared with the position in onBindViewHolder to mark one
     * checkbox.
     */
    int mIndex = 0;
    /**
     * Shared by every row. The font index comes from the checkbox tag that onBindViewHolder set to
     * the row position. For example, a tap on the row with tag 1 saves 1, calls
     * CoolFont.setType(1) and shows a toast with mFonts[1] followed by " is chosen".
     */
    View.OnClickListener mItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ImageView checkbox = v.findViewById(R.id.checkbox);
            if (checkbox == null) {
                return;
            }
            // The tag is null until the row has been bound, so such taps are ignored.
            Integer keyIndex = (Integer) checkbox.getTag();
            if (keyIndex == null) {
                return;
            }
            int viewId = checkbox.getId();
            // The checkbox was found by R.id.checkbox, so its id always matches this case.
            switch (viewId) {
                case R.id.checkbox:
                    mIndex = keyIndex;
                    SimejiMainProcesspreference.saveIntPreference(getContext(), "key_candidatemushroom_font", keyIndex);
                    CoolFont.setType(keyIndex);
                    StatisticUtil.onEvent(200142, keyIndex);
                    // Rebinds every row so the old checkbox is deselected and the new one is
                    // selected.
                    mAdapter.notifyDataSetChanged();
                    KeyboardActionListener listener = InputViewSwitcher.getInstance().getSimejiIME().getKeyboardActionListener();
                    // The key event is sent only when the keyboard has an action listener.
                    if (listener != null) {
                        // Press and release key code -16 without coordinates
                        listener.onCodeInput(-16, -1, -1, false);
                        listener.onReleaseKey(-16, false);
                    }
                    // Reads mIndex right after it was set, so the name shown matches the tapped
                    // row.
                    ToastShowHandler.getInstance().showToast(CoolFont.mFonts[mIndex] + " is chosen");
                    break;
            }
        }
    };

    public CandidateMushroomFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CandidateMushroomFontView(Context context) {
        this(context, null);
    }

    public CandidateMushroomFontView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mUp = findViewById(R.id.up);
        mUpLayout = findViewById(R.id.up_layout);
        // Removal happens only when the parent is a CandidateMushroomMenuView0. With any other
        // parent the tap does nothing.
        mUpLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final ViewParent parent = getParent();
                if (parent != null && parent instanceof CandidateMushroomMenuView0) {
                    ((CandidateMushroomMenuView0) parent).removeAddView();
                }
            }
        });
        // Falls back to the first font when nothing has been saved. This runs before the adapter
        // is created, so the first bind already marks the saved font.
        mIndex = SimejiMainProcesspreference.getIntPreference(getContext(), "key_candidatemushroom_font", 0);
        String[] fonts = CoolFont.mFonts;
        initRecycleView(fonts);
    }

    /**
     * FontItemAdapter is wrapped in a HeaderFooterAdapter so an optional header can come before
     * the fonts. The header is added only while the font FAQ tip has not been shown and the
     * manager returns a view for it. mLlHeader keeps that header for onDetachedFromWindow and
     * stays null otherwise.
     */
    private void initRecycleView(String[] fonts) {
        mRecyclerView = findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mItemDecoration = new DividerLine();
        mRecyclerView.addItemDecoration(mItemDecoration);
        mAdapter = new FontItemAdapter(fonts);
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(getContext(), mAdapter);
        adapter.init(mRecyclerView);
        if (!FaqTipsManager.getInstance().isHasShowFont()) {
            LinearLayout llHeader = new LinearLayout(getContext());
            llHeader.setOrientation(LinearLayout.VERTICAL);
            CandidateFaqTipsView fontFaqView = FaqTipsManager.getInstance().getFontFaqView(getContext());
            if (fontFaqView != null) {
                llHeader.addView(fontFaqView);
                mLlHeader = llHeader;
                // With a header in place, adapter position 0 is the header, and the divider skips
                // it.
                mItemDecoration.setHasHead(true);
                adapter.addHeaderView(llHeader);
            }
        }
        mRecyclerView.setAdapter(adapter);
    }

    private void setHighLightState(Button btn) {
        ITheme theme = ThemeManager.getInstance().getCurrentTheme();
        int moreColor = theme.getModelColor("convenient", "emoji_ranking_more_color");
        Drawable drawable = btn.getBackground();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setStroke(2, moreColor);
            ((GradientDrawable) drawable).setColor(moreColor);
        }
        btn.setTextColor(theme.getModelColor("convenient", "convenient_btn_press_text_color"));
    }

    private void setNormalState(Button btn) {
        ITheme theme = ThemeManager.getInstance().getCurrentTheme();
        int moreColor = theme.getModelColor("convenient", "emoji_ranking_more_color");
        Drawable drawable = btn.getBackground();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setStroke(2, moreColor);
            ((GradientDrawable) drawable).setColor(Color.TRANSPARENT);
        }
        btn.setTextColor(moreColor);
    }

    /**
     * The arrow is first set to a rotation of 90 and then animated by a further 0 to 90 degrees
     * around its center over 450 ms, so it seems to turn from 90 to 180.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeManager.getInstance().registerThemeWatcher(this, true);
        final RotateAnimation rotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(450);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The final rotation is fixed before the animation is cleared, so the arrow does
                // not snap back to 90 when it ends.
                mUp.setRotation(180);
                mUp.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mUp.setRotation(90);
        mUp.startAnimation(rotateAnimation);
    }

    /**
     * Unregistering stops theme callbacks to a detached view. mLlHeader is passed back to the FAQ
     * manager even when it is null because no header was added.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeManager.getInstance().unregisterThemeWatcher(this);
        FaqTipsManager.getInstance().removeFontFaqView(mLlHeader);
    }

    @Override
    public void onThemeChanged(ITheme theme) {
        // A null theme or the same theme instance is ignored, so repeated delivery does not
        // rebuild drawables.
        if (theme == null || theme == mTheme) {
            return;
        }
        mTheme = theme;
        Drawable bgDrawable = mTheme.getModelDrawable("convenient", "background");
        if (bgDrawable != null) {
            setBackgroundDrawable(bgDrawable);
        }
        Drawable upDrawable = mTheme.getModelDrawable("convenient", "aa_item_background");
        if (upDrawable != null && mUpLayout != null) {
            mUpLayout.setBackgroundDrawable(upDrawable);
        }
        mTextColor = mTheme.getModelColor("convenient", "ranking_text_color");
        if (mUp != null) {
            // Builds a one-entry ColorStateList: states {{}} with colors {mTextColor}. An empty
            // state set matches every state, so the arrow is tinted mTextColor whether pressed or
            // not.
            List<int[]> list = new ArrayList<>();
            list.add(new int[0]);
            List<Integer> colors = new ArrayList<>();
            colors.add(mTextColor);
            int[][] states = new int[list.size()][];
            int[] colorList = new int[list.size()];
            for (int index = 0; index < states.length; index++) {
                states[index] = list.get(index);
                colorList[index] = colors.get(index);
            }
            ColorStateList colorStateList = new ColorStateList(states, colorList);
            Drawable drawable = getResources().getDrawable(R.drawable.up);
            ColorFilterStateListDrawable tintedDrawable = new ColorFilterStateListDrawable(drawable, colorStateList);
            mUp.setImageDrawable(tintedDrawable);
        }
        // Rebinding picks up the new mTextColor and checkbox tint for every row.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        // mItemDecoration is created in initRecycleView during inflation, so it exists here once
        // onFinishInflate has run.
        mItemDecoration.setColor(mTheme.getModelColor("convenient", "emoji_ranking_divider_color"));
    }

    /**
     * One row per font name. Positions match CoolFont.mFonts order, so a row position is also the
     * font index.
     */
    public class FontItemAdapter extends RecyclerView.Adapter {
        private String[] items;


        public FontItemAdapter(String[] titles) {
            items = titles;
        }

        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null or empty array.
            if (items != null && items.length > 0) {
                return items != null ? items.length : 0;
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return VIEW_TYPE_NORMAL;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType always returns VIEW_TYPE_NORMAL, so a holder is always inflated
            // here. Any other type would return null.
            ItemHolder holder = null;
            switch (viewType) {
                case VIEW_TYPE_NORMAL:
                    View convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_checkbox_preference_layout_keyboard, parent, false);
                    holder = new ItemHolder(convertView);
                    break;
                default:
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (null == viewHolder || !(viewHolder instanceof ItemHolder)) {
                return;
            }
            ItemHolder holder = (ItemHolder) viewHolder;
            String title = items[position];
            holder.titleTv.setText(title);
            holder.titleTv.setTextColor(mTextColor);
            // Each bind builds a new checkbox drawable tinted with the theme's state list.
            // setSelected then picks the selected or unselected color.
            Drawable selectedDrawable = getResources().getDrawable(R.drawable.language_checkbox_selected);
            ColorStateList colorStateList = mTheme.getModelColorStateList("convenient", "convenient_language_checkbox_color");
            ColorFilterStateListDrawable selectedColorFilterDrawable = new ColorFilterStateListDrawable(selectedDrawable, colorStateList);
            holder.checkbox.setImageDrawable(selectedColorFilterDrawable);
            holder.checkbox.setTag(position);
            if (position == mIndex) {
                holder.checkbox.setSelected(true);
            } else {
                holder.checkbox.setSelected(false);
            }
            // With two spans, even positions fall in the left column and get a 60 px right margin,
            // and odd positions get a 60 px left margin. For example, position 3 is odd and gets
            // leftMargin 60. The values are raw pixels, not dp.
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            if (position % 2 == 0) {
                lp.rightMargin = 60;
                lp.leftMargin = 0;
            } else {
                lp.leftMargin = 60;
                lp.rightMargin = 0;
            }
        }

        public class ItemHolder extends RecyclerView.ViewHolder {
            TextView titleTv;
            ImageView checkbox;

            public ItemHolder(View itemView) {
                super(itemView);
                titleTv = itemView.findViewById(R.id.title);
                checkbox = itemView.findViewById(R.id.checkbox);
                // The listener is on the whole row, so a tap anywhere in it counts. The click
                // listener finds the checkbox inside the row.
                itemView.setOnClickListener(mItemClickListener);
            }
        }
    }

    /**
     * Draws a line under every visible child, on top of the items. It starts 16 dp inside the left
     * padding and ends at the right padding.
     */
    public class DividerLine extends RecyclerView.ItemDecoration {
        public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
        private int color = Color.RED;
        private int size = 1;
        private boolean hasHead;
        private Paint paint = new Paint();

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            drawHorizontal(c, parent);
        }

        /**
         * The new color only reaches drawing through paint, which is set here too.
         */
        public void setColor(int color) {
            this.color = color;
            paint.setColor(color);
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setHasHead(boolean has) {
            this.hasHead = has;
        }

        /**
         * For example, a child whose bottom is 200 with bottomMargin 0 and size 1 gets a rectangle
         * from top 200 to bottom 201. The 16 dp inset is converted to pixels through DensityUtil.
         */
        protected void drawHorizontal(Canvas c, RecyclerView parent) {
            int marginInDp = 16;
            int marginInPx = DensityUtil.dp2px(parent.getContext(), marginInDp);
            int left = parent.getPaddingLeft() + marginInPx;
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // No divider below the header view
                if (hasHead && parent.getChildAdapterPosition(parent.getChildAt(i)) == 0) {
                    continue;
                }
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starting below the bottom margin keeps the line outside the child's margin area.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + size;
                c.drawRect(left, top, right, bottom, paint);
            }
        }

    }
}
