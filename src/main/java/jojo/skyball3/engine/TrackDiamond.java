/*
 * Represents one collectible on the track: a torus, cube or star at a track position, with a bonus
 * id that for cubes picks the texture and particle colours. The vertex buffers for each shape are
 * built once at class load and shared; their hardware copies are released, regenerated or
 * invalidated through the static methods. Each instance keeps an oriented point, a rotation plus a
 * centre, that Update spins about the track normal and Render combines with the camera matrices.
 * gotBumped emits particles and hands the diamond to the game, and link fields chain diamonds on
 * the same quad area.
 */
package jojo.skyball3.engine;

import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL11;

import jojo.skyball3.primitives.Primitive;
import jojo.skyball3.shader.ShaderSimpleColoredTexture;
import jojo.skyball3.texture.Texture;
import jojo.utils.math.Matrix44f;
import jojo.utils.math.OrientedPoint3D;
import jojo.utils.math.Vec3f;

public class TrackDiamond
{	
	//rendering
	public static VertexBuffer mVertexBufferTorus_LowPoly = null;
	public static VertexBuffer mVertexBufferTorus_HighPoly = null;
	public static VertexBuffer mVertexBufferCube = null;
	public static VertexBuffer mVertexBufferStar = null;
	/**
	 * These sizes feed the static mesh generation, GetRadiusForDiamondType and the constructor, so
	 * changing one changes both the mesh and the radius used for placement.
	 */
	public static float TORUS_RADIUS = 0.92f;
	public static float CUBE_SIZE = 3.0f;
	public static float STAR_RADIUS = 2.5f;
	
	public static final int TYPE_TORUS=0;
	public static final int TYPE_CUBE=1;
	public static final int TYPE_STAR=2;
	/**
	 * Holds one of the TYPE_ constants; the constructor treats every value other than TYPE_CUBE,
	 * star included, with the torus radius and the yellow texture.
	 */
	public int mType;
	
	//bonus
	public int mBonusId;
	/**
	 * Ids run from 0 to 6; for cube diamonds the constructor maps each id to a texture and a
	 * particle colour, red for the first four and green for the last three.
	 */
	public static final int BONUS_BREAK_GLASS=0;
	public static final int BONUS_DIZZY_BALL=1;
	public static final int BONUS_DIZZY_CAMERA=2;
	public static final int BONUS_TRANSPARENT_TRACK=3;
	public static final int BONUS_FIX_GLASS=4;
	public static final int BONUS_SHIELD=5;
	public static final int BONUS_DIAMONDS_MAGNET=6;
	/**
	 * COUNT_BONUS_ONLY plus COUNT_MALUS_ONLY equals COUNT_BONUS_PLUS_MALUS, which matches the
	 * seven ids above.
	 */
	public static final int COUNT_BONUS_ONLY=3;
	public static final int COUNT_MALUS_ONLY=4;
	public static final int COUNT_BONUS_PLUS_MALUS=7;
	
	//radius
	public float mRadius;
	
	//track pos handling
	public TrackPosition mTrackPosition = new TrackPosition(); 
	
	//matrix 4x4 pos for rendering
	protected OrientedPoint3D mOrientedPosition = new OrientedPoint3D();

	//current diamond center world position
	public Vec3f mDiamondCenter = new Vec3f();
	
	//link to the quad on which the diamond is rendered
	public TrackQuadArea mQuadArea = null;

	//next diamond on this quad
	public TrackDiamond mNextDiamondOnTheQuad = null;
	/**
	 * Scratch link kept apart from mNextDiamondOnTheQuad, so a temporary chain can be built
	 * without touching the per-quad list.
	 */
	public TrackDiamond mTmpNextDiamond = null;
	
	//texture id
	public Texture mTexture;

	//particle emission rgb params
	public Vec3f particleColor = new Vec3f();
	public Vec3f particleRandomColor = new Vec3f();
	
	//lod params
	public float mLODDist2;
	
