/*
 * Builds the GL view, input, storage, sound pool and ad in onCreate, then drives the current
 * screen from GLSurfaceView callbacks on the GL thread. onSurfaceCreated gives the new GL10 to
 * GLGraphics, creates the start screen on first use and resumes it. onDrawFrame measures the time
 * since the previous frame and calls update, then present. onPause stops the GL thread before
 * pausing the screen. It disposes the screen only when the activity is finishing.
 */
package gruv.game.framework.impl;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Bundle;
import android.os.SystemClock;

import gruv.game.ads.InterstitialAd;
import gruv.game.framework.Game;
import gruv.game.framework.Input;
import gruv.game.framework.Screen;
import gruv.game.framework.Sound;
import gruv.game.framework.Storage;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 游戏的 Activity，同时是 GL 渲染器；屏幕在 GL 线程上更新和绘制
 * 
 */
public abstract class GLGame extends Activity implements Game, Renderer
{
	private GLSurfaceView glView;
	private GLGraphics glGraphics;
	private Input input;
	private Storage storage;
	private SoundPool soundPool;
	private InterstitialAd interstitialAd;
	private Screen screen;
	private long startTime;
	
	/**
	 * When set, the next frame's deltaTime is 0 and the frame clock restarts there.
	 */
	protected boolean itIsFirstStep = true;
	
	public abstract String getApplicationName();
	
	public abstract String getAdMobPublisherID();
	
	public abstract String getAdMobInterstitialPublisherID();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		glView = new GLSurfaceView(this);
		glView.setRenderer(this);
		setContentView(glView);
		
		glGraphics = new GLGraphics(glView);
		input = new Input(glView);
		storage = new Storage(this, getApplicationName());
		// At most 20 simultaneous streams, played on the music stream.
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		interstitialAd = new InterstitialAd(getAdMobPublisherID(), getAdMobInterstitialPublisherID());
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		glGraphics.setGL(gl);
		// The screen survives surface loss, so the same one resumes once the context comes back.
		if(screen == null)
		{
			screen = getStartScreen();
		}
		screen.resume();
		startTime = SystemClock.uptimeMillis();
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
	}
	
	@Override
	public void onDrawFrame(GL10 gl)
	{
		long now = SystemClock.uptimeMillis();
		// A frame drawn 16 ms after the previous one gives 0.016; the first frame after the flag
		// is set gives 0.
		float deltaTime = itIsFirstStep ? 0 : (now - startTime) / 1000.0f;
		itIsFirstStep = false;
		startTime = now;
		
		screen.update(deltaTime);
		screen.present(deltaTime);
	}
	
	@Override
	public void onPause()
	{
		// On a device this returns once the GL thread has stopped drawing.
		glView.onPause();
		if(screen != null)
		{
			screen.pause();
			// Dispose only when leaving for good; after a plain pause the screen is kept for
			// onSurfaceCreated to resume.
			if(isFinishing())
			{
				screen.dispose();
			}
		}
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The surface comes back through onSurfaceCreated.
		glView.onResume();
	}
	
	public GLGraphics getGLGraphics()
	{
		return glGraphics;
	}
	
	@Override
	public Input getInput()
	{
		return input;
	}
	
	@Override
	public Storage getStorage()
	{
		return storage;
	}
	
	@Override
	public Context getContext()
	{
		return this;
	}
	
	/**
	 * A sound from a raw resource, in the game's SoundPool.
	 */
	public Sound newSound(int resId)
	{
		return new Sound(this, soundPool, resId);
	}
	
	@Override
	public void setScreen(Screen newScreen)
	{
		screen.pause();
		screen.dispose();
		newScreen.resume();
		screen = newScreen;
		newScreen.update(0);
	}
	
	@Override
	public void showInterstitialAd()
	{
		// Posted to the UI thread because this may be called from the GL thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				interstitialAd.show();
			}
		});
	}
}
