/*
 * Runs one play session of a ball on a generated track: it owns the track, the entity list with
 * the player's entity, the chase camera, a particle billboard pool and every score and statistic
 * counter. UpdateScene drives each frame: it advances the track, steps a state machine (waiting to
 * start, in game, falling or broken, game over), moves all entities, turns travelled distance into
 * score and repositions the camera, and DrawFrame then renders from that camera. Pickups and bumps
 * arrive through CollectDiamond, BumpSomething and PlayerIsSliding and feed the counters the
 * objective checks read. StartNewGame resets everything and needs the track and player entity
 * already built.
 */
package jojo.skyball3.engine;

import android.opengl.GLES20;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL11;

import jojo.skyball3.framework.AppSettings;
import jojo.skyball3.framework.SkyBallActivity;
import jojo.skyball3.levels.LevelGenerator;
import jojo.skyball3.levels.LevelObjective;
import jojo.skyball3.levels.TrackWorldManager;
import jojo.skyball3.shader.ShaderPhong;
import jojo.skyball3.shader.ShaderSimpleColoredTexture;
import jojo.skyball3.sound.SoundPlayer;
import jojo.skyball3.sound.SoundTrackInfo;
import jojo.skyball3.texture.Texture;
import jojo.utils.math.AABB3f;
import jojo.utils.math.Common;
import jojo.utils.math.Matrix44f;
import jojo.utils.math.Vec2f;
import jojo.utils.math.Vec3f;
import jojo.utils.math.Vec4f;
import jojo.utils.utils.Utils;

public class Game 
{

	
	/**
	 * Values of mGameStatus; UpdateScene runs a different branch for each, moving 0 to 1 after the
	 * countdown, 1 to 2 on a fall or break, 2 back to 1 on a rescue or on to 3 otherwise, and 3
	 * back to 2 through GameOverKeepGoingEvent.
	 */
	public final static int GAME_STATUS_WAITING_TO_START = 0;	
	public final static int GAME_STATUS_INGAME = 1;	
	public final static int GAME_STATUS_ENTITY_FALLING_DOWN_OR_BROKEN = 2;
	public final static int GAME_STATUS_GAMEOVER = 3;

	
	
	
	/**
	 * Values of GameOverStatus, recorded when the entity has mAction 1 or reaches five damage
	 * points; they decide which rescue counter grows and whether a rescue repositions the entity.
	 */
	public final static int GAMEOVER_STATUS_NONE = 0;	
	public final static int GAMEOVER_STATUS_FALLING_DOWN = 1;	
	public final static int GAMEOVER_STATUS_BROKEN = 2;
	
	/**
	 * Obstacle kinds accepted by BumpSomething as its type argument.
	 */
	public final static int OBSTACLE_CYLINDER = 1;
	public final static int OBSTACLE_SPHERE = 2;
	

	/**
	 * Read by UpdateScene before repositioning the camera each frame; StartNewGame sets it back to
	 * true.
	 */
	private boolean mAutoPositionneCamera = true; 
	public int GameOverStatus = 0;
	/**
	 * True when the current fall or break can end in a rescue; it chooses between
	 * SaveEntityFromFallingDownOrBeingBroken and the game-over path when the fading period runs
	 * out, and drives the screen dimming and life-saving icon.
	 */
	public boolean CanBeSavedWhenBeingBrokenOrFalling = false;
	/**
	 * Timers for the fall or break sequence, in seconds: a waiting period first, then a fading
	 * period whose time left over its initial time gives fade progress, scaled by the max value.
	 * SetEntityFallingDownOrBrokenState fills all four.
	 */
	public float timeLeftForFallingDownOrBrokenEntityTransition_FadingPeriodTimeLeft;
	public float timeLeftForFallingDownOrBrokenEntityTransition_FadingPeriodInitialTime; 
	public float timeLeftForFallingDownOrBrokenEntityTransition_FadingValueMaxValue; 
	public float timeLeftForFallingDownOrBrokenEntityTransition_WaitingPeriodTimeLeft; 
	
	/**
	 * Milliseconds spent in GAME_STATUS_INGAME, only advanced in that state, so the countdown and
	 * fall sequences are excluded; used for the average speed in the result.
	 */
	public int TimingInGame;
	public int currentLap;
	
	public int mGameStatus = GAME_STATUS_WAITING_TO_START;
	
	/**
	 * Countdown in milliseconds before play starts; StartNewGame sets it to 3200 and UpdateScene
	 * walks it down while startingScenarioStage records which one-off steps (soundtrack, carried
	 * score) already ran.
	 */
	public int timeLeftBeforeStarting = 0;
	public int startingScenarioStage = 0;
	public boolean displayUI_OneTimeOnlyBoosterKeepScoreFromPreviousScore = false;
	/**
	 * Next countdown value, in milliseconds, at which the start sound plays; lowered by 1000 each
	 * time it fires so the sound plays at 2000, 1000 and 0.
	 */
	public int timeToReachToPlayStartingSound = 0;
	
	/**
	 * Shared scratch vectors to avoid allocation each frame; DrawFrame,
	 * AutoPositionneCameraBehindTheEntity and DebugModeRenderLine all write into them, so a value
	 * kept in one must not be needed across a call to another.
	 */
	public static Vec3f tmpVector1 = new Vec3f();
	public static Vec3f tmpVector2 = new Vec3f();
	public static Vec3f tmpVector3 = new Vec3f();
	public static Vec3f tmpVector4 = new Vec3f();
	
	public static Vec4f tmpVec4f = new Vec4f();
	
	/**
	 * One four-vertex quad shared by every instance; the debug drawing methods overwrite its
	 * positions before each draw.
	 */
	public static VertexBuffer mVertexBufferQuad = null;
	
	
	/**
	 * State of the life-saving icon: which icon (0 none, 1 for a fall or active wings, 2 for a
	 * break), its alpha and its fade progress, all set in UpdateScene and
	 * SetEntityFallingDownOrBrokenState.
	 */
	public float UI_lifeSavingIconAlphaValue = 0.0f;
	public float UI_lifeSavingIconAnimationFactor = 0.0f;
	public int UI_lifeSavingIconToDisplay = 0; 
	

	public Camera mCamera = new Camera(45.0f, 1.0f, 4000.0f);
	public Matrix44f mCameraModelViewProjMatrix = new Matrix44f();
	public Matrix44f mCameraModelViewMatrix = new Matrix44f();
	public Frustrum frustrum = new Frustrum();
	/**
	 * Current distance of the camera behind the ball; AutoPositionneCameraBehindTheEntity moves it
	 * toward a speed-dependent target at 4 units per second.
	 */
	public float mCameraBackDistanceToBall = 0.0f;
	
	public int gameLevel;
	
	
	/**
	 * Distance the player advanced since the start, in track units;
	 * GetTotalDistanceTraveledInMeter multiplies by 0.1, so 1500 units are 150 m.
	 */
	public float TotalDistanceTraveled = 0;
	public int CoinsCollected = 0;
	public int StarsCollected = 0;
	public int BonusDizzyBallCollected = 0;
	public int BonusTransparentGlassCollected = 0;
	
	
	/**
	 * Per-session statistics read by the objective checks; StartNewGame zeroes all of them except
	 * the two purchase counters.
	 */
	public int NumberTimesSphereFallDownAndGotSaved = 0;
	public int NumberTimesSphereBrokeDownAndGotFixed = 0;
	public int NumberTimesPlayerBumpedACylinder = 0;
	public int NumberOfTimeBumpADifferentSphere = 0;
	public int MaxNumberTimesPlayerBumpedASameCylinder = 0;
	public int MaxDistancePlayerSlideOnTrackBorderInMeter = 0;
	public int LastDistanceInMeterWhenPlayerBumpSomething = 0;
	public int TotalCountDamageTaken = 0;
	public int LastDistanceGotDamagedInMeter = 0;
	public int NumberOfTimePurchasedAWingFromInAppPurchase = 0;
	public int NumberOfTimePurchasedARepairFromInAppPurchase = 0;
	
	
	/**
	 * The entity's own travelled-distance reading at game start, subtracted each frame so
	 * TotalDistanceTraveled starts at zero.
	 */
	public float DistanceAtStartPosition;
	public int CreditsCollected = 0;
	/**
	 * Score multiplier step, clamped to 0..99 by SetScoreMultiplicator; each step adds 10 % to
	 * score gains.
	 */
	public int CurrentScoreMultiplier;
	
	public float CurrentScore;
	/**
	 * Bumps that will be forgiven: each bump while this is positive uses one and gives a short
	 * ignore-intersection power instead of damage.
	 */
	public int CountFreeHitsWithoutImpact = 0;
	/**
	 * Track units left before the next multiplier step; counts down from 1500 and gets 1500 added
	 * back each time it goes negative.
	 */
	public float DistanceLeftBeforeIncreasingScoreMultiplier;
	/**
	 * Fraction of a credit carried between collections by GetCountCreditsEarned; it can be
	 * slightly negative because that method rounds up values within 0.1 of the next integer.
	 */
	public float creditDecimalToKeep = 0.0f;

	public final static float COEFF_END_OF_TRACK_IF_NO_LOOP = 0.9f;
	
	/**
	 * Created in the constructor before the player entity and never replaced.
	 */
	private Track mTrack = null;
	
	/**
	 * Input wobble: the factor is the amplitude, falling linearly by the decrease speed per
	 * second; the current value chases randomly chosen targets within that amplitude at the reach
	 * speed per second and is added to the steering input.
	 */
	public float inputDisturbanceFactor = 0.0f; 
	public float inputDisturbanceFactorDecreaseSpeed = 0.0f; 
	public float inputCurrentDisturbanceValue = 0.0f; 
	public float inputCurrentDisturbanceValueToReach = 0.0f; 
	public float inputCurrentDisturbanceValueToReachSpeed = 0.35f; 
	
	
	/**
	 * Camera wobble, handled like the input wobble; the current value plus the motion part is used
	 * as a roll angle in radians about the travel direction.
	 */
	public float cameraDisturbanceFactor = 0.0f; 
	public float cameraDisturbanceFactorDecreaseSpeed = 0.0f; 
	public float cameraCurrentDisturbanceValue = 0.0f; 
	public float cameraCurrentDisturbanceValueToReach = 0.0f; 
	public float cameraCurrentDisturbanceValueToReachSpeed = 0.35f; 
	public float cameraDisturbanceFactorFromMotion = 0.0f; 
	
	
	/**
	 * Track transparency effect: time left in seconds, a target value held while time remains, and
	 * a current value moving toward the target at one unit per second.
	 */
	public float transparentTrackTimeLeft = 0.0f; 
	public float transparentTrackCurrentValue = 0.0f; 
	public float transparentTrackCurrentValueToReach = 0.0f; 
	public float transparentTrackCurrentDisturbanceValueToReachSpeed = 1.0f; 
	
	/**
	 * Player entity; built once in the constructor, re-added to mListAllEntities by StartNewGame,
	 * and skipped by every selective removal loop.
	 */
	public MovingEntity mMovingEntity = null; 
	
	
	
	
	
	
	/**
	 * Builds a new LevelObjective from each entry so progress written during play lands in the
	 * game's own array; a null array turns every objective check into a no-op.
	 */
	public void SetGameObjectives(LevelObjective[] objectives,int gameLevel)
	{
		if (objectives == null)
		{
			gameObjectives = null;
		}
		else
		{
			gameObjectives = new LevelObjective[objectives.length];  
			for (int i=0;i<objectives.length;i++)
			{
				gameObjectives[i] = new LevelObjective(objectives[i]);
			}
		}
		
		this.gameLevel = gameLevel;
	}
	
	/**
	 * Refreshes each objective's completion ratio as current counter over target and pushes the
	 * array to the menu. Completed objectives are pinned at 1; the others get status 1 when their
	 * condition has already failed and 2 otherwise.
	 */
	public void UpdateGameObjectivesPercentages()
	{
		if (gameObjectives != null)
		{
			float ObjectiveCompletionRatio;
			float value;
			
			for (int i=0;i<gameObjectives.length;i++)
			{
				if (gameObjectives[i].IsCompleted())
				{
					gameObjectives[i].ObjectiveCompletionRatio = 1.0f;
				}
				else
				{
					boolean objectiveFailed = false;
					
					ObjectiveCompletionRatio = 0.0f;
					value = gameObjectives[i].value;
					// Floors the target so a zero target cannot divide by zero; a target of 0 with
					// 3 coins gives 3 / 0.001 = 3000.
					if (value < 0.001f)
						value = 0.001f;
						
					
					switch (gameObjectives[i].type)
					{
						case 2:
						{
							ObjectiveCompletionRatio = CurrentScore/value;
							
						}break;
						case 1:
						{
							ObjectiveCompletionRatio = GetTotalDistanceTraveledInMeter()/value;
							
						}break;
						case 6:
						{
							ObjectiveCompletionRatio = CoinsCollected/value;
							
						}break;
						case 7:
						{
							ObjectiveCompletionRatio = StarsCollected/value;
							
						}break;
						case 16:
						{
							ObjectiveCompletionRatio = NumberTimesPlayerBumpedACylinder/value;
							
						}break;
						case 3:
						{
							ObjectiveCompletionRatio = NumberOfTimeBumpADifferentSphere/value;
							
						}break;
						case 18:
						{
							ObjectiveCompletionRatio = MaxNumberTimesPlayerBumpedASameCylinder/value;
							
						}break;
						case 8:
						{
							ObjectiveCompletionRatio = NumberTimesSphereFallDownAndGotSaved/value;
							
						}break;
						case 9:
						{
							ObjectiveCompletionRatio = NumberTimesSphereBrokeDownAndGotFixed/value;
							
						}break;
						// Type 10 fails as soon as a single credit has been collected; until then
						// it counts distance in meters.
						case 10:
						{
							if (CreditsCollected > 0)
							{
								objectiveFailed = true;
							}
							else
							{
								ObjectiveCompletionRatio = GetTotalDistanceTraveledInMeter()/value;
							}
							
						}break;
						
						// Type 17 must reach the score target before the distance reaches value2
						// meters; past that point it fails.
						case 17:
						{
							if (GetTotalDistanceTraveledInMeter() >= gameObjectives[i].value2)
							{
								objectiveFailed = true;
							}
							else
							{
								ObjectiveCompletionRatio = CurrentScore/value;
							}
							
						}break;
						
						case 19:
						{
							ObjectiveCompletionRatio = MaxDistancePlayerSlideOnTrackBorderInMeter/value;
							
						}break;
						// Type 20 measures meters since the last damage, which UpdateScene records
						// whenever a bump causes damage.
						case 20:
						{
							ObjectiveCompletionRatio = (GetTotalDistanceTraveledInMeter() - LastDistanceGotDamagedInMeter)/value;
							
						}break;
						

					}
					
					if (objectiveFailed)
					{
						gameObjectives[i].status = 1;
					}
					else
					{
						gameObjectives[i].status = 2;
					}
					
					gameObjectives[i].ObjectiveCompletionRatio = ObjectiveCompletionRatio;
				}
			}
			
			mainMenu.UpdateGameObjectivesPercentageAndStatus(gameObjectives, this.gameLevel);
		}
	}
	
