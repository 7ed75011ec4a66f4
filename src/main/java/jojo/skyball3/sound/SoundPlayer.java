/*
 * Builds a fixed table of short sound effects indexed by the ID constants and loads each one into
 * the shared SoundPool through SoundManager. It plays single effects and pauses, resumes or stops
 * all of them as a group. A separate single MediaPlayer plays looping background music. Init must
 * run before any sound call, because the table is null until then. Playing an effect checks the
 * sound flag in AppSettings and playing music checks the music flag, but pause, resume and stop
 * check neither. The music state lives in static fields that ReleaseMusic resets to stopped.
 */
package jojo.skyball3.sound;

import android.content.Context;
import android.media.MediaPlayer;

import jojo.skyball3.framework.AppSettings;
import jojo.skyball3.framework.R;

public class SoundPlayer {

	public static final int ID_SOUND_BEEP_1 = 0;
	public static final int ID_SOUND_BEEP_2 = 1;
	public static final int ID_SOUND_BEEP_3 = 2;
	public static final int ID_SOUND_BEEP_4 = 3;
	public static final int ID_SOUND_BEEP_5 = 4;
	public static final int ID_SOUND_BEEP_6 = 5;
	public static final int ID_SOUND_BEEP_7 = 6;
	public static final int ID_SOUND_BEEP_8 = 7;
	public static final int ID_SOUND_BEEP_9 = 8;
	public static final int ID_SOUND_BEEP_10 = 9;
	public static final int ID_SOUND_BEEP_11 = 10;
	public static final int ID_SOUND_BEEP_12 = 11;
	public static final int ID_SOUND_BEEP_13 = 12;
	public static final int ID_SOUND_BEEP_14 = 13;
	public static final int ID_SOUND_BEEP_15 = 14;
	public static final int ID_SOUND_BEEP_16 = 15;
	public static final int ID_SOUND_BEEP_17 = 16;
	public static final int ID_SOUND_BEEP_18 = 17;
	public static final int ID_SOUND_BEEP_19 = 18;
	public static final int ID_SOUND_BEEP_20 = 19;
	public static final int ID_SOUND_BEEP_21 = 20;
	
	/**
	 * Click and bump share slot 21, so both play the bump resource.
	 */
	public static final int ID_SOUND_CLICK = 21;	
	public static final int ID_SOUND_BUMP = 21;
	
	/**
	 * Both credit sounds reuse slot 5, which holds the sixth beep.
	 */
	public static final int ID_SOUND_EARN_CREDITS = 5;
	public static final int ID_SOUND_SPEND_CREDITS = 5;
	
	public static final int ID_COUNT_SOUND_BEEP = 21;
		
	public static final int MEDIAPLAYER_STATE_STOPPED = 0;
	public static final int MEDIAPLAYER_STATE_PLAYING = 1;
	public static final int MEDIAPLAYER_STATE_PAUSED = 2;
	
	public static SoundContainer [] sounds = null;		
	
	public static void Init(Context context)
	{
		// COUNT_SOUND is 22, covering slots 0 through 21. Every slot gets a container below, so
		// the load loop and the group loops never meet a null entry.
		sounds = new SoundContainer[COUNT_SOUND];
		sounds[ID_SOUND_BEEP_1] = new SoundContainer(R.raw.beep01);
		sounds[ID_SOUND_BEEP_2] = new SoundContainer(R.raw.beep02);
		sounds[ID_SOUND_BEEP_3] = new SoundContainer(R.raw.beep03);
		sounds[ID_SOUND_BEEP_4] = new SoundContainer(R.raw.beep04);
		sounds[ID_SOUND_BEEP_5] = new SoundContainer(R.raw.beep05);
		sounds[ID_SOUND_BEEP_6] = new SoundContainer(R.raw.beep06);
		sounds[ID_SOUND_BEEP_7] = new SoundContainer(R.raw.beep07);
		sounds[ID_SOUND_BEEP_8] = new SoundContainer(R.raw.beep08);
		sounds[ID_SOUND_BEEP_9] = new SoundContainer(R.raw.beep09);
		sounds[ID_SOUND_BEEP_10] = new SoundContainer(R.raw.beep10);
		sounds[ID_SOUND_BEEP_11] = new SoundContainer(R.raw.beep11);
		sounds[ID_SOUND_BEEP_12] = new SoundContainer(R.raw.beep12);
		sounds[ID_SOUND_BEEP_13] = new SoundContainer(R.raw.beep13);
		sounds[ID_SOUND_BEEP_14] = new SoundContainer(R.raw.beep14);
		sounds[ID_SOUND_BEEP_15] = new SoundContainer(R.raw.beep15);
		sounds[ID_SOUND_BEEP_16] = new SoundContainer(R.raw.beep16);
		sounds[ID_SOUND_BEEP_17] = new SoundContainer(R.raw.beep17);
		sounds[ID_SOUND_BEEP_18] = new SoundContainer(R.raw.beep18);
		sounds[ID_SOUND_BEEP_19] = new SoundContainer(R.raw.beep19);
		sounds[ID_SOUND_BEEP_20] = new SoundContainer(R.raw.beep20);
		sounds[ID_SOUND_BEEP_21] = new SoundContainer(R.raw.beep21);
		sounds[ID_SOUND_BUMP] = new SoundContainer(R.raw.bump);

		// The pool must exist before LoadSounds, because each load call uses it and writes the
		// returned pool id into its container.
		SoundManager.getInstance();
		SoundManager.initSounds(context);
		LoadSounds();
	} 
	
