package com.baidu.simeji.inputview;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.widget.ListView;

import com.android.inputmethod.latin.SuggestedWords;
import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.ad.AdConsts;
import com.baidu.simeji.ad.AdObserver;
import com.baidu.simeji.ad.AdUtils;
import com.baidu.simeji.ad.scene.AdSugScene;
import com.baidu.simeji.common.data.core.DataObserver;
import com.baidu.simeji.inputview.candidate.CandidateMenuView;
import com.baidu.simeji.inputview.sug.InputSugProvider;
import com.baidu.simeji.inputview.sug.SugViewAdapter;
import com.baidu.simeji.inputview.suggestions.MainSuggestionView;
import com.fly.duemojikeyboard.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The candidate area of one input view: the candidate menu, and the slot of the suggestion
 * strip that covers it while a typed word has suggestions. In the sug scene's editors the
 * server's suggestions for the editor's text are listed over it.
 */
public class CandidateViewController implements DataObserver<JSONArray>, View.OnClickListener {
    /**
     * 1 when the GIF panel was opened from the suggestion strip's GIF button.
     */
    public static int mGifEntry;

    private final CandidateMenuView mMenuView;
    private final View mSuggestionView;
    private final MainSuggestionView mMainSuggestionView;
    private final ListView mSugListView;
    private final SugViewAdapter mSugViewAdapter;
    private final InputSugProvider mInputSugProvider = new InputSugProvider();

    public CandidateViewController(View inputView) {
        mMenuView = inputView.findViewById(R.id.candidate_menu_view);
        mSuggestionView = inputView.findViewById(R.id.candidate_suggestions);
        mMainSuggestionView = mSuggestionView.findViewById(R.id.main_suggestion_view);
        mSugListView = inputView.findViewById(R.id.sug_list);
        mSugViewAdapter = new SugViewAdapter(inputView.getContext(), this);
        mSugListView.setAdapter(mSugViewAdapter);
        mInputSugProvider.registerDataObserver(this);
    }

    /**
     * Redraws the mushroom item, whose red point may have changed.
     */
    public void refreshMushroom() {
        mMenuView.refreshMushroom();
    }

    public void setGifCategoryShown(boolean shown) {
        mMenuView.setGifCategoryShown(shown);
    }

    /**
     * The strip shows the suggestions over the menu.
     */
    public void setSuggestions(SuggestedWords suggestedWords) {
        mMainSuggestionView.setSuggestions(suggestedWords);
        mMenuView.setVisibility(View.GONE);
        mSuggestionView.setVisibility(View.VISIBLE);
        querySug();
    }

    /**
     * No word has suggestions: the menu shows.
     */
    public void setNeutralSuggestionStrip() {
        mSuggestionView.setVisibility(View.GONE);
        mMenuView.setVisibility(View.VISIBLE);
        querySug();
    }

    /**
     * Asks the server for suggestions for the editor's text where the sug scene runs (its editors,
     * with the pre-sug switch on and the current language listed); elsewhere the list goes.
     */
    private void querySug() {
        SimejiIME ime = InputViewSwitcher.getInstance().getSimejiIME();
        EditorInfo editorInfo = ime.getCurrentInputEditorInfo();
        boolean sugScene = editorInfo != null && AdSugScene.filter(ime, editorInfo)
                && AdUtils.getAdSceneSwitch(ime, AdConsts.AdScene.PRE_SUG)
                && AdUtils.languageCheck(ime, AdConsts.AdScene.PRE_SUG);
        mInputSugProvider.query(sugScene ? getEditorText(ime) : null, AdUtils.getCurLangStr(ime));
    }

    private static String getEditorText(SimejiIME ime) {
        ExtractedText extracted = ime.getConnection().getExtractedText(new ExtractedTextRequest(), 0);
        return extracted == null || extracted.text == null ? "" : extracted.text.toString();
    }

    /**
     * The list shows the server's answer; none for an empty answer or a failed request.
     */
    @Override
    public void onDataChanged(JSONArray data) {
        mSugViewAdapter.setData(data);
        mSugListView.setVisibility(mSugViewAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A tapped suggestion becomes the editor's text, and the list goes.
     */
    @Override
    public void onClick(View view) {
        SimejiIME ime = InputViewSwitcher.getInstance().getSimejiIME();
        String word = ((JSONObject) mSugViewAdapter.getItem((Integer) view.getTag(R.id.sug_view_item_click))).optString("word");
        ime.getInputLogic().finishComposing();
        int length = getEditorText(ime).length();
        ime.getConnection().deleteSurroundingText(length, length);
        ime.getConnection().commitText(word, 1);
        AdObserver.getInstance(ime).onSugSelect(word, AdConsts.AdScene.SEARCH_SUG);
        mInputSugProvider.query(null, null);
    }
}
