/*
 * Describes one item placed on the track: its type, transversal position and radius as ratios,
 * cylinder shape and texture, coin kind and bonus, and a link to the next item in its row.
 */
package jojo.skyball3.levels;

public class TrackItemDescriptor 
{
	public int itemType;
	public float itemTransversalRatio;
	public float itemRadiusRatio;
	public float cylinderHeightRadiusRatio = 10.0f;
	public int cylinderTextureId;
	public int coinType = 0;
	public int coinsBonusId = 0;
	public TrackItemDescriptor nextItemInRow = null;
	
	public TrackItemDescriptor(){}
	
	/**
	 * Copies every field except nextItemInRow, which stays null in the copy.
	 */
	public TrackItemDescriptor(TrackItemDescriptor tid)
	{
		itemType = tid.itemType;
		itemTransversalRatio = tid.itemTransversalRatio;
		itemRadiusRatio = tid.itemRadiusRatio;
		cylinderHeightRadiusRatio = tid.cylinderHeightRadiusRatio;
		cylinderTextureId = tid.cylinderTextureId;
		coinType = tid.coinType;
		coinsBonusId = tid.coinsBonusId;
	}
}
