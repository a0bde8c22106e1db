/*
 * Holds shared constants, such as the -1 sentinel that getMobileNetworkCode returns.
 */
package com.jaldenix.NLib;

public class Consts 
{
	public static final int SYSTEM_INVALID = -1;	//INVALID VALUE
}
