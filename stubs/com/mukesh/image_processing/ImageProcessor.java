// Replacement for the image-processing library, which no registry here serves: the seven filters
// that the editor calls, each computing a new bitmap pixel by pixel and keeping each pixel's alpha.
package com.mukesh.image_processing;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ImageProcessor {

    public Bitmap applyGaussianBlur(Bitmap src) {
        return convolve(src, new double[][]{{1, 2, 1}, {2, 4, 2}, {1, 2, 1}});
    }

    /** Each pixel turns grey, then each channel is raised by depth times its factor. */
    public Bitmap createSepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            double grey = grey(p);
            pixels[i] = Color.argb(Color.alpha(p), clamp(grey + depth * red), clamp(grey + depth * green), clamp(grey + depth * blue));
        }
        return bitmap(src, pixels);
    }

    /** Each channel c becomes 255 * (c / 255) ^ (1 / gamma), with its own gamma. */
    public Bitmap doGamma(Bitmap src, double red, double green, double blue) {
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), gamma(Color.red(p), red), gamma(Color.green(p), green), gamma(Color.blue(p), blue));
        }
        return bitmap(src, pixels);
    }

    public Bitmap doGreyScale(Bitmap src) {
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int grey = clamp(grey(p));
            pixels[i] = Color.argb(Color.alpha(p), grey, grey, grey);
        }
        return bitmap(src, pixels);
    }

    public Bitmap doInvert(Bitmap src) {
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = pixels[i] ^ 0x00FFFFFF;
        }
        return bitmap(src, pixels);
    }

    public Bitmap sharpen(Bitmap src, double weight) {
        return convolve(src, new double[][]{{0, -2, 0}, {-2, weight, -2}, {0, -2, 0}});
    }

    public Bitmap smooth(Bitmap src, double value) {
        return convolve(src, new double[][]{{1, 1, 1}, {1, value, 1}, {1, 1, 1}});
    }

    /**
     * Each colour channel becomes the kernel's weighted sum of the 3x3 neighbourhood divided by the
     * sum of the weights. Neighbours outside the bitmap repeat its edge pixels.
     */
    private Bitmap convolve(Bitmap src, double[][] kernel) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] in = pixels(src);
        int[] out = new int[in.length];
        double factor = 0;
        for (double[] row : kernel) {
            for (double k : row) {
                factor += k;
            }
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double r = 0, g = 0, b = 0;
                for (int j = -1; j <= 1; j++) {
                    for (int i = -1; i <= 1; i++) {
                        int p = in[Math.min(height - 1, Math.max(0, y + j)) * width + Math.min(width - 1, Math.max(0, x + i))];
                        double k = kernel[j + 1][i + 1];
                        r += k * Color.red(p);
                        g += k * Color.green(p);
                        b += k * Color.blue(p);
                    }
                }
                out[y * width + x] = Color.argb(Color.alpha(in[y * width + x]), clamp(r / factor), clamp(g / factor), clamp(b / factor));
            }
        }
        return bitmap(src, out);
    }

    private static int[] pixels(Bitmap src) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return pixels;
    }

    private static Bitmap bitmap(Bitmap src, int[] pixels) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return out;
    }

    private static double grey(int p) {
        return 0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p);
    }

    private static int gamma(int c, double gamma) {
        return clamp(255 * Math.pow(c / 255.0, 1 / gamma));
    }

    private static int clamp(double c) {
        return (int) Math.max(0, Math.min(255, Math.round(c)));
    }
}
