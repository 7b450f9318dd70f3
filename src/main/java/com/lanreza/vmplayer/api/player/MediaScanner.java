/*
 * Finds media files on device storage and builds a list of items from them. Subclasses decide
 * which files count as media, how an item is made from a file and how its path is read back.
 * scanDirectory walks folders through FileScanFilter, which calls back into those methods and into
 * scanDirectory for each subfolder. scanAll scans the internal and external roots, merges the two
 * lists, and then merges in the items from two fixed subfolders under each root, with each item's
 * path as the merge key.
 */
package com.lanreza.vmplayer.api.player;

import android.content.Context;

import com.lanreza.vmplayer.api.common.FileUtils;
import com.lanreza.vmplayer.api.common.MediaListMerger;
import com.lanreza.vmplayer.api.common.StorageUtils;
import com.lanreza.vmplayer.util.RunTime;
import com.lanreza.vmplayer.util.player.PlayerHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class MediaScanner implements MediaListMerger.KeyExtractor {
    protected Context context;
    public abstract List listAll();
    protected abstract boolean isMediaFile(File file);
    public abstract Object createItem(File file, PlayerHelper.PlayingType type);
    protected abstract String toPath(Object item);

    protected MediaScanner(Context context) {
        this.context = context;
    }

    protected boolean containsItem(List source, String filePath) {
        // Searches linearly, comparing each item's path with filePath through
        // FileUtils.isSameFile. An exception while reading a path ends the search with false.
        boolean found = false;
        if (source == null || filePath == null)
            return false;

        try {
            for (Object item : source) {
                String path = toPath(item);
                if (FileUtils.isSameFile(path, filePath)) {
                    found = true;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            found = false;
        }
        return found;
    }

    /**
     * 递归扫描目录
     *
     * @param source
     *            结果列表
     * @param path
     *            需要扫描的目录
     * @param recognizeMediaNoMedia
     *            是否识别媒体库忽略(.nomedia)
     * @return 结果列表, 出错时为 null
     */
    final List scanDirectory(List source, File path,
                             boolean recognizeMediaNoMedia) {
        // A null source gives null, and a null or missing path gives source back unchanged, so a
        // caller that passes a list gets it back even when nothing was scanned.
        if (source == null)
            return null;

        if (path == null)
            return source;

        if (!path.exists())
            return source;

        try {
            // This check covers the folder passed in; FileScanFilter makes the same check on each
            // subfolder before recursing.
            if (path.isDirectory() && recognizeMediaNoMedia) {
                if (FileUtils.childExists(path, ".nomedia"))
                    return source;
            }

            // The returned array is not used, because FileScanFilter appends items to source as it
            // visits each entry.
            path.listFiles(new FileScanFilter(this, recognizeMediaNoMedia,
                    source));
            return source;
        } catch (Exception ex) {
            // An exception returns null, but items added before it stay in source.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 扫描所有目录
     *
     * @return 媒体列表
     */
    public List scanAll() {
        List listScanedMusic = null;
        try {
            // The no-media option is read once, with a default of true, and used for both storage
            // roots.
            boolean bRecognizeMediaNoMedia = RunTime.GetBoolean(
                    "recognize_no_media", true);

            List listInternalMusic = new ArrayList();
            String internalSdPath = StorageUtils.getSdcard0Root();
            // A root that StorageUtils reports as null is skipped, and its list stays empty for
            // the merge.
            if (internalSdPath != null)
                scanDirectory(listInternalMusic, new File(internalSdPath),
                        bRecognizeMediaNoMedia);

            List listExternalMusic = new ArrayList();
            String externalSdPath = StorageUtils.getExternalSdcardPath();
            if (externalSdPath != null)
                scanDirectory(listExternalMusic, new File(externalSdPath),
                        bRecognizeMediaNoMedia);

            // Internal results go first and external second; the merger gets each item's path as
            // its key through extractKey.
            List mergedNormalMusic = MediaListMerger.getInstance()
                    .mergeMediaLists(listInternalMusic, listExternalMusic, this,
                            false);

            // The extra folders are scanned on their own and merged in after the two roots.
            List listVidMateMusic = scanVidMate();

            listScanedMusic = MediaListMerger.getInstance().mergeMediaLists(
                    mergedNormalMusic, listVidMateMusic, this, false);
            return listScanedMusic;
        } catch (Exception e) {
            e.printStackTrace();
            listScanedMusic = null;
        }
        return listScanedMusic;
    }

    /**
     * 扫描vidmate目录
     *
     * @return 媒体列表
     */
    private List scanVidMate() {
        List listMusic = null;
        try {
            List listInternalMusic = new ArrayList();
            String internalSdPath = StorageUtils.getSdcard0Root();
            if (internalSdPath != null) {
                File vidMatePath = new File(internalSdPath
                        + "/Android/data/com.lanreza.vidmate");
                // Both subfolders of a root go into one list. Passing false means a .nomedia file
                // does not hide anything here, in subfolders too.
                scanDirectory(listInternalMusic, vidMatePath, false);

                vidMatePath = new File(internalSdPath + "/VidMate");
                scanDirectory(listInternalMusic, vidMatePath, false);
            }

            List listExternalMusic = new ArrayList();
            String externalSdPath = StorageUtils.getExternalSdcardPath();
            if (externalSdPath != null) {
                File vidMatePath = new File(externalSdPath
                        + "/Android/data/com.lanreza.vidmate");
                scanDirectory(listExternalMusic, vidMatePath, false);

                vidMatePath = new File(externalSdPath + "/VidMate");
                scanDirectory(listExternalMusic, vidMatePath, false);
            }

            listMusic = MediaListMerger.getInstance().mergeMediaLists(
                    listInternalMusic, listExternalMusic, this, false);
        } catch (Exception e) {
            // On an exception this returns null, and scanAll passes that to the merge.
            e.printStackTrace();
            listMusic = null;
        }
        return listMusic;
    }

    @Override
    public String extractKey(Object item) {
        // Gives MediaListMerger the item's path as its key.
        return toPath(item);
    }
}
