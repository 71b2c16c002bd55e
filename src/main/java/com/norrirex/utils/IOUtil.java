/*
 * Stream helpers that read an InputStream fully into a String or a byte array, and close a
 * Closeable while ignoring errors.
 */
package com.norrirex.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IOUtil {

    /**
     * Line terminators are dropped, so "a\nb" comes back as "ab", and the platform default charset
     * decodes the bytes. A read error is swallowed, and whatever was read before it is returned;
     * the stream is closed either way.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    /**
     * A null stream is ignored, and an IOException from close is discarded.
     */
    public static void closeStream(Closeable stream) {
        if (null != stream) {
            try {
                stream.close();
            } catch (IOException e) {
                // do nothing
            }
        }
    }

    /**
     * Reads one byte at a time until end of stream; unlike convertStreamToString, it leaves `is`
     * open and lets IOException reach the caller.
     */
    public static byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }
}
