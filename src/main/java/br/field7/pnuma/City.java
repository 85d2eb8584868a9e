/*
 * One page of the city pager: it shows a local's city, state and image, plus a button that reports
 * the local to the listener supplied by Cities. newInstance sets the fields directly and also
 * stores the local in the arguments. When the system recreates the page, onCreate restores the
 * local from the arguments, the resources from the fragment and the listener from the parent
 * fragment.
 */
package br.field7.pnuma;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.field7.Utils;
import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.custom.BaseFragment;
import br.field7.pnuma.custom.widget.CustomTextView;
import br.field7.pnuma.model.Local;

public class City extends BaseFragment {
	private Local local;
	private View.OnClickListener listener;
	private Resources res;
	
	public static City newInstance(Local local, View.OnClickListener listener, Resources res){
		City city = new City();
		city.listener = listener;
		city.local = local;
		city.res = res;
		// Kept in the arguments, which the system hands back when it recreates the fragment.
		Bundle args = new Bundle();
		args.putSerializable("local", local);
		city.setArguments(args);
		return city;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the system through the empty constructor: the local comes back from the
		// arguments, the listener is Cities, which holds the pages.
		if (local == null) {
			local = (Local) getArguments().getSerializable("local");
			res = getResources();
			listener = (View.OnClickListener) getParentFragment();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		if (container == null) {
			return null;
		}
		view = inflater.inflate(R.layout.city, container,false);
		
		// The listener must be attached before the next line changes the id, because after setId
		// the button can no longer be found by R.id.see_roadmaps.
		view.findViewById(R.id.see_roadmaps).setOnClickListener(listener);
		// the button carries the local id so the listener knows which local was chosen
		view.findViewById(R.id.see_roadmaps).setId(local.getId());
		((CustomTextView)view.findViewById(R.id.nome_cidade)).setText(local.getCidade());
		((CustomTextView)view.findViewById(R.id.nome_estado)).setText(local.getEstado());
		// The image name is looked up as a drawable in the app package. A name with no matching
		// drawable gives identifier 0, and getDrawable then throws Resources.NotFoundException.
		Utils.setBackground(view.findViewById(R.id.img_city), 
			res.getDrawable(res.getIdentifier(local.getImage(), "drawable", parent.getPackageName())));
		
		return view;
	}

	@Override
	public void loadFragment() {}

	@Override
	public void sendView() {}

	@Override
	public void accessComplete(ResponseServiceAccess response) {}

	@Override
	public void locationComplete(boolean locUpdate) {}
	
}
