package de.sysavel.IMOrder.ui.helper;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for flippers and the advert banner (500 ms, accelerating, one parent size
 * relative, as LoginActivity's own) and fades for button bars.
 */
public class IMAnimationHelper {

	static final int DURATION = 500;

	private static Animation slide(float fromX, float toX, float fromY, float toY) {
		Animation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, fromX,
				TranslateAnimation.RELATIVE_TO_PARENT, toX,
				TranslateAnimation.RELATIVE_TO_PARENT, fromY,
				TranslateAnimation.RELATIVE_TO_PARENT, toY);
		animation.setDuration(DURATION);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	/*
	 * Animation that comes in from the upper side
	 */
	public static Animation inFromUpper() {
		return slide(0.0f, 0.0f, -1.0f, 0.0f);
	}

	/*
	 * Animation that goes out to the bottom
	 */
	public static Animation outToBottom() {
		return slide(0.0f, 0.0f, 0.0f, 1.0f);
	}

	/*
	 * Animation that comes in from the bottom
	 */
	public static Animation inFromBottom() {
		return slide(0.0f, 0.0f, 1.0f, 0.0f);
	}

	/*
	 * Animation that goes out to the upper side
	 */
	public static Animation outToUpper() {
		return slide(0.0f, 0.0f, 0.0f, -1.0f);
	}

	/*
	 * Animation that comes in from the right side
	 */
	public static Animation inFromRightAnimation() {
		return slide(1.0f, 0.0f, 0.0f, 0.0f);
	}

	/*
	 * Fades a button bar in
	 */
	public static Animation fadeInButtonBar(Context context) {
		return AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
	}

	/*
	 * Fades a button bar out
	 */
	public static Animation fadeOutButtonBar(Context context) {
		return AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
	}

}
