/*
 * Plays the result reveal as a looping action. Each loop grows one group from stars, by index,
 * using circleIn easing over 0.45. Each completion hides the matching empty star, starts a small
 * vertical camera tween and, for indexes at or past revealLimit, adds one to counter with a glow
 * pulse. After the last star, RevealSequence drains each meter's value into its own counter and
 * then asks the owner screen for the offer dialog. Only this class's update drives the tween and
 * the inner sequence.
 */
package com.telvaria.circlevsspikes.screen.result;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.telvaria.circlevsspikes.ui.AudioManager;
import com.telvaria.circlevsspikes.dialog.MessageOverlay.ItemCell;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.actions.InterpolatedAction;
import com.telvaria.circlevsspikes.animation.MotionTween;
import com.telvaria.circlevsspikes.geometry.Easing;

final class SpikeRevealGroup extends InterpolatedAction
{
	ItemCell counter;
	Image counterGlow;
	Group[] stars;
	Image[] emptyStars;
	
	/**
	 * Stars with an index at or above revealLimit add to counter; with revealLimit 1 and
	 * totalSpikes 3, indexes 1 and 2 add 2 in total.
	 */
	int revealLimit;
	int totalSpikes;
	int currentIndex;
	
	MotionTween ballEffect;
	RevealSequence revealSequence;
	
	private Group currentActor;
	private AudioManager soundPlayer;
	
	SpikeRevealGroup(final OfferScreen owner, AudioManager soundPlayer, OrthographicCamera batch)
	{
		this.soundPlayer = soundPlayer;
		
		setDuration(.45f);
		setInterpolation(Interpolation.circleIn);
		
		looping = true;
		// Shifts the camera by 0.3% of the screen height over 80% of the 0.45 duration, which is
		// 0.36.
		ballEffect = new MotionTween(MotionTween.MotionAxis.Y, -ScreenWidgets.screenHeight * .003f, .80f * duration);
		ballEffect.target = batch;
		ballEffect.setInterpolation(Easing.spinFiveTurns);
		revealSequence = new RevealSequence(owner, soundPlayer);
	}
	
	@Override
	public final void start()
	{
		// The current actor must be set before super.start, because apply scales currentActor.
		showCurrentSpike();
		super.start();
	}
	
	@Override
	protected final void onComplete()
	{
		ballEffect.start();
		currentActor.setTransform(false);
		emptyStars[currentIndex].setVisible(false);
		
		if(currentIndex >= revealLimit)
		{
			counter.addValue(1);
			float pulseAnimDur = .80f * duration;
			counterGlow.addAction(Actions.sequence(Actions.alpha(1.0f, .8f * pulseAnimDur, null), Actions.alpha(0.0f, pulseAnimDur * .2f, null)));
		}
		
		soundPlayer.setSoundVolume(10, false);
		
		// The reveal finishes after index totalSpikes - 1; with totalSpikes 1, it stops after
		// index 0.
		if(currentIndex >= totalSpikes - 1)
		{	
			stop();
			// totalSpikes becomes the inner sequence's item count, which bounds the meter index.
			revealSequence.enterValue(totalSpikes);
		}
		else
		{
			currentIndex++;
			showCurrentSpike();
		}
	}
	
	private void showCurrentSpike()
	{
		currentActor = stars[currentIndex];
		currentActor.setTransform(true);
		currentActor.setVisible(true);
	}
	
	@Override
	protected final void apply(float performedPercentage, float changePercentage)
	{
		currentActor.setScale(changePercentage);
	}
	
	@Override
	public final void update(float delta)
	{
		ballEffect.update(delta);
		revealSequence.update(delta);
		super.update(delta);
	}
	
	static final class RevealSequence extends InterpolatedAction
	{
		ItemCell counter;
		Image counterGlow;

		ItemCell[] meters;
		ItemCell currentActor;
		
		int itemCount, currentIndex, currentValue;
		
		OfferScreen owner;
		AudioManager soundPlayer;
		
		RevealSequence(final OfferScreen owner, AudioManager soundPlayer)
		{
			this.owner = owner;
			this.soundPlayer = soundPlayer;
			setInterpolation(Interpolation.linear);
			looping = true;
		}
		
		final void enterValue(int value)
		{
			itemCount = value;
			currentIndex = 0;

			// starts at the first visible of the three items
			for(;currentIndex < 3; ++currentIndex)
			{
				if(meters[currentIndex].isVisible())
				{
					showItem();
					start();
					soundPlayer.setSoundVolume(11, true);
					return;
				}
			}
			
			owner.showOfferDialog();
		}
		
		@Override
		protected final void apply(float performedPercentage, float changePercentage)
		{
			// Both values fall from currentValue toward 0; their difference is the amount drained
			// in this step. With currentValue 100, 0.3 and 0.5 give 70 and 50, so the meter shows
			// 50 and the counter gains 20.
			int prevV = (int)MathUtils.lerp(currentValue, 0.0f, performedPercentage);
			int valueNow = (int)MathUtils.lerp(currentValue, 0.0f, changePercentage);
			currentActor.setValue(valueNow);
			counter.addValue(prevV - valueNow);
		}

		@Override
		protected final void onComplete()
		{
			currentActor.setVisible(false);
			
			// With itemCount 3, the sequence stops after index 2 and then plays the closing sound.
			if(currentIndex >= itemCount - 1)
			{
				soundPlayer.playSound(11);
				stop();
				owner.showOfferDialog();
			}
			else
			{
				++currentIndex;
				showItem();
			}
		}
		
		final void showItem()
		{
			currentActor = meters[currentIndex];
			currentValue = currentActor.value;
			
			// Later meters take longer: index 0 runs for 0.81, and index 2 runs for 1.13.
			float animDur = currentIndex * .16f + .81f;
			setDuration(animDur);

			// The glow rises for 80% of the item's duration and fades over the last 20%.
			counterGlow.addAction(Actions.sequence(Actions.alpha(1.0f, .8f * animDur, null), Actions.alpha(0.0f, animDur * .2f, null)));
		}
	}
}
