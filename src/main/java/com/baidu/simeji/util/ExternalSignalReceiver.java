/*
 * Handles the add-local-word broadcast. It reads the extras, rewrites the JSON user dictionary
 * under a class-wide lock, and mirrors liked emoji into the liked-emoji store. It then sends a
 * local dictionary-reload broadcast and an add or delete notice limited to this package.
 * getLocalWords and getLocalWordLines read the same file, and the engine form uses only the stroke
 * and candidate fields.
 */
package com.baidu.simeji.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.simeji.common.util.FileUtils;
import com.baidu.simeji.dictionary.manager.DictionaryUpdateReceiver;
import com.baidu.simeji.ranking.DicRankingFragment;
import com.baidu.simeji.symbol.EmojiLikeDicDataManager;
import com.baidu.simeji.symbol.SymbolWord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * Takes "com.baidu.input.action.add.localword" (extras isAdd, stroke, candidate, mId, key) and adds
 * the word (stroke -> candidate) to the user dictionary or removes it. The user dictionary is the
 * file user_word.dic in the app's files directory, a JSON array of {stroke, candidate, id, key,
 * time}. A liked ranking entry (key "emoji_liked") also goes to the liked-emoji dictionary. Each
 * change is announced with DicRankingFragment.ACTION_ADD_WORD or ACTION_DELETE_WORD and reloads
 * the own dictionary, which offers each candidate for its stroke.
 */
public class ExternalSignalReceiver extends BroadcastReceiver {

    public static final String ACTION_ADD_LOCAL_WORD = "com.baidu.input.action.add.localword";

    private static final String FILE_NAME = "user_word.dic";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_ADD_LOCAL_WORD.equals(intent.getAction())) {
            addOrDelWordToLocal(context, intent);
        }
    }

    public static void addOrDelWordToLocal(Context context, Intent intent) {
        boolean isAdd = intent.getBooleanExtra("isAdd", true);
        String stroke = intent.getStringExtra("stroke");
        String candidate = intent.getStringExtra("candidate");
        String id = intent.getStringExtra("mId");
        String key = intent.getStringExtra("key");
        // A missing or empty stroke or candidate drops the request without writing or broadcasting
        // anything.
        if (TextUtils.isEmpty(stroke) || TextUtils.isEmpty(candidate)) {
            return;
        }
        // This block holds the same class lock as the static synchronized getLocalWords, so one
        // read-modify-write cannot interleave with another. The nested getLocalWords call
        // re-enters that lock.
        synchronized (ExternalSignalReceiver.class) {
            JSONArray words = getLocalWords(context);
            JSONArray result = new JSONArray();
            boolean found = false;
            try {
                for (int i = 0; i < words.length(); i++) {
                    JSONObject word = words.getJSONObject(i);
                    // An entry matches only on stroke, candidate and id together. A null id
                    // matches only an entry saved without an id.
                    boolean same = stroke.equals(word.optString("stroke")) && candidate.equals(word.optString("candidate"))
                            && TextUtils.equals(id, word.optString("id", null));
                    found |= same;
                    // Example: deleting ("ab", "cat", null) copies every other entry and drops
                    // each matching one, so duplicates all go. Adding copies every entry, and
                    // found stops a second copy from being appended.
                    if (!same || isAdd) {
                        result.put(word);
                    }
                }
                if (isAdd && !found) {
                    JSONObject word = new JSONObject();
                    word.put("stroke", stroke);
                    word.put("candidate", candidate);
                    word.put("id", id);
                    word.put("key", key);
                    word.put("time", System.currentTimeMillis());
                    result.put(word);
                }
                // The whole array is rewritten on each change. A failed write is only printed, and
                // the broadcasts below still go out.
                FileUtils.saveTextToStorage(getFile(context).getPath(), result.toString());
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
        }
        // The liked-emoji store is updated only for the liked key with a non-null id, which
        // becomes the word's ext. This step runs outside the lock.
        if (DicRankingFragment.EMOJI_LIKED.equals(key) && id != null) {
            SymbolWord word = new SymbolWord();
            word.candidate = candidate;
            word.ext = id;
            word.attribute = 1;
            if (isAdd) {
                EmojiLikeDicDataManager.getInstance().like(context, word);
            } else {
                EmojiLikeDicDataManager.getInstance().dislike(context, word);
            }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(DictionaryUpdateReceiver.ACTION));
        // Setting the package limits this notice to receivers in this app.
        Intent changed = new Intent(isAdd ? DicRankingFragment.ACTION_ADD_WORD : DicRankingFragment.ACTION_DELETE_WORD);
        changed.setPackage(context.getPackageName());
        context.sendBroadcast(changed);
    }

    /**
     * The words of the user dictionary, oldest first.
     */
    public static synchronized JSONArray getLocalWords(Context context) {
        // Empty or unparsable text gives an empty array, so callers always get an array and never
        // null.
        String text = FileUtils.readFileContent(getFile(context).getPath());
        if (!TextUtils.isEmpty(text)) {
            try {
                return new JSONArray(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONArray();
    }

    /**
     * The words of the user dictionary as the engine takes them: "stroke<TAB>candidate" lines.
     */
    public static String getLocalWordLines(Context context) {
        JSONArray words = getLocalWords(context);
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < words.length(); i++) {
            // Example: entries ("ab", "cat") and ("ab", "car") give "ab\tcat\nab\tcar\n". An empty
            // dictionary gives an empty string.
            JSONObject word = words.optJSONObject(i);
            lines.append(word.optString("stroke")).append('\t').append(word.optString("candidate")).append('\n');
        }
        return lines.toString();
    }

    private static File getFile(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }
}
