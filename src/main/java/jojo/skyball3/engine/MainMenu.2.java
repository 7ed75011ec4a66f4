package jojo.skyball3.engine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import javax.microedition.khronos.opengles.GL11;

import jojo.skyball3.dialog.DialogCredits;
import jojo.skyball3.dialog.DialogSlider;
import jojo.skyball3.dialog.DialogTextOkCancel;
import jojo.skyball3.framework.AppSettings;
import jojo.skyball3.framework.R;
import jojo.skyball3.framework.SkyBallActivity;
import jojo.skyball3.gui.GuiButton;
import jojo.skyball3.gui.GuiContainer;
import jojo.skyball3.social.SocialManager;
import jojo.utils.utils.Utils;

public class MainMenu
{
    // Reference to the main activity
    public SkyBallActivity mainActivity;
    
    // The current container to be displayed & the previous one
    public  GuiContainer      containerToDisplay;
    private GuiContainer      previousDisplayedContainer;
    
    public int                screenResolutionW;
    public int                screenResolutionH;
    
    // Game engine
    public Game               game = null;
    
    // Social
    public SocialManager      socialManager;

    // ===== Menu variable =====
    public GuiContainer       containerIngamePauseMenu;
    public GuiContainer       containerSettings_socialContainer;
    public GuiButton          containerSettings_logoutButton;
    public int                IdSelectedBoosters = -1;
    private int               menuMainTitleFlowState = 0;
    
    // ===== Keep going dialog variable =====
    public GuiContainer       containerGameOverKeepGoing;

    
    // ===== Game over due to collision UI =====
    public GuiButton    buttonUIGameOverStickerHighscore;
    public GuiButton    buttonUIGameOverStickerBestDistance;
    public GuiButton    buttonUIGameOverDistanceTraveled;
    public GuiButton    buttonUIGameOverCreditsGained;
    public GuiButton    buttonUIGameOverExtraLifeGained;
    public GuiButton    buttonUIGameOverAverageSpeed;
    public GuiButton    buttonUIGameOverTotalScore;
    public GuiButton    buttonUIGameOverGoBackToMenu;
    public GuiContainer containerGameOver_newLevelReachedBG;
    public GuiContainer containerGameOver_newLevelReachedInfo;
    public GuiContainer containerGameOver_containerGameStats;
    public GuiContainer containerGameOver_containerResults;
    public GuiButton    buttonUIGameOverStickerLevelUp;
    public GuiButton    buttonUIGameOverLevelUpLevelValue;
    public GuiButton    buttonUIGameOverLevelUpCreditsGained;
    private boolean      keepGoingDialog_entityFalling;
    
    // ===== Game over due to collision & complete mission UI =====
    public GuiContainer containerGameOver;               // container containing all game over UI components
    
    private GuiContainer       containerAdvertisement = null;
    
    private int transitionScreen                      = 0;    // used during transition, to know which container is transiting
    private float transitionGameOverResultValue       = 0;    // elapsed time of the current game over transition stage
    private int transitionGameOverLevelBeforeUpgrade  = 0;    // used to keep the info of the level to display
    private int transitionGameOverTransitionStage     = 0;    // there are 2 different transition states: the stats, and the level up one
    private float transitionGameOverKeepGoingValue    = 0;    // used during game over keep going transition
    
    public GuiContainer containerGetMoreLife;               // UI to buy more lives
    public GuiContainer containerObjectivesInfo;            // UI to display the objectives

    // ===== AsteroidWars UI =====
    public GuiContainer               containerGetAsteroidWars;
    
    
    // show the dialog to adjust the motion sensitivity
    public void ShowSensitivityDialog()
    {
        // Android dialogs must be created on the UI thread, and these methods can be called from
        // the render thread.
        mainActivity.runOnUiThread(new Runnable(){public void run()
        {
            // show dialog
            DialogSlider mDialog = (DialogSlider) new DialogSlider(mainActivity, "Adjust sensitivity", "Sensitivity can significantly change game experience, please adjust it carefully to best match your needs.", Math.round(AppSettings.MotionSensitivity * 100.0f), 100)
            {
                // apply the selected sensitivity
                public void CallBackWhenCloseDialog()
                {
                    SetSettingsMotionSensitivity(mSliderValue / 100.0f);
                }
            }.createDialog();
            
            mDialog.showDialog();
        }});
    }
    
    
    
