package com.jaldenix.NLib.Streaming;

public class StreamingMediaPlayer {
	public void start(String strURL, String strRMSName, String strRMSFileName, int nBufferSize) {
	}

	public void stop() {
	}

	public boolean isPlaying() {
		return false;
	}
}
