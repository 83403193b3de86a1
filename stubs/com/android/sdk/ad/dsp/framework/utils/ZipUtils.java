/*
 * Stand-in for the in-house DSP ad SDK, which is not in this tree: its utilities do their real
 * work; the ad service itself has no ad.
 */
package com.android.sdk.ad.dsp.framework.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The request and response codec: gzip, then Base64, so that it travels as text.
 */
public class ZipUtils {

    public static String encodeZip(String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(text.getBytes("UTF-8"));
            gzip.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decodeZip(String text) throws IOException {
        GZIPInputStream gzip = new GZIPInputStream(
                new ByteArrayInputStream(Base64.decode(text.trim(), Base64.NO_WRAP)));
        return FileUtils.inputStream2String(gzip);
    }

    /** CRC-32 of the text's UTF-8 bytes. */
    public static long getCRC(String text) {
        CRC32 crc = new CRC32();
        try {
            crc.update(text.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return crc.getValue();
    }
}
