package com.baidu.simeji.inputview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.common.util.ViewUtils;
import com.baidu.simeji.inputview.convenient.ConvenientHistoryPageImpl;
import com.baidu.simeji.inputview.convenient.ConvenientLayout;
import com.baidu.simeji.inputview.convenient.IConvenientViewProvider;
import com.baidu.simeji.inputview.convenient.spoof.SpoofViewProvider;
import com.baidu.simeji.inputview.convenient.aa.AaViewProvider;
import com.baidu.simeji.inputview.convenient.emoji.EmojiViewProvider;
import com.baidu.simeji.inputview.convenient.kaomoji.KaomojiViewProvider;
import com.baidu.simeji.inputview.convenient.gif.GifViewProvider;
import com.fly.duemojikeyboard.R;

/**
 * Shows the keyboard or one panel in the keyboard region of the IME's input view. A panel is known
 * by its view type: 1 emoji, 2 kaomoji, 3 AA, 5 mushroom menu, 7 GIF, 10 skins, 11 stickers.
 */
public class InputViewSwitcher {
    public static final int VIEW_TYPE_KEYBOARD = 0;
    public static final int VIEW_TYPE_EMOJI = 1;
    public static final int VIEW_TYPE_KAOMOJI = 2;
    public static final int VIEW_TYPE_AA = 3;
    public static final int VIEW_TYPE_GIF = 7;
    private static final int CATEGORY_TAB_PADDING = 16;

    private static final InputViewSwitcher sInstance = new InputViewSwitcher();

    private SimejiIME mSimejiIME;
    private ViewGroup mKeyboardRegion;
    private View mKeyboardContainer;
    private CandidateViewController mCandidateController;
    private View mPanel;
    private int mViewType = VIEW_TYPE_KEYBOARD;
    private String mGifKeyword = "";

    public static InputViewSwitcher getInstance() {
        return sInstance;
    }

    public void setSimejiIME(SimejiIME simejiIME) {
        mSimejiIME = simejiIME;
    }

    public SimejiIME getSimejiIME() {
        return mSimejiIME;
    }

    /**
     * A new input view of the IME; it starts with its keyboard.
     */
    public void setInputView(InputView inputView) {
        mKeyboardRegion = inputView.findViewById(R.id.keyboard_region);
        mKeyboardContainer = inputView.findViewById(R.id.keyboard_container);
        mCandidateController = new CandidateViewController(inputView);
        mPanel = null;
        mViewType = VIEW_TYPE_KEYBOARD;
    }

    /**
     * The region that holds the keyboard and the panels.
     */
    public View getKeyboardRegin() {
        return mKeyboardRegion;
    }

    public CandidateViewController getCandidateController() {
        return mCandidateController;
    }

    public boolean isViewType(int viewType) {
        return mViewType == viewType;
    }

    /**
     * Shows the panel of viewType in place of the keyboard (VIEW_TYPE_KEYBOARD shows the keyboard
     * again). A view type without a panel leaves the keyboard showing.
     */
    public void switchToView(int viewType) {
        if (mKeyboardRegion == null) {
            return;
        }
        View panel = viewType == VIEW_TYPE_KEYBOARD ? null : createPanel(viewType);
        if (viewType != VIEW_TYPE_KEYBOARD && panel == null) {
            return;
        }
        ViewUtils.clearParent(mPanel);
        mPanel = panel;
        mViewType = viewType;
        if (panel != null) {
            mSimejiIME.getInputLogic().finishComposing();
            mKeyboardRegion.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mKeyboardContainer.setVisibility(panel == null ? View.VISIBLE : View.GONE);
        mCandidateController.setGifCategoryShown(viewType == VIEW_TYPE_GIF && !TextUtils.isEmpty(mGifKeyword));
    }

    /**
     * The view of a panel (its own view, or createConvenientView(provider) for an
     * IConvenientViewProvider), or null when its view type has none. InputMediator.onCodeInput
     * turns the key codes that open panels into view types.
     */
    private View createPanel(int viewType) {
        switch (viewType) {
            case 10:
                return View.inflate(mSimejiIME, R.layout.layout_candidate_theme, null);
            case 11:
                // Installed sticker packages, their order and the memes may have changed since
                // the panel was last built.
                SpoofViewProvider.reset();
                SpoofViewProvider.getInstance().notifyChanged();
                return createConvenientView(SpoofViewProvider.getInstance());
            case VIEW_TYPE_EMOJI:
                return createConvenientView(EmojiViewProvider.getInstance());
            case VIEW_TYPE_KAOMOJI:
                return createConvenientView(KaomojiViewProvider.getInstance());
            case VIEW_TYPE_AA:
                return createConvenientView(AaViewProvider.getInstance());
            case 5:
                return View.inflate(mSimejiIME, R.layout.candidate_mushroom_menu, null);
            case VIEW_TYPE_GIF:
                GifViewProvider.getInstance().setIsSearching(!TextUtils.isEmpty(mGifKeyword));
                GifViewProvider.getInstance().updateSearchView(mGifKeyword);
                return createConvenientView(GifViewProvider.getInstance());
            default:
                return null;
        }
    }

    private ConvenientLayout createConvenientView(IConvenientViewProvider provider) {
        ConvenientLayout convenientLayout = (ConvenientLayout) View.inflate(mSimejiIME, R.layout.layout_symbol_view, null);
        KeyboardActionListener listener = mSimejiIME.getKeyboardActionListener();
        convenientLayout.setKeyboardActionListener(listener);
        convenientLayout.setCategoryClickListener(provider.getCategoryClickListener());
        convenientLayout.setData(provider.getPagerAdapter(mSimejiIME, listener), provider.getCategories(mSimejiIME),
                provider.getInitialPosition(), CATEGORY_TAB_PADDING);
        return convenientLayout;
    }

    /**
     * The panel showing, when it is a convenient layout.
     */
    public ConvenientLayout getConvenientView() {
        return mPanel instanceof ConvenientLayout ? (ConvenientLayout) mPanel : null;
    }

    /**
     * True while a panel shows its history ("recently used") page.
     */
    public boolean isRecentlyPageShow() {
        ConvenientLayout convenientLayout = getConvenientView();
        return convenientLayout != null && convenientLayout.getCurrentPage() instanceof ConvenientHistoryPageImpl;
    }

    /**
     * Searches GIFs for keyword; "" goes back to the GIF categories. An open GIF panel is built
     * again for it.
     */
    public void performSearchGif(String keyword) {
        mGifKeyword = keyword;
        if (isViewType(VIEW_TYPE_GIF)) {
            switchToView(VIEW_TYPE_GIF);
        }
    }
}
