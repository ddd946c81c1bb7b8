package com.jaldano.floatview;

import java.util.ArrayList;
import java.util.List;

/**
 * The files found under one scanned path, with their total and selected size.
 */
public class JunkModule {
    /**
     * files is never null at construction; collect appends to it and adds each length to
     * totalSize, so keep the two in step.
     */
    public List<JunkFile> files = new ArrayList<>();
    public long totalSize;
    public long selectedSize;

    public List<JunkFile> getFiles() {
        return files;
    }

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
}
