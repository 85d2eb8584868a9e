/*
 * Feeds a ViewPager from a list of BaseFragment objects held by reference: count and items come
 * straight from that list, so it must be set, through the three-argument constructor or
 * setListFragments, before the pager first asks for its count.
 */
package br.field7.pnuma.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import br.field7.Utils;
import br.field7.pnuma.custom.BaseFragment;

import java.util.List;

/***
 * Base Fragment Adapter 
 * 
 *
 */
public class BaseFragmentAdapter extends FragmentStatePagerAdapter {

	private List<BaseFragment> listFragments = null;

	public BaseFragmentAdapter(FragmentManager fm, Context cont) {
		super(fm);
	}

	public BaseFragmentAdapter(FragmentManager fm, Context cont, List<BaseFragment> fragments) {
		super(fm);
		this.listFragments = fragments;
	}

	/**
	 * Only swaps the reference; the caller has to call notifyDataSetChanged for the pager to see
	 * the new list.
	 */
	public void setListFragments(List<BaseFragment> fragments) {
		this.listFragments = fragments;
	}

	@Override
	public int getCount() {
		return this.listFragments.size();
	}
	
	public BaseFragment getFragment(int pos) {
		return this.listFragments.get(pos);
	}

	@Override
	public Fragment getItem(int pos) {
		return this.listFragments.get(pos);
	}

	@Override
	public void destroyItem(View collection, int position, Object obj) {
		Utils.debug("destroying view at position "+position);
		View view = (View) obj;
		((ViewPager) collection).removeView(view);
	}
}
