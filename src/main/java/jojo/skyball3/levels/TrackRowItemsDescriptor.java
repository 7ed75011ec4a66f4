/*
 * Track patterns are linked lists of rows. Each row holds a chain of items through nextItemInRow
 * and a gap to the following row, and the list ends at a row of type ROW_TYPE_END_OF_PATTERN. The
 * methods walk these links to sum, count or find rows, or to merge a second pattern into this one.
 */
package jojo.skyball3.levels;

public class TrackRowItemsDescriptor {
	public TrackItemDescriptor ListItems;
	
	/**
	 * RowType defaults to 0, so a new row counts as an end marker until it is set to
	 * ROW_TYPE_ITEMS.
	 */
	public static final int ROW_TYPE_END_OF_PATTERN = 0;
	public static final int ROW_TYPE_ITEMS = 1;
	public int RowType;
	
	public float DistanceToNextRow;
	
	public int PatternType;
	
	public TrackRowItemsDescriptor NextRow;
	
	public void AddListItems(TrackItemDescriptor inItemsToAdd)
	{
		if (ListItems != null)
		{
			TrackItemDescriptor lastItem = ListItems;
			while (lastItem.nextItemInRow != null)
			{
				lastItem = lastItem.nextItemInRow;
			}
			lastItem.nextItemInRow = inItemsToAdd;
		} else
		{
			ListItems = inItemsToAdd;
		}
	}
	
	/**
	 * Does not stop at the end marker: rows of 10 and 20 followed by a marker of 0 give 30.
	 */
	public float GetTotalDistance()
	{
		float totalDistance = 0;
		TrackRowItemsDescriptor curRow = this;
		while (curRow != null)
		{
			totalDistance += curRow.DistanceToNextRow;
			curRow = curRow.NextRow;
		}
		return totalDistance;
	}
	
	/**
	 * Only the first item of each row is compared, and -1 counts every row before the marker.
	 */
	public int GetCountRowsWithSpecficElement(int checkItemType)
	{
		int countRowsWithElemType = 0;
		TrackRowItemsDescriptor curPattern = this;
		TrackRowItemsDescriptor curRow = curPattern;
		while (curRow != null && curRow.RowType != ROW_TYPE_END_OF_PATTERN)
		{
			if ((checkItemType == -1) || ( (curRow.ListItems != null) && (curRow.ListItems.itemType == checkItemType)) )
			{
				countRowsWithElemType++;
			}
			curRow = curRow.NextRow;
		}
		return countRowsWithElemType;
	}
	
	/**
	 * indRef is the wanted 1-based match after this row. With 2, the first match drops it to 1 and
	 * the second match drops it to 0 and is returned; 0 or less returns the first match.
	 */
	public TrackRowItemsDescriptor GetNextRowWithElementId(int checkItemType, int indRef)
	{
		TrackRowItemsDescriptor curRow = NextRow;
		TrackRowItemsDescriptor foundRow = null;
		while (curRow != null)
		{
			if (curRow.RowType == ROW_TYPE_END_OF_PATTERN)
			{
				curRow = null;
				break;
			} else if ( (curRow.ListItems != null) && (curRow.ListItems.itemType == checkItemType))
			{
				indRef--;
				if (indRef <= 0)
				{
					foundRow = curRow;
					break;
				}
			}
			curRow = curRow.NextRow;
		}
		return foundRow;
	}
	
	public TrackRowItemsDescriptor GetLastRow()
	{
		TrackRowItemsDescriptor lastRow = null;
		TrackRowItemsDescriptor curRow = this;
		if ( (curRow == null) || (curRow.RowType == ROW_TYPE_END_OF_PATTERN) )
		{
		} else
		{
			while ( (curRow.NextRow != null) && (curRow.NextRow.RowType != ROW_TYPE_END_OF_PATTERN) ) 
			{
				curRow = curRow.NextRow;
			}
			lastRow = curRow;
		}
		return lastRow;
	}

	/**
	 * Appends each row's items onto the matching row here and keeps this pattern's distances. If
	 * this pattern ends first, the other pattern's remaining rows are linked after its last row.
	 */
	public void CombineRows(TrackRowItemsDescriptor patternToCombine)
	{
		if (this == patternToCombine)
		{
			return;
		}
		TrackRowItemsDescriptor curRowA = this;
		TrackRowItemsDescriptor curRowB = patternToCombine;
		if ( (curRowA.RowType == ROW_TYPE_END_OF_PATTERN) || (curRowB.RowType == ROW_TYPE_END_OF_PATTERN) )
		{
			return;
		}
		while ( (curRowA != null) && (curRowB != null) && (curRowB.RowType != ROW_TYPE_END_OF_PATTERN) && (curRowA.RowType != ROW_TYPE_END_OF_PATTERN) )
		{
			curRowA.AddListItems(curRowB.ListItems);
			
			if (curRowA.NextRow.RowType == ROW_TYPE_END_OF_PATTERN)
			{
				curRowA.NextRow = curRowB.NextRow;
				break;
			}
			
			curRowA = curRowA.NextRow;
			curRowB = curRowB.NextRow;
		}
	}
	
	public void InterleavePattern(TrackRowItemsDescriptor patternToInsert, float offsetDistToInsertPattern)
	{
		if (this == patternToInsert)
		{
			return;
		}
		TrackRowItemsDescriptor curRowA = this;
		TrackRowItemsDescriptor curRowB = patternToInsert;
		if ( (curRowA.RowType == ROW_TYPE_END_OF_PATTERN) || (curRowB.RowType == ROW_TYPE_END_OF_PATTERN) )
		{
			return;
		}
		
		float curDistToEndA = 0;
		float curDistToEndB = offsetDistToInsertPattern;
		
		while (curRowB != null && curRowB.RowType != ROW_TYPE_END_OF_PATTERN)
		{
			if ( (curRowA.NextRow == null) || (curRowA.NextRow.RowType == ROW_TYPE_END_OF_PATTERN) )
			{
				curRowA.NextRow = curRowB; 
				curRowA.DistanceToNextRow = curDistToEndB - curDistToEndA;
				return;
			} else
			{
				// Advance while this pattern's next row lies strictly before the row to insert.
				// Rows at 0 and 10 with offset 4 put the inserted row at 4, leaving gaps of 4 and
				// 10 - 4 = 6.
				if (curRowA.DistanceToNextRow + curDistToEndA < curDistToEndB)
				{
					curDistToEndA += curRowA.DistanceToNextRow;
					curRowA = curRowA.NextRow;
				} else
				{
					float previousNextRowDistanceFromRowA = curRowA.DistanceToNextRow;
					TrackRowItemsDescriptor previousNextRowFromRowA = curRowA.NextRow;
					float newDistFromRowA = curDistToEndB - curDistToEndA;
					curRowA.NextRow = curRowB;
					curRowA.DistanceToNextRow = newDistFromRowA;
					
					// curRowB steps on before the inserted row is relinked below, because that
					// relink overwrites the same NextRow field.
					curDistToEndB += curRowB.DistanceToNextRow;
					curRowB = curRowB.NextRow;
					curDistToEndA += curRowA.DistanceToNextRow;
					curRowA = curRowA.NextRow;
					curRowA.NextRow = previousNextRowFromRowA;
					curRowA.DistanceToNextRow = previousNextRowDistanceFromRowA - newDistFromRowA;
				}
			}
		}
	}
}
