/*
 * Holds the game's OpenGL textures as public fields and loads each one from a drawable resource
 * through Texture.LoadTexture. The constructor puts a Texture object in every array slot, then
 * LoadTexturesPreMenu loads the two textures used for basic menu drawing and LoadAllOthersTextures
 * loads the rest, ending with three skybox sets through ReloadBackgroudTextures. Both load methods
 * must run after construction, because the array slots are null until the constructor fills them.
 * ReleaseBackgroundTextures and ReloadBackgroudTextures each act on one six-slot skybox array
 * passed in by the caller.
 */
package jojo.skyball3.texture;

import android.content.Context;

import javax.microedition.khronos.opengles.GL11;

import jojo.skyball3.engine.MainMenu;
import jojo.skyball3.framework.R;

/**
 * Fields are public and no method here reassigns them. Each Texture object is created once and
 * then loaded in place, so a reference taken before loading points at the same object afterwards.
 */
public class TextureLibrary {

	private MainMenu Menu;

	/**
	 * Background levels Textures
	 */
	public Texture[] mSkyboxTextures_sky1 = new Texture[6];
	/**
	 * Each skybox array gets six images from ReloadBackgroudTextures, in the order _ft, _bk, _up,
	 * _dn, _rt, _lf. Going by the calls at the end of LoadAllOthersTextures, sky1 gets the sb2
	 * images, sky3 the sb4 images and sky4 the sb3 images.
	 */
	public Texture[] mSkyboxTextures_sky3 = new Texture[6];
	public Texture[] mSkyboxTextures_sky4 = new Texture[6];
	/**
	 * World ids passed to ReloadBackgroudTextures. SKYBOX_BLUE_SKY (0) has no case of its own and
	 * so lands in the default branch, which loads the sb2 images. No constant has the value 1,
	 * although the switch maps a literal 1 to the sb1 images.
	 */
	public static final int SKYBOX_BLUE_SKY = 0;
	public static final int SKYBOX_BLACK_SKY = 2;
	public static final int SKYBOX_DARK_BLUE_SKY = 3;
	
	/**
	 * Track Textures
	 */
	public static final int TRACK_TEXTURE_TYPE_0 = 0;
	/**
	 * These ids index mTrackTextures, so each must stay below COUNT_TRACK_TEXTURES. For example,
	 * TRACK_TEXTURE_TYPE_4 = 4 is the last valid index of the five-slot array. Adding a type means
	 * raising the count, which also sizes the array and the constructor loop, and adding a load
	 * call for it.
	 */
	public static final int TRACK_TEXTURE_TYPE_1 = 1;
	public static final int TRACK_TEXTURE_TYPE_2 = 2;
	public static final int TRACK_TEXTURE_TYPE_3 = 3;
	public static final int TRACK_TEXTURE_TYPE_4 = 4;
	public static final int COUNT_TRACK_TEXTURES = 5;
	/**
	 * The slots start out null. The constructor puts a Texture in each one before any load call
	 * dereferences it.
	 */
	public Texture[] mTrackTextures = new Texture[COUNT_TRACK_TEXTURES];
	public Texture mTrackChecker = new Texture();
	public Texture mTeleportPortal = new Texture();
	public Texture mTeleportPortalRed = new Texture();
	

	public Texture mAdAsteroidWars = new Texture();
	public Texture mIconFriendDefaultProfile = new Texture();
	
	public Texture mIconWings = new Texture();
	public Texture mIconMagnet = new Texture();
	public Texture mIconShield = new Texture();
	public Texture mIconFreeHits = new Texture();
	public Texture mIconRepairScreen = new Texture();
	public Texture mIconKeepPrecentageOfScoreFromPreviousScore = new Texture();
	
	/**
	 * Entity Textures
	 */
	public Texture mEntityTexture = new Texture();
	//External Opponents
	public static final int COUNT_ENTITY_OPPONENT_TEXTURES = 5;
	/**
	 * LoadAllOthersTextures loads indexes 0 to 4 by literal. A count below 5 therefore makes it
	 * throw ArrayIndexOutOfBoundsException. A count above 5 leaves the extra slots created but
	 * never loaded here.
	 */
	public Texture[] mEntityOpponentTexture = new Texture[COUNT_ENTITY_OPPONENT_TEXTURES];
	public Texture mCylinderTexture = new Texture();
	public Texture mTrackBanners = new Texture();

