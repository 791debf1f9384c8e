package com.bumptech.glide.a;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the disk cache that owns the project's cache editor (com.bumptech.glide.a.c):
 * a directory holding a fixed number of files per entry. Only what the editor uses is here.
 */
public final class a_2 {
    /** Cache directory. */
    final File b;
    /** Number of files per entry. */
    final int h_3;

    public a_2(File directory, int valueCount) {
        b = directory;
        h_3 = valueCount;
    }

    /**
     * Completes an edit: on success every written dirty file becomes the clean file of its index
     * and the entry turns readable; otherwise the dirty files are deleted. The entry's editor is
     * cleared either way.
     */
    static void access$4300(a_2 cache, c editor, boolean success) throws IOException {
        synchronized (cache) {
            d entry = editor.b;
            if (entry.g != editor) {
                throw new IllegalStateException();
            }
            for (int i = 0; i < cache.h_3; i++) {
                File dirty = entry.b(i);
                if (success && dirty.exists()) {
                    File clean = entry.a(i);
                    if (clean.exists() && !clean.delete() || !dirty.renameTo(clean)) {
                        throw new IOException("cannot commit " + dirty);
                    }
                } else if (dirty.exists() && !dirty.delete()) {
                    throw new IOException("cannot delete " + dirty);
                }
            }
            if (success) {
                entry.f = true;
            }
            entry.g = null;
        }
    }
}
