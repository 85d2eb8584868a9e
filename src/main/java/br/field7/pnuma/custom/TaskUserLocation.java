/*
 * Saves the user's coordinates to shared preferences once per run, using the Google Play services
 * location client. doInBackground opens the preferences and, unless location is disabled, calls
 * getUserLocation, which builds a high-accuracy request and connects. onConnected stores the last
 * known location at once and asks for updates, and onLocationChanged stores the first fresh fix
 * and disconnects. Connection failures and disconnects are ignored.
 */
package br.field7.pnuma.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

public class TaskUserLocation extends AsyncTask<Void, Void, Void>
implements GooglePlayServicesClient.ConnectionCallbacks, LocationListener, GooglePlayServicesClient.OnConnectionFailedListener {
	public enum REQUEST_TYPE {
		ADD_GEOFENCE,
		GET_LOCATION
	};

	private Context context;
	private LocationClient locClient;
	private LocationRequest locRequest;
	private REQUEST_TYPE requestType;

	private SharedPreferences pref;
	/**
	 * Created in doInBackground and used by the location callbacks, so getUserLocation relies on
	 * having been reached from there.
	 */
	private SharedPreferences.Editor prefEditor;

	public TaskUserLocation(Context c) {
		super();
		context = c;
	}

	private boolean servicesConnected() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.context);
		return (resultCode == ConnectionResult.SUCCESS);
	}

	@Override
	protected Void doInBackground(Void... params) {
		pref = context.getSharedPreferences("br.field7.pnuma.SHARED_PREFERENCES", Context.MODE_PRIVATE);
		prefEditor = pref.edit();

		// A missing preference counts as enabled.
		if (pref.getBoolean("br.field7.pnuma.ENABLED_LOCATION", true))
			getUserLocation();

		return null;
	}

	public void getUserLocation() {
		if (servicesConnected()) {
			locRequest = LocationRequest.create();
			// Updates every 1500 ms, or as often as every 750 ms when other apps already get
			// fixes.
			locRequest.setInterval(1500);
			locRequest.setFastestInterval(750);
			locRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

			requestType = REQUEST_TYPE.GET_LOCATION;

			locClient = new LocationClient(context, this, this);
			locClient.connect();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		/* do nothing */
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		/* do nothing */
	}

	@Override
	public void onLocationChanged(Location loc) {
		// Stored as float, which keeps about seven significant digits: a latitude of -23.5505199
		// is saved as roughly -23.55052.
		prefEditor.putFloat("br.field7.pnuma.USER_LATITUDE", (float) loc.getLatitude());
		prefEditor.putFloat("br.field7.pnuma.USER_LONGITUDE", (float) loc.getLongitude());
		prefEditor.commit();

		// One fix is enough, so updates stop after the first one and the client disconnects.
		if (locClient.isConnected()) {
			locClient.removeLocationUpdates(this);
			locClient.disconnect();
		}
	}

	@Override
	public void onConnected(Bundle arg0) {
		switch (requestType) {
		case GET_LOCATION:
			Location loc = locClient.getLastLocation();

			// Without a cached location nothing is written now, and the keys keep their old values
			// until the update arrives.
			if (loc != null) {
				prefEditor.putFloat("br.field7.pnuma.USER_LATITUDE", (float) loc.getLatitude());
				prefEditor.putFloat("br.field7.pnuma.USER_LONGITUDE", (float) loc.getLongitude());
				prefEditor.commit();
			}

			locClient.requestLocationUpdates(locRequest, this);
			break;
		case ADD_GEOFENCE:
			/* do nothing */
			break;
		}
	}

	@Override
	public void onDisconnected() {
		/* do nothing */
	}
}
