/*
 * A second tutorial panel that swings a gesture icon from side to side inside a bounding layout.
 * After the dialog's content is laid out, the left and right travel distances are measured from
 * the icon's position within that bound, adjusted by a density-scaled 30 units. Four translations
 * then chain through their end listeners: out to the left, back, out to the right, back, and round
 * again. The skip button reports to the listener set through setClickListener, and scaleView holds
 * a pulse whose end listener picks which leg comes next.
 */
package com.my.city.app.opinion.tutor;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.my.city.app.R;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.CustomTextView;

public class TutorView_2 extends RelativeLayout implements View.OnClickListener {

	private TranslateAnimation animation;

	private ImageView iv_gesture;
	private LinearLayout ll_gestureBound;
	private CustomTextView tv_skipButton;
	private CustomTextView tv_instruction;

	/**
	 * Leftward travel in pixels: the icon's distance from the bound's left edge plus 30 density
	 * units.
	 */
	private int leftCordinate;
	/**
	 * Rightward travel in pixels: the icon's distance from the bound's right edge minus 30 density
	 * units.
	 */
	private int rightCordinate;

	private TutorDialog.SetOnClickListener clickListener;

	public TutorView_2(TutorDialog dialog) {
		super(dialog.getContext());
		init(dialog);
	}

	private void init(TutorDialog dialog) {
		LayoutInflater.from(getContext()).inflate(R.layout.dialog_opinion_tut_2, this);
		iv_gesture = (ImageView) findViewById(R.id.iv_gesture);
		ll_gestureBound = (LinearLayout) findViewById(R.id.ll_gestureBound);
		tv_instruction = (CustomTextView) findViewById(R.id.tv_instruction_1);
		tv_skipButton = (CustomTextView) findViewById(R.id.tv_skipButton);
		tv_skipButton.setOnClickListener(this);
	}

	public void startAnimation(TutorDialog dialog) {
		registerListener(dialog);
	}

	public void setClickListener(TutorDialog.SetOnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View v) {
		if (v == tv_skipButton) {
			if (clickListener != null) {
				// Without a listener the skip click is ignored; with one it reports the arguments
				// 2 and 0.
				clickListener.OnClick(2, 0);
			}
		}
	}

	private void registerListener(final Dialog dialog) {
		dialog.getWindow().getDecorView().findViewById(android.R.id.content)
				.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener removes itself first, so the measurement and the loop start
						// happen only once.
						dialog.getWindow().getDecorView().findViewById(android.R.id.content)
								.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						// Example: icon left 200, bound left 40 and density 2 gives 160 + 60 =
						// 220, so the icon moves 60 px past the bound's left edge.
						leftCordinate = (int) (iv_gesture.getLeft()
								- ll_gestureBound.getLeft() + 30 * Global.density);
						// Example: bound right 680, icon right 480 and density 2 gives 200 - 60 =
						// 140, so the icon stops 60 px short of the right edge.
						rightCordinate = (int) (ll_gestureBound.getRight()
								- iv_gesture.getRight() - 30 * Global.density);
						setLeftUpAnimation();
					}
				});
	}

	public void setLeftUpAnimation() {

		try {
			// Pauses the calling thread for 500 ms before the leftward leg; an interruption is
			// ignored.
			Thread.sleep(500);
		} catch (Exception e) {
		}

		// Only X changes here, from 0 to -leftCordinate. Fill-after holds the icon at the left end
		// until the return leg replaces this animation.
		animation = new TranslateAnimation(Animation.ABSOLUTE,0,
                Animation.ABSOLUTE, -leftCordinate, Animation.ABSOLUTE,0, Animation.ABSOLUTE,0);

		animation.setFillAfter(true);

		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(900);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setLeftDownAnimation();
			}
		});

		iv_gesture.setAnimation(animation);

	}

	public void setLeftDownAnimation() {
		// Runs the left leg in reverse, from -leftCordinate back to X 0, and then starts the right
		// leg.
		animation = new TranslateAnimation(Animation.ABSOLUTE, -leftCordinate,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE,0, Animation.ABSOLUTE,0);

		animation.setFillAfter(true);

		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(900);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setRightDownAnimation();
			}
		});

		iv_gesture.setAnimation(animation);
	}

	public void setRightDownAnimation() {

		try {
			Thread.sleep(500);
		} catch (Exception e) {
		}
		// Moves right by rightCordinate pixels after the same 500 ms pause on the calling thread.
		animation = new TranslateAnimation(Animation.ABSOLUTE,0,
                Animation.ABSOLUTE, rightCordinate, Animation.ABSOLUTE,0, Animation.ABSOLUTE,0);

		animation.setFillAfter(true);

		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(900);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setRightUpAnimation();
			}
		});

		iv_gesture.setAnimation(animation);
	}

	public void setRightUpAnimation() {
		// Returns from rightCordinate to X 0, and its end restarts the left leg, so the loop has
		// no end.
		animation = new TranslateAnimation(Animation.ABSOLUTE, rightCordinate, Animation.ABSOLUTE,
                0, Animation.ABSOLUTE,0, Animation.ABSOLUTE,0);

		animation.setFillAfter(true);

		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(900);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setLeftUpAnimation();
			}
		});

		iv_gesture.setAnimation(animation);
	}

	/**
	 * Loads the scale_alpha pulse; when it ends, true chooses the left return leg and false the
	 * right return leg.
	 */
	public void scaleView(final boolean isUpperview) {

		Animation scaleAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.scale_alpha);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (isUpperview)
					setLeftDownAnimation();
				else
					setRightUpAnimation();
			}
		});
	}

}
