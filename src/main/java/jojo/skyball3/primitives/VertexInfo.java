/*
 * Default vertices have zero vectors and index -1. The copy constructor first allocates fresh
 * vectors through this(), then Set copies values into those existing vectors rather than replacing
 * the references.
 */
package jojo.skyball3.primitives;

import jojo.utils.math.Vec2f;
import jojo.utils.math.Vec3f;

public class VertexInfo
{
	public Vec3f position;
	public Vec3f normal;
	public Vec3f binormal;
	public Vec3f tangent;
	public Vec2f texCoord;
	public int index;
	public int flag;
	
	public VertexInfo()
	{
		position = new Vec3f(0.f);
		normal = new Vec3f(0.f);
		tangent = new Vec3f(0.f);
		binormal = new Vec3f(0.f);
		texCoord = new Vec2f(0.f);
		index = -1;
		flag = 0;
	}
	
	public VertexInfo(VertexInfo copy)
	{
		this();
		Set(copy);
	}

	public void Set(VertexInfo source)
	{
		position.set(source.position);
		normal.set(source.normal);
		tangent.set(source.tangent);
		binormal.set(source.binormal);
		texCoord.set(source.texCoord);
		index = source.index;
		flag = source.flag;
	}
}
