/*
 * Models one stretch of track as a cubic Bézier curve through four control points, turns it into
 * geometry, and answers position queries along it. InitializeTrackPortionQuadArea must run first:
 * it samples the curve into m_countSampling quad areas joined by m_countSampling+1 TrackPosition
 * frames, each carrying cumulative chord lengths and texture V ranges. BuildTrackPortion then
 * fills one or two vertex buffers over several calls, driven by a percentage the caller raises;
 * border descriptions, starting-block marks and link flags must be final before it reaches 10, 15
 * and 96 percent. Cylinders and diamonds live both in a portion list and in the quad covering
 * their curve coefficient, so placement and overlap tests scan only nearby quads. LinkTrackPortion
 * joins quad chains across portions or, when the ends are not connected, enables portal quads, and
 * the Render methods draw everything with OpenGL ES 2.0 client-side arrays.
 */
package jojo.skyball3.engine;
import android.opengl.GLES20;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import javax.microedition.khronos.opengles.GL11;
import jojo.skyball3.primitives.Primitive;
import jojo.skyball3.primitives.PrimitiveData;
import jojo.skyball3.primitives.VertexInfo;
import jojo.skyball3.shader.ShaderPhong;
import jojo.skyball3.shader.ShaderSimpleColoredTexture;
import jojo.skyball3.shader.ShaderTrack;
import jojo.skyball3.texture.Texture;
import jojo.utils.math.AABB3f;
import jojo.utils.math.Common;
import jojo.utils.math.Geometry3D;
import jojo.utils.math.Matrix44f;
import jojo.utils.math.Vec2f;
import jojo.utils.math.Vec3f;

/**
 * A stretch of track. It holds its track meshes, cylinders, diamonds and banners, and splits its
 * length into m_countSampling quad areas indexed by curve coefficient. Every element is kept both
 * in this portion's list and in the quad covering its position.
 *
 * A stretch of track built from m_quadList. Each sample gets a top and bottom face, plain side
 * walls or borders with caps, and the portion gets optional end faces. Everything is written into
 * one or two vertex buffers.
 */
public class TrackPortion {

	/**
	 * Shared by every portion: four zero positions whose texture coordinates
	 * UpdatePortalsCommonVertexBuffer rewrites from the static rotation angle. The first
	 * BuildPortals call creates it, so UpdatePortalsCommonVertexBuffer may only run after at least
	 * one portion has been linked.
	 */
	public static VertexBuffer mVertexBufferPortalTextCoord = null;
	
	/**
	 * Teleport kinds stored in TeleportTypeNextTrack and TeleportTypePreviousTrack; this class
	 * only ever assigns the default.
	 */
	public static int TELEPORT_DEFAULT        = 0;
	public static int TELEPORT_CHANGE_WORLD   = 1;
	
	// Used by GetNewPositionOnTheTrack(TrackPosition currentPosition, float velocityX, float velocityY, float velocityZ, TrackPosition newPosition)
	private static Vec3f tmpVector1 = new Vec3f();

	/**
	 * Angle in radians, since it feeds Math.cos and Math.sin; RotatePortalsRotationAngle advances
	 * it and UpdatePortalsCommonVertexBuffer reads it.
	 */
	public static float mPortalAngleRotation = 0.0f;
	
	public boolean tmpIsDraw;
		
	/**
	 * Slots 0..3 are P0..P3 of the cubic Bézier that GetCurveData evaluates. The constructor
	 * leaves them null, so the TrackControlPoint overload of SetControlPoints must run before the
	 * Vec3f overload, the coefficient setters or any curve evaluation.
	 */
	public TrackControlPoint [] m_controlPoints = new TrackControlPoint[4];
	/**
	 * Created on the first AddTrackPortionBorder call; while it is null
	 * GetCountTrackBorderDescription returns 0 and the border phase of BuildTrackPortion does
	 * nothing.
	 */
	private ArrayList<TrackPortionBorderDescription>  m_listTrackPortionBorder = null;
	public float opacityAtStart = 0;
	public float opacityAtEnd   = 0;
	public int mIndex = -1;
	/** count of quad areas on the track */
	public int m_countSampling = 0;
	/** list of quad areas on the track  */
	public TrackQuadArea[]    m_quadList = null;
	/**
	 * Holds m_countSampling+1 frames, because quad i runs from entry i to entry i+1; quads
	 * reference these same objects as trackPositionStart and trackPositionEnd.
	 */
	public TrackPosition[]    m_trackPositionList = null;
	/**
	 * Sum of straight chord lengths between consecutive samples, so it is slightly shorter than
	 * the true arc length on curved stretches.
	 */
	public float m_trackPortionTotalLenght = 0f;
	/**
	 * Distance already covered by earlier portions; GetTotalDistanceTravelledOnTheTrack adds it to
	 * the local distance.
	 */
	public float m_trackPortionDistanceTraveledAtStart = 0f;
	
	public int WorldNum = 0;
	public int WorldTypeId = 0;
	
	/** Provides mCamera and frustrum */
	protected Game     game = null;
	/** Provides mTexturesLibrary */
	protected MainMenu mainMenu = null;
	
	/**
	 * Neighbours set by LinkTrackPortion and cleared by UnlinkTrackPortion.
	 */
	public TrackPortion mNextTrackPortion = null;
	public TrackPortion mPreviousTrackPortion = null;
	
	/**
	 * Connected means the neighbour shares this portion's end control point, so the quad chains
	 * join and no end face is needed; can-move is also true when ends are apart but teleporting
	 * was allowed at link time.
	 */
	public boolean mConnectedWithNextTrack = false;
	public boolean mConnectedWithPreviousTrack = false;
	public boolean mCanMoveToNextTrack = false;
	public boolean mCanMoveToPreviousTrack = false;
	
	/**
	 * Recomputed by every BuildPortals call: true when at least one end needs a portal quad.
	 */
	public boolean mHasSomePortalToRender = false;
	
	public Track mMainTrack = null;
	
	public ArrayList<TrackBanner> mListTrackBanner = null;
	
	/**
	 * Portal quads built lazily by BuildPortals and never rebuilt once created.
	 */
	public VertexBuffer mVertexBufferPortalNextTrack = null;
	public VertexBuffer mVertexBufferPortalPreviousTrack = null;
	
	public int TeleportTypeNextTrack = TELEPORT_DEFAULT;
	public int TeleportTypePreviousTrack = TELEPORT_DEFAULT;
	
	/**
	 * Main mesh buffer; BuildTrackPortion allocates it at the 15 percent step and fills it sample
	 * by sample.
	 */
	private VertexBuffer mVertexBufferTrack = new VertexBuffer();
	// Track Portion start and ending block
	private VertexBuffer mVertexBufferTrackStartingEndingBlocks = null;
	/**
	 * One merged mesh for every cylinder, rebuilt by FinalizeBuilding; it stays null when the
	 * portion has no cylinders, and RenderTrackCylinders then draws nothing.
	 */
	private VertexBuffer mVertexBufferCylinders = null;
	/**
	 * Cylinders and diamonds are also linked into the quad covering their curve coefficient, so
	 * every add and remove must update both places.
	 */
	private ArrayList<TrackCylinder> listTrackCylinder = new ArrayList<TrackCylinder>();
	private ArrayList<TrackDiamond> listTrackDiamonds  = new ArrayList<TrackDiamond>();
	/**
	 * Reset to an inverted extreme at 15 percent, grown by every vertex written during the sample
	 * phase, and padded by 5 units when that phase ends.
	 */
	protected AABB3f mainBoundingBox = new AABB3f();
	
	public Texture trackTexture;
	
	/**
	 * When true, tangent and binormal streams are allocated and written for the track and cylinder
	 * meshes; both start false and nothing in this class sets them.
	 */
	protected boolean generateBinormal = false;
	protected boolean generateTangent = false;
	/**
	 * Read by LinkTrackPortion on the following portion to decide whether the two are connected.
	 */
	public boolean mShareControlPointWithPreviousTrack;
	
	/**
	 * Build progress from 0 to 100. Phases: below 10 apply borders, below 15 count and allocate,
	 * then one percent per sample, then 96 for the closing faces, 98 and finally 100. With 50
	 * samples the sample phase covers 15..65 and then jumps to 96.
	 */
	int currentBuildPourcentage = 0;
	
	/**
	 * Write cursors into mVertexBufferTrack, kept between BuildTrackPortion calls so each call
	 * continues where the last stopped.
	 */
	int track_posIndex = 0;
	int track_texCoordIndex = 0;
	int track_texCoord1Index = 0;
	int track_normalIndex = 0;
	int track_tangentIndex = 0;
	int track_binormalIndex = 0;
	int track_indIndex = 0;
	int track_indValue = 0;
	int track_customIndex = 0;
	
	/**
	 * Same cursors for mVertexBufferTrackStartingEndingBlocks, kept apart because starting-block
	 * quads go to their own buffer.
	 */
	int startintBlockTrack_posIndex = 0;
	int startintBlockTrack_texCoordIndex = 0;
	int startintBlockTrack_texCoord1Index = 0;
	int startintBlockTrack_normalIndex = 0;
	int startintBlockTrack_tangentIndex = 0;
	int startintBlockTrack_binormalIndex = 0;
	int startintBlockTrack_indIndex = 0;
	int startintBlockTrack_indValue = 0;
	int startintBlockTrack_customIndex = 0;
		
	// Constructor
	public TrackPortion(Track mainTrack, int indexNum, boolean shareControlPointWithPreviousTrack, float trackPortionDistanceTraveledAtStart, int worldNum, int worldTypeId, int trackTextureId)
	{
		mMainTrack = mainTrack;
		
		mIndex = indexNum;
		
		WorldNum = worldNum;
		WorldTypeId = worldTypeId;
		
		m_trackPortionDistanceTraveledAtStart = trackPortionDistanceTraveledAtStart;
		
		mShareControlPointWithPreviousTrack = shareControlPointWithPreviousTrack;
		
		mainMenu = mMainTrack.mainMenu;
		game = mMainTrack.game;
		
		// Fixed sample count that sizes m_quadList and m_trackPositionList and sets how many
		// percent steps the sample phase of BuildTrackPortion takes.
		m_countSampling = 50;
		

		m_quadList = null;
		m_trackPositionList = null;
	
		for (int k = 0; k < 4; k++)
		{
			m_controlPoints[k] = null;
		}
		
		// An out-of-range id falls back to texture 0; for example id 7 with five track textures,
		// or id -1, both select entry 0.
		if (trackTextureId < 0 || trackTextureId >= mainMenu.mTexturesLibrary.mTrackTextures.length)
		{
			trackTextureId = 0;
		}
		
		trackTexture = mainMenu.mTexturesLibrary.mTrackTextures[trackTextureId];
	}
	
	// Remove references to other objects
	public void Delete()
	{
		// Drops references so the portion no longer reaches shared objects. Because m_quadList
		// becomes null, IsDeleted returns true afterwards, and any method that indexes the quad
		// list would then throw NullPointerException.
		mainMenu = null;
		game = null;
		
		m_quadList = null; 	
		m_trackPositionList = null;
	
		m_controlPoints = null;
	
		mVertexBufferPortalNextTrack  = null;
		mVertexBufferPortalPreviousTrack  = null;
		mVertexBufferTrack = null;
		mVertexBufferTrackStartingEndingBlocks = null;
		mVertexBufferCylinders = null;
		listTrackCylinder = null;
		listTrackDiamonds = null;
		mListTrackBanner = null;
	}
	
	public boolean IsDeleted()
	{
		// Also true before InitializeTrackPortionQuadArea has run, since m_quadList is only
		// allocated there.
		return (m_quadList == null);
	}
	
	public int GetCountTrackBorderDescription()
	{
		return ((m_listTrackPortionBorder == null) ? 0 : m_listTrackPortionBorder.size());
	}
	
	public TrackPortionBorderDescription GetTrackPortionBorderDescription(int index)
	{
		// The index must be below GetCountTrackBorderDescription(); with no borders added the list
		// is still null.
		return m_listTrackPortionBorder.get(index);
	}
	
	/**
	 * Marked quads are drawn from a separate buffer with the checker texture. The flag must be set
	 * before BuildTrackPortion reaches 15 percent, where vertices are split between buffers. If
	 * this runs before the 10 percent border phase, that phase can set hasBonus back to true.
	 * Out-of-range bounds are clamped, so (-5, 60) with 50 samples marks quads 0..49.
	 */
	public void SetQuadsAsStartingEndingBlock(int start, int end) {
		if (start < 0)
		{
			start = 0;
		}
		if (end >= m_countSampling)
		{
			end = m_countSampling - 1;
		}
		
		for (int q = start; q <= end; q++)
		{
			TrackQuadArea quad = m_quadList[q];
			quad.isStartingEndingBlock = true;
			quad.hasBonus = false;
		}
	}
	
	/**
	 * Undoes the flags and quad chaining of LinkTrackPortion on both sides. It neither discards
	 * the portal buffers nor recomputes mHasSomePortalToRender.
	 */
	public void UnlinkTrackPortion(TrackPortion nextTrackPortion)
	{
		this.mNextTrackPortion = null;
		nextTrackPortion.mPreviousTrackPortion = null;
		mCanMoveToNextTrack = false;
		nextTrackPortion.mCanMoveToPreviousTrack = false;
		mConnectedWithNextTrack = false;
		nextTrackPortion.mConnectedWithPreviousTrack = false;
		
		// Ending the quad chain here stops neighbour lookups, such as the factor averaging in
		// GetNewPositionOnTheTrack and the cylinder scan for diamonds, from crossing into the
		// unlinked portion.
		m_quadList[m_countSampling - 1].m_nextQuadArea = null;
		nextTrackPortion.m_quadList[0].m_previousQuadArea = null;
	}
	
	/**
	 * The connection rule comes from the next portion's shared-control-point flag. When the
	 * portions are not connected, movement across the gap is allowed only if
	 * canTeleportIfNotConnected is set, and a portal quad then marks each end.
	 */
	public void LinkTrackPortion(TrackPortion nextTrackPortion, boolean canTeleportIfNotConnected)
	{
		this.mNextTrackPortion = nextTrackPortion;
		nextTrackPortion.mPreviousTrackPortion = this;
		
		if (nextTrackPortion.mShareControlPointWithPreviousTrack) {
			nextTrackPortion.mConnectedWithPreviousTrack = true;
			this.mConnectedWithNextTrack = true;
			nextTrackPortion.mCanMoveToPreviousTrack = true;
			this.mCanMoveToNextTrack = true;
		} else {
			nextTrackPortion.mConnectedWithPreviousTrack = false;
			this.mConnectedWithNextTrack = false;
			nextTrackPortion.mCanMoveToPreviousTrack = canTeleportIfNotConnected;
			this.mCanMoveToNextTrack = canTeleportIfNotConnected;
		}
		
		if (nextTrackPortion.mShareControlPointWithPreviousTrack) {
			// Quad chains cross the seam only for connected portions. BuildTrackPortion reads
			// these links for border caps and also reads the connection flags for end faces, so
			// link before building past 15 percent.
			m_quadList[m_countSampling - 1].m_nextQuadArea = nextTrackPortion.m_quadList[0];
			nextTrackPortion.m_quadList[0].m_previousQuadArea = m_quadList[m_countSampling - 1];
		} else {
			m_quadList[m_countSampling - 1].m_nextQuadArea = null;
			nextTrackPortion.m_quadList[0].m_previousQuadArea = null;
		}
		
		// Both sides rebuild portals after the flags are final, because BuildPortals decides from
		// them whether a portal is needed.
		nextTrackPortion.BuildPortals();
		this.BuildPortals();
	}
	
	public void SetControlPoints(TrackControlPoint P0, 
            TrackControlPoint P1, 
            TrackControlPoint P2, 
            TrackControlPoint P3) 
	{
		// Stores the given objects themselves; a control point passed to two neighbouring portions
		// is shared, so later edits through either portion affect both.
		m_controlPoints[0] = P0;
		m_controlPoints[1] = P1;
		m_controlPoints[2] = P2;
		m_controlPoints[3] = P3;
	}
	
	public void AddTrackPortionBorder(TrackPortionBorderDescription tpb)
	{
		if (m_listTrackPortionBorder == null)
		{
			m_listTrackPortionBorder = new ArrayList<TrackPortionBorderDescription>();
		}
		  
		// Descriptions are only applied in the first phase of BuildTrackPortion, so adding one
		// after that phase has no effect on the mesh.
		m_listTrackPortionBorder.add(tpb);
	}

	public void SetControlPoints(Vec3f P0, 
               Vec3f P1, 
               Vec3f P2, 
               Vec3f P3) 
	{
		// Replaces only the positions inside already set TrackControlPoint objects; each slot must
		// be non-null first.
		m_controlPoints[0].m_controlPoint = P0;
		m_controlPoints[1].m_controlPoint = P1;
		m_controlPoints[2].m_controlPoint = P2;
		m_controlPoints[3].m_controlPoint = P3;
	}
	
	public void SetTrackOrientationCoeff(float orient0, 
                   float orient1, 
                   float orient2, 
                   float orient3) 
	{
		// Values are angles in radians that GetCurveData interpolates and uses to roll the frame
		// around the tangent.
		m_controlPoints[0].m_trackOrientationCoeff = orient0;
		m_controlPoints[1].m_trackOrientationCoeff = orient1;
		m_controlPoints[2].m_trackOrientationCoeff = orient2;
		m_controlPoints[3].m_trackOrientationCoeff = orient3;
	}
	
