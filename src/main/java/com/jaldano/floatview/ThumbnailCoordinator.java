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

  private boolean parentAllowsSetRequest() {
    return parent == null || parent.addRequest(this);
  }

  private boolean parentAllowsNotify() {
    return parent == null || parent.removeRequest(this);
  }

  private boolean parentHasAnyRequest() {
    return parent != null && parent.isPaused();
  }

  // Allowed for the primary request, or for any request while the primary has no resource set
  @Override
  public boolean removeRequest(ImageRequest request) {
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
  public void clearRequest(ImageRequest request) {
    // A finishing fallback clears nothing.
    if (request.equals(fallbackRequest)) {
      return;
    }
    if (parent != null) {
      parent.clearRequest(this);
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
  public boolean isPaused() {
    //noinspection SimplifiableIfStatement
    if (parentHasAnyRequest()) {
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
  public boolean addRequest(ImageRequest request) {
    // Only the primary may proceed, and not once isPaused reports true, e.g. after any resource is
    // set.
    return parentAllowsSetRequest() && request.equals(primaryRequest) && !isPaused();
  }
}
