/*
 * Backs a ViewPager with fragments taken from a caller's list, one page per element at the same
 * index.
 */
package com.belrero.gstbaselib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list, in list order.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	/**
	 * Holds the caller's list by reference, so getItem and getCount see later changes to it.
	 */
	List<Fragment> fragments;

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
