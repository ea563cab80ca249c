/*
 * Shows an about page on a 1280x720 world camera, with a play button that switches to PlayScreen
 * and a banner that opens a URL in an external viewer. update maps each touch into world units and
 * tests down events against two hit boxes built in the constructor. present clears the screen and
 * draws the background, the buttons and the text lines in three batches, one per texture. The hit
 * boxes must match the sprite centers and sizes used in present, because sprites are drawn
 * centered while Rectangle is anchored at its lower-left corner.
 */
package gruv.game.hit_the_apple;

import android.content.Intent;
import android.net.Uri;

import gruv.game.framework.Game;
import gruv.game.framework.Input.TouchEvent;
import gruv.game.framework.gl.Camera2D;
import gruv.game.framework.gl.SpriteBatcher;
import gruv.game.framework.impl.GLScreen;
import gruv.game.framework.math.OverlapTester;
import gruv.game.framework.math.Rectangle;
import gruv.game.framework.math.Vector2;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * ABOUT SCREEN 
 * 
 */
public class AboutScreen extends GLScreen
{
	private Camera2D camera;
	
	private SpriteBatcher spriteBatcher;
	
	private Vector2 touchPoint;
	
	private Rectangle urlBounds;
	private Rectangle playBounds;
	
	private float buttonWidth, buttonHeight;
	
	public AboutScreen(Game game)
	{
		super(game);
		camera = new Camera2D(glGraphics, 1280, 720);
		
		computeButtonSize();
		
		// The play sprite is drawn centered at (64,72) with a side of 115.2, so the lower-left
		// corner is the center minus half the side: 64-57.6=6.4, giving a box from x 6.4 to 121.6.
		playBounds = new Rectangle(64-57.6f, 72-57.6f, 57.6f*2, 57.6f*2);
		// Same centering as the play box, for the banner drawn at (640,72).
		urlBounds = new Rectangle(640-buttonWidth/2, 72-buttonHeight/2, buttonWidth, buttonHeight);
		
		touchPoint = new Vector2();
		spriteBatcher = new SpriteBatcher(glGraphics, 10);
	}
	
	/**
	 * Must run before urlBounds is built, since the box uses these sizes.
	 */
	private void computeButtonSize()
	{
		//ABOUT SCREEN
		//URL TEXT
		buttonWidth = Assets.textWidths[27]*2.4f;
		// Width is 2.4 times the URL text width so the text sits inside the banner, and height
		// keeps the banner region's aspect ratio.
		buttonHeight = buttonWidth*(Assets.bannerRegion.height/Assets.bannerRegion.width);
	}
	
	@Override
	public void update(float deltaTime)
	{
		List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
		// Key events are fetched and their result ignored; this screen reacts to touches only.
		game.getInput().getKeyEvents();
		
		int len = touchEvents.size();
		for(int i=0 ; i<len ; i++)
		{
			TouchEvent event = touchEvents.get(i);
			//CAMERA.TOUCH
			touchPoint.set(event.x, event.y);
			// Converts screen pixels into the 1280x720 world units that the hit boxes use.
			camera.touchToWorld(touchPoint);
			
			//按下
			if(event.type == 0)
			{
				//MENU
				if(OverlapTester.pointInRectangle(playBounds, touchPoint))
				{
					Assets.playSound(Assets.wallHitSound);
					// Returning right after switching screens stops the remaining touch events
					// from being tested against this screen.
					game.setScreen(new PlayScreen(game));
					return;
				}
				else if(OverlapTester.pointInRectangle(urlBounds, touchPoint))
				{
					//ABOUT SCREEN BELOW URL TEXT
					Assets.playSound(Assets.wallHitSound);
					// The address comes from a string resource, and ACTION_VIEW lets the system
					// pick an app to open it.
					Uri url = Uri.parse(game.getContext().getString(R.string.url));
					Intent intent = new Intent(Intent.ACTION_VIEW, url);
					game.getContext().startActivity(intent);
					return;
				}
			}
		}
	}
	
	private void drawBackground()
	{
		spriteBatcher.beginBatch(Assets.bgTexture);
		spriteBatcher.drawSprite(640, 360, 1280, 720, Assets.bgRegion);
		spriteBatcher.endBatch();
	}
	
	@Override
	public void present(float deltaTime)
	{
		GL10 gl = glGraphics.getGL();
		//清屏
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		//相机设置
		camera.setViewportAndMatrices();
		//初始化
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		// Alpha blending lets transparent parts of sprites show the background; it is turned off
		// again at the end of present.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		//BACKGROUND
		drawBackground();
		
		//MENU
		spriteBatcher.beginBatch(Assets.atlasTexture);
		spriteBatcher.drawSprite(64, 72, 57.6f*2, 57.6f*2, 0, Assets.playRegion);
		spriteBatcher.drawSprite(640, 72, buttonWidth, buttonHeight, Assets.bannerRegion);
		spriteBatcher.endBatch();
		
		//TEXT
		spriteBatcher.beginBatch(Assets.textTexture);
		// Text lines are centered on x=640 and placed in rows about 72 units apart.
		spriteBatcher.drawSprite(640, 72*7, Assets.textWidths[22], Assets.textHeights[22], Assets.textRegions[22]);
		spriteBatcher.drawSprite(640, 432.00003f, Assets.textWidths[23], Assets.textHeights[23], Assets.textRegions[23]);
		spriteBatcher.drawSprite(640, 72*5, Assets.textWidths[24], Assets.textHeights[24], Assets.textRegions[24]);
		spriteBatcher.drawSprite(640, 72*4, Assets.textWidths[25], Assets.textHeights[25], Assets.textRegions[25]);
		//URL
		spriteBatcher.drawSprite(640, 72*1, Assets.textWidths[27], Assets.textHeights[27], Assets.textRegions[27]);
		spriteBatcher.endBatch();
		
		gl.glDisable(GL10.GL_BLEND);
	}
	
	@Override
	public void dispose()
	{
		
	}
	
	@Override
	public void pause()
	{
		
	}
	
	@Override
	public void resume()
	{
		
	}
}
