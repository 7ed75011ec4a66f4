/*
 * Checks AppSettings' static progress rules against fixed numbers: XP needed per level, level-up
 * credits, and the life-regeneration cutoff.
 */
package jojo.skyball3.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The player-progress rules: XP needed per level, credits for a level-up, when a life can regenerate.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest
{
	@Test
	public void xpNeededGrowsByOneHundredALevel()
	{
		// Level 0 needs 200 and level 5 needs 700, so five levels add 500, or 100 a level.
		assertEquals( 200, AppSettings.GetCountXPToGetForCurrentLevel( 0 ) );
		assertEquals( 700, AppSettings.GetCountXPToGetForCurrentLevel( 5 ) );
	}

	@Test
	public void levelUpCreditsSlowDownFromLevelTen()
	{
		assertEquals( 380, AppSettings.GetExtraCreditsAsRewardForLevelUp( 9 ) );
		// From level 10 to 12 the reward grows by 40, or 20 a level, while level 9 to 10 alone
		// adds 40.
		assertEquals( 420, AppSettings.GetExtraCreditsAsRewardForLevelUp( 10 ) );
		assertEquals( 460, AppSettings.GetExtraCreditsAsRewardForLevelUp( 12 ) );
	}

	@Test
	public void lifeRegeneratesOnlyBelowTheMaximum()
	{
		// CountLivesLeft is static and outlives this test, so it is saved here and restored in the
		// finally block even if an assert fails.
		int saved = AppSettings.CountLivesLeft;
		try
		{
			AppSettings.CountLivesLeft = AppSettings.MAX_LIVES_AVAILABLE - 1;
			assertTrue( AppSettings.CanRegenerateNewLife() );
			// At exactly the maximum no life regenerates; one below it, one can.
			AppSettings.CountLivesLeft = AppSettings.MAX_LIVES_AVAILABLE;
			assertFalse( AppSettings.CanRegenerateNewLife() );
		}
		finally
		{
			AppSettings.CountLivesLeft = saved;
		}
	}
}
