/*
 * Turns a fired local alarm broadcast into a notification. The intent's id, packageName, title and
 * msg extras go to GCMInterface.showMessage with the app icon, and Cocos2dxActivity is the class
 * to open.
 */
package com.jaldenix.NLib.GCM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldenix.NLib.R;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Receives the local push alarms set by Alarm and shows them through GCMInterface.showMessage.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmReceiver";

    private static void DEBUG_LOG(String Msg) {
        Cocos2dxActivity.DEBUG_LOG(TAG, Msg);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id extra reads as 0, so every such alarm is shown under id 0.
        int id = intent.getIntExtra("id", 0);
        DEBUG_LOG("onReceive: " + id);
        GCMInterface.showMessage(context, intent.getStringExtra("packageName"), id, R.drawable.icon,
                intent.getStringExtra("title"), intent.getStringExtra("msg"), Cocos2dxActivity.class);
    }
}
