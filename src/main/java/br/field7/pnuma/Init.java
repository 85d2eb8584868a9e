/*
 * Main activity that hosts the app's screens as fragments in content_frame. It also drives a
 * slide-down menu toggled from the action bar. onCreate routes a fresh launch from its intent
 * extras: an alarm id opens that tip, a message shows a dialog over Home, a roadmap id opens its
 * detail, and anything else opens Home. The inherited fragmentFocus, isHome and isPush fields are
 * kept in step by loadContent, loadBack and goBackHome, and onBackPressed reads them to choose
 * between popping a screen and the default back handling. onActivityResult passes filter results
 * to the Establishments screen.
 */
package br.field7.pnuma;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import br.field7.Utils;
import br.field7.anim.Animator;
import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.custom.BaseFragment;
import br.field7.pnuma.custom.BaseFragmentActivity;
import br.field7.pnuma.dao.TipAlarmDAO;
import br.field7.pnuma.model.Roadmap;
import br.field7.pnuma.model.TipAlarm;

public class Init extends BaseFragmentActivity implements View.OnClickListener {
	
	/**
	 * Request code for the filter activity, matched in onActivityResult.
	 */
	public static final int FILTER = 907;	
	
	private Menu menu;
	private FragmentManager manager;
	
	private View sliderMenu;
	/**
	 * Pixel height passed to every slideToggle call.
	 */
	private int heightMenu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        sliderMenu = findViewById(R.id.slide_menu);
        heightMenu = getResources().getDimensionPixelSize(R.dimen.menu_height);

        manager = getSupportFragmentManager();
        
        findViewById(R.id.profile).setOnClickListener(this);
        findViewById(R.id.roadmaps).setOnClickListener(this);
        findViewById(R.id.atitude).setOnClickListener(this);
        findViewById(R.id.home).setOnClickListener(this);
        findViewById(R.id.establishment).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
		
		// Register notification on start App
		Utils.registerNotification(getApplicationContext());
		
		// Routing runs only on a fresh start; on recreation the fragment manager restores the
		// content, which becomes the focused fragment again.
		if(savedInstanceState == null) {
			
			if(getIntent().getBooleanExtra("Notification", false)) {
					
				Bundle extras = getIntent().getExtras();
				
				// The alarm path needs a nonzero IdAlarm that exists in the database. A zero or
				// unknown id falls back to Home.
				if(extras.getBoolean("Alarm", false)) {
					
					int id = extras.getInt("IdAlarm", 0);
					
					if(id != 0) {
						TipAlarmDAO dao = new TipAlarmDAO(getApplicationContext());
						TipAlarm alarm = dao.getById(id);
						if(alarm != null) {
							// Marked as pushed, so back leaves the activity instead of popping,
							// and the Home button rebuilds Home.
							loadContent(TipFragment.newInstance(getResources(), alarm),true);
						} else
							goHome();
					} else
						goHome();
					
				} else {
					
					
					// This matches the extras GCMIntentService puts for message notifications.
					// Home is loaded either way, and the dialog shows over it.
					if(extras.getBoolean("IsMessage", false)) {
						
						// The empty default plus trim means a missing or blank message shows no
						// dialog.
						String msg = extras.getString("Message", "").trim();
						
						if(msg.length() > 0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							
							/*
							 * Titulo
							 */							
							builder.setTitle(getString(R.string.app_name));
							
							/*
							 * Message
							 */										
							builder.setMessage(msg);
							
							/*
							 * Buttons
							 */
							builder.setPositiveButton(getString(R.string.close), null);

							/*
							 * Call Dialog
							 */
							AlertDialog alert = builder.create();
							alert.show();													
						}
						goHome();
					} else {
					
						// Any other notification launch is read as a roadmap. Only the id is set,
						// and an id of 0 means none was sent.
						Roadmap roadmap = new Roadmap();
						roadmap.setId(extras.getInt("IdRoteiro", 0));
						
						if(roadmap.getId() != 0) {
							RoadmapDetail froadmap = new RoadmapDetail();
							froadmap.setRoadmap(roadmap);
							loadContent(froadmap,true);
						} else 
							goHome();
					}
					
				}				
				
			} else
				goHome();			
		} else
			fragmentFocus = (BaseFragment) manager.findFragmentById(R.id.content_frame);
		
