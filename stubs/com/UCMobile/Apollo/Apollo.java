package com.UCMobile.Apollo;

/**
 * Stand-in for the Apollo player SDK's entry class (com.UCMobile.Apollo.Apollo). The stand-in's
 * MediaPlayer plays through android.media.MediaPlayer and loads no native code.
 */
public class Apollo {

    /**
     * CPU codes as in Vitamio: -1 unsupported, 40 MIPS, 50 x86, 60 ARMv6, 61 ARMv6-VFP,
     * 70 ARMv7-VFPv3, 71 ARMv7-NEON. With no native player of its own, the stand-in reports a
     * supported CPU without NEON, so callers never pick the native Apollo path (71).
     */
    private static final int CPU_TYPE = 61;

    public static int getApolloType() {
        return CPU_TYPE;
    }

    /**
     * Chooses where the SDK loads its native library from. The stand-in loads none, so this
     * changes nothing.
     */
    public static void setLoadLibraryFromAppLibPath(boolean fromAppLibPath) {
    }
}
