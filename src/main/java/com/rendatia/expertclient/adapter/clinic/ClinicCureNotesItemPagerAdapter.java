/*
 * Gives one page per title, each building its fragment on first request and caching it by
 * position. Each fragment receives its subtypes (the row of typesChild, or the shared types), its
 * title, and the shared list of existing note entries. The flag decides whether pages are editable
 * or read-only.
 */
package com.rendatia.expertclient.adapter.clinic;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;

import com.rendatia.expertclient.fragments.clinic.ClinicCureNotesEditItemFragment;
import com.rendatia.expertclient.fragments.clinic.ClinicCureNotesItemFragment;
import com.rendatia.expertclient.model.clinic.ClinicNoteBookItemListChild;

import java.util.ArrayList;

/**
 * 笔记各大类的页面：编辑模式（FLAG_EDIT）用ClinicCureNotesEditItemFragment，否则只读的ClinicCureNotesItemFragment
 */
public class ClinicCureNotesItemPagerAdapter extends FragmentPagerAdapter {

	public static final String FLAG_EDIT = "FLAG_EDIT";

	private String[] titles;
	private String[][] typesChild;
	private String[] types;
	private ArrayList<ClinicNoteBookItemListChild> itemListChilds;
	private String flag;
	/**
	 * Sized from titles at construction, so titles must not be null and their count fixes the page
	 * count.
	 */
	private Fragment[] fragments;

	/**
	 * @param titles 大类（每页一个）
	 * @param typesChild 各大类的小类；为null时各页都用types
	 * @param types 小类
	 * @param itemListChilds 笔记已有的条目
	 */
	public ClinicCureNotesItemPagerAdapter(FragmentManager fm, String[] titles, String[][] typesChild,
			String[] types, ArrayList<ClinicNoteBookItemListChild> itemListChilds, String flag) {
		super(fm);
		this.titles = titles;
		this.typesChild = typesChild;
		this.types = types;
		this.itemListChilds = itemListChilds;
		this.flag = flag;
		this.fragments = new Fragment[titles.length];
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only for pages its FragmentManager lacks; the array
		// also keeps one instance per position.
		if (fragments[position] == null) {
			Bundle args = new Bundle();
			args.putCharSequenceArray(ClinicCureNotesItemFragment.TYPECHILD,
					typesChild == null ? types : typesChild[position]);
			args.putString(ClinicCureNotesItemFragment.TYPE1, titles[position]);
			args.putSerializable(ClinicCureNotesItemFragment.ITMELIStDATAS, itemListChilds);
			// Any flag other than FLAG_EDIT, including null, gives the read-only fragment.
			fragments[position] = FLAG_EDIT.equals(flag) ? new ClinicCureNotesEditItemFragment()
					: new ClinicCureNotesItemFragment();
			fragments[position].setArguments(args);
		}
		return fragments[position];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
