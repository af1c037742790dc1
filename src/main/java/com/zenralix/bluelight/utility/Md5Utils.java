package com.zenralix.bluelight.utility;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * Computes MD5 digests of a byte array or of a file's contents and formats them as uppercase hex,
 * two characters per byte, which gives 32 characters for each 16-byte digest. Both public methods
 * catch every Throwable and return null, so a null argument or an unreadable file yields null
 * instead of an exception.
 */
public final class Md5Utils {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String md5OfBytes(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            return toHex(digest.digest());
        } catch (Throwable ignore) {
        }
        return null;
    }

    public static String md5OfFile(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // try-with-resources closes the stream before the digest is formatted, and also when
            // reading fails.
            try (FileInputStream fis = new FileInputStream(file)) {
                // Reading in 8 KB chunks means the file never has to fit in memory; an empty file
                // yields the digest of empty input.
                byte[] buffer = new byte[8192];
                int len = 0;
                while ((len = fis.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                }
            }
            return toHex(digest.digest());
        } catch (Throwable ignore) {
        }
        return null;
    }

    private static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i];
            // Masking removes the sign extension from byte to int: byte -1 gives (0xF0 >> 4) = 15
            // and 15, which is "FF", and byte 0x0A gives "0A".
            char[] buf = new char[] { HEX_DIGITS[(value & 0xf0) >> 4], HEX_DIGITS[value & 0xf] };
            sb.append(buf);
        }
        return sb.toString();
    }
}
