/*
 * Shows the tips of one session as swipeable pages and lets the user share the tapped tip on
 * Facebook or Twitter. The session id comes in through setId, and onCreateView reads it back from
 * the arguments. loadFragment then fills a pager with one TipFragment per tip. A Twitter share
 * opens the post dialog right away, or, when the user is not logged in, starts the login activity
 * and leaves the static twitterShare flag set so that onResume opens the dialog on return.
 */
package br.field7.pnuma;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.adapter.BaseFragmentAdapter;
import br.field7.pnuma.custom.BaseFragment;
import br.field7.pnuma.custom.TaskTwitterAccess;
import br.field7.pnuma.custom.widget.PageIndicator;
import br.field7.pnuma.custom.widget.TwitterPostDialog;
import br.field7.pnuma.dao.TipDAO;
import br.field7.pnuma.model.InfoShare;
import br.field7.pnuma.model.Tip;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;

public class Tips extends BaseFragment implements View.OnClickListener, TwitterPostDialog.OnEditStatusComplete {
	private ViewPager viewTips;	
	private PageIndicator indicator;
	private TipDAO dao;
	private List<Tip> tips;
	private List<BaseFragment> data;
	private int id;
	private Tip tipShare;
	private TwitterPostDialog twitterDialog;
	/**
	 * Static so the pending share survives the trip through the login activities; it is reset on
	 * construction, on view creation and once the dialog is shown.
	 */
	public static boolean twitterShare = false;
	
	public Tips(){
		title = R.string.i_take_care;
		animationIn = R.anim.rotate_up;
		animationOut = R.anim.slider_down;
		twitterShare = false;
	}
	
	/**
	 * Must be called before the fragment is displayed: onCreateView reads the id from the
	 * arguments, and without them getArguments returns null.
	 */
	public void setId(int _id) {
		id = _id;
		// Kept in the arguments, which the system hands back when it recreates the fragment.
		Bundle args = new Bundle();
		args.putInt("id", _id);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle savedInstanceState) {
		inflater = _inflater;
		container = _container;
		twitterShare = false;
		id = getArguments().getInt("id");

		// A fragment without a container is not placed in a layout, so it gets no view.
		if (container == null) {
			return null;
		}
		
		view = inflater.inflate(R.layout.tips, container, false);
		
		return view;
	}
	
	@Override
	public void loadFragment() {
		Resources res = getResources();
		dao = new TipDAO(parent.getApplicationContext());
		tips = dao.getBySession(id);
		data = new ArrayList<BaseFragment>();

		int _len = tips.size();
		for(int i = 0; i < _len; i++){
			data.add(TipFragment.newInstance(this, res, tips.get(i)));
		}
		
		viewTips = (ViewPager) view.findViewById(R.id.tips_pager);
		// Keeps one page on each side of the current one alive.
		viewTips.setOffscreenPageLimit(1);
		indicator = (PageIndicator) view.findViewById(R.id.tip_indicator);
        
		BaseFragmentAdapter adp = new BaseFragmentAdapter(getChildFragmentManager(),parent.getApplicationContext(),data);
		viewTips.setAdapter(adp);  
		indicator.setViewPager(viewTips);	

		showFragment(R.id.v_tips);
	}

	@Override
	public void sendView() {
		parent.sendViewStart(getString(R.string.i_take_care));
	}

	@Override
	public void accessComplete(ResponseServiceAccess response) { }

	@Override
	public void locationComplete(boolean currentLocation) { }

	@Override
	public void onClick(View view) {
		// Finds the tapped tip by the id of the button's parent view; if no equal Tip is in the
		// list, indexOf returns -1 and get throws.
		tipShare = tips.get(tips.indexOf(new Tip(((View)view.getParent()).getId())));
		
		switch(view.getId()){
			case R.id.share_facebook:
				InfoShare info = new InfoShare();
				info.setName(getString(R.string.share_message_tip, tipShare.getName(), getString(R.string.share_hashtag)));
				info.setCaption(getString(R.string.app_name));
				info.setDescription(tipShare.getDescription());
				// The link ends with the session id, so it is the same for every tip of this
				// session.
				info.setLink(getString(R.string.url_share_tip)+id);
				info.setAo("a");
				info.setMsgInfo(getString(R.string.tip));
				parent.publishShareDialog(info);
				break;
				
			case R.id.share_twitter:
				// Set before the login branch so that onResume can open the dialog once login
				// finishes.
				twitterShare = true;
				if (!parent.getPrefBoolean("br.field7.pnuma.TWITTER_LOGGED")) {
					Intent login = new Intent("br.field7.pnuma.TwitterLogin");
					login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(login);
				} else {
					showTwitterDialog();
				}
				break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag alone is not enough, since the user may have backed out of login without
		// logging in.
		if (twitterShare && parent.getPrefBoolean("br.field7.pnuma.TWITTER_LOGGED")) {
			showTwitterDialog();
		}
	}

	public void showTwitterDialog() {
		twitterDialog = new TwitterPostDialog();
		twitterDialog.setOnEditStatusComplete(this);
		twitterDialog.setStatusPreview(getString(R.string.share_message_tip, (tipShare.getNameSession()+": "+tipShare.getName()), getString(R.string.share_hashtag))+" "+getString(R.string.url_share_tip)+id);
		// Cleared before showing, so a later onResume does not open a second dialog.
		twitterShare = false;
		twitterDialog.show(getChildFragmentManager(), "twitterDialog");
	}	

	@Override
	public void editStatusComplete(String status) {
		// Posts the edited text in the background; the outcome arrives in postUpdateComplete.
		TaskTwitterAccess twitter = new TaskTwitterAccess(parent, this, status);
		twitter.execute();
	}
	
	@Override
	public void postUpdateComplete(Status response) {
		// A null status counts as a failed post; the dialog is dismissed in either case.
		if (response != null) {
			parent.showMessage(getString(R.string.share_twitter_success, getString(R.string.tip), "a"));
		} else {
			parent.showMessage(getString(R.string.share_error));
		}
		if (twitterDialog != null) {
			twitterDialog.dismiss();
		}		
	}
}
