/*
 * Creates the keyboard's views by direct constructor calls, instead of leaving LayoutInflater to
 * look each class up by reflection. installLayoutInflater registers one factory on the
 * LayoutInflater of a given Context. After that, inflating a layout through that inflater sends
 * each XML tag name through onCreateView. Names the switch recognises get a new view built from
 * the tag's attributes. Any other name gets null, and LayoutInflater then creates the view in its
 * usual way.
 */
package com.baidu.simeji.common.inflater;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.MoreKeysKeyboardView;
import com.baidu.simeji.inputview.InputView;
import com.baidu.simeji.inputview.KeyboardContainer;
import com.baidu.simeji.inputview.candidate.CandidateContainer;
import com.baidu.simeji.inputview.candidate.CandidateDividerView;
import com.baidu.simeji.inputview.candidate.CandidateItemView;
import com.baidu.simeji.inputview.candidate.CandidateMenuView;
import com.baidu.simeji.inputview.candidate.CursorCandidateItemView;
import com.baidu.simeji.inputview.candidate.subcandidate.CandidateMushroomEmojiStyleItem;
import com.baidu.simeji.inputview.candidate.subcandidate.CandidateMushroomEmojiView;
import com.baidu.simeji.inputview.candidate.subcandidate.CandidateMushroomLanguageView;
import com.baidu.simeji.inputview.candidate.subcandidate.CandidateMushroomMenuView;
import com.baidu.simeji.inputview.candidate.subcandidate.CandidateMushroomMenuView0;
import com.baidu.simeji.inputview.candidate.subcandidate.CandidateThemeView;
import com.baidu.simeji.inputview.candidate.subcandidate.SubCandidateItemView;
import com.baidu.simeji.inputview.convenient.ConvenientLayout;
import com.baidu.simeji.inputview.convenient.ScrollControlViewPager;
import com.baidu.simeji.inputview.convenient.emoji.EmojiTextView;
import com.baidu.simeji.inputview.convenient.gif.GifSearchEditText;
import com.baidu.simeji.inputview.suggestions.MainSuggestionView;
import com.baidu.simeji.inputview.suggestions.SuggestedWordView;
import com.baidu.simeji.widget.CirclePageIndicator;
import com.baidu.simeji.widget.ConstrainLayout;
import com.baidu.simeji.widget.CustomLayout;
import com.baidu.simeji.widget.SimejiRecycleView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The class keeps no state, so one instance can serve every layout inflated through the inflater
 * it is installed on.
 */
public class SelfInflaterFactory implements LayoutInflater.Factory2 {

    /**
     * Call this before inflating layouts from the context. Views inflated earlier through that
     * inflater are not affected by it.
     */
    public static void installLayoutInflater(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The null check leaves any Factory2 that is already installed in place. LayoutInflater
        // lets a factory be set only once per instance, so a second setFactory2 call would fail
        // there.
        if (inflater.getFactory2() == null) {
            inflater.setFactory2(new SelfInflaterFactory());
        }

    }

    /**
     * This is the Factory2 entry point that also receives the parent view. The parent is dropped,
     * because every view below is built only from its context and attributes.
     */
    @Override
    public View onCreateView(View view, String name, Context context, AttributeSet attrs) {
        return onCreateView(name, context, attrs);
    }

