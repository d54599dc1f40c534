/*
 * Downloads one URL into a file under a root directory as an AsyncTask. It writes to a sibling
 * file with the .download suffix and renames that file to the final name only once the byte count
 * matches the server's content length. The constructors fix both paths. doInBackground runs
 * download, which makes the request, checks size, status, free space and any partial file, then
 * hands the body to copy. copy streams the body through a RandomAccessFile that publishes progress
 * on each write. onProgressUpdate turns those counts into percent and speed on the UI thread, and
 * onPostExecute reports success or the stored error to the listener.
 */
package com.britetec.mp3player.musicplayer.download;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.StatFs;
import android.util.Log;

import com.britetec.mp3player.musicplayer.download.error.FileAlreadyExistException;
import com.britetec.mp3player.musicplayer.download.error.NoMemoryException;
import com.ypyproductions.utils.ApplicationUtils;
import com.ypyproductions.utils.DBLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DBDownloadTask extends AsyncTask<Void, Integer, Long> {

	public static final String TAG = DBDownloadTask.class.getSimpleName();

	public static final String TEMP_SUFFIX = ".download";
	
	/**
	 * Longest time, in milliseconds, that copy tolerates a measured speed of zero before failing.
	 * It is separate from the 10-second connect and socket timeouts set on the request.
	 */
	public static final int TIME_OUT = 30000;

	private static final int BUFFER_SIZE = 8192;

	private static final int TIMEOUT_SOCKET = 10000;

	private static final int TIMEOUT_CONNECTION = 10000;

	private URL mURL;
	private String mStrUrl;
	private File mDownloadFile;
	private File mTempDownloadFile;
	private Context mContext;
	private DBDownloadListener mDownloadListener;
	private String mRootPath;

	/**
	 * Set by doInBackground when download throws one of the four caught types; a non-null value
	 * makes onPostExecute report failure.
	 */
	private Throwable error = null;

	private AndroidHttpClient client;
	private HttpGet httpGet;

	private HttpResponse response;

	/**
	 * Content length from the server, set in download and again from the two-value progress
	 * update.
	 */
	private long totalSize;

	/**
	 * Bytes written in this run only; previousFileSize holds what was already on disk.
	 */
	private long downloadSize;

	/**
	 * Stop flag checked before writing starts and between reads in copy; set by onCancelled or
	 * setInterrupt.
	 */
	private boolean interrupt = false;

	private long previousFileSize;
	private long totalTime;
	private long previousTime;
	private int downloadPercent;
	private long networkSpeed;

	private RandomAccessFile outputStream;

	/**
	 * Takes the file name from the URL's file part, e.g. /music/song.mp3 gives song.mp3; since
	 * getFile keeps any query string, that text ends up in the name too.
	 */
	public DBDownloadTask(Context ctx, String url, String rootPath, DBDownloadListener downloadListener)
			throws MalformedURLException {
		mContext = ctx;
		mStrUrl = (url);
		mURL = new URL(url);
		mDownloadListener = downloadListener;
		this.mRootPath = rootPath;

		String fileName = new File(mURL.getFile()).getName();
		mDownloadFile = new File(rootPath, fileName);
		mTempDownloadFile = new File(rootPath, fileName + TEMP_SUFFIX);

		// Any finished file or partial .download file under these names is deleted, so a task
		// built here starts from an empty target.
		if (mDownloadFile.exists() && mDownloadFile.isFile()) {
			mDownloadFile.delete();
		}
		if (mTempDownloadFile.exists() && mTempDownloadFile.isFile()) {
			mTempDownloadFile.delete();
		}
	}

	
	/**
	 * Same setup as the constructor above, but the caller chooses the file name instead of taking
	 * it from the URL.
	 */
	public DBDownloadTask(Context ctx, String url, String rootPath,
			String fileName, DBDownloadListener downloadListener)
			throws MalformedURLException {
		mContext = ctx;
		mStrUrl = (url);
		mURL = new URL(url);
		mDownloadListener = downloadListener;

		this.mRootPath = rootPath;

		mDownloadFile = new File(rootPath, fileName);
		mTempDownloadFile = new File(rootPath, fileName + TEMP_SUFFIX);

		if (mDownloadFile.exists() && mDownloadFile.isFile()) {
			mDownloadFile.delete();
		}
		if (mTempDownloadFile.exists() && mTempDownloadFile.isFile()) {
			mTempDownloadFile.delete();
		}
	}

	/**
	 * Builds a task with no listener, so none of the callbacks are made.
	 */
	public DBDownloadTask(Context ctx, String url, String rootPath)
			throws MalformedURLException {
		this(ctx, url, rootPath, null);
	}

	public File getDownloadFile() {
		return mDownloadFile;
	}

	public String getUrl() {
		return mStrUrl;
	}

	public boolean isInterrupt() {
		return interrupt;
	}

	public int getDownloadPercent() {
		return downloadPercent;
	}

	/**
	 * Bytes on disk: those written in this run plus any already in the temp file when the request
	 * was resumed with a Range header.
	 */
	public long getDownloadSize() {
		return downloadSize + previousFileSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public long getDownloadSpeed() {
		return networkSpeed;
	}

	public long getTotalTime() {
		return totalTime;
	}

	/**
	 * This method is invoked on UI thread before download process.
	 */
	@Override
	protected void onPreExecute() {
		// Start time for the elapsed time and speed computed in onProgressUpdate.
		previousTime = System.currentTimeMillis();
		if (mDownloadListener != null) {
			mDownloadListener.preDownload(this);
		}
	}

	/**
	 * This method is invoked on background thread. Start to download.
	 */
	@Override
	protected Long doInBackground(Void... params) {
		// Stays -1 if the task was cancelled before starting or if download threw a caught
		// exception; in the latter case the exception is kept in error for onPostExecute.
		long result = -1;
		try {
			if (isCancelled()) {
				return result;
			}
			result = download();
		} catch (NetworkErrorException e) {
			error = e;
		} catch (FileAlreadyExistException e) {
			error = e;
		} catch (NoMemoryException e) {
			error = e;
		} catch (IOException e) {
			error = e;
		} finally {
			// copy closes the client and sets it to null, so this close only runs when download
			// stopped before reaching copy.
			if (client != null) {
				client.close();
			}
		}
		return result;
	}

	/**
	 * This method is invoked on UI thread. Update download process.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		try {
			if (!isCancelled()) {
				// Two values come from the single size announcement in download and only set
				// totalSize; one value is the running byte count of this run.
				if (values.length > 1) {
					totalSize = values[1];
				} else {
					if (totalSize > 0) {
						totalTime = System.currentTimeMillis() - previousTime;
						downloadSize = values[0];
						// Example: 500 bytes this run, 0 previous, totalSize 2000 gives (500 *
						// 100) / 2000 = 25 percent; 500 bytes after 250 ms gives a speed of 2000
						// bytes per second.
						downloadPercent = (int) ((downloadSize + previousFileSize) * 100 / totalSize);
						// Bytes per second; a zero elapsed time throws ArithmeticException,
						// which the catch below swallows.
						networkSpeed = downloadSize * 1000 / totalTime;
						if (mDownloadListener != null) {
							mDownloadListener.updateProcess(this);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method is invoked on UI thread. Download completed. Do something
	 * when completed.
	 */
	@Override
	protected void onPostExecute(Long result) {
		try {
			// An interrupt counts as failure even when bytes were written, and result -1 covers a
			// task interrupted before writing.
			if (result == -1 || interrupt || error != null) {
				// download failed.
				if (error != null) {
					DBLog.v(TAG, "Download failed." + error.getMessage());
				}
				if (mDownloadListener != null) {
					mDownloadListener.errorDownload(this, error);
				}
			} else {
				if (mDownloadListener != null) {
					DBLog.d(TAG, "Download finish.");
					mDownloadListener.finishDownload(this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		// Makes download skip writing and makes copy's loop stop at its next check.
		this.interrupt = true;
	}

	public void setInterrupt(boolean interrupt) {
		this.interrupt = interrupt;
	}

	private long download() throws NetworkErrorException, IOException, FileAlreadyExistException, NoMemoryException {
		long result = -1;

		if (!ApplicationUtils.isOnline(mContext)) {
			throw new NetworkErrorException("Network blocked.");
		}

		if (mStrUrl.startsWith("https")) {
			client = AndroidHttpClient.newInstance("DownloadTask", mContext);
		} else {
			client = AndroidHttpClient.newInstance("DownloadTask");
		}

		httpGet = new HttpGet(mStrUrl);
		httpGet.setHeader("Cache-Control", "no-cache");

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);

		httpGet.setParams(httpParameters);
		// The first request has no Range header, so its content length is the full file size used
		// by every later check.
		response = client.execute(httpGet);

		// Get size of file to be downloaded
		totalSize = response.getEntity().getContentLength();
		// A content length that is unknown (-1) or zero is rejected before anything is written.
		if (totalSize <= 0) {
			DBLog.v(TAG, "Total File size error");
			throw new NetworkErrorException(
					"Total File size error. Skipping download.");
		}

		// check download file exist or not
		if (mDownloadFile.exists() && totalSize == mDownloadFile.length()) {
			// download file is already exist. So skip download this file.
			DBLog.v(TAG, "Output file already exists. Skipping download.");
			// A file already matching the server's length is signalled as this exception, so the
			// listener gets errorDownload rather than finishDownload.
			throw new FileAlreadyExistException(
					"Output file already exists. Skipping download.");
		}

		// Check url is exist: the answer must be 200, and an http url must also answer a HEAD.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK
				|| !mStrUrl.startsWith("https")
				&& !NetworkUtils.checkConnectionExists(mStrUrl)) {
			Log.d(TAG, "DOWNLOAD HTTP GET STATUSCODE="
					+ response.getStatusLine().getStatusCode());
			throw new NetworkErrorException(
					"File not found on server.Skipping download");
		}

		// Check to see if the bit of the file have already been downloaded
		if (mTempDownloadFile.exists()) {
			// Addition to the request header to limit the position
			httpGet.addHeader("Range", "bytes=" + mTempDownloadFile.length()
					+ "-");
			// Bytes already present are recorded for progress and the completeness check. The
			// request is then sent again on a fresh client with the Range header, so the body
			// starts at that offset.
			previousFileSize = mTempDownloadFile.length();
			client.close();
			client = AndroidHttpClient.newInstance("DownloadTask");
			response = client.execute(httpGet);

			DBLog.v(TAG, "File is not complete, download now.");
			DBLog.v(TAG, "File length:" + mTempDownloadFile.length() + " totalSize:" + totalSize);
		}

		// Example: totalSize 5,000,000 with a 1,000,000-byte temp file needs 4,000,000 bytes; with
		// 3,000,000 available, NoMemoryException is thrown.
		long availableSize = getAvailableStorage(mRootPath);

		if (totalSize - mTempDownloadFile.length() > availableSize) {
			throw new NoMemoryException("SD card no memory.");
		}
		// When already interrupted, nothing is written and -1 is returned, which onPostExecute
		// treats as failure.
		if (!interrupt) {
			outputStream = new ProgressReportingRandomAccessFile(mTempDownloadFile, "rw");

			// The two-value form only records the size in onProgressUpdate, without computing
			// percent.
			publishProgress(0, (int) totalSize);

			InputStream is = response.getEntity().getContent();
			int bytesCopied = copy(is, outputStream);

			// Example: 1000 bytes resumed plus 3000 copied must equal a totalSize of 4000,
			// otherwise the temp file is kept and an IOException reports the shortfall.
			if (previousFileSize + bytesCopied != totalSize && totalSize != -1) {
				throw new IOException("Download incomplete: " + bytesCopied + " != " + totalSize);
			}
			DBLog.d(TAG, "Download completed successfully.");
			
			mTempDownloadFile.renameTo(mDownloadFile);

			// Runs on the background thread, before onPostExecute calls finishDownload on the UI
			// thread.
			if (mDownloadListener != null) {
				mDownloadListener.preFinishDownload(this);
			}
			result = bytesCopied;
		}

		return result;
	}

	/**
	 * Appends the stream to out and returns the number of bytes written in this call, or -1 when
	 * either argument is null.
	 */
	public int copy(InputStream input, RandomAccessFile out) throws IOException, NetworkErrorException {
		if ((input == null) || (out == null)) {
			return -1;
		}
		byte[] buffer = new byte[BUFFER_SIZE];

		BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
		DBLog.d(TAG, "length" + out.length());
		int count = 0, n = 0;
		long errorBlockTimePreviousTime = -1;
		try {
			// Seeking to the current length makes the write append, so bytes from an earlier
			// partial run stay ahead of the ranged body.
			out.seek(out.length());
			// isCancelled() also stops a cancel(false), whose onCancelled only runs after this ends.
			while (!interrupt && !isCancelled()) {
				n = in.read(buffer, 0, BUFFER_SIZE);
				if (n == -1) {
					break;
				}

				out.write(buffer, 0, n);
				count += n;

				// Connectivity is checked after every buffer, so losing the network ends the run
				// with NetworkErrorException.
				if (!ApplicationUtils.isOnline(mContext)) {
					throw new NetworkErrorException("Network blocked.");
				}

				// Fail when no data has arrived for longer than the timeout
				if (networkSpeed == 0) {
					// networkSpeed is updated on the UI thread from progress; once it reads zero a
					// timer starts. If it stays zero for more than 30000 ms,
					// ConnectTimeoutException, an IOException, ends the copy.
					if (errorBlockTimePreviousTime > 0) {
						if ((System.currentTimeMillis() - errorBlockTimePreviousTime) > TIME_OUT) {
							throw new ConnectTimeoutException("connection time out.");
						}
					} else {
						errorBlockTimePreviousTime = System.currentTimeMillis();
					}
				} else {
					errorBlockTimePreviousTime = -1;
				}
			}
		} finally {
			// Closing and nulling the client here keeps doInBackground's finally from closing it
			// again.
			client.close();
			client = null;
			out.close();
			in.close();
			input.close();
		}
		return count;
	}

	/**
	 * Counts the bytes written in this run and publishes the running total as a single progress
	 * value after every write.
	 */
	private final class ProgressReportingRandomAccessFile extends RandomAccessFile {
		private int progress = 0;

		public ProgressReportingRandomAccessFile(File file, String mode) throws FileNotFoundException {
			super(file, mode);
		}

		@Override
		public void write(byte[] buffer, int offset, int count) throws IOException {
			super.write(buffer, offset, count);
			progress += count;
			publishProgress(progress);
		}
	}

	public static long getAvailableStorage(String mRootPath) {
		try {
			StatFs stat = new StatFs(mRootPath);
			// Both factors are cast to long before multiplying to avoid int overflow, e.g.
			// 1,000,000 blocks × 4096 bytes = 4,096,000,000.
			long availableSize = (long) stat.getAvailableBlocks()
					* (long) stat.getBlockSize();
			return availableSize;
		} catch (RuntimeException ex) {
			// A failing StatFs reports 0 bytes, which makes download throw NoMemoryException
			// whenever any bytes are still needed.
			return 0;
		}
	}
}
