// Stand-in for Play Services' LocationClient (the 2014 client is served by no registry). The
// device's position is the host's: it hands on to android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {

	private final LocationManager manager;
	private final ConnectionCallbacks callbacks;
	private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<LocationListener, android.location.LocationListener>();
	private boolean connected;

	/**
	 * failedListener is ignored, so onConnectionFailed never comes, whereas the real client
	 * reports a failed connection.
	 */
	public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callbacks = callbacks;
	}

	/** Returns at once; onConnected follows on the main thread, as with the real client. */
	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				connected = true;
				callbacks.onConnected(null);
			}
		});
	}

	/** Ends the connection; its listeners stop receiving fixes. */
	public void disconnect() {
		for (android.location.LocationListener relay : listeners.values())
			manager.removeUpdates(relay);
		listeners.clear();
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/** The newest fix any enabled provider holds, or null. */
	public Location getLastLocation() {
		Location last = null;
		for (String provider : manager.getProviders(true)) {
			Location loc = manager.getLastKnownLocation(provider);
			if (loc != null && (last == null || loc.getTime() > last.getTime()))
				last = loc;
		}
		return last;
	}

	/**
	 * Works here even before connect(), whereas the real client throws IllegalStateException when
	 * it is not connected.
	 */
	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		android.location.LocationListener relay = new android.location.LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		listeners.put(listener, relay);
		for (String provider : manager.getProviders(true))
			manager.requestLocationUpdates(provider, request.getInterval(), 0, relay, Looper.getMainLooper());
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener relay = listeners.remove(listener);
		if (relay != null)
			manager.removeUpdates(relay);
	}
}
