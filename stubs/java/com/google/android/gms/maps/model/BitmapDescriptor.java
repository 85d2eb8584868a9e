// Stand-in for Play Services' BitmapDescriptor: the image a marker would be drawn with.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
