/*
 * Builds display options that show a progress drawable while an image loads and logo_banner for an
 * empty URI, cache in memory and on disk, and decode as ARGB_8888, then initializes the shared
 * ImageLoader singleton with them and a weak memory cache.
 */
package br.field7.pnuma.custom;

import android.content.Context;
import android.graphics.Bitmap;

import br.field7.pnuma.R;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class LoaderImage {
	public DisplayImageOptions opt;
	public ImageLoader loader;

	public LoaderImage(Context context) {
		opt = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.progress)
		.showImageForEmptyUri(R.drawable.logo_banner)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.build();

		ImageLoaderConfiguration config  = new ImageLoaderConfiguration.Builder(context)
		.defaultDisplayImageOptions(opt)
		.memoryCache(new WeakMemoryCache())
		.build();
		loader = ImageLoader.getInstance();
		loader.init(config);
	}
}
