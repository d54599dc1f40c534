/*
 * Supplies a two-page pager whose first page is an EqualizerFragment and second an
 * EquilizerTunerFragment, with tab titles read from a string array resource. instantiateItem
 * records the fragment it gets back for each page in fr1 or fr2. getFragmentAt hands those back so
 * callers can reach the page fragments actually attached.
 */
package com.britetec.mp3player.musicplayer.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.britetec.mp3player.musicplayer.Fragments.EqualizerFragment;
import com.britetec.mp3player.musicplayer.Fragments.EquilizerTunerFragment;
import com.britetec.mp3player.musicplayer.Object.Song_Detail;
import com.britetec.mp3player.musicplayer.R;

import java.util.ArrayList;

public class EquilizerPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private String tabTitles[];
    public ArrayList<Song_Detail> song_details = new ArrayList<>();
    Bundle extras;

    public EquilizerPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        tabTitles = context.getResources().getStringArray(R.array.equilizer_tab_titles);
    }

    /**
     * Must match the cases in getItem and the length of the title array, since getPageTitle
     * indexes that array directly.
     */
    final int PAGE_COUNT = 2;

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = EqualizerFragment.newInstance();
                break;

            case 1:
                fragment = EquilizerTunerFragment.newInstance();
                break;
        }
        return fragment;
    }

    EqualizerFragment fr1;
    EquilizerTunerFragment fr2;

    /**
     * The base class may return a fragment restored from saved state rather than a fresh one from
     * getItem, so capturing the result here keeps fr1 and fr2 pointing at the fragments really
     * shown.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
        // save the appropriate reference depending on position
        switch (position) {
            case 0:
                fr1 = (EqualizerFragment) createdFragment;
                break;
            case 1:
                fr2 = (EquilizerTunerFragment) createdFragment;
                break;
        }
        return createdFragment;
    }

    /**
     * Returns null for a page that has not been instantiated yet and for any position other than 0
     * or 1.
     */
    public Fragment getFragmentAt(int position) {
        switch (position) {
            case 0:
                return fr1;
            case 1:
                return fr2;
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }


}
