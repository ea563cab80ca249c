/*
 * Collects sprites as four coloured, textured vertices each, turning every corner about a pivot on
 * the CPU, and draws them all with one glDrawElements call. beginBatch binds the texture and
 * resets the counts, drawSprite and drawLine append, and endBatch copies the staged floats into a
 * direct buffer and draws. A batch holds at most maxSprites sprites because the arrays are sized
 * once. Every public drawing method ends in the private drawSprite. That method defaults the pivot
 * to the sprite centre and alpha to 1.
 */
package gruv.game.framework.gl;

import gruv.game.framework.impl.GLGraphics;
import gruv.game.framework.math.Vector2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 精灵批处理，一批内的精灵共用一个纹理，endBatch 时一次绘制；
 * 角度单位为度，精灵以 x, y 为中心
 * 
 */
public class SpriteBatcher
{
	/**
	 * x, y, r, g, b, a, u, v
	 */
	private static final int VERTEX_SIZE = 8;
	
	private final GLGraphics glGraphics;
	private final float[] verticesBuffer;
	private final FloatBuffer vertices;
	private final ShortBuffer indices;
	/**
	 * bufferIndex counts floats written into verticesBuffer; numSprites counts quads, and each
	 * quad adds 32 floats.
	 */
	private int bufferIndex;
	private int numSprites;
	
	public SpriteBatcher(GLGraphics glGraphics, int maxSprites)
	{
		this.glGraphics = glGraphics;
		// Four vertices a sprite and eight floats a vertex, so 100 sprites need 3200 floats.
		this.verticesBuffer = new float[maxSprites * 4 * VERTEX_SIZE];
		// A direct buffer in native order, as the GL10 pointer calls need, at four bytes per
		// float.
		this.vertices = ByteBuffer.allocateDirect(verticesBuffer.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Six short indices a sprite at two bytes each; they never change, so they are built once
		// here.
		this.indices = ByteBuffer.allocateDirect(maxSprites * 6 * 2)
				.order(ByteOrder.nativeOrder()).asShortBuffer();
		
		// Two triangles a sprite: 0 1 2 and 2 3 0
		for(int i = 0, j = 0; i < maxSprites * 6; i += 6, j += 4)
		{
			indices.put((short) j).put((short) (j + 1)).put((short) (j + 2));
			indices.put((short) (j + 2)).put((short) (j + 3)).put((short) j);
		}
		// flip sets the limit to the indices written and rewinds the position to 0.
		indices.flip();
	}
	
	public void beginBatch(Texture texture)
	{
		texture.bind();
		numSprites = 0;
		bufferIndex = 0;
	}
	
	public void endBatch()
	{
		GL10 gl = glGraphics.getGL();
		vertices.clear();
		// Only this batch's floats are copied, and flip limits the buffer to them.
		vertices.put(verticesBuffer, 0, bufferIndex);
		vertices.flip();
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// The stride is 32 bytes; positions 0, 2 and 6 are the float offsets of xy, rgba and uv
		// inside each vertex.
		vertices.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertices);
		vertices.position(2);
		gl.glColorPointer(4, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertices);
		vertices.position(6);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertices);
		
