package com.jaldano.floatview;

import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File work of the cache cleaner: lists, scans and deletes.
 */
public class JunkFileHelper {

    public interface ScanListener {
        void onProgress(int type, long size);

        void onFinished();
    }

    /**
     * The files' names, in the given order.
     */
    public static List<String> listNames(File[] files) {
        // files must not be null; an empty array gives an empty list.
        List<String> names = new ArrayList<>(files.length);
        for (File file : files) {
            names.add(file.getName());
        }
        return names;
    }

    /**
     * Walks each existing root + path and records every file under it as a selected JunkFile,
     * in one module per path, keyed by the path's index. The caller reports the sizes to the
     * listener, since only it knows the type.
     *
     * @return the bytes found under all the paths
     */
    public static long scanPaths(String root, String[] paths, SparseArray<JunkModule> groups, ScanListener listener) {
        long total = 0;
        // A path that doesn't exist gets no entry, so the keys can skip numbers.
        for (int i = 0; i < paths.length; i++) {
            // Root and path are joined as plain text, so one of them must carry the separator.
            File dir = new File(root + paths[i]);
            if (!dir.exists()) {
                continue;
            }
            JunkModule module = new JunkModule();
            collect(dir, module);
            // Everything found starts selected, so the selected size equals the total.
            module.setSelectedSize(module.getTotalSize());
            // append expects rising keys, which holds since i only grows.
            groups.append(i, module);
            total += module.getTotalSize();
        }
        return total;
    }

    private static void collect(File file, JunkModule module) {
        if (file.isDirectory()) {
            // listFiles gives null when the folder can't be read; such a folder adds nothing.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    collect(child, module);
                }
            }
        } else {
            module.getFiles().add(new JunkFile(file.getAbsolutePath(), file.length(), true));
            module.setTotalSize(module.getTotalSize() + file.length());
        }
    }

    /**
     * Deletes a file, or a folder with its content.
     */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    /**
     * Children go first because only an empty folder can be deleted; a child's failed delete is
     * not reported, only the folder's own result.
     */
    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
