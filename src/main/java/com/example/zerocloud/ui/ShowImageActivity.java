/*
 * Shows a grid of the image paths passed in the "data" intent extra and lets the user pick some
 * for upload. initViews wraps each path as an unselected ImageItem, starts a BitmapQueueLoader and
 * queues bitmaps for at most the first 15 items. The listeners attached at the end handle
 * scrolling, item selection, select-all, upload, path choice and closing.
 * UILApplication.activeCount is 1 while the screen exists and is set to 0 when it is destroyed.
 */
package com.example.zerocloud.ui;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.ImageGridAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.bean.ImageItem;
import com.example.zerocloud.media.BitmapQueueLoader;

import java.util.ArrayList;
import java.util.List;

public class ShowImageActivity extends BaseActivity {
	
	private GridView gridView;
	
	private Button viewButton;	//确定按钮
	private Button uploadButton;
	
	public static TextView currentPathText;	//当前文件目录
	private LinearLayout selectLayout;	//选择目录布局
	
	boolean loading = false;
	boolean selecting = false;	//是否选择照片
	int currentIndex = 0;	//当前第几个图片
	int loadedCount = 0;	//加载图片数量
	
	private List intentPaths;	//传来的照片路径集合
	
	public ArrayList selectedPaths;	//选中文件List集合
	List imageItems;	//照片文件Item集合
	List imagePaths;	//照片文件路径集合
	BitmapQueueLoader loader;	//加载照片线程
	ImageGridAdapter gridAdapter;	//照片适配器
	
	TextView moreText;
	
	private void initViews() {
		intentPaths = getIntent().getStringArrayListExtra("data");
		//加载bitmap线程
		loader = new BitmapQueueLoader();
		// The loader thread is started and set loading before any paths are queued; onDestroy
		// calls stopLoading on it.
		loader.start();
		loader.startLoading();
		imageItems = new ArrayList();
		imagePaths = new ArrayList();
		for(int i=0;i<intentPaths.size();i++){
			//标记该路径下是否被选中
			ImageItem item = new ImageItem((String) intentPaths.get(i), false);
			imageItems.add(item);
		}//初始化文件List
		
		selectLayout = (LinearLayout) findViewById(R.id.ll_xuanzes);
		currentPathText = (TextView) findViewById(R.id.currPath);
		moreText = (TextView) findViewById(R.id.show_image_ckmore);
		gridView = (GridView) findViewById(R.id.child_grid);
		viewButton = (Button) findViewById(R.id.image_View);
		
		gridAdapter = new ImageGridAdapter(this, imageItems);
		//判断照片数目是否超过15
		if(imageItems.size() > 15){
			loadedCount = 15;
		}else{
			loadedCount = imageItems.size();
		}
		for(int i=0;i<loadedCount;i++){
			imagePaths.add(((ImageItem) imageItems.get(i)).getPath());
		}
		//把load方法调起来
		BitmapQueueLoader.enqueue(imagePaths, gridAdapter);
		
		gridView.setAdapter(gridAdapter);
		//滑动监听
		gridView.setOnScrollListener(new ImageScrollListener(this));
		
		uploadButton = (Button) findViewById(R.id.bt_uploading);
		//退出
		viewButton.setOnClickListener(new FinishClickListener2(this));
		moreText.setOnClickListener(new SelectAllClickListener2(this));
		//点击item选择
		gridView.setOnItemClickListener(new ImageItemClickListener2(this));
		//添加图片至指定目录
		uploadButton.setOnClickListener(new UploadClickListener(this));
		//选择目录点击事件
		selectLayout.setOnClickListener(new ChoosePathClickListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image_activity);
		UILApplication.activeCount = 1;
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		loader.stopLoading();
		// a folder chosen later from the upload tab goes back to the upload tab
		UILApplication.activeCount = 0;
	}
}
