package jojo.skyball3.engine;
import java.util.ArrayList;
import jojo.skyball3.texture.Texture;
import jojo.utils.math.AABB3f;
import jojo.utils.math.Geometry3D;
import jojo.utils.math.Vec3f;

public class TrackPortion {

	public static VertexBuffer mVertexBufferPortalTextCoord = null;
	
	public static int TELEPORT_DEFAULT        = 0;
	public static int TELEPORT_CHANGE_WORLD   = 1;
	
	private static Vec3f tmpVector1 = new Vec3f();

	/**
	 * Static, so a single rotation value is shared by every portion.
	 */
	public static float mPortalAngleRotation = 0.0f;
	
	public boolean tmpIsDraw;
		
	public TrackControlPoint [] m_controlPoints = new TrackControlPoint[4];
	private ArrayList<TrackPortionBorderDescription>  m_listTrackPortionBorder = null;
	public float opacityAtStart = 0;
	public float opacityAtEnd   = 0;
	public int mIndex = -1;
	public int m_countSampling = 0;
	public TrackQuadArea[]    m_quadList = null;
	public TrackPosition[]    m_trackPositionList = null;
	public float m_trackPortionTotalLenght = 0f;
	public float m_trackPortionDistanceTraveledAtStart = 0f;
	
	public int WorldNum = 0;
	public int WorldTypeId = 0;
	
	protected Game     game = null;
	protected MainMenu mainMenu = null;
	
	public TrackPortion mNextTrackPortion = null;
	public TrackPortion mPreviousTrackPortion = null;
	
	public boolean mConnectedWithNextTrack = false;
	public boolean mConnectedWithPreviousTrack = false;
	public boolean mCanMoveToNextTrack = false;
	public boolean mCanMoveToPreviousTrack = false;
	
	public boolean mHasSomePortalToRender = false;
	
	public Track mMainTrack = null;
	
	public ArrayList<TrackBanner> mListTrackBanner = null;
	
	public VertexBuffer mVertexBufferPortalNextTrack = null;
	public VertexBuffer mVertexBufferPortalPreviousTrack = null;
	
	/**
	 * Holds TELEPORT_DEFAULT or TELEPORT_CHANGE_WORLD.
	 */
	public int TeleportTypeNextTrack = TELEPORT_DEFAULT;
	public int TeleportTypePreviousTrack = TELEPORT_DEFAULT;
	
	private VertexBuffer mVertexBufferTrack = new VertexBuffer();
	private VertexBuffer mVertexBufferTrackStartingEndingBlocks = null;
	private VertexBuffer mVertexBufferCylinders = null;
	private ArrayList<TrackCylinder> listTrackCylinder = new ArrayList<TrackCylinder>();
	private ArrayList<TrackDiamond> listTrackDiamonds  = new ArrayList<TrackDiamond>();
	protected AABB3f mainBoundingBox = new AABB3f();
	
	public Texture trackTexture;
	
	protected boolean generateBinormal = false;
	protected boolean generateTangent = false;
	public boolean mShareControlPointWithPreviousTrack;
	
	int currentBuildPourcentage = 0;
	
	int track_posIndex = 0;
	int track_texCoordIndex = 0;
	int track_texCoord1Index = 0;
	int track_normalIndex = 0;
	int track_tangentIndex = 0;
	int track_binormalIndex = 0;
	int track_indIndex = 0;
	int track_indValue = 0;
	int track_customIndex = 0;
	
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
		
		// mainTrack must be non-null, and its menu must already have its texture library loaded.
		mainMenu = mMainTrack.mainMenu;
		game = mMainTrack.game;
		
		// Fixed sample count. The quad and position arrays are sized and indexed from it.
		m_countSampling = 50;
		

		m_quadList = null;
		m_trackPositionList = null;
	
		// Control points stay null until SetControlPoints(TrackControlPoint...) is called. The
		// other setters and GetCurveData dereference them.
		for (int k = 0; k < 4; k++)
		{
			m_controlPoints[k] = null;
		}
		
		// An out-of-range texture id falls back to texture 0 instead of failing.
		if (trackTextureId < 0 || trackTextureId >= mainMenu.mTexturesLibrary.mTrackTextures.length)
		{
			trackTextureId = 0;
		}
		
