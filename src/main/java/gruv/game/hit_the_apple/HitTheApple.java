/*
 * Game entry point that reads its storage name and ad IDs from string resources, chooses the first
 * screen, sends the back key to the menu, and saves settings on pause. On the first surface
 * creation it loads the logo assets; later creations only reload textures.
 */
package gruv.game.hit_the_apple;

import android.view.KeyEvent;

import gruv.game.framework.Screen;
import gruv.game.framework.impl.GLGame;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class HitTheApple extends GLGame
{
	private boolean firstRun = true;
	
	@Override
	public String getApplicationName()
	{
		return this.getString(R.string.storageName);
	}
	
	@Override
	public String getAdMobPublisherID()
	{
		return this.getString(R.string.admob_publisher_id);
	}
	
	@Override
	public String getAdMobInterstitialPublisherID()
	{
		return this.getString(R.string.admob_interstitial_publisher_id);
	}
	
	@Override
	public Screen getStartScreen()
	{
		// firstRun is cleared only in onSurfaceCreated; while it is set the splash screen is
		// chosen and gets the flag as true.
		return firstRun ? new SplashScreen(this, firstRun) : new PlayScreen(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			setScreen(new MenuScreen(this));
			// Returning true consumes the back key, so the default handling does not close the
			// activity.
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		super.onSurfaceCreated(gl, config);
		//首次创建加载资源，之后只重新加载纹理
		if(firstRun)
		{
			Assets.loadLogo(this);
			firstRun = false;
		}
		else
		{
			// A recreated GL surface loses its textures, so they must be uploaded again.
			Assets.reloadTextures();
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		itIsFirstStep = true;
		GameSettings.saveSettings(getStorage());
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
}
