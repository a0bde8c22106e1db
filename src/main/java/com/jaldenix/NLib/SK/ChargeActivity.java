/*
 * Runs one in-app purchase. Launched with AppID, ChargePID, GameID and ItemName extras, it starts
 * the IAP library and opens its purchase dialog for that product. Callbacks on mClientListener
 * forward completion, cancellation and errors to Native and close the activity, while the query
 * callbacks only show a toast. Started without extras, it closes at once and resumes the native
 * timer.
 */
package com.jaldenix.NLib.SK;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.jaldenix.NLib.ConstInterface;
import com.jaldenix.NLib.Native;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ChargeActivity  extends IAPActivity
							    implements ConstInterface {
	private static  String TAG = "SKinApp";
	String  AppID = "";
	String  ChargePID = "";
	String  ItemName = "";
	String  GameID  = "";
	byte[]  content = null;
	byte[]  sendData = new byte[93];

	// 結果 OnClientListener
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {

		@Override
		public Boolean onItemQueryComplete() {
			DEBUG_LOG("onItemQueryComplete()");

			return true;
		}

		@Override
		public void onItemPurchaseComplete() {
			DEBUG_LOG("onItemPurchaseComplete()");
			Native.itemChargeComplete();
			finish();
		}

		// 構入いりません
		@Override
		public void onDlgPurchaseCancel() {
			DEBUG_LOG("onDlgPurchaseCancel()");
			finish();
			// Cancellation is reported with the same fixed constant that onError adds its code to.
			Native.itemChargeCancel(-100663296);
		}

		@Override
		public void onWholeQuery(ItemAuth[] item) {
			DEBUG_LOG("onWholeQuery()");

			String strOut = "";
			int n = item.length;
			for(int i=0; i<n; i++) {
				// Builds one "id : name" line per item, so an empty array gives an empty toast.
				strOut += item[i].pId +" : "
					+ item[i].pName + "\n";
			}

			ShowToast(getApplicationContext(), strOut);
		}

		@Override
		public void onItemUseQuery(ItemUse item) {
			DEBUG_LOG("onItemUseQuery()");

			String strOut = "";
			strOut += item.pId +" : "
				+ item.pName + " : " + item.pCount;

			ShowToast(getApplicationContext(), strOut);
		}

		@Override
		public void onItemAuthInfo(ItemAuthInfo item) {
			DEBUG_LOG("onItemAuthInfo()");
			
			String strOut = "";
			// Shows the requested ChargePID rather than an id taken from item, with the expiry
			// bytes decoded in the platform default charset.
			strOut += ChargePID + " : " + item.pCount +" : "
				+ new String(item.pExpireDate);

			ShowToast(getApplicationContext(), strOut);

			if(item.pToken != null)
			{
				Log.i("Sample", "Item token received");
			}
		}

		@Override
		public void onError(int errcode, int subErrcode) {
			DEBUG_LOG("onError(ErrorCode:" + errcode + ")");

			// Only a default branch exists, so every error code is passed on as the fixed constant
			// plus errcode; errcode 5, for example, gives the constant plus 5. The activity is not
			// closed here.
			switch(errcode) {
				default:
					Native.itemChargeError(-100663296 + errcode);
					break;
			}
		}

		@Override
		public void onDlgError() {
			DEBUG_LOG("onDlgError()");

			finish();
		}

		@Override
		public void onDlgAutoPurchaseInfoCancel() {
			DEBUG_LOG("onDlgAutoPurchaseInfoCancel()");
		}

		@Override
		public void onJoinDialogCancel() {
			DEBUG_LOG("onJoinDialogCancel()");
			finish();
		}

		@Override
		public void onPurchaseDismiss() {
			DEBUG_LOG("onPurchaseDismiss()");
			finish();
		}
	};

	private static  void DEBUG_LOG(String msg) {
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}

	/**
	 * Reads four bytes starting at index as a big-endian int, so {0x00,0x00,0x01,0x02} gives 258.
	 * It needs index+3 to fall inside the array, or it throws.
	 */
	public int ByteArrayToInt(byte[] res, int index) {

		int nRes = 0x00;

		nRes = (res[index + 0] & 0xff)<<24 | 
			   (res[index + 1] & 0xff)<<16 |
			   (res[index + 2] & 0xff)<<8 |
			   (res[index + 3] & 0xff)  ;

		return nRes;
	}

	/**
	 * Inverse of ByteArrayToInt: writes n big-endian into res at index and returns the same array,
	 * so 258 becomes 00 00 01 02.
	 */
	public byte[] IntToByteArray(int n, byte[] res, int index) {

		res[index + 0] = (byte) ( (((n & 0xff000000)) >>24) & 0xFF) ;
		res[index + 1] = (byte) ( (((n & 0x00ff0000)) >>16) & 0xFF) ;
		res[index + 2] = (byte) ( (((n & 0x0000ff00)) >>8) & 0xFF) ;
		res[index + 3] = (byte) ( (((n & 0x000000ff)) >>0) & 0xFF) ;

		return res;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Called before setContentView, which the platform requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Bundle b = getIntent().getExtras();
		if(b != null) {
			AppID = b.getString("AppID");
			ChargePID = b.getString("ChargePID");
			GameID = b.getString("GameID");
			ItemName = b.getString("ItemName");
			
			// An empty layout gives the activity a blank view behind the library's purchase
			// dialog.
			LinearLayout layout = new LinearLayout(this);
			setContentView(layout);

			IAPLibSetting setting = new IAPLibSetting();
			setting.AppID = AppID;
			setting.BP_IP = "211.43.220.197";
			setting.BP_Port = 30607;
			setting.ClientListener = mClientListener;

			try{
				IAPLibInit(setting);
				popPurchaseDlg(ChargePID, ItemName, null, null);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		} else {
			
			finish();
			Native.timerResume();
		}
	}

	public void ShowToast (Context context, String str) {
		Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
		toast.show();
	}
}