	//tmp value
	public float tmpValue;

	
	/**
	 * Gives 0.92 for a torus, 1.5 for a cube of size 3.0, 2.5 for a star, and 0 for any unknown
	 * type.
	 */
	public static float GetRadiusForDiamondType(int type)
	{		
	  float radius;

	  switch(type)
	  {		
	    case TYPE_TORUS:
	      radius = TORUS_RADIUS;
	      break;
		    case TYPE_CUBE:
		      radius = CUBE_SIZE * 0.5f;
		      break;
		    case TYPE_STAR:
		      radius = STAR_RADIUS;
		      break;
		    default:
		      radius = 0.0f;
		      break;
	  }
	  
	  return radius;
	}
	
	/**
	 * Runs once when the class loads, and every diamond shares these buffers; the torus comes in
	 * two versions with 3x6 and 6x12 segments.
	 */
	static
	{
		 mVertexBufferTorus_LowPoly = Primitive.GenerateTorusVertexBuffer(TORUS_RADIUS*0.25f, TORUS_RADIUS, 3, 6, 1.0f, 1.0f, 0.0f, 360.0f, true, true,true);	
		 mVertexBufferTorus_HighPoly = Primitive.GenerateTorusVertexBuffer(TORUS_RADIUS*0.25f, TORUS_RADIUS, 6, 12, 1.0f, 1.0f, 0.0f, 360.0f, true, true,true);	
		 mVertexBufferStar = Primitive.GenerateStarVertexBuffer(STAR_RADIUS, STAR_RADIUS * 0.5f, STAR_RADIUS * 0.3f, 5, true);
		 mVertexBufferCube = Primitive.GenerateCubeVertexBuffer(CUBE_SIZE,true);
	}
	
	/**
	 * Each GPU copy is released and then marked invalid, so a later GenerateHardwareBuffers starts
	 * from a known state.
	 */
	public static void ReleaseHardwareBuffers(GL11 gl)
	{
		 mVertexBufferTorus_LowPoly.ReleaseHardwareBuffers(gl);
		 mVertexBufferTorus_LowPoly.InvalidateHardwareBuffers();
		 mVertexBufferTorus_HighPoly.ReleaseHardwareBuffers(gl);
		 mVertexBufferTorus_HighPoly.InvalidateHardwareBuffers();
		 mVertexBufferCube.ReleaseHardwareBuffers(gl);
		 mVertexBufferCube.InvalidateHardwareBuffers();
		 mVertexBufferStar.ReleaseHardwareBuffers(gl);
		 mVertexBufferStar.InvalidateHardwareBuffers();
		 return;
	}
	
	/**
	 * Invalidating first makes each buffer build fresh GPU copies even if it still counted the old
	 * ones as valid.
	 */
	public static void GenerateHardwareBuffers(GL11 gl)
	{
		 mVertexBufferTorus_LowPoly.InvalidateHardwareBuffers();
		 mVertexBufferTorus_LowPoly.GenerateHardwareBuffers(gl);
		 mVertexBufferTorus_HighPoly.InvalidateHardwareBuffers();
		 mVertexBufferTorus_HighPoly.GenerateHardwareBuffers(gl);
		 mVertexBufferCube.InvalidateHardwareBuffers();
		 mVertexBufferCube.GenerateHardwareBuffers(gl);
		 mVertexBufferStar.InvalidateHardwareBuffers();
		 mVertexBufferStar.GenerateHardwareBuffers(gl);
		 return;
	}
	
	/**
	 * Only marks the four buffers invalid and makes no GL call, so it needs no GL object.
	 */
	public static void InvalidateHardwareBuffers()
	{
		 mVertexBufferTorus_LowPoly.InvalidateHardwareBuffers();
		 mVertexBufferTorus_HighPoly.InvalidateHardwareBuffers();
		 mVertexBufferCube.InvalidateHardwareBuffers();
		 mVertexBufferStar.InvalidateHardwareBuffers();
		 return;
	}
	
