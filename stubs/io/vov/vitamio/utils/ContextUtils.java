package io.vov.vitamio.utils;

import android.content.Context;

/**
 * Stand-in for Vitamio's ContextUtils (io.vov.vitamio.utils.ContextUtils): where the app's private
 * data lives.
 */
public class ContextUtils {

    /**
     * The app's data directory, ending with "/" so that callers can append a relative path
     * ("libs/").
     */
    public static String getDataDir(Context ctx) {
        // Vitamio's own ContextUtils adds the "/" only when dataDir lacks one and falls back to a
        // path built from the package name when dataDir is null; this stub always appends "/" and
        // has no fallback.
        return ctx.getApplicationInfo().dataDir + "/";
    }
}
