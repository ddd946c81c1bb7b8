package com.jaldano.floatview;

/**
 * A queue that can take one value or a pair of values at a time.
 *
 * @param <T> the element type
 */
public interface FusionQueue<T> {

    /**
     * Returns false when the value was not taken.
     */
    boolean offer(T value);

    boolean offerPair(T first, T second);
}
