package com.baidu.simeji.common.clean.rules;

import com.baidu.simeji.common.util.FileUtils;

import java.io.File;

/**
 * Keeps a file or directory under maxSize bytes. When it is larger, files are cleaned one by one
 * (by default deleted); subclasses choose what to clean.
 */
public class CleanRule {
    protected final String path;
    protected long maxSize;

    public CleanRule(String dir, long maxSize) {
        this.path = dir;
        this.maxSize = maxSize;
    }

    public String getPath() {
        return path;
    }

    public void cleanPathIfNecessary() {
        File file = new File(path);
        if (!file.exists() || FileUtils.getFileSize(path) <= maxSize) {
            return;
        }
        if (file.isDirectory()) {
            cleanDirectory(file);
        } else {
            cleanFile(file);
        }
    }

    protected void cleanFile(File file) {
        FileUtils.delete(file);
    }

    protected void cleanDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                cleanDirectory(file);
            } else {
                cleanFile(file);
            }
        }
    }
}
