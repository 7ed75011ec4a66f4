/*
 * Keeps a rolling chain of track portions in an ArrayList. The constructor fills it with six built
 * portions. AddNewPortionIfNeed then builds one more portion over several calls once the player
 * nears the end of the chain, appends it and drops the oldest when enough are kept. The private
 * CreateNewTrackPortion decides whether the next portion connects, teleports or changes world,
 * gets Bezier control points from LevelGenerator and aligns them to the previous portion. It then
 * hands them to the public overload, which adds cylinders, coins, borders and distance banners.
 * The pattern cursor fields carry item rows from one portion into the next, so portions must be
 * created in order. UpdateElements sets per-portion opacities that Render reads, and Render sets
 * the tmpIsDraw flags that its later passes and RenderPortals rely on.
 */
package jojo.skyball3.engine;

import android.opengl.GLES20;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL11;

import jojo.skyball3.framework.AppSettings;
import jojo.skyball3.levels.LevelGenerator;
import jojo.skyball3.levels.TrackItemDescriptor;
import jojo.skyball3.levels.TrackItemPatternGenerator;
import jojo.skyball3.levels.TrackRowItemsDescriptor;
import jojo.skyball3.levels.TrackWorldManager;
import jojo.skyball3.shader.ShaderPhong;
import jojo.skyball3.shader.ShaderSimpleColoredTexture;
import jojo.skyball3.shader.ShaderTrack;
import jojo.utils.math.Common;
import jojo.utils.math.Geometry3D;
import jojo.utils.math.Matrix33f;
import jojo.utils.math.Matrix44f;
import jojo.utils.math.Vec3f;
import jojo.utils.math.Vec4f;
import jojo.utils.utils.MutableBoolean;
import jojo.utils.utils.Utils;

public class Track
{
	public static final float TRACK_PORTION_BORDER_ANGLE_COEFFICIENT = 0.35f; 
	
	/**
	 * Number of portions the constructor builds and appends before play starts.
	 */
	private static int	MaxNumberOfTrackPortionToKeep	= 6;
	/**
	 * Scratch vectors shared by CreateNewTrackPortion, GetEstimatedTrackLength and TravelOnTrack;
	 * each call overwrites them, so nothing stored in them survives across those calls.
	 */
	private static Vec3f tmpVector1 = new Vec3f();
	private static Vec3f tmpVector2 = new Vec3f();
	
	public ArrayList<TrackPortion>	m_listTrackPortion										= null;
	/**
	 * Counts every portion ever appended, while the list size shrinks on removal; its current
	 * value becomes the index of the next portion created.
	 */
	public int						m_totalNumberOfTrackPortion								= 0;
	public TrackWorldManager		trackWorldManager										= new TrackWorldManager();
	
	/**
	 * Sets when building starts (last portion's index minus this value), when the oldest portion
	 * is removed, and where the fade-in begins in UpdateElements.
	 */
	private int						NumberOfTrackPortionToKeepAheadThePlayer				= 4;

	/**
	 * Cursor into the current item pattern: the next row to place and its distance from the start
	 * of the portion being built. Both persist between portions, so a pattern that runs past one
	 * portion's end continues on the next; null means a new pattern is needed.
	 */
	private TrackRowItemsDescriptor	currentRowItemDescriptor								= null;
	private float					currentRowDistanceOnTrack								= 0.0f;
	/**
	 * True until the first pattern is requested, so the generator is told only once that it is
	 * producing the opening pattern.
	 */
	private boolean					firstPattern = true;
	
	/**
	 * Portion under construction across several AddNewPortionIfNeed calls; null when no build is
	 * in progress.
	 */
	public TrackPortion				trackPortionBeingBuilt									= null;
	
	protected MainMenu				mainMenu;
	protected Game					game;
	
	public Track(MainMenu menu, Game game)
	{
		this.mainMenu = menu; 
		this.game = game;
		
		trackWorldManager.Init();

		// prealloc
		m_listTrackPortion = new ArrayList<TrackPortion>();

		// add X track portion in the track at start
		for (int i = 0; i < MaxNumberOfTrackPortionToKeep; i++)
		{
			// The private overload reads the last portion in the list, so each portion must be
			// appended before the next one is created.
			TrackPortion trackPortion = CreateNewTrackPortion();

			// Passes 100, the same value AddNewPortionIfNeed uses once the player is past the
			// trigger portion, and finalizes without checking the returned flag.
			trackPortion.BuildTrackPortion(100);
			trackPortion.FinalizeBuilding();

			AddTrackPortionToTheTrack(trackPortion);
		}

	}

	/**
	 * Appends a finished portion, raises the running total that gives the next index, and reports
	 * the portion's length to trackWorldManager.
	 */
	public void AddTrackPortionToTheTrack(TrackPortion trackPortion)
	{
		m_listTrackPortion.add(trackPortion);
		m_totalNumberOfTrackPortion++;
		trackWorldManager.AddNewTrack(trackPortion.m_trackPortionTotalLenght);
	}

	/**
	 * Unlinks and deletes the oldest portion, then notifies game. Does nothing with fewer than two
	 * portions, because the unlink needs the following portion.
	 */
	public void RemoveFirstTrackPortionFromTheTrack()
	{
		if (m_listTrackPortion != null && m_listTrackPortion.size() > 1)
		{
			TrackPortion trackToRemove = m_listTrackPortion.get(0);
			TrackPortion nextTrack = m_listTrackPortion.get(1);
			trackToRemove.UnlinkTrackPortion(nextTrack);
			m_listTrackPortion.remove(0);
			trackToRemove.Delete();

			game.TrackGotRemoved(trackToRemove);
		}
	}

