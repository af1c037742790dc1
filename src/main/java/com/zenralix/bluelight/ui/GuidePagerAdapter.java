/*
 * Supplies guide pages to the pager by creating a new GuidePageFragment for each position from
 * three parallel resource arrays, with the page count taken from the image array.
 */
package com.zenralix.bluelight.ui;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public final class GuidePagerAdapter extends FragmentStatePagerAdapter {
    private final int[] pictures;
    private final int[] titles;
    private final int[] descriptions;

    public GuidePagerAdapter(FragmentManager fragmentManager, int[] pictures, int[] titles, int[] descriptions) {
        super(fragmentManager);
        this.pictures = pictures;
        this.titles = titles;
        this.descriptions = descriptions;
    }

    @Override
    public final Parcelable saveState() {
        // Returning null saves no adapter state, so pages are rebuilt through getItem from their
        // arguments.
        return null;
    }

    @Override
    public final Fragment getItem(int position) {
        // titles and descriptions must be at least as long as pictures, or this indexing throws.
        return GuidePageFragment.newInstance(pictures.length, position, pictures[position], titles[position], descriptions[position]);
    }

    @Override
    public final int getCount() {
        return pictures.length;

    }
}
