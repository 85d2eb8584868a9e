/*
 * Checks the rules the screens rest on, mostly outside the UI. They cover how
 * ResponseServiceAccess derives a status from raw content, the Utils date and padding helpers,
 * that location off stores no position and hides the weather bar, and that a Portuguese locale
 * makes the DAOs read Portuguese rows.
 */
package br.field7.pnuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import br.field7.Utils;
import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.dao.TipSessionDAO;
import br.field7.pnuma.dao.TutorialPageDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.TimeZone;

/** The rules the jobs rest on: answer parsing, dates and padding, location off, the language. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTest {

	private static ResponseServiceAccess response(String content) {
		ResponseServiceAccess r = new ResponseServiceAccess();
		r.setContent(content);
		return r;
	}

	@Test
	public void responseStatusComesFromTheContent() {
		// HTTP_OK and a JSON array both give 200, and an ErrorCode object gives its own code and
		// message.
		assertEquals(200, response("HTTP_OK").getStatus());
		assertEquals(200, response("[{\"Id\": 1}]").getStatus());
		ResponseServiceAccess error = response("{\"ErrorCode\": 603, \"ErrorMessage\": \"Wrong\"}");
		assertEquals(603, error.getStatus());
		assertEquals("Wrong", error.getStatusText());
		// Empty content gives -1. NO_CONNECTION is kept as the status text, and text mentioning
		// ErrorCode without JSON gives -1 and no JSON.
		assertEquals(-1, response("").getStatus());
		assertEquals("NO_CONNECTION", response("NO_CONNECTION").getStatusText());
		ResponseServiceAccess broken = response("ErrorCode without JSON");
		assertEquals(-1, broken.getStatus());
		assertNull(broken.getJSON());
	}

	@Test
	public void datesConvertAndPad() {
		// Months are zero-based, so 0 is January and the result has a trailing space. padLeft
		// leaves longer input as it is, and for "7" to length 3 with "ab" the pad is added once
		// per missing character, giving "abab7".
		assertEquals("05/01/2013 ", Utils.buildStringDate(5, 0, 2013));
		assertEquals("007", Utils.padLeft("7", 3));
		assertEquals("1234", Utils.padLeft("1234", 3));
		assertEquals("abab7", Utils.padLeft("7", 3, "ab"));
		assertEquals("", Utils.dateToWCF(""));
		assertEquals("", Utils.fbDateToWCF(null));

		// The millis sit between the six characters of the prefix and the -0300 suffix. Parsed
		// back they fall on 25 December, and the month-first Facebook form gives the same first 12
		// characters.
		String wcf = Utils.dateToWCF("25/12/2013");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.parseLong(wcf.substring(6, wcf.indexOf("-0300"))));
		assertEquals(25, c.get(Calendar.DATE));
		assertEquals(Calendar.DECEMBER, c.get(Calendar.MONTH));
		assertEquals(wcf.substring(0, 12), Utils.fbDateToWCF("12/25/2013").substring(0, 12));

		// The shared formats are set to UTC, so 1387929600000 prints as midnight on 25/12/2013
		// whatever the host zone; the -0300 suffix does not shift the printed time.
		Utils.smallDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Utils.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		assertEquals("25/12/2013", Utils.wcfToSmallDate("/Date(1387929600000)/"));
		assertEquals("25/12/2013 00:00:00", Utils.wcfToDate("/Date(1387929600000-0300)/"));
	}

	@Test
	public void locationOffStoresNoPositionAndHidesTheWeather() throws Exception {
		// Location is turned off before startApp, so the weather bar must end up gone and the
		// stored latitude stays at its 0 default.
		prefs().edit().putBoolean("br.field7.pnuma.ENABLED_LOCATION", false).commit();
		Init init = startApp();
		waitFor(() -> init.findViewById(R.id.temp_bar).getVisibility() == View.GONE);
		assertEquals(0f, prefs().getFloat("br.field7.pnuma.USER_LATITUDE", 0), 0);
	}

	@Test
	@Config(qualifiers = "pt")
	public void portugueseDeviceReadsThePortugueseRows() {
		// With the pt qualifier, getIdioma returns 1, and both DAOs return Portuguese text in
		// their first rows.
		assertEquals(1, Utils.getIdioma(app()));
		assertEquals("\u00c1gua", new TipSessionDAO(app()).getAll().get(0).getName());
		assertEquals("Roteiros", new TutorialPageDAO(app()).getAll().get(0).getTitle());
	}
}