	/**
	 * Builds a portion from four control points and returns null when tabCP is null or has fewer
	 * than four entries. It takes its start distance from the last portion and, when connected,
	 * continues that portion's texture coordinate and normal. It links the new portion after the
	 * last one, places pattern rows of cylinders then coins, and applies border descriptors,
	 * writing their bonus coefficients back into tabCP. Finally it adds distance banners.
	 */
	public TrackPortion CreateNewTrackPortion(TrackControlPoint[] tabCP, int trackId, float difficultyFactor, boolean isConnectedToPreviousTrack, boolean changeWorldType)
	{
		if (tabCP != null && tabCP.length >= 4)
		{
			int countTrackPortion = m_listTrackPortion.size();
			TrackPortion lastTrackPortion = null;
			float trackPortionDistanceTraveledAtStart = 0.0f;
			if (countTrackPortion > 0)
			{
				lastTrackPortion = m_listTrackPortion.get(countTrackPortion - 1);
				// Start distance is cumulative: previous start plus previous length, e.g. 300 +
				// 120 = 420 m.
				trackPortionDistanceTraveledAtStart = lastTrackPortion.m_trackPortionDistanceTraveledAtStart + lastTrackPortion.m_trackPortionTotalLenght;
			}
			
			// track world id
			int currentTrackIndex = m_totalNumberOfTrackPortion;
			// texture id on the skin
			int trackTextureId = trackWorldManager.GetTrackTextureId(currentTrackIndex, trackWorldManager.WorldTypeId, trackWorldManager.NumTrackInWorld); 
			
			// create the new track portion
			TrackPortion newTrackPortion = new TrackPortion(this, currentTrackIndex, isConnectedToPreviousTrack, trackPortionDistanceTraveledAtStart, trackWorldManager.TrackCurrentWorldNo, trackWorldManager.WorldTypeId, trackTextureId);
			newTrackPortion.SetControlPoints(tabCP[0], tabCP[1], tabCP[2], tabCP[3]);

			Float startTexCoordY = 0.0f;
			Vec3f previousTrackLastNormal = tmpVector1;
			// Default up normal when there is no portion to continue from; it lives in the shared
			// scratch vector tmpVector1.
			previousTrackLastNormal.set(Vec3f.YVector);
			
			// connect to previous track
			if (isConnectedToPreviousTrack && lastTrackPortion != null)
			{
				startTexCoordY = lastTrackPortion.GetLastTexCoordYValue();
				previousTrackLastNormal.set(lastTrackPortion.GetLastTrackQuadArea().trackPositionStart.m_curveNormal);
			}

			// Texture V restarts at 0 once it passes 5, which bounds the value along a long
			// connected run; e.g. 5.3 resets to 0 while 4.9 carries over.
			if (startTexCoordY > 5.0f)
			{
				startTexCoordY = 0.0f;
			}

			// initialize the track portion quad
			newTrackPortion.InitializeTrackPortionQuadArea(startTexCoordY, previousTrackLastNormal);

			if (lastTrackPortion != null)
			{
				// Portions are linked whether or not they connect. A world change marks both sides
				// TELEPORT_CHANGE_WORLD, which RenderPortals draws with the red portal texture.
				lastTrackPortion.LinkTrackPortion(newTrackPortion, true);

				if (isConnectedToPreviousTrack == false)
				{
					if (changeWorldType)
					{
						lastTrackPortion.TeleportTypeNextTrack = TrackPortion.TELEPORT_CHANGE_WORLD;
						newTrackPortion.TeleportTypePreviousTrack = TrackPortion.TELEPORT_CHANGE_WORLD;
					}
				}
			} // if (lastTrackPortion != null)
			
			// Rotates the normal by a random angle in [0, 2π): the result is cos·normal −
			// sin·transversal, taken from the previous portion's last quad.
			if (isConnectedToPreviousTrack == false && lastTrackPortion != null)
			{
				float angle = Utils.GetRandomValue(0.0f, (float) (Math.PI * 2.0));
				float CosAngle = (float) Math.cos(angle);
				float SinAngle = (float) Math.sin(angle);

				Vec3f curveTransversal = lastTrackPortion.GetLastTrackQuadArea().trackPositionStart.m_curveTransversal;
				previousTrackLastNormal.setScaledV0PlusScaledV1(CosAngle, previousTrackLastNormal, -SinAngle, curveTransversal);
			}

			// --- add track Elements like diamond, cylinders ---
			TrackPosition aTrackPosition = new TrackPosition(); 
			// Row spacing scales with estimated speed and difficulty through factor = 1.1 −
			// 0.1·difficulty; e.g. difficulty 3 at speed 90 gives (90 / 60) × 0.8 = 1.2.
			float playerEstimatedSpeed = GameSettings.GetPlayerEstimatedCurrentSpeed(difficultyFactor);
			float factor = 1.1f - 0.1f * difficultyFactor;
			float distanceFactorMultiplier = (playerEstimatedSpeed / 60.0f) * factor;
			
			// get some distances track elements
			ItToNextRow:
			while (true)
			{
				// get a new pattern if needed (first run or previous pattern finished)
				if (currentRowItemDescriptor == null || currentRowItemDescriptor.RowType == 0)
				{
					// Only the first pattern, or the first after a world change clears the cursor,
					// starts 40 m into the portion; later patterns start where the previous one
					// ended.
					if (currentRowItemDescriptor == null)
					{
						currentRowDistanceOnTrack = 40.0f;
					}
					
					// The generator receives the absolute distance at which the pattern begins.
					float totalDistanceAtPatternStart = currentRowDistanceOnTrack + newTrackPortion.m_trackPortionDistanceTraveledAtStart;
					currentRowItemDescriptor = TrackItemPatternGenerator.GenerateNewPattern(difficultyFactor, trackId, firstPattern, totalDistanceAtPatternStart, trackWorldManager.WorldTypeId);
					firstPattern = false;
				}

				// time to get out of this
				if (currentRowItemDescriptor == null || currentRowItemDescriptor.RowType == 0)
				{
					break;
				}

				// --- do cylinders first ---
				float coeff; 
				// Items form a linked list per row. The cylinder pass (itemType 0) runs before the
				// coin pass (itemType 1), so cylinders take their spots first and overlapping
				// coins are the ones skipped.
				TrackItemDescriptor item = currentRowItemDescriptor.ListItems;
				while (item != null)
				{
					if (item.itemType != 0) { item = item.nextItemInRow; continue; }

					// The coefficient depends only on the row distance, so once it falls outside
					// [0, 1] every remaining item of the row would too, and the pass stops.
					coeff = newTrackPortion.GetCoeffAtDistance(currentRowDistanceOnTrack);
					if (coeff < 0.0f || coeff > 1.0f) break;   // outside of the track limit
					
					aTrackPosition.SetPositionOnTrack(newTrackPortion, coeff, 0.0f);

					// place the cylinder on the track
					float transversalLen = aTrackPosition.m_trackTransversalLength;
					// Maps the ratio 0..1 to a lateral offset from −transversalLen to
					// +transversalLen; e.g. ratio 0.75 with transversalLen 4 gives 4 × 0.5 = 2.
					float transCoeff = transversalLen * (item.itemTransversalRatio * 2.0f - 1.0f);
					float radius = transversalLen * item.itemRadiusRatio;
					// Radius is at least 0.4 whatever the ratio.
					if (radius < 0.4f) { radius = 0.4f; }

					// Clamps the offset so the whole disc stays on the track; with transversalLen
					// 4, offset 3.8 and radius 0.5, the offset becomes 3.5.
					if (transCoeff + radius > transversalLen)
					{
						transCoeff = transversalLen - radius; 
					}
					else if (transCoeff - radius < -transversalLen)
					{
						transCoeff = -transversalLen + radius;
					}

					// update position
					aTrackPosition.SetPositionOnTrack(newTrackPortion, coeff, transCoeff);

					// not too close to the player
					boolean ok = true;
					// On a teleport or world-change portion, cylinders in the first 20% of the
					// curve are dropped when their offset is under 70% of the width. E.g. at coeff
					// 0.1 and width 4, offset 2 (ratio 0.5) is dropped and offset 3 (0.75) is
					// kept.
					if (item.itemType == 0 && isConnectedToPreviousTrack == false)
					{
						if (aTrackPosition.m_curveCoeff < 0.2f)
						{
							float ratio = Math.abs(aTrackPosition.m_transversalPositionFactor / aTrackPosition.m_trackTransversalLength);
							if (ratio < 0.7f)
							{
								ok = false; // cylinder too close to the player  
							}
						}
					}

					if (ok)
					{
						float height = radius * item.cylinderHeightRadiusRatio;
						int textureId = TrackItemPatternGenerator.GetCylinderTextureId(item.cylinderTextureId);

						// An item that would overlap one already on the same quad is skipped
						// without notice.
						if (newTrackPortion.WillElementIntersectAnExistingElementOnTheSameQuad(aTrackPosition, radius) == false)
						{
							newTrackPortion.AddTrackCylinder(aTrackPosition, radius, height, textureId);
						}
					}

					item = item.nextItemInRow;
				}

				// --- do coins after cylinder (to give them priority in term of placement) ---
				item = currentRowItemDescriptor.ListItems;
				while (item != null)
				{
					if (item.itemType != 1) { item = item.nextItemInRow; continue; }

					coeff = newTrackPortion.GetCoeffAtDistance(currentRowDistanceOnTrack);
					if (coeff < 0.0f || coeff > 1.0f) break;   // outside of the track limit
					
					aTrackPosition.SetPositionOnTrack(newTrackPortion, coeff, 0.0f);

					// place the coin on the track
					float transversalLen = aTrackPosition.m_trackTransversalLength;
					float transCoeff = transversalLen * (item.itemTransversalRatio * 2.0f - 1.0f);
					// Coin radius comes from the diamond type rather than the track width, and
					// there is no minimum.
					float radius = TrackDiamond.GetRadiusForDiamondType(item.coinType);

					if (transCoeff + radius > transversalLen)
					{
						transCoeff = transversalLen - radius; 
					}
					else if (transCoeff - radius < -transversalLen)
					{
						transCoeff = -transversalLen + radius;
					}

					// update position
					aTrackPosition.SetPositionOnTrack(newTrackPortion, coeff, transCoeff);

					if (newTrackPortion.WillElementIntersectAnExistingElementOnTheSameQuad(aTrackPosition, radius) == false)
					{
						newTrackPortion.AddTrackDiamond(aTrackPosition, item.coinType, item.coinsBonusId);
					}

					item = item.nextItemInRow;
				}

				// go to next row
				currentRowDistanceOnTrack += currentRowItemDescriptor.DistanceToNextRow * distanceFactorMultiplier;
				currentRowItemDescriptor = currentRowItemDescriptor.NextRow;

				// rest for next track portion, go out of this
				if (currentRowDistanceOnTrack > newTrackPortion.m_trackPortionTotalLenght)
				{
					currentRowDistanceOnTrack -= newTrackPortion.m_trackPortionTotalLenght;
					break ItToNextRow;
				}

			} // while(true)
			

			// Get information about how we will build the track
			ArrayList<TrackPortionBorderDescription> listTrackBorders = new ArrayList<TrackPortionBorderDescription>();
			// The level generator fills listTrackBorders. Border types 2 to 5 copy their per-point
			// bonus coefficients into bonus slots 1 to 4 of the control points before the border
			// is added.
			LevelGenerator.GetTrackElementDescription(trackId, tabCP, difficultyFactor, listTrackBorders, trackWorldManager.WorldTypeId, trackWorldManager.NumTrackInWorld);
			
			if (listTrackBorders != null)
			{
				int countTrackBorders = listTrackBorders.size();
				for (int i = 0; i < countTrackBorders; i++)
				{
					TrackPortionBorderDescription tpb = listTrackBorders.get(i);
	
					switch (tpb.mBorderType)
					{
					case 2:
						tabCP[0].m_coeffTransversalBonus1 = tpb.mBonusCP0;
						tabCP[1].m_coeffTransversalBonus1 = tpb.mBonusCP1;
						tabCP[2].m_coeffTransversalBonus1 = tpb.mBonusCP2;
						tabCP[3].m_coeffTransversalBonus1 = tpb.mBonusCP3;
						break;
					case 3:
						tabCP[0].m_coeffTransversalBonus2 = tpb.mBonusCP0;
						tabCP[1].m_coeffTransversalBonus2 = tpb.mBonusCP1;
						tabCP[2].m_coeffTransversalBonus2 = tpb.mBonusCP2;
						tabCP[3].m_coeffTransversalBonus2 = tpb.mBonusCP3;
						break;
					case 4:
						tabCP[0].m_coeffTransversalBonus3 = tpb.mBonusCP0;
						tabCP[1].m_coeffTransversalBonus3 = tpb.mBonusCP1;
						tabCP[2].m_coeffTransversalBonus3 = tpb.mBonusCP2;
						tabCP[3].m_coeffTransversalBonus3 = tpb.mBonusCP3;
						break;
					case 5:
						tabCP[0].m_coeffTransversalBonus4 = tpb.mBonusCP0;
						tabCP[1].m_coeffTransversalBonus4 = tpb.mBonusCP1;
						tabCP[2].m_coeffTransversalBonus4 = tpb.mBonusCP2;
						tabCP[3].m_coeffTransversalBonus4 = tpb.mBonusCP3;
						break;
					}
	
					newTrackPortion.AddTrackPortionBorder(tpb);
				}
			}// if (listTrackBorders != null)
			
			// --- Add track banner ---
			float trackDistStart = newTrackPortion.m_trackPortionDistanceTraveledAtStart;
			float trackDistEnd = newTrackPortion.m_trackPortionDistanceTraveledAtStart + newTrackPortion.m_trackPortionTotalLenght;

			
			// Only trackId 0 gets the background banner, and banners on it must leave room after
			// that banner.
			boolean firstTrackOfTheGame = (trackId == 0);
			
			// first track -> list of banners: background + play details
			

			float coeffBannerToPlace[] = new float[4];
			float coeffTexture[] = new float[4];
			float textureWHRatio[] = new float[4];
			int idBannerToPlace[] = new int[4];
			int countBannerToPlace = 0;

			// Banner positions are curve coefficients; on the first portion the other banners must
			// lie beyond 0.12 + 0.03 = 0.15.
			float startingBannerCoeff = 0.12f;
			float minGapBetween2Banners = 0.03f;
			// Last and average banners are skipped when within 12 m of another shown distance,
			// which keeps them apart.
			float minDistanceBetween2Banners = 12.0f;  // in meters
			float textureSizeRatio = 0.21484375f;
			
			// track background
			if (firstTrackOfTheGame)
			{
				idBannerToPlace[countBannerToPlace] = 3;
				coeffBannerToPlace[countBannerToPlace] = startingBannerCoeff;
				coeffTexture[countBannerToPlace] = 0.75f;
				textureWHRatio[countBannerToPlace] = textureSizeRatio;
				countBannerToPlace++;
			}

			// best distance traveled banner
			if (AppSettings.BestDistanceTraveled >= trackDistStart && AppSettings.BestDistanceTraveled < trackDistEnd)
			{
				float bestDistanceTraveledCoeff = newTrackPortion.GetCoeffAtDistance(AppSettings.BestDistanceTraveled - trackDistStart);
				if (firstTrackOfTheGame == false || bestDistanceTraveledCoeff > startingBannerCoeff + minGapBetween2Banners)
				{
					idBannerToPlace[countBannerToPlace] = 1;
					coeffBannerToPlace[countBannerToPlace] = bestDistanceTraveledCoeff;
					coeffTexture[countBannerToPlace] = 0.25f;
					textureWHRatio[countBannerToPlace] = 0.25f;
					countBannerToPlace++;
				}
			}

			// last distance traveled banner
			if (AppSettings.LastDistanceTraveled >= trackDistStart && AppSettings.LastDistanceTraveled < trackDistEnd)
			{
				float lastDistanceTraveledCoeff = newTrackPortion.GetCoeffAtDistance(AppSettings.LastDistanceTraveled - trackDistStart);
				if (firstTrackOfTheGame == false || lastDistanceTraveledCoeff > startingBannerCoeff + minGapBetween2Banners)
				{
					if (Math.abs(AppSettings.LastDistanceTraveled - AppSettings.BestDistanceTraveled) > minDistanceBetween2Banners)
					{
						idBannerToPlace[countBannerToPlace] = 0;
						coeffBannerToPlace[countBannerToPlace] = lastDistanceTraveledCoeff;
						coeffTexture[countBannerToPlace] = 0.5f;
						textureWHRatio[countBannerToPlace] = 0.25f;
						countBannerToPlace++;
					}
				}
			}

			// average distance traveled banner
			if (AppSettings.NumberTimesTraveled > 0)
			{
				// Average is total distance over run count, e.g. 2400 / 8 = 300 m; the guard above
				// avoids dividing by zero.
				float averageDistance = AppSettings.SumAllDistanceTraveled / AppSettings.NumberTimesTraveled;
				if (averageDistance >= trackDistStart && averageDistance < trackDistEnd)
				{
					float averageDistanceCoeff = newTrackPortion.GetCoeffAtDistance(averageDistance - trackDistStart);

					if (firstTrackOfTheGame == false || averageDistanceCoeff > startingBannerCoeff + minGapBetween2Banners)
					{
						// Needs more than 12 m from both the best and the last distance.
						if (Math.abs(averageDistance - AppSettings.BestDistanceTraveled) > minDistanceBetween2Banners && Math.abs(averageDistance - AppSettings.LastDistanceTraveled) > minDistanceBetween2Banners)
						{
							idBannerToPlace[countBannerToPlace] = 2;
							coeffBannerToPlace[countBannerToPlace] = averageDistanceCoeff;
							coeffTexture[countBannerToPlace] = 0.0f;
							textureWHRatio[countBannerToPlace] = 0.25f;
							countBannerToPlace++;
						}
					}
				}
			}

			if (countBannerToPlace > 0)
			{
				TrackPosition aTrackPositionCylinder1 = new TrackPosition();
				TrackPosition aTrackPositionCylinder2 = new TrackPosition();
	
				for (int i = 0; i < countBannerToPlace; i++)
				{
					float bannerCoeff = coeffBannerToPlace[i];
					float ratioBannerWidthHeight = textureWHRatio[i];
					float distanceBetweenTrackAndBanner = 10.0f;
	
					boolean createNewCylinders = true;
					TrackCylinder cylinderA = null;
					TrackCylinder cylinderB = null;
					
					// The background banner reuses the cylinders returned by GetCylinder(0) and
					// GetCylinder(1) when both exist, instead of adding posts.
					if (idBannerToPlace[i] == 3)
					{
						cylinderA = newTrackPortion.GetCylinder(0);
						cylinderB = newTrackPortion.GetCylinder(1);
						if (cylinderA != null && cylinderB != null)
						{
							createNewCylinders = false;  // background, don't create cylinders
						}
					}
	
					if (createNewCylinders)
					{
						// remove any existing cylinder which could be in conflict with the banner
						newTrackPortion.RemoveCylindersBetweenRange(bannerCoeff - 0.9f * minGapBetween2Banners, bannerCoeff + 0.9f * minGapBetween2Banners);
						
						// add some cylinders for the banner position
						aTrackPositionCylinder1.SetPositionOnTrack(newTrackPortion, bannerCoeff, 0.0f);
						float trackTraversalLength = aTrackPositionCylinder1.m_trackTransversalLength;
		
						float cylinderRadius = 0.3f;
						// Posts sit just inside each edge: with width 4 and radius 0.3 the offset
						// is 4 − 0.33 = 3.67 on both sides.
						float traversalCoeff = trackTraversalLength - 1.1f * cylinderRadius;
						aTrackPositionCylinder1.SetPositionOnTrack(newTrackPortion, bannerCoeff, traversalCoeff);
						aTrackPositionCylinder2.SetPositionOnTrack(newTrackPortion, bannerCoeff, -traversalCoeff);
		
						float ABLen = aTrackPositionCylinder1.m_position.distance(aTrackPositionCylinder2.m_position);
		
						// Banner height is the post spacing times the height/width ratio, and the
						// posts are 10 taller; e.g. posts 7.34 apart with ratio 0.25 give a 1.835
						// banner on 11.835 posts.
						float bannerHeight = ABLen * ratioBannerWidthHeight;
						float cylinderHeight = bannerHeight + distanceBetweenTrackAndBanner;
		
						cylinderA = newTrackPortion.AddTrackCylinder(aTrackPositionCylinder1, cylinderRadius, cylinderHeight, 0);
						cylinderB = newTrackPortion.AddTrackCylinder(aTrackPositionCylinder2, cylinderRadius, cylinderHeight, 0);
					}
					
					// When createNewCylinders is false, cylinderA and cylinderB are the reused
					// background pair.
					newTrackPortion.AddBanner(cylinderA, cylinderB, mainMenu.mTexturesLibrary.mTrackBanners, ratioBannerWidthHeight, coeffTexture[i]);
				}
			} // if (countBannerToPlace > 0)

			return newTrackPortion;
		}

		return null;
	}

