package gruv.game.hit_the_apple;

/**
 * angle is the aim in degrees and force the pull, from 0 to 1.
 */
public class SpeedEntity extends Entity
{
	public float angle;
	public float force;
	
	public SpeedEntity(float x, float y, float width, float height)
	{
		super(x, y, width, height);
	}
}
