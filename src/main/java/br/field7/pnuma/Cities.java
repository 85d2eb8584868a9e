/*
 * Roadmap city chooser. loadFragment reads every Local from LocalDAO, wraps each in a City page
 * and shows them in a ViewPager with a page indicator. Cities is the click listener for every
 * page's button. onClick takes the clicked view's id, which City sets to the local's id, and asks
 * the host activity, which must be an Init, to load the Roadmaps for it.
 */
package br.field7.pnuma;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.adapter.BaseFragmentAdapter;
import br.field7.pnuma.custom.BaseFragment;
import br.field7.pnuma.custom.widget.PageIndicator;
import br.field7.pnuma.dao.LocalDAO;
import br.field7.pnuma.model.Local;

import java.util.ArrayList;
import java.util.List;

public class Cities extends BaseFragment implements View.OnClickListener {
	private ViewPager cities;
	private List<BaseFragment> data;
	private PageIndicator indicator;
	private LocalDAO dao;

	public Cities() {
		title = R.string.roadmaps;

		animationIn = R.anim.slider_left;
		animationOut = R.anim.slider_right;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.inflater = inflater;
		this.container = container;

		if (container == null) {
			return null;
		}
		view = inflater.inflate(R.layout.cities, container, false);

		return view;
	}

	@Override
	public void loadFragment() {
		// The list is rebuilt on each load, with one page per local in the order getAll returns
		// them; an empty result leaves the pager with no pages.
		data = new ArrayList<BaseFragment>();
		dao = new LocalDAO(parent.getApplicationContext());
		List<Local> locais = dao.getAll();
		int len = locais.size();
		for (int i = 0; i < len; i++) {
			data.add(City.newInstance(locais.get(i), this, parent.getResources()));
		}
		
		cities = (ViewPager) view.findViewById(R.id.cities_pager);
		// Keeps one page on each side of the current one alive.
		cities.setOffscreenPageLimit(1);

		indicator = (PageIndicator) view.findViewById(R.id.cities_indicator);
		
		BaseFragmentAdapter adp = new BaseFragmentAdapter(
				getChildFragmentManager(), parent.getApplicationContext(), data);
		cities.setAdapter(adp);
		indicator.setViewPager(cities);
		
		showFragment(R.id.v_cities);
	}

	@Override
	public void sendView() {
		parent.sendViewStart(getString(R.string.cities));
	}

	@Override
	public void accessComplete(ResponseServiceAccess response) {
		
	}

	@Override
	public void locationComplete(boolean locUpdate) {
		
	}

	@Override
	public void onClick(View view) {
		// the clicked button's id is the id of the selected local
		((Init)parent).loadContent(Roadmaps.newRoadmaps(view.getId()));
		
	}
	
}
