/*
 * Collects vertices and an index list. The lists are package-private, so only this package fills
 * them, and the getters read entries by position.
 */
package jojo.skyball3.primitives;

import java.util.ArrayList;

public class PrimitiveData
{
	public int GetVertexCount() { return listVertex.size(); }
	public int GetIndexCount() { return listIndex.size(); }
	public VertexInfo GetVertexInfo(int ind) { return listVertex.get(ind); }
	public int GetIndexValue(int ind) { return listIndex.get(ind); }
	
	ArrayList<VertexInfo> listVertex = new ArrayList<VertexInfo>();
	ArrayList<Integer> listIndex = new ArrayList<Integer>();
};
