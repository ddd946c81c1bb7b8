package com.jaldano.floatview;

import io.reactivex.disposables.Disposable;

/**
 * The container of a {@link DisposableTask}; a finished or disposed task is taken out of it
 * without being disposed.
 */
public interface ResourceParent {

    /**
     * Takes the resource out without disposing it; the result tells whether it was removed.
     */
    boolean remove(Disposable resource);
}