	/**
	 * Tests each objective not yet completed against the same counters as
	 * UpdateGameObjectivesPercentages and hands every one that is met to the menu by index. Called
	 * once per in-game frame from UpdateScene.
	 */
	public void CheckForFullfilledObjectives()
	{
		if (gameObjectives != null)
		{
			boolean objectiveFullfill;
			
			for (int i=0;i<gameObjectives.length;i++)
			{
				if (gameObjectives[i].IsCompleted())
					continue;
				
				objectiveFullfill = false;
				
				switch (gameObjectives[i].type)
				{
					case 2:
					{
						if (CurrentScore >= gameObjectives[i].value)
						{
							objectiveFullfill = true;
						}
						
					}break;
					case 1:
					{
						if (GetTotalDistanceTraveledInMeter() >= gameObjectives[i].value)
						{
							objectiveFullfill = true;
						}
						
					}break;
					case 6:
					{
						if (CoinsCollected >= gameObjectives[i].value)
						{
							objectiveFullfill = true;
						}
						
					}break;
					case 7:
					{
						if (StarsCollected >= gameObjectives[i].value)
						{
							objectiveFullfill = true;
						}
						
					}break;
					case 16:
					{
						if (NumberTimesPlayerBumpedACylinder >= gameObjectives[i].value)
						{
							objectiveFullfill = true;
						}
						
					}break;
					case 3:
					{
						if (NumberOfTimeBumpADifferentSphere >= gameObjectives[i].value)
						{
							objectiveFullfill = true;
						}
						
					}break;
					case 18:
					{
						if (MaxNumberTimesPlayerBumpedASameCylinder >= gameObjectives[i].value)
						{
							objectiveFullfill = true;
						}
						
					}break;
					case 8:
					{
						if (NumberTimesSphereFallDownAndGotSaved >= gameObjectives[i].value)
						{
							objectiveFullfill = true;
						}
						
					}break;
					case 9:
					{
						if (NumberTimesSphereBrokeDownAndGotFixed >= gameObjectives[i].value)
						{
							objectiveFullfill = true;
						}
						
					}break;
					case 10:
					{
						// Type 10 is only met when the distance is reached with no credit
						// collected at all.
						if ( (GetTotalDistanceTraveledInMeter() >= gameObjectives[i].value) && (CreditsCollected == 0))
						{
							objectiveFullfill = true;
						}
						
					}break;
					
					case 17:
					{
						// Type 17 is only met while the distance is still below value2.
						if ( (CurrentScore >= gameObjectives[i].value) && (GetTotalDistanceTraveledInMeter() < gameObjectives[i].value2))
						{
							objectiveFullfill = true;
						}
						
					}break;
					
					case 19:
					{
						if (MaxDistancePlayerSlideOnTrackBorderInMeter >= gameObjectives[i].value)
						{
							objectiveFullfill = true;
						}
						
					}break;
					case 20:
					{
						if ((GetTotalDistanceTraveledInMeter() - LastDistanceGotDamagedInMeter) >= gameObjectives[i].value)
						{
							objectiveFullfill = true;
						}
						
					}break;
					
				}
				
				
				if (objectiveFullfill)
				{
					mainMenu.FullfillObjective(gameObjectives, i, gameLevel);
				}
				
			}
		}
	}
	
	/**
	 * Drops every non-player entity whose current or last track portion is the one being removed;
	 * the index advances only when nothing was removed, since removal shifts the next entity into
	 * slot i.
	 */
	public void TrackGotRemoved(TrackPortion trackToRemove)
	{
		MovingEntity movingEntity;
		for (int i=0; i < mListAllEntities.size();)
		{
			movingEntity = mListAllEntities.get(i);
			if (movingEntity == mMovingEntity)	
			{
				i++;
				continue;
			}
			
			if (movingEntity.GetTrackPortionWhereEntityIsRollingOntoOrFallingFrom() == trackToRemove)
			{
				mListAllEntities.remove(i);
			}
			else
			{
				i++;
			}
		}
	}
	
	/**
	 * Removes the diamond from its track portion first, counts it, then applies its effect: type 0
	 * gives one base credit, type 2 gives ten, and type 1 triggers the bonus chosen by mBonusId.
	 * Credits pass through the combo multiplier in GetCountCreditsEarned before reaching credits
	 * and score.
	 */
	public void CollectDiamond(TrackDiamond diamond)
	{
		diamond.mQuadArea.trackPortion.RemoveTrackDiamond(diamond);
		CollectSomeItems(1, diamond.mType, diamond.mBonusId);
		
		switch (diamond.mType)
		{
			case 0:
			{
				int countCreditsInc = GetCountCreditsEarned(1);
				UpdateDistanceAndScoreAndCredits(0.0f, countCreditsInc);
			}break;
			case 1:
			{
				switch (diamond.mBonusId)
				{
					// Bonus 0 calls GetDamaged, 1 and 2 start input and camera wobble, 3 makes the
					// track transparent, 4 asks FixDamage for one point and clears input wobble, 5
					// and 6 grant timed shield and magnet powers.
					case 0:
					{
						mMovingEntity.GetDamaged(false);
					}break;
					case 1:
					{
						SetEntityDisturbance(0.5f, 0.09f);
					}break;
					case 2:
					{
						SetCameraDisturbance(0.85f, 0.07f);
					}break;
					case 3:
					{
						// With these arguments the transparency climbs to 0.92 in 0.92 s, holds
						// until 10 s have passed, then falls back to 0 at the same rate.
						SetTransparentTrackDisturbance(10.0f, 0.92f);
					}break;
					case 4:
					{
						CleanEntityDamage(false, 1);
					}break;
					case 5:
					{
						float time = Booster.GetTimeForShieldBonus(-1);
						mMovingEntity.SetSuperPowerToIgnoreAllIntersection(true, time, true);
					}break;
					case 6:
					{
						float time = Booster.GetTimeForMagnetBonus(-1);
						mMovingEntity.SetSuperPowerDiamondMagnet(true, time);
					}break;
				}
			}break;
			case 2:
			{
				int countCreditsInc = GetCountCreditsEarned(10);
				UpdateDistanceAndScoreAndCredits(0.0f, countCreditsInc);
			}break;
		}
	}
	
	// the fractional part of the earned credits is carried over to the next collect
	private int GetCountCreditsEarned(int credits)
	{
		// Example with a 1.5 multiplier and nothing carried: one credit gives (int)(1.5 + 0.1) = 1
		// and keeps 0.5; the next gives 1.5 + 0.5 = 2.0, so (int)(2.1) = 2 and keeps 0.0. The +0.1
		// absorbs float error, so 1.95 rounds to 2 and carries -0.05.
		float creditMultiplier = GetCreditsMultiplierMultiply10() * 0.1f;
		float creditEarned = credits * creditMultiplier + creditDecimalToKeep;
		int creditsInt = (int) (creditEarned + 0.1f);
		creditDecimalToKeep = creditEarned - creditsInt;
		return creditsInt;
	}
	
	/**
	 * Returns the credit multiplier times ten as an integer so it stays exact: 10 plus 5 per combo
	 * level, plus 5 more at the top level; combo level 2 gives 20, a 2.0x multiplier.
	 */
	public int GetCreditsMultiplierMultiply10()
	{
		int scoreMultiplier = mMovingEntity.GetComboCurrentLevel() * 5 + 10;
		if (mMovingEntity.HasReachedMaxComboLevel())
			scoreMultiplier += 5;
		return scoreMultiplier;
	}
	
	/**
	 * Spawns countParticles UI particles from the centre of the in-game credits multiplier
	 * element, using the menu GUI's billboard pool rather than this game's; radius, speed and
	 * acceleration are fractions of the screen size. Does nothing when that element is absent.
	 */
	public void AddGUIBuilboards(int countParticles, Vec3f colorBase, Vec3f colorRand)
	{
		if (mainMenu.ContainerInGame_creditsMultiplier != null)
		{
			Vec3f particleGenerationCenter = new Vec3f(mainMenu.ContainerInGame_creditsMultiplier.elementPosition.X, mainMenu.ContainerInGame_creditsMultiplier.elementPosition.Y, 0.0f);
			particleGenerationCenter.X += mainMenu.ContainerInGame_creditsMultiplier.elementPosition.Width * 0.5f;
			particleGenerationCenter.Y += mainMenu.ContainerInGame_creditsMultiplier.elementPosition.Height * 0.5f;
			
			Vec3f acceleration = new Vec3f(0.0f, mainMenu.screenResolutionH * 0.02f, 0.0f);
			Vec4f color = new Vec4f();
			Vec3f velocity = new Vec3f();
			
			float randR = 0.0f;
			float randG = 0.0f;
			float randB = 0.0f;
			if (colorRand != null)
			{
				randR = colorRand.X;
				randG = colorRand.Y;
				randB = colorRand.Z;
			}
			
			float radius = mainMenu.screenResolutionH * 0.035f;
			float speedFactor = mainMenu.screenResolutionW * 0.04f;
			float randomSpeed,randomAngle;
			float cos,sin;
			Billboard billboard;
			
			for (int i=0;i<countParticles;i++)
			{
				randomSpeed = Utils.GetRandomValue(4.0f, 5.0f) * speedFactor;
				// Angles from pi to 1.5 pi make cosine and sine both non-positive, so with the
				// sign flip on Y each particle starts moving toward negative X and positive Y, and
				// the acceleration then pulls it further toward positive Y.
				randomAngle = Utils.GetRandomValue(3.1415927f, 4.712389f);
				cos = (float) Math.cos(randomAngle);
				sin = (float) Math.sin(randomAngle);
				velocity.set(cos * randomSpeed, -sin * randomSpeed, 0.0f);
				
				// Each channel is the base plus a random share of colorRand, or exactly the base
				// when colorRand is null.
				color.set(colorBase.X + (float) Math.random() * randR,colorBase.Y + (float) Math.random() * randG,colorBase.Z + (float) Math.random() * randB,1.0f);
				billboard = mainMenu.mGui.GetNextBillboardToUse();
				billboard.Set(particleGenerationCenter, mainMenu.mTexturesLibrary.mParticle1, color, velocity, acceleration, 0.9f);
				billboard.mRadius = radius;
			}
		}
	}
	
	public void getComboNewStep()
	{
		mainMenu.mGui.DisplayComboLevelAddUpAnimation("+1");
	}
	
	/**
	 * All entities that are updated and drawn, including mMovingEntity; entities flagged with
	 * status 1 stay here until the end of that frame's UpdateScene.
	 */
	public ArrayList<MovingEntity>mListAllEntities = new ArrayList<MovingEntity>();
	
	public boolean CanGiveUpOrKeepGoinAfterGameOver = false;
	
	/**
	 * Fixed pool of particle billboards used as a ring: indexNextBillboardToUse wraps at 30, and
	 * countActifBillboard lets update and draw skip the pool when nothing is live.
	 */
	private final int MAX_COUNT_BILLBOARDS = 30;
	private Billboard[] billboards = null;
	private int indexNextBillboardToUse = 0;
	private int countActifBillboard = 0;
	
	public SoundTrackInfo soundTrackPlayed = null;
	
	/**
	 * Builds the shared quad, the billboard pool, the track and then the player entity, since
	 * StartNewGame reads both; the camera is then snapped behind the ball with no smoothing.
	 */
	public Game(MainMenu mainMenu) throws Exception
	{
		this.mainMenu = mainMenu;
		
		InitStaticVertexBufferQuad();
		
		billboards = new Billboard[MAX_COUNT_BILLBOARDS];
		for (int i=0;i<MAX_COUNT_BILLBOARDS;i++)	
			billboards[i] = new Billboard();
		indexNextBillboardToUse =0;
		countActifBillboard = 0;
		
		mTrack = new Track(mainMenu,this);
		mMovingEntity = new MovingEntity(mainMenu,this,true);
		mMovingEntity.mEntityTexture = mainMenu.mTexturesLibrary.mEntityTexture;
		
		
		StartNewGame();
		
		AutoPositionneCameraBehindTheEntity(false, false, 0.0f);
	
	}
	
