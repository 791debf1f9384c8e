package com.baidu.simeji.symbol;

/**
 * An entry of the liked-emoji dictionary: the emoji text, its ranking id (ext) and its attribute.
 */
public class SymbolWord {
    public String candidate;
    public String ext;
    public int attribute;
}
