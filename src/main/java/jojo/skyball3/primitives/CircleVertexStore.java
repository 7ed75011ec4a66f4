/*
 * Holds one VertexInfo per segment of a circle plus a flag copied along with them. The copy
 * constructor builds new VertexInfo objects from the source's rather than sharing them.
 */
package jojo.skyball3.primitives;

class CircleVertexStore
{
	public VertexInfo [] tabVertex;

	public boolean allPositionMerged;

	public CircleVertexStore(int segments)
	{
		tabVertex = new VertexInfo[segments];
		for (int ind=0; ind<tabVertex.length; ind++)
		{
			tabVertex[ind] = new VertexInfo();
		}
		allPositionMerged = false;
	}

	public CircleVertexStore(CircleVertexStore source)
	{
		tabVertex = new VertexInfo[source.tabVertex.length];
		for (int ind=0; ind<tabVertex.length; ind++)
		{
			tabVertex[ind] = new VertexInfo(source.tabVertex[ind]);
		}
		allPositionMerged = source.allPositionMerged;
	}
};
