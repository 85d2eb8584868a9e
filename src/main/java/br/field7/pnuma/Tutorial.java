/*
 * Shows one of two tutorials depending on the "TutorialView" extra. When the extra is true, it
 * shows a fixed tip screen and relabels the close button; otherwise it shows a pager with one
 * TutorialFragment per stored tutorial page. Each mode records in preferences that it was seen,
 * and the close button simply goes back.
 */
package br.field7.pnuma;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.adapter.BaseFragmentAdapter;
import br.field7.pnuma.custom.BaseFragment;
import br.field7.pnuma.custom.BaseFragmentActivity;
import br.field7.pnuma.custom.widget.PageIndicator;
import br.field7.pnuma.dao.TutorialPageDAO;
import br.field7.pnuma.model.TutorialPage;

import java.util.ArrayList;
import java.util.List;

public class Tutorial extends BaseFragmentActivity {
	private ViewPager viewPages;
	private PageIndicator indicator;
	private TutorialPageDAO dao;
	private List<TutorialPage> pages;
	private List<BaseFragment> data;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
	
		if (getIntent().getBooleanExtra("TutorialView", false)) {
			// The seen flag is committed at creation, before the user reads anything, so closing
			// at once still counts as seen.
			setPrefBooleanAndCommit("br.field7.pnuma.VIEW_TUTORIAL_TIP", true);
			// Hides the pager container and shows the fixed view in its place.
			findViewById(R.id.tutorial_view_pager).setVisibility(View.GONE);
			findViewById(R.id.tutorial_view).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.close)).setText(getString(R.string.got_it));
		} else {
			setPrefBooleanAndCommit("br.field7.pnuma.VIEW_TUTORIAL_APP", true);
			
			dao = new TutorialPageDAO(getApplicationContext());
			// Pages appear in the order getAll returns them; an empty list gives an empty pager.
			pages = dao.getAll();
			data = new ArrayList<BaseFragment>();

			int _len = pages.size();
			Resources res = getResources();
			for(int i = 0; i < _len; i++){
				data.add(TutorialFragment.newInstance(res, pages.get(i)));
			}
			
			viewPages = (ViewPager) findViewById(R.id.tutorial_pager);
			viewPages.setOffscreenPageLimit(1);
			indicator = (PageIndicator) findViewById(R.id.tutorial_indicator);
	        
			BaseFragmentAdapter adp = new BaseFragmentAdapter(getSupportFragmentManager(),getApplicationContext(),data);
			viewPages.setAdapter(adp);  
			indicator.setViewPager(viewPages);				
		}
		
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing behaves exactly like the back key.
				Tutorial.this.onBackPressed();
			}
		});
	}

	@Override
	public void sendView() {
		sendViewStart(getString(R.string.tutorial));
	}
	
	@Override
	public void accessComplete(ResponseServiceAccess response) { }

	@Override
	public void locationComplete(boolean currentLocation) { }

	@Override
	public void goHome() { }
}
