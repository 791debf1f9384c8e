package com.baidu.simeji.funnyimoji;

/**
 * Shows a meme of the list ("outpath", "preview_type" TYPE_PREVIEW).
 */
public class FunnyPreviewActivity extends FunnyImojiCreateActivity {
}
