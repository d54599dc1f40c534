package com.britetec.mp3player.musicplayer.dialog;

public interface OnCancelListener {
	void onCancel(DialogPlus dialog);
}
