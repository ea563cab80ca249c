/*
 * Holds the GL10 of the current surface, set by GLGame whenever a surface is created, and reads
 * the view's size in pixels on each call.
 */
package gruv.game.framework.impl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * 当前表面的 GL10 和视图尺寸
 * 
 */
public class GLGraphics
{
	private final GLSurfaceView glView;
	private GL10 gl;
	
	GLGraphics(GLSurfaceView glView)
	{
		this.glView = glView;
	}
	
	public GL10 getGL()
	{
		return gl;
	}
	
	void setGL(GL10 gl)
	{
		this.gl = gl;
	}
	
	public int getWidth()
	{
		return glView.getWidth();
	}
	
	public int getHeight()
	{
		return glView.getHeight();
	}
}
