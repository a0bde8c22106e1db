/*
 * Static access to device state for the game: locks, identity, telephony codes, network status,
 * locale, orientation and the contact list. initialize must run first. It stores the activity and
 * system services that the other methods read from static fields, takes the Wi-Fi and screen
 * locks, and captures the locale once, so getCountry and getLanguage never see later locale
 * changes. Network and orientation queries look up their services on each call, and getContactList
 * hands rows to native code through Native.contact.
 */
package com.jaldenix.NLib;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Device implements ConstInterface {

	public static final int SCREENMODE_LANDSCAPE					= 0;
	public static final int SCREENMODE_PORTRAIT						= 1;

	private static String TAG 										= Device.class.getSimpleName();
	
	private static WifiManager.WifiLock wifiLock					= null;
	private static PowerManager.WakeLock wakeLock					= null;
	private static PowerManager powerManager						= null;
	private static Locale systemLocale								= null;
	private static WifiManager wifiManager							= null;
	private static TelephonyManager telephony						= null;
	private static Cocos2dxActivity m_Activity						= null;
	
	private static void DEBUG_LOG(String msg)
	{
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}
	
	/**
	 * 초기화
	 * @param activity
	 */
	public static void initialize(Cocos2dxActivity activity)
	{
		m_Activity				= activity;
		
		systemLocale			= m_Activity.getResources().getConfiguration().locale;
		wifiManager				= (WifiManager)m_Activity.getSystemService(Context.WIFI_SERVICE);
		powerManager			= (PowerManager)m_Activity.getSystemService(Context.POWER_SERVICE);
		telephony				= (TelephonyManager)m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
		
		wifiLock 				= wifiManager.createWifiLock("wifilock");
		wifiLock.setReferenceCounted(true);
		wifiLock.acquire();
		
		// The screen is held bright from initialize on, while the game is in front.
		wakeLock 				= powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "wakelock");
		wakeLock.acquire();
		
		getSimState();
	}

	/**
	 * 화면이 멈추면 잠금을 풀고, 다시 보이면 잡음
	 */
	public static void setLocksHeld(boolean held)
	{
		// Guarded by the wake lock state so acquires and releases stay paired: after initialize,
		// false releases both once, a second false returns here, and true takes them back.
		if(held == wakeLock.isHeld()) return;
		if(held)
		{
			wifiLock.acquire();
			wakeLock.acquire();
		}
		else
		{
			wifiLock.release();
			wakeLock.release();
		}
	}

	/**
	 * 외부메모리 마운트 여부
	 */
	public static boolean isSdcardMount()
	{
		String ext = Environment.getExternalStorageState();
		return ext.equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 디바이스의 모델명
	 */
	public static String getModel()
	{
		return android.os.Build.MODEL;
	}
	
	/**
	 * 디바이스의 오에스 버젼
	 */
	public static String getOSVersion()
	{
		return "Android " + android.os.Build.VERSION.SDK;
	}
	
	/**
	 * 디바이스의 ID 문자열
	 * ANDROID_ID, IMEI, WiFi MAC 주소 순으로 사용하여 UUID를 만듦
	 */
	public static String getID()
	{
		// The random UUID is kept only when no stored id exists and no source below applies; it is
		// then saved like any other, so later calls return it.
		UUID uuid = UUID.randomUUID();
		
		//앱이 설치된 이후에는 동일한 ID를 사용
		SharedPreferences prefs = m_Activity.getSharedPreferences("device_id", Context.MODE_PRIVATE);
		String id = prefs.getString("device_id", null);
		if(id != null)
		{
			DEBUG_LOG("lood UUID, id: " + id);
			uuid = UUID.fromString(id);
		}
		else
		{
			String deviceId			= telephony.getDeviceId();
			String androidId 		= Settings.Secure.getString(m_Activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			try 
			{	
				// ANDROID_ID is skipped only when it equals this literal; each chosen source is
				// hashed with UUID.nameUUIDFromBytes into a name-based (MD5, version 3) UUID, so
				// the same input always gives the same id.
				if(!"9774d56d682e549c".equals(androidId))
				{
					uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
				}
				else if(deviceId != null)
				{
					uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
				}
				else
				{
					// The prior Wi-Fi state is saved so the device is left as it was after the MAC
					// is read.
					boolean wasWifiEnabled 	= wifiManager.isWifiEnabled();
					if(!wasWifiEnabled)
						wifiManager.setWifiEnabled(true);
					
					String wifiMacAddress 	= wifiManager.getConnectionInfo().getMacAddress();
					
					// Wi-Fi is switched back off only when this call switched it on.
					if(!wasWifiEnabled)
						wifiManager.setWifiEnabled(false);
					
					DEBUG_LOG("WiFi Mac Address: " + wifiMacAddress);
					
					if(wifiMacAddress != null)
					{
						uuid = UUID.nameUUIDFromBytes(wifiMacAddress.getBytes("utf8"));
					}
				}
				
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always available in Java, so this only turns the checked exception into
				// an unchecked one.
				throw new RuntimeException(e);
			}
			DEBUG_LOG("make UUID");
			// commit writes synchronously, so the id is stored before it is returned.
			prefs.edit().putString("device_id", uuid.toString()).commit();
		}
		
		return uuid.toString();
	}
	
	/**
	 * 통신사 ID(MCC)
	 */
	public static int getMobileCountryCode()
	{
	    String operator 		= telephony.getSimOperator().trim();
	    if(operator == null || operator.length() == 0)
	    {
	    	// Falls back to the network operator when the SIM reports none.
	    	operator 			= telephony.getNetworkOperator().trim();
	    }	
	    
	    int MCC 				= -1;
	    
	    // The MCC is the first three digits ("45005" gives 450); operators of 3 characters or
	    // fewer give -1.
	    if(operator != null && operator.length() > 3)
	    	MCC 				= Integer.parseInt(operator.substring(0,3));
	    
	    return MCC;
	}
	
	/**
	 * 통신사 코드(MNC)
	 */
	public static int getMobileNetworkCode()
	{
	    int simState 			= telephony.getSimState();
	    int MNC 				= Consts.SYSTEM_INVALID;
	    
	    // Returns Consts.SYSTEM_INVALID (-1) when the SIM is absent or its state unknown, or when
	    // the operator string is empty.
	    if(simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN)
	    {
	    	String operator = telephony.getSimOperator().trim();
		    if(operator != null && operator.length() > 0)
		    {
	    		// Parses the whole operator string, so the MCC digits are included: "45005" gives
	    		// 45005, not 5.
	    		MNC 			= Integer.parseInt(operator);
	    	}
	    }

	    return MNC;
	}

	/**
	 * 단말 전화번호
	 */
	public static String getPhoneNumber()
	{
		String strPhoneNumber	= telephony.getLine1Number();
		
		// Without a line number the id from getID is returned instead, so the result may be a UUID
		// string rather than digits.
		if(strPhoneNumber == null)
			strPhoneNumber		= getID();
		else
			strPhoneNumber 		= strPhoneNumber.replace("-", "").replace("+82", "0");
		
		return strPhoneNumber;
	}

	public static void getSimState()
	{
	}
	
	/**
	 * wifi 설정
	 * @param isWifiEnabled
	 */
	public static void setWifiEnabled(boolean isWifiEnabled)
	{
		DEBUG_LOG("setWifiEnabled: " + isWifiEnabled);
		
		wifiManager.setWifiEnabled(isWifiEnabled);
	}
	
	/**
	 * wifi 온 체크
	 * @return true, false
	 */
	public static boolean isWifiOn()
	{
		DEBUG_LOG("isWifiOn: " + wifiManager.isWifiEnabled());
		
		return wifiManager.isWifiEnabled();
	}
	
	/**
	 * wifi 접속 체크
	 * @return true, false
	 */
	public static boolean isWifiConnected()
	{
		boolean ret = false;
		// The connectivity service is asked only when Wi-Fi is enabled; a connection needs both
		// connected-or-connecting and available.
		if(isWifiOn())
		{
			ConnectivityManager connectivityManager = (ConnectivityManager)m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(ni.isConnectedOrConnecting() && ni.isAvailable())
			{
				ret = true;
			}
			else
			{
				ret = false;
			}
		}
		DEBUG_LOG("isWifiConnected: " + ret);
		
		return ret;
	}
	
	/**
	 * 3G/LTE 망 접속 체크
	 * @return
	 * true, false
	 */
	public static boolean isMobileConnected()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager)m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		boolean ret;
		// A device with no mobile network gives no network info.
		if(ni != null && ni.isConnectedOrConnecting() && ni.isAvailable())
		{
			ret = true;
		}
		else
		{
			ret = false;
		}
		
		DEBUG_LOG("isMobileConnected: " + ret);
		
		return ret;
	}
	
	/**
	 * 네트워크 치고 받기 가능여부 체크
	 * @param nType		: 0 모바일망, 1 wifi
	 * @return
	 * true, false
	 */
	public static boolean getNetworkInfo(int nType)
	{
		boolean ret = false;
		
		// nType 0 checks mobile and 1 checks Wi-Fi; any other value returns false.
		if(nType == 0)
		{
			ret = isMobileConnected();
		}
		else if(nType == 1)
		{
			ret = isWifiConnected();
		}
		
		DEBUG_LOG("getNetworkInfo: " + ret);
		
		return ret;
	}
	
	/**
	 * 디바이스의 장치 설정 국가값을 반환 (소문자)
	 * kr : 한국, us : 미국, jp : 일본, cn :중국
	 */
	public static String getCountry()
	{
		return systemLocale.getCountry().toLowerCase();
	}
	
	/**
	 * 디바이스의 장치 설정 언어값을 반환 (소문자)
	 */
	public static String getLanguage()
	{
		return systemLocale.getLanguage().toLowerCase();
	}
	
	/**
	 * 화면 회전
	 * @return
	 */
	public static int getOrientation()
	{
		WindowManager wm = (WindowManager)m_Activity.getSystemService(Context.WINDOW_SERVICE);
		// Reads the default display's current rotation on each call.
		return wm.getDefaultDisplay().getOrientation();
	}
	
	/**
	 * 단말 연락처 리스트
	 */
	public static void getContactList()
	{
		// Runs on the thread m_Handler posts to, so the query and every Native.contact call happen
		// there, not on the caller's thread.
		m_Activity.m_Handler.post(new Runnable() {
			@Override
			public void run() {
		
				Uri uri 					= Phone.CONTENT_URI;
				String[] projection 		= new String[]{Phone.DISPLAY_NAME, Phone.NUMBER};
				String[] selectionArgs		= null;
				// Rows come sorted by display name with the locale's collation, so native indexes
				// follow that order.
				String sortOrder 			= Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

				Cursor contactCursor 		= m_Activity.managedQuery(uri, projection, null,
										      	selectionArgs, sortOrder);

				// With no contacts nothing is sent, not even the end marker; otherwise rows get
				// indexes 0, 1, 2 and so on, followed by the -1 marker.
				if (contactCursor.moveToFirst()) 
				{
					int index				= 0;
					String name, number;
					do {
						name 				= contactCursor.getString(0);
						number 				= contactCursor.getString(1);
						
						Native.contact(index++, name, number);
						
					} while (contactCursor.moveToNext());
					// 목록의 끝을 알림
					Native.contact(-1, "null", "null");
				}
			}
		});
	}
}
