/*
 * Keeps the opened photo and its latest resize as static state shared with MainActivity, and shows
 * each resize in the imageView that onCreate sets.
 */
package io.velreria.photoresizer;

import android.graphics.Bitmap;

public class ImageTransformUtil {
    /** The opened photo, or null when none is open. */
    static Bitmap originalBitmap;
    /** The last resize of the opened photo, which save and share send. */
    static Bitmap resizedBitmap;

    /** Scales the opened photo to exactly width x height and shows it; does nothing with no photo open. */
    static void resizeImage(int width, int height) {
        if (originalBitmap == null) {
            return;
        }
        // Both sizes must be positive; createScaledBitmap throws otherwise.
        resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
        MainActivity.imageView.setImageBitmap(resizedBitmap);
    }
}
