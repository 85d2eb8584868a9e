/*
 * Renders one tutorial page: two background images named by the page, plus a title and a
 * description. newInstance hands in the page and the Resources. If the system recreates the
 * fragment, onCreate restores the page from the arguments and takes Resources from the fragment
 * itself.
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
import br.field7.pnuma.model.TutorialPage;

public class TutorialFragment extends BaseFragment {
	private TutorialPage page;
	private Resources resources;
	
	/**
	 * The page is also kept in the arguments, which the system hands back when it recreates the
	 * fragment.
	 */
	public static TutorialFragment newInstance(Resources _resources, TutorialPage _page) {
		TutorialFragment f = new TutorialFragment();
		f.resources = _resources;
		f.page = _page;
		Bundle args = new Bundle();
		args.putSerializable("page", _page);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null page means the fragment was recreated without going through newInstance, so both
		// fields are rebuilt here.
		if (page == null) {
			page = (TutorialPage) getArguments().getSerializable("page");
			resources = getResources();
		}
	}

	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle savedInstanceState) {
		inflater = _inflater;
		
		if (_container == null){  
            return null;  
        }
		
		view = inflater.inflate(R.layout.tutorial_fragment, _container, false);
		// Image names are looked up as drawables in the app's package; a name with no match gives
		// id 0, and getDrawable then throws Resources.NotFoundException.
		Utils.setBackground(view.findViewById(R.id.image), resources.getDrawable(resources.getIdentifier(page.getImage(), "drawable", parent.getPackageName())));
		Utils.setBackground(view.findViewById(R.id.image_cover), resources.getDrawable(resources.getIdentifier(page.getImageCover(), "drawable", parent.getPackageName())));
		
		((CustomTextView)view.findViewById(R.id.title)).setText(page.getTitle());
		((CustomTextView)view.findViewById(R.id.description)).setText(page.getDescription());
		
		return view;
	}

	@Override
	public void loadFragment() {}

	@Override
	public void accessComplete(ResponseServiceAccess response) {}

	@Override
	public void locationComplete(boolean currentLocation) {}

	@Override
	public void sendView() {}
}
