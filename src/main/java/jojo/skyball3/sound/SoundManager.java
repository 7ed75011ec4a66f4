package jojo.skyball3.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Singleton Class for playing sounds
 */
public class SoundManager 
{	
    private static SoundPool	mSoundPool = null;
    private static AudioManager mAudioManager = null;
    private static Context 		mContext = null;
    private static SoundManager _instance = null;
    
    private SoundManager(){}

    /** Requests the instance of the Sound Manager and creates it
     * if it does not exist.
     * 
     * @return Returns the single instance of the SoundManager
     */
    public static synchronized SoundManager getInstance() 
    {
    	if( _instance == null )
    		_instance = new SoundManager();
    	return _instance;
    }

    /** Initialises the storage for the sounds
     * 
     * @param theContext The application context
     */
    public static  void initSounds(Context theContext) 
    {
    	mContext = theContext;
    	// At most 4 of these sounds play at the same time.
    	mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    	mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Add a new Sound to the SoundPool
     * 
     * @param sound The sound whose raw resource is loaded; it receives
     * 			the SoundPool id as its sound id
     */
    public static void loadSound(SoundContainer sound) 
    {
    	// initSounds must run first, because mSoundPool and mContext are null before it.
    	sound.setSoundID(mSoundPool.load(mContext, sound.getRawID(), 1));
    }

    /** Plays a Sound
     * 
     * @param sound The sound to be played, with its volume, repeat count and speed
     */
    public static void playSound(SoundContainer sound) 
    {
    	if( mSoundPool != null )
    	{
    		try
    		{
    			float streamVolumeCurrent = 1.0f;
	    		// Both volumes are scaled by 1.0, so the container's left and right values pass
	    		// straight through. The returned stream id is kept so that stop, pause and resume
	    		// act on this play.
	    		sound.setCurrentThreadID(mSoundPool.play(sound.getSoundID(), streamVolumeCurrent * sound.getVolumeLeft(), streamVolumeCurrent * sound.getVolumeRight(), 1, sound.getRepeat(), sound.getSpeed()));
    		}
    		catch(Exception e)
    		{}
		}		
    }

    public static void stopSound(SoundContainer sound) 
    {
    	if( mSoundPool != null )
    	{			
    		// Only the latest play of this sound is affected, because each play overwrites the
    		// stored stream id.
    		mSoundPool.stop(sound.getCurrentThreadID());
		}
    }

    public static  void cleanup() 
    {
    	if( mSoundPool != null )
    		mSoundPool.release();
    	// With the pool null, play, stop, pause and resume do nothing until initSounds runs again.
    	mSoundPool = null;
    	if( mAudioManager != null )
    		mAudioManager.unloadSoundEffects();
    	_instance = null;
    }

	public static void pauseSound(SoundContainer sound)
	{
		if( mSoundPool != null )
    	{
    		mSoundPool.pause(sound.getCurrentThreadID());
		}		
	}
	
	public static void resumeSound(SoundContainer sound)
	{
		if( mSoundPool != null )
    	{
    		mSoundPool.resume(sound.getCurrentThreadID());
		}		
	}    
}
