/*
 * Shows dialogs and a progress overlay for the native game code, posting its UI changes to the
 * activity's handler. createDialog stores the title, message and button labels in static fields
 * and calls showDialog(id). createPopUp and onCreateExit build AlertDialogs from whatever those
 * fields hold at that moment. In createPopUp, each button or cancel reports an index to the native
 * clickPopUpButton, and releaseDialog then closes the dialog and resumes the native timer. The
 * overlay counts as shown exactly while m_progress is non-null. A failed ARM check clears
 * s_bArmCheck, after which createDialog shows nothing.
 */
package com.jaldenix.NLib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.text.Html;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NativePopUp {
	public static final int DEFAULT = 0;
	/**
	 * Dialog id of the exit prompt; showExit creates it, and onCreateExit's handlers release it.
	 */
	public static final int EXIT = 0xFF000000;
	public static final int KAF_INITIALIZE = 0x02;
	public static final int KT_CHARGE_MSG = 0x03;
	public static final int LG_BILLCOM_MSG = 0x04;
	
	// Purchase
	public static final int AD_PURCHASE_CANNOT_CONNECT	= 0x05;		/* connection fail to google billing server 		*/
	public static final int AD_PURCHASE_NOT_SUPPORTED	= 0x06;		/* not supported google play service on device 		*/
	public static final int AD_PURCHASE					= 0x07;
	
	//// DIALOG's Variables
	public static int m_idDialogBackground;
	/**
	 * Forced to true by createDialog whenever a background id other than -1 is given.
	 */
	public static boolean m_bDialogTransparent = false;
	//// Dialog
	public static String strDialogTitle = null;
	public static String strDialogMsg = null;
	/**
	 * A null label leaves that button out of createPopUp.
	 */
	public static String strDialogBtnOK = null;
	public static String strDialogBtnCancel = null;
	public static String strDialogBtnAssist = null;

	//// Others
	public static boolean s_bArmCheck = true;
	
	//// Progress Variables
	static ProgressBar m_progress = null;
	/**
	 * Null when the overlay has no message or is hidden.
	 */
	static TextView m_progressTextview = null;
	
	//// LOG
	private static String TAG = "NativePopUp";
	static Cocos2dxActivity m_Activity = null;
	private static void DEBUG_LOG(String strMsg) {
    	Cocos2dxActivity.DEBUG_LOG(TAG, strMsg);
    }
    
    /**
     * Must run before any dialog or progress call, since each of them dereferences the stored
     * activity.
     */
    public static void initialize(Cocos2dxActivity m_Activity) {
    	NativePopUp.m_Activity = m_Activity;
    }
    
    //////////////////////////////////////////////////////////////////////////////////////
    
    public static void releaseDialog(int id) {
    	DEBUG_LOG("hide()");
        // dismissDialog only hides the dialog; removeDialog also drops the cached instance, so the
        // next showDialog(id) builds a new one from the current fields.
        m_Activity.dismissDialog(id);
        m_Activity.removeDialog(id);
        // Runs on every close, whichever button or key caused it.
        Native.timerResume();
    }
    
    public static void createDialog(final int id, final String title, final String msg) {
    	// Two buttons with fixed labels, no third button, not transparent and no background.
    	createDialog(id, title, msg, "확인", "취소", null, false, -1);
    }
    
    public static void createDialog(final int id, final String title, final String msg, 
    		final String btnNameOK, final String btnNameCancel, final String btnNameAssist,
    		final boolean bDialogTransparent, final int idDialogBackground) {
    	// Once showArmDialog has cleared s_bArmCheck, every dialog request is dropped without
    	// notice.
    	if (!s_bArmCheck) {
    		return;
    	} else {
        	// Posted to the UI thread. The fields are set there, just before showDialog reads
        	// them, so a second createDialog before this runs keeps its own text.
        	m_Activity.m_Handler.post(new Runnable() {
					public void run() {
						strDialogTitle = title;
						strDialogMsg = msg;
						strDialogBtnOK = btnNameOK;
						strDialogBtnCancel = btnNameCancel;
						strDialogBtnAssist = btnNameAssist;
						m_bDialogTransparent = bDialogTransparent;
						m_idDialogBackground = idDialogBackground;
						// A background id forces transparency: 5 with bDialogTransparent false
						// still leaves m_bDialogTransparent true.
						if (m_idDialogBackground != -1) {
							m_bDialogTransparent = true;
						}
						m_Activity.showDialog(id);
					}
				});
    	}
    }
    
    /**
     * Index reported: 0 for a non-back key or a cancel, 1 for OK, 2 for cancel, 3 for the third
     * button.
     */
    public static native void clickPopUpButton(int index);
   
   public static AlertDialog createPopUp(final int id) {
	   AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity)
       .setTitle(strDialogTitle)
       .setMessage(strDialogMsg);
	   
	   	builder.setOnKeyListener(
				new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent keyEvent) {
						// Any key but back reports 0 and closes. Returning false leaves back to
						// the dialog's default handling, which cancels it and reaches onCancel
						// below, so back also reports 0.
						if(keyCode != KeyEvent.KEYCODE_BACK) {
							clickPopUpButton(NativePopUp.DEFAULT);
							releaseDialog(id);
						}
						return false;
					}
				});
	   	builder.setOnCancelListener(
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						clickPopUpButton(NativePopUp.DEFAULT);
						releaseDialog(id);
					}
				});
	   
	   // Each button is added only if its label is non-null, so a dialog with all labels null
	   // responds only to keys and cancel.
	   if (strDialogBtnOK != null) {
		   builder.setPositiveButton(strDialogBtnOK, new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int whichButton) {
				   clickPopUpButton(NativePopUp.DEFAULT+1);
				   releaseDialog(id);   
			   }
		   });
	   }
	   if (strDialogBtnCancel != null) {
		   builder.setNegativeButton(strDialogBtnCancel, new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int whichButton) {
				   clickPopUpButton(NativePopUp.DEFAULT+2);
				   releaseDialog(id);   
			   }
		   });
	   }
	   if (strDialogBtnAssist != null) {
		   builder.setNeutralButton(strDialogBtnAssist, new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int whichButton) {
				   clickPopUpButton(NativePopUp.DEFAULT+3);
				   releaseDialog(id);   
			   }
		   });
	   }
	   return builder.show();
   }
   
   
   //////////////////////////////////////////////////////////////////////////////////////
   //// EXIT
   public static void showExit(String title, String msg, String yes, String cancel) {
	    // Bold red HTML markup, parsed later by Html.fromHtml in onCreateExit; any markup already
	    // in title is parsed too.
	    String strTitle = "<STRONG><FONT color=#ff0000> " + title + "</FONT></STRONG>";
	   createDialog(EXIT, strTitle, msg, yes, cancel, null, false, -1);
   }
   
   public static AlertDialog onCreateExit() {
	   	DEBUG_LOG("showExit()");
        return new AlertDialog.Builder(m_Activity)
        .setTitle(Html.fromHtml(strDialogTitle))
        .setMessage(strDialogMsg)
        .setPositiveButton(strDialogBtnOK,
		new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog,
		            int which) {
		        // Exits without releasing the dialog; only the negative button, a cancel or a
		        // non-back key releases EXIT.
		        NativeCall.appExit();
		    }
		})
		.setNegativeButton(strDialogBtnCancel,
		new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog,
		            int whichButton) {
		        releaseDialog(EXIT);
		    }
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				releaseDialog(EXIT);
			}
		})
		.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent keyEvent) {
				if(keyCode != KeyEvent.KEYCODE_BACK) {
					releaseDialog(EXIT);
				} else {
					// Back resumes the native timer and leaves the key unconsumed, so the dialog's
					// default back handling still applies.
					Native.timerResume();
				}
				return false;
			}
		}).show();
   }
   
   //////////////////////////////////////////////////////////////////////////////////////
   //// PROGRESS BAR
   //// barStyle : 0 작은 원형 바
   //// barStyle : 1 보통 원형 바
   //// barStyle : 2 큰 원형 바
   //// barStyle : 3 가로 진행 바, argb 무시.
   //// timeOutSec : 0 이하일 경우 timeOut 무시.
   public static boolean showProgressBar(String message, int barStyle, int textSize, int timeOutSec) {
	   return showProgressBar(message, barStyle, textSize, timeOutSec, 0x80000000/*반투명한 검은색*/);
   }
   
   /**
    * Returns true at once. The overlay appears later on the UI thread, and only if no bar existed
    * at call time, so isShowProgressBar can still be false right after this returns.
    */
   public static boolean showProgressBar(final String message, final int barStyle,
		   								final int textSize, final int timeOutSec, final int argb) {
		if(m_progress == null)
		{
			m_Activity.m_Handler.post(new Runnable()
			{
				public void run()
				{
					// A second call posted before the first ran finds the bar made.
					if (m_progress != null) return;
					// 작은 바 생성
					if (barStyle == 0) {
						m_progress = new ProgressBar(m_Activity, null, android.R.attr.progressBarStyleSmall);
						m_progress.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
					} else if (barStyle == 1) {
						m_progress = new ProgressBar(m_Activity, null, android.R.attr.progressBarStyle);
						m_progress.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
					} else if (barStyle == 2) {
						// 큰 바 생성
						m_progress = new ProgressBar(m_Activity, null,android.R.attr.progressBarStyleLarge);
						m_progress.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
					} else if (barStyle == 3) {
						// 진짜 바 생성
						m_progress = new ProgressBar(m_Activity, null,android.R.attr.progressBarStyleHorizontal);
						m_progress.setMax(100);
						m_progress.setProgress(0);
						// Spans the layout width at 5 pixels tall and runs from 0 to 100, the same
						// range setProgress clamps to.
						m_progress.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,5));
					}
					
					// The horizontal style leaves the layout uncoloured; the round styles tint it
					// with argb behind the spinner.
					if (barStyle == 3) {
						m_Activity.m_linearLayout.setBackgroundColor(0);
					} else {
						m_Activity.m_linearLayout.setBackgroundColor(argb);
					}
					
					m_Activity.m_linearLayout.addView(m_progress);
  
					// 문자열이 null 이 아닐때만 생성
					if(message != null) {
						m_progressTextview = new TextView(m_Activity);
						m_progressTextview.setText(message);
						m_progressTextview.setTextSize(textSize);
						m_progressTextview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
						m_Activity.m_linearLayout.addView(m_progressTextview);
					}
					
					/////////// TimeOut 처리
					if (timeOutSec > 0) {
						Thread progressThread = new Thread(new Runnable() {
							public void run() {
								long tick = System.currentTimeMillis();
								while (true) {
									if (NativePopUp.m_progress == null) {
										// 프로그레스 바가 hide 된 경우 TimeOut thread 종료
										break;
									}
									
									if ((System.currentTimeMillis() - tick) >= (timeOutSec * 1000)) {
										m_Activity.m_Handler.post(new Runnable() {
											public void run() {
												hideProgressBar();
											}
										});
										break;
									}
								}
							}
						});
						
						progressThread.start();
 					}
				}
			});
		}
		return true;
	}
	
	public static void setProgress(final int value)
	{
		if(m_progress != null) {
			m_Activity.m_Handler.post(new Runnable() {
				public void run() {
						// A hide that ran first has cleared the bar.
						if (m_progress == null) {
							return;
						} else if (value >= 100) {
							m_progress.setProgress(100);
						} else if (value <= 0) {
							m_progress.setProgress(0);
						} else {
							m_progress.setProgress(value);
						}
				}
			});
		}
	}
	
	public static native void nativeHidePregressBar();
	/**
	 * Clearing m_progress is what ends a timeout thread and makes isShowProgressBar false; the
	 * native side is told only after the views are gone.
	 */
	public static void hideProgressBar() {
		if(m_progress != null) {
			m_Activity.m_Handler.post(new Runnable() {
				public void run() {
					m_Activity.m_linearLayout.removeView(m_progress);
					m_Activity.m_linearLayout.removeView(m_progressTextview);
					m_Activity.m_linearLayout.setBackgroundColor(0);
					m_progress = null;
					m_progressTextview = null;
					nativeHidePregressBar();
				}
			});
		}
	}
	
	/**
	 * Reads the field directly from any thread; it turns true only once the posted creation has
	 * run.
	 */
	public static boolean isShowProgressBar() {
		return m_progress != null;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	//// KT
	public static void showArmDialog(final String tag, final String msg) {
		// Cleared first, so createDialog refuses all later dialogs at once; nothing in this class
		// sets it back to true.
		s_bArmCheck = false;
		
		Cocos2dxActivity.DEBUG_LOG(tag, "showArmDialog: " + msg);
		
		Cocos2dxActivity.m_Activity.m_Handler.post(new Runnable() {
			public void run() {
				// A plain dialog with one button and no listener, built on
				// Cocos2dxActivity.m_Activity rather than the field set by initialize.
				new AlertDialog.Builder(Cocos2dxActivity.m_Activity).setTitle(tag) 
					.setMessage(msg).setPositiveButton("확인", null).show();
			}
		});
	}

	/**
	 * Asks a carrier's copy-protection (ARM) service about this app, off the UI thread as the answer
	 * comes from another app; absent or refusing, it shows the ARM dialog. Allowed, nothing happens.
	 */
	public static void askArmService(final String tag, final Uri uri, final String store, final String... args) {
		new Thread(new Runnable() {
			public void run() {
				// Runs on the worker thread; args go in as the selection arguments, and a null
				// cursor means no provider answered for the URI.
				Cursor c = Cocos2dxActivity.m_Activity.getContentResolver().query(uri, null, null, args, null);
				if (c == null) {
					showArmDialog(tag, store + " ARM 서비스가 없어 앱 사용 권한을 확인할 수 없습니다.");
					return;
				}
				// Allowed only when a first row exists and its first column is 1; an empty cursor
				// or any other value counts as a refusal.
				boolean allowed = c.moveToFirst() && c.getInt(0) == 1;
				c.close();
				Cocos2dxActivity.DEBUG_LOG(tag, "askArmService: " + allowed);
				if (!allowed) {
					showArmDialog(tag, store + "에서 구매한 앱이 아니어서 실행할 수 없습니다.");
				}
			}
		}).start();
	}
}
