package cn.jpush.android.cell;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import cn.jpush.android.util.Logger;

public final class LocationProvider {
	
	public double latitude;
	public double longitude;
	private Context context;
	private LocationManager locationManager;
	private String locationText;
	private Location lastLocation;
	private long lastFixTime;
	
	private static final String keys[];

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
						int mod = index % 5;
						int key = 121;
						switch (mod) {
						case 0:
							key = 56;
							break;
						case 1:
							key = 95;
							break;
						case 2:
							key = 66;
							break;
						default:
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
	
	private final LocationListener listener = new LocationListener() {
		
		@Override
		public final void onLocationChanged(Location location) {
			
			updateLocation(location);
		}

		@Override
		public final void onProviderDisabled(String location) {
			updateLocation(null);
			stopUpdates();
		}

		@Override
		public final void onProviderEnabled(String location) {
			
			requestUpdates();
		}

		@Override
		public final void onStatusChanged(String s,	int i, Bundle bundle) {
			
		}
	};
	
	public LocationProvider(Context context){
		
		this.context = context;
		locationManager = (LocationManager)this.context.getSystemService(keys[4]);
	}
	
	private void updateLocation(Location location) {
		if (location != null) {
			try{
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				lastFixTime = System.currentTimeMillis();
				locationText = String.format(keys[0], latitude, longitude, location.getAltitude(), location.getBearing(), location.getAccuracy());
				return;
			}catch(Exception e){
				e.getMessage();
				Logger.error();
			}
		}
		locationText = "";
	}

	public final boolean isAnyProviderEnabled() {
		boolean result = false;
		try {
			if (locationManager != null 
					&& (locationManager.isProviderEnabled(keys[3]) || locationManager.isProviderEnabled(keys[2])
						|| locationManager.isProviderEnabled(keys[1])))
			result = true;
		}catch(SecurityException e){
			Logger.warn();
		}catch(IllegalArgumentException e){
			Logger.warn();
		}
		return result;
	}
	
	public final void requestUpdates(){
		try{
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false); 
	        criteria.setBearingRequired(false); 
	        criteria.setCostAllowed(true); 
	        criteria.setPowerRequirement(Criteria.POWER_LOW); 
	        String provider = locationManager.getBestProvider(criteria, true);
	        
	        if (provider != null){
				lastLocation = locationManager.getLastKnownLocation(provider);
				if (lastLocation != null)
					updateLocation(lastLocation);
				locationManager.requestLocationUpdates(provider, 2000L, 10F, listener);
			}
		}catch(SecurityException e){
			Logger.warn();
		}catch (Exception e) {
			Logger.warn();
		}
	}
	
	public final void stopUpdates() {
		try {
			if (listener != null) {
				locationManager.removeUpdates(listener);
			}else{
				Logger.warn();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public final String getLocationText() {
		return locationText;
	}
	
	public final long getFixTime(){
		return lastFixTime;
	}

}
