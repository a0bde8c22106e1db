package com.jaldenix.NLib;

import android.content.Context;
import android.widget.EditText;

/**
 * The text field the soft keyboard types into; GLSurfaceView sets it up for each input.
 */
public class NEditText extends EditText
{
	public NEditText(Context context)
	{
		super(context);
	}
}
