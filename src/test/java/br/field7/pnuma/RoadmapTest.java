/*
 * Robolectric tests walk from home to the cities pager, a city's roadmap list and a roadmap's
 * detail. They check the attraction pager, saving a roadmap for offline use, the check-in distance
 * rule and the attraction's map. roadmapsOfRio() and detailOfFirstRoadmap() chain the navigation
 * so each test starts at the screen it needs. The offline cases stop the service and restart it in
 * finally, so the following tests find it running. JsonDAO is used directly to seed or inspect the
 * saved rows.
 */
package br.field7.pnuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.field7.communication.Service;
import br.field7.pnuma.dao.JsonDAO;

import org.json.JSONArray;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 to 9: roadmaps of a city, their detail, saving, check-in, the attraction's map. */
@RunWith(RobolectricTestRunner.class)
public class RoadmapTest extends AppTest {

	/** Home > roadmaps > the first city's roadmaps. */
	private Init roadmapsOfRio() throws Exception {
		Init init = startApp();
		tap(init, R.id.roadmaps);
		shows(init, R.id.v_cities);
		tap(init, 1);
		// No view is asserted after the idle, so the offline test can use this helper to reach
		// either the list or the retry view.
		idle(800);
		return init;
	}

	/** ... > the first roadmap's detail. */
	private Init detailOfFirstRoadmap() throws Exception {
		Init init = roadmapsOfRio();
		shows(init, R.id.v_list);
		ListView list = (ListView) init.findViewById(R.id.list);
		// The first row is clicked with its adapter-built view, which opens that roadmap's detail.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shows(init, R.id.roadmap_detail);
		return init;
	}

	/** The logged-in user's check-ins, as the service has them. */
	private static int checkins() throws Exception {
		// Counts the JSON array the service returns. An answer that is not an array makes the
		// constructor throw JSONException.
		return new JSONArray(Service.execute(app(), "http://203.0.113.10/ws/app/CheckinAtrativos", 2)).length();
	}

	@Test
	public void citiesPageTheDatabaseCitiesAndListTheStateRoadmaps() throws Exception {
		Init init = startApp();
		tap(init, R.id.roadmaps);
		shows(init, R.id.v_cities);
		// Three cities are paged, the first being Rio de Janeiro, and the recreated activity must
		// still show the cities view.
		assertEquals(3, ((ViewPager) init.findViewById(R.id.cities_pager)).getAdapter().getCount());
		assertEquals("Rio de Janeiro", text(init, R.id.nome_cidade));
		pagedWithIndicator(init, R.id.cities_pager, R.id.cities_indicator);
		init = recreated();
		shows(init, R.id.v_cities);
		tap(init, 1);
		shows(init, R.id.v_list);
		ListView list = (ListView) init.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("Paraty colonial", text(second, R.id.nome));
		// The duration is the quantity and the label joined with a space, giving "2+ days" for the
		// second roadmap.
		assertEquals("2+ days", text(second, R.id.duracao_qtd) + " " + text(second, R.id.duracao_label));
	}

	@Test
	public void offlineRoadmapsComeFromTheSavedOnesElseTheRetryView() throws Exception {
		service.stop();
		try {
			Init init = roadmapsOfRio();
			// With the service stopped and nothing saved, the city leads to the retry view.
			waitFor(() -> init.findViewById(R.id.retry_connection) != null);

			// A roadmap inserted through JsonDAO must be what the list shows on the next visit
			// while the service is still down.
			new JsonDAO(app()).insertRoadmap(9, 1, "{\"Id\": 9, \"Nome\": \"Saved trail\", \"IdDuracao\": 4}");
			init.onBackPressed();
			shows(init, R.id.v_cities);
			tap(init, 1);
			shows(init, R.id.v_list);
			ListView list = (ListView) init.findViewById(R.id.list);
			assertEquals("Saved trail", text(list.getAdapter().getView(0, null, list), R.id.nome));
		} finally {
			// Restarting in finally keeps the service up for later tests even when an assertion
			// above fails.
			startService();
		}
	}

