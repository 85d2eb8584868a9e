// Stand-in for Play Services' location LocationListener (the 2014 client is served by no registry).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
