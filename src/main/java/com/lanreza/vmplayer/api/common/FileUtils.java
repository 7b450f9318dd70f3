/*
 * String-path wrappers over java.io.File for names, extensions, comparing, moving, renaming and
 * deleting. The name helpers build on each other: getFileName feeds stripExtension, and
 * getExtension takes whatever stripExtension cut off. moveFile falls back to the private copyFile
 * when a rename fails.
 */
package com.lanreza.vmplayer.api.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers over file paths given as Strings. A null path gives null or false.
 */
public class FileUtils {

    /**
     * Last path segment: "/music/a.mp3" gives "a.mp3", "/music/" gives "music".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }

        // File drops a trailing separator, which is why "/music/" gives "music".
        return new File(path).getName();
    }

    /**
     * Parent folder without a trailing separator: "/music/a.mp3" gives "/music". Null when the path
     * has no parent.
     */
    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        }

        // "a.mp3" has no parent and gives null.
        return new File(path).getParent();
    }

    /**
     * Name without its last ".ext": "a.b.mp3" gives "a.b". A name without a dot, or one whose only
     * dot comes first (".nomedia"), is returned as is.
     */
    public static String stripExtension(String fileName) {
        if (fileName == null) {
            return null;
        }

        int dotIndex = fileName.lastIndexOf('.');
        // -1 means there is no dot, and 0 means a leading dot as in ".nomedia". Both keep the
        // whole name.
        if (dotIndex <= 0) {
            return fileName;
        }

        return fileName.substring(0, dotIndex);
    }

    public static String getFileNameWithoutExtension(String path) {
        // "/music/a.b.mp3" gives "a.b", and a null path gives null.
        return stripExtension(getFileName(path));
    }

    /**
     * Extension of the last path segment with its dot: "/music/a.mp3" gives ".mp3". An empty
     * string when the name has none.
     */
    public static String getExtension(String path) {
        String fileName = getFileName(path);
        if (fileName == null) {
            return null;
        }

        String baseName = stripExtension(fileName);
        // The extension is whatever stripExtension removed. For "a.mp3" the base "a" has length 1,
        // so substring(1) gives ".mp3"; "README" loses nothing and gives "".
        return fileName.substring(baseName.length());
    }

    /**
     * Extension without its dot: "/music/a.mp3" gives "mp3". Null when the name has none.
     */
    public static String getExtensionWithoutDot(String path) {
        String extension = getExtension(path);
        // Length 1 catches a lone dot: "a." has extension ".", which gives null here.
        if (extension == null || extension.length() <= 1) {
            return null;
        }

        return extension.substring(1);
    }

    /**
     * Equal paths, or paths that resolve to the same canonical file.
     */
    public static boolean isSameFile(String path1, String path2) {
        if (path1 == null || path2 == null) {
            return false;
        }

        // The plain string compare avoids touching the filesystem for identical paths.
        if (path1.equals(path2)) {
            return true;
        }

        try {
            // Canonical paths resolve "..", "." and symbolic links, so "/music/../music/a.mp3"
            // matches "/music/a.mp3". An IOException gives false.
            return new File(path1).getCanonicalPath().equals(new File(path2).getCanonicalPath());
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public static boolean childExists(File dir, String name) {
        if (dir == null || name == null) {
            return false;
        }

        return new File(dir, name).exists();
    }

    /**
     * Renames the file; when that fails (e.g. across volumes), copies it and deletes the source.
     * False when the source is missing or the target exists.
     */
    public static boolean moveFile(String fromPath, String toPath) {
        if (fromPath == null || toPath == null) {
            return false;
        }

        File from = new File(fromPath);
        File to = new File(toPath);
        // Only a regular file is moved and an existing target is never overwritten. renameFile, by
        // contrast, accepts any existing path, folders included.
        if (!from.isFile() || to.exists()) {
            return false;
        }

        // renameTo can fail across mount points, which is where the copy-and-delete path takes
        // over.
        if (from.renameTo(to)) {
            return true;
        }

        if (copyFile(from, to)) {
            if (from.delete()) {
                return true;
            }
            // If the source cannot be deleted the copy is removed again, so the file ends up only
            // at the source path.
            to.delete();
        }

        return false;
    }

    /**
     * Renames in place. False when the source is missing or the target exists.
     */
    public static boolean renameFile(String fromPath, String toPath) {
        if (fromPath == null || toPath == null) {
            return false;
        }

        File from = new File(fromPath);
        File to = new File(toPath);
        if (!from.exists() || to.exists()) {
            return false;
        }

        return from.renameTo(to);
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }

        File file = new File(path);
        // A missing file gives false without trying to delete it.
        return file.exists() && file.delete();
    }

    /**
     * A partial copy is removed on failure.
     */
    private static boolean copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        boolean result = false;

        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            // Copies in 64 KB chunks.
            byte[] buffer = new byte[64 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            result = true;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                // A close failure also counts as failure, and that deletes the target below.
                result = false;
            }
        }

        if (!result) {
            to.delete();
        }
        return result;
    }
}
