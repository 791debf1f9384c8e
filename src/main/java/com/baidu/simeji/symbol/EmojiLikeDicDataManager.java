/*
 * Keeps the liked entries in memory and in the file. The first call of like, dislike or isLiked
 * reaches load through indexOf, which fills mWords from the file once per instance, and each
 * change rewrites the whole file from the list. All public methods lock the singleton, so changes
 * to mWords do not interleave.
 */
package com.baidu.simeji.symbol;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.simeji.common.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The liked-emoji dictionary: the emoji entries the user liked, kept in the file emoji_like.dic
 * (a JSON array of {candidate, ext, attribute}) in the app's files directory.
 */
public class EmojiLikeDicDataManager {

    private static final String FILE_NAME = "emoji_like.dic";

    private static EmojiLikeDicDataManager sInstance;

    /**
     * Null until the first load, then never null. like stores the caller's own object.
     */
    private List<SymbolWord> mWords;

    private EmojiLikeDicDataManager() {
    }

    public static synchronized EmojiLikeDicDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new EmojiLikeDicDataManager();
        }
        return sInstance;
    }

    public synchronized void like(Context context, SymbolWord word) {
        // Duplicates are matched on ext and candidate together, so the same ranking id with
        // another emoji text is a separate entry.
        if (indexOf(context, word.ext, word.candidate) < 0) {
            mWords.add(word);
            save(context);
        }
    }

    public synchronized void dislike(Context context, SymbolWord word) {
        int index = indexOf(context, word.ext, word.candidate);
        if (index >= 0) {
            mWords.remove(index);
            save(context);
        }
    }

    /**
     * Whether the entry with this ranking id is liked.
     */
    public synchronized boolean isLiked(Context context, String ext) {
        // A null ext counts as not liked and does not load the file.
        return ext != null && indexOf(context, ext, null) >= 0;
    }

    private int indexOf(Context context, String ext, String candidate) {
        load(context);
        for (int i = 0; i < mWords.size(); i++) {
            SymbolWord word = mWords.get(i);
            // A null candidate matches on ext alone, which is how isLiked uses it. With an entry
            // ("12", "A") stored, isLiked("12") is true, while dislike of ("12", "B") removes
            // nothing.
            if (TextUtils.equals(word.ext, ext) && (candidate == null || TextUtils.equals(word.candidate, candidate))) {
                return i;
            }
        }
        return -1;
    }

    private void load(Context context) {
        if (mWords != null) {
            return;
        }
        // The list is set before parsing, so a missing, empty or broken file is not read again; a
        // parse error keeps the entries read before it.
        mWords = new ArrayList<>();
        String text = FileUtils.readFileContent(getFile(context).getPath());
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                SymbolWord word = new SymbolWord();
                word.candidate = object.optString("candidate", null);
                word.ext = object.optString("ext", null);
                word.attribute = object.optInt("attribute");
                mWords.add(word);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void save(Context context) {
        JSONArray array = new JSONArray();
        try {
            for (SymbolWord word : mWords) {
                JSONObject object = new JSONObject();
                // JSONObject.put with a null value drops the key, and load's optString with a null
                // fallback turns the absent key back into null.
                object.put("candidate", word.candidate);
                object.put("ext", word.ext);
                object.put("attribute", word.attribute);
                array.put(object);
            }
            FileUtils.saveTextToStorage(getFile(context).getPath(), array.toString());
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    private static File getFile(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }
}
