/*
 * Moves a float back and forth between two bounds, one time step per call. Init or the
 * constructors set the bounds, speed, direction and easing type. Each Animate call then steps
 * CurrentValue toward ValueB while going forward, or toward ValueA while going backward. The value
 * is clamped at each bound, and the direction may reverse there. Replay restarts the motion from a
 * new value without changing the bounds.
 */
package jojo.utils.utils;

import jojo.utils.math.Common;

public class AnimatedValue
{
	//PUBLIC CONST
	public final static int ANIMATION_TYPE_LINEAR = 0;
	public final static int ANIMATION_TYPE_SMOOTH = 1;
	public final static int STATUS_ANIMATION_PLAYING = 0;
	public final static int STATUS_ANIMATION_OVER = 1;

	//PUBLIC VAR
	public float AnimationSpeed = 0;
	public boolean GoForwardThenBackward = false;
	public float ValueA = 0f;
	public float ValueB = 0f;
	public float CurrentValue = 0f;

	//PRIVATE VAR
	private boolean GoingForward = true;
	private int AnimationType = ANIMATION_TYPE_LINEAR;
	/**
	 * Becomes over only when the value reaches ValueA going backward with GoForwardThenBackward
	 * false, so a back-and-forth animation stays playing.
	 */
	private int AnimationStatus = STATUS_ANIMATION_PLAYING; //0 : playing, 1 : over

	public AnimatedValue (float CurrentValue, float ValueA, float ValueB,
			boolean GoingForward, float speed, boolean GoForwardThenBackward, int AnimationType)
	{
		this.Init(CurrentValue, ValueA, ValueB, GoingForward, speed, GoForwardThenBackward, AnimationType);
	}
	public AnimatedValue (AnimatedValue animatedValue)
	{
		this.Set(animatedValue);
	}
	public void Init (float CurrentValue, float ValueA, float ValueB,
			boolean GoingForward, float speed, boolean GoForwardThenBackward, int AnimationType)
	{
		// Swapping the bounds keeps ValueA <= ValueB, which the clamps in Animate rely on: Init(…,
		// 5, 2, …) stores ValueA=2 and ValueB=5.
		if (ValueA > ValueB)
		{
			float k = ValueA;
			ValueA = ValueB;
			ValueB = k;
		}
		this.ValueA = ValueA;
		this.ValueB = ValueB;
		this.CurrentValue = CurrentValue;
		this.GoingForward = GoingForward;
		this.AnimationType = AnimationType;
		this.AnimationStatus = STATUS_ANIMATION_PLAYING; //playing
		this.AnimationSpeed = speed;
		this.GoForwardThenBackward = GoForwardThenBackward;
	}
	public void Replay (float newCurrentValue, boolean GoingForward)
	{
		CurrentValue = newCurrentValue;
		AnimationStatus = STATUS_ANIMATION_PLAYING; //playing
		this.GoingForward = GoingForward;
	}
	/**
	 * Copies the private direction, status and type as well, so the copy resumes exactly where the
	 * source was.
	 */
	public void Set (AnimatedValue animatedValue)
	{
		AnimationStatus = animatedValue.AnimationStatus;
		ValueA = animatedValue.ValueA;
		ValueB = animatedValue.ValueB;
		CurrentValue = animatedValue.CurrentValue;
		AnimationSpeed = animatedValue.AnimationSpeed;
		GoForwardThenBackward = animatedValue.GoForwardThenBackward;
		GoingForward = animatedValue.GoingForward;
		AnimationType = animatedValue.AnimationType;
	}
	public float Animate (float CurrentValue, float elapsedTimeSecond)
	{
		this.CurrentValue = CurrentValue;
		return this.Animate(elapsedTimeSecond);
	}
	/**
	 * Going forward without GoForwardThenBackward, the value stays clamped at ValueB and the
	 * status stays playing. Linear example: ValueA=0, ValueB=1, speed 2, value 0.5, elapsed 0.3
	 * gives 1.1, which is clamped to 1.
	 */
	public float Animate (float elapsedTimeSecond)
	{
		if (AnimationStatus == STATUS_ANIMATION_OVER)
			return CurrentValue;

		if (GoingForward) {
			if(AnimationType == ANIMATION_TYPE_LINEAR)
			{
				CurrentValue += elapsedTimeSecond * AnimationSpeed;
				if (CurrentValue > ValueB) {
					CurrentValue = ValueB;
					if (GoForwardThenBackward)
						GoingForward = false;
				}
			}
			else
			{
				// The smooth path snaps to the bound once it is within 1% of the range: with
				// ValueA=0 and ValueB=200, any result above 198 becomes 200.
				final float ratio = (ValueB-ValueA)*0.01f;
				CurrentValue = Common.smoothJoin (CurrentValue, ValueB, elapsedTimeSecond * AnimationSpeed);
				if (CurrentValue > ValueB-ratio) {
					CurrentValue = ValueB;
					if (GoForwardThenBackward)
						GoingForward = false;
				}
			}
		} else {
			if(AnimationType == ANIMATION_TYPE_LINEAR)
			{
				CurrentValue -= elapsedTimeSecond * AnimationSpeed;
				if (CurrentValue < ValueA) {
					CurrentValue = ValueA;
					if (GoForwardThenBackward)
						GoingForward = true;
					else
						AnimationStatus = STATUS_ANIMATION_OVER; //over
				}
			}
			else
			{
				final float ratio = (ValueB-ValueA)*0.01f;
				CurrentValue = Common.smoothJoin (CurrentValue, ValueA, elapsedTimeSecond * AnimationSpeed);
				if (CurrentValue < ValueA+ratio) {
					CurrentValue = ValueA;
					if (GoForwardThenBackward)
						GoingForward = true;
					else
						AnimationStatus = STATUS_ANIMATION_OVER; //over
				}
			}
		}

		return CurrentValue;
	}
}
