/*
 * Holds one coin placement choice: a pattern id plus two flags that allow doubling the coin count
 * or adding extra random coins. The constructor forwards to Set, which overwrites all three
 * fields.
 */
package jojo.skyball3.levels;

class CoinsPatternDesc
{
	public int CointPositionPatternid;
	public boolean CanDoubleNumberOfCoins;
	public boolean CanPutExtraRandomCoins;
	
	public CoinsPatternDesc(int coinPositionDescid,boolean canDoubleNumberOfCoins,boolean canPutExtraRandomCoins)
	{
		Set(coinPositionDescid,canDoubleNumberOfCoins,canPutExtraRandomCoins);
	}	
	public void Set(int coinPositionDescid,boolean canDoubleNumberOfCoins,boolean canPutExtraRandomCoins)
	{
		CointPositionPatternid=coinPositionDescid;
		CanDoubleNumberOfCoins=canDoubleNumberOfCoins;
		CanPutExtraRandomCoins=canPutExtraRandomCoins;
	}
}
