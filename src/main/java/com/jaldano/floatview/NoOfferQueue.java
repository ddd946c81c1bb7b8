/*
 * Queue base built on AtomicLong, so each subclass carries a long value. Both offer methods are
 * final and always throw UnsupportedOperationException.
 */
package com.jaldano.floatview;

import java.util.concurrent.atomic.AtomicLong;

/** Base queue whose offer methods are not supported. */
public abstract class NoOfferQueue<T> extends AtomicLong implements FusionQueue<T> {

    public static final long serialVersionUID = -6671519529404341862L;

    @Override
    public final boolean offerPair(T first, T second) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