	/**
	 * Decides how the next portion joins the chain, fetches its control points and positions them
	 * against the last portion, then delegates to the public overload. It also updates
	 * trackWorldManager and the pattern cursor, so each call commits to the portion it returns.
	 */
	private TrackPortion CreateNewTrackPortion()
	{
		int countTrackPortion = m_listTrackPortion.size();
		TrackPortion lastTrackPortion = null;
		TrackControlPoint lastTrackCP3 = null;
		TrackPosition lastTrackLastPosition = null;
		TrackPosition lastTrackMiddlePosition = null;
		TrackPosition lastTrackFirstPosition = null;

		Vec3f translationVector = new Vec3f();

		float trackPortionDistanceTraveledAtStart = 0.0f;
		if (countTrackPortion > 0)
		{
			lastTrackPortion = m_listTrackPortion.get(countTrackPortion - 1);
			lastTrackCP3 = lastTrackPortion.m_controlPoints[3];
			TrackControlPoint point2 = lastTrackPortion.m_controlPoints[2];
			lastTrackLastPosition = lastTrackPortion.GetLastTrackPosition();

			// Middle and first samples anchor a teleported portion relative to the previous one.
			lastTrackMiddlePosition = lastTrackPortion.m_trackPositionList[lastTrackPortion.m_countSampling / 2];
			lastTrackFirstPosition  = lastTrackPortion.m_trackPositionList[0];
			
			trackPortionDistanceTraveledAtStart = lastTrackPortion.m_trackPortionDistanceTraveledAtStart + lastTrackPortion.m_trackPortionTotalLenght;
		}

		boolean connectTrackTogether = true;
		boolean changeWorld = false;


		// can player switch to another world or fly
		if (trackWorldManager.CanChangeWorld())
		{
			connectTrackTogether = false;
			changeWorld = true;
		}
		else if (trackWorldManager.CanPutATeleport())
		{
			connectTrackTogether = false;
		}

		// reset variable and accept the change of world
		if (connectTrackTogether == false)
		{
			// The break is reported and ChangeWorld runs before the control points are requested,
			// so the WorldTypeId and NumTrackInWorld passed below are the updated ones.
			trackWorldManager.GotTeleport();
			
			if (changeWorld)
			{
				// reset the pattern cache generator
				currentRowItemDescriptor = null;
				
				trackWorldManager.ChangeWorld(0);
			}
		}
		
		// Output flags filled by GetTrackControlPoints: whether the points may be transformed, and
		// whether the following portion must change world or teleport.
		MutableBoolean canMoveTheTrack = new MutableBoolean(true);
		MutableBoolean forceChangeWorldForNextTrack = new MutableBoolean(false);
		MutableBoolean forceTeleportForNextTrack = new MutableBoolean(false);
		
		int newTrackId = m_totalNumberOfTrackPortion;
		float difficultyFactor = LevelGenerator.GetPlayerDifficultyFactor(trackPortionDistanceTraveledAtStart);
		TrackControlPoint tabCP[] = LevelGenerator.GetTrackControlPoints(newTrackId, lastTrackCP3, lastTrackLastPosition, difficultyFactor, connectTrackTogether, changeWorld, trackWorldManager.WorldTypeId, trackWorldManager.NumTrackInWorld, canMoveTheTrack,
																			forceChangeWorldForNextTrack,
																			forceTeleportForNextTrack);

		// we need to change the world
		if (forceChangeWorldForNextTrack.value == true)
		{
			trackWorldManager.ForceChangeWorldForNextTrack();
		}

		if (forceTeleportForNextTrack.value == true)
		{
			trackWorldManager.ForceTeleportForNextTrack();
		}
		
		// align the track properly
		if (lastTrackPortion != null)
		{
			Matrix44f matrixRotation = null;

			// move according to the last object
			if (canMoveTheTrack.value)
			{
				// Connected: the frame uses the negated last tangent and last normal, translated
				// to the last curve position, and is applied to all four control points.
				if (connectTrackTogether)
				{
					matrixRotation = new Matrix44f();
					matrixRotation.makeLookAtFromOrthonormalReference(lastTrackLastPosition.m_curveTang.negateNew(), lastTrackLastPosition.m_curveNormal);
					matrixRotation.setTranslation(lastTrackLastPosition.m_curvePosition);
				}
				else if (changeWorld == false)
				{
					matrixRotation = new Matrix44f();
	
					// Random turn about the normal between −0.2π (36 degrees) and 0.
					float randomRotation = ((float) Math.random() - 1.0f) * (float) Math.PI * 0.2f;
					matrixRotation.makeLookAtFromOrthonormalReference(lastTrackMiddlePosition.m_curveTang.negateNew(), lastTrackMiddlePosition.m_curveNormal);
					matrixRotation.postRotationRadians(randomRotation, lastTrackMiddlePosition.m_curveNormal);
					
					Vec3f localTranslationVector = new Vec3f();
					// Translation = middle position − rotated (middle − first), which places the
					// rotated curve relative to the previous portion's midpoint.
					localTranslationVector.setV0MinusV1(lastTrackMiddlePosition.m_curvePosition, lastTrackFirstPosition.m_curvePosition);
					matrixRotation.transformVector(localTranslationVector, localTranslationVector);

					translationVector.setV0MinusV1(lastTrackMiddlePosition.m_curvePosition, localTranslationVector);
					matrixRotation.setTranslation(translationVector);
				}
			}
			
			if (matrixRotation != null)
			{
				for (int i = 0; i < 4; i++)
				{
					matrixRotation.transformPoint(tabCP[i].m_controlPoint, tabCP[i].m_controlPoint);
				}
			}
			
			if (connectTrackTogether)
			{
				// Copying the last control point makes the curves meet, and projecting the second
				// point onto the line along the last tangent makes them leave that point in the
				// same direction.
				tabCP[0].Set(lastTrackCP3);

				Geometry3D.GetClosestPointOnTheNormalizedLine(tabCP[1].m_controlPoint.X, tabCP[1].m_controlPoint.Y, tabCP[1].m_controlPoint.Z, lastTrackCP3.m_controlPoint, lastTrackLastPosition.m_curveTang, tabCP[1].m_controlPoint);
			}
			else if (changeWorld == false)
			{
				// push the new track away from track portions of the same world until they don't intersect (at most 10 tries)
				int counter = 0;
				int k;
				int n;
				boolean safeDistance;
				boolean gotIntersection;
				do
				{
					gotIntersection = false;
					counter++;

					// For each portion of the same world type, up to four pushes along the middle
					// normal are tried until the distance check passes. After any push the scan
					// restarts from the first portion, for at most 10 rounds.
					for (n = 0; n < countTrackPortion; n++)
					{
						TrackPortion aTrackPortion = m_listTrackPortion.get(n);
						if (aTrackPortion.WorldTypeId == trackWorldManager.WorldTypeId)
						{
							for (k = 0; k < 4; k++)
							{
								safeDistance = HasSafeDistanceBetweenTrackPortionAndControlPoints(tabCP, aTrackPortion);
								if (safeDistance)
								{
									break;
								}

								gotIntersection = true;
								// Pushes of 20, 45, 70 and 95 accumulate, so four in a row move
								// the points 230 in total.
								translationVector.setScaledVector(20.0f + 25.0f * k, lastTrackMiddlePosition.m_curveNormal);
								for (int kk = 0; kk < 4; kk++)
								{
									tabCP[kk].m_controlPoint.add(translationVector);
								}
							} // for (k = 0; k < 4; k++)
						}

						if (gotIntersection)
						{
							break;
						}
					} // for (n = 0; n < countTrackPortion; n++)
				} while (gotIntersection == true && counter < 10);
			}
		}

		TrackPortion trackPortion = CreateNewTrackPortion(tabCP, newTrackId, difficultyFactor, connectTrackTogether, changeWorld);
		// Only the opening portion, id 0, gets SetQuadsAsStartingEndingBlock(0, 10).
		if (newTrackId == 0) trackPortion.SetQuadsAsStartingEndingBlock(0, 10);

		return trackPortion;
	}

