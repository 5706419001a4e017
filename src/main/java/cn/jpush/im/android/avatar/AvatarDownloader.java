/*
 * Fetches a user's avatar, either the original or a square thumbnail, and reports the resulting
 * file or an error code to a DownloadAvatarCallback. startDownload checks the avatar media id and
 * returns a file already on disk; otherwise waitForDownload uses the static pendingDownloads
 * vector, keyed by media id plus thumbnail flag, so that only one fetch per key runs while other
 * callers block and then report whatever file exists. The caller that registered the key builds a
 * URL from the media type and gives an AvatarResponseHandler to the HTTP helper. That handler
 * writes the bytes, refreshes the user cache, notifies, and calls onDownloadFinished, which
 * removes the key and wakes the waiters.
 */
package cn.jpush.im.android.avatar;

import cn.jpush.android.util.Logger;
import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.cache.UserInfoCache;
import cn.jpush.im.android.conversation.UserInfoImpl;

import java.io.File;
import java.util.Vector;

import org.apache.http.Header;

/**
 * 从网络加载Avatar图片,如果有需要则缩放
 */
public final class AvatarDownloader {
    /**
     * Callback of the latest startDownload call on this instance; the inner handler reads it when
     * the response arrives.
     */
    private DownloadAvatarCallback callback;
    /**
     * User of the latest call; the handler takes the file name from its avatar id and passes it to
     * UserInfoCache.update.
     */
    private UserInfoImpl userInfo;
    /**
     * Keys of fetches in flight, shared by every instance and used as the monitor for waiting. A
     * key is the media id concatenated with the flag, so media id "m1" for a thumbnail gives
     * "m1true".
     */
    private static final Vector<String> pendingDownloads;
    /**
     * URL of the current fetch; the handler reuses it for retries.
     */
    private String avatarPath = null;

    /**
     * Strings indexed by this class for log tags, callback messages and URL parts, filled once by
     * the static initializer.
     */
    private static final String[] RStrings;

