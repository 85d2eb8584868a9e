/*
 * Home screen fragment with a rotating banner, three navigation buttons and a weather bar. The
 * banner is a Handler chain. onStart posts the first step, and each step fades one of six images
 * out and the next in, then reposts itself every 4 seconds until onStop raises stop and clears the
 * queue. loadFragment wires the buttons and requests current weather for the user's coordinates.
 * accessComplete passes a 200 response to loadTemperatura, which sets the weather icon, the
 * temperature and the city name and saves the matching state id. Any other outcome hides the
 * weather bar.
 */
package br.field7.pnuma;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.field7.anim.Animator;
import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.custom.BaseFragment;
import br.field7.pnuma.custom.TaskServiceAccess;
import br.field7.pnuma.dao.LocalDAO;
import br.field7.pnuma.model.Local;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends BaseFragment implements View.OnClickListener {
    
  /**
   * The field is static, so every Home instance shares it and a new Home continues the banner from
   * the last position. It holds the index to show next, always 1 to 6 after a step, because each
   * step stores next+1 with next between 0 and 5.
   */
  private static int indImage = 1;
  private String cidade;        
  private int[] images;    
  /**
   * Delay between banner steps, in milliseconds.
   */
  private static final int TIME_VIEW_BANNER = 4000;
  /**
   * Each step reads this before reposting, so raising it ends the chain after the current step.
   */
  private boolean stop = false;
  /**
   * Runnables run on the looper of the thread that creates the fragment, so the banner steps touch
   * views on that thread.
   */
  private final Handler handler = new Handler();

  public Home() {
      title = R.string.app_name;
  }
	
  @Override
  public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {                
      this.inflater = inf;	
		
	  if(container == null)
          return null;
      else {                          
          view = inflater.inflate(R.layout.home, container, false);
          return view;
      }					
  }

  @Override
  public void onStart() {
	
      super.onStart();
      
      // Reset before the banner starts, so the new chain keeps rescheduling itself; onStop removed
      // the steps of the old one.
      stop = false;
      loadLocalBanner();		
  }

  @Override
  public void onStop() {
	
      super.onStop();
      stop = true;
      // A step still pending would run beside the chain that onStart begins again.
      handler.removeCallbacksAndMessages(null);
  }	
	
  private void loadLocalBanner() {

      /*
       * Load images to banner local of application
	   */
	  images = new int[] {	R.id.img_one,	                	                      
		                R.id.img_two,
		                R.id.img_three,
		                R.id.img_four,
		                R.id.img_five,
		                R.id.img_six};		
			
      /*
       * Start transition of images
       */
      handler.postDelayed(new Runnable() {
    	  @Override
          public void run() {
              
    		  startTransitionBanner(indImage);
          }
      }, TIME_VIEW_BANNER);
  }  
  
  public void startTransitionBanner(int next) {
		
      // ind0 is the image being left and is computed before the wrap. Example: next=6 gives
      // ind0=5, next wraps to 0, image 5 fades out, image 0 fades in and indImage becomes 1.
      // Next=1 gives ind0=0 and fades 0 out and 1 in.
      int ind0 = next == 0 ? 0 : next-1;
		
      if(next >= images.length)
          next = 0;
		
      Animator.fadeOut(view.findViewById(images[ind0]));
      Animator.fadeIn(view.findViewById(images[next]));
		
      // Stored for the next step, so the chain advances one image per interval.
      indImage = next+1;
		
      handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            if(!stop)
                startTransitionBanner(indImage);
          }
      }, TIME_VIEW_BANNER);
  }
	
  @Override
  public void loadFragment () {
		
      // Kept for loadTemperatura, where an empty city hides the weather bar.
      cidade = parent.getUserCity();
      		
      Location user = parent.getUserLocation();
      
      view.findViewById(R.id.roadmaps).setOnClickListener(this);
      view.findViewById(R.id.tips_trip).setOnClickListener(this);
      view.findViewById(R.id.engadged_establishments).setOnClickListener(this);		
	
      // units=metric makes "temp" come back in degrees Celsius. The task is given this fragment,
      // whose accessComplete handles the reply.
      task = new TaskServiceAccess(this, "http://api.openweathermap.org/data/2.5/weather/?units=metric&APPID=YOUR_OPENWEATHERMAP_APP_ID&lat="+user.getLatitude()+"&lon="+user.getLongitude());
	  task.execute();				
      showFragment(R.id.v_home);
  }
	
  public void loadTemperatura(String jso) {			
		
      JSONObject json;
      JSONObject main;
      JSONObject weather;
      JSONArray ja;
      String icon;
      LocalDAO dao;
      Local local;
	
      try {	
			
            json = new JSONObject(jso);	
			
            // The state lookup and all weather parsing need a known city name. Otherwise the bar
            // is hidden without reading the JSON.
            if((cidade.length() > 0)) {
				dao = new LocalDAO(parent.getApplicationContext());
                local = dao.getBySubAdminArea(cidade);
                
                if(local != null) {																					
                	// When no local matches the city, the previously stored state id is kept.
                	parent.setPrefIntAndCommit("br.field7.pnuma.ID_ESTADO_USER", local.getId());
                }

                ja = json.getJSONArray("weather");
                // Only the first entry of "weather" decides the icon. A code outside the lists
                // below leaves the background as it was.
                weather = ja.getJSONObject(0);
                icon = weather.getString("icon");
				
                if(icon.equals("01d") || icon.equals("02d") || icon.equals("03d") || icon.equals("01n")) {
                
                      // ENSOLARADO                                                                                                                                                                                                                            	
                      view.findViewById(R.id.ic_cond).setBackgroundResource(R.drawable.ic_ensolarado);				                               
				
                  } else if (icon.equals("04d") || icon.equals("02n") || icon.equals("03n") || icon.equals("04n")) {				
                	
                      // PARCIALMENTE NUBLADO
                      view.findViewById(R.id.ic_cond).setBackgroundResource(R.drawable.ic_parcialmente_nublado);
				
                  } else if (icon.equals("09d") || icon.equals("10d") || icon.equals("09n") || icon.equals("10n")) {                	
					
                      // CHUVA
                	  view.findViewById(R.id.ic_cond).setBackgroundResource(R.drawable.ic_chuva);				
				
                  } else if (icon.equals("11d") || icon.equals("11n")) {
					
                      // Tempestade
                      view.findViewById(R.id.ic_cond).setBackgroundResource(R.drawable.ic_tempestade);				
				
                  } else if (icon.equals("13d") || icon.equals("50d") || icon.equals("13n") || icon.equals("50n")) {
					
                      // NEVE
                      view.findViewById(R.id.ic_cond).setBackgroundResource(R.drawable.ic_neve);	
                  }							
      
                main = json.getJSONObject("main");
                // Floor does the real work, because rounding an already whole number changes
                // nothing. Example: 23.7 gives 23, and -0.5 gives -1.
                double temp = Math.floor(main.getDouble("temp"));
                temp = Math.round(temp);

                setDataText(R.id.temperatura, ((int) temp)+"\u00baC");
                setDataText(R.id.location_name, cidade);				
				
	        } else
	            view.findViewById(R.id.temp_bar).setVisibility(View.GONE);

        } catch (JSONException e) {
            
            // Any missing key, such as "weather", "icon", "main" or "temp", ends up here and hides
            // the bar.
            e.printStackTrace();
            view.findViewById(R.id.temp_bar).setVisibility(View.GONE);			
        }

  }
	

  @Override
  public void sendView() {
      parent.sendViewStart(getString(R.string.home));
  }

  @Override
  public void accessComplete(ResponseServiceAccess response) {

      // Any status other than 200 hides the bar instead of parsing the body.
      if(response.getStatus() == HttpURLConnection.HTTP_OK)
          loadTemperatura(response.getContent());
      else 
    	  view.findViewById(R.id.temp_bar).setVisibility(View.GONE);

  }
	
  @Override
  public void locationComplete(boolean updateLocation) {
	  
  }

  @Override
  public void onClick(View v) {
		
      // Each button opens its screen through Init.loadContent, which puts Home on the back stack
      // beneath it.
      switch (v.getId()) {

	      case R.id.roadmaps:
	    	  ((Init) parent).loadContent(new Cities());
		      break;

	      case R.id.tips_trip:
	    	  ((Init) parent).loadContent(new TipSessions());
		      break;

	      case R.id.engadged_establishments:
	          ((Init) parent).loadContent(new Establishments());
		      break;

	      default:
	          break;
      }

  }	
}
