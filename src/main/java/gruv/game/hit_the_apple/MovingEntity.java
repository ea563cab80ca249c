/*
 * An Entity that also carries a velocity and an acceleration, both starting at zero.
 */
package gruv.game.hit_the_apple;

import gruv.game.framework.math.Vector2;

public class MovingEntity extends Entity
{
	public final Vector2 velocity;
	public final Vector2 accel;
	
	public MovingEntity(float x, float y, float width, float height)
	{
		super(x, y, width, height);
		velocity = new Vector2();
		accel = new Vector2();
	}
}
