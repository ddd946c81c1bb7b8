package com.jaldano.floatview;

/**
 * A request that loads a resource for an {@link ImageTarget}.
 */
public interface ImageRequest {

    /**
     * begin starts loading; the is... methods report the request's state.
     */
    void begin();

    void pause();

    void clear();

    void recycle();

    boolean isRunning();

    boolean isComplete();

    boolean isResourceSet();

    boolean isCancelled();

    boolean isCleared();

    boolean isFailed();
}
