/*
 * Feeds a one-page pager showing an AlbumSongsFragment built from the song list passed in. With a
 * single page, only the first entry of songs_tab_titles is ever used as a title.
 */
package com.britetec.mp3player.musicplayer.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.britetec.mp3player.musicplayer.Fragments.AlbumSongsFragment;
import com.britetec.mp3player.musicplayer.Object.Song_Detail;
import com.britetec.mp3player.musicplayer.R;

import java.util.ArrayList;

public class SongsPagerAdapter extends FragmentStatePagerAdapter {
    final int PAGE_COUNT = 1;

    Bundle extras;
    public ArrayList<Song_Detail> song_details = new ArrayList<Song_Detail>();
    private String tabTitles[];
    private Context context;




    /**
     * The song list is kept, not copied, and handed to the fragment each time the pager asks for
     * one.
     */
    public SongsPagerAdapter(FragmentManager fm, Context context, ArrayList<Song_Detail> song_details) {
        super(fm);
        this.context = context;
        this.extras = extras;
        tabTitles = context.getResources().getStringArray(R.array.songs_tab_titles);
        this.song_details = song_details;

    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // The base class calls this only when the pager has no saved fragment for the
                // page.
                return AlbumSongsFragment.newInstance(song_details);

        }
        return null;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }


}
