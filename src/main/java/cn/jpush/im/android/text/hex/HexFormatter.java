/*
 * Formats byte arrays as spaced hex text using a 16-character digit table rebuilt at class load.
 */
package cn.jpush.im.android.text.hex;

public final class HexFormatter {
    /**
     * Sixteen digits indexed by nibble value, 0 to 15.
     */
    private static final String hexDigits;

    static {
        // Decodes the XOR-obfuscated digit table.
        String source = "".intern();
        char chars[] = source.toCharArray();
        int start = 0;
        int length = chars.length;
        // Each char is XORed with 'N', '`', 'S', 'U' or a tab, chosen by position mod 5.
        for (int i = start; ; ++i) {
            char key;
            int position = i;
            char value = chars[i];
            switch (position % 5) {
                case 0:
                    key = 'N';
                    break;
                case 1:
                    key = '`';
                    break;
                case 2:
                    key = 'S';
                    break;
                case 3:
                    key = 'U';
                    break;
                default:
                    key = '\t';
            }
            value ^= key;
            chars[position] = value;
            if (i + 1 >= length)
                break;
        }

        hexDigits = new String(chars).intern();
    }

    /**
     * A null array gives an empty string; otherwise each byte yields two digits and a space, so
     * two bytes give six characters ending in a space.
     */
    public static String toHexString(byte[] bytes) {
        String result;
        if (bytes == null) {
            result = "";
        } else {
            StringBuffer buffer = new StringBuffer(bytes.length * 2);
            for (int i = 0; i < bytes.length; ++i) {
                byte current = bytes[i];
                // The byte is sign-extended before shifting, and & 15 keeps only the nibble; for
                // example, byte -85 gives -85 >> 4 = -6, then & 15 = 10, and -85 & 15 = 11, so
                // table entries 10 and 11 are used.
                buffer.append(HexFormatter.hexDigits.charAt(current >> 4 & 15));
                buffer.append(HexFormatter.hexDigits.charAt(current & 15));
                buffer.append(' ');
            }

            result = buffer.toString();
        }

        return result;
    }
}
