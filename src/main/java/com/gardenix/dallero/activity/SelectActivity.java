/*
 * Lets the user pick one of two modes by tapping one of two images. The choice is written to the
 * static Config.mode, and the screen then opens RecentActivity and finishes. onCreate sizes the
 * images, margins and text from screen measurements held by BaseActivity and registers this class
 * as the click listener. Window focus starts two looping bob animations and stops them when focus
 * is lost.
 */
package com.gardenix.dallero.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenix.dallero.R;
import com.gardenix.dallero.constant.Config;

public class SelectActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout mLl_pecker;
    private LinearLayout mLl_torndao;
    private ImageView mIv_tornado;
    private ImageView mIv_pecker;

    /**
     * Built again on each focus gain in startAnim, and cancelled in stopAnim, which depends on
     * startAnim having set them.
     */
    private ObjectAnimator mPeckerAnimator;
    private ObjectAnimator mTornadoAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        initView();
        initListener();
    }

    /**
     * With mScreenW at 1080, each image becomes 243 px square (1080 * 0.225) and each group's side
     * margin 216 px (1080 / 5).
     */
    private void initView() {
        mLl_pecker = (LinearLayout) findViewById(R.id.ll_pecker);
        mLl_torndao = (LinearLayout) findViewById(R.id.ll_torndao);
        mIv_pecker = (ImageView) findViewById(R.id.iv_pecker);
        mIv_tornado = (ImageView) findViewById(R.id.iv_tornado);
        //动态设置图片
        LinearLayout.LayoutParams pecker_layoutParams = (LinearLayout.LayoutParams) mIv_pecker.getLayoutParams();
        pecker_layoutParams.width = (int) (mScreenW * 0.225f);
        pecker_layoutParams.height = (int) (mScreenW * 0.225f);
        mIv_pecker.setLayoutParams(pecker_layoutParams);

        LinearLayout.LayoutParams tornado_layoutParams = (LinearLayout.LayoutParams) mIv_tornado.getLayoutParams();
        tornado_layoutParams.width = (int) (mScreenW * 0.225f);
        tornado_layoutParams.height = (int) (mScreenW * 0.225f);
        mIv_tornado.setLayoutParams(tornado_layoutParams);

        //设置左右边距
        RelativeLayout.LayoutParams llP_layoutParams = (RelativeLayout.LayoutParams) mLl_pecker.getLayoutParams();
        llP_layoutParams.leftMargin = (int) (mScreenW/5.0f);
        mLl_pecker.setLayoutParams(llP_layoutParams);

        RelativeLayout.LayoutParams llt_layoutParams = (RelativeLayout.LayoutParams) mLl_torndao.getLayoutParams();
        llt_layoutParams.rightMargin = (int) (mScreenW/5.0f);
        mLl_torndao.setLayoutParams(llt_layoutParams);

        //动态设置Text
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // setTextSize takes sp. With mScreenH at 1920 and a density of 3, the title gets 1920 / 20
        // / 3 + 0.5 = 32.5 and each name 1920 / 24 / 3 + 0.5, about 27.2.
        tv_title.setTextSize(mScreenH/20/mScreenDensity+0.5f);
        TextView tv_name1 = (TextView) findViewById(R.id.tv_name1);
        tv_name1.setTextSize(mScreenH/24/mScreenDensity+0.5f);
        TextView tv_name2 = (TextView) findViewById(R.id.tv_name2);
        tv_name2.setTextSize(mScreenH/24/mScreenDensity+0.5f);
    }

    private void initListener() {
        mIv_pecker.setOnClickListener(this);
        mIv_tornado.setOnClickListener(this);
    }

    /**
     * Starting on focus gain and stopping on focus loss means the loops run only while this window
     * is in front.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus){
            startAnim();
        }else{
            stopAnim();
        }
    }

    /**
     * 开始动画执行
     */
    private void startAnim() {

        // Travel in pixels. The two groups move in opposite phase: pecker rises from rest and
        // comes back, while tornado starts 50 px up, drops to rest and rises again. A repeat count
        // of INFINITE loops without end, at 2000 ms per cycle.
        float moveH = 50;

        float peckerOriY = mLl_pecker.getTranslationY();
        mPeckerAnimator = ObjectAnimator.ofFloat(mLl_pecker, "translationY", peckerOriY,peckerOriY-moveH, peckerOriY);
        mPeckerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mPeckerAnimator.setDuration(2000);
        mPeckerAnimator.start();

        float tornadoOriY = mLl_torndao.getTranslationY();
        mTornadoAnimator = ObjectAnimator.ofFloat(mLl_torndao, "translationY", tornadoOriY-moveH, tornadoOriY, tornadoOriY-moveH);
        mTornadoAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mTornadoAnimator.setDuration(2000);
        mTornadoAnimator.start();
    }

    private void stopAnim() {
        mPeckerAnimator.cancel();
        mTornadoAnimator.cancel();
        // Back to the rest offsets, so the next start takes no partial offset as its base.
        mLl_pecker.setTranslationY(0);
        mLl_torndao.setTranslationY(0);
    }


    /**
     * Only the two images are registered, so any id other than the pecker image is the tornado
     * image and selects NORMAL_MODE.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_pecker) {
            Config.mode = Config.BALANCE_MODE;
        } else {
            Config.mode = Config.NORMAL_MODE;
        }
        Intent intent = new Intent(SelectActivity.this, RecentActivity.class);
        startActivity(intent);
        // Finishing removes the selection screen, so Back from RecentActivity does not return
        // here.
        finish();
    }
}