	/**
	 * Approximates the Bezier length as the sum of 10 chords between samples at t = 0, 0.1, …, 1.
	 * A polyline never exceeds the arc, so curved segments come out slightly short. Overwrites
	 * both scratch vectors.
	 */
	public static float GetEstimatedTrackLength(TrackControlPoint[] tabCP)
	{
		int countSamplings = 10;
		Vec3f vecA = tmpVector1;
		Vec3f vecB = tmpVector2;

		Geometry3D.CubicBezier(0.0f, tabCP[0].m_controlPoint, tabCP[1].m_controlPoint, tabCP[2].m_controlPoint, tabCP[3].m_controlPoint, vecA);
		
		float coeffInc = 1.0f / countSamplings; 
		float curCoeff = coeffInc;
		float dist = 0.0f, len;

		for (int i = 0; i < countSamplings; i++)
		{
			Geometry3D.CubicBezier(curCoeff, tabCP[0].m_controlPoint, tabCP[1].m_controlPoint, tabCP[2].m_controlPoint, tabCP[3].m_controlPoint, vecB);
			len = vecA.distance(vecB);
			dist += len;
			vecA.set(vecB);
			
			curCoeff += coeffInc;
		} 
		
		return dist;
	}
	
	/**
	 * Samples the candidate curve at 20 t values with step 1/19, so both ends are included.
	 * Returns false as soon as a sample lies within 30 of any sampled position of trackPortion.
	 * Distances are compared squared.
	 */
	public boolean HasSafeDistanceBetweenTrackPortionAndControlPoints(TrackControlPoint tabCP[], TrackPortion trackPortion)
	{
		int countSamplings = 20;
		Vec3f[] NewTrackSampledPositions = new Vec3f[countSamplings];
		float safetyDistanceRadius2 = 30.0f * 30.0f; // you can play with this params

		float curCoeff;
		int k;
		int n;
		float coeffStep, d2;

		// -- detect intersection from existing track portion  ---
		// detect collision
		float distToSkipSomeCP = 250.0f * 250.0f; // if the drawn bezier are far from each other (250m), they won't intersect so speed up a little bit the detection
		curCoeff = 0.0f;
		coeffStep = 1.0f / (countSamplings - 1.0f);
		for (k = 0; k < countSamplings; k++)
		{
			NewTrackSampledPositions[k] = new Vec3f();
			Geometry3D.CubicBezier(curCoeff, tabCP[0].m_controlPoint, tabCP[1].m_controlPoint, tabCP[2].m_controlPoint, tabCP[3].m_controlPoint, NewTrackSampledPositions[k]);
			curCoeff += coeffStep;
		}

		// check for intersection
		for (k = 0; k < countSamplings; k++)
		{
			for (n = 0; n < trackPortion.m_countSampling; n++)
			{
				d2 = NewTrackSampledPositions[k].distance2(trackPortion.m_trackPositionList[n].m_curvePosition);
				if (d2 < safetyDistanceRadius2)
				{
					return false;  //  not safe 
				}
				else
				{
					// Far pairs, beyond 250, skip ahead: n += 5 plus the loop increment moves six
					// samples on.
					if (d2 > distToSkipSomeCP)
					{
						n += 5;
					}
				}
			}
		}

		return true;  // safe distance
	}
	
