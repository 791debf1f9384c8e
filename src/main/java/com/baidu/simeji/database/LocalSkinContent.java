package com.baidu.simeji.database;

/**
 * One custom skin row: the skin's folder id, its kinds, font colour and the time it was last
 * applied.
 */
public class LocalSkinContent {
    public final String id;
    public final int skinType;
    public final int themeType;
    public final int fontColor;
    public final long time;

    public LocalSkinContent(String id, int skinType, int themeType, int fontColor, long time) {
        this.id = id;
        this.skinType = skinType;
        this.themeType = themeType;
        this.fontColor = fontColor;
        this.time = time;
    }
}