	public void SetTrackTransversalLengthCoeff(float transversalLength0, 
                                             float transversalLength1, 
                                             float transversalLength2, 
                                             float transversalLength3) 
	{
		// Half-widths of the track at each control point; GetCurveData interpolates them, and
		// vertices sit at plus and minus this distance from the centre line.
		m_controlPoints[0].m_trackTransversalLengthCoeff = transversalLength0;
		m_controlPoints[1].m_trackTransversalLengthCoeff = transversalLength1;
		m_controlPoints[2].m_trackTransversalLengthCoeff = transversalLength2;
		m_controlPoints[3].m_trackTransversalLengthCoeff = transversalLength3;
	}
	
	/*
===============================================================================================================

TrackPortion::GetCurveData

===============================================================================================================
*/
	public void GetCurveData(float t, TrackPosition curveData, Vec3f referenceAxis) 
	{
		//------------------------------------------------------
		// position, tangent et normal
		//------------------------------------------------------
		Geometry3D.CubicBezierNormal(t,
				m_controlPoints[0].m_controlPoint,
				m_controlPoints[1].m_controlPoint,
				m_controlPoints[2].m_controlPoint,
				m_controlPoints[3].m_controlPoint,
				curveData.m_curvePosition,
				curveData.m_curveTang);
		
		// The transversal axis is perpendicular to both the reference axis and the tangent.
		// Callers pass a nearby earlier normal, so the frame follows the curve without sudden
		// flips.
		Vec3f curveTransversal = referenceAxis.cross(curveData.m_curveTang);
		curveTransversal.normalize();
		// Crossing tangent with transversal gives the third axis of an orthogonal frame before the
		// roll angle is applied.
		Vec3f curveNormal = curveData.m_curveTang.cross(curveTransversal);
		curveNormal.normalize();
   
		//------------------------------------------------------
		// longueur transversale
		//------------------------------------------------------
		curveData.m_trackTransversalLength = Geometry3D.CubicBezier(t, 
				m_controlPoints[0].m_trackTransversalLengthCoeff, 
				m_controlPoints[1].m_trackTransversalLengthCoeff, 
				m_controlPoints[2].m_trackTransversalLengthCoeff, 
				m_controlPoints[3].m_trackTransversalLengthCoeff);
		
		//------------------------------------------------------
		// hauteur verticale
		//------------------------------------------------------
		curveData.m_height = Geometry3D.CubicBezier(t, 
				m_controlPoints[0].m_trackHeight, 
				m_controlPoints[1].m_trackHeight, 
				m_controlPoints[2].m_trackHeight, 
				m_controlPoints[3].m_trackHeight);
		
		//------------------------------------------------------
		// hauteur verticale barriere gauche
		//------------------------------------------------------
		curveData.m_borderLeftHeight = Geometry3D.CubicBezier(t, 
				m_controlPoints[0].m_trackBorderLeftHeight, 
				m_controlPoints[1].m_trackBorderLeftHeight, 
				m_controlPoints[2].m_trackBorderLeftHeight, 
				m_controlPoints[3].m_trackBorderLeftHeight);
		
		//------------------------------------------------------
		// hauteur verticale barriere droit
		//------------------------------------------------------
		curveData.m_borderRightHeight = Geometry3D.CubicBezier(t, 
				m_controlPoints[0].m_trackBorderRightHeight, 
				m_controlPoints[1].m_trackBorderRightHeight, 
				m_controlPoints[2].m_trackBorderRightHeight, 
				m_controlPoints[3].m_trackBorderRightHeight); 
		
		//------------------------------------------------------
		// bonus
		//------------------------------------------------------
		curveData.m_coeffTransversalBonus1 = Geometry3D.CubicBezier(t, 
				m_controlPoints[0].m_coeffTransversalBonus1, 
				m_controlPoints[1].m_coeffTransversalBonus1, 
				m_controlPoints[2].m_coeffTransversalBonus1, 
				m_controlPoints[3].m_coeffTransversalBonus1);      
		// Every scalar attribute uses the four control-point values as Bézier weights. The curve
		// hits the values at P0 and P3 exactly, while P1 and P2 only shape the blend in between.
		curveData.m_coeffTransversalBonus2 = Geometry3D.CubicBezier(t, 
				m_controlPoints[0].m_coeffTransversalBonus2, 
				m_controlPoints[1].m_coeffTransversalBonus2, 
				m_controlPoints[2].m_coeffTransversalBonus2, 
				m_controlPoints[3].m_coeffTransversalBonus2);      
		curveData.m_coeffTransversalBonus3 = Geometry3D.CubicBezier(t, 
				m_controlPoints[0].m_coeffTransversalBonus3, 
				m_controlPoints[1].m_coeffTransversalBonus3, 
				m_controlPoints[2].m_coeffTransversalBonus3, 
				m_controlPoints[3].m_coeffTransversalBonus3);      
		curveData.m_coeffTransversalBonus4 = Geometry3D.CubicBezier(t, 
				m_controlPoints[0].m_coeffTransversalBonus4, 
				m_controlPoints[1].m_coeffTransversalBonus4, 
				m_controlPoints[2].m_coeffTransversalBonus4, 
				m_controlPoints[3].m_coeffTransversalBonus4);      
		
		//------------------------------------------------------
		// interpolation de l'orientation
		//------------------------------------------------------
		double angleRad = Geometry3D.CubicBezier(t, 
				m_controlPoints[0].m_trackOrientationCoeff,
				m_controlPoints[1].m_trackOrientationCoeff,
				m_controlPoints[2].m_trackOrientationCoeff,
				m_controlPoints[3].m_trackOrientationCoeff);
		// Rolls the frame about the tangent by the interpolated angle. At 0 the axes stay put; at
		// π/2 the transversal becomes the old normal and the normal becomes minus the old
		// transversal.
		float ccos = (float)Math.cos(angleRad);
		float csin = (float)Math.sin(angleRad);
		curveData.m_curveTransversal.setScaledV0PlusScaledV1(ccos, curveTransversal, csin, curveNormal);
		curveData.m_curveNormal.setScaledV0PlusScaledV1(ccos, curveNormal, -csin, curveTransversal);
	}

	
	//--------------------------------------------------------------------
	// GetLastTrackQuadArea
	//--------------------------------------------------------------------
	public TrackQuadArea GetLastTrackQuadArea()
	{
		// Quads are indexed 0..m_countSampling-1; this one ends at curve coefficient 1.
		return m_quadList[m_countSampling - 1];
	}
	
	//--------------------------------------------------------------------
	// GetLastTrackPosition
	//--------------------------------------------------------------------
	public TrackPosition GetLastTrackPosition()
	{
		// Index m_countSampling is valid because the position list has one more entry than the
		// quad list; it is the frame at coefficient 1.
		return m_trackPositionList[m_countSampling];
	}
	
	//--------------------------------------------------------------------
	// GetFirstTrackPosition
	//--------------------------------------------------------------------
	public TrackPosition GetFirstTrackPosition()
	{
		return m_trackPositionList[0];
	}
	
	//--------------------------------------------------------------------
	// GetTrackPosition
	//--------------------------------------------------------------------
	public TrackPosition GetTrackPosition(int index)
	{
		return m_trackPositionList[index];
	}

	/**
	 * Calculate new position on the track from 'currentPosition', using the given velocity
	 * @param currentPosition point where we'll start calculations. Should not be null.
	 * @param velocityX X component of the velocity
	 * @param velocityY Y component of the velocity
	 * @param velocityZ Z component of the velocity
	 * @param newPosition receives the new position on the track
	 */
	protected void GetNewPositionOnTheTrack(TrackPosition currentPosition, float velocityX, float velocityY, float velocityZ, TrackPosition newPosition)
	{			
		// Target point in world space, used at the end to derive the transversal coefficient of
		// the result.
		float theoricalNewPositionX = currentPosition.m_position.X + velocityX;
		float theoricalNewPositionY = currentPosition.m_position.Y + velocityY;
		float theoricalNewPositionZ = currentPosition.m_position.Z + velocityZ;
		
		// a positive distCrossedOnCurve means that the new point will, in a close future, go ahead the current position tangent
		// a negative distCrossedOnCurve means that the new point will, in a close future, go behind the current position tangent
		float distCrossedOnCurve
			= currentPosition.m_curveTang.X * velocityX 
			+ currentPosition.m_curveTang.Y * velocityY 
			+ currentPosition.m_curveTang.Z * velocityZ;
		
		// Sign is kept in distCrossedOnCurve; only the magnitude decides which method is used.
		float absDist = (distCrossedOnCurve > 0) ? distCrossedOnCurve : -distCrossedOnCurve;
		
		// If the distance traveled along the curve is too small,
		// we'll calculate the new position in a faster (but less precise) way
		if (absDist < 0.0000005f)
		{
			// With almost no motion along the tangent, the curve position is copied as is and only
			// the sideways offset changes, which avoids recomputing a frame.
			newPosition.Set(currentPosition);
			
			// Projects the velocity onto the transversal axis and adds that amount directly to the
			// current transversal factor.
			float transversalFactorInc = 
				  currentPosition.m_curveTransversal.X * velocityX 
				+ currentPosition.m_curveTransversal.Y * velocityY
				+ currentPosition.m_curveTransversal.Z * velocityZ;
			
			newPosition.SetTransversalCoeff(currentPosition.m_transversalPositionFactor + transversalFactorInc);
			
			return;
		}
		
		// Else, we use this more precise way of computing a new position on the curve
			
		TrackQuadArea pointQuadArea = GetQuadAreaForCurveCoeff(currentPosition.m_curveCoeff);
		
		// This quad coeff dist is just the ratio curve coeff / curve dist for this Quad
		float quadCoeffDistFactor = pointQuadArea.m_quadCurveCoeffDiff / pointQuadArea.m_quadCurveLength;
		// This quad coeff dist is just the ratio curve coeff / curve dist for previous or next Quad
		float quadCoeffDistFactorPrevious = pointQuadArea.m_previousQuadArea == null ? quadCoeffDistFactor : pointQuadArea.m_previousQuadArea.m_quadCurveCoeffDiff / pointQuadArea.m_previousQuadArea.m_quadCurveLength;
		
		// A factor between quadCoeffDistFactorPrevious and quadCoeffDistFactor
		float averageFactorCurrentPrevious = (quadCoeffDistFactor + quadCoeffDistFactorPrevious) * 0.5f;

		// Each factor is coefficient per unit of chord length for one quad. At a portion end, or
		// when quads are not chained, the current quad's factor stands in for the missing
		// neighbour.
		float quadCoeffDistFactorNext = pointQuadArea.m_nextQuadArea == null ? quadCoeffDistFactor : pointQuadArea.m_nextQuadArea.m_quadCurveCoeffDiff / pointQuadArea.m_nextQuadArea.m_quadCurveLength;
		// A factor between quadCoeffDistFactorNext and quadCoeffDistFactor
		float averageFactorCurrentNext = (quadCoeffDistFactor + quadCoeffDistFactorNext) * 0.5f;
				
		// Fraction of the current quad already covered. With 50 samples, coefficient 0.13 lies in
		// quad 6, which starts at 0.12 and spans 0.02, so factor is 0.5.
		float factor = (currentPosition.m_curveCoeff - pointQuadArea.trackPositionStart.m_curveCoeff) / (pointQuadArea.m_quadCurveCoeffDiff);
		
		// This 'corrected' distCrossedOnCurve takes in consideration the curvature at the region where the new position will be located, but what if a big jump?
		float interpolatedDistance = distCrossedOnCurve * ((1.0f - factor) * averageFactorCurrentPrevious + averageFactorCurrentNext * factor);
		
		// Calculate the new position on the curve, the real way
		float curveCoeffInc = distCrossedOnCurve * quadCoeffDistFactor;
		// Converts distance along the tangent into a coefficient change using the current quad's
		// ratio. A quad of length 2.0 spanning 0.02 gives 0.01 per unit, so moving 0.5 adds 0.005.
		// The result is not clamped to 0..1 here.
		float curveNewCoeff = currentPosition.m_curveCoeff + curveCoeffInc;
		
		{
			// tmpVector1 is a static scratch vector, so every portion shares it while this method
			// runs.
			Vec3f axisNormal = tmpVector1;
			// The frame at the new coefficient is built from the interpolated normal there, which
			// keeps it aligned with the frames produced during sampling.
			GetClosestTrackNormalForCoeff(axisNormal, curveNewCoeff);
			// The transversal coefficient is set to 0 here and replaced by the next call, which
			// projects the theoretical world position onto the new frame.
			newPosition.SetPositionOnTrack(this, curveNewCoeff, 0.0f, axisNormal);
		}
		
		// Updates the transversal coeff
		newPosition.SetTransversalCoeff(theoricalNewPositionX, theoricalNewPositionY, theoricalNewPositionZ);

		return;
	}
	
	
	
	/**
	 * Builds the merged cylinder mesh from the current list, so call it after all cylinders are
	 * added or removed; later changes appear only after it is called again.
	 */
	public void FinalizeBuilding()
	{
		CreateVertexBufferForAllCylinders();
	}
	
	
	/**
	 * V coordinate at the end of the last quad; it can be passed as startTexCoordY to the next
	 * portion so the texture runs on without a seam.
	 */
	public float GetLastTexCoordYValue() { return m_quadList[m_countSampling-1].maxTexCoordY; }
	
	// Sum each portion curve distance covered since the beginning of the curve
	public float GetTotalDistanceTravelledOnTheTrack(float trackCoeff)
	{
		// Treats the coefficient as proportional to length: with 100 travelled before this portion
		// and a length of 40, coefficient 0.25 gives 110.
		return m_trackPortionDistanceTraveledAtStart + m_trackPortionTotalLenght * trackCoeff;
	}
	
	
	/**
	 * It's quite simple. Find the 2 closest positions and make an interpolation between their normals.
	 * @param trackNormal receives the normalized interpolated normal
	 * @param curveCoeff coeff of the wanted position on the curve
	 */
	public void GetClosestTrackNormalForCoeff(Vec3f trackNormal, float curveCoeff)
	{
		// Interpolates linearly between the normals at the two ends of the covering quad, then
		// renormalizes, since a blend of unit vectors is shorter than 1.
		TrackQuadArea quadArea = GetQuadAreaForCurveCoeff(curveCoeff);
		
		// Fraction through the quad. Coefficients outside 0..1 still map to a clamped end quad, so
		// this can fall outside 0..1 and extrapolate: 1.01 with 50 samples gives 1.5 on quad 49.
		float coeffOnQuad = (curveCoeff - quadArea.trackPositionStart.m_curveCoeff) / (quadArea.trackPositionEnd.m_curveCoeff - quadArea.trackPositionStart.m_curveCoeff);
		
		trackNormal.setScaledV0PlusScaledV1(coeffOnQuad, quadArea.trackPositionEnd.m_curveNormal, 1.0f - coeffOnQuad, quadArea.trackPositionStart.m_curveNormal);
		trackNormal.normalize();
		
		return;
	}
	
	
	public TrackQuadArea GetQuadArea(int ind)
	{
		return m_quadList[ind];
	}
	
	public TrackQuadArea GetQuadAreaAtDistance(float distanceOnTrack)
	{
		// Distances outside 0..total length return null without searching.
		if (distanceOnTrack < 0.0f || distanceOnTrack > m_trackPortionTotalLenght) return null;
		
		int startIdx = 0;
		int endIdx = m_countSampling-1;
		
		// Binary search on the quad areas, sorted by distance
		do {
			// Binary search over cumulative distance ranges; with 50 quads the first probe is quad
			// 24, and about six probes settle any distance. A distance on a shared boundary
			// matches whichever of the two quads is probed first.
			int midIdx = (endIdx + startIdx) / 2;
			
			TrackQuadArea midQuad = m_quadList[midIdx];
			
			if (distanceOnTrack > midQuad.m_quadCurveDistanceAtEnd) startIdx = midIdx+1;
			else
				if (distanceOnTrack < midQuad.m_quadCurveDistanceAtStart) endIdx = midIdx-1;
				else
					return midQuad;
			
		} while (startIdx <= endIdx);

		// Only reached if no range matched, which the early bounds check normally prevents.
		return null;
	}
	
