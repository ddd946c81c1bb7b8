/*
 * Maps cache type ids to path lists under external storage and to a level number. Both tables are
 * filled once at class load, including ptt paths found by listing two directories. scanCaches
 * measures each requested type through JunkFileHelper.scanPaths once and keeps the result in
 * cacheStates. Later scans of that type reuse the stored modules and only mark all their files
 * selected again. clearSelected deletes a category's selected files and subtracts their sizes from
 * the module and category totals, so a later scan reports only what remains.
 */
package com.jaldano.floatview;

import android.os.Environment;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QqCacheCleaner {
    public static final int TYPE_MAIN = 101;
    public static final int TYPE_HEAD = 103;
    public static final int TYPE_DISKCACHE = 104;
    public static final int TYPE_SDK_DOWNLOAD = 112;
    public static final int TYPE_IMAGE = 106;
    public static final int TYPE_SHORT_VIDEO = 107;
    public static final int TYPE_PTT = 111;
    public static final int TYPE_FILE_RECV = 108;

    /**
     * Each value is a list of paths relative to the external storage root. scanCaches passes them
     * to scanPaths together with that root.
     */
    public static final SparseArray<String[]> CLEAN_PATHS = new SparseArray<>();
    /**
     * Holds a level from 0 to 2 for each type id.
     */
    public static final SparseIntArray CLEAN_LEVELS = new SparseIntArray();

    static {
        // append accepts keys out of ascending order here, because the sparse arrays fall back to
        // a normal put when a key is not larger than the last one.
        CLEAN_LEVELS.append(TYPE_MAIN, 0);
        CLEAN_LEVELS.append(TYPE_HEAD, 1);
        CLEAN_LEVELS.append(TYPE_DISKCACHE, 1);
        CLEAN_LEVELS.append(TYPE_SDK_DOWNLOAD, 2);
        CLEAN_LEVELS.append(TYPE_IMAGE, 1);
        CLEAN_LEVELS.append(TYPE_SHORT_VIDEO, 2);
        CLEAN_LEVELS.append(TYPE_PTT, 0);
        CLEAN_LEVELS.append(TYPE_FILE_RECV, 0);

        CLEAN_PATHS.append(TYPE_MAIN, new String[]{
                "/.qmt",
                "/tencent/blob/mqq",
                "/Tencent/Midas/log",
                "/Qmap/RasterMap/Grid",
                "/Tencent/MobileQQ/iar",
                "/Tencent/MobileQQ/kata",
                "/tencent/MobileQQ/card",
                "/Tencent/MobileQQ/emoji",
                "/Tencent/MobileQQ/thumb",
                "/Tencent/MobileQQ/early",
                "/.AppCenterWebBuffer_QQ",
                "/Tencent/MobileQQ/.gift",
                "/Tencent/tassistant/pic",
                "/Tencent/tassistant/log",
                "/Tencent/tassistant/cache",
                "/Tencent/MobileQQ/.apollo",
                "/Tencent/MobileQQ/appicon",
                "/Tencent/MobileQQ/ar_model",
                "/Tencent/MobileQQ/portrait",
                "/Tencent/MobileQQ/.pendant",
                "/Tencent/MobileQQ/DoutuRes",
                "/Tencent/MobileQQ/photoplus",
                "/Tencent/MobileQQ/status_ic",
                "/Tencent/MobileQQ/RedPacket",
                "/Tencent/MobileQQ/qqconnect",
                "/Tencent/MobileQQ/voicechange",
                "/Tencent/MobileQQ/profilecard",
                "/Tencent/MobileQQ/WebViewCheck",
                "/Tencent/MobileQQ/babyQIconRes",
                "/Tencent/MobileQQ/msgpushnotify",
                "/QQSecureDownload/.CacheADImage",
                "/Tencent/qzone/.AppCenterImgCache",
                "/Tencent/tbs/com.tencent.mobileqq",
                "/Tencent/MobileQQ/signaturetemplate",
                "/Tencent/wtlogin/com.tencent.mobileqq",
                "/Android/data/com.tencent.mobileqq/cache/file",
                "/Android/data/com.tencent.mobileqq/files/.info",
                "/Android/data/com.tencent.mobileqq/files/tbslog",
                "/Android/data/com.tencent.mobileqq/qzone/video_cache",
                "/Tencent/TMAssistantSDK/Download/com.tencent.mobileqq"
        });
        CLEAN_PATHS.append(TYPE_SDK_DOWNLOAD, new String[]{
                "/Android/data/com.tencent.mobileqq/cache/tencent_sdk_download",
        });
        CLEAN_PATHS.append(TYPE_HEAD, new String[]{
                "/Tencent/MobileQQ/head",
                "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/head",
        });
        CLEAN_PATHS.append(TYPE_DISKCACHE, new String[]{
                "/Android/data/com.qzone",
                "/Tencent/MobileQQ/diskcache",
                "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/diskcache",
                "/Android/data/com.tencent.mobileqq/qzone/zip_cache",
                "/Android/data/com.tencent.mobileqq/qzone/rapid_comment",
                "/Android/data/com.tencent.mobileqq/qzone/qzone_live_video_like_em_res",
        });
        CLEAN_PATHS.append(TYPE_IMAGE, new String[]{
                "/tencent/QQ_Images",
                "/tencent/Qqfile_recv",
                "/tencent/MobileQQ/chatpic",
                "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv",
                "/Tencent/MobileQQ/shortvideo/thumbs",
                "/Android/data/com.tencent.mobileqq/tencent/MobileQQ/shortvideo/thumbs",
                "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/chatpic",
        });
        CLEAN_PATHS.append(TYPE_SHORT_VIDEO, new String[]{
                "/Tencent/MobileQQ/shortvideo",
                "/Android/data/com.tencent.mobileqq/tencent/MobileQQ/shortvideo",
                "/Android/data/com.tencent.mobileqq/cache/superplayer",
        });
        CLEAN_PATHS.append(TYPE_FILE_RECV, new String[]{
                "/Tencent/QQfile_recv",
                "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv",
        });
        // 各子目录下的 ptt 目录
        List<String> pttList = new ArrayList<String>();
        // These directories are listed only once, at class initialization. Folders created later
        // are not picked up until the process starts again.
        File pttDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Tencent/MobileQQ/");
        if (pttDir.exists() && pttDir.isDirectory()) {
            File[] list = pttDir.listFiles();
            if (list != null) {
                Iterator<String> idList = JunkFileHelper.listNames(list).iterator();
                while (idList.hasNext()) {
                    String id = idList.next();
                    // Each name returned by listNames replaces ssssss in the template. A name such
                    // as 12345 gives a path ending in /12345/ptt.
                    pttList.add("/Tencent/MobileQQ/ssssss/ptt".replace("ssssss", id));
                }
            }
        }
        // The same discovery is repeated for the second root, and its results are added to the
        // same list.
        pttDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.tencent.mobileqq/tencent/MobileQQ/");
        if (pttDir.exists() && pttDir.isDirectory()) {
            File[] list = pttDir.listFiles();
            if (list != null) {
                Iterator<String> idList = JunkFileHelper.listNames(list).iterator();
                while (idList.hasNext()) {
                    String id = idList.next();
                    pttList.add("/Android/data/com.tencent.mobileqq/tencent/MobileQQ/ssssss/ptt".replace("ssssss", id));
                }
            }
        }
        // If neither directory exists or can be listed, this type gets an empty path array.
        CLEAN_PATHS.append(TYPE_PTT, pttList.toArray(new String[pttList.size()]));
    }

    /**
     * Holds scan results per type for the life of the process. Once a type is stored here,
     * scanCaches never scans its paths again.
     */
    public static SparseArray<JunkCategory> cacheStates = new SparseArray<>();

    /**
     * The body is empty. Calling it forces class initialization, so the static block and its
     * directory listing run at the call site instead of on first real use.
     */
    public static void warmUp() {
    }

    // 缓存扫描
    public static void scanCaches(int[] types, JunkFileHelper.ScanListener listener) {
        // The type ids are processed in the given order.
        for (int i = 0; i < types.length; ++i) {
            final int type = types[i];
            // A missing entry means this type has not been scanned yet in this process.
            JunkCategory state = cacheStates.get(type, null);
            if (state == null) {
                state = new JunkCategory();
                SparseArray<JunkModule> modularGroups = new SparseArray<>();
                // Files found are grouped into modules inside modularGroups, and the return value
                // is their combined size.
                long size = JunkFileHelper.scanPaths(Environment.getExternalStorageDirectory().getAbsolutePath(),
                        CLEAN_PATHS.get(type), modularGroups, listener);
                if (listener != null) {
                    listener.onProgress(type, size);
                }
                // After a fresh scan everything counts as selected, so the selected size equals
                // the total.
                state.setTotalSize(size);
                state.setSelectedSize(size);
                state.setModules(modularGroups);
                cacheStates.append(type, state);
            } else {
                // For a type already scanned, every file and module is reselected from the stored
                // totals and the disk is not read.
                for (int m = 0; m < state.getModules().size(); ++m) {
                    JunkModule modular = state.getModules().valueAt(m);
                    for (JunkFile cache : modular.getFiles()) {
                        cache.setSelected(true);
                    }
                    modular.setSelectedSize(modular.getTotalSize());
                }
                state.setSelectedSize(state.getTotalSize());
                if (listener != null) {
                    listener.onProgress(type, state.getTotalSize());
                }
            }

            // Each type therefore gets two onProgress calls: one with its size, then one with its
            // loop index. For types {104, 106} the calls are (104, size), (104, 0), (106, size),
            // (106, 1).
            if (listener != null) {
                listener.onProgress(type, i);
            }
        }
        if (listener != null) {
            // Called once after all types, even when there are none.
            listener.onFinished();
        }
    }

    // 删除已选中的缓存文件
    public static void clearSelected(JunkCategory state) {
        // Any exception is printed and swallowed. Files deleted before it stay subtracted from the
        // totals, and the selected sizes are not reset.
        try {
            for (int m = 0; m < state.getModules().size(); ++m) {
                JunkModule modular = state.getModules().valueAt(m);
                final Iterator<JunkFile> iterator = modular.getFiles().iterator();
                while (iterator.hasNext()) {
                    final JunkFile cache = iterator.next();
                    if (cache.isSelected()) {
                        JunkFileHelper.delete(cache.getPath());
                        modular.setTotalSize(modular.getTotalSize() - cache.getSize());
                        state.setTotalSize(state.getTotalSize() - cache.getSize());
                        // Removing through the iterator drops the deleted file from the module's
                        // list without breaking the loop.
                        iterator.remove();
                    }
                }

                modular.setSelectedSize(0L);
                if (modular.getFiles().size() == 0) {
                    // removeAt shifts later modules down one place, and --m makes the loop check
                    // that same index again. Example: if module 1 of 0, 1 and 2 is emptied, the
                    // old module 2 moves to index 1 and is still visited.
                    state.getModules().removeAt(m);
                    --m;
                }
            }
            // Set only after every module has been processed.
            state.setSelectedSize(0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
