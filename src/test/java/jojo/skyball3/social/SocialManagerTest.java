package jojo.skyball3.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.facebook.Session;

import jojo.game.server.GameServerStandIn;
import jojo.skyball3.StartedGame;
import jojo.skyball3.framework.AppSettings;
import jojo.skyball3.framework.R;

/**
 * The social leaderboard against the game server stand-in on this machine: a player's score sent
 * and his friends' scores read back in rank order, and a life sent to a friend reaching the
 * friend's mailbox.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialManagerTest
{
	private GameServerStandIn mServer;
	// The game's server calls (its AsyncTasks), held until RunServerCalls
	private PausedExecutorService mServerCalls = new PausedExecutorService();

	@Before
	public void StartServer() throws IOException
	{
		// ServerDefs reads gameserver.url once: Robolectric shares its class loader between tests
		// and test classes, so after the first test the server starts at the address read then.
		String url = System.getProperty( "gameserver.url" );
		mServer = new GameServerStandIn( url == null ? 0 : URI.create( url ).getPort() );
		mServer.Start();
		System.setProperty( "gameserver.url", mServer.GetUrl() );
		assertEquals( mServer.GetUrl(), ServerDefs.SERVER_URL );

		ShadowPausedAsyncTask.overrideExecutor( mServerCalls );
		// The Facebook session is static: no player of an earlier test stays logged in.
		Session.setActiveSession( null );
	}

	@After
	public void StopServer()
	{
		mServer.Stop();
		mServerCalls.shutdown();
		System.clearProperty( Session.PROPERTY_USER );
		System.clearProperty( Session.PROPERTY_FRIENDS );
	}

	// A logged-in player's new high score reaches the server; the leaderboard ranks him among his friends, best first.
	@Test
	public void highScoreSentAndFriendsLeaderboardReadInRankOrder() throws IOException
	{
		// Sam and Kim played before: their clients posted their scores.
		PostAs( "10002", "setscore", "score=3000" );
		PostAs( "10003", "setscore", "score=1000" );

		// The cross-promotion ad, which hides the leaderboard after a game, is not due.
		RuntimeEnvironment.getApplication().getSharedPreferences( "SkyBallActivity", 0 ).edit().putInt( "NextTimeCanShowAdvertissement", 100 ).commit();
		StartedGame started = new StartedGame();
		assertTrue( "leaderboard shown on the main title", started.menu.socialManager.IsSocialLayoutDisplayed );
		LogIn( started, "10001:Alex", "10002:Sam,10003:Kim" );
		assertEquals( "Sam 3000\nKim 1000\nAlex 0 (player)\n", Leaderboard( started ) );

		// A run of 2000 points ends: the game over sends the new high score.
		started.menu.ReceiveAndDisplayGameResult( 5000.0f, 10, 2000, 1, 60000, 8.0f, false );
		RunServerCalls();
		// Back from the game over screen to the main title and its leaderboard.
		started.gl.RunFrames( 300 );
		started.Tap( started.menu.buttonUIGameOverGoBackToMenu );
		started.gl.RunFrames( 30 );
		assertEquals( "Sam 3000\nAlex 2000 (player)\nKim 1000\n", Leaderboard( started ) );

		// Sam logs in on this game: Alex's 2000 comes back from the server.
		started.menu.LogOutFromSocialManager();
		LogIn( started, "10002:Sam", "10001:Alex" );
		assertEquals( "Sam 3000 (player)\nAlex 2000\n", Leaderboard( started ) );
	}

	// A life sent from the leaderboard to a friend shows in that friend's mailbox, where he takes it.
	@Test
	public void lifeSentFromLeaderboardArrivesInFriendsMailbox() throws IOException
	{
		StartedGame started = new StartedGame();
		LogIn( started, "10001:Alex", "10002:Sam,10003:Kim" );
		ListView leaderboard = started.activity.findViewById( R.id.leaderboard_listview );
		int samRow = 0;
		while ( !"10002".equals( ((UserInformation) leaderboard.getAdapter().getItem( samRow )).userId ) )
			samRow++;
		View share = leaderboard.getAdapter().getView( samRow, null, leaderboard ).findViewById( R.id.share );
		assertTrue( share.isEnabled() );
		share.performClick();
		RunServerCalls();
		// One life per friend at a time: Sam's button is off now.
		assertFalse( leaderboard.getAdapter().getView( samRow, null, leaderboard ).findViewById( R.id.share ).isEnabled() );

		started.menu.LogOutFromSocialManager();
		LogIn( started, "10002:Sam", "10001:Alex" );
		started.activity.findViewById( R.id.mailbox_button ).performClick();
		RunServerCalls();
		ListView mailbox = started.activity.findViewById( R.id.notifications_listview );
		assertEquals( 1, mailbox.getAdapter().getCount() );
		assertEquals( "Alex sent you a life!", ((TextView) mailbox.getAdapter().getView( 0, null, mailbox ).findViewById( R.id.notification_text )).getText().toString() );

		// Sam switches to another app and back: the open mailbox still lists the life, with no
		// waiting icon, as no request is running.
		new Instrumentation().callActivityOnPause( started.activity );
		new Instrumentation().callActivityOnResume( started.activity );
		assertEquals( View.VISIBLE, mailbox.getVisibility() );
		assertEquals( View.INVISIBLE, started.activity.findViewById( R.id.notifications_waiting_icon ).getVisibility() );

		// Sam selects it and accepts: one more life, and the mailbox is empty.
		int livesBefore = AppSettings.CountLivesLeft;
		started.activity.findViewById( R.id.notifications_button_accept_all ).performClick();
		started.activity.findViewById( R.id.notifications_button_accept ).performClick();
		RunServerCalls();
		assertEquals( livesBefore + 1, AppSettings.CountLivesLeft );
		assertEquals( 0, mailbox.getAdapter().getCount() );
	}

	/**
	 * The player of the setting logs in through the leaderboard's login button, and the game's
	 * server calls run.
	 */
	private void LogIn( StartedGame started, String user, String friends )
	{
		System.setProperty( Session.PROPERTY_USER, user );
		System.setProperty( Session.PROPERTY_FRIENDS, friends );
		View loginButton = started.activity.findViewById( R.id.login_button );
		assertEquals( View.VISIBLE, loginButton.getVisibility() );
		loginButton.performClick();
		RunServerCalls();
		assertTrue( started.menu.socialManager.IsUserConnected() );
	}

	/**
	 * Runs the game's server calls and what they post to the UI thread, until none is left.
	 */
	private void RunServerCalls()
	{
		do
		{
			shadowOf( Looper.getMainLooper() ).idle();
		}
		while ( mServerCalls.runAll() > 0 );
	}

	/**
	 * The leaderboard's rows in list order (the rank), one line each: name, score, and whether it is
	 * the player's own row.
	 */
	private static String Leaderboard( StartedGame started )
	{
		ListAdapter rows = ((ListView) started.activity.findViewById( R.id.leaderboard_listview )).getAdapter();
		StringBuilder shown = new StringBuilder();
		for ( int i = 0; i < rows.getCount(); i++ )
		{
			UserInformation row = (UserInformation) rows.getItem( i );
			shown.append( row.userName ).append( ' ' ).append( row.highScoreString ).append( row.isMainPlayer ? " (player)\n" : "\n" );
		}
		return shown.toString();
	}

	/**
	 * What the client of player fid posts to the server: the route and its own form fields.
	 */
	private void PostAs( String fid, String route, String fields ) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL( mServer.GetUrl() + route ).openConnection();
		connection.setRequestMethod( "POST" );
		connection.setDoOutput( true );
		connection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
		OutputStream out = connection.getOutputStream();
		out.write( ("appid=" + Session.APPLICATION_ID + "&fid=" + fid + "&token=standin-token-" + fid + "&" + fields).getBytes( StandardCharsets.UTF_8 ) );
		out.close();
		String answer = new String( connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8 );
		assertTrue( answer, answer.contains( "\"Ok\"" ) );
	}
}
