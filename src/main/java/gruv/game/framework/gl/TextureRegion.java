/*
 * Turns a pixel rectangle into texture coordinates by dividing by the texture size; x 512 and
 * width 256 on a 1024-wide texture give u 0.5 to 0.75.
 */
package gruv.game.framework.gl;

/**
 * 纹理中的一块区域，坐标和尺寸单位为纹理像素
 * 
 */
public class TextureRegion
{
	public final float u1, v1;
	public final float u2, v2;
	public final float width, height;
	public final Texture texture;
	
	public TextureRegion(Texture texture, float x, float y, float width, float height)
	{
		this.u1 = x / texture.width;
		this.v1 = y / texture.height;
		this.u2 = this.u1 + width / texture.width;
		this.v2 = this.v1 + height / texture.height;
		this.width = width;
		this.height = height;
		this.texture = texture;
	}
}
