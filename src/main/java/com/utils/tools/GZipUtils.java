/*
 * Inflates a gzip byte array in memory, reading 4096 bytes at a time.
 */
package com.utils.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GZipUtils {
    /** Unpacks gzip data; data that is not gzip is logged and gives no bytes. */
    public static byte[] decompress(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // A bad header or truncated data throws IOException, and the result is an empty array,
            // not the bytes read so far.
            DebugLog.logException("GZipUtils", e);
            return new byte[0];
        }
        return out.toByteArray();
    }
}