	/**
	 * Particle textures
	 */
	public Texture mParticle1 = new Texture();

	/**
	 * Ingame items textures
	 */
	public Texture mDiamondYellow = new Texture();
	public Texture mDiamondRed = new Texture();
	public Texture mBonusBreakGlass = new Texture();
	public Texture mBonusDizzyBall = new Texture();
	public Texture mBonusDizzyCamera = new Texture();
	public Texture mBonusTransparentTrack = new Texture();
	public Texture mBonusFixGlass = new Texture();
	public Texture mBonusShield = new Texture();
	public Texture mBonusMagnet = new Texture();
	public Texture light = new Texture();
	public Texture mLineFade = new Texture();

	/**
	 * Menu items textures
	 */
	public Texture mMenuButton_Start = new Texture();
	/**
	 * All menu textures are loaded in LoadAllOthersTextures except mMenuButton_Title and
	 * mMenuButton_Border, which only LoadTexturesPreMenu loads.
	 */
	public Texture mMenuButton_Ready = new Texture();
	public Texture mMenuButton_SaveMe = new Texture();
	public Texture mMenuButton_FixMe = new Texture();
	public Texture mMenuButton_RaceOver = new Texture();
	public Texture mMenuButton_Buy = new Texture();
	public Texture mMenuButton_Buy2 = new Texture();
	public Texture mMenuButton_Trade = new Texture();
	public Texture mMenuButton_Skip = new Texture();

	public Texture mMenuButton_Resume = new Texture();
	public Texture mMenuButton_Settings = new Texture();
	public Texture mMenuButton_Sound = new Texture();
	public Texture mMenuButton_Music = new Texture();
	public Texture mMenuButton_Vibrate = new Texture();
	public Texture mMenuButton_Close = new Texture();
	public Texture mMenuButton_Quit = new Texture();
	public Texture mMenuButton_About = new Texture();
	public Texture mMenuButton_GetMoreGames = new Texture();
	public Texture mMenuButton_Title = new Texture();

	public Texture mMenuButton_ArrowLeft = new Texture();

	public Texture mArrowDown = new Texture();

	public Texture mTextPlay = new Texture();

	public Texture mMenuButton_Border = new Texture();

	public Texture mMenuButton_Facebook_Logout = new Texture();

	public Texture mCheckedIcon = new Texture();
	
	public Texture mUI_Booster_infoPanel = new Texture();
	public Texture mUI_Booster_SelectionQuad = new Texture();
	public Texture mUI_Booster_Wings = new Texture();
	public Texture mUI_Booster_Repair = new Texture();
	public Texture mUI_Booster_TransferScore = new Texture();
	public Texture mUI_Booster_FreeHits = new Texture();
	public Texture mUI_Booster_Magnet = new Texture();
	public Texture mUI_Booster_Shield = new Texture();
	public Texture mUI_Booster_Weight = new Texture();
	public Texture mUI_Booster_Luck = new Texture();
	public Texture mUI_Booster_ImproveComboSpeed = new Texture();
	
	public Texture mUI_LifeBar_BG = new Texture();
	public Texture mUI_Quad_BG1 = new Texture();
	public Texture mUI_Quad_BG2 = new Texture();
	public Texture mUI_Quad_BG3 = new Texture();
	public Texture mUI_Quad_BG4 = new Texture();
	public Texture mUI_Quad_BG5 = new Texture();
	public Texture mUI_ObjectivePanelA = new Texture();
	public Texture mUI_Leaderboard_BG = new Texture();
	public Texture mUI_Leaderboard_BG_Title = new Texture();
	public Texture mUI_Leaderboard_BG_Friend = new Texture();
	public Texture mUI_IngameScorePanel = new Texture();
	public Texture mUI_IngameCreditsPanel = new Texture();
	public Texture mUI_Circle = new Texture();
	public Texture mUI_CircleBG = new Texture();
	public Texture mUI_PlusLife = new Texture();
	public Texture mUI_Life_0 = new Texture();
	public Texture mUICredits = new Texture();
	public Texture mUI_XPGauge = new Texture();
	public Texture mUI_Sticker_Highscore = new Texture();
	public Texture mUI_Sticker_BestDistance = new Texture();
	public Texture mUI_Sticker_StageCompleted = new Texture();
	
