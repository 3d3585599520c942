// Stand-in for the AMap SDK's location manager: hands requests on to Android's LocationManager ("lbs" is its network provider).
package com.amap.mapapi.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixes of the system providers reach the listeners unchanged (android.location.Location). AMap's
 * own "lbs" provider is listed when the system's network provider is, and requests for it go to
 * the network provider.
 */
public class LocationManagerProxy {

	public static final String LBS_PROVIDER = "lbs";

	private final LocationManager manager;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public List<String> getProviders(boolean enabledOnly) {
		List<String> providers = new ArrayList<String>(manager.getProviders(enabledOnly));
		if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			providers.add(LBS_PROVIDER);
		}
		return providers;
	}

	/** Must be called on a thread with a Looper; the listener is called on that thread. */
	public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
		if (LBS_PROVIDER.equals(provider)) {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		try {
			manager.requestLocationUpdates(provider, minTime, minDistance, listener);
			listeners.add(listener);
		} catch (SecurityException e) {
			// Without the location permission no fix arrives, as with a disabled provider.
		} catch (IllegalArgumentException e) {
			// Unknown provider: no fix arrives.
		}
	}

	public void removeUpdates(LocationListener listener) {
		manager.removeUpdates(listener);
		listeners.remove(listener);
	}

	/** Removes every listener registered through this proxy. */
	public void destory() {
		for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
			removeUpdates(listener);
		}
	}
}
