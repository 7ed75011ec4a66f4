package jojo.skyball3.engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;
import jojo.utils.math.AABB3f;
import jojo.utils.math.Vec3f;

/**
 * A stretch of track built from m_quadList. Each sample gets a top and bottom face, plain side
 * walls or borders with caps, and the portion gets optional end faces. Everything is written into
 * one or two vertex buffers.
 */
public class TrackPortion {
	
	/**
	 * Number of m_quadList entries that are built. m_quadList must hold at least this many.
	 */
	public int m_countSampling = 0;
	public TrackQuadArea [] m_quadList = null;
	
	/**
	 * When false, an end face is added at that end. It is read at the count stage and again at the
	 * end-face stage, so it must not change in between.
	 */
	public boolean mConnectedWithNextTrack = false;
	public boolean mConnectedWithPreviousTrack = false;
	
	/**
	 * Holds every quad not flagged isStartingEndingBlock, plus the end faces.
	 */
	private VertexBuffer mVertexBufferTrack = new VertexBuffer ();
	
	// Track Portion start and ending block
	private VertexBuffer mVertexBufferTrackStartingEndingBlocks = null;
		
	/**
	 * Reset at the 15 stage, grown while samples are written, then widened once by
	 * extendBorder(5.0f).
	 */
	protected AABB3f mainBoundingBox = new AABB3f ();
	
	/**
	 * Both must be set before the build reaches 15, where they fix the buffer layout and, from
	 * then on, which streams are written.
	 */
	protected boolean generateBinormal = false;
	protected boolean generateTangent = false;
	