		trackTexture = mainMenu.mTexturesLibrary.mTrackTextures[trackTextureId];
	}
	
	// Remove references to other objects
	public void Delete()
	{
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
	
	/**
	 * m_quadList is null both before the quads are built and after Delete, so this also reports
	 * true for a portion that is not built yet.
	 */
	public boolean IsDeleted()
	{
		return (m_quadList == null);
	}
	
	public int GetCountTrackBorderDescription()
	{
		return ((m_listTrackPortionBorder == null) ? 0 : m_listTrackPortionBorder.size());
	}
	
	/**
	 * The border list is created lazily by AddTrackPortionBorder. Check
	 * GetCountTrackBorderDescription first, because the list is null until then.
	 */
	public TrackPortionBorderDescription GetTrackPortionBorderDescription(int index)
	{
		return m_listTrackPortionBorder.get(index);
	}
	
	/**
	 * The range is inclusive and is clamped to the existing quads. A start past end marks nothing.
	 * Marked quads also lose their bonus.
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
	 * Both portions must already have their quads built, because the end quads of each are
	 * cleared.
	 */
	public void UnlinkTrackPortion(TrackPortion nextTrackPortion)
	{
		this.mNextTrackPortion = null;
		nextTrackPortion.mPreviousTrackPortion = null;
		mCanMoveToNextTrack = false;
		nextTrackPortion.mCanMoveToPreviousTrack = false;
		mConnectedWithNextTrack = false;
		nextTrackPortion.mConnectedWithPreviousTrack = false;
		
		// Clears the same two quad links that LinkTrackPortion may set, so the portions no longer
		// walk into each other.
		m_quadList[m_countSampling - 1].m_nextQuadArea = null;
		nextTrackPortion.m_quadList[0].m_previousQuadArea = null;
	}
	
	public void LinkTrackPortion(TrackPortion nextTrackPortion, boolean canTeleportIfNotConnected)
	{
		this.mNextTrackPortion = nextTrackPortion;
		nextTrackPortion.mPreviousTrackPortion = this;
		
		// Only a portion that shares its first control point with this one is really connected.
		// Otherwise moving across depends only on canTeleportIfNotConnected.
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
		
		// Quads are chained across portions only when they are connected. Teleport-only links
		// leave both end quads without a neighbour.
		if (nextTrackPortion.mShareControlPointWithPreviousTrack) {
			m_quadList[m_countSampling - 1].m_nextQuadArea = nextTrackPortion.m_quadList[0];
			nextTrackPortion.m_quadList[0].m_previousQuadArea = m_quadList[m_countSampling - 1];
		} else {
			m_quadList[m_countSampling - 1].m_nextQuadArea = null;
			nextTrackPortion.m_quadList[0].m_previousQuadArea = null;
		}
		
		// Portals are rebuilt on both ends after every link flag has been set.
		nextTrackPortion.BuildPortals();
		this.BuildPortals();
	}
	
	public void SetControlPoints(TrackControlPoint P0, 
            TrackControlPoint P1, 
            TrackControlPoint P2, 
            TrackControlPoint P3) 
	{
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
		  
		m_listTrackPortionBorder.add(tpb);
	}

	/**
	 * The four TrackControlPoint objects must already exist. The vectors are stored by reference,
	 * so later changes to them move the curve.
	 */
	public void SetControlPoints(Vec3f P0, 
               Vec3f P1, 
               Vec3f P2, 
               Vec3f P3) 
	{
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
		
		// The cross product is zero when the tangent is parallel to referenceAxis, so the frame is
		// only well defined while the curve never runs along that axis.
		Vec3f curveTransversal = referenceAxis.cross(curveData.m_curveTang);
		curveTransversal.normalize();
		// Tangent crossed with transversal gives a normal perpendicular to both, completing a
		// frame before any banking is applied.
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
		// This rotates the transversal/normal pair about the tangent by the interpolated angle. At
		// angle 0 both stay unchanged. At pi/2 (cos 0, sin 1) the transversal becomes the old
		// normal and the normal becomes minus the old transversal.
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
		// This is the same last-quad index that linking and unlinking use.
		return m_quadList[m_countSampling - 1];
	}
	
	//--------------------------------------------------------------------
	// GetLastTrackPosition
	//--------------------------------------------------------------------
	public TrackPosition GetLastTrackPosition()
	{
		// Positions are indexed 0..m_countSampling, one more than quads (0..m_countSampling - 1).
		// With 50 samples there are 51 positions and 50 quads.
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

}
