package com.jaldano.floatview;

/**
 * Coordinates a primary and a fallback {@link ImageRequest}.
 *
 * See the interface for documentation of each listed method.
 * @see RequestTracker
 * @see ImageRequest
 */
public class ThumbnailCoordinator implements RequestTracker, ImageRequest {

  /**
   * Optional; when null, every parent check passes.
   */
  public RequestTracker parent;
  public ImageRequest primaryRequest;
  public ImageRequest fallbackRequest;

  /**
   * Constructs a new coordinator.
   */
  public ThumbnailCoordinator() {
    this(null);
  }

  /**
   * Constructs a new coordinator that asks the given
   * {@link RequestTracker} which {@link ImageRequest} is allowed to proceed.
   *
   * @param parent an optional requests parent
   */
  public ThumbnailCoordinator(RequestTracker parent) {
    this.parent = parent;
  }

  /**
   * Both requests must be set before any other method is used; they are called without null
   * checks.
   */
  public void setRequests(ImageRequest primary, ImageRequest fallback) {
    this.primaryRequest = primary;
    this.fallbackRequest = fallback;
  }

  private boolean parentCanSetResource() {
    return parent == null || parent.canSetResource(this);
  }

  private boolean parentAllowsNotify() {
    return parent == null || parent.canNotifyStatusChanged(this);
  }

  private boolean parentIsAnyResourceSet() {
    return parent != null && parent.isAnyResourceSet();
  }

  // Allowed for the primary request, or for any request while the primary has no resource set
  @Override
  public boolean canNotifyStatusChanged(ImageRequest request) {
    // The parent must agree first; only then is the primary/resource rule applied.
    return parentAllowsNotify() && (request.equals(primaryRequest) || !primaryRequest.isResourceSet());
  }

  @Override
  public boolean isFailed() {
    return primaryRequest.isFailed();
  }

  @Override
  public boolean isRunning() {
    return primaryRequest.isRunning();
  }

  // Once a request other than the fallback succeeds, an unfinished fallback is cleared.
  @Override
  public void onRequestSuccess(ImageRequest request) {
    // A finishing fallback clears nothing.
    if (request.equals(fallbackRequest)) {
      return;
    }
    if (parent != null) {
      parent.onRequestSuccess(this);
    }
    // A completed fallback keeps its result; only an unfinished one is cleared.
    if (!fallbackRequest.isComplete()) {
      fallbackRequest.clear();
    }
  }

  @Override
  public void pause() {
    primaryRequest.pause();
    fallbackRequest.pause();
  }

  @Override
  public boolean isAnyResourceSet() {
    //noinspection SimplifiableIfStatement
    if (parentIsAnyResourceSet()) {
      return true;
    }

    return isResourceSet();
  }

  @Override
  public void recycle() {
    primaryRequest.recycle();
    fallbackRequest.recycle();
  }

  @Override
  public void clear() {
    fallbackRequest.clear();
    primaryRequest.clear();
  }

  @Override
  public boolean isComplete() {
    return primaryRequest.isComplete() || fallbackRequest.isComplete();
  }

  @Override
  public boolean isResourceSet() {
    return primaryRequest.isResourceSet() || fallbackRequest.isResourceSet();
  }

  @Override
  public boolean isCancelled() {
    return primaryRequest.isCancelled();
  }

  @Override
  public boolean isCleared() {
    return primaryRequest.isCleared();
  }

  @Override
  public void begin() {
    // The fallback is started before the primary.
    if (!fallbackRequest.isRunning()) {
      fallbackRequest.begin();
    }
    if (!primaryRequest.isRunning()) {
      primaryRequest.begin();
    }
  }

  @Override
  public boolean canSetResource(ImageRequest request) {
    // Only the primary may proceed, and not once any resource is set, here or in the parent.
    return parentCanSetResource() && request.equals(primaryRequest) && !isAnyResourceSet();
  }
}
