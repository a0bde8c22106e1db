/*
 * Renders through GLRender, forwards touches to native code and drives the soft keyboard over one
 * shared EditText. The latest instance built is kept in static fields along with the text field
 * and TextInputWraper, and the static helpers act on those. setTextField must be called before any
 * keyboard message is handled. Keyboard open and close requests arrive as messages to the handler
 * made in initView, which sets the input type, the character filter and the listeners.
 */
package com.jaldenix.NLib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GLSurfaceView extends com.jaldenix.NLib.ogl.GLSurfaceView
{
	GLRender mRenderer;
	private Handler handler;

	// used for input field
	private static final int IME_FILTER_NONE		= 0x00;
	private static final int IME_FILTER_NUMBER		= 0x01;
	private static final int IME_FILTER_ASCII		= 0x02;
	private static final int IME_FILTER_KR			= 0x04;

	private static NEditText m_TextField;
	private static Cocos2dxActivity m_Activity;
	private static GLSurfaceView surfaceView;
	private static TextInputWraper textInputWraper;

	private static String m_fillter					= null;
	private static InputFilter[] m_filters			= new InputFilter[1];
	
	public GLSurfaceView(Context context) 
	{
		super(context);
		initView(context);
	}

	public GLSurfaceView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initView(context);
	}

	public void initView(Context context)
	{
		mRenderer				= new GLRender();
		this.setRenderer(mRenderer);
		
		surfaceView = this;
		textInputWraper = new TextInputWraper();
		m_Activity	= Cocos2dxActivity.m_Activity;
		
		surfaceView.requestFocus();

		// new Handler() binds to the looper of the thread running initView, so keyboard work sent
		// through sendMessage always runs there, whatever thread sends it.
		handler					= new Handler()
		{
			@Override
			public void handleMessage(Message mMessage)
			{
				switch (mMessage.what)
				{
					// 키보드 열기
					case 2:
					{
						Cocos2dxActivity.DEBUG_LOG("TextInputWraper", "HANDLER_OPEN_KEYBOARD");
						TextFiledOption opt = (TextFiledOption) mMessage.obj;

						// The listener is detached first so the reset text and appended initial
						// text below do not reach textInputWraper; it is reattached once
						// initialize has run.
						m_TextField.removeTextChangedListener(textInputWraper);
						
						if ((opt.inputType & InputType.TYPE_CLASS_TEXT) != 0)
						{
							// XOR strips the class bit to leave the variation: class text with the
							// email variation is 0x21, giving 0x20. Extra flags such as multi-line
							// make it match no case, so nothing is overridden.
							switch (opt.inputType ^ InputType.TYPE_CLASS_TEXT)
							{
								case InputType.TYPE_TEXT_VARIATION_URI:
								case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
								{
									m_TextField.setPrivateImeOptions("defaultInputmdoe=english;");
									opt.filterType = IME_FILTER_ASCII + IME_FILTER_NUMBER;
								}
								break;
							}
						}
						else if ((opt.inputType & InputType.TYPE_CLASS_NUMBER) != 0)
						{
							opt.filterType 		= IME_FILTER_NUMBER;
						}

						m_fillter = "";

						// For example ASCII plus number (3) builds "^[!-/:-~0-9]*$", which is
						// printable ASCII without the space.
						if((opt.filterType & IME_FILTER_ASCII) != 0) 				m_fillter += "!-/:-~";
						if((opt.filterType & IME_FILTER_NUMBER) != 0) 				m_fillter += "0-9";
						if((opt.filterType & IME_FILTER_KR) != 0) 					m_fillter += "ㄱ-ㅣ가-힣";

						if(opt.filterType != IME_FILTER_NONE)
						{
							m_fillter				= "^[" + m_fillter + "]*$";
							m_filters[0] = new InputFilter()
							{
								@Override
								public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
								{
									// The pattern is read from the static field on each call, so
									// the latest keyboard's filter applies. An inserted chunk with
									// any character outside the class is dropped whole by
									// returning an empty string, while null keeps it.
									Pattern ps	= Pattern.compile(m_fillter);
									if (!ps.matcher(source).matches())
										return "";
									return null;
								}
							};
							m_TextField.setFilters(m_filters);
						}
						else
						{
							m_TextField.setFilters( new InputFilter[]{new InputFilter.AllCaps()});
						}

						m_TextField.setText("");
						m_TextField.setInputType(opt.inputType);
						m_TextField.setImeOptions(opt.imeOption);
						m_TextField.setMaxLines(opt.maxLine);
						// Appended after the filters are set, so it passes through them, and an
						// initial text with a disallowed character is dropped.
						m_TextField.append(opt.text);

						textInputWraper.initialize(opt.bufferSize, opt.imeOption, opt.charsetName);
						m_TextField.addTextChangedListener(textInputWraper);
						m_TextField.setOnEditorActionListener(textInputWraper);
						m_TextField.setOnFocusChangeListener(textInputWraper);
						
						InputMethodManager imm = (InputMethodManager) m_Activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(m_TextField, InputMethodManager.SHOW_FORCED);
						
						m_TextField.requestFocus();

						TextInputWraper.setShowIME(true);
					}
					break;
					// 키보드 닫기
					case 3:
					{
						m_TextField.removeTextChangedListener(textInputWraper);
						
						// Hiding is wrapped so a failure is only logged and focus still returns to
						// the surface.
						try
						{
							InputMethodManager imm = (InputMethodManager) surfaceView.getContext().getSystemService(Cocos2dxActivity.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(m_TextField.getWindowToken(),0);
						} 
						catch (Exception e) { e.printStackTrace(); }
						
						surfaceView.requestFocus();
						
						TextInputWraper.setShowIME(false);
						
						m_TextField.setVisibility(View.VISIBLE);
						Cocos2dxActivity.DEBUG_LOG("TextInputWraper", "HANDLER_CLOSE_KEYBOARD");
					}
					break;
				}
			}
		};
	}
	
	public static GLSurfaceView getInstance() 
	{
		return surfaceView;
	}

	public static void sendMessage(Message mMessage)
	{
		// Needs an instance to have been built, since it goes through the static surfaceView.
		surfaceView.handler.sendMessage( mMessage);
	}
	
	@Override
	public Handler getHandler()
	{
		return handler;
	}

	public static EditText getTextField()
	{
		return m_TextField;
	}

	public void setTextField(EditText mTextView)
	{
		m_TextField					= (NEditText)mTextView;
        // Zero height keeps the field from taking layout space while it stays in the view tree.
        LinearLayout.LayoutParams params	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0);
        m_TextField.setLayoutParams(params);
        surfaceView.requestFocus();
        
        TextInputWraper.openIMEKeyboard("", 10, InputType.TYPE_CLASS_TEXT, IME_FILTER_ASCII, EditorInfo.IME_ACTION_DONE, 1, "utf-8");
	    m_TextField.setVisibility(View.INVISIBLE);
	    TextInputWraper.closeIMEKeyboard();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent mMotionEvent)
	{
		//팝업창이 뜰 시 이터치에 전달 되는 것을 막음
		if(NativePopUp.isShowProgressBar())
			return false;
		
		final int pointerNumber		= mMotionEvent.getPointerCount();
		
		// Gestures with more than five pointers are ignored entirely, including their move and up
		// events.
		if (pointerNumber > 5)
			return false;
		
		switch (mMotionEvent.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_DOWN:

				// The pointer index sits in bits 8 and up of the action, e.g. 0x0105 is a pointer
				// going down at index 1; plain ACTION_DOWN gives 0.
				final int downIndex = (mMotionEvent.getAction() >> 8);
				final float downX = mMotionEvent.getX(downIndex);
				// Every y passed to native code is offset by Cocos2dxActivity.touchScreenHeight.
				final float downY = mMotionEvent.getY(downIndex) + Cocos2dxActivity.touchScreenHeight;
				Native.touchesBegin(pointerNumber, downIndex, downX, downY);
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP: 

				final int upIndex = (mMotionEvent.getAction() >> 8);
				final float upX = mMotionEvent.getX(upIndex);
				final float upY = mMotionEvent.getY(upIndex) + Cocos2dxActivity.touchScreenHeight;
				Native.touchesEnd(pointerNumber, upIndex, upX, upY);
				break;

			case MotionEvent.ACTION_MOVE:
				{
					float[]	mTouchedX;
					float[]	mTouchedY;

					mTouchedX		= new float[pointerNumber];
					mTouchedY		= new float[pointerNumber];

					for (int i = 0; i < pointerNumber; i++)
					{
						mTouchedX[i]	= mMotionEvent.getX(i);
						mTouchedY[i]	= mMotionEvent.getY(i) + Cocos2dxActivity.touchScreenHeight;
					}

					Native.touchesMoveArray(pointerNumber, mTouchedX, mTouchedY);

					break;
				}
			case MotionEvent.ACTION_CANCEL:
				{
					float[]	mTouchedX;
					float[]	mTouchedY;

					mTouchedX		= new float[pointerNumber];
					mTouchedY		= new float[pointerNumber];

					for (int i = 0; i < pointerNumber; i++)
					{
						mTouchedX[i]	= mMotionEvent.getX(i);
						mTouchedY[i]	= mMotionEvent.getY(i) + Cocos2dxActivity.touchScreenHeight;
					}

					Native.touchesCancelArray(pointerNumber, mTouchedX, mTouchedY);

					break;
				}
			default:
				break;
		}

		return true;
	}
}
