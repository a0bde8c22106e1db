package com.jaldenix.NLib.Streaming;

import android.media.MediaDataSource;
import android.media.MediaPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Plays one sound at a time: a saved record from its database, else the URL as it arrives, which
 * is then saved as the record.
 */
public class StreamingMediaPlayer {
	static final String TAG = "StreamingMediaPlayer";

	private MediaPlayer m_Player = null;
	/** The sound of the last start; a play posted for any other sound is dropped. */
	private Sound m_Sound = null;

	static void DEBUG_LOG(String strMsg) {
		Cocos2dxActivity.DEBUG_LOG(TAG, strMsg);
	}

	public void start(final String strURL, final String strRMSName, final String strRMSFileName, final int nBufferSize) {
		stop();
		final Sound sound = new Sound();
		m_Sound = sound;
		new Thread(new Runnable() {
			public void run() {
				byte[] data = StreamingDownload.load(strRMSName, strRMSFileName);
				if (data != null) {
					sound.add(data, data.length);
					sound.end();
					play(sound);
					return;
				}
				try {
					InputStream in = new URL(strURL).openStream();
					// Play begins once nBufferSize bytes are in (or the whole body, if shorter);
					// the rest is read behind it and the player waits for it in readAt.
					sound.fill(in, nBufferSize);
					play(sound);
					sound.fill(in, Integer.MAX_VALUE);
					in.close();
					sound.end();
					StreamingDownload.save(strRMSName, strRMSFileName, sound.bytes());
				} catch (IOException e) {
					// A 404 or a refused connection ends here: nothing is played or saved.
					sound.end();
					DEBUG_LOG("start " + strURL + " " + e);
				}
			}
		}, TAG).start();
	}

	private void play(final Sound sound) {
		Cocos2dxActivity.m_Activity.m_Handler.post(new Runnable() {
			public void run() {
				if (sound != m_Sound) {
					return;
				}
				try {
					m_Player = new MediaPlayer();
					m_Player.setDataSource(sound);
					m_Player.prepare();
					m_Player.start();
				} catch (IOException e) {
					DEBUG_LOG("play " + e);
				}
			}
		});
	}

	public void stop() {
		m_Sound = null;
		if (m_Player != null) {
			m_Player.stop();
			m_Player.release();
			m_Player = null;
		}
	}

	public boolean isPlaying() {
		return m_Player != null && m_Player.isPlaying();
	}

	/** The sound's bytes as far as they have arrived; reads past them wait until more come or it ends. */
	private static class Sound extends MediaDataSource {
		private byte[] m_Data = new byte[4096];
		private int m_nSize = 0;
		private boolean m_bEnd = false;

		synchronized void add(byte[] buffer, int n) {
			if (m_nSize + n > m_Data.length) {
				m_Data = Arrays.copyOf(m_Data, Math.max(m_Data.length * 2, m_nSize + n));
			}
			System.arraycopy(buffer, 0, m_Data, m_nSize, n);
			m_nSize += n;
			notifyAll();
		}

		void fill(InputStream in, int nUntil) throws IOException {
			byte[] buffer = new byte[4096];
			int n;
			while (m_nSize < nUntil && (n = in.read(buffer)) != -1) {
				add(buffer, n);
			}
		}

		synchronized void end() {
			m_bEnd = true;
			notifyAll();
		}

		synchronized byte[] bytes() {
			return Arrays.copyOf(m_Data, m_nSize);
		}

		@Override
		public synchronized int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
			while (position >= m_nSize && !m_bEnd) {
				try {
					wait();
				} catch (InterruptedException e) {
					return -1;
				}
			}
			if (position >= m_nSize) {
				return -1;
			}
			int n = Math.min(size, m_nSize - (int) position);
			System.arraycopy(m_Data, (int) position, buffer, offset, n);
			return n;
		}

		@Override
		public synchronized long getSize() {
			// -1 tells the player the size is not known yet, as for a stream.
			return m_bEnd ? m_nSize : -1;
		}

		@Override
		public void close() {
		}
	}
}
