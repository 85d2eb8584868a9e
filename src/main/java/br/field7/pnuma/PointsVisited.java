/*
 * Lists the points the user has checked in at. loadFragment starts a TaskServiceAccess request
 * with no body, and accessComplete passes a 200 response to loadDataFragment. loadDataFragment
 * parses the JSON array into Point objects and binds them to the ListView through
 * PointVisitedAdapter. Status 6 instead disconnects the user and leaves the screen without showing
 * the list.
 */
package br.field7.pnuma;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.field7.Utils;
import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.adapter.PointVisitedAdapter;
import br.field7.pnuma.custom.BaseFragment;
import br.field7.pnuma.custom.TaskServiceAccess;
import br.field7.pnuma.model.Point;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsVisited extends BaseFragment {

	private ListView list;
	private List<Point> data = null;
	private PointVisitedAdapter adapter;
	
	public PointsVisited() {
		title		 = R.string.visited_points;
		animationIn  = R.anim.slider_left;
		animationOut = R.anim.slider_right;
	}
	
	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup cont, Bundle savedInstanceState) {
		inflater = inf;
		container = cont;
		
		if (container == null)
			return null;
		
		view = inflater.inflate(R.layout.base_view_list, container, false);
		
		// The list is kept from onCreateView because loadDataFragment binds the adapter to it
		// later.
		list = ((ListView) view.findViewById(R.id.list));
		
		return view;
	}

	@Override
	public void loadFragment() {
		task = new TaskServiceAccess(this, "http://203.0.113.10/ws/app/CheckinAtrativos");
		task.execute();
	}
	

	public void loadDataFragment(String jsoStr) {
		// A fresh list is made on each call, so a reload replaces the points instead of appending
		// to them.
		data = new ArrayList<Point>();
		
		// On a parse error the loop stops, and the points read so far are still shown because the
		// adapter is bound after the try block. An empty array such as [] gives an empty list.
		try {
			JSONArray jsa = new JSONArray(jsoStr);
			int len = jsa.length();
			
			for (int i = 0; i < len; i++) {
				JSONObject jso = jsa.getJSONObject(i);
				
				Point point = new Point();
				point.setId(jso.getInt("Id"));
				point.setNome(jso.getString("Nome"));
				// The Timestamp string is converted by Utils.wcfToSmallDate before it is stored on
				// the point.
				point.setData(Utils.wcfToSmallDate(jso.getString("Timestamp")));
				
				data.add(point);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		adapter = new PointVisitedAdapter(parent, data);
		list.setAdapter(adapter);
		
		showFragment(R.id.v_list);
	}
	
	@Override
	public void sendView() {
		parent.sendViewStart(getString(R.string.visited_points));
	}

	@Override
	public void accessComplete(ResponseServiceAccess response) {
		if (response.getStatus() == 200) {
			loadDataFragment(response.getContent());
		} else if (response.getStatus() == 6) {
			parent.showMessage(getString(R.string.no_login));
			parent.disconnect();
			parent.onBackPressed();
		} else
			showNoConnectionView();
	}

	@Override
	public void locationComplete(boolean locUpdate) {}

}
