/*
 * Feeds a sticky-header list of album rows, each showing album art, a title and a subtitle,
 * grouped under a header holding the first letter of the shown name. The type given to the
 * constructor picks that name: the album name for ALBUM lists, the album artist otherwise.
 * getView, getHeaderView and getHeaderId all make the same choice, so rows and headers agree.
 * getSections rebuilds two cached arrays of section start positions and letters.
 * getPositionForSection and getSectionForPosition read only those caches, so they see sections
 * only after getSections has run.
 */
package com.britetec.mp3player.musicplayer.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.britetec.mp3player.musicplayer.Object.Album;
import com.britetec.mp3player.musicplayer.Object.Constant;
import com.britetec.mp3player.musicplayer.Object.UtilFunctions;
import com.britetec.mp3player.musicplayer.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AlbumDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    /**
     * Song_data and temp both end up referring to the list passed to the constructor, so every
     * position the adapter reports indexes straight into the caller's list.
     */
    ArrayList<Album> Song_data = new ArrayList<>();
    ArrayList<Album> temp = new ArrayList<>();
    Context context;
    LayoutInflater inflator;
    ArrayList<Album> ori;
    ViewHolder holder = null;
    Constant.SONG_LIST type;
    /**
     * Parallel caches filled by getSections: mSectionIndices holds the row where each section
     * starts and mSectionLetters its letter; both start empty.
     */
    private int[] mSectionIndices = new int[0];
    private Character[] mSectionLetters = new Character[0];

    public AlbumDetailAdapter(Context context, ArrayList<Album> arrayList, Constant.SONG_LIST type) {
        this.context = context;
        inflator = LayoutInflater.from(context);
        Song_data = arrayList;
        temp = arrayList;
        this.type = type;
    }

    @Override
    public int getCount() {
        return Song_data.size();
    }

    @Override
    public Object getItem(int position) {
        return Song_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflator.inflate(R.layout.row_song_data, parent, false);
            holder = new ViewHolder();
            holder.textViewSongName = (TextView) convertView
                    .findViewById(R.id.textViewSongName);
            holder.textViewArtist = (TextView) convertView
                    .findViewById(R.id.textViewArtist);
            holder.menuImage = (ImageView) convertView
                    .findViewById(R.id.menu);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.defultimage);
            holder.textTime = (TextView) convertView
                    .findViewById(R.id.text_time);
            // Time and menu views are hidden once, at inflation; nothing here shows them again, so
            // recycled rows keep them hidden.
            holder.textTime.setVisibility(View.GONE);
            holder.menuImage.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        try {
            long albumId = Song_data.get(position).getAlbum_id();
            Log.e("album id", String.valueOf(albumId));
            // Album art is served by the media store under the album id
            String stringuri = "content://media/external/audio/albumart/" + albumId;
            Picasso.with(context).load(stringuri)
                    .placeholder(R.drawable.default_album_art)
                    .into(holder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // For ALBUM lists the row reads album name over album artist; for any other type it reads
        // artist over a count line, e.g. 3 albums and 12 songs give "3 Albums, 12 Songs".
        if (type == Constant.SONG_LIST.ALBUM) {
            holder.textViewSongName.setText(Song_data.get(position).getAlbum_name());
            holder.textViewArtist.setText(Song_data.get(position).getAlbum_artist());
        } else {
            holder.textViewSongName.setText(Song_data.get(position).getAlbum_artist());
            holder.textViewArtist.setText(Song_data.get(position).getNo_of_albums() + " Albums, " + Song_data.get(position).getNo_of_songs() + " Songs");
        }

        return convertView;

    }

    @Override
    public Object[] getSections() {
        // Built from the rows each time, as the list asks again after its rows change.
        mSectionIndices = UtilFunctions.sectionStarts(this);
        mSectionLetters = UtilFunctions.sectionLetters(this, mSectionIndices);
        return mSectionLetters;
    }

    /**
     * Clamps an out-of-range section into the cache, e.g. with starts {0, 3, 7} section 5 becomes
     * 2 and returns 7, and -1 becomes 0 and returns 0; with no cached sections it returns 0.
     */
    @Override
    public int getPositionForSection(int section) {
        if (mSectionIndices.length == 0) {
            return 0;
        }

        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }

    /**
     * Returns the section before the first start that lies past the position: with starts {0, 3,
     * 7}, position 5 stops at index 2 and returns 1, and position 9 passes every start and returns
     * 2. With an empty cache the result is -1.
     */
    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder;
        if (convertView == null ) {
            holder = new HeaderViewHolder();
            convertView = inflator.inflate(R.layout.header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        String s = "" ;

        if (type == Constant.SONG_LIST.ALBUM) {
            s = Song_data.get(position).getAlbum_name();
        }else{
            s = Song_data.get(position).getAlbum_artist();
        }
        // Uses the uppercased first character of the chosen name, so that name must be non-empty
        // or substring throws.
        CharSequence headerChar = s.substring(0, 1).toUpperCase().subSequence(0, 1);
        holder.text.setText(headerChar);
        holder.text.setFocusable(false);
        return convertView;
    }

    /**
     * Returns the same uppercased first character as a number, e.g. "abbey" gives 'A', 65, so
     * consecutive rows whose names share a first letter share one header.
     */
    @Override
    public long getHeaderId(int position) {
        String s = "";
        if (type == Constant.SONG_LIST.ALBUM) {
            s = Song_data.get(position).getAlbum_name();
        }else{
            s = Song_data.get(position).getAlbum_artist();
        }
        return  s.substring(0, 1).toUpperCase().subSequence(0, 1).charAt(0);
    }

    class HeaderViewHolder {
        TextView text;
    }

    private class ViewHolder {
        TextView textViewSongName, textViewArtist, textTime;
        ImageView menuImage, imageView;
    }

}
