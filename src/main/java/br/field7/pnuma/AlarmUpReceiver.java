/*
 * Re-registers stored tip alarms with AlarmManager when a broadcast arrives, but only once a
 * shared-preferences flag shows the database exists. onReceive stores the context, setAlarms then
 * caches the AlarmManager and reads every TipAlarm, and setAlarm turns each one into a Calendar
 * time and a PendingIntent aimed at AlarmTaskReceiver. setAlarm relies on both fields having been
 * set by that call order.
 */
package br.field7.pnuma;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import br.field7.pnuma.dao.TipAlarmDAO;
import br.field7.pnuma.model.TipAlarm;

import java.util.Calendar;
import java.util.List;

public class AlarmUpReceiver extends BroadcastReceiver {

	private Context context;
	private AlarmManager alarmManager;


	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;

		// checa o DB
		SharedPreferences sp = context.getSharedPreferences("br.field7.pnuma.SHARED_PREFERENCES", Context.MODE_PRIVATE);
		// Without the DB_CREATE flag the alarm table is not read at all, so nothing is scheduled.
		if( sp.getBoolean("br.field7.pnuma.DB_CREATE", false) ) {
			setAlarms();
		}
	}//onReceive

	public void setAlarms()
	{
		TipAlarmDAO tipAlarmDAO = new TipAlarmDAO(context);

		this.alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		List<TipAlarm> tipAlarmList = tipAlarmDAO.getAlarms();
		for(int i=0, len=tipAlarmList.size(); i<len; i++)
		{
			this.setAlarm(tipAlarmList.get(i));
		}
		
	}

	@SuppressLint("NewApi")
	public void setAlarm(TipAlarm tipAlarm)
	{
		// Starts from the current time and overwrites the date and time fields. Milliseconds keep
		// their current value. MONTH is zero-based in Calendar, so a stored month of 0 means
		// January. HOUR_OF_DAY is set after AM_PM, so the 24-hour value decides the hour.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, tipAlarm.getDay());
		calendar.set(Calendar.MONTH, tipAlarm.getMonth());
		calendar.set(Calendar.YEAR, tipAlarm.getYear());
		calendar.set(Calendar.AM_PM, tipAlarm.getAmPm());
		calendar.set(Calendar.HOUR_OF_DAY, tipAlarm.getHour());
		calendar.set(Calendar.MINUTE, tipAlarm.getMinute());
		calendar.set(Calendar.SECOND, 0);
		
		Intent intent = new Intent(context, AlarmTaskReceiver.class);
		intent.putExtra("IdAlarm", tipAlarm.getId());
		intent.putExtra("Title", tipAlarm.getTip().getName());
		intent.putExtra("DataHora", tipAlarm.getDataHora());
				
		// The alarm id is the request code, so each alarm gets its own PendingIntent. Rescheduling
		// the same id replaces the earlier alarm. With flags 0, an existing matching PendingIntent
		// is reused without updating its extras.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, tipAlarm.getId(), intent, 0);

		// RTC alarms do not wake the device. From KITKAT on, plain set may be delayed, so setExact
		// is used there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact( AlarmManager.RTC, calendar.getTimeInMillis(), alarmIntent);
		} else {
			alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), alarmIntent);
		}

	}


}//class
