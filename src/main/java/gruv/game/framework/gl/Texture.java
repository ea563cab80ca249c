/*
 * Keeps a decoded bitmap alongside a GL texture name, so the same image can be uploaded again
 * after the GL context is lost. Both constructors end in reload. They must therefore run where
 * GLGraphics already holds the current GL10. bind makes this texture current for the next draws,
 * as SpriteBatcher.beginBatch does.
 */
package gruv.game.framework.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import gruv.game.framework.impl.GLGame;
import gruv.game.framework.impl.GLGraphics;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * 纹理，位图保留在内存中，GL 上下文丢失后用 reload 重新上传
 * 
 */
public class Texture
{
	private final GLGraphics glGraphics;
	private final Bitmap bitmap;
	private int textureId;
	public final int width, height;
	
	/**
	 * Loads a bitmap from the assets.
	 */
	public Texture(GLGame glGame, String fileName)
	{
		// decode is static because the arguments to this(...) cannot use the instance being built.
		this(glGame, decode(glGame, fileName));
	}
	
	/**
	 * A bitmap made at run time.
	 */
	public Texture(GLGame glGame, Bitmap bitmap)
	{
		this.glGraphics = glGame.getGLGraphics();
		this.bitmap = bitmap;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
		reload();
	}
	
	private static Bitmap decode(GLGame glGame, String fileName)
	{
		try
		{
			InputStream in = glGame.getAssets().open(fileName);
			try
			{
				return BitmapFactory.decodeStream(in);
			}
			finally
			{
				// The stream is closed whether decoding returns or throws.
				in.close();
			}
		}
		catch(IOException e)
		{
			throw new RuntimeException("Couldn't load texture '" + fileName + "'", e);
		}
	}
	
	/**
	 * Uploads the bitmap; called again after the GL context is lost.
	 */
	public void reload()
	{
		GL10 gl = glGraphics.getGL();
		int[] textureIds = new int[1];
		// Each call generates a new texture name and stores it for bind.
		gl.glGenTextures(1, textureIds, 0);
		textureId = textureIds[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// Unbinding leaves no texture current until bind is called.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
	}
	
	public void bind()
	{
		glGraphics.getGL().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}
}
