package com.jaldano.floatview;

/**
 * Marks a value that may be null.
 */
public @interface NullableAnnotation {
}