    public void DisplayPageGetMoreGames()
    {
        // go to the market page
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"ExampleStudio\""));      // publisher name
        mainActivity.startActivity(intent);
    }
    
    
    // display credits dialog
    public void ShowCreditsDialog()
    {
        mainActivity.runOnUiThread(new Runnable(){public void run()
        {
            // show dialog
            DialogCredits dialog = (DialogCredits) new DialogCredits(mainActivity, "Credits").createDialog();
            dialog.showDialog();
        }});
    }
    
    
    
    // display quit confirmation dialog
    public void ShowQuitAppDialog()
    {
        // text to display in the message dialog
        final String text = mainActivity.getString(R.string.question_quit_the_game);
        
        // create the dialog
        mainActivity.runOnUiThread(new Runnable(){public void run()
        {
            // show dialog
            DialogTextOkCancel mDialog = (DialogTextOkCancel) new DialogTextOkCancel(mainActivity, null, text, true, true)
            {
                // after dialog is closed
                public void CallBackWhenCloseDialog()
                {
                    // Only a Result of 1 (OK) quits the app. Cancel or dismiss does nothing.
                    if(Result == 1)
                    {
                        // quit the application
                        TerminateActivity();
                    }
                }
            }.createDialog();
            
            mDialog.showDialog();
        }});
    }
    
    
    
    // Open the play store, with the page of a specific package
    private void GoToMarket(String appID)
    {
        // If starting the market activity fails, for example because no app handles market: links,
        // the failure is ignored and the user stays where they are.
        try
        {
            // open the market page
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appID));
            mainActivity.startActivity(intent);
        }
        catch(Exception e)
        {
            
        }
    }
    
    
    
    public void LaunchNewGame(GL11 gl10)
    {
        // display an ad after a delay
        DisplayAddWithTiming(25000);
        
        try
        {
            // starts the game engine
            if(game == null)
            {
                // The engine is created only once and reused for later games. The surface
                // callbacks are invoked by hand, using the stored resolution, because the GL
                // surface already exists when the engine is created.
                game = new Game(this);
                game.onSurfaceCreated(gl10);
                game.onSurfaceChanged(gl10, screenResolutionW, screenResolutionH);
            }
            
            game.StartNewGame();
        }
        catch(Exception e)
        {
            Log.e(AppSettings.AppName, "LaunchNewGame: ", e);
            // The engine is dropped so that the next launch creates it again from scratch.
            game = null;
            GoToMenu(1);
            return;
        }
        
        
        GoToMenu(1);
    }
    
    
    public void DisplaySettings()
    {
        GoToMenu(2);
    }
    
    
    // close the current settings page => return to the previous screen !
    public void CloseSettings()
    {
        // When the settings were opened from the pause menu, it is restored directly instead of
        // through GoToMenu.
        if(previousDisplayedContainer == containerIngamePauseMenu)
        {
            containerToDisplay                                          = containerIngamePauseMenu;
        }
        else
        {
            GoToMenu(1);
        }
    }
    
    
    
    // modify which buttons of the settings page are displayed/hidden
    private void UpdateSettingsDisplayedButtons()
    {
        // modify which buttons are displayed/hidden
        if(previousDisplayedContainer == containerIngamePauseMenu)
        {
            // hide the social buttons while in game
            containerSettings_socialContainer.isDisplayed               = false;
        }
        else
        {
            containerSettings_socialContainer.isDisplayed               = true;
        }

        
        // update the social buttons available when opening the setting page
        if(socialManager != null && socialManager.IsUserConnected())
        {
            // The logout button only accepts clicks while a user is connected. Otherwise it
            // becomes a greyed-out label at half brightness.
            containerSettings_logoutButton.type                         = GuiButton.TYPE_CLICKABLE;           // highlight the button
            containerSettings_logoutButton.SetTextureColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        else
        {
            containerSettings_logoutButton.type                         = GuiButton.TYPE_LABEL;               // dehighlight the button
            containerSettings_logoutButton.SetTextureColor(0.5f, 0.5f, 0.5f, 1.0f);
        }
    }
    
    
    /**
     * After in app purchase, give the extra lifesaver to user
     * @param countLifeSaverWing
     * @param countLifeSaverFix
     */
    public void GetExtraLifeSaverFromKeepGoingInAppPurchases(int countLifeSaverWing, int countLifeSaverFix)
    {
        // update information
        if(countLifeSaverWing > 0)
        {
            // Zero or negative quantities are ignored, so a count can never go down here.
            AppSettings.CountBonusWingLeft                              = AppSettings.CountBonusWingLeft + countLifeSaverWing;
        }
        if(countLifeSaverFix > 0)
        {
            AppSettings.CountBonusRepairLeft                            = AppSettings.CountBonusRepairLeft + countLifeSaverFix;
        }
        
        // update number of time lifesaver was bought if in a game
        if(game != null)
        {
            // The engine counter goes up by one for each purchase call, not by the quantity
            // bought. This counter drives the price tier in
            // KeepGoingDialogPurchaseOneMoreLifeSaver.
            if(countLifeSaverWing > 0)
            {
                game.NumberOfTimePurchasedAWingFromInAppPurchase++;
            }
            if(countLifeSaverFix > 0)
            {
                game.NumberOfTimePurchasedARepairFromInAppPurchase++;
            }
        }
        
        // save player preference
        SavePreferences();
        
        // update the keep going dialog information
        SelectBooster(IdSelectedBoosters, false);
        
        UpdateAndDisplayKeepGoingDialog();
    }
    
    /**
     * Add extra money to user after in app purchase successfully bought
     */
    public void GetExtraCreditsFromAppPurchases(int id)
    {
        // depending on id, get more money
        int countCredits = 0;
        // These ids match the credit tiers in BuyInAppPurchases. Any other id grants nothing, and
        // then no save happens either.
        switch(id)
        {
            case 1:
                countCredits = 10000;
                break;
            case 2:
                countCredits = 50000;
                break;
            case 3:
                countCredits = 150000;
                break;
            case 4:
                countCredits = 300000;
                break;
        }
        
        // if user has bought some amount of money, add this money
        if(countCredits > 0)
        {
            UpdateCountCreditAvailable(countCredits, true);
            SavePreferences();
        }
    }
    
    /**
     * Start generic in app purchase method
     */
    public void BuyInAppPurchases(int id)
    {
        // depending on id, buy the ppropriate item
        String sku = null;
        // An unknown id leaves sku null, and no purchase is started.
        switch(id)
        {
            // set credits
            case 1:
                sku = "sb_credits_tier1";
                break;
            case 2:
                sku = "sb_credits_tier2";
                break;
            case 3:
                sku = "sb_credits_tier3";
                break;
            case 4:
                sku = "sb_credits_tier4";
                break;
        }

        // launch purchase procedure
        if(sku != null)
        {
            mainActivity.onBuyCredits(sku);
        }
    }
    
    /**
     * Buy more lives with credits
     */
    public void BuyLifes()
    {
        // if we have enough money, add more lives !
        if(10000 > AppSettings.CountCreditsAvailable)
        {
            // not enough money, so show the buy credits page
            GoToMenu(6);
        }
        else
        {
            // buy 5 more lives
            if(AppSettings.CountLivesLeft < 50)
            {
                // update credits/lives left
                UpdateCountCreditAvailable(-10000, true);
                GetMoreLife(5, true);
            }

            // go back to correct page
            if(menuMainTitleFlowState == 0)
            {
                GoToMenu(1);
            }
            else
            {
                GoToMenu(7);
            }
        }
    }
    
    /**
     * Triggered when user click the button keep going on the game over page
     */
    private void ClickOnGameOverKeepGoingButton()
    {
        boolean canKeepGoing = false;

        // A GameOverStatus of 1 consumes a wing and 2 consumes a repair. Any other status never
        // allows keeping going. The item is removed before GameOverKeepGoingEvent runs.
        if(game.GameOverStatus == 1)
        {
            // check if we have some lifesaving items
            if(AppSettings.CountBonusWingLeft > 0)
            {
                canKeepGoing = true;
                AppSettings.CountBonusWingLeft--;
            }
        }
        else if(game.GameOverStatus == 2)
        {
            // check if we have some lifesaving items
            if(AppSettings.CountBonusRepairLeft > 0)
            {
                canKeepGoing = true;
                AppSettings.CountBonusRepairLeft--;
            }
        }
        
        // if we can keep going
        if(canKeepGoing)
        {
            // keep going & close dialog
            game.GameOverKeepGoingEvent();
            CloseGomeOverKeepGoingAndStartGame();
        }
        else
        {
            // cannot keep going, display dialog
            DisplayKeepGoinDialog_BuyLifeSaverItem();
        }
    }
    
    /**
     * Display the in app purchase for user to buy extra lifesavers when no more lifes-savers not enough !
     */
    public void KeepGoingDialogPurchaseOneMoreLifeSaver()
    {
        // get the quantity of in app purchases user did
        int numberOfTimePurchasedAWingFromInAppPurchase = 0;
        int numberOfTimePurchasedARepairFromInAppPurchase = 0;
        String sku = "sb_lifesaver_wing_tier1";
        // keepGoingDialog_entityFalling chooses between the wing and the fix product lines.
        if(keepGoingDialog_entityFalling)
        {
            sku = "sb_lifesaver_wing_tier1";
        }
        else
        {
            sku = "sb_lifesaver_fix_tier1";
        }
        
        if(game != null)
        {
            numberOfTimePurchasedAWingFromInAppPurchase = game.NumberOfTimePurchasedAWingFromInAppPurchase;
            numberOfTimePurchasedARepairFromInAppPurchase = game.NumberOfTimePurchasedARepairFromInAppPurchase;
            
            // get the correct vendor item to buy
            if(keepGoingDialog_entityFalling)
            {
                // The price tier goes up with the number of purchases counted on the current
                // engine: 0 gives tier1, 1 gives tier2, and 2 or more give tier3. With no engine,
                // tier1 is used.
                if(numberOfTimePurchasedAWingFromInAppPurchase >= 2)
                {
                    sku = "sb_lifesaver_wing_tier3";
                }
                else if(numberOfTimePurchasedAWingFromInAppPurchase == 1)
                {
                    sku = "sb_lifesaver_wing_tier2";
                }
                else
                {
                    sku = "sb_lifesaver_wing_tier1";
                }
            }
            else
            {
                if(numberOfTimePurchasedARepairFromInAppPurchase >= 2)
                {
                    sku = "sb_lifesaver_fix_tier3";
                }
                else if(numberOfTimePurchasedARepairFromInAppPurchase == 1)
                {
                    sku = "sb_lifesaver_fix_tier2";
                }
                else
                {
                    sku = "sb_lifesaver_fix_tier1";
                }
            }
        }

        // launch purchase procedure
        mainActivity.onBuyCredits(sku);
    }
    
    /**
     * Called when user selects to close the in app purchase page, to come back to the previous window
     */
    public void CloseInAppPurchases()
    {
        // Closing the purchase page returns to the lives or objectives page if the user came from
        // one of those. Otherwise it returns to the main-title flow page.
        if(previousDisplayedContainer == containerGetMoreLife)
        {
            // return to prev page
            GoToMenu(8);
        }
        else if(previousDisplayedContainer == containerObjectivesInfo)
        {
            // return to prev page
            GoToMenu(9);
        }
        else
        {
            // go back to correct page
            if(menuMainTitleFlowState == 0)
            {
                GoToMenu(1);
            }
            else
            {
                GoToMenu(7);
            }
        }
    }
    
    /**
     * CLick back action => close the objective container without any change
     */
    public void CloseObjectivesInfoContainer()
    {
        GoToMenu(1);
    }
    
    /**
     * CLick back action => close the buy more lives container without any change
     */
    public void CloseBuyMoreLivesContainer()
    {
        // go back to correct page
        if(menuMainTitleFlowState == 0)
        {
            GoToMenu(1);
        }
        else
        {
            GoToMenu(7);
        }
    }
    
    // show the AsteroidWars advertisement when it is due and the app is not installed yet
    public void CheckAndDisplayIngameAdvertisement()
    {
        // The ad becomes due once the number of started games reaches the stored threshold. Once
        // the app is found installed, the flag stops all further checks.
        if(AppSettings.NextTimeCanShowAdvertissement <= AppSettings.TotalNumberOfTimesGameWasStarted && !AppSettings.AsteroidWarsAPKAlreadyInstalled)
        {
            if(CheckIfAppInstalledOrNot(AppSettings.appID_AsteroidWars))
            {
                AppSettings.AsteroidWarsAPKAlreadyInstalled             = true;
            }
            else
            {
                HideLeaderBoard();
                HideAd();
                
                // next advertisement after 4 more games
                AppSettings.NextTimeCanShowAdvertissement               += 4;
                // The ad container is only queued here. The leaderboard and the banner ad are
                // hidden first so they do not overlap it.
                containerAdvertisement                                  = containerGetAsteroidWars;
            }
        }
    }
    
    public void CloseAdvertisement()
    {
        containerAdvertisement = null;
        GoToMenu(1);
    }
    
    // close the advertisement and open its market page
    public void ClickOnAdvertisement()
    {
        // The ad is closed before the market opens, so the menu is already back on page 1 when the
        // user returns.
        CloseAdvertisement();
        String appID = AppSettings.appID_AsteroidWars;
        GoToMarket(appID);
    }
    
    // check whether a package is installed on the device
    private boolean CheckIfAppInstalledOrNot(String uri)
    {
        boolean app_installed = false;
        try
        {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that maps to false. Any other failure is logged and also reported as not installed.
            mainActivity.getPackageManager().getPackageInfo(uri, 1);
            app_installed = true;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            
        }
        catch(Exception e)
        {
            Log.e(AppSettings.AppName, "CheckIfAppInstalledOrNot: " + e);
        }
        return app_installed;
    }
    
    // update the info displayed to user during game over
    private void UpdateGameOverContainerInformation(int distanceTraveledMeter, int totalTimeElapsedInGameInMilli, float averageSpeed, int yellowCoinsCollected, String creditGainedTxt, String creditExtraLifeTxt, int totalScore, int maxScoreMultiplier, boolean newHighscore, boolean bestDistance, boolean reachAllObjectives)
    {
        // game stats
        buttonUIGameOverDistanceTraveled.SetText("Distance: " + distanceTraveledMeter + "m");
        buttonUIGameOverAverageSpeed.SetText("Average speed: " + Utils.FormatFloatToString(averageSpeed, 2) + "m/s");
        
        // game results
        buttonUIGameOverCreditsGained.SetText(": " + creditGainedTxt);
        buttonUIGameOverExtraLifeGained.SetText(": " + creditExtraLifeTxt);
        buttonUIGameOverTotalScore.SetText("Score: " + totalScore);
        
        // Each sticker is shown only when its matching flag is true.
        buttonUIGameOverStickerHighscore.isDisplayed            = true;
        if(!newHighscore)
        {
            buttonUIGameOverStickerHighscore.isDisplayed        = false;
        }
        
        buttonUIGameOverStickerBestDistance.isDisplayed         = true;
        if(!bestDistance)
        {
            buttonUIGameOverStickerBestDistance.isDisplayed     = false;
        }
        
        buttonUIGameOverStickerLevelUp.isDisplayed              = true;
        if(!reachAllObjectives)
        {
            buttonUIGameOverStickerLevelUp.isDisplayed          = false;
        }
    }
    
    // Start display transition for keep going ui
    public void StartGameOverKeepGoingContainerTransition()
    {
        GoToMenu(5);
        
        transitionScreen                                              = 3;
        // The keep-going fade starts with its value at 1.0 and the container fully transparent.
        transitionGameOverKeepGoingValue                              = 1.0f;
        containerGameOverKeepGoing.SetContainerColorMultiplicorColor(1, 1, 1, 0);
    }
    
    public void EndGameOverKeepGoingContainerTransition()
    {
        transitionScreen                                              = 0;
        
        containerGameOverKeepGoing.SetContainerColorMultiplicorColor(1, 1, 1, 1);      
    }
    
    // Start display transition for the game over container
    public void StartGameOverContainerTransition(int levelBeforeUpgrade)
    {
        GoToMenu(4);
        
        // These offsets and scales are the alpha-0 values of the formulas in
        // UpdateGameOverTransitionContainer. The containers also start transparent so the fade-in
        // begins from nothing.
        buttonUIGameOverStickerHighscore.SetTranslationValues(0.5f, 0f - 0.8f, 2);
        buttonUIGameOverStickerHighscore.displayScaleFactor         = 1.7f;
        buttonUIGameOverStickerBestDistance.SetTranslationValues(0f - 0.5f, 0f - 0.8f, 2);
        buttonUIGameOverStickerBestDistance.displayScaleFactor      = 1.7f;
        buttonUIGameOverStickerLevelUp.SetTranslationValues(0f - 0.5f, 0f - 0.8f, 2);
        buttonUIGameOverStickerLevelUp.displayScaleFactor           = 1.7f;
        containerGameOver_containerGameStats.SetContainerColorMultiplicorColor(1, 1, 1, 0);
        containerGameOver_containerResults.SetContainerColorMultiplicorColor(1, 1, 1, 0);
        containerGameOver_newLevelReachedBG.isDisplayed             = false;
        containerGameOver_newLevelReachedInfo.isDisplayed           = false;
        buttonUIGameOverGoBackToMenu.isDisplayed                    = false;
        
        transitionScreen                = 2;
        transitionGameOverResultValue   = 0.0f;
        // This is the level the player had before this game. StartGameOverLevelUpDialogTransition
        // increments it before showing anything.
        transitionGameOverLevelBeforeUpgrade = levelBeforeUpgrade;
        // Stage 0 shows the stats and results. Stage 1 shows one level-up step at a time.
        transitionGameOverTransitionStage                           = 0;     // display the different stats
    }
    
    public void StartGameOverLevelUpDialogTransition()
    {
        // selected the next level to display or end if game level = new displayed level
        transitionGameOverLevelBeforeUpgrade++;
        if(transitionGameOverLevelBeforeUpgrade > AppSettings.PlayerLevel)
        {
            EndGameOverStatsTransition();
        }
        else
        {
            transitionGameOverTransitionStage   = 1;
            transitionGameOverResultValue = 0.0f;
            
            // update credit count
            int creditsEarned = AppSettings.GetExtraCreditsAsRewardForLevelUp(transitionGameOverLevelBeforeUpgrade);
            // The reward is added once for each level as that level is shown. Calling this again
            // for the same level would not pay twice, because the counter always moves on first.
            UpdateCountCreditAvailable(creditsEarned, true);
            
            // Update UI
            buttonUIGameOverLevelUpLevelValue.SetText("Level: " + transitionGameOverLevelBeforeUpgrade);
            buttonUIGameOverLevelUpCreditsGained.SetText(": +" + creditsEarned);
            containerGameOver_newLevelReachedBG.isDisplayed             = true;
            containerGameOver_newLevelReachedInfo.isDisplayed           = true;
            containerGameOver_newLevelReachedInfo.SetContainerColorMultiplicorColor(1f, 1f, 1f, 0f);
        }
    }
    
    // update the game over container transition
    public void UpdateGameOverTransitionContainer(float elapsedTimeSecond)
    {
        transitionGameOverResultValue += elapsedTimeSecond;
        if(transitionGameOverTransitionStage == 0)
        {
            float transitionAlphaResult             = 0f;
            float transitionAlphaStatsPart1_color   = 0f;
            float transitionStatsPart1_coef         = 0.8f;
            float transitionStatsPart1_trans        = 0.8f;
            
            // Stage 0 runs on a 0.8 s + 0.8 s timeline: from 0 to 0.8 s the stats fade in, from
            // 0.8 to 1.6 s the results fade in, and after 1.6 s the level-up stage starts. For
            // example, at 1.2 s the stats alpha is 1 and the results alpha is (1.2 - 0.8) / 0.8 =
            // 0.5.
            if(transitionGameOverResultValue < transitionStatsPart1_coef)
            {
                // display the stats transparent + scale + transaltion effects
                transitionAlphaStatsPart1_color     = transitionGameOverResultValue / transitionStatsPart1_coef;
            }
            else if(transitionGameOverResultValue < transitionStatsPart1_coef + transitionStatsPart1_trans)
            {
                // stats fully displayed, display the results values/button effect
                transitionAlphaStatsPart1_color     = 1.0f;
                transitionAlphaResult               = (transitionGameOverResultValue - transitionStatsPart1_coef) / transitionStatsPart1_trans;
            }
            else
            {    
                transitionAlphaStatsPart1_color     = 1.0f;
                transitionAlphaResult               = 1.0f;
                                    
                // display the level up & coins gained information
                StartGameOverLevelUpDialogTransition();
            }
            
            containerGameOver_containerGameStats.SetContainerColorMultiplicorColor(1, 1, 1, transitionAlphaStatsPart1_color);
            // Each sticker moves from the offset (-0.5, -0.8) at scale 1.7 to (0, 0) at scale 1.0
            // as the alpha goes from 0 to 1. These start values must match the ones set in
            // StartGameOverContainerTransition, or the stickers jump on the first frame.
            buttonUIGameOverStickerBestDistance.SetTranslationValues(0 - 0.5f + 0.5f * transitionAlphaStatsPart1_color, 0 - 0.8f + 0.8f * transitionAlphaStatsPart1_color, 2);
            buttonUIGameOverStickerBestDistance.displayScaleFactor = 1.7f - 0.7f * transitionAlphaStatsPart1_color;
            buttonUIGameOverStickerLevelUp.SetTranslationValues(0 - 0.5f + 0.5f * transitionAlphaStatsPart1_color, 0 - 0.8f + 0.8f * transitionAlphaStatsPart1_color, 2);
            buttonUIGameOverStickerLevelUp.displayScaleFactor = 1.7f - 0.7f * transitionAlphaStatsPart1_color;
            containerGameOver_containerResults.SetContainerColorMultiplicorColor(1, 1, 1, transitionAlphaResult);
            // The highscore sticker stays fully transparent until the results begin to fade in.
            // Only then does it slide in from the opposite side, starting at (0.5, -0.8).
            if(transitionAlphaResult == 0f)
            {
                buttonUIGameOverStickerHighscore.SetTextureColor(1.0f, 1.0f, 1.0f, 0.0f);
            }
            else
            {
                buttonUIGameOverStickerHighscore.SetTextureColor(1.0f, 1.0f, 1.0f, 1.0f);
                // At a results alpha of 0.5, the sticker sits at (0.25, -0.4) with a scale of
                // 1.35.
                buttonUIGameOverStickerHighscore.SetTranslationValues(0.5f - 0.5f * transitionAlphaResult, 0 - 0.8f + 0.8f * transitionAlphaResult, 2);
                buttonUIGameOverStickerHighscore.displayScaleFactor = 1.7f - 0.7f * transitionAlphaResult;
            }
        }
        else
        {
            // display the level up & coins gained information
            float transitionLevelup = 0.4f;
            float transitionAlphaStatsPart2;
            // Stage 1 fades the level-up info in over 0.4 s and then holds it at full opacity.
            // Nothing here moves on to the next level.
            if(transitionGameOverResultValue < transitionLevelup)
            {
                // transparent effect
                transitionAlphaStatsPart2           = transitionGameOverResultValue / transitionLevelup;
            }
            else
            {    
                transitionAlphaStatsPart2           = 1.0f;
            }
            containerGameOver_newLevelReachedInfo.SetContainerColorMultiplicorColor(1.0f, 1.0f, 1.0f, transitionAlphaStatsPart2);
        }
    }
    
    // end the game over stats transition and display the full results
    public void EndGameOverStatsTransition()
    {
        // A transitionScreen of 0 means no container is transiting. The final state is applied
        // directly, so the screen ends up correct even if the animation was cut short.
        transitionScreen                                              = 0;
        containerGameOver.canClickOnTheElement                      = true;
        
        // set the full values
        containerGameOver_containerGameStats.SetContainerColorMultiplicorColor(1, 1, 1, 1);
        containerGameOver_containerResults.SetContainerColorMultiplicorColor(1, 1, 1, 1);
        containerGameOver_newLevelReachedBG.isDisplayed             = false;
        containerGameOver_newLevelReachedInfo.isDisplayed           = false;
        buttonUIGameOverGoBackToMenu.isDisplayed                    = true;
    }
}
