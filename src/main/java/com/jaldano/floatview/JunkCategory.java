/*
 * Plain holder of one cache type's scan result; the setters store values as given, and nothing
 * here links the sizes to the modules.
 */
package com.jaldano.floatview;

import android.util.SparseArray;

/**
 * The scan result of one cache type: its modules, total size and selected size.
 */
public class JunkCategory {
    public long totalSize;
    /**
     * Nothing here keeps selectedSize within totalSize; whoever fills the category must.
     */
    public long selectedSize;
    /**
     * Null until setModules is called.
     */
    public SparseArray<JunkModule> modules;

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    public void setSelectedSize(long selectedSize) {
        this.selectedSize = selectedSize;
    }

    public SparseArray<JunkModule> getModules() {
        return modules;
    }

    public void setModules(SparseArray<JunkModule> modules) {
        this.modules = modules;
    }
}
