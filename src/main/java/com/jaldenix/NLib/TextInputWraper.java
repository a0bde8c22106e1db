/*
 * Bridges the soft keyboard and the native game's text input. The static open and close calls send
 * their requests to GLSurfaceView as messages 2 and 3. An instance set up with initialize listens
 * on the text field, encodes the text in the requested charset, caps it at bufferSize bytes and
 * passes it to Native.inputText. s_bShowIME is set from outside through setShowIME, and it lets a
 * focus loss close the keyboard only while the keyboard is up.
 */
package com.jaldenix.NLib;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

/**
 * Opens and closes the soft keyboard for the native side and sends what is typed to
 * Native.inputText: INPUT_TYPING on every change, INPUT_DONE with the final text.
 */
public class TextInputWraper implements TextWatcher, TextView.OnEditorActionListener, View.OnFocusChangeListener
{
	private static final String TAG = "TextInputWraper";

	public static final int INPUT_TYPING	= 0;
	public static final int INPUT_DONE		= 1;

	private static boolean s_bShowIME		= false;

	private int m_bufferSize;
	private int m_imeOption;
	private String m_charsetName;

	public static void openIMEKeyboard(String text, int bufferSize, int inputType, int filterType, int imeOption, int maxLine, String charsetName)
	{
		TextFiledOption opt	= new TextFiledOption();
		opt.text			= text;
		opt.bufferSize		= bufferSize;
		opt.inputType		= inputType;
		opt.filterType		= filterType;
		opt.imeOption		= imeOption;
		opt.maxLine			= maxLine;
		opt.charsetName		= charsetName;

		// Message 2 carries all the options in one TextFiledOption, so the view's handler gets
		// them together.
		Message msg			= new Message();
		msg.what			= 2;
		msg.obj				= opt;
		GLSurfaceView.sendMessage(msg);
	}

	public static void closeIMEKeyboard()
	{
		Message msg			= new Message();
		msg.what			= 3;
		GLSurfaceView.sendMessage(msg);
	}

	public static void setShowIME(boolean bShow)
	{
		s_bShowIME = bShow;
	}

	public static boolean isShowIME()
	{
		return s_bShowIME;
	}

	/**
	 * Must run before typing starts: getBytes needs the charset and buffer size, and
	 * onEditorAction needs the imeOption.
	 */
	public void initialize(int bufferSize, int imeOption, String charsetName)
	{
		m_bufferSize	= bufferSize;
		m_imeOption		= imeOption;
		m_charsetName	= charsetName;
	}

	/**
	 * The text in the input's charset, cut to the longest start that fits bufferSize bytes.
	 */
	private byte[] getBytes(String text)
	{
		try
		{
			byte[] bytes = text.getBytes(m_charsetName);
			// Drops one char from the end and re-encodes until the text fits. For example, "abc"
			// in UTF-8 with bufferSize 2 becomes "ab", and bufferSize 0 empties the text to zero
			// bytes.
			while (bytes.length > m_bufferSize)
			{
				text	= text.substring(0, text.length() - 1);
				bytes	= text.getBytes(m_charsetName);
			}
			return bytes;
		}
		catch (UnsupportedEncodingException e)
		{
			// An unknown charset name makes the native side receive null instead of text.
			Log.e(TAG, "UnsupportedEncodingException", e);
			return null;
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	public void onTextChanged(CharSequence s, int start, int before, int count) { }

	public void afterTextChanged(Editable s)
	{
		Native.inputText(INPUT_TYPING, getBytes(s.toString()));
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Only the action id given to initialize ends input; other actions return false and fall
		// through to the default handling.
		if (actionId != m_imeOption)
			return false;

		Native.inputText(INPUT_DONE, getBytes(v.getText().toString()));
		// The close request goes out only after the native side has the final text.
		closeIMEKeyboard();
		return true;
	}

	public void onFocusChange(View v, boolean hasFocus)
	{
		if (!hasFocus && s_bShowIME)
			closeIMEKeyboard();
	}
}
