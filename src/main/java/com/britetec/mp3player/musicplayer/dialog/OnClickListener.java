package com.britetec.mp3player.musicplayer.dialog;

import android.view.View;

public interface OnClickListener {
	void onClick(DialogPlus dialog, View view);
}
