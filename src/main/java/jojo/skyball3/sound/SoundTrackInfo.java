/*
 * Plain record of a soundtrack's id, name and artist, set once by the constructor.
 */
package jojo.skyball3.sound;

public class SoundTrackInfo {
	
	public SoundTrackInfo(int ID,String SoundTrackName,String SoundTrackArtist)
	{
		this.ID = ID;
		this.SoundTrackName = SoundTrackName;
		this.SoundTrackArtist = SoundTrackArtist;
	}
	
	public int ID;
	public String SoundTrackName;
	public String SoundTrackArtist;

}
