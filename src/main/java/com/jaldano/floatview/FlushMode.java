/*
 * Names three flush modes; it carries no fields or behaviour.
 */
package com.jaldano.floatview;

public enum FlushMode {

    IMMEDIATE,

    BOUNDARY,

    END;

    private FlushMode() {
    }
}
