// Stand-in for the GCM client library's GCMBaseIntentService (no registry serves it): hands each
// intent the GCM receiver passes on to the matching callback.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	public static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, intent);
		} else if (ACTION_REGISTRATION.equals(intent.getAction())) {
			// Here the registration id is only handed to onRegistered; the library also stores it,
			// so getRegistrationId later returns it.
			String error = intent.getStringExtra("error");
			if (error != null)
				onError(context, error);
			else if (intent.getStringExtra("unregistered") != null)
				onUnregistered(context, intent.getStringExtra("unregistered"));
			else
				onRegistered(context, intent.getStringExtra("registration_id"));
		}
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);
}
