/*
 * Base for screens shown as fragments inside a BaseFragmentActivity. On creation it keeps the host
 * activity; once the activity exists it clears any leftover no-connection view and schedules the
 * subclass's loadFragment; on each start it calls sendView. The helpers fill text fields, swap the
 * loader for content, and offer a retry panel that calls loadFragment again, all relying on view,
 * container and inflater being set.
 */
package br.field7.pnuma.custom;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.field7.pnuma.R;
import br.field7.pnuma.custom.widget.CustomTextView;

/**
 * Base inicial para Fragments
 * 
 *
 */
public abstract class BaseFragment extends Fragment implements OnTaskComplete {

	public int title = R.string.app_name, animationIn, animationOut;
	protected TaskServiceAccess task;
	protected ViewGroup container;
	protected BaseFragmentActivity parent; 
	protected View view, loaderTask;
	protected LayoutInflater inflater;
	private final Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If the host is not a BaseFragmentActivity, the cast fails silently and parent stays
		// null.
		try{ parent = (BaseFragmentActivity) getActivity(); }
		catch(Exception e){}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Reads view and container, so both must already be set when this callback runs.
		if(view.findViewById(R.id.no_connection) != null)
			this.container.removeView(view.findViewById(R.id.no_connection));
		
        // loadFragment runs 700 ms later on this thread's looper, not during onActivityCreated,
        // unless the view is destroyed before.
        handler.postDelayed(new Runnable() {
        	public void run() { loadFragment(); }
        }, 700);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		this.sendView();
	}
	
	public abstract void loadFragment();
	
	public abstract void sendView();
	
	public boolean canBack(){
		return true;
	}
	
	public void setDataText(int numField, String value)
	{
		// A null value or the literal text null leaves the field unchanged; the id must name a
		// CustomTextView in view.
		if(value == null || value.equals("null"))
			return;
		
		((CustomTextView)view.findViewById(numField)).setText(value);
	}
	
	public void showNoConnectionView()
	{
		showNoConnectionView(this.container);
	}
	
	public void showNoConnectionView(int idFragment)
	{
		ViewGroup cont = (ViewGroup)view.findViewById(idFragment);
		
		// A hidden container is shown first, which also hides the loader, so that the panel is
		// visible.
		if(cont.getVisibility() == View.GONE)
			showFragment(idFragment);
		
		showNoConnectionView(cont);
	}
	
	private void showNoConnectionView(final ViewGroup cont)
	{
		// The no_connection view only supplies layout params here, since attachToRoot is false;
		// the panel is then added to cont.
		final View noConnectionView = inflater.inflate(R.layout.no_connection, (ViewGroup)view.findViewById(R.id.no_connection), false);
		noConnectionView.setVisibility(View.VISIBLE);
		cont.addView(noConnectionView);
		
		noConnectionView.findViewById(R.id.retry_connection).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0) {
				noConnectionView.setVisibility(View.GONE);
				cont.removeView(noConnectionView);
				loadFragment();
			}
		});
	}
	
	public void showFragment(int idFragment)
	{
		view.findViewById(R.id.loader).setVisibility(View.GONE);
		view.findViewById(idFragment).setVisibility(View.VISIBLE);
	}
}
