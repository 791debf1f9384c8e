/*
 * Keeps two lists in step with data sources. The skin list is rebuilt by loadSkins on each resume
 * and whenever the gallery provider or ApkSkinProvider reports a change. The sticker list is
 * rebuilt from package names whenever ApkStickerProvider reports one. Delete mode lives in the
 * skin adapter, and updateMenu reads it back after every change so the menu item shows the done
 * label while deleting. Sticker rows are reordered by watching raw touches in dispatchTouchEvent,
 * and every observer registered in onCreate is unregistered in onDestroy.
 */
package com.baidu.simeji.skins;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.simeji.common.data.core.DataObserver;
import com.baidu.simeji.common.data.impl.GlobalDataProviderManager;
import com.baidu.simeji.components.BaseActivity;
import com.baidu.simeji.skins.customskin.CustomSkinActivity;
import com.baidu.simeji.skins.data.ApkSkinProvider;
import com.baidu.simeji.skins.data.ApkStickerProvider;
import com.baidu.simeji.skins.data.CustomSkinProvider;
import com.baidu.simeji.skins.data.DefaultSkinProvider;
import com.baidu.simeji.skins.data.DownloadSkinProvider;
import com.baidu.simeji.skins.entry.ApkSticker;
import com.baidu.simeji.skins.entry.Skin;
import com.baidu.simeji.skins.widget.SkinLocalAdapter;
import com.baidu.simeji.skins.widget.StickerLocalAdapter;
import com.fly.duemojikeyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The skins screen ("My Box"): the custom, downloaded and built-in skins; a tap applies one, the
 * menu item turns the delete mode on and off. Below them the installed sticker packages in the
 * sticker panels' order: a row dragged onto another moves there, a long press uninstalls one.
 * The int extra "extra_entry" tells where it was opened from (4: the "active" notification).
 */
public class SkinIndexActivity extends BaseActivity implements View.OnClickListener, DataObserver<List<String>> {
    private final CustomSkinProvider mCustomSkinProvider = new CustomSkinProvider();
    private SkinLocalAdapter mAdapter;
    private StickerLocalAdapter mStickerAdapter;
    private int mStickerDragFrom = AdapterView.INVALID_POSITION;
    /**
     * Each package becomes a sticker named after the text past its last dot, so a.b.c gives c. A
     * name with no dot stays whole, because lastIndexOf returns -1 and the substring starts at 0.
     */
    private final DataObserver<List<String>> mStickerObserver = new DataObserver<List<String>>() {
        @Override
        public void onDataChanged(List<String> packages) {
            List<Skin> stickers = new ArrayList<>();
            for (String pkg : packages) {
                stickers.add(new ApkSticker(pkg, pkg.substring(pkg.lastIndexOf('.') + 1)));
            }
            mStickerAdapter.setData(stickers);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_index);
        setTitle(R.string.skin_index_my_box);
        getActionbarManager().setMenuItem(getString(R.string.skin_index_delete));
        getActionbarManager().setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the adapter's onBackPressed returns false, delete mode is turned on for
                // custom and downloaded skins. When it returns true, the adapter has handled the
                // press itself, as the back key does below, and only the menu label is updated.
                if (!mAdapter.onBackPressed()) {
                    mAdapter.setCustomDeleteVisibility(View.VISIBLE);
                    mAdapter.setDownloadDeleteVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
                updateMenu();
            }
        });
        findViewById(R.id.skin_index_custom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SkinIndexActivity.this, CustomSkinActivity.class));
            }
        });
        mAdapter = new SkinLocalAdapter(this, this);
        ((ListView) findViewById(R.id.skin_local_list)).setAdapter(mAdapter);
        // Both the gallery provider and the skin packages report to this activity's single
        // onDataChanged, so a change in either reloads every skin list.
        GlobalDataProviderManager.getInstance().obtainProvider("key_gallery_data").registerDataObserver(this);
        ApkSkinProvider.getInstance().registerDataObserver(this);
        mStickerAdapter = new StickerLocalAdapter(this);
        ((ListView) findViewById(R.id.sticker_local_list)).setAdapter(mStickerAdapter);
        ApkStickerProvider.getInstance().registerDataObserver(mStickerObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so skins saved while another screen was in front show on
        // return.
        loadSkins();
        ApkStickerProvider.getInstance().refresh();
    }

    /**
     * The gallery folders or the skin packages changed.
     */
    @Override
    public void onDataChanged(List<String> data) {
        loadSkins();
    }

    private void loadSkins() {
        // The custom provider is refreshed before its data is read, and that data is copied into a
        // new ArrayList before the adapter gets it.
        mCustomSkinProvider.refresh();
        mAdapter.setCustomData(new ArrayList<Skin>(mCustomSkinProvider.obtainData()));
        mAdapter.setDownloadedData(DownloadSkinProvider.obtainSkins(this));
        mAdapter.setDefaultData(DefaultSkinProvider.obtainSkins(this));
        updateMenu();
    }

    private void updateMenu() {
        boolean deleteMode = mAdapter.isCustomDeleteSkin() || mAdapter.isDownloadDeleteSkin();
        getActionbarManager().setMenuItem(getString(deleteMode ? R.string.skin_index_done : R.string.skin_index_delete));
    }

    /**
     * A skin cell was tapped: its skin is applied.
     */
    @Override
    public void onClick(View v) {
        // Only views tagged with a Skin apply one; any other click sent here is ignored. Applying
        // a skin changes which one is current, so the adapter redraws and the menu is read again.
        if (v.getTag() instanceof Skin) {
            ((Skin) v.getTag()).apply(this);
            mAdapter.notifyDataSetChanged();
            updateMenu();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on the window passes here before any view sees it. The point is turned into
        // sticker-list coordinates by subtracting the list's position in the window.
        ListView stickers = findViewById(R.id.sticker_local_list);
        int[] location = new int[2];
        stickers.getLocationInWindow(location);
        // A touch outside the list, or off any row, gives INVALID_POSITION.
        int position = stickers.pointToPosition((int) ev.getX() - location[0], (int) ev.getY() - location[1]);
        // Example: a press on row 1 and a release on row 3 call swapItem(1, 3); a release on the
        // same row or off the list changes nothing. The event always goes on to super, so taps and
        // long presses still reach the views.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mStickerDragFrom = position;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mStickerDragFrom != AdapterView.INVALID_POSITION
                && position != AdapterView.INVALID_POSITION && position != mStickerDragFrom) {
            mStickerAdapter.swapItem(mStickerDragFrom, position);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves delete mode when the adapter handles it; only otherwise does the
        // screen close.
        if (mAdapter.onBackPressed()) {
            updateMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        GlobalDataProviderManager.getInstance().obtainProvider("key_gallery_data").unregisterDataObserver(this);
        ApkSkinProvider.getInstance().unregisterDataObserver(this);
        ApkStickerProvider.getInstance().unregisterDataObserver(mStickerObserver);
        // The custom provider belongs to this activity alone, so it is recycled here as well as
        // the shared providers being unobserved.
        mCustomSkinProvider.recycle();
        super.onDestroy();
    }
}
