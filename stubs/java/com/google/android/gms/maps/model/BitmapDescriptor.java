// Stand-in for Play Services' BitmapDescriptor: the drawable a marker is shown with.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
