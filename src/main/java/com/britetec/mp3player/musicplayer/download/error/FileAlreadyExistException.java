package com.britetec.mp3player.musicplayer.download.error;

/**
 * Error when download. That error occurs when download file is already exists.
 */
public class FileAlreadyExistException extends DownloadException {

	private static final long serialVersionUID = 1L;

	/**
	 * Thrown when the final file already has the full announced size.
	 */
	public FileAlreadyExistException(String message) {
		super(message);
	}
}
