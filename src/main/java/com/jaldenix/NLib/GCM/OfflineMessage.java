/*
 * Holds one GCM push queued while the app was in the background, stamped with the time it was
 * created.
 */
package com.jaldenix.NLib.GCM;

import java.util.Calendar;

class OfflineMessage
{
	public OfflineMessage(int id, String title, String message)
	{
		mID = id;
		strTitle = title;
		strMessage = message;
		cal= Calendar.getInstance();
	}
	
	int mID;
	String strTitle;
	String strMessage;
	Calendar cal; // 收到消息的时间
}
