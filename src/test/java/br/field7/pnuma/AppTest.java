/*
 * Base for Robolectric tests of the app. JUnit class hooks start one ServiceReplacement before a
 * subclass's tests and stop it after. Before each test, the simulated GPS fix and the shadowed
 * Geocoder's city are reset to Rio de Janeiro. startApp drives Splash, builds Init from the intent
 * Splash started and keeps the controller that recreated reuses. The static helpers advance or
 * poll the main looper, read and tap views, and loggedIn registers a user through Service and
 * writes the preferences a login leaves behind.
 */
package br.field7.pnuma;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import br.field7.communication.Service;
import br.field7.stub.ServiceReplacement;

import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * What every job test shares: the service replacement on the proxy port, the host's position and
 * geocoder city, and the app started as a user starts it (Splash, then Init).
 */
@Config(shadows = AppTest.HostGeocoder.class)
public abstract class AppTest {

	/** The host's geocoder: the city it names for any position (none when city is null). */
	@Implements(Geocoder.class)
	public static class HostGeocoder {
		static String city;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Every position maps to the same single address, and maxResults is ignored; the city
			// is carried in the sub-admin area.
			Address address = new Address(Locale.getDefault());
			address.setSubAdminArea(city);
			return city == null ? Collections.<Address>emptyList() : Collections.singletonList(address);
		}
	}

	/** Rio de Janeiro, where the seed city, the weather and the attractions of roadmap 1 are. */
	static final double LAT = -22.9500, LON = -43.2850;

	static ServiceReplacement service;

	/** The Init that startApp started. */
	private org.robolectric.android.controller.ActivityController<Init> controller;

	@BeforeClass
	public static void startService() throws Exception {
		service = ServiceReplacement.startFromSettings();
	}

	@AfterClass
	public static void stopService() {
		service.stop();
	}

	@Before
	public void host() {
		// Reset before each test so a test that moves the fix or clears the city cannot affect the
		// next one.
		setPosition(LAT, LON);
		HostGeocoder.city = "Rio de Janeiro";
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void setPosition(double lat, double lon) {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setTime(System.currentTimeMillis());
		// Enables GPS and then feeds the fix, which LocationManager then reports as the provider's
		// last known location.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(loc);
	}

	/** Splash, its 2 s, then Init as Splash starts it, with Home loaded. */
	Init startApp() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// 2100 ms of simulated time covers Splash's 2 s delay with a 100 ms margin, so Splash has
		// started its next activity.
		idle(2100);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Building Init from Splash's own intent gives it the extras Splash passes; setup takes it
		// through its lifecycle to visible.
		controller = Robolectric.buildActivity(Init.class, next).setup();
		final Init init = controller.get();
		// 800 ms covers the 700 ms load delay before polling starts.
		idle(800);
		// Polls rather than idling a fixed time, because loading runs on real threads.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return init.findViewById(R.id.v_home).getVisibility() == View.VISIBLE;
			}
		});
		return init;
	}

	/** Init as the system recreates it, its fragments restored from the saved state. */
	Init recreated() {
		// recreate points the controller at the new Init, so a later call rebuilds that one.
		Init init = controller.recreate().get();
		idle(10);
		return init;
	}

	/** Lets the clock run, so that delayed posts (the 700 ms load, animations) happen. */
	static void idle(long ms) {
		// Advances the paused main looper's clock, running the messages that fall due; background
		// threads are not waited for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the condition holds: AsyncTasks work on real threads. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// A 15 s wall-clock limit, not simulated time.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs the messages already due, such as results background threads have posted; the
			// 20 ms sleep below gives those threads real time.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time");
			Thread.sleep(20);
		}
	}

	/** Waits out the 700 ms load delay, then until the fragment's v_ container shows. */
	static void shows(final Activity a, final int id) throws Exception {
		// The fragment's content appears only after the delayed load, so the clock is advanced
		// first.
		idle(800);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View v = a.findViewById(id);
				// isShown holds only when the view and all its ancestors are visible and attached.
				return v != null && v.isShown();
			}
		});
	}

	/** The pager and its indicator both have a height and show whole inside the screen. */
	static void pagedWithIndicator(Activity a, int pager, int indicator) {
		// Lets posted layout and animation frames run before sizes are read.
		idle(100);
		for (int id : new int[] { pager, indicator }) {
			View v = a.findViewById(id);
			android.graphics.Rect shown = new android.graphics.Rect();
			// The visible rect equals the full height only when no part is cut off by the screen
			// or a parent; a fully clipped view returns false.
			assertTrue(v.getHeight() > 0 && v.getGlobalVisibleRect(shown) && shown.height() == v.getHeight());
		}
	}

	/** The image view shows a picture the service replacement served (its PNGs are 64 x 48). */
	static void showsServedImage(final android.widget.ImageView v) throws Exception {
		// Polls until the drawable is a bitmap 64 pixels wide; the height is not compared.
		waitFor(() -> v.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
				&& ((android.graphics.drawable.BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 64);
	}

	static void tap(Activity a, int id) {
		// performClick runs the listener at once; idle(10) then runs the work it posted.
		a.findViewById(id).performClick();
		idle(10);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		// A missing id throws NullPointerException, and a view that is not a TextView throws
		// ClassCastException.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A participant registered with the service and logged in, as a finished login leaves it. */
	static void loggedIn() throws Exception {
		// nanoTime keeps each address distinct, so repeated registrations against the same
		// replacement do not collide.
		String email = "ana" + System.nanoTime() + "@mail.example";
		JSONObject user = new JSONObject().put("NomeCompleto", "Ana Lima").put("Email", email).put("Senha", "secret");
		// A real POST through Service in language 2. An answer without TicketAcesso or
		// NomeParticipante makes getString throw JSONException.
		JSONObject answer = new JSONObject(Service.execute(app(), "http://203.0.113.10/ws/app/CadastroParticipante", 2, user));
		// commit writes at once, so the app sees the login as soon as this returns.
		prefs().edit().putString("br.field7.pnuma.TICKET", answer.getString("TicketAcesso"))
				.putString("br.field7.pnuma.NAME", answer.getString("NomeParticipante"))
				.putBoolean("br.field7.pnuma.LOGGED", true).commit();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("br.field7.pnuma.SHARED_PREFERENCES", Context.MODE_PRIVATE);
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Removes the next started intent from the queue, so a second call gets the one after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
