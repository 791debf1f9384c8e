package com.baidu.simeji.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * File helpers. Paths to be written get their parent directories made first.
 */
public class FileUtils {

    /**
     * Copies src over dst. A failure throws (unchecked), leaving dst possibly partial.
     */
    public static void copyFile(String src, String dst) {
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            writeStream(in, dst);
        } catch (IOException e) {
            throw new RuntimeException("copy " + src + " to " + dst + " failed", e);
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Copies the asset (a path inside the context's assets) to dest; false on failure.
     */
    public static boolean copyAssetFileToDataDir(Context context, String asset, String dest) {
        InputStream in = null;
        try {
            in = context.getAssets().open(asset);
            writeStream(in, dest);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    private static void writeStream(InputStream in, String dest) throws IOException {
        ensureParent(new File(dest));
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
        }
    }

    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    /**
     * Deletes a file, or a directory with all it holds.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean checkFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Makes the file (and its directories) if it is missing.
     */
    public static boolean ensureFileExist(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        ensureParent(file);
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The whole file as text, or null if it is missing or unreadable.
     */
    public static String readFileContent(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return readFileContent(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readFileContent(String dir, String name) {
        return readFileContent(new File(dir, name).getPath());
    }

    /**
     * Reads the reader to its end and closes it; null if reading fails.
     */
    public static String readFileContent(Reader reader) {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        try {
            int count;
            while ((count = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, count);
            }
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(reader);
        }
    }

    public static boolean saveTextToStorage(String path, String text) throws IOException {
        File file = new File(path);
        ensureParent(file);
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            writer.write(text);
        } finally {
            writer.close();
        }
        return true;
    }

    /**
     * Size in bytes of a file, or of everything inside a directory.
     */
    public static long getFileSize(String path) {
        return getFileSize(new File(path));
    }

    private static long getFileSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFileSize(child);
        }
        return size;
    }

    static void ensureParent(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
