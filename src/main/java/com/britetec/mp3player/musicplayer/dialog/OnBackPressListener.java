package com.britetec.mp3player.musicplayer.dialog;

public interface OnBackPressListener {
	void onBackPressed(DialogPlus dialog);
}
