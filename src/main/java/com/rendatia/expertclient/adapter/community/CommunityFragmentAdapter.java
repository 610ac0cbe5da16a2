/*
 * Supplies the pages of a tabbed pager, one page per entry in the title array. The last title gets
 * the "my groups" fragment and every other title gets a topic list fragment; each is built with
 * its position and title. Fragments are created the first time a position is asked for and kept in
 * an array, so later getItem calls for that position return the same instance.
 */
package com.rendatia.expertclient.adapter.community;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.rendatia.expertclient.fragments.BaseFragment;
import com.rendatia.expertclient.fragments.community.CommounityMyGroupFragment;
import com.rendatia.expertclient.fragments.community.TopictListFragment;

public class CommunityFragmentAdapter extends FragmentStatePagerAdapter {

	private final String[] TabTitles;
	private BaseFragment[] fragments;

	public CommunityFragmentAdapter(FragmentManager fm, String[] retTitle) {
		super(fm);
		this.TabTitles = retTitle;
	}

	@Override
	public Fragment getItem(int position) {
		// The cache is sized from TabTitles on first use. getCount reports 0 for a null array, so
		// a pager never asks for items in that case.
		if (fragments == null) {
			fragments = new BaseFragment[TabTitles.length];
		}
		if (fragments[position] == null) {
			// With four titles, positions 0 to 2 get topic lists and position 3 gets the group
			// fragment.
			if (position == TabTitles.length - 1) {
				// "我的群组"fragment
				CommounityMyGroupFragment groupFragment = CommounityMyGroupFragment
						.newInstance(position, TabTitles[position]);
				fragments[position] = groupFragment;
			} else {
				// 正常类型话题列表
				TopictListFragment topFragment = TopictListFragment.newInstance(
						position, TabTitles[position]);
				fragments[position] = topFragment;
			}
		}
		return fragments[position];
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TabTitles[position];
	}

	@Override
	public int getCount() {
		return TabTitles == null ? 0 : TabTitles.length;
	}
}
