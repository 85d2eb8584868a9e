/*
 * Robolectric tests drive the app from its home screen into the establishments list, the filter
 * activity, the detail page and the map, and check what each view shows. establishments() opens
 * the list. names() turns the adapter's rows into one semicolon-joined string, so a whole row
 * order can be compared in one assertion. find() searches a view tree for a widget by class. The
 * filter runs as its own activity, and its result intent is handed back to the list activity by
 * hand with receiveResult, using the intent that started it.
 */
package br.field7.pnuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Switch;

import br.field7.AppConfig;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Jobs 14 to 16 and the establishment's map (job 9). */
@RunWith(RobolectricTestRunner.class)
public class EstablishmentTest extends AppTest {

	/**
	 * Starts the app, taps the establishments entry and checks that the list view is shown before
	 * the activity is returned for further steps.
	 */
	private Init establishments() throws Exception {
		Init init = startApp();
		tap(init, R.id.engadged_establishments);
		shows(init, R.id.v_establishments);
		return init;
	}

	/**
	 * Each row is built through the adapter instead of read from the ListView's children, so rows
	 * off screen count too. Two rows give "A;B;", with a separator after every name, and an empty
	 * adapter gives "".
	 */
	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.append(text(list.getAdapter().getView(i, null, list), R.id.nome)).append(";");
		return names.toString();
	}

	/** The action bar's search box. */
	private static <T> T find(View v, Class<T> type) {
		// Depth-first and pre-order: the view itself is tested first, then each child in layout
		// order, so the first match in that order wins. The result is null when the tree holds no
		// instance of the type.
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// A branch without a match returns null, so the loop goes on to the next sibling.
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void listIsSortedByDistanceAndSearchFiltersByName() throws Exception {
		Init init = startApp();
		tap(init, R.id.engadged_establishments);
		// Passing false to setQuery only sets the text and does not submit it. The query is set
		// before the list is asserted shown, and with "b" the five rows are still expected in
		// distance order.
		find(init.getWindow().getDecorView(), SearchView.class).setQuery("b", false);
		shows(init, R.id.v_establishments);
		ListView list = (ListView) init.findViewById(R.id.establishments);
		assertEquals("Bar do Morro;Hotel Mar Azul;Pousada Verde;Hotel Paulista;Bar da Floresta;", names(list));
		// The nearest row's distance text is formatted with two decimals and a km unit.
		assertEquals("7.64 km", text(list.getAdapter().getView(0, null, list), R.id.distancia));
		// getChildAt(0) is the row laid out on screen, unlike the adapter-built views that names()
		// reads, so the image checked is the one actually bound in the list.
		showsServedImage((ImageView) list.getChildAt(0).findViewById(R.id.imagem));

		SearchView search = find(init.getWindow().getDecorView(), SearchView.class);
		search.setQuery("bar", false);
		// idle gives the filter time to apply before the names are read. After "bar", only the two
		// names containing it remain, still in distance order.
		idle(100);
		assertEquals("Bar do Morro;Bar da Floresta;", names(list));

		tap(init, R.id.read_more);
		// Read more must start a view intent for the establishments page, which the shadow records
		// as the next started activity.
		Intent web = shadowOf(init).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://203.0.113.10/estabelecimentos", web.getDataString());
	}

	@Test
	public void filterLoadsStatesThenCitiesAndApplyReloadsTheList() throws Exception {
		Init init = establishments();
		tap(init, R.id.btn_filter);
		// The started intent is kept because receiveResult needs the intent that opened the filter
		// to route its result back.
		Intent open = shadowOf(init).getNextStartedActivity();
		EstablishmentFilter filter = next(init, EstablishmentFilter.class);
		Spinner estado = (Spinner) filter.findViewById(R.id.estado);
		// The states spinner fills asynchronously, so the test waits for an adapter before
		// counting its four items.
		waitFor(() -> estado.getAdapter() != null);
		assertEquals(4, estado.getAdapter().getCount());
		// Selecting the state at position 1 loads that state's cities, which are awaited the same
		// way; position 2 must read Paraty.
		estado.setSelection(1);
		Spinner cidade = (Spinner) filter.findViewById(R.id.cidade);
		waitFor(() -> cidade.getAdapter() != null);
		assertEquals("Paraty", cidade.getAdapter().getItem(2).toString());
		cidade.setSelection(1);
		idle(10);
		((Switch) filter.findViewById(R.id.hotel)).setChecked(false);
		tap(filter, R.id.btn_apply);

		shadowOf(init).receiveResult(open, 907, shadowOf(filter).getResultIntent());
		ListView list = (ListView) init.findViewById(R.id.establishments);
		idle(100);
		waitFor(() -> names(list).equals("Bar do Morro;"));
		assertEquals("7.64 km", text(list.getAdapter().getView(0, null, list), R.id.distancia));

		// Filter left with Back, a row, then Back: the list loads again with the values kept.
		tap(init, R.id.btn_filter);
		// A fresh filter is built from a copy of the start intent, left with Back, and its result
		// is still delivered. Opening a row and returning must then rebuild the list with the
		// filter values kept, so only one row remains.
		open = shadowOf(init).getNextStartedActivity();
		EstablishmentFilter back = org.robolectric.Robolectric.buildActivity(EstablishmentFilter.class, new Intent(open)).setup().get();
		back.onBackPressed();
		shadowOf(init).receiveResult(open, 907, shadowOf(back).getResultIntent());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shows(init, R.id.establishment_detail);
		init.onBackPressed();
		shows(init, R.id.v_establishments);
		// The list is looked up again after Back, so the wait reads the view now in the hierarchy.
		ListView reloaded = (ListView) init.findViewById(R.id.establishments);
		waitFor(() -> reloaded.getAdapter() != null && names(reloaded).equals("Bar do Morro;"));

		tap(init, R.id.btn_filter);
		open = shadowOf(init).getNextStartedActivity();
		EstablishmentFilter again = org.robolectric.Robolectric.buildActivity(EstablishmentFilter.class, new Intent(open)).setup().get();
		// The bar switch opening checked shows that the filter keeps the chosen values across
		// opens.
		assertTrue(((Switch) again.findViewById(R.id.bar)).isChecked());
		// Clear, followed by delivering the result, must bring back all five rows.
		tap(again, R.id.btn_clear);
		shadowOf(init).receiveResult(open, 907, shadowOf(again).getResultIntent());
		waitFor(() -> reloaded.getAdapter().getCount() == 5);
	}

	@Test
	public void detailShowsTheFieldsDialsMapsAndDownloadsThePdfOnce() throws Exception {
		Init first = establishments();
		ListView list = (ListView) first.findViewById(R.id.establishments);
		// Position 1 is the second row, Hotel Mar Azul, by the distance order asserted in the
		// first test.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		shows(first, R.id.establishment_detail);
		// The activity returned by recreated() must still show the detail page with the same
		// establishment's fields.
		Init init = recreated();
		shows(init, R.id.establishment_detail);
		assertEquals("Hotel Mar Azul", text(init, R.id.nome));
		assertEquals("Rio de Janeiro", text(init, R.id.cidade));
		showsServedImage((ImageView) init.findViewById(R.id.imagem));
		tap(init, R.id.call_fone);
		// The phone number goes into the tel: URI as written, spaces included.
		assertEquals("tel:+55 21 5550 1000", shadowOf(init).getNextStartedActivity().getDataString());

		// With checkActivities on, Robolectric refuses intents that no activity resolves, so
		// opening the PDF fails and the store prompt must appear.
		shadowOf(app()).checkActivities(true);
		tap(init, R.id.activity_plan);
		File pdf = new File(AppConfig.LocalFile + "plano_mar_azul.pdf");
		// The wait needs the file on disk with content and the button visible again, under
		// AppConfig.LocalFile with a fixed name.
		waitFor(() -> pdf.exists() && pdf.length() > 0 && init.findViewById(R.id.activity_plan).getVisibility() == View.VISIBLE);
		AlertDialog store = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Get a PDF reader from the store?", shadowOf(store).getMessage());
		// Checking is turned off so the second tap can start the viewer. The file already exists,
		// and the intent carries the application/pdf type.
		shadowOf(app()).checkActivities(false);

		tap(init, R.id.activity_plan);
		assertEquals("application/pdf", shadowOf(init).getNextStartedActivity().getType());

		tap(init, R.id.call_map);
		shows(init, R.id.v_map);
		GoogleMap map = ((SupportMapFragment) init.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals("Hotel Mar Azul", map.getMarkers().get(0).getTitle());
		// The marker's latitude is compared within 1e-6 degrees.
		assertEquals(-22.9711, map.getMarkers().get(0).getPosition().latitude, 1e-6);
	}
}
