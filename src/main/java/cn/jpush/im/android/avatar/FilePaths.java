/*
 * Builds storage paths under the app's internal files directory and reads or writes whole files as
 * byte arrays. A static initializer fills a table of path segments and log texts, then fixes the
 * base, cache and data directories, so every path method relies on the application context being
 * ready when the class first loads. Per-conversation paths for files, images, thumbnails and voice
 * go through joinPath, which chains the app key, the conversation type joined to an identifier,
 * and fixed segments. Cache and data paths instead append HashUtil.hash of a key. The byte helpers
 * print failures rather than throwing them.
 */
package cn.jpush.im.android.avatar;

import android.os.Environment;
import android.text.TextUtils;

import cn.jpush.android.util.Logger;
import cn.jpush.im.android.ImClient;
import cn.jpush.im.android.api.enums.ConversationType;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FilePaths {
    // Path segments and log texts, stored encoded and decoded when the class loads.
    private static final String[] STRINGS;
    /**
     * Root of external storage as text, set at class load; unlike the other directories it is
     * public and not final, so other code can reassign it.
     */
    public static String externalDir;
    public static final String baseDir;
    private static final String dataDir;
    private static final String cacheDir;

    /**
     * Creates any missing parent directories, then overwrites the file. Exceptions are printed,
     * not thrown; the result is null only if the failure comes before the File is built, so a
     * returned File does not by itself prove the bytes were written.
     */
    public static File writeBytesToFile(byte[] bytes, String dirPath, String fileName) {
        FileOutputStream fileStream = null;
        BufferedOutputStream bufferedStream = null;
        File file = null;

        try {
            File dir = new File(dirPath);
            if(!dir.exists()) {
                // The result of mkdirs is ignored; if the directory still cannot be used, the
                // FileOutputStream constructor throws and the catch below handles it.
                dir.mkdirs();
            }

            file = new File(dirPath, fileName);
            fileStream = new FileOutputStream(file);
            bufferedStream = new BufferedOutputStream(fileStream);
            bufferedStream.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The buffered stream is closed first so its pending bytes are flushed into fileStream
            // before that stream is closed.
            if(bufferedStream != null) {
                try {
                    bufferedStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return file;
    }

    public static String getDataDir() {
        return dataDir;
    }

    /**
     * Returns "" when s is empty or type is null. Type and s are concatenated with no separator
     * into one segment, followed by two fixed segments.
     */
    public static String getImagePath(ConversationType type, String s, String appKey) {
        if(!TextUtils.isEmpty(s) && type != null) {
            String path = joinPath(new String[]{appKey, type + "" + s, STRINGS[1], STRINGS[2]});
            Logger.trace();
            return path;
        } else {
            return "";
        }
    }

    /**
     * Starts from baseDir plus a fixed segment and appends each section with a separator. A null
     * or empty section is skipped and logged, so {"k", "", "x"} gives base/.../k/x with no empty
     * segment.
     */
    private static String joinPath(String... sections) {
        String fullPath = baseDir + File.separator + STRINGS[6];
        String[] parts = sections;
        int count = sections.length;

        for(int index = 0; index < count; ++index) {
            String section = parts[index];
            if(!TextUtils.isEmpty(section)) {
                fullPath = fullPath + File.separator + section;
            } else {
                Logger.d(STRINGS[7], STRINGS[5]);
            }
        }

        return fullPath;
    }

    /**
     * Reads the whole file into memory and returns null if it is missing or a read fails.
     */
    public static byte[] readFileBytes(String filePath) {
        FileInputStream inputStream = null;

        try {
            File file = new File(filePath);
            inputStream = new FileInputStream(file);
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            int len;
            byte[] buffer;
            // The loop body is empty: after each read the update clause copies only the len bytes
            // just read, and -1 ends the loop.
            for(buffer = new byte[1024]; (len = inputStream.read(buffer)) != -1; output.write(buffer, 0, len)) {
                ;
            }

            inputStream.close();
            output.close();
            byte[] bytes = output.toByteArray();
            return bytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    /**
     * Same layout as getImagePath except for the last fixed segment.
     */
    public static String getThumbPath(ConversationType type, String s, String appKey) {
        if(!TextUtils.isEmpty(s) && type != null) {
            String path = joinPath(new String[]{appKey, type + "" + s, STRINGS[1], STRINGS[3]});
            Logger.trace();
            return path;
        } else {
            return "";
        }
    }

    /**
     * The file name is the hash of key under dataDir; nothing checks whether the file exists.
     */
    public static String getDataFilePath(String key) {
        return dataDir + File.separator + HashUtil.hash(key);
    }

    /**
     * Uses a single fixed segment after the type-and-id segment, one fewer than image and
     * thumbnail paths.
     */
    public static String getVoicePath(ConversationType type, String s, String appKey) {
        if(!TextUtils.isEmpty(s) && type != null) {
            String path = joinPath(new String[]{appKey, type + "" + s, STRINGS[4]});
            Logger.trace();
            return path;
        } else {
            return "";
        }
    }

    public static String getCacheFilePath(String key) {
        return cacheDir + File.separator + HashUtil.hash(key);
    }

    public static String getFilePath(ConversationType type, String s, String appKey) {
        if(!TextUtils.isEmpty(s) && type != null) {
            String path = joinPath(new String[]{appKey, type + "" + s, STRINGS[0]});
            Logger.trace();
            return path;
        } else {
            return "";
        }
    }

    /**
     * XORs each char with a mask chosen by position modulo 5, so index 7 uses the index-2 mask.
     * Applying it twice restores the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for(int i = 0; i < chars.length; ++i) {
            int mask;
            switch(i % 5) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 50;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    static {
        // STRINGS must be assigned before cacheDir and dataDir, which read STRINGS[1].
        // ImClient.AppContext must already be set, or class initialization fails.
        String[] strings = new String[8];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        STRINGS = strings;
        baseDir = ImClient.AppContext.getFilesDir().getAbsolutePath();
        cacheDir = baseDir + File.separator + STRINGS[1] + File.separator + decode("");
        dataDir = baseDir + File.separator + STRINGS[1] + File.separator + decode("");
        externalDir = Environment.getExternalStorageDirectory() + "";
    }
}
