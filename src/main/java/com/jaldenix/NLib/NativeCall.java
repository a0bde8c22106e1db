/*
 * Bridges the game's native side to Android. Static methods open links, store pages, purchase
 * screens and web pop-ups as Intents, drive the vibrator and streaming audio, and convert text
 * between charsets. initialize must run first: it stores the activity that every startActivity
 * call here goes through, and it fetches the vibrator. Purchase methods only launch activities
 * with extras, so no result comes back through them. Text conversion hands its result to
 * Native.KStoUnicode instead of returning it.
 */
package com.jaldenix.NLib;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.jaldenix.NLib.Android.Purchase;
import com.jaldenix.NLib.KT.ArmService;
import com.jaldenix.NLib.SK.ChargeActivity;
import com.jaldenix.NLib.Streaming.StreamingDownload;
import com.jaldenix.NLib.Streaming.StreamingMediaPlayer;

import java.io.UnsupportedEncodingException;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NativeCall {
    static final String TAG = "NativeCall";
    public static final long NANOSECONDSPERSECOND		= 1000000000L;
    public static final long NANOSECONDSPERMINISECOND	= 1000000L;
    /**
     * Frame length in nanoseconds: 1.0/60 × 1,000,000,000 is about 16,666,666.7, which the cast
     * truncates to 16666666.
     */
    public static long animationInterval	= (long)(1.0/60*NANOSECONDSPERSECOND);
    /**
     * True after initialize and false after appExit; gc() checks it so no collection is requested
     * once the app is exiting.
     */
    public static boolean s_bGC = true;


	static void DEBUG_LOG(String strMsg) {
    	Cocos2dxActivity.DEBUG_LOG(TAG, strMsg);
    }
    
    private static Cocos2dxActivity m_Activity = null;

	/**
	 * Resets s_bGC, so a later initialize undoes appExit's flag.
	 */
	public static void initialize(Cocos2dxActivity p_Activity) {
    	s_bGC = true;
    	m_Activity = p_Activity;
        vibrator = (Vibrator) p_Activity.getSystemService(Service.VIBRATOR_SERVICE);
        System.gc();
    }

	public static String getPackageName() {
		return Cocos2dxActivity.m_strPackageName;
	}
	
	/**
	 * Converts seconds to nanoseconds with truncation, e.g. 0.02 gives 20000000.
	 */
	public static void setAnimationInterval(double interval) {
        animationInterval = (long)(interval * NANOSECONDSPERSECOND);
    }

	/**
	 * Collects once more, then clears s_bGC before asking the native side to finish, so later gc()
	 * calls only log.
	 */
	public static void appExit() {
		System.gc();
		s_bGC = false;
        Native.finsh();
	}
	
    public static void gc() {
		if (s_bGC) {
			System.gc();
		}
		Log.e("NativeCall", "GC");
	}
	
    /**
     * Opens the URI in whatever app handles ACTION_VIEW for it; startActivity throws
     * ActivityNotFoundException when none does.
     */
    public static void WebLink(String strURL) {
    	Intent intent;
		Uri uri;

    	intent = new Intent(Intent.ACTION_VIEW);
		uri = Uri.parse(strURL);
		intent.setData(uri);
		m_Activity.startActivity(intent);
    }
    
	private static Vibrator vibrator= null;
	public static void playVibrator(int milliseconds) {
		// Zero-millisecond delay, then milliseconds of vibration, so it starts at once.
		long pattern[] = {0, milliseconds};
		// Repeat index -1 plays the pattern once; stopVibrator() can still cancel it early.
		vibrator.vibrate(pattern, -1);
	}
	public static void stopVibrator() {
		vibrator.cancel();
	}
	
	//// Font
	public static void KStoUnicode(byte[] text) {
		String strUnicode = toUnicode(text);
		if (strUnicode == null) {
			Native.KStoUnicode(null);
			return;
		}

		try {
			Native.KStoUnicode(strUnicode.getBytes("UTF-16BE"));
		} catch (UnsupportedEncodingException e) {
			Log.e("KStoUnicode", "UnsupportedEncodingException2", e);
			e.printStackTrace();
			Native.KStoUnicode(null);
		}
	}
	
	/**
	 * Returns null both for null input and when the platform lacks KSC5601, so callers cannot tell
	 * the two cases apart.
	 */
	public static String toUnicode(byte[] text) {
		String ret = null;
		try {
			if (text == null) {
				ret = null;
			} else {
				ret = new String(text, "KSC5601");
			}
		} catch (UnsupportedEncodingException e) {
			Log.e("toUnicode", "UnsupportedEncodingException1", e);
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Re-encodes through a String, e.g. from KSC5601 to UTF-8; null text or an unsupported charset
	 * name gives null.
	 */
	public static byte[] string2string(byte[] text, String srcCharsetName, String dstCharsetName) {
		byte[] ret = null;
		
		try {
			if (text == null) {
				Log.e("NativeCall", "string2string: text data is null");
				ret = null;
			} else {
				String strUnicode = new String(text, srcCharsetName);
				ret = strUnicode.getBytes(dstCharsetName);
			}
		} catch (UnsupportedEncodingException e) {
			Log.e("NativeCall", "UnsupportedEncodingException1", e);
			e.printStackTrace();
		}
		
		return ret;
	}
	
	//// Streaming
    private static StreamingDownload streamingDownload = null;
    private static StreamingMediaPlayer streamingPlayer = null;
    /**
     * The downloader and the player are separate objects, each made on first use and kept for
     * later calls.
     */
    public static void streamingDownload(String strURL, String strRMSName, String strRMSFileName, int nTotalSize) {
    	if (streamingDownload == null) {
    		streamingDownload = new StreamingDownload();    		
    	}
    	streamingDownload.download(strURL, strRMSName, strRMSFileName, nTotalSize);
    }
    
    public static void streamingPlay(String strURL, String strRMSName, String strRMSFileName, int nStreamBufferSize) {
    	if (streamingPlayer == null) {
    		streamingPlayer = new StreamingMediaPlayer();    		
    	}
    	streamingPlayer.start(strURL, strRMSName, strRMSFileName, nStreamBufferSize);
    }
    
    /**
     * Creates a player if none exists, so stop and isPlaying never see null, even before any
     * streamingPlay.
     */
    public static void streamingStop() {
    	if (streamingPlayer == null) {
    		streamingPlayer = new StreamingMediaPlayer();    		
    	}
    	streamingPlayer.stop();
    }
    
    public static boolean streamingIsPlay() {
    	if (streamingPlayer == null) {
    		streamingPlayer = new StreamingMediaPlayer();    		
    	}
    	return streamingPlayer.isPlaying();
    }
    
    //// KT
    public static void KT_KAFinitialize(boolean bCopyRight) {
    	ArmService.runArmService();
    }
    
    //////////////
    //// KT 결제 (크로스프로모션)
    public static void KT_Link(String CONNTENT_TYPE, String P_TYPE, String PID, boolean IS_ADULT) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");
        intent.putExtra("CONTENT_TYPE", CONNTENT_TYPE);
        intent.putExtra("P_TYPE", P_TYPE);
        intent.putExtra("P_ID", PID);
        intent.putExtra("N_ID", "");
        if (IS_ADULT){
            intent.putExtra("IS_ADULT", "IS_ADULT");
        }

        m_Activity.startActivity(intent);
    }
    
    //// LG U+
    public static void LG_checkCopyRight(String aid) {
    	com.jaldenix.NLib.LG.ArmService.runArmService(aid);
    }
    
    //// SKT
    public static void SK_checkCopyRight(String aid) {
    	com.jaldenix.NLib.SK.ArmService.runArmService(aid);
    }
    
    //////////////
    //// SK Link
    public static void SK_Link(String PID) {
    	final String packageName = "com.skt.skaf.A000Z00040";
    	final String intentAction = "COLLAB_ACTION";
    	final String uriPreFix = "PRODUCT_VIEW";
    	final String Delimeter = "/";
    	final String operationStype = "0";
    	// For PID "P1" this is "PRODUCT_VIEW/P1/0", sent below as bytes in the platform's default
    	// charset.
    	final String params = uriPreFix + Delimeter + PID + Delimeter + operationStype;
    	    	
    	final String PARAM_URI = "com.skt.skaf.COL.URI";
    	final String REQUESTER = "com.skt.skaf.COL.REQUESTER";
    	final String tstoreRequester = "A00Z00040";

		Intent intent = new Intent(); 
		// SINGLE_TOP reuses the target activity if it is already on top instead of stacking
		// another.
		intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP ); 
			
		intent.setClassName(packageName, packageName + ".A000Z00040"); 
		intent.setAction(intentAction);
		intent.putExtra(PARAM_URI, (params).getBytes());
		intent.putExtra(REQUESTER, tstoreRequester);

    	m_Activity.startActivity(intent);
    }
    
    public static void SK_Purchase(String AppID, String PurchaseID, String GameID) {
    	SK_Purchase(AppID, PurchaseID, GameID, null);
    }
    
    public static void SK_Purchase(String AppID, String PurchaseID, String GameID, String ItemName) {
    	Intent intent = new Intent(m_Activity, ChargeActivity.class);
    	intent.putExtra("AppID", AppID);
    	intent.putExtra("ChargePID", PurchaseID);
    	intent.putExtra("GameID", GameID);
    	intent.putExtra("ItemName", ItemName);
    	m_Activity.startActivity(intent);
	}
    
    public static void KT_Purchase(String AppID, String PurchaseID, String GameID) {
    	// Only AppID and the purchase id under "ChargeID" are put in the intent; GameID is not
    	// passed.
    	Intent intent = new Intent(m_Activity, com.jaldenix.NLib.KT.ChargeActivity.class);
    	intent.putExtra("AppID", AppID);
    	intent.putExtra("ChargeID", PurchaseID);
    	m_Activity.startActivity(intent);
    }
    
    public static byte[] sendPacketData = null;
    public static void LG_Purchase(String ip, int port, String AppID, String itemName, byte[] sendData) {
    	// Keeps a copy in the shared static field, so later changes to the caller's array don't
    	// reach it; each call replaces the previous copy. A null sendData throws
    	// NullPointerException at the length read.
    	sendPacketData = null;
    	sendPacketData = new byte[sendData.length];
    	System.arraycopy(sendData, 0, sendPacketData, 0, sendData.length);
    	Intent intent = new Intent(m_Activity, com.jaldenix.NLib.LG.LGinApp.class);
    	intent.putExtra("AppID", AppID);
    	intent.putExtra("ItemName", itemName);
    	intent.putExtra("IP", ip);
    	intent.putExtra("PORT", port);
    	m_Activity.startActivity(intent);
    }
    
    public static void AD_Purchase(byte[] productId, byte[] itemName) {
    	// Both arrays are decoded as KSC5601 by toUnicode, so null or undecodable input reaches
    	// the purchase service as null.
    	String strTitle = toUnicode(itemName);
    	String strMsg = "이상품을 구입하시겠습니까?";
    	String strBtnName1 = "확인";
    	String strBtnName2 = "취소";
    	String strProductId = toUnicode(productId);
    	Log.d(TAG, "PurchaseID: " + strProductId);
    	Purchase.runPurchaseService(strTitle, strMsg, strBtnName1, strBtnName2, strProductId);
    }
    
    //// INICIS
    public static void INICIS_Purchase(boolean bTest, String gameID, String ItemName, int price) {
    	Intent intent = new Intent(m_Activity, com.jaldenix.NLib.INIPay.Purchase.class);
    	intent.putExtra("Test", bTest);
    	intent.putExtra("GAME_ID", gameID);
    	intent.putExtra("P_GOODS", ItemName);
    	// The price goes as a decimal string, e.g. 1000 becomes "1000".
    	intent.putExtra("P_AMT", "" + price);
    	m_Activity.startActivity(intent);
    }
    
    public static void createDialogWebview(String URL, int width, int height) {
    	String strURL;
    	
    	String strTMPLow = URL.toLowerCase();
    	if (URL.toLowerCase().startsWith("file:///")) {
    		strURL = "file:///android_asset/" + URL.substring(8);
    	} else if (strTMPLow.startsWith("http://") || strTMPLow.startsWith("https://")) {
    		strURL = URL;
    	} else {
    		strURL = "http://" + URL;
    	}
    	
    	Intent intent = new Intent(m_Activity, WebPopUpDialog.class);
		intent.putExtra("URL", strURL);
		intent.putExtra("WIDTH", width);
		intent.putExtra("HEIGHT", height);
		m_Activity.startActivity(intent);
    }
}
