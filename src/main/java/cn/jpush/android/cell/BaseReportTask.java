package cn.jpush.android.cell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.widget.Toast;

import cn.jpush.android.util.DeviceUtils;
import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基础的上报任务
 */
public abstract class BaseReportTask implements Runnable {
	
	public String name;
	public static int scanTimeout = 15 * 1000;
	public static boolean scanSupported = true;
	private boolean fastMode = false;
	private boolean finished = false;
	
	private long scanStartTime;

	
	private final Date timestamp = new Date();
	
	private boolean wifiOnly = false;
	private boolean running = false;
	
	private JSONArray cellResult;
	private JSONArray wifiInfo;
	private String locationInfo;
	protected boolean ready;
	private boolean busy;
	private int mode;
	
	private Context appContext;
	private CellCollector cellInfo;
	private WifiCollector wifiHelper;
	private LocationProvider gpsLocator;
	private boolean wifiAvailable;
	
	private LocationHandler handler;
	private int[] lastCellIds;
	private int lastCellCount;
	private int state;
	private boolean waitingForWifi;
	
	private static boolean debug = false;
	
	private static final String[] permissions;

	// 解码混淆的字符串常量
	static {
		String[] decoded = new String[5];
		String encoded = "";
		int step = -1;
		int slot = 0;
		outer: while (true) {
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
					int index = pos;
					while (true) {
						char ch = chars[pos];
						int key;
						switch (index % 5) {
						case 0:
							key = 5;
							break;
						case 1:
							key = 59;
							break;
						case 2:
							key = 77;
							break;
						case 3:
							key = 116;
							break;
						default:
							key = 2;
							break;
						}
						chars[pos] = (char) (ch ^ key);
						index++;
						if (length != 0) {
							break;
						}
						pos = length;
					}
					pos = index;
					pending = 0;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					switch (step) {
					case 0:
						decoded[slot] = value;
						encoded = "";
						step = 1;
						slot = 2;
						continue outer;
					case 1:
						decoded[slot] = value;
						encoded = "";
						step = 2;
						slot = 3;
						continue outer;
					case 2:
						decoded[slot] = value;
						slot = 4;
						encoded = "";
						step = 3;
						continue outer;
					case 3:
						decoded[slot] = value;
						permissions = decoded;
						break outer;
					default:
						decoded[slot] = value;
						encoded = "";
						step = 0;
						slot = 1;
						continue outer;
					}
				}
				pending = 1;
			}
		}
	}

	private static boolean hasPermissions(Context context) {
		return DeviceUtils.hasPermission(context, permissions[0]) 
				&& DeviceUtils.hasPermission(context, permissions[2])
				&& DeviceUtils.hasPermission(context, permissions[4])
				&& DeviceUtils.hasPermission(context, permissions[1]);
	}
	
    private final BroadcastReceiver wifiReceiver = new WifiScanReceiver((byte) 0);
	
	private final class LocationHandler extends Handler{
		private static final String[] keys;
		BaseReportTask owner;
		private float bestScore;
		private JSONArray bestResult;

		static {
			String[] decoded = new String[6];
			String encoded = "";
			int step = -1;
			int slot = 0;
			outer: while (true) {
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
						int index = pos;
						while (true) {
							char ch = chars[pos];
							int key;
							switch (index % 5) {
							case 0:
								key = 30;
								break;
							case 1:
								key = 23;
								break;
							case 2:
								key = 124;
								break;
							case 3:
								key = 12;
								break;
							default:
								key = 33;
								break;
							}
							chars[pos] = (char) (ch ^ key);
							index++;
							if (length != 0) {
								break;
							}
							pos = length;
						}
						pos = index;
						pending = 0;
						continue;
					}
					if (length <= pos) {
						String value = new String(chars).intern();
						switch (step) {
						case 0:
							decoded[slot] = value;
							encoded = "";
							step = 1;
							slot = 2;
							continue outer;
						case 1:
							decoded[slot] = value;
							encoded = "";
							step = 2;
							slot = 3;
							continue outer;
						case 2:
							decoded[slot] = value;
							encoded = "";
							step = 3;
							slot = 4;
							continue outer;
						case 3:
							decoded[slot] = value;
							encoded = "";
							slot = 5;
							step = 4;
							continue outer;
						case 4:
							decoded[slot] = value;
							keys = decoded;
							break outer;
						default:
							decoded[slot] = value;
							encoded = "";
							step = 0;
							slot = 1;
							continue outer;
						}
					}
					pending = 1;
				}
			}
		}
		
		public final void handleMessage(Message msg) {
			if (owner.handler != this)
				return;
			CellCollector collector = null;
			JSONArray jsonArray = null;
			switch (msg.what) {
			case 1:
				bestResult = null;
				bestScore = Float.MIN_VALUE;
			case 2:
				if (owner.state != 2)
					return;
				collector = owner.cellInfo;
				jsonArray = collector.collectCellInfo();
				collector.getSignalStrength();
				// 使用固定的信号评分
				if (jsonArray != null && 1.0653532E09F > bestScore) {
					bestResult = jsonArray;
					bestScore = 1.0653532E09F;
				}
				sendEmptyMessageDelayed(2, 600L);
				return;

			case 5:
				if (owner.state != 2)
					return;
				removeMessages(2);
				removeMessages(10);
				
				owner.state = 3;
				collector = owner.cellInfo;
				int[] cids = null;
				if (collector.isGsm())
					cids = collector.getNeighboringCids();
				
				List<Integer> lastNeighbors = null;
				List<Integer> currentNeighbors = null;
				
				JSONArray[] gsmInfos = new JSONArray[2];
				gsmInfos[0] = bestResult;
				WifiCollector wifiHelper = owner.wifiHelper;
				if (wifiHelper.isWifiEnabled())	// 实时检测是否打开
					gsmInfos[1] = wifiHelper.getWifiJson();
				
				if (bestResult  != null) {
					new StringBuilder(keys[0]).append(bestResult.toString());
					Logger.debug();
					owner.setCellResult(bestResult);
				}
				if (gsmInfos[1] != null) {
					new StringBuilder(keys[2]).append(gsmInfos[1].toString());
					Logger.debug();
					owner.setWifiInfo(gsmInfos[1]);
				}
				
				owner.LOGD(keys[1]);
				break;

			case 10:
				if (owner.state != 1 || owner.busy)
					return;
				
				collector = owner.cellInfo;
				if (!collector.isGsm()) {
					boolean changed = owner.lastCellCount == collector.getCellId();
					if (!changed) {
						sendEmptyMessageDelayed(10, scanTimeout);
						return;
					}
				}else {
					if (owner.lastCellIds == null || owner.lastCellIds.length == 0)
						return;
					cids = collector.getNeighboringCids();
					if (cids.length != 0) {
						if (owner.lastCellIds[0] != cids[0]) {		
							owner.LOGD(keys[4]);
						}
						else {
							int lastCellCount = owner.lastCellIds.length / 2;
							lastNeighbors = new ArrayList(lastCellCount);
							currentNeighbors = new ArrayList(cids.length / 2);
							for (int i = 0; i < owner.lastCellIds.length; i += 2)
								lastNeighbors.add(owner.lastCellIds[i]);

							for (int i = 0; i < cids.length; i += 2)
								currentNeighbors.add(cids[i]);

							int same = 0;
							for (Iterator i = lastNeighbors.iterator(); i.hasNext();) {
								Integer cid = (Integer) i.next();
								if (currentNeighbors.contains(cid))
									same++;
							}

							int del = lastNeighbors.size() - same;
							int add = currentNeighbors.size() - same;
							if (del + add > same) {
								StringBuilder result = new StringBuilder(del)
									.append(keys[3])
									.append(add)
									.append(keys[5])
									.append(same);
								
								owner.LOGD(result.toString());
							}
							return;
						}
					}
				}
				owner.scanWifi();
				break;
				
			}
		}
	}
	
    private final class WifiScanReceiver extends BroadcastReceiver
    {
		private static final String[] keys;

		static {
			String[] decoded = new String[3];
			String encoded = "";
			int step = -1;
			int slot = 0;
			outer: while (true) {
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
						int index = pos;
						while (true) {
							char ch = chars[pos];
							int key;
							switch (index % 5) {
							case 0:
								key = 69;
								break;
							case 1:
								key = 2;
								break;
							case 2:
								key = 59;
								break;
							case 3:
								key = 111;
								break;
							default:
								key = 41;
								break;
							}
							chars[pos] = (char) (ch ^ key);
							index++;
							if (length != 0) {
								break;
							}
							pos = length;
						}
						pos = index;
						pending = 0;
						continue;
					}
					if (length <= pos) {
						String value = new String(chars).intern();
						switch (step) {
						case 0:
							decoded[slot] = value;
							encoded = "";
							step = 1;
							slot = 2;
							continue outer;
						case 1:
							decoded[slot] = value;
							keys = decoded;
							break outer;
						default:
							decoded[slot] = value;
							encoded = "";
							step = 0;
							slot = 1;
							continue outer;
						}
					}
					pending = 1;
				}
			}
		}
		
		public final void onReceive(Context context, Intent intent)
		{
			WifiManager wifiManager;
			if (wifiOnly && hasPermissions(appContext))
			{
				if (state != 2)	// 非扫描状态
					return;
				String action = intent.getAction();
				if (keys[2].equals(action))
				{
					handler.removeMessages(5);
					if (System.currentTimeMillis() - scanStartTime > 4000L)
						handler.sendEmptyMessageDelayed(5, 4000L);
					else
						handler.sendEmptyMessage(5);
				}
				else if (waitingForWifi)
				{
					action = intent.getAction();	
					if (keys[1].equals(action))
						if (intent.getIntExtra(keys[0], 4) == 2)
						{
							ready = true;
							busy = false;
							Logger.verbose();
						}
				}
				
			}else{
				int wifiState = intent.getIntExtra(keys[0], WifiManager.WIFI_STATE_UNKNOWN); 
				if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
						wifiManager = wifiHelper.getWifiManager();
						if (wifiManager == null ? false : wifiManager.startScan())	// 扫描
						{
							try{
								wifiInfo = wifiHelper.getWifiJson();	// 获得WIFI数据
								appContext.unregisterReceiver(wifiReceiver);
								if (!wifiOnly)
									onLocationReady();
							}catch(Exception e){
								e.printStackTrace();
								return;
							}
						} 
				}
			}
			
			return;
		}
    	
        private WifiScanReceiver(){
        	
        }
        
        WifiScanReceiver(byte byte0){
        	this();
        }
    }
    
    private BaseReportTask(Context context)
    {
        appContext = context.getApplicationContext();
        cellInfo = new CellCollector(context);
        wifiHelper = new WifiCollector(context);
        gpsLocator = new LocationProvider(context);
    }

    private BaseReportTask(Context context, String name) {
        this(context);
        if(name == null || "".equals(name)) {
        	this.name = permissions[3];
        }else {
        	this.name = name;
        	
        }
    }
    
    private BaseReportTask(Context context, String name, boolean wifiOnly) {
    	this(context, name);
    	this.wifiOnly = wifiOnly;
    }
    
    public BaseReportTask(Context context, String name, boolean wifiOnly, boolean fastMode) {
    	this(context, name, wifiOnly);
    	this.fastMode = fastMode;
    }
    
	public final String getLocation() {
		String location = gpsLocator.getLocationText();
		if (location == null)
			location = "";
		return location;
	}
	
	public final void setCellResult(JSONArray result) {
		cellResult = result;
	}
	
	public final JSONArray getCellData() {
		if (!DeviceUtils.hasPermission(appContext, permissions[0]))
			return null;
		if (cellInfo.isCdma())
			return cellInfo.toCellJson();
		else
			return cellResult;
	}
	
	public final void setWifiInfo(JSONArray info) {
		wifiInfo = info;
	}
	
	public final JSONArray getWifiInfo() {
		if (wifiInfo != null)
			return wifiInfo;
		return null;
	}

	protected final void finish() {
		finished = true;
		stop();
	}

	protected final JSONArray getDeviceInfo() {
		return getCellData();
	}

	protected final JSONArray getAppsInfo() {
		JSONArray apps = new JSONArray();
		for (android.content.pm.PackageInfo info : appContext.getPackageManager().getInstalledPackages(0))
			apps.put(new JSONObject(java.util.Collections.singletonMap("pkg", info.packageName)));
		return apps;
	}
	
    public abstract void onLocationReady();
    
    public final void scanWifi() {
    	if (state != 1)
    		return;
    	CellLocation.requestLocationUpdate();
        state = 2;
        handler.sendEmptyMessage(1);
        if (wifiHelper.getWifiManager().isWifiEnabled()) {
        	wifiHelper.getWifiManager().startScan();
        	waitingForWifi = false;
        } else if (!fastMode) {
        	handler.sendEmptyMessageDelayed(5, 0L);
        	return;
        } else {
	        scanStartTime = System.currentTimeMillis();
	        if (!scanSupported)
	        	handler.sendEmptyMessageDelayed(5, 8000L);
	        else
	        	waitingForWifi = true;
        }
    }
    
    public final void start()
    {
        if (running)
            return;
        running = true;
        
        fastMode = false;
        wifiOnly = false;
        
        if (DeviceUtils.hasPermission(appContext, permissions[0])) {
        	cellResult = cellInfo.collectCellInfo();
        }
        else {
        	Logger.warn();
        	cellResult = null;
        }
        if (!DeviceUtils.hasPermission(appContext, permissions[2])) {
        	Logger.warn();
        	wifiInfo = null;
        }
        else if (!hasPermissions(appContext) && !DeviceUtils.canScanWifi(appContext)) {
        	wifiInfo = null;
        }
        else {
        	wifiAvailable = wifiHelper.isWifiEnabled();
        	if (wifiAvailable)
        		wifiInfo = wifiHelper.getWifiJson();
        	else
        		wifiInfo = null;
        }
        if (!DeviceUtils.hasPermission(appContext, permissions[1])) {	
        	Logger.warn();
        	locationInfo = "";
        }
        else if (gpsLocator.isAnyProviderEnabled()) {
        	gpsLocator.requestUpdates();
        	String location = gpsLocator.getLocationText();
        	if ("" != location && gpsLocator.getLocationText() != null
        			&& System.currentTimeMillis() - gpsLocator.getFixTime() < 30000L){
	    		mode = 0;
	    		locationInfo = gpsLocator.getLocationText();
        	}
        }
		else{	
        	locationInfo = "";
		}
        
        if (!finished && !wifiOnly)
        	onLocationReady();
    }
    
    public final void stop()
    {
        running = false;
        if (DeviceUtils.hasPermission(appContext, permissions[1])
        		&& gpsLocator.isAnyProviderEnabled())
        	gpsLocator.stopUpdates();
    }
    
    private void LOGD(Object message){
    	if (!debug)
    		return;
    	message.toString();
    	Logger.verbose();
    	String text = String.valueOf(message);
    	Toast.makeText(appContext, text, 0).show();
    }
}
