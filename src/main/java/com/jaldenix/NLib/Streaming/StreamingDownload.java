package com.jaldenix.NLib.Streaming;

import android.database.Cursor;

import com.jaldenix.NLib.DBHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Fetches a sound over HTTP on its own thread and keeps it as a save record: a row named
 * rmsFileName in the database file rmsName.
 */
public class StreamingDownload {
	static final String TAG = "StreamingDownload";

	static void DEBUG_LOG(String strMsg) {
		Cocos2dxActivity.DEBUG_LOG(TAG, strMsg);
	}

	public void download(final String strURL, final String strRMSName, final String strRMSFileName, final int nTotalSize) {
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(strURL).openStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					in.close();
					DEBUG_LOG("download " + strRMSFileName + " " + out.size() + "/" + nTotalSize);
					save(strRMSName, strRMSFileName, out.toByteArray());
				} catch (IOException e) {
					// A 404 or a refused connection ends here, before any record is written.
					DEBUG_LOG("download " + strURL + " " + e);
				}
			}
		}, TAG).start();
	}

	/** Each rmsName is a database file of its own with the default table of filename, length and data. */
	static DBHelper open(String strRMSName) {
		DBHelper db = new DBHelper(Cocos2dxActivity.m_Activity, strRMSName, 1, "data", "filename text not null, length integer, data BLOB");
		db.open();
		return db;
	}

	static void save(String strRMSName, String strRMSFileName, byte[] data) {
		DBHelper db = open(strRMSName);
		// A record saved before is rewritten in place, so the table keeps one row per name.
		if (!db.update(strRMSFileName, data)) {
			db.insert(strRMSFileName, data);
		}
		db.close();
	}

	/** The record's bytes, or null when it has not been saved. */
	static byte[] load(String strRMSName, String strRMSFileName) {
		DBHelper db = open(strRMSName);
		Cursor cursor = db.search(strRMSFileName);
		byte[] data = null;
		if (cursor != null) {
			data = cursor.getBlob(cursor.getColumnIndex("data"));
			cursor.close();
		}
		db.close();
		return data;
	}
}
