package com.baidu.simeji.util;

/**
 * Result of sharing a sticker, GIF or image through a KeyboardActionListener.
 */
public interface IShareCompelete {
    void onSuccess();

    void onFail();
}
