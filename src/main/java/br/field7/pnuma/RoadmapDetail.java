/*
 * Shows the detail screen for one roadmap. The roadmap JSON comes from the web service, or from
 * the local JsonDAO copy when that request fails, and fills the texts, category icons, collapsible
 * web sections and a row of numbered attraction indicators. Each indicator loads one attraction's
 * details and image pager, from the service or from saved copies when loadLocal is set. Every
 * service reply arrives in accessComplete, which picks a handler by the endpoint path in the URL.
 * The class also saves the roadmap and its attractions for offline use, checks the user in near an
 * attraction, and shares through Facebook, Twitter or a camera photo. The static twitterShare and
 * msgCheckinAtrativo flags keep a pending Twitter post alive across the login activity so that
 * onResume can finish it.
 */
package br.field7.pnuma;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;

import br.field7.Utils;
import br.field7.anim.Animator;
import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.adapter.BaseFragmentAdapter;
import br.field7.pnuma.custom.BaseFragment;
import br.field7.pnuma.custom.TaskServiceAccess;
import br.field7.pnuma.custom.TaskTwitterAccess;
import br.field7.pnuma.custom.TaskUserLocation;
import br.field7.pnuma.custom.widget.CustomTextView;
import br.field7.pnuma.custom.widget.PageIndicator;
import br.field7.pnuma.custom.widget.ShareDialog;
import br.field7.pnuma.custom.widget.TwitterPostDialog;
import br.field7.pnuma.dao.JsonDAO;
import br.field7.pnuma.model.InfoShare;
import br.field7.pnuma.model.Roadmap;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Status;

/**
 * Acts as the service callback (accessComplete), click listener and completion listener for both
 * share dialogs, so every async result and user action comes back through this one object and its
 * shared fields.
 */
public class RoadmapDetail extends BaseFragment implements Runnable, View.OnClickListener, TwitterPostDialog.OnEditStatusComplete, ShareDialog.OnShareComplete {
	
	/**
	 * jsonRoadmap keeps the raw roadmap JSON exactly as loaded so saveRoadmap can store it
	 * unchanged; photoSharePath is a file: URI string set by createImageFile and read after the
	 * camera returns.
	 */
	private String jsonRoadmap, photoSharePath;
	private boolean isPanoramio;
	private int idEstado, idDetail;
	/**
	 * When true, attraction details are read from JsonDAO instead of the service; it is set only
	 * after the roadmap itself was loaded from local storage.
	 */
	public boolean loadLocal = false;
	public static final int CAPTURE_PHOTO = 10203;
	
	private TwitterPostDialog twitterDialog;
	/**
	 * Static so that a Twitter share begun before the login activity opened is still pending when
	 * this fragment resumes; showTwitterDialog clears it.
	 */
	public static boolean twitterShare = false;
	private ShareDialog shareDialog;
	private InfoShare infoShare;
	
	private CustomTextView indicatorSelected;
	private PageIndicator imagesAtrativoIndicator;
	private LinearLayout indicatorAtrativos;
	private LinearLayout.LayoutParams indicatorParams;
	
	private ViewPager viewImagesAtrativo;
	private BaseFragmentAdapter adpViewImages; 
	
	private JSONArray atrativos;
	/**
	 * Id of the attraction last filled by loadDataAttractive, reused by the retry button and the
	 * check-in request.
	 */
	private int atrativoLoad;
	
	private String atrativoNome;
	/**
	 * Text of a pending check-in tweet; empty means onResume posts the roadmap message instead.
	 */
	public static String msgCheckinAtrativo = new String();
	private double atrativoLatitude, atrativoLongitude;
	
	private JsonDAO jsonDAO;
	private Roadmap roadmap;
	
	private List<BaseFragment> imagesAtrativo;
	
	/**
	 * Wraps server HTML for the WebViews: _CONTENT_ is replaced before _BGCOLOR_, and the color is
	 * inserted after the colon, so "#FFFFFF" becomes "background-color: #FFFFFF".
	 */
	private String htmlModel = "<html><style type=\"text/css\">" +
								"html, body{ " +
								"overflow: hidden; " +
								"color: #808080; " +
								"background-color: _BGCOLOR_ " +
								"}" +
							   "</style>" +
							   "<body>_CONTENT_</body></html>";
	