    static {
        String[] strings = new String[19];
        String str = "";
        int i = -1;
        int sIndex = 0;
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
                                key = '@';
                                break;
                            case 1:
                                key = '?';
                                break;
                            case 2:
                                key = 'Z';
                                break;
                            case 3:
                                key = 'P';
                                break;
                            default:
                                key = 'U';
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
                    switch (i) {
                        case 0:
                            strings[sIndex] = tmp;
                            str = "";
                            i = 1;
                            sIndex = 2;
                            break;
                        case 1:
                            strings[sIndex] = tmp;
                            str = "";
                            i = 2;
                            sIndex = 3;
                            break;
                        case 2:
                            strings[sIndex] = tmp;
                            str = "";
                            i = 3;
                            sIndex = 4;
                            break;
                        case 3:
                            strings[sIndex] = tmp;
                            str = "";
                            i = 4;
                            sIndex = 5;
                            break;
                        case 4:
                            strings[sIndex] = tmp;
                            str = "";
                            i = 5;
                            sIndex = 6;
                            break;
                        case 5:
                            strings[sIndex] = tmp;
                            str = "";
                            i = 6;
                            sIndex = 7;
                            break;
                        case 6:
                            strings[sIndex] = tmp;
                            str = "";
                            i = 7;
                            sIndex = 8;
                            break;
                        case 7:
                            strings[sIndex] = tmp;
                            str = "";
                            i = 8;
                            sIndex = 9;
                            break;
                        case 8:
                            strings[sIndex] = tmp;
                            str = "";
                            i = 9;
                            sIndex = 10;
                            break;
                        case 9:
                            strings[sIndex] = tmp;
                            str = "";
                            i = 10;
                            sIndex = 11;
                            break;
                        case 10:
                            strings[sIndex] = tmp;
                            str = "";
                            i = 11;
                            sIndex = 12;
                            break;
                        case 11:
                            strings[sIndex] = tmp;
                            str = "";
                            i = 12;
                            sIndex = 13;
                            break;
                        case 12:
                            strings[sIndex] = tmp;
                            str = "";
                            i = 13;
                            sIndex = 14;
                            break;
                        case 13:
                            strings[sIndex] = tmp;
                            sIndex = 15;
                            str = "";
                            i = 14;
                            break;
                        case 14:
                            strings[sIndex] = tmp;
                            sIndex = 16;
                            str = "";
                            i = 15;
                            break;
                        case 15:
                            strings[sIndex] = tmp;
                            sIndex = 17;
                            str = "";
                            i = 16;
                            break;
                        case 16:
                            strings[sIndex] = tmp;
                            sIndex = 18;
                            str = "";
                            i = 17;
                            break;
                        case 17:
                            strings[sIndex] = tmp;
                            break outer;
                        default:
                            strings[sIndex] = tmp;
                            str = "";
                            i = 0;
                            sIndex = 1;
                            break;
                    }
                    break;
                }
                flag = true;
            }
        }
        RStrings = strings;
        // Created in the static initializer, so the vector exists before any instance can wait on
        // it.
        pendingDownloads = new Vector<String>();
    }

    /**
     * Sets this instance's callback and user, then either answers at once or starts a fetch. Every
     * outcome ends in exactly one callback notification from this method, from waitForDownload or
     * from the response handler.
     */
    private void startDownload(UserInfo userInfo, DownloadAvatarCallback callback, boolean isThumbnail, int width, int height) {
        this.callback = callback;
        this.userInfo = (UserInfoImpl) userInfo;
        String avatarMediaid = this.userInfo.getAvatar();

        // Media type derived from the id; a null type is treated as an invalid avatar.
        String avatarId = HashUtil.getMediaType(avatarMediaid);

        // A null id reports error 871311 and an id with no type reports 871101, both without
        // touching pendingDownloads, so no key needs removing.
        if (avatarMediaid == null || avatarId == null) {
            if (avatarMediaid != null) {
                Logger.warn(RStrings[6], RStrings[9]);
                CallbackHelper.notifyCallback(this.callback, 871101, RStrings[2], CallbackHelper.CallbackType.DOWNLOAD_AVATAR);
            } else {
                Logger.warn(RStrings[6], RStrings[4]);
                CallbackHelper.notifyCallback(this.callback, 871311, RStrings[1], CallbackHelper.CallbackType.DOWNLOAD_AVATAR);
            }
            return;
        }
        // 查找文件系统中是否存在文件了
        boolean shouldDownload = false;
        // Thumbnails are looked up through the data file path and originals through the cache file
        // path, matching the directories the handler writes to.
        if (isThumbnail) {
            String img = FilePaths.getDataFilePath(avatarMediaid);
            Logger.trace();
            File f = new File(img);
            if (!f.exists()) {
                shouldDownload = true;
            } else {
                CallbackHelper.notifyCallback(callback, 0, RStrings[8], CallbackHelper.CallbackType.DOWNLOAD_AVATAR, f);
            }
        } else {
            String img = FilePaths.getCacheFilePath(avatarMediaid);
            File f = new File(img);
            Logger.trace();
            if (!f.exists()) {
                shouldDownload = true;
            } else {
                CallbackHelper.notifyCallback(callback, 0, RStrings[8], CallbackHelper.CallbackType.DOWNLOAD_AVATAR, f);
            }
        }
        // The file already existed and the callback has been sent, so there is nothing to fetch.
        if (!shouldDownload) {
            Logger.trace();
            return;
        }
        try {
            // True means another caller's fetch for the same key ended and this callback was
            // already answered. False means this call has just registered the key and now owns the
            // fetch, so it must reach onDownloadFinished on every path.
            boolean needCallback = waitForDownload(avatarMediaid, isThumbnail);
            if (needCallback) {
                Logger.trace();
                return;
            }
        } catch (InterruptedException e) {
            // If the wait is interrupted, the exception skips the notification in waitForDownload
            // and this call goes on to start its own fetch.
            e.printStackTrace();
        }
        // The URL form depends on the media type. For the first type a thumbnail request passes
        // width and height inside the parameter array, while an original passes an empty array.
        if (avatarId.equalsIgnoreCase(RStrings[11])) {
            this.avatarPath = HashUtil.buildDownloadUrl(avatarMediaid, isThumbnail ? new String[]{RStrings[12], "", "", String.valueOf(width), "", String.valueOf(height)} : new String[]{});
        } else if (avatarId.equalsIgnoreCase(RStrings[13])) {
            // For the second type the thumbnail option is added only when a thumbnail is
            // requested, and null is passed otherwise.
            this.avatarPath = HashUtil.buildDownloadUrl(avatarMediaid, RStrings[5], isThumbnail ? RStrings[3] : null);
        } else {
            // For an unknown type the key registered in waitForDownload is released here, so
            // callers waiting on it are not kept waiting until the 90-second deadline.
            Logger.warn(RStrings[6], RStrings[10] + avatarMediaid);
            CallbackHelper.notifyCallback(this.callback, 871101, RStrings[2], CallbackHelper.CallbackType.DOWNLOAD_AVATAR);
            onDownloadFinished(avatarMediaid, isThumbnail);
            return;
        }
        new StringBuilder(RStrings[7]).append(this.avatarPath);
        Logger.trace();
        // A fresh handler per fetch starts with a retry count of zero.
        CallbackHelper.getHelper().download(this.avatarPath, new AvatarResponseHandler(avatarMediaid, isThumbnail));
    }

    /**
     * Removes the key and wakes every thread waiting on pendingDownloads. notifyAll comes before
     * remove, but waiters cannot resume until this synchronized block exits, so they always see
     * the key gone.
     */
    public static void onDownloadFinished(String avatarMediaid, boolean isThumbnail) {
        Logger.trace();
        synchronized (pendingDownloads) {
            pendingDownloads.notifyAll();
            new StringBuilder(RStrings[0]).append(avatarMediaid).append(isThumbnail);
            Logger.trace();
            pendingDownloads.remove(String.valueOf(avatarMediaid + isThumbnail));
        }
    }

    /**
     * Returns true after waiting for an existing fetch of the same key and notifying the callback.
     * Returns false after adding the key, which makes the caller responsible for the fetch.
     */
    private boolean waitForDownload(String videoMediaId, boolean isThumbnail) throws InterruptedException {
        boolean needCallback = false;
        synchronized (pendingDownloads) {
            new StringBuilder(RStrings[17]).append(videoMediaId).append(isThumbnail);
            Logger.trace();
            if (pendingDownloads.contains(String.valueOf(videoMediaId + isThumbnail))) {
                Logger.trace();
                // wait for this avatar's download, not any other; the downloader that started it writes the file
                long deadline = System.currentTimeMillis() + 90000;
                // The loop stops once the key is removed or 90 seconds have passed since the wait
                // began. A notifyAll for another key only causes the condition to be checked
                // again.
                while (pendingDownloads.contains(String.valueOf(videoMediaId + isThumbnail)) && System.currentTimeMillis() < deadline) {
                    pendingDownloads.wait(deadline - System.currentTimeMillis());
                }
                // The files are checked after waking whether the other fetch succeeded, failed or
                // timed out, so the result comes from the disk and not from the other caller.
                File thumbnail = new File(FilePaths.getDataFilePath(videoMediaId));
                File original = new File(FilePaths.getCacheFilePath(videoMediaId));

                if (thumbnail.exists() && isThumbnail) {
                    new StringBuilder(RStrings[18]).append(thumbnail);
                    Logger.trace();
                    CallbackHelper.notifyCallback(this.callback, 0, RStrings[8], CallbackHelper.CallbackType.DOWNLOAD_AVATAR, thumbnail);
                } else if (original.exists() && !isThumbnail) {
                    new StringBuilder(RStrings[14]).append(original);
                    Logger.trace();
                    CallbackHelper.notifyCallback(this.callback, 0, RStrings[8], CallbackHelper.CallbackType.DOWNLOAD_AVATAR, original);
                } else {
                    Logger.trace();
                    // Neither the requested file nor the other variant applies, so the wait ends
                    // in error 871102.
                    CallbackHelper.notifyCallback(this.callback, 871102, RStrings[15], CallbackHelper.CallbackType.DOWNLOAD_AVATAR);
                }

                needCallback = true;
            } else {
                new StringBuilder(RStrings[16]).append(videoMediaId).append(isThumbnail);
                Logger.trace();
                // Adding the key while holding the monitor makes the check and the insert atomic,
                // so two callers cannot both take ownership of the same key.
                pendingDownloads.add(String.valueOf(videoMediaId + isThumbnail));
            }
        }
        return needCallback;
    }

    /**
     * No size is passed, since width and height are only used when a thumbnail URL is built.
     */
    public final void downloadOriginal(UserInfo userInfo, DownloadAvatarCallback callback) {
        startDownload(userInfo, callback, false, 0, 0);
    }

    public final void downloadThumbnail(UserInfo userInfo, DownloadAvatarCallback callback) {
        // A 75-unit square scaled by screen density; at density 2.0 this gives 150 by 150 pixels.
        int width = (int) (75 * BitmapUtil.displayMetrics.density);
        int height = width;
        startDownload(userInfo, callback, true, width, height);
    }

    /**
     * Receives the HTTP result for one fetch. It uses the outer instance's callback, userInfo and
     * avatarPath, so those fields must not change while the fetch is in flight.
     */
    public final class AvatarResponseHandler extends a.b.a.a.a.f {
        /**
         * Strings used by the handler for its success message, failure message and log text.
         */
        private static final String[] RStrings;

        static {
            String[] strings = new String[4];
            String str = "";
            int m = -1;
            int n = 0;
            outer:
            while (true) {
                char[] chars = str.toCharArray();
                int i1 = chars.length;
                int i2 = 0;
                boolean i3 = i1 <= 1;
                while (true) {
                    if (i3) {
                        int k = i2;
                        while (true) {
                            char c = chars[i2];
                            int key;

                            switch (k % 5) {
                                case 0:
                                    key = 'o';
                                    break;
                                case 1:
                                    key = 'i';
                                    break;
                                case 2:
                                    key = 'D';
                                    break;
                                case 3:
                                    key = 'R';
                                    break;
                                default:
                                    key = 32;
                                    break;
                            }
                            chars[i2] = (char) (c ^ key);
                            k++;
                            if (i1 != 0) {
                                break;
                            }
                            i2 = i1;
                        }
                        i2 = k;
                        i3 = false;
                        continue;
                    }
                    if (i1 <= i2) {
                        String tmp = new String(chars).intern();
                        switch (m) {
                            case 0:
                                strings[n] = tmp;
                                str = "";
                                m = 1;
                                n = 2;
                                continue outer;
                            case 1:
                                strings[n] = tmp;
                                n = 3;
                                str = "";
                                m = 2;
                                continue outer;
                            case 2:
                                strings[n] = tmp;
                                break outer;
                            default:
                                strings[n] = tmp;
                                str = "";
                                m = 0;
                                n = 1;
                                continue outer;
                        }
                    }
                    i3 = true;
                }
            }
            RStrings = strings;
        }

        private String avatarKey;
        private boolean thumbnail;
        /**
         * Failures seen so far by this handler; it persists across retries because the same
         * handler is passed back to download.
         */
        private int retryCount = 0;

        public AvatarResponseHandler(String avatarKey, boolean thumbnail) {
            this.avatarKey = avatarKey;
            this.thumbnail = thumbnail;
        }

        @Override
        public final void a(int statusCode, Header[] headers, byte[] binaryData) {
            // Thumbnails go to the data directory and originals to the cache directory, the same
            // split that startDownload checks before fetching.
            String path = thumbnail ? FilePaths.getDataDir() : FilePaths.getCacheDir();
            File file = FilePaths.writeBytesToFile(binaryData, path, HashUtil.getFileName(userInfo.getAvatar()));
            UserInfoCache.getInstance();
            // The user's cache entry is refreshed after the file is written, so later reads happen
            // after the avatar is on disk.
            UserInfoCache.update(userInfo);

            if (callback != null) {
                CallbackHelper.notifyCallback(callback, 0, RStrings[3], CallbackHelper.CallbackType.DOWNLOAD_AVATAR, file);
            }

            // Releases the key on success so that waiting callers find the new file.
            onDownloadFinished(avatarKey, thumbnail);
        }

        @Override
        public final void a(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
            Logger.info(RStrings[1], RStrings[2] + statusCode);
            // Backoff doubles: the first failure sleeps 2 s, the second 4 s and the third 8 s, and
            // the fourth failure reports 871102. That allows at most four attempts in all.
            retryCount++;
            if (retryCount > 3) {
                if (callback != null) {
                    CallbackHelper.notifyCallback(callback, 871102, RStrings[0], CallbackHelper.CallbackType.DOWNLOAD_AVATAR);
                }
                // Releases the key on final failure as well, so waiters check the disk and report
                // the error themselves.
                onDownloadFinished(avatarKey, thumbnail);
            } else {
                try {
                    // The sleep blocks whatever thread delivers this failure callback for the
                    // whole delay.
                    Thread.sleep((long) (Math.pow(2, retryCount) * 1000));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                CallbackHelper.getHelper().download(avatarPath, this);
            }
        }
    }
}
