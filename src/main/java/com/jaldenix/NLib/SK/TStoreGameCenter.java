/*
 * Connects a Cocos2d-x game to the game center SDK. Native code calls in to log in, post rankings
 * and achievements, and upload or download a save file, and results come back through the SDK's
 * ClientReceiver and DownloadReceiver callbacks. A single instance, made by createGameCenter, sets
 * up the SDK, registers two broadcast receivers and starts automatic login on the activity's
 * handler. Each upload or download call first checks GameCenter.isUserLogin(). When no user is
 * logged in, it reports failure through the native resultLoginTstoreAuth, passing the method name
 * as bytes. onResponseData turns results into toasts and, for a save download, fetches the file,
 * whose bytes reach native code through downloadReceiver.
 */
package com.jaldenix.NLib.SK;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.skt.gamecenter.GameCenter;
import com.skt.gamecenter.LoginInfoReceiver;
import com.skt.gamecenter.UpgradeGameCenterReceiver;
import com.skt.gamecenter.common.AchievementManager;
import com.skt.gamecenter.common.GameManager;
import com.skt.gamecenter.common.LeaderBoardManager;
import com.skt.gamecenter.common.LoginManager;
import com.skt.gamecenter.dataset.CurrentUser;
import com.skt.gamecenter.dataset.ResponseValueData;
import com.skt.gamecenter.io.FileManager;
import com.skt.gamecenter.net.ClientReceiver;
import com.skt.gamecenter.net.DownloadReceiver;

import java.io.UnsupportedEncodingException;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The class is both a ClientReceiver and a DownloadReceiver, so the instance passed to the SDK
 * managers receives request results and finished downloads.
 */
public class TStoreGameCenter implements ClientReceiver, DownloadReceiver {
	private static final String TAG = "TStoreGameCenter";
	/**
	 * Holds the one instance handed out by createGameCenter; it stays null until the first call.
	 */
	private static TStoreGameCenter mTStoreGameCenter = null;

	// 게임센터 연동 게임 네임 설정
	private String GAME_NAME = null;
	/**
	 * Passed as the game id to initialize, to both receivers and to every manager call.
	 */
	private String GCID = null;
	/**
	 * Set to 1 when the constructor gets bDebugServer true and to 2 otherwise; it is read only by
	 * GameCenter.initialize.
	 */
	private int SERVER_ID = 1;
	/**
	 * Taken from the static Cocos2dxActivity.m_Activity during construction, so that activity must
	 * exist first; its m_Handler runs every posted UI task.
	 */
	private Cocos2dxActivity m_activity = null;
	
	/**
	 * Returns at once; SDK setup runs later as one task on the activity's handler. That task calls
	 * initialize, registers the login and upgrade receivers, then starts automatic login, in that
	 * order. Until the task runs, both receiver fields are null.
	 */
	public TStoreGameCenter (String strGameName, String strGCID, boolean bDebugServer)
	{
		GCID = strGCID;
		GAME_NAME = strGameName;
		SERVER_ID = bDebugServer ? 1 : 2;
		m_activity = Cocos2dxActivity.m_Activity;		
		m_activity.m_Handler.post(new Runnable(){ 
			@Override
			public void run() {
				GameCenter.initialize(m_activity, GCID, SERVER_ID);
				
				mLoginInfoReceiver = new LoginInfoReceiver(m_activity, GCID);
				if(mLoginInfoReceiver != null) {
					mLoginInfoReceiver.registerReceiver();
				}
				
	        	mGameCenterDoingUpgradeReceiver = new UpgradeGameCenterReceiver(m_activity, GCID);
	        	if(mGameCenterDoingUpgradeReceiver != null) {
	        		mGameCenterDoingUpgradeReceiver.registerReceiver();
	        	}				
				
	        	loginAuth();
			}});
	}
	/**
	 * Only the first call builds the instance; later calls return it and ignore their arguments,
	 * so the game name, id and server choice stay as the first call set them.
	 */
	public static Object createGameCenter(String strGameName, String strGCID, boolean bDebugServer)
	{
        Cocos2dxActivity.DEBUG_LOG(TAG, "createGameCenter( " + strGameName + ", "  + strGCID + ", "  + bDebugServer + " )");
		if (mTStoreGameCenter == null) {
			mTStoreGameCenter = new TStoreGameCenter(strGameName, strGCID, bDebugServer);
		}
		return mTStoreGameCenter;
	}
	public void release()
	{    	
    	// This task goes to the same handler as the setup task, and a Handler runs posted tasks in
    	// order, so an unregister queued after construction runs after the registration.
    	m_activity.m_Handler.post(new Runnable(){ 
    		public void run() {    				
                Cocos2dxActivity.DEBUG_LOG(TAG, "release()");
            	mLoginInfoReceiver.unRegisterReceiver();
            	mGameCenterDoingUpgradeReceiver.unRegisterReceiver();
    		}});
	}
	/**
	 * 로그인 인증 함수
	 */    
	public void loginAuth(final String id, final String pw) 
	{
        Cocos2dxActivity.DEBUG_LOG(TAG, " id: " + id);
		// A null or empty id or password makes the call return silently, with no native callback;
		// a rejected argument is only logged.
		if (id != null && id.length() > 0 && 
			pw != null && pw.length() > 0) 
		{
			try { 
				LoginManager mgr = new LoginManager();
				mgr.TstoreAuth(this, GCID, id, pw);
			} catch (com.skt.gamecenter.exception.IllegalArgumentException e) {
				Log.e(TAG, "IllegalArgumentException: " + e.getMessage());
			}
		}
	}
	
