package jojo.skyball3.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jojo.skyball3.StartedGame;
import jojo.skyball3.engine.MainMenu;

/**
 * The start: the activity made, the splash screen passed, the main title with the player's lives
 * and credits, and a game started from it.
 */
@RunWith(RobolectricTestRunner.class)
public class SkyBallActivityTest
{
	@Test
	public void mainTitleShowsLivesAndCreditsThenStartsAGame()
	{
		// The player's saved progress: 3 lives, the next one due in 10 minutes, and 250 credits.
		long now = System.currentTimeMillis();
		RuntimeEnvironment.getApplication().getSharedPreferences( "SkyBallActivity", 0 ).edit()
			.putInt( "CountLivesLeft", 3 ).putLong( "LastRecordedTimeStamp", now ).putLong( "NextLifeTimeStampToReach", now + 600000L )
			.putInt( "CountCreditsAvailable", 250 ).commit();

		StartedGame started = new StartedGame();
		MainMenu menu = started.menu;
		System.out.println( "Main title shows:\n" + StartedGame.ShownTexts( menu.containerToDisplay ) );

		assertTrue( "splash screen over", menu.CanDisplayLeaderboardPanel() );
		assertTrue( menu.containerToDisplay.Elements.contains( menu.buttonMainTitleShowBoosters ) );
		assertTrue( menu.buttonMainTitleShowBoosters.isDisplayed );
		assertEquals( "250", new String( menu.buttonMainTitleCreditsNumber.buttonText ) );
		for ( int i = 0; i < 5; i++ )
			assertEquals( "life " + i, i < 3 ? 1.0f : 0.3f, menu.buttonMainTitle_Life[i].textureColor.W, 0 );

		// Ready opens the boosters, whose start button starts the game and takes a life.
		started.Tap( menu.buttonMainTitleShowBoosters );
		started.gl.RunFrames( 30 );
		assertTrue( menu.buttonMainTitleStartGame.isDisplayed );
		started.Tap( menu.buttonMainTitleStartGame );
		started.gl.RunFrames( 300 );

		assertNull( "no menu over the running game", menu.containerToDisplay );
		assertNotNull( menu.game );
		assertEquals( 2, AppSettings.CountLivesLeft );
	}
}