	public static void LoadSounds()
	{		
		for (int i = 0;i < sounds.length;i ++)
		{
			SoundManager.loadSound(sounds[i]);
		}
	}
	
	public static void Cleanup()
	{
        SoundManager.cleanup();        
	}
	
	public static void PlaySound(int id)
	{
		// The id indexes the table directly, so it must be between 0 and 21.
		if (AppSettings.PlaySound)
			SoundManager.playSound(sounds[id]);
	}
	
	public static void PauseAllSound()
	{
		for (int i = 0;i < sounds.length;i ++)
		{
			SoundManager.pauseSound(sounds[i]);
		}		
	}
	
	public static void ResumeAllSound()
	{
		for (int i = 0;i < sounds.length;i ++)
		{
			SoundManager.resumeSound(sounds[i]);
		}	
	}
	
	public static void StopAllSound()
	{
		for (int i = 0;i < sounds.length;i ++)
		{
			SoundManager.stopSound(sounds[i]);
		}	
	}

	private static MediaPlayer mMediaPlayer = null;
	private static int mIdCurrentMusicPlayed = -1;
	public static int mMediaPlayerState = MEDIAPLAYER_STATE_STOPPED;

	public static int GetMediaPlayerState()
	{
		return mMediaPlayerState;
	}
	
	public static void PlayMusic(Context context, int idMusic)
	{
		if (AppSettings.PlayMusic)
		{
			try
			{
				// Asking for a different resource releases the current player, while the same id
				// reuses the player that already exists.
				if (mMediaPlayer != null)
					if (idMusic != mIdCurrentMusicPlayed)
					{
						ReleaseMusic();
					}
				
				if (mMediaPlayer == null)
				{
					// MediaPlayer.create returns null when creation fails, and the null check
					// below then skips starting and leaves the state as it was.
					mMediaPlayer = MediaPlayer.create(context,idMusic);
					mIdCurrentMusicPlayed = idMusic;
				}
				if (mMediaPlayer != null)
				{
					mMediaPlayer.setVolume(1.0f, 1.0f);
					mMediaPlayer.setLooping(true);
					mMediaPlayer.start();
					mMediaPlayerState = MEDIAPLAYER_STATE_PLAYING;
				}
			}
			catch (Exception e)
			{
				// Any failure while creating or starting drops the player, so the next call starts
				// fresh.
				ReleaseMusic();
			}
		}
	}
	
	public static void StopMusic()
	{
		ReleaseMusic();
	}
	
	/**
	 * Errors are swallowed, and the state then keeps its previous value.
	 */
	public static void PauseMusic()
	{
		if (mMediaPlayer != null)
		{
			try
			{
				mMediaPlayer.pause();
				mMediaPlayerState = MEDIAPLAYER_STATE_PAUSED;
			}
			catch (Exception e) {}
		}
	}
	
	public static void ResumeMusic()
	{	
		if (mMediaPlayer != null)
		{
			try {
				mMediaPlayer.start();
				mMediaPlayerState = MEDIAPLAYER_STATE_PLAYING;
			}
			catch (Exception e) {}
		}
	}
	
	public static void ReleaseMusic()
	{
		if (mMediaPlayer != null)
		{
			try
			{
				mMediaPlayer.release();
			}
			catch (Exception e) { }
		}
		// Clearing the field lets PlayMusic create a new player on its next call.
		mMediaPlayer = null;
		mMediaPlayerState = MEDIAPLAYER_STATE_STOPPED;
	}
	
	private static final int COUNT_SOUND = 22;
	
}
