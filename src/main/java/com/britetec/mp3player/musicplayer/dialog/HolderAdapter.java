package com.britetec.mp3player.musicplayer.dialog;

import android.widget.BaseAdapter;

public interface HolderAdapter extends Holder {

    /**
     * Method that sets a {@link BaseAdapter} to the Resource.
     *
     * @param baseAdapter
     *            the adapter that will be set to the Resource.
     */
    void setAdapter(BaseAdapter baseAdapter);

    /**
     * Method that sets an OnHolderListener to get notified when an
     * Item in the "Resource" adapter is clicked.
     *
     * @param panelOnItemClickListener
     *            the OnHolderListener we will set.
     */
    void setOnItemClickListener(OnHolderListener panelOnItemClickListener);
}
