/*
 * Gives a view a press effect: it shrinks to scaleDown while touched and grows back to full size
 * afterwards. The touch listener starts the shrink, and the animator listener chains the grow once
 * the shrink ends. Both listeners share curAnim and isTouching, so a quick tap still completes
 * both steps.
 */
package com.mg.usercentersdk.util.anim;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;

public class ClickScaleAnimator extends AnimatorBase<View> {

	public float scaleDown;
	public long duration;

	final static int SCALE_DOWN_ANIM = 0;
	final static int SCALE_UP_ANIM = 1;
	/**
	 * -1 means no animation is running.
	 */
	int curAnim = -1;
	boolean isTouching = false;
	View view;

	void setAnim(View view, final float scale, final long duration) {
		this.scaleDown = scale;
		this.duration = duration;
		view.animate().setListener(animatorListener);
		view.setOnTouchListener(onTouchListener);
		this.view = view;
	}

	void switchAnimation(int anim) {
		curAnim = anim;
		switch (anim) {
		case SCALE_DOWN_ANIM:
			view.animate().scaleX(scaleDown).scaleY(scaleDown)
					.setDuration(duration).start();

			break;

		case SCALE_UP_ANIM:
			view.animate().scaleX(1f).scaleY(1f).setDuration(duration)
					.start();
			break;

		default:
			break;
		}
	}

	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isTouching = true;
				ClickScaleAnimator.this.switchAnimation(SCALE_DOWN_ANIM);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// While the shrink is still running, scaling up is left to onAnimationEnd; with a
				// duration of 100 ms and a lift at 50 ms, curAnim is still 0 here.
				if (ClickScaleAnimator.this.curAnim == -1)
					ClickScaleAnimator.this.switchAnimation(SCALE_UP_ANIM);
				isTouching = false;
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so click handling still runs.
			return false;
		}
	};

	Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// Scale back up once the press animation ends if the finger is already lifted
			if (ClickScaleAnimator.this.curAnim == SCALE_DOWN_ANIM
					&& !isTouching) {
				ClickScaleAnimator.this.switchAnimation(SCALE_UP_ANIM);
				return;
			}
			// No case matches -1, so this only marks that nothing is running.
			ClickScaleAnimator.this.switchAnimation(-1);
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}
	};

	@Override
	public void setTarget(View target) {
		// Uses the scaleDown and duration already set, so assign those first.
		setAnim(target, scaleDown, duration);
	}

}
