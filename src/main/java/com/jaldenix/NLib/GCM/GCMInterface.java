/*
 * Connects GCM registration and incoming push messages to the native C++ side. Registration stores
 * the game id, project id and server URL in static fields, then registers the device with GCM.
 * showMessage routes each message by whether this package owns the top task. In the foreground,
 * local alarms (ids up to PUSH_ID) relaunch the activity with the message in extras, and GCM
 * messages go to native pushMessage. In the background a status-bar notification is posted and GCM
 * messages are also queued. getOfflineMessage later hands that queue to native code and clears it.
 */
package com.jaldenix.NLib.GCM;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GCMInterface {

    private static final String TAG = "GCMInterface";

    /** GCM 参数定义 */
    private static int PUSH_ID = 65535;
    /**
     * Empty until GCMServiceRegister sets it. PROJECT_ID and SERVICE_REGIST_URL keep these initial
     * values unless registration passes non-null replacements.
     */
    private static String GAME_ID = "";
    private static String PROJECT_ID = "YOUR_PROJECT_ID";
    private static String SERVICE_REGIST_URL = "http://push.example:8081/AndroidGcm/insert_gcm.jsp";

    /**
     * Shifts a caller's id above PUSH_ID so that showMessage treats it as a GCM push rather than a
     * local alarm; for example, 3 gives 65538. Very large ids overflow int and wrap negative,
     * which lands them in the local-alarm range.
     */
    public static int getPUSH_ID(int _mPushId) {
        return PUSH_ID + _mPushId;
    }

    public static String getGAME_ID() {
        return GAME_ID;
    }

    public static String getPROJECT_ID() {
        return PROJECT_ID;
    }

    public static String getSERVICE_REGIST_URL() {
        return SERVICE_REGIST_URL;
    }
	
     // 记录所有的离线消息
     private static Vector <OfflineMessage> s_vecOfflineMessage = null;
 	
     /** 获取所有离线消息 */
     public static void getOfflineMessage() {

    	 // The queue is only created in showMessage's background branch, so it stays null when no
    	 // GCM push arrived while the app was in the background.
    	 if (s_vecOfflineMessage != null) {
    		 for(int i=0; i<s_vecOfflineMessage.size(); i++) {
    			 
    			 OfflineMessage object = s_vecOfflineMessage.elementAt(i);
    			 // Date.getYear counts from 1900 and getMonth from 0, so both are shifted to the
    			 // calendar year and a 1-based month. The day is read from the Calendar directly.
    			 Date date = object.cal.getTime();
    			 
    			 // 本地推送的接口调用
    			 pushOfflineMessage(object.mID, 
    					 			object.strTitle, object.strMessage,
    					 			date.getYear() + 1900,
                         		    date.getMonth() + 1,
                         		    object.cal.get(Calendar.DAY_OF_MONTH),
                         		    date.getHours(),
                         		    date.getMinutes(),
                         		    date.getSeconds());
    		 }
    		 
    		 // Dropping the queue after the loop delivers each stored message to native code once;
    		 // later background pushes start a new queue.
    		 s_vecOfflineMessage.removeAllElements();
    		 s_vecOfflineMessage = null;
    	 }
    	 
    	 // 表示所有离线推送信息传送完毕，即INDEX=0时,所有信息为NULL
		 pushOfflineMessage(0, null, null, 0, 0, 0, 0, 0, 0);
     }
     
	// 该函数主要用来调用c++端的推送接口.
	public static native void pushOfflineMessage(int mID, String strTitle, String strMessage, 
												int year,int month,int day,int hour, int min, int sec);

	
	private static void DEBUG_LOG(String Msg) {
    }
	
	/**
	 * 判断GCM服务是否是注册状态
	 */
	public static boolean GCMServiceIsRegister() {
		final String regId = GCMRegistrar.getRegistrationId(Cocos2dxActivity.m_Activity);
		// Any non-empty stored registration id counts as registered.
		if (regId.equals("")) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 阻止GCM服务：向GCM服务器注销该GAME_ID服务
	 * 
	 * @param context
	 */
	public static void GCMServiceUnRegister(Context context) {
		// Unlike the no-argument overload, this runs on the caller's thread and skips the device
		// and manifest checks.
		GCMRegistrar.unregister(context);
	}
		/**
		 * 阻止GCM服务：向GCM服务器注销该GAME_ID服务
		 */
 public static void GCMServiceUnRegister() {
        // The work is posted to the activity's m_Handler, so the GCMRegistrar calls run on that
        // handler's thread instead of the caller's. The checks run before unregistering, as on the
        // registration path.
        Cocos2dxActivity.m_Activity.m_Handler.post(new Runnable() {
            @Override
            public void run() {
                GCMRegistrar.checkDevice(Cocos2dxActivity.m_Activity);
                GCMRegistrar.checkManifest(Cocos2dxActivity.m_Activity);
                GCMRegistrar.unregister(Cocos2dxActivity.m_Activity);
            }
        });
    }

    /**
     * 向GCM服务器注册该GAME_ID服务
     *
     * @param strGAME_ID            程序ID的唯一识别值(即一个程序对应一个它们自己的ID)
     * @param strPROJECT_ID        google Project ID
     * @param strSERVICE_REGIST_URL 请求需要注册服务的URL
     */
    public static void GCMServiceRegister(final String strGAME_ID, final String strPROJECT_ID, final String strSERVICE_REGIST_URL) {
        // Like unregistering, registration is deferred to the activity's handler thread, with the
        // arguments captured as finals for the Runnable.
        Cocos2dxActivity.m_Activity.m_Handler.post(new Runnable() {
            @Override
            public void run() {
                GCMServiceRegister(Cocos2dxActivity.m_Activity, strGAME_ID, strPROJECT_ID, strSERVICE_REGIST_URL);
            }
        });
    }

    /**
     * 向GCM服务器注册该GAME_ID服务
     *
     * @param context
     * @param strGAME_ID            程序ID的唯一识别值(即一个程序对应一个它们自己的ID)
     * @param strPROJECT_ID        google Project ID
     * @param strSERVICE_REGIST_URL 请求需要注册服务的URL
     */
    public static void GCMServiceRegister(Context context, String strGAME_ID, String strPROJECT_ID, String strSERVICE_REGIST_URL) {
        // GAME_ID is overwritten even with null, whereas a null project id or URL keeps the
        // previous value.
        GAME_ID = strGAME_ID;
        if (strPROJECT_ID != null) {
            PROJECT_ID = strPROJECT_ID;
        }
        if (strSERVICE_REGIST_URL != null) {
            SERVICE_REGIST_URL = strSERVICE_REGIST_URL;
        }

        DEBUG_LOG("GAME_ID: " + GAME_ID);
        DEBUG_LOG("PROJECT_ID: " + PROJECT_ID);
        DEBUG_LOG("SERVICE_REGIST_URL: " + SERVICE_REGIST_URL);

        // 确认设备是否支持GCM
        GCMRegistrar.checkDevice(context);
        // 确认Android Manifest是否配置好
        GCMRegistrar.checkManifest(context);
        // 判断该设备是否已经向GCM服务器注册
        String id = GCMRegistrar.getRegistrationId(context);
        DEBUG_LOG("getRegistrationId: " + id);
        // An existing id is dropped and a new one requested, so every call ends with a register
        // request. An empty id goes straight to register.
        if (id.equals("")) {
            // 注册该设备
            GCMRegistrar.register(context, PROJECT_ID);
        } else {
            // 再次注销该设备
            GCMRegistrar.unregister(context);
            //重新注册
            GCMRegistrar.register(context, PROJECT_ID);
        }
    }
    
    
    /**
     * 推送信息处理<br>
     * 当直接运行中，直接传送到C++端。当程序处于后台时，将信息直接推送到Android中，并且在外围最前端显示
     *
     * @param packageName 包的名字
     * @param mContext    Context上下文
     * @param pushID      推送的本地IDs
     * @param iconID      显示图片ID
     * @param mRecvTitle  标题
     * @param mRecvMsg    推送信息的内容
     * @param _class      点进去后启动的类
     */
    public static void showMessage(Context mContext, String packageName, int pushID, int iconID, String mRecvTitle, String mRecvMsg, Class<?> _class) {
        // The foreground test compares packageName with the top task's package. A local alarm is
        // told apart from a GCM push only by pushID, with PUSH_ID as the boundary.
        if (isTopProcess(mContext, packageName)) {  // 程序在运行中.
            // 本地推送
            if (pushID <= PUSH_ID) {
                // NEW_TASK, CLEAR_TOP and SINGLE_TOP let an already running instance of _class
                // receive these extras rather than stacking a second copy. The "type" extra marks
                // the message as a local alarm.
                Intent intent = new Intent(mContext, _class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // 推送类型
                intent.putExtra("type", "alarm");
                // 本地推送的Id
                intent.putExtra("id", pushID);
                // 标题
                intent.putExtra("title", mRecvTitle);
                // 内容
                intent.putExtra("msg", mRecvMsg);

                // 这里拿出来后，在解析出来就行了, Key: type, id
                mContext.startActivity(intent);
            }
            // GCM推送
            else {
                // 推送信息直接传送到c++端去做处理。
                pushMessage(pushID, mRecvTitle, mRecvMsg);
            }
        } else {
            /**
             * 1. 产生通知（Ticket）：包括图标（ICON）、标题（TITLE）、内容（TEXT）
             * 2. 散发通知
             */

            // 1. 产生通知(Ticket:图标，标题，内容)
            // 获取NotificationManager对象, Context.NOTIFICATION_SERVICE ,"notification"
            String ns = android.content.Context.NOTIFICATION_SERVICE;
            // In the background, the message text becomes both the ticker and the content text,
            // and the title becomes the content title.
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(ns);
            CharSequence ticker = mRecvMsg;
            // The timestamp is the moment of delivery, not the time the alarm or push was
            // scheduled.
            long when = System.currentTimeMillis();

            // 第一個參數:图标
            // 第二個參數:状态栏提示文字
            // 第三個參數:时间
            Notification.Builder builder = new Notification.Builder(mContext).setSmallIcon(iconID).setTicker(ticker).setWhen(when);

            // 2. 放散通知(上下文，图标，标题、内容)
            CharSequence contentTitle = mRecvTitle;
            CharSequence contentText = mRecvMsg;

            // 指定启动的Activity
            // 第一個參數:当前的上下文环境
            // 第二個參數:需要启动的Activity
            Intent notificationIntent = new Intent(mContext, _class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // 对于本地推送不处理.
            if (pushID > PUSH_ID) {
                // Only GCM ids above PUSH_ID are queued for getOfflineMessage. The queue starts
                // with room for 10 entries and grows by 2.
                if (s_vecOfflineMessage == null) {
                    // 用于保存离线的推送消息
                    s_vecOfflineMessage = new Vector(10, 2);
                }

                // 保存推送消息到缓冲区
                OfflineMessage object = new OfflineMessage(pushID, mRecvTitle, mRecvMsg);
                s_vecOfflineMessage.add(object);
            }

            // 第一個參數是發送意圖的上下文環境;
            // 第二個參數requestCode用pushID,每條通知各有自己的意圖;
            // 第三個參數便是包含上一步指定好的Intent;
            // 第四個參數是一個標誌FLAG_CANCEL_CURRENT,表示已存在的話先取消再重新生成;
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, pushID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            // pushID serves as both the PendingIntent request code and the notification id. A
            // repeat of the same id replaces the earlier notification, and FLAG_CANCEL_CURRENT
            // replaces its pending intent; different ids coexist.
            Notification notification = builder.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();

            // 声音
            notification.defaults |= Notification.DEFAULT_SOUND;
            // 振动
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            // Auto-cancel removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;


            // 用notificationManager的notify方法通知用户生成标题栏消息通知
            notificationManager.notify(pushID, notification);
        }
    }

    /**
     * 获取Process
     *
     * @param context     Context上下文
     * @param packageName 开启的包
     */
    public static ActivityManager.RunningAppProcessInfo getRunningProcess(Context context, String packageName) {
        // Matches process names against packageName exactly, so a process with a suffixed name is
        // not found. Returns null when nothing matches.
        ActivityManager actMng = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = actMng.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo rap : list) {
            if (rap.processName.equals(packageName)) {
                return rap;
            }
        }

        return null;
    }

    /**
     * 判断是否为最上层包
     *
     * @param context     Context上下文
     * @param packageName 开启的包
     */
    public static boolean isTopProcess(Context context, String packageName) {
        ActivityManager actMng = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is fetched, so the loop inspects just the top
        // activity's package. True therefore means this package is in the foreground.
        List<ActivityManager.RunningTaskInfo> listTask = actMng.getRunningTasks(1);

        for (ActivityManager.RunningTaskInfo rti : listTask) {
            DEBUG_LOG("rti.topActivity.getPackageName(): " + rti.topActivity.getPackageName());
            if (rti.topActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    // 该函数主要用来调用c++端的推送接口.
    public static native void pushMessage(int mID, String strTitle, String strMessage);

    // 注册结果。
    public static native void registerResult(boolean bOK);

}
