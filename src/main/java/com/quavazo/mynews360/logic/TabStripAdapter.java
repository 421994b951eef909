package com.quavazo.mynews360.logic;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////
//
// The pages behind a tab strip: one blank page per tab, titled with the tab's
// title. The list that a tab shows lives outside the pager.
//
//////////////////////////////////////////////////////////////////////////////////
public class TabStripAdapter extends FragmentPagerAdapter {
	private final ArrayList<String> _titles = new ArrayList<String>();

	public TabStripAdapter(FragmentManager fragMan) {
		super(fragMan, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
	}

	public void addItem(String title) {
		_titles.add(title);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return new Fragment();
	}

	@Override
	public int getCount() {
		return _titles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return _titles.get(position);
	}
}
