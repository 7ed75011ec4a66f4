package jojo.skyball3.engine;

import javax.microedition.khronos.opengles.GL11;

import jojo.skyball3.primitives.Primitive;
import jojo.skyball3.texture.Texture;
import jojo.utils.math.Matrix44f;
import jojo.utils.math.Vec3f;
import jojo.utils.math.Vec4f;

/**
 * Cylinder on the track, turned by a random angle about the track normal.
 */
public class TrackCylinder
{
	//rendering
	public static VertexBuffer mVertexBuffer = null;	
	private static float CYLINDER_HEIGHT = 5.2f;
	private static float CYLINDER_RADIUS = 0.45f;
	
	//shared cylinder geometry
	static
	{
		// Built once at class load and shared by every cylinder. Per-instance radius and height do
		// not change this mesh, only the center and the bounding radius.
		mVertexBuffer = Primitive.GenerateCylinderVertexBuffer(CYLINDER_RADIUS, CYLINDER_HEIGHT, 1, 6, false, true, true, 1.0f, 2.0f, false, false);
	}
	
	//track pos handling
	public TrackPosition mTrackPosition = new TrackPosition(); 
	
	//matrix 4x4 pos for rendering
	protected Matrix44f mMatrixPosition = new Matrix44f();
	
	//link to the next cyl. on the same quad area
	public TrackCylinder mNextCylinderOnTheQuad = null;
	//the distance from the beginning of the quad.
	public float mDistanceFromBeginningOfQuad = 0.0f;
	//temporary link to the next cylinder on the same quad (distance of importance, filtering, ...)
	public TrackCylinder mTmpNextCylinder = null;
	//tmp value to chain and filter cyl.
	public float mTmpValue = 0.0f;

	//current cylinder properties
	//world position attributes
	public Vec3f cylinderCenter = new Vec3f();
	public float cylinderSphericalRadius;	
	public float mCylinderHeight;
	public float mCylinderRadius;
	
	//texture id
	public int mTextureId;
	public Texture mTexture;
	
	//how many time has been bumped
	public int NumberOfTimesHasBeenBumpedByTheMainEntity;

	public TrackCylinder(MainMenu mainmenu,
			Game game,	
			TrackPosition trackPosition,
			float cylinderRadius,
			float cylinderHeight,
			int textureId
			)
	{
		// mainMenu must be set before the texture lookup below.
		mainMenu = mainmenu;
		this.game=game;
		mTrackPosition.Set( trackPosition );
		
		mCylinderHeight = cylinderHeight;
		mCylinderRadius = cylinderRadius;
		
		mTextureId = textureId;
		mTexture = mainMenu.mTexturesLibrary.mCylinderTexture;
		
		//matrix position rotation
		final double angleRot = Math.random() * Math.PI * 2.0;
		final float c = (float)Math.cos( angleRot );
		final float s = (float)Math.sin( angleRot );
		// Shared static scratch vector, also used by gotBumped, so those calls must not run at the
		// same time.
		Vec3f dirLookAt = tmpVec1;
		// Mixing tangent and transversal by cos and sin of the angle gives a unit direction when
		// both are orthonormal to the normal.
		dirLookAt.setScaledV0PlusScaledV1(c,mTrackPosition.m_curveTang,s,mTrackPosition.m_curveTransversal);
		mMatrixPosition.makeLookAtFromOrthonormalReference(dirLookAt, mTrackPosition.m_curveNormal);
		//matrix position translation
		dirLookAt.setV0PlusScaledV1( trackPosition.m_position, -1.0f, mTrackPosition.m_curveNormal);
		mMatrixPosition.setTranslation( dirLookAt );
		
		//world position attributes
		cylinderCenter.setV0PlusScaledV1( mTrackPosition.m_position, mCylinderHeight * 0.5f, mTrackPosition.m_curveNormal);
		// Bounding sphere radius. With sizes 5.2 and 0.45 it is 2.6 + 0.45 = 3.05.
		cylinderSphericalRadius = mCylinderHeight * 0.5f + mCylinderRadius;
		
		return;
	}
	
	/**
	 * Releases the GL buffers, then marks them invalid.
	 */
	public static void ReleaseHardwareBuffers(GL11 gl)
	{
		 mVertexBuffer.ReleaseHardwareBuffers(gl);
		 mVertexBuffer.InvalidateHardwareBuffers();
		 return;
	}
	
	/**
	 * Invalidates first so the buffers are generated anew.
	 */
	public static void GenerateHardwareBuffers(GL11 gl)
	{
		 mVertexBuffer.InvalidateHardwareBuffers();
		 mVertexBuffer.GenerateHardwareBuffers(gl);
		 return;
	}
	
	public static void InvalidateHardwareBuffers()
	{
		 mVertexBuffer.InvalidateHardwareBuffers();
		 return;
	}
	
	public void gotBumped(Vec3f contactPoint, float sphereSpeed)
	{
		Vec3f particleSpeed = tmpVec1;
		Vec4f particleColor = tmpVec4f;
		Vec3f particleAcceleration = tmpVec2;
		// Particles are pulled back toward the track: acceleration is -8 times the normal.
		particleAcceleration.setScaledVector(-8, mTrackPosition.m_curveNormal);
		final float speedRnd = 0.5f * sphereSpeed;
		
		//generate some raining particles
		int numberOfParticles = 4 * 3;
		for ( int i = 0 ; i < numberOfParticles ; i++)
		{			
			// Each axis gets a speed within ±0.25 × sphereSpeed.
			particleSpeed.set(speedRnd * ((float) Math.random() - 0.5f) ,speedRnd * ((float) Math.random() - 0.5f) ,speedRnd * ((float) Math.random() - 0.5f));
			// Bluish tint: red and green in [0.2, 0.8), blue in [0.6, 1.0).
			particleColor.set( 0.2f+(float) Math.random() * 0.6f, 0.2f+(float) Math.random() * 0.6f, 0.6f + (float) Math.random() * 0.4f, 1.0f);
			Billboard playerBillboard = game.GetNextBillboardToUse();
			playerBillboard.Set(contactPoint, mainMenu.mTexturesLibrary.mParticle1,particleColor,particleSpeed,particleAcceleration,.4f);
		}
	}
	
	
	
	//temporary variables to avoid any instance.
	private MainMenu mainMenu;
	protected Game game;
	
	public static Vec3f tmpVec1 = new Vec3f();
	public static Vec3f tmpVec2 = new Vec3f();
	public static Vec4f tmpVec4f = new Vec4f();
	
}
