package com.jaldano.floatview;

/**
 * A transition to a loaded resource.
 *
 * @param <R> the resource type
 */
public interface Transition<R> {
}
