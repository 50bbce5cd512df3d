/*
 * Hosts the app's four pages in a ViewPager (file list, upload, transfer, group) with a bottom bar
 * of four tabs. Tab clicks and the static selectPage move the pager, and each page change swaps
 * the bar icons so that only the current page's icon uses its pressed drawable. onCreate opens the
 * page given by the "item" intent extra. A back press sends the app to the background only if it
 * comes within two seconds of the previous one.
 */
package com.example.zerocloud.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.zerocloud.R;
import com.example.zerocloud.cache.DatabaseHelper;
import com.example.zerocloud.media.BitmapLoader;
import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	FragmentManager fragmentManager = null;
	android.support.v4.app.FragmentTransaction fragmentTransaction = null;
	
	Fragment_list listFragment = null;
	Fragment_translate translateFragment = null;
	Fragment_upload uploadFragment = null;
	Fragment_group groupFragment = null;
	/**
	 * Built in page order in initViews, after createFragments has made the instances.
	 */
	List fragments;
	/**
	 * Static so that selectPage can be called from fragments; it is only usable after
	 * initViews has set it.
	 */
	static ViewPager pager;
	private MainPagerAdapter pagerAdapter;
	LinearLayout filelistTab, transferTab, moreTab,uploadTab,bottomBar;
	ImageView tabIconOne, tabIconTwo,tabIconThree,tabIconFour;
	private Animation animation = null;

	/**
	 * Must run before initViews builds the fragments list, which adds these instances.
	 */
	public void createFragments(){
		listFragment = new Fragment_list();
		translateFragment = new Fragment_translate();
		uploadFragment = new Fragment_upload();
		groupFragment = new Fragment_group();
	}
	
	/**
	 * The index follows the fragments order: 0 list, 1 upload, 2 transfer, 3 group.
	 */
	public static void selectPage(int index){
		pager.setCurrentItem(index);
	}
	
	/**
	 * 在initViews中对于控件的初始化，可自行改写。也可根据情况，直接使用findViewById
	 */
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	public void initViews() {
		tabIconOne = (ImageView) findViewById(R.id.one);
		// Icons are set here for page 0 because the pager starts on page 0, and selecting the page
		// already shown does not call onPageSelected.
		tabIconOne.setImageDrawable(BitmapLoader.loadRawDrawable(this, R.drawable.bottom_pan_press));
		tabIconTwo = (ImageView) findViewById(R.id.two);
		tabIconTwo.setImageDrawable(BitmapLoader.loadRawDrawable(this, R.drawable.bottom_translate));
		tabIconThree = (ImageView) findViewById(R.id.three);
		tabIconThree.setImageDrawable(BitmapLoader.loadRawDrawable(this, R.drawable.bottom_upload));
		tabIconFour = (ImageView) findViewById(R.id.four);
		tabIconFour.setImageDrawable(BitmapLoader.loadRawDrawable(this, R.drawable.bottom_group));
		fragmentManager = getSupportFragmentManager();
		createFragments();
		
		bottomBar= (LinearLayout) findViewById(R.id.file_bottom);//底部图标tab
		filelistTab = (LinearLayout) findViewById(R.id.mf_filelist);
		transferTab = (LinearLayout) findViewById(R.id.mf_transfer);
		moreTab = (LinearLayout) findViewById(R.id.mf_more);
		uploadTab = (LinearLayout) findViewById(R.id.mf_upload);
		
		// These touch listeners return false, so touches are not consumed and clicks still reach
		// onClick.
		filelistTab.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		uploadTab.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		transferTab.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		moreTab.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		filelistTab.setOnClickListener(this);
		transferTab.setOnClickListener(this);
		moreTab.setOnClickListener(this);
		uploadTab.setOnClickListener(this);
		
		// This order sets the page indexes; the tab clicks, the selectPage callers and the
		// onPageSelected cases all depend on it.
		fragments = new ArrayList();
		fragments.add(listFragment);
		fragments.add(uploadFragment);
		fragments.add(translateFragment);
		fragments.add(groupFragment);
		pagerAdapter = new MainPagerAdapter(this, fragmentManager);
		pager = (ViewPager) findViewById(R.id.viewpager);
		// A limit of 3 keeps all four pages alive, so switching pages does not destroy and
		// recreate the fragments' views.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				
				// The bar icons are not in page order: tabIconThree (upload) lights for page 1 and
				// tabIconTwo (transfer) for page 2.
				switch(index){
				case 0:
					tabIconOne.setImageDrawable(BitmapLoader.loadRawDrawable(MainActivity.this, R.drawable.bottom_pan_press));
					tabIconTwo.setImageDrawable(BitmapLoader.loadRawDrawable(MainActivity.this, R.drawable.bottom_translate));
					tabIconThree.setImageDrawable(BitmapLoader.loadRawDrawable(MainActivity.this, R.drawable.bottom_upload));
					tabIconFour.setImageDrawable(BitmapLoader.loadRawDrawable(MainActivity.this, R.drawable.bottom_group));
					break;
				case 1:
					tabIconOne.setImageDrawable(BitmapLoader.loadRawDrawable(MainActivity.this, R.drawable.bottom_pan));
					tabIconTwo.setImageDrawable(BitmapLoader.loadRawDrawable(MainActivity.this, R.drawable.bottom_translate));
					tabIconThree.setImageDrawable(BitmapLoader.loadRawDrawable(MainActivity.this, R.drawable.bottom_upload_press));
					tabIconFour.setImageDrawable(BitmapLoader.loadRawDrawable(MainActivity.this, R.drawable.bottom_group));
					break;
				case 2:
					tabIconOne.setImageDrawable(BitmapLoader.loadRawDrawable(MainActivity.this, R.drawable.bottom_pan));
					tabIconTwo.setImageDrawable(BitmapLoader.loadRawDrawable(MainActivity.this, R.drawable.bottom_translate_press));
					tabIconThree.setImageDrawable(BitmapLoader.loadRawDrawable(MainActivity.this, R.drawable.bottom_upload));
					tabIconFour.setImageDrawable(BitmapLoader.loadRawDrawable(MainActivity.this, R.drawable.bottom_group));
					break;
				case 3:
					tabIconOne.setImageDrawable(BitmapLoader.loadRawDrawable(MainActivity.this, R.drawable.bottom_pan));
					tabIconTwo.setImageDrawable(BitmapLoader.loadRawDrawable(MainActivity.this, R.drawable.bottom_translate));
					tabIconThree.setImageDrawable(BitmapLoader.loadRawDrawable(MainActivity.this, R.drawable.bottom_upload));
					tabIconFour.setImageDrawable(BitmapLoader.loadRawDrawable(MainActivity.this, R.drawable.bottom_group_press));
					break;	
					
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		pagerAdapter.refresh();
	}
	
	/**
	 * 点击底部图标栏换界面
	 */
	@Override
	public void onClick(View v) {
		// Tab ids follow the same page order: mf_upload is page 1, mf_transfer page 2 and mf_more
		// page 3, the group page.
		switch (v.getId()) {
		case R.id.mf_filelist:
			pager.setCurrentItem(0);
			break;
		case R.id.mf_upload:
			pager.setCurrentItem(1);
            break;
		case R.id.mf_transfer:
			pager.setCurrentItem(2);
			break;
		case R.id.mf_more:
			pager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 默认第一界面是文件列表
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainfragment);
		initViews();
		
		int index = this.getIntent().getIntExtra("item", 0);
		selectPage(index);
		Log.i("abc", "main  -  "+DatabaseHelper.getInstance(this.getApplicationContext()));
	}

	/**
	 * Time of the back press that last showed the exit hint. It starts at 0, so the first press
	 * always shows the hint.
	 */
	private long lastBackPress;
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent e) {
		switch (keyCode) {
		
		case KeyEvent.KEYCODE_BACK: 
			// Presses at t and t+1500 ms send the task to the background; presses at t and t+2500
			// ms only show the hint again and restart the window. The activity is moved back, not
			// finished.
			if(System.currentTimeMillis()-lastBackPress>2000L){
				ToastUtil.show(MainActivity.this, "再按一次退出");
				lastBackPress =  System.currentTimeMillis();
				return true;
			}else{
				this.moveTaskToBack(true);
			}
			return true;
		}
	
		// Other keys get the default handling.
		return super.onKeyUp(keyCode, e);
	}
}