	public Texture mUI_Banner_MostPolular = new Texture();
	public Texture mUI_Banner_BestOffer = new Texture();
	
	public Texture mIcon_TiltDevice = new Texture();

	public Texture mMenuButton_LevelLocker = new Texture();
	public Texture mMenuButton_LevelUnavailable = new Texture();
	public Texture mYellowStar = new Texture();
	public Texture mYellowStarEmpty = new Texture();
	public Texture mCircle = new Texture();
	public Texture mCircle2 = new Texture();

	public Texture mFadeTop = new Texture();
	public Texture mFadeBottom = new Texture();
	public Texture mArrow = new Texture();
	public Texture mScreenSpace_Disturbance = new Texture();
	public static final int COUNT_BROKEN_GLASS_TEXTURES = 4;
	/**
	 * LoadAllOthersTextures fills indexes 0 to 3 by literal, so this count must stay at least 4 or
	 * that method throws ArrayIndexOutOfBoundsException.
	 */
	public Texture[] mScreenSpace_BrokenGlasses = new Texture[COUNT_BROKEN_GLASS_TEXTURES];

	/**
	 * Java runs the field initializers before this body, so the arrays already exist with null
	 * slots when the loops below fill them. Skipping any loop would leave its slots null and make
	 * the later LoadTexture or Release calls throw NullPointerException.
	 */
	public TextureLibrary(MainMenu menu) {
		Menu = menu;

		for (int i=0; i<COUNT_TRACK_TEXTURES; i++)
			mTrackTextures[i] = new Texture();
		
		for (int i=0; i<COUNT_ENTITY_OPPONENT_TEXTURES; i++)
			mEntityOpponentTexture[i] = new Texture();
		
		for (int i=0; i<COUNT_BROKEN_GLASS_TEXTURES; i++)
			mScreenSpace_BrokenGlasses[i] = new Texture();
		
		// The literal 6 here must match the skybox array sizes, the six resource ids per world in
		// ReloadBackgroudTextures and the loop bound in ReleaseBackgroundTextures.
		for (int i = 0; i < 6; i += 1) {
			mSkyboxTextures_sky1[i] = new Texture();
		}
		
		for (int i = 0; i < 6; i += 1) {
			mSkyboxTextures_sky3[i] = new Texture();
		}
		
		for (int i = 0; i < 6; i += 1) {
			mSkyboxTextures_sky4[i] = new Texture();
		}

	}

	/**
	 * Loads textures for basic ui drawing.
	 * 
	 * @throws Exception
	 */
	public void LoadTexturesPreMenu(Context context, GL11 gl) throws Exception {
		// Only these two textures are loaded here, and LoadAllOthersTextures does not load them,
		// so both methods must run before the border and title hold image data. If the first call
		// throws, the title texture is not attempted.
		mMenuButton_Border.LoadTexture(context, gl, R.drawable.button_border, false, 2);
		mMenuButton_Title.LoadTexture(context, gl, R.drawable.button_title, true, 2);
	}

