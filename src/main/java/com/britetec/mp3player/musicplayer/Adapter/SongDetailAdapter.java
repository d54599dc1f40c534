/*
 * Shows a list of songs under sticky letter headers, with a popup menu on each row, a title search
 * and letter sections for fast scrolling. The constructor keeps the caller's list as Song_data,
 * which getView, the header methods and deleteSong all read. DataFilter swaps Song_data for search
 * results, keeps the full list in ori and also publishes the results to
 * PlayerConstants.SEARCH_LIST. Deleting from the popup asks for confirmation, then removes the
 * song from the shown list and from ori, shifts PlayerConstants.SONG_NUMBER or moves playback on,
 * and removes the media store row and the file. getSections must run before the two section
 * lookups give anything but 0 or -1, since they read the indices it stores.
 */
package com.britetec.mp3player.musicplayer.Adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.britetec.mp3player.musicplayer.Activity.MusicPlayerActivity;
import com.britetec.mp3player.musicplayer.Object.Controls;
import com.britetec.mp3player.musicplayer.Object.Functions;
import com.britetec.mp3player.musicplayer.Object.PlayerConstants;
import com.britetec.mp3player.musicplayer.Object.Song_Detail;
import com.britetec.mp3player.musicplayer.Object.UtilFunctions;
import com.britetec.mp3player.musicplayer.R;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.SongService;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class SongDetailAdapter extends BaseAdapter implements Filterable, StickyListHeadersAdapter, SectionIndexer {

    LayoutInflater inflator;
    /**
     * Full list that searches run against; null until the first filter runs, then the list
     * Song_data held at that moment.
     */
    ArrayList<Song_Detail> ori;
    /**
     * Holder of the last row bound; getView sets it on every call, so it is only meaningful inside
     * that call.
     */
    ViewHolder holder;
    /**
     * Rows on screen: first the caller's list itself, then whatever list the latest filter
     * published.
     */
    ArrayList<Song_Detail> Song_data = new ArrayList<>();
    DataFilter dataFilter;
    ArrayList<Song_Detail> temp = new ArrayList<>();
    Context context;
    /**
     * Row positions where each letter section starts, as stored by getSections; empty until then.
     */
    private int[] mSectionIndices = new int[0];
    private Character[] mSectionLetters = new Character[0];

    public SongDetailAdapter(Context context, ArrayList<Song_Detail> Song_data1) {
        this.context = context;
        inflator = LayoutInflater.from(context);
        // The list is kept, not copied, so addAll and deleteSong change the caller's list too
        // while no search is active.
        Song_data = Song_data1;
        this.temp = Song_data1;
    }

    public void addAll(ArrayList<Song_Detail> allFiles) {
        try {
            Song_data.clear();

            // Song_data is emptied and refilled in place, so whichever list object it holds at the
            // time, the caller's list or a search result, is the one changed.
            Song_data.addAll(allFiles);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if the refill threw, so the list redraws with whatever the list holds.
        notifyDataSetChanged();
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

        // Position doubles as the ID, so an ID names a different song after a search or a deletion
        // shifts the rows.
        return position;
    }

    @Override
    public Filter getFilter() {

        // One filter is made lazily and reused, so the full list it keeps in ori lasts across
        // searches.
        if (dataFilter == null) {

            dataFilter = new DataFilter();
            notifyDataSetChanged();
        }
        return dataFilter;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row already carries its holder in its tag, so the view lookups run only when
        // a row is first inflated.
        if (convertView == null) {
            convertView = inflator.inflate(R.layout.row_song_data, parent, false);
            holder = new ViewHolder();

            holder.textViewSongName = (TextView) convertView.findViewById(R.id.textViewSongName);
            holder.textViewArtist = (TextView) convertView.findViewById(R.id.textViewArtist);
            holder.menuImage = (ImageView) convertView.findViewById(R.id.menu);
            holder.imageView = (ImageView) convertView.findViewById(R.id.defultimage);
            holder.textTime = (TextView) convertView.findViewById(R.id.text_time);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }


        try {
            long albumId = Song_data.get(position).albumId;
            Log.e("album id", String.valueOf(albumId));
            Picasso.with(context).load("content://media/external/audio/albumart/" + albumId).placeholder(R.drawable.default_album_art).into(holder.imageView);


        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.textViewSongName.setText(Song_data.get(position).title);

        holder.textViewArtist.setText(Song_data.get(position).artist);


        // The duration is cast to int before RecyclerViewAdapter.getDuration turns it into the
        // text shown.
        holder.textTime.setText(RecyclerViewAdapter.getDuration((int) Song_data.get(position).duration));

        // A fresh listener is set on every bind and captures this call's position, so a recycled
        // row acts on the song it now shows.
        holder.menuImage.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(context, v);

                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem Item) {
                        Log.e("itemname", Item + "    " + Item.getTitle());
                        switch (Item.getItemId()) {

                            case R.id.Share:

                                // Each action looks the song up in Song_data when the item is
                                // clicked, using the position captured at bind time.
                                Functions.share(context, Song_data.get(position).path);
                                return true;
                            case R.id.SongDetail:
                                Functions.showDialogOptions(context, Song_data.get(position));
                                return true;
                            case R.id.Setasringtone:
                                Functions.SetAsRingtone(context, Song_data.get(position));
                                return true;

                            case R.id.DeleteSongFile:
                                Log.e("position========", String.valueOf(position) + "++++++++" + PlayerConstants.SONG_NUMBER);
                                deleteSong(context, Song_data.get(position).path, position);
                                return true;

                            default:
                                // Items not listed report unhandled by returning false.
                                return false;

                        }


                    }

                });
                popup.show();
            }
        });


        return convertView;

    }

    /**
     * Only builds and shows a Yes/No dialog; the removal, playback changes and file deletion all
     * happen in the Yes handler.
     */
    public void deleteSong(Context context, final String path, final int position) {

        AlertDialog.Builder alertDialogBuilder;

        // From API 23 on, the dialog takes the Alert_Dialog theme through a ContextThemeWrapper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Alert_Dialog));
        } else {
            alertDialogBuilder = new AlertDialog.Builder(context);
        }

        alertDialogBuilder.setTitle(" Delete ");

        alertDialogBuilder.setMessage("Are you sure?");
        try {
            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    {
                        File mOutPutFile = new File(path);
                        // When the path is not an existing regular file, Yes does nothing: the
                        // row, the media store row and SONG_NUMBER are all left as they are.
                        if (mOutPutFile.exists() && mOutPutFile.isFile()) {
                            // The row is removed first, so the song that playback moves on to is
                            // picked from the songs that stay; then the media store entry and the
                            // file are deleted.
                            Song_Detail deleted = Song_data.remove(position);

                            notifyDataSetChanged();

                            // The row's position names the playing song only in the list playing.
                            if (Song_data == PlayerConstants.SONGS_LIST && PlayerConstants.SONG_NUMBER == position) {
                                Log.e("position========", String.valueOf(position) + "++++++++" + Song_data.size());
                                if (Song_data.isEmpty()) {
                                    // No song is left to move on to, so playback stops.
                                    context.stopService(new Intent(context, SongService.class));
                                } else if (SongService.shuffle) {
                                    Log.e("shuffleSong", String.valueOf(SongService.shuffle));
                                    // The deleted song is gone, so any song that stays is another
                                    // one; nextControl then steps one on from it.
                                    PlayerConstants.SONG_NUMBER = SongService.rand.nextInt(Song_data.size());

                                    // Playback moves on from the random index chosen above; the
                                    // activity's UI is refreshed one second later.
                                    Controls.nextControl(context);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MusicPlayerActivity.updateUI();
                                        }
                                    }, 1000);
                                } else {


                                    // Example: row 3 plays and is deleted, so the song that
                                    // followed it is now row 3; SONG_NUMBER becomes 2 and
                                    // nextControl steps on to 3. For row 0 it becomes -1 and steps
                                    // on to 0.
                                    PlayerConstants.SONG_NUMBER = position - 1;

                                    Controls.nextControl(context);
                                    Log.d("TAG", "updateUIadapter: " + PlayerConstants.SONG_NUMBER);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MusicPlayerActivity.updateUI();
                                        }
                                    }, 1000);
                                }


                            } else if (Song_data == PlayerConstants.SONGS_LIST && PlayerConstants.SONG_NUMBER > position) {
                                // A row above the playing song moves that song up one.
                                PlayerConstants.SONG_NUMBER--;
                            }
                            // While a search shows its results, the full list it filters loses the
                            // song too, so it does not come back. A song playing from that list
                            // keeps its place; if it is this one, playback moves on to the song
                            // after it, or stops when none is left.
                            if (ori != null && ori != Song_data) {
                                // The index is taken before the removal, since comparing it with
                                // SONG_NUMBER below needs the deleted song's old place.
                                int index = ori.indexOf(deleted);
                                ori.remove(deleted);
                                // Example: ori plays song 5 and the song at index 2 goes, so
                                // SONG_NUMBER drops to 4, still the same song. If index 5 itself
                                // goes, SONG_NUMBER drops to 4, equals index minus one, and
                                // nextControl steps on to 5, the song that followed.
                                if (ori == PlayerConstants.SONGS_LIST && index <= PlayerConstants.SONG_NUMBER) {
                                    PlayerConstants.SONG_NUMBER--;
                                    if (index == PlayerConstants.SONG_NUMBER + 1 && ori.isEmpty()) {
                                        context.stopService(new Intent(context, SongService.class));
                                    } else if (index == PlayerConstants.SONG_NUMBER + 1) {
                                        Controls.nextControl(context);
                                    }
                                }
                            }


                            // The media store row goes before the file, both after the lists and
                            // playback are updated.
                            deleteSongFromMediaStore(context, path);

                            // The result of the delete is not checked.
                            mOutPutFile.delete();

                            Log.e("deletevalue", String.valueOf(id));

                        }
                    }
                }
            });
        } catch (Exception exc) {
        }

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // No only closes the dialog; nothing is removed.
                dialog.cancel();

            }

        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();


    }

    /**
     * Static so other screens can drop a song's media store row by path without an adapter.
     */
    public static void deleteSongFromMediaStore(Context context, String path) {
        try {
            // Matches the DATA column against the file path, as a bound argument. Any exception is
            // only printed.
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{path});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public Object[] getSections() {
        // Built from the rows each time, as the list asks again after its rows change.
        mSectionIndices = UtilFunctions.sectionStarts(this);
        mSectionLetters = UtilFunctions.sectionLetters(this, mSectionIndices);
        return mSectionLetters;
    }

    @Override
    public int getPositionForSection(int i) {
        // Before getSections has run, or with no rows, every section maps to row 0.
        if (mSectionIndices.length == 0) {
            return 0;
        }
        // Out-of-range section numbers are clamped, e.g. with three sections a request for 5 gives
        // the start of section 2 and -1 gives section 0.
        if (i >= mSectionIndices.length) {
            i = mSectionIndices.length - 1;
        } else if (i < 0) {
            i = 0;
        }
        return mSectionIndices[i];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first start past the position, e.g. with starts {0, 4, 9}
        // row 6 gives 1 and row 12 gives 2.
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

        if (convertView == null) {
            holder = new HeaderViewHolder();

            convertView = inflator.inflate(R.layout.header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text1);

            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        //set header text as first char in name
        String headerText = "" + Song_data.get(position).title.substring(0, 1).toUpperCase().subSequence(0, 1);
        holder.text.setText(headerText);
        holder.text.setFocusable(false);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        {
            //return the first character of the title as ID because this is what headers are based upon

            Log.e("headeename", String.valueOf(Song_data.get(position).title.subSequence(0, 1).charAt(0)));
            // The ID is the upper-cased first character, so titles starting with 'a' and 'A' share
            // one header; the sticky list joins neighbouring rows with equal IDs, so one letter
            // forms one block only when titles are sorted.
            return Song_data.get(position).title.substring(0, 1).toUpperCase().subSequence(0, 1).charAt(0);
        }
    }

    class HeaderViewHolder {
        TextView text;
    }

    private class ViewHolder {

        TextView textViewArtist, textViewSongName, textTime;
        ImageView menuImage, imageView;
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread, so only publishResults touches what the list shows.
     */
    private class DataFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            Locale locale = Locale.getDefault();
            // The query and each title are lower-cased with the same default locale, so matching
            // ignores case.
            constraint = constraint.toString().toLowerCase(locale);
            FilterResults result = new FilterResults();
            // The full list, the caller's own, is taken on the first filter, and later filters
            // always search it; clearing the search shows that list again.
            if (ori == null) {
                ori = Song_data;
            }

            if (constraint != null && constraint.toString().length() > 0) {

                ArrayList<Song_Detail> filteredItems = new ArrayList<Song_Detail>();

                int len = ori.size();

                for (int i = 0; i < len; i++) {
                    Song_Detail song = ori.get(i);

                    // A match may sit anywhere in the title, e.g. "love" matches "Glove Box".
                    if (song.title.toLowerCase(locale).contains(constraint)) {

                        filteredItems.add(song);
                    }

                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                // An empty query returns the full list object itself, so deletions made afterwards
                // change that list too.
                synchronized (this) {
                    result.values = ori;
                    result.count = ori.size();
                }
            }
            return result;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            Log.e("published", "published");
            Log.i("publish result", "publish result");

            // Song_data now points at the result: a new list for a search, or ori for an empty
            // query; SEARCH_LIST shares the same object.
            Song_data = (ArrayList<Song_Detail>) results.values;
            PlayerConstants.SEARCH_LIST = (ArrayList<Song_Detail>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();

            } else {
                // No matches invalidates the list instead of only notifying a change.
                notifyDataSetInvalidated();
            }

        }

    }
}
