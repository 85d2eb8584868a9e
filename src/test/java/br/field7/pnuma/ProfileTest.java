/*
 * Robolectric tests cover the profile area: creating an account, logging in and out by e-mail, the
 * Facebook login hand-off, the camera photo, the list of visited points, the password change and
 * the settings switches. Most tests reach a screen through profile() or settings(), act on views
 * by id, then check the outcome through toasts, started intents or the shared preferences in which
 * the app keeps login and setting state. Service.execute is called directly to set up data on the
 * service side, such as an existing account or a check-in, before the screens are driven. A small
 * ContentProvider under the media store authority gives the photo test a place to store the
 * captured image.
 */
package br.field7.pnuma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;

import br.field7.communication.Service;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17 to 23: account, login and logout, Facebook login, photo, points visited, password, settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

	/**
	 * Starts the app and taps the profile entry, returning once the profile view is shown.
	 */
	private Init profile() throws Exception {
		Init init = startApp();
		tap(init, R.id.profile);
		shows(init, R.id.v_profile);
		return init;
	}

	/**
	 * Sets the field's text directly, with no key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Idles first so that a dialog shown by the preceding tap has been committed to
	 * fragmentFocus's child fragment manager before the lookup by tag. A tag with no fragment
	 * yields null.
	 */
	private static DialogFragment dialog(Init init, String tag) {
		idle(10);
		return (DialogFragment) init.fragmentFocus.getChildFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * loggedIn() runs before profile(), so the profile opens in the logged-in state where the
	 * settings entry is tapped.
	 */
	private Init settings() throws Exception {
		loggedIn();
		Init init = profile();
		tap(init, R.id.configuracoes);
		shows(init, R.id.v_settings);
		return init;
	}

	@Test
	public void createAccountRegistersAndLogsInOnceForAnEmail() throws Exception {
		Init init = profile();
		tap(init, R.id.criar_conta);
		shows(init, R.id.v_cadastre);
		// A first tap with every field empty must give the required-fields toast and register
		// nothing.
		tap(init, R.id.btn_cad);
		assertEquals("Name, e-mail and password are required.", ShadowToast.getTextOfLatestToast());

		type(init, R.id.cad_nome, "Bruno Sousa");
		type(init, R.id.cad_email, "bruno@mail.example");
		type(init, R.id.cad_senha, "pw1");
		tap(init, R.id.birthday);
		DatePickerDialog date = (DatePickerDialog) dialog(init, "datePicker").getDialog();
		// DatePicker months are zero-based, so month 2 is March and the field reads 15/03/1990.
		date.updateDate(1990, 2, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertEquals("15/03/1990", text(init, R.id.birthday));
		tap(init, R.id.radioMale);
		tap(init, R.id.termos);
		assertEquals("Terms of use", shadowOf(dialog(init, "webViewDialog").getDialog()).getTitle());
		dialog(init, "webViewDialog").dismiss();
		tap(init, R.id.btn_cad);
		// Registration also logs the user in, which shows as the LOGGED flag set and the name
		// stored in preferences.
		waitFor(() -> prefs().getBoolean("br.field7.pnuma.LOGGED", false));
		assertEquals("Bruno Sousa", prefs().getString("br.field7.pnuma.NAME", ""));

		// After disconnect(), a second registration with the same e-mail and another name and
		// password must be refused by toast.
		init.disconnect();
		Init again = profile();
		tap(again, R.id.criar_conta);
		shows(again, R.id.v_cadastre);
		type(again, R.id.cad_nome, "Other");
		type(again, R.id.cad_email, "bruno@mail.example");
		type(again, R.id.cad_senha, "pw2");
		tap(again, R.id.btn_cad);
		waitFor(() -> "This e-mail already has an account.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginWithEmailShowsTheNameAndDisconnectClearsIt() throws Exception {
		// The account is created straight through the service, so the test can try a wrong
		// password first and then the right one.
		Service.execute(app(), "http://203.0.113.10/ws/app/CadastroParticipante", 2,
				new JSONObject().put("NomeCompleto", "Carla Dias").put("Email", "carla@mail.example").put("Senha", "right"));
		Init init = profile();
		tap(init, R.id.login);
		type(init, R.id.email, "carla@mail.example");
		type(init, R.id.senha, "wrong");
		tap(init, R.id.enter);
		waitFor(() -> "Wrong e-mail or password.".equals(ShadowToast.getTextOfLatestToast()));

		type(init, R.id.senha, "right");
		tap(init, R.id.enter);
		// The name view exists only once the logged-in profile replaces the login form, and the
		// stored ticket must not be empty.
		waitFor(() -> init.findViewById(R.id.nome_user) != null);
		assertEquals("Carla Dias", text(init, R.id.nome_user));
		assertTrue(prefs().getString("br.field7.pnuma.TICKET", "").length() > 0);

		tap(init, R.id.disconnect);
		// The defaults are the opposite of the expected values, true and "x", so a missing key
		// fails the check instead of passing it.
		assertFalse(prefs().getBoolean("br.field7.pnuma.LOGGED", true));
		assertEquals("", prefs().getString("br.field7.pnuma.TICKET", "x"));
	}

	@Test
	public void facebookLoginGoesToTheSdkLogin() throws Exception {
		Init init = profile();
		tap(init, R.id.login_facebook);
		Intent login = shadowOf(init).getNextStartedActivity();
		assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());
	}

	/** The host's media store, which Robolectric lacks: keeps each inserted image in a file. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Files are indexed by insertion order. The id appended to an inserted URI is the list
		 * size after adding, so ids start at 1 and openFile subtracts 1.
		 */
		private final java.util.List<File> files = new java.util.ArrayList<File>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			try {
				// Each insert creates a new empty temporary .jpg, and the content values are not
				// kept.
				files.add(File.createTempFile("media", ".jpg"));
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			// The first insert returns the given URI with id 1, the second with id 2.
			return ContentUris.withAppendedId(uri, files.size());
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// An id that insert never returned, such as 0, throws IndexOutOfBoundsException from
			// the list lookup instead of FileNotFoundException.
			return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// update reports one row changed without storing anything; query returns no cursor and
			// delete removes nothing.
			return 1;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}

	@Test
	public void photoFromTheCameraIsStoredAndShown() throws Exception {
		// The provider is registered under MediaStore.AUTHORITY before the app starts, so the
		// app's media store insert reaches it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		loggedIn();
		Init init = profile();
		tap(init, R.id.photo_profile);
		Intent camera = shadowOf(init).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Intent result = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(init).receiveResult(camera, Activity.RESULT_OK, result);
		String path = prefs().getString("br.field7.pnuma.PHOTO_PATH", "");
		assertTrue(path.startsWith("content://media/"));
		assertNotNull(((ImageView) init.findViewById(R.id.photo_profile)).getDrawable());
	}

	@Test
	public void pointsVisitedListTheCheckInsAndAnUnknownTicketLogsOut() throws Exception {
		loggedIn();
		// One check-in on attraction 101 is recorded through the service first, so the visited
		// list holds one row, dated today in smallDateFormat.
		Service.execute(app(), "http://203.0.113.10/ws/app/CheckinAtrativo/101", 2);
		Init init = profile();
		tap(init, R.id.pontos);
		shows(init, R.id.v_list);
		ListView list = (ListView) init.findViewById(R.id.list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Pico da Tijuca", text(row, R.id.item_title));
		assertEquals(br.field7.Utils.smallDateFormat.format(new java.util.Date()), text(row, R.id.item_detail));

		// A ticket the service does not know makes the next load of the list end the session:
		// LOGGED turns false and the session toast shows.
		prefs().edit().putString("br.field7.pnuma.TICKET", "unknown").commit();
		init.onBackPressed();
		shows(init, R.id.v_profile);
		tap(init, R.id.pontos);
		idle(800);
		waitFor(() -> !prefs().getBoolean("br.field7.pnuma.LOGGED", true));
		assertEquals("Your session has ended. Log in again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passwordNeedsBothFieldsAndTheRightCurrentOne() throws Exception {
		Init init = settings();
		tap(init, R.id.password);
		shows(init, R.id.v_password);
		tap(init, R.id.save);
		assertEquals("Fill in every field.", ShadowToast.getTextOfLatestToast());
		// The same id, password, is the settings row tapped above and the current-password field
		// on the password view.
		type(init, R.id.password, "wrong");
		type(init, R.id.new_password, "new");
		tap(init, R.id.save);
		waitFor(() -> "The current password is wrong.".equals(ShadowToast.getTextOfLatestToast()));
		// The new-password field keeps "new" from the earlier attempt, so only the current
		// password changes here.
		type(init, R.id.password, "secret");
		tap(init, R.id.save);
		waitFor(() -> "Password changed.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void settingsKeepTheSwitchesShowTheTermsAndHidePasswordForFacebookUsers() throws Exception {
		Init init = settings();
		// Notification starts on. Tapping both switches turns notification and location off, and
		// the values are checked in preferences after leaving with Back.
		assertTrue(((Switch) init.findViewById(R.id.notification)).isChecked());
		tap(init, R.id.notification);
		tap(init, R.id.location);
		tap(init, R.id.terms_use);
		assertEquals("Terms of use", shadowOf(dialog(init, "webViewDialog").getDialog()).getTitle());
		dialog(init, "webViewDialog").dismiss();
		tap(init, R.id.tutorial);
		// The tutorial is started by its action string, not by an explicit component.
		assertEquals("br.field7.pnuma.Tutorial", shadowOf(init).getNextStartedActivity().getAction());
		init.onBackPressed();
		shows(init, R.id.v_profile);
		assertFalse(prefs().getBoolean("br.field7.pnuma.ENABLED_NOTIFICATION", true));
		assertFalse(prefs().getBoolean("br.field7.pnuma.ENABLED_LOCATION", true));

		// With a Facebook uid stored, reopening settings must hide the password row, while the
		// notification switch still shows the off value saved earlier.
		prefs().edit().putString("br.field7.pnuma.UID_FACEBOOK", "4711").commit();
		tap(init, R.id.configuracoes);
		shows(init, R.id.v_settings);
		assertEquals(View.GONE, init.findViewById(R.id.password).getVisibility());
		assertFalse(((Switch) init.findViewById(R.id.notification)).isChecked());
	}
}
