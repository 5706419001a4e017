/*
 * Collects nearby Wi-Fi access points as a JSON array through getWifiJson, which passes an empty
 * array to collectWifi to fill. If connection info is available, collectWifi first adds the
 * connected access point with a tag, then the strongest scanned access point whose SSID differs,
 * with another tag. getWifiJson then adds every scanned access point not equal to the connected
 * one, in scan order, so the tagged strongest entry also appears again untagged. When Wi-Fi is
 * off, the array stays empty. On a failure, entries added before it are kept.
 */
package cn.jpush.android.cell;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import cn.jpush.android.util.DeviceUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WifiCollector {

	/**
	 * Immutable reading of one access point; equality and hashing use bssid and rssi together,
	 * never ssid.
	 */
	public final class AccessPoint implements Comparable {

		public final String bssid;
		public final int rssi;
		public final String ssid;


		private final static String[] strings;

		// Decodes the obfuscated string table
		static {
			String[] decoded = new String[7];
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
							case 0: key = 44; break;
							case 1: key = 96; break;
							case 2: key = 7; break;
							case 3: key = 110; break;
							default: key = 54; break;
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
						case 0: decoded[slot] = value; encoded = ""; state = 1; slot = 2; continue decode;
						case 1: decoded[slot] = value; encoded = ""; state = 2; slot = 3; continue decode;
						case 2: decoded[slot] = value; encoded = ""; state = 3; slot = 4; continue decode;
						case 3: decoded[slot] = value; encoded = ""; state = 4; slot = 5; continue decode;
						case 4: decoded[slot] = value; encoded = ""; state = 5; slot = 6; continue decode;
						case 5: decoded[slot] = value; strings = decoded; break decode;
						default: decoded[slot] = value; encoded = ""; state = 0; slot = 1; continue decode;
						}
					}
					pending = 1;
				}
			}
		}

		/**
		 * The scan result's level is stored as rssi, and the SSID is passed through
		 * StringUtils.normalize as in the other constructor.
		 */
		public AccessPoint(ScanResult scanresult) {
			this.bssid = scanresult.BSSID;
			this.rssi = scanresult.level;
			this.ssid = StringUtils.normalize(scanresult.SSID);
		}

		public AccessPoint(String bssid, int rssi, String ssid) {
			this.bssid = bssid;
			this.rssi = rssi;
			this.ssid = StringUtils.normalize(ssid);
		}

		/**
		 * Produces four keys, the last always 0. A failing put is logged, and the partly filled
		 * object is still returned.
		 */
		public final JSONObject toJson() {
			JSONObject json = new JSONObject();

			try {
				json.put(strings[0], bssid);
				json.put(strings[3], rssi);
				json.put(strings[1], ssid);
				json.put(strings[2], 0);
			}
			catch(Exception e) {
				Logger.logException();
			}

			return json;
		}

		@Override
		public final int compareTo(Object o) {
			//Stronger signal sorts first
			return ((AccessPoint)o).rssi - rssi;
		}

		@Override
		public final boolean equals(Object obj) {
			// Two readings of the same BSSID with different levels are unequal, so a scan entry
			// for the connected access point is skipped only when its level matches the connection
			// info exactly.
			boolean flag = false;
			if (obj == this) flag = true;
			else if (obj instanceof AccessPoint) {
				AccessPoint accesspoint = (AccessPoint)obj;
				if (accesspoint.rssi == rssi)
					flag = accesspoint.bssid.equals(bssid);
				else
					flag = false;
			} else flag = false;
			return flag;
		}

		@Override
		public final int hashCode() {
			// Combines the same two fields equals uses, so equal objects hash alike.
			return bssid.hashCode() ^ rssi;
		}

		@Override
		public final String toString() {
			return new StringBuilder(strings[4]).append(bssid).append('\'')
					.append(strings[5]).append(rssi)
					.append(strings[6]).append(ssid)
					.append('\'')
					.append('}').toString();
		}

	}


	private Context context = null;

	private final static String[] strings;

	// Decodes the obfuscated string table
	static {
		String[] decoded = new String[8];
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
						case 0: key = 68; break;
						case 1: key = 104; break;
						case 2: key = 52; break;
						case 3: key = 29; break;
						default: key = 122; break;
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
					case 0: decoded[slot] = value; encoded = ""; state = 1; slot = 2; continue decode;
					case 1: decoded[slot] = value; encoded = ""; state = 2; slot = 3; continue decode;
					case 2: decoded[slot] = value; encoded = ""; state = 3; slot = 4; continue decode;
					case 3: decoded[slot] = value; encoded = ""; state = 4; slot = 5; continue decode;
					case 4: decoded[slot] = value; encoded = ""; state = 5; slot = 6; continue decode;
					case 5: decoded[slot] = value; encoded = ""; state = 6; slot = 7; continue decode;
					case 6: decoded[slot] = value; strings = decoded; break decode;
					default: decoded[slot] = value; encoded = ""; state = 0; slot = 1; continue decode;
					}
				}
				pending = 1;
			}
		}
	}

	private WifiManager wifiManager;

	public WifiCollector(Context context) {
		// The manager is fetched once here and reused by every later call.
		this.wifiManager = (WifiManager)context.getSystemService(strings[0]);
		this.context = context;
	}

	private List<AccessPoint> collectWifi(JSONArray jsonarray) throws Throwable {
		Logger.verbose();
		// Returning null tells getWifiJson to add nothing, leaving the array empty.
		if (!isWifiEnabled()) return null;

		List<AccessPoint> arraylist;

		AccessPoint currentAp=null; 

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			String bssid = wifiInfo.getBSSID();
			int rssi = wifiInfo.getRssi();
			String ssid = wifiInfo.getSSID();
			currentAp = new AccessPoint(bssid, rssi, ssid);

			new StringBuilder(strings[1]).append(currentAp.toString());
			Logger.verbose();

		}

		AccessPoint bettersAPs = null;

		arraylist = new ArrayList<>();
		if (currentAp != null) {
			JSONObject jsonobject = currentAp.toJson();
			// The connected access point's entry is tagged and put first, so it leads the array.
			jsonobject.put(strings[3], strings[2]);
			jsonarray.put(jsonobject);
		}

		//Scan results need a permission from API 23 on
		List<ScanResult> scanResults = null;
		// From API 23 on, scan results are read only when the context holds the permission named
		// in the table; otherwise only the connected entry can appear.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (context != null
				&& DeviceUtils.hasPermission(context, strings[5]))) {
			scanResults = wifiManager.getScanResults();
		}

		if (scanResults != null && scanResults.size() > 0) {
			// Starting at -200 lets any real level win. Strict > keeps the first of equal
			// readings, and APs sharing the connected SSID are never chosen.
			int bestRssi = -200;
			Iterator<ScanResult> itor = scanResults.iterator();

			while (itor.hasNext()) {
				AccessPoint tempAp = new AccessPoint(itor.next());
				new StringBuilder(strings[6])
				.append(tempAp.toString());

				Logger.verbose();
				if (!currentAp.equals(tempAp)) {
					arraylist.add(tempAp);
					if (!tempAp.ssid.equals(currentAp.ssid)
							&& tempAp.rssi > bestRssi) {
						bettersAPs = tempAp;
						bestRssi = tempAp.rssi;
					}
				}
				else {
					Logger.verbose();
				}
			}

			// The chosen access point gets a second tag and sits right after the connected entry.
			// Example output: [connected, best tagged, scan1, best, scan3].
			if (bettersAPs != null) {
				JSONObject json2 = bettersAPs.toJson();
				json2.put(strings[3], strings[4]);
				jsonarray.put(json2);
			}
		}
		return arraylist;

	}

	/**
	 * Reports false if the manager throws, so the caller treats that case as Wi-Fi being off.
	 */
	public final boolean isWifiEnabled() {
		boolean ready = false;
		try {
			ready = wifiManager.isWifiEnabled();
		}
		catch (Exception e){
			Logger.logException();
		}
		return ready;
	}

	public final WifiManager getWifiManager() {
		return this.wifiManager;
	}

	public final JSONArray getWifiJson() {

		JSONArray jsonarray = new JSONArray();

		try {
			try {

				// The list comes back in scan order and is not sorted, although AccessPoint
				// defines an ordering.
				List<AccessPoint> list = collectWifi(jsonarray);

				if (list != null) {
					list.size();
				}

				Logger.verbose();
				if (list != null) {
					Iterator<AccessPoint> apItor = list.iterator();
					while (apItor.hasNext()) {
						AccessPoint tempAp = apItor.next();
						JSONObject json1 = tempAp.toJson();
						jsonarray.put(json1);
					}
				}

			}
			catch(Throwable throwable) {
				throwable.printStackTrace();

				new StringBuilder(strings[7]).append(throwable.getMessage());
				Logger.error();
			}
		}
		catch(Exception e) {
			Logger.logException();
		}

		return jsonarray;
	}

}
