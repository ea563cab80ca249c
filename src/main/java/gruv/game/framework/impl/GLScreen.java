/*
 * Screen base for OpenGL drawing; the cast requires the Game passed in to be a GLGame.
 */
package gruv.game.framework.impl;

import gruv.game.framework.Game;
import gruv.game.framework.Screen;

/**
 * 使用 OpenGL ES 绘制的屏幕
 * 
 */
public abstract class GLScreen extends Screen
{
	protected final GLGraphics glGraphics;
	protected final GLGame glGame;
	
	public GLScreen(Game game)
	{
		super(game);
		glGame = (GLGame) game;
		glGraphics = glGame.getGLGraphics();
	}
}
