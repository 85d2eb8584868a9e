/*
 * Shows the stored tip alarms as a list, and tapping one opens a TipFragment for it. onCreateView
 * inflates the layout and keeps the inflater, container and ListView. loadFragment relies on those
 * fields when it reads every alarm from TipAlarmDAO. With no alarms it adds a "no task" view to
 * the container instead of filling the list. Both the "new" action bar item and that view's plus
 * button open TipSessionGrid through Init.
 */
package br.field7.pnuma;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.adapter.TipAlarmAdapter;
import br.field7.pnuma.custom.BaseFragment;
import br.field7.pnuma.dao.TipAlarmDAO;
import br.field7.pnuma.model.TipAlarm;

import java.util.List;

public class Habits extends BaseFragment {
	
	private List<TipAlarm> data = null;
	private TipAlarmAdapter adapter;
	private ListView list;
	private View noTaskView;
	
	public Habits () {
		// Init.loadContent reads the title and both animations when this fragment replaces the
		// focused one.
		title = R.string.sustainable_habits;
		animationIn = R.anim.slider_left;
		animationOut = R.anim.slider_right;
	}
	
	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup cont, Bundle savedInstanceState) {
		
		inflater = inf;
		container = cont;
		
		if(container == null) {
			// With no container no view is built, and list stays null.
			return null;
		}
		else {

			view = inflater.inflate(R.layout.base_view_list, container, false);
			list = (ListView) view.findViewById(R.id.list);
			
			// Adiciona os botoes no ActionBar
            setHasOptionsMenu(true);
            
            return view;
		}
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The no-task view was added to the container rather than to this fragment's view, so it
		// has to be removed here or it would stay over the next screen.
		if(noTaskView != null)
			container.removeView(noTaskView);
	}
		
	@Override
	public void sendView() {
		parent.sendViewStart(getString(R.string.sustainable_habits));		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.habits, menu);
		
        // Clique no botao new
        menu.findItem(R.id.ic_new).setOnMenuItemClickListener(new  MenuItem.OnMenuItemClickListener () {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				loadListFull();
				// Returning false leaves the item unconsumed, so normal menu handling still runs
				// after the new screen is requested.
				return false;
			}
		});
	}

	public void loadListFull () {
		((Init) parent).loadContent(new TipSessionGrid());			
	}
	
	@Override
	public void loadFragment() {
		
    	// The tip tutorial opens each time until the VIEW_TUTORIAL_TIP preference is true.
    	if(!parent.getPrefBoolean("br.field7.pnuma.VIEW_TUTORIAL_TIP")) {
    		Intent intent =  new Intent("br.field7.pnuma.Tutorial");
    		intent.putExtra("TutorialView", true);
    		startActivity(intent);
    	}
		
		TipAlarmDAO dao = new TipAlarmDAO(parent.getApplicationContext());
		data = dao.getAll();
		
		if(data.size() > 0) {
			adapter = new TipAlarmAdapter(parent,data);
			list.setAdapter(adapter);
			// Clique no item da lista
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
					// This passes the row view's id, not the position, so opening the detail works
					// only when each row view's id equals its alarm's id.
					openDetail(v.getId());
				} 
			});
		}
		else
			showNoTaskView();
		
		showFragment(R.id.v_list);
	}
	
	private void showNoTaskView() {
		
    	// The no_task_view parent is used only for layout parameters because attachToRoot is
    	// false; the view is then attached to the container.
    	noTaskView = inflater.inflate(R.layout.no_task, (ViewGroup) view.findViewById(R.id.no_task_view),false);
    	noTaskView.setVisibility(View.VISIBLE);
    	container.addView(noTaskView);
    	
    	noTaskView.findViewById(R.id.ic_plus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The view is hidden and removed before navigating, so it does not stay on screen
				// under the grid.
				noTaskView.setVisibility(View.GONE);
				container.removeView(noTaskView);
				loadListFull();
			}
		});
	}
	
	public void openDetail(int id) {
		// The alarm is found through equals against a probe built from the id. With no match,
		// indexOf returns -1 and get throws IndexOutOfBoundsException.
		TipAlarm tipAlarm = data.get(data.indexOf(new TipAlarm(id)));
		((Init) parent).loadContent(TipFragment.newInstance(parent.getResources(),tipAlarm));
	}
	
	@Override
	public void accessComplete(ResponseServiceAccess response) {		
	}
	
	@Override
	public void locationComplete(boolean locUpdate) {
	}	
}
