package com.britetec.mp3player.musicplayer.dialog;

public interface OnDismissListener {
	void onDismiss(DialogPlus dialog);
}
