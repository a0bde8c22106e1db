package com.jaldenix.NLib.Streaming;

public class StreamingDownload {
	public void download(String strURL, String strRMSName, String strRMSFileName, int nTotalSize) {
	}
}
