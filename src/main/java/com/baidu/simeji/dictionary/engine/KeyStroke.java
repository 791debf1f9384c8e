package com.baidu.simeji.dictionary.engine;

/**
 * One typed letter and the point it was touched at; the native engine reads x and y.
 */
public class KeyStroke {

    public final char code;
    public final int x;
    public final int y;

    public KeyStroke(char code, int x, int y) {
        this.code = code;
        this.x = x;
        this.y = y;
    }
}
