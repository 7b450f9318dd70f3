/*
 * Guesses storage locations by probing fixed mount directories on the file system. Each lookup
 * checks /storage/ first and falls back to /mnt/. getExternalSdcardPath narrows /storage/ to one
 * card using listStorageCandidates, and isOnExternalStorage compares a path's prefix against that
 * result. Every call repeats the probes, and nothing is cached.
 */
package com.lanreza.vmplayer.api.common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    /**
     * Returns /storage/ or /mnt/, whichever exists first, or null when neither does.
     */
    public static String getStorageRoot() {
        String storageRoot = null;

        try {
            File file = new File("/storage/");
            if (file.exists()) {
                storageRoot = "/storage/";
            } else {
                file = new File("/mnt/");
                if (file.exists()) {
                    storageRoot = "/mnt/";
                }
            }
            return storageRoot;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return storageRoot;
    }

    /**
     * Returns /storage/sdcard0/ when it exists, otherwise /mnt/ when that exists, else null.
     */
    public static String getSdcard0Root() {
        String sdcard0Root = null;

        try {
            File file = new File("/storage/sdcard0/");
            if (file.exists()) {
                sdcard0Root = "/storage/sdcard0/";
            } else {
                file = new File("/mnt/");
                if (file.exists()) {
                    sdcard0Root = "/mnt/";
                }
            }
            return sdcard0Root;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return sdcard0Root;
    }

    /**
     * Uses /storage/sdcard1/ if present. Otherwise it takes the first /storage/ candidate whose
     * path contains sdcard in any case and exists, else the first candidate of all. Without
     * /storage/ it returns /mnt/sdcard/ whenever /mnt/ exists, without checking that folder. It
     * returns null when nothing applies or on error.
     */
    public static String getExternalSdcardPath() {
        String sdcardPath = null;
        try {
            File file = new File("/storage/");
            if (file.exists()) {
                file = new File("/storage/sdcard1/");
                if (file.exists()) {
                    sdcardPath = "/storage/sdcard1/";
                } else {
                    List sdcards = listStorageCandidates();
                    if (sdcards != null) {
                        for (Object object : sdcards) {
                            String path = (String) object;
                            if (path.toLowerCase().contains("sdcard")) {
                                file = new File(path);
                                if (file.exists()) {
                                    sdcardPath = path;
                                    break;
                                }
                            }
                        }
                        // Example: with candidates /storage/1234-5678 and /storage/usb, where
                        // neither contains sdcard, the result is /storage/1234-5678. The order is
                        // that of File.listFiles, which is unsorted.
                        if (sdcardPath == null && sdcards.size() > 0) {
                            sdcardPath = (String) sdcards.get(0);
                        }
                    }
                }
            } else {
                file = new File("/mnt/");
                if (file.exists()) {
                    sdcardPath = "/mnt/sdcard/";
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            sdcardPath = null;
        }

        return sdcardPath;
    }

    /**
     * Collects directories directly under /storage/ other than sdcard0 and emulated, keeping only
     * entries whose reported length is above zero. Without /storage/ the list is just /mnt/sdcard/
     * when /mnt/ exists. An unlistable /storage/ gives an empty list, and an exception gives null.
     */
    private static List listStorageCandidates() {
        List sdcardPaths = null;
        try {
            sdcardPaths = new ArrayList();
            File file = new File("/storage/");
            if (file.exists()) {
                file = new File("/storage/");
                if (file.exists()) {
                    File allFiles[] = file.listFiles();
                    if (allFiles != null) {
                        for (int i = 0; i < allFiles.length; i++) {
                            if (!allFiles[i].isFile() && !allFiles[i].getName().equals("sdcard0") && !allFiles[i].getName().equals("emulated") && allFiles[i].length() > 0L) {
                                sdcardPaths.add(allFiles[i].getAbsolutePath());
                            }
                        }

                    }
                }
            } else {
                file = new File("/mnt/");
                if (file.exists()) {
                    sdcardPaths.add("/mnt/sdcard/");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            sdcardPaths = null;
        }
        return sdcardPaths;
    }

    /**
     * True when path starts with the external card path as a plain string prefix. A null path or
     * no card gives false. Each call probes the file system again.
     */
    public static boolean isOnExternalStorage(String path) {
        boolean result = false;
        if (path != null) {
            try {
                String externalSdcardPath = getExternalSdcardPath();
                if (externalSdcardPath != null) {
                    result = path.startsWith(externalSdcardPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
