/*
 * Gives list adapters the owning activity, a layout inflater, an image loader and the activity's
 * resources, all set once in the constructor, and leaves the four adapter methods for each
 * subclass to supply.
 */
package br.field7.pnuma.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.field7.pnuma.custom.BaseFragmentActivity;
import br.field7.pnuma.custom.LoaderImage;

/***
 * Base Adapter app
 * 
 *
 */
public abstract class BaseAppAdapter extends BaseAdapter{

	protected BaseFragmentActivity activity;
	/**
	 * Static, so every constructor overwrites the one inflater shared by all instances of every
	 * subclass.
	 */
	protected static LayoutInflater inflater = null;
	protected LoaderImage imageLoader;
	protected Resources resources;

	/** Default construtor */
	public BaseAppAdapter(BaseFragmentActivity act) 
	{
		activity = act;
		inflater = (LayoutInflater)activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new LoaderImage(activity);
		resources = act.getResources();
	}
	
	public abstract int getCount();
	public abstract Object getItem(int pos);
	public abstract long getItemId(int pos);
	public abstract View getView(int i, View convertView, ViewGroup parent);
}
