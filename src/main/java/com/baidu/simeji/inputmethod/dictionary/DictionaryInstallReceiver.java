package com.baidu.simeji.inputmethod.dictionary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.simeji.dictionary.manager.DictionaryUpdateReceiver;
import com.baidu.simeji.dictionary.manager.DictionaryUtils;

/**
 * A dictionary of a language was downloaded and checked (extras "extra_lang", "extra_type"): when
 * it is the language typed now, its dictionaries are loaded again.
 */
public class DictionaryInstallReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.baidu.simeji.inputmethod.dictionary.ACTION_DICTIONARY_INSTALL";

    @Override
    public void onReceive(Context context, Intent intent) {
        String lang = intent.getStringExtra("extra_lang");
        if (lang != null && lang.equalsIgnoreCase(DictionaryUtils.getCurrLang())) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(DictionaryUpdateReceiver.ACTION));
        }
    }
}
