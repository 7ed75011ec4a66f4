package jojo.skyball3;

import org.robolectric.Robolectric;

import jojo.skyball3.engine.MainMenu;
import jojo.skyball3.framework.SkyBallActivity;
import jojo.skyball3.gui.GuiButton;
import jojo.skyball3.gui.GuiContainer;
import jojo.skyball3.gui.GuiElement;
import jojo.skyball3.host.GLThreadStandIn;

/**
 * The game as the host starts it: the activity made by Robolectric, the GL thread played by
 * GLThreadStandIn, and frames run until the splash screen is over.
 */
public class StartedGame
{
	// The splash screen lasts 3.5 s: 300 frames of 16 ms pass it.
	public static final int FRAMES_PAST_SPLASH = 300;

	public final SkyBallActivity activity;
	public final GLThreadStandIn gl;
	public final MainMenu menu;

	public StartedGame()
	{
		activity = Robolectric.buildActivity( SkyBallActivity.class ).setup().get();
		gl = new GLThreadStandIn( activity );
		gl.CreateSurface();
		menu = activity.mRenderer.mainMenu;
		gl.RunFrames( FRAMES_PAST_SPLASH );
	}

	public void Tap( GuiButton button )
	{
		gl.Tap( button.elementPosition.X + button.elementPosition.Width / 2, button.elementPosition.Y + button.elementPosition.Height / 2 );
	}

	/**
	 * A game started from the main title as the player does it: Ready opens the boosters, whose
	 * start button starts the game; then framesAfterStart frames run.
	 */
	public void StartAGame( int framesAfterStart )
	{
		Tap( menu.buttonMainTitleShowBoosters );
		gl.RunFrames( 30 );
		Tap( menu.buttonMainTitleStartGame );
		gl.RunFrames( framesAfterStart );
	}

	/**
	 * The texts of the displayed buttons under container, one line each.
	 */
	public static String ShownTexts( GuiContainer container )
	{
		StringBuilder shown = new StringBuilder();
		for ( GuiElement element : container.Elements )
		{
			if ( !element.isDisplayed )
				continue;
			if ( element instanceof GuiContainer )
				shown.append( ShownTexts( (GuiContainer) element ) );
			else if ( element instanceof GuiButton && ((GuiButton) element).buttonText != null )
				shown.append( new String( ((GuiButton) element).buttonText ) ).append( '\n' );
		}
		return shown.toString();
	}
}
