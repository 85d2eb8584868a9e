/*
 * Builds a swipeable pager with one TipSessionFragment page per tip session and binds a page
 * indicator to it. This fragment is the click listener of every page: each page's see-tips button
 * carries its session id as view id, and onClick opens a Tips fragment for that id through the
 * Init activity. The pages are created in loadFragment, which reads the layout inflated in
 * onCreateView.
 */
package br.field7.pnuma;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.adapter.BaseFragmentAdapter;
import br.field7.pnuma.custom.BaseFragment;
import br.field7.pnuma.custom.widget.PageIndicator;
import br.field7.pnuma.dao.TipSessionDAO;
import br.field7.pnuma.model.TipSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Tip Sessions
 * 
 * <p>
 * This fragment is responsible for assembly section with tip fragments and data
 * </p>
 * 
 * @category fragment
 */
public class TipSessions extends BaseFragment implements View.OnClickListener {

	private List<TipSession> sessions;
	private TipSessionDAO dao;
	private List<BaseFragment> data;
	private ViewPager viewSessions;
	private PageIndicator indicator;

	public TipSessions() {
		title = R.string.i_take_care;
        animationIn = R.anim.slider_left;
        animationOut = R.anim.slider_right;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;

		if (this.container == null) {
			return null;
		}
		
		this.view = this.inflater.inflate(R.layout.tip_sessions, container, false);

		return this.view;
	}

	/**
	 * Load Fragment
	 */
	@Override
	public void loadFragment() {
		Resources res = this.getResources();
		
		dao = new TipSessionDAO(parent.getApplicationContext());
		sessions = dao.getAll();
		
		data = new ArrayList<BaseFragment>();
		
		int len = sessions.size();

		for (int i = 0; i < len; i++) {
			// Passing this as listener sends every page's see-tips click to onClick below; a page
			// recreated by the system finds this fragment again as its parent.
			BaseFragment f = TipSessionFragment.newInstance(this, res, sessions.get(i));
			data.add(f);
		}
		
		viewSessions = (ViewPager) view.findViewById(R.id.sessions_pager);
        // Keeps one page on each side of the visible one alive.
        viewSessions.setOffscreenPageLimit(1);
        indicator = (PageIndicator) view.findViewById(R.id.sessions_indicator);
 
        // set data
        BaseFragmentAdapter adp = new BaseFragmentAdapter(getChildFragmentManager(), parent.getApplicationContext(), data);  
        // The adapter uses the child fragment manager, so the pages are nested inside this
        // fragment.
        viewSessions.setAdapter(adp);
        indicator.setViewPager(viewSessions);
        
        showFragment(R.id.v_sessions);
	}
	
	@Override
	public void sendView() {
		parent.sendViewStart(getString(R.string.i_take_care));
	}
	
	@Override
	public void accessComplete(ResponseServiceAccess response) {
	}
	
	@Override
	public void locationComplete(boolean newLocation) {
	}
	
	@Override
	public void onClick(View v) {
		Tips tips = new Tips();
		// The clicked view's id is the session id that TipSessionFragment set on its see-tips
		// button.
		tips.setId(v.getId());
		
		Init init = (Init) parent;
		init.loadContent(tips);
	}
	
}