	/**
	 * Screen-space broken-glass overlays kept in step with the entity's damage count by
	 * UpdateCameGlassSplit.
	 */
	public ArrayList<CameraGlassSplit> listCameraGlassSplit = new ArrayList<CameraGlassSplit>();
	
	public ArrayList<AABB3f> debug_listBoundingBox = null; 

	public LevelObjective[] gameObjectives = null;
	
	public int GetNumberOfEntitiesIngame()
	{
		return mListAllEntities.size();
	}
	
	/**
	 * Difficulty grows with TotalDistanceTraveled; the same factor picks the player's target speed
	 * in UpdateScene.
	 */
	public float GetCurrentPlayerDifficulty()
	{
		return LevelGenerator.GetPlayerDifficultyFactor(this.TotalDistanceTraveled);
	}
	
	
	public int GetEntityDamageFactor()
	{
		return (mMovingEntity != null)?mMovingEntity.CountDamage:0;
	}
	
	/**
	 * Appends first, then places the entity on the given portion at the curve and transversal
	 * coefficients.
	 */
	public void AddMovingEntitiesInGame(MovingEntity entity, TrackPortion trackPortion, float trackCoeff , float trackTransversalCoeff)
	{
		mListAllEntities.add(entity);
		entity.ReinitEntityOnTrack(trackPortion, trackCoeff, trackTransversalCoeff);
	}
	
	/**
	 * Only flags the entity; UpdateScene removes flagged entities after all its update loops, so
	 * loops that read the list size once are not disturbed mid-frame.
	 */
	public void RemoveEntitiesFromGame(MovingEntity entity)
	{
		entity.status = 1;
	}
	
	/**
	 * removeAll clears the list, player entity included. Otherwise the player is always kept, and
	 * each other entity goes when removeAllAI is set, when it has status 1 and that option is set,
	 * or when it has mAction 1 and that option is set, tested in that order.
	 */
	public void RemoveEntitiesFromGame(boolean	removeAll, boolean removeAllIAWithRemovedStatus, boolean removeAllAI,boolean removeAllFallingAI)
	{
		if (removeAll)
		{
			mListAllEntities.clear();
		}
		else
		{
			MovingEntity movingEntity;
			for (int i=0; i < mListAllEntities.size();)
			{
				movingEntity = mListAllEntities.get(i);
				if (movingEntity == mMovingEntity)	
				{
					i++;
					continue;
				}
				
				if (removeAllAI)
				{
					mListAllEntities.remove(i);
				}
				else if (removeAllIAWithRemovedStatus && movingEntity.status == 1)
				{
					mListAllEntities.remove(i);
				}
				else if (removeAllFallingAI && movingEntity.mAction == 1)
				{
					mListAllEntities.remove(i);
				}
				else
				{
					i++;
				}
			}
		}
	}
	
	/**
	 * Resets the session to the pre-start state: the entity list is emptied and the player placed
	 * back on portion 0, every effect, counter and billboard is cleared, and the countdown is
	 * armed at 3200 ms with the camera at its farthest distance.
	 */
	public void StartNewGame()		
	{
		TrackPortion firstTrackPortion = mTrack.GetTrackPortion(0);
		// Start point halfway along the curve coefficient of the portion's second track position.
		float startCoeff = (firstTrackPortion.GetTrackPosition(1).m_curveCoeff*0.5f);
		
		RemoveEntitiesFromGame(true,false,false,false);
		
		
		
		// Hands the entity back to player control before it is placed.
		mMovingEntity.SetIA(false, true, false, 20.0f);
		

		AddMovingEntitiesInGame(mMovingEntity,firstTrackPortion,startCoeff,0);
		
		inputDisturbanceFactor = 0.0f; 
		inputDisturbanceFactorDecreaseSpeed = 0.0f; 
		inputCurrentDisturbanceValue = 0.0f; 
		inputCurrentDisturbanceValueToReach = 0.0f; 
		
		
		
		cameraDisturbanceFactor = 0.0f; 
		cameraDisturbanceFactorDecreaseSpeed = 0.0f; 
		cameraCurrentDisturbanceValue = 0.0f; 
		cameraCurrentDisturbanceValueToReach = 0.0f; 
		
		
		transparentTrackTimeLeft = 0.0f; 
		transparentTrackCurrentValue = 0.0f; 
		transparentTrackCurrentValueToReach = 0.0f; 
		
		mTrack.ResetAllEntitiesToTheTrack();
		
		
		mAutoPositionneCamera = true;
		
		
		
		mainMenu.mGui.fadeoutFactor = 0.0f;
		
		TimingInGame = 0;
		currentLap = 0;
		
		TotalDistanceTraveled = 0;
		// Read after placing the entity so the start position becomes distance zero.
		DistanceAtStartPosition  = mMovingEntity.GetCurrentTotalDistanceTravelledOnTheTrack();
		CreditsCollected = 0;
		creditDecimalToKeep = 0.0f;
		
		// The first multiplier step comes after 1500 units, 150 m.
		DistanceLeftBeforeIncreasingScoreMultiplier = 1500f;
		
		CurrentScore = 0;
		CurrentScoreMultiplier = 0;
		CountFreeHitsWithoutImpact = 0;
		
		CoinsCollected = 0;
		StarsCollected = 0;
		BonusDizzyBallCollected = 0;
		BonusTransparentGlassCollected = 0;
		
		NumberTimesSphereFallDownAndGotSaved = 0;
		NumberTimesSphereBrokeDownAndGotFixed = 0;
		NumberTimesPlayerBumpedACylinder = 0;
		NumberOfTimeBumpADifferentSphere = 0;
		MaxNumberTimesPlayerBumpedASameCylinder = 0;
		MaxDistancePlayerSlideOnTrackBorderInMeter = 0;
		LastDistanceInMeterWhenPlayerBumpSomething = 0;
		TotalCountDamageTaken = 0;
		LastDistanceGotDamagedInMeter = 0;
		
		
		for (int i=0;i<MAX_COUNT_BILLBOARDS;i++)	
			billboards[i].actif = false;
		indexNextBillboardToUse =0;
		countActifBillboard = 0;
		
		
		SetGameStatus(GAME_STATUS_WAITING_TO_START);
		
		timeLeftBeforeStarting = 3200;
		startingScenarioStage = 0;
		displayUI_OneTimeOnlyBoosterKeepScoreFromPreviousScore = false;
		timeToReachToPlayStartingSound =2000;	
		
		mCameraBackDistanceToBall = DISTANCE_CAMERA_BACK_MAX;
		
	    listCameraGlassSplit.clear();
	    
	    WindEffect.StopAllWindEffects();
		
	}
	
	/**
	 * Sets rather than adds, so a later call replaces any hits left.
	 */
	public void GiveFreeHitsWithoutImpactForTheEntity(int countFreeHits)
	{
		this.CountFreeHitsWithoutImpact = countFreeHits;
	}
	
	/**
	 * Repairs through the entity and also stops any input wobble that a hit had started.
	 */
	public void CleanEntityDamage(boolean fixAllDamage, int countDamageToFix)
	{
		mMovingEntity.FixDamage(fixAllDamage,countDamageToFix);
		SetNoEntityDisturbance();
	}
	
	/**
	 * Keeps as many damage-marked glass cracks on screen as the entity has damage points. Finished
	 * cracks are dropped; if there are too many, the newest damage cracks get status 2; if too
	 * few, new ones are added at a spot chosen by the damage count.
	 */
	private void UpdateCameGlassSplit(float elapsedTimeSecond)
	{
		int countSplitGlass = listCameraGlassSplit.size();
		CameraGlassSplit glass;
		int countSplitGlassConsiderAsDamage = 0;
		int entityDamage = mMovingEntity.CountDamage; 	
		
		int i=0;
		// Counter and index are adjusted by hand because removal shifts the remaining cracks down.
		while(i < countSplitGlass)
		{	
			glass = listCameraGlassSplit.get(i);
			glass.Update(elapsedTimeSecond);
			
			if (glass.CanBeDeleted())
			{
				listCameraGlassSplit.remove(i);
				countSplitGlass--;
			}
			else
			{
				i++;			
				
				if (	glass.IsConsideredAsDamage())
					countSplitGlassConsiderAsDamage++;
			}
		}
		
		
		if (countSplitGlassConsiderAsDamage > entityDamage)	
		{
			
			// Walks from the end so the most recently added cracks are retired first.
			for (i=countSplitGlass-1;i>=0;i--)
			{
				glass = listCameraGlassSplit.get(i);
				if (glass.IsConsideredAsDamage())
				{
					glass.SetStatus(2);
					countSplitGlassConsiderAsDamage--;
					
					if (countSplitGlassConsiderAsDamage <= entityDamage)
						break;
				}
			}
		}
		

		
		Vec2f position = null;
		for (;countSplitGlassConsiderAsDamage<entityDamage;countSplitGlassConsiderAsDamage++)
		{
			if (position == null)
				position = new Vec2f();
			
			 
			float cornerCoeffX = Utils.GetRandomValue(0.05f, 0.1f);
			float cornerCoeffY = Utils.GetRandomValue(0.05f, 0.1f);

			
			float size = 0.3f;
			// Damage 1 to 4 puts the crack near a different screen corner, 5 puts a larger one at
			// the centre; any other count stops adding.
			switch (entityDamage)
			{
				case 1 : 	position.set(cornerCoeffX, 1.0f - cornerCoeffY);break;
				case 2 : 	position.set(1.0f - cornerCoeffX, 1.0f - cornerCoeffY);break;
				case 3 : 	position.set(1.0f - cornerCoeffX, 0.150f + cornerCoeffY);break;
				case 4 : 	position.set(cornerCoeffX, 0.150f + cornerCoeffY);break;
				
				case 5 : 	position.set(0.5f,0.5f); size = 0.5f;break;

				default:	return;
			}

			
			// Works out to entityDamage % 4, so damage 1 to 3 use textures 1 to 3, 4 uses texture
			// 0 and 5 uses texture 1.
			int texId = (entityDamage - 1 + 1) % 4;    	

			
			Texture texture = mainMenu.mTexturesLibrary.mScreenSpace_BrokenGlasses[texId];
			CameraGlassSplit cameraGlassSplit = new CameraGlassSplit(position, size,texture);
			cameraGlassSplit.SetStatus(0);
			listCameraGlassSplit.add(cameraGlassSplit);

		}

	}
	
	/**
	 * Only picks and starts a track when music is enabled; the choice is kept in soundTrackPlayed.
	 */
	private void PlaySoundTrack()
	{
		if (AppSettings.PlayMusic)
		{
			soundTrackPlayed = mainMenu.GetRandomSoundTrackToPlay();
			SoundPlayer.PlayMusic(mainMenu.mainActivity, soundTrackPlayed.ID);
		}
	}
	
	
	public void PlaySound(int id)
	{

		SoundPlayer.PlaySound(id);
		
	}
	
	/**
	 * Hands out slots in ring order; when all 30 are live the oldest is reused, and
	 * countActifBillboard only grows for slots that were idle.
	 */
	public Billboard GetNextBillboardToUse()
	{
		Billboard nextBillboard = billboards[indexNextBillboardToUse];
		indexNextBillboardToUse++;
		if (indexNextBillboardToUse == MAX_COUNT_BILLBOARDS)
			indexNextBillboardToUse = 0;
		
		if (nextBillboard.actif == false)
		{
			nextBillboard.actif = true;
			countActifBillboard++;
		}
		
		return nextBillboard;
	}
	