	// ======================================================================================
	// Build
	// ======================================================================================
	int currentBuildPourcentage = 0;
	/**
	 * Builds this portion's mesh in stages, so the work can be spread over several calls.
	 * buildPourcentageToReach sets how far this call may go. The stages are: 10 after border and
	 * bonus flags, 15 after counting and buffer allocation, and 15 + n after n samples. They
	 * continue with 96 once every sample is written, 98 after the end caps, and 100 when done.
	 * Returns true only when the build is complete, and then on every later call. Returns false
	 * while work remains, including when the target is not above the current stage.
	 */
	public boolean BuildTrackPortion (int buildPourcentageToReach) {
		
		if (currentBuildPourcentage >= 100)
			return true;
		if (buildPourcentageToReach <= currentBuildPourcentage)
			return false;
		
		// ======================================================================================
		// Border
		// ======================================================================================
		if (currentBuildPourcentage < 10) {
			// A border description applies to a quad only when the quad's whole coefficient range,
			// start to end, lies inside [mCoeffStart, mCoeffEnd]. A quad that crosses either limit
			// gets nothing from it.
			for (int k = 0;k < this.GetCountTrackBorderDescription (); k++) {
				TrackPortionBorderDescription tpb = this.GetTrackPortionBorderDescription (k);
				for (int i = 0;i < m_countSampling; i++) {
					if (tpb.mCoeffStart <= m_quadList [i].trackPositionStart.m_curveCoeff &&
						tpb.mCoeffEnd >= m_quadList [i].trackPositionEnd.m_curveCoeff) {
						
						// Type 0 sets the right border, 1 the left border, and 2 to 5 fill bonus
						// slots 1 to 4 with mBonusType. Any other type is ignored. A later
						// description covering the same quad replaces an earlier one's bonus in
						// the same slot.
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
			// This pass must cover every quad before counting, because the counts read the border
			// flags of the neighbouring quads.
			currentBuildPourcentage = 10;
		}
		if (buildPourcentageToReach <= currentBuildPourcentage)
			return false;
		
		// ======================================================================================
		// Count quad and tri
		// ======================================================================================
		if (currentBuildPourcentage < 15) {
			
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
					// A bordered side takes 2 quads (inner and outer border face) instead of the
					// single plain side wall. It also takes one cap triangle at each end whose
					// neighbour is missing or lacks a border on the same side. These conditions
					// must match the build loop exactly, or the writes run past the allocation or
					// leave unwritten vertices.
					countQuad += 2;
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
	
				// Per-quad totals matching what the build loop writes for this quad.
				quadArea.countQuad = countQuad;
				quadArea.countTri = countTri;
				
				if (!quadArea.isStartingEndingBlock) {
					trackTotalCountQuad += countQuad;
					trackTotalCountTri += countTri;
				}
				else {
					trackStartingBlockTotalCountQuad += countQuad;
					trackStartingBlockTotalCountTri += countTri;
				}
			}
			
			// One extra quad per unconnected end, for the end faces written at the 96 to 98 stage.
			// They go only into the main track buffer, which is where that stage writes them.
			if (mConnectedWithPreviousTrack == false)
				trackTotalCountQuad++;
			if (mConnectedWithNextTrack == false)
				trackTotalCountQuad++;
			
			// Sizes follow the counts: 4 vertices and 6 indices per quad, 3 of each per triangle.
			// Example: a quad with a left border and no bordered neighbour on either end, and no
			// right border, has 2+2+1 = 5 quads and 2 triangles. That gives 26 vertices and 36
			// indices.
			mVertexBufferTrack.AllocateVertexBuffer(trackTotalCountQuad * 4 + trackTotalCountTri * 3,
				              					    trackTotalCountQuad * 6 + trackTotalCountTri * 3,
				              					    true,true,true,
				              					    generateTangent,generateBinormal,0);
			
			// One float (4 bytes) per vertex, holding the curve coefficient of that vertex. It is
			// filled in step with positions: 4 per quad, 3 per cap triangle.
			FloatBuffer customBufferCoeff = ByteBuffer.allocateDirect (mVertexBufferTrack.mVertexCount * 4 * 1).order (ByteOrder.nativeOrder ()).asFloatBuffer ();
			mVertexBufferTrack.AddCustomBuffer(customBufferCoeff);
			
			// The block buffer exists only when some quad is flagged isStartingEndingBlock. A
			// flagged quad always adds at least 4 quads (2 faces plus two sides), so the buffer is
			// present whenever the build loop selects it.
			if (trackStartingBlockTotalCountQuad > 0 || trackStartingBlockTotalCountTri > 0) {
				mVertexBufferTrackStartingEndingBlocks = new VertexBuffer ();
				mVertexBufferTrackStartingEndingBlocks.AllocateVertexBuffer(trackStartingBlockTotalCountQuad * 4 + trackStartingBlockTotalCountTri * 3,
	              					    									trackStartingBlockTotalCountQuad * 6 + trackStartingBlockTotalCountTri * 3,
	              					    									true,true,true,
                                                                            generateTangent,generateBinormal,0);
				
				FloatBuffer customBufferCoeff_StartingEndingBlocks = ByteBuffer.allocateDirect (mVertexBufferTrackStartingEndingBlocks.mVertexCount * 4 * 1).order (ByteOrder.nativeOrder ()).asFloatBuffer ();
				mVertexBufferTrackStartingEndingBlocks.AddCustomBuffer(customBufferCoeff_StartingEndingBlocks);
			}
			
			// Inverted extremes, so the first updateAABB sets both min and max to that point.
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
		
		if (currentBuildPourcentage < 96) {
			
			// Each percent point above 15 stands for one sample: reaching 15 + n means samples 0
			// to n-1 are built. Example: going from 15 to 40 builds samples 0 to 24 and leaves
			// currentBuildPourcentage at 40. The next call starts at sample 25.
			int startSampling = (currentBuildPourcentage - 15);
			int countSamplingToCreate = (buildPourcentageToReach - 15);
			// When resuming at 95, this call takes every remaining sample at once, whatever the
			// target.
			if (currentBuildPourcentage == 95) // To fix precision
				countSamplingToCreate = m_countSampling;
			// Clamp so that a portion with fewer samples than the percent range never reads past
			// m_quadList. With 50 samples, a request for 100 stops after sample 49.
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
				
				// Advanced once per written sample, so startSampling on the next call is exactly
				// the first unbuilt sample.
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
				
				// Quads flagged isStartingEndingBlock go to their own buffer with their own
				// cursors. The two cursor sets advance independently, even when flagged and plain
				// quads alternate.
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
	            // Custom buffer of the chosen vertex buffer. Its index advances one per vertex, in
	            // step with the positions.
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
				tmp2.setCenter (B, C);
				
				// Curve point at the quad's middle coefficient. It serves only as the reference
				// for the diagonal test.
				float quadCoeffMiddle = (quadArea.trackPositionStart.m_curveCoeff + quadArea.trackPositionEnd.m_curveCoeff) * 0.5f;
				GetCurveData (quadCoeffMiddle, curveData,quadArea.trackPositionStart.m_curveNormal);
				tmp1.subtract (curveData.m_curvePosition);
				tmp2.subtract (curveData.m_curvePosition);
				
				float ADDist = curveData.m_curveNormal.dot (tmp1);
				float BCDist = curveData.m_curveNormal.dot (tmp2);
				// The quad is split along the diagonal whose midpoint lies lower along the curve
				// normal. That is B–C when isBcCloser, A–D otherwise. The bottom face below uses
				// the same choice, so top and bottom share the diagonal.
				boolean isBcCloser = (BCDist < ADDist);
				
				// Bottom face: each corner is pushed down by the slab height along its own edge's
				// curve normal, the start values for A and B and the end values for C and D.
				A1.setV0PlusScaledV1 (A, -quadArea.trackPositionStart.m_height, quadArea.trackPositionStart.m_curveNormal);
				B1.setV0PlusScaledV1 (B, -quadArea.trackPositionStart.m_height, quadArea.trackPositionStart.m_curveNormal);
				C1.setV0PlusScaledV1 (C, -quadArea.trackPositionEnd.m_height, quadArea.trackPositionEnd.m_curveNormal);
				D1.setV0PlusScaledV1 (D, -quadArea.trackPositionEnd.m_height, quadArea.trackPositionEnd.m_curveNormal);
				
				// ===========================
				// Bonus coef Coord
				// ===========================
				coefBonusA1 = -1.0f; coefBonusA2 = -1.0f;
				coefBonusB1 = -1.0f; coefBonusB2 = -1.0f;
				coefBonusC1 = -1.0f; coefBonusC2 = -1.0f;
				coefBonusD1 = -1.0f; coefBonusD2 = -1.0f;
				int nbBonus = 0;
				
				// At most two bonuses are kept per quad, taken in slot order 1 to 4. A further
				// non-zero slot is cleared to 0 in the quad itself, so it is dropped for good, not
				// just skipped here.
				if (quadArea.hasBonus) {
					float coefBonusStart = -1.0f;
					float coefBonusEnd = -1.0f;
					int bonusType = 0;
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
								
								// Bonus coordinate across the track: 0 at transversal position
								// (center - 2.25) and 1 at (center + 2.25) for a bonus of length
								// 4.5. Example: transversal length 6 and center 0 give coord0Pos
								// -2.25, A (at +6) 1.8333 and B (at -6) -0.8333. Interpolating
								// from A to B passes 1 at 2.25 and 0 at -2.25.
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
								
								// Bonus type 2 is shifted by 10, so its coordinates fall in a
								// range apart from every other type, which keep offset 0.
								float typeOffset = 0.0f;
								switch (bonusType) {
									case 2:
										typeOffset = 10.0f;
										break;
								}
								
								float coord0Pos;
								// The first kept bonus fills the first texcoord1 component and the
								// second fills the second. A quad with one bonus keeps -1 in the
								// second.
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
				
				// Top face u runs from 0 on the A/C edge to 1 on the B/D edge. v runs from
				// minTexCoordY on the start edge to maxTexCoordY on the end edge.
				currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.minTexCoordY);texCoordIndex++;
				currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 1.0f, quadArea.minTexCoordY);texCoordIndex++;
				currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 0.0f, quadArea.maxTexCoordY);texCoordIndex++;
				currentVertexBuffer.SetTexCoordBufferData (texCoordIndex, 1.0f, quadArea.maxTexCoordY);texCoordIndex++;
				
				currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, coefBonusA1, coefBonusA2);texCoord1Index++;
				currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, coefBonusB1, coefBonusB2);texCoord1Index++;
				currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, coefBonusC1, coefBonusC2);texCoord1Index++;
				currentVertexBuffer.SetTexCoord1BufferData(texCoord1Index, coefBonusD1, coefBonusD2);texCoord1Index++;
				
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