	/**
	 * Loads all other textures
	 * 
	 * @throws Exception
	 */
	public void LoadAllOthersTextures(Context context, GL11 gl) throws Exception {
		// Track
		mTrackTextures[TRACK_TEXTURE_TYPE_0].LoadTexture(context, gl, R.drawable.metal_track0, true, 0);
		// The TRACK_TEXTURE_TYPE constants pick the slots, so metal_track0 to metal_track4 land at
		// indexes 0 to 4 in the same order as the constants. Throughout this method, if any
		// LoadTexture call throws, the calls after it are skipped and the exception propagates.
		// Textures loaded before that point stay loaded.
		mTrackTextures[TRACK_TEXTURE_TYPE_1].LoadTexture(context, gl, R.drawable.metal_track1, true, 0);
		mTrackTextures[TRACK_TEXTURE_TYPE_2].LoadTexture(context, gl, R.drawable.metal_track2, true, 0);
		mTrackTextures[TRACK_TEXTURE_TYPE_3].LoadTexture(context, gl, R.drawable.metal_track3, true, 0);
		mTrackTextures[TRACK_TEXTURE_TYPE_4].LoadTexture(context, gl, R.drawable.metal_track4, true, 0);
	
		mTrackChecker.LoadTexture(context, gl, R.drawable.metal_checker, true, 0);
		mTeleportPortal.LoadTexture(context, gl, R.drawable.teleport, true, 0);
		mTeleportPortalRed.LoadTexture(context, gl, R.drawable.teleport_red, true, 0);
		
		mIconFriendDefaultProfile.LoadTexture(context, gl, R.drawable.default_profile, false, 2);
		
		mIconWings.LoadTexture(context, gl, R.drawable.icon_wings, false, 2);
		mIconMagnet.LoadTexture(context, gl, R.drawable.icon_magnet, false, 2);
		mIconShield.LoadTexture(context, gl, R.drawable.icon_shield, false, 2);
		mIconFreeHits.LoadTexture(context, gl, R.drawable.icon_freehits, false, 2);
		mIconRepairScreen.LoadTexture(context, gl, R.drawable.icon_repair, false, 2);
		mIconKeepPrecentageOfScoreFromPreviousScore.LoadTexture(context, gl, R.drawable.icon_add_from_previous_score, false, 2);
		
		// Entity
		mEntityTexture.LoadTexture(context, gl, R.drawable.sphere1, true, 0);
		
		// The resource with suffix n lands at index n - 1; for example, sphere_opponent5 goes into
		// index 4.
		mEntityOpponentTexture[0].LoadTexture(context, gl, R.drawable.sphere_opponent1, true, 0);
		mEntityOpponentTexture[1].LoadTexture(context, gl, R.drawable.sphere_opponent2, true, 0);
		mEntityOpponentTexture[2].LoadTexture(context, gl, R.drawable.sphere_opponent3, true, 0);
		mEntityOpponentTexture[3].LoadTexture(context, gl, R.drawable.sphere_opponent4, true, 0);
		mEntityOpponentTexture[4].LoadTexture(context, gl, R.drawable.sphere_opponent5, true, 0);

		// The cylinder and banner textures use the same last two arguments, true and 0, as the
		// track and sphere textures above. Most interface textures further down pass 2 instead.
		mCylinderTexture.LoadTexture(context, gl, R.drawable.metal_cylinder, true, 0);
		mTrackBanners.LoadTexture(context, gl, R.drawable.banners, true, 0);

		// Particle
		mParticle1.LoadTexture(context, gl, R.drawable.particle0, true, 2);

		// Ingame Items
		mDiamondYellow.LoadTexture(context, gl, R.drawable.diamond1, true, 0);
		mDiamondRed.LoadTexture(context, gl, R.drawable.diamond2, true, 0);
		mBonusBreakGlass.LoadTexture(context, gl, R.drawable.bonus_break_glass, true, 0);
		mBonusDizzyBall.LoadTexture(context, gl, R.drawable.bonus_dizzy_ball, true, 0);
		mBonusDizzyCamera.LoadTexture(context, gl, R.drawable.bonus_dizzy_camera, true, 0);
		mBonusTransparentTrack.LoadTexture(context, gl, R.drawable.bonus_transparent_track, true, 0);
		mBonusFixGlass.LoadTexture(context, gl, R.drawable.bonus_glass_fix, true, 0);
		mBonusShield.LoadTexture(context, gl, R.drawable.bonus_shield, true, 0);
		mBonusMagnet.LoadTexture(context, gl, R.drawable.bonus_magnet, true, 0);
		light.LoadTexture(context, gl, R.drawable.light, false, 2);
		mLineFade.LoadTexture(context, gl, R.drawable.line_fade, false, 2);

		// Menu Items
		mMenuButton_Start.LoadTexture(context, gl, R.drawable.button_start, true, 2);
		mMenuButton_Ready.LoadTexture(context, gl, R.drawable.button_ready, true, 2);
		mMenuButton_SaveMe.LoadTexture(context, gl, R.drawable.button_save_me, true, 2);
		mMenuButton_FixMe.LoadTexture(context, gl, R.drawable.button_fix_me, true, 2);
		mMenuButton_RaceOver.LoadTexture(context, gl, R.drawable.button_race_over, true, 2);
		mMenuButton_Buy.LoadTexture(context, gl, R.drawable.button_buy, true, 2);
		mMenuButton_Buy2.LoadTexture(context, gl, R.drawable.button_buy2, true, 2);
		mMenuButton_Trade.LoadTexture(context, gl, R.drawable.button_trade, true, 2);
		
		mMenuButton_Skip.LoadTexture(context, gl, R.drawable.button_skip, true, 2);

		mMenuButton_Settings.LoadTexture(context, gl, R.drawable.button_settings, true, 2);
		mMenuButton_Sound.LoadTexture(context, gl, R.drawable.button_sound, true, 2);
		mMenuButton_Music.LoadTexture(context, gl, R.drawable.button_music, true, 2);
		mMenuButton_Vibrate.LoadTexture(context, gl, R.drawable.button_vibrate, true, 2);
		mMenuButton_Close.LoadTexture(context, gl, R.drawable.button_close, true, 2);
		mMenuButton_About.LoadTexture(context, gl, R.drawable.button_about, true, 2);
		mMenuButton_GetMoreGames.LoadTexture(context, gl, R.drawable.button_more_games, true, 2);

		mArrow.LoadTexture(context, gl, R.drawable.arrow, true, 2);
		mMenuButton_ArrowLeft.LoadTexture(context, gl, R.drawable.arrow_left, true, 2);
		mArrowDown.LoadTexture(context, gl, R.drawable.arrow_down, true, 2);
		mScreenSpace_Disturbance.LoadTexture(context, gl, R.drawable.screenspace_disturbance, true, 2);
		// The same offset as the opponents applies here: screenspace_broken1 goes into index 0 and
		// screenspace_broken4 into index 3.
		mScreenSpace_BrokenGlasses[0].LoadTexture(context, gl, R.drawable.screenspace_broken1, true, 2);
		mScreenSpace_BrokenGlasses[1].LoadTexture(context, gl, R.drawable.screenspace_broken2, true, 2);
		mScreenSpace_BrokenGlasses[2].LoadTexture(context, gl, R.drawable.screenspace_broken3, true, 2);
		mScreenSpace_BrokenGlasses[3].LoadTexture(context, gl, R.drawable.screenspace_broken4, true, 2);
		mTextPlay.LoadTexture(context, gl, R.drawable.text_play, true, 2);
		mIcon_TiltDevice.LoadTexture(context, gl, R.drawable.tiltdevice, false, 2);
		
		mMenuButton_LevelLocker.LoadTexture(context, gl, R.drawable.button_lvl_locker, false, 2);
		mMenuButton_LevelUnavailable.LoadTexture(context, gl, R.drawable.button_lvl_unavailable, false, 2);
		mYellowStar.LoadTexture(context, gl, R.drawable.star, false, 2);
		mYellowStarEmpty.LoadTexture(context, gl, R.drawable.star_empty, false, 2);
		mCircle.LoadTexture(context, gl, R.drawable.circle, false, 2);
		mCircle2.LoadTexture(context, gl, R.drawable.circle2, false, 2);
		
		mFadeTop.LoadTexture(context, gl, R.drawable.fade_top, true, 2);
		mFadeBottom.LoadTexture(context, gl, R.drawable.fade_bottom, true, 2);

		mUICredits.LoadTexture(context, gl, R.drawable.credits, true, 2);
		mUI_LifeBar_BG.LoadTexture(context, gl, R.drawable.lifebar_bg, true, 2);
		mUI_Leaderboard_BG.LoadTexture(context, gl, R.drawable.bg_leaderboard, true, 2);
		mUI_Leaderboard_BG_Title.LoadTexture(context, gl, R.drawable.bg_leaderboard_title, true, 2);
		mUI_Leaderboard_BG_Friend.LoadTexture(context, gl, R.drawable.bg_leaderboard_friend, true, 2);
		
		mUI_ObjectivePanelA.LoadTexture(context, gl, R.drawable.objective_panel_a, true, 2);
		
		mUI_Quad_BG1.LoadTexture(context, gl, R.drawable.ui_quad_bg1, true, 2);
		mUI_Quad_BG2.LoadTexture(context, gl, R.drawable.ui_quad_bg2, true, 2);
		mUI_Quad_BG3.LoadTexture(context, gl, R.drawable.ui_quad_bg3, true, 2);
		mUI_Quad_BG4.LoadTexture(context, gl, R.drawable.ui_quad_bg4, true, 2);
		mUI_Quad_BG5.LoadTexture(context, gl, R.drawable.ui_quad_bg5, true, 2);
		mUI_IngameScorePanel.LoadTexture(context, gl, R.drawable.ui_ingamescorepanel, true, 2);
		mUI_IngameCreditsPanel.LoadTexture(context, gl, R.drawable.ui_ingamecreditspanel, true, 2);
		mUI_Circle.LoadTexture(context, gl, R.drawable.ui_circle, true, 2);
		mUI_CircleBG.LoadTexture(context, gl, R.drawable.ui_circle_bg, true, 2);
		mUI_PlusLife.LoadTexture(context, gl, R.drawable.button_plus_life, true, 2);
		mUI_Life_0.LoadTexture(context, gl, R.drawable.ui_life_0, true, 2);
		mUI_XPGauge.LoadTexture(context, gl, R.drawable.ui_xp_gauge_full, true, 2);
		mUI_Sticker_Highscore.LoadTexture(context, gl, R.drawable.sticker_highscore, true, 2);
		mUI_Sticker_BestDistance.LoadTexture(context, gl, R.drawable.sticker_bestdistance, true, 2);
		mUI_Sticker_StageCompleted.LoadTexture(context, gl, R.drawable.sticker_stage_completed, true, 2);
		
		mMenuButton_Resume.LoadTexture(context, gl, R.drawable.button_resume, true, 2);
		
		mMenuButton_Quit.LoadTexture(context, gl, R.drawable.button_quit, true, 2);
		mMenuButton_Facebook_Logout.LoadTexture(context, gl, R.drawable.logout_fb, true, 2);
		
		mUI_Banner_MostPolular.LoadTexture(context, gl, R.drawable.inapp_sticker_most_popular, true, 2);
		mUI_Banner_BestOffer.LoadTexture(context, gl, R.drawable.inapp_sticker_best_offer, true, 2);
		
		mCheckedIcon.LoadTexture(context, gl, R.drawable.checked_icon, true, 2);
		
		// Booster UI
		mUI_Booster_infoPanel.LoadTexture(context, gl, R.drawable.bg_boosters_info_panel, true, 2);
		mUI_Booster_SelectionQuad.LoadTexture(context, gl, R.drawable.booster_selection_quad, true, 2);
		mUI_Booster_Wings.LoadTexture(context, gl, R.drawable.booster_wings, true, 2);
		mUI_Booster_Repair.LoadTexture(context, gl, R.drawable.booster_repair, true, 2);
		mUI_Booster_TransferScore.LoadTexture(context, gl, R.drawable.booster_transfer_score, true, 2);
		mUI_Booster_FreeHits.LoadTexture(context, gl, R.drawable.booster_freehits, true, 2);
		mUI_Booster_Magnet.LoadTexture(context, gl, R.drawable.booster_magnet, true, 2);
		mUI_Booster_Shield.LoadTexture(context, gl, R.drawable.booster_shield, true, 2);
		mUI_Booster_Weight.LoadTexture(context, gl, R.drawable.booster_weight, true, 2);
		mUI_Booster_Luck.LoadTexture(context, gl, R.drawable.booster_luck, true, 2);
		mUI_Booster_ImproveComboSpeed.LoadTexture(context, gl, R.drawable.booster_decrease_speed, true, 2);
		
		//Advertising textures
		mAdAsteroidWars.LoadTexture(context, gl, R.drawable.panel_get_asteroidwars, false, 2);

		// Background Textures
		ReloadBackgroudTextures(context, gl, TextureLibrary.SKYBOX_BLUE_SKY, mSkyboxTextures_sky1);
		
		// Each skybox set loads into its own array, so all three are held at once.
		// SKYBOX_BLACK_SKY fills mSkyboxTextures_sky3 from the sb4 images, and
		// SKYBOX_DARK_BLUE_SKY fills mSkyboxTextures_sky4 from the sb3 images.
		ReloadBackgroudTextures(context, gl, TextureLibrary.SKYBOX_BLACK_SKY, mSkyboxTextures_sky3);
		ReloadBackgroudTextures(context, gl, TextureLibrary.SKYBOX_DARK_BLUE_SKY, mSkyboxTextures_sky4);
	}

