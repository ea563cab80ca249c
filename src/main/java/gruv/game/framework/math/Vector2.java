/*
 * Mutable 2D vector whose changing methods return this, so calls can chain; angles are in degrees.
 */
package gruv.game.framework.math;

/**
 * 二维向量
 * 
 */
public class Vector2
{
	/**
	 * 角度转弧度
	 */
	public static final float TO_RADIANS = (1 / 180.0f) * (float) Math.PI;
	
	public float x, y;
	
	public Vector2()
	{
	}
	
	public Vector2(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	
	public Vector2 set(float x, float y)
	{
		this.x = x;
		this.y = y;
		return this;
	}
	
	public Vector2 set(Vector2 other)
	{
		return set(other.x, other.y);
	}
	
	public Vector2 add(float x, float y)
	{
		this.x += x;
		this.y += y;
		return this;
	}
	
	public Vector2 sub(Vector2 other)
	{
		this.x -= other.x;
		this.y -= other.y;
		return this;
	}
	
	public float len()
	{
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * 与X轴的夹角，单位度，范围 [0, 360)
	 */
	public float angle()
	{
		// atan2 gives -180 to 180 degrees and negatives move up by 360, so (0, -1) gives 270.
		float angle = (float) Math.atan2(y, x) / TO_RADIANS;
		if(angle < 0)
		{
			angle += 360;
		}
		return angle;
	}
	
	public float distSquared(Vector2 other)
	{
		return distSquared(other.x, other.y);
	}
	
	/**
	 * Squared distance avoids the square root when comparing against a squared radius; (3, 4) from
	 * the origin gives 25.
	 */
	public float distSquared(float x, float y)
	{
		float distX = this.x - x;
		float distY = this.y - y;
		return distX * distX + distY * distY;
	}
}
