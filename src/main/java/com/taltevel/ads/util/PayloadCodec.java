/*
 * Converts byte arrays to and from gzip entirely in memory: compress writes the whole input
 * through a GZIPOutputStream into a buffer, and decompress reads the stream back in 4096-byte
 * chunks.
 */
package com.taltevel.ads.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip for request and response bodies.
 */
public final class PayloadCodec {

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(data);
        } finally {
            // close must run before toByteArray, because it writes the remaining deflate data and
            // the gzip trailer; reading the buffer earlier would give a truncated stream.
            gzip.close();
        }
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] data) throws IOException {
        // The constructor reads the gzip header at once, so input that is not gzip throws an
        // IOException here, before the try; a truncated body throws during read.
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            gzip.close();
        }
    }
}
