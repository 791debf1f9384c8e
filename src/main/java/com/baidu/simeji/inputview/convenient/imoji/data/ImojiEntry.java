package com.baidu.simeji.inputview.convenient.imoji.data;

/**
 * A meme the user made: its file in the "doge" folder, and whether it is selected in the list.
 */
public class ImojiEntry {
    public String path;
    public boolean isSelected;

    public ImojiEntry(String path) {
        this.path = path;
    }
}
