/*
 * Computes the MD5 digest of a byte array as lowercase hex, two characters per digest byte, so
 * every result is 32 characters.
 */
package com.solvetia.commonutils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ByteDigest {

    /**
     * The MD5 of the bytes as 32 lowercase hex characters.
     */
    public static String digest(byte[] bytes) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // %02x keeps a leading zero, so 0x0a becomes "0a"; a negative byte such as -1
                // formats unsigned as "ff".
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
