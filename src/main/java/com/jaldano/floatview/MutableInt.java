/*
 * Holds an int that callers can read and overwrite in place, unlike Integer.
 */
package com.jaldano.floatview;

public class MutableInt {

    public int value;

    public MutableInt(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
