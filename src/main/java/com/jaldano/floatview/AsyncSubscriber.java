/*
 * Relays upstream signals to a downstream subscriber and also owns one extra resource, held in
 * this object's own atomic reference. The upstream subscription is kept in a separate atomic
 * field. Downstream receives this object rather than the raw upstream. Its request and cancel
 * calls therefore pass through here, and cancelling tears down both the subscription and the
 * resource. Terminal signals dispose only the resource, since the upstream has already finished.
 */
package com.jaldano.floatview;

import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.subscriptions.SubscriptionHelper;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Relays signals to a downstream subscriber while holding one upstream subscription
 * and one disposable resource.
 *
 * @param <T> the received value type
 */
public final class AsyncSubscriber<T> extends AtomicReference<Disposable> implements FlowableSubscriber<T>, Disposable, Subscription {

    public static final long serialVersionUID = -8612022020200669122L;

    public final AtomicReference<Subscription> subscription;

    public final Subscriber<? super T> downstream;

    public AsyncSubscriber(Subscriber<? super T> downstream) {
        this.subscription = new AtomicReference<Subscription>();
        this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Subscription s) {
        // setOnce accepts only the first subscription; a later one is cancelled and
        // downstream.onSubscribe is not called again.
        if (SubscriptionHelper.setOnce(subscription, s)) {
            // Passing this rather than s means a downstream cancel also disposes the extra
            // resource.
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T t) {
        downstream.onNext(t);
    }

    @Override
    public void onError(Throwable t) {
        // Disposes the resource before signalling downstream, so downstream never sees it still
        // live after termination.
        DisposableHelper.dispose(this);
        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        DisposableHelper.dispose(this);
        downstream.onComplete();
    }

    @Override
    public void request(long n) {
        // Non-positive n is rejected by validate and not forwarded. The get() is non-null because
        // downstream only obtains this object after the subscription was set.
        if (SubscriptionHelper.validate(n)) {
            subscription.get().request(n);
        }
    }

    @Override
    public void cancel() {
        dispose();
    }

    @Override
    public void dispose() {
        // Cancels upstream first, then disposes the resource; either step is a no-op if already
        // done.
        SubscriptionHelper.cancel(subscription);
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        // Reflects only the subscription's state, so after onComplete or onError alone this still
        // returns false.
        return subscription.get() == SubscriptionHelper.CANCELLED;
    }

    /**
     * Sets the current resource.
     *
     * @param resource the resource to set
     */
    public void setResource(Disposable resource) {
        // Replaces the held resource and disposes the previous one; if this is already disposed,
        // the new resource is disposed at once.
        DisposableHelper.set(this, resource);
    }
}
