package com.km.photoblender.frameselectiontab;

import android.support.v4.app.Fragment;
import android.support.v4.app.q;
import android.support.v4.app.t;

import java.util.List;

/**
 * Page count follows the fragment list while page titles come from FrameBackgrounds.titles, so the
 * list must not be longer than that array.
 */
public class FramePagerAdapter extends t {

    private List<Fragment> fragments;

    public FramePagerAdapter(q fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int b() {
        return this.fragments.size();
    }

    @Override
    public CharSequence b(int position) {
        return FrameBackgrounds.titles[position];
    }
}
