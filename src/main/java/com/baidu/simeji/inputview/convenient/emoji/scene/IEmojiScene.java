/*
 * Contract for an emoji scene: its pages and categories, the context it uses, an image path for
 * each emoji, the removed-emoji filter and a style number whose values EmojiSceneFactory's
 * constants define.
 */
package com.baidu.simeji.inputview.convenient.emoji.scene;

import android.content.Context;

import com.baidu.simeji.inputview.convenient.IConvenientPage;
import com.baidu.simeji.inputview.convenient.ImageCategoryItem;

import java.util.List;

import org.json.JSONArray;

public interface IEmojiScene {

    List<IConvenientPage> getPages();

    Context getContext();

    List<ImageCategoryItem> getCategories(Context context);

    String buildPicassoPath(String emojiStr);

    int getPageCount();

    void loadRemovedEmojiData(Context context);

    boolean isFilteredEmoji(String c);

    boolean shouldFilteringEmoji();

    JSONArray getEmojiData();

    int getStyle();
}
