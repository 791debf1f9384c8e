/*
 * A screen that shows a four-column grid of memes read from the app's external "doge" folder, and
 * lets the user make new ones or delete old ones. pickPicture opens the picture chooser, and
 * onActivityResult chains the results: a chosen picture goes to the cropper, and a checked crop
 * goes to FunnyImojiCreateActivity. When creation succeeds, the cached lists are dropped and the
 * screen closes. mSelectType switches between normal mode, where a tap opens FunnyPreviewActivity,
 * and select mode, where a tap toggles the item and the bottom bar offers select-all and delete.
 * The action-bar menu, the back key, pickPicture and delete all move between these modes, and each
 * of them keeps the menu text, the bottom bar and the select-all icon in step.
 */
package com.baidu.simeji.funnyimoji;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.simeji.App;
import com.baidu.simeji.common.statistic.StatisticUtil;
import com.baidu.simeji.common.util.ExternalStrageUtil;
import com.baidu.simeji.common.util.IntentUtils;
import com.baidu.simeji.common.util.ViewUtils;
import com.baidu.simeji.components.BaseActivity;
import com.baidu.simeji.inputview.convenient.imoji.ImojiDogeAdapter;
import com.baidu.simeji.inputview.convenient.imoji.ImojiDogePage;
import com.baidu.simeji.inputview.convenient.imoji.data.ImojiEntry;
import com.baidu.simeji.util.ToastShowHandler;
import com.baidu.simeji.widget.HeaderFooterAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fly.duemojikeyboard.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FunnyImojiActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = FunnyImojiActivity.class.getName();

    /**
     * Request codes sent with each launched screen and matched again in onActivityResult to decide
     * the next step.
     */
    public static final int REQUEST_CHOSE = 1;
    public static final int REQUEST_CROP = 2;
    public static final int REQUEST_CREATE = 3;
    public static final int REQUEST_PREVIEW = 4;
    public static final int REQUEST_NEXT = 5;

    /**
     * Values for mSelectType. In normal mode a tapped item is previewed, and in select mode a
     * tapped item has its selection toggled.
     */
    public static final int SELECT_TYPE_NORMAL = 1;
    public static final int SELECT_TYPE_SELECT = 2;

    /**
     * Boolean intent extra. When true, onCreate opens the picture chooser at once, and a non-OK
     * result from the chooser, the cropper or the create screen closes this screen.
     */
    public static final String KEY_FROM_MEMES_GUIDE = "key_from_memes_guide";

    private RecyclerView mRecycleView;
    ImojiDogeAdapter mAdapter;

    /**
     * Stays -1 until initActionBar sets normal mode.
     */
    int mSelectType = -1;
    /**
     * True when every real item is selected. It picks the select-all icon and decides which way
     * the select-all button flips.
     */
    boolean mSelectAllType = false;

    private TextView mDeleteView;
    private boolean mFromMemesGuide = false;
    private static WeakReference<List<ImojiEntry>> sImojiDogeListRef = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funny_imoji);
        // init builds the adapter first, so that formatDeleteHint in initView and the menu check
        // in initActionBar find a non-null mAdapter. In any other order the hint would stay unset
        // and the menu visibility would not be decided.
        init();

        mFromMemesGuide = getIntent().getBooleanExtra(KEY_FROM_MEMES_GUIDE, false);

        // Arriving from the memes guide skips the grid and goes straight to picking a picture.
        if (mFromMemesGuide) {
            pickPicture();
        }
    }

    private void init() {
        initRecycleView(this);
        initView();
        initActionBar();
    }

    private void initActionBar() {
        // The menu starts as the "select" entry. It is hidden when the grid has no items, so
        // select mode cannot be entered on an empty list.
        mSelectType = SELECT_TYPE_NORMAL;
        getActionbarManager().setMenuItem(getResources().getString(R.string.funny_imoji_select_hint));
        getActionbarManager().getTitleView().setClickable(false);
        setTitle(getResources().getString(R.string.funny_imoji_back_hint));
        getActionbarManager().setMenuClickListener(mActionBarClickListener);
        if (mAdapter != null) {
            if (mAdapter.getItemCount() == 0) {
                getActionbarManager().hideMenuItem();
            } else {
                getActionbarManager().showMenuItem();
            }
        }
    }

    private void initView() {
        mBottomLayout = findViewById(R.id.layout_funny_imoji_bottom);
        mAllSelectView = findViewById(R.id.all_select_view);
        mAllSelectText = findViewById(R.id.all_select_text);
        mAllSelectView.setOnClickListener(this);
        mAllSelectText.setOnClickListener(this);
        mDeleteView = findViewById(R.id.imoji_delete);
        // -1 means no count yet, which formatDeleteHint shows as 0.
        formatDeleteHint(-1);
        mDeleteView.setOnClickListener(this);
    }

    private void initRecycleView(Context context) {
        mRecycleView = findViewById(R.id.recycler);
        mRecycleView.setLayoutManager(new GridLayoutManager(context, 4));
        mAdapter = new ImojiDogeAdapter(context, mOnClickListener);
        // The entries come from the shared cache, which is rebuilt from the folder if it has been
        // collected or cleared.
        mAdapter.setData(getImojiDoges());
        // The wrapper around the adapter supplies the empty view shown when the grid has no items.
        HeaderFooterAdapter headerFooterAdapter = new HeaderFooterAdapter(this, mAdapter);
        headerFooterAdapter.init(mRecycleView);
        headerFooterAdapter.setEmptyView(createEmptyView(this));
        mRecycleView.setAdapter(headerFooterAdapter);
    }

    private View createEmptyView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_doge_empty, null, false);
        // The empty view fills the list area.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        SimpleDraweeView emptyView = view.findViewById(R.id.empty_image);
        // Hiding the menu here runs during initRecycleView, before initActionBar, which shows the
        // menu again if the adapter has items.
        getActionbarManager().hideMenuItem();
        // The empty image's background must be an AnimationDrawable for this cast. The animation
        // starts as soon as the view is built.
        AnimationDrawable anim = (AnimationDrawable) emptyView.getBackground();
        anim.start();
        Button btn = view.findViewById(R.id.emoji_empty_btn);
        ViewUtils.adjustViewTextSize(btn);
        // The button shares mOnClickListener, which recognises its id and starts the picture
        // chooser.
        btn.setOnClickListener(mOnClickListener);
        return view;
    }

    @Override
    public void onBackPressed() {
        // In select mode the back key only returns the grid and the action bar to normal mode, and
        // the screen stays open.
        if (mSelectType == SELECT_TYPE_SELECT) {
            if (mAdapter != null) {
                getActionbarManager().setMenuItem(getResources().getString(R.string.funny_imoji_select_hint));
                mAdapter.notifyTypeChanged(false);
                mSelectType = SELECT_TYPE_NORMAL;
                mBottomLayout.setVisibility(View.GONE);
            }
        } else {
            super.onBackPressed();
        }
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The empty-state button is matched by id. Grid items are handled below through their
            // tag.
            switch (v.getId()) {
                case R.id.emoji_empty_btn:
                    StatisticUtil.onEvent(100158);
                    pickPicture();
                    break;
            }
            // Grid items carry their Integer position as a tag. A position of 0 or below starts
            // the picture chooser, and a positive position is handled according to the current
            // mode.
            Object obj = v.getTag();
            if (obj != null) {
                int pos = (int) obj;
                if (pos <= 0) {
                    StatisticUtil.onEvent(100159);
                    pickPicture();
                    return;
                } else if (pos > 0) {
                    switch (mSelectType) {
                        case SELECT_TYPE_NORMAL:
                            if (mAdapter != null) {
                                // In normal mode the entry at pos opens in FunnyPreviewActivity,
                                // which receives its file path under "outpath".
                                Object item = mAdapter.getItem(pos);
                                if (item instanceof ImojiEntry) {
                                    ImojiEntry imojiEntry = (ImojiEntry) item;
                                    Intent intent = new Intent();
                                    intent.putExtra("outpath", imojiEntry.path);
                                    intent.putExtra("preview_type", FunnyImojiCreateActivity.TYPE_PREVIEW);
                                    intent.setClass(v.getContext(), FunnyPreviewActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivityForResult(intent, REQUEST_PREVIEW);
                                }
                            }
                            break;
                        case SELECT_TYPE_SELECT:
                            if (mAdapter != null) {
                                // Toggles one item, then refreshes the delete count and the
                                // select-all state. For example, with 3 real items and the third
                                // now selected, the count is 3, which equals getRealItemCount, so
                                // the icon switches to "all selected".
                                mAdapter.notifySelectStatusChanged(pos);
                                int selectedItemCount = mAdapter.getSelectedItemCount();
                                formatDeleteHint(selectedItemCount);
                                mSelectAllType = (selectedItemCount == mAdapter.getRealItemCount());
                                if (mSelectAllType) {
                                    if (mAllSelectView != null) {
                                        mAllSelectView.setImageResource(R.drawable.funny_imoji_all_selected);
                                    }
                                } else {
                                    if (mAllSelectView != null) {
                                        mAllSelectView.setImageResource(R.drawable.funny_imoji_all_unselected);
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }
    };

    protected final View.OnClickListener mActionBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The menu item toggles the mode. Entering select mode shows the bottom bar and the
            // current count, and leaving it clears every selection and resets the select-all icon.
            switch (mSelectType) {
                case SELECT_TYPE_NORMAL:
                    getActionbarManager().setMenuItem(getResources().getString(R.string.funny_imoji_cancel_hint));
                    if (mAdapter != null) {
                        mAdapter.notifyTypeChanged(true);
                        mSelectType = SELECT_TYPE_SELECT;
                        formatDeleteHint(mAdapter.getSelectedItemCount());
                        mBottomLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case SELECT_TYPE_SELECT:
                    getActionbarManager().setMenuItem(getResources().getString(R.string.funny_imoji_select_hint));
                    if (mAdapter != null) {
                        mAdapter.notifySelectStatusAllChanged(false);
                        mAdapter.notifyTypeChanged(false);
                        mAllSelectView.setImageResource(R.drawable.funny_imoji_all_unselected);
                        mSelectAllType = false;
                        mSelectType = SELECT_TYPE_NORMAL;
                        mBottomLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    final void pickPicture() {
        // Picking a picture from select mode first returns the grid to normal mode. This runs only
        // when the select-all view and the bottom layout exist.
        if (mSelectType == SELECT_TYPE_SELECT) {
            getActionbarManager().setMenuItem(getResources().getString(R.string.funny_imoji_select_hint));
            if (mAdapter != null) {
                if (mAllSelectView != null && mBottomLayout != null) {
                    mAdapter.notifySelectStatusAllChanged(false);
                    mAdapter.notifyTypeChanged(false);
                    mAllSelectView.setImageResource(R.drawable.funny_imoji_all_unselected);
                    mSelectAllType = false;
                    mSelectType = SELECT_TYPE_NORMAL;
                    mBottomLayout.setVisibility(View.GONE);
                }
            }
        }
        // The chooser's result returns to onActivityResult as REQUEST_CHOSE.
        IntentUtils.chosePicture(this, null, REQUEST_CHOSE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu visibility is checked again on every resume, since the grid may have gained or
        // lost items while another screen was shown.
        if (mAdapter != null) {
            if (mAdapter.getItemCount() == 0) {
                getActionbarManager().hideMenuItem();
            } else {
                getActionbarManager().showMenuItem();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each OK result leads to the next step: REQUEST_CHOSE starts the crop, REQUEST_CROP
        // starts the create screen, and REQUEST_CREATE refreshes the list and closes this screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOSE:
                    // The crop output is named after the current time in the "tmp" external
                    // folder, so each crop writes a new file, for example tmp/<millis>.png.
                    String targetPath = ExternalStrageUtil.getExternalFilesDir(this, "tmp").getPath() + "/" + System.currentTimeMillis() + ".png";
                    Uri uri = data.getData();
                    // crop with the picked image's aspect ratio
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // The picker hands back a content URI, so the picture is read through the
                    // content resolver rather than as a file path.
                    try (InputStream in = getContentResolver().openInputStream(uri)) {
                        BitmapFactory.decodeStream(in, null, options);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Only the image bounds are decoded, so no pixels are loaded. The height/width
                    // ratio sets the crop aspect, e.g. a 1080 wide by 1920 high picture gives
                    // aspectY = 1920 / 1080 ≈ 1.78, so the crop keeps its portrait shape.
                    float aspectY = options.outHeight / (float) options.outWidth;
                    // The crop result comes back as REQUEST_CROP with the path of the written
                    // image, which the next case reads from the "outpath" extra.
                    IntentUtils.cropPicture(this, null, REQUEST_CROP, data,
                            targetPath, 1f, aspectY, 1200, false);
                    break;
                case REQUEST_CROP:
                    String outPath = data.getStringExtra("outpath");
                    // A crop is accepted only when the file at the returned path decodes to a
                    // non-zero size. Otherwise a crop-error toast is shown and nothing is
                    // launched.
                    if (checkCropImgExits(outPath)) {
                        StatisticUtil.onEvent(100162);
                        // The crop's result intent is reused, so its extras, including "outpath",
                        // reach the create screen along with the create preview type.
                        data.setClass(this, FunnyImojiCreateActivity.class);
                        data.putExtra("preview_type", FunnyImojiCreateActivity.TYPE_CREATE);
                        startActivityForResult(data, REQUEST_CREATE);
                    } else {
                        ToastShowHandler.getInstance().showToast(R.string.funny_imoji_crop_error);
                    }
                    break;
                // The list, and the keyboard's memes page, are refreshed before the screen closes
                // after a meme has been created.
                case REQUEST_CREATE:
                    // Dropping both cached references makes the next read of either list rescan
                    // the "doge" folder and include the new meme.
                    sImojiDogeListRef = null;
                    ImojiDogePage.sImojiDogeListRef = null;
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    finish();
                    break;
            }
        } else {
            // A non-OK result other than the preview's closes the screen when it was opened from
            // the memes guide, so cancelling the picker or the crop returns the user to the guide.
            if (mFromMemesGuide && requestCode != REQUEST_PREVIEW) {
                finish();
            }
        }
    }

    /**
     * Decodes only the image bounds at path and returns false when the decoded height or width is
     * 0.
     */
    private boolean checkCropImgExits(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        return !((height == 0) || (width == 0));
    }

    /**
     * Fills the count into the delete hint's format string, with -1 shown as 0. Until both the
     * delete view and the adapter exist, nothing is changed.
     */
    final void formatDeleteHint(int count) {
        if (mDeleteView != null && mAdapter != null) {
            String hint = getResources().getString(R.string.funny_imoji_delete_hint);
            if (count != -1) {
                hint = String.format(hint, count);
            } else {
                hint = String.format(hint, 0);
            }
            mDeleteView.setText(hint);
        }
    }

    /**
     * These views are found in initView and used by the select-all, pick and delete handlers to
     * show or hide select mode.
     */
    ImageView mAllSelectView;
    private TextView mAllSelectText;
    RelativeLayout mBottomLayout;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_select_view:
            case R.id.all_select_text:
                // Select-all flips between selecting and clearing every item. With nothing
                // selected, a press selects all, sets mSelectAllType to true and shows the full
                // count in the delete hint.
                if (!mSelectAllType) {
                    if (mAdapter != null) {
                        mAdapter.notifySelectStatusAllChanged(true);
                        mAllSelectView.setImageResource(R.drawable.funny_imoji_all_selected);
                    }
                } else {
                    if (mAdapter != null) {
                        mAdapter.notifySelectStatusAllChanged(false);
                        mAllSelectView.setImageResource(R.drawable.funny_imoji_all_unselected);
                    }
                }
                mSelectAllType = !mSelectAllType;
                formatDeleteHint(mAdapter.getSelectedItemCount());
                break;
            case R.id.imoji_delete:
                if (mAdapter != null) {
                    // After the selected items are deleted, the cache is dropped so the next
                    // getImojiDoges call rescans the folder. The grid then returns to normal mode,
                    // and the menu is hidden if no items remain.
                    mAdapter.deleteSelectedItem();
                }
                sImojiDogeListRef = null;
                formatDeleteHint(mAdapter.getSelectedItemCount());
                getActionbarManager().setMenuItem(getResources().getString(R.string.funny_imoji_select_hint));
                if (mAdapter != null) {
                    mAdapter.notifyTypeChanged(false);
                    mAllSelectView.setImageResource(R.drawable.funny_imoji_all_unselected);
                    mSelectAllType = false;
                    mSelectType = SELECT_TYPE_NORMAL;
                    mBottomLayout.setVisibility(View.GONE);
                    if (mAdapter.getItemCount() == 0) {
                        getActionbarManager().hideMenuItem();
                    }
                }
                break;
        }
    }

    /**
     * The list is cached in a static weak reference, so it is shared across instances of this
     * activity. It is rebuilt from the "doge" folder once it has been collected, or dropped after a
     * meme was created or deleted. Only regular
     * files become entries. A null listing leaves the list empty.
     */
    private List<ImojiEntry> getImojiDoges() {
        if (sImojiDogeListRef == null || sImojiDogeListRef.get() == null) {
            List<ImojiEntry> entrys = new ArrayList<>();
            // App.instance supplies the context, so the folder lookup does not depend on this
            // activity instance.
            File folder = ExternalStrageUtil.getExternalFilesDir(App.instance, "doge");
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        entrys.add(new ImojiEntry(file.getPath()));
                    }
                }
            }
            // Only a weak reference is kept here, so the list stays cached only while something
            // else still refers to it.
            sImojiDogeListRef = new WeakReference<>(entrys);
        }
        return sImojiDogeListRef.get();
    }

}
