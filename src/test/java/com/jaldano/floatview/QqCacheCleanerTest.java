/*
 * Robolectric test of a cache scanner and cleaner working on files under external storage. It
 * writes files of known sizes and scans chosen cache types. A listener logs each onProgress(type,
 * size) and onFinished. The test then deselects a file, clears what is selected, and rescans.
 * Results live in the static cacheStates map, so the category and module taken from the first scan
 * are checked again after the rescan.
 */
package com.jaldano.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QqCacheCleanerTest {

    static class Recorder implements JunkFileHelper.ScanListener {
        /**
         * Each entry is "type:size" or "finished", in the order the listener was called.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onProgress(int type, long size) {
            calls.add(type + ":" + size);
        }

        @Override
        public void onFinished() {
            calls.add("finished");
        }
    }

    private static File write(String root, String path, int size) throws IOException {
        File file = new File(root + path);
        // Creates the nested folders so that deep paths such as head/sub can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void scansClearsAndRescansCaches() throws IOException {
        // The files exist before QqCacheCleaner loads, so its ptt paths are found.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File a = write(root, "/Tencent/MobileQQ/head/a.jpg", 100);
        File b = write(root, "/Tencent/MobileQQ/head/sub/b.jpg", 50);
        File c = write(root, "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/head/c.jpg", 25);
        File voice = write(root, "/Tencent/MobileQQ/12345/ptt/v.amr", 40);

        Recorder first = new Recorder();
        QqCacheCleaner.scanCaches(new int[]{QqCacheCleaner.TYPE_HEAD, QqCacheCleaner.TYPE_PTT}, first);
        // Each requested type gives two progress calls, in request order. For head, 175 is 100 +
        // 50 + 25 across both head folders; for ptt, 40 comes from the single voice file. Their
        // second values are 0 and 1. One finished call closes the scan.
        assertEquals(List.of("103:175", "103:0", "111:40", "111:1", "finished"), first.calls);

        JunkCategory head = QqCacheCleaner.cacheStates.get(QqCacheCleaner.TYPE_HEAD);
        // The two head folders give two modules. Index 1 is the one holding c, since c is the only
        // head file that survives clearing.
        assertEquals(2, head.getModules().size());
        JunkModule kept = head.getModules().get(1);
        kept.getFiles().get(0).setSelected(false);
        // Clearing deletes the selected files a and b and leaves the deselected c and the ptt
        // file. The emptied module is dropped, leaving 1, and the totals fall to 25 with nothing
        // selected.
        QqCacheCleaner.clearSelected(head);
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(c.exists());
        assertTrue(voice.exists());
        assertEquals(25, head.getTotalSize());
        assertEquals(0, head.getSelectedSize());
        assertEquals(1, head.getModules().size());
        assertEquals(25, kept.getTotalSize());

        write(root, "/Tencent/MobileQQ/head/new.jpg", 10);
        Recorder again = new Recorder();
        QqCacheCleaner.scanCaches(new int[]{QqCacheCleaner.TYPE_HEAD}, again);
        // The rescan reports 25 for head. It also selects the kept file again, so the selected
        // sizes return to 25.
        assertEquals(List.of("103:25", "103:0", "finished"), again.calls);
        assertTrue(kept.getFiles().get(0).isSelected());
        assertEquals(25, head.getSelectedSize());
        assertEquals(25, kept.getSelectedSize());

        Recorder empty = new Recorder();
        // With no types requested, the listener only gets onFinished.
        QqCacheCleaner.scanCaches(new int[0], empty);
        assertEquals(List.of("finished"), empty.calls);
    }
}
