package br.field7.pnuma;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.adapter.TipAdapter;
import br.field7.pnuma.custom.BaseFragment;
import br.field7.pnuma.dao.TipDAO;
import br.field7.pnuma.model.Tip;

import java.util.List;

/**
 * Tip List
 * 
 * <p>
 * This fragment lists the tips of a session; clicking a tip opens its
 * details.
 * </p>
 * 
 * @category fragment
 */
public class TipList extends BaseFragment {

	private TipAdapter adapter;
	private ListView list;
	/**
	 * Id of the session whose tips are listed. newInstance keeps it in the arguments, which also
	 * survive a recreation by the system.
	 */
	private int id;

	private List<Tip> data = null;

	public static TipList newInstance(int idSession) {
		TipList f = new TipList();
		f.id = idSession;
		Bundle args = new Bundle();
		args.putInt("id", idSession);
		f.setArguments(args);

		return f;
	}

	public TipList() {
		title = R.string.schedule_task;
		animationIn = R.anim.slider_left;
		animationOut = R.anim.slider_right;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		this.id = getArguments().getInt("id");

		// With no container there is no view or list, and loadFragment calls list.setAdapter.
		if (this.container == null) {
			return null;
		}

		this.view = this.inflater.inflate(R.layout.base_view_list, container,
				false);
		this.list = (ListView) this.view.findViewById(R.id.list);

		return this.view;
	}

	/**
	 * Carrega menu neste fragment
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.habits, menu);
	}

	/**
	 * Carrega fragment
	 */
	@Override
	public void loadFragment() {
		// set adapter
		TipDAO dao = new TipDAO(parent.getApplicationContext());
		this.data = dao.getBySession(this.id);

		this.adapter = new TipAdapter(this.parent, this.data);
		this.list.setAdapter(this.adapter);

		// The clicked row's view id, not its position, is taken as the tip id.
		this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				openDetail(v.getId());
			}
		});

		showFragment(R.id.v_list);
	}

	/**
	 * Opens the details of the clicked tip
	 */
	public void openDetail(int id) {
		// If no element equals new Tip(id), indexOf returns -1 and get throws
		// IndexOutOfBoundsException.
		Tip item = this.data.get(this.data.indexOf(new Tip(id)));
		
		// The hosting activity must be Init, or this cast throws ClassCastException.
		Init init = (Init) this.parent;
		
		// A null listener opens the tip in checklist mode with no existing alarm.
		TipFragment f = TipFragment.newInstance(null, this.parent.getResources(), item);
		
		init.loadContent(f);
	}

	/**
	 * Send View
	 */
	@Override
	public void sendView() {
		parent.sendViewStart(getString(R.string.list_tips));
	}

	@Override
	public void accessComplete(ResponseServiceAccess response) {
	}

	@Override
	public void locationComplete(boolean newLocation) {
	}

}
