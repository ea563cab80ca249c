package gruv.game.hit_the_apple;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import gruv.game.ads.InterstitialAd;
import gruv.game.framework.Screen;
import gruv.game.framework.impl.GLGame;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * STAND-IN for the phone: it does what a device does for the game, under Robolectric. It builds the
 * activity, calls the GL renderer's callbacks with GLStandIn, hands the GL view touch events and
 * the activity the Back key, and plays the script named by -Dplay, one command a line:
 * down/move/up X Y (screen pixels), wait S (seconds of frames at 60 a second), back, leave (pause
 * and stop), return (restart and resume, and the surface created again). After each command it
 * prints one status line. The display is 1280x720 at mdpi (robolectric.properties).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone
{
	public final GLStandIn glStandIn = new GLStandIn();
	public ActivityController<HitTheApple> controller;
	public HitTheApple game;
	private long frame = 0;
	private String lastUrl = "-";
	
	@Test
	public void play() throws Exception
	{
		start();
		for(String line : Files.readAllLines(Paths.get(System.getProperty("play"))))
		{
			if(!line.isBlank())
			{
				command(line.trim());
				System.out.println(String.format("%-14s %s", line.trim(), status()));
			}
		}
	}
	
	public void start()
	{
		controller = Robolectric.buildActivity(HitTheApple.class).setup();
		game = controller.get();
		createSurface();
	}
	
	private void createSurface()
	{
		game.onSurfaceCreated(glStandIn.gl, null);
		game.onSurfaceChanged(glStandIn.gl, 1280, 720);
	}
	
	public void command(String line)
	{
		String[] words = line.split("\\s+");
		switch(words[0])
		{
		case "down":
			touch(MotionEvent.ACTION_DOWN, Float.parseFloat(words[1]), Float.parseFloat(words[2]));
			break;
		case "move":
			touch(MotionEvent.ACTION_MOVE, Float.parseFloat(words[1]), Float.parseFloat(words[2]));
			break;
		case "up":
			touch(MotionEvent.ACTION_UP, Float.parseFloat(words[1]), Float.parseFloat(words[2]));
			break;
		case "wait":
			frames(Math.round(Float.parseFloat(words[1]) * 60));
			break;
		case "back":
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			break;
		case "leave":
			controller.pause().stop();
			break;
		case "return":
			controller.restart().resume();
			createSurface();
			break;
		default:
			throw new IllegalArgumentException("unknown command: " + line);
		}
	}
	
	public void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0).dispatchTouchEvent(event);
		event.recycle();
	}
	
	/**
	 * Each frame advances the clock by a sixtieth of a second, to the nearest millisecond.
	 */
	public void frames(int count)
	{
		for(int i = 0; i < count; i++)
		{
			frame++;
			ShadowSystemClock.advanceBy(Duration.ofMillis(frame * 50 / 3 - (frame - 1) * 50 / 3));
			glStandIn.drawCalls = 0;
			game.onDrawFrame(glStandIn.gl);
		}
	}
	
	/**
	 * A private field, made readable.
	 */
	public static Field field(Class<?> type, String name) throws NoSuchFieldException
	{
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
	
	public Screen screen() throws ReflectiveOperationException
	{
		return (Screen) field(GLGame.class, "screen").get(game);
	}
	
	public AppleWorld world() throws ReflectiveOperationException
	{
		return (AppleWorld) field(PlayScreen.class, "world").get(screen());
	}
	
	public String status() throws ReflectiveOperationException
	{
		Intent intent = Shadows.shadowOf(game).getNextStartedActivity();
		if(intent != null && Intent.ACTION_VIEW.equals(intent.getAction()))
		{
			lastUrl = intent.getDataString();
		}
		String line = screen().getClass().getSimpleName();
		if(screen() instanceof PlayScreen)
		{
			line += String.format(" state=%d level=%d score=%d distance=%d shots=%d", world().state,
					AppleWorld.level + 1, AppleWorld.score * 10, (int) AppleWorld.distance, AppleWorld.shotCount);
		}
		return line + String.format(" sound=%s mode=%d ads=%d url=%s draws=%d",
				GameSettings.soundEnabled ? "on" : "off", GameSettings.mode, InterstitialAd.getShownCount(),
				lastUrl, glStandIn.drawCalls);
	}
}
