package com.norrirex.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Ships a prebuilt SQLite file in the assets and copies it into the app's databases folder. The
 * asset name and the on-device file name are the same string.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private final String TAG = this.getClass().getSimpleName();
	private SQLiteDatabase myDataBase = null;
	
	private String mDBName = null;

	private final Context mContext;
	
	private String mVersion;
	private int mCode;
	private int mPreviousCode;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context the application context
	 * @param dbName the database file name, also the asset name
	 */
	public DataBaseHelper(Context context,String dbName) {
		// Replacing the asset is driven by the app versionCode, not by DATABASE_VERSION.
		super(context, dbName, null, DATABASE_VERSION);
		this.mContext = context;
		this.mDBName = dbName;
		
		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0);
			mVersion = packageInfo.versionName;
			mCode = packageInfo.versionCode;
			Log.d(TAG, "version: " + mVersion);
			Log.d(TAG, "code: " + mCode);
			
			// This is -1 when nothing is stored yet, so any installed versionCode counts as newer.
			// It is read before createDataBase, so it keeps the value from before any copy made in
			// this constructor.
			mPreviousCode = mContext.getSharedPreferences("DATABASE", Context.MODE_PRIVATE).getInt("VERSIONCODE", -1); 
			
			createDataBase();

		} catch (IOException e) {
			e.printStackTrace();
			throw new Error("Unable to create database");
		} catch (Exception e) {
		  // other failures are ignored
		}
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {
		Log.i(TAG, "createDataBase");
		boolean dbExist = checkDataBase_old();

		if (dbExist) {
			// do nothing - database already exist
			Log.i(TAG, "database already exist");
		} else {
			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			myDataBase = this.getReadableDatabase();
			// getReadableDatabase creates the empty file and the databases folder, and it is
			// closed before the asset bytes are written over it.
			myDataBase.close();
			try {
				Log.i(TAG, "copy database");
				copyDataBase();
			} catch (IOException e) {
				e.printStackTrace();
				throw new Error("Error copying database:" + e.getMessage());
			}
		}
	}
	
	public boolean checkDatabaseVersionAndReplaceIfNewer() {
	  // Overwrites the on-device file whenever the stored versionCode is below the running one,
	  // dropping rows written locally since the last copy. It returns true only after a full copy.
	  if (mPreviousCode < mCode) {
      // By calling this method and empty database will be created into
      // the default system path
      // of your application so we are gonna be able to overwrite that
      // database with our database.
      myDataBase = this.getReadableDatabase();
      myDataBase.close();
      try {
        Log.d(TAG, "copy database as we have a new databse");
        copyDataBase();
        return true;
      } catch (IOException e) {
        e.printStackTrace();
        throw new Error("Error copying database:" + e.getMessage());
      }
    } else {
      return false;
    }
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	public boolean checkDataBase_old() {
		File dbFile = new File(getDBPath()+mDBName);
		return dbFile.exists();
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {
		Log.i(TAG, "copyDataBase");
		// Open your local db as the input stream
		InputStream myInput = mContext.getAssets().open(mDBName);

		// Path to the just created empty db
		String outFileName = getDBPath()+mDBName;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
		
		// The versionCode is stored only after the whole file is written, so a copy that throws
		// leaves the old code and is attempted again by the version check.
		SharedPreferences.Editor editor = mContext.getSharedPreferences("DATABASE", Context.MODE_PRIVATE).edit();
    editor.putInt("VERSIONCODE", mCode);
    // apply() saves the preference asynchronously.
    editor.apply();

	}

	/**
	 * Left empty because tables arrive with the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public synchronized void close() {
		// Closes the instance opened before a copy as well as the helper's own.
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	private static final int DATABASE_VERSION = 1;
	

	private String getDBPath() {
		// The folder getReadableDatabase opens; the trailing slash lets mDBName be appended directly.
		return mContext.getDatabasePath(mDBName).getParent() + "/";
	}

}
