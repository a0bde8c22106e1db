/*
 * Robolectric tests of DataDB, the save-file store the native side uses. Each test first clears
 * NativeGame's recorded calls and sets up a Cocos2dxActivity, so statics such as m_strFullPath are
 * filled in. The tests cover writing, overwriting and deleting a file, backslash and null handling
 * together with cursor and helper release, and where the database file goes depending on whether
 * external storage is mounted.
 */
package com.jaldenix.NLib;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

import nativegame.NativeGame;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Save files as the native side keeps them: DataDB rows in mori.db. */
@RunWith(RobolectricTestRunner.class)
public class DataDBTest {
	@Before
	public void start() {
		NativeGame.CALLS.clear();
		// setup runs onCreate, which sets m_strFullPath, the path these tests look in for the
		// database file.
		Robolectric.buildActivity(Cocos2dxActivity.class).setup();
	}

	@Test
	public void fileRoundTrip() {
		DataDB f = (DataDB) DataDB.create();
		assertEquals(0, f.open("save/slot1.dat"));
		assertNull(f.read());
		assertEquals(5, f.write(new byte[] {1, 2, 3, 4, 5}));
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, f.read());
		// A second write replaces the data instead of appending to it: size drops from 5 to 3, and
		// the table still holds one row.
		assertEquals(3, f.write(new byte[] {7, 8, 9}));
		assertEquals(3, f.size());
		assertArrayEquals(new byte[] {7, 8, 9}, f.read());
		Cursor all = f.db.searchAll();
		assertEquals(1, all.getCount());
		all.close();
		DataDB.release(f);
		// After release, checkExists returns the stored length, here 3, and it returns 0 once the
		// file is removed.
		assertEquals(3, DataDB.checkExists("save/slot1.dat"));
		assertTrue(DataDB.removeFile("save/slot1.dat"));
		assertEquals(0, DataDB.checkExists("save/slot1.dat"));
	}

	@Test
	public void backslashNullWriteReleaseAndReopen() {
		File db = new File(Cocos2dxActivity.m_strFullPath, "mori.db");
		assertFalse(db.exists());
		DataDB f = (DataDB) DataDB.create();
		// Opening creates the database file, and backslashes count as separators: the record is
		// found later as save/slot2.dat.
		f.open("save\\slot2.dat");
		assertTrue(db.exists());
		// A null write returns -1 and opens no cursor; the first real write of 2 bytes leaves a
		// cursor open in mCursor.
		assertEquals(-1, f.write(null));
		assertNull(f.mCursor);
		assertEquals(2, f.write(new byte[] {1, 2}));
		Cursor c = f.mCursor;
		DataDB.release(f);
		// release closes that cursor and drops the helper. The DBHelper log then shows one create
		// and close for the write and one open and close for checkExists.
		assertTrue(c.isClosed());
		assertNull(f.db);
		assertEquals(2, DataDB.checkExists("save/slot2.dat"));
		String[] log = ShadowLog.getLogsForTag("DBHelper").stream().map(l -> l.msg).toArray(String[]::new);
		assertEquals("[create Database, close(), open Database, close()]", Arrays.toString(log));
	}

	@Test
	public void sdcardNameFollowsMount() {
		// With the sdcard/ prefix the database goes under external storage while it is mounted.
		// When storage is unmounted, checkExists looks in the internal files path, finds nothing
		// and creates the internal file there.
		File sd = new File(Environment.getExternalStorageDirectory(), "jaldenix/com.jaldenix.NLib/mori.db");
		File internal = new File(Cocos2dxActivity.m_strFullPath, "mori.db");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DataDB f = (DataDB) DataDB.create();
		f.open("sdcard/slot3.dat");
		f.write(new byte[] {4});
		f.close();
		assertTrue(sd.exists());
		assertFalse(internal.exists());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(0, DataDB.checkExists("sdcard/slot3.dat"));
		assertTrue(internal.exists());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// After remounting, the record is found again with its length of 1.
		assertEquals(1, DataDB.checkExists("sdcard/slot3.dat"));
	}
}
