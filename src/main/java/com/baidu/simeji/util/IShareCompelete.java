package com.baidu.simeji.util;

/**
 * Hears whether something could be sent or shared.
 */
public interface IShareCompelete {

    void onSuccess();

    void onFail();
}
