/*
 * Holds one cell's identifiers and renders them as text through String.format with a template
 * built once in the static block. toJsonArray parses that text as a JSON object, so the template's
 * output must be valid JSON for the CDMA paths in CellCollector to produce a record. The arguments
 * are passed to the template in a fixed order: cid, mcc, lac, mnc, networkType, latitude,
 * longitude.
 */
package cn.jpush.android.cell;

import cn.jpush.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellInfo {
    /**
     * Format template decoded in the static block and used by toString for every instance.
     */
    private static final String formatTemplate;

    private int cid;
    private int lac;
    private int mcc;
    private int mnc;
    /**
     * This class provides no setter for latitude or longitude, so toString formats whatever they
     * hold.
     */
    private double latitude;
    private double longitude;
    private String networkType;

    // XOR each character with a repeating five-value key
    static {
        // Decodes the template with the same per-character XOR scheme as CellCollector's table,
        // but with its own five keys.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // With index 0 this condition holds for every length, so the loop body always runs at
        // least once.
        if (length <= 1 || length > index) {
            do {
                int position = index;
                while (true) {
                    char ch = chars[index];
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 110;
                            break;
                        case 1:
                            key = 105;
                            break;
                        case 2:
                            key = 72;
                            break;
                        case 3:
                            key = 2;
                            break;
                        default:
                            key = 117;
                            break;
                    }
                    chars[index] = (char) (ch ^ key);
                    position++;
                    if (length != 0) {
                        break;
                    }
                    index = length;
                }
                // Each pass handles one character, because the inner loop breaks for non-empty
                // input; position then becomes the next index.
                index = position;
            } while (length > index);
        }
        formatTemplate = new String(chars).intern();
    }

    public final int getCid() {
        return this.cid;
    }

    public final void setCid(final int cid) {
        this.cid = cid;
    }

    public final void setNetworkType(final String str) {
        networkType = str;
    }

    /**
     * Wraps the parsed toString output in a one-element array; any parse failure is logged and
     * null is returned, which CellCollector.toCellJson passes on to its caller.
     */
    public final JSONArray toJsonArray() {
        JSONArray jSONArray = new JSONArray();
        try {
            jSONArray.put(new JSONObject(toString()));
            return jSONArray;
        } catch (JSONException e) {
            CellInfo.class.getSimpleName();
            e.getMessage();
            Logger.error();
            return null;
        }
    }

    public final void setMcc(final int mcc) {
        this.mcc = mcc;
    }

    public final void setMnc(final int mnc) {
        this.mnc = mnc;
    }

    public final void setLac(final int lac) {
        this.lac = lac;
    }

    @Override
    public String toString() {
        try {
            // The argument order is fixed and must match the template's placeholders and their
            // types.
            return String
                    .format(formatTemplate, new Object[] { Integer.valueOf(this.cid), Integer.valueOf(this.mcc), Integer.valueOf(this.lac),
                            Integer.valueOf(this.mnc), this.networkType, Double.valueOf(this.latitude), Double.valueOf(this.longitude) });
        } catch (Exception e) {
            // Any formatting failure yields an empty string, which toJsonArray then fails to
            // parse, returning null.
            return "";
        }
    }
}
