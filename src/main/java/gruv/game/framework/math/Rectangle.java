/*
 * An axis-aligned box stored as its lower-left corner plus width and height, which the overlap
 * tests extend rightward and upward.
 */
package gruv.game.framework.math;

/**
 * 矩形模型
 * 
 */
public class Rectangle
{
	/**
	 * 左下角坐标点
	 */
	public final Vector2 lowerLeft;
	
	/**
	 * 矩形宽
	 */
	public float width;
	
	/**
	 * 矩形高
	 */
	public float height;
	
	public Rectangle(float x, float y, float width, float height)
	{
		this.lowerLeft = new Vector2(x, y);
		this.width = width;
		this.height = height;
	}
}
