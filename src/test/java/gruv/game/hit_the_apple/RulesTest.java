/*
 * Robolectric tests that pin down the game's rules. They cover OverlapTester and Vector2 geometry,
 * how AppleWorld aims, pulls, scores and changes level, the GameSettings save and load round trip,
 * Camera2D touch mapping, Animation key frames and Storage defaults. Pure-logic tests use world(),
 * which needs no activity. Tests that read GL graphics, Assets or storage first call
 * startedPhone(), which builds the activity, creates the surface and draws one frame. AppleWorld
 * keeps level, score, shotCount, distance and offsetX as statics shared across tests, so each test
 * starts from restart(0) before setting them.
 */
package gruv.game.hit_the_apple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import gruv.game.framework.Storage;
import gruv.game.framework.gl.Animation;
import gruv.game.framework.gl.Camera2D;
import gruv.game.framework.math.Circle;
import gruv.game.framework.math.OverlapTester;
import gruv.game.framework.math.Rectangle;
import gruv.game.framework.math.Vector2;

import java.lang.reflect.Proxy;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules the jobs rest on: overlap tests, angles, the world's aim, pull, scoring and level
 * moves, saving, the camera, animations and storage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest
{
	/**
	 * A world whose events go nowhere, restarted so its statics are fresh.
	 */
	private static AppleWorld world()
	{
		// The listener proxy answers every event call with null, so world events have no effect in
		// these tests.
		AppleWorld world = new AppleWorld((WorldListener) Proxy.newProxyInstance(WorldListener.class.getClassLoader(),
				new Class<?>[] { WorldListener.class }, (proxy, method, args) -> null));
		// Clears the statics that earlier tests left behind, such as level 24 or score 12.
		world.restart(0);
		return world;
	}
	
	private static Phone startedPhone()
	{
		Phone phone = new Phone();
		phone.start();
		// Draws one frame after the surface exists, so later tests run against a game that has
		// already drawn.
		phone.frames(1);
		return phone;
	}
	
	@Test
	public void segmentCountsTangentAndVerticalButNotShortSegments()
	{
		Circle circle = new Circle(0, 0, 1);
		// The line y=1 only touches the unit circle at (0,1), and that tangent still counts.
		assertTrue(OverlapTester.lineResectCircle(circle, new Vector2(-2, 1), new Vector2(2, 1)));
		// The line through these points would cross the circle, but the segment stops at x=-1.5,
		// short of the rim at x=-1.
		assertFalse(OverlapTester.lineResectCircle(circle, new Vector2(-3, 0), new Vector2(-1.5f, 0)));
		assertTrue(OverlapTester.lineResectCircle(circle, new Vector2(-3, 0.5f), new Vector2(3, 0)));
		assertTrue(OverlapTester.lineResectCircle(circle, new Vector2(0, -2), new Vector2(0, 2)));
		// The line x=0.5 crosses the circle, but this segment spans only y from 2 to 3, above it.
		assertFalse(OverlapTester.lineResectCircle(circle, new Vector2(0.5f, 2), new Vector2(0.5f, 3)));
		assertFalse(OverlapTester.lineResectCircle(circle, new Vector2(1.5f, -2), new Vector2(1.5f, 2)));
	}
	
	@Test
	public void touchingCirclesOverlapButTouchingRectanglesDoNot()
	{
		// The centres are 3 apart and the radii sum to 1+2=3, so touching circles count as
		// overlapping; at 3.01 apart they do not.
		assertTrue(OverlapTester.overlapCircles(new Circle(0, 0, 1), new Circle(3, 0, 2)));
		assertFalse(OverlapTester.overlapCircles(new Circle(0, 0, 1), new Circle(3.01f, 0, 2)));
		Rectangle rectangle = new Rectangle(0, 0, 2, 2);
		// These rectangles share only the edge x=2, which does not count as overlap.
		assertFalse(OverlapTester.overlapRectangles(rectangle, new Rectangle(2, 0, 1, 1)));
		assertTrue(OverlapTester.overlapRectangles(rectangle, new Rectangle(1.9f, 1.9f, 1, 1)));
		// This circle touches the right edge x=2 at one point, which is not overlap; moved to
		// x=2.9 it overlaps.
		assertFalse(OverlapTester.overlapCircleRectangle(new Circle(3, 1, 1), rectangle));
		assertTrue(OverlapTester.overlapCircleRectangle(new Circle(2.9f, 1, 1), rectangle));
		assertTrue(OverlapTester.overlapCircleRectangle(new Circle(1, 1, 0.1f), rectangle));
	}
	
	@Test
	public void pointsOnRectangleBorderAreInButOnCircleRimAreOut()
	{
		Rectangle rectangle = new Rectangle(0, 0, 2, 1);
		// The far corner (2,1) counts as inside the rectangle.
		assertTrue(OverlapTester.pointInRectangle(rectangle, 2, 1));
		assertTrue(OverlapTester.pointInRectangle(rectangle, new Vector2(0, 0)));
		assertFalse(OverlapTester.pointInRectangle(rectangle, 2.01f, 0.5f));
		Circle circle = new Circle(1, 1, 1);
		// The point (2,1) lies exactly 1 from the centre (1,1), on the rim, so it is outside.
		assertFalse(OverlapTester.pointInCircle(circle, 2, 1));
		assertFalse(OverlapTester.pointInCircle(circle, new Vector2(1, 0)));
		assertTrue(OverlapTester.pointInCircle(circle, new Vector2(1.5f, 1.5f)));
	}
	
	@Test
	public void angleRunsFromZeroToUnder360()
	{
		assertEquals(0, new Vector2(1, 0).angle(), 0.001f);
		assertEquals(180, new Vector2(-1, 0).angle(), 0.001f);
		// Downward vectors give 270 and 315, not negative angles.
		assertEquals(270, new Vector2(0, -1).angle(), 0.001f);
		assertEquals(315, new Vector2(1, -1).angle(), 0.001f);
	}
	
	@Test
	public void aimIsClampedAndTouchesBehindTurnForward()
	{
		AppleWorld world = world();
		Vector2 slingshot = world.slingshot.position;
		// Each pair is a touch direction in degrees and the aim it should produce. 60 is clamped
		// to 45 and 280 to 315. 200, behind the slingshot, turns 180 degrees to 20. 120 turns to
		// 300 and is then clamped to 315.
		float[][] angles = { { 30, 30 }, { 60, 45 }, { 200, 20 }, { 120, 315 }, { 330, 330 }, { 280, 315 } };
		for(float[] angle : angles)
		{
			float radians = angle[0] * Vector2.TO_RADIANS;
			// The touch is a point one unit from the slingshot in the given direction.
			world.aimAt(new Vector2(slingshot.x + (float) Math.cos(radians), slingshot.y + (float) Math.sin(radians)));
			assertEquals(angle[1], world.slingshot.angle, 0.01f);
			assertEquals(angle[1], world.ball.angle, 0.01f);
		}
	}
	
	@Test
	public void pullPowerCountsFiveTimesFromBehindAndStopsAtOne()
	{
		AppleWorld world = world();
		Vector2 slingshot = world.slingshot.position;
		// A touch ahead and a touch behind differ by the factor of five the test name describes. A
		// full unit behind caps the force at exactly 1.
		world.pullSlingshot(new Vector2(slingshot.x + 1, slingshot.y));
		assertEquals(1.8f / AppleWorld.PULL_SCALE, world.slingshot.force, 0.0001f);
		world.pullSlingshot(new Vector2(slingshot.x - 0.5f, slingshot.y));
		assertEquals(5 * 0.9f / AppleWorld.PULL_SCALE, world.slingshot.force, 0.0001f);
		world.pullSlingshot(new Vector2(slingshot.x - 1, slingshot.y));
		assertEquals(1, world.slingshot.force, 0);
	}
	
	/**
	 * A scored shot whose tip reaches the ground this frame.
	 */
	private static AppleWorld finishScoredShot(int level, int shotCount)
	{
		AppleWorld world = world();
		AppleWorld.level = level;
		AppleWorld.shotCount = shotCount;
		world.scored = true;
		// The ball sits 0.01 above y=0 and falls at 1 per second, so a 0.1 second step carries it
		// to -0.09, past the ground.
		world.ball.position.set(2, 0.01f);
		world.ball.velocity.set(0, -1);
		world.update(0.1f, 1);
		return world;
	}
	
	@Test
	public void scoreFallsWithShotsAndGrowsWithLevel()
	{
		// Each call restarts the world and resets the score, so every score below comes from one
		// shot. Level 0 with 1 shot gives 5, level 2 with 4 shots gives 6, and level 3 with 7
		// shots gives 4.
		assertEquals(1, finishScoredShot(0, 1).state);
		assertEquals(5, AppleWorld.score);
		finishScoredShot(2, 4);
		assertEquals(6, AppleWorld.score);
		finishScoredShot(3, 7);
		assertEquals(4, AppleWorld.score);
	}
	
	@Test
	public void scoringOnTheLastLevelCloses()
	{
		// Level 24 is the last, and scoring there gives state 3 instead of 1.
		assertEquals(3, finishScoredShot(24, 1).state);
		assertEquals(1, finishScoredShot(23, 1).state);
	}
	
	@Test
	public void nextLevelMovesBackAndScalesByZoom()
	{
		AppleWorld world = world();
		AppleWorld.shotCount = 3;
		// With zoom 1.2 the level rises to 1 and shots reset to 0. Slingshot and offsetX each move
		// back by 1, gravity is multiplied by 1.2, and the ball is placed 0.4654 right of the
		// slingshot.
		world.nextLevel(0.016f, 1.2f);
		assertEquals(1, AppleWorld.level);
		assertEquals(0, AppleWorld.shotCount);
		assertEquals(0.8976f - 1, world.slingshot.position.x, 0.0001f);
		assertEquals(0.35f - 1, AppleWorld.offsetX, 0.0001f);
		assertEquals(-2.4157438f * 1.2f, world.gravity.y, 0.0001f);
		assertEquals(5 * 1.2001f, AppleWorld.distance, 0.0001f);
		assertEquals(world.slingshot.position.x + 0.4654f, world.ball.position.x, 0.0001f);
		assertEquals(0, world.state);
		AppleWorld.level = 24;
		// At level 24 nextLevel leaves the level unchanged.
		world.nextLevel(0.016f, 1);
		assertEquals(24, AppleWorld.level);
	}
	
	@Test
	public void restartResetsTheRound()
	{
		AppleWorld world = world();
		// The world is changed first so restart has level, position, gravity and distance to undo.
		world.nextLevel(0.016f, 1.4f);
		AppleWorld.score = 12;
		world.crashed = true;
		world.restart(0);
		assertEquals(0, AppleWorld.level);
		assertEquals(0, AppleWorld.score);
		assertEquals(0.8976f, world.slingshot.position.x, 0.0001f);
		assertEquals(-2.4157438f, world.gravity.y, 0);
		assertEquals(4.0005f, AppleWorld.distance, 0);
		assertFalse(world.crashed);
		assertEquals(0, world.state);
	}
	
	@Test
	public void savedGameReadsBackEveryKey() throws Exception
	{
		Phone phone = startedPhone();
		Storage storage = phone.game.getStorage();
		SharedPreferences preferences = phone.game.getSharedPreferences(phone.game.getApplicationName(), 0);
		WorldRenderer renderer = new WorldRenderer(phone.game.getGLGraphics(), null, world());
		// Saves a fresh world only so the preferences hold every key the game writes.
		GameSettings.saveGame(storage, world(), renderer);
		// A different value under every key the game writes
		int value = 1;
		storage.openStorage();
		// Only integer and float entries are rewritten, and boolean keys keep their saved values.
		for(Map.Entry<String, ?> entry : preferences.getAll().entrySet())
		{
			if(entry.getValue() instanceof Integer)
				storage.writeInt(value++, entry.getKey());
			else if(entry.getValue() instanceof Float)
				storage.writeFloat(value++ + 0.5f, entry.getKey());
		}
		storage.closeStorage();
		Map<String, ?> written = preferences.getAll();
		assertTrue(written.size() > 25);
		
		AppleWorld world = world();
		GameSettings.loadGame(storage, world, renderer);
		// Clearing first means the comparison sees only what saveGame writes from the loaded
		// world, so every key must round-trip.
		preferences.edit().clear().commit();
		GameSettings.saveGame(storage, world, renderer);
		assertEquals(written, preferences.getAll());
	}
	
	@Test
	public void touchToWorldFollowsPanAndZoom() throws Exception
	{
		Phone phone = startedPhone();
		Camera2D camera = new Camera2D(phone.game.getGLGraphics(), 5, 3);
		Vector2 touch = new Vector2(0, 720);
		// With a 5 by 3 frustum, the bottom-left pixel (0,720) maps to world (0,0).
		camera.touchToWorld(touch);
		assertEquals(0, touch.x, 0.0001f);
		assertEquals(0, touch.y, 0.0001f);
		camera.position.set(1, 1);
		camera.zoom = 2;
		// With the camera at (1,1) and zoom 2, the view spans 10 by 6. The top-right pixel gives
		// 1+5=6 and 1+3=4.
		camera.touchToWorld(touch.set(1280, 0));
		assertEquals(6, touch.x, 0.0001f);
		assertEquals(4, touch.y, 0.0001f);
		// Pixel 320 is a quarter of 1280, so x=1-5+2.5=-1.5. Pixel 540 lies 180 of 720 from the
		// bottom, so y=1-3+1.5=-0.5.
		camera.touchToWorld(touch.set(320, 540));
		assertEquals(-1.5f, touch.x, 0.0001f);
		assertEquals(-0.5f, touch.y, 0.0001f);
	}
	
	@Test
	public void animationLoopsOrHoldsTheLastFrame() throws Exception
	{
		startedPhone();
		Animation animation = Assets.idleAnimation;
		float frame = animation.frameDuration;
		// Mode 0 loops and mode 1 holds the last frame. At 3.5 frames, index 3 wraps to
		// keyFrames[0] when looping but holds keyFrames[2].
		assertSame(animation.keyFrames[1], animation.getKeyFrame(frame * 1.5f, 0));
		assertSame(animation.keyFrames[0], animation.getKeyFrame(frame * 3.5f, 0));
		assertSame(animation.keyFrames[2], animation.getKeyFrame(frame * 3.5f, 1));
		assertSame(animation.keyFrames[0], animation.getKeyFrame(0, 1));
	}
	
	@Test
	public void storageGivesDefaultsForMissingKeys() throws Exception
	{
		Storage storage = startedPhone().game.getStorage();
		// A missing key returns the default passed in, for each type.
		assertTrue(storage.readBoolean("missing", true));
		assertEquals(7, storage.readInt("missing", 7));
		assertEquals(2.5f, storage.readFloat("missing", 2.5f), 0);
		// Writes go between openStorage and closeStorage, and the stored 3 then wins over the
		// default 7.
		storage.openStorage();
		storage.writeInt(3, "present");
		storage.closeStorage();
		assertEquals(3, storage.readInt("present", 7));
	}
}