	/**
	 * The rotation angle is random, so diamonds at the same track position still face different
	 * ways. mLODDist2 holds a squared distance: 800 * 800 = 640000.
	 */
	public TrackDiamond(MainMenu mainmenu, Game game, TrackPosition trackPosition, int type, int bonusId)
	{
		mainMenu = mainmenu;
		this.game=game;
		
		mType = type;
		mBonusId = bonusId;
		
		//position
		mTrackPosition.Set(trackPosition);
		
		//lod params
		mLODDist2 = 800 * 800;
		
		//texture and particle color
		switch(mType)
		{		
		 // Cube radius is 1.5; each known bonus id sets both texture and particle colours, while
		 // an unknown id only falls back to the yellow texture and leaves the colours as they
		 // were.
		 case TYPE_CUBE:
		    {
		      mRadius = CUBE_SIZE * 0.5f;			    	
			    switch(mBonusId)
			    {
			    case BONUS_BREAK_GLASS: mTexture = mainMenu.mTexturesLibrary.mBonusBreakGlass;
						    	 particleColor.set(0.8f,0.1f,0.1f);
						    	 particleRandomColor.set(0.2f,0.2f,0.2f);
			                     break;
			    case BONUS_DIZZY_BALL: mTexture = mainMenu.mTexturesLibrary.mBonusDizzyBall;
						   	particleColor.set(0.8f,0.1f,0.1f);
						   	particleRandomColor.set(0.2f,0.2f,0.2f);
			    	                break;
			    case BONUS_DIZZY_CAMERA: mTexture = mainMenu.mTexturesLibrary.mBonusDizzyCamera;
						   	particleColor.set(0.8f,0.1f,0.1f);
						   	particleRandomColor.set(0.2f,0.2f,0.2f);
							break;
			    case BONUS_TRANSPARENT_TRACK:
				    mTexture = mainMenu.mTexturesLibrary.mBonusTransparentTrack;
					particleColor.set(0.8f,0.1f,0.1f);
					particleRandomColor.set(0.2f,0.2f,0.2f);
					break;
				case BONUS_FIX_GLASS: mTexture = mainMenu.mTexturesLibrary.mBonusFixGlass;										
									  particleColor.set(0.1f,0.8f,0.1f);
									  particleRandomColor.set(0.2f,0.2f,0.2f);
									  break;
				case BONUS_SHIELD:mTexture = mainMenu.mTexturesLibrary.mBonusShield;
									particleColor.set(0.1f,0.8f,0.1f);				
									particleRandomColor.set(0.2f,0.2f,0.2f);			
								  break;
			    case BONUS_DIAMONDS_MAGNET:mTexture = mainMenu.mTexturesLibrary.mBonusMagnet;
				    particleColor.set(0.1f,0.8f,0.1f);				
				    particleRandomColor.set(0.2f,0.2f,0.2f);			
				    break;
				default:mTexture = mainMenu.mTexturesLibrary.mDiamondYellow;
		                 break;
			    }
		    }
		    break;
		 // Torus and star both take this branch, so a star diamond gets TORUS_RADIUS, not
		 // STAR_RADIUS, as mRadius.
		 default:
		    mRadius = TORUS_RADIUS;
		    mTexture = mainMenu.mTexturesLibrary.mDiamondYellow;
		    particleColor.set(0.8f,0.8f,0.1f);
		    particleRandomColor.set(0.2f,0.2f,0.2f);			    	
		    break;
		}
		
		//matrix position 3x3 rotation
		final double angleRot = Math.random() * Math.PI * 2.0;
		final float c = (float)Math.cos( angleRot );
		final float s = (float)Math.sin( angleRot );
		Vec3f dirLookAt = new Vec3f();
		// Mixing tangent and transversal by cos and sin of the random angle gives a direction
		// turned within the track's tangent plane; an angle of 0 yields the tangent itself.
		dirLookAt.setScaledV0PlusScaledV1(c,mTrackPosition.m_curveTang,s,mTrackPosition.m_curveTransversal);
		// Only the rotation is set here; the centre below sits 1.75 radii up the normal, for
		// example 0.92 * 1.75 = 1.61 for a torus.
		mOrientedPosition.mMatrixRotation.makeLookAtFromOrthonormalReference(dirLookAt,mTrackPosition.m_curveNormal);
		
		//compute the position of the diamond center
		mDiamondCenter.setV0PlusScaledV1( mTrackPosition.m_position, mRadius * 1.75f, mTrackPosition.m_curveNormal);
		
		//set the position in the oriented point
		mOrientedPosition.mPosition.set(mDiamondCenter);

		return;
	}
	