    /**
     * Matching is exact and case sensitive on the tag text as written in the XML. For example,
     * <android.support.v7.widget.RecyclerView> reaches the RecyclerView case, while a tag spelled
     * <RecyclerView> would not match anything and would fall through to null.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Each case calls the view's (Context, AttributeSet) constructor, so every listed class
        // needs that constructor. Custom and support views are matched by their fully qualified
        // names, because that is how such tags are written in layout files.
        switch (name) {
            case "com.baidu.simeji.inputview.candidate.subcandidate.CandidateThemeView":
                return new CandidateThemeView(context, attrs);
            case "android.support.v7.widget.RecyclerView":
                return new RecyclerView(context, attrs);
            case "com.baidu.simeji.inputview.convenient.ConvenientLayout":
                return new ConvenientLayout(context, attrs);
            case "com.baidu.simeji.inputview.candidate.CandidateItemView":
                return new CandidateItemView(context, attrs);
            case "com.baidu.simeji.inputview.candidate.subcandidate.SubCandidateItemView":
                return new SubCandidateItemView(context, attrs);
            case "com.facebook.drawee.view.SimpleDraweeView":
                return new SimpleDraweeView(context, attrs);
            case "com.baidu.simeji.inputview.InputView":
                return new InputView(context, attrs);
            case "com.baidu.simeji.inputview.candidate.CandidateContainer":
                return new CandidateContainer(context, attrs);
            case "com.baidu.simeji.inputview.candidate.CandidateDividerView":
                return new CandidateDividerView(context, attrs);
            case "com.baidu.simeji.inputview.KeyboardContainer":
                return new KeyboardContainer(context, attrs);
            case "com.android.inputmethod.keyboard.MainKeyboardView":
                return new MainKeyboardView(context, attrs);
            case "com.android.inputmethod.keyboard.MoreKeysKeyboardView":
                return new MoreKeysKeyboardView(context, attrs);
            case "com.baidu.simeji.inputview.candidate.CandidateMenuView":
                return new CandidateMenuView(context, attrs);
            case "com.baidu.simeji.inputview.candidate.CursorCandidateItemView":
                return new CursorCandidateItemView(context, attrs);
            case "com.baidu.simeji.inputview.suggestions.MainSuggestionView":
                return new MainSuggestionView(context, attrs);
            case "com.baidu.simeji.inputview.suggestions.SuggestedWordView":
                return new SuggestedWordView(context, attrs);
            case "com.baidu.simeji.inputview.candidate.subcandidate.CandidateMushroomMenuView":
                return new CandidateMushroomMenuView(context, attrs);
            case "android.support.v4.view.ViewPager":
                return new ViewPager(context, attrs);
            case "com.baidu.simeji.widget.CirclePageIndicator":
                return new CirclePageIndicator(context, attrs);
            case "com.baidu.simeji.inputview.candidate.subcandidate.CandidateMushroomMenuView0":
                return new CandidateMushroomMenuView0(context, attrs);
            case "com.baidu.simeji.widget.CustomLayout":
                return new CustomLayout(context, attrs);
            case "com.baidu.simeji.inputview.convenient.ScrollControlViewPager":
                return new ScrollControlViewPager(context, attrs);
            case "com.baidu.simeji.widget.SimejiRecycleView":
                return new SimejiRecycleView(context, attrs);
            case "com.baidu.simeji.widget.ConstrainLayout":
                return new ConstrainLayout(context, attrs);
            case "com.baidu.simeji.inputview.convenient.emoji.EmojiTextView":
                return new EmojiTextView(context, attrs);
            // From here on, framework widgets appear under their bare tag names, such as
            // "ListView" or "TextView", because that is how they appear in XML. Their qualified
            // forms, such as "android.widget.TextView", are not matched.
            case "ListView":
                return new ListView(context, attrs);
            case "com.baidu.simeji.inputview.candidate.subcandidate.CandidateMushroomLanguageView":
                return new CandidateMushroomLanguageView(context, attrs);
            case "com.baidu.simeji.inputview.candidate.subcandidate.CandidateMushroomEmojiView":
                return new CandidateMushroomEmojiView(context, attrs);
            case "com.baidu.simeji.inputview.candidate.subcandidate.CandidateMushroomEmojiStyleItem":
                return new CandidateMushroomEmojiStyleItem(context, attrs);
            case "com.baidu.simeji.inputview.convenient.gif.GifSearchEditText":
                return new GifSearchEditText(context, attrs);
            case "Button":
                return new Button(context, attrs);
            case "RelativeLayout":
                return new RelativeLayout(context, attrs);
            case "LinearLayout":
                return new LinearLayout(context, attrs);
            case "TextView":
                return new TextView(context, attrs);
            case "View":
                return new View(context, attrs);
            case "FrameLayout":
                return new FrameLayout(context, attrs);
            case "ImageView":
                return new ImageView(context, attrs);
            default:
                break;
        }
        // Returning null for an unknown name hands creation back to LayoutInflater's default path.
        // Tags not listed still inflate, just without the direct constructor call.
        return null;
    }
}
