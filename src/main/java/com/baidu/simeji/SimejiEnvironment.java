/*
 * Holds the address of the input suggestion server, with fixed device and app version query
 * parameters.
 */
package com.baidu.simeji;

/**
 * Addresses of the app's servers.
 */
public class SimejiEnvironment {

    public static class UrlConstant {
        public static final String INIPUT_SUG_SERVER = "https://www.sug-host.example/smallapp/search/androidI18n/inputSug?device=android&app_version=1029";
    }
}
