/*
 * Turns an alarm broadcast into a notification whose tap opens Init with the extras Notification,
 * Alarm and IdAlarm. The alarm id serves as both the PendingIntent request code and the
 * notification id. So different alarms keep separate notifications, and a repeat of one alarm
 * replaces its earlier notification.
 */
package br.field7.pnuma;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * Fired by a tip alarm: shows a notification with the tip's title and date-time. Its tap opens Init
 * on that tip.
 */
public class AlarmTaskReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra yields 0, so all such broadcasts share request code and notification id
		// 0.
		int id = intent.getIntExtra("IdAlarm", 0);

		Intent init = new Intent(context, Init.class);
		init.putExtra("Notification", true);
		init.putExtra("Alarm", true);
		init.putExtra("IdAlarm", id);
		// NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP brings an
		// Init already in the task to the top instead of stacking a second one.
		init.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The alarm id is the request code, so each alarm keeps its own extras.
		PendingIntent open = PendingIntent.getActivity(context, id, init, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.ic_launcher)
			.setContentTitle(intent.getStringExtra("Title"))
			.setContentText(intent.getStringExtra("DataHora"))
			.setAutoCancel(true)
			.setContentIntent(open);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, builder.build());
	}
}
