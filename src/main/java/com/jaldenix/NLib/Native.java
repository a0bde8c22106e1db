package com.jaldenix.NLib;

/**
 * JNI entry points; Java names and signatures must match the native side. contact ends a list with
 * index -1. The touch arrays have nPointerNumber entries, and y already includes
 * touchScreenHeight.
 */
public class Native
{
	/**
	 * 터치
	 * @param nPointerNumber	: 터치 개수
	 * @param iIndex			: 현제 처리중인 터치 인덱스
	 * @param fX				: 터치한 x좌표
	 * @param fY				: 터치한 y좌표
	 */
	public static native void touchesMove(int nPointerNumber, int iIndex, float fX, float fY);
	
	/**
	 * 터치
	 * @param nPointerNumber	: 터치 개수
	 * @param fX				: 터치한 x좌표 배열
	 * @param fY				: 터치한 y좌표 배열
	 */
	public static native void touchesMoveArray(int nPointerNumber, float[] fX, float[] fY);
	
	/**
	 * 터치
	 * @param nPointerNumber	: 터치 개수
	 * @param iIndex			: 현제 처리중인 터치 인덱스
	 * @param fX				: 터치한 x좌표
	 * @param fY				: 터치한 y좌표
	 */
	public static native void touchesEnd(int nPointerNumber, int iIndex, float fX, float fY);
	
	/**
	 * 터치
	 * @param nPointerNumber	: 터치 개수
	 * @param iIndex			: 현제 처리중인 터치 인덱스
	 * @param fX				: 터치한 x좌표
	 * @param fY				: 터치한 y좌표
	 */
	public static native void touchesCancel(int nPointerNumber, int iIndex, float fX, float fY);
	
	/**
	 * 터치
	 * @param nPointerNumber	: 터치 개수
	 * @param fX				: 터치한 x좌표 배열
	 * @param fY				: 터치한 y좌표 배열
	 */
	public static native void touchesCancelArray(int nPointerNumber, float[] fX, float[] fY);
	
	/**
	 * 터치
	 * @param nPointerNumber	: 터치 개수
	 * @param iIndex			: 현제 처리중인 터치 인덱스
	 * @param fX				: 터치한 x좌표
	 * @param fY				: 터치한 y좌표
	 */
	public static native void touchesBegin(int nPointerNumber, int iIndex, float fX, float fY);
	
	//연락처 정보
	public static native void contact(int index, String name, String number);
	
	public static native void KStoUnicode(byte[] strFilename);
	
	/**
	 * 라이브러리 패스
	 */
	public static native void setFullpaths(String szFullPath, String szResPath);
	
	/**
	 * Takes the surface size in pixels.
	 */
	public static native void initialize(int nWidth, int nHeight);
	
	public static native void render();
	
	public static native void finsh();
	
	/**
	 * App 버젼
	 */
	public static native void setVersion(int version);
	
	public static native void keyBegin(int iKey);
	
	/**
	 * 인어플 구매 완료
	 */
	public static native void itemChargeComplete();
	
	/**
	 * 인어플 구매 취소
	 */
	public static native void itemChargeCancel(int nError);
	
	/**
	 * 인어플 구매 실패
	 */
	public static native void itemChargeError(int nError);
	
	/**
	 * 입력값 얻기
	 * @param nId				: 상태값
	 * @param aStrText			: 문자열
	 */
	public native static void inputText(int nId, byte[] aStrText);
	
	/**
	 * Called in pairs with onResume.
	 */
	public static native void onPause();
	
	public static native void onResume();

	public static native void timerResume();
}
