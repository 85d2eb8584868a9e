/*
 * Shows one named location on a map. newInstance stores the name and coordinates in the fragment
 * arguments, and onCreateView reads them back and inflates the layout that holds the map. onStart
 * fetches the GoogleMap from the nested SupportMapFragment. loadFragment then places a pin and
 * animates the camera before revealing the view. Drawing happens only when onStart has already
 * produced a map, so loadFragment relies on being called after onStart; otherwise only the
 * container is shown.
 */
package br.field7.pnuma;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.custom.BaseFragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class Map extends BaseFragment {
	
	private String nome;
	private double latitude, longitude;

	private GoogleMap map;

	public Map() {
		title		 = R.string.roadmap;
		animationIn  = R.anim.slider_up;
		animationOut = R.anim.slider_down;
	}

	public static Map newInstance(String nome, double latitude, double longitude) {
		Map m = new Map();
		m.nome		  = nome;
		m.latitude	  = latitude;
		m.longitude   = longitude;
		// Kept in the arguments, which the system hands back when it recreates the fragment.
		Bundle args = new Bundle();
		args.putString("nome", nome);
		args.putDouble("latitude", latitude);
		args.putDouble("longitude", longitude);
		m.setArguments(args);
		return m;
	}

	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup cont, Bundle savedInstanceState) {
		inflater  = inf;
		container = cont;
		// Reading the arguments here, rather than using the fields set in newInstance, restores
		// the location after the system recreates the fragment with the no-argument constructor,
		// which leaves those fields at their defaults.
		nome      = getArguments().getString("nome");
		latitude  = getArguments().getDouble("latitude");
		longitude = getArguments().getDouble("longitude");

		// Without a container there is nothing to host the layout, so no view is inflated.
		if (container == null)
			return null;

		view = inflater.inflate(R.layout.map_fragment, container, false);

		return view;

	}
	
	@Override
	public void onStart() {
		super.onStart();

		// The map fragment is looked up by id, so the inflated layout must already be attached; if
		// no map comes back, map stays null and loadFragment skips drawing.
		map = ((SupportMapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();		
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		SupportMapFragment f = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.map);

		// Kept while the system recreates the activity, whose fragment manager restores it; a
		// transaction is no longer allowed then.
		if (f != null && !getActivity().isChangingConfigurations())
			getFragmentManager().beginTransaction().remove(f).commit();
	}

	@Override
	public void loadFragment() {
		// With no map, only the container is revealed, with no pin and no camera move.
		if (map != null) {

			LatLng ltLg = new LatLng(latitude, longitude);

			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			map.setBuildingsEnabled(true);

			map.addMarker(new MarkerOptions()
				.position(ltLg)
				.title(nome)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_map)));

			// Centres the camera on the pin at zoom 16.5 and tilt 90; animateCamera moves there
			// smoothly instead of jumping.
			CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(ltLg)
				.zoom(16.5f)
				.tilt(90)
				.build();

			map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}

		showFragment(R.id.v_map);
	}
	

	@Override
	public void sendView() {
		parent.sendViewStart(getString(R.string.map));
	}

	@Override
	public void accessComplete(ResponseServiceAccess response) {}

	@Override
	public void locationComplete(boolean locUpdate) {}

}
