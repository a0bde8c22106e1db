package com.jaldenix.NLib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Tells the game the surface size and renders one game frame per GL frame, no faster than
 * NativeCall.animationInterval.
 */
public class GLRender implements GLSurfaceView.Renderer
{
	private long m_lastFrame = 0;

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		m_lastFrame = System.nanoTime();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		Native.initialize(width, height);
	}

	public void onDrawFrame(GL10 gl)
	{
		long elapsed = System.nanoTime() - m_lastFrame;
		// A frame that comes early sleeps out the rest of the interval.
		if (elapsed < NativeCall.animationInterval)
		{
			try
			{
				Thread.sleep((NativeCall.animationInterval - elapsed) / NativeCall.NANOSECONDSPERMINISECOND);
			}
			catch (InterruptedException e) { }
		}
		m_lastFrame = System.nanoTime();
		Native.render();
	}
}
