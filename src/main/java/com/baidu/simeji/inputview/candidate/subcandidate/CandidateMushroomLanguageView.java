/*
 * Builds one themed checkbox row per enabled input subtype when inflation ends, and switches to a
 * row's subtype on tap. The row's tag carries the subtype's locale string from onFinishInflate to
 * onClick, where SubtypeUtils.switchToSubtype takes it; code -16 is then sent as a press and a
 * release through the IME's keyboard action listener.
 */
package com.baidu.simeji.inputview.candidate.subcandidate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.inputmethod.SubtypeUtils;
import com.baidu.simeji.inputview.InputViewSwitcher;
import com.baidu.simeji.theme.ITheme;
import com.baidu.simeji.theme.ThemeManager;
import com.baidu.simeji.widget.ColorFilterStateListDrawable;
import com.fly.duemojikeyboard.R;

/**
 * The mushroom menu's language panel: one row per enabled language, the current one checked. A
 * tap makes that language current and goes back to the keyboard.
 */
public class CandidateMushroomLanguageView extends LinearLayout implements View.OnClickListener {

    public CandidateMushroomLanguageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();
        // The theme is read once, so rows built now keep its colours even if the theme changes
        // later.
        ITheme theme = ThemeManager.getInstance().getCurrentTheme();
        InputMethodSubtype current = SubtypeUtils.getCurrentSubtype(context);
        for (InputMethodSubtype subtype : SubtypeUtils.getEnableSubtypeList(context)) {
            // Each row is inflated with this as the parent for its layout params but not attached;
            // addView below adds it in the order of the enabled list.
            View row = LayoutInflater.from(context).inflate(R.layout.custom_checkbox_preference_layout_keyboard, this, false);
            TextView title = row.findViewById(R.id.title);
            title.setText(SubtypeUtils.getDisplayName(subtype, context, context.getPackageName(), context.getApplicationInfo()));
            title.setTextColor(theme.getModelColor("convenient", "ranking_text_color"));
            ImageView checkbox = row.findViewById(R.id.checkbox);
            // The checkbox picture is the selected-state drawable tinted by the theme's colour
            // state list, so its tint follows the selected state set on the next line.
            checkbox.setImageDrawable(new ColorFilterStateListDrawable(getResources().getDrawable(R.drawable.language_checkbox_selected),
                    theme.getModelColorStateList("convenient", "convenient_language_checkbox_color")));
            // Selected only when the subtype is the same object that getCurrentSubtype returned.
            checkbox.setSelected(subtype == current);
            row.setTag(subtype.getLocale());
            row.setOnClickListener(this);
            addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the locale string set in onFinishInflate; a row carrying any other kind of
        // tag would fail this cast.
        SubtypeUtils.switchToSubtype(getContext(), (String) v.getTag());
        KeyboardActionListener listener = InputViewSwitcher.getInstance().getSimejiIME().getKeyboardActionListener();
        listener.onCodeInput(-16, -1, -1, false);
        listener.onReleaseKey(-16, false);
    }
}
