/*
 * Pins ImageProcessor's pixel arithmetic on tiny ARGB_8888 bitmaps built from literal pixels, run
 * under Robolectric so that Bitmap and Color work on the JVM. Each expected value is the filter's
 * formula worked by hand, rounded to the nearest integer and clamped into 0..255. Most inputs
 * carry alpha 128, so a filter that changed alpha would fail.
 */
package com.mukesh.image_processing;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ImageProcessorTest {
    private final ImageProcessor processor = new ImageProcessor();

    /**
     * Height is pixels.length / width, so two pixels at width 2 make one row, and pixels beyond a
     * whole row are dropped.
     */
    private static Bitmap bitmap(int width, int... pixels) {
        Bitmap bitmap = Bitmap.createBitmap(width, pixels.length / width, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, pixels.length / width);
        return bitmap;
    }

    @Test
    public void pointFiltersComputeEachPixelKeepItsAlphaAndClampTo255() {
        Bitmap src = bitmap(2, Color.argb(128, 100, 150, 200), Color.WHITE);
        // 255 - 100, 255 - 150, 255 - 200 gives 155, 105, 55, with alpha 128 kept.
        assertEquals(Color.argb(128, 155, 105, 55), processor.doInvert(src).getPixel(0, 0));
        // 0.299 * 100 + 0.587 * 150 + 0.114 * 200 = 140.75, which rounds to 141.
        assertEquals(Color.argb(128, 141, 141, 141), processor.doGreyScale(src).getPixel(0, 0));
        Bitmap sepia = processor.createSepiaToningEffect(src, 150, 0.7, 0.3, 0.12);
        // Grey 140.75 plus 150 times 0.7, 0.3 and 0.12 (105, 45, 18) gives 245.75, 185.75 and
        // 158.75, which round to 246, 186 and 159.
        assertEquals(Color.argb(128, 246, 186, 159), sepia.getPixel(0, 0));
        // White's grey is 255, so any added depth clamps back to 255.
        assertEquals(Color.WHITE, sepia.getPixel(1, 0));
        // 255 * (100/255)^(1/0.6) is about 53.6, 255 * (150/255)^(1/0.8) about 131.4, and 255 *
        // (200/255)^(1/1.5) about 216.9.
        assertEquals(Color.argb(128, 54, 131, 217), processor.doGamma(src, 0.6, 0.8, 1.5).getPixel(0, 0));
    }

    @Test
    public void kernelsRepeatTheEdgesClampTo0And255AndKeepAlpha() {
        int grey = Color.argb(128, 100, 100, 100);
        int black = Color.argb(128, 0, 0, 0);
        int white = Color.argb(128, 255, 255, 255);
        Bitmap spot = bitmap(3, black, black, black, black, white, black, black, black, black);
        // Corner: only the centre pixel of its repeated-edge neighbourhood is lit, with weight 1 of 16.
        Bitmap blur = processor.applyGaussianBlur(spot);
        // The centre takes weight 4 of 16: 4 * 255 / 16 = 63.75, which rounds to 64.
        assertEquals(Color.argb(128, 64, 64, 64), blur.getPixel(1, 1));
        assertEquals(Color.argb(128, 16, 16, 16), blur.getPixel(0, 0));
        Bitmap smooth = processor.smooth(spot, 100.0);
        // Weights sum to 100 + 8 = 108: the centre gives 100 * 255 / 108 ≈ 236.1, and the corner,
        // weight 1, gives 255 / 108 ≈ 2.4, which rounds to 2.
        assertEquals(Color.argb(128, 236, 236, 236), smooth.getPixel(1, 1));
        assertEquals(Color.argb(128, 2, 2, 2), smooth.getPixel(0, 0));
        // (11 * 255 - 8 * 100) / 3 is above 255; (11 * 100 - 6 * 100 - 2 * 255) / 3 is below 0.
        Bitmap sharp = processor.sharpen(bitmap(3, grey, grey, grey, grey, white, grey, grey, grey, grey), 11.0);
        assertEquals(white, sharp.getPixel(1, 1));
        assertEquals(black, sharp.getPixel(1, 0));
        // Every neighbour of the corner, repeated edges included, is grey: (11 * 100 - 8 * 100) /
        // 3 = 100, so it is unchanged.
        assertEquals(grey, sharp.getPixel(0, 0));
    }
}
