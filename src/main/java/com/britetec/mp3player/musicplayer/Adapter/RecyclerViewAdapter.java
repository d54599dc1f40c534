/*
 * Shows a list of songs and ad rows in a RecyclerView, hands a tapped song to SongService, offers
 * a bottom menu for each song and filters rows by title. Two list references drive everything: the
 * full list and the displayed list. They are the same object until a search publishes a filtered
 * list. A row tap gives the displayed list and the tapped index to the shared PlayerConstants.
 * Deleting a song removes its file and MediaStore row and strips it from playlists stored as JSON
 * in Preference, then repairs the shared playing list and index before the row is removed.
 */
package com.britetec.mp3player.musicplayer.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetec.mp3player.musicplayer.Activity.MusicPlayerActivity;
import com.britetec.mp3player.musicplayer.Fragments.AllSongFragment;
import com.britetec.mp3player.musicplayer.Model.PlaylistObject;
import com.britetec.mp3player.musicplayer.Object.AllSongObject;
import com.britetec.mp3player.musicplayer.Object.Controls;
import com.britetec.mp3player.musicplayer.Object.Functions;
import com.britetec.mp3player.musicplayer.Object.PlayerConstants;
import com.britetec.mp3player.musicplayer.Object.Preference;
import com.britetec.mp3player.musicplayer.Object.Song_Detail;
import com.britetec.mp3player.musicplayer.R;
import com.britetec.mp3player.musicplayer.ServiceBroadcast.SongService;
import com.britetec.mp3player.musicplayer.dialog.DialogPlus;
import com.britetec.mp3player.musicplayer.dialog.Holder;
import com.britetec.mp3player.musicplayer.dialog.OnCancelListener;
import com.britetec.mp3player.musicplayer.dialog.OnClickListener;
import com.britetec.mp3player.musicplayer.dialog.OnDismissListener;
import com.britetec.mp3player.musicplayer.dialog.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements Filterable {
    /**
     * Gson type token for List<PlaylistObject>, needed because generic type arguments are erased
     * at runtime; deleteSong uses it both to read and to write the stored playlists JSON.
     */
    public static Type type = new TypeToken<List<PlaylistObject>>() {}.getType();
    public static Gson gson = new Gson();

    Activity context;
    /**
     * Static, so it is shared by every adapter instance; deleteSong clears it and reloads it from
     * Preference each time it runs, and it stays empty when nothing is stored.
     */
    public  static  ArrayList<PlaylistObject> playlist = new ArrayList<>();
    ArrayList<Song_Detail> allSongdata = new ArrayList<>();
    ArrayList<Song_Detail> ori;



    /**
     * All three list fields start as the very list passed in, so until a search publishes results,
     * removing a displayed row also removes it from the full list and from the caller's list.
     */
    public RecyclerViewAdapter(Activity context, ArrayList<Song_Detail> all) {
        this.context = context;
        this.allSongdata = all;
        mOriginalValues = all;
        mDisplayedValues = all;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        View v = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        Log.d("TAG", "onCreateViewHolder: "+viewType);
        // The view type comes from getItemViewType: 1 inflates a song row and 2 an ad frame. Only
        // these two values are handled; for any other value viewHolder stays null.
        switch (viewType) {
            case 1:
                v = layoutInflater.inflate(R.layout.rowallsong, parent, false);
                viewHolder = new ViewHolder(v);
                break;
            case 2:
                v = layoutInflater.inflate(R.layout.adslayout, parent, false);
                viewHolder = new ViewHolderAdMob(v, context);
                break;
        }

        return viewHolder;
    }




    /**
     * The full song list that every search runs over. An empty search publishes this same object
     * back, so mDisplayedValues == mOriginalValues means no filter is showing.
     */
    private ArrayList<Song_Detail> mOriginalValues; // Original Values
    /**
     * The rows currently shown; getItemCount, getItemViewType and every click read from it, so an
     * adapter position always indexes this list.
     */
    private ArrayList<Song_Detail> mDisplayedValues;



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, final int position) {

        Log.d("TAG", "onBindViewHolder: "+baseHolder.getItemViewType());
        // Ad rows (type 2) fall through with nothing bound; only song rows get data and listeners.
        switch (baseHolder.getItemViewType()) {

            case 1:


                final ViewHolder holder = (ViewHolder) baseHolder;
                try {


                    // Art is loaded from the MediaStore album art URI built from the row's
                    // albumId, with the default art as placeholder; an exception here only skips
                    // the art, not the text set below.
                    long album_id = mDisplayedValues.get(position).albumId;
                    Log.e("album id", String.valueOf(album_id));
                    final  String albumArtUri = "content://media/external/audio/albumart/" + album_id;
                    Picasso.with(context).load(albumArtUri).placeholder(R.drawable.default_albumart).into(holder.imageView);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {

                    holder.textViewSongName.setText(mDisplayedValues.get(position).getTitle());
                    // The match is case-sensitive, so only artist strings containing lowercase
                    // "unknown" hide the artist line; the text is set either way.
                    if (mDisplayedValues.get(position).getArtist().contains("unknown")) {
                        holder.textViewArtist.setVisibility(View.GONE);
                    } else {
                        holder.textViewArtist.setVisibility(View.VISIBLE);
                    }
                    holder.textViewArtist.setText(mDisplayedValues.get(position).getArtist());
                    // The duration is cast to int milliseconds; for 185000 getDuration gives
                    // "03:05".
                    holder.textTime.setText(getDuration((int) mDisplayedValues.get(position).getDuration()));
                } catch (Exception e) {
                }

                // Listeners are set anew on each bind and capture position as it was at bind time;
                // deleteSong and publishResults call notifyDataSetChanged, so rows are rebound
                // with fresh positions after the list changes.
                holder.relativeLayout_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayerConstants.ISALLSONG=true;
                        PlayerConstants.SONG_PAUSED = false;
                        Log.d("TAG", "onClick: "+position);
                        // The position indexes the displayed list, which may be filtered. SONGS_LIST
                        // is therefore set to that same list so the number and the list stay in
                        // step.
                        PlayerConstants.SONG_NUMBER = position;
                        PlayerConstants.SONGS_LIST = mDisplayedValues;
                        // An expanded search view is collapsed before playback starts, after the
                        // shown list was taken: the collapse filters the rows back to all songs.
                        if (AllSongFragment.searchView != null)
                            if (!AllSongFragment.searchView.isIconified()) {

                                AllSongFragment.searchView.onActionViewCollapsed();

                            }

                        Log.d("TAG", "onClick: "+PlayerConstants.SONGS_LIST.get(position).getPath());
                        // The path is read from SONGS_LIST, the list captured above, not from
                        // mDisplayedValues, which the collapse may replace. It is saved under
                        // "PATH" before the activity UI is refreshed and SongService is started.
                        Preference.savePath(context, "PATH", PlayerConstants.SONGS_LIST.get(position).getPath());
                        Log.e("itemclicked", "itemclicked");
                        MusicPlayerActivity.updateUI();
                        MusicPlayerActivity.changeButton();
                        Intent i = new Intent(context, SongService.class);
                        context.startService(i);
                    }
                });
                // The menu acts on the song at the bind-time position, and delete receives that
                // position as well so it can find the row again.
                holder.menuImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBottomDialog(context, Gravity.BOTTOM, false, mDisplayedValues.get(position), position);
                    }
                });


                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDisplayedValues.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getIsBanner doubles as the view type: 1 for a song row, 2 for an ad row.
        return mDisplayedValues.get(position).getIsBanner();
    }


    /**
     * Holds the views of one song row, looked up once per inflated row so binding does not search
     * the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {
        RelativeLayout relativeLayout_main;
        LinearLayout relativeLayout;
        TextView textViewSongName;
        TextView textViewArtist;
        ImageView imageView, menuImage;
        TextView  textTime;



        public ViewHolder(View v) {
            super(v);
            relativeLayout_main = (RelativeLayout) v.findViewById(R.id.allsonglayout);

            relativeLayout = (LinearLayout) v.findViewById(R.id.textlayout);
            textViewSongName = (TextView) v.findViewById(R.id.txtsongname);
            textViewArtist = (TextView) v.findViewById(R.id.txtsongartist);

            menuImage = (ImageView) v.findViewById(R.id.allsongmenu);
            imageView = (ImageView) v.findViewById(R.id.image);
            textTime = (TextView) v.findViewById(R.id.txtsongduration);

        }


    }

    /**
     * Splits milliseconds into hours, minutes and seconds; hours are not wrapped, so 25 hours
     * shows as 25. Example: 3725000 ms gives second 3725 % 60 = 5, minute 62 % 60 = 2 and hour
     * 3725 / 3600 = 1, so "1:02:05". Below one hour only minutes and seconds show, so 185000 gives
     * "03:05". Numbers are formatted in the default locale.
     */
    public static String getDuration(int millSeconds) {
        long second = (millSeconds / 1000) % 60;
        long minute = (millSeconds / (1000 * 60)) % 60;
        long hour = (millSeconds / 1000) / 3600;
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        mFormatBuilder.setLength(0);
        if (hour > 0) {
            return mFormatter.format("%d:%02d:%02d", hour, minute, second).toString();
        } else {
            return mFormatter.format("%02d:%02d", minute, second).toString();
        }
    }

    /**
     * Asks for confirmation, then deletes the file and updates lists, playlists and playback
     * state. position indexes mDisplayedValues; the playlist step matches on path, while the row
     * lists use the row at position.
     */
    public void deleteSong(final Context context, final String path, final int position) {
        String songlist_json = "";
        // Playlists are reloaded from Preference on every call, so the stored state at the time of
        // deletion is used; with nothing stored the list stays empty and the playlist step below
        // is skipped.
        playlist.clear();
        if (!Preference.getSongData(context).equalsIgnoreCase("")) {

            songlist_json = Preference.getSongData(context);
            playlist = gson.fromJson(songlist_json, type);
        }

        // A custom TextView is used as the title so that its color, padding, bold face and size
        // can be set.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        TextView title = new TextView(context);
        title.setText(" Delete");
        title.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.START);
        title.setTextColor(ContextCompat.getColor(context,R.color.seekbarcolor));
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(20);
        alertDialogBuilder.setCustomTitle(title);


        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.deletedialog_layout, null);

        final Button no = (Button) view.findViewById(R.id.btn_no);
        final Button yes = (Button) view.findViewById(R.id.btn_yes);


        alertDialogBuilder.setView(view);

        // The dialog is created before the button listeners are attached, because both listeners
        // dismiss it.
        final AlertDialog alertDialog = alertDialogBuilder.create();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    File mOutPutFile = new File(path);
                    // Nothing changes when path is not an existing regular file; the dialog just
                    // closes.
                    if (mOutPutFile.exists() && mOutPutFile.isFile()) {

                        // The MediaStore row is removed first; lists, playlists and playback are
                        // changed only when File.delete returns true.
                        deleteSongFromMediaStore(context, path);
                        boolean deleted = mOutPutFile.delete();
                        if (deleted) {

                            try {
                                // Read before any removal, while position still names the deleted
                                // row.
                                String deletedPath = mDisplayedValues.get(position).getPath();
                                // While a search shows its own list, the full list loses the song
                                // too, found by path. A song playing from the full list keeps its
                                // place; if it is this one, it stays in a copy that playback moves
                                // on from below.
                                for (int i = 0; mOriginalValues != mDisplayedValues && i < mOriginalValues.size(); i++) {
                                    if (deletedPath.equalsIgnoreCase(mOriginalValues.get(i).getPath())) {
                                        // Example: with the full list playing at index 5 and a
                                        // search shown, deleting the song at full index 2 moves
                                        // the number to 4; deleting index 5 itself leaves the
                                        // number alone and playback goes on in the copy.
                                        if (PlayerConstants.SONGS_LIST == mOriginalValues && i == PlayerConstants.SONG_NUMBER) {
                                            PlayerConstants.SONGS_LIST = new ArrayList<>(mOriginalValues);
                                        } else if (PlayerConstants.SONGS_LIST == mOriginalValues && i < PlayerConstants.SONG_NUMBER) {
                                            PlayerConstants.SONG_NUMBER--;
                                        }
                                        // Removal happens after the index checks, because they
                                        // compare against positions from before it.
                                        mOriginalValues.remove(i);
                                        break;
                                    }
                                }


                            } catch (Exception e) {
                            }
                            if (playlist.size() > 0) {
                                for (int i = 0; i < playlist.size(); i++) {
                                    // Each stored playlist is searched by the song's path, and
                                    // every entry of the song is removed from it.
                                    for (int j = playlist.get(i).getAllSong_data().size() - 1; j >= 0; j--) {
                                        if (path.equalsIgnoreCase(playlist.get(i).getAllSong_data().get(j).getPath())) {
                                            playlist.get(i).getAllSong_data().remove(j);
                                        }
                                    }
                                }
                                // The playlists are stored again, so the song stays out of them.
                                Preference.saveSongData(context, gson.toJson(playlist, type));
                            }
                            Log.e("position========", mDisplayedValues.get(position).getPath()+"++++++++"+PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getPath()+ "   "  +mDisplayedValues.size());
                            // If the deleted song is the one at the current playback index, it
                            // leaves a copy of the playing list (which may be another screen's
                            // list), the index is stepped back by one and the next control plays
                            // the song that followed it. The row leaves the displayed list either
                            // way.
                            Song_Detail deletedRow = mDisplayedValues.get(position);
                            if (PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getPath().equalsIgnoreCase(deletedRow.getPath())) {
                                Log.e("pathmatch","pathmatch");

                                Log.e("position========", PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getPath()+"++++++++"+PlayerConstants.SONGS_LIST.size());
                                // Example: playing index 3 of a five-song list and deleting that
                                // song leaves a four-song copy with number 2, so the song that was
                                // at index 4 now sits at 3, one past the number.
                                PlayerConstants.SONGS_LIST = new ArrayList<>(PlayerConstants.SONGS_LIST);
                                PlayerConstants.SONGS_LIST.remove(PlayerConstants.SONG_NUMBER);
                                PlayerConstants.SONG_NUMBER--;
                                Controls.nextControl(context);

                            } else if (PlayerConstants.SONGS_LIST == mDisplayedValues && position < PlayerConstants.SONG_NUMBER) {
                                // A row above the playing song moves that song up one.
                                PlayerConstants.SONG_NUMBER--;
                            }
                            // Removal is by object, because position indexes the list from before
                            // any edits above. When no search is shown this list is the full list,
                            // which is why the loop over mOriginalValues only runs while the two
                            // differ.
                            mDisplayedValues.remove(deletedRow);

                            Log.e("position========", position +"++++++++"+mDisplayedValues.size());

                            // Rebinding refreshes every row's captured position after the removal.
                            notifyDataSetChanged();

                        }
                    }

                    // The dialog closes on every path, including failures caught below.
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    alertDialog.dismiss();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Deletes every audio MediaStore row whose DATA column equals filePath; the count of removed
     * rows is not checked, and errors are only printed.
     */
    public void deleteSongFromMediaStore(Context context, String
            filePath) {
        try {
            String strWhere = MediaStore.Audio.Media.DATA + "=?";
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, strWhere, new String[]{filePath});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Android runs performFiltering off the main thread
        // and publishResults on it, so mDisplayedValues is only replaced on the main thread.
        Filter f = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,  FilterResults results) {
                // With an empty query this is mOriginalValues itself, restoring the identity that
                // deleteSong tests; otherwise it is a fresh list.
                mDisplayedValues = (ArrayList<Song_Detail>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected  FilterResults performFiltering(CharSequence constraint) {
                 FilterResults results = new  FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<AllSongObject> FilteredArrList = new ArrayList<>();

                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<>(mDisplayedValues); // saves the original data in mOriginalValues
                }

                /********
                 *
                 *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
                 *  else does the Filtering and returns FilteredArrList(Filtered)
                 *
                 ********/
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = mOriginalValues.size();
                    results.values = mOriginalValues;
                } else {
                    // Matching lowercases both the query and the title with the default locale, so
                    // case is ignored; example: the query "Love" matches the titles "Lovely Day"
                    // and "Glove".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalValues.size(); i++) {
                        // Only rows with isBanner 1 are searched, so ad rows never appear in
                        // search results.
                        if (mOriginalValues.get(i).getIsBanner() == 1) {
                            String data = mOriginalValues.get(i).getTitle();

                            if (data.toLowerCase().contains(constraint.toString())) {
                                // Each match is a new object built from the row's fields, not the
                                // row itself, so the full list's entry cannot be found by
                                // identity; deleteSong matches it by path instead.
                                FilteredArrList.add(new AllSongObject(mOriginalValues.get(i).getTitle()
                                        , mOriginalValues.get(i).getIsBanner()
                                        , mOriginalValues.get(i).getArtist()
                                        , mOriginalValues.get(i).getAlbum()
                                        , mOriginalValues.get(i).getPath()
                                        , mOriginalValues.get(i).getNo_of_song()
                                        , mOriginalValues.get(i).getDuration()
                                        , mOriginalValues.get(i).getAlbumId()
                                        , mOriginalValues.get(i).getComposer()
                                        , mOriginalValues.get(i).getAlbumart()
                                        ,mOriginalValues.get(i).getSize()
                                        ,mOriginalValues.get(i).isItemToggled()));
                                // adds if filtered
                            }
                        }
                    }
                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
        return f;
    }


    /**
     * Holds the frame of an ad row; nothing is bound into it in onBindViewHolder.
     */
    public static class ViewHolderAdMob extends RecyclerView.ViewHolder {

        Random random = new Random();
        public FrameLayout frameLayout;

        public ViewHolderAdMob(View v, Context context) {
            super(v);
            frameLayout = (FrameLayout) v.findViewById(R.id.nativeframe);
        }
    }

    /**
     * Opens the bottom menu for one song, built from fragment_bottom. The song and its displayed
     * position are captured for the menu's actions, and isExpand is passed on to the dialog.
     */
    public void showBottomDialog(final Activity activity, int gravity, boolean isExpand, final Song_Detail allSongObject,final int position) {

        Holder holder = new com.britetec.mp3player.musicplayer.dialog.ViewHolder(R.layout.fragment_bottom);

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {

                // view.findViewById returns the view itself when its own id matches, so each test
                // asks whether the clicked view carries that id. Only the cancel item calls
                // dismiss in this listener.
                if (view == view.findViewById(R.id.add_to_playlist)) {
                    Functions.addtoplaylist(activity, allSongObject, view);
                } else if (view == view.findViewById(R.id.set_as_ringtone)) {
                    Functions.SetAsRingtone(activity, allSongObject);
                } else if (view == view.findViewById(R.id.delete)) {
                    // Delete reuses the row position captured at bind time.
                    deleteSong(activity, allSongObject.getPath(),position);
                } else if (view == view.findViewById(R.id.song_detail)) {


                    Functions.showDialogOptions(context, allSongObject);
                } else if (view == view.findViewById(R.id.share_layout)) {
                    Functions.share(context, allSongObject.getPath());

                }else if (view == view.findViewById(R.id.layout_cancle)) {
                    dialog.dismiss();

                }
            }
        };

        // Both listeners are empty; they are passed because showOnlyContentDialog takes them as
        // arguments.
        OnDismissListener dismissListener = new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
            }
        };

        OnCancelListener cancelListener = new OnCancelListener() {
            @Override
            public void onCancel(DialogPlus dialog) {
            }
        };

        showOnlyContentDialog(activity, holder, gravity, clickListener, dismissListener, cancelListener, isExpand);
    }



    /**
     * Builds and shows a cancelable DialogPlus around the content holder; item clicks are only
     * logged, and all actions go through onClickListener.
     */
    public static void showOnlyContentDialog(Activity activity, Holder holder,
                                             int gravity, OnClickListener onClickListener,
                                             OnDismissListener dismissListener, OnCancelListener cancelListener, boolean isExpand) {
        DialogPlus dialog = DialogPlus.newDialog(activity)
                .setContentHolder(holder)
                .setGravity(gravity)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

                        Log.d("DialogPlus", "onItemClick() called with: " + "item = [" + item + "], position = [" + position + "]");
                    }
                }).setOnClickListener(onClickListener)
                .setOnDismissListener(dismissListener)
                .setOnCancelListener(cancelListener)
                .setExpanded(isExpand)
                .setCancelable(true)
                .create();
        dialog.show();
    }
}
