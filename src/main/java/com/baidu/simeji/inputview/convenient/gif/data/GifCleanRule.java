/*
 * Trims the gif cache directory: after the base clean pass, files are deleted in listing order
 * until the directory's total size is 30 MiB or below.
 */
package com.baidu.simeji.inputview.convenient.gif.data;

import com.baidu.simeji.common.clean.rules.CleanRule;
import com.baidu.simeji.common.util.FileUtils;

import java.io.File;

/**
 * Keeps the gif cache directory below its size limit by deleting files once it grows too large.
 */
public class GifCleanRule extends CleanRule {

    public GifCleanRule(String dir) {
        // 30L keeps the product in long arithmetic: 30 * 1024 * 1024 = 31457280 bytes.
        super(dir, 30L * 1024 * 1024);
    }

    @Override
    protected void cleanFile(File file) {

    }

    @Override
    protected void cleanDirectory(File dir) {
        super.cleanDirectory(dir);
        File[] files = dir.listFiles();
        if (files != null) {
            long size = FileUtils.getFileSize(dir.getAbsolutePath());
            // Size is measured once and then reduced by each deleted file. For example, 35 MiB of
            // 3 MiB files stops after two deletions, at 29 MiB.
            for (int i = 0; i < files.length && size > maxSize; i++) {
                File file = files[i];
                if (!filter(file.getName())) {
                    long fileSize = FileUtils.getFileSize(file.getAbsolutePath());
                    FileUtils.delete(file);
                    size -= fileSize;
                }
            }
        }
    }

    private boolean filter(String name) {
        return false;
    }

}
