package gruv.game.hit_the_apple;

import gruv.game.framework.math.Circle;
import gruv.game.framework.math.Rectangle;
import gruv.game.framework.math.Vector2;

/**
 * position is the centre; bounds is centred on it and boundingCircle has half the width as radius.
 */
public class Entity
{
	public final Vector2 position;
	public final Rectangle bounds;
	public final Circle boundingCircle;
	
	public Entity(float x, float y, float width, float height)
	{
		this.position = new Vector2(x, y);
		this.bounds = new Rectangle(x - width / 2, y - height / 2, width, height);
		this.boundingCircle = new Circle(x, y, width / 2);
	}
}
