/*
 * String constants used as keys for a fragment's id, name, index, keyword and image path.
 */
package com.britetec.mp3player.musicplayer.abtractclass.fragment;

public interface IDBFragmentConstants {
	public static final String KEY_ID_FRAGMENT = "id_fragment";

	public static final String KEY_NAME_FRAGMENT = "name_fragment";

	public static final String KEY_INDEX = "index";

	public static final String KEY_NAME_KEYWORD = "keyword";

	public static final String KEY_PATH_IMAGE = "path_image";
}
