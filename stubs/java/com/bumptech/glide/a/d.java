package com.bumptech.glide.a;

import java.io.File;

/**
 * Stand-in for an entry of the disk cache a_2: its clean and dirty files, whether it is readable
 * and the editor that currently holds it.
 */
public final class d {
    private final a_2 mCache;
    private final String mKey;
    /** Readable: a successful edit was committed. */
    boolean f;
    /** Current editor, or null. */
    c g;

    public d(a_2 cache, String key) {
        mCache = cache;
        mKey = key;
    }

    /** Clean file of index i. */
    File a(int i) {
        return new File(mCache.b, mKey + "." + i);
    }

    /** Dirty file of index i. */
    File b(int i) {
        return new File(mCache.b, mKey + "." + i + ".tmp");
    }
}
