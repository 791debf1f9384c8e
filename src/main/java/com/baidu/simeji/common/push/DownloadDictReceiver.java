package com.baidu.simeji.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.simeji.dictionary.manager.DictionaryUtils;

/**
 * The server turned the own dictionary on (OwnDict message): the dictionary list is fetched and
 * the dictionaries of the enabled languages are downloaded now.
 */
public class DownloadDictReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DictionaryUtils.asyncRequestDataAndDownloadDictionary();
    }
}
