/*
 * Maps a world rectangle of frustumWidth by frustumHeight, scaled by zoom and centred on position,
 * onto the whole view, and converts touch pixels back into that world. setViewportAndMatrices must
 * run before drawing, so the projection follows the current position and zoom.
 */
package gruv.game.framework.gl;

import gruv.game.framework.impl.GLGraphics;
import gruv.game.framework.math.Vector2;

import javax.microedition.khronos.opengles.GL10;

/**
 * 二维相机，视锥以 position 为中心，按 zoom 缩放
 * 
 */
public class Camera2D
{
	public final Vector2 position;
	public float zoom;
	final float frustumWidth;
	final float frustumHeight;
	final GLGraphics glGraphics;
	
	public Camera2D(GLGraphics glGraphics, float frustumWidth, float frustumHeight)
	{
		this.glGraphics = glGraphics;
		this.frustumWidth = frustumWidth;
		this.frustumHeight = frustumHeight;
		this.position = new Vector2(frustumWidth / 2, frustumHeight / 2);
		this.zoom = 1.0f;
	}
	
	public void setViewportAndMatrices()
	{
		GL10 gl = glGraphics.getGL();
		gl.glViewport(0, 0, glGraphics.getWidth(), glGraphics.getHeight());
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(position.x - frustumWidth * zoom / 2,
				position.x + frustumWidth * zoom / 2,
				position.y - frustumHeight * zoom / 2,
				position.y + frustumHeight * zoom / 2,
				1, -1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
	
	/**
	 * Screen pixels, y down, to world units, y up.
	 */
	public void touchToWorld(Vector2 touch)
	{
		// With a 1280-pixel-wide view, a frustum 10 wide and zoom 1, touch x 640 maps to
		// position.x and touch x 0 maps to position.x - 5.
		touch.set(position.x + (touch.x / glGraphics.getWidth() - 0.5f) * frustumWidth * zoom,
				position.y + (0.5f - touch.y / glGraphics.getHeight()) * frustumHeight * zoom);
	}
}
