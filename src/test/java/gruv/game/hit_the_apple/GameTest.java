package gruv.game.hit_the_apple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.SoundPool;

import gruv.game.ads.InterstitialAd;
import gruv.game.framework.gl.SpriteBatcher;
import gruv.game.framework.gl.TextureRegion;
import gruv.game.framework.impl.GLGame;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The jobs, played through the phone's stand-in. Touches are screen pixels on the 1280x720
 * display; HUD point (x, y) is screen point (x, 720 - y).
 *
 * The shots were found once by firing from the screen's left edge, x 0, at each y in steps of
 * 2 pixels (1 on the last level) from a fresh start, and reading the state after 5 seconds: on
 * level 1, y 376 to 380 hit the apple, y 374 and less crash, y 382 and more fly over it; with
 * the last level set, y 443 to 446 hit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest
{
	private final Phone phone = new Phone();
	
	@Before
	public void start() throws Exception
	{
		phone.start();
		phone.frames(30);
	}
	
	private void tap(float x, float y)
	{
		phone.touch(0, x, y);
		phone.touch(1, x, y);
		phone.frames(2);
	}
	
	/**
	 * Easy mode: the shot goes off where the touch is let go.
	 */
	private void shoot(float y)
	{
		phone.touch(0, 0, y);
		phone.frames(1);
		phone.touch(1, 0, y);
		phone.frames(300);
	}
	
	private String screen() throws Exception
	{
		return phone.screen().getClass().getSimpleName();
	}
	
	@Test
	public void startShowsPlayWithTexturesAndTexts() throws Exception
	{
		assertEquals("PlayScreen", screen());
		assertEquals(0, phone.world().state);
		assertTrue(Assets.atlasTexture != null && Assets.bgTexture != null);
		assertTrue(Assets.textWidths[1] > 10 && Assets.textHeights[1] > 10);
		assertTrue(phone.glStandIn.drawCalls > 0);
	}
	
	@Test
	public void easyShotPullsThenFlies() throws Exception
	{
		AppleWorld world = phone.world();
		float restX = world.slingshot.position.x + 0.4654f;
		phone.touch(0, 200, 360);
		phone.touch(2, 100, 400);
		phone.frames(1);
		assertTrue(world.slingshot.force > 0 && world.ball.position.x < restX);
		phone.touch(1, 100, 400);
		phone.frames(20);
		assertTrue(world.ball.position.x > restX + 1);
		assertEquals(1, AppleWorld.shotCount);
	}
	
	@Test
	public void hardShotChargesWhileHeld() throws Exception
	{
		GameSettings.mode = 1;
		AppleWorld world = phone.world();
		phone.touch(0, 0, 378);
		phone.frames(30);
		assertTrue(world.slingshot.force > 0.2f && world.isBallAtRest());
		phone.touch(1, 0, 378);
		phone.frames(1);
		assertFalse(world.isBallAtRest());
		assertEquals(1, AppleWorld.shotCount);
	}
	
	@Test
	public void hitWinsAndTouchGoesToNextLevel() throws Exception
	{
		int ads = InterstitialAd.getShownCount();
		shoot(378);
		assertEquals(1, phone.world().state);
		// Two taps in one frame move one level and show one ad
		phone.touch(0, 640, 360);
		phone.touch(1, 640, 360);
		tap(640, 360);
		assertEquals(0, phone.world().state);
		assertEquals(1, AppleWorld.level);
		assertEquals(5, AppleWorld.score);
		// One unit further; the distance is 5 times the zoom the touch came at, which grows
		// from the next level on as the camera pans out
		assertEquals(0.8976f - 1, phone.world().slingshot.position.x, 0.001f);
		phone.frames(150);
		assertEquals(1.2f, ((WorldRenderer) Phone.field(PlayScreen.class, "renderer").get(phone.screen())).camera.zoom, 0.001f);
		assertEquals(ads + 1, InterstitialAd.getShownCount());
	}
	
	/**
	 * The alpha of the stack's region where the entity's centre falls, as WorldRenderer draws the
	 * region: 1.0266 x 1.8 wide, centred at (4.33, 0.9).
	 */
	private static int stackAlphaAt(Bitmap atlas, Entity entity)
	{
		TextureRegion region = Assets.obstaclesRegion;
		float x = region.u1 * atlas.getWidth() + (entity.position.x - 4.33f) / 1.0266f * region.width + region.width / 2;
		float y = region.v1 * atlas.getHeight() + (0.9f - entity.position.y) / 1.8f * region.height + region.height / 2;
		return Color.alpha(atlas.getPixel((int) x, (int) y));
	}
	
	@Test
	public void appleShowsOnTopOfTheStack() throws Exception
	{
		Bitmap atlas = BitmapFactory.decodeStream(phone.game.getAssets().open("atlas.png"));
		AppleWorld world = phone.world();
		assertEquals(0, stackAlphaAt(atlas, world.target));
		for (Entity obstacle : world.obstacles)
			assertEquals(255, stackAlphaAt(atlas, obstacle));
	}
	
	@Test
	public void crashLosesAndTouchRestarts() throws Exception
	{
		shoot(350);
		assertEquals(2, phone.world().state);
		assertTrue(phone.world().crashed);
		tap(640, 360);
		assertEquals(0, phone.world().state);
		assertEquals(0, AppleWorld.level);
		assertEquals(0, AppleWorld.score);
	}
	
	@Test
	public void missRestsAndNextTouchLoadsAgain() throws Exception
	{
		AppleWorld world = phone.world();
		shoot(390);
		assertEquals(0, world.state);
		assertTrue(world.isBallAtRest() && world.ball.position.x > 5);
		phone.touch(0, 200, 360);
		phone.frames(1);
		assertTrue(world.ball.position.x < world.slingshot.position.x + 0.4654f);
	}
	
	@Test
	public void lastLevelClearedClosesAndTouchStartsOver() throws Exception
	{
		int ads = InterstitialAd.getShownCount();
		AppleWorld.level = 24;
		shoot(445);
		assertEquals(3, phone.world().state);
		phone.touch(0, 640, 360);
		phone.touch(1, 640, 360);
		tap(640, 360);
		assertEquals(0, phone.world().state);
		assertEquals(0, AppleWorld.level);
		assertEquals(ads + 1, InterstitialAd.getShownCount());
	}
	
	/**
	 * Records each number the HUD draws, a space before each label.
	 */
	private static class HudRecorder extends SpriteBatcher
	{
		final StringBuilder drawn = new StringBuilder();
		
		HudRecorder(GLGame game)
		{
			super(game.getGLGraphics(), 30);
		}
		
		@Override
		public void drawSpriteLeftDownCorner(float x, float y, float width, float height, TextureRegion region)
		{
			int digit = Arrays.asList(Assets.textRegions).indexOf(region) - (Assets.textRegions.length - 10);
			drawn.append(digit >= 0 ? String.valueOf(digit) : " ");
			super.drawSpriteLeftDownCorner(x, y, width, height, region);
		}
	}
	
	@Test
	public void hudShowsLevelScoreTimesTenAndDistance() throws Exception
	{
		shoot(378);
		tap(640, 360);
		HudRecorder recorder = new HudRecorder(phone.game);
		Phone.field(PlayScreen.class, "batcher").set(phone.screen(), recorder);
		phone.frames(1);
		// Level 2, score 5 shown as 50, and the distance, drawn twice
		assertEquals(" 2 50 " + (int) AppleWorld.distance + (int) AppleWorld.distance, recorder.drawn.toString());
	}
	
	@Test
	public void pauseButtonOpensMenu() throws Exception
	{
		tap(64, 172);
		assertEquals("MenuScreen", screen());
	}
	
	@Test
	public void menuTogglesSoundSetsModeAndOpensScreens() throws Exception
	{
		phone.command("back");
		phone.frames(1);
		tap(1216, 648);
		assertFalse(GameSettings.soundEnabled);
		tap(1216, 648);
		assertTrue(GameSettings.soundEnabled);
		tap(832, 324);
		assertEquals(1, GameSettings.mode);
		tap(448, 324);
		assertEquals(0, GameSettings.mode);
		tap(640, 648);
		assertEquals("AboutScreen", screen());
		phone.command("back");
		tap(64, 648);
		assertEquals("PlayScreen", screen());
	}
	
	@Test
	public void creditsLinkOpensUrlAndCornerGoesToPlay() throws Exception
	{
		phone.command("back");
		phone.frames(1);
		tap(640, 648);
		tap(640, 648);
		Intent intent = Shadows.shadowOf(phone.game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(phone.game.getString(R.string.url), intent.getDataString());
		tap(64, 648);
		assertEquals("PlayScreen", screen());
	}
	
	@Test
	public void backOpensMenu() throws Exception
	{
		phone.command("back");
		phone.frames(1);
		assertEquals("MenuScreen", screen());
		assertFalse(phone.game.isFinishing());
	}
	
	@Test
	public void leaveAndReturnReadsTheRoundBackAsResultPanel() throws Exception
	{
		shoot(390);
		phone.command("leave");
		assertEquals(5, phone.game.getStorage().readInt("world.state", 0));
		AppleWorld.shotCount = 0;
		phone.command("return");
		phone.frames(2);
		assertEquals(5, phone.world().state);
		assertEquals(1, AppleWorld.shotCount);
		// Resume (HUD y 280.8) keeps the round
		tap(640, 439.2f);
		assertEquals(0, phone.world().state);
		assertEquals(1, AppleWorld.shotCount);
		phone.command("leave");
		phone.command("return");
		phone.frames(2);
		// Restart (HUD y 439.2) starts it over
		tap(640, 280.8f);
		assertEquals(0, phone.world().state);
		assertEquals(0, AppleWorld.shotCount);
	}
	
	@Test
	public void leaveAfterCrashReturnsToOverlayThatRestarts() throws Exception
	{
		shoot(350);
		phone.command("leave");
		phone.command("return");
		phone.frames(2);
		assertEquals(4, phone.world().state);
		phone.touch(0, 640, 360);
		phone.frames(1);
		assertEquals(0, phone.world().state);
		assertFalse(phone.world().crashed);
	}
	
	@Test
	public void soundsPlayOnlyWhileSoundIsOn() throws Exception
	{
		ShadowSoundPool soundPool = Shadows.shadowOf((SoundPool) Phone.field(GLGame.class, "soundPool").get(phone.game));
		shoot(378);
		assertTrue(soundPool.wasResourcePlayed(R.raw.bow));
		assertTrue(soundPool.wasResourcePlayed(R.raw.arrow_fly));
		assertTrue(soundPool.wasResourcePlayed(R.raw.win));
		tap(640, 360);
		soundPool.clearPlayed();
		GameSettings.soundEnabled = false;
		shoot(390);
		assertFalse(soundPool.wasResourcePlayed(R.raw.bow));
		assertFalse(soundPool.wasResourcePlayed(R.raw.arrow_fly));
		assertFalse(soundPool.wasResourcePlayed(R.raw.arrow_down));
	}
}
