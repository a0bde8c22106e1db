package com.jaldenix.NLib.GCM;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jaldenix.NLib.NativeCall;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;

//
// 注册本地通知
//
public class Alarm {

    private static final String TAG = "Alarm";

    /**
     * Empty body, so every debug message is discarded.
     */
    private static void DEBUG_LOG(String Msg) {
    }

    /**
     * 注册本地通知(毫秒为单位)
     * @param _id   推送IDs
     * @param _mTime   推送时间间隔
     * @param _strTitle 推送标题
     * @param _strContent   推送内容
     */
    public static void setLocalPushMs(int _id, int _mTime, String _strTitle, String _strContent) {
        // With millisecond units, an int delay only reaches about 24.8 days.
        setLocalPush(_id, Calendar.MILLISECOND, _mTime, _strTitle, _strContent);
    }

    /**
     * 注册本地通知(秒为单位)
     * @param _id   推送IDs
     * @param _mTime   推送时间间隔
     * @param _strTitle 推送标题
     * @param _strContent   推送内容
     */
    public static void setLocalPushSec(int _id, int _mTime, String _strTitle, String _strContent) {
        setLocalPush(_id, Calendar.SECOND, _mTime, _strTitle, _strContent);
    }

    /**
     * 注册本地通知(分为单位)
     * @param _id   推送IDs
     * @param _mTime   推送时间间隔
     * @param _strTitle 推送标题
     * @param _strContent   推送内容
     */
    public static void setLocalPushMin(int _id, int _mTime, String _strTitle, String _strContent) {
        setLocalPush(_id, Calendar.MINUTE, _mTime, _strTitle, _strContent);
    }

    /**
     * 注册本地通知(时为单位)
     * @param _id   推送IDs
     * @param _mTime   推送时间间隔
     * @param _strTitle 推送标题
     * @param _strContent   推送内容
     */
    public static void setLocalPushHour(int _id, int _mTime, String _strTitle, String _strContent) {
        // Adding HOUR moves the time forward by whole hours, the same as adding HOUR_OF_DAY.
        setLocalPush(_id, Calendar.HOUR, _mTime, _strTitle, _strContent);
    }

    /**
     * 取消本地通知
     * @param _id   推送IDs
     */
    public static void cancelLocalPush(int _id) {
    	
    	DEBUG_LOG("cancelLocalPush: " + _id);
    	
        //Context
        Cocos2dxActivity m_Activity = Cocos2dxActivity.m_Activity;

         // 当前时间加上延时时间
        Calendar cal= Calendar.getInstance();
        // This time only feeds the set call below, which is cancelled right after.
        cal.add(Calendar.SECOND, 10);
        
		// Action, category and request code must match setLocalPush exactly, or the cancel finds a
		// different PendingIntent. Extras play no part in matching, so "cancel" here does not
		// matter.
		Intent intent = new Intent("com.jaldenix.NLib.GCM.Alarm.RECEIVE");
		intent.addCategory(NativeCall.getPackageName());
		intent.putExtra("id" , _id);
		intent.putExtra("title" , "cancel");
		intent.putExtra("msg" , "cancel");
		intent.putExtra("packageName" , NativeCall.getPackageName());
		
        PendingIntent sender = PendingIntent.getBroadcast(m_Activity.getBaseContext(), _id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) m_Activity.getBaseContext().getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
        // This removes every alarm that uses this PendingIntent, including one set by setLocalPush
        // with the same id.
        am.cancel(sender);
        // This also cancels the PendingIntent itself, so the system drops its saved extras.
        sender.cancel();
        
    }

    /**
     * 注册本地通知
     * @param _id   推送IDs
     * @param _cType    表示类型
     * @param _mTime   推送时间间隔
     * @param _strTitle 推送标题
     * @param _strContent   推送内容
     */
    public static void setLocalPush(int _id, int _cType, int _mTime, String _strTitle, String _strContent) {
        DEBUG_LOG("setLocalPush: " + _id);
        
        //Context
        Cocos2dxActivity m_Activity = Cocos2dxActivity.m_Activity;

        // 当前时间加上延时时间
        Calendar cal= Calendar.getInstance();
        // Example: setLocalPushMin(3, 5, ...) fires at now plus 5 minutes.
        cal.add(_cType, _mTime);
        
		Intent intent = new Intent("com.jaldenix.NLib.GCM.Alarm.RECEIVE");
		intent.addCategory(NativeCall.getPackageName());
		intent.putExtra("id" , _id);
		intent.putExtra("title" , _strTitle);
		intent.putExtra("msg" , _strContent);
		intent.putExtra("packageName" , NativeCall.getPackageName());
		
        // The id is the request code. With FLAG_UPDATE_CURRENT, reusing an id replaces the earlier
        // alarm and its title and message, instead of adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(m_Activity.getBaseContext(), _id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) m_Activity.getBaseContext().getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
    }
}
