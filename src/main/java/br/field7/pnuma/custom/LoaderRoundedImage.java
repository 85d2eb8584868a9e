/*
 * Initializes the shared ImageLoader singleton with display options that round image corners, plus
 * a weak-reference memory cache. Because loader is the same singleton that LoaderImage
 * initializes, opt is public, so the rounded options can also be passed on each display call.
 */
package br.field7.pnuma.custom;

import android.content.Context;
import android.graphics.Bitmap;

import br.field7.pnuma.R;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Same setup as LoaderImage, but images are drawn with rounded corners.
 */
public class LoaderRoundedImage {
	public DisplayImageOptions opt;
	public ImageLoader loader;

	public LoaderRoundedImage(Context context) {
		opt = new DisplayImageOptions.Builder()
								     .showStubImage(R.drawable.progress)
								     .showImageForEmptyUri(R.drawable.logo_banner)
	                                 .cacheInMemory(true)
	                                 .cacheOnDisc(true)
	                                 .bitmapConfig(Bitmap.Config.ARGB_8888)
	                                 .displayer(new RoundedBitmapDisplayer(250))
	                                 .build();

		ImageLoaderConfiguration config  = new ImageLoaderConfiguration.Builder(context)
		                                                               .defaultDisplayImageOptions(opt)
		                                                               .memoryCache(new WeakMemoryCache())
		                                                               .build();
		loader = ImageLoader.getInstance();
		loader.init(config);
	}
}
