package com.jaldano.floatview;

/**
 * Marks a type that follows a lifecycle.
 */
public interface LifecycleListener {
}
