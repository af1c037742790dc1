package com.zenralix.bluelight.api;

import com.taltevel.ads.util.PayloadCodec;

import java.io.IOException;

/**
 * Gzip-compresses request bodies.
 */
public final class GzipCompressor {
    public static byte[] compress(byte[] data) throws IOException {
        return PayloadCodec.compress(data);
    }
}