	/**
	 * 랭킹 등록  
	 */
	public void setRanking(String leaderboardID, String point, String developmentCompanyType) 
	{
        Cocos2dxActivity.DEBUG_LOG(TAG, "setRanking( " + leaderboardID + ", "  + point + " , " + developmentCompanyType + " )");
        
		if(GameCenter.isUserLogin()) 
		{
			String displayPoint = "";
			// With a suffix, the shown score is the point followed by the suffix, e.g. "100" and
			// "pt" give "100pt"; with a null suffix it stays empty.
			if( developmentCompanyType != null )
				displayPoint = point + developmentCompanyType;

			LeaderBoardManager mgr = new LeaderBoardManager();
			try {
				mgr.setPoint(this, GCID, leaderboardID, point, displayPoint);	// 리더보드 포인트 등록						
			} catch (com.skt.gamecenter.exception.IllegalArgumentException e) {
				Log.e(TAG, "IllegalArgumentException: " + e.getMessage());
			}
		} else {
	        Cocos2dxActivity.DEBUG_LOG(TAG, "setRanking not login");
            // Failure goes through the login callback, with the method name in place of a
            // nickname, so native code learns the call was skipped.
            resultLoginTstoreAuth("setRanking".getBytes(), false);
		}		
	}
	
	/**
	 * 업적 등록  
	 */
	public void setAchivement(String achievementId, String achievementPoint) 
	{
        Cocos2dxActivity.DEBUG_LOG(TAG, "setAchivement( " + achievementId + ", "  + achievementPoint + " )");
        
		if(GameCenter.isUserLogin()) 
		{
			AchievementManager mgr = new AchievementManager();
			try {
				mgr.setAchivement(this, GCID, achievementId, achievementPoint);	// 업적 등록						
			} catch (com.skt.gamecenter.exception.IllegalArgumentException e) {
				Log.e(TAG, "IllegalArgumentException: " + e.getMessage());
			}
		} else {
	        Cocos2dxActivity.DEBUG_LOG(TAG, "setAchivement not login");
            resultLoginTstoreAuth("setAchivement".getBytes(), false);
		}		
	}
	
    /**
     * Implemented in native code. It receives the nickname bytes with true on login success, or an
     * operation name with false on failure or on a skipped call.
     */
    public native void resultLoginTstoreAuth(byte[] id, boolean success);

    /**
     * 세이브 파일 업로드 
     */    
	public void setSaveData(byte[] data) 
	{
        Cocos2dxActivity.DEBUG_LOG(TAG, "setSaveData");

		if (GameCenter.isUserLogin()) 
		{
			GameManager mgr = new GameManager();
			try {
				// The upload result comes back to onResponseData of the shared instance.
				mgr.uploadSavefile(mTStoreGameCenter, GCID, data);
			} catch (com.skt.gamecenter.exception.IllegalArgumentException e) {
				Log.e(TAG, "IllegalArgumentException: " + e.getMessage());
			}
		} else {
	        Cocos2dxActivity.DEBUG_LOG(TAG, "setSaveData not login");
            resultLoginTstoreAuth("setSaveData".getBytes(), false);
		}		
	}
	
