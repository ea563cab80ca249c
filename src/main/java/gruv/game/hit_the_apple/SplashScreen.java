/*
 * Draws the logo and loads resources before play starts. On the first update after a first run, it
 * reads settings and loads the textures, then clears firstRun. Otherwise it only reloads the
 * textures. Either way, that same update switches to a new PlayScreen, so this screen lasts a
 * single update.
 */
package gruv.game.hit_the_apple;

import gruv.game.framework.gl.Camera2D;
import gruv.game.framework.gl.SpriteBatcher;
import gruv.game.framework.impl.GLGame;
import gruv.game.framework.impl.GLScreen;

import javax.microedition.khronos.opengles.GL10;

public class SplashScreen extends GLScreen {
    /**
     * Kept as a GLGame because update needs its storage and passes it to Assets.loadTextures.
     */
    private GLGame host = null;
    private boolean firstRun = true;
	private Camera2D camera;
	private SpriteBatcher batcher;
    
    public SplashScreen (GLGame game, boolean firstRun) {
		super(game);
		host = game;
		this.firstRun = firstRun;
		camera = new Camera2D(glGraphics, 1280, 720);
		batcher = new SpriteBatcher(glGraphics, 2);
	}
    
    private void drawSplash() {
		batcher.beginBatch(Assets.logoTexture);
		batcher.drawSprite(640, 360, Assets.logoRegion.width,
				Assets.logoRegion.height, Assets.logoRegion);
		batcher.endBatch();
	}
    
    @Override	
	public void dispose() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void present(float deltaTime) {
		GL10 gl = glGraphics.getGL();
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		camera.setViewportAndMatrices();

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // The logo is drawn only while firstRun is still true.
        if(firstRun)
        	drawSplash();

		gl.glDisable(GL10.GL_BLEND);
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void update(float deltaTime) {
        if(firstRun) {
	    	// Settings are loaded before the textures and before PlayScreen is built, so mode and
	    	// sound are set when play begins.
	    	GameSettings.loadSettings(host.getStorage());

	    	Assets.loadTextures(host);
        	firstRun = false;
        } else
        	Assets.reloadTextures();
    	
    	host.setScreen(new PlayScreen(host));
	}
}