	/**
	 * Called each frame. Once the entity reaches the trigger portion, a new portion is created and
	 * built further on each call. When BuildTrackPortion reports completion, the portion is
	 * finalized and appended, the oldest may be removed, and entities are spawned on it.
	 */
	public void AddNewPortionIfNeed(MovingEntity entity, float totalTimeElapsedInGameInSecond)
	{
		if (entity == null || entity.mTrack == null) return;
		
		int indexTrackToBuildNewPortion = -1;
		int countTrack = m_listTrackPortion.size();

		// try to build the new track ahead of the player
		if (countTrack > 0)
		{
			// E.g. last index 10 with keep-ahead 4 gives 6, so building starts once the entity is
			// on portion 6 or later.
			indexTrackToBuildNewPortion = m_listTrackPortion.get(countTrack - 1).mIndex - NumberOfTrackPortionToKeepAheadThePlayer;
		}
		
		if (entity.mTrack == null || entity.mTrack.mIndex < indexTrackToBuildNewPortion)
		{
			return;
		}

		if (trackPortionBeingBuilt == null)
		{
			trackPortionBeingBuilt = CreateNewTrackPortion();
		}
		
		int coeff;
		// Past the trigger portion the value is 100. On it, the value follows the entity: coeff
		// 0.5 gives 55, and from about 0.91 on it reaches 100.
		if (entity.mTrack.mIndex > indexTrackToBuildNewPortion)
		{
			coeff = 100;
		}
		else
		{
			coeff = (int)(entity.mTrackPosition.m_curveCoeff * 110.0f);
		}

		boolean trackOver = trackPortionBeingBuilt.BuildTrackPortion(coeff);
		if (trackOver)
		{
			trackPortionBeingBuilt.FinalizeBuilding();
			AddTrackPortionToTheTrack(trackPortionBeingBuilt);
			
			// keep a little bit of the track before deactivate it
			if (countTrack > NumberOfTrackPortionToKeepAheadThePlayer + 1)
			{
				// remove first track and delete it 
				RemoveFirstTrackPortionFromTheTrack();

			}
			
			AddEntitiesOnTheNewTrackPortion(trackPortionBeingBuilt, totalTimeElapsedInGameInSecond, -1);

			// reset for next build
			trackPortionBeingBuilt = null;
		}
	}