	/** Returns the curve coeff at a given distance, or -1 if the distance is outside this portion */
	public float GetCoeffAtDistance(float distanceOnTrack)
	{
		TrackQuadArea quad = GetQuadAreaAtDistance(distanceOnTrack);
		
		// -1 is the out-of-portion marker that callers must test for.
		if (quad == null) return -1.0f;
		
		// Linear mapping inside one quad. A quad starting at distance 10 with length 2 and
		// coefficient range 0.20..0.22 maps distance 11 to 0.21.
		float relativeDist = (distanceOnTrack - quad.m_quadCurveDistanceAtStart) / quad.m_quadCurveLength;

		return quad.trackPositionStart.m_curveCoeff + quad.m_quadCurveCoeffDiff * relativeDist;
	}
	
	
	
	
	public void InitializeTrackPortionQuadArea(Float startTexCoordY, Vec3f previousTrackLastAxis)
	{
		// Must run before building, linking or adding elements, since all of those index
		// m_quadList.
		int i = 0;
		
		// Allocating fresh arrays discards any earlier quads and positions, together with the
		// cylinders and diamonds linked into them.
		m_quadList = new TrackQuadArea[m_countSampling];
		m_trackPositionList = new TrackPosition[m_countSampling+1];
		
		m_trackPortionTotalLenght = 0.0f;
		
		// Used to step on the U axis of the curve
		float step = 1.0f / m_countSampling;
		
		// Before starting with a for loop, create the first TrackPosition.
		// We do this before the loop, because the for loop needs 2 TrackPosition's 
		// for each Quad Area (the 2 TrackPosition defines the ends on the quad area)
		
		// Initialize first values
		float currentCurveCoeff = 0.0f;
	
		// Create the first TrackPosition on the track
		m_trackPositionList[0] = new TrackPosition();
		// The first frame uses the previous portion's last axis as reference, so the frame
		// continues smoothly across the seam.
		m_trackPositionList[0].SetPositionOnTrack(TrackPortion.this, currentCurveCoeff /*curve coeff*/, 0.0f, previousTrackLastAxis);
		
		Vec3f A = new Vec3f();
		Vec3f B = new Vec3f();
		Vec3f C = new Vec3f();
		Vec3f D = new Vec3f();
		
		Vec3f plane3rdPoint = new Vec3f();
		
		// A lies at plus the half-width along the transversal axis and B at minus it, so the
		// surface is twice m_trackTransversalLength wide.
		A.setV0PlusScaledV1(
				m_trackPositionList[0].m_curvePosition,
				m_trackPositionList[0].m_trackTransversalLength,
				m_trackPositionList[0].m_curveTransversal);
		
		B.setV0PlusScaledV1(
				m_trackPositionList[0].m_curvePosition,
				- m_trackPositionList[0].m_trackTransversalLength,
				m_trackPositionList[0].m_curveTransversal);
		
		for (i=0; i < m_countSampling; i++)
		{
			plane3rdPoint.setV0PlusV1(A, m_trackPositionList[i].m_curveTang);
			// Let's calculate the TrackPosition at a higher coeff u
			currentCurveCoeff += step;

			// Create an initialize another TrackPosition on the track
			m_trackPositionList[i+1] = new TrackPosition();
			
			// Each new frame takes the previous sample's normal as reference axis, which keeps the
			// orientation continuous along the portion.
			Vec3f axisNormal = m_trackPositionList[i].m_curveNormal;
			
			m_trackPositionList[i+1].SetPositionOnTrack(TrackPortion.this, currentCurveCoeff /*curve coeff*/, 0.0f, axisNormal);

			
			
			// C and D are the A and B of the next sample, the far edge of this quad.
			C.setV0PlusScaledV1(
					m_trackPositionList[i+1].m_curvePosition,
					m_trackPositionList[i+1].m_trackTransversalLength,
					m_trackPositionList[i+1].m_curveTransversal);
							
			D.setV0PlusScaledV1(
					m_trackPositionList[i+1].m_curvePosition,
					- m_trackPositionList[i+1].m_trackTransversalLength,
					m_trackPositionList[i+1].m_curveTransversal);
			
			// Now create and initialize the new quad area
			m_quadList[i] = new TrackQuadArea();
			m_quadList[i].m_id = i;
			m_quadList[i].m_previousQuadArea = null;
			m_quadList[i].m_nextQuadArea = null;
			m_quadList[i].trackPortion = TrackPortion.this;
			
			// Corner order A, B at the start and C, D at the end is relied on by every face built
			// later.
			m_quadList[i].SetQuadArea(A, B, C, D);
			
			m_quadList[i].trackPositionStart = m_trackPositionList[i];
			m_quadList[i].trackPositionEnd = m_trackPositionList[i+1];
			
			m_quadList[i].m_quadCurveDistanceAtStart = m_trackPortionTotalLenght;

			// Chord length between the two sample centres, not the arc length of the curve between
			// them.
			m_quadList[i].m_quadCurveLength = m_quadList[i].trackPositionStart.m_curvePosition.distance(m_quadList[i].trackPositionEnd.m_curvePosition);
			
			m_trackPortionTotalLenght += m_quadList[i].m_quadCurveLength;
			
			// Cumulative distances give sorted, touching ranges, which GetQuadAreaAtDistance
			// depends on for its binary search.
			m_quadList[i].m_quadCurveDistanceAtEnd = m_trackPortionTotalLenght;
			
			// Equals step up to float rounding; used as the coefficient span of the quad.
			m_quadList[i].m_quadCurveCoeffDiff = m_quadList[i].trackPositionEnd.m_curveCoeff - m_quadList[i].trackPositionStart.m_curveCoeff;
			m_quadList[i].CalculateAngleToNextQuadArea();
			
			
			
			
			// Defaults that BuildTrackPortion later overrides from border descriptions and
			// starting-block marks.
			m_quadList[i].hasBorderLeft = false;
			m_quadList[i].hasBorderRight = false;

			m_quadList[i].hasBonus = false;
            m_quadList[i].typeBonus1 = 0;
            m_quadList[i].typeBonus2 = 0;
            m_quadList[i].typeBonus3 = 0;
            m_quadList[i].typeBonus4 = 0;
	
	
	
	m_quadList[i].isStartingEndingBlock = false;
			
	// V advances by length divided by twice the full width, so the texture repeats once every two
	// track widths. Length 3 with half-width 3 gives 0.25.
	float texCoordYInc = 0.5f * m_quadList[i].m_quadCurveLength
/ (2.0f * m_trackPositionList[i+1].m_trackTransversalLength);
		
			m_quadList[i].minTexCoordY = startTexCoordY;
			m_quadList[i].maxTexCoordY = startTexCoordY+texCoordYInc;
			
			// startTexCoordY is a boxed Float local, so this changes only the local copy; callers
			// read the final value through GetLastTexCoordYValue. The wrap keeps each quad's start
			// in 0..1 while its max may pass 1: 0.9 plus 0.25 gives max 1.15, and the next quad
			// starts at 0.15.
			startTexCoordY += texCoordYInc;
			
			// Keep the texture coordinate in the ]0, 1] range
			while (startTexCoordY > 1.0f) startTexCoordY -= 1.0f;
			
			
		// Link the new quad area with the previous one
		if (i > 0)
		{
			// The first quad's previous link stays null until LinkTrackPortion joins it to another
			// portion.
			m_quadList[i].m_previousQuadArea = m_quadList[i-1];
			m_quadList[i-1].m_nextQuadArea = m_quadList[i];
		}
			
			// Copying the far edge into A and B makes adjacent quads share identical edge
			// positions, so the mesh has no cracks.
			A.set(C); B.set(D);
		}
	}
	
	// returns the quad area covering aCurveCoeff, clamped to the sampled range
	public TrackQuadArea GetQuadAreaForCurveCoeff(float aCurveCoeff) {
		// Maps the coefficient directly to a quad index: 0.51 with 50 samples gives 25. Values of
		// 1.0 or more clamp to the last quad, and negative values to the first.
		int ind = (int)( aCurveCoeff / (1.f/m_countSampling) );
		ind = Common.Clamp(ind, 0, m_countSampling-1);
		return m_quadList[ind];
	}




	// Track diamonds


	public boolean WillDiamondIntersecACylinderRoughEstimation(TrackPosition aTrackPosition) {
		TrackQuadArea hdlQuad = GetQuadAreaForCurveCoeff(aTrackPosition.m_curveCoeff);
		TrackQuadArea nextQuad = hdlQuad.m_nextQuadArea;
		TrackQuadArea prevQuad = hdlQuad.m_previousQuadArea;

		// Already a squared term: it is added to the squared cylinder radius and compared with a
		// squared distance, so no square root is needed.
		float radiusDiamond = TrackDiamond.TORUS_RADIUS * TrackDiamond.TORUS_RADIUS * 2.5f;

		// Visits the quad under the position, then its next neighbour, then its previous one, and
		// stops after these three.
		while (hdlQuad != null) {
			// test if at center of the diamond, an existing cylinder can be event close !
			TrackCylinder hdlCylinderOnThaQuad = hdlQuad.mListSortedCylinderOnTheQuad;
			while (hdlCylinderOnThaQuad != null) {
				float dist2 = hdlCylinderOnThaQuad.mTrackPosition.m_position.distance2(aTrackPosition.m_position);
				// Test is distance² ≤ r² + 2.5·torusRadius², a deliberately loose bound; any hit
				// returns at once.
				if ( dist2 <= hdlCylinderOnThaQuad.mCylinderRadius*hdlCylinderOnThaQuad.mCylinderRadius + radiusDiamond ){
					return true;								// early exit
				}
				hdlCylinderOnThaQuad = hdlCylinderOnThaQuad.mNextCylinderOnTheQuad;
			}

			// Each neighbour is cleared after use so it is visited only once.
			if (nextQuad != null) {
				hdlQuad = nextQuad;
				nextQuad = null;
			}
			else if (prevQuad != null) {
				hdlQuad = prevQuad;
				prevQuad = null;
			}
			else {
				hdlQuad = null;
			}
		}

		return false;
	}

	public void AddTrackDiamond(TrackPosition aTrackPosition, int aType, int aBonus) {
		TrackDiamond newTrackDiamond = new TrackDiamond(mainMenu, game, aTrackPosition, aType, aBonus);

		// The diamond keeps its quad so later moves and removal can unlink it without searching.
		TrackQuadArea quadArea = GetQuadAreaForCurveCoeff(aTrackPosition.m_curveCoeff);
		newTrackDiamond.mQuadArea = quadArea;
		PutTrackDiamondOnTrack(newTrackDiamond);
	}

	// the given aDiamond is moved to the TrackPosition (aCurveCoeff, aTransversalCoeff) on its track portion
	public void UpdateTrackDiamondPositionOnTrack(TrackDiamond aDiamond, float aCurveCoeff, float aTransversalCoeff) {		
		// Moves the diamond through its own portion, then checks whether the covering quad
		// changed.
		aDiamond.UpdateTrackPosition(aDiamond.mTrackPosition.m_trackPortion, aCurveCoeff, aTransversalCoeff);

		TrackQuadArea quadArea = GetQuadAreaForCurveCoeff(aDiamond.mTrackPosition.m_curveCoeff);
		// Quad lists are touched only when the diamond crosses a quad boundary; moving within one
		// quad costs nothing extra.
		if( quadArea != aDiamond.mQuadArea ){
			// Update quad
			aDiamond.mQuadArea.RemoveTrackDiamond(aDiamond);
			aDiamond.mQuadArea = quadArea;
			aDiamond.mQuadArea.AddTrackDiamond(aDiamond);
		}
	}

	/**
	 * Keeps the portion list and the quad list in step; every path that adds a diamond goes
	 * through here.
	 */
	private void PutTrackDiamondOnTrack(TrackDiamond aDiamond) {
		listTrackDiamonds.add(aDiamond);
		aDiamond.mQuadArea.AddTrackDiamond(aDiamond);
	}

	public void RemoveTrackDiamond(TrackDiamond aDiamond) {
		// count always equals i, so foundIndex is simply the list position of the first identical
		// reference.
		int count = 0;
		int foundIndex = -1;
		int diamondCount = listTrackDiamonds.size();
		for(int i=0 ; i<diamondCount ; i++){
			TrackDiamond currentDiamond = listTrackDiamonds.get(i);
			if( currentDiamond == aDiamond ){
				foundIndex = count;
				break;
			}
			count ++;
		}

		// Removing a diamond that is not in this portion does nothing.
		if (foundIndex >= 0) {
			listTrackDiamonds.remove(foundIndex);
			aDiamond.mQuadArea.RemoveTrackDiamond(aDiamond);
		}
	}


	public TrackCylinder GetCylinder(int aIndex) {
		// An index at or past the end returns null; a negative index reaches ArrayList.get and
		// throws.
		if (listTrackCylinder != null) {
			if (aIndex < listTrackCylinder.size()) {
				return listTrackCylinder.get(aIndex);
			}
		}

		return null;
	}

	// Examine if a TrackPosition is between the range (aLowerRangeCurveCoeff, aUpperRangeCurveCoeff)
	// If so, remove the cylinder and remove it from its quadArea
	public void RemoveCylindersBetweenRange(float aLowerRangeCurveCoeff, float aUpperRangeCurveCoeff) {
		// look into the list of cylinders
		if (listTrackCylinder != null) {
			int index = 0;
			// The index is not advanced after a removal, because the next element has shifted into
			// the current slot.
			while (index < listTrackCylinder.size()) {
				TrackCylinder currTrackCylinder = listTrackCylinder.get(index);
				// Both bounds are strict, so a cylinder exactly at either end coefficient is kept.
				if (  (aLowerRangeCurveCoeff < currTrackCylinder.mTrackPosition.m_curveCoeff)
						&& (aUpperRangeCurveCoeff > currTrackCylinder.mTrackPosition.m_curveCoeff) ) {

					// remove this cylinder from the list, and from the quad area
					listTrackCylinder.remove(index);		// remove this cylinder from tracksegment cylinder list (do not increase index)
					// The quad is found the same way AddTrackCylinder found it, so it is the quad
					// that holds this cylinder. The merged cylinder mesh is unchanged until
					// FinalizeBuilding runs again.
					TrackQuadArea quadArea = GetQuadAreaForCurveCoeff(currTrackCylinder.mTrackPosition.m_curveCoeff);	// get the quadArea
					quadArea.RemoveTrackCylinder(currTrackCylinder);	// remove this cylinder from the quadArea
				}
				else {
					++index;
				}
			}
		}
	}	

	public TrackCylinder AddTrackCylinder(TrackPosition aTrackPosition, float aCylinderRadius, float aCylinderLength, int modelType) {
		TrackCylinder newTrackCylinder = new TrackCylinder(mainMenu, game, aTrackPosition, aCylinderRadius,aCylinderLength, modelType);

		// add the cylinder on the list on tracksegment cylinders
		listTrackCylinder.add(newTrackCylinder);

		// add the cylinder on the quad area
		TrackQuadArea quadArea = GetQuadAreaForCurveCoeff(aTrackPosition.m_curveCoeff);
		// The cylinder is linked into the quad covering its coefficient; the nearby-element checks
		// read the quad's cylinder chain.
		quadArea.AddTrackCylinder(newTrackCylinder);	

		return newTrackCylinder;
	}	

	// return a boolean indicating if there is a cylinder or diamond next to aTrackPosition on the same quad segment
	public boolean WillElementIntersectAnExistingElementOnTheSameQuad(TrackPosition aTrackPosition, float aSizeOfNewElement) {

		// find out the quad area
		TrackQuadArea quadArea = GetQuadAreaForCurveCoeff(aTrackPosition.m_curveCoeff);

		// check cylinder on the same quad area
		TrackCylinder hdlCylinderOnTheQuad = quadArea.mListSortedCylinderOnTheQuad;
		while ( hdlCylinderOnTheQuad != null ){
			// test 
			float minDist2 = (hdlCylinderOnTheQuad.mCylinderRadius+aSizeOfNewElement)*1.2f;						// take care of the average size of an element
			minDist2 *= minDist2;
			float dist2 = aTrackPosition.m_position.distance2(hdlCylinderOnTheQuad.mTrackPosition.m_position);
			if ( dist2 < minDist2 ) {
				return true;
			}

			// next 
			hdlCylinderOnTheQuad = hdlCylinderOnTheQuad.mNextCylinderOnTheQuad;
		}

		// check diamond on the same quad area
		TrackDiamond hdlDiamondOnTheQuad = quadArea.mListDiamondOnTheQuad;
		while ( hdlDiamondOnTheQuad != null ){
			// test 
			float minDist2 = (hdlDiamondOnTheQuad.mRadius+aSizeOfNewElement)*1.2f;				// take care of the average size of an element
			minDist2 *= minDist2;
			float dist2 = aTrackPosition.m_position.distance2(hdlDiamondOnTheQuad.mTrackPosition.m_position);
			if ( dist2 < minDist2 ) {
				return true;
			}

			// next 
			hdlDiamondOnTheQuad = hdlDiamondOnTheQuad.mNextDiamondOnTheQuad;
		}

		return false;
	}



	/**
	 * Draws starting and ending blocks first with the checker texture, then the rest of the track
	 * with this portion's texture. Both use client-side arrays with one float of curve coefficient
	 * per vertex for the custom attribute.
	 */
	public void RenderTrack(GL11 gl, ShaderTrack shaderTrack) {
		// Set current texture as active
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

		// Enable attributes array from the shader
		GLES20.glEnableVertexAttribArray(shaderTrack.attributeLocation_Position);
		// All four attribute arrays are enabled once and shared by both draws, because both
		// buffers have the same layout.
		GLES20.glEnableVertexAttribArray(shaderTrack.attributeLocation_TexCoord);
		GLES20.glEnableVertexAttribArray(shaderTrack.attributeLocation_Normal);
		GLES20.glEnableVertexAttribArray(shaderTrack.attributeLocation_Custom);


		// The block buffer only exists if some quad was marked as starting or ending block before
		// allocation.
		if (mVertexBufferTrackStartingEndingBlocks != null) {
			mainMenu.mTexturesLibrary.mTrackChecker.BindTexture(gl);

			VertexBuffer vb = mVertexBufferTrackStartingEndingBlocks;
			FloatBuffer bufferCustom = vb.GetCustomBuffer(0);

			// Strides are in bytes: Float.SIZE is 32 bits, so 3*32/8 is 12 for tightly packed
			// positions.
			GLES20.glVertexAttribPointer(shaderTrack.attributeLocation_Position, 3, GLES20.GL_FLOAT, false, 3*Float.SIZE/8, vb.mFloatVertexBuffer);
			GLES20.glVertexAttribPointer(shaderTrack.attributeLocation_TexCoord, 2, GLES20.GL_FLOAT, false, 2*Float.SIZE/8, vb.mFloatTexCoordBuffer);
			GLES20.glVertexAttribPointer(shaderTrack.attributeLocation_Normal, 3, GLES20.GL_FLOAT, false, 3*Float.SIZE/8, vb.mFloatNormalBuffer);
			GLES20.glVertexAttribPointer(shaderTrack.attributeLocation_Custom, 1, GLES20.GL_FLOAT, false, 1*Float.SIZE/8, bufferCustom);

			// Render the Model
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, vb.mIndexCount, GLES20.GL_UNSIGNED_SHORT, vb.mIndexBuffer);
		}


		// bind the texture
		trackTexture.BindTexture(gl);

