/*
 * Base observer that accepts one upstream Disposable and gathers extra resources into a composite.
 * The first valid onSubscribe triggers the start hook. Disposing tears down upstream and then the
 * added resources, once only. Signal handling is left to subclasses.
 */
package com.jaldano.floatview;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.EndConsumerHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ResourceObserver<T> implements Observer<T>, Disposable {
  public final AtomicReference<Disposable> upstream = new AtomicReference<Disposable>();
  public final CompositeDisposable resources = new CompositeDisposable();

  public ResourceObserver() {
  }

  @Override
  public final void onSubscribe(Disposable next) {
    // A second subscription is disposed and reported by the helper; start then runs only for the
    // first.
    if (EndConsumerHelper.setOnce(this.upstream, next, ResourceObserver.class)) {
      start();
    }
  }

  public void start() {
  }

  public final void add(@NonNull Disposable resource) {
    ObjectHelper.requireNonNull(resource, "resource is null");
    this.resources.add(resource);
  }

  @Override
  public final void dispose() {
    // Resources are disposed only by the call that actually disposed upstream, so repeated dispose
    // calls do nothing.
    if (DisposableHelper.dispose(this.upstream)) {
      this.resources.dispose();
    }
  }

  @Override
  public final boolean isDisposed() {
    return DisposableHelper.isDisposed(this.upstream.get());
  }
}
