/*
 * Serves a ViewPager from a fixed list of fragments. Every page should be added through
 * addFragment before the adapter is attached, because getCount and getItem both read that one
 * list.
 */
package net.quaranor.administrator.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One page per added fragment, in the order they were added.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Page order: index i is page i.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0..size-1 throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
