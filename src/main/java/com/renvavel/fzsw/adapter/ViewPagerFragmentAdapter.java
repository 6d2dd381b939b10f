/*
 * Serves a caller-built list of fragments as pager pages, with titles taken from a parallel list.
 */
package com.renvavel.fzsw.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragmentList;
    /**
     * Read at the same index as fragmentList, so it needs at least as many entries as there are
     * fragments; the page count comes from fragmentList alone.
     */
    private final List<String> titleList;

    public ViewPagerFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