	/**
	 * Frees the slot and lowers the live count; UpdateScene calls it once a particle's alpha drops
	 * below zero.
	 */
	public void RemoveBillboard(Billboard billboard)
	{
		billboard.actif = false;
		countActifBillboard--;
	}
	
	
	/**
	 * Bursts particles from a collision point. Without an explicit direction, it uses the
	 * direction from the ball centre to the point, pushed along the track tangent by a tenth of
	 * the strength and normalised. Each particle's velocity is that direction turned sideways and
	 * lifted toward the track normal by random angles, with speed 0.8 × strength plus up to 0.4,
	 * and gravity pulls it against the normal.
	 */
	public void GenerateRandomParticlesAfterSphereAndElementsCollision(int countParticles ,TrackPosition sphereTrackPosition, Vec3f particleGenerationCenter, Vec3f particuleVelocityBasedisplacementNormalized,float particlesStrength, Vec3f colorBase, Vec3f colorRandom)
	{
		// Default colour spread lets each channel range from its base up to 1.
		float randR = 1.0f - colorBase.X;
		float randG = 1.0f - colorBase.Y;
		float randB = 1.0f - colorBase.Z;
		
		if (colorRandom != null)
		{
			randR = colorRandom.X;
			randG = colorRandom.Y;
			randB = colorRandom.Z;
		}
		
		if (particuleVelocityBasedisplacementNormalized == null)
		{
			
			particuleVelocityBasedisplacementNormalized = particleGenerationCenter.subtractNew(sphereTrackPosition.m_position);
			particuleVelocityBasedisplacementNormalized.addScaledVector(particlesStrength * 0.1f, sphereTrackPosition.m_curveTang);
			float l = particuleVelocityBasedisplacementNormalized.length();
			// Falls back to the tangent when the offset is nearly zero, where normalising would
			// divide by almost nothing.
			if (l> 0.0001f)
			{
				particuleVelocityBasedisplacementNormalized.scale(1.0f/l);
			}
			else
			{
				particuleVelocityBasedisplacementNormalized.set(sphereTrackPosition.m_curveTang);
			}
		}
		
		
		// Side axis perpendicular to both the track normal and the burst direction, used for the
		// horizontal spread.
		Vec3f Y = sphereTrackPosition.m_curveNormal.cross(particuleVelocityBasedisplacementNormalized);
		
		
		Vec4f color = new Vec4f();
		Vec3f velocity = new Vec3f();
		double angleH,angleV;
	    float cosAngleH,sinAngleH;
	    float cosAngleV,sinAngleV;
	    float velocityAmount;
	    Billboard billboard;
	    
	    Vec3f acceleration = sphereTrackPosition.m_curveNormal.multiplyNew(-9.81f);
		
	    for (int i=0;i<countParticles;i++)
	    {
	    	// horizontal spread of +/- 0.2*PI, vertical spread of 0 to 0.3*PI
	    	angleH = Math.random()*1.2566370614359172 - 0.6283185307179586;
	    	cosAngleH = (float) Math.cos(angleH);
	    	sinAngleH = (float) Math.sin(angleH);
	    
	    	
	    	angleV = Math.random()*0.9424777960769379;
	    	cosAngleV = (float) Math.cos(angleV);
	    	sinAngleV = (float) Math.sin(angleV);
	    	
	    	// First rotate within the direction and side plane, then tilt that result toward the
	    	// track normal.
	    	velocity.setScaledV0PlusScaledV1(cosAngleH , particuleVelocityBasedisplacementNormalized, sinAngleH , Y);
	    	velocity.setScaledV0PlusScaledV1(cosAngleV , velocity, sinAngleV , sphereTrackPosition.m_curveNormal);
	    	
	    	velocityAmount = (0.8f*particlesStrength + (float) Math.random()*0.4f);
	    	velocity.scale(velocityAmount);
	    	
		    color.set(colorBase.X + (float) Math.random() * randR,colorBase.Y + (float) Math.random() * randG,colorBase.Z + (float) Math.random() * randB,1);
		    billboard = this.GetNextBillboardToUse();
		    billboard.Set(particleGenerationCenter, mainMenu.mTexturesLibrary.mParticle1 ,color, velocity, acceleration, 0.3f);
		    
	    }
	}
	
	
	/**
	 * Source of GUI, textures, shaders and dialogs; set once by the constructor.
	 */
	private MainMenu mainMenu;

	
	
	/**
	 * Camera distances in world units: behind the ball between 10 and 15 depending on speed, and
	 * 6.5 along the up vector.
	 */
	final float DISTANCE_CAMERA_BACK_MAX = 15f;
	final float DISTANCE_CAMERA_BACK_MIN = 10f;
	final float DISTANCE_CAMERA_UP = 6.5f;
	
	
	
	/**
	 * Creates GPU buffers for diamonds, billboards and the track once a GL surface exists; any
	 * failure becomes a RuntimeException with the app name. A garbage collection is then requested
	 * and any error from it ignored.
	 */
	public void onSurfaceCreated(GL11 glunused) 
	{
		
		
		
		try
    	{

			TrackDiamond.GenerateHardwareBuffers(glunused);
			Billboard.GenerateHardwareBuffers(glunused);
    		mTrack.GenerateHardwareBuffers(glunused);
    		
    		
    	} 
    	catch (Exception e) 
    	{
    		throw new RuntimeException(AppSettings.AppName +": Failed to load the data buffers");
    	}
    	
    	
    	try
    	{

    		Runtime r = Runtime.getRuntime();
    		r.gc();
    	} 
    	catch (Exception e) 
    	{
    		
    		
    	}
    	
	}
    
	
	
	/**
	 * Frees the billboard and track GPU buffers, turning any failure into a RuntimeException.
	 */
	public void ReleaseAllSurfaces(GL11 glunused)
	{
    	try
    	{
    		Billboard.ReleaseHardwareBuffers(glunused);
    		mTrack.ReleaseHardwareBuffers(glunused);
    	} 
    	catch (Exception e) 
    	{
    		throw new RuntimeException(AppSettings.AppName +": Failed to release the data buffers");
    	}
	}

    /**
     * Keeps the camera's screen resolution in step with the new surface size.
     */
    public void onSurfaceChanged(GL11 glunused, int w, int h) 
    {
    	
    	
    	mCamera.SetScreenResolution(w, h);
    }
	
	
	
	/**
	 * Draws one frame from the current camera: skybox, the track of the player's world, that
	 * world's entities with the player last, portals, particle billboards, an optional steering
	 * arrow and the wind lines. Only the depth buffer is cleared here.
	 */
	public void DrawFrame(GL11 glunused)
	{

		
    	
    	GLES20.glClear( GLES20.GL_DEPTH_BUFFER_BIT );
    	GLES20.glEnable(GLES20.GL_CULL_FACE);
    	
    	ShaderPhong shader;
		ShaderSimpleColoredTexture shader1;
		int entityWorldNum; 
		int currentWorldNumToRender;
		
		MovingEntity movingEntity;
		TrackPortion entityTrackPortion;
		int skyboxId;
		
		
		
		entityTrackPortion = mMovingEntity.GetTrackPortionWhereEntityIsRollingOntoOrFallingFrom();
		
		// Only the world the player's portion belongs to is drawn; world 0 when the player has no
		// portion.
		currentWorldNumToRender =  (entityTrackPortion==null)?0:entityTrackPortion.WorldNum ; 
		
		
		skyboxId = TrackWorldManager.GetWorldTypeSkyBox((entityTrackPortion==null)?0:entityTrackPortion.WorldTypeId);
		
		
    	
		
		// The skybox gets the rotation-only view so it stays centred on the camera; the
		// translation is added afterwards for everything else.
		mCamera.mOrientedPoint.getRotationMatrix(mCameraModelViewMatrix);
		mainMenu.mSkybox.Render(glunused, mCameraModelViewMatrix, mCamera.matProjection,skyboxId);
    	
		
		mCameraModelViewMatrix.preTranslation(-mCamera.mOrientedPoint.mPosition.X, -mCamera.mOrientedPoint.mPosition.Y, -mCamera.mOrientedPoint.mPosition.Z);
		mCameraModelViewProjMatrix.matrixMultiply(mCameraModelViewMatrix, mCamera.matProjection);
        // Frustum planes come from the full view-projection matrix of this frame.
        frustrum.calculateFrustrum(mCameraModelViewProjMatrix);
        
        
		// The returned flag tells whether portals must be drawn; they are drawn later with a
		// different shader.
		boolean hasSomePortalToRender = mTrack.Render(glunused,mCameraModelViewMatrix,mCamera.matProjection,mCameraModelViewProjMatrix,currentWorldNumToRender);


		
		
		shader = mainMenu.mShaderLibrary.shaderPhong; 
		GLES20.glUseProgram(shader._program);
		shader.SetUniform_TextureSampler(0);
		shader.SetUniform_MatrixProjection(mCamera.matProjection.mat);

		boolean drawMainEntity = false;
		int countEntities = mListAllEntities.size();
		
		
		// Other entities in the same world are drawn in list order; the player is only noted here
		// and drawn after the loop.
		for (int ind=0; ind < countEntities;ind++)
		{
			movingEntity = mListAllEntities.get(ind);
			
			entityTrackPortion = movingEntity.GetTrackPortionWhereEntityIsRollingOntoOrFallingFrom();
			entityWorldNum =  (entityTrackPortion==null)?0:entityTrackPortion.WorldNum ; 
			if (entityWorldNum == currentWorldNumToRender)
			{
				if (movingEntity == mMovingEntity)
				{
					drawMainEntity = true;
				}
				else
				{
					movingEntity.Render(glunused,shader,mCameraModelViewMatrix,mCamera.matProjection);
				}
			}
			
		}
		
		if (drawMainEntity)
		{
			mMovingEntity.Render(glunused,shader,mCameraModelViewMatrix,mCamera.matProjection);
		}
		



		
		shader1 = mainMenu.mShaderLibrary.shaderSimpleColoredTexture; 
		GLES20.glUseProgram(shader1._program);
		shader1.SetUniform_TextureSampler(0);
		shader1.SetUniform_TextureColor(Vec4f.OneVector);
		
    	shader1.SetUniform_MatrixViewProj(mCameraModelViewProjMatrix.mat);
    	
    	
    	if (hasSomePortalToRender)
    	{
    		mTrack.RenderPortals(glunused,shader1);
    	}
    	
    	
    	

    	shader1 = mainMenu.mShaderLibrary.shaderSimpleColoredTexture; 
		GLES20.glUseProgram(shader1._program);
		shader1.SetUniform_TextureSampler(0);
		shader1.SetUniform_TextureColor(Vec4f.OneVector);
    	
		// Skipped entirely when no particle is live.
		if (countActifBillboard > 0)
    		Billboard.DrawListBillboards(this, billboards,this.mCamera.mOrientedPoint, shader1,mCameraModelViewMatrix,mCamera.matProjection); 
    	


    	
    	// Debug aid: draws where the current input would steer, then the displacement direction in
    	// red. Passing 0.5 as the elapsed time makes the drawn angle 30 times the raw input.
    	if (mainMenu.CanDrawEntityVelocityDirection())	
    	{	 
    		Vec3f velocityDirection = tmpVector1;
    		float motionX = GetInputMotionFactor(0.5f,false);
    		
    		mMovingEntity.RotateNormalizedVectorOnSphereTrackPosition(mMovingEntity.mDisplacementDirection, motionX, velocityDirection);
    		
    		shader1 = mainMenu.mShaderLibrary.shaderSimpleColoredTexture; 
    		GLES20.glUseProgram(shader1._program);
    		shader1.SetUniform_TextureSampler(0);
    		
    		shader1.SetUniform_MatrixViewProj(mCameraModelViewProjMatrix.mat);
    		
    		shader1.SetUniform_TextureColor(Vec4f.OneVector);
	    	mMovingEntity.DrawEntityVelovityDirection(glunused,shader1, velocityDirection,0.4f,8.0f);
	    	
	    	shader1.SetUniform_TextureColor(1.0f,0.0f,0.0f,1.0f);
	    	mMovingEntity.DrawEntityVelovityDirection(glunused,shader1, mMovingEntity.mDisplacementDirection,0.5f,10.0f);
    	}
    	
    	
    	
		shader1 = mainMenu.mShaderLibrary.shaderSimpleColoredTexture; 
		GLES20.glUseProgram(shader1._program);
		shader1.SetUniform_TextureSampler(0);
		
    	shader1.SetUniform_MatrixViewProj(mCameraModelViewProjMatrix.mat);
    	mainMenu.mTexturesLibrary.mLineFade.BindTexture(glunused);
    	// Wind lines are alpha blended, do not write depth and are drawn from both sides; depth
    	// writes and face culling are turned back on after the loop.
    	GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,GLES20.GL_ONE_MINUS_SRC_ALPHA);
    	GLES20.glDepthMask(false);
    	GLES20.glDisable(GLES20.GL_CULL_FACE);
    	
    	WindEffect windEffect;
    	int count = 12;
    	// Walks the first 12 wind effect slots and draws only those blowing.
    	for (int i=0;i<count;i++)
    	{
    		windEffect = WindEffect.wingEffects[i];
    		if (windEffect.IsBlowing)
    		{
    			shader1.SetUniform_TextureColor(windEffect.WindColor);
    			DebugModeRenderLine(glunused, shader1, windEffect.LinePointA, windEffect.LinePointB, windEffect.LineOrtho, 0.1f);
    		}
    	}
    	
