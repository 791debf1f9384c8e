package com.bumptech.glide.a;

import java.io.File;
import java.io.IOException;

public final class c {

    final d b;

    final boolean[] c;
    final a_2 a;

    private boolean d_3;

    c(a_2 a, d b) {
        this.a = a;
        this.b = b;
        // The flag array exists only when b.f is false. a(int) writes to it only in that case, so
        // it is never touched while null.
        this.c = b.f ? null : new boolean[a.h_3];

    }

    public File a(int i) {
        synchronized (a) {
            // Only the edit currently registered on b may obtain files. A stale edit gets
            // IllegalStateException.
            if (b.g != this) {
                throw new IllegalStateException();
            }
            if (!b.f) {
                c[i] = true;
            }
            File file =  b.b(i);
            // The directory a.b is created if missing, so the caller can write the returned file
            // directly.
            if (!a.b.exists()) {
                a.b.mkdirs();
            }
            return file;
        }
    }

    public void a() throws IOException {
        a_2.access$4300(a, this, true);
        // The flag is set only if the call above returns without throwing, so a failed commit can
        // still be aborted by c().
        d_3 = true;
    }

    public void b() throws IOException {
        a_2.access$4300(a, this, false);
    }

    /**
     * Aborts this edit unless it was already committed.
     */
    public void c() {
        if (!d_3) {
            try {
                b();
            } catch (IOException ignored) {
            }
        }
    }
}
