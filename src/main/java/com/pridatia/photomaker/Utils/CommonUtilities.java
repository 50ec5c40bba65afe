package com.pridatia.photomaker.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.TypedValue;

import com.pridatia.photomaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Values and pictures the screens share, and the helpers they use on them.
 */
public class CommonUtilities {
    /**
     * The app's folder on external storage; downloads go below it.
     */
    public static String SDCardPath = "/PhotoMaker/";
    /**
     * Folders under AppPrefs.getALLDataURL() on the content server.
     */
    public static String Stickers = "Stickers/";
    public static String ABC = "ABCs/";
    public static String Overlay = "Overlay/";
    public static String DAID = "1";
    public static String SettingUrl = "http://127.0.0.1:8090/settings?";
    public static String AM_INTERTITIAL = "interstitial";
    public static String AM_NATIVE_BIG_HOME = "native_big_home";
    public static String TestDeviceID = "test_device";

    /**
     * bitmap is the picked photo, BlurBitmap the small copy that backdrops are blurred from and
     * FinalBitmap the picture handed to the filters and to FinalImageActivity.
     */
    public static Bitmap bitmap, BlurBitmap, FinalBitmap;
    public static Bitmap mBitmapBrush;
    public static int currentBrush = R.drawable.brush;
    public static int imageBlurResourse = R.drawable.img1;

    public static boolean isFileFound(String category, String file) {
        return new File(Environment.getExternalStorageDirectory() + SDCardPath + category + "/" + file).exists();
    }

    public static boolean isStickersFileFound(String category, String file) {
        return isFileFound("Stickers/" + category, file);
    }

    public static boolean isABCsFileFound(String category, String file) {
        return isFileFound("ABCs/" + category, file);
    }

    public static boolean isOverlayFileFound(String category, String file) {
        return isFileFound("Overlay/" + category, file);
    }

    /**
     * A copy of sentBitmap scaled by scale, box-blurred across and down with a window of
     * 2 * radius + 1 pixels. A radius below 1 gives the scaled copy unblurred.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        int width = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        blurLines(pixels, height, width, width, 1, radius);
        blurLines(pixels, width, height, 1, width, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each of lines lines (starting lineStep apart, length pixels step apart) over a
     * sliding window, repeating the end pixels past the edges.
     */
    private static void blurLines(int[] pixels, int lines, int length, int lineStep, int step, int radius) {
        int[] line = new int[length];
        int window = 2 * radius + 1;
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            int[] sum = new int[4];
            for (int i = -radius; i <= radius; i++) {
                add(sum, line[Math.min(length - 1, Math.max(0, i))], 1);
            }
            for (int i = 0; i < length; i++) {
                pixels[start + i * step] = (sum[0] / window) << 24 | (sum[1] / window) << 16 | (sum[2] / window) << 8 | (sum[3] / window);
                add(sum, line[Math.min(length - 1, i + radius + 1)], 1);
                add(sum, line[Math.max(0, i - radius)], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * ((color >> 16) & 0xff);
        sum[2] += sign * ((color >> 8) & 0xff);
        sum[3] += sign * (color & 0xff);
    }

    /**
     * Extracts every file of the zip into dir, keeping the folders inside it.
     */
    public static void unzip(File zipFile, String dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int read;
                    while ((read = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    public static int getPixelsFromDPs(int dps, Activity activity) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, activity.getResources().getDisplayMetrics());
    }

    public static float convertPixelsToDp(float px, Context context) {
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }
}