	/**
	 * Spawns spheres again on every kept portion with elapsed time 0.
	 */
	public void ResetAllEntitiesToTheTrack()
	{
		int count = m_listTrackPortion.size();
		for (int i = 0; i < count; i++)
		{
			TrackPortion trackPortion = m_listTrackPortion.get(i);
			AddEntitiesOnTheNewTrackPortion(trackPortion, 0.0f, -1);
		}
	}
	
	/**
	 * Spawns AI spheres evenly along a portion at coefficients (i + 0.5) / n, e.g. 4 spheres at
	 * 0.125, 0.375, 0.625 and 0.875. A positive forceCountSphereToAdd overrides the generator;
	 * otherwise a count of 0 adds nothing. Difficulty comes from the game's total distance, not
	 * the portion's.
	 */
	public void AddEntitiesOnTheNewTrackPortion(TrackPortion trackPortion, float totalTimeElapsedInGameInSecond, int forceCountSphereToAdd)
	{
		int newTrackId = trackPortion.mIndex;

		float difficultyFactor = LevelGenerator.GetPlayerDifficultyFactor(game.TotalDistanceTraveled);
		float entitySpeedToReach = LevelGenerator.GetEntitiesSpeedToReach(difficultyFactor);
		float entityWeight = LevelGenerator.GetEntitiesWeight(difficultyFactor);

		// put some new sphere on the track
		int countSphereToAdd; 
		if (forceCountSphereToAdd > 0)
		{
			countSphereToAdd = forceCountSphereToAdd;
		}
		else
		{
			countSphereToAdd = LevelGenerator.GetCountNewEntitiesToAddPerTrack(newTrackId, difficultyFactor);
			if (countSphereToAdd == 0)
			{
				return;
			}
		}
		
		float coeffInc = 1.0f / (float)countSphereToAdd; 
		float coeff = coeffInc * 0.5f;
		
		for (int i=0; i < countSphereToAdd; i++)
		{
			MovingEntity sphere = new MovingEntity(mainMenu, game, false);

			// Picks texture index 0 to 4 at random.
			int idTexture = (int)(Math.random() * 5.0) % 5;
			sphere.mEntityTexture = mainMenu.mTexturesLibrary.mEntityOpponentTexture[idTexture];

			sphere.SetIA(true, false, true, entitySpeedToReach);
			sphere.SetSphereWeight(entityWeight);
			game.AddMovingEntitiesInGame(sphere, trackPortion, coeff, 0.0f);
		
			// keep adjusting if the sphere intersect a cylinder on the same quad
			TrackQuadArea quad = trackPortion.GetQuadAreaForCurveCoeff(coeff);
			
			TrackCylinder cylinder = quad.mListSortedCylinderOnTheQuad;
			
			// When the sphere's lateral span overlaps a cylinder's, the sphere moves to that
			// cylinder's positive side at 1.1 × the combined radius and the scan restarts from the
			// quad's first cylinder, for at most five moves. E.g. a cylinder at 1.0 with radius
			// 0.5 and a sphere of radius 0.5 put the sphere at 2.1.
			int k = 0;
			while (cylinder != null)
			{
				float cylinderTransversalPosition = cylinder.mTrackPosition.m_transversalPositionFactor;
				float cylinderRadius = cylinder.mCylinderRadius;
				
				if (	(sphere.mTrackPosition.m_transversalPositionFactor + sphere.mSphereRadius > cylinderTransversalPosition - cylinderRadius)
					&&	(sphere.mTrackPosition.m_transversalPositionFactor - sphere.mSphereRadius < cylinderTransversalPosition + cylinderRadius)	)
				{
					float sphereTransversalCoeff = cylinderTransversalPosition + (sphere.mSphereRadius + cylinderRadius) * 1.1f;
					sphere.PutEntityOnTrack(trackPortion, coeff, sphereTransversalCoeff);

					cylinder = quad.mListSortedCylinderOnTheQuad;
					k++;
					if (k == 5) break;
				}
				else
				{
					cylinder = cylinder.mNextCylinderOnTheQuad;
				}
			}
			
			
			sphere.SetVelocityDirection(sphere.mTrackPosition.m_curveTang.negateNew());    // will be modified to match the game speed
			
			coeff += coeffInc;
		}	
	}
	
	public int GetCountTrackPortion()
	{
		return m_listTrackPortion.size();
	}

	public TrackPortion GetTrackPortion(int n)
	{
		return m_listTrackPortion.get(n);
	}

	/**
	 * Releases each portion's GL buffers, then marks them invalid, the reverse of the order in
	 * GenerateHardwareBuffers.
	 */
	public void ReleaseHardwareBuffers(GL11 gl)
	{
		int count = m_listTrackPortion.size();
		for (int i = 0; i < count; i++)
		{
			TrackPortion trackPortion = m_listTrackPortion.get(i);
			trackPortion.ReleaseHardwareBuffers(gl);
			trackPortion.InvalidateHardwareBuffers();
		}
	}