	/**
	 * Calls Release with the GL object on slots 0 to 5 of the given array. The array must have at
	 * least six non-null entries. The three skybox fields meet this after construction, and a
	 * shorter array or a null slot throws before the remaining slots are released.
	 */
	public void ReleaseBackgroundTextures(Context context, GL11 gl, Texture[] mSkyboxTextures) {
		for (int i = 0; i < 6; i += 1) {
			mSkyboxTextures[i].Release(gl);
		}
	}

	/**
	 * Picks six resource ids from the world id and loads them into slots 0 to 5 of the given
	 * array, so the world id decides the images and the array decides where they go. For example,
	 * worldId 2 (SKYBOX_BLACK_SKY) picks the sb4 ids, so slot 0 gets sb4_ft and slot 5 gets
	 * sb4_lf. worldId 0, or an id with no case such as 7, falls to default and loads the sb2 set.
	 */
	public void ReloadBackgroudTextures(Context context, GL11 gl, int worldId, Texture[] mSkyboxTextures) throws Exception {
		int[] bg_textureIds = null;
		
		// The digits in the resource names do not follow the constant values: 2 selects sb4, 3
		// selects sb3, and both 0 and unknown ids select sb2.
		switch (worldId)
		{
			case 1: bg_textureIds = new int[] { R.drawable.sb1_ft, R.drawable.sb1_bk, R.drawable.sb1_up, R.drawable.sb1_dn, R.drawable.sb1_rt, R.drawable.sb1_lf }; break;
			case SKYBOX_BLACK_SKY: bg_textureIds = new int[] { R.drawable.sb4_ft, R.drawable.sb4_bk, R.drawable.sb4_up, R.drawable.sb4_dn, R.drawable.sb4_rt, R.drawable.sb4_lf }; break;
			case SKYBOX_DARK_BLUE_SKY: bg_textureIds = new int[] { R.drawable.sb3_ft, R.drawable.sb3_bk, R.drawable.sb3_up, R.drawable.sb3_dn, R.drawable.sb3_rt, R.drawable.sb3_lf }; break;
			// SKYBOX_BLUE_SKY and any unknown id
			default: bg_textureIds = new int[] { R.drawable.sb2_ft, R.drawable.sb2_bk, R.drawable.sb2_up, R.drawable.sb2_dn, R.drawable.sb2_rt, R.drawable.sb2_lf }; break;
		}

		if (bg_textureIds == null)
			return;
		
		// Each call loads into the existing Texture in place, using the same last two arguments
		// for all six images. If one call throws, the slots after it are not loaded by this call
		// and keep whatever they held before.
		for (int i = 0; i < 6; i += 1) {
			mSkyboxTextures[i].LoadTexture(context, gl, bg_textureIds[i], true, 2);
		}
	}
}
