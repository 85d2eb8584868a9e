/*
 * Shows every tip session from the database in a grid and, when a cell is clicked, loads the tip
 * list for that session into the Init activity. onCreateView inflates the layout and keeps the
 * grid, which loadFragment then fills and wires, so loadFragment must run after the view exists.
 */
package br.field7.pnuma;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.adapter.TipSessionAdapter;
import br.field7.pnuma.custom.BaseFragment;
import br.field7.pnuma.dao.TipSessionDAO;
import br.field7.pnuma.model.TipSession;

import java.util.List;

/**
 * Grid Thematic Tip
 * 
 * <p>
 * This fragment assembles the grid with Thematic tip.
 * </p>
 * 
 * @category fragment
 */
public class TipSessionGrid extends BaseFragment {
	
	private TipSessionAdapter adapter;
	private GridView grid;
	
	private List<TipSession> data = null;
	
	public TipSessionGrid(){
		title = R.string.schedule_task;
        animationIn = R.anim.slider_left;
        animationOut = R.anim.slider_right;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		
		if(this.container == null){
			return null;
		}
		
		this.view = this.inflater.inflate(R.layout.tip_session_grid, container, false);
		this.grid = (GridView) this.view.findViewById(R.id.grid_session);
		
		return this.view;
	}
	
	/**
	 * Load Fragment
	 */
	@Override
	public void loadFragment() {
		// set adapter
		TipSessionDAO dao = new TipSessionDAO(parent.getApplicationContext());
		// The list read here backs the adapter directly and is kept in data for this fragment's
		// lifetime.
		data = dao.getAll();
		
		adapter = new TipSessionAdapter(parent, data);
		grid.setAdapter(adapter);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Passes the clicked cell view's own id rather than its position or the row id;
				// openDetail treats that number as the session id.
				openDetail(v.getId());
			}
		});
		
		showFragment(R.id.v_grid);
	}
	
	/**
	 * Opens the tip list of the clicked session
	 */
	public void openDetail(int id){
		Init init = (Init) parent;
		// TipList stores this id in its arguments and later fetches that session's tips with it.
		init.loadContent(TipList.newInstance(id));
	}

	/**
	 * Send View
	 */
	@Override
	public void sendView() {
		parent.sendViewStart(getString(R.string.grid_sessions));
	}
	
	@Override
	public void accessComplete(ResponseServiceAccess response) {
	}
	
	@Override
	public void locationComplete(boolean newLocation) {
	}
	
}
