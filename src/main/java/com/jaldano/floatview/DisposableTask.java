package com.jaldano.floatview;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * A runnable task that keeps track of its Future, its parent container and the thread running it,
 * so that disposal can race with termination.
 */
public final class DisposableTask extends AtomicReferenceArray<Object> implements Runnable, Callable<Object>, Disposable {
    public static final long serialVersionUID = -6120223772001106981L;

    /** Marks the task as disposed. */
    public static final Object CANCELLED = new Object();

    /** Marks the task as disposed by the thread running it. */
    public static final Object SYNC_CANCELLED = new Object();

    /** Marks the task as finished. */
    public static final Object FINISHED = new Object();

    /** Index of the thread executing this task. */
    public static final int THREAD_INDEX = 2;

    /** Index of the parent container. */
    public static final int PARENT_INDEX = 0;

    /** Index of the Future, or of the CANCELLED or FINISHED marker. */
    public static final int FUTURE_INDEX = 1;

    /** The encapsulated task. */
    public final Runnable task;


    /**
     * @param task the task to execute
     * @param parent the container this task is removed from once it is done or disposed
     */
    public DisposableTask(Runnable task, ResourceParent parent) {
        // Three slots: parent at 0, future or marker at 1, running thread at 2.
        super(3);
        this.task = task;
        lazySet(PARENT_INDEX, parent);
    }

    /**
     * Stores the future of this task. If the task was already disposed, the future is cancelled
     * instead, interrupting only when it was disposed from, and this is called from, a thread other
     * than the one running the task.
     * If the task already finished, the call is ignored.
     * @param future the Future to set
     */
    @SuppressWarnings("unchecked")
    public void setFuture(Future<?> future) {
        // Retries until the future is stored or a terminal marker is seen. If the task was
        // disposed first, the incoming future is cancelled; if it already finished, the future is
        // ignored.
        for (;;) {
            Object o = get(FUTURE_INDEX);
            if (o == FINISHED) {
                break;
            }
            if (o == CANCELLED || o == SYNC_CANCELLED) {
                // Interrupts only when neither the disposal nor this call came from the thread
                // running the task, so the task never interrupts itself.
                future.cancel(o == CANCELLED && get(THREAD_INDEX) != Thread.currentThread());
                break;
            }
            if (compareAndSet(FUTURE_INDEX, o, future)) {
                break;
            }
        }
    }

    @Override
    public Object call() {
        run();
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void dispose() {
        for (;;) {
            Object o = get(FUTURE_INDEX);
            // Already terminal, so a repeated dispose does nothing.
            if (o == FINISHED || o == CANCELLED || o == SYNC_CANCELLED) {
                break;
            }
            if (compareAndSet(FUTURE_INDEX, o, get(THREAD_INDEX) == Thread.currentThread() ? SYNC_CANCELLED : CANCELLED)) {
                // A null slot means no future yet; setFuture will cancel it when it sees
                // CANCELLED or SYNC_CANCELLED.
                if (o != null) {
                    ((Future<?>)o).cancel(get(THREAD_INDEX) != Thread.currentThread());
                }
                break;
            }
        }

        for (;;) {
            Object o = get(PARENT_INDEX);
            if (o == FINISHED || o == CANCELLED || o == null) {
                return;
            }
            // The CAS on the parent slot ensures remove(this) runs once, whether dispose or run
            // gets there first.
            if (compareAndSet(PARENT_INDEX, o, CANCELLED)) {
                ((ResourceParent)o).remove(this);
                return;
            }
        }
    }

    @Override
    public boolean isDisposed() {
        // Reports true after either disposal or normal completion.
        Object o = get(FUTURE_INDEX);
        return o == CANCELLED || o == SYNC_CANCELLED || o == FINISHED;
    }

    @Override
    public void run() {
        // Recorded so that cancellation from the running thread does not interrupt it.
        lazySet(THREAD_INDEX, Thread.currentThread());
        try {
            task.run();
        } catch (Throwable ex) {
            // Exceptions go to RxJavaPlugins.onError and are not rethrown, so call() always returns null.
            RxJavaPlugins.onError(ex);
        } finally {
            lazySet(THREAD_INDEX, null);

            Object parent = get(PARENT_INDEX);
            if (parent != CANCELLED && parent != null && compareAndSet(PARENT_INDEX, parent, FINISHED)) {
                ((ResourceParent)parent).remove(this);
            }

            for (;;) {
                Object o = get(FUTURE_INDEX);
                // A CANCELLED or SYNC_CANCELLED marker is kept; otherwise the slot is set to
                // FINISHED, retrying if setFuture changed it in between.
                if (o != CANCELLED && o != SYNC_CANCELLED && !compareAndSet(FUTURE_INDEX, o, FINISHED)) {
                    continue;
                }
                break;
            }
        }
    }
}