	/**
	 * Moves the diamond to a new spot on a portion and leaves the rotation unchanged; here the
	 * centre is raised by radius plus 0.6, which is 1.52 for a torus, instead of the constructor's
	 * 1.75 radii.
	 */
	public void UpdateTrackPosition(TrackPortion trackPortion, float coeffInPortion, float trackCoeffOnTransversalAxis)
	{
	     //track pos update
	     mTrackPosition.SetPositionOnTrack(trackPortion,coeffInPortion, trackCoeffOnTransversalAxis);
			
	     //compute the position of the diamond center
	     mDiamondCenter.setV0PlusScaledV1( mTrackPosition.m_position, mRadius + 0.6f, mTrackPosition.m_curveNormal);
			
	     //set the position in the oriented point
	     mOrientedPosition.mPosition.set(mDiamondCenter);

	     return;
	}
	
	/**
	 * Spins about the local track normal by timeElapsedSecond radians, which is one radian per
	 * second of elapsed time.
	 */
	public void Update(float timeElapsedSecond)
	{
	  //orientation of the diamond
	  mOrientedPosition.mMatrixRotation.postRotationRadians(timeElapsedSecond, mTrackPosition.m_curveNormal);
	  return;
	}
	
	/**
	 * Asks the game for ten particles at the diamond centre, passing the colour, the colour spread
	 * and sphereSpeed, then has the game collect this diamond.
	 */
	public void gotBumped(MovingEntity entity, Vec3f contactPoint,float sphereSpeed)
	{			 			 
		 //random particle color emission (shade of color)
		game.GenerateRandomParticlesAfterSphereAndElementsCollision(10, entity.mTrackPosition, mDiamondCenter, null,sphereSpeed,particleColor,particleRandomColor);
		
		game.CollectDiamond(this);
		return;
	}
	
	/**
	 * Binds this diamond's texture, uploads its combined matrix and draws indexed triangles from
	 * offset 0; only mIndexCount is read from vertexBuffer, so the caller must already have bound
	 * the buffer and the shader.
	 */
	public void Render(GL11 gl, VertexBuffer vertexBuffer, ShaderSimpleColoredTexture uniComp, Matrix44f cameraModelViewMatrix, Matrix44f cameraProjMatrix)
	{
		mTexture.BindTexture(gl);
		
		// This scratch matrix is static and shared through MainMenu and is overwritten on each
		// call, so its value lasts only until the next render that uses it.
		Matrix44f dynamicModelViewProjMat = MainMenu.mTmpMatrix;
		
		dynamicModelViewProjMat.copyMatrix( cameraModelViewMatrix );
	    // Translation goes on before rotation, so vertices turn in the diamond's own frame first
	    // and then move to its centre.
	    dynamicModelViewProjMat.preTranslation(mOrientedPosition.mPosition);
	    dynamicModelViewProjMat.preMultiply(mOrientedPosition.mMatrixRotation);
	    
	    // Projection is folded in last, which gives a single matrix for the shader uniform.
	    dynamicModelViewProjMat.matrixMultiply(dynamicModelViewProjMat, cameraProjMatrix);
	    uniComp.SetUniform_MatrixViewProj(dynamicModelViewProjMat.mat );
	    
	    //render call
 		GLES20.glDrawElements(GLES20.GL_TRIANGLES, vertexBuffer.mIndexCount, GLES20.GL_UNSIGNED_SHORT, 0);
 		
 		return;
	}
	
	//temporary variables to avoid any instance.
	private MainMenu mainMenu;
	private Game game;
	
}