				// Tangent and binormal are written only when enabled. The flags must be the same
				// as when the buffers were allocated at the 15 stage, or the writes no longer fit
				// the layout.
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
				
				// Corner order in the buffer is A=0, B=1, C=2, D=3. The first triangle list splits
				// along B–C, the other along A–D.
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
				// indValue counts the vertices already in this buffer, so each block's indices
				// start at its own first vertex. Indices are stored as 16-bit char, so a buffer
				// holding more than 65536 vertices would wrap.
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

				// Bottom normals are the negated curve normals, facing down.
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
				
				// Same diagonal as the top face, with the winding reversed so that the bottom
				// faces away from the top.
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
				float texCoordYCoeffCD = quadArea.trackPositionEnd.m_height / (2.0f * quadArea.trackPositionEnd.m_trackTransversalLength);
				
				// ===========================
				// LEFT SIDE (no border)
				// ===========================
				if (!quadArea.hasBorderLeft) {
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
				
				// Box grows with the eight top and bottom corners of every sample. Border tops are
				// added inside the border blocks.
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
				
					AA2.setV0MinusV1 (A2,A);
					float aa2len = AA2.normalize();
					CC2.setV0MinusV1 (C2,C);
					float cc2len = CC2.normalize();
					
					tmp1.setV0MinusV1 (A,A2);
					NormalA2.cross (tmp1,quadArea.trackPositionStart.m_curveTang);
					NormalA2.normalize ();
					
					tmp2.setV0MinusV1 (C,C2);
					NormalC2.cross (tmp2,quadArea.trackPositionEnd.m_curveTang);
					NormalC2.normalize ();
					// Border u span is the inner face length over 2 × transversal length, the same
					// texel scale as the top.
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
						float coeffYA1 = quadArea.trackPositionStart.m_height / (2.0f * quadArea.trackPositionStart.m_trackTransversalLength);
						float coeffYA2 = borderHeightStart / (2.0f * quadArea.trackPositionStart.m_trackTransversalLength);
						
						currentVertexBuffer.SetVertexBufferData (posIndex, A2);posIndex++;
						currentVertexBuffer.SetVertexBufferData (posIndex, A);posIndex++;
						currentVertexBuffer.SetVertexBufferData (posIndex, A1);posIndex++;
						
						// A sits at (0, minTexCoordY). A1 is moved down in v by the slab height,
						// and A2 moved up and across by the border height, both scaled by 2 ×
						// transversal length.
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

					// Right border u continues past 1, the top face's B edge, so the texture
					// carries on from the track surface onto the border.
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
			
				// The cursors are saved after every sample because the loop can stop between
				// samples and resume on a later call. Each buffer keeps its own set, and a sample
				// stores back into the set of the buffer it was written to.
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
			
			// Only when the last sample is written does the stage jump to 96. With 50 samples this
			// happens at 65, and the unused points in between are skipped.
			if (countSamplingToCreate == m_countSampling) {
				currentBuildPourcentage = 96;
				
				// Applied once, after the last sample, so that it acts on the finished box.
				this.mainBoundingBox.extendBorder (5.0f);
			}
		}
		if (buildPourcentageToReach <= currentBuildPourcentage)
			return false;
		// End faces close the slab at an unconnected end, only in the main track buffer. They
		// start from the cursors left by the sample loop, so they follow the last sample's data.
		if (currentBuildPourcentage < 98) {
			
			// ====================================================================================
			// Build  Up / down 
			// ====================================================================================
			int posIndex = track_posIndex;
			int texCoordIndex = track_texCoordIndex;
			int texCoord1Index = track_texCoord1Index;
			int normalIndex = track_normalIndex;
			int tangentIndex = track_tangentIndex;
			int binormalIndex = track_binormalIndex;
			int indIndex = track_indIndex;
			int indValue = track_indValue;
			int customBufferIndex = track_customIndex;
			
            FloatBuffer customBuffer = mVertexBufferTrack.GetCustomBuffer(0);
			
			// End face A, A1, B, B1 of the first sample, with normal -tangent, facing back along
			// the curve.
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
				
				// Same scale as the side walls: slab height over 2 × transversal length.
				float texCoordYCoeffAB = (quadArea.trackPositionStart.m_height / ((float)2.0f * quadArea.trackPositionStart.m_trackTransversalLength));
			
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
					mVertexBufferTrack.SetBinormalBufferData (binormalIndex, tmp2);binormalIndex++;
					mVertexBufferTrack.SetBinormalBufferData (binormalIndex, tmp2);binormalIndex++;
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
			
			// End face C, C1, D, D1 of the last sample, with normal +tangent. It reads
			// m_quadList[m_countSampling-1], so it needs at least one sample.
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
				
				float texCoordYCoeffCD = (quadArea.trackPositionEnd.m_height / ((float)2.0f * quadArea.trackPositionEnd.m_trackTransversalLength));
			    
				mVertexBufferTrack.SetVertexBufferData (posIndex, C);posIndex++;
				mVertexBufferTrack.SetVertexBufferData (posIndex, C1);posIndex++;
				mVertexBufferTrack.SetVertexBufferData (posIndex, D);posIndex++;
				mVertexBufferTrack.SetVertexBufferData (posIndex, D1);posIndex++;
				
				// u runs 0 to 1 across the track and v from 0 to height / (2 × transversal
				// length).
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
					mVertexBufferTrack.SetBinormalBufferData (binormalIndex, tmp2);binormalIndex++;
					mVertexBufferTrack.SetBinormalBufferData (binormalIndex, tmp2);binormalIndex++;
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
			
			currentBuildPourcentage = 98;
		}
		
		if (buildPourcentageToReach <= currentBuildPourcentage)
			return false;
		
		// Nothing is left after the end faces. Later calls return true at the top without building
		// again.
		currentBuildPourcentage = 100;
		return true;
	}

	/**
	 * Write cursors for the main track buffer, kept between calls so the build resumes where it
	 * stopped. There is one element index per stream, the next index-buffer slot (indIndex) and
	 * the next vertex number (indValue).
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
	 * The same cursors for the starting/ending block buffer, advanced only by flagged quads.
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
}
