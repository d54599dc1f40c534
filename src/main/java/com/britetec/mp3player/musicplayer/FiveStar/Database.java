/*
 * Wraps one SQLite database that holds five tables: adsdata, Applock, AppInstall, BackgroundImg
 * and BannerAdd, each keyed by an autoincrement id. A caller constructs Database with a Context,
 * calls open() to build the DatabaseHelper and get a writable handle in sqLiteDb, runs the
 * table-specific insert, update and select methods, then calls close(). The helper creates the
 * tables in onCreate the first time the file is opened. Most select methods return a cursor
 * already moved to its first row. Parameterized methods pass each argument through String.valueOf
 * and bind it to a ? placeholder.
 */
package com.britetec.mp3player.musicplayer.FiveStar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class Database {

	public static final String DATABASE_NAME = "DataRecover";

	private static final int DATABASE_VERSION = 1;

	public static final int NEWS_TABLE_INT = 0;

	/**
	 * Set by the DatabaseHelper constructor and read only by the Toast in onCreate.
	 */
	static Context ct;
	/**
	 * Static, so each new Database replaces it for every instance, and open() builds its helper
	 * from whichever Context was stored last.
	 */
	private static Context HCtx = null;

	/**
	 * Both stay null until open() runs; every query method dereferences sqLiteDb, so open() must
	 * be called first.
	 */
	public DatabaseHelper dbHelper;
	public SQLiteDatabase sqLiteDb;
	public static final String AdsData = "adsdata";

	/**
	 * The column order here (id, packageid, packagename, appname, appicon, download, review,
	 * share) is the positional order that the VALUES list in inserAdsData relies on.
	 */
	private static String buildNewAdsTableQuery() {
		return "create table " + AdsData + "(" + DataBaseField.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + DataBaseField.Packageid + " TEXT, " + DataBaseField.Packagename + " TEXT," + DataBaseField.Appname + " TEXT, " + DataBaseField.Appicon + " TEXT," + DataBaseField.Download + " TEXT," + DataBaseField.Review + " TEXT," + DataBaseField.Share + " TEXT" + "); ";
	}

	
	public Database(Context ctx) {
		Database.HCtx = ctx;
	}

	/**
	 * On first use, getWritableDatabase creates the file and triggers DatabaseHelper.onCreate; a
	 * failure to open surfaces as SQLException.
	 */
	public Database open() throws SQLException {
		dbHelper = new DatabaseHelper(HCtx);
		sqLiteDb = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closing the helper closes the handle obtained in open(), so open() has to run again before
	 * any further query.
	 */
	public void close() {
		dbHelper.close();
	}

	public void inserAdsData(String Packageid, String Packagename,
			String Appname, String Appicon, String Download, String Review,
			String Share) throws SQLException {
		// The leading null lets AUTOINCREMENT assign the id, and the seven values fill the
		// remaining columns in schema order. A null argument is stored as the text "null" by
		// String.valueOf. AdsData names the adsdata table because SQLite ignores case in
		// identifiers.
		sqLiteDb.execSQL("insert into AdsData values(null,?,?,?,?,?,?,?);",
				new Object[] { String.valueOf(Packageid),
						String.valueOf(Packagename), String.valueOf(Appname),
						String.valueOf(Appicon), String.valueOf(Download),
						String.valueOf(Review), String.valueOf(Share) });
	}

	/**
	 * Matches every row with that package name. If none match, moveToFirst returns false and the
	 * returned cursor has a count of 0.
	 */
	public Cursor getUniqueRecord(String packagename) throws SQLException {
		Cursor mCursor = sqLiteDb.rawQuery(
				"select * FROM AdsData where Packagename=?",
				new String[] { String.valueOf(packagename) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * AUTOINCREMENT ids only grow, so the highest id is the row inserted last.
	 */
	public Cursor getLastRecord() throws SQLException {
		Cursor mCursor = sqLiteDb.rawQuery("select * FROM AdsData"
				+ "   ORDER BY ID DESC LIMIT 1", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	

	public Cursor updateDownload(String packagename, String download)
			throws SQLException {
		Cursor mCursor = sqLiteDb.rawQuery(
				"update AdsData set Download =? where  Packagename=?",
				new String[] { String.valueOf(download),
						String.valueOf(packagename) });
		// The UPDATE goes through rawQuery, which runs the statement only when moveToFirst fills
		// the cursor; without this step the download column would stay unchanged. The cursor
		// itself carries no rows.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Works the same way as updateDownload but writes the review column of every row that matches
	 * the package name.
	 */
	public Cursor updateReview(String packagename, String review)
			throws SQLException {
		Cursor mCursor = sqLiteDb.rawQuery(
				"update AdsData set Review =? where  Packagename=?",
				new String[] { String.valueOf(review),
						String.valueOf(packagename) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Works the same way as updateDownload but writes the share column of every row that matches
	 * the package name.
	 */
	public Cursor updateShare(String packagename, String share)
			throws SQLException {
		Cursor mCursor = sqLiteDb.rawQuery(
				"update AdsData set Share =? where  Packagename=?",
				new String[] { String.valueOf(share),
						String.valueOf(packagename) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Returns the new row id, or -1 if the insert fails. Synchronized on this instance, so calls
	 * made through one Database object run one at a time.
	 */
	public synchronized long insert(String DATABASE_TABLE, ContentValues values) {
		return sqLiteDb.insert(DATABASE_TABLE, null, values);
	}

	/**
	 * The where clause is used verbatim with no bound arguments, and a null clause updates every
	 * row. Returns the number of rows changed.
	 */
	public synchronized long update(String DATABASE_TABLE,
			ContentValues values, String whereClause) {
		return sqLiteDb.update(DATABASE_TABLE, values, whereClause, null);
	}

	public synchronized boolean delete(String DATABASE_TABLE, String whereCause) {
		// True only when at least one row matched whereCause.
		return sqLiteDb.delete(DATABASE_TABLE, whereCause, null) > 0;
	}

	public synchronized boolean deleteall(String DATABASE_TABLE) {
		// A null where clause removes every row, so this returns false only when the table was
		// already empty.
		return sqLiteDb.delete(DATABASE_TABLE, null, null) > 0;
	}

	public synchronized Cursor fetch(String DATABASE_TABLE, String where)
			throws SQLException {
		// Null columns select all columns. The cursor is not moved, so the caller starts before
		// the first row.
		Cursor ret = sqLiteDb.query(DATABASE_TABLE, null, where, null, null,
				null, null);
		return ret;
	}

	/**
	 * Returns all rows of the table, or null if the query fails.
	 */
	public synchronized Cursor fetchAll(String DATABASE_TABLE) {
		Cursor cursor = null;
		try {
			// Unlike the rawQuery helpers, this cursor is returned without moveToFirst.
			cursor = sqLiteDb.query(DATABASE_TABLE, null, null, null, null,
					null, null);
		} catch (Exception e) {

		}
		return cursor;
	}

	public Cursor getPackageList() throws SQLException {
		// Applock rows carry the columns id, packagename, flag, appname and appicon.
		Cursor mCursor = sqLiteDb.rawQuery("select * FROM Applock", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getPackageListUnique(String packagename, String flag)
			throws SQLException {
		// Arguments bind in placeholder order, flag first and then packagename, and a row must
		// match both.
		Cursor mCursor = sqLiteDb.rawQuery(
				"select * FROM Applock where flag=? and packagename=?",
				new String[] { String.valueOf(flag),
						String.valueOf(packagename) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getPackageListUnique(String flag) throws SQLException {
		// Matches rows with this flag, whatever their package.
		Cursor mCursor = sqLiteDb.rawQuery(
				"select * FROM Applock where flag=?",
				new String[] { String.valueOf(flag) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getPackageList(final String packagename) throws SQLException {
		Cursor mCursor = sqLiteDb.rawQuery(
				"select * FROM Applock where packagename=?",
				new String[] { String.valueOf(packagename) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getPackageListFirsttime(String packagename)
			throws SQLException {
		// Reads AppInstall, not Applock; an empty cursor means no AppInstall row has this package
		// name.
		Cursor mCursor = sqLiteDb.rawQuery(
				"select * FROM AppInstall where packagename=?",
				new String[] { String.valueOf(packagename) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public void inserAppList(final String packagename, final String flag,
			final String appname, final String appicon) throws SQLException {
		// Positional VALUES follow Applock's columns: null id, packagename, flag, appname,
		// appicon.
		sqLiteDb.execSQL("insert into Applock values(null,?,?,?,?);",
				new Object[] { String.valueOf(packagename),
						String.valueOf(flag), String.valueOf(appname),
						String.valueOf(appicon) });
	}

	public void inserAppInstall(String packagename, String flag)
			throws SQLException {
		// Positional VALUES follow AppInstall's columns: null id, packagename, flag.
		sqLiteDb.execSQL("insert into AppInstall values(null,?,?);",
				new Object[] { String.valueOf(packagename),
						String.valueOf(flag) });
	}

	public void delete(String packagename) throws SQLException {
		// Removes every Applock row with this package name, duplicates included; unlike
		// delete(table, where) it touches only Applock.
		sqLiteDb.execSQL("delete from Applock where packagename=? ",
				new Object[] { String.valueOf(packagename) });
	}

	public Cursor updateAppList(String packagename, String flag)
			throws SQLException {
		// Relies on moveToFirst to run the UPDATE, as updateDownload does, and sets the flag on
		// every matching row.
		Cursor mCursor = sqLiteDb.rawQuery(
				"update Applock set flag=? where  packagename=?",
				new String[] { String.valueOf(flag),
						String.valueOf(packagename) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public void insertBackList(String path, String flag, String type)
			throws SQLException {
		// Positional VALUES follow BackgroundImg's columns: null id, path, flag, type.
		sqLiteDb.execSQL("insert into BackgroundImg values(null,?,?,?);",
				new Object[] { String.valueOf(path), String.valueOf(flag),
						String.valueOf(type) });
	}

	/**
	 * Returns all background images.
	 */
	public Cursor getBackList() throws SQLException {
		Cursor mCursor = sqLiteDb.rawQuery("select * FROM BackgroundImg",
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getBackListoff(final String type)
			throws SQLException {
		// Rows come back newest first, because a higher id was inserted later.
		Cursor mCursor = sqLiteDb.rawQuery(
				"select * FROM BackgroundImg where type=?  ORDER BY ID DESC ",
				new String[] { String.valueOf(type) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getBackFirstimg() throws SQLException {
		// With no ORDER BY, SQLite decides which row comes first.
		Cursor mCursor = sqLiteDb.rawQuery("select * FROM BackgroundImg"
				+ " limit 1", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Returns a page of ten background images; the first page starts at offset 1.
	 */
	public Cursor getBackdecending(int pageno)
			throws SQLException {
		Cursor mCursor;
		// Page 0 starts at offset 1, skipping the first row. Page n starts at n * 10 + 1, so page 2
		// gives offset 21. There is no ORDER BY, so row order is whatever SQLite returns.
		if (pageno == 0) {
			mCursor = sqLiteDb
					.rawQuery("select * FROM BackgroundImg"
							+ "  limit 10 offset 1", null);
		} else {
			// pageno is an int, so it is written into the SQL text rather than bound; page 1 gives
			// offset 11.
			mCursor = sqLiteDb.rawQuery("select * FROM BackgroundImg"
					+ "  limit 10 offset " + (pageno * 10 + 1), null);
		}
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Returns the background images with the given path.
	 */
	public Cursor getBackList(final String path) throws SQLException {
		Cursor mCursor = sqLiteDb.rawQuery(
				"select * FROM BackgroundImg where path=?",
				new String[] { String.valueOf(path) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Returns the background images with the given flag.
	 */
	public Cursor getSdImg(final String flag) throws SQLException {
		Cursor mCursor = sqLiteDb.rawQuery(
				"select * FROM BackgroundImg where flag=?",
				new String[] { String.valueOf(flag) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public void deleteSdImg(String id) throws SQLException {
		// The id is bound as text, and the INTEGER affinity of the key column converts it, so "5"
		// matches row 5.
		sqLiteDb.execSQL("delete from BackgroundImg where ID=? ",
				new Object[] { String.valueOf(id) });
	}

	/**
	 * Returns the most recently inserted background image.
	 */
	public Cursor getLastrecord() throws SQLException {
		// Same approach as getLastRecord but applied to BackgroundImg instead of adsdata.
		Cursor mCursor = sqLiteDb.rawQuery("select * FROM BackgroundImg"
				+ " ORDER BY ID DESC limit 1", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public void insertBanner(String packagename, String appname, String icon,
			String desc) throws SQLException {
		// Positional VALUES follow BannerAdd's columns: null id, packagename, appname, icon, desc.
		sqLiteDb.execSQL("insert into BannerAdd values(null,?,?,?,?);",
				new Object[] { String.valueOf(packagename),
						String.valueOf(appname), String.valueOf(icon),
						String.valueOf(desc) });
	}

	/**
	 * Returns the banner entries for the given package name.
	 */
	public Cursor checkForUniqueRecord(final String packagename)
			throws SQLException {
		Cursor mCursor = sqLiteDb.rawQuery(
				"select * FROM BannerAdd where packagename=?",
				new String[] { String.valueOf(packagename) });
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Returns one random banner entry.
	 */
	public Cursor getBannerAddData() throws SQLException {
		// RANDOM() shuffles every row and LIMIT 1 keeps one of them; an empty table gives an empty
		// cursor.
		Cursor mCursor = sqLiteDb.rawQuery("select * FROM BannerAdd"
				+ " ORDER BY RANDOM() LIMIT 1", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Opens the file named DATABASE_NAME at DATABASE_VERSION. SQLiteOpenHelper calls onCreate when
	 * the file has no schema yet and onUpgrade when the stored version is lower.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context ctx) {
			super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
			// Stores the context so that the Toast in onCreate has one to use.
			Database.ct = ctx;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// All five statements share one try block, so a failure in one skips every statement
			// after it.
			try {
				// The adsdata table and the app-lock, app-install, background image and banner tables.
				db.execSQL(Database.buildNewAdsTableQuery());
				db.execSQL("create table Applock(" + DataBaseField.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, packagename TEXT, flag TEXT, appname TEXT, appicon TEXT); ");
				db.execSQL("create table AppInstall(" + DataBaseField.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, packagename TEXT, flag TEXT); ");
				db.execSQL("create table BackgroundImg(" + DataBaseField.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, flag TEXT, type TEXT); ");
				// desc is quoted because DESC is an SQL keyword and cannot stand as a bare column
				// name.
				db.execSQL("create table BannerAdd(" + DataBaseField.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, packagename TEXT, appname TEXT, icon TEXT, \"desc\" TEXT); ");
			} catch (SQLException e) {
				// On failure the user sees a Toast and creation continues without the tables left.
				Toast.makeText(ct, "Table not created", Toast.LENGTH_LONG)
						.show();
			}
		}

		/**
		 * Empty, so raising DATABASE_VERSION leaves the existing tables and rows as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
