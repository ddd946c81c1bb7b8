package com.jaldano.floatview;

/**
 * Keeps track of image requests and reports a paused state.
 */
public interface RequestTracker {

    public boolean addRequest(ImageRequest request);

    public boolean removeRequest(ImageRequest request);

    public void clearRequest(ImageRequest request);

    public boolean isPaused();
}
