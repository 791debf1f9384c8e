/*
 * Builds the fetch chain that SugDataProvider uses to get suggestions for a typed prefix: an HTTP
 * request to the suggestion server with lang and prefix appended, whose reply goes through the
 * server JSON converter and is then turned into a JSONArray.
 */
package com.baidu.simeji.inputview.sug;

import com.baidu.simeji.SimejiEnvironment;
import com.baidu.simeji.common.data.impl.fetchers.HttpFetcher;
import com.baidu.simeji.common.data.impl.fetchers.ServerJsonConverter;
import com.baidu.simeji.common.data.impl.fetchers.String2JSONArrayConverter;

import org.json.JSONArray;

public class InputSugProvider extends SugDataProvider<JSONArray> {

    @Override
    protected String2JSONArrayConverter getDataFetcher(String text, String lang) {
        return new String2JSONArrayConverter(
                new ServerJsonConverter(
                        new HttpFetcher(SimejiEnvironment.UrlConstant.INIPUT_SUG_SERVER + "&lang=" + lang + "&prefix=" + text)
                )
        );
    }
}