	@Test
	public void detailShowsTheRoadmapAndLoadsATappedAttraction() throws Exception {
		Init init = detailOfFirstRoadmap();
		assertEquals("Trilhas da Tijuca", text(init, R.id.nome));
		assertEquals("1 day", text(init, R.id.duracao));
		assertEquals("Mata Atl\u00e2ntica", text(init, R.id.bioma));
		assertEquals("RJ", text(init, R.id.estado));
		// Only the category icons the roadmap has are visible: icon 3 shows, icon 2 is gone.
		assertEquals(View.VISIBLE, init.findViewById(R.id.ic_category_en_3).getVisibility());
		assertEquals(View.GONE, init.findViewById(R.id.ic_category_en_2).getVisibility());
		assertEquals("Pico da Tijuca", text(init, R.id.atrativo_nome));
		ViewPager images = (ViewPager) init.findViewById(R.id.atrativo_images);
		assertEquals(2, images.getAdapter().getCount());
		tap(init, R.id.ind_atrativos);
		idle(100);
		// After tapping the indicator, the first attraction image must be loaded, visible and no
		// longer covered by its loader.
		showsServedImage((ImageView) images.findViewById(R.id.f_image));
		assertEquals(View.VISIBLE, images.findViewById(R.id.f_image).getVisibility());
		assertEquals(View.GONE, images.findViewById(R.id.loader).getVisibility());

		LinearLayout indicators = (LinearLayout) init.findViewById(R.id.indicator_atrativos);
		assertEquals(2, indicators.getChildCount());
		// The second attraction has no phone, map or image, so those rows hide and no_image shows.
		// Going back to the first brings every row back.
		indicators.getChildAt(1).performClick();
		waitFor(() -> text(init, R.id.atrativo_nome).equals("Vista Chinesa"));
		assertEquals(View.GONE, init.findViewById(R.id.v_atrativo_fone).getVisibility());
		assertEquals(View.GONE, init.findViewById(R.id.see_map).getVisibility());
		assertEquals(View.VISIBLE, init.findViewById(R.id.no_image).getVisibility());
		indicators.getChildAt(0).performClick();
		waitFor(() -> text(init, R.id.atrativo_nome).equals("Pico da Tijuca"));
		for (int row : new int[] { R.id.v_atrativo_horario, R.id.v_atrativo_fone, R.id.v_more_information, R.id.see_map })
			assertEquals(View.VISIBLE, init.findViewById(row).getVisibility());

		View panel = init.findViewById(R.id.itinerarios_content);
		tap(init, R.id.itinerarios);
		assertEquals(View.VISIBLE, panel.getVisibility());
		tap(init, R.id.itinerarios);
		// Opening the itineraries panel shows it at once, while hiding it only completes after the
		// idle.
		idle(600);
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void savedRoadmapLoadsOffline() throws Exception {
		Init init = detailOfFirstRoadmap();
		tap(init, R.id.save);
		((LinearLayout) init.findViewById(R.id.indicator_atrativos)).getChildAt(1).performClick();
		// Saving, then switching attractions, must change the label to Saved and store the second
		// attraction under id 102.
		waitFor(() -> text(init, R.id.save).equals("Saved") && text(init, R.id.atrativo_nome).equals("Vista Chinesa"));
		assertTrue(new JsonDAO(app()).getAttraction(102).contains("Vista Chinesa"));

		service.stop();
		try {
			Init offline = detailOfFirstRoadmap();
			assertEquals("Trilhas da Tijuca", text(offline, R.id.nome));
			// Offline, the save button is disabled, and the second attraction is read from the
			// saved data with no wait.
			assertFalse(offline.findViewById(R.id.save).isEnabled());
			((LinearLayout) offline.findViewById(R.id.indicator_atrativos)).getChildAt(1).performClick();
			assertEquals("Vista Chinesa", text(offline, R.id.atrativo_nome));
		} finally {
			startService();
		}
	}

	@Test
	public void checkInNearTheAttractionIsRecordedAndFarIsRefused() throws Exception {
		loggedIn();
		Init init = detailOfFirstRoadmap();
		tap(init, R.id.w_checkin);
		assertNotNull(init.fragmentFocus.getChildFragmentManager().findFragmentByTag("shareDialog"));
		// A check-in near the attraction opens the share dialog, and the service must then list
		// exactly one check-in.
		waitFor(() -> checkins() == 1);

		// From this position the same check-in is refused with the 1 km toast.
		setPosition(-23.5, -46.6);
		Init far = detailOfFirstRoadmap();
		tap(far, R.id.w_checkin);
		assertEquals("You must be within 1 km of the attraction to check in.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void attractionMapHoldsOneMarkerAtItsPlace() throws Exception {
		detailOfFirstRoadmap();
		// The detail is recreated and then the map screen is recreated; the map must hold exactly
		// one marker with the attraction's name and coordinates within 1e-6.
		Init detail = recreated();
		shows(detail, R.id.roadmap_detail);
		waitFor(() -> text(detail, R.id.atrativo_nome).equals("Pico da Tijuca"));
		tap(detail, R.id.see_map);
		Init init = recreated();
		shows(init, R.id.v_map);
		GoogleMap map = ((SupportMapFragment) init.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(1, map.getMarkers().size());
		MarkerOptions marker = map.getMarkers().get(0);
		assertEquals("Pico da Tijuca", marker.getTitle());
		assertEquals(-22.9494, marker.getPosition().latitude, 1e-6);
		assertEquals(-43.2860, marker.getPosition().longitude, 1e-6);
	}
}
