// Stands in for the JPush SDK's report sender (cn.jpush.android.util.ReportUtils), not served: the report server can't be had,
// the cache files are real.
package cn.jpush.android.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportUtils {
    public static void report(Context c, JSONObject report) {}
    public static void reportAll(Context c, JSONArray reports) {}
    public static JSONObject readJson(Context c, String file) {
        try (FileInputStream in = c.openFileInput(file)) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
    /** Writes the JSON to the file; null empties it. */
    public static boolean writeJson(Context c, String file, JSONObject json) {
        try (FileOutputStream out = c.openFileOutput(file, Context.MODE_PRIVATE)) {
            out.write((json == null ? "" : json.toString()).getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
