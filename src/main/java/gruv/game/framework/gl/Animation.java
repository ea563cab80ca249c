/*
 * Picks a keyframe from elapsed time, wrapping or clamping the index by mode.
 */
package gruv.game.framework.gl;

/**
 * 帧动画，mode 0 循环，1 停在最后一帧
 * 
 */
public class Animation
{
	public final TextureRegion[] keyFrames;
	public final float frameDuration;
	
	public Animation(float frameDuration, TextureRegion... keyFrames)
	{
		this.frameDuration = frameDuration;
		this.keyFrames = keyFrames;
	}
	
	public TextureRegion getKeyFrame(float stateTime, int mode)
	{
		// With 3 frames of 0.2 s, stateTime 0.7 gives frame 3; mode 0 wraps it to 0 and mode 1
		// clamps it to 2.
		int frameNumber = (int) (stateTime / frameDuration);
		if(mode == 0)
		{
			frameNumber = frameNumber % keyFrames.length;
		}
		else
		{
			frameNumber = Math.min(keyFrames.length - 1, frameNumber);
		}
		return keyFrames[frameNumber];
	}
}
