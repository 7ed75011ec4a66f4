/*
 * Animates a cracked-glass overlay at a screen position as a state machine driven by SetStatus and
 * Update. While getting broken it fades from red to black and shrinks from scale 1.3 to 1.0 over
 * 0.6 time units, then settles as broken. While getting fixed it fades from black to transparent
 * over 1.0 and shrinks near the end, then becomes deletable. The broken and deletable states never
 * change inside Update; only SetStatus moves them on.
 */
package jojo.skyball3.engine;

import jojo.skyball3.texture.Texture;
import jojo.utils.math.Vec2f;
import jojo.utils.math.Vec4f;

public class CameraGlassSplit 
{
	public static final int		STATUS_GLASS_GETTING_BROKEN = 0;
	public static final int		STATUS_GLASS_BROKEN = 1;
	public static final int		STATUS_GLASS_GETTING_FIXED = 2;
	public static final int		STATUS_TO_BE_DELETED = 3;
	
	public static final float	TIMING_STATUS_TO_GET_BROKEN = 0.6f;
	public static final float	TIMING_STATUS_TO_GET_FIXED = 1.0f;
	     
	public static final Vec4f		COLOR_GLASS_GETTING_BROKEN = new Vec4f( 1.0f, 0.0f, 0.0f, 1.0f );
	public static final Vec4f		COLOR_GLASS_BROKEN = new Vec4f( 0.0f, 0.0f, 0.0f, 1.0f );
	public static final Vec4f		STATUS_GLASS_FIXED = new Vec4f( 1.0f, 1.0f, 1.0f, 0.0f );
	
	public Texture texture;
	public int				Status;
	public Vec4f			TextureColor = new Vec4f();
	public Vec2f			screenPositionFactor = new Vec2f();
	public float			scaleFactor = 1.0f;
	public float 			timingLeft = 0.0f;
	
	private float			sizeFactorX;
	
	public CameraGlassSplit( Vec2f position, float size, Texture texture )
	{
		screenPositionFactor.set(position);
		sizeFactorX = size;
		this.texture = texture;
		
		// New splits start already broken, skipping the red phase.
		SetStatus( STATUS_GLASS_BROKEN );
	}
	
	public void SetStatus( int status )
	{
		Status = status;
		// Reset first so states without a timer keep 0; an unknown status changes only Status and
		// timingLeft.
		timingLeft = 0.0f;
		
		switch( Status )
		{
			case STATUS_GLASS_GETTING_BROKEN:
										TextureColor.set(COLOR_GLASS_GETTING_BROKEN);
										timingLeft = TIMING_STATUS_TO_GET_BROKEN;
										scaleFactor = 1.3f;
										break;
									
			case STATUS_GLASS_BROKEN: 	TextureColor.set(COLOR_GLASS_BROKEN);
										scaleFactor = 1.0f;
										break;
										
			case STATUS_GLASS_GETTING_FIXED:	TextureColor.set(COLOR_GLASS_BROKEN );
												timingLeft = TIMING_STATUS_TO_GET_FIXED;
												scaleFactor = 1.0f;
												break;
															
			case STATUS_TO_BE_DELETED: 	TextureColor.set(STATUS_GLASS_FIXED);
										scaleFactor = 0.0f;
										break;
		}
	}
	
	public float GetSize()
	{
		// For size 0.2 at the start of breaking, scale 1.3 gives 0.26; in the deletable state,
		// scale 0 gives 0.
		return( sizeFactorX * scaleFactor );
	}
	
	public boolean CanBeDeleted()
	{
		return( Status == STATUS_TO_BE_DELETED );
	}
	
	public boolean IsConsideredAsDamage()
	{
		// Getting fixed no longer counts as damage, even while the glass is still visible.
		return( ( Status == STATUS_GLASS_GETTING_BROKEN ) || ( Status == STATUS_GLASS_BROKEN ) );
	}

	public void Update( float elapsedTime )
	{
		switch( Status )
		{
			case STATUS_GLASS_GETTING_BROKEN: 	timingLeft -= elapsedTime;
												
												// Any overshoot below zero is dropped, and the next
												// state starts from its own values.
												if( timingLeft < 0.0f )
												{
													SetStatus( STATUS_GLASS_BROKEN );
												}
												else
												{
													// from red to black
													float coefficient = 1.0f - ( timingLeft / TIMING_STATUS_TO_GET_BROKEN );
													// Example: with 0.3 left of 0.6, the coefficient is
													// 0.5, so the color is halfway from red to black and
													// the scale is 1.3 - 0.15 = 1.15.
													TextureColor.MixVector( COLOR_GLASS_GETTING_BROKEN, COLOR_GLASS_BROKEN, coefficient );
													// scale shrinks from 1.3 to 1.0
													scaleFactor = 1.3f - ( coefficient * 0.3f );													
												}
												break;
												
			case STATUS_GLASS_GETTING_FIXED: 	timingLeft -= elapsedTime;
												
												if( timingLeft < 0.0f )
												{
													SetStatus( STATUS_TO_BE_DELETED );
												}
												else
												{
													// from black to transparent
													float coefficient = 1.0f - ( timingLeft / TIMING_STATUS_TO_GET_FIXED );
													TextureColor.MixVector( COLOR_GLASS_BROKEN, STATUS_GLASS_FIXED, coefficient );
													// shrink the scale at the end of the fix
													if( coefficient > 0.6f )
													{
														// Scale stays 1.0 for the first 60% of the fix and
														// then falls linearly, nearing 1.0 - 0.4 * 0.5 = 0.8
														// before the switch to deletable sets it to 0.
														coefficient -= 0.6f;
														scaleFactor = 1.0f - ( coefficient * 0.5f );
													}
													else
													{
														scaleFactor = 1.0f;
													}													
												}
												break;

		}

	}
}
