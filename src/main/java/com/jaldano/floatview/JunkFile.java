/*
 * Records one scanned file's path, its size in bytes and whether it is selected; only the
 * selection has a setter.
 */
package com.jaldano.floatview;

/**
 * One file found by a cache scan.
 */
public class JunkFile {
    public String path;
    /**
     * JunkFileHelper fills this with file.length() at scan time; it is not read again later.
     */
    public long size;
    public boolean selected;

    public JunkFile(String path, long size, boolean selected) {
        this.path = path;
        this.size = size;
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
