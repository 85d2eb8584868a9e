/*
 * Show-and-hide animations for views. The slide methods change the layout height frame by frame,
 * and scale sets the scale properties. The other methods run AnimationSets of scale, translate and
 * alpha steps. Hiding methods set GONE when they end, and the toggle methods pick a direction by
 * checking for GONE. Every AnimationSet uses fill-after, which keeps the last frame drawn but
 * leaves the view's layout position and size unchanged. No state is kept between calls, and
 * durations come from the three constants, in milliseconds.
 */
package br.field7.anim;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class Animator {

	public static final int DEFAULT = 500;
	public static final int FAST    = 250;
	public static final int SLOW    = 1000;
	
	public static void slideDown(final View v){
		// Uses the current layout height as the target, so that height must be a pixel size, not a
		// match or wrap constant.
		slideDown(v, DEFAULT, v.getLayoutParams().height);
	}
	
	public static void slideDown(final View v, final int height){
		slideDown(v, DEFAULT, height);
	}
	
	public static void slideDown(final View v, int time, final int height){
		// Collapsing to 0 before making the view visible keeps it from showing at full height
		// until the first frame runs.
		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		
		Animation a = new Animation(){
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// Height grows linearly with interpolated time, e.g. a target of 300 at 0.5 gives
				// 150. The last frame sets the exact target so the int cast cannot leave it short.
				v.getLayoutParams().height = interpolatedTime == 1 ? height : (int)(height * interpolatedTime);
				v.requestLayout();
			};
			
			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		
		a.setDuration(time);
		v.startAnimation(a);
	}
	
	public static void slideUp(final View v){
		slideUp(v, DEFAULT, v.getLayoutParams().height);
	}
	
	public static void slideUp(final View v, final int height){
		// Unlike slideDown(v, height), this overload runs at FAST rather than DEFAULT.
		slideUp(v, FAST, height);
	}
	
	public static void slideUp(final View v, int time, final int height){
		// The start height is captured once, because each frame overwrites the layout height it
		// would otherwise be read from.
		final int h = v.getLayoutParams().height;
		Animation a = new Animation(){
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if(interpolatedTime == 1){
					v.setVisibility(View.GONE);
					// At the end the view is hidden and its layout height is set back to height,
					// so a later slideDown starts from a known size. slideUp(v) passes the
					// original height, which leaves it unchanged.
					v.getLayoutParams().height = height;
				}else{
					v.getLayoutParams().height = h - (int)(h * interpolatedTime);
					v.requestLayout();
				}
			};
			
			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		
		a.setDuration(time);
		v.startAnimation(a);
	}
	
	public static void slideToggle(final View v, final int height){
		// Only GONE counts as closed; any other visibility, INVISIBLE included, slides up.
		if(v.getVisibility() == View.GONE){
			slideDown(v, height);
		}else{
			slideUp(v, height);
		}
	}
	
	/**
	 * vOpen is the view currently open. When it has the same id as v, v is toggled. A different id
	 * closes vOpen and opens v at once, and null just opens v. Two views with the same id are
	 * treated as the same view.
	 */
	public static void slideToggle(final View v, final View vOpen){
		if(vOpen != null){
			if(v.getId() == vOpen.getId()){
				if(v.getVisibility() == View.GONE){
					slideDown(v);
				}else{
					slideUp(v);
				}
			}else{
				slideUp(vOpen);
				slideDown(v);
			}
		}else{
			slideDown(v);
		}
	}
	
	/**
	 * Same choice as the overload above, but both slides use the given height, so a closed view is
	 * restored to that height rather than its own.
	 */
	public static void slideToggle(final View v, final View vOpen, final int height){
		if(vOpen != null){
			if(v.getId() == vOpen.getId()){
				if(v.getVisibility() == View.GONE){
					slideDown(v, height);
				}else{
					slideUp(v, height);
				}
			}else{
				slideUp(vOpen, height);
				slideDown(v, height);
			}
		}else{
			slideDown(v, height);
		}
	}
	
	public static void scale(final View v, final float to){
		v.setVisibility(View.VISIBLE);
		
		Animation a = new Animation(){
			@SuppressLint("NewApi")
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// Scale grows linearly from 0 to `to`, e.g. 1.5 at 0.5 gives 0.75. Because the
				// scale properties are set directly, the final scale stays after the animation
				// ends.
				float f = interpolatedTime == 1 ? to : (to * interpolatedTime);
				v.setScaleX(f);
				v.setScaleY(f);
				
				v.requestLayout();
			};
			
			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		
		a.setDuration(DEFAULT);
		v.startAnimation(a);
	}
	
	public static void scaleYDown(final View v){
		AnimationSet anim = new AnimationSet(false);
		anim.setFillAfter(true);
		
		// Y goes from 0 to 1 with X unchanged; with no pivot given, the view grows from its top
		// edge.
		ScaleAnimation scale = new ScaleAnimation(1, 1, 0, 1);
		scale.setDuration(DEFAULT);
		anim.addAnimation(scale);
		
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		
		v.startAnimation(anim);
	}
	
	public static void scaleYUp(final View v){
		AnimationSet anim = new AnimationSet(false);
		anim.setFillAfter(true);
		
		// Collapses Y toward the top edge; the listener then sets GONE.
		ScaleAnimation scale = new ScaleAnimation(1, 1, 1, 0);
		scale.setDuration(DEFAULT);
		anim.addAnimation(scale);
		
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
			}
		});
		
		v.startAnimation(anim);
	}
	
	public static void fadeInRight(final View v, int time){
		AnimationSet anim = new AnimationSet(false);
		anim.setFillAfter(true);
		
		// Starts 100 px left of its place and moves right into it while fading in.
		TranslateAnimation translate = new TranslateAnimation(-100, 0, 0, 0);
		translate.setDuration(time);
		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(time);
		
		anim.addAnimation(translate);
		anim.addAnimation(alpha);
		
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		
		v.startAnimation(anim);
	}
	
	public static void fadeInUp(final View v, int time){
		AnimationSet anim = new AnimationSet(false);
		anim.setFillAfter(true);
		
		// Starts 100 px below its place and rises into it while fading in.
		TranslateAnimation translate = new TranslateAnimation(0, 0, 100, 0);
		translate.setDuration(time);
		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(time);
		
		anim.addAnimation(translate);
		anim.addAnimation(alpha);
		
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		
		v.startAnimation(anim);
	}
	
	public static void zoomIn(final View v, final float toXY){
		// Starts from twice the current scale and adds toXY to it, pivoting on the centre: at
		// scale 1 with toXY 0.5 it runs from 2 to 2.5.
		float x = v.getScaleX() * 2;
		float y = v.getScaleY() * 2;
		
		AnimationSet anim = new AnimationSet(false);
		anim.setFillAfter(true);
		
		ScaleAnimation scale = new ScaleAnimation(x, toXY + x, y, toXY + y,  Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f );
		scale.setDuration(DEFAULT);
		anim.addAnimation(scale);
		
		v.startAnimation(anim);
	}
	
	public static void fadeIn(final View v){
		AnimationSet anim = new AnimationSet(false);
		anim.setFillAfter(true);
		
		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(DEFAULT);
		
		anim.addAnimation(alpha);
		
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		
		v.startAnimation(anim);
	}
	
	public static void fadeOut(final View v){
		AnimationSet anim = new AnimationSet(false);
		anim.setFillAfter(true);
		
		AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
		alpha.setDuration(DEFAULT);
		
		anim.addAnimation(alpha);
		
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
			}
		});
		
		v.startAnimation(anim);
	}
	
	public static void translateToggle(final View v){
		// Same GONE rule as slideToggle, with translateDown to show and translateUp to hide.
		if(v.getVisibility() == View.GONE){
			translateDown(v);
		}else{
			translateUp(v);
		}
	}
	
	public static void initTranslate(final View v){
		AnimationSet anim = new AnimationSet(false);
		anim.setFillAfter(true);
		
		// Shifts the drawing up by the layout height over 100 ms and holds it there; visibility is
		// left as it is.
		int h = v.getLayoutParams().height;
		TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -h);
		translate.setDuration(100);
		
		anim.addAnimation(translate);
		
		v.startAnimation(anim);
	}
	
	public static void translateDown(final View v){
		AnimationSet anim = new AnimationSet(false);
		anim.setFillAfter(true);
		
		// getHeight is the last laid-out height. A view never laid out reports 0, and it then
		// appears with no slide.
		float height = v.getHeight();
		TranslateAnimation translate = new TranslateAnimation(0, 0, -height, 0);
		translate.setDuration(DEFAULT);
		
		anim.addAnimation(translate);
		
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		
		v.startAnimation(anim);
	}
	
	public static void translateUp(final View v){
		AnimationSet anim = new AnimationSet(false);
		anim.setFillAfter(true);
		
		// Slides up by the view's own height, then the listener sets GONE.
		TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -v.getHeight());
		translate.setDuration(DEFAULT);
		
		anim.addAnimation(translate);
		
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
			}
		});
		
		v.startAnimation(anim);
	}
	
}
