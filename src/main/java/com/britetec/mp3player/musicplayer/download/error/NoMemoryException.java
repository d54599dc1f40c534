package com.britetec.mp3player.musicplayer.download.error;

/**
 * Error when download. That error occurs when SD CARD not enough memory.
 */
public class NoMemoryException extends DownloadException {

	private static final long serialVersionUID = 1L;

	/**
	 * Thrown when free space is smaller than the bytes still to download.
	 */
	public NoMemoryException(String message) {
		super(message);
	}
}
