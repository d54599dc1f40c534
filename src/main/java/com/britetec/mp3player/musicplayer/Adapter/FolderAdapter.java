/*
 * Feeds a sticky-header list of folder path strings, showing each as its folder name over the full
 * path with a placeholder image. Rows are grouped under the uppercased first character of the
 * path. getSections rebuilds cached arrays of section starts and letters. getPositionForSection
 * and getSectionForPosition read only those caches, so they see sections only after getSections
 * has run.
 */
package com.britetec.mp3player.musicplayer.Adapter;

import android.content.Context;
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

import java.io.File;
import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FolderAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    ArrayList<String> folder_data = new ArrayList<>();
    ArrayList<String> temp = new ArrayList<>();
    Context context;
    LayoutInflater inflator;
    ArrayList<Album> ori;
    ViewHolder holder = null;

    Constant.SONG_LIST type;
    private int[] mSectionIndices = new int[0];
    private Character[] mSectionLetters = new Character[0];

    public FolderAdapter(Context context, ArrayList<String> folders) {
        this.context = context;
        inflator = LayoutInflater.from(context);
        // folder_data and temp both refer to the caller's list, so positions index it directly.
        folder_data = folders;
        temp = folders;
        this.type = type;
    }

    @Override
    public int getCount() {
        return folder_data.size();
    }

    @Override
    public Object getItem(int position) {
        return folder_data.get(position);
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
            // Time and menu views are hidden at inflation and never shown again, so recycled rows
            // keep them hidden.
            holder.textTime.setVisibility(View.GONE);
            holder.menuImage.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        try {
            // Folders have no album, so the art lookup falls back to the placeholder
            String stringuri = "content://media/external/audio/albumart/0";

            Picasso.with(context).load(stringuri)
                    .placeholder(R.drawable.default_album_art)
                    .into(holder.imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is lowercased before its last segment is taken, so the title is lowercase. If
        // that segment is empty, as for "/", the lowercased full path is shown instead. The
        // subtitle keeps the original casing.
        File folder = new File(folder_data.get(position).toLowerCase());
        holder.textViewSongName.setText(folder.getName().length()>0 ? folder.getName() : folder_data.get(position).toLowerCase());
        holder.textViewArtist.setText(folder_data.get(position));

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
     * Clamps the section into the cached starts, e.g. with {0, 4} section 9 becomes 1 and returns
     * 4; with no cached sections it returns 0.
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
     * Returns the section before the first start greater than the position, e.g. with starts {0,
     * 4} position 2 returns 0 and position 6 returns 1; with an empty cache it returns -1.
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
        String s = folder_data.get(position);
        // Takes the uppercased first character of the raw path, so paths must be non-empty.
        // Absolute paths such as /storage/Music all begin with '/' and fall under that one header.
        CharSequence headerChar = s.substring(0, 1).toUpperCase().subSequence(0, 1);
        holder.text.setText(headerChar);
        holder.text.setFocusable(false);
        return convertView;
    }

    /**
     * Returns the same first character as a number, so the list groups consecutive rows that share
     * it; '/' gives 47.
     */
    @Override
    public long getHeaderId(int position) {
        String s = folder_data.get(position);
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
