package com.jinghai.won.io;

/**
 * Stand-in for the ad SDK's offer-list listener.
 */
public interface NtLn {
    void onLoaded();

    void onError(int code);
}
