package gruv.game.hit_the_apple;

/**
 * speedX is the aim angle in degrees and speedY the pull, from 0 to 1.
 */
public class SpeedEntity extends Entity
{
	public float speedX;
	public float speedY;
	
	public SpeedEntity(float x, float y, float width, float height)
	{
		super(x, y, width, height);
	}
}
