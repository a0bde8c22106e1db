/*
 * Stores named byte blobs in one SQLite file, one row per filename with its length and data. A
 * constructor fixes the file name and table schema. Then open or openSDCard must run before any
 * query, because insert, update, delete, search and exec all use the handle those set. close drops
 * that handle. Rows are matched only by the filename text, so update and delete act on every row
 * with that name.
 */
package com.jaldenix.NLib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DBHelper {

    static final String TAG = "DBHelper";
    
    private final Cocos2dxActivity mActivity;

    private final String DATABASE_NAME;
    private static String DATABASE_TABLE;
    private static String DATABASE_CREATE;
    private final String KEY_ROWID = "_id";

    private SQLiteDatabase mDb;

    public DBHelper(Cocos2dxActivity ctx)
    {
        mActivity = ctx;
        DATABASE_NAME = "mori.db";
        DATABASE_TABLE = "data";
        DATABASE_CREATE = "create table " + DATABASE_TABLE +
               " (_id integer primary key autoincrement, filename text not null, length integer, data BLOB" + ");";
    }
    
    public DBHelper(Cocos2dxActivity ctx, String name, int version, String table, String createTable)
    {
    	mActivity = ctx;
    	DATABASE_NAME = name;
    	DATABASE_TABLE = table;
    	// createTable is appended as raw SQL after the _id column, so it must be a comma-separated
    	// column list; insert, update and search still expect filename, length and data columns.
    	DATABASE_CREATE = "create table " + DATABASE_TABLE +
                " (_id integer primary key autoincrement, " + createTable + ");";
    }
    
    /**
     * Database goes in jaldenix/<package name> under external storage, e.g.
     * jaldenix/com.example.app/mori.db. Always returns true.
     */
    public boolean openSDCard()
    {
    	File sdcard = Environment.getExternalStorageDirectory();
        File dbpath = new File(sdcard.getAbsolutePath() + File.separator + "jaldenix" + File.separator + mActivity.getPackageName());
        if (!dbpath.exists()) {
        	dbpath.mkdirs();
        }
        String dbfile = dbpath.getAbsolutePath() + File.separator + DATABASE_NAME;
        // openDatabase throws when the file does not exist yet; the fallback then creates the file
        // and runs the create statement, so the table is only created on that path.
        try
        {
        	mDb = SQLiteDatabase.openDatabase(dbfile, null, SQLiteDatabase.OPEN_READWRITE);
			Log.i(TAG, "open sdcard Database");
        }
        catch (Exception e)
        {
        	mDb = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
        	mDb.execSQL(DATABASE_CREATE);
			Log.i(TAG, "create sdcard Database");
        }
    	return true;
    }

    public boolean open()
    {
    	File dbpath = new File(Cocos2dxActivity.m_strFullPath);
    	if (!dbpath.exists()) {
    		dbpath.mkdirs();
        }
        String dbfile = dbpath.getAbsolutePath() + File.separator + DATABASE_NAME;
        // Same open-else-create fallback as openSDCard, but under the
        // Cocos2dxActivity.m_strFullPath directory.
        try
        {
        	mDb = SQLiteDatabase.openDatabase(dbfile, null, SQLiteDatabase.OPEN_READWRITE);
			Log.i(TAG, "open Database");
        }
        catch (Exception e)
        {
        	mDb = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
        	mDb.execSQL(DATABASE_CREATE);
			Log.i(TAG, "create Database");
        }
        return true;
    }

    public void close()
    {
    	if(mDb != null)
    	{
			Log.i(TAG, "close()");
    		mDb.close();
    		mDb = null;
    	}
    }

    public int insert(String filename, byte[] buffer)
    {
    	if (buffer == null)
        {
            // A null buffer is refused without touching the database; -1 also matches what
            // SQLiteDatabase.insert returns on failure.
            return -1; 
        }
        ContentValues newValue = new ContentValues();
        newValue.put("filename", filename);
        newValue.put("length", buffer.length);
        newValue.put("data", buffer);
        return (int)mDb.insert(DATABASE_TABLE, null, newValue);
    }

    public boolean update(String filename, byte[] buffer)
    {
    	ContentValues newValue = new ContentValues();
    	newValue.put("filename", filename);
    	newValue.put("length", buffer.length);
        newValue.put("data", buffer);
        // Every row whose filename matches takes the new data; false only when no row matched.
        return mDb.update(DATABASE_TABLE, newValue, "filename=?", new String[]{filename}) > 0;
    }

    public boolean delete(String filename)
    {
    	return mDb.delete(DATABASE_TABLE, "filename=?", new String[]{filename}) > 0;
    }
        
    public Cursor search(String filename)
    {
    	// Scans every row in Java instead of filtering in SQL; on a match the cursor is returned
    	// still positioned on that row and the caller must close it, otherwise it is closed here
    	// and null is returned.
    	Cursor cursor = searchAll();
        cursor.moveToFirst();
        int index = cursor.getColumnIndex("filename");
        while (!cursor.isAfterLast()) 
        {
            String strFilename = cursor.getString(index);
            if(filename.equals(strFilename)) return cursor;
            cursor.moveToNext();
        }
        cursor.close();
        return null;
    } 

    public Cursor searchAll()
    {
        return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, "filename", "length", "data"}, 
                                    null, null, null, null, null);
    }

    public void exec(String sqlQuery)
    {
        mDb.execSQL(sqlQuery);
    }
}
