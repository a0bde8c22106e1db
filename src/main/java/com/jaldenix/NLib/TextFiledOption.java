package com.jaldenix.NLib;

/**
 * Options of one keyboard input, handed to GLSurfaceView's handler with message 2.
 */
public class TextFiledOption
{
	public String text;
	public int bufferSize;
	public int inputType;
	public int filterType;
	public int imeOption;
	public int maxLine;
	public String charsetName;
}