		indices.position(0);
		// Six indices per sprite; the shared index buffer always starts from vertex 0.
		gl.glDrawElements(GL10.GL_TRIANGLES, numSprites * 6, GL10.GL_UNSIGNED_SHORT, indices);
		
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		// The color array leaves its last color as the current one.
		gl.glColor4f(1, 1, 1, 1);
	}
	
	public void drawSprite(float x, float y, float width, float height, TextureRegion region)
	{
		// No rotation, the pivot at the centre and full alpha.
		drawSprite(x, y, width, height, 0, region, x, y, 1);
	}
	
	public void drawSprite(float x, float y, float width, float height, TextureRegion region, float alpha)
	{
		drawSprite(x, y, width, height, 0, region, x, y, alpha);
	}
	
	public void drawSprite(float x, float y, float width, float height, float angle, TextureRegion region)
	{
		drawSprite(x, y, width, height, angle, region, x, y, 1);
	}
	
	public void drawSprite(float x, float y, float width, float height, float angle, TextureRegion region,
			float alpha)
	{
		drawSprite(x, y, width, height, angle, region, x, y, alpha);
	}
	
	/**
	 * Turned by angle about the pivot, in world units.
	 */
	public void drawSprite(float x, float y, float width, float height, float angle, TextureRegion region,
			float pivotX, float pivotY)
	{
		drawSprite(x, y, width, height, angle, region, pivotX, pivotY, 1);
	}
	
	/**
	 * x, y is the lower left corner.
	 */
	public void drawSpriteLeftDownCorner(float x, float y, float width, float height, TextureRegion region)
	{
		// The centre moves up and right by half the size; the corner pivot has no effect at angle
		// 0.
		drawSprite(x + width / 2, y + height / 2, width, height, 0, region, x, y, 1);
	}
	
	/**
	 * A strip of the given thickness from (x1, y1) to (x2, y2), both ends first turned by angle
	 * about the pivot.
	 */
	public void drawLine(float thickness, float angle, float pivotX, float pivotY,
			float x1, float y1, float x2, float y2, TextureRegion region)
	{
		float cos = (float) Math.cos(angle * Vector2.TO_RADIANS);
		float sin = (float) Math.sin(angle * Vector2.TO_RADIANS);
		// Standard 2D rotation of each end about the pivot.
		float startX = (x1 - pivotX) * cos - (y1 - pivotY) * sin + pivotX;
		float startY = (x1 - pivotX) * sin + (y1 - pivotY) * cos + pivotY;
		float endX = (x2 - pivotX) * cos - (y2 - pivotY) * sin + pivotX;
		float endY = (x2 - pivotX) * sin + (y2 - pivotY) * cos + pivotY;
		Vector2 line = new Vector2(endX - startX, endY - startY);
		float centerX = (startX + endX) / 2;
		float centerY = (startY + endY) / 2;
		// The line becomes a sprite centred between the ends, as long as the line and as thick as
		// given, turned by the line's own angle; from (0,0) to (2,0) at angle 0 this gives a 2 by
		// thickness sprite at (1,0).
		drawSprite(centerX, centerY, line.len(), thickness, line.angle(), region, centerX, centerY, 1);
	}
	
	private void drawSprite(float x, float y, float width, float height, float angle, TextureRegion region,
			float pivotX, float pivotY, float alpha)
	{
		float cos = (float) Math.cos(angle * Vector2.TO_RADIANS);
		float sin = (float) Math.sin(angle * Vector2.TO_RADIANS);
		float halfWidth = width / 2;
		float halfHeight = height / 2;
		
		// Corners go relative to the pivot in the order lower left, lower right, upper right,
		// upper left. The lower corners take v2 because region y counts down from the bitmap's top
		// row.
		addVertex(x - halfWidth - pivotX, y - halfHeight - pivotY, cos, sin, pivotX, pivotY, alpha, region.u1, region.v2);
		addVertex(x + halfWidth - pivotX, y - halfHeight - pivotY, cos, sin, pivotX, pivotY, alpha, region.u2, region.v2);
		addVertex(x + halfWidth - pivotX, y + halfHeight - pivotY, cos, sin, pivotX, pivotY, alpha, region.u2, region.v1);
		addVertex(x - halfWidth - pivotX, y + halfHeight - pivotY, cos, sin, pivotX, pivotY, alpha, region.u1, region.v1);
		numSprites++;
	}
	
	/**
	 * x, y relative to the pivot, turned by cos and sin.
	 */
	private void addVertex(float x, float y, float cos, float sin, float pivotX, float pivotY, float alpha,
			float u, float v)
	{
		// Rotates the offset about the pivot and adds the pivot back; the colour is white with the
		// given alpha.
		verticesBuffer[bufferIndex++] = x * cos - y * sin + pivotX;
		verticesBuffer[bufferIndex++] = x * sin + y * cos + pivotY;
		verticesBuffer[bufferIndex++] = 1;
		verticesBuffer[bufferIndex++] = 1;
		verticesBuffer[bufferIndex++] = 1;
		verticesBuffer[bufferIndex++] = alpha;
		verticesBuffer[bufferIndex++] = u;
		verticesBuffer[bufferIndex++] = v;
	}
}
