package com.telnozo.intellicloudschool.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * File helpers: the voice folder, MIME types, sizes and content-URI paths.
 */
public class FileUtil {

    /** Uploads above this size are refused (SourcesUploadActivity: "只支持上传小于50MB的视频"). */
    private static final long MAX_UPLOAD_SIZE = 50L * 1024 * 1024;

    /** The folder of recorded voice clips, created on first use; no trailing "/". */
    public static String getVoiceDir(Context ctx) {
        File dir = new File(ctx.getFilesDir(), "voice");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getMIMEType(File file) {
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if ("apk".equals(ext)) return "application/vnd.android.package-archive";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "*/*" : type;
    }

    /** Size in bytes; 0 when no file is given or it does not exist. */
    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    public static boolean isEnoughSize(String path) {
        return getFileSize(path) < MAX_UPLOAD_SIZE;
    }

    /** The file path behind a picker's URI, or "" when it can't be found. */
    public static String getFilePathFromContentUri(Uri uri, ContentResolver resolver) {
        if (uri == null) return "";
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                return path == null ? "" : path;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return "";
    }
}
