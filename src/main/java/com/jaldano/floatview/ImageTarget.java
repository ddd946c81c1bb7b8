package com.jaldano.floatview;

import android.graphics.drawable.Drawable;

/**
 * A target for loading media into a particular view or other target.
 *
 * @param <R> The type of resource that will be delivered to the target.
 */
public interface ImageTarget<R> extends LifecycleListener {
  /**
   * Indicates that we want the target resource to have the original width and/or height.
   */
  int SIZE_ORIGINAL = Integer.MIN_VALUE;

  /**
   * Called when the load is cleared.
   *
   * @param placeholder a placeholder Drawable
   */
  public void onLoadCleared(Drawable placeholder);

  /**
   * Called when a load starts.
   *
   * @param placeholder a placeholder Drawable
   */
  public void onLoadStarted(Drawable placeholder);

  /**
   * Called when a load fails.
   * @param e  a description of the failure
   * @param errorDrawable a placeholder Drawable
   */
  public void onLoadFailed(Exception e, Drawable errorDrawable);

  /**
   * Called when a resource has loaded.
   *
   * @param resource The loaded resource.
   * @param transition The transition to the resource.
   */
  public void onResourceReady(R resource, Transition<? super R> transition);

  /**
   * Retrieves the size of this target through the given callback.
   *
   * @param cb A callback to call when the {@link ImageTarget}'s size is available.
   */
  public void getSize(SizeReadyCallback cb);

  /**
   * Sets the current request for the target.
   *
   * @param request The request.
   */
  void setRequest(ImageRequest request);

  /**
   * Returns the request for the target.
   *
   * @return The request.
   */
  ImageRequest getRequest();
}
