/*
 * Full-screen fragment that shows a single image, either downloaded from a URL or taken from a
 * drawable resource. The two newInstance factories store the choice in the fragment arguments.
 * onCreate reads the arguments back, so a fragment recreated by the system shows the same image.
 * An image value of 0 selects the URL path.
 */
package br.field7.pnuma;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.custom.BaseFragment;
import br.field7.pnuma.custom.LoaderImage;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class Image extends BaseFragment {

	private String url;
	private int image;
	/**
	 * Created in onCreate; its loader and opt are used by onCreateView for the URL case.
	 */
	public LoaderImage loaderImg;
	
	/*
	 * Image showed to fullscreen
	 */
	public static Image newInstance(String u) {
		 
		Image f = new Image();
		f.url = u;
		f.image = 0;
		// Arguments are set before the fragment is attached, which is the only time setArguments
		// may be called.
		f.setArguments(f.arguments());
		
		return f;
	}
	
	public static Image newInstance(int u) {
		 
		Image f = new Image();
		// The URL is left empty because onCreateView uses only the resource when image is nonzero.
		f.url = new String();
        f.image = u;
		f.setArguments(f.arguments());
		
		return f;
	}	
	 
	/** url and image, which the system hands back when it recreates the fragment. */
	private Bundle arguments() {
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putInt("image", image);
		return args;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		// A recreated instance starts with default fields, so both values come from the arguments,
		// not from the factory.
		url = getArguments().getString("url");
		image = getArguments().getInt("image");
		// LoaderImage is built from the application Context.
		loaderImg = new LoaderImage(parent.getApplicationContext());  
	}
	
	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {

		inflater = inf;
		
		if(container == null)            
			return null;
        else {                
        	view = inflater.inflate(R.layout.image, container, false);
        	
        	// Zero is never a valid resource id, so it marks the URL case.
        	if(image == 0) {
        		loaderImg.loader.displayImage(url,(ImageView) view.findViewById(R.id.f_image),loaderImg.opt, new ImageLoadingListener() {

        			@Override
        			public void onLoadingCancelled(String arg0, View arg1) {
        				
        			}

        			@Override
        			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
        				// The image is shown only after the download finishes. On failure or
        				// cancellation the empty callbacks leave it hidden.
        				showFragment(R.id.f_image);
        			}

        			@Override
        			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
        				
        			}

        			@Override
        			public void onLoadingStarted(String arg0, View arg1) {
        				
        			}
        });        	
        	} else {
        		((ImageView) view.findViewById(R.id.f_image)).setBackgroundResource(image);        			
        		// A local resource needs no download, so it is shown at once.
        		showFragment(R.id.f_image);		        	
        	}
        } 
        
        return view;
	}
	
	@Override
	public void loadFragment() {
		
	}

	@Override
	public void accessComplete(ResponseServiceAccess response) {
		
	}

	@Override
	public void locationComplete(boolean updateLocation) {
		
	}

	@Override
	public void sendView() {
		
	}
}
