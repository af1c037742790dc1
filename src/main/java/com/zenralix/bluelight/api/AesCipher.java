/*
 * Implements the AES key schedule and block encryption using tables built once at class load. The
 * static block finds each byte's multiplicative inverse in GF(2^8) by search and applies the
 * affine transform to fill FORWARD_SBOX. It writes the reverse mapping into SBOX at the same time.
 * expandKey must run before encryptBlock, because it sets rounds from the key length and fills
 * roundKeys. The instance holds that key state, so it serves one key at a time.
 */
package com.zenralix.bluelight.api;

import java.nio.charset.Charset;

/**
 * AES (FIPS-197) on single 16-byte blocks, for ApiUrlResolver's ECB request and response bodies.
 * expandKey stores the round keys from the last round's key to the first, and SBOX is the inverse
 * S-box: that is the order and table the response decryption in ApiUrlResolver walks through.
 * encryptBlock walks the same keys backwards with the forward S-box.
 */
public final class AesCipher {
    /**
     * SHIFT[r] is how many columns row r moves left; the state is column-major, with byte j in row
     * j % 4 and column j / 4.
     */
    static final int[] SHIFT = {0, 1, 2, 3};
    static final byte[] SBOX = new byte[256];
    private static final byte[] FORWARD_SBOX = new byte[256];
    private static final int[] RCON = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80, 0x1b, 0x36};

    static {
        for (int i = 0; i < 256; i++) {
            int inverse = 0;
            // The search runs up to 255 multiplications per byte; 0 has no inverse, keeps inverse
            // 0 and so maps to 0x63.
            for (int j = 1; i != 0 && j < 256; j++) {
                if (gmul(i, (byte) j) == 1) {
                    inverse = j;
                    break;
                }
            }
            // The four rotations and the XOR with 0x63 form the AES affine transform; rotateLeft
            // keeps each term within 8 bits.
            int s = inverse ^ rotateLeft(inverse, 1) ^ rotateLeft(inverse, 2) ^ rotateLeft(inverse, 3)
                    ^ rotateLeft(inverse, 4) ^ 0x63;
            FORWARD_SBOX[i] = (byte) s;
            // The forward S-box is a permutation, so each SBOX slot is written exactly once.
            SBOX[s & 255] = (byte) i;
        }
    }

    byte[][] roundKeys;
    int rounds;
    String seed;

    private static int rotateLeft(int value, int shift) {
        // This holds for 8-bit values and shifts of 1 to 7: the right shift brings the wrapped
        // bits to the bottom and the mask drops the carry, so rotateLeft(0x81, 1) = (0x102 | 0x01)
        // & 0xFF = 0x03.
        return ((value << shift) | (value >> (8 - shift))) & 255;
    }

    /**
     * Multiplication in GF(2^8) with the AES polynomial x^8 + x^4 + x^3 + x + 1.
     */
    static int gmul(int a, byte b) {
        // Shift-and-add: each set bit of y XORs in the current x, which doubles each step and is
        // reduced by 0x11b when it passes 8 bits; gmul(2, (byte) 0x80) reaches 0x100 and gives
        // 0x1b.
        int x = a & 255;
        int y = b & 255;
        int product = 0;
        while (y != 0) {
            if ((y & 1) != 0) {
                product ^= x;
            }
            x <<= 1;
            if ((x & 0x100) != 0) {
                x ^= 0x11b;
            }
            y >>= 1;
        }
        return product;
    }

    /**
     * The key is the text's bytes: 16 characters make an AES-128 key.
     */
    static byte[] deriveKey(String key) {
        // The key's length picks the variant (24 characters give 192 bits, 32 give 256);
        // characters outside ASCII become '?' in the key.
        return key.getBytes(Charset.forName("US-ASCII"));
    }

    static String bytesToString(byte[] bytes) {
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes the char of its unsigned value, 0 to 255, which textToBytes turns
            // back into the same byte.
            chars[i] = (char) (bytes[i] & 255);
        }
        return new String(chars);
    }

    /**
     * Each character becomes one byte (the hex text itself is encrypted, not the bytes it spells).
     */
    static byte[] textToBytes(String text) {
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < bytes.length; i++) {
            // Characters above 255 keep only their low 8 bits.
            bytes[i] = (byte) text.charAt(i);
        }
        return bytes;
    }

    void expandKey(byte[] key) {
        // The key has Nk = length / 4 words, and rounds = Nk + 6 gives 10, 12 or 14 for 16-, 24-
        // or 32-byte keys; the schedule then holds 4 × (rounds + 1) words, 44 for a 16-byte key.
        int keyWords = key.length / 4;
        this.rounds = keyWords + 6;
        int totalWords = 4 * (this.rounds + 1);
        byte[] words = new byte[totalWords * 4];
        System.arraycopy(key, 0, words, 0, key.length);
        for (int i = keyWords; i < totalWords; i++) {
            byte[] t = new byte[4];
            System.arraycopy(words, (i - 1) * 4, t, 0, 4);
            // Every Nk-th word is rotated one byte left, substituted and XORed with a round
            // constant; the index i / Nk − 1 stays within RCON's 10 entries for all three key
            // lengths (at most 9, 7 and 6).
            if (i % keyWords == 0) {
                byte first = t[0];
                t[0] = (byte) (FORWARD_SBOX[t[1] & 255] ^ RCON[i / keyWords - 1]);
                t[1] = FORWARD_SBOX[t[2] & 255];
                t[2] = FORWARD_SBOX[t[3] & 255];
                t[3] = FORWARD_SBOX[first & 255];
            } else if (keyWords > 6 && i % keyWords == 4) {
                for (int k = 0; k < 4; k++) {
                    t[k] = FORWARD_SBOX[t[k] & 255];
                }
            }
            for (int k = 0; k < 4; k++) {
                // Each new word is the word Nk places back XORed with the transformed previous
                // word.
                words[i * 4 + k] = (byte) (words[(i - keyWords) * 4 + k] ^ t[k]);
            }
        }
        this.roundKeys = new byte[this.rounds + 1][16];
        for (int round = 0; round <= this.rounds; round++) {
            // For a 16-byte key, roundKeys[0] holds schedule bytes 160–175 and roundKeys[10] holds
            // the key itself.
            System.arraycopy(words, 16 * (this.rounds - round), this.roundKeys[round], 0, 16);
        }
    }

    byte[] encryptBlock(byte[] block) {
        byte[] state = new byte[16];
        byte[] temp = new byte[16];
        // roundKeys[rounds] is the original key, so it starts the cipher, and round r then adds
        // roundKeys[rounds − r]. Only the first 16 bytes of block are read, and the result is a
        // new array.
        byte[] firstKey = this.roundKeys[this.rounds];
        for (int j = 0; j < 16; j++) {
            state[j] = (byte) (block[j] ^ firstKey[j]);
        }
        for (int round = 1; round <= this.rounds; round++) {
            // SubBytes and ShiftRows
            for (int j = 0; j < 16; j++) {
                // Reading from (j + 4·row) % 16 applies ShiftRows during substitution: j = 1 (row
                // 1, column 0) reads state[5] (row 1, column 1).
                temp[j] = FORWARD_SBOX[state[(j + SHIFT[j % 4] * 4) % 16] & 255];
            }
            // The final round skips MixColumns, so temp is copied back to state and the round key
            // is still added.
            if (round < this.rounds) {
                for (int column = 0; column < 4; column++) {
                    int k = column * 4;
                    // The matrix rows are 2 3 1 1 rotated per output byte; gmul already returns
                    // 0–255, and & 255 on the plain terms stops negative bytes from
                    // sign-extending.
                    state[k] = (byte) (gmul(2, temp[k]) ^ gmul(3, temp[k + 1]) ^ (temp[k + 2] & 255) ^ (temp[k + 3] & 255));
                    state[k + 1] = (byte) ((temp[k] & 255) ^ gmul(2, temp[k + 1]) ^ gmul(3, temp[k + 2]) ^ (temp[k + 3] & 255));
                    state[k + 2] = (byte) ((temp[k] & 255) ^ (temp[k + 1] & 255) ^ gmul(2, temp[k + 2]) ^ gmul(3, temp[k + 3]));
                    state[k + 3] = (byte) (gmul(3, temp[k]) ^ (temp[k + 1] & 255) ^ (temp[k + 2] & 255) ^ gmul(2, temp[k + 3]));
                }
            } else {
                System.arraycopy(temp, 0, state, 0, 16);
            }
            byte[] roundKey = this.roundKeys[this.rounds - round];
            for (int j = 0; j < 16; j++) {
                state[j] = (byte) (state[j] ^ roundKey[j]);
            }
        }
        return state;
    }
}
