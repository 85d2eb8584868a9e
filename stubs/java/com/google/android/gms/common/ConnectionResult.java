// Stand-in for Play Services' ConnectionResult (the 2014 client is served by no registry).
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
