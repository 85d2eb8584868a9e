/*
 * Turns each incoming push message into a status-bar notification. onMessage takes the "data"
 * extra and checks a notification switch in shared preferences. When the switch allows it,
 * onMessage hands the text to generateNotification. That method parses the text as JSON and
 * chooses what a tap does from "IdTipoNotificacao": open Init with the message, open the "Url", or
 * open Init with a roadmap id. The error and registration callbacks do nothing.
 */
package br.field7.pnuma;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import br.field7.Utils;

import com.google.android.gcm.GCMBaseIntentService;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
	
	private SharedPreferences pref;

	@Override
	protected void onError(Context arg0, String arg1) {

	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		
		Utils.debug("GCMIntentService.onMessage()");		
		// getString gives null when the extra is absent, and generateNotification then shows
		// nothing.
		String message = intent.getExtras().getString("data");
		
		pref = getSharedPreferences("br.field7.pnuma.SHARED_PREFERENCES",Context.MODE_PRIVATE);
		
		// The default of true keeps notifications on until the preference is stored as false.
		if(pref.getBoolean("br.field7.pnuma.ENABLED_NOTIFICATION", true))
			generateNotification(context, message);
		
	}

	@Override
	protected void onRegistered(Context arg0, String arg1) {

	}

	@Override
	protected void onUnregistered(Context arg0, String arg1) {

	}
	
	private static void generateNotification(Context context, String message) {

		Utils.debug(message);		
		
		Intent resultIntent = null;
		
		// A null or empty payload posts no notification.
		if (message != null && message.length() > 0) {
			
			NotificationCompat.Builder mBuilder =
				    new NotificationCompat.Builder(context);
				mBuilder.setSmallIcon(R.drawable.ic_launcher);
				mBuilder.setContentTitle(context.getString(R.string.app_name));
				mBuilder.setAutoCancel(true);
				
			try {				
				
				// Invalid JSON or a missing "message" key throws JSONException, which skips
				// straight to the catch, so nothing is posted.
				JSONObject json = new JSONObject(message);
				
				mBuilder.setContentText(json.getString("message"));
				
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
				
					// A missing type key also throws. An unlisted type such as 4 leaves
					// resultIntent null, so the notification is posted with no tap action.
					switch (json.getInt("IdTipoNotificacao")) {

						case 1:
							/*
							 * Message to local notification
							 */							
							resultIntent = new Intent(context, Init.class);
							resultIntent.putExtra("Notification", true);
							resultIntent.putExtra("IsMessage", true);
							resultIntent.putExtra("Message", json.getString("message"));
							
							/*
							 * Creates the back stack
							 */
							stackBuilder.addParentStack(Init.class);							
							
							break;

						case 2:
							/*
							 * Message to open internet link
							 */			
							resultIntent = new Intent(Intent.ACTION_VIEW);
							// No parent stack is added here, so the task stack holds only this
							// view intent.
							resultIntent.setData(Uri.parse(json.getString("Url")));
							
							break;					
						
						case 3:
							/*
							 * Message to open a roadmap
							 */
							resultIntent = new Intent(context, Init.class);
							resultIntent.putExtra("Notification", true);
							resultIntent.putExtra("IdRoteiro", json.getInt("IdRoteiro"));
							
							/*
							 * Creates the back stack
							 */
							stackBuilder.addParentStack(Init.class);							
							
							break;					
						
						default:
							break;
					}

				if(resultIntent != null) { 
					
					/*
					 * Adds the Intent that starts the Activity to the top of the stack
					 */
					stackBuilder.addNextIntent(resultIntent);
					// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and
					// replaces its extras with those of the latest message.
					PendingIntent resultPendingIntent =
					        stackBuilder.getPendingIntent(
					            0,
					            PendingIntent.FLAG_UPDATE_CURRENT
					        );
					
					mBuilder.setContentIntent(resultPendingIntent);
				}
				
				// Gets an instance of the NotificationManager service
				NotificationManager mNotificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				
				Notification notification = mBuilder.build();
				
				// The flags are ORed in after build, so sound and vibration are added to whatever
				// defaults the builder set.
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				
				// The fixed id 1 makes each new message replace the previous notification instead
				// of adding another.
				mNotificationManager.notify(1, notification);
				
			} catch (JSONException e) {
				// A parse failure is only printed and the message is dropped.
				e.printStackTrace();
			}
			
		}
	}
}
