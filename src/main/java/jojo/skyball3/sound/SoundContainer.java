/*
 * Holds one sound's raw resource id and the playback settings the sound manager passes to
 * SoundPool: the pool id filled in after loading, speed, repeat count, volume for each channel and
 * the stream id of the latest play. The volume setters clamp their input to the range 0 to 1.
 */
package jojo.skyball3.sound;

public class SoundContainer
{
	public SoundContainer(int idRaw) {		
		this.idRaw = idRaw;
	}
	
	public int getRawID() {
		return idRaw;
	}

	public int getSoundID() {
		return idSound;
	}

	public void setSoundID(int idSound) {
		this.idSound = idSound;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getSpeed() {
		return speed;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public int getRepeat() {
		return repeat;
	}
	
	public void setCurrentThreadID(int currentThreadID) {
		this.currentThreadID = currentThreadID;
	}

	public int getCurrentThreadID() {
		return currentThreadID;
	}
	
	public float getVolumeRight()
	{
		return volumeRight;
	}
	
	public float getVolumeLeft()
	{
		return volumeLeft;
	}
	
	/**
	 * Clamps to the range 0 to 1, so 1.5 stores 1 and -0.2 stores 0.
	 */
	public void setVolumetRight(float percentage)
	{
		if (percentage < 0)
		{
			volumeRight = 0;
		}
		else if (percentage > 1)
		{
			volumeRight = 1;
		}
		else
			volumeRight = percentage;
	}
	
	public void setVolumetLeft(float percentage)
	{
		if (percentage < 0)
		{
			volumeLeft = 0;
		}
		else if (percentage > 1)
		{
			volumeLeft = 1;
		}
		else
			volumeLeft = percentage;
	}
	
	/*
	 * set volume to left/right
	 */
	public void setVolume(float percentage)
	{
		if (percentage < 0)
		{
			volumeRight = 0;
			volumeLeft = 0;
		}
		else if (percentage > 1)
		{
			volumeRight = 1;
			volumeLeft = 1;
		}
		else
		{
			volumeLeft = percentage;
			volumeRight = percentage;
		}
	}
	
	/*
	 * return the average volume of left and right
	 */
	public float getVolume()
	{
		// Mean of the two channels, so left 0.2 and right 0.6 give 0.4.
		return (volumeLeft + volumeRight) / 2.0f;
	}
	
	private int idRaw = 0;
	private int idSound = 0;
	private float speed = 1.0f;
	private int repeat = 0;
	/**
	 * Stays -1 until a play stores the stream id returned by SoundPool.
	 */
	private int currentThreadID = -1;
	private float volumeRight = 1.0f;
	private float volumeLeft = 1.0f;
}
