/*
 * A tutorial panel for a dialog that loops a gesture icon up to an up-rating image and down to a
 * down-rating image. Once the dialog's content has been laid out, the icon's travel distances are
 * measured and the loop starts. Each translation's end listener starts the next step: up, pulse
 * the up-rating image, back, down, pulse the down-rating image, back, and round again. The shared
 * animation field always holds the step currently attached. The skip button reports to the
 * listener set through setClickListener.
 */
package com.my.city.app.opinion.tutor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.my.city.app.R;
import com.my.city.app.utils.CustomTextView;

public class TutorView_1 extends RelativeLayout implements View.OnClickListener {

	private ImageView iv_upRating;
	private ImageView iv_downRating;
	private ImageView iv_gesture;
	private CustomTextView tv_skipButton;

	/**
	 * Pixel gap between the top of the gesture icon and the bottom of the up-rating image,
	 * measured once after layout.
	 */
	private int topCordinate;
	/**
	 * Pixel gap between the bottom of the gesture icon and the top of the down-rating image,
	 * measured once after layout.
	 */
	private int bottomCordinate;
	private TranslateAnimation animation;

	private TutorDialog.SetOnClickListener clickListener;

	public TutorView_1(TutorDialog dialog) {
		super(dialog.getContext());
		init(dialog);
	}

	private void init(TutorDialog dialog) {
		LayoutInflater.from(getContext()).inflate(R.layout.dialog_opinion_tut_1, this);
		iv_upRating = (ImageView) findViewById(R.id.img_upRating);
		iv_downRating = (ImageView) findViewById(R.id.img_downRating);
		iv_gesture = (ImageView) findViewById(R.id.img_gesture);
		tv_skipButton = (CustomTextView) findViewById(R.id.tv_skipButton);
		tv_skipButton.setOnClickListener(this);
	}

	/**
	 * Call this after the dialog has a window; the loop only begins after that window's next
	 * layout pass.
	 */
	public void startAnimation(TutorDialog dialog) {
		registerListener(dialog);
	}

	private void registerListener(TutorDialog dialog) {
		// Positions read before layout are 0, so the distances are measured in a global-layout
		// callback on the dialog's content view.
		final View content = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The listener removes itself first, so the distances are measured and the
						// loop started only once, even though layout passes repeat.
						content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						// Example: gesture top 300, up-rating top 100 and height 80 gives 300 -
						// 180 = 120, so the icon rises 120 px and meets the image's lower edge.
						topCordinate = (iv_gesture.getTop() - (iv_upRating
								.getTop() + iv_upRating.getHeight()));

						// Example: down-rating top 500, gesture top 300 and height 80 gives 500 -
						// 380 = 120 px of downward travel.
						bottomCordinate = (iv_downRating.getTop() - (iv_gesture
								.getTop() + iv_gesture.getHeight()));
						setUpperUpAnimation();
					}
				});
	}

	public void setClickListener(TutorDialog.SetOnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View v) {
		// Without a listener the skip click is ignored; with one it reports the arguments 1 and 0.
		if (v == tv_skipButton) {
			if (clickListener != null) {
				clickListener.OnClick(1, 0);
			}
		}
	}

	public void setUpperUpAnimation() {

		try {
			// Pauses the calling thread for 500 ms before each upward leg; an interruption is
			// ignored.
			Thread.sleep(500);
		} catch (Exception e) {
		}
		// Moves from the resting place (Y 0) to -topCordinate. Fill-after keeps the icon there
		// until the next animation replaces this one.
		animation = new TranslateAnimation(Animation.ABSOLUTE,0, Animation.ABSOLUTE,
                0, Animation.ABSOLUTE,0, Animation.ABSOLUTE, - topCordinate);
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
				// Reaching the up-rating image triggers its pulse, and that pulse's end starts the
				// return trip.
				scaleView(true);
			}
		});
		
		iv_gesture.setAnimation(animation);
		
	}

	public void setUpperDownAnimation() {
		// Runs the upward leg in reverse, from -topCordinate back to Y 0, and then goes straight
		// into the downward leg.
		animation = new TranslateAnimation(Animation.ABSOLUTE,0, Animation.ABSOLUTE,
                0, Animation.ABSOLUTE, -topCordinate, Animation.ABSOLUTE,0);
		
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
				setLowerDownAnimation();
			}
		});
		
		iv_gesture.setAnimation(animation);
	}
	public void setLowerDownAnimation()
	{
		
		try {
			Thread.sleep(500);
		} catch (Exception e) {
		}
		// Moves down by bottomCordinate pixels so the icon's lower edge meets the down-rating
		// image.
		animation = new TranslateAnimation(Animation.ABSOLUTE,0, Animation.ABSOLUTE,
                0, Animation.ABSOLUTE,0, Animation.ABSOLUTE, + bottomCordinate);
	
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
				scaleView(false);
			}
		});
		
		iv_gesture.setAnimation(animation);
	}
	public void setLowerUpAnimation()
	{
		// Returns from +bottomCordinate to Y 0, and its end restarts the upward leg, so the loop
		// has no end.
		animation = new TranslateAnimation(Animation.ABSOLUTE,0, Animation.ABSOLUTE,
                0, Animation.ABSOLUTE, + bottomCordinate, Animation.ABSOLUTE,0);
		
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
				setUpperUpAnimation();
			}
		});
		
		iv_gesture.setAnimation(animation);
	}
	/**
	 * Pulses the rating image named by the flag with the scale_alpha resource, then picks the
	 * return leg for that side: true goes back down from the upper image, false goes back up from
	 * the lower one.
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
				if(isUpperview)
					setUpperDownAnimation();
				else
					setLowerUpAnimation();
			}
		});
		if(isUpperview)
			iv_upRating.startAnimation(scaleAnimation);
		else
			iv_downRating.startAnimation(scaleAnimation);
	}

}