		// Indices are 16-bit unsigned, so a single buffer can address at most 65536 vertices.
		VertexBuffer vb = mVertexBufferTrack;
		FloatBuffer bufferCustom = vb.GetCustomBuffer(0);

		// Vertices buffer
		GLES20.glVertexAttribPointer(shaderTrack.attributeLocation_Position, 3, GLES20.GL_FLOAT, false, 3*Float.SIZE/8, vb.mFloatVertexBuffer);
		GLES20.glVertexAttribPointer(shaderTrack.attributeLocation_TexCoord, 2, GLES20.GL_FLOAT, false, 2*Float.SIZE/8, vb.mFloatTexCoordBuffer);
		GLES20.glVertexAttribPointer(shaderTrack.attributeLocation_Normal, 3, GLES20.GL_FLOAT, false, 3*Float.SIZE/8, vb.mFloatNormalBuffer);
		GLES20.glVertexAttribPointer(shaderTrack.attributeLocation_Custom, 1, GLES20.GL_FLOAT, false, 1*Float.SIZE/8, bufferCustom);

		// Render the nodal indices
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, vb.mIndexCount, GLES20.GL_UNSIGNED_SHORT, vb.mIndexBuffer);

		// unbind buffer
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		// With 0 bound, pointers passed later are read as client memory rather than as offsets
		// into a leftover bound buffer.
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER,0);

		// Disable attributes array from the shader
		GLES20.glDisableVertexAttribArray(shaderTrack.attributeLocation_Position);
		GLES20.glDisableVertexAttribArray(shaderTrack.attributeLocation_TexCoord);
		GLES20.glDisableVertexAttribArray(shaderTrack.attributeLocation_Normal);
		GLES20.glDisableVertexAttribArray(shaderTrack.attributeLocation_Custom);

		// Unset current texture
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// Leaves texture unit 0 with nothing bound, so the next draw starts from a known state.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	/**
	 * Every cylinder was baked into world space by CreateVertexBufferForAllCylinders, so one draw
	 * call covers them all.
	 */
	public void RenderTrackCylinders(GL11 gl, ShaderPhong shader) {
		if (mVertexBufferCylinders != null) {
			VertexBuffer vb = mVertexBufferCylinders;

			// bind the texture
			mainMenu.mTexturesLibrary.mCylinderTexture.BindTexture(gl);

			// Enable attributes array from the shader
			GLES20.glEnableVertexAttribArray(shader.attributeLocation_Position);
			GLES20.glEnableVertexAttribArray(shader.attributeLocation_TexCoord);
			GLES20.glEnableVertexAttribArray(shader.attributeLocation_Normal);

			// Vertices buffer
			GLES20.glVertexAttribPointer(shader.attributeLocation_Position, 3, GLES20.GL_FLOAT, false, 3*Float.SIZE/8, vb.mFloatVertexBuffer);
			GLES20.glVertexAttribPointer(shader.attributeLocation_TexCoord, 2, GLES20.GL_FLOAT, false, 2*Float.SIZE/8, vb.mFloatTexCoordBuffer);
			GLES20.glVertexAttribPointer(shader.attributeLocation_Normal, 3, GLES20.GL_FLOAT, false, 3*Float.SIZE/8, vb.mFloatNormalBuffer);

			// Render the nodal indices
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, vb.mIndexCount, GLES20.GL_UNSIGNED_SHORT, vb.mIndexBuffer);

			// Disable attributes array from the shader
			GLES20.glDisableVertexAttribArray(shader.attributeLocation_Position);
			GLES20.glDisableVertexAttribArray(shader.attributeLocation_TexCoord);
			GLES20.glDisableVertexAttribArray(shader.attributeLocation_Normal);
		}
	}

	public void UpdateElements(float elapsedTimeSecond) {
		// Only diamonds are animated; cylinders and banners are static.
		int diamondCount = listTrackDiamonds.size();
		for(int i=0 ; i<diamondCount ; i++){
			TrackDiamond currDiamond = listTrackDiamonds.get(i);
			currDiamond.Update(elapsedTimeSecond);
		}
	}

	public void RenderElements(GL11 gl, ShaderSimpleColoredTexture shaderColoredTexture, Matrix44f cameraModelViewMatrix, Matrix44f cameraProjMatrix) {
		// Used only for the level-of-detail distances below.
		final Vec3f cameraPos = game.mCamera.mOrientedPoint.mPosition;

		// render the diamonds
		int diamondCount = listTrackDiamonds.size();
		if( diamondCount > 0 ){
			// Holds whichever mesh was bound last, of any type; rebinding is skipped while
			// consecutive diamonds use the same mesh.
			VertexBuffer lastVertexBufferTorus = null;			// last buffer used to render a Torus
			// Torus diamonds closer than 180 units use the high-poly mesh.
			float minDist2ToUseHighPoly = 180*180.0f;
			for(int i=0 ; i<diamondCount ; i++){
				TrackDiamond currDiamond = listTrackDiamonds.get(i);

				// cull element against the frustrum
				if ( game.frustrum.sphereInFrustrum(currDiamond.mDiamondCenter.X, currDiamond.mDiamondCenter.Y, currDiamond.mDiamondCenter.Z, currDiamond.mRadius) ) {

					// LOD : don't render the object if it is far from the camera
					float dist2 = cameraPos.distance2(currDiamond.mDiamondCenter);
					// Both sides are squared distances, so diamonds beyond their own LOD distance
					// are skipped even when inside the frustum.
					if ( dist2 > currDiamond.mLODDist2 ) {
						continue;
					}


					// get the vertex buffer to use
					VertexBuffer currVertexBuffer;
					// Type 1 uses the cube mesh, type 2 the star, and every other type a torus
					// whose detail depends on camera distance.
					switch(currDiamond.mType){
					case 1:
						currVertexBuffer = TrackDiamond.mVertexBufferCube;
						break;
					case 2:
						currVertexBuffer = TrackDiamond.mVertexBufferStar;
						break;
					default :
						if( dist2 < minDist2ToUseHighPoly ){
							currVertexBuffer = TrackDiamond.mVertexBufferTorus_HighPoly;
						}
						else {
							currVertexBuffer = TrackDiamond.mVertexBufferTorus_LowPoly;
						}
						break;
					}


					// activate the new buffer
					if ( currVertexBuffer != lastVertexBufferTorus ) {
						// These meshes live in GPU buffer objects, so the attribute pointers are
						// offsets 0 into the bound buffers and the index buffer stays bound for
						// the diamond's own draw.
						lastVertexBufferTorus = currVertexBuffer;	
						VertexBuffer vb = lastVertexBufferTorus;

						GLES20.glEnableVertexAttribArray(shaderColoredTexture.attributeLocation_Position);
						GLES20.glEnableVertexAttribArray(shaderColoredTexture.attributeLocation_TexCoord);

						GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vb.mVertBufferId);
						GLES20.glVertexAttribPointer(shaderColoredTexture.attributeLocation_Position, 3, GLES20.GL_FLOAT, false, 3*Float.SIZE/8, 0);					
						GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vb.mTextureCoordBufferId);
						GLES20.glVertexAttribPointer(shaderColoredTexture.attributeLocation_TexCoord, 2, GLES20.GL_FLOAT, false, 2*Float.SIZE/8, 0);

						GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, vb.mIndexBufferId);
					}

					// The buffer passed is the one just bound, which equals currVertexBuffer.
					currDiamond.Render(gl, lastVertexBufferTorus, shaderColoredTexture, cameraModelViewMatrix, cameraProjMatrix);
				}
			}
			// Disable vertex buffer
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			// Unbinding is needed because the banner draw below uses client-side arrays, which a
			// still-bound buffer would turn into offsets.
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
		}


		// render trackBanner
		if (mListTrackBanner != null) {
			int countBanner = mListTrackBanner.size();

			// Culling is off so a banner is visible from both sides; it is switched back on after
			// the banner loop.
			GLES20.glDisable(GLES20.GL_CULL_FACE);

			// Matrix view proj send to the shader
			Matrix44f viewProjMatrix = MainMenu.mTmpMatrix;
			// Uses the shared static MainMenu.mTmpMatrix as scratch and combines the camera
			// model-view with projection, since banner vertices are already in world space.
			viewProjMatrix.copyMatrix(cameraModelViewMatrix);
			viewProjMatrix.matrixMultiply(viewProjMatrix, cameraProjMatrix);

			// Set the Uniform
			shaderColoredTexture.SetUniform_MatrixViewProj(viewProjMatrix.mat);

			// Enable attributes array from the shader
			GLES20.glEnableVertexAttribArray(shaderColoredTexture.attributeLocation_Position);
			GLES20.glEnableVertexAttribArray(shaderColoredTexture.attributeLocation_TexCoord);

			// render banner
			for(int i=0 ; i< countBanner ; i++){
				TrackBanner currBanner = mListTrackBanner.get(i);

				// Each banner has its own texture, so it is bound per banner.
				currBanner.mTexture.BindTexture(gl);

				// Vertices buffer
				GLES20.glVertexAttribPointer(shaderColoredTexture.attributeLocation_Position, 3, GLES20.GL_FLOAT, false, 3*Float.SIZE/8, currBanner.mVertexBuffer.mFloatVertexBuffer);
				// Four indices 0, 2, 1, 3 drawn as a triangle strip form the two triangles of the
				// banner rectangle.
				GLES20.glVertexAttribPointer(shaderColoredTexture.attributeLocation_TexCoord, 2, GLES20.GL_FLOAT, false, 2*Float.SIZE/8, currBanner.mVertexBuffer.mFloatTexCoordBuffer);

				// Render the nodal indices
				GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, currBanner.mVertexBuffer.mIndexCount, GLES20.GL_UNSIGNED_SHORT, currBanner.mVertexBuffer.mIndexBuffer);
			}

			// Disable attributes array from the shader
			GLES20.glDisableVertexAttribArray(shaderColoredTexture.attributeLocation_Position);
			GLES20.glDisableVertexAttribArray(shaderColoredTexture.attributeLocation_TexCoord);

			GLES20.glEnable(GLES20.GL_CULL_FACE);
		}

	}
	
	// ======================================================================================
	// Build
	// ======================================================================================
	public boolean BuildTrackPortion (int buildPourcentageToReach) {
		
		// Returns true only once fully built; false means another call with a higher target is
		// needed, including when the target is not above the current progress. One call with 100
		// runs every phase.
		if (currentBuildPourcentage >= 100)
			return true;
		if (buildPourcentageToReach <= currentBuildPourcentage)
			return false;
		
		// ======================================================================================
		// Border
		// ======================================================================================
		if (currentBuildPourcentage < 10) {
			// A description applies to a quad only when it covers the whole quad's coefficient
			// range; partial overlap is ignored. Type 0 gives a right border, 1 a left border, and
			// 2..5 fill bonus slots 1..4.
			for (int k = 0;k < this.GetCountTrackBorderDescription (); k++) {
				TrackPortionBorderDescription tpb = this.GetTrackPortionBorderDescription (k);
				for (int i = 0;i < m_countSampling; i++) {
					if (tpb.mCoeffStart <= m_quadList [i].trackPositionStart.m_curveCoeff &&
						tpb.mCoeffEnd >= m_quadList [i].trackPositionEnd.m_curveCoeff) {
						
						switch (tpb.mBorderType) {
							case 0:
								m_quadList [i].hasBorderRight = true;
								break;
							case 1:
								m_quadList [i].hasBorderLeft = true;
								break;
							case 2:
								m_quadList [i].typeBonus1 = tpb.mBonusType;
								m_quadList [i].hasBonus = true;
								break;
							case 3:
								m_quadList [i].typeBonus2 = tpb.mBonusType;
								m_quadList [i].hasBonus = true;
								break;
							case 4:
								m_quadList [i].typeBonus3 = tpb.mBonusType;
								m_quadList [i].hasBonus = true;
								break;
							case 5:
								m_quadList [i].typeBonus4 = tpb.mBonusType;
								m_quadList [i].hasBonus = true;
								break;
						}
					}
				}
			}
			// Progress is only raised after the whole phase completes, so this phase runs once.
			currentBuildPourcentage = 10;
		}
		if (buildPourcentageToReach <= currentBuildPourcentage)
			return false;
		
		// ======================================================================================
		// Count quad and tri
		// ======================================================================================
		if (currentBuildPourcentage < 15) {
			
			// Counts exact geometry per quad: 2 quads for top and bottom; per side either 1 plain
			// wall quad or 2 border quads, plus a cap triangle where a border run starts or ends.
			// A left border whose previous quad has none and whose next quad has one, with a plain
			// right side, gives 5 quads and 1 triangle.
			int trackTotalCountQuad = 0;
			int trackTotalCountTri = 0;
			int trackStartingBlockTotalCountQuad = 0;
			int trackStartingBlockTotalCountTri = 0;
			for (int i = 0;i < this.m_countSampling; i++) {
				TrackQuadArea quadArea = m_quadList [i];
				int countQuad = 0;
				int countTri = 0;
				// base
				countQuad += 2;
				// + border
				if (quadArea.hasBorderLeft) {
					countQuad += 2;
					// These cap conditions must match the cap tests in the sample phase exactly,
					// or the writes would not fit the sizes allocated below.
					if (quadArea.m_previousQuadArea == null)
						countTri ++;
					else if (!quadArea.m_previousQuadArea.hasBorderLeft)
						countTri ++;
					if (quadArea.m_nextQuadArea == null)
						countTri ++;
					else if (!quadArea.m_nextQuadArea.hasBorderLeft)
						countTri ++;
				}
				else
					countQuad += 1;
				
				if (quadArea.hasBorderRight) {
					countQuad += 2;
					if (quadArea.m_previousQuadArea == null)
						countTri ++;
					else if (!quadArea.m_previousQuadArea.hasBorderRight)
						countTri ++;
					if (quadArea.m_nextQuadArea == null)
						countTri ++;
					else if (!quadArea.m_nextQuadArea.hasBorderRight)
						countTri ++;
				}
				else
					countQuad += 1;
	
				quadArea.countQuad = countQuad;
				quadArea.countTri = countTri;
				
				// Quads of starting and ending blocks are counted separately because they are
				// written to their own buffer.
				if (!quadArea.isStartingEndingBlock) {
					trackTotalCountQuad += countQuad;
					trackTotalCountTri += countTri;
				}
				else {
					trackStartingBlockTotalCountQuad += countQuad;
					trackStartingBlockTotalCountTri += countTri;
				}
			}
			
			// An unconnected end gets a closing face of one quad, always in the main buffer even
			// when the end quad is a starting block.
			if (mConnectedWithPreviousTrack == false)
				trackTotalCountQuad++;
			if (mConnectedWithNextTrack == false)
				trackTotalCountQuad++;
			
			// Each quad uses 4 vertices and 6 indices and each triangle 3 of each; the sizes are
			// exact, so the write cursors end at these counts.
			mVertexBufferTrack.AllocateVertexBuffer(trackTotalCountQuad * 4 + trackTotalCountTri * 3,
				              					    trackTotalCountQuad * 6 + trackTotalCountTri * 3,
				              					    true,true,true,
				              					    generateTangent,generateBinormal,0);
			
			// One native-order float per vertex (4 bytes each) holding the curve coefficient of
			// that vertex, sent to the shader as the custom attribute.
			FloatBuffer customBufferCoeff = ByteBuffer.allocateDirect (mVertexBufferTrack.mVertexCount * 4 * 1).order (ByteOrder.nativeOrder ()).asFloatBuffer ();
			mVertexBufferTrack.AddCustomBuffer(customBufferCoeff);
			
			// Without any marked quads this buffer stays null and RenderTrack skips the block
			// draw.
			if (trackStartingBlockTotalCountQuad > 0 || trackStartingBlockTotalCountTri > 0) {
				mVertexBufferTrackStartingEndingBlocks = new VertexBuffer ();
				mVertexBufferTrackStartingEndingBlocks.AllocateVertexBuffer(trackStartingBlockTotalCountQuad * 4 + trackStartingBlockTotalCountTri * 3,
	              					    									trackStartingBlockTotalCountQuad * 6 + trackStartingBlockTotalCountTri * 3,
	              					    									true,true,true,
                                                                            generateTangent,generateBinormal,0);
				
				FloatBuffer customBufferCoeff_StartingEndingBlocks = ByteBuffer.allocateDirect (mVertexBufferTrackStartingEndingBlocks.mVertexCount * 4 * 1).order (ByteOrder.nativeOrder ()).asFloatBuffer ();
				mVertexBufferTrackStartingEndingBlocks.AddCustomBuffer(customBufferCoeff_StartingEndingBlocks);
			}
			
			// Min at the largest float and max at the smallest makes the first updateAABB call set
			// the box from a real vertex.
			this.mainBoundingBox.setMinMaxXYZ(Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE);
			
			currentBuildPourcentage = 15;
		}
		if (buildPourcentageToReach <= currentBuildPourcentage)
			return false;
		
		// ============================================
		// Build quad
		// ============================================
		Vec3f A = new Vec3f ();
		Vec3f B = new Vec3f ();
		Vec3f C = new Vec3f ();
		Vec3f D = new Vec3f ();
		
		Vec3f A1 = new Vec3f ();
		Vec3f B1 = new Vec3f ();
		Vec3f C1 = new Vec3f ();
		Vec3f D1 = new Vec3f ();
		
		Vec3f A2 = new Vec3f ();
		Vec3f B2 = new Vec3f ();
		Vec3f C2 = new Vec3f ();
		Vec3f D2 = new Vec3f ();
		Vec3f NormalA2 = new Vec3f ();
		Vec3f NormalB2 = new Vec3f ();
		Vec3f NormalC2 = new Vec3f ();
		Vec3f NormalD2 = new Vec3f ();
		Vec3f normalOutsideBorderA = new Vec3f ();
		Vec3f normalOutsideBorderB = new Vec3f ();
		Vec3f normalOutsideBorderC = new Vec3f ();
		Vec3f normalOutsideBorderD = new Vec3f ();
		
		Vec3f AA2 = new Vec3f ();
		Vec3f BB2 = new Vec3f ();
		Vec3f CC2 = new Vec3f ();
		Vec3f DD2 = new Vec3f ();
		Vec3f A2A1 = new Vec3f ();
		Vec3f B2B1 = new Vec3f ();
		Vec3f C2C1 = new Vec3f ();
		Vec3f D2D1 = new Vec3f ();
		
		Vec3f tmp1 = new Vec3f ();
		Vec3f tmp2 = new Vec3f ();
		
		TrackPosition curveData = new TrackPosition ();
		
		// Sample phase: one quad per percent point, starting at the quad that matches the current
		// progress.
		if (currentBuildPourcentage < 96) {
			
			// Percent points map to sample indices: at progress 30 with target 40, quads 15..24
			// are built and progress ends at 40.
			int startSampling = (currentBuildPourcentage - 15);
			int countSamplingToCreate = (buildPourcentageToReach - 15);
			// Progress 95 maps to sample 80, which only arises with more than 80 samples; then the
			// remaining samples are all built at once.
			if (currentBuildPourcentage == 95) // To fix precision
				countSamplingToCreate = m_countSampling;
			// A target past the last sample is clamped, so with 50 samples any target of 65 or
			// more finishes this phase.
			if (countSamplingToCreate > (int)m_countSampling)
				countSamplingToCreate = (int)m_countSampling;
			
			float coefBonusA1;
			float coefBonusA2;
			float coefBonusB1;
			float coefBonusB2;
			float coefBonusC1;
			float coefBonusC2;
			float coefBonusD1;
			float coefBonusD2;
			for (int i = startSampling;i < countSamplingToCreate; i++) {
				
				// Raising progress once per quad keeps the percentage tied to the next quad to
				// build if the loop stops at the target.
				currentBuildPourcentage++;
				TrackQuadArea quadArea = m_quadList [i];
				
				// ===========================
				// setup buffer
				// ===========================
				VertexBuffer currentVertexBuffer;
				int posIndex;
				int texCoordIndex;
				int texCoord1Index;
				int normalIndex;
				int tangentIndex;
				int binormalIndex;
				int indIndex;
				int indValue;
				int customBufferIndex;
				
				// The buffer and its cursors are chosen per quad, so marked and unmarked quads can
				// alternate while each buffer's cursors advance on their own.
				if (quadArea.isStartingEndingBlock) {
					currentVertexBuffer = mVertexBufferTrackStartingEndingBlocks;
					posIndex = startintBlockTrack_posIndex;
					texCoordIndex = startintBlockTrack_texCoordIndex;
					texCoord1Index = startintBlockTrack_texCoord1Index;
					normalIndex = startintBlockTrack_normalIndex;
					tangentIndex = startintBlockTrack_tangentIndex;
					binormalIndex = startintBlockTrack_binormalIndex;
					indIndex = startintBlockTrack_indIndex;
					indValue = startintBlockTrack_indValue;
					customBufferIndex = startintBlockTrack_customIndex;
				}
				else {
					currentVertexBuffer = mVertexBufferTrack;
					posIndex = track_posIndex;
					texCoordIndex = track_texCoordIndex;
					texCoord1Index = track_texCoord1Index;
					normalIndex = track_normalIndex;
					tangentIndex = track_tangentIndex;
					binormalIndex = track_binormalIndex;
					indIndex = track_indIndex;
					indValue = track_indValue;
					customBufferIndex = track_customIndex;
				}
	            // Null only if no custom buffer was attached; both buffers get one at allocation.
	            FloatBuffer customBuffer = currentVertexBuffer.GetCustomBuffer(0);
				
				// ===========================
				// A B C D
				// ===========================
				A.set (quadArea.A);
				B.set (quadArea.B);
				C.set (quadArea.C);
				D.set (quadArea.D);
				
				// ===========================
				// Decide about generate vertex A,B or vertex C,D
				// ===========================
				tmp1.setCenter (A, D);
				// Measures the midpoints of the two diagonals AD and BC along the normal at
				// mid-quad. When the BC midpoint lies lower, the quad is split along BC, otherwise
				// along AD, so a twisted quad folds consistently.
				tmp2.setCenter (B, C);
				
				float quadCoeffMiddle = (quadArea.trackPositionStart.m_curveCoeff + quadArea.trackPositionEnd.m_curveCoeff) * 0.5f;
				GetCurveData (quadCoeffMiddle, curveData,quadArea.trackPositionStart.m_curveNormal);
				tmp1.subtract (curveData.m_curvePosition);
				tmp2.subtract (curveData.m_curvePosition);
				
				float ADDist = curveData.m_curveNormal.dot (tmp1);
				float BCDist = curveData.m_curveNormal.dot (tmp2);
				boolean isBcCloser = (BCDist < ADDist);
				
				// Bottom corners sit the track height below the top corners, along minus the
				// normal of their own end.
				A1.setV0PlusScaledV1 (A, -quadArea.trackPositionStart.m_height, quadArea.trackPositionStart.m_curveNormal);
				B1.setV0PlusScaledV1 (B, -quadArea.trackPositionStart.m_height, quadArea.trackPositionStart.m_curveNormal);
				C1.setV0PlusScaledV1 (C, -quadArea.trackPositionEnd.m_height, quadArea.trackPositionEnd.m_curveNormal);
				D1.setV0PlusScaledV1 (D, -quadArea.trackPositionEnd.m_height, quadArea.trackPositionEnd.m_curveNormal);
				
				// ===========================
				// Bonus coef Coord
				// ===========================
				coefBonusA1 = -1.0f; coefBonusA2 = -1.0f;
				// -1 in both slots tells the shader there is no bonus stripe at the vertex;
				// bottom, wall and border vertices always keep -1.
				coefBonusB1 = -1.0f; coefBonusB2 = -1.0f;
				coefBonusC1 = -1.0f; coefBonusC2 = -1.0f;
				coefBonusD1 = -1.0f; coefBonusD2 = -1.0f;
				int nbBonus = 0;
				
				if (quadArea.hasBonus) {
					float coefBonusStart = -1.0f;
					float coefBonusEnd = -1.0f;
					int bonusType = 0;
					// At most two bonus stripes fit a quad, since each vertex has two slots. A
					// third or fourth non-zero type is set to 0 on the quad itself.
					for (int t = 1;t <= 4;t++) {
						bonusType = 0;
						coefBonusStart = -1.0f;
						coefBonusEnd = -1.0f;
						switch (t) {
							case 1:
								bonusType = quadArea.typeBonus1;
								break;
							case 2:
								bonusType = quadArea.typeBonus2;
								break;
							case 3:
								bonusType = quadArea.typeBonus3;
								break;
							case 4:
								bonusType = quadArea.typeBonus4;
								break;
						}
	
						if (bonusType != 0) {
							if (nbBonus >= 2) {
								// Delete the bonus
								switch (t) {
									case 1:
										quadArea.typeBonus1 = 0;
										break;
									case 2:
										quadArea.typeBonus2 = 0;
										break;
									case 3:
										quadArea.typeBonus3 = 0;
										break;
									case 4:
										quadArea.typeBonus4 = 0;
										break;
								}
							}
							else {
								nbBonus++;
								
								// Maps transversal position x to (x − (centre − 2.25)) / 4.5, so
								// the 4.5-wide stripe spans 0..1. With centre 0 and half-width 3,
								// A gets 1.1667 and B −0.1667, and interpolation gives 0 at x =
								// −2.25 and 1 at x = 2.25.
								float bonusLen = 4.5f;
								float bonusLenInv = 1.0f/bonusLen;
								switch (t) {
									case 1:
										coefBonusStart = quadArea.trackPositionStart.m_coeffTransversalBonus1;
										coefBonusEnd   = quadArea.trackPositionEnd.m_coeffTransversalBonus1;
										break;
									case 2:
										coefBonusStart = quadArea.trackPositionStart.m_coeffTransversalBonus2;
										coefBonusEnd   = quadArea.trackPositionEnd.m_coeffTransversalBonus2;
										break;
									case 3:
										coefBonusStart = quadArea.trackPositionStart.m_coeffTransversalBonus3;
										coefBonusEnd   = quadArea.trackPositionEnd.m_coeffTransversalBonus3;
										break;
									case 4:
										coefBonusStart = quadArea.trackPositionStart.m_coeffTransversalBonus4;
										coefBonusEnd   = quadArea.trackPositionEnd.m_coeffTransversalBonus4;
										break;
								}
								
								// Bonus type 2 shifts the range by 10, so its stripe covers 10..11
								// and the shader can tell the types apart; every other type gets
								// no offset.
								float typeOffset = 0.0f;
								switch (bonusType) {
									case 2:
										typeOffset = 10.0f;
										break;
								}
								
								float coord0Pos;
								// The first accepted stripe fills the first slot of each corner,
								// the second the second slot.
								if (nbBonus == 1) {
									coord0Pos = (coefBonusStart - 0.5f*bonusLen);
									coefBonusA1 = typeOffset + (quadArea.trackPositionStart.m_trackTransversalLength - coord0Pos)*bonusLenInv;
									coefBonusB1 = typeOffset + (-quadArea.trackPositionStart.m_trackTransversalLength - coord0Pos)*bonusLenInv;
									
									coord0Pos = (coefBonusEnd - 0.5f*bonusLen);
									coefBonusC1 = typeOffset + (quadArea.trackPositionEnd.m_trackTransversalLength - coord0Pos)*bonusLenInv;
									coefBonusD1 = typeOffset + (-quadArea.trackPositionEnd.m_trackTransversalLength - coord0Pos)*bonusLenInv;
								}
								if (nbBonus == 2) {
									coord0Pos = (coefBonusStart - 0.5f*bonusLen);
									coefBonusA2 = typeOffset + (quadArea.trackPositionStart.m_trackTransversalLength - coord0Pos)*bonusLenInv;
									coefBonusB2 = typeOffset + (-quadArea.trackPositionStart.m_trackTransversalLength - coord0Pos)*bonusLenInv;
									
									coord0Pos = (coefBonusEnd - 0.5f*bonusLen);
									coefBonusC2 = typeOffset + (quadArea.trackPositionEnd.m_trackTransversalLength - coord0Pos)*bonusLenInv;
									coefBonusD2 = typeOffset + (-quadArea.trackPositionEnd.m_trackTransversalLength - coord0Pos)*bonusLenInv;
								}
							}
						}
					}
				}
				
				// ===========================
				// Set A B C D
				// ===========================
				currentVertexBuffer.SetVertexBufferData (posIndex, A);posIndex++;
				currentVertexBuffer.SetVertexBufferData (posIndex, B);posIndex++;
				currentVertexBuffer.SetVertexBufferData (posIndex, C);posIndex++;
				currentVertexBuffer.SetVertexBufferData (posIndex, D);posIndex++;
				
				// U goes from 0 at A to 1 at B across the full width; V uses the quad's range
				// computed during sampling.
				currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.minTexCoordY);texCoordIndex++;
				currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 1.0f, quadArea.minTexCoordY);texCoordIndex++;
				currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.maxTexCoordY);texCoordIndex++;
				currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 1.0f, quadArea.maxTexCoordY);texCoordIndex++;
				
				// Second texture coordinate carries the two stripe coordinates per vertex.
				currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, coefBonusA1, coefBonusA2);texCoord1Index++;
				currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, coefBonusB1, coefBonusB2);texCoord1Index++;
				currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, coefBonusC1, coefBonusC2);texCoord1Index++;
				currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, coefBonusD1, coefBonusD2);texCoord1Index++;
				
				// Top face uses the curve normal of its own end, so lighting follows the roll of
				// the track.
				currentVertexBuffer.SetNormalBufferData (normalIndex, quadArea.trackPositionStart.m_curveNormal);normalIndex++;
				currentVertexBuffer.SetNormalBufferData (normalIndex, quadArea.trackPositionStart.m_curveNormal);normalIndex++;
				currentVertexBuffer.SetNormalBufferData (normalIndex, quadArea.trackPositionEnd.m_curveNormal);normalIndex++;
				currentVertexBuffer.SetNormalBufferData (normalIndex, quadArea.trackPositionEnd.m_curveNormal);normalIndex++;
				
				// Custom coeff
				if (customBuffer != null) {
					customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
					customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
					customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
					customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
				}

				if (generateTangent) {
					currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionStart.m_curveTang);tangentIndex++;
					currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionStart.m_curveTang);tangentIndex++;
					currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionEnd.m_curveTang);tangentIndex++;
					currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionEnd.m_curveTang);tangentIndex++;
				}

				if (generateBinormal) {
					currentVertexBuffer.SetBinormalBufferData (binormalIndex, quadArea.trackPositionStart.m_curveTransversal);binormalIndex++;
					currentVertexBuffer.SetBinormalBufferData (binormalIndex, quadArea.trackPositionStart.m_curveTransversal);binormalIndex++;
					currentVertexBuffer.SetBinormalBufferData (binormalIndex, quadArea.trackPositionEnd.m_curveTransversal);binormalIndex++;
					currentVertexBuffer.SetBinormalBufferData (binormalIndex, quadArea.trackPositionEnd.m_curveTransversal);binormalIndex++;
				}
				
				// Index order follows the diagonal chosen above; both orders give the same facing.
				if (isBcCloser) {
					// (0 1 2) (1 3 2)
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 0));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 3));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
				}
				else {
					// (0 3 2) (0 1 3)
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 0));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 3));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 0));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 3));indIndex++;
				}
				// indValue is the index of the first vertex of the next block of four.
				indValue += 4;
				
				// ===========================
				// Set A1 B1 C1 D1
				// ===========================
				currentVertexBuffer.SetVertexBufferData (posIndex, A1);posIndex++;
				currentVertexBuffer.SetVertexBufferData (posIndex, B1);posIndex++;
				currentVertexBuffer.SetVertexBufferData (posIndex, C1);posIndex++;
				currentVertexBuffer.SetVertexBufferData (posIndex, D1);posIndex++;
				
				currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.minTexCoordY);texCoordIndex++;
				currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 1.0f, quadArea.minTexCoordY);texCoordIndex++;
				currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.maxTexCoordY);texCoordIndex++;
				currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 1.0f, quadArea.maxTexCoordY);texCoordIndex++;
				
				currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
				currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
				currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
				currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;

				// Bottom face faces down, so its normals are negated, and its windings below are
				// reversed from the top face.
				tmp1.negate (quadArea.trackPositionStart.m_curveNormal);
				tmp2.negate (quadArea.trackPositionEnd.m_curveNormal);
				currentVertexBuffer.SetNormalBufferData (normalIndex, tmp1);normalIndex++;
				currentVertexBuffer.SetNormalBufferData (normalIndex, tmp1);normalIndex++;
				currentVertexBuffer.SetNormalBufferData (normalIndex, tmp2);normalIndex++;
				currentVertexBuffer.SetNormalBufferData (normalIndex, tmp2);normalIndex++;
				
				// Custom coeff
				if (customBuffer != null) {
					customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
					customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
					customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
					customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
				}

				if (generateTangent) {
					currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionStart.m_curveTang);tangentIndex++;
					currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionStart.m_curveTang);tangentIndex++;
					currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionEnd.m_curveTang);tangentIndex++;
					currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionEnd.m_curveTang);tangentIndex++;
				}

				if (generateBinormal) {
					tmp1.negate (quadArea.trackPositionStart.m_curveTransversal);
					tmp2.negate (quadArea.trackPositionEnd.m_curveTransversal);
					currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
					currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
					currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp2);binormalIndex++;
					currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp2);binormalIndex++;
				}
				
				if (isBcCloser) {
					// (0 2 1) (1 2 3)
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 0));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 3));indIndex++;
				}
				else {
					// (0 2 3) (3 1 0)
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 0));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 3));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 3));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 0));indIndex++;
				}
				indValue += 4;
				
				// ===========================
				// Side texture coefficients
				// ===========================
				float texCoordYCoeffAB = quadArea.trackPositionStart.m_height / (2.0f * quadArea.trackPositionStart.m_trackTransversalLength);
				// U across a wall is height divided by full width, so wall texels match the top
				// face scale. Height 1 on half-width 3 gives 1/6.
				float texCoordYCoeffCD = quadArea.trackPositionEnd.m_height / (2.0f * quadArea.trackPositionEnd.m_trackTransversalLength);
				
				// ===========================
				// LEFT SIDE (no border)
				// ===========================
				if (!quadArea.hasBorderLeft) {
					// Plain left wall from A down to A1 and C down to C1, lit along the plus
					// transversal axis on the A side.
					currentVertexBuffer.SetVertexBufferData (posIndex, A);posIndex++;
					currentVertexBuffer.SetVertexBufferData (posIndex, A1);posIndex++;
					currentVertexBuffer.SetVertexBufferData (posIndex, C);posIndex++;
					currentVertexBuffer.SetVertexBufferData (posIndex, C1);posIndex++;
					
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.minTexCoordY);texCoordIndex++;
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, texCoordYCoeffAB, quadArea.minTexCoordY);texCoordIndex++;
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.maxTexCoordY);texCoordIndex++;
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, texCoordYCoeffCD, quadArea.maxTexCoordY);texCoordIndex++;
					
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					
					currentVertexBuffer.SetNormalBufferData (normalIndex, quadArea.trackPositionStart.m_curveTransversal);normalIndex++;
					currentVertexBuffer.SetNormalBufferData (normalIndex, quadArea.trackPositionStart.m_curveTransversal);normalIndex++;
					currentVertexBuffer.SetNormalBufferData (normalIndex, quadArea.trackPositionEnd.m_curveTransversal);normalIndex++;
					currentVertexBuffer.SetNormalBufferData (normalIndex, quadArea.trackPositionEnd.m_curveTransversal);normalIndex++;
					
					// Custom coeff
					if (customBuffer != null) {
						customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
						customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
						customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
						customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
					}
					
					if (generateTangent) {
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionStart.m_curveTang);tangentIndex++;
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionStart.m_curveTang);tangentIndex++;
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionEnd.m_curveTang);tangentIndex++;
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionEnd.m_curveTang);tangentIndex++;
					}
					
					if (generateBinormal) {
						tmp1.negate (quadArea.trackPositionStart.m_curveNormal);
						tmp2.negate (quadArea.trackPositionEnd.m_curveNormal);
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp2);binormalIndex++;
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp2);binormalIndex++;
					}
					
					// (0 2 1) (1 2 3)
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 0));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 3));indIndex++;
					indValue += 4;
				}
				
				// ===========================
				// RIGHT SIDE (no border)
				// ===========================
				if (!quadArea.hasBorderRight) {
					// Plain right wall on the B side, with normals along minus the transversal
					// axis.
					currentVertexBuffer.SetVertexBufferData (posIndex, B);posIndex++;
					currentVertexBuffer.SetVertexBufferData (posIndex, B1);posIndex++;
					currentVertexBuffer.SetVertexBufferData (posIndex, D);posIndex++;
					currentVertexBuffer.SetVertexBufferData (posIndex, D1);posIndex++;
					
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.minTexCoordY);texCoordIndex++;
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, texCoordYCoeffAB, quadArea.minTexCoordY);texCoordIndex++;
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.maxTexCoordY);texCoordIndex++;
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, texCoordYCoeffCD, quadArea.maxTexCoordY);texCoordIndex++;
					
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					
					tmp1.negate (quadArea.trackPositionStart.m_curveTransversal);
					tmp2.negate (quadArea.trackPositionEnd.m_curveTransversal);
					currentVertexBuffer.SetNormalBufferData (normalIndex, tmp1);normalIndex++;
					currentVertexBuffer.SetNormalBufferData (normalIndex, tmp1);normalIndex++;
					currentVertexBuffer.SetNormalBufferData (normalIndex, tmp2);normalIndex++;
					currentVertexBuffer.SetNormalBufferData (normalIndex, tmp2);normalIndex++;
					
					// Custom coeff
					if (customBuffer != null) {
						customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
						customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
						customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
						customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
					}
					
					if (generateTangent) {
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionStart.m_curveTang);tangentIndex++;
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionStart.m_curveTang);tangentIndex++;
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionEnd.m_curveTang);tangentIndex++;
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionEnd.m_curveTang);tangentIndex++;
					}
					
					if (generateBinormal) {
						tmp1.set (quadArea.trackPositionStart.m_curveNormal);
						tmp2.set (quadArea.trackPositionEnd.m_curveNormal);
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp2);binormalIndex++;
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp2);binormalIndex++;
					}
					
					// (0 1 2) (1 3 2)
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 0));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 3));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
					indValue += 4;
				}
				
				// Top and bottom corners always grow the box; border tops are added separately
				// below.
				mainBoundingBox.updateAABB(A);
				mainBoundingBox.updateAABB(B);
				mainBoundingBox.updateAABB(C);
				mainBoundingBox.updateAABB(D);
				mainBoundingBox.updateAABB(A1);
				mainBoundingBox.updateAABB(B1);
				mainBoundingBox.updateAABB(C1);
				mainBoundingBox.updateAABB(D1);
				
				// ===========================
				// LEFT BORDER
				// ===========================
				if (quadArea.hasBorderLeft) {
					// Left border top: A2 sits the border height above A along the normal and
					// leans outward by 0.35 of that height. Height 2 puts it 2 up and 0.7 out.
					float borderHeightStart = quadArea.trackPositionStart.m_borderLeftHeight;
					float borderHeightEnd = quadArea.trackPositionEnd.m_borderLeftHeight;
					
					// ===========================
					// A2 + normal
					// ===========================
					A2.setScaledV0PlusScaledV1 (borderHeightStart, quadArea.trackPositionStart.m_curveNormal, 0.35f * borderHeightStart, quadArea.trackPositionStart.m_curveTransversal);
					A2.add (A);
					C2.setScaledV0PlusScaledV1 (borderHeightEnd, quadArea.trackPositionEnd.m_curveNormal, 0.35f * borderHeightEnd, quadArea.trackPositionEnd.m_curveTransversal);
					C2.add (C);
					
					mainBoundingBox.updateAABB(A2);
					mainBoundingBox.updateAABB(C2);
				
					// The inner face length gives the U span, keeping the border texture at the
					// same scale as the track surface.
					AA2.setV0MinusV1 (A2,A);
					float aa2len = AA2.normalize();
					CC2.setV0MinusV1 (C2,C);
					float cc2len = CC2.normalize();
					
					// Crossing the downward edge with the tangent gives a normal perpendicular to
					// the sloping inner face.
					tmp1.setV0MinusV1 (A,A2);
					NormalA2.cross (tmp1,quadArea.trackPositionStart.m_curveTang);
					NormalA2.normalize ();
					
					tmp2.setV0MinusV1 (C,C2);
					NormalC2.cross (tmp2,quadArea.trackPositionEnd.m_curveTang);
					NormalC2.normalize ();
					float borderTexCoeffA2 = (aa2len / (2.0f * quadArea.trackPositionStart.m_trackTransversalLength));
					float borderTexCoeffC2 = (cc2len / (2.0f * quadArea.trackPositionEnd.m_trackTransversalLength));
	
					// 0 1 2 3
					currentVertexBuffer.SetVertexBufferData (posIndex, A);posIndex++;
					currentVertexBuffer.SetVertexBufferData (posIndex, A2);posIndex++;
					currentVertexBuffer.SetVertexBufferData (posIndex, C);posIndex++;
					currentVertexBuffer.SetVertexBufferData (posIndex, C2);posIndex++;
					
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.minTexCoordY);texCoordIndex++;
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, borderTexCoeffA2, quadArea.minTexCoordY);texCoordIndex++;
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.maxTexCoordY);texCoordIndex++;
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, borderTexCoeffC2, quadArea.maxTexCoordY);texCoordIndex++;
	
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					
					currentVertexBuffer.SetNormalBufferData (normalIndex, NormalA2);normalIndex++;
					currentVertexBuffer.SetNormalBufferData (normalIndex, NormalA2);normalIndex++;
					currentVertexBuffer.SetNormalBufferData (normalIndex, NormalC2);normalIndex++;
					currentVertexBuffer.SetNormalBufferData (normalIndex, NormalC2);normalIndex++;

					// Custom coeff
					if (customBuffer != null) {
						customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
						customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
						customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
						customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
					}
					
					if (generateTangent) {
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionStart.m_curveTang);tangentIndex++;
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionStart.m_curveTang);tangentIndex++;
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionEnd.m_curveTang);tangentIndex++;
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionEnd.m_curveTang);tangentIndex++;
					}

					if (generateBinormal) {
						tmp1.set (AA2);
						tmp2.set (CC2);
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp2);binormalIndex++;
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp2);binormalIndex++;
					}
					
					// (0 2 1) (1 2 3)
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 0));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 3));indIndex++;
					
					indValue += 4;
					
					// ===========================
					// Outside of the border: A2 A1 C2 C1
					// ===========================
					A2A1.setV0MinusV1 (A1,A2);
					// Outer face runs from the border top down to the bottom corner, closing the
					// border on the outside.
					float a2a1len = A2A1.normalize();
					C2C1.setV0MinusV1 (C1,C2);
					float c2c1len = C2C1.normalize();
					
					tmp1.setV0MinusV1 (A2,A1);
					normalOutsideBorderA.cross (tmp1,quadArea.trackPositionStart.m_curveTang);
					normalOutsideBorderA.normalize ();
					
					tmp2.setV0MinusV1 (C2,C1);
					normalOutsideBorderC.cross (tmp2,quadArea.trackPositionEnd.m_curveTang);
					normalOutsideBorderC.normalize ();
					float borderTexCoeffOA2 = (a2a1len / (2.0f * quadArea.trackPositionStart.m_trackTransversalLength));
					float borderTexCoeffOC2 = (c2c1len / (2.0f * quadArea.trackPositionEnd.m_trackTransversalLength));
					
					currentVertexBuffer.SetVertexBufferData (posIndex, A2);posIndex++;
					currentVertexBuffer.SetVertexBufferData (posIndex, A1);posIndex++;
					currentVertexBuffer.SetVertexBufferData (posIndex, C2);posIndex++;
					currentVertexBuffer.SetVertexBufferData (posIndex, C1);posIndex++;
					
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, borderTexCoeffOA2, quadArea.minTexCoordY);texCoordIndex++;
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.minTexCoordY);texCoordIndex++;
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, borderTexCoeffOC2, quadArea.maxTexCoordY);texCoordIndex++;
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.maxTexCoordY);texCoordIndex++;
					
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					
					currentVertexBuffer.SetNormalBufferData (normalIndex, normalOutsideBorderA);normalIndex++;
					currentVertexBuffer.SetNormalBufferData (normalIndex, normalOutsideBorderA);normalIndex++;
					currentVertexBuffer.SetNormalBufferData (normalIndex, normalOutsideBorderC);normalIndex++;
					currentVertexBuffer.SetNormalBufferData (normalIndex, normalOutsideBorderC);normalIndex++;
					
					// Custom coeff
					if (customBuffer != null) {
						customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
						customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
						customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
						customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
					}
					
					if (generateTangent) {
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionStart.m_curveTang);tangentIndex++;
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionStart.m_curveTang);tangentIndex++;
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionEnd.m_curveTang);tangentIndex++;
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionEnd.m_curveTang);tangentIndex++;
					}
					
					if (generateBinormal) {
						tmp1.set (A2A1);
						tmp2.set (C2C1);
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp2);binormalIndex++;
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp2);binormalIndex++;
					}
					
					// (0 2 1) (1 2 3)
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 0));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 3));indIndex++;
					indValue += 4;
					
					// ===========================
					// Border start cap
					// ===========================
					if (quadArea.m_previousQuadArea == null || !quadArea.m_previousQuadArea.hasBorderLeft) {
						// A start cap closes the border's open end where a border run begins: at
						// the portion start or after a quad without a left border.
						float coeffYA1 = quadArea.trackPositionStart.m_height / (2.0f * quadArea.trackPositionStart.m_trackTransversalLength);
						float coeffYA2 = borderHeightStart / (2.0f * quadArea.trackPositionStart.m_trackTransversalLength);
						
						currentVertexBuffer.SetVertexBufferData (posIndex, A2);posIndex++;
						currentVertexBuffer.SetVertexBufferData (posIndex, A);posIndex++;
						currentVertexBuffer.SetVertexBufferData (posIndex, A1);posIndex++;
						
						currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, coeffYA2, quadArea.minTexCoordY + coeffYA2);texCoordIndex++;
						currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.minTexCoordY);texCoordIndex++;
						currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.minTexCoordY - coeffYA1);texCoordIndex++;
						
						currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
						currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
						currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;

						tmp1.negate (quadArea.trackPositionStart.m_curveTang);
						currentVertexBuffer.SetNormalBufferData (normalIndex, tmp1);normalIndex++;
						currentVertexBuffer.SetNormalBufferData (normalIndex, tmp1);normalIndex++;
						currentVertexBuffer.SetNormalBufferData (normalIndex, tmp1);normalIndex++;
						
						if (customBuffer != null) {
							customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
							customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
							customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
						}
						
						if (generateTangent) {
							currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionStart.m_curveNormal);tangentIndex++;
							currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionStart.m_curveNormal);tangentIndex++;
							currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionStart.m_curveNormal);tangentIndex++;
						}
						if (generateBinormal) {
							tmp1.set (quadArea.trackPositionStart.m_curveTransversal);
							currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
							currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
							currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
						}
						
						// (0 2 1)
						currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 0));indIndex++;
						currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
						currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
						indValue += 3;
					}
					
					// ===========================
					// Border end cap
					// ===========================
					if (quadArea.m_nextQuadArea == null || !quadArea.m_nextQuadArea.hasBorderLeft) {
						// End cap, placed where the next quad has no left border or there is none.
						float coeffYC1 = quadArea.trackPositionEnd.m_height / (2.0f * quadArea.trackPositionEnd.m_trackTransversalLength);
						float coeffYC2 = borderHeightEnd / (2.0f * quadArea.trackPositionEnd.m_trackTransversalLength);
						
						currentVertexBuffer.SetVertexBufferData (posIndex, C);posIndex++;
						currentVertexBuffer.SetVertexBufferData (posIndex, C2);posIndex++;
						currentVertexBuffer.SetVertexBufferData (posIndex, C1);posIndex++;
						
						currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.maxTexCoordY);texCoordIndex++;
						currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, coeffYC2, quadArea.maxTexCoordY + coeffYC2);texCoordIndex++;
						currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.maxTexCoordY - coeffYC1);texCoordIndex++;
						
						currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
						currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
						currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
						
						currentVertexBuffer.SetNormalBufferData (normalIndex, quadArea.trackPositionEnd.m_curveTang);normalIndex++;
						currentVertexBuffer.SetNormalBufferData (normalIndex, quadArea.trackPositionEnd.m_curveTang);normalIndex++;
						currentVertexBuffer.SetNormalBufferData (normalIndex, quadArea.trackPositionEnd.m_curveTang);normalIndex++;
						
						if (customBuffer != null) {
							customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
							customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
							customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
						}
						
						if (generateTangent) {
							tmp1.negate (quadArea.trackPositionEnd.m_curveNormal);
							currentVertexBuffer.SetTangentBufferData (tangentIndex, tmp1);tangentIndex++;
							currentVertexBuffer.SetTangentBufferData (tangentIndex, tmp1);tangentIndex++;
							currentVertexBuffer.SetTangentBufferData (tangentIndex, tmp1);tangentIndex++;
						}
						if (generateBinormal) {
							tmp1.set (quadArea.trackPositionEnd.m_curveTransversal);
							currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
							currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
							currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
						}
						
						// (0 2 1)
						currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 0));indIndex++;
						currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
						currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
						indValue += 3;
					}
				}
				
				// ===========================
				// RIGHT BORDER
				// ===========================
				if (quadArea.hasBorderRight) {
					float borderHeightStart = quadArea.trackPositionStart.m_borderRightHeight;
					float borderHeightEnd = quadArea.trackPositionEnd.m_borderRightHeight;
					
					// ===========================
					// B2 + normal
					// ===========================
					B2.setScaledV0PlusScaledV1 (borderHeightStart, quadArea.trackPositionStart.m_curveNormal, -borderHeightStart * 0.35f, quadArea.trackPositionStart.m_curveTransversal);
					// Right border mirrors the left, leaning out along minus the transversal axis.
					B2.add (B);
					D2.setScaledV0PlusScaledV1 (borderHeightEnd, quadArea.trackPositionEnd.m_curveNormal, -borderHeightEnd * 0.35f, quadArea.trackPositionEnd.m_curveTransversal);
					D2.add (D);
					
					mainBoundingBox.updateAABB(B2);
					mainBoundingBox.updateAABB(D2);
				
					BB2.setV0MinusV1 (B2,B);
					float bb2len = BB2.normalize();
					DD2.setV0MinusV1 (D2,D);
					float dd2len = DD2.normalize();

					tmp1.setV0MinusV1 (B2,B);
					NormalB2.cross (tmp1,quadArea.trackPositionStart.m_curveTang);
					NormalB2.normalize();

					tmp2.setV0MinusV1 (D2,D);
					NormalD2.cross (tmp2,quadArea.trackPositionEnd.m_curveTang);
					NormalD2.normalize();

					// U starts at 1, continuing from B's U of 1 on the top face, so the texture
					// runs on across the edge.
					float borderTexCoeffB2 = 1.0f + (bb2len / (2.0f * quadArea.trackPositionStart.m_trackTransversalLength));
					float borderTexCoeffD2 = 1.0f + (dd2len / (2.0f * quadArea.trackPositionEnd.m_trackTransversalLength));
					
					// 0 1 2 3
					currentVertexBuffer.SetVertexBufferData (posIndex, B2);posIndex++;
					currentVertexBuffer.SetVertexBufferData (posIndex, B);posIndex++;
					currentVertexBuffer.SetVertexBufferData (posIndex, D2);posIndex++;
					currentVertexBuffer.SetVertexBufferData (posIndex, D);posIndex++;
					
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, borderTexCoeffB2, quadArea.minTexCoordY);texCoordIndex++;
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 1.0f, quadArea.minTexCoordY);texCoordIndex++;
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, borderTexCoeffD2, quadArea.maxTexCoordY);texCoordIndex++;
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 1.0f, quadArea.maxTexCoordY);texCoordIndex++;
					
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					
					currentVertexBuffer.SetNormalBufferData (normalIndex, NormalB2);normalIndex++;
					currentVertexBuffer.SetNormalBufferData (normalIndex, NormalB2);normalIndex++;
					currentVertexBuffer.SetNormalBufferData (normalIndex, NormalD2);normalIndex++;
					currentVertexBuffer.SetNormalBufferData (normalIndex, NormalD2);normalIndex++;
					
					// Custom coeff
					if (customBuffer != null) {
						customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
						customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
						customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
						customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
					}
					
					if (generateTangent) {
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionStart.m_curveTang);tangentIndex++;
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionStart.m_curveTang);tangentIndex++;
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionEnd.m_curveTang);tangentIndex++;
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionEnd.m_curveTang);tangentIndex++;
					}

					if (generateBinormal) {
						tmp1.negate (BB2);
						tmp2.negate (DD2);
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp2);binormalIndex++;
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp2);binormalIndex++;
					}
					
					// (0 2 1) (1 2 3)
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 0));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 3));indIndex++;
					
					indValue += 4;
					
					// ===========================
					// Outside of the border: B1 B2 D1 D2
					// ===========================
					B2B1.setV0MinusV1 (B1,B2);
					// Outer face of the right border, from the bottom corner up to the top.
					float b2b1len = B2B1.normalize();
					D2D1.setV0MinusV1 (D1,D2);
					float d2d1len = D2D1.normalize();
					
					tmp1.setV0MinusV1 (B1,B2);
					normalOutsideBorderB.cross (tmp1,quadArea.trackPositionStart.m_curveTang);
					normalOutsideBorderB.normalize ();
					
					tmp2.setV0MinusV1 (D1,D2);
					normalOutsideBorderD.cross (tmp2,quadArea.trackPositionEnd.m_curveTang);
					normalOutsideBorderD.normalize ();
					float borderTexCoeffOB2 = (b2b1len / (2.0f * quadArea.trackPositionStart.m_trackTransversalLength));
					float borderTexCoeffOD2 = (d2d1len / (2.0f * quadArea.trackPositionEnd.m_trackTransversalLength));
					
					currentVertexBuffer.SetVertexBufferData (posIndex, B1);posIndex++;
					currentVertexBuffer.SetVertexBufferData (posIndex, B2);posIndex++;
					currentVertexBuffer.SetVertexBufferData (posIndex, D1);posIndex++;
					currentVertexBuffer.SetVertexBufferData (posIndex, D2);posIndex++;
					
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.minTexCoordY);texCoordIndex++;
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, borderTexCoeffOB2, quadArea.minTexCoordY);texCoordIndex++;
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.maxTexCoordY);texCoordIndex++;
					currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, borderTexCoeffOD2, quadArea.maxTexCoordY);texCoordIndex++;
					
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
					
					currentVertexBuffer.SetNormalBufferData (normalIndex, normalOutsideBorderB);normalIndex++;
					currentVertexBuffer.SetNormalBufferData (normalIndex, normalOutsideBorderB);normalIndex++;
					currentVertexBuffer.SetNormalBufferData (normalIndex, normalOutsideBorderD);normalIndex++;
					currentVertexBuffer.SetNormalBufferData (normalIndex, normalOutsideBorderD);normalIndex++;
					
					// Custom coeff
					if (customBuffer != null) {
						customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
						customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
						customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
						customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
					}
					
					if (generateTangent) {
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionStart.m_curveTang);tangentIndex++;
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionStart.m_curveTang);tangentIndex++;
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionEnd.m_curveTang);tangentIndex++;
						currentVertexBuffer.SetTangentBufferData (tangentIndex, quadArea.trackPositionEnd.m_curveTang);tangentIndex++;
					}
					
					if (generateBinormal) {
						tmp1.negate (B2B1);
						tmp2.negate (D2D1);
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp2);binormalIndex++;
						currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp2);binormalIndex++;
					}
					
					// (0 2 1) (1 2 3)
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 0));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
					currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 3));indIndex++;
					indValue += 4;
					
					// ===========================
					// Border start cap
					// ===========================
					if (quadArea.m_previousQuadArea == null || !quadArea.m_previousQuadArea.hasBorderRight) {
						// Right start cap, with the same condition as the counting phase.
						float coeffYB1 = quadArea.trackPositionStart.m_height / (2.0f * quadArea.trackPositionStart.m_trackTransversalLength);
						float coeffYB2 = borderHeightStart / (2.0f * quadArea.trackPositionStart.m_trackTransversalLength);
						
						currentVertexBuffer.SetVertexBufferData (posIndex, B2);posIndex++;
						currentVertexBuffer.SetVertexBufferData (posIndex, B1);posIndex++;
						currentVertexBuffer.SetVertexBufferData (posIndex, B);posIndex++;
						
						currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, coeffYB2, quadArea.minTexCoordY + coeffYB2);texCoordIndex++;
						currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.minTexCoordY - coeffYB1);texCoordIndex++;
						currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.minTexCoordY);texCoordIndex++;
						
						currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
						currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
						currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;

						tmp1.negate (quadArea.trackPositionStart.m_curveTang);
						currentVertexBuffer.SetNormalBufferData (normalIndex, tmp1);normalIndex++;
						currentVertexBuffer.SetNormalBufferData (normalIndex, tmp1);normalIndex++;
						currentVertexBuffer.SetNormalBufferData (normalIndex, tmp1);normalIndex++;
						
						if (customBuffer != null) {
							customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
							customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
							customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
						}
						
						if (generateTangent) {
							tmp1.set (quadArea.trackPositionStart.m_curveNormal);
							currentVertexBuffer.SetTangentBufferData (tangentIndex, tmp1);tangentIndex++;
							currentVertexBuffer.SetTangentBufferData (tangentIndex, tmp1);tangentIndex++;
							currentVertexBuffer.SetTangentBufferData (tangentIndex, tmp1);tangentIndex++;
						}
						if (generateBinormal) {
							tmp1.set (quadArea.trackPositionStart.m_curveTransversal);
							currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
							currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
							currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
						}
						
						// (0 2 1)
						currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 0));indIndex++;
						currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
						currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
						indValue += 3;
					}
					
					// ===========================
					// Border end cap
					// ===========================
					if (quadArea.m_nextQuadArea == null || !quadArea.m_nextQuadArea.hasBorderRight) {
						// Right end cap, with the same condition as the counting phase.
						float coeffYD1 = quadArea.trackPositionEnd.m_height / (2.0f * quadArea.trackPositionEnd.m_trackTransversalLength);
						float coeffYD2 = borderHeightEnd / (2.0f * quadArea.trackPositionEnd.m_trackTransversalLength);
						
						currentVertexBuffer.SetVertexBufferData (posIndex, D);posIndex++;
						currentVertexBuffer.SetVertexBufferData (posIndex, D1);posIndex++;
						currentVertexBuffer.SetVertexBufferData (posIndex, D2);posIndex++;
						
						currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.maxTexCoordY);texCoordIndex++;
						currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.maxTexCoordY - coeffYD1);texCoordIndex++;
						currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, coeffYD2, quadArea.maxTexCoordY + coeffYD2);texCoordIndex++;
						
						currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
						currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
						currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
						
						currentVertexBuffer.SetNormalBufferData (normalIndex, quadArea.trackPositionEnd.m_curveTang);normalIndex++;
						currentVertexBuffer.SetNormalBufferData (normalIndex, quadArea.trackPositionEnd.m_curveTang);normalIndex++;
						currentVertexBuffer.SetNormalBufferData (normalIndex, quadArea.trackPositionEnd.m_curveTang);normalIndex++;
						
						if (customBuffer != null) {
							customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
							customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
							customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
						}
						
						if (generateTangent) {
							tmp1.negate (quadArea.trackPositionEnd.m_curveNormal);
							currentVertexBuffer.SetTangentBufferData (tangentIndex, tmp1);tangentIndex++;
							currentVertexBuffer.SetTangentBufferData (tangentIndex, tmp1);tangentIndex++;
							currentVertexBuffer.SetTangentBufferData (tangentIndex, tmp1);tangentIndex++;
						}
						if (generateBinormal) {
							tmp1.set (quadArea.trackPositionEnd.m_curveTransversal);
							currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
							currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
							currentVertexBuffer.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
						}
						
						// (0 2 1)
						currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 0));indIndex++;
						currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
						currentVertexBuffer.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
						indValue += 3;
					}
				}
			
				// Saves the local cursors back to the chosen buffer's fields so the next quad or
				// call continues after this one.
				if (quadArea.isStartingEndingBlock) {
					startintBlockTrack_posIndex = posIndex;
					startintBlockTrack_texCoordIndex = texCoordIndex;
					startintBlockTrack_texCoord1Index = texCoord1Index;
					startintBlockTrack_normalIndex = normalIndex;
					startintBlockTrack_tangentIndex = tangentIndex;
					startintBlockTrack_binormalIndex = binormalIndex;
					startintBlockTrack_indIndex = indIndex;
					startintBlockTrack_indValue = indValue;
					startintBlockTrack_customIndex = customBufferIndex;
				}
				else {
					track_posIndex = posIndex;
					track_texCoordIndex = texCoordIndex;
					track_texCoord1Index = texCoord1Index;
					track_normalIndex = normalIndex;
					track_tangentIndex = tangentIndex;
					track_binormalIndex = binormalIndex;
					track_indIndex = indIndex;
					track_indValue = indValue;
					track_customIndex = customBufferIndex;
				}
			}
			
			// Only when the last sample is done: progress jumps to 96, past unused percent points,
			// and the box gets its padding.
			if (countSamplingToCreate == m_countSampling) {
				currentBuildPourcentage = 96;
				
				this.mainBoundingBox.extendBorder (5.0f);
			}
		}
		if (buildPourcentageToReach <= currentBuildPourcentage)
			return false;
		if (currentBuildPourcentage < 98) {
			
			// ====================================================================================
			// Build  Up / down 
			// ====================================================================================
			int posIndex = track_posIndex;
			// End faces always go into the main buffer, continuing from its saved cursors.
			int texCoordIndex = track_texCoordIndex;
			int texCoord1Index = track_texCoord1Index;
			int normalIndex = track_normalIndex;
			int tangentIndex = track_tangentIndex;
			int binormalIndex = track_binormalIndex;
			int indIndex = track_indIndex;
			int indValue = track_indValue;
			int customBufferIndex = track_customIndex;
			
            FloatBuffer customBuffer = mVertexBufferTrack.GetCustomBuffer(0);
			
			// Start face closing the portion between the top edge A–B and the bottom edge, facing
			// back along minus the tangent.
			if (!this.mConnectedWithPreviousTrack) {
				TrackQuadArea quadArea = m_quadList [0];
			
				// ===========================
				// A B C D
				// ===========================
				A.set (quadArea.A);
				B.set (quadArea.B);
				C.set (quadArea.C);
				D.set (quadArea.D);
				
				// ===========================
				// Set A1 B1
				// ===========================
				A1.setV0PlusScaledV1 (A, -quadArea.trackPositionStart.m_height, quadArea.trackPositionStart.m_curveNormal);
				B1.setV0PlusScaledV1 (B, -quadArea.trackPositionStart.m_height, quadArea.trackPositionStart.m_curveNormal);
				
				float texCoordYCoeffAB = (quadArea.trackPositionStart.m_height / (2.0f * quadArea.trackPositionStart.m_trackTransversalLength));
			
				mVertexBufferTrack.SetVertexBufferData (posIndex, A);posIndex++;
				mVertexBufferTrack.SetVertexBufferData (posIndex, A1);posIndex++;
				mVertexBufferTrack.SetVertexBufferData (posIndex, B);posIndex++;
				mVertexBufferTrack.SetVertexBufferData (posIndex, B1);posIndex++;
				
				mVertexBufferTrack.SetTexCoordBufferData (texCoordIndex, 0.0f, 0.0f);texCoordIndex++;
				mVertexBufferTrack.SetTexCoordBufferData (texCoordIndex, 0.0f, texCoordYCoeffAB);texCoordIndex++;
				mVertexBufferTrack.SetTexCoordBufferData (texCoordIndex, 1.0f, 0.0f);texCoordIndex++;
				mVertexBufferTrack.SetTexCoordBufferData (texCoordIndex, 1.0f, texCoordYCoeffAB);texCoordIndex++;
				
				mVertexBufferTrack.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
				mVertexBufferTrack.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
				mVertexBufferTrack.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
				mVertexBufferTrack.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;

				tmp1.negate (quadArea.trackPositionStart.m_curveTang);
				mVertexBufferTrack.SetNormalBufferData (normalIndex, tmp1);normalIndex++;
				mVertexBufferTrack.SetNormalBufferData (normalIndex, tmp1);normalIndex++;
				mVertexBufferTrack.SetNormalBufferData (normalIndex, tmp1);normalIndex++;
				mVertexBufferTrack.SetNormalBufferData (normalIndex, tmp1);normalIndex++;
				
				// Custom coeff
				if (customBuffer != null) {
					customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
					customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
					customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
					customBuffer.put(customBufferIndex, quadArea.trackPositionStart.m_curveCoeff); customBufferIndex++;
				}
				
				if (generateTangent) {
					tmp1.set (quadArea.trackPositionStart.m_curveNormal);
					mVertexBufferTrack.SetTangentBufferData (tangentIndex, tmp1);tangentIndex++;
					mVertexBufferTrack.SetTangentBufferData (tangentIndex, tmp1);tangentIndex++;
					mVertexBufferTrack.SetTangentBufferData (tangentIndex, tmp1);tangentIndex++;
					mVertexBufferTrack.SetTangentBufferData (tangentIndex, tmp1);tangentIndex++;
				}
				if (generateBinormal) {
					tmp1.set (quadArea.trackPositionStart.m_curveTransversal);
					mVertexBufferTrack.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
					mVertexBufferTrack.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
					mVertexBufferTrack.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
					mVertexBufferTrack.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
				}
				
				// 0 1 2 3
				// (0 1 2) (1 3 2)
				mVertexBufferTrack.mIndexBuffer.put (indIndex, (char)(indValue + 0));indIndex++;
				mVertexBufferTrack.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
				mVertexBufferTrack.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
				mVertexBufferTrack.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
				mVertexBufferTrack.mIndexBuffer.put (indIndex, (char)(indValue + 3));indIndex++;
				mVertexBufferTrack.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
				indValue += 4;
			}
			
			// End face at the last quad's C–D edge, facing forward along the tangent.
			if (!this.mConnectedWithNextTrack) {
				TrackQuadArea quadArea = m_quadList [m_countSampling-1];
			
				// ===========================
				// A B C D
				// ===========================
				A.set (quadArea.A);
				B.set (quadArea.B);
				C.set (quadArea.C);
				D.set (quadArea.D);
				
				// ===========================
				// Set C1 D1
				// ===========================
				C1.setV0PlusScaledV1 (C, -quadArea.trackPositionEnd.m_height, quadArea.trackPositionEnd.m_curveNormal);
				D1.setV0PlusScaledV1 (D, -quadArea.trackPositionEnd.m_height, quadArea.trackPositionEnd.m_curveNormal);
				
				float texCoordYCoeffCD = (quadArea.trackPositionEnd.m_height / (2.0f * quadArea.trackPositionEnd.m_trackTransversalLength));
			    
				mVertexBufferTrack.SetVertexBufferData (posIndex, C);posIndex++;
				mVertexBufferTrack.SetVertexBufferData (posIndex, C1);posIndex++;
				mVertexBufferTrack.SetVertexBufferData (posIndex, D);posIndex++;
				mVertexBufferTrack.SetVertexBufferData (posIndex, D1);posIndex++;
				
				mVertexBufferTrack.SetTexCoordBufferData (texCoordIndex, 0.0f, 0.0f);texCoordIndex++;
				mVertexBufferTrack.SetTexCoordBufferData (texCoordIndex, 0.0f, texCoordYCoeffCD);texCoordIndex++;
				mVertexBufferTrack.SetTexCoordBufferData (texCoordIndex, 1.0f, 0.0f);texCoordIndex++;
				mVertexBufferTrack.SetTexCoordBufferData (texCoordIndex, 1.0f, texCoordYCoeffCD);texCoordIndex++;
				
				mVertexBufferTrack.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
				mVertexBufferTrack.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
				mVertexBufferTrack.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;
				mVertexBufferTrack.SetTexCoord1BufferData(texCoord1Index, -1.0f, -1.0f);texCoord1Index++;

				tmp1.set (quadArea.trackPositionEnd.m_curveTang);
				mVertexBufferTrack.SetNormalBufferData (normalIndex, tmp1);normalIndex++;
				mVertexBufferTrack.SetNormalBufferData (normalIndex, tmp1);normalIndex++;
				mVertexBufferTrack.SetNormalBufferData (normalIndex, tmp1);normalIndex++;
				mVertexBufferTrack.SetNormalBufferData (normalIndex, tmp1);normalIndex++;

				// Custom coeff
				if (customBuffer != null) {
					customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
					customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
					customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
					customBuffer.put(customBufferIndex, quadArea.trackPositionEnd.m_curveCoeff); customBufferIndex++;
				}
				
				if (generateTangent) {
					tmp1.negate (quadArea.trackPositionEnd.m_curveNormal);
					mVertexBufferTrack.SetTangentBufferData (tangentIndex, tmp1);tangentIndex++;
					mVertexBufferTrack.SetTangentBufferData (tangentIndex, tmp1);tangentIndex++;
					mVertexBufferTrack.SetTangentBufferData (tangentIndex, tmp1);tangentIndex++;
					mVertexBufferTrack.SetTangentBufferData (tangentIndex, tmp1);tangentIndex++;
				}
				if (generateBinormal) {
					tmp1.set (quadArea.trackPositionEnd.m_curveTransversal);
					mVertexBufferTrack.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
					mVertexBufferTrack.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
					mVertexBufferTrack.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
					mVertexBufferTrack.SetBinormalBufferData (binormalIndex, tmp1);binormalIndex++;
				}
				
				// 0 1 2 3
				// (0 2 1) (1 2 3)
				mVertexBufferTrack.mIndexBuffer.put (indIndex, (char)(indValue + 0));indIndex++;
				mVertexBufferTrack.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
				mVertexBufferTrack.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
				mVertexBufferTrack.mIndexBuffer.put (indIndex, (char)(indValue + 1));indIndex++;
				mVertexBufferTrack.mIndexBuffer.put (indIndex, (char)(indValue + 2));indIndex++;
				mVertexBufferTrack.mIndexBuffer.put (indIndex, (char)(indValue + 3));indIndex++;
				indValue += 4;
			}
			
			track_posIndex = posIndex;
			track_texCoordIndex = texCoordIndex;
			track_texCoord1Index = texCoord1Index;
			track_normalIndex = normalIndex;
			track_tangentIndex = tangentIndex;
			track_binormalIndex = binormalIndex;
			track_indIndex = indIndex;
			track_indValue = indValue;
			track_customIndex = customBufferIndex;
			
			// Progress 98 marks the end faces as written, so a later call does not write them
			// twice.
			currentBuildPourcentage = 98;
		}
		
		if (buildPourcentageToReach <= currentBuildPourcentage)
			return false;
		
		// 100 makes every later call return true at once.
		currentBuildPourcentage = 100;
		return true;
	}
	
	public static void RotatePortalsRotationAngle( float timePerFrame )
	{
		// 2.5 radians per unit of timePerFrame.
		mPortalAngleRotation += 2.5f * timePerFrame;
	}
	
	public static void UpdatePortalsCommonVertexBuffer()
	{
		// animate portal
		float stretchFactor = 0.7f;
		// Rotates a square of texture coordinates about the centre (0.5, 0.5) and scales it by
		// 0.7. At angle 0 the corners are (0.15, 0.15), (0.85, 0.15), (0.15, 0.85) and (0.85,
		// 0.85); the square spins as the angle grows.
		float cosAngle = (float)Math.cos( mPortalAngleRotation );
		float sinAngle = (float)Math.sin( mPortalAngleRotation );
		
		cosAngle = cosAngle*stretchFactor;
		sinAngle = sinAngle*stretchFactor;
		
		float tc_Ax = (-cosAngle-sinAngle+1.0f)*0.5f; 
		float tc_Ay = ( sinAngle-cosAngle+1.0f)*0.5f; 

		float tc_Bx = ( cosAngle-sinAngle+1.0f)*0.5f; 
		float tc_By = (-sinAngle-cosAngle+1.0f)*0.5f; 

		float tc_Cx = (-cosAngle+sinAngle+1.0f)*0.5f; 
		float tc_Cy = ( sinAngle+cosAngle+1.0f)*0.5f; 
		
		float tc_Dx = ( cosAngle+sinAngle+1.0f)*0.5f; 
		float tc_Dy = (-sinAngle+cosAngle+1.0f)*0.5f; 

		// Writes the shared static buffer, so every portal in every portion shows the same
		// animation frame.
		mVertexBufferPortalTextCoord.mFloatTexCoordBuffer.put( 0, tc_Ax );
		mVertexBufferPortalTextCoord.mFloatTexCoordBuffer.put( 1, tc_Ay );
		mVertexBufferPortalTextCoord.mFloatTexCoordBuffer.put( 2, tc_Bx );
		mVertexBufferPortalTextCoord.mFloatTexCoordBuffer.put( 3, tc_By );
		mVertexBufferPortalTextCoord.mFloatTexCoordBuffer.put( 4, tc_Cx );
		mVertexBufferPortalTextCoord.mFloatTexCoordBuffer.put( 5, tc_Cy );
		mVertexBufferPortalTextCoord.mFloatTexCoordBuffer.put( 6, tc_Dx );
		mVertexBufferPortalTextCoord.mFloatTexCoordBuffer.put( 7, tc_Dy );
	}
	
	private void BuildPortals()
	{
		Vec3f A = new Vec3f();
		Vec3f B = new Vec3f();
		Vec3f C = new Vec3f();
		Vec3f D = new Vec3f();
		
		// Created once for all portions; the positions stay zero, and only the texture coordinates
		// are used.
		if ( mVertexBufferPortalTextCoord == null )
		{
			// create the texture coord buffer
			A.set( 0.0f, 0.0f, 0.0f );
			B.set( A );
			C.set( A );
			D.set( A );
			
			mVertexBufferPortalTextCoord = new VertexBuffer();
			mVertexBufferPortalTextCoord.AllocateVertexBuffer( 4, 4, true, false, 0 );

			mVertexBufferPortalTextCoord.SetVertexBufferData( 0, A );
			mVertexBufferPortalTextCoord.SetTexCoordBufferData( 0, 0.0f, 0.0f );

			mVertexBufferPortalTextCoord.SetVertexBufferData( 1, B );
			mVertexBufferPortalTextCoord.SetTexCoordBufferData( 1, 1.0f, 0.0f );

			mVertexBufferPortalTextCoord.SetVertexBufferData( 2, C );
			mVertexBufferPortalTextCoord.SetTexCoordBufferData( 2, 0.0f, 1.0f );

			mVertexBufferPortalTextCoord.SetVertexBufferData( 3, D );
			mVertexBufferPortalTextCoord.SetTexCoordBufferData( 3, 1.0f, 1.0f );

			// Order 0, 2, 1, 3 makes a two-triangle strip.
			mVertexBufferPortalTextCoord.mIndexBuffer.put( 0, (char)0 );
			mVertexBufferPortalTextCoord.mIndexBuffer.put( 1, (char)2 );
			mVertexBufferPortalTextCoord.mIndexBuffer.put( 2, (char)1 );
			mVertexBufferPortalTextCoord.mIndexBuffer.put( 3, (char)3 );
		}
		
		// Reset first, so only the checks below decide whether this portion has a portal.
		mHasSomePortalToRender = false;
		
		// A portal is needed only where the neighbour is not connected but movement across the gap
		// was allowed.
		if ( !mConnectedWithNextTrack && mCanMoveToNextTrack )
		{
			mHasSomePortalToRender = true;
			if ( mVertexBufferPortalNextTrack == null )
			{
				// Based on the far edge C–D, lowered 0.7 below the surface and rising 1.5
				// half-widths from there. Half-width 4 gives a 6-tall quad whose top is 5.3 above
				// the track.
				TrackQuadArea quad = m_quadList[m_countSampling-1];
				A.set( quad.C );
				B.set( quad.D );
				
				A.setV0PlusScaledV1( A, -0.7f, quad.trackPositionEnd.m_curveNormal );
				B.setV0PlusScaledV1( B, -0.7f, quad.trackPositionEnd.m_curveNormal );
				C.setV0PlusScaledV1( A, 1.5f*quad.trackPositionEnd.m_trackTransversalLength, quad.trackPositionEnd.m_curveNormal );
				D.setV0PlusScaledV1( B, 1.5f*quad.trackPositionEnd.m_trackTransversalLength, quad.trackPositionEnd.m_curveNormal );
				
				mVertexBufferPortalNextTrack = new VertexBuffer();
				mVertexBufferPortalNextTrack.AllocateVertexBuffer( 4, 4, false, false, 0 );

				mVertexBufferPortalNextTrack.SetVertexBufferData( 0, A );
				mVertexBufferPortalNextTrack.SetVertexBufferData( 1, B );
				mVertexBufferPortalNextTrack.SetVertexBufferData( 2, C );
				mVertexBufferPortalNextTrack.SetVertexBufferData( 3, D );

				// Order 0, 1, 2, 3 winds this strip the opposite way to the previous-track portal.
				mVertexBufferPortalNextTrack.mIndexBuffer.put( 0, (char)0 );
				mVertexBufferPortalNextTrack.mIndexBuffer.put( 1, (char)1 );
				mVertexBufferPortalNextTrack.mIndexBuffer.put( 2, (char)2 );
				mVertexBufferPortalNextTrack.mIndexBuffer.put( 3, (char)3 );
			}
		}
		if ( !mConnectedWithPreviousTrack && mCanMoveToPreviousTrack )
		{
			mHasSomePortalToRender = true;
			if ( mVertexBufferPortalPreviousTrack == null )
			{
				// Same shape at the start edge A–B of the first quad.
				TrackQuadArea quad = m_quadList[0];
				A.set( quad.A );
				B.set( quad.B );
				
				A.setV0PlusScaledV1( A, -0.7f, quad.trackPositionStart.m_curveNormal );
				B.setV0PlusScaledV1( B, -0.7f, quad.trackPositionStart.m_curveNormal );
				C.setV0PlusScaledV1( A, 1.5f*quad.trackPositionStart.m_trackTransversalLength, quad.trackPositionStart.m_curveNormal );
				D.setV0PlusScaledV1( B, 1.5f*quad.trackPositionStart.m_trackTransversalLength, quad.trackPositionStart.m_curveNormal );
				
				mVertexBufferPortalPreviousTrack = new VertexBuffer();
				mVertexBufferPortalPreviousTrack.AllocateVertexBuffer( 4, 4, false, false, 0 );

				mVertexBufferPortalPreviousTrack.SetVertexBufferData( 0, A );
				mVertexBufferPortalPreviousTrack.SetVertexBufferData( 1, B );
				mVertexBufferPortalPreviousTrack.SetVertexBufferData( 2, C );
				mVertexBufferPortalPreviousTrack.SetVertexBufferData( 3, D );

				mVertexBufferPortalPreviousTrack.mIndexBuffer.put( 0, (char)0 );
				mVertexBufferPortalPreviousTrack.mIndexBuffer.put( 1, (char)2 );
				mVertexBufferPortalPreviousTrack.mIndexBuffer.put( 2, (char)1 );
				mVertexBufferPortalPreviousTrack.mIndexBuffer.put( 3, (char)3 );
			}
		}
	}
	
	public void AddBanner( TrackCylinder cylinder1, TrackCylinder cylinder2, Texture texture, float heightWidthRatio, float textCoordVCoeff )
	{
		// A rectangle stretched between two cylinders, its height set by the gap times
		// heightWidthRatio.
		TrackBanner banner = new TrackBanner( texture );
		
		TrackPosition trackPositionA = cylinder1.mTrackPosition;
		TrackPosition trackPositionB = cylinder2.mTrackPosition;
		
		float ABLen = trackPositionA.m_position.distance( trackPositionB.m_position );
		// Distance 10 with ratio 0.2 gives a banner 2 high; with the shorter cylinder 8 high, the
		// bottom sits at 5 and the top at 7 above the track.
		float bannerHeight = ABLen*heightWidthRatio;
		
		float startHeight = cylinder1.mCylinderHeight;
		if ( startHeight > cylinder2.mCylinderHeight )
			startHeight = cylinder2.mCylinderHeight;
		// banner top sits 1 unit below the top of the shorter cylinder
		startHeight -= (1.0f+bannerHeight);
		
		banner.mVertexBuffer = new VertexBuffer();
		
		banner.mVertexBuffer.AllocateVertexBuffer( 4, 4, true, false, false, false, false, 0 );

		Vec3f A = new Vec3f();
		Vec3f B = new Vec3f();
		Vec3f C = new Vec3f();
		Vec3f D = new Vec3f();

		// Each side is lifted along its own cylinder's curve normal, so the banner follows the
		// track roll at both ends.
		A.setV0PlusScaledV1( trackPositionA.m_position, startHeight, trackPositionA.m_curveNormal );
		C.setV0PlusScaledV1( trackPositionA.m_position, startHeight+bannerHeight, trackPositionA.m_curveNormal );

		B.setV0PlusScaledV1( trackPositionB.m_position, startHeight, trackPositionB.m_curveNormal );
		D.setV0PlusScaledV1( trackPositionB.m_position, startHeight+bannerHeight, trackPositionB.m_curveNormal );

		banner.mVertexBuffer.SetVertexBufferData( 0, A );
		banner.mVertexBuffer.SetVertexBufferData( 1, B );
		banner.mVertexBuffer.SetVertexBufferData( 2, C );
		banner.mVertexBuffer.SetVertexBufferData( 3, D );
		
		float startV = textCoordVCoeff;
		// The bottom vertices take endV and the top ones startV, so the texture's start row sits
		// at the banner top.
		float endV   = textCoordVCoeff+heightWidthRatio;
		
		banner.mVertexBuffer.SetTexCoordBufferData( 0, 0.0f, endV );
		banner.mVertexBuffer.SetTexCoordBufferData( 1, 1.0f, endV );
		banner.mVertexBuffer.SetTexCoordBufferData( 2, 0.0f, startV );
		banner.mVertexBuffer.SetTexCoordBufferData( 3, 1.0f, startV );
		
		banner.mVertexBuffer.mIndexBuffer.put( 0, (char)0 );
		banner.mVertexBuffer.mIndexBuffer.put( 1, (char)2 );
		banner.mVertexBuffer.mIndexBuffer.put( 2, (char)1 );
		banner.mVertexBuffer.mIndexBuffer.put( 3, (char)3 );
		
		// Created lazily; RenderElements skips banners while the list is null.
		if ( mListTrackBanner == null )
			mListTrackBanner = new ArrayList<TrackBanner>();
		
		mListTrackBanner.add( banner );
	}
	
	private void CreateVertexBufferForAllCylinders()
	{
		// Rebuilt from scratch on each call; with no cylinders it stays null.
		mVertexBufferCylinders = null;

		int countCylinder = listTrackCylinder.size();
		if ( countCylinder == 0 )
			return;
		
		int countSlitCircle = 6;
		// One unit cylinder mesh with 6 segments is generated and copied for every cylinder.
		PrimitiveData cylinderData = Primitive.GenerateCylinderData( 1.0f, 1.0f, 1, countSlitCircle, false, true, true, 1.0f, 1.0f );
		
		int vertexCount = cylinderData.GetVertexCount();
		int indexCount = cylinderData.GetIndexCount();
		
		mVertexBufferCylinders = new VertexBuffer();
		// All cylinders share one buffer; the 16-bit indices mean the total vertex count must stay
		// within 65536.
		mVertexBufferCylinders.AllocateVertexBuffer( vertexCount*countCylinder, indexCount*countCylinder, true, false, true, generateTangent, generateBinormal, 0 );
		
		// unit cylinder, scaled and placed per track cylinder below
		
		Vec3f positon = new Vec3f();
		Vec3f normal = new Vec3f();
		Vec3f tangent = new Vec3f();
		Vec3f binormal = new Vec3f();
		
		Vec2f textCoord = new Vec2f(); 
		
		int curV = 0;
		int curI = 0;
		
		float textCoordIncX;
		float textCoordIncY;
		
		for( int k = 0; k < countCylinder; ++k )
		{
			TrackCylinder cylinder = listTrackCylinder.get( k );
			textCoordIncX = 0.001f;
			textCoordIncY = 0.001f;
			// The texture is a 2×2 atlas: id 0 picks the lower-left cell, 1 shifts U by half, 2
			// shifts V by half, and 3 does both.
			if ( (cylinder.mTextureId == 1) || ( cylinder.mTextureId == 3 ) )
				textCoordIncX = 0.5001f;
			if ( (cylinder.mTextureId == 2) || ( cylinder.mTextureId == 3 ) )
				textCoordIncY = 0.5001f;
			
			for( int ind = 0; ind < vertexCount; ++ind )
			{
				VertexInfo vertex = cylinderData.GetVertexInfo( ind );

		        positon.set( vertex.position );
		        normal.set( vertex.normal );
				textCoord.set( vertex.texCoord );
				
		        positon.X *= cylinder.mCylinderRadius;
		        // Radius scales X and Z and height scales Y, so the unit cylinder's axis lies
		        // along Y before placement.
		        positon.Y *= cylinder.mCylinderHeight;
		        positon.Z *= cylinder.mCylinderRadius;

		        // Scaling by 0.4998 plus the offset keeps coordinates inside one cell: cell 0
		        // spans 0.001..0.4998 and cell 3 spans 0.5001..0.9999, leaving a small margin
		        // against bleeding from a neighbouring cell.
		        textCoord.X = textCoord.X*0.4998f+textCoordIncX;
		        textCoord.Y = textCoord.Y*0.4998f+textCoordIncY;
		        
				// The cylinder's matrix moves the scaled copy into world space, so
				// RenderTrackCylinders needs no per-cylinder transform.
				cylinder.mMatrixPosition.transformPoint( positon, positon );
				cylinder.mMatrixPosition.transformVector( normal, normal );

				mVertexBufferCylinders.SetVertexBufferData( curV, positon );
				mVertexBufferCylinders.SetNormalBufferData( curV, normal );
				mVertexBufferCylinders.SetTexCoordBufferData( curV, textCoord );
				
				if ( generateTangent )
				{
					tangent.set( vertex.tangent );
					cylinder.mMatrixPosition.transformVector( tangent, tangent );
					mVertexBufferCylinders.SetTangentBufferData( curV, tangent );
				}

				if ( generateBinormal )
				{
					binormal.set( vertex.binormal );
					cylinder.mMatrixPosition.transformVector( binormal, binormal );
					mVertexBufferCylinders.SetBinormalBufferData( curV, binormal );
				}
				
				++curV;
			}
			
			// Indices are offset by all vertices of earlier cylinders, so each copy points at its
			// own vertices.
			int indexInc = vertexCount*k;
			for( int ind = 0; ind < indexCount; ++ind )
			{
				mVertexBufferCylinders.mIndexBuffer.put( curI, (char)(cylinderData.GetIndexValue( ind )+indexInc) );
				++curI;
			}
		}
	}
	
	public void InvalidateHardwareBuffers()
	{
		
	}
	
	public void ReleaseHardwareBuffers(GL11 gl)
	{
	}
	
	public void GenerateHardwareBuffers(GL11 gl)
	{
	}
}
