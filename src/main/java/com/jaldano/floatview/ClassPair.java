/*
 * Holds two classes and compares by both, in order, so a pair can key a hash map; set lets one
 * instance be filled again.
 */
package com.jaldano.floatview;

/**
 * A pair of classes, used as a map key.
 */
public class ClassPair {
    public Class<?> first;
    public Class<?> second;

    public ClassPair() {
    }

    public ClassPair(Class<?> first, Class<?> second) {
        set(first, second);
    }

    public void set(Class<?> first, Class<?> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClassPair classPair = (ClassPair) o;

        // Order counts: (A, B) and (B, A) are not equal. A null field throws NullPointerException
        // here and in hashCode, and changing a pair with set while it keys a map moves its hash.
        if (!first.equals(classPair.first)) return false;
        return second.equals(classPair.second);
    }

    @Override
    public int hashCode() {
        int result = first.hashCode();
        result = 31 * result + second.hashCode();
        return result;
    }
}