    	GLES20.glEnable(GLES20.GL_CULL_FACE);
    	GLES20.glDepthMask(true);
    	

    	
	}
	
	

	/**
	 * Places the camera behind and above the ball, looking along its travel direction tilted
	 * slightly down. With smoothing, position and rotation ease toward the target at 6 × elapsed;
	 * without it they snap. The back distance follows speed: 15 − 5 × min(speed × 0.04, 1), so
	 * speed 12.5 gives 12.5 and 25 or more gives 10.
	 */
	protected void AutoPositionneCameraBehindTheEntity(boolean useSmoothJoinCameraPosition,boolean useSmoothJoinCameraBackDistance, float elapsedTime) 
	{
		
	    float smoothSpeed = elapsedTime * 6 ;
	    
	    
	    float factorBackSpeed = mMovingEntity.mEntitySpeed  * 0.04f;
	    if (factorBackSpeed > 1)
	    	factorBackSpeed = 1;
	    float distBackToReach = DISTANCE_CAMERA_BACK_MAX - 5 * factorBackSpeed;
	    
	    float camDisturbanceFactor;
	    Vec3f dirVector = mMovingEntity.mDisplacementDirection;
	    Vec3f upVector = tmpVector1; 
	    
	    
	    float cos,sin,len;
	    
	    // With mAction 0, up is the track normal, rolled about the travel direction by the camera
	    // wobble angle when that is noticeably non-zero.
	    if (mMovingEntity.mAction == 0)
	    {
	    	upVector.set(mMovingEntity.mTrackPosition.m_curveNormal);

		    camDisturbanceFactor = cameraCurrentDisturbanceValue+cameraDisturbanceFactorFromMotion;
		    
		    
		    if ( (camDisturbanceFactor > 0.001f ) || (camDisturbanceFactor < -0.001f ))	
		    {
		    	cos = (float) Math.cos(camDisturbanceFactor);
		    	sin = (float) Math.sin(camDisturbanceFactor);
		    	
		    	Vec3f vec = tmpVector2;
		    	vec.cross(upVector, dirVector);
	    		upVector.setScaledV0PlusScaledV1(cos, upVector, sin, vec);
	    		
	    		
		    	
		    }

	    }
	    else
	    {
	    	
			// Otherwise easing slows as falling time grows: smoothSpeed = elapsed × (6 − 15 ×
			// smoothFactor) turns negative once smoothFactor passes 0.4, after 2 s of falling, and
			// from then on the camera is left where it is.
			float smoothFactor = 0.1f + Common.Clamp(mMovingEntity.mTimeHasBeenFalling * 0.15f, 0,1);
			if (smoothFactor > 0.99f)
				return;
			smoothSpeed = elapsedTime * (6.0f - 6.0f * smoothFactor * 2.5f);
			if (smoothSpeed < 0)
				return;

	    	// Rebuilds up orthogonal to the travel direction with two cross products; a zero
	    	// result, when the direction is parallel to the normal, leaves the camera unmoved.
	    	Vec3f vec = tmpVector2;
	    	vec.cross(mMovingEntity.mTrackPosition.m_curveNormal, dirVector);
	    	upVector.cross(dirVector, vec);

	    	len = upVector.length();
			if (len < 0.0001f)
				return;
			upVector.scale(1.0f/len);
			
			// In this branch the camera targets the farthest distance.
			distBackToReach = DISTANCE_CAMERA_BACK_MAX;

	    }
		
		
	    // Moves toward the target by 4 units per second and clamps so it never overshoots; going
	    // from 15 to 10 takes 1.25 s.
	    if (mCameraBackDistanceToBall != distBackToReach)
	    {
	    	if (mCameraBackDistanceToBall > distBackToReach)
	    	{
	    		mCameraBackDistanceToBall -= 4 * elapsedTime;
	    		if ( mCameraBackDistanceToBall < distBackToReach)
	    			mCameraBackDistanceToBall = distBackToReach;
	    	}
	    	else
	    	{
	    		mCameraBackDistanceToBall += 4 * elapsedTime;
	    		if ( mCameraBackDistanceToBall > distBackToReach)
	    			mCameraBackDistanceToBall = distBackToReach;
	    	}
	    }
	        
	    
	    float cameraTargetPositionX = mMovingEntity.mOrientedPosition.mPosition.X - mCameraBackDistanceToBall * dirVector.X + DISTANCE_CAMERA_UP *  upVector.X;
	    float cameraTargetPositionY = mMovingEntity.mOrientedPosition.mPosition.Y - mCameraBackDistanceToBall * dirVector.Y + DISTANCE_CAMERA_UP *  upVector.Y;
	    float cameraTargetPositionZ = mMovingEntity.mOrientedPosition.mPosition.Z - mCameraBackDistanceToBall * dirVector.Z + DISTANCE_CAMERA_UP *  upVector.Z;
	    
		final float COS_ANGLE_X_DOWN = 0.98768836f;
		final float SIN_OPPOSITE_ANGLE_X_DOWN = -0.15643448f;
		
		// Rotates direction and up together within their plane by the same fixed angle, so they
		// stay orthonormal and the camera looks slightly down on the ball.
		float camDirectionX = COS_ANGLE_X_DOWN * dirVector.X +  SIN_OPPOSITE_ANGLE_X_DOWN * upVector.X;
		float camDirectionY = COS_ANGLE_X_DOWN * dirVector.Y + SIN_OPPOSITE_ANGLE_X_DOWN * upVector.Y;
		float camDirectionZ = COS_ANGLE_X_DOWN * dirVector.Z +  SIN_OPPOSITE_ANGLE_X_DOWN * upVector.Z;
		
		float camNormalX = COS_ANGLE_X_DOWN * upVector.X -  SIN_OPPOSITE_ANGLE_X_DOWN * dirVector.X;
		float camNormalY = COS_ANGLE_X_DOWN * upVector.Y -  SIN_OPPOSITE_ANGLE_X_DOWN * dirVector.Y;
		float camNormalZ = COS_ANGLE_X_DOWN * upVector.Z -  SIN_OPPOSITE_ANGLE_X_DOWN * dirVector.Z;
		
		
		// Shared scratch matrix from MainMenu; fully rewritten here before use.
		Matrix44f matrix = MainMenu.mTmpMatrix;
		matrix.makeLookAtFromOrthonormalReference(camDirectionX,camDirectionY,camDirectionZ, camNormalX, camNormalY, camNormalZ);
		
		
		
		Vec3f camPos = mCamera.mOrientedPoint.mPosition;
		if (useSmoothJoinCameraPosition)
		{
			
			camPos.X = Common.smoothJoin(camPos.X,cameraTargetPositionX,smoothSpeed);
			camPos.Y = Common.smoothJoin(camPos.Y,cameraTargetPositionY,smoothSpeed);
			camPos.Z = Common.smoothJoin(camPos.Z,cameraTargetPositionZ,smoothSpeed);
							
			mCamera.mOrientedPoint.mMatrixRotation.smoothJoinHyperbolic(matrix, smoothSpeed);
			
		}
		else
		{
			camPos.X = cameraTargetPositionX;
			camPos.Y = cameraTargetPositionY;
			camPos.Z = cameraTargetPositionZ;
			
			mCamera.mOrientedPoint.mMatrixRotation.copyMatrix(matrix);
			
		}

	}
	
	public boolean ArrivedAtThePhysicalEndOfTrack(MovingEntity sphere)
	{
		

		return false;

	}
	
	
	/**
	 * Game information is shown during play, on the pause menu and on the keep-going dialog; any
	 * other menu container hides it.
	 */
	public boolean canDisplayGameInformation()
	{
		return ((mainMenu.containerToDisplay == null) || (mainMenu.containerToDisplay == mainMenu.containerIngamePauseMenu) || (mainMenu.containerToDisplay == mainMenu.containerGameOverKeepGoing));
	}
	

	
	/**
	 * A time of about zero or less switches the effect off; otherwise the strength is clamped to
	 * 0..1 and held until the time runs out.
	 */
	public void SetTransparentTrackDisturbance(float timeToBeTransparent,float transparencyValue)
	{
		this.transparentTrackTimeLeft = timeToBeTransparent;
		
		if (transparentTrackTimeLeft <= 0.001f)
		{
			this.transparentTrackCurrentValueToReach = 0.0f;
		}
		else
		{

			this.transparentTrackCurrentValueToReach = Common.Clamp(transparencyValue,0.0f,1.0f);
		}
	}

	/**
	 * Strength is capped at 1; the decrease speed is per second, so (0.85, 0.07) fades out in
	 * about 12 s.
	 */
	public void SetCameraDisturbance(float disturbanceFactor,float disturbanceFactorDecreaseSpeed)
	{
		this.cameraDisturbanceFactor = disturbanceFactor;	
		if (cameraDisturbanceFactor > 1.0f)
			cameraDisturbanceFactor = 1.0f;
		this.cameraDisturbanceFactorDecreaseSpeed = disturbanceFactorDecreaseSpeed;
		

	}
	
	public void SetNoEntityDisturbance()
	{
		
		inputDisturbanceFactor = 0.0f; 
		inputDisturbanceFactorDecreaseSpeed = 0.0f; 
		inputCurrentDisturbanceValue = 0.0f; 
		inputCurrentDisturbanceValueToReach = 0.0f; 
		
	}
	
	/**
	 * Same as SetCameraDisturbance for the steering wobble; (0.5, 0.09) fades out in about 5.6 s.
	 */
	public void SetEntityDisturbance(float disturbanceFactor,float disturbanceFactorDecreaseSpeed)
	{
		this.inputDisturbanceFactor = disturbanceFactor;
		
		
		if (inputDisturbanceFactor > 1.0f)
			inputDisturbanceFactor = 1.0f;
		
		
		this.inputDisturbanceFactorDecreaseSpeed = disturbanceFactorDecreaseSpeed;
		

	}
	
	
	
	
	
	/**
	 * Counts the timer down and, when it ends, retargets 0; the value then moves toward its target
	 * at transparentTrackCurrentDisturbanceValueToReachSpeed per second without overshooting.
	 */
	public void UpdateTransparentTrackDisturbanceFactor(float elapsedTimeSecond)
	{
		
		if (transparentTrackTimeLeft > 0)
		{
			transparentTrackTimeLeft -= elapsedTimeSecond;
			if (transparentTrackTimeLeft <= 0)
			{
				transparentTrackTimeLeft = 0.0f;
				this.transparentTrackCurrentValueToReach = 0.0f;
			}
		}
		
		
		
		
		
		if (transparentTrackCurrentValue != transparentTrackCurrentValueToReach)
		{
			if (transparentTrackCurrentValue < transparentTrackCurrentValueToReach)
			{
				
				transparentTrackCurrentValue += transparentTrackCurrentDisturbanceValueToReachSpeed * elapsedTimeSecond;
				if (transparentTrackCurrentValue >= transparentTrackCurrentValueToReach)
				{
					transparentTrackCurrentValue = transparentTrackCurrentValueToReach;
					 
					
				}
			}
			else
			{
				
				transparentTrackCurrentValue -= transparentTrackCurrentDisturbanceValueToReachSpeed * elapsedTimeSecond;
				if (transparentTrackCurrentValue <= transparentTrackCurrentValueToReach)
				{
					transparentTrackCurrentValue = transparentTrackCurrentValueToReach;
					
					
				}
			}
		}
		
	}
	
	
	/**
	 * Decays the amplitude, then moves the current value toward its target at 0.35 per second. A
	 * reached target is replaced by one biased to the other side: after rising it is drawn from
	 * [−f, 0.4f], after falling from [−0.4f, f], and targets are capped by the current amplitude
	 * f. Once the amplitude hits zero the target becomes 0 and the roll settles.
	 */
	public void UpdateCameraDisturbanceFactor(float elapsedTimeSecond)
	{
		
		if (cameraDisturbanceFactor > 0)
		{
			cameraDisturbanceFactor -= cameraDisturbanceFactorDecreaseSpeed * elapsedTimeSecond;
			if (cameraDisturbanceFactor <= 0)
			{
				cameraDisturbanceFactor = 0.0f;
				cameraCurrentDisturbanceValueToReach = 0.0f;
			}
		}
		
		
		
		
		
		if (cameraCurrentDisturbanceValue != cameraCurrentDisturbanceValueToReach)
		{
			if (cameraCurrentDisturbanceValue < cameraCurrentDisturbanceValueToReach)
			{
				if (cameraCurrentDisturbanceValueToReach > cameraDisturbanceFactor)
					cameraCurrentDisturbanceValueToReach = cameraDisturbanceFactor;
				
				cameraCurrentDisturbanceValue += cameraCurrentDisturbanceValueToReachSpeed * elapsedTimeSecond;
				if (cameraCurrentDisturbanceValue >= cameraCurrentDisturbanceValueToReach)
				{
					cameraCurrentDisturbanceValue = cameraCurrentDisturbanceValueToReach;
					if (cameraDisturbanceFactor <= 0.0f)
					{
						cameraCurrentDisturbanceValueToReach = 0.0f;
					}
					else
					{
						
						
						cameraCurrentDisturbanceValueToReach = Utils.GetRandomValue(-cameraDisturbanceFactor , cameraDisturbanceFactor * 0.4f);
					}
				}
			}
			else
			{
				if (cameraCurrentDisturbanceValueToReach < -cameraDisturbanceFactor)
					cameraCurrentDisturbanceValueToReach = -cameraDisturbanceFactor;
				
				cameraCurrentDisturbanceValue -= cameraCurrentDisturbanceValueToReachSpeed * elapsedTimeSecond;
				if (cameraCurrentDisturbanceValue <= cameraCurrentDisturbanceValueToReach)
				{
					cameraCurrentDisturbanceValue = cameraCurrentDisturbanceValueToReach;
					if (cameraDisturbanceFactor <= 0.0f)
					{
						cameraCurrentDisturbanceValueToReach = 0.0f;
					}
					else
					{
						
						
						cameraCurrentDisturbanceValueToReach = Utils.GetRandomValue(-cameraDisturbanceFactor*0.4f, cameraDisturbanceFactor);
					}
				}
			}
		}
		else
		{
			// Equal values with a live amplitude start a new swing toward any target in [−f, f].
			if (cameraDisturbanceFactor > 0.0f)
			{
				cameraCurrentDisturbanceValueToReach = Utils.GetRandomValue(-cameraDisturbanceFactor, cameraDisturbanceFactor);
			}
		}
		
	}
	
	
	/**
	 * Same random swing as the camera wobble, applied to the steering value read by
	 * GetInputMotionFactor.
	 */
	public void UpdateInputDisturbanceFactor(float elapsedTimeSecond)
	{
		
		if (inputDisturbanceFactor > 0)
		{
			inputDisturbanceFactor -= inputDisturbanceFactorDecreaseSpeed * elapsedTimeSecond;
			if (inputDisturbanceFactor <= 0)
			{
				inputDisturbanceFactor = 0.0f;
				inputCurrentDisturbanceValueToReach = 0.0f;
			}
		}
		
		
		
		
		
		if (inputCurrentDisturbanceValue != inputCurrentDisturbanceValueToReach)
		{
			if (inputCurrentDisturbanceValue < inputCurrentDisturbanceValueToReach)
			{
				if (inputCurrentDisturbanceValueToReach > inputDisturbanceFactor)
					inputCurrentDisturbanceValueToReach = inputDisturbanceFactor;
				
				inputCurrentDisturbanceValue += inputCurrentDisturbanceValueToReachSpeed * elapsedTimeSecond;
				if (inputCurrentDisturbanceValue >= inputCurrentDisturbanceValueToReach)
				{
					inputCurrentDisturbanceValue = inputCurrentDisturbanceValueToReach;
					if (inputDisturbanceFactor <= 0.0f)
					{
						inputCurrentDisturbanceValueToReach = 0.0f;
					}
					else
					{
						
						
						inputCurrentDisturbanceValueToReach = Utils.GetRandomValue(-inputDisturbanceFactor , inputDisturbanceFactor * 0.4f);
					}
				}
			}
			else
			{
				if (inputCurrentDisturbanceValueToReach < -inputDisturbanceFactor)
					inputCurrentDisturbanceValueToReach = -inputDisturbanceFactor;
				
				inputCurrentDisturbanceValue -= inputCurrentDisturbanceValueToReachSpeed * elapsedTimeSecond;
				if (inputCurrentDisturbanceValue <= inputCurrentDisturbanceValueToReach)
				{
					inputCurrentDisturbanceValue = inputCurrentDisturbanceValueToReach;
					if (inputDisturbanceFactor <= 0.0f)
					{
						inputCurrentDisturbanceValueToReach = 0.0f;
					}
					else
					{
						
						
						inputCurrentDisturbanceValueToReach = Utils.GetRandomValue(-inputDisturbanceFactor*0.4f, inputDisturbanceFactor);
					}
				}
			}
		}
		else
		{
			if (inputDisturbanceFactor > 0.0f)
			{
				inputCurrentDisturbanceValueToReach = Utils.GetRandomValue(-inputDisturbanceFactor, inputDisturbanceFactor);
			}
		}
		
	}
	
	
	
	
	
	
	
	
	/**
	 * Turns device tilt, or the touch inclination when no motion sensor is supported, into a
	 * steering angle for this frame. The axis setting picks X (0, 1), Y (2, 3) or Z (4 and above),
	 * odd settings inverting it. Sensitivity s divides the sensor reading by (1.1 − s²) × 120,
	 * which is 12 at s = 1 and 102 at s = 0.5, so higher sensitivity steers harder.
	 */
	public float GetInputMotionFactor(float elapsedTimeSecond,boolean useDisturbanceFactor)
	{
		
		float motionFactor;
		if (SkyBallActivity.mMentionSensorSupported)
		{
			if (AppSettings.MotionAxis < 2)
			{
		    	
		    	motionFactor = SkyBallActivity.mSensorOrientationAxisX / (((1.1f - AppSettings.MotionSensitivity*AppSettings.MotionSensitivity) * 120.0f) );
		    	if (AppSettings.MotionAxis == 1)
		    		motionFactor = - motionFactor;
			}
			else if (AppSettings.MotionAxis < 4)
			{
		    	
		    	motionFactor = SkyBallActivity.mSensorOrientationAxisY / (((1.1f - AppSettings.MotionSensitivity*AppSettings.MotionSensitivity) * 120.0f) );
		    	if (AppSettings.MotionAxis == 3)
		    		motionFactor = - motionFactor;
			}
			else 
			{
		    	
		    	motionFactor = SkyBallActivity.mSensorOrientationAxisZ / (((1.1f - AppSettings.MotionSensitivity*AppSettings.MotionSensitivity) * 120.0f) );
		    	if (AppSettings.MotionAxis == 5)
		    		motionFactor = - motionFactor;
		    }
		}
		else
		{
			

			motionFactor = mainMenu.mTouchInclinationFactorX/(((1.1f - AppSettings.MotionSensitivity*AppSettings.MotionSensitivity) ));
		}

    	
		
		

		// Wobble adds 0.025 per unit of disturbance value.
		if (useDisturbanceFactor)
			motionFactor += inputCurrentDisturbanceValue * 0.025f;
		
		// Scaled by 60 × elapsed seconds so the turn per second does not depend on frame rate; a
		// 1/60 s frame uses the factor as is.
		return (float) (motionFactor * 60.0f * elapsedTimeSecond);
	}
	
	
	
	/**
	 * Advances the session by one frame. Track animations always run; everything else only while
	 * playing: track extension, the state machine, glass cracks, removal of flagged entities,
	 * distance and score, camera wobble and placement, particles, wind and the life-saving icon.
	 */
	public void UpdateScene(int elapsedTimeMilli, boolean isPlayingGame)
	{
		float elapsedTimeSecond = (float) (elapsedTimeMilli/1000.0);
		float totalTimeElapsedInGameInSecond = this.TimingInGame/1000.0f;
		
		TrackPortion.RotatePortalsRotationAngle(elapsedTimeSecond);
		
		mTrack.UpdateElements(elapsedTimeSecond);
		
		
		
		if (isPlayingGame)
	    {
			
			// Hides in-game button label 0 once its display time runs out; a time of zero or less
			// keeps it shown.
			if (mainMenu.ContainerInGame_buttonLabel0.isDisplayed)	
			{
				if (mainMenu.timeToDisplayInGameButtonLabel0 > 0)	
				{
					mainMenu.timeToDisplayInGameButtonLabel0 -= elapsedTimeSecond;
					if (mainMenu.timeToDisplayInGameButtonLabel0 < 0)
					{
						mainMenu.ContainerInGame_buttonLabel0.isDisplayed = false;
					}
				}
			}
			
			
			mTrack.AddNewPortionIfNeed(mMovingEntity,totalTimeElapsedInGameInSecond);

			boolean useSmoothJoinCameraPosition = false;
				
			switch (mGameStatus)
			{
				case GAME_STATUS_WAITING_TO_START:
				{
					

	   	   			 	
	   	   			 	
	   	   				// The first three frames only take 1 ms off, whatever their real length;
	   	   				// after that the real elapsed time is used.
	   	   				if (timeLeftBeforeStarting > 3197)
	   	   				{
	   	   					timeLeftBeforeStarting--;	 
	   	   				}
	   	   				else
	   	   				{
	   	   					timeLeftBeforeStarting -= elapsedTimeMilli;
	   	   				}
	   	   				
	   	   				// One-off steps by stage: below 3136 ms the soundtrack starts, below 2800
	   	   				// ms any score carried from the previous game is added with its animation.
	   	   				if ((startingScenarioStage == 0))
	   	   				{
	   	   					if ( timeLeftBeforeStarting < 3136)
	   	   					{
	   	   						startingScenarioStage++;
	   	   						PlaySoundTrack();
	   	   					}
	   	   				}
	   	   				
	   	   				
	   	   				if ((startingScenarioStage == 1))
	   	   				{
	   	   					if ( timeLeftBeforeStarting < 2800)
	   	   					{
	   	   						startingScenarioStage++;
	   	   						int scoreToAdd = mainMenu.GetExtraScoreToKeepFromPreviousScore();
	   	   						if (scoreToAdd > 0)
	   	   	   					{
	   	   	   						this.SetScore(scoreToAdd,"+"+scoreToAdd);
	   	   	   						displayUI_OneTimeOnlyBoosterKeepScoreFromPreviousScore = true;
	   	   	   					}
	   	   					}
	   	   				}
	   	   				
	   	   				

	   	   				// At most one beep per frame; the thresholds 2000, 1000 and 0 give three
	   	   				// beeps, each with a vibration.
	   	   				if (timeLeftBeforeStarting < timeToReachToPlayStartingSound)
	   	   				{
	   	   					this.PlaySound(5);
	   	   					mainMenu.mainActivity.Vibrate(50);
	   	   					timeToReachToPlayStartingSound-=1000;	
	   	   				}
	   	   					
	   	   				// Start of play: the one-time booster is reset and its score banner
	   	   				// hidden.
	   	   				if (timeLeftBeforeStarting < 0)
	   	   				{
	   	   					timeLeftBeforeStarting = 0;
	   	   					this.SetGameStatus(GAME_STATUS_INGAME);
	   	   					mainMenu.ResetOneTimeOnlyBoosterValue();
	   	   					displayUI_OneTimeOnlyBoosterKeepScoreFromPreviousScore = false;
	   	   				}
						
	   	   				

				}break;
				case GAME_STATUS_INGAME:
				{
					
					TimingInGame += elapsedTimeMilli;
					
					
					
					UpdateInputDisturbanceFactor(elapsedTimeSecond);
					UpdateTransparentTrackDisturbanceFactor(elapsedTimeSecond);
					
					
					// Player steering: autopilot follows the track, otherwise tilt plus wobble
					// rotates the travel direction; the target speed follows difficulty only
					// outside autopilot.
					if (mMovingEntity.mIsIA == false)
					{
						
						if (mMovingEntity.IsInAutoPilot)
						{
							mMovingEntity.SetMotionVelocityToFollowTrackDirection(elapsedTimeSecond);
						}
						else
						{
							float motionX = GetInputMotionFactor(elapsedTimeSecond,true);
							mMovingEntity.RotateSphereDisplacementDirectionOnTrack(motionX);
						}
						
						if ( (mMovingEntity.mTrack != null) && (!mMovingEntity.IsInAutoPilot))
						{
							
							
							float difficultyFactor = LevelGenerator.GetPlayerDifficultyFactor(this.TotalDistanceTraveled);
							float entitySpeedToReach = GameSettings.GetPlayerDefaultSpeedToReach(difficultyFactor );
							mMovingEntity.SetSpeedToReach(entitySpeedToReach);
						}
						
					}
					
				    int countEntities = mListAllEntities.size();
				    MovingEntity movingEntity;
				    // Updates all entities; the size is read once, and removals wait until after
				    // these loops.
				    for (int ind=0; ind < countEntities;ind++)
		    		{
				    	movingEntity = mListAllEntities.get(ind);
				    	movingEntity.Update(elapsedTimeSecond);
		    			movingEntity.MoveEntity(elapsedTimeSecond);
		    		}
				    
				    int gameOverStatus = GAMEOVER_STATUS_NONE;
				    boolean canSaveEntityFromDeath = false;
				    
				    
				    // mAction 1 takes precedence: bumps are not processed that frame, and only
				    // wings allow a rescue.
				    if (mMovingEntity.mAction == 1)
				    {
				
			    		
			    		gameOverStatus = GAMEOVER_STATUS_FALLING_DOWN;
				    	
				    	
				    	canSaveEntityFromDeath = mMovingEntity.HasWings();
				    	
				    }
				    else
				    {
					    if (mMovingEntity.HasBumpedSomething)
					    {
						    // A forgiven hit costs no damage and gives 0.3 s of ignoring
						    // intersections.
						    if (CountFreeHitsWithoutImpact > 0)
					    	{
					    		CountFreeHitsWithoutImpact--;
					    		mMovingEntity.SetSuperPowerToIgnoreAllIntersection(true,0.3f,false);
					    		
					    		
					    		
					    	}
					    	else
					    	{
			    				// Only bumps above speed 25 hurt; each one adds to the damage
			    				// stats, records the distance and starts input wobble growing with
			    				// damage, 0.2 + 3 × 0.1 = 0.5 at three damage points.
			    				if (mMovingEntity.SpeedJustBeforeBumpingSomething > 25.0f)
			    				{
			    					
			    					this.TotalCountDamageTaken++;
			    					LastDistanceGotDamagedInMeter = GetTotalDistanceTraveledInMeter();
			    					
			    					mMovingEntity.GetDamaged(true);
			    					this.SetEntityDisturbance(0.2f +  mMovingEntity.CountDamage * 0.1f, 0.14f);
			    				}
					    	}
					    	
					    }
					    
					    
					    // Five damage points break the ball; canSaveEntityFromDeath stays false
					    // for a break.
					    if (mMovingEntity.CountDamage == 5)
						{
	
			    			gameOverStatus = GAMEOVER_STATUS_BROKEN;
						}

			    		
				    }
					

					
					
					// Ends the combo and enters the fall or break sequence.
					if (gameOverStatus != GAMEOVER_STATUS_NONE) 
					{

						
						mMovingEntity.ResetComboMode();
						
						
						SetGameStatus(GAME_STATUS_ENTITY_FALLING_DOWN_OR_BROKEN);
						SetEntityFallingDownOrBrokenState(gameOverStatus, canSaveEntityFromDeath);

						
					}
					
					

					
					// Objectives are only checked while in game.
					this.CheckForFullfilledObjectives();
					
					
				}break;
				
				
				case GAME_STATUS_ENTITY_FALLING_DOWN_OR_BROKEN:
				{
					
					useSmoothJoinCameraPosition = true;
					

				    int countEntities = mListAllEntities.size();
				    MovingEntity movingEntity;
				    for (int ind=0; ind < countEntities;ind++)
		    		{
				    	movingEntity = mListAllEntities.get(ind);
				    	movingEntity.Update(elapsedTimeSecond);
		    			movingEntity.MoveEntity(elapsedTimeSecond);
		    		}

					
					UI_lifeSavingIconAnimationFactor = 0.0f;
				    
					// The waiting period runs first; the break skips the fading and the outcome
					// for that frame.
					if (timeLeftForFallingDownOrBrokenEntityTransition_WaitingPeriodTimeLeft > 0)
					{
						timeLeftForFallingDownOrBrokenEntityTransition_WaitingPeriodTimeLeft -= elapsedTimeSecond;
						if (timeLeftForFallingDownOrBrokenEntityTransition_WaitingPeriodTimeLeft <= 0.001f)
						{
							timeLeftForFallingDownOrBrokenEntityTransition_WaitingPeriodTimeLeft = -1.0f;
							
						}
						break;
					}
					
					
					timeLeftForFallingDownOrBrokenEntityTransition_FadingPeriodTimeLeft -= elapsedTimeSecond;
					
					
					// The screen only dims when a rescue is coming; fade progress runs 0 to 1 over
					// the fading period, so halfway through 1.5 s gives 0.5 × 0.4 = 0.2.
					if (CanBeSavedWhenBeingBrokenOrFalling)
					{
						float fadeOutFactor = 1.0f - (timeLeftForFallingDownOrBrokenEntityTransition_FadingPeriodTimeLeft/timeLeftForFallingDownOrBrokenEntityTransition_FadingPeriodInitialTime);
						fadeOutFactor = Common.Clamp(fadeOutFactor, 0, 1);
						
						mainMenu.mGui.fadeoutFactor = timeLeftForFallingDownOrBrokenEntityTransition_FadingValueMaxValue * fadeOutFactor;	
						UI_lifeSavingIconAnimationFactor = fadeOutFactor;
					}
					


					
					// End of fading: a rescue, or game over with the keep-going dialog when
					// boosters can be bought and the result dialog otherwise.
					if (timeLeftForFallingDownOrBrokenEntityTransition_FadingPeriodTimeLeft < 0)
					{
						
						mainMenu.mGui.fadeoutFactor = 0.0f;
						if (CanBeSavedWhenBeingBrokenOrFalling)
						{
								SaveEntityFromFallingDownOrBeingBroken();
						}
						else
						{
							SetGameStatus(GAME_STATUS_GAMEOVER);
							
							if (mainMenu.CanBuyAndUseBoosters())
							{
								DisplayKeepGoingDialog();
								CanGiveUpOrKeepGoinAfterGameOver = true;
							}
							else
							{
								DisplayGameOverDialog();
							}
						}
					}
					
					
				}break;
				
				
				
				case GAME_STATUS_GAMEOVER:
				{
					
					useSmoothJoinCameraPosition = true;
					
					
					
				    int countEntities = mListAllEntities.size();
				    MovingEntity movingEntity;
				    for (int ind=0; ind < countEntities;ind++)
		    		{
				    	movingEntity = mListAllEntities.get(ind);
				    	movingEntity.Update(elapsedTimeSecond);
		    			movingEntity.MoveEntity(elapsedTimeSecond);
		    		}


				    

				}break;
			}
			
			
			
			// The remaining steps run in every state while playing.
			UpdateCameGlassSplit(elapsedTimeSecond);
			
			
			
			// Flagged entities leave the list now, after every update loop of this frame.
			RemoveEntitiesFromGame(false,true,false,false);
			MovingEntity movingEntity;
			int countEntities = mListAllEntities.size();
    		// Bump flags are cleared each frame so a bump is handled only in the frame it was
    		// reported.
    		for (int ind=0; ind < countEntities;ind++)
    		{
    			movingEntity = mListAllEntities.get(ind);
    			movingEntity.HasBumpedSomething = false;
    		}
    		
	
			float entityCurrentTotalDistanceTravelledOnTheTrack = mMovingEntity.GetCurrentTotalDistanceTravelledOnTheTrack() - DistanceAtStartPosition;
			// Distance is only folded into score once the entity is more than one unit ahead, so
			// small per-frame steps build up in the entity's own reading and are added in larger
			// chunks.
			if (entityCurrentTotalDistanceTravelledOnTheTrack > (TotalDistanceTraveled + 1))
			{
				UpdateDistanceAndScoreAndCredits(entityCurrentTotalDistanceTravelledOnTheTrack - TotalDistanceTraveled, 0);
			}
			

	
			UpdateCameraDisturbanceFactor(elapsedTimeSecond);
			
			
			if (mAutoPositionneCamera)
			{
	    		AutoPositionneCameraBehindTheEntity(useSmoothJoinCameraPosition, true,elapsedTimeSecond);
			}
			
    		
    		// Integrates each live particle with velocity updated before position, and fades its
    		// alpha; alpha below zero frees the slot.
    		if (countActifBillboard > 0)
    		{
    			Billboard billBoard;
    			for (int i=0;i<MAX_COUNT_BILLBOARDS;i++)
    			{
    				billBoard = billboards[i];
    				if (billBoard.actif)
    				{
    					billBoard.mVelocity.addScaledVector(elapsedTimeSecond,billBoard.mAcceleration);
    					billBoard.mPosition.addScaledVector(elapsedTimeSecond,billBoard.mVelocity);
    					billBoard.mColor.W -= billBoard.mAlphaDecrementSpeed * elapsedTimeSecond;
    					if (billBoard.mColor.W < 0)	
    					{
    						RemoveBillboard(billBoard);
    					}
    				}
    			}
    		}
    		
    		WindEffect.UpdateWindEffects(elapsedTimeSecond,mMovingEntity);
				
    		
    		
    		
    		// During a fall or break the icon is fully shown or hidden depending on whether a
    		// rescue is coming; otherwise it shows the wings icon while wings are active.
    		if (mGameStatus == GAME_STATUS_ENTITY_FALLING_DOWN_OR_BROKEN)
    		{
    			if (CanBeSavedWhenBeingBrokenOrFalling)
    			{
    				UI_lifeSavingIconAlphaValue = 1.0f;
    			}
    			else
    			{
    				UI_lifeSavingIconAlphaValue = 0.0f;
    			}
    		}
    		else
    		{
    			UI_lifeSavingIconToDisplay = 0; 
				UI_lifeSavingIconAnimationFactor = 0.0f;
				
				if (mMovingEntity.HasWings())
    			{
					UI_lifeSavingIconToDisplay = 1;
					float wingstime = mMovingEntity.timeToHaveWings;
					
					// With 3 s or less of wings left the icon blinks: time × 1.6667 gives 0.6 s
					// half-cycles, alpha rising in even ones and falling in odd ones, floored at
					// 0.2 except in the last 0.6 s. For 2.1 s: 3.5, odd, 0.5, then 0.8 × 0.5 + 0.2
					// = 0.6.
					if (wingstime > 3	)	
					{
						UI_lifeSavingIconAlphaValue = 1.0f;
					}
					else
					{
						
						wingstime = wingstime * 1.6666666f;
						int intpart = (int)wingstime;
						float restpart = wingstime - intpart;
						UI_lifeSavingIconAlphaValue =  restpart;
						
						if ((intpart % 2) == 1)
						{
							UI_lifeSavingIconAlphaValue = (1.0f - UI_lifeSavingIconAlphaValue);
						}
						
						if (wingstime > 1)
						{
							UI_lifeSavingIconAlphaValue = 0.8f * UI_lifeSavingIconAlphaValue +  0.2f;
							
						}
						
					}

    			}
    			else
    			{
    				UI_lifeSavingIconAlphaValue = 0.0f;
    			}
    		
    		}
	    }
	}
	
	/**
	 * No animation is shown for the initial multiplier.
	 */
	public void SetScoreMultiplierAtGameInit(int scoreMultiplicator)
	{
		this.SetScoreMultiplicator(scoreMultiplicator, null);
	}
	

	public int GetCurrentScoreMultiplicator()
	{
		return CurrentScoreMultiplier;
	}
	
	
	/**
	 * Whole meters, truncated; 1234 units give 123.
	 */
	public int GetTotalDistanceTraveledInMeter()
	{
		return (int) (this.TotalDistanceTraveled * 0.1f);
	}
	
	public int GetCurrentScore()
	{
		return (int) CurrentScore;
	}
	
	public int GetNumberOfCreditsCollected()
	{
		return CreditsCollected;
	}
	
	/**
	 * Adds distance and credits, treating negatives as zero, and raises score by (0.2 × distance +
	 * credits) × (1 + 0.1 × multiplier); at multiplier 3, 10 units and 2 credits give (2 + 2) ×
	 * 1.3 = 5.2. Each time the countdown goes negative the multiplier steps up by one and 1500 is
	 * added back, at most one step per call.
	 */
	private void UpdateDistanceAndScoreAndCredits(float distanceInc,int creditsInc)
	{
		if (distanceInc < 0)
			distanceInc = 0;
		if (creditsInc < 0)
			creditsInc = 0;
		
		TotalDistanceTraveled += distanceInc;
		DistanceLeftBeforeIncreasingScoreMultiplier -= distanceInc;
		if (DistanceLeftBeforeIncreasingScoreMultiplier < 0)
		{
			int scoreMultInc = 1;
			SetScoreMultiplicator( CurrentScoreMultiplier + scoreMultInc , "+"+ scoreMultInc);
			DistanceLeftBeforeIncreasingScoreMultiplier += 1500f;
		}
		CreditsCollected += creditsInc;
		

		float scoreMultiplier = 1 + CurrentScoreMultiplier*0.1f;
		float scoreInc = (( distanceInc * 0.2f ) + (creditsInc * 1.0f ) ) * scoreMultiplier; 

		SetScore(CurrentScore + scoreInc ,null);
		
	}

	
	/**
	 * Counts pickups by diamond type: 0 coins, 2 stars, and for type 1 only bonuses 1 and 3 are
	 * tallied.
	 */
	private void CollectSomeItems(int count,int itemType,int bonusType)
	{
		switch (itemType)
		{
			case 0:
			{
				this.CoinsCollected +=count; 
			}break;
			case 1:
			{
				switch (bonusType)
				{
					case 1: 
					{
						BonusDizzyBallCollected+= count;
					}break;
					case 3:
					{
						BonusTransparentGlassCollected+= count;
					}break;
				}
			}break;

			case 2:
			{
				this.StarsCollected +=count; 
			}break;
		}
	}
	
	/**
	 * Records where the last bump happened. Cylinders count every bump and keep the highest repeat
	 * count on a single one; spheres only count a bump when it is the first on that sphere.
	 */
	public void BumpSomething(int type , int numberTimesAlreadyBumpedThisSameElement)
	{
		LastDistanceInMeterWhenPlayerBumpSomething	= GetTotalDistanceTraveledInMeter();
		switch(type)
		{
			case OBSTACLE_CYLINDER:
			{
				NumberTimesPlayerBumpedACylinder++;
				if (numberTimesAlreadyBumpedThisSameElement > MaxNumberTimesPlayerBumpedASameCylinder)
					MaxNumberTimesPlayerBumpedASameCylinder = numberTimesAlreadyBumpedThisSameElement; 
			}break;
			
			case OBSTACLE_SPHERE: 
			{
				if (numberTimesAlreadyBumpedThisSameElement == 1)
					NumberOfTimeBumpADifferentSphere++;
				
			}break;
			
			default: break;
		}
	}
	
	/**
	 * Keeps the longest slide in whole meters; the argument is in track units, ten per meter.
	 */
	public void PlayerIsSliding(float distancePlayerIsSlidingOnTrackBorderInMeter)
	{
		int distanceSlidingInMeter = (int) (0.1f *distancePlayerIsSlidingOnTrackBorderInMeter);
		if (distanceSlidingInMeter > MaxDistancePlayerSlideOnTrackBorderInMeter)
			MaxDistancePlayerSlideOnTrackBorderInMeter = distanceSlidingInMeter;
	}
	
	/**
	 * Clamps to 0..99 and only animates an actual change, so a step past 99 shows nothing.
	 */
	private void SetScoreMultiplicator(int scoreMultiplicator,String scoreMultiplicatorUIAnimationToDisplay)
	{
		int i = Common.Clamp(scoreMultiplicator, 0, 99);
		if (i != CurrentScoreMultiplier)
		{
			CurrentScoreMultiplier = i;
			if (scoreMultiplicatorUIAnimationToDisplay !=null)
			{
				mainMenu.mGui.DisplayScoreMultiplicatorAddUpAnimation(scoreMultiplicatorUIAnimationToDisplay);
			}
		}
	}
	
	/**
	 * Overwrites the score; callers add to CurrentScore themselves.
	 */
	private void SetScore(float score,String scoreUIAnimationToDisplay)
	{
		CurrentScore = score;
		
		if (scoreUIAnimationToDisplay !=null)
		{
			mainMenu.mGui.DisplayScoreAddUpAnimation(scoreUIAnimationToDisplay);
		}
		
	}
	
	
	/**
	 * Progress toward the next multiplier step, 0 to 1: 375 units left gives 0.75.
	 */
	public float GetCurrentScoreMultiplicatorRatio()
	{
		return 1.0f - (this.DistanceLeftBeforeIncreasingScoreMultiplier/1500f);
	}
	
	/**
	 * Combo gauge fill; the float cast keeps the division from being done on integers.
	 */
	public float GetCurrentComboGaugeScoreRatio()
	{
		return  (float) mMovingEntity.GetComboCurrentStepInLevel()/ mMovingEntity.GetComboMaxStepInLevel();
	}
	
	/**
	 * Hands the entity to automatic control and arms the fall or break sequence: a 1 s wait, then
	 * a fade of 1 s, or 1.5 s with stronger dimming when a rescue is coming. The icon is 2 for a
	 * savable break, 1 for a savable fall and 0 without rescue.
	 */
	private void SetEntityFallingDownOrBrokenState(int gameOverStatus, boolean canSaveEntityFromDeath)
	{
		mMovingEntity.SetIA(true, true, false, 0.0f);
		mMovingEntity.mTotalTimeToFallForIA = 2.0f;
		mMovingEntity.mTotalTimeToFallForIA = 99999.0f; 
		
		
		GameOverStatus = gameOverStatus;

		CanBeSavedWhenBeingBrokenOrFalling = canSaveEntityFromDeath;
		
		if (CanBeSavedWhenBeingBrokenOrFalling)
		{
			if (GameOverStatus == GAMEOVER_STATUS_BROKEN)
			{
				UI_lifeSavingIconToDisplay = 2;
			}
			else
			{
				
				UI_lifeSavingIconToDisplay = 1;
			}
		}
		else
		{
			UI_lifeSavingIconToDisplay = 0;
		}
		
		
		timeLeftForFallingDownOrBrokenEntityTransition_WaitingPeriodTimeLeft = 1.0f;
		
		
		
		timeLeftForFallingDownOrBrokenEntityTransition_FadingPeriodInitialTime = 1.0f;
		timeLeftForFallingDownOrBrokenEntityTransition_FadingValueMaxValue = 0.15f;
		if (canSaveEntityFromDeath)
		{
			timeLeftForFallingDownOrBrokenEntityTransition_FadingPeriodInitialTime = 1.5f;
			timeLeftForFallingDownOrBrokenEntityTransition_FadingValueMaxValue = 0.4f;
		}
		timeLeftForFallingDownOrBrokenEntityTransition_FadingPeriodTimeLeft = timeLeftForFallingDownOrBrokenEntityTransition_FadingPeriodInitialTime;
		
	}

	
	/**
	 * Acts once per game-over choice when the player continues: counts the rescue by kind and
	 * replays the fall or break sequence as savable, which ends in
	 * SaveEntityFromFallingDownOrBeingBroken.
	 */
	public void GameOverKeepGoingEvent()
	{
		if (CanGiveUpOrKeepGoinAfterGameOver)
		{
			CanGiveUpOrKeepGoinAfterGameOver = false;
			if (GameOverStatus == GAMEOVER_STATUS_BROKEN)
			{
				NumberTimesSphereBrokeDownAndGotFixed++; 
			}
			else if (GameOverStatus == GAMEOVER_STATUS_FALLING_DOWN)
			{
				NumberTimesSphereFallDownAndGotSaved++; 
			}
			
			SetGameStatus(GAME_STATUS_ENTITY_FALLING_DOWN_OR_BROKEN);
			SetEntityFallingDownOrBrokenState(GameOverStatus,true);
		}
	}
	

	/**
	 * Returns control to the player with 2 s of damage immunity. After a fall the entity goes
	 * through RepositionEntityOnTrackBeforeFalling and the camera snaps behind it; a break at five
	 * damage points repairs all damage.
	 */
	public void SaveEntityFromFallingDownOrBeingBroken()
	{
		mMovingEntity.SetIA(false, true, false, 20.0f);
		mMovingEntity.ResetSuperPower();
		mMovingEntity.SetSuperPowerToIgnoreDamage(true, 2.0f, false);
		SetGameStatus(GAME_STATUS_INGAME);
		
		if (GameOverStatus == GAMEOVER_STATUS_FALLING_DOWN)
		{
			mMovingEntity.RepositionEntityOnTrackBeforeFalling();
			AutoPositionneCameraBehindTheEntity(false, false, 0.0f);
		}
		
		if (mMovingEntity.CountDamage == 5)
		{
			this.CleanEntityDamage(true,0);		
		}
		
		
	}
	
	
	/**
	 * Only acts while the game-over choice is open, so a second call does nothing.
	 */
	public void GameOverGiveUpEvent()
	{
		if (CanGiveUpOrKeepGoinAfterGameOver)
		{
			CanGiveUpOrKeepGoinAfterGameOver = false;
			DisplayGameOverDialog();
		}
	}
	
	private void DisplayKeepGoingDialog()
	{
		boolean isFallingAction = (GameOverStatus == GAMEOVER_STATUS_FALLING_DOWN) ;
		mainMenu.DisplayKeepGoingDialog(isFallingAction);
	}
	
	/**
	 * Sends the results to the menu: distance, credits, score, multiplier, time, average speed in
	 * meters per second, and whether every objective has status 0; with no objectives that flag
	 * stays false.
	 */
	private void DisplayGameOverDialog()
	{
		
		int creditsCollected = GetNumberOfCreditsCollected();
		float distanceTraveledMeter = this.TotalDistanceTraveled * 0.1f;
		float totalTimeElapsedInGameInSecond = this.TimingInGame/1000.0f;	

		float averageSpeed = distanceTraveledMeter / totalTimeElapsedInGameInSecond;
		int score = (int) CurrentScore;
		
		
		boolean reachAllObjectives = false;

		if (gameObjectives != null)
		{
			reachAllObjectives = true;
			for (int i=0;i<gameObjectives.length;i++)
			{
				if (gameObjectives[i].status != 0)
				{
					reachAllObjectives = false;
					break;
				}
			}
		}
		
		mainMenu.ReceiveAndDisplayGameResult(this.TotalDistanceTraveled,creditsCollected, score, this.CurrentScoreMultiplier, this.TimingInGame, averageSpeed, reachAllObjectives);
		
	}


	/**
	 * Single place where the state changes; it only stores the value.
	 */
	private void SetGameStatus(int gameStatus)
	{
		mGameStatus = gameStatus;
	}

	  
	
	/**
	 * Builds the shared quad: four vertices at the origin with the four corner texture
	 * coordinates, and indices 0, 2, 1, 3 so a triangle strip forms two triangles. Callers set
	 * real positions before each draw.
	 */
	static public void InitStaticVertexBufferQuad()
	{
		Vec3f A = new Vec3f(0,0,0); 
		
		mVertexBufferQuad = new VertexBuffer();
		mVertexBufferQuad.AllocateVertexBuffer(4, 4, true, false, 0);

		mVertexBufferQuad.SetVertexBufferData(0, A);
		mVertexBufferQuad.SetTexCoordBufferData(0, 0, 0);
		
		mVertexBufferQuad.SetVertexBufferData(1, A);
		mVertexBufferQuad.SetTexCoordBufferData(1, 0, 1);
		
		mVertexBufferQuad.SetVertexBufferData(2, A);
		mVertexBufferQuad.SetTexCoordBufferData(2, 1, 0);
		
		mVertexBufferQuad.SetVertexBufferData(3, A);
		mVertexBufferQuad.SetTexCoordBufferData(3, 1, 1);

		                    
		mVertexBufferQuad.mIndexBuffer.put(0,(char) 0);
		mVertexBufferQuad.mIndexBuffer.put(1,(char) 2);
		
		mVertexBufferQuad.mIndexBuffer.put(2,(char) 1);
		mVertexBufferQuad.mIndexBuffer.put(3,(char) 3);
	  }
	  

	public void Debug_AddBoundingBoxToDisplay(AABB3f bb) 
	{

		
	}
	
	/**
	 * Outlines a box by drawing the outline of each of its six faces with lines of width 1.
	 */
	private void DebugModeDrawBoundingBox(GL11 glunused,ShaderSimpleColoredTexture shader, AABB3f bb) 
	{

		Vec3f A = new Vec3f(bb.MinX,bb.MinY,bb.MinZ); 
		Vec3f B = new Vec3f(bb.MaxX,bb.MinY,bb.MinZ); 
		Vec3f C = new Vec3f(bb.MinX,bb.MaxY,bb.MinZ); 
		Vec3f D = new Vec3f(bb.MaxX,bb.MaxY,bb.MinZ); 
		Vec3f E = new Vec3f(bb.MinX,bb.MinY,bb.MaxZ); 
		Vec3f F = new Vec3f(bb.MaxX,bb.MinY,bb.MaxZ); 
		Vec3f G = new Vec3f(bb.MinX,bb.MaxY,bb.MaxZ); 
		Vec3f H = new Vec3f(bb.MaxX,bb.MaxY,bb.MaxZ);	

		float lineWidth = 1.0f;
		DebugModeRenderQuadOutline(glunused, shader, A, B, C, D, lineWidth);	
		DebugModeRenderQuadOutline(glunused, shader, A, B, E, F, lineWidth);	
		DebugModeRenderQuadOutline(glunused, shader, E, F, G, H, lineWidth);	
		DebugModeRenderQuadOutline(glunused, shader, G, H, C, D, lineWidth);	
		DebugModeRenderQuadOutline(glunused, shader, A, E, C, G, lineWidth);	
		DebugModeRenderQuadOutline(glunused, shader, B, F, D, H, lineWidth);		


		
	}
	
	/**
	 * Draws a segment as a flat band reaching lineWidth to each side of A and B along ABOrtho,
	 * using the static scratch vectors 1 to 4.
	 */
	private void DebugModeRenderLine(GL11 glunused,ShaderSimpleColoredTexture shader, Vec3f A, Vec3f B, Vec3f ABOrtho, float lineWidth)
	{
		Vec3f A1 = tmpVector1; 
		Vec3f A2 = tmpVector2; 
		Vec3f B1 = tmpVector3; 
		Vec3f B2 = tmpVector4; 
		
		A1.setV0PlusScaledV1(A, lineWidth, ABOrtho);
    	A2.setV0PlusScaledV1(A, -lineWidth, ABOrtho);

    	B1.setV0PlusScaledV1(B, lineWidth, ABOrtho);
    	B2.setV0PlusScaledV1(B, -lineWidth, ABOrtho);
    	
    	DebugModeRenderQuad(glunused, shader, A1, A2, B1, B2);
		
		
	}
	
	
	/**
	 * Draws the four edges of the quad A, B, C, D as thick bands, with A–B and C–D opposite; each
	 * band is widened along the direction of the neighbouring edges.
	 */
	private void DebugModeRenderQuadOutline(GL11 glunused,ShaderSimpleColoredTexture shader, Vec3f A, Vec3f B, Vec3f C, Vec3f D, float lineWidth)
	{
		
		Vec3f CA =new Vec3f(); 
		CA.setV0PlusScaledV1(A,-1.0f,C);
		CA.normalize();
		
		Vec3f DB =new Vec3f(); 
		DB.setV0PlusScaledV1(B,-1.0f,D);
		DB.normalize();
		
		Vec3f AB =new Vec3f(); 
		AB.setV0PlusScaledV1(B,-1.0f,A);
		AB.normalize();
		
		Vec3f CD =new Vec3f(); 
		CD.setV0PlusScaledV1(D,-1.0f,C);
		CD.normalize();
		
		
		
		Vec3f A1 = new Vec3f(); 
		Vec3f A2 = new Vec3f(); 
		Vec3f B1 = new Vec3f(); 
		Vec3f B2 = new Vec3f(); 
		
		
		A1.setV0PlusScaledV1(A, lineWidth, CA);
    	A2.setV0PlusScaledV1(A, -lineWidth, CA);
    	B1.setV0PlusScaledV1(B, lineWidth, DB);
    	B2.setV0PlusScaledV1(B, -lineWidth, DB);
    	DebugModeRenderQuad(glunused,shader, A1, A2, B1, B2);
    	
    	A1.setV0PlusScaledV1(C, lineWidth, CA);
    	A2.setV0PlusScaledV1(C, -lineWidth, CA);
    	B1.setV0PlusScaledV1(D, lineWidth, DB);
    	B2.setV0PlusScaledV1(D, -lineWidth, DB);
    	DebugModeRenderQuad(glunused,shader, A1, A2, B1, B2);	
    	
    	
    	A1.setV0PlusScaledV1(A, lineWidth, AB);
    	A2.setV0PlusScaledV1(A, -lineWidth, AB);
    	B1.setV0PlusScaledV1(C, lineWidth, CD);
    	B2.setV0PlusScaledV1(C, -lineWidth, CD);
    	DebugModeRenderQuad(glunused,shader, A1, A2, B1, B2);
    	
    	A1.setV0PlusScaledV1(B, lineWidth, AB);
    	A2.setV0PlusScaledV1(B, -lineWidth, AB);
    	B1.setV0PlusScaledV1(D, lineWidth, CD);
    	B2.setV0PlusScaledV1(D, -lineWidth, CD);
    	DebugModeRenderQuad(glunused,shader, A1, A2, B1, B2);
    	
    	
	}
	

	/**
	 * Writes the corners into the shared quad and draws it as a triangle strip; with indices 0, 2,
	 * 1, 3 the strip runs A, C, B, D, so A–B and C–D are the two ends of the band. The attribute
	 * arrays are disabled again afterwards.
	 */
	private void DebugModeRenderQuad(GL11 glunused,ShaderSimpleColoredTexture shader, Vec3f A, Vec3f B, Vec3f C, Vec3f D)
	{
		VertexBuffer vb = mVertexBufferQuad;
		
		vb.SetVertexBufferData(0, A);
		vb.SetVertexBufferData(1, B);
		vb.SetVertexBufferData(2, C);
		vb.SetVertexBufferData(3, D);
		
		
		GLES20.glEnableVertexAttribArray(shader.attributeLocation_Position);
        GLES20.glEnableVertexAttribArray(shader.attributeLocation_TexCoord);

        
		GLES20.glVertexAttribPointer( shader.attributeLocation_TexCoord , 2, GLES20.GL_FLOAT, false, 2*4, vb.mFloatTexCoordBuffer );
		GLES20.glVertexAttribPointer( shader.attributeLocation_Position , 3, GLES20.GL_FLOAT, false, 3*4, vb.mFloatVertexBuffer );
		
		
		
	    GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, vb.mIndexCount, GLES20.GL_UNSIGNED_SHORT, vb.mIndexBuffer); 
	    
	    GLES20.glDisableVertexAttribArray(shader.attributeLocation_Position);
	    GLES20.glDisableVertexAttribArray(shader.attributeLocation_TexCoord);
	    
	    
	}
	
	

	
}