	private Animation rotUp, rotDown;
	
	public void setRoadmap(Roadmap roadmap) {
		this.roadmap = roadmap;
	}	
	
	public void setIdEstado(int id){
		idEstado = id;
	}
	
	/**
	 * Sets the inherited title and slide-up/slide-down transition animations used when the
	 * fragment is shown and removed.
	 */
	public RoadmapDetail(){
		super();
		title = R.string.roadmap;
		animationIn = R.anim.slider_up;
		animationOut = R.anim.slider_down;
	}
	
	@Override
	public View onCreateView(LayoutInflater inf, 
        ViewGroup cont, Bundle savedInstanceState) {
        
		inflater = inf;
		container = cont;
		// With no container nothing is inflated and every later findViewById on view would have
		// nothing to act on.
		if(container == null)
			return null;
		
		view = inflater.inflate(R.layout.roadmap_detail, container, false);
		// Clears any pending Twitter share left by an earlier instance, because the flag is
		// static.
		twitterShare = false;
		
		indicatorAtrativos = (LinearLayout) view.findViewById(R.id.indicator_atrativos);
		// One shared square size for every indicator, with a left margin only, so indicators added
		// by addIndicator line up horizontally with equal spacing.
		indicatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		indicatorParams.height = getResources().getDimensionPixelSize(R.dimen.indicator);
		indicatorParams.width = getResources().getDimensionPixelSize(R.dimen.indicator);
		indicatorParams.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_medium), 0, 0, 0);
		
		return view;
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAPTURE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // The data intent is not read; the photo is found through photoSharePath,
                    // which was set before the camera was launched with EXTRA_OUTPUT.
                    shareInstagram(data);
                }
                break;
        }
    }

	@Override
	public void loadFragment() {
		// With a Roadmap object the name, share text and duration show at once, before the request
		// returns; otherwise only the id in Roadmaps.idRoadmap is known and everything waits for
		// the service.
		if(roadmap != null){
			idDetail = roadmap.getId();
			setDataText(R.id.nome, roadmap.getName());
			infoShare = new InfoShare();
			infoShare.setName(roadmap.getName());
			infoShare.setDescription(getString(R.string.share_message, roadmap.getName(), getString(R.string.share_hashtag)));
			// Duration codes map to labels: 1 gives "1 " plus the day string, 2 a half period, 3
			// two or more days, 4 one night; any other code leaves the duration text as it is.
			switch (roadmap.getDuration()) {
			case 1:
				setDataText(R.id.duracao, "1 " + getString(R.string.day));
				break;
			case 2:
				setDataText(R.id.duracao, "1/2 " + getString(R.string.period));
				break;
			case 3:
				setDataText(R.id.duracao, getString(R.string.two_more) + " " + getString(R.string.days));
				break;
			case 4:
				setDataText(R.id.duracao, "1 " + getString(R.string.night));
				break;
			}
			task = new TaskServiceAccess(this, "http://203.0.113.10/ws/app/Roteiro/" + roadmap.getId());	
		} else {
			idDetail = Roadmaps.idRoadmap;
			task = new TaskServiceAccess(this, "http://203.0.113.10/ws/app/Roteiro/" + Roadmaps.idRoadmap);
		}
		task.execute();
	}

	@Override
	public void accessComplete(ResponseServiceAccess response) {
		// Only three endpoint paths are handled; any other reply, such as the check-in request,
		// falls through every branch and is ignored.
		if(response.getStatus() == 200){
			// The full-path match keeps the Roteiro branch from catching AtrativosDoRoteiro
			// replies, because the app path must be followed directly by Roteiro/.
			if(response.getUrl().contains("http://203.0.113.10/ws/app/Roteiro/")){
				loadDataFragment(response.getContent());
				view.findViewById(R.id.save).setOnClickListener(this);
				view.findViewById(R.id.save).setVisibility(View.VISIBLE);
				
			} else if(response.getUrl().contains("http://203.0.113.10/ws/app/Atrativo/")){
				loadDataAttractive(response.getContent());
				
			} else if(response.getUrl().contains("http://203.0.113.10/ws/app/AtrativosDoRoteiro/")){
				// Reply to the save request: the attraction list is stored, then the save button
				// shows the saved state.
				saveAttractives(response.getContent());
				
			}
		} else {
			if(response.getUrl().contains("http://203.0.113.10/ws/app/Roteiro/")){

				// No connection: fall back to the locally saved roadmap, if any
				jsonRoadmap = new JsonDAO(parent.getApplicationContext()).getRoadmap(idDetail);
				// A blank stored JSON means the roadmap was never saved, so the no-connection view
				// is shown instead.
				if(jsonRoadmap.trim().length() > 0){
					setDataText(R.id.save, getString(R.string.saved_roadmap));
					// The roadmap is already stored, so saving is disabled, and loadLocal sends
					// later attraction clicks to local storage.
					view.findViewById(R.id.save).setEnabled(false);
					loadLocal = true;
					loadDataFragment(jsonRoadmap);
				} else {
					view.findViewById(R.id.save).setVisibility(View.GONE);
					showNoConnectionView(R.id.roadmap_detail);
				}
				
			} else if(response.getUrl().contains("http://203.0.113.10/ws/app/Atrativo/")){
				// A failed attraction load replaces only the attraction panel; the rest of the
				// roadmap stays visible.
				showNoConnectionViewAttractive(R.id.w_atrativo_data);
				
			}
		}

	}
	
	public void showNoConnectionViewAttractive(int id){
		ViewGroup cont = (ViewGroup) view.findViewById(id);
		// The attraction wrapper may still be hidden if no attraction had loaded yet, so it is
		// made visible before the retry view is added to it.
		if(cont.getVisibility() == View.GONE)
			showFragment(id);
		showNoConnectionViewAttractive(cont);
	}
	
	private void showNoConnectionViewAttractive(final ViewGroup cont){
		final View noConnectionView = inflater.inflate(R.layout.no_connection, (ViewGroup) view.findViewById(R.id.no_connection), false);
		noConnectionView.setVisibility(View.VISIBLE);		
		// Hides the attraction content so only the retry view shows inside the wrapper.
		view.findViewById(R.id.atrativo_data).setVisibility(View.GONE);

		cont.addView(noConnectionView);
		noConnectionView.findViewById(R.id.retry_connection).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noConnectionView.setVisibility(View.GONE);
				// Removes the retry view before reloading, so repeated failures never stack more
				// than one retry view.
				cont.removeView(noConnectionView);
				loadAttractive(atrativoLoad);
			}
		});
	}
	

	@Override
	public void run() {
		
	}
	
	/**
	 * Parses a roadmap JSON object, whether fetched or stored, and wires up every control of the
	 * screen; on a JSONException it stops where parsing failed, but the screen is still shown at
	 * the end.
	 */
	public void loadDataFragment(String strJSON){
		
		// Stored so saveRoadmap writes exactly what was displayed.
		jsonRoadmap = strJSON;
		
		TaskUserLocation taskLocation = new TaskUserLocation(parent.getApplicationContext());
		taskLocation.execute();
		
		try {
			JSONObject jso = new JSONObject(strJSON);
			// Name, share text and duration come from the JSON only when no named Roadmap object
			// filled them in loadFragment.
			if(roadmap == null || roadmap.getName().trim().length() == 0){
				setDataText(R.id.nome, jso.getString("Nome"));
				
				infoShare = new InfoShare();
				infoShare.setName(jso.getString("Nome"));
				infoShare.setDescription(getString(R.string.share_message, jso.getString("Nome"), getString(R.string.share_hashtag)));
				
				setDataText(R.id.duracao, jso.getString("Duracao"));
			}
			
			// The server sends the text "null" when there is no biome, so the whole biome row is
			// hidden.
			if(!jso.getString("Bioma").equals("null"))
				setDataText(R.id.bioma, jso.getString("Bioma"));
			else view.findViewById(R.id.w_bioma).setVisibility(View.GONE);
			
			setDataText(R.id.descricao, jso.getString("Descricao"));
			setDataText(R.id.estado, jso.getString("SiglaEstado"));
			
			isPanoramio = jso.getBoolean("IsPanoramio");
			
			JSONArray categoria = jso.getJSONArray("Categorias");
			int len = categoria.length();
			int id;
			
			String idImg = "";
			// Icon view ids follow a naming pattern; for category 3 on a non-Portuguese build the
			// lookup name is ic_category_en_3, and that view is made visible.
			if(!getResources().getBoolean(R.bool.isPT))
				idImg = "en_";
			
			for (int i = 0; i < len; i++) {
				id = getResources().getIdentifier("ic_category_" + idImg + categoria.getInt(i), "id", parent.getPackageName());
				view.findViewById(id).setVisibility(View.VISIBLE);
			}
			
			atrativos = jso.getJSONArray("AtrativosCoordenadas");
			len = atrativos.length();
			// One indicator per attraction; each view takes the attraction Id as its id, so a
			// click can pass v.getId() straight to loadAttractive.
			for (int i = 0; i < len; i++) {
				addIndicator(i, atrativos.getJSONObject(i).getInt("Id"));
			}
			
			// The pager and page indicator must be found before loadDataAttractive, which sets the
			// adapter on them.
			viewImagesAtrativo = (ViewPager) view.findViewById(R.id.atrativo_images);
			imagesAtrativoIndicator = (PageIndicator) view.findViewById(R.id.atrativo_imagens_indicator);
			
			// The first attraction comes embedded in the roadmap JSON, so it shows without a
			// separate request; with none, the attraction toggle is hidden.
			if(!jso.isNull("Atrativo")){
				loadDataAttractive(jso.getJSONObject("Atrativo"));
				Animator.initTranslate(view.findViewById(R.id.atrativos_content));
				view.findViewById(R.id.ind_atrativos).setOnClickListener(this);
			}
			else{
				view.findViewById(R.id.ind_atrativos).setVisibility(View.GONE);
			}
			
			loadContentWebView(R.id.informacoes_content, jso.getString("QuemLevaMaisInfo"), "#FFFFFF");
			loadContentWebView(R.id.itinerarios_content, jso.getString("ItinerarioTransporte"), "#FFFFFF");
			
			view.findViewById(R.id.share_facebook).setOnClickListener(this);
			view.findViewById(R.id.share_twitter).setOnClickListener(this);
			
			Animator.initTranslate(view.findViewById(R.id.itinerarios_content));
			Animator.initTranslate(view.findViewById(R.id.informacoes_content));
			
			// The arrow rotations used by toggleContent; they are loaded only here, so
			// toggleContent must not run before the roadmap has loaded.
			rotUp = AnimationUtils.loadAnimation(parent.getApplicationContext(), R.anim.rotate_up);
			rotDown = AnimationUtils.loadAnimation(parent.getApplicationContext(), R.anim.rotate_down);
		
			view.findViewById(R.id.itinerarios).setOnClickListener(this);
			view.findViewById(R.id.informacoes).setOnClickListener(this);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		showFragment(R.id.roadmap_detail);
	}
	
	/**
	 * Loads with a null base URL, so the HTML is shown as given, in the page built from htmlModel.
	 */
	public void loadContentWebView(int id, String content, String bgColor){
		((WebView) view.findViewById(id)).loadDataWithBaseURL(null, htmlModel.replace("_CONTENT_", content).replace("_BGCOLOR_", bgColor), "text/html", "utf-8", null);
	}

	@Override
	public void locationComplete(boolean locUpdate) {
		
	}
	
	@Override 
	public void sendView() {
		parent.sendViewStart(getString(R.string.roadmap));
	}
	
	/**
	 * Builds one numbered indicator: ind is its position, shown one-based (0 becomes "1"), and id
	 * is the attraction id stored as the view id.
	 */
	public void addIndicator(int ind, int id){
		CustomTextView indicator = new CustomTextView(parent.getApplicationContext());
		indicator.setId(id);
		indicator.setTextColor(getResources().getColorStateList(R.drawable.selector_indicator_text));
		indicator.setBackgroundResource(R.drawable.selector_indicator);
		indicator.setLayoutParams(indicatorParams);
		indicator.setTextSize(16);
		indicator.setGravity(Gravity.CENTER);
		indicator.setText("" + (ind + 1));
		indicator.setClickable(true);
		
		// The first indicator starts selected because the embedded first attraction is what the
		// panel shows first.
		if(ind == 0)
		{
			indicator.setSelected(true);
			indicatorSelected = indicator;
		}
		
		indicator.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only one indicator is selected at a time: the old one is cleared before the
				// clicked one is marked and its attraction loaded.
				indicatorSelected.setSelected(false);
				v.setSelected(true);
				indicatorSelected = (CustomTextView) v;
				loadAttractive(v.getId());
			}
		});
		indicatorAtrativos.addView(indicator);
	}
	
	public void loadAttractive(int id){
		// In offline mode the stored attraction JSON is shown at once, with no progress state.
		if(loadLocal){
			if(jsonDAO == null)
				jsonDAO = new JsonDAO(parent.getApplicationContext());
			loadDataAttractive(jsonDAO.getAttraction(id));
		}
		else{
			// Shows the attraction area before the request so its progress state is visible while
			// loading.
			view.findViewById(R.id.atrativo_data).setVisibility(View.VISIBLE);
			task = new TaskServiceAccess(this, "http://203.0.113.10/ws/app/Atrativo/" + id);
			task.execute();
		}
	}
	
	public void loadDataAttractive(String str){
		try {
			loadDataAttractive(new JSONObject(str));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the attraction panel; each optional field (address, hours, phone, more info) shows its
	 * row only when it is not JSON null, and hides the row otherwise, so values from a previous
	 * attraction never stay on screen.
	 */
	public void loadDataAttractive(JSONObject atrativo){
		try {
			atrativoLoad = atrativo.getInt("Id");
			atrativoNome = atrativo.getString("Nome");
			setDataText(R.id.atrativo_nome, atrativoNome);
			
			if(!atrativo.isNull("Endereco")){
				setDataText(R.id.atrativo_endereco, atrativo.getString("Endereco"));
				view.findViewById(R.id.v_atrativo_endereco).setVisibility(View.VISIBLE);
			} else 
				view.findViewById(R.id.v_atrativo_endereco).setVisibility(View.GONE);
			
			if(!atrativo.isNull("HorariosAtendimento")){
				setDataText(R.id.atrativo_horario, atrativo.getString("HorariosAtendimento"));
				view.findViewById(R.id.v_atrativo_horario).setVisibility(View.VISIBLE);
			} else view.findViewById(R.id.v_atrativo_horario).setVisibility(View.GONE);
			
			if(!atrativo.isNull("Telefone")){
				setDataText(R.id.atrativo_fone, atrativo.getString("Telefone"));
				view.findViewById(R.id.v_atrativo_fone).setVisibility(View.VISIBLE);
			} else view.findViewById(R.id.v_atrativo_fone).setVisibility(View.GONE);
			
			if(!atrativo.isNull("MaisInformacoes")){
				loadContentWebView(R.id.atrativo_more_info, atrativo.getString("MaisInformacoes"), "#eeeeee");
				view.findViewById(R.id.v_more_information).setVisibility(View.VISIBLE);
			} else view.findViewById(R.id.v_more_information).setVisibility(View.GONE);
			
			// Map and check-in both need coordinates; check-in also needs a logged-in user whose
			// location setting is on, and that setting counts as on when unset.
			if(!atrativo.isNull("Latitude") && !atrativo.isNull("Longitude")){
				atrativoLatitude = atrativo.getDouble("Latitude");
				atrativoLongitude = atrativo.getDouble("Longitude");
				view.findViewById(R.id.see_map).setOnClickListener(this);
				view.findViewById(R.id.see_map).setVisibility(View.VISIBLE);
				if(parent.getPrefBoolean("br.field7.pnuma.LOGGED") && parent.getPrefBoolean("br.field7.pnuma.ENABLED_LOCATION", true)){
					view.findViewById(R.id.w_checkin).setOnClickListener(this);
					view.findViewById(R.id.w_checkin).setVisibility(View.VISIBLE);
				} else view.findViewById(R.id.w_checkin).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.see_map).setVisibility(View.GONE);
				view.findViewById(R.id.w_checkin).setVisibility(View.GONE);
			}
			
			loadContentWebView(R.id.atrativo_descricao, atrativo.getString("Descricao"), "#eeeeee");
			
			String urlImages, ext, attrib;
			JSONArray images;
			
			// Panoramio image URLs are the fixed base plus PhotoId plus ".jpg", so PhotoId 123
			// becomes the base followed by "123.jpg"; uploaded images use NomeUnicoSistema with no
			// extension, and the Panoramio credit is hidden.
			if(isPanoramio){
				urlImages = "http://static.panoramio.com/photos/large/";
				ext = ".jpg";
				attrib = "PhotoId";
				images = atrativo.getJSONArray("ImagensPanoramio");
			} else {
				urlImages = "http://images.example/upload/atrativo/";
				attrib = "NomeUnicoSistema";
				ext = "";
				images = atrativo.getJSONArray("ImagensUpload");
				view.findViewById(R.id.copyright_panoramio).setVisibility(View.GONE);
			}
			
			int len = images.length();
			
			if(len > 0){
				// A new list and adapter are built for each attraction, so the pager never mixes
				// images from two attractions.
				imagesAtrativo = new ArrayList<BaseFragment>();
				for (int i = 0; i < len; i++) {
					imagesAtrativo.add(Image.newInstance(urlImages + images.getJSONObject(i).getString(attrib) + ext));
				}
				adpViewImages = new BaseFragmentAdapter(getChildFragmentManager(), parent.getApplicationContext(), imagesAtrativo);
				
				viewImagesAtrativo.setAdapter(adpViewImages);
				imagesAtrativoIndicator.setViewPager(viewImagesAtrativo);
				
				viewImagesAtrativo.setVisibility(View.VISIBLE);
				view.findViewById(R.id.no_image).setVisibility(View.GONE);
			}
			else {
				viewImagesAtrativo.setVisibility(View.GONE);
				view.findViewById(R.id.no_image).setVisibility(View.VISIBLE);
				// With no images the Panoramio credit is hidden as well, since no photo is shown.
				view.findViewById(R.id.copyright_panoramio).setVisibility(View.GONE);
			}
			
			// Hides the progress view and shows the filled panel whichever source the data came
			// from.
			view.findViewById(R.id.progress_atrativo).setVisibility(View.GONE);
			view.findViewById(R.id.w_atrativo_data).setVisibility(View.VISIBLE);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * A visible section rotates its arrow up and collapses; a hidden one rotates down and expands.
	 */
	public void toggleContent(View viewContent, View viewBull){
		if(viewContent.getVisibility() == View.VISIBLE){
			viewBull.startAnimation(rotUp);
			Animator.translateUp(viewContent);
		}
		else{
			viewBull.startAnimation(rotDown);
			Animator.translateDown(viewContent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			saveRoadmap();
			break;
		case R.id.w_checkin:
			checkinAtrativo();
			break;
		case R.id.see_map:
			((Init) parent).loadContent(Map.newInstance(atrativoNome, atrativoLatitude, atrativoLongitude));
			break;
		case R.id.ind_atrativos:
			toggleContent(view.findViewById(R.id.atrativos_content), view.findViewById(R.id.bull_atrativos));
			break;
		case R.id.itinerarios:
			toggleContent(view.findViewById(R.id.itinerarios_content), view.findViewById(R.id.bull_itinerarios));
			break;
		case R.id.informacoes:
			toggleContent(view.findViewById(R.id.informacoes_content), view.findViewById(R.id.bull_info));
			break;
		case R.id.share_facebook:
			infoShare();
			break;
		case R.id.share_twitter:
			// Marks the share as pending; with no Twitter login the login activity opens, and
			// onResume shows the dialog once the user returns logged in.
			twitterShare = true;
			if(!parent.getPrefBoolean("br.field7.pnuma.TWITTER_LOGGED")){
				Intent intent = new Intent("br.field7.pnuma.TwitterLogin");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else showTwitterDialog();
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resume a pending Twitter share after returning from the login screen
		if(twitterShare && parent.getPrefBoolean("br.field7.pnuma.TWITTER_LOGGED")){
			if(msgCheckinAtrativo.trim().length() > 0)
				showTwitterDialog(msgCheckinAtrativo);
			else showTwitterDialog();
		}
	}
	
	public void showTwitterDialog(){
		// The roadmap tweet is the share description, a space, then the share URL with the roadmap
		// id appended.
		showTwitterDialog(infoShare.getDescription()+ " " + getString(R.string.url_share_roadmap) + idDetail);
	}
	
	public void showTwitterDialog(String statusPreview){
		if(twitterDialog == null){
			twitterDialog = new TwitterPostDialog();
			twitterDialog.setOnEditStatusComplete(this);
		}			
		twitterDialog.setStatusPreview(statusPreview);
		// Clears the pending flag so a later onResume does not open the dialog again.
		twitterShare = false;		
		twitterDialog.show(getChildFragmentManager(), "twitterDialog");
	}
	
	public void showShareDialog(){
		if(shareDialog == null){
			shareDialog = new ShareDialog();
			shareDialog.setOnShareComplete(this);
		}
		// Clears any stale check-in text before a new check-in share begins.
		msgCheckinAtrativo = new String();
		shareDialog.show(getChildFragmentManager(), "shareDialog");
	}
	
	private void checkinAtrativo(){
		Location userLoc = new Location("user");
		Location atrativoLoc = new Location("atrativo");
		
		// The user position comes from float preferences, not a live fix, so it is only as fresh
		// as the last stored location.
		userLoc.setLatitude(parent.getPrefFloat("br.field7.pnuma.USER_LATITUDE"));
		userLoc.setLongitude(parent.getPrefFloat("br.field7.pnuma.USER_LONGITUDE"));
		
		atrativoLoc.setLatitude(atrativoLatitude);
		atrativoLoc.setLongitude(atrativoLongitude);
		
		// Check-in is only allowed within 1000 meters of the attraction
		if (userLoc.distanceTo(atrativoLoc) <= 1000) {
			// The share dialog opens and the check-in request is sent together; its reply is not
			// handled in accessComplete.
			showShareDialog(); 
			task = new TaskServiceAccess(this,
					"http://203.0.113.10/ws/app/CheckinAtrativo/" + atrativoLoad);
			task.execute();
		} else
			parent.showMessage(getString(R.string.no_checkin));
	}
	
	/**
	 * Completes the roadmap share data, with the link built from the share URL plus idDetail, and
	 * hands it to the host activity's share dialog.
	 */
	private void infoShare(){
		infoShare.setCaption(getString(R.string.app_name_bar));
		infoShare.setLink(getString(R.string.url_share_roadmap) + idDetail);
		infoShare.setAo("o");
		infoShare.setMsgInfo(getString(R.string.roadmap));
		parent.publishShareDialog(infoShare);
	}
	
	@Override
	public void editStatusComplete(String status) {
		// Posts the edited text; the result comes back in postUpdateComplete, where null means the
		// post failed.
		TaskTwitterAccess twitter = new TaskTwitterAccess(parent, this, status);
		twitter.execute();
	}

	@Override
	public void postUpdateComplete(Status response) {
		if(response != null)
			parent.showMessage(getString(R.string.share_twitter_success, getString(R.string.attractive), "o"));
		else parent.showMessage(getString(R.string.share_error));
		// The dialog is dismissed whether the post worked or not.
		if(twitterDialog != null) twitterDialog.dismiss();
	}
	
	@Override
	public void shareComplete(ShareDialog.Type type) {
		// The check-in share is built fresh and does not reuse infoShare, so the roadmap share
		// data stays unchanged.
		if(type == ShareDialog.Type.Facebook) {
			InfoShare share = new InfoShare();
			share.setName(getString(R.string.share_checkin, atrativoNome));
			share.setDescription(getString(R.string.using_app));
			share.setLink(getString(R.string.url_share_roadmap) + idDetail);
			share.setAo("o");
			share.setMsgInfo(getString(R.string.attractive));
			
			parent.publishShareDialog(share);
		}
		else if(type == ShareDialog.Type.Twitter) {
			twitterShare = true;
			// Stored in the static field so the check-in text is still there if the Twitter login
			// interrupts the flow.
			msgCheckinAtrativo = getString(R.string.share_checkin, atrativoNome) + " " + getString(R.string.using_app);
			if(!parent.getPrefBoolean("br.field7.pnuma.TWITTER_LOGGED")){
				Intent intent = new Intent("br.field7.pnuma.TwitterLogin");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else showTwitterDialog(msgCheckinAtrativo);
		}
		else{
			// Any other share type opens the camera, but only when Utils.isPackageInstalled finds
			// that package; otherwise the user is told to install it.
			if (Utils.isPackageInstalled("com.instagram.android", parent.getApplicationContext()))
            	startCam();
            else parent.showMessage(getString(R.string.install_instagram));
		}
	}
	
    @SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
        // A second-resolution timestamp is used only as a prefix; createTempFile adds its own
        // unique part, so two photos in the same second never clash.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File image = File.createTempFile(
            timeStamp + "_", 
            ".jpg",
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)      
        );
        
        // Stored with the file: scheme so shareInstagram can turn it back into a Uri.
        photoSharePath = "file:" + image.getAbsolutePath();
        return image;
    }
    
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			// Builds a File from photoSharePath to announce the new photo to the media scanner
			// through a broadcast.
			File f = new File(photoSharePath);
		    Uri contentUri = Uri.fromFile(f);
		    mediaScanIntent.setData(contentUri);
		parent.sendBroadcast(mediaScanIntent);
    }
    
    private void startCam() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Continues only if some activity can handle the capture intent, so the camera launch
        // cannot fail for lack of a handler.
        if (takePictureIntent.resolveActivity(parent.getPackageManager()) != null) {
            File photoFile = null;
            try 
            {
                photoFile = createImageFile();
            } 
            catch (IOException ex) {
                parent.showMessage(getString(R.string.share_error));
            }
            // If the file could not be created an error was already shown and the camera is not
            // started.
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, CAPTURE_PHOTO);
            }
        }
    }
    
    public void shareInstagram(Intent data){
    	
        // The gallery scan comes before the hand-off so the new photo is registered when the share
        // begins.
        galleryAddPic();
		parent.instaShare(Uri.parse(photoSharePath), getString(R.string.share_checkin, atrativoNome) + " " + getString(R.string.using_app));
    }
	
	/**
	 * Stores the roadmap JSON under idDetail and idEstado, then either fetches every attraction of
	 * the roadmap or finishes at once; the button stays disabled the whole time.
	 */
	public void saveRoadmap(){		
		setDataText(R.id.save, getString(R.string.saving));
		view.findViewById(R.id.save).setEnabled(false);
		
		jsonDAO = new JsonDAO(parent.getApplicationContext());
		jsonDAO.insertRoadmap(idDetail, idEstado, jsonRoadmap);
		
		// With more than one attraction, the full attraction list is requested; the reply goes to
		// saveAttractives through accessComplete.
		if(atrativos.length() > 1){
			
			task = new TaskServiceAccess(this, "http://203.0.113.10/ws/app/AtrativosDoRoteiro/" + idDetail);
			task.execute();
			
		} else saveComplete();
	}
	
	public void saveAttractives(String jso){
		try {
			// This local array only holds the list to store; the field of the same name, which
			// drives the indicators, is not changed.
			JSONArray atrativos = new JSONArray(jso);
			
			int len = atrativos.length();
			
			if(jsonDAO == null)
				jsonDAO = new JsonDAO(parent.getApplicationContext());
			
			for (int i = 0; i < len; i++) {
				JSONObject atrat = atrativos.getJSONObject(i);
				// Each attraction is stored by its own Id and the roadmap id, the same key
				// loadAttractive later reads in offline mode.
				jsonDAO.insertAttraction(atrat.getInt("Id"), idDetail, atrat.toString());
			}
			
			// Reached only if every attraction parsed; a JSONException skips it and the button
			// keeps the saving text.
			saveComplete();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void saveComplete() {
		setDataText(R.id.save, getString(R.string.saved_roadmap));
	}
}