    	// The app tutorial opens on every creation until the VIEW_TUTORIAL_APP preference is true.
    	if(!getPrefBoolean("br.field7.pnuma.VIEW_TUTORIAL_APP")) {
    		startActivity(new Intent("br.field7.pnuma.Tutorial"));
    	}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.base, menu);
		// Kept so translateMenu and the toggle cases can swap the two menu icons later.
		this.menu = menu;
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The action bar up arrow behaves like the back key.
				onBackPressed();
				break;
	
			case R.id.ic_menu:
				// The two icons swap visibility, so exactly one shows for each state of the slide
				// menu.
				item.setVisible(false);
				menu.findItem(R.id.ic_menu_active).setVisible(true);
				
				Animator.slideToggle(sliderMenu, heightMenu);
				break;
	
			case R.id.ic_menu_active:
				item.setVisible(false);
				menu.findItem(R.id.ic_menu).setVisible(true);

				Animator.slideToggle(sliderMenu, heightMenu);
			break;
		}
			
		// Returns true for every item, including unhandled ones.
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			case FILTER:
				// The result is used only when the focused screen is an Establishments. Otherwise
				// it is ignored.
				if (fragmentFocus.getClass().equals(Establishments.class))
					((Establishments)fragmentFocus).execFilter(data);				
				break;
	
			default:
				break;			
		}
	}

	@Override
	public void accessComplete(ResponseServiceAccess response) {
		
	}
	
	@Override
	public void locationComplete(boolean updateLocation) {
		
	}

	@Override
	public void sendView() {
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.roadmaps:
				loadContent(new Cities());
				break;

			case R.id.home:
				// goBackHome is used rather than loadContent so the back stack is cleared instead
				// of growing.
				goBackHome();
				break;
	
			case R.id.profile:
				loadContent(new Profile());
				break;
	
			case R.id.atitude:
				loadContent(new TipSessions());
				break;
	
			case R.id.establishment:
				loadContent(new Establishments());						
				break;
								
			case R.id.about:
				loadContent(new About());						
				break;

		}
	}

	public void translateMenu() {
		
		// This only closes the menu; when it is already hidden nothing changes.
		if(sliderMenu.getVisibility() == View.VISIBLE) {
			Animator.slideToggle(sliderMenu, heightMenu);
			menu.findItem(R.id.ic_menu).setVisible(true);
			menu.findItem(R.id.ic_menu_active).setVisible(false);
		}
			
	}
	
	private void goBackHome () {
		
		// Rebuilds Home when another screen or a pushed screen is showing. With back stack
		// entries, an inclusive pop returns to the first fragment; Home replaces the content when
		// there are none or when that first fragment is not Home (a screen opened from a
		// notification).
		if((!isHome) || (isPush)) {
			
			Home home = new Home();
			
			setTittleActionBar(getString(home.title));
			
			FragmentTransaction ft = manager.beginTransaction();
			// Home slides in with its own animation while the focused screen leaves with its out
			// animation.
			ft.setCustomAnimations(home.animationIn, fragmentFocus.animationOut);
			
			if(manager.getBackStackEntryCount() > 0)
				manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			if(manager.getBackStackEntryCount() == 0 || !(manager.getFragments().get(0) instanceof Home))
				ft.replace(R.id.content_frame, home);
			
			ft.commit();
			
			// The state is reset so back from Home falls to the default handling.
			isHome = true;			
			fragmentFocus = home;
			actionBar.setDisplayHomeAsUpEnabled(false);
			
		}
		
		// Each navigation closes the slide menu if it is open.
		translateMenu();
	}
	
	public void loadContent (BaseFragment frag, boolean isPush) {		
		loadContent(frag);		
		// Set after the call because loadContent(frag) resets isPush to false.
		this.isPush = isPush;
	}
	
	public void loadContent (BaseFragment frag) {
		
		// Any fragment whose title is app_name counts as home; Home uses that title.
		isHome = getString(frag.title).equals(getString(R.string.app_name));
		
		isPush = false;
		
		setTittleActionBar(getString(frag.title));
		
		FragmentTransaction ft = manager.beginTransaction();
		
		if(fragmentFocus != null) {
			// Opening the screen that is already focused changes no fragment, although the title
			// and isHome are still updated.
			if(!fragmentFocus.getClass().getName().equals(frag.getClass().getName())) {			
				ft.setCustomAnimations(frag.animationIn, fragmentFocus.animationOut);
				ft.replace(R.id.content_frame, frag);		
				// Each replacement is added to the back stack so loadBack and the default back
				// handling can undo it.
				ft.addToBackStack(null);
				ft.commit();								
				fragmentFocus = frag;
				
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		} else {
			// The first fragment replaces the frame with no back stack entry, so it becomes the
			// bottom screen.
			fragmentFocus = frag;
			ft.replace(R.id.content_frame,fragmentFocus).commit();
		}
		
		translateMenu();
	}

	public void loadBack(BaseFragment frag) {
		
		// Verifica se tem outro fragment para efetuar o retorno
		int ind = manager.getFragments().indexOf(frag)-1;
		
		// indexOf gives -1 for an unknown fragment, so ind is -2, and 0 for the first one, so ind
		// is -1. Both cases leave the screen unchanged.
		if(ind > -1) {
			
        	// Remove fragment ativo e recupera o anterior
        	BaseFragment prevFrag = (BaseFragment) manager.getFragments().get(ind);
        	
        	// Altera a animacao da troca dos fragmentos
			FragmentTransaction ft = manager.beginTransaction();
			ft.setCustomAnimations(prevFrag.animationIn, frag.animationOut);		
			ft.remove(frag);
        	
        	// Altera no action bar a tittle do fragment que sera visualizado
			actionBar.setTitle(getString(prevFrag.title));  
        	
			// Monta a transacao para troca
        	ft.commit();
        	
        	// Remove o fragment ativo do back stack
        	manager.popBackStack();	
        	
        	// Returning to index 0 counts as home and turns off the up arrow.
        	isHome = (ind == 0);
        	
        	// Desabilitar a navegacao de retorno da actionbar e recupera o fragment atual
        	if(isHome)
        		actionBar.setDisplayHomeAsUpEnabled(false);
        	
            fragmentFocus = prevFrag;
		}
			
	}
	
	public void openFilter(Bundle dataFilter) {
		// The implicit action opens the filter screen, and earlier filter values travel as extras
		// when given.
		Intent filter = new Intent("br.field7.pnuma.EstablishmentFilter");
		if(dataFilter != null)
			filter.putExtras(dataFilter);
		// The result comes back to onActivityResult under FILTER.
		startActivityForResult(filter,FILTER);
	}
	
	@Override
	public void goHome() {
		loadContent(new Home());
	}
	
	@Override
	public void onBackPressed() {
		
		// An open menu is closed first. A screen is popped here only when the back stack has
		// entries, the screen is not home, it allows going back and it was not pushed; otherwise
		// the default back handling runs.
		if(sliderMenu.getVisibility() == View.VISIBLE)
			translateMenu();
		else if((manager.getBackStackEntryCount() > 0) && (!isHome) && (fragmentFocus.canBack()) && (!isPush))
			loadBack(fragmentFocus);
		else
			super.onBackPressed();
		
	}
	
}
