/*
 * Shows a three-page swipeable introduction and then moves on to the login screen. initViews gives
 * each page its background and makes the third page itself the tap target for
 * GuideNextClickListener. Page changes reach onPageChange, but nothing is done with them.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.example.zerocloud.R;
import com.example.zerocloud.prefs.PrefsStore;
import com.example.zerocloud.view.MyScrollLayout;
import com.example.zerocloud.view.OnPageChangeListener;

/**
 * 用户引导界面
 */
public class GuideActivity2 extends BaseActivity implements OnPageChangeListener {
    PrefsStore pageController=null;
    private MyScrollLayout scrollLayout;
    // 进入登录
    public void goToLogin(){
        // Starts login with isAutoRun set to false and finishes this activity, so pressing back
        // from login does not return to the guide.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isAutoRun", false);
        startActivity(intent);
        slideTransition();
        System.gc();
        finish();
    }
    private void onPageChanged(int arg0) {
    }
    RelativeLayout guide1;
    RelativeLayout guide2;
    RelativeLayout guide3;
    private RelativeLayout skipLayout;
    @SuppressLint("NewApi")
    private void initViews() {
        scrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
        guide1 = (RelativeLayout) findViewById(R.id.guide1);
        guide2 = (RelativeLayout) findViewById(R.id.guide2);
        guide3 = (RelativeLayout) findViewById(R.id.guide3);
        guide1.setBackgroundResource(R.drawable.paper_one);
        guide2.setBackgroundResource(R.drawable.paper_two);
        guide3.setBackgroundResource(R.drawable.paper_three);
        // skipLayout is the same view as guide3, so a tap anywhere on the last page triggers the
        // listener.
        skipLayout = (RelativeLayout) findViewById(R.id.guide3);
        skipLayout.setOnClickListener(new GuideNextClickListener(this));

        scrollLayout.setOnPageChangeListener(this);
    }

    @Override
    public void onPageChange(int arg0) {
        onPageChanged(arg0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initViews();
    }
}
