package gruv.game.framework;

import android.content.Context;

/**
 * 游戏接口，屏幕通过它取得输入、存储和上下文，并切换屏幕
 * 
 */
public interface Game
{
	public Input getInput();
	
	public Storage getStorage();
	
	public Context getContext();
	
	/**
	 * The old screen is paused and disposed, the new one resumed and updated once with 0.
	 */
	public void setScreen(Screen screen);
	
	public Screen getStartScreen();
	
	/**
	 * May be called from the GL thread.
	 */
	public void showInterstitialAd();
}
