/*
 * Reads a stream to its end in 4096-byte chunks, closes it and decodes all the bytes as UTF-8 at
 * once, so a multibyte character split across chunks still decodes whole.
 */
package com.galtevik.flash.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NetUtil {
    public static String streamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
