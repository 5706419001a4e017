// Stands in for the JMessage SDK's HashUtil (not served; buildWhereClause now points at buildSelection): selections, hashes, media names.
package cn.jpush.im.android.avatar;

import android.text.TextUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {
    /** "a=? and b=?" */
    public static String buildSelection(String[] columns) {
        return TextUtils.join("=? and ", columns) + "=?";
    }

    /** MD5 of the text, in hex. */
    public static String hash(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file a media id is kept in: the same name the cache looks for. */
    public static String getFileName(String mediaId) {
        return hash(mediaId);
    }

    /** The type part of a media id "type/name", or null. */
    public static String getMediaType(String mediaId) {
        int slash = mediaId == null ? -1 : mediaId.indexOf('/');
        return slash <= 0 ? null : mediaId.substring(0, slash);
    }

    /** The media id with its query parameters (name, value, ...). */
    public static String buildDownloadUrl(String mediaId, String... params) {
        StringBuilder url = new StringBuilder(mediaId);
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i] != null) {
                url.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(params[i + 1]);
            }
        }
        return url.toString();
    }
}
