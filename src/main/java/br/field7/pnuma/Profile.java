/*
 * Serves as the account screen in one of two layouts, chosen by the LOGGED preference. The
 * signed-out layout offers email login, Facebook login and account creation; the signed-in layout
 * shows the name, the photo and links to other screens. Both login paths send a JSON body through
 * TaskServiceAccess, and accessComplete hands a 200 reply to saveInfoUser. saveInfoUser stores the
 * session ids, swaps in the signed-in layout and reruns loadFragment. Facebook session changes
 * arrive through UiLifecycleHelper, which needs every lifecycle call forwarded here; clickBtnFB
 * and mUser carry the Facebook login state across these steps.
 */
package br.field7.pnuma;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.field7.Utils;
import br.field7.anim.Animator;
import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.custom.BaseFragment;
import br.field7.pnuma.custom.LoaderRoundedImage;
import br.field7.pnuma.custom.TaskServiceAccess;
import br.field7.pnuma.custom.widget.ImageRounded;

import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends BaseFragment implements View.OnClickListener {
	
	private JSONObject json;
	private LoginButton facebookButton;
	/**
	 * Set only by the Facebook login button. It decides whether getUserFacebook sends a login and
	 * whether saveInfoUser takes the name and id from mUser.
	 */
	private boolean clickBtnFB;
	/**
	 * Last user returned by the me request; saveInfoUser reads it when clickBtnFB is set.
	 */
	private GraphUser mUser;
	/**
	 * Layout id picked in onCreateView and switched in saveInfoUser; loadFragment and canBack
	 * branch on it.
	 */
	private int layout;
	public LoaderRoundedImage loaderImg;
	
	
	/** FACEBOOK */
	private UiLifecycleHelper uiHelper;
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};
	
	/**
	 * An opened session asks for the user's profile. A closed one disconnects and leaves the
	 * screen, which is also how the disconnect button ends a Facebook login.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if(state.isOpened())
			requestInfoUser(session);
		else if(state.isClosed()) {
			parent.disconnect();
			parent.onBackPressed();
		}
	}
	
	private void requestInfoUser(Session session) {
		Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
			
			@Override
			public void onCompleted(GraphUser user, Response response) {
				
				// Any non-null response lets getUserFacebook run, and getUserFacebook itself
				// ignores a null user.
				if(response != null)
					getUserFacebook(user);
				else
					Utils.debug("Erro login facebook");
			}
		});
		
		RequestAsyncTask ftask = new RequestAsyncTask(request);
		ftask.execute();
	}
	
	// Photo
	public static final int CAPTURE_PHOTO = 10203;
	
	public Profile() {
		title		 = R.string.profile;
		animationIn  = R.anim.slider_up;
		animationOut = R.anim.slider_down;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loaderImg = new LoaderRoundedImage(parent.getApplicationContext());
		// The helper must receive onCreate, onResume, onPause, onDestroy, onSaveInstanceState and
		// onActivityResult, each of which is forwarded below, to track the session.
		uiHelper = new UiLifecycleHelper(parent, callback);
		uiHelper.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		Session session = Session.getActiveSession();
		// A session that is already open or closed has its state handled again on each resume, so
		// an open session fetches the user every time the screen returns.
		if (session != null && (session.isOpened() || session.isClosed()) )
			onSessionStateChange(session, session.getState(), null);
		uiHelper.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded before the switch so the Facebook login result reaches the session whatever
		// the request code.
		uiHelper.onActivityResult(requestCode, resultCode, data);

		switch(requestCode) {
		case CAPTURE_PHOTO:
			// Only a successful capture is loaded; a cancelled camera leaves the photo unchanged.
			if (resultCode == Activity.RESULT_OK)
				loadPhoto(data.getExtras());
		break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup cont, Bundle savedInstanceState) {
		inflater = inf;
		container = cont;
		
		if (container == null)
			return null;
		
		// The LOGGED preference picks the layout once per view creation. saveInfoUser later swaps
		// the content without recreating the view.
		layout = parent.getPrefBoolean("br.field7.pnuma.LOGGED") ? R.layout.profile : R.layout.profile_no_login;
		
		view = inflater.inflate(layout, container, false);
		
		// Both layouts must contain this button, since it is looked up and configured without a
		// null check.
		facebookButton = (LoginButton) view.findViewById(R.id.login_button_facebook);
		// setFragment routes the login result to this fragment's onActivityResult, where it is
		// passed on to uiHelper.
		facebookButton.setFragment(this);
		facebookButton.setReadPermissions(Arrays.asList("user_location", "user_birthday", "user_likes", "email"));
		
		return view;
	}
	
	@Override
	public void loadFragment() {
		
		if (layout == R.layout.profile_no_login) {
			view.findViewById(R.id.criar_conta).setOnClickListener(this);
			view.findViewById(R.id.login).setOnClickListener(this);
			view.findViewById(R.id.login_facebook).setOnClickListener(this);
			view.findViewById(R.id.enter).setOnClickListener(this);
		} else {
			// A stored Facebook id takes precedence. The picture is loaded from the Graph picture
			// endpoint for that id, and a locally captured photo is shown only when there is no
			// id.
			if (parent.getPrefString("br.field7.pnuma.UID_FACEBOOK").trim().length() > 0) {
				view.findViewById(R.id.photo_profile_facebook).setVisibility(View.VISIBLE);
				view.findViewById(R.id.photo_profile).setVisibility(View.GONE);
				
				loaderImg.loader.displayImage(
					"http://graph.facebook.com/" + parent.getPrefString("br.field7.pnuma.UID_FACEBOOK") + "/picture?type=large",
					(ImageView)view.findViewById(R.id.photo_profile_facebook), loaderImg.opt);
			}
			else if (parent.getPrefString("br.field7.pnuma.PHOTO_PATH").trim().length() > 0)
				 ((ImageRounded)view.findViewById(R.id.photo_profile)).setImageURI(Uri.parse(parent.getPrefString("br.field7.pnuma.PHOTO_PATH")));
			
			setDataText(R.id.nome_user, parent.getPrefString("br.field7.pnuma.NAME"));
			
			view.findViewById(R.id.photo_profile).setOnClickListener(this);
			view.findViewById(R.id.disconnect).setOnClickListener(this);
			view.findViewById(R.id.pontos).setOnClickListener(this);
			view.findViewById(R.id.habitos).setOnClickListener(this);
			view.findViewById(R.id.configuracoes).setOnClickListener(this);
		}
		
		// Reveals the content by toggling visibility directly, not through showFragment.
		view.findViewById(R.id.loader).setVisibility(View.GONE);
		view.findViewById(R.id.v_profile).setVisibility(View.VISIBLE);
	}

	@Override
	public void sendView() {
		parent.sendViewStart(getString(R.string.profile));
	}

	@Override
	public void accessComplete(ResponseServiceAccess response) {
		// Status 200 stores the session. 601 shows the invalid-login message and keeps the form.
		// Any other status shows the no-connection view.
		if (response.getStatus() == 200) {
			saveInfoUser(response.getContent());
		} else if (response.getStatus() == 601) {
			parent.showMessage(getString(R.string.login_invalid));
		} else
			showNoConnectionView();
	}

	@Override
	public void locationComplete(boolean locUpdate) {}
	
	@Override
	public boolean canBack() {
		// Back is blocked only while the email form shows in the signed-out layout. In that case
		// the screen fades back to the signed-out choices and disables the form instead of
		// leaving.
		if (layout != R.layout.profile_no_login || view.findViewById(R.id.login_enter).getVisibility() != View.VISIBLE) {
			return true;
		}
		
		Animator.fadeOut(view.findViewById(R.id.login_enter));
		Animator.fadeIn(view.findViewById(R.id.no_login));
		enableLoginEnter(false);
		
		return false;
	}
	
	/**
	 * The form fields and the enter button are enabled together, and the login button gets the
	 * opposite state, so only one panel accepts input at a time.
	 */
	public void enableLoginEnter(boolean enabled) {
		view.findViewById(R.id.email).setEnabled(enabled);
		view.findViewById(R.id.senha).setEnabled(enabled);
		view.findViewById(R.id.enter).setEnabled(enabled);
		view.findViewById(R.id.login).setEnabled(!enabled);
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.pontos:
			((Init)parent).loadContent(new PointsVisited());
		break;
		case R.id.habitos:
			((Init)parent).loadContent(new Habits());
		break;
		case R.id.configuracoes:
			((Init)parent).loadContent(new Settings());
		break;
		case R.id.disconnect:
			// A Facebook user is signed out by clicking the login button, which closes the session
			// and reaches onSessionStateChange; other users are disconnected directly.
			if (parent.getPrefString("br.field7.pnuma.UID_FACEBOOK").trim().length() > 0) {
				facebookButton.performClick();
			} else {
				parent.disconnect();
				parent.onBackPressed();
			}
		break;
		case R.id.photo_profile:
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE_PHOTO);
		break;
		case R.id.login:
			Animator.fadeOut(view.findViewById(R.id.no_login));
			Animator.fadeIn(view.findViewById(R.id.login_enter));
			enableLoginEnter(true);
		break;
		case R.id.login_facebook:
			clickBtnFB = true;
			
			Session session = Session.getActiveSession();
			// With an open session the user is fetched straight away instead of logging in again;
			// without a connection only a message is shown.
			if (!session.getState().isOpened()) {
				
				if (Utils.isConnected(parent.getApplicationContext()))
					facebookButton.performClick();
				else
					parent.showMessage(getString(R.string.no_connection));
				
			} else
				requestInfoUser(session);
			
		break;
		case R.id.enter:
			validate();
		break;
		case R.id.criar_conta:
			((Init) parent).loadContent(new Cadastre());
		break;
		}
	}
	/**
	 * Email and password are required. The notification token, IdSisop "1", the language and the
	 * state id, when it is nonzero, then complete the login body.
	 */
	public void validate() {
		json = new JSONObject();

		try {

			if (!validateField("Email", ((EditText)view.findViewById(R.id.email)).getText().toString()) ||
				!validateField("Senha", ((EditText)view.findViewById(R.id.senha)).getText().toString()))
				return;

			json.put("TokenNotificacao", Utils.notificationID(parent.getApplicationContext()));
			json.put("IdSisop"			, "1");
			
			int estado = parent.getPrefInt("br.field7.pnuma.ID_ESTADO_USER"); 
			// A zero state id is left out of the body.
			if (estado != 0)
				json.put("IdEstado", estado);
			
			json.put("Idioma", Utils.getIdioma(parent.getApplicationContext()));

			task = new TaskServiceAccess(this, "http://203.0.113.10/ws/app/LogonParticipante", json);
			task.execute();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean validateField(String name, String value) throws JSONException {
		if (value.trim().length() > 0) {
			json.put(name, value);
		} else {
			parent.showMessage(getString(R.string.field_required));
			return false;
		}

		return true;
	}
	
	private void getUserFacebook(GraphUser user) {
		if (user != null) {

			mUser = user;

			// Only a signed-out user who pressed the Facebook button is sent to the server, so a
			// session reopened on resume while already logged in does not log in again.
			if (!parent.getPrefBoolean("br.field7.pnuma.LOGGED") && clickBtnFB) {
				json = new JSONObject();

				try {
					json.put("NomeCompleto" 	, user.getName());
					// Maps "male" to 2 and any other gender value to 1.
					json.put("IdGenero"			, user.getProperty("gender")
															  .toString()
															  .equals("male") ? 2 : 1);
					json.put("UidFacebook"		, user.getId());
					
					// The birthday is optional; when present it is converted by Utils.fbDateToWCF.
					if (user.getBirthday() != null)
						json.put("DataNascimento", Utils.fbDateToWCF(user.getBirthday()));
					
					json.put("TokenNotificacao" , Utils.notificationID(parent.getApplicationContext()));
					json.put("IdSisop"			, "1");
					json.put("Idioma"			, Utils.getIdioma(parent.getApplicationContext()));
					
					int estado = parent.getPrefInt("br.field7.pnuma.ID_ESTADO_USER"); 
					if (estado != 0)
						json.put("IdEstado", estado);
					
					Utils.debug(json.toString());

					task = new TaskServiceAccess(this, "http://203.0.113.10/ws/app/LogonFacebookParticipante", json);
					task.execute();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void loadPhoto(Bundle data) {
		// The camera returns a thumbnail bitmap under the "data" extra. It is saved to a path, the
		// path is committed to preferences so loadFragment shows it later, and the file is added
		// to the gallery.
		if (data != null && data.containsKey("data")) {
			Bitmap bitmap = (Bitmap) data.get("data");
			String pathPhoto = parent.getImagePath(bitmap);

			parent.setPrefStringAndCommit("br.field7.pnuma.PHOTO_PATH", pathPhoto);
			parent.addToGallery(pathPhoto);
			
			((ImageView) view.findViewById(R.id.photo_profile)).setImageURI(Uri.parse(pathPhoto));
		}
	}
	
	public void saveInfoUser(String str) {
		try {
			JSONObject jso = new JSONObject(str);

			// Stores the session, device and user ids and the access ticket; prefCommit below
			// writes them together with the name.
			parent.setPrefInt("br.field7.pnuma.ID_SESSION_SERVER", jso.getInt("Id"));
			parent.setPrefInt("br.field7.pnuma.ID_DEVICE_SERVER", jso.getInt("IdDispositivo"));
			parent.setPrefInt("br.field7.pnuma.ID_USER_SERVER", jso.getInt("IdUsuario"));
			parent.setPrefString("br.field7.pnuma.TICKET", jso.getString("TicketAcesso"));
			parent.setPrefBoolean("br.field7.pnuma.LOGGED", true);

			// Facebook logins take the name and id from mUser; email logins take the name from the
			// reply.
			if (clickBtnFB) {
				parent.setPrefString("br.field7.pnuma.UID_FACEBOOK", mUser.getId());
				parent.setPrefString("br.field7.pnuma.NAME", mUser.getName());
			} else {
				parent.setPrefString("br.field7.pnuma.NAME", jso.getString("NomeParticipante"));
			}

			parent.prefCommit();

			// Setting layout first makes loadFragment take the signed-in branch. The signed-in
			// layout is inflated into the change container in place of the old content, so the
			// controls it wires come from the new layout.
			layout = R.layout.profile;
			RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.change);
			rl.removeAllViews();
			rl.addView(View.inflate(parent.getApplicationContext(), R.layout.profile, null));

			loadFragment();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
