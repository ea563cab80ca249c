/*
 * A circle as a radius and a center vector that is never replaced, only set.
 */
package gruv.game.framework.math;

/**
 * 圆的模型,
 * 组合向量，半径
 * 
 */
public class Circle
{
	/**
	 * 中心位置
	 */
	public final Vector2 center = new Vector2();
	
	/**
	 * 半径
	 */
	public float radius;

	public Circle(float x, float y, float radius)
	{
		this.center.set(x, y);
		this.radius = radius;
	}
}
