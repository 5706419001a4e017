/*
 * Stateless input checks used before API work: message payload size, string byte lengths, nickname
 * and description limits, file path shape, and whether a username belongs to the logged-in
 * account. Lengths are counted in bytes from getBytes() in the platform default charset, so
 * multibyte characters use up limits faster than ASCII. The regex checks compile their pattern on
 * every call into the shared static fields pattern and matcher, and each call overwrites both.
 */
package cn.jpush.im.android.avatar;

import android.text.TextUtils;

import cn.jpush.android.util.Logger;
import cn.jpush.im.android.ImAccount;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InputValidator {
    private static Pattern pattern;
    private static Matcher matcher;

    private static final String[] strings;

    /**
     * Serializes the message content to JSON and accepts up to 4096 bytes inclusive. A null
     * message is rejected.
     */
    public static boolean isMessageSizeValid(Message message) {
        if (message != null) {
            String json = message.getContent().toJson();
            Logger.trace();
            return json.getBytes().length <= 4096;
        }
        return false;
    }

    /**
     * Uses find(), so a match anywhere in the string is enough; null or empty input returns false
     * without compiling.
     */
    public static boolean matchesRegex(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        pattern = Pattern.compile(strings[3]);
        matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * Accepts 4 to 128 bytes inclusive. For example "abc" is 3 bytes and fails, and "abcd" passes.
     */
    public static boolean isLengthInRange(String username) {
        if (TextUtils.isEmpty(username)) {
            return false;
        }
        int utfLid = username.getBytes().length;
        return utfLid >= 4 && utfLid <= 128;
    }

    /**
     * Rejects null here even though isNicknameFormatValid accepts null; use this method when a
     * value is required.
     */
    public static boolean isValidNickname(String nickName) {
        if (nickName == null) {
            return false;
        } else {
            return InputValidator.isNicknameFormatValid(nickName);
        }
    }

    /**
     * Rejects null, unlike isWithinDescriptionLimit, which lets null through.
     */
    public static boolean isValidDescription(String description) {
        if (description == null) {
            return false;
        } else {
            return InputValidator.isWithinDescriptionLimit(description);
        }
    }

    /**
     * Compares the hash of the trimmed username with the stored user key, so leading and trailing
     * spaces do not affect the result. With no stored key the result is false.
     */
    public static boolean isCurrentUser(String username) {
        username = username.trim();
        String usernameH = HashUtil.hash(username);
        String userid = ImAccount.getUserKey();
        return userid != null && userid.equals(usernameH);
    }

    /**
     * Needs one of two accepted prefixes and exactly three parts when split on File.separator.
     * With "/" as the separator, "/a/b" splits into "", "a" and "b", which is three parts.
     * Trailing empty parts are dropped by split, so "/a/b/" also gives three.
     */
    public static boolean isValidFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return (filePath.startsWith(strings[1]) ||
                filePath.startsWith(strings[0])) &&
                filePath.split(File.separator).length == 3;
    }

    /**
     * Null counts as within the limit; otherwise up to 250 bytes inclusive is accepted.
     */
    public static boolean isWithinDescriptionLimit(String description) {
        if (description == null) {
            return true;
        }
        int utflen = description.getBytes().length;
        return utflen <= 250;
    }

    /**
     * Null passes. Otherwise the name must be at most 64 bytes and strings[2] must match nowhere
     * in it, so that pattern describes disallowed content.
     */
    public static boolean isNicknameFormatValid(String nickName) {
        if (nickName == null) {
            return true;
        }
        int utfLid = nickName.getBytes().length;
        boolean tooLong = utfLid > 64;
        String regex = strings[2];
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(nickName);
        boolean matched = matcher.find();

        return !tooLong && !matched;
    }

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[4];
        String encoded = "";
        int stage = -1;
        int index = 0;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            boolean pending;
            if (length <= 1) {
                pos = 0;
                pending = true;
            } else {
                pos = 0;
                pending = false;
            }
            while (true) {
                if (pending) {
                    int next = pos;
                    while (true) {
                        char ch = chars[pos];
                        int key;
                        switch (next % 5) {
                            case 0:
                                key = 69;
                                break;
                            case 1:
                                key = 125;
                                break;
                            case 2:
                                key = 3;
                                break;
                            case 3:
                                key = 31;
                                break;
                            default:
                                key = 8;
                                break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        next++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = next;
                    pending = false;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (stage) {
                        case 0:
                            decoded[index] = value;
                            encoded = "";
                            stage = 1;
                            index = 2;
                            continue decode;
                        case 1:
                            decoded[index] = value;
                            encoded = "";
                            stage = 2;
                            index = 3;
                            continue decode;
                        case 2:
                            decoded[index] = value;
                            break decode;
                        default:
                            decoded[index] = value;
                            encoded = "";
                            stage = 0;
                            index = 1;
                            continue decode;
                    }
                }
                pending = true;
            }
        }
        // Assigned once all four entries are set; methods use indices 0 to 3.
        strings = decoded;
        // Both fields start null and are assigned by each regex method before use.
        pattern = null;
        matcher = null;
    }
}
