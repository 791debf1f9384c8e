/*
 * Displays an image file given by path and, in create mode, lets the user keep a copy of it.
 * onCreate stores the path in mPath, which onClick later uses as the copy source. The save button
 * is made visible and wired to this activity only when the type extra equals TYPE_CREATE; a
 * missing type counts as TYPE_PREVIEW.
 */
package com.baidu.simeji.funnyimoji;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.simeji.common.util.ExternalStrageUtil;
import com.baidu.simeji.common.util.FileUtils;
import com.baidu.simeji.common.util.FrescoUtils;
import com.baidu.simeji.components.BaseActivity;
import com.fly.duemojikeyboard.R;

import java.io.File;

/**
 * Shows the picture at "outpath". Opened with "preview_type" TYPE_CREATE (the cropped picture),
 * its button saves the picture as a meme in the "doge" folder and returns RESULT_OK.
 */
public class FunnyImojiCreateActivity extends BaseActivity implements View.OnClickListener {
    public static final int TYPE_PREVIEW = 0;
    public static final int TYPE_CREATE = 1;

    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funny_imoji_create);
        setTitle(getString(R.string.funny_imoji_back_hint));
        // A missing extra leaves mPath null, and new File(null) then throws.
        mPath = getIntent().getStringExtra("outpath");
        FrescoUtils.showImage(findViewById(R.id.funny_imoji_image), Uri.fromFile(new File(mPath)));
        if (getIntent().getIntExtra("preview_type", TYPE_PREVIEW) == TYPE_CREATE) {
            View save = findViewById(R.id.funny_imoji_save);
            save.setVisibility(View.VISIBLE);
            save.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each save is named after the current time in milliseconds, so earlier copies keep their
        // own names unless two saves fall in the same millisecond.
        FileUtils.copyFile(mPath, ExternalStrageUtil.getExternalFilesDir(this, "doge") + File.separator
                + System.currentTimeMillis() + ".png");
        setResult(RESULT_OK);
        finish();
    }
}
