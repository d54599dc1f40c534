/*
 * Feeds the main screen's five-tab pager: Home, then the songs, album, folder and artist lists
 * handed to the constructor. getItem makes a new fragment for a position with that tab's list, and
 * the base class calls it only when no saved fragment exists. instantiateItem stores whichever
 * fragment the pager attaches, new or restored, in one field per position, and getFragmentAt hands
 * it back later, returning null until that position has been attached. Tab titles come from the
 * songs_tab_titles string array, indexed by position.
 */
package com.britetec.mp3player.musicplayer.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.britetec.mp3player.musicplayer.Fragments.AlbumFragment;
import com.britetec.mp3player.musicplayer.Fragments.ArtistFragment;
import com.britetec.mp3player.musicplayer.Fragments.FolderFragment;
import com.britetec.mp3player.musicplayer.Fragments.HomeFragment;
import com.britetec.mp3player.musicplayer.Fragments.SongsFragment;
import com.britetec.mp3player.musicplayer.Object.Album;
import com.britetec.mp3player.musicplayer.Object.Constant;
import com.britetec.mp3player.musicplayer.Object.Song_Detail;
import com.britetec.mp3player.musicplayer.R;

import java.util.ArrayList;

public class SongsFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Matches the five cases in getItem, instantiateItem and getFragmentAt; songs_tab_titles needs
     * at least five entries.
     */
    final int PAGE_COUNT = 5;
    Bundle extras;
    public ArrayList<Song_Detail> song_details = new ArrayList<Song_Detail>();
    public ArrayList<Album> album_details = new ArrayList<Album>();
    public ArrayList<Album> artist_details = new ArrayList<Album>();
    public ArrayList<String> folder_details = new ArrayList<String>();

    private String tabTitles[];
    private Context context;

    AlbumFragment alFr;
    ArtistFragment arFr;
    FolderFragment arFolder;
    HomeFragment hFragment;
    SongsFragment sFragment;

    /**
     * The lists are kept, not copied, so each new tab fragment gets the caller's lists.
     */
    public SongsFragmentPagerAdapter(FragmentManager fm, Context context, ArrayList<Song_Detail> song_details, ArrayList<Album> album_details, ArrayList<Album> artist_details, ArrayList<String> folders) {
        super(fm);
        this.context = context;
        this.extras = extras;
        tabTitles = context.getResources().getStringArray(R.array.songs_tab_titles);
        this.song_details = song_details;
        this.album_details = album_details;
        this.artist_details = artist_details;
        this.folder_details = folders;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return HomeFragment.newInstance();
            case 1:
                return SongsFragment.newInstance(song_details, Constant.SONG_LIST.SONG);
            case 2:
                return AlbumFragment.newInstance(album_details, Constant.SONG_LIST.ALBUM);
            case 3:
                return FolderFragment.newInstance(folder_details, Constant.SONG_LIST.FOLDER);
            case 4:
                return ArtistFragment.newInstance(artist_details, Constant.SONG_LIST.ARTIST);

        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class returns a restored fragment or one from getItem; the casts rely on each
        // position always holding the type getItem makes for it.
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
        // save the appropriate reference depending on position
        switch (position) {
            case 0:
                hFragment = (HomeFragment) createdFragment;
                break;
            case 1:
                sFragment = (SongsFragment) createdFragment;
                break;
            case 2:
                alFr = (AlbumFragment) createdFragment;
                break;
            case 3:
                arFolder = (FolderFragment) createdFragment;
                break;
            case 4:
                arFr = (ArtistFragment) createdFragment;
                break;
        }
        return createdFragment;
    }

    /**
     * Lets the hosting screen reach a live tab, e.g. to refresh it; any position outside 0 to 4
     * gives null.
     */
    public Fragment getFragmentAt(int pos) {
        switch (pos) {
            case 0:
                return hFragment;
            case 1:
                return sFragment;
            case 2:
                return alFr;
            case 3:
                return arFolder;
            case 4:
                return arFr;

        }
        return null;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the end of songs_tab_titles throws ArrayIndexOutOfBoundsException.
        return tabTitles[position];
    }


}
