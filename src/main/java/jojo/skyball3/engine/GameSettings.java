/*
 * Holds static tuning values for entity movement, combos, bonuses, scoring, menu animation, colors
 * and the in-game credit costs. It also has two helpers that turn a difficulty factor into a
 * player speed. Both helpers build on ENTITY_BASE_SPEED and ENTITY_SPEED_DIFFICULTY_VARIATION, so
 * changing either constant shifts every speed they return.
 */
package jojo.skyball3.engine;

import jojo.utils.math.Vec3f;

public class GameSettings 
{
	public static final int ENTITY_COMBO_COUNT_LEVEL = 4;
	/**
	 * Has one entry per combo level, four in all, matching ENTITY_COMBO_COUNT_LEVEL. Changing one
	 * without the other puts them out of step.
	 */
	public static final int[] ENTITY_COMBO_COUNT_STEPS_PER_LEVEL = { 6, 10, 14, 18 };
	public static final float ENTITY_COMBO_MIN_INTERVAL_BETWEEN_TWO_STEPS = .05f; // in secondes
	public static final float ENTITY_COMBO_TIMING_ALLOWED_TO_ACTIVATE_NEXT_STEP = 1.4f; // in secondes
	public static final float ENTITY_COMBO_MAX_BOOST_SPEED_PER_LEVEL = 6.0f;
	public static final float ENTITY_BASE_SPEED = 60.0f;
	public static final float ENTITY_SPEED_DIFFICULTY_VARIATION = 40.0f; // difficulty speed will be ENTITY_BASE_SPEED + difficulty * ENTITY_SPEED_DIFFICULTY_VARIATION
	public static final float ENTITY_MAX_SPEED = 250.0f;
	public static final float ENTITY_CONSTANT_DECCELERATION = 35.0f;
	public static final float ENTITY_CONSTANT_ACCELERATION = 20.0f;
	public static final float ENTITY_BONUS_SPEED_CONSTANT_DECCELERATION = 4;
	public static final float ENTITY_BONUS_SPEED_UP_MAX_SPEED = 50;
	/**
	 * Negative, unlike ENTITY_BONUS_SPEED_UP_MAX_SPEED, so this bound lies below zero.
	 */
	public static final float ENTITY_BONUS_SPEED_DOWN_MAX_SPEED = -25;
	public static final float ENTITY_BONUS_SPEED_ACCELERATION = 20;
	public static final float ENTITY_BOOST_SPEED_CONSTANT_DECCELERATION = 10;
	public static final float ENTITY_EXTERNAL_FORCES_CONSTANT_ACCELERATION = 20.0f;
	public static final float ENTITY_SPEED_MIN_LIMIT_TO_BE_DAMAGED = 25.0f;
	public static final int ENTITY_NUMBER_TIMES_CAN_BE_DAMAGED = 5;
	public static final float ENTITY_TIME_SAFE_FROM_DAMAGE_AFTER_GETTING_DAMAGED = 1;
	public static final float ENTITY_TIME_SAFE_FROM_INTERSECTION_WHEN_INTERSECTING_WITHOUT_BOUNCING = 0.3f;
	public static final float ENTITY_FALLING_TIME_TO_FALL = 1.4f;
	public static final float ENTITY_FALLING_TIME_TO_FALL_WHEN_GAME_OVER = 2.0f;
	public static final float ENTITY_AUTO_PILOT_SPEED = 200.0f;
	
	
	public static final int AUTO_PILOT_BONUS_DEFAULT_DISTANCE = 50;
	public static final int SHIELD_BONUS_DEFAULT_TIME = 8;
	public static final int WING_BONUS_DEFAULT_TIME = 8;
	public static final int MAGNET_BONUS_DEFAULT_TIME = 8;
	
	
	public static final float RATIO_DISTANCE_METER = 0.1f;
	public static final float SCORE_INCREASE_PER_METER = 0.2f;
	public static final float SCORE_INCREASE_PER_CREDTIS_COLLECTED = 1.0f;
	
	public static final float SCORE_ULTIPLIER_DISTANCE_TO_CROSS_BEFORE_INCREASING_SCORE_MULTIPLIER = 1500.0f;
	public static final int SCORE_MULTIPLIER_INCREASE_PER_STAGE = 1;
	
	public static final float DISTANCE_BEFORE_MAX_DIFFICULTY = 15000.0f;
	
	
	public static final float MAINMENU_CAMERA_ROTATION_SPEED_FACTOR = 0.02f;
	public static final float MAINMENU_WORLD_MIN_SCALE = 0.8f;
	public static final float MAINMENU_WORLD_MAX_SCALE = 1.2f;
	public static final float MAINMENU_WORLD_SCALE_SPEED = 5.0f;
	public static final float MAINMENU_SELECTED_WORLD_ROTATION = 0.25f;
	
	
	/**
	 * Not final, unlike the values above, so these references can be reassigned at run time.
	 */
	public static Vec3f GUI_DEFAULT_RED_COLOR = new Vec3f(1.0f, 0.0f, 0.0f);
	public static Vec3f GUI_DEFAULT_BLUE_COLOR = new Vec3f(0.2f, 0.2f, 1.0f);
	
	public static final int GAME_DEFAULT_COUNT_LIFE = 0;
	/**
	 * In milliseconds here and on the next line, while the combo timings above are in seconds.
	 */
	public static final int GAME_TIME_TO_WAIT_BEFORE_STARTING = 3200; // in ms
	public static final int GAME_TIME_TO_DISPLAY_BOOSTER_UPGRADE = 2800; // in ms
	/**
	 * Buying lives costs 10000 credits for 5 lives, the same credit price as skipping one
	 * challenge.
	 */
	public static final int COUNT_LIVES_TO_BUY_PER_TRANSACTION = 5;
	public static final int COUNT_CREDITS_TO_PAY_TO_BUY_LIVES = 10000;
	public static final int COUNT_CREDITS_TO_PAY_TO_SKIP_A_CHALLENGE = 10000;
	
	/**
	 * Linear in the difficulty factor. A factor of 0 gives 60, 0.5 gives 60 + 0.5 * 40 = 80, and 1
	 * gives 100.
	 */
	public static float GetPlayerDefaultSpeedToReach(float difficultyFactor)
	{
		return ENTITY_BASE_SPEED + difficultyFactor * ENTITY_SPEED_DIFFICULTY_VARIATION;
	}
	
	/**
	 * Adds a fixed 16.8 on top of the target speed, so a difficulty factor of 1 gives 100 + 16.8 =
	 * 116.8.
	 */
	public static float GetPlayerEstimatedCurrentSpeed(float difficultyFactor)
	{
		return GetPlayerDefaultSpeedToReach(difficultyFactor) + 16.8f;
	}
	
}
