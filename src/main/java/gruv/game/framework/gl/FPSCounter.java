/*
 * Counts calls to logFrame and logs the count once at least a second of nanoTime has passed, then
 * starts counting again.
 */
package gruv.game.framework.gl;

import android.util.Log;

/**
 * 每秒记录一次帧率
 * 
 */
public class FPSCounter
{
	private long startTime = System.nanoTime();
	private int frames = 0;
	
	public void logFrame()
	{
		frames++;
		if(System.nanoTime() - startTime >= 1000000000)
		{
			Log.d("FPSCounter", "fps: " + frames);
			frames = 0;
			startTime = System.nanoTime();
		}
	}
}
