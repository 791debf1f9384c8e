/*
 * Streams the file through an MD5 digest in 8 KB chunks and writes the 16-byte result as 32
 * lower-case hex characters, closing the stream on every path.
 */
package com.baidu.simeji.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 sums as lower-case hex.
 */
public class MD5Utils {

    /**
     * The file's MD5 in lower-case hex, or "" if it cannot be read.
     */
    public static String getFileMD5String(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end, and only the count bytes it filled are fed in, because
            // the last chunk is usually shorter than the buffer.
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff maps a signed byte such as -1 to 255, which prints as "ff";
                // %02x pads a byte of 10 to "0a".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        } finally {
            FileUtils.closeQuietly(in);
        }
    }
}
