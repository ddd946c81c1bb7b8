package com.jaldano.floatview;

/**
 * Receives the size of an {@link ImageTarget} once it is known.
 */
public interface SizeReadyCallback {

    void onSizeReady(int width, int height);
}
