/*
 * Plays the opening animation and moves on to SelectActivity once the animated image is tapped.
 * All views are sized from the screen dimensions kept by BaseActivity. The animated image and the
 * c1 image are placed in a posted runnable, after the hand image has been laid out, because their
 * margins come from the hand's left and top. A tap stops the frame animation, swaps in a still
 * picture, shows the "go" image and, one second later, opens SelectActivity and finishes this
 * screen.
 */
package com.gardenix.dallero.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardenix.dallero.R;

/**
 * Function:首页动画
 */

public class HomeActivity extends BaseActivity {

    private ImageView mHand_bg;
    private ImageView mImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();
    }

    private void initView() {

        mHand_bg = (ImageView) findViewById(R.id.hand_img);
        RelativeLayout.LayoutParams hLP = (RelativeLayout.LayoutParams) mHand_bg.getLayoutParams();
        // The hand is 30% of the screen height tall, and its width keeps a 443:411 ratio using
        // integer division. For mScreenH 1080 that gives a height of 324 and a width of
        // 324*443/411 = 349.
        hLP.height = (int) (mScreenH * 0.3f);
        hLP.width = hLP.height * 443 / 411;
        hLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        hLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mHand_bg.setLayoutParams(hLP);


        final ImageView go = (ImageView) findViewById(R.id.go);
        RelativeLayout.LayoutParams gLP = (RelativeLayout.LayoutParams) go.getLayoutParams();
        gLP.width = (int) (mScreenW * 0.4f);
        gLP.height = gLP.width * 314 / 632;
        gLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Turns 20 dp into pixels, with the +0.5 rounding to the nearest pixel before the cast
        // truncates. At density 2.0 the margin is 40 px.
        gLP.topMargin = (int) (20 * mScreenDensity + 0.5f);
        go.setLayoutParams(gLP);

        mImg = (ImageView) findViewById(R.id.img);
        /**
         * 使用AnimationDrawable播放动画
         */
        final AnimationDrawable animationDrawable = (AnimationDrawable) mImg.getDrawable();
        animationDrawable.start();
        // The frame animation keeps running until this first tap.
        mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap starts nothing more.
                mImg.setOnClickListener(null);
                animationDrawable.stop();
                mImg.setImageResource(R.drawable.odevjump);
                go.setVisibility(View.VISIBLE);
                // The one-second delay keeps the still picture and the "go" image on screen before
                // the next screen opens; finish() then takes this screen off the back stack.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startActivity(new Intent(HomeActivity.this, SelectActivity.class));
                        finish();
                    }
                }, 1000);
            }
        });

        // getLeft and getTop are only meaningful after the hand has been laid out, so this
        // placement is queued on the hand view rather than done in onCreate.
        mHand_bg.post(new Runnable() {
            @Override
            public void run() {
                int left = mHand_bg.getLeft();
                int top = mHand_bg.getTop();

                RelativeLayout.LayoutParams imgLP = (RelativeLayout.LayoutParams) mImg.getLayoutParams();
                imgLP.width = (int) (mScreenH * 0.30f);
                imgLP.height = imgLP.width * 270 / 380;
                // The image's bottom edge sits on the hand's top edge. With mScreenH 1080 the
                // image is 324 wide and 230 tall, so topMargin is top-230 and leftMargin is
                // left-162+32, which is left-130.
                imgLP.topMargin = top - imgLP.height;
                imgLP.leftMargin = left - imgLP.width / 2 + imgLP.width / 10;
                mImg.setLayoutParams(imgLP);

                ImageView c1 = (ImageView) findViewById(R.id.c1);
                RelativeLayout.LayoutParams cLP = (RelativeLayout.LayoutParams) c1.getLayoutParams();
                cLP.width = (int) (mScreenH * 0.15f);
                cLP.height = cLP.width;
                cLP.leftMargin = left - cLP.width / 2 + cLP.width / 5;
                // c1 is centred vertically on the hand's top edge and shifted right of its left
                // edge by a fifth of c1's width.
                cLP.topMargin = top - cLP.height / 2;
                c1.setLayoutParams(cLP);
            }
        });
    }

}