	/**
	 * 세이브 파일 다운로드 
	 */	
	public void getSaveData() 
	{
        Cocos2dxActivity.DEBUG_LOG(TAG, "getSaveData");

		if (GameCenter.isUserLogin()) 
		{
			GameManager mgr = new GameManager();
			try {
				// The response to this call carries only a URL; onResponseData then fetches the
				// file itself.
				mgr.downloadSavefile(mTStoreGameCenter, GCID);
			} catch (com.skt.gamecenter.exception.IllegalArgumentException e) {
				Log.e(TAG, "IllegalArgumentException: " + e.getMessage());
			}
		} else {
	        Cocos2dxActivity.DEBUG_LOG(TAG, "getSaveData not login");
            resultLoginTstoreAuth("getSaveData".getBytes(), false);
		}		
	}
	
	/**
	 * 게임센터 불러오기 
	 */
	public void callGameCenter() 
	{ 
		// Runs on the caller's thread; only the dialogs are posted to the handler. Result values
		// other than the two handled here show nothing.
		int result = GameCenter.invokeGameCenter(m_activity, GAME_NAME);
		if (result == 1) { // 게임센터 미설치
            Cocos2dxActivity.DEBUG_LOG(TAG, "GameCenter not installed");
			m_activity.m_Handler.post(new Runnable(){ 
				public void run() {
					AlertDialog dialog = new AlertDialog.Builder(m_activity)
					.setTitle("안내")
					.setMessage("게임센터가 설치되어 있지 않습니다. 다운로드 받으시겠습니까?")
					.setPositiveButton("예", mDownloandGameCenterListener)
					.setNegativeButton("아니오", null).create();
					dialog.show();
				}
			});
		} else if (result == 3) { // 게임센터 업그레이드 중
            Cocos2dxActivity.DEBUG_LOG(TAG, "GameCenter is upgrading");
			m_activity.m_Handler.post(new Runnable(){ 
				public void run() {
					AlertDialog dialog = new AlertDialog.Builder(m_activity)
					.setTitle("안내")
					.setMessage("게임센터가 업그레이드 중입니다. 잠시 후 다시 시도해 주세요")
					.create();
					dialog.show();
				}
			});
		}
	}
	/**
	 * 게임센터 설치  
	 */
	private DialogInterface.OnClickListener mDownloandGameCenterListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Runs as a dialog click on the UI thread, so the second dialog is shown directly
			// without posting.
			if (GameCenter.checkInstalledTstore() == 2) { // Tstore 미설치
				AlertDialog dlg = new AlertDialog.Builder(m_activity)
				.setTitle("안내")
				.setMessage("Tstore가 설치되어 있지 않습니다. 다운로드 받으시겠습니까?")
				.setPositiveButton("예", mDownloandTstoreListener)
				.setNegativeButton("아니오", null).create();

				dlg.show();
			} else {
				GameCenter.invokeGameCenterDownload();
			}
		}
	};
	
	/**
	 * tstore 설치  
	 */
	private DialogInterface.OnClickListener mDownloandTstoreListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			GameCenter.invokeTstoreDownload(m_activity);
		}
	};
	
	/**
	 * 로그인 정보 broadcast receiver
	 */
	public LoginInfoReceiver mLoginInfoReceiver = null;

	/**
	 * 게임센터 업그레이트 중 broadcast receiver
	 */
	public UpgradeGameCenterReceiver mGameCenterDoingUpgradeReceiver = null;

	/**
	 * Fallback nickname sent to native code when the MS949 charset is not available.
	 */
	String strUnknown = "unknown";
    /**
     * 클라이언트 수신 리셉션 처리    
     */
	public void onResponseData(int index, String resultCode, String resultMsg, ResponseValueData resp) 
	{
        // Only the exact code "0000" counts as success; any other code takes the failure branch of
        // each case.
        boolean result = resultCode.equals("0000");
        Cocos2dxActivity.DEBUG_LOG(TAG, "onResponseData resultCode: " + resultCode + " result: " + result);
		// Result값 및 메세지 처리
		if (index == 48 ) { // 자동로그인 및 일반 로그인 결과 수신
			if (result) {
				showToast("인증 성공");
                try {
                	// The nickname is sent as MS949 bytes, so native code must decode that
                	// charset.
                	resultLoginTstoreAuth(CurrentUser.nickName.getBytes("MS949"), true);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
	                resultLoginTstoreAuth(strUnknown.getBytes(), true);
				}
				
			} else {
				showToast("인증 실패");
                resultLoginTstoreAuth("loginAuth".getBytes(), false);
			}
		}  else if (index == 40 ) { // 랭킹 등록 결과 수신
			if (result) {
				showToast("랭킹 등록 성공");
			} else {
				showToast("랭킹 등록 실패");
			}
		}  else if (index == 36 ) { // 업적 등록 결과 수신
			if (result) {
				showToast("업적 등록 성공");
			} else {
				showToast("업적  등록 실패");
			}
		}  else if (index == 41 ) { // 세이브 파일 등록 결과 수신 
			if (result) {
				showToast("세이브 파일 등록 성공");
			} else {
				showToast("세이브 파일 등록 실패");
			}
		}  
		else if (index == 42 ) { // 세이브 파일 다운로드 결과 수신 
			if (result) {
				String saveFileUrl = resp.getSaveUrl();
				
				// 다운로드 처리
				FileManager mgr = new FileManager();
				// Passing this as the DownloadReceiver routes the file bytes to onDownloadFinish.
				mgr.getDownLoadFile(this, saveFileUrl);
                Cocos2dxActivity.DEBUG_LOG(TAG, "[save file url] : " + saveFileUrl);
			} else {
				showToast("세이브 파일 받기 실패");
			}
		} 		
	}
	
	/** 네트워크 모듈에서 파일 다운로드가 완료되면 수신되는 콜백 */
	public void onDownloadFinish(byte[] downloadData, String resultCode, String resultMsg)
	{
        Cocos2dxActivity.DEBUG_LOG(TAG, "onDownloadFinish resultCode: " + resultCode + ", resultMsg: " + resultMsg);
		// resultCode is only logged. Any non-null data counts as success and goes to native code,
		// while null data produces no toast and no callback.
		if (downloadData != null) {
			showToast("세이브 파일 받기 성공");
			downloadReceiver(downloadData);
		}
	}
	
    /**
     * Implemented in native code; receives the raw bytes of the downloaded save file.
     */
    public native void downloadReceiver(byte[] data);	
    
	/**
	 * Toasts must be made on the UI thread, so callers on any thread post the work through the
	 * activity's handler.
	 */
	private void showToast(final String msg){
		m_activity.m_Handler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(m_activity, msg, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}	
	
	/**
	 * Automatic login. For an SKT subscriber it calls TstoreAuth without credentials. Otherwise it
	 * tries the stored auto-login id and password, and if they are missing or rejected as an
	 * argument it falls back to TstoreAuth without credentials. Each path answers later in
	 * onResponseData under the login index.
	 */
	private void loginAuth() {
		try {
			// 자동로그인 : 먼저 SKT로그인 처리 여부 확인
			LoginManager mgr = null;
			if (GameCenter.isSKTUser()) {
                Cocos2dxActivity.DEBUG_LOG(TAG, " SK가입자 " );
				mgr = new LoginManager();
				mgr.TstoreAuth(this, GCID);
			} else {
				// 로그인 정보 확인
				String id = GameCenter.getAutoLoginId();
				String pw = GameCenter.getAutoLoginPwd();
				boolean m_isLogin = false;
				if (id != null && id.length() > 0 && 
				    pw != null && pw.length() > 0) 
				{
					try {
						mgr = new LoginManager();
						mgr.TstoreAuth(this, GCID, id, pw);
						// Set only after TstoreAuth returns without throwing, so a thrown argument
						// error still triggers the fallback below.
						m_isLogin = true;
					} catch (com.skt.gamecenter.exception.IllegalArgumentException e) {
						Log.e(TAG, "IllegalArgumentException: " + e.getMessage());
					}
				}
				
				// 로그인 정보가 없음
				if( !m_isLogin ) {
                    Cocos2dxActivity.DEBUG_LOG(TAG, " 로그인 정보 없음");
					mgr = new LoginManager();
					mgr.TstoreAuth(this, GCID);
				}
			} 
		} catch (com.skt.gamecenter.exception.IllegalArgumentException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		} 
	}
}
