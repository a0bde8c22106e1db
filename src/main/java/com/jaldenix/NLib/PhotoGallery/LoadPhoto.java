/*
 * Lets native code pick an image from the device gallery, optionally cropped to a given size, and
 * copy it to a named file under the game's full path. getPhoto stores the crop flag and target
 * name in static fields and launches the picker, which writes into a temporary PNG in the cache
 * directory. The hosting activity must pass its results to activityResult, which moves that
 * temporary file to the target and reports the outcome through the native getPhotoResult callback.
 * getPhoto therefore has to run first, since activityResult reads the statics it set.
 */
package com.jaldenix.NLib.PhotoGallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LoadPhoto {
		
	private static boolean CROP_PHOTO = true;
	private static final int REQ_CODE_PICK_IMAGE = 0;
	private static final String TEMP_PNG_NAME = "temp_crop_photo.png";
	private static String SAVE_PHOTO_FILE = null;
	private static Cocos2dxActivity mActivity = null;  
	private static final String TAG = "LoadPhoto";
	
	private static void DEBUG_LOG(String msg) {
	}

	/**
	 * Returns true only for the request code getPhoto used, so the caller can route other codes
	 * elsewhere. The file is moved before the result code is checked; a missing or empty temporary
	 * file raises IOException, which is reported as failure with an empty path.
	 */
	public static boolean activityResult(int requestCode, int resultCode, Intent imageData) {

		boolean ret = true;
		DEBUG_LOG("requestCode: " + requestCode);
		DEBUG_LOG("resultCode: " + resultCode);

		switch (requestCode) {
		case REQ_CODE_PICK_IMAGE: {
			try {

				moveFile();
				
				DEBUG_LOG("activityResult: " + (resultCode == Activity.RESULT_OK));
				getPhotoResult(resultCode == Activity.RESULT_OK, CROP_PHOTO, SAVE_PHOTO_FILE);
			} catch (IOException e) {
				e.printStackTrace();
				getPhotoResult(false, CROP_PHOTO, "");
				
			}
			break;
		}
		default:
			ret = false;
			break;
		}

		return ret;
	}
	
	public static void getPhoto(boolean bCrop, String strFilename, 
			final int saveWidth, final int saveHeight) {
		CROP_PHOTO = bCrop;
		SAVE_PHOTO_FILE = strFilename;
		
		mActivity = Cocos2dxActivity.m_Activity;

		// Posted to the activity's handler so the picker is started on that handler's thread
		// rather than the caller's. The aspect extras equal the output size, so a 200x100 request
		// asks for a 2:1 crop.
		mActivity.m_Handler.post(new Runnable() {
			@Override
			public void run() {

				Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				
				intent.putExtra("crop", CROP_PHOTO ? "true" : "false");
				intent.putExtra("outputX", saveWidth);
				intent.putExtra("outputY", saveHeight);
				intent.putExtra("aspectX", saveWidth);
				intent.putExtra("aspectY", saveHeight);
				
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile()));
				intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
				
				mActivity.startActivityForResult(intent, REQ_CODE_PICK_IMAGE);
			}
		});
	}
	
	private static File getTempFile()
	{
		File pngFile = null;
		
		try
		{	
			// createNewFile leaves an existing file in place. Mode 0777 then lets other processes
			// write to this file in the app's cache. Any failure yields null.
			pngFile =  new File(Cocos2dxActivity.m_Activity.getCacheDir(), TEMP_PNG_NAME);
			pngFile.createNewFile();
			
			changePermissons(pngFile, 0777);	
		}
		catch (Exception e)
		{
			e.printStackTrace();
			pngFile = null;
		}
    	
    	return pngFile;
	}
	
	public static int changePermissons(File path, int mode) throws Exception 
	{
	    // Looks up android.os.FileUtils.setPermissions(path, mode, uid, gid) by reflection.
	    // Passing -1 for uid and gid leaves the owner and group unchanged. Lookup or invoke
	    // failures propagate as exceptions.
	    Class<?> fileUtils = Class.forName("android.os.FileUtils");
	    Method setPermissions = fileUtils.getMethod("setPermissions", String.class, int.class, int.class, int.class);
	    return (Integer) setPermissions.invoke(null, path.getAbsolutePath(), mode, -1, -1);
	}

	
	public static void moveFile() throws IOException {
		
		File oldLocation = new File(Cocos2dxActivity.m_Activity.getCacheDir(), TEMP_PNG_NAME);
		File newLocation = new File(Cocos2dxActivity.m_strFullPath, SAVE_PHOTO_FILE);

		// A zero-length file counts as missing, so it is deleted and an IOException is thrown.
		// Otherwise the copy overwrites the target in 8192-byte chunks and deletes the temporary
		// file after both streams close.
		if (oldLocation.exists() && oldLocation.length() > 0) {
			
			BufferedInputStream reader = new BufferedInputStream(new FileInputStream(oldLocation));
			FileOutputStream out;
			try {
				out = new FileOutputStream(newLocation, false);
			} catch (IOException ex) {
				// Closes the input stream before rethrowing so it does not stay open when the
				// target cannot be created.
				reader.close();
				throw ex;
			}
			BufferedOutputStream writer = new BufferedOutputStream(out);
			try {
				byte[] buff = new byte[8192];
				int numChars;
				while ((numChars = reader.read(buff, 0, buff.length)) != -1) {
					writer.write(buff, 0, numChars);
				}
			} catch (IOException ex) {
				throw new IOException("IOException when transferring " + oldLocation.getPath() + " to "
						+ newLocation.getPath());
			} finally {
				if (reader != null) {
					try {
						writer.close();
						reader.close();
						oldLocation.delete();
					} catch (IOException ex) {
						throw new IOException(
								"Error closing files when transferring " + oldLocation.getPath() + " to "
										+ newLocation.getPath());
					}
				}
			}
		}
		else
		{
        	oldLocation.delete();
			throw new IOException("Old location does not exist when transferring "
								   + oldLocation.getPath() + " to "
								   + newLocation.getPath());
		}
	}
	
	public native static void getPhotoResult(boolean bSuccess, boolean bCrop, String strFilePath);
	
}
