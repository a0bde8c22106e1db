/*
 * Runs one LG U+ in-app purchase as an activity built on LguIAPLib. LG_Purchase stores the ids in
 * static fields and posts the activity's start on the Cocos2dx handler. onCreate lets the intent
 * extras override those fields, builds an IAPLibSetting around the listener, initialises the
 * library and opens the purchase dialog. Listener callbacks report to Native or show query results
 * in a toast, and most of them finish the activity.
 */
package com.jaldenix.NLib.LG;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.feelingk.lguiab.LguIAPLib;
import com.feelingk.lguiab.util.Logger;
import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;
import com.jaldenix.NLib.ConstInterface;
import com.jaldenix.NLib.Native;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Purchase activity. NativeCall.LG_Purchase gives the app id and item as intent extras; LG_Purchase
 * fills the statics instead, which onCreate reads when no extras are given.
 */
public class LGinApp extends LguIAPLib implements ConstInterface {
	static String TAG = "LGinApp";

	static Cocos2dxActivity m_Activity;

	/**
	 * Defaults used when neither LG_Purchase nor the intent extras supply a value.
	 */
	static String m_AppID = "YOUR_APP_ID";
	static String m_PurchaseID = "YOUR_PURCHASE_ID";
	static String m_GameID = null;
	
	static String m_IP = "203.0.113.197"; // ip
	static String m_PORT = String.valueOf(30607); // port
	static boolean serverType = true;

	private static void DEBUG_LOG(String msg) {
		Cocos2dxActivity.DEBUG_LOG(TAG, msg);
	}

	public static void LG_Purchase(String AppID, String PurchaseID, String GameID) {
		m_AppID = AppID;
		m_GameID = GameID;
		m_PurchaseID = PurchaseID;
		// Captured before posting, so the runnable starts the activity from the current Cocos2dx
		// activity.
		m_Activity = Cocos2dxActivity.m_Activity;

		m_Activity.m_Handler.post(new Runnable() {
			@Override
			public void run() {
				m_Activity.startActivity(new Intent(m_Activity, LGinApp.class));
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		setContentView(layout);

		// Both ids are replaced only when AppID is present, and ItemName supplies the purchase id.
		if (getIntent().hasExtra("AppID")) {
			m_AppID = getIntent().getStringExtra("AppID");
			m_PurchaseID = getIntent().getStringExtra("ItemName");
		}

		setting = new IAPLibSetting(
			this,				// Context
			m_AppID,			// String AppId
			null,				// String addAppId
			"0",				// String addGuId
			serverType,
			mClientListener		// Callback
			);

		// The library is initialised with the same setting before the dialog that uses it.
		LguIAPLibInit(setting);
		lguIABpopPurchaseDlg(this, m_AppID, m_PurchaseID, mTestBpUri, mTestBpData, setting);
	}

	/**
	 * Instance field initialisers run at construction, before onCreate, so mClientListener is
	 * already set when onCreate passes it, despite being declared below it.
	 */
	private IAPLibSetting setting=null;
	private String mTestBpUri=null;
	private String mTestBpData=null;

	private LguIAPLib.OnClientListener mClientListener = new LguIAPLib.OnClientListener() {
		@Override
		public boolean lguIABonItemQueryComplete() {
			DEBUG_LOG("lguIABonItemQueryComplete()");
			return true;
		}

		@Override
		public void lguIABonItemPurchaseComplete() {
			// 구매완료
			DEBUG_LOG("lguIABonItemPurchaseComplete()");
			// This callback does not finish the activity; that waits for a later callback such as
			// the dialog click.
			Native.itemChargeComplete();
		}

		@Override
		public void lguIABonDlgPurchaseCancel() {
			// 구매취소
			DEBUG_LOG("lguIABonDlgPurchaseCancel()");		
			Native.itemChargeCancel(-100663296);
			finish();
		}

		@Override
		public void lguIABonWholeQuery(List<ProductItemInfo> productList) {
			// 전체 아이템 조회
			DEBUG_LOG("lguIABonWholeQuery()");
			
			Logger.i("onWholeQuery!!");
			String strOut = "value : ";
			// Builds one "pid : name" line per product, and an empty list leaves only the prefix.
			for(ProductItemInfo pInfo : productList){
				strOut += pInfo.getPid() +" : " +
						  pInfo.getProductName() +
						  "\n";
			}
			
			Toast toast = Toast.makeText(LGinApp.this, strOut, Toast.LENGTH_SHORT);
			toast.show();
			
			finish();
		}

		@Override
		public void lguIABonItemUseQuery(UseItemInfo useInfo) {
			// 아이템 사용현황 조회
			DEBUG_LOG("lguIABonItemUseQuery()");
			
			String strOut = "value : ";
			strOut += "PID :" + useInfo.getPid() + "\n" +
					"NAME: " + useInfo.getProductName() + "\n" +
					"COUNT: " + useInfo.getCnt();
			
			Toast toast = Toast.makeText(LGinApp.this, strOut, Toast.LENGTH_SHORT);
			toast.show();
			
			finish();
		}

		@Override
		public void lguIABonError(int lguIABService, int errCode) {
			// 오류발생시 호출
			String strMsg = String.format("lguIABonError: ResultCode=%d Status=%d", lguIABService, errCode);
			DEBUG_LOG(strMsg);
			
			// Every error reports -1, but only status codes 5 and 15 also close the activity.
			Native.itemChargeError(-1); 
			
			if(errCode == 5 || errCode == 15){
				finish();			
			}
		}

		@Override
		public void lguIABonItemAuthInfo(ProductItemInfo pInfo) {
			// 정액종료일자 조회
			DEBUG_LOG("lguIABonItemAuthInfo()");
			
			String strOut = "[endDate]\n";
			// The end date is sliced by position into four year, two month and two day characters,
			// and a value shorter than eight characters throws StringIndexOutOfBoundsException.
			strOut += "year : " + pInfo.getEndDate().substring(0, 4) + "\n";
			strOut += "month : " + pInfo.getEndDate().substring(4, 6) + "\n";
			strOut += "day : " + pInfo.getEndDate().substring(6, 8);
			
			Toast toast = Toast.makeText(LGinApp.this, strOut, Toast.LENGTH_SHORT);
			toast.show();
			
			finish();
		}

		@Override
		public void lguIABonDlgClick() {
			DEBUG_LOG("lguIABonDlgClick()");
			// A click on the library's dialog always closes the activity.
			finish();
		}
	};
}
