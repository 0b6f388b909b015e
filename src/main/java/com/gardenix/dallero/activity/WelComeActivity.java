/*
 * Shows a splash image that fades in while sliding up 50 px over 800 ms. When the slide ends, it
 * waits another 1000 ms, opens HomeActivity and finishes itself, about 1.8 s in all.
 */
package com.gardenix.dallero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.gardenix.dallero.R;

public class WelComeActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        ImageView imageView = (ImageView)findViewById(R.id.img);

        // Fill-after keeps the image fully opaque at its final position once the set ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(800);

        // Arguments are fromX, toX, fromY, toY in pixels, so the image starts 50 px below its
        // layout position and rises into place.
        TranslateAnimation translateAnimation = new TranslateAnimation(0,0,50,0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(800);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The Handler is created on the main thread, so the delayed run also happens
                // there, 1000 ms after the slide ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Back during the splash has ended it already; home is then not opened.
                        if (isFinishing()) return;
                        startActivity(new Intent(WelComeActivity.this,HomeActivity.class));
                        finish();
                    }
                },1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // True makes the children share the set's interpolator, and the set's 800 ms duration is
        // applied to both children.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(800);
        animationSet.setFillAfter(true);
        imageView.startAnimation(animationSet);
    }
}