	public void GenerateHardwareBuffers(GL11 gl)
	{
		int count = m_listTrackPortion.size();
		for (int i = 0; i < count; i++)
		{
			TrackPortion trackPortion = m_listTrackPortion.get(i);
			trackPortion.InvalidateHardwareBuffers();
			trackPortion.GenerateHardwareBuffers(gl);
		}
	}
	
	/**
	 * Draws the teleport quads of portions that Render drew this frame and that have portals, so
	 * it must run after Render. Texture coordinates come from one buffer shared by all portals.
	 * The end portal's alpha is opacityAtEnd and the start portal's is opacityAtStart, each
	 * clamped to [0, 1].
	 */
	public void RenderPortals(GL11 glunused, ShaderSimpleColoredTexture shader)
	{
		// draw the portals blended, with depth test but no depth write and no face culling
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(770, 771);
		GLES20.glDepthMask(false);
		GLES20.glDisable(GLES20.GL_CULL_FACE);

		GLES20.glEnableVertexAttribArray(shader.attributeLocation_Position);
		GLES20.glEnableVertexAttribArray(shader.attributeLocation_TexCoord);
		
		TrackPortion.UpdatePortalsCommonVertexBuffer();
		GLES20.glVertexAttribPointer(shader.attributeLocation_TexCoord, 2, GLES20.GL_FLOAT, false, 2 * 4, TrackPortion.mVertexBufferPortalTextCoord.mFloatTexCoordBuffer);

		
		int count = m_listTrackPortion.size();
		for (int i = count - 1; i >= 0; i--)
		{
			TrackPortion trackPortion = m_listTrackPortion.get(i);

			if (trackPortion.tmpIsDraw && trackPortion.mHasSomePortalToRender)  // teleportation connection
			{
				VertexBuffer vb;

				// teleportation connection
				vb = trackPortion.mVertexBufferPortalNextTrack;
				if (vb != null)
				{
					// The default teleport uses the normal portal texture; any other type, such as
					// a world change, uses the red one.
					if (trackPortion.TeleportTypeNextTrack == TrackPortion.TELEPORT_DEFAULT)
					{
						mainMenu.mTexturesLibrary.mTeleportPortal.BindTexture(glunused);
					}
					else
					{
						mainMenu.mTexturesLibrary.mTeleportPortalRed.BindTexture(glunused);
					}
				
					float alpha = Common.Clamp(trackPortion.opacityAtEnd, 0.0f, 1.0f);
					shader.SetUniform_TextureColor(1.0f, 1.0f, 1.0f, alpha);


					GLES20.glVertexAttribPointer(shader.attributeLocation_Position, 3, GLES20.GL_FLOAT, false, 3 * 4, vb.mFloatVertexBuffer);
					GLES20.glDrawElements(GL11.GL_TRIANGLE_STRIP, vb.mIndexCount, GL11.GL_UNSIGNED_SHORT, vb.mIndexBuffer);

				}	

				// teleportation connection
				vb = trackPortion.mVertexBufferPortalPreviousTrack;
				if (vb != null)
				{
					if (trackPortion.TeleportTypePreviousTrack == TrackPortion.TELEPORT_DEFAULT)
					{
						mainMenu.mTexturesLibrary.mTeleportPortal.BindTexture(glunused);
					}
					else
					{
						mainMenu.mTexturesLibrary.mTeleportPortalRed.BindTexture(glunused);
					}

					float alpha = Common.Clamp(trackPortion.opacityAtStart, 0.0f, 1.0f);
					shader.SetUniform_TextureColor(1.0f, 1.0f, 1.0f, alpha);
			
					GLES20.glVertexAttribPointer(shader.attributeLocation_Position, 3, GLES20.GL_FLOAT, false, 3 * 4, vb.mFloatVertexBuffer);
					GLES20.glDrawElements(GL11.GL_TRIANGLE_STRIP, vb.mIndexCount, GL11.GL_UNSIGNED_SHORT, vb.mIndexBuffer);
				}	
			}
		}
		
		GLES20.glDisableVertexAttribArray(shader.attributeLocation_Position);
		GLES20.glDisableVertexAttribArray(shader.attributeLocation_TexCoord);

		// restore
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glDepthMask(true);
	}

	/**
	 * Moves a distance along the centerline from startPosition, following next or previous links,
	 * and writes the result to endPosition with zero lateral offset. The start's distance within
	 * its portion comes from projecting the vector to its quad's end onto the tangent. If the
	 * chain ends, the result stops at coefficient 1 or 0 of the last reachable portion. Overwrites
	 * tmpVector1.
	 */
	public static void TravelOnTrack(TrackPosition startPosition, TrackPosition endPosition, float distanceToTravel)
	{
		TrackPortion currentTrackPortion = startPosition.m_trackPortion;
		TrackQuadArea currentQuad = currentTrackPortion.GetQuadAreaForCurveCoeff(startPosition.m_curveCoeff);
		
		tmpVector1.setV0MinusV1(currentQuad.trackPositionEnd.m_curvePosition, startPosition.m_curvePosition);
		float distanceLeftOnCurrentQuad = tmpVector1.dot(startPosition.m_curveTang);
		// E.g. a 5 m quad starting 40 m into the portion with 2 m left puts the start 40 + 3 = 43
		// m in.
		float distanceFromBeginningOfCurrentQuad = currentQuad.m_quadCurveLength - distanceLeftOnCurrentQuad;   
		float distanceFromTrackPortionStart = currentQuad.m_quadCurveDistanceAtStart + distanceFromBeginningOfCurrentQuad;

		if (distanceToTravel == 0.0f)
		{
			// With zero distance the start is copied, keeping its lateral offset, unless both
			// arguments are the same object.
			if (endPosition != startPosition) endPosition.Set(startPosition);
		}
		else
		{
			boolean goForward;
			if (distanceToTravel > 0.0f)
			{
				goForward = true;
			}
			else
			{
				goForward = false;
			}
			
			if (goForward)
			{
				float distanceOnTrack = distanceFromTrackPortionStart + distanceToTravel;
				
				// find the first track where distanceOnTrack between m_trackPortionDistanceTraveledAtStart and m_trackPortionDistanceTraveledAtStart + m_trackPortionTotalLenght
				while (distanceOnTrack > currentTrackPortion.m_trackPortionTotalLenght)
				{
					if (currentTrackPortion.mNextTrackPortion == null)
					{
						endPosition.SetPositionOnTrack(currentTrackPortion, 1.0f, 0.0f);
						return;
					}
					
					distanceOnTrack -= currentTrackPortion.m_trackPortionTotalLenght;
					currentTrackPortion = currentTrackPortion.mNextTrackPortion;
				}

				float curveCoeff = currentTrackPortion.GetCoeffAtDistance(distanceOnTrack);
				endPosition.SetPositionOnTrack(currentTrackPortion, curveCoeff, 0.0f);
			}
			else
			{
				// Backward travel mirrors the forward case by measuring from the portion end. At
				// 43 m on 120, moving −60 gives 77 + 60 = 137 > 120, which leaves 17 m measured
				// back from the previous portion's end.
				float distanceFromTrackPortionEnd = currentTrackPortion.m_trackPortionTotalLenght - distanceFromTrackPortionStart;   
				float distanceOnTrackReverse = distanceFromTrackPortionEnd - distanceToTravel; 
				
				while (distanceOnTrackReverse > currentTrackPortion.m_trackPortionTotalLenght)
				{
					if (currentTrackPortion.mPreviousTrackPortion == null)
					{
						endPosition.SetPositionOnTrack(currentTrackPortion, 0.0f, 0.0f);
						return;
					}
					
					distanceOnTrackReverse -= currentTrackPortion.m_trackPortionTotalLenght;
					currentTrackPortion = currentTrackPortion.mPreviousTrackPortion;
				}
				
				float distanceOnTrack = currentTrackPortion.m_trackPortionTotalLenght - distanceOnTrackReverse;
				float curveCoeff = currentTrackPortion.GetCoeffAtDistance(distanceOnTrack);
				
				endPosition.SetPositionOnTrack(currentTrackPortion, curveCoeff, 0.0f);
			}
		}
	}
	
	
	/**
	 * Updates each portion's elements and sets its start and end opacities. Portions from index
	 * keepAhead + player index − 1 upward fade in as the player advances. E.g. keep-ahead 4 and
	 * the player on portion 6 at coeff 0.3 give threshold 9: portion 9 gets 1.3 and 0.3, portion
	 * 10 gets 0.3 and −0.7. Values are not clamped here.
	 */
	public void UpdateElements(float elapsedTimeSecond)
	{
		int entityTrackPortionIndex = game.mMovingEntity.GetTrackPortionWhereEntityIsRollingOntoOrFallingFrom().mIndex; 
		float entityTrackCoeff = game.mMovingEntity.mTrackPosition.m_curveCoeff;
		
		// fade in/out
		int indexOfTrackAheadToAppear = NumberOfTrackPortionToKeepAheadThePlayer + entityTrackPortionIndex - 1;
		
		float opacityAtStart;
		float opacityAtEnd;
		int count = m_listTrackPortion.size();
		for (int i = 0; i < count; i++)
		{
			TrackPortion trackPortion = m_listTrackPortion.get(i);
			trackPortion.UpdateElements(elapsedTimeSecond);

			opacityAtStart = 1.0f;
			opacityAtEnd = 1.0f;

			if (trackPortion.mIndex >= indexOfTrackAheadToAppear)
			{
				int coeff = indexOfTrackAheadToAppear - trackPortion.mIndex;
				opacityAtStart = 1.0f + entityTrackCoeff + coeff; 
				opacityAtEnd = 0.0f + entityTrackCoeff + coeff;
			}

			// 1.0f => quad is visible, 0.0f => quad is not visible
			trackPortion.opacityAtStart = opacityAtStart;
			trackPortion.opacityAtEnd = opacityAtEnd;
		}

	}
	
