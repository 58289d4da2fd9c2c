/*
 * Serves a fixed list of fragments to a ViewPager and labels each page from
 * FrameBackgrounds.titles at the same position.
 */
package com.km.photoblender.frameselectiontab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FramePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FramePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A list longer than titles makes this throw for the extra positions.
        return FrameBackgrounds.titles[position];
    }
}
