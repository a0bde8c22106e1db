/*
 * Gives a file-like read, write and delete interface over DBHelper, using the path string as the
 * row key. open picks the storage location from the path prefix, opens the database and keeps a
 * cursor on the matching row. size and read take values from that cursor, and write inserts or
 * updates the row and refreshes it. The static helpers open a throwaway instance, act once and
 * close it.
 */
package com.jaldenix.NLib;

import android.database.Cursor;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DataDB {
	
	static final String TAG = "DataDB";
	
	DBHelper db;
	String mStrFilename;
	Cursor mCursor;

	public DataDB()
    {
		db = null;
		mStrFilename		= null;
    	mCursor 			= null;
    }

	public static Object create()
	{
		return new DataDB();
	}

	public static void release(Object file)
	{
		// Throws ClassCastException if given anything not made by create.
		DataDB db  = (DataDB)file;
		db.close();
	}
	
	public static int checkExists(String filename)
	{
		DataDB db	= new DataDB();
		db.open(filename);
		// Returns the stored length, so a row holding empty data reports 0 just like a missing
		// row.
		int ret		= db.size();
		db.close();

		return ret;
	}

	public static boolean removeFile(String filename)
	{
		DataDB db	= new DataDB();

		db.open(filename);
		boolean ret	= db.delete();
		db.close();
        
        return ret;
	}

	public int open(String filename)
	{
		boolean bSDCard = false;
    	// Backslashes become slashes before the prefix check and are stored that way, so sdcard\a
    	// and sdcard/a name the same row.
    	filename = filename.replace("\\", "/");
    	if(Device.isSdcardMount() &&
    			(filename.toLowerCase().startsWith("sdcard") || filename.toLowerCase().startsWith("/sdcard")))
        {
        	bSDCard = true;
        }
		mStrFilename = filename;
		db = new DBHelper(Cocos2dxActivity.m_Activity);
		if(bSDCard)
			db.openSDCard();
		else
			db.open();
		mCursor		= db.search(filename);

		return size();
	}

	public int size()
	{
		if (mCursor == null)
		{
			return 0;
		}

		int index 	= mCursor.getColumnIndex("length");
		return mCursor.getInt(index);
	}
	
	public byte [] read()
	{
		if (mCursor == null)
	    {
	    	return null;
	    }
	    else
	    {
	        int index 		= mCursor.getColumnIndex("data");
	        return mCursor.getBlob(index);
	    }
	}

	public int write(byte[] buffer)
	{
		if(mCursor == null)
        {
        	if(db.insert(mStrFilename, buffer) != -1)
        	{
        		mCursor = db.search(mStrFilename);
            	return buffer.length;
        	} 
        	else
        	{
        		return -1;
        	}
        	
        } 
        else
        {
        	if(db.update(mStrFilename, buffer))
        	{
        		// Search again so size and read give the new data.
        		mCursor.close();
        		mCursor = db.search(mStrFilename);
	        	return buffer.length;
        	}
        }
        
        return -1;
	}
	
	public boolean delete()
	{
		return db.delete(mStrFilename);
	}
	
	public void close()
	{
		if(mCursor != null)
		{
			mCursor.close();
			mCursor = null;
		}
		if(db != null)
		{
			db.close();
			db = null;
		}
	}
}
