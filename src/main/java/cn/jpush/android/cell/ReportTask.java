/*
 * Builds and sends one kind of report chosen by comparing the action string with entries of the
 * static string table: device info, installed-app info, Wi-Fi info, or a combined report. Each
 * single-kind branch needs a valid registration, wraps its data with DeviceUtils.buildReport and
 * sends it through ReportUtils.report. The combined branch compares the data against the last
 * values this instance put into a combined report, skips duplicates, and appends each new report
 * to a JSON cache file. That cache is then either sent in one go and cleared, or written back.
 * run() can be called directly or through onLocationReady, and it always ends with finish().
 */
package cn.jpush.android.cell;

import android.content.Context;

import cn.jpush.android.Configs;
import cn.jpush.android.util.DeviceUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.ReportUtils;
import cn.jpush.android.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportTask extends BaseReportTask {

	/**
	 * These three fields are per instance and start null; only the combined branch sets them, and
	 * only for the sections it actually put into a report, so isSameReport compares against what
	 * was last included.
	 */
	private String lastDeviceInfo = null;
	private String lastWifiInfo = null;
	private String lastAppKey = null;
	private Context context;
	private String action;
	/**
	 * Set true in the constructor and never cleared in this class; run() returns at once while it
	 * is false.
	 */
	private boolean ready;
	private boolean forceSend;
	private boolean silent;

	private final static String[] strings;

	// Decodes the obfuscated string table
	static {
		String[] decoded = new String[21];
		String encoded = "";
		int state = -1;
		int slot = 0;
		decode: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos;
			int pending;
			if (length <= 1) {
				pos = 0;
				pending = 1;
			} else {
				pos = 0;
				pending = 0;
			}
			while (true) {
				if (pending != 0) {
					int keyIndex = pos;
					while (true) {
						char ch = chars[pos];
						int key;
						switch (keyIndex % 5) {
						case 0: key = 118; break;
						case 1: key = 2; break;
						case 2: key = 121; break;
						case 3: key = 66; break;
						default: key = 123; break;
						}
						chars[pos] = (char) (ch ^ key);
						keyIndex++;
						if (length != 0) {
							break;
						}
						pos = length;
					}
					pos = keyIndex;
					pending = 0;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					switch (state) {
					case 0: decoded[slot] = value; encoded = ""; state = 1; slot = 2; break;
					case 1: decoded[slot] = value; encoded = ""; state = 2; slot = 3; break;
					case 2: decoded[slot] = value; encoded = ""; state = 3; slot = 4; break;
					case 3: decoded[slot] = value; encoded = ""; state = 4; slot = 5; break;
					case 4: decoded[slot] = value; encoded = ""; state = 5; slot = 6; break;
					case 5: decoded[slot] = value; encoded = ""; state = 6; slot = 7; break;
					case 6: decoded[slot] = value; encoded = ""; state = 7; slot = 8; break;
					case 7: decoded[slot] = value; encoded = ""; state = 8; slot = 9; break;
					case 8: decoded[slot] = value; encoded = ""; state = 9; slot = 10; break;
					case 9: decoded[slot] = value; encoded = ""; state = 10; slot = 11; break;
					case 10: decoded[slot] = value; encoded = ""; state = 11; slot = 12; break;
					case 11: decoded[slot] = value; encoded = ""; state = 12; slot = 13; break;
					case 12: decoded[slot] = value; encoded = ""; state = 13; slot = 14; break;
					case 13: decoded[slot] = value; encoded = ""; state = 14; slot = 15; break;
					case 14: decoded[slot] = value; encoded = ""; state = 15; slot = 16; break;
					case 15: decoded[slot] = value; encoded = ""; state = 16; slot = 17; break;
					case 16: decoded[slot] = value; encoded = ""; state = 17; slot = 18; break;
					case 17: decoded[slot] = value; encoded = ""; state = 18; slot = 19; break;
					case 18: decoded[slot] = value; encoded = ""; state = 19; slot = 20; break;
					case 19: decoded[slot] = value; strings = decoded; break decode;
					default: decoded[slot] = value; encoded = ""; state = 0; slot = 1; break;
					}
					break;
				}
				pending = 1;
			}
		}
	}

	/**
	 * The base class gets the same four arguments; this class keeps its own copies for use in
	 * run().
	 */
	public ReportTask(Context context, String action,
			boolean forceSend, boolean silent) {
		super(context, action, forceSend, silent);
		this.context = context;
		this.action = action;
		this.forceSend = forceSend;
		this.silent = silent;

		this.ready = true;

	}

	@Override
	public void onLocationReady() {
		run();
	}

	/**
	 * Returns true only when the Wi-Fi, device and app checks all match, tested in that order; the
	 * first mismatch returns false. Example: with lastWifiInfo "A" and currWifiInfo "B", it
	 * returns false before device or app data is looked at.
	 */
	private boolean isSameReport(JSONArray appsInfo, JSONArray devInfo, String currWifiInfo) {

		//If the wifi is changed, resend
		if (StringUtils.isEmpty(currWifiInfo)) {
			if (!StringUtils.isEmpty(lastWifiInfo)) {
				return false;
			}
		}else {
			if (!currWifiInfo.equals(lastWifiInfo)) {
				return false;
			}			
		}

		// With no stored device info, only a null or empty current array counts as unchanged;
		// otherwise the current array must be non-empty and its toString must equal the stored
		// string exactly.
		if (StringUtils.isEmpty(lastDeviceInfo)) {
			if (devInfo != null && devInfo.length() != 0) {
				return false;
			}
		}else {
			if (devInfo == null) {
				return false;
			}
			if (devInfo.length() == 0) {
				return false;
			}
			if ( !lastDeviceInfo.equals(devInfo.toString())) {
				return false;
			}

			Logger.info();
		}

		// Apps are compared only by one field of the first element, not by the whole list. A first
		// element that is not a JSONObject throws, is swallowed, and the method falls through to
		// false.
		if (!StringUtils.isEmpty(lastAppKey)) {
			if (appsInfo == null) {
				return false;
			}

			if (appsInfo.length() == 0) {
				return false;
			}

			try {
				String pk = ((JSONObject)appsInfo.get(0)).optString(strings[0]);
				// An empty key counts as unchanged
				if (StringUtils.isEmpty(pk)) {
					return true;
				}

				if (pk.equals(lastAppKey)) {
					return true;
				}
			} catch (Exception e) {
			}

		}else {
			// With no stored key, an empty or missing app list counts as unchanged, while any app
			// list counts as new. So on a first run where wifi, device and app data are all empty,
			// nothing is reported.
			if (appsInfo == null || appsInfo.length() == 0) {
				return true;
			}
		}

		return false;
	}

	@Override
	public final void run() {

		try {

			if (!ready) {
				return;
			}

			// A null action throws here; the outer catch logs it and finish() still runs.
			if (this.action.equals(strings[15])) {

				if(!Configs.isValidRegistered()){
					return;
				}

				// Device report task
				JSONArray devInfo = getDeviceInfo();

				JSONObject result = DeviceUtils.buildReport(strings[11], devInfo);

				// A null or empty built report is not sent, and nothing else happens in that case.
				if (result != null && result.length() > 0) {

					ReportUtils.report(this.context, result);
					new StringBuilder(strings[7]).append(result);
					Logger.info();
				}

			} else if (this.action.equals(strings[12])) {

				if(!Configs.isValidRegistered()){
					return;
				}

				// App report task
				JSONArray appsInfo = getAppsInfo();


				JSONObject result = DeviceUtils.buildReport(strings[3], appsInfo);

				if (result != null && result.length() > 0) {
					ReportUtils.report(this.context, result);
					new StringBuilder(strings[8])
							.append(result.toString().getBytes().length);
					Logger.info();

					new StringBuilder(strings[7]).append(result);
					Logger.info();
				}
			} else if (this.action.equals(strings[4])) {

				if(!Configs.isValidRegistered()){
					return;
				}

				//Wifi report task
				String wifiInfo = getWifiInfo() == null ? null : getWifiInfo().optString(0, null);

				if (wifiInfo == null || "".equals(wifiInfo) ) {
					return;
				}

				JSONObject wifi;
				try {
					wifi = new JSONObject(wifiInfo);
					JSONArray arrayWifi = new JSONArray();
					arrayWifi.put(wifi);

					JSONObject result = DeviceUtils.buildReport(strings[13], arrayWifi);

					if (result != null && result.length() > 0) {
						ReportUtils.report(this.context, result);
						new StringBuilder(strings[7]).append(result);
						Logger.info();
					}
				} catch (JSONException e) {
					e.getMessage();
					Logger.error();
				}

			}

			else if (this.action.equals(strings[9])) {

				if(!Configs.isValidRegistered()){
					return;
				}

				// Report all info, do not send repeated report
				JSONArray appsInfo = getAppsInfo();
				JSONArray devInfo = getDeviceInfo();

				JSONArray wifiInfo = new JSONArray();

				// The combined report follows the same Wi-Fi rule: one string, which may be null,
				// taken from the first element.
				String currWifiInfo = getWifiInfo() == null ? null : getWifiInfo().optString(0, null);
				Logger.debug();

				if(!isSameReport(appsInfo, devInfo, currWifiInfo)){
					//Add report object to cache file
					JSONObject result;

					//Wifi array should have one object only if not null
					if(currWifiInfo != null && !"".equals(currWifiInfo)){
						try {
							JSONObject currWifi = new JSONObject(currWifiInfo);
							wifiInfo.put(currWifi);
						} catch (Exception e) {
							wifiInfo = null;
						}
					}

					// Four fixed fields come first, and each data section is added only when
					// non-empty. A JSONException anywhere in this block is swallowed, so no report
					// is cached for this run.
					result = new JSONObject();
					try {
						result.put(strings[17], strings[16]);
						result.put(strings[18], Configs
								.getReportTime());
						result.put(strings[19], DeviceUtils
								.getReportField(this.context));
						result.put(strings[5], DeviceUtils
								.getReportExtra());


						if(appsInfo != null){
							if(appsInfo.length()> 0) {
								result.put(strings[20], appsInfo);
								lastAppKey = ((JSONObject)appsInfo.get(0)).optString(strings[0]);
							}
						}


						if(devInfo != null && devInfo.length() > 0) {
							result.put(strings[10], devInfo);
							lastDeviceInfo = devInfo.toString();
						}


						if(wifiInfo != null && wifiInfo.length()> 0) {
							result.put(strings[4], wifiInfo);
							lastWifiInfo = currWifiInfo;
						}

						Context ctx = this.context;
						// A missing or unreadable cache file leads to a new object; the pending
						// reports are kept as an array under one key.
						JSONObject currLocation = ReportUtils.readJson(ctx, strings[14]);
						if (currLocation == null) {
							currLocation = new JSONObject();
						}

						JSONArray locationCache = currLocation.optJSONArray(strings[2]);
						if (locationCache == null) {
							locationCache = new JSONArray();
						}

						try {
							locationCache.put(result);

							// When either flag asks for a send, the now-flag is cleared, the
							// report time is recorded, and every cached report, this one included,
							// is sent in one call. The file is then emptied by writing null, with
							// deleting it as the fallback.
							if (Configs.isReportLocationNeeded() || Configs.isLbsReportNow(ctx)) {
								Configs.setLbsReportNow(ctx, false);
								Configs.setLastReportLocation(ctx);
								ReportUtils.reportAll(ctx, locationCache);

								if (ReportUtils.writeJson(ctx, strings[14], null)) {
									Logger.debug();
								}else if(ctx.deleteFile(strings[14])){
									Logger.debug();
								}else {
									Logger.warn();
								}
							} else {
								// Otherwise the cache grows by one entry for each non-duplicate
								// run until a later run sends it.
								currLocation.put(strings[2], locationCache);
								ReportUtils.writeJson(ctx, strings[14], currLocation);
							}
						} catch (JSONException e) {
							Logger.log(strings[1], strings[6], e);
						}
					} catch (JSONException e) {
					}
				}else{
					Logger.info();
				}
			}
		} catch (Exception  e) {
			Logger.logException();
		}

		finally {
			// finish() runs on every path, including the early returns for not ready and not
			// registered.
			finish();
		}
	}
}
