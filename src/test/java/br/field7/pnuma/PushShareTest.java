/*
 * Robolectric tests push messages through the GCM receiver and intent service and check the
 * notifications posted and where tapping them leads; they then check the sharing actions on a
 * roadmap's detail. push() hands a message to GCMBroadcastReceiver, runs the service that the
 * receiver started, and returns the notifications the manager holds. tapNotification() builds Init
 * from the last intent of a notification's pending intent, as a tap would. IdTipoNotificacao
 * chooses the target: 1 a dialog with the message, 2 a view intent on the Url, 3 the detail of
 * roadmap IdRoteiro.
 */
package br.field7.pnuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gcm.GCMBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 25, push messages, and job 11, sharing. */
@RunWith(RobolectricTestRunner.class)
public class PushShareTest extends AppTest {

	/**
	 * The message JSON travels as the "data" extra of a RECEIVE intent. The result holds every
	 * notification the manager still has, not only the new one.
	 */
	private static List<Notification> push(String data) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("data", data);
		new GCMBroadcastReceiver().onReceive(app(), message);
		// The receiver only starts the service. Building that service from getNextStartedService
		// and calling handleIntent runs the message handling on the test thread.
		Robolectric.buildIntentService(GCMIntentService.class, shadowOf(app()).getNextStartedService()).create().handleIntent();
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static Init tapNotification(Notification n) {
		Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
		// The last saved intent is the activity that opens; any earlier entries sit below it in
		// the stack.
		Intent open = stack[stack.length - 1];
		// Robolectric merges the extras of an updated pending intent, where a device replaces them.
		n.contentIntent.cancel();
		return Robolectric.buildActivity(Init.class, open).setup().get();
	}

	@Test
	public void pushPostsANotificationWhoseTapRoutesByType() throws Exception {
		startApp();
		Notification message = push("{\"message\": \"Hello\", \"IdTipoNotificacao\": 1}").get(0);
		assertEquals("Hello", shadowOf(message).getContentText());
		tapNotification(message);
		assertEquals("Hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		Notification link = push("{\"message\": \"See\", \"IdTipoNotificacao\": 2, \"Url\": \"http://203.0.113.10/news\"}").get(0);
		assertEquals("http://203.0.113.10/news", shadowOf(link.contentIntent).getSavedIntent().getDataString());

		// After the roadmap detail opens, moving to profile and then home must leave no detail
		// view in the hierarchy.
		Init roadmap = tapNotification(push("{\"message\": \"Go\", \"IdTipoNotificacao\": 3, \"IdRoteiro\": 1}").get(0));
		shows(roadmap, R.id.roadmap_detail);
		assertEquals("Trilhas da Tijuca", text(roadmap, R.id.nome));
		tap(roadmap, R.id.profile);
		shows(roadmap, R.id.v_profile);
		tap(roadmap, R.id.home);
		shows(roadmap, R.id.v_home);
		assertEquals(null, roadmap.findViewById(R.id.roadmap_detail));

		// Notifications are disabled and all existing ones are cancelled, so an empty list proves
		// that the next push posted nothing.
		prefs().edit().putBoolean("br.field7.pnuma.ENABLED_NOTIFICATION", false).commit();
		((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		assertTrue(push("{\"message\": \"Quiet\", \"IdTipoNotificacao\": 1}").isEmpty());
	}

	@Test
	public void shareGoesToFacebookTwitterAndInstagram() throws Exception {
		// Sharing is reached through home, the first city and the first roadmap's detail, logged
		// in.
		loggedIn();
		Init init = startApp();
		tap(init, R.id.roadmaps);
		shows(init, R.id.v_cities);
		tap(init, 1);
		shows(init, R.id.v_list);
		ListView list = (ListView) init.findViewById(R.id.list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shows(init, R.id.roadmap_detail);

		tap(init, R.id.share_facebook);
		assertEquals("com.facebook.LoginActivity", shadowOf(init).getNextStartedActivity().getComponent().getClassName());

		// Without a Twitter login, the share starts TwitterLogin, which then starts the web login
		// by action.
		tap(init, R.id.share_twitter);
		TwitterLogin login = next(init, TwitterLogin.class);
		assertEquals("br.field7.pnuma.TwitterWebLogin", shadowOf(login).getNextStartedActivity().getAction());

		prefs().edit().putBoolean("br.field7.pnuma.TWITTER_LOGGED", true).commit();
		tap(init, R.id.share_twitter);
		DialogFragment tweet = (DialogFragment) init.fragmentFocus.getChildFragmentManager().findFragmentByTag("twitterDialog");
		String status = "My next trip: Trilhas da Tijuca #pnuma http://203.0.113.10/roteiro/1";
		assertEquals(status, ((EditText) tweet.getDialog().findViewById(R.id.status)).getText().toString());
		// The counter shows 140 minus the status length; this 68-character status leaves 72.
		assertEquals(String.valueOf(140 - status.length()), text(tweet.getDialog().getWindow().getDecorView(), R.id.caracters));
		tweet.dismiss();

		// Check-in opens the share dialog. Its Instagram option, with no such app installed, only
		// shows a toast.
		tap(init, R.id.w_checkin);
		DialogFragment share = (DialogFragment) init.fragmentFocus.getChildFragmentManager().findFragmentByTag("shareDialog");
		share.getDialog().findViewById(R.id.share_instagram).performClick();
		assertEquals("Install Instagram to share the photo.", ShadowToast.getTextOfLatestToast());
	}
}
