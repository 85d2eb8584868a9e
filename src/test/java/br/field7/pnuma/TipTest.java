/*
 * Robolectric tests of the tip screens and of the habit alarms, all driven through the Init
 * activity. scheduleFirstTip() takes a logged-in user from the profile to the first tip and
 * schedules it for a fixed time in 2030. Along the way it recreates the activity at each step and
 * checks the screen again. That time goes from the date and time pickers into the AlarmManager.
 * From there it goes to the broadcast that AlarmTaskReceiver turns into a notification, whose tap
 * intent opens the tip again, and AlarmUpReceiver schedules it again after a boot. WHEN and
 * TRIGGER are the displayed and the expected forms of that one time.
 */
package br.field7.pnuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import br.field7.pnuma.dao.TipAlarmDAO;
import br.field7.pnuma.model.TipAlarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10, 12 and 13: tips, habits with their alarms, the alarm's notification. */
@RunWith(RobolectricTestRunner.class)
public class TipTest extends AppTest {

	/** An hour that differs from the run's clock in both hour and AM/PM. */
	private static final int HOUR = (java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) + 13) % 24;
	/**
	 * The date and time as the list and the notification show them, in dd/MM/yyyy HH:mm form. For
	 * example, at 09:xx HOUR is (9 + 13) % 24 = 22, so WHEN is 15/03/2030 22:30.
	 */
	private static final String WHEN = String.format("15/03/2030 %02d:30", HOUR);
	/**
	 * GregorianCalendar months start at 0, so 2 is March. The time is local and is cut to whole
	 * seconds because the alarm's trigger is compared in seconds.
	 */
	private static final long TRIGGER = new java.util.GregorianCalendar(2030, 2, 15, HOUR, 30).getTimeInMillis() / 1000;

	private static AlarmManager alarms() {
		return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
	}

	private static void click(ListView list, int pos) {
		// Builds the row view at pos and hands it to performItemClick so the list's item listener
		// runs as if the row had been tapped, then idles 10.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
		idle(10);
	}

	/** Profile > habits > plus > first session > first tip > schedule, with date and time picked. */
	private Init scheduleFirstTip() throws Exception {
		loggedIn();
		Init init = startApp();
		tap(init, R.id.profile);
		shows(init, R.id.v_profile);
		tap(init, R.id.habitos);
		shows(init, R.id.ic_plus);
		tap(init, R.id.ic_plus);
		shows(init, R.id.v_grid);
		GridView grid = (GridView) init.findViewById(R.id.grid_session);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		shows(init, R.id.v_list);
		// From here on, each screen is checked again in the Init that recreated() returns.
		init = recreated();
		shows(init, R.id.v_list);
		click((ListView) init.findViewById(R.id.list), 0);
		shows(init, R.id.schedule);
		init = recreated();
		shows(init, R.id.schedule);
		tap(init, R.id.schedule);
		// Done with neither date nor time set must be refused with a toast.
		tap(init, R.id.done);
		assertEquals("Fill in every field.", ShadowToast.getTextOfLatestToast());

		tap(init, R.id.date);
		DatePickerDialog date = (DatePickerDialog) dialog(init, "datePicker");
		// updateDate takes a 0-based month, so 2 is March, which matches the 15/03/2030 checked
		// below.
		date.updateDate(2030, 2, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		tap(init, R.id.time);
		TimePickerDialog time = (TimePickerDialog) dialog(init, "timePicker");
		// HOUR is a 24-hour value in the other half of the day from the clock: at 05 it is 18. A
		// 12/24-hour mix-up would therefore show up in TRIGGER.
		time.updateTime(HOUR, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("15/03/2030", text(init, R.id.date));
		// The second done, with both fields now set, schedules the habit; callers check the
		// resulting toast and alarm.
		tap(init, R.id.done);
		return init;
	}

	private static android.app.Dialog dialog(Init init, String tag) {
		// DialogFragment.show commits its transaction later, so idle(10) runs first. The picker is
		// then looked up by tag in the focused fragment's child manager, the manager it must have
		// been shown with.
		idle(10);
		return ((DialogFragment) init.fragmentFocus.getChildFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	@Test
	public void tipSessionsPageToTheirTipsAndDoneShowsTheShareButtons() throws Exception {
		Init init = startApp();
		tap(init, R.id.tips_trip);
		shows(init, R.id.v_sessions);
		// The sessions pager must hold two pages, and the first is titled Water.
		assertEquals(2, ((ViewPager) init.findViewById(R.id.sessions_pager)).getAdapter().getCount());
		assertEquals("Water", text(init, R.id.title_tip));
		init = recreated();
		shows(init, R.id.v_sessions);
		pagedWithIndicator(init, R.id.sessions_pager, R.id.sessions_indicator);
		// Back from the sessions must return to Home.
		init.onBackPressed();
		shows(init, R.id.v_home);
		tap(init, R.id.tips_trip);
		shows(init, R.id.v_sessions);
		// tap is handed the plain id 1 rather than an R.id constant, and that tap must open the
		// tips of a session.
		tap(init, 1);
		shows(init, R.id.v_tips);
		init = recreated();
		shows(init, R.id.v_tips);
		assertEquals(2, ((ViewPager) init.findViewById(R.id.tips_pager)).getAdapter().getCount());
		assertEquals("Short shower", text(init, R.id.tip_title));
		pagedWithIndicator(init, R.id.tips_pager, R.id.tip_indicator);
		// Done reveals the share buttons. Cancel hides them again after idle(600), and done must
		// be visible once more.
		tap(init, R.id.tip_done);
		assertEquals(View.VISIBLE, init.findViewById(R.id.share_facebook).getVisibility());
		tap(init, R.id.tip_cancel);
		idle(600);
		assertEquals(View.GONE, init.findViewById(R.id.share_facebook).getVisibility());
		assertEquals(View.VISIBLE, init.findViewById(R.id.tip_done).getVisibility());
	}

	@Test
	public void habitScheduledFromTheTipIsListedAndCancelled() throws Exception {
		Init init = scheduleFirstTip();
		assertEquals("Habit scheduled.", ShadowToast.getTextOfLatestToast());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).peekNextScheduledAlarm();
		// Both sides are in whole seconds, as TRIGGER was cut to seconds.
		assertEquals(TRIGGER, alarm.getTriggerAtMs() / 1000);

		// A second alarm for tip 1 is written straight to the database, so it never gets a system
		// alarm. The month is 0-based, as setMonth(3) lists as 04. With no hour or minute set, it
		// lists as 00:00.
		TipAlarm april = new TipAlarm();
		april.setTip(new br.field7.pnuma.model.Tip(1));
		april.setDay(1);
		april.setMonth(3);
		april.setYear(2030);
		new TipAlarmDAO(app()).insert(april);
		tap(init, R.id.profile);
		shows(init, R.id.v_profile);
		tap(init, R.id.habitos);
		shows(init, R.id.v_list);
		ListView list = (ListView) init.findViewById(R.id.list);
		// The alarm scheduled through the screens is at row 0 and the inserted April one at row 1.
		assertEquals(WHEN, text(list.getAdapter().getView(0, null, list), R.id.item_detail));
		assertEquals("01/04/2030 00:00", text(list.getAdapter().getView(1, null, list), R.id.item_detail));
		click(list, 0);
		shows(init, R.id.schedule);
		init = recreated();
		shows(init, R.id.schedule);
		// Opening an already scheduled tip turns the schedule button into a cancel button.
		assertEquals("Cancel schedule", text(init, R.id.schedule));
		tap(init, R.id.schedule);
		// Cancelling removes only the picked alarm: the April row stays in the database, and no
		// system alarm is left since that row never had one.
		assertEquals(1, new TipAlarmDAO(app()).getAll().size());
		assertNull(shadowOf(alarms()).peekNextScheduledAlarm());
	}

	@Test
	public void alarmPostsANotificationThatOpensTheTipAndBootReschedules() throws Exception {
		scheduleFirstTip();
		// The intent saved in the alarm's PendingIntent is handed to the receiver by hand, as if
		// the alarm had gone off.
		Intent fired = shadowOf(shadowOf(alarms()).peekNextScheduledAlarm().operation).getSavedIntent();
		new AlarmTaskReceiver().onReceive(app(), fired);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Short shower", shadowOf(n).getContentTitle());
		assertEquals(WHEN, shadowOf(n).getContentText());

		// The notification's content intent starts a fresh Init, which must open the tip screen
		// for that alarm.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		Init init = Robolectric.buildActivity(Init.class, tap).setup().get();
		idle(10);
		assertTrue(init.fragmentFocus instanceof TipFragment);
		assertEquals("Short shower", text(init, R.id.tip_title));

		// A reboot clears the alarms and their pending intents.
		android.app.PendingIntent before = shadowOf(alarms()).peekNextScheduledAlarm().operation;
		alarms().cancel(before);
		before.cancel();
		// The boot broadcast must schedule the alarm again from the database, at the same trigger
		// time as before.
		new AlarmUpReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowAlarmManager.ScheduledAlarm after = shadowOf(alarms()).peekNextScheduledAlarm();
		assertEquals(TRIGGER, after.getTriggerAtMs() / 1000);
		Intent again = shadowOf(after.operation).getSavedIntent();
		new AlarmTaskReceiver().onReceive(app(), again);
		Notification rescheduled = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Short shower", shadowOf(rescheduled).getContentTitle());
		// The defaults 0 and -1 differ, so an IdAlarm extra missing from either intent fails the
		// check.
		assertEquals(fired.getIntExtra("IdAlarm", 0), shadowOf(rescheduled.contentIntent).getSavedIntent().getIntExtra("IdAlarm", -1));
	}
}
