/*
 * A shared, stateless transcoder that gives back its input.
 */
package com.jaldano.floatview;

/**
 * Returns its input unchanged.
 */
public class IdentityTranscoder<Z> implements Transcoder<Z, Z> {
    public static final IdentityTranscoder<?> INSTANCE = new IdentityTranscoder<Object>();

    /**
     * The unchecked cast holds because transcode never touches the value, so the one instance
     * serves every Z.
     */
    @SuppressWarnings("unchecked")
    public static <Z> Transcoder<Z, Z> get() {
        return (Transcoder<Z, Z>) INSTANCE;
    }

    @Override
    public Z transcode(Z toTranscode) {
        return toTranscode;
    }
}
