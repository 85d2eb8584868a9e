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
import br.field7.pnuma.model.TipSession;

/**
 * Tip session fragment
 * 
 * @category fragment
 */
public class TipSessionFragment extends BaseFragment {
	
	private View.OnClickListener listener;
	private Resources resources;
	private TipSession session;

	/**
	 * Returns new instance of this fragment for a session.
	 */
	public static TipSessionFragment newInstance(View.OnClickListener listener,
			Resources res, TipSession s) {
		TipSessionFragment f = new TipSessionFragment();
		f.listener = listener;
		f.resources = res;
		f.session = s;
		// Kept in the arguments, which the system hands back when it recreates the fragment.
		Bundle args = new Bundle();
		args.putSerializable("session", s);
		f.setArguments(args);

		return f;
	}

	public TipSessionFragment() {
		title = R.string.i_take_care;
		animationIn = R.anim.slider_up;
		animationOut = R.anim.slider_down;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the system through the empty constructor: the session comes back from the
		// arguments, the listener is TipSessions, which holds the pages.
		if (session == null) {
			session = (TipSession) getArguments().getSerializable("session");
			resources = getResources();
			listener = (View.OnClickListener) getParentFragment();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;

		if (container == null) {
			return null;
		}

		// The listener is attached while the button still has R.id.see_tips. After setId, that
		// lookup no longer finds it.
		view = this.inflater.inflate(R.layout.tip_session_item, container, false);

		view.findViewById(R.id.see_tips).setOnClickListener(this.listener);
		// The view id becomes the session id, which the shared listener in TipSessions reads back
		// with getId.
		view.findViewById(R.id.see_tips).setId(session.getId());

		// The image name must match a drawable in this package, or getDrawable throws
		// Resources.NotFoundException.
		Utils.setBackground(view.findViewById(R.id.img_session),
				resources.getDrawable(resources.getIdentifier(session.getImage(), "drawable",
						this.parent.getPackageName())));

		((CustomTextView) view.findViewById(R.id.title_tip)).setText(session
				.getName());
		((CustomTextView) view.findViewById(R.id.subtitle_tip))
				.setText(session.getSubtitle());

		return view;
	}

	@Override
	public void loadFragment() {
		
	}

	@Override
	public void sendView() {
		// para este fragment nada
	}

	@Override
	public void accessComplete(ResponseServiceAccess response) {
	}

	@Override
	public void locationComplete(boolean newLocation) {
	}

}
