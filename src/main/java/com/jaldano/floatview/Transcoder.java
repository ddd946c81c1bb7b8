package com.jaldano.floatview;

/**
 * Turns a resource of one type into a resource of another type.
 *
 * @param <Z> the type of the resource to transcode
 * @param <R> the type of the transcoded resource
 */
public interface Transcoder<Z, R> {

    /**
     * Returns the resource in the target type; the identity version returns its input.
     */
    R transcode(Z toTranscode);
}
