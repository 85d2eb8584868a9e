// Stand-in for the GCM client library's GCMRegistrar (no registry serves it). The push service
// itself can't be had here: no registration id is ever issued, so register() records nothing.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * Empty here, whereas the library throws when the device cannot use GCM.
	 */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	/** The stored registration id, or "" when there is none. */
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
	}

	public static void unregister(Context context) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove(PROPERTY_REG_ID).commit();
	}
}
