/*
 * Drains an InputStream into a String.
 */
package cn.galnevan.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /**
     * Reads the whole stream as UTF-8 text. The caller closes the stream.
     */
    public static String readFromStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // read returns -1 at the end of the stream. Each chunk of up to 4096 bytes is copied raw,
        // and decoding happens once at the end, so a multi-byte character split across two reads
        // is still decoded whole.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }
}
