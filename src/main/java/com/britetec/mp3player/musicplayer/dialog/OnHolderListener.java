package com.britetec.mp3player.musicplayer.dialog;

import android.view.View;

public interface OnHolderListener {
	void onItemClick(Object item, View view, int position);
}
