/*
 * Bitmap helpers that turn every failure into a null result. blur copies the pixels into an int
 * array and runs blurPass twice, once per axis, ping-ponging between two buffers. decodeBitmap
 * wraps BitmapFactory for raw bytes.
 */
package com.lanreza.vmplayer.api.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * Box blur of the given radius, one horizontal and one vertical pass. Returns a new bitmap and
     * leaves the source as it is; null for a null source.
     */
    public static Bitmap blur(Bitmap source, int radius) {
        if (source == null) {
            return null;
        }

        try {
            int width = source.getWidth();
            int height = source.getHeight();
            // Holds one ARGB int per pixel. On a large image the allocation may throw
            // OutOfMemoryError, which the Throwable catch turns into null.
            int[] pixels = new int[width * height];
            source.getPixels(pixels, 0, width, 0, 0, width, height);

            // A radius of 0 or below skips both passes, so the result is an unblurred copy.
            if (radius > 0) {
                int[] temp = new int[pixels.length];
                blurPass(pixels, temp, width, height, radius, true);
                // The horizontal pass writes into temp and the vertical pass reads temp and writes
                // back into pixels, so pixels holds the finished image.
                blurPass(temp, pixels, width, height, radius, false);
            }

            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Averages each pixel's channels with its neighbours within radius along a row (horizontal) or
     * a column; neighbours past the edge are left out.
     */
    private static void blurPass(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;

        for (int line = 0; line < lines; line++) {
            for (int pos = 0; pos < length; pos++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                int from = Math.max(0, pos - radius);
                // The window is clipped at the edges. With radius 2, position 0 averages positions
                // 0–2, so count is 3 and not 5.
                int to = Math.min(length - 1, pos + radius);
                for (int k = from; k <= to; k++) {
                    int pixel = horizontal ? in[line * width + k] : in[k * width + line];
                    // After the shift, masking with 0xff keeps each channel in 0–255.
                    a += (pixel >>> 24) & 0xff;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                    count++;
                }
                int index = horizontal ? line * width + pos : pos * width + line;
                // Integer division truncates, e.g. red values 10, 11 and 11 give 32/3 = 10.
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }

    /**
     * Null for null or empty data, or data that is no image.
     */
    public static Bitmap decodeBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }

        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return null;
    }
}
