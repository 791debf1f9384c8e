package com.baidu.simeji.dictionary.ability;

/**
 * What the user does with the words, told to a dictionary that learns from it.
 */
public interface UserAbility {

    void onSelect(String text);

    void reset();

    void onEnter();

    void pushHistory(CharSequence text);
}
