package io.vov.vitamio;

import android.content.Context;
import android.content.SharedPreferences;

import io.vov.vitamio.utils.ContextUtils;

import java.io.File;

/**
 * Stand-in for the Vitamio codec library's entry class (io.vov.vitamio.Vitamio). The app downloads
 * the codec to ContextUtils.getDataDir(ctx) + "libs/libarm.so"; initialize installs that file by
 * recording its path and size in the app's SharedPreferences, so the install survives a restart.
 * isInitialized holds while the recorded file is still there with the recorded size. Playback
 * itself goes through android.media.MediaPlayer (see MediaPlayer).
 */
public class Vitamio {

    /**
     * CPU type as Vitamio reports it (-1 unsupported, 40 MIPS, 50 x86, 60 ARMv6, 61 ARMv6-VFP,
     * 70 ARMv7-VFPv3, 71 ARMv7-NEON). It names the codec build to download; the stand-in uses the
     * same fixed code as the Apollo stand-in.
     */
    private static final int VITAMIO_TYPE = 61;

    private static final String PREFS_NAME = "io.vov.vitamio";
    private static final String KEY_LIBRARY_PATH = "library_path";
    private static final String KEY_LIBRARY_SIZE = "library_size";

    public static int getVitamioType() {
        return VITAMIO_TYPE;
    }

    private static File getLibraryFile(Context ctx) {
        return new File(ContextUtils.getDataDir(ctx) + "libs/libarm.so");
    }

    private static SharedPreferences getPreferences(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Installs the downloaded codec. Returns true when libs/libarm.so is present and non-empty;
     * otherwise any earlier install is forgotten and false is returned.
     */
    public static boolean initialize(Context ctx) {
        File library = getLibraryFile(ctx);
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        if (library.isFile() && library.length() > 0) {
            editor.putString(KEY_LIBRARY_PATH, library.getAbsolutePath());
            editor.putLong(KEY_LIBRARY_SIZE, library.length());
            return editor.commit();
        }
        editor.remove(KEY_LIBRARY_PATH);
        editor.remove(KEY_LIBRARY_SIZE);
        editor.commit();
        return false;
    }

    /**
     * True when initialize has installed the codec and the installed file is unchanged.
     */
    public static boolean isInitialized(Context ctx) {
        SharedPreferences preferences = getPreferences(ctx);
        String path = preferences.getString(KEY_LIBRARY_PATH, null);
        if (path == null) {
            return false;
        }
        File library = new File(path);
        return library.isFile() && library.length() == preferences.getLong(KEY_LIBRARY_SIZE, -1);
    }
}
