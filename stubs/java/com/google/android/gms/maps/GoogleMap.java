// Stand-in for Play Services' GoogleMap (a renderer: nothing is drawn). It keeps the markers and
// the camera so that a run can read them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private CameraPosition cameraPosition;

	/** Nothing is drawn, so the map type has no effect. */
	public void setMapType(int type) {
	}

	public void setBuildingsEnabled(boolean enabled) {
	}

	/**
	 * Returns nothing here, whereas the real map returns the Marker it adds.
	 */
	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.getCameraPosition();
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}
}
