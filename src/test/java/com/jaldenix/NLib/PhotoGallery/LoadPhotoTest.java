/*
 * Asks LoadPhoto for a cropped 128×128 photo and plays the gallery's result back to
 * Cocos2dxActivity. pick() builds the activity, requests the photo and returns the intent it
 * started. The crop is written to temp_crop_photo.png in the cache directory. A successful result
 * moves it under the requested name in the files directory and reports through getPhotoResult.
 */
package com.jaldenix.NLib.PhotoGallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;

import nativegame.NativeGame;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The game asks for a cropped photo; the test plays the gallery's part. */
@RunWith(RobolectricTestRunner.class)
public class LoadPhotoTest {
	Cocos2dxActivity a;
	File temp;

	Intent pick() {
		NativeGame.CALLS.clear();
		a = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		temp = new File(a.getCacheDir(), "temp_crop_photo.png");
		// Crop on, target name face.png, 128 by 128.
		LoadPhoto.getPhoto(true, "face.png", 128, 128);
		ShadowLooper.idleMainLooper();
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	@Test
	public void pickedPhotoIsMovedAndReported() throws Exception {
		Intent i = pick();
		assertEquals(Intent.ACTION_GET_CONTENT, i.getAction());
		assertEquals("image/*", i.getType());
		assertEquals("true", i.getStringExtra("crop"));
		assertEquals(128, i.getIntExtra("outputX", 0));
		assertEquals(128, i.getIntExtra("aspectY", 0));
		assertEquals(Uri.fromFile(temp), i.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		Files.write(temp.toPath(), new byte[] {1, 2, 3});
		// On an OK result, the bytes written to the temp file end up in face.png, the temp file is
		// gone, and the game gets true, true and the name.
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent());
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(a.getFilesDir(), "face.png").toPath()));
		assertFalse(temp.exists());
		assertArrayEquals(new Object[] {true, true, "face.png"}, NativeGame.last("getPhotoResult"));
	}

	@Test
	public void cancelledPickFailsAndOtherRequestsPassBy() throws Exception {
		Intent i = pick();
		// A cancel reports false, true and an empty name, and still deletes the temp file.
		shadowOf(a).receiveResult(i, Activity.RESULT_CANCELED, null);
		assertArrayEquals(new Object[] {false, true, ""}, NativeGame.last("getPhotoResult"));
		assertFalse(temp.exists());
		NativeGame.CALLS.clear();
		Files.write(temp.toPath(), new byte[] {1});
		// Request code 1 is not the photo request, so the result is ignored: the game gets no call
		// and the temp file stays.
		shadowOf(a).callOnActivityResult(1, Activity.RESULT_OK, null);
		assertTrue(NativeGame.CALLS.isEmpty());
		assertTrue(temp.exists());
	}
}
