package com.jaldano.floatview;

/**
 * Decides which image request may set its resource or report a status change, hears of a
 * request's success and reports whether any resource is set.
 */
public interface RequestTracker {

    public boolean canSetResource(ImageRequest request);

    public boolean canNotifyStatusChanged(ImageRequest request);

    public void onRequestSuccess(ImageRequest request);

    public boolean isAnyResourceSet();
}
