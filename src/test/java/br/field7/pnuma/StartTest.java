/*
 * Robolectric tests of the app's first screens. Each test builds an Init activity with startApp()
 * and checks its focused fragment, its views and the shared preferences it writes. Preferences
 * written by one start are still there for a second start in the same test, which is how the
 * tutorial is shown to open only the first time. Steps that hide or move views are followed by
 * idle() before a check, and the weather text is awaited with waitFor(). One test sets the static
 * HostGeocoder.city to null before starting, and Home must then hide its weather bar.
 */
package br.field7.pnuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import br.field7.pnuma.custom.widget.DotPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 to 4 and 24: the start, the app tutorial, Home, the menu, About. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void startCreatesDatabaseStoresPositionAndOpensHomeAndTutorialOnce() throws Exception {
		Init init = startApp();
		// The first start must flag the database as created; the default false makes a missing
		// flag fail.
		assertTrue(prefs().getBoolean("br.field7.pnuma.DB_CREATE", false));
		// The stored latitude is a float compared within 0.0001; if nothing was stored, the
		// default 0 fails the check.
		assertEquals(-22.95f, prefs().getFloat("br.field7.pnuma.USER_LATITUDE", 0), 0.0001);
		assertTrue(init.fragmentFocus instanceof Home);
		next(init, Tutorial.class);

		// A second start in the same test sees the preferences the first one wrote and must start
		// no activity, so the tutorial opens only once.
		Init again = startApp();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void tutorialPagesTheDatabasePagesAndCloses() throws Exception {
		Init init = startApp();
		// The system recreates the tutorial: its pages come back from their arguments.
		Tutorial tutorial = Robolectric.buildActivity(Tutorial.class, shadowOf(init).getNextStartedActivity()).setup().recreate().get();
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorial_pager);
		// Three pages are expected even after the recreate above.
		assertEquals(3, pager.getAdapter().getCount());
		// The first page's title is read only after idle(100).
		idle(100);
		assertEquals("Roadmaps", text(tutorial, R.id.title));
		pagedWithIndicator(tutorial, R.id.tutorial_pager, R.id.tutorial_indicator);
		// Index 2 is the last of the three pages; the indicator is checked there before close is
		// tapped.
		pager.setCurrentItem(2);
		idle(100);
		assertTrue(tutorial.findViewById(R.id.tutorial_indicator) instanceof DotPageIndicator);
		// Close must finish the tutorial activity itself rather than open another screen.
		tap(tutorial, R.id.close);
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void homeShowsTheWeatherOfTheCityAndStoresItsState() throws Exception {
		Init init = startApp();
		// The temperature text is awaited before it is compared because it is filled in after the
		// start.
		waitFor(() -> text(init, R.id.temperatura).length() > 0);
		assertEquals("28\u00baC", text(init, R.id.temperatura));
		assertEquals("Rio de Janeiro", text(init, R.id.location_name));
		// The city's state id 1 must be stored; the next test expects 0 when there is no city.
		assertEquals(1, prefs().getInt("br.field7.pnuma.ID_ESTADO_USER", 0));
		// The condition icon is identified by the drawable resource it was created from, which
		// Robolectric records.
		assertEquals(R.drawable.ic_ensolarado, shadowOf(init.findViewById(R.id.ic_cond).getBackground()).getCreatedFromResId());
	}

	@Test
	public void homeHidesTheWeatherWithNoCity() throws Exception {
		// HostGeocoder.city is static and is not restored in this test.
		HostGeocoder.city = null;
		Init init = startApp();
		// The wait ends only when temp_bar is GONE, not merely INVISIBLE.
		waitFor(() -> init.findViewById(R.id.temp_bar).getVisibility() == View.GONE);
		// 0 is both the getInt default and the expected value, so this check also passes if
		// nothing was written.
		assertEquals(0, prefs().getInt("br.field7.pnuma.ID_ESTADO_USER", 0));
	}

	@Test
	public void menuSlidesOpenOpensScreensAndBackClosesItFirst() throws Exception {
		Init init = startApp();
		View menu = init.findViewById(R.id.slide_menu);
		// clickMenuItem fires the options item ic_menu, and the slide menu must be visible with no
		// idle.
		shadowOf(init).clickMenuItem(R.id.ic_menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// Back with the menu open must hide the menu rather than leave Home; GONE is read after
		// idle(600).
		init.onBackPressed();
		idle(600);
		assertEquals(View.GONE, menu.getVisibility());

		shadowOf(init).clickMenuItem(R.id.ic_menu);
		// A menu item must both open its screen and hide the menu again.
		tap(init, R.id.establishment);
		idle(600);
		assertTrue(init.fragmentFocus instanceof Establishments);
		assertEquals(View.GONE, menu.getVisibility());
		// The roadmaps item opens Cities, and back then returns to Establishments, so the screens
		// are stacked.
		tap(init, R.id.roadmaps);
		assertTrue(init.fragmentFocus instanceof Cities);
		init.onBackPressed();
		idle(100);
		assertTrue(init.fragmentFocus instanceof Establishments);
		// Home is reached through its own item, not through back.
		tap(init, R.id.home);
		assertTrue(init.fragmentFocus instanceof Home);
	}

	@Test
	public void aboutShowsTheTextAndTogglesTheHistory() throws Exception {
		Init init = startApp();
		tap(init, R.id.about);
		// The host's web view finishes each page it loads, and About then shows.
		shadowOf((WebView) init.findViewById(R.id.about_content)).performSuccessfulPageLoadClientCallbacks();
		shows(init, R.id.v_about);
		// The HTML handed to loadDataWithBaseURL is read back from the shadow and searched for a
		// known sentence.
		String text = shadowOf((WebView) init.findViewById(R.id.about_content)).getLastLoadDataWithBaseURL().data;
		assertTrue(text.contains("A passport may be seen"));
		View history = init.findViewById(R.id.history_content);
		assertEquals(View.GONE, history.getVisibility());
		// The first tap shows the history at once; the second hides it, and that is checked only
		// after idle(600).
		tap(init, R.id.historico);
		assertEquals(View.VISIBLE, history.getVisibility());
		tap(init, R.id.historico);
		idle(600);
		assertEquals(View.GONE, history.getVisibility());
	}
}
