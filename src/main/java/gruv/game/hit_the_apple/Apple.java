/*
 * An entity with a rotation angle that starts at zero and a lastTip vector first set to its spawn
 * position.
 */
package gruv.game.hit_the_apple;

import gruv.game.framework.math.Vector2;

/**
 * 苹果
 * 
 */
public class Apple extends MovingEntity
{
	public Vector2 lastTip;
	
	public float angle;
	
	public Apple(float x, float y, float width, float height)
	{
		super(x, y, width, height);
		lastTip = new Vector2(x, y);
		angle = 0.0f;
	}
}
