package com.jinghai.won.io;

/**
 * Stand-in for the ad SDK's native-ad listener.
 */
public interface DoLn {
    void onInstall(String packageName);

    void onLoaded();

    void onError(int code);

    void onClick();
}
