/*
 * Base for the app's activities: it sets the common layout, portrait orientation, an analytics
 * tracker and one SharedPreferences file with a single shared editor, then offers helpers that
 * subclasses and their fragments call. The helpers cover typed preference access, the stored user
 * location and its sub-admin area, Facebook feed sharing, gallery and Instagram sharing, dialling,
 * logout and cancelling tip alarms. Back presses are routed through fragmentFocus and goHome, and
 * activity results other than three app request codes are handed to the Facebook session.
 */
package br.field7.pnuma.custom;

import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import br.field7.Utils;
import br.field7.pnuma.AlarmTaskReceiver;
import br.field7.pnuma.Init;
import br.field7.pnuma.Profile;
import br.field7.pnuma.R;
import br.field7.pnuma.dao.TipAlarmDAO;
import br.field7.pnuma.model.InfoShare;
import br.field7.pnuma.model.TipAlarm;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Base inicial para Activities
 * 
 *
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements OnTaskComplete {

	/**
	 * Request code that onActivityResult keeps from the Facebook session.
	 */
	public static final int REQUEST_CODE_ERRO = 272347;	
	/**
	 * Read permissions requested when publishShareDialog has to open a new Facebook session.
	 */
	protected static final List<String> PERMISSIONS = Arrays.asList("user_location", "user_birthday", "user_likes", "email");
	protected static final List<String> PERMISSIONS_PUBLISH = Arrays.asList("publish_actions");
	protected boolean isHome = false, isPush = false;
	/**
	 * Fragment consulted by onBackPressed; while it is null, the default back behaviour applies.
	 */
	public BaseFragment fragmentFocus = null;
	protected TaskServiceAccess task;
	protected SharedPreferences pref;
	/**
	 * One editor is shared by every setter, so values staged by any setter are written by the next
	 * commit from any caller.
	 */
	protected SharedPreferences.Editor prefEditor;
	protected Tracker tracker;
	protected GoogleAnalytics gaInstance;
	protected ActionBar actionBar;
	/**
	 * Set by clearAlarms and read by clearAlarm.
	 */
	private AlarmManager alarmManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.base_view);
		
		pref = this.getSharedPreferences("br.field7.pnuma.SHARED_PREFERENCES", Context.MODE_PRIVATE);
		prefEditor = pref.edit();
		
		actionBar = getActionBar();
		
		gaInstance = GoogleAnalytics.getInstance(this);
        tracker = gaInstance.getTracker("UA-XXXXXXXX-X");
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	public void sendViewStart(String Screen) {
		tracker.sendView(Screen);
	}
	
	public void sendEventUser(String action) {
    	sendEventUser(action, new String());
    }
    
    public void sendEventUser(String action, String label){}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the subclass's sendView fires again each time the activity comes
		// back to the foreground.
		this.sendView();
	}
	
	public abstract void sendView();
	
	/** Show message */
	public void showMessage(String msg) {
		showMessage(msg, Toast.LENGTH_LONG);
	}
	
	/** Show message */
	public void showMessage(String msg, int dur) {
		Toast.makeText(this, msg, dur).show();
	}
	
	/** Get boolean value SharePreference */
	public boolean getPrefBoolean(String key){
		return pref.getBoolean(key, false);
	}
	
	/** Get boolean value SharePreference */
	public boolean getPrefBoolean(String key, boolean def){
		return pref.getBoolean(key, def);
	}
	
	/** Set boolean value SharePreference */
	public void setPrefBoolean(String key, boolean b){
		// Only stages the value in the shared editor; nothing is saved until prefCommit or an
		// AndCommit setter runs.
		prefEditor.putBoolean(key, b);
	}
	
	/** Set boolean value SharePreference */
	public void setPrefBooleanAndCommit(String key, boolean b){
		prefEditor.putBoolean(key, b);
		// commit writes synchronously on the calling thread, together with any values staged
		// earlier by the plain setters.
		prefEditor.commit();
	}
	
	/** Get String value SharePreference */
	public String getPrefString(String key){
		return pref.getString(key, new String());
	}
	
	/** Set String value SharePreference */
	public void setPrefString(String key, String value){
		prefEditor.putString(key, value);
	}
	
	/** Set String value SharePreference */
	public void setPrefStringAndCommit(String key, String value){
		prefEditor.putString(key, value);
		prefEditor.commit();
	}
	
	/** Get int value SharePreference */
	public int getPrefInt(String key){
		return pref.getInt(key, 0);
	}
	
	/** Set int value SharePreference */
	public void setPrefInt(String key, int value){
		prefEditor.putInt(key, value);
	}
	
	/** Set int value SharePreference */
	public void setPrefIntAndCommit(String key, int value){
		prefEditor.putInt(key, value);
		prefEditor.commit();
	}
	
	/** Get float value SharePreference */
	public float getPrefFloat(String key){
		return pref.getFloat(key, 0);
	}
	
	/** Set float value SharePreference */
	public void setPrefFloat(String key, float value){
		prefEditor.putFloat(key, value);
	}
	
	/** Set float value SharePreference */
	public void setPrefFloatAndCommit(String key, float value){
		prefEditor.putFloat(key, value);
		prefEditor.commit();
	}
	
	/** Set tittle Action Bar **/
	public void setTittleActionBar(String text)
	{
		actionBar.setTitle(text);
	}
	
	/** Commit preferences **/
	public void prefCommit(){ prefEditor.commit(); }
	
	public String getUserCity()
	{
		String estado = new String();
		
		// A missing key counts as enabled. A missing latitude or longitude reads as 0, so the
		// lookup then uses (0, 0).
		if(getPrefBoolean("br.field7.pnuma.ENABLED_LOCATION", true))
		{
			Location loc = new Location("user_location");
			loc.setLatitude(pref.getFloat("br.field7.pnuma.USER_LATITUDE", 0));
			loc.setLongitude(pref.getFloat("br.field7.pnuma.USER_LONGITUDE", 0));

			Geocoder geocoder = new Geocoder(this.getApplicationContext(), Locale.getDefault());   
			
			try {
				// getFromLocation is synchronous and may use the network, so this blocks the
				// calling thread; at most one address is requested.
				List<Address> address = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
		
				if(address.size()>0)
					estado = address.get(0).getSubAdminArea();
			}
			catch(IOException ex){
				ex.printStackTrace();
			}
		}
		
		return estado;
	}
	
	public Location getUserLocation()
	{
		// Coordinates come back at float precision because they are stored as floats; both are 0
		// when never saved.
		Location loc = new Location("user_location");
		loc.setLatitude(pref.getFloat("br.field7.pnuma.USER_LATITUDE", 0));
		loc.setLongitude(pref.getFloat("br.field7.pnuma.USER_LONGITUDE", 0));
		
		return loc;
	}
	
	/**
	 * Stops at the first element missing from superset; an empty subset gives true. E.g. subset
	 * [email] with superset [email, user_likes] gives true, while subset [email, publish_actions]
	 * gives false.
	 */
	public boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
	    for (String string : subset) {
	        if (!superset.contains(string)) {
	            return false;
	        }
	    }
	    return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);

	    // The filter, the photo capture and REQUEST_CODE_ERRO are not forwarded. Every other result
	    // goes to the active Facebook session so it can finish login.
	    if(requestCode != Init.FILTER 
	    		&& requestCode != Profile.CAPTURE_PHOTO 
	    		&& requestCode != BaseFragmentActivity.REQUEST_CODE_ERRO)
	    	Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
	
	/** Publicar conteúdo no FaceBook **/
	public void publishShareDialog(InfoShare info)
	{
		Session session = Session.getActiveSession();
		
		// Any existing session, open or not, goes to execPublishShare, which reports an error
		// unless it is open. Login starts only when there is no session at all, and the callback
		// publishes once the new session opens.
		if (session != null)
			execPublishShare(info);
		else
			openFacebookSession(info, BaseFragmentActivity.PERMISSIONS);
	}
	
	/** Executar publicação no FaceBook **/
	public void execPublishShare(final InfoShare info) 
	{
		Session session = Session.getActiveSession();
		final String lbl = info.getMsgInfo();
		final String ao = info.getAo();
		
		if (session.isOpened()) 
		{
			WebDialog shareDialog = (new WebDialog.FeedDialogBuilder(this, session))
				.setLink(info.getLink())
				.setCaption(info.getCaption())
				.setName(info.getName())
				.setDescription(info.getDescription())
			    .build();
			
			shareDialog.setOnCompleteListener(new WebDialog.OnCompleteListener() 
			{
				@Override
				public void onComplete(Bundle values, FacebookException error) 
				{
					// An error shows share_error with (ao, lbl); success, seen as a post_id in the
					// result, shows share_success with the arguments in the other order, (lbl,
					// ao). When neither holds, no message is shown.
					if (error != null)
						showMessage(getString(R.string.share_error, ao, lbl));
					else if (values.containsKey("post_id"))
						showMessage(getString(R.string.share_success, lbl, ao));
				}
			});
			
			shareDialog.show();
	    } 
		else
			showMessage(getString(R.string.share_error, ao, lbl));
	}
	
	/** Abrir sessão com FaceBook **/
	private void openFacebookSession(final InfoShare info, List<String> permissions)
	{
		openActiveSession(this, true, permissions, new Session.StatusCallback() 
		{
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// Exceptions are only logged; publishing waits for a callback whose state is
				// opened.
				if (exception != null)
					Utils.debug("Facebook exception: "+exception.getMessage());
				if (state.isOpened())
					execPublishShare(info);
			}
		});
	}
	
	/** Abrir sessão com FaceBook **/
	private static Session openActiveSession(FragmentActivity activity, boolean allowLoginUI, List<String> permissions, Session.StatusCallback callback) 
	{
	    Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(callback);
	    Session session = new Session.Builder(activity).build();
	    
	    // A session with a cached token, or any session when login UI is allowed, becomes the
	    // active one and is opened for read; otherwise null is returned. The only caller passes
	    // true, so the session always opens.
	    if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) 
	    {
	        Session.setActiveSession(session);
	        session.openForRead(openRequest);
	    }
	    else
	    	session = null;
	    
	    return session;
	}
	
	/** Obter caminho da imagem **/
	public String getImagePath(Bitmap inImage)
	{
	    // insertImage stores the bitmap in the MediaStore under the title Title and returns its
	    // content URI as a string, or null if the insert fails.
	    String path = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), inImage, "Title", null);
	    return path;
	}
	
	/** Adiciona arquivo na galeria do celular **/
	public void addToGallery(String pathPhoto) 
	{
	    // Asks the media scanner to index the file so that it appears in the gallery.
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    File f = new File(pathPhoto);
	    Uri contentUri = Uri.fromFile(f);
	    mediaScanIntent.setData(contentUri);
	    sendBroadcast(mediaScanIntent);
	}
	
	/** Compartilhar imagem no Instagram **/
	public void instaShare(Uri path, String text) 
	{
	    Intent shareIntent = new Intent();
	    // Limits the send to the Instagram package; the chooser still wraps it with the share
	    // title.
	    shareIntent.setPackage("com.instagram.android");
	    shareIntent.setAction(Intent.ACTION_SEND);
	    shareIntent.putExtra(Intent.EXTRA_STREAM, path);
	    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
	    shareIntent.setType("image/jpeg");
	    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
	}
	
	/** Limpar dados Logados **/
	public void disconnect() 
	{
		// These setters only stage values; the single prefCommit below writes them together before
		// the alarms are cleared.
		setPrefInt("br.field7.pnuma.ID_SESSION_SERVER", 0);
		setPrefInt("br.field7.pnuma.ID_DEVICE_SERVER", 0);
		setPrefInt("br.field7.pnuma.ID_USER_SERVER", 0);
		setPrefString("br.field7.pnuma.TICKET", "");
		setPrefBoolean("br.field7.pnuma.LOGGED", false);
		setPrefString("br.field7.pnuma.UID_FACEBOOK", "");
		setPrefString("br.field7.pnuma.NAME", "");
		setPrefString("br.field7.pnuma.PHOTO_PATH", "");
		
		prefCommit();
		
		clearAlarms();
	}
	
	/** Cancelar todos os alarmes de dicas **/
	public void clearAlarms() 
	{
		TipAlarmDAO dao = new TipAlarmDAO(getApplicationContext());
		// Must be set before clearAlarm runs, since clearAlarm cancels through this field.
		alarmManager = (AlarmManager)this.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		List<TipAlarm> list = dao.getAlarms();
		int len = list.size();
		
		for(int i = 0; i < len; i++)
			clearAlarm(list.get(i));
	}
	
	/** Cancelar e remover um alarme de dica **/
	public void clearAlarm(TipAlarm tipAlarm) 
	{
		Intent intent = new Intent(getApplicationContext(), AlarmTaskReceiver.class);
	    // Rebuilt with the alarm id as request code and an equal intent, because
	    // AlarmManager.cancel only removes alarms whose PendingIntent matches both. The DAO row is
	    // deleted afterwards.
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
	    		tipAlarm.getId(), intent, 0);
	    alarmManager.cancel(pendingIntent);
	    TipAlarmDAO dao = new TipAlarmDAO(getApplicationContext());
	   	dao.delete(tipAlarm);
	}
	
	/**
	 * Chama Discadora Telefônica.
	 */
	public void callPhone(String phone) {
		// ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
		// call.
		Intent call = new Intent(Intent.ACTION_DIAL);
		call.setData(Uri.parse("tel:" + phone));
		startActivity(call);
	}
	
	public abstract void goHome();
	
	@Override
	public void onBackPressed() 
	{
		// While isHome and isPush are both false and fragmentFocus is set, back goes home only
		// when that fragment's canBack is true and is otherwise ignored; every other case uses the
		// default behaviour.
		if(!isHome && !isPush && fragmentFocus != null)
		{
			if(fragmentFocus.canBack())
				goHome();
		}
		else
			super.onBackPressed();
	}
}
