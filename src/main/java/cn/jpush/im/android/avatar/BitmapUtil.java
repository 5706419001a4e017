/*
 * Resizes images and saves bitmaps as PNG files under a directory rooted in the application's
 * files directory. decodeSampledBitmap first reads only the image bounds, then calculateSampleSize
 * chooses a power-of-two or multiple-of-eight sample factor from a target size scaled by screen
 * density. The image is then decoded at that factor and stored through saveThumbnail. saveBitmap
 * and saveThumbnail write to two different subdirectories through the shared saveBitmapToDir. The
 * static initializer prepares the base directory, the lock and displayMetrics, which
 * AvatarDownloader also reads to size thumbnails.
 */
package cn.jpush.im.android.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import cn.jpush.android.util.Logger;
import cn.jpush.im.android.ImClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtil {
    /**
     * Base directory for saved bitmaps, built once in the static initializer starting from the
     * application's files directory.
     */
    private static final String cacheDir;
    /**
     * Lock held by decodeSampledBitmap for its whole bounds-read, decode and save sequence.
     */
    private static final Object lock;
    /**
     * Screen metrics of the application context, whose density is used to scale target sizes here
     * and in AvatarDownloader.
     */
    public static DisplayMetrics displayMetrics;
    /**
     * Subdirectory names: index 0 is used for saveBitmap and index 1 for saveThumbnail.
     */
    private static final String[] RStrings;
    static {
        String[] strings = new String[2];
        String str = "";
        int suffixPos = 0;
        int i = -1;
        int sIndex = 0;
        String dirPath = null;
        outer:
        while (true) {
            char[] chars = str.toCharArray();
            int l = chars.length;
            int s = 0;
            boolean flag = l <= 1;
            while (true) {
                if (flag) {
                    int v = s;
                    while (true) {
                        char c = chars[s];
                        int key;
                        switch (v % 5) {
                            case 0:
                                key = '/';
                                break;
                            case 1:
                            case 3:
                                key = 'b';
                                break;
                            case 2:
                                key = 15;
                                break;
                            default:
                                key = 4;
                        }
                        chars[s] = (char) (c ^ key);
                        v++;
                        if (l != 0) {
                            break;
                        }
                        s = l;
                    }
                    s = v;
                    flag = false;
                    continue;
                }
                if (l <= s) {
                    String tmp = new String(chars).intern();
                    if (i != 0) {
                        strings[sIndex] = tmp;
                        str = "";
                        i = 0;
                        sIndex = 1;
                        break;
                    }
                    strings[sIndex] = tmp;
                    // cacheDir starts with the application's files directory, and a suffix string
                    // is appended to it.
                    StringBuilder builder = new StringBuilder().append(ImClient.AppContext.getFilesDir());
                    // suffix appended to the files directory
                    char[] suffix = "".toCharArray();
                    int suffixLength = suffix.length;
                    boolean suffixFlag = suffixLength <= 1;
                    while (true) {
                        if (suffixFlag) {
                            int v = suffixPos;
                            while (true) {
                                char c = suffix[suffixPos];
                                int key;
                                switch (v % 5) {
                                    case 0:
                                        key = '/';
                                        break;
                                    case 1:
                                    case 3:
                                        key = 'b';
                                        break;
                                    case 2:
                                        key = 15;
                                        break;
                                    default:
                                        key = 4;
                                }
                                suffix[suffixPos] = (char) (c ^ key);
                                v++;
                                if (suffixLength != 0) {
                                    break;
                                }
                                suffixPos = suffixLength;
                            }
                            suffixPos = v;
                            suffixFlag = false;
                            continue;
                        }
                        if (suffixLength <= suffixPos) {
                            dirPath = builder.append(new String(suffix).intern()).toString();
                            break outer;
                        }
                        suffixFlag = true;
                    }
                }
                flag = true;
            }
        }
        RStrings = strings;
        cacheDir = dirPath;
        displayMetrics = ImClient.AppContext.getApplicationContext().getResources().getDisplayMetrics();
        lock = new Object();
    }

    /**
     * Needs options filled by a bounds-only decode. Example: a 1000 by 800 image with size 75 at
     * density 2 gives size 150, lowerBound ceil(sqrt(800000/22500)) = 6 and upperBound min(6, 5) =
     * 5. Since 5 < 6 the initial size is 6, which rounds up to 8.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int size) {
        double w = options.outWidth;
        double h = options.outHeight;
        // The requested size is in density units and is converted to pixels before any comparison.
        size = (int) (size * displayMetrics.density);
        Logger.trace();
        int candidateW = (int) Math.pow(size, 2);
        // The smallest factor that keeps the pixel count within size squared.
        int lowerBound = candidateW == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / candidateW));
        // The largest factor that keeps both sides at least size pixels.
        int upperBound = size == -1 ? 128 : (int) Math.min(Math.floor(w / size), Math.floor(h / size));
        int initialSize;
        // When keeping both sides at least size would leave too many pixels, the larger factor is
        // used.
        if (upperBound < lowerBound) {
            initialSize = lowerBound;
        } else if ((candidateW == -1) && (size == -1)) {
            initialSize = 1;
        } else if (size == -1) {
            initialSize = lowerBound;
        } else {
            initialSize = upperBound;
        }

        int roundedSize;
        // Up to 8 the result is the next power of two at or above the initial size, with 3 giving
        // 4 and 0 giving 1. Above 8 it is rounded up to a multiple of 8, so 10 gives 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    public static synchronized String saveBitmap(Bitmap bitmap, String fileName) {
        return saveBitmapToDir(bitmap, RStrings[0], fileName);
    }

    /**
     * Returns null for a null bitmap or when writing fails, and the absolute path otherwise. Being
     * static synchronized, it shares the class monitor with saveBitmap and saveThumbnail, so only
     * one of these writes runs at a time.
     */
    private static synchronized String saveBitmapToDir(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null) return null;
        String imagePath = null;
        FileOutputStream out = null;
        try {
            // The paths are joined by plain concatenation and no separator is added between
            // cacheDir, dir and fileName.
            File file_path = new File(cacheDir + "" + dir);
            if (!file_path.exists())
                file_path.mkdirs();
            File file = new File(file_path.getAbsoluteFile() + "" + fileName);
            file.createNewFile();
            out = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 80 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            out.flush();
            imagePath = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        // Stays null if any step before the path assignment threw, because the exceptions are only
        // printed.
        return imagePath;
    }

    /**
     * Modifies the caller's options: when it returns, inSampleSize is set and inJustDecodeBounds
     * is false. It returns null if the file cannot be decoded or the save fails.
     */
    public static String decodeSampledBitmap(String srcPath, BitmapFactory.Options options, int targetDimen, String fileName) {
        String path = null;

        synchronized (lock) {
            // 尝试读取本地文件，如果大小超限，则进行缩放
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            options.inSampleSize = BitmapUtil.calculateSampleSize(options, targetDimen);
            // Must be cleared before the second decode, or no bitmap would be produced.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
            if (bitmap != null) {
                path = saveThumbnail(bitmap, fileName);
                // The bitmap is only needed until it is written, so its memory is freed right
                // after saving.
                bitmap.recycle();
            }
        }
        return path;
    }

    private static synchronized String saveThumbnail(Bitmap bitmap, String fileName) {
        return saveBitmapToDir(bitmap, RStrings[1], fileName);
    }
}
