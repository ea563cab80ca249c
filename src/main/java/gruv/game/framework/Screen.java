/*
 * Base of every screen, holding the Game used for input, storage and switching; GLGame calls
 * update before present each frame.
 */
package gruv.game.framework;

/**
 * 屏幕，每帧先 update 后 present
 * 
 */
public abstract class Screen
{
	protected final Game game;
	
	public Screen(Game game)
	{
		this.game = game;
	}
	
	public abstract void update(float deltaTime);
	
	public abstract void present(float deltaTime);
	
	public abstract void pause();
	
	public abstract void resume();
	
	public abstract void dispose();
}
