/*
 * Cache key made of a string, a timestamp and a version. All three are fed into a MessageDigest,
 * and keys compare and hash by value.
 */
package com.jaldano.floatview;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * A key that combines a string id with a timestamp and a version.
 */
public class CacheKey implements DigestKey {
    public final String key;
    public final long timestamp;
    public final int version;

    public CacheKey(String key, long timestamp, int version) {
        this.key = key;
        this.timestamp = timestamp;
        this.version = version;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // The 12 bytes are the 8-byte timestamp followed by the 4-byte version, in ByteBuffer's
        // default big-endian order. The UTF-8 key bytes follow them.
        byte[] timestampBytes = ByteBuffer.allocate(12)
                .putLong(timestamp)
                .putInt(version)
                .array();
        messageDigest.update(timestampBytes);
        messageDigest.update(key.getBytes("UTF-8"));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || CacheKey.class != o.getClass()) return false;

        CacheKey cacheKey = (CacheKey) o;

        if (timestamp != cacheKey.timestamp) return false;
        if (version != cacheKey.version) return false;
        //noinspection SimplifiableIfStatement
        if (key != null ? !key.equals(cacheKey.key) : cacheKey.key != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Example: with a null key, timestamp 1 and version 2, the result goes 0, then 31*0+1=1,
        // then 31*1+2=33.
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + version;
        return result;
    }
}
