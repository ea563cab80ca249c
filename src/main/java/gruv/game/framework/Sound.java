/*
 * Wraps one SoundPool sample, loaded once at construction; play keeps the last stream id, so stop
 * halts only the most recent playback.
 */
package gruv.game.framework;

import android.content.Context;
import android.media.SoundPool;

/**
 * 音效，从 raw 资源载入 SoundPool，按其流播放和停止
 * 
 */
public class Sound
{
	private final SoundPool soundPool;
	private final int soundId;
	private int streamId;
	
	public Sound(Context context, SoundPool soundPool, int resId)
	{
		this.soundPool = soundPool;
		this.soundId = soundPool.load(context, resId, 1);
	}
	
	public void play()
	{
		streamId = soundPool.play(soundId, 1, 1, 0, 0, 1);
	}
	
	public void stop()
	{
		soundPool.stop(streamId);
	}
}
