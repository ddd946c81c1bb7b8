package com.jaldano.floatview;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * A key that writes itself into a message digest.
 */
public interface DigestKey {

    /**
     * Can throw when a text can't be encoded for the digest.
     */
    void updateDigest(MessageDigest messageDigest) throws UnsupportedEncodingException;
}
