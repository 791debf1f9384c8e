package com.baidu.simeji.dictionary.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.simeji.common.util.WorkerThreadPool;
import com.baidu.simeji.dictionary.SimejiDictionary;

/**
 * Sent through LocalBroadcastManager when the own dictionary files changed: the engine of the
 * current language is closed and, when the files are usable, opened again on a worker thread.
 */
public class DictionaryUpdateReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.baidu.simeji.dictionary.manager.ACTION_DICTIONARY_UPDATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        WorkerThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // One reload at a time, so a second one cannot close an engine still opening.
                synchronized (DictionaryUpdateReceiver.class) {
                    String lang = DictionaryUtils.getCurrLang();
                    SimejiDictionary.getInstance(lang, DictionaryUtils.TYPE_OWN_DICT).close();
                    if (DictionaryUtils.canSwitchOwnDictionary(lang)) {
                        SimejiDictionary.getInstance(lang, DictionaryUtils.TYPE_OWN_DICT).initEngine();
                    }
                }
            }
        });
    }
}