	/**
	 * Draws the visible portions of one world in three passes: track surface, then cylinders, then
	 * elements, each with its own shader program. Returns whether any drawn portion has portals to
	 * render. The normal matrix is the inverse transpose of the model-view's 3×3 part.
	 */
	public boolean Render(GL11 glunused, Matrix44f cameraModelViewMatrix, Matrix44f cameraProjMatrix, Matrix44f mCameraModelViewProjMatrix, int trackPortionWorldNumToRender)
	{
		// draw the track
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDisable(GLES20.GL_BLEND);

		Matrix33f normalMatrix = cameraModelViewMatrix.GetMatrix33f();
		normalMatrix.invert();
		normalMatrix.transpose();
		
		TrackPortion trackPortion;
		boolean hasSomePortalToRender = false;
		
		// display the track
		{
			ShaderTrack shaderTrack = mainMenu.mShaderLibrary.shaderTrack;
			GLES20.glUseProgram(shaderTrack._program);

			shaderTrack.SetUniform_TextureSampler(0);
			shaderTrack.SetUniform_TextureSampler1(1);

			// Track transparency: a game value of 0.3 gives alpha 0.7, and values at or below
			// 0.001 give full opacity.
			if (game.transparentTrackCurrentValue > 0.001f)
			{
				float alpha = Common.Clamp(1.0f - game.transparentTrackCurrentValue, 0.0f, 1.0f);
				shaderTrack.SetUniform_TextureColor(1.0f, 1.0f, 1.0f, alpha);
			}
			else
			{
				shaderTrack.SetUniform_TextureColor(Vec4f.OneVector);
			}	

			shaderTrack.SetUniform_MatrixModelView(cameraModelViewMatrix.mat);
			shaderTrack.SetUniform_MatrixProjection(cameraProjMatrix.mat);
			shaderTrack.SetUniform_MatrixViewInverseTranspose(normalMatrix.mat);

			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(770, 771);

			// draw the visible track portions of the requested world
			int count = m_listTrackPortion.size();
			for (int i = 0; i < count; i++)
			{
				trackPortion = m_listTrackPortion.get(i);
				
				// Portions of other worlds get tmpIsDraw false, so the later passes and
				// RenderPortals skip them.
				if (trackPortion.WorldNum != trackPortionWorldNumToRender)
				{
					trackPortion.tmpIsDraw = false;
					continue;
				}

				shaderTrack.SetUniform_TrackOpacity(trackPortion.opacityAtStart, trackPortion.opacityAtEnd);

				// A portion is drawn only when its start opacity exceeds 0.005 and its bounding
				// box is in the frustum; tmpIsDraw records the outcome for the later passes.
				if (trackPortion.opacityAtStart > 0.005f && game.frustrum.boundingBoxInFrustrum(trackPortion.mainBoundingBox))
				{
					trackPortion.tmpIsDraw = true;
					if (trackPortion.mHasSomePortalToRender)
					{
						hasSomePortalToRender = true;
					}

					trackPortion.RenderTrack(glunused, shaderTrack);
				}
				else
				{
					trackPortion.tmpIsDraw = false;
				}
			}
		} // shaderTrack
		
		GLES20.glDisable(GLES20.GL_BLEND);
		
		// trackCylinder
		{
			ShaderPhong shaderPhong = mainMenu.mShaderLibrary.shaderPhong;
			GLES20.glUseProgram(shaderPhong._program);

			shaderPhong.SetUniform_TextureSampler(0);
			shaderPhong.SetUniform_TextureColor(Vec4f.OneVector);

			shaderPhong.SetUniform_MatrixModelView(cameraModelViewMatrix.mat);
			shaderPhong.SetUniform_MatrixProjection(cameraProjMatrix.mat);
			shaderPhong.SetUniform_MatrixViewInverseTranspose(normalMatrix.mat);

			int count = m_listTrackPortion.size();

			// draw the cylinders after the track
			for (int i = 0; i < count; i++)
			{
				trackPortion = m_listTrackPortion.get(i);

				// Cylinders and elements need start opacity above 0.5, so during fade-in they
				// appear after the surface; at 0.3 the track is drawn but not its cylinders.
				if (trackPortion.tmpIsDraw && trackPortion.opacityAtStart > 0.5f)
				{
					trackPortion.RenderTrackCylinders(glunused, shaderPhong);
				}
			}
		} // shaderPhong
		
		// Track entities (diamond, etc..)
		{
			ShaderSimpleColoredTexture shaderDiamond = mainMenu.mShaderLibrary.shaderSimpleColoredTexture;
			GLES20.glUseProgram(shaderDiamond._program);

			shaderDiamond.SetUniform_TextureSampler(0);
			shaderDiamond.SetUniform_TextureColor(Vec4f.OneVector);

			int count = m_listTrackPortion.size();
			for (int i = 0; i < count; i++)
			{
				trackPortion = m_listTrackPortion.get(i);

				if (trackPortion.tmpIsDraw && trackPortion.opacityAtStart > 0.5f)
				{
					trackPortion.RenderElements(glunused, shaderDiamond, cameraModelViewMatrix, cameraProjMatrix);
				}
			}
		} // shaderDiamond
		
		return hasSomePortalToRender;  
	}

}
