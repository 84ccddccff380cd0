/*
 * Hashes text with the platform's MD5 digest. A runtime without MD5 fails with an unchecked
 * IllegalStateException, so callers need no try block.
 */
package com.pelvavik.engine;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Cryptography
{
    /**
     * MD5 of the text's UTF-8 bytes.
     */
    public static byte[] MD5(String text)
    {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
