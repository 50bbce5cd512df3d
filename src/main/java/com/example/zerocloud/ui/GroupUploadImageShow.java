/*
 * Shows the image paths passed in the "data" extra as a checkable grid and loads their bitmaps on
 * a background loader thread. initViews wraps each path in an unchecked ImageItem, hands the first
 * page of paths to BitmapQueueLoader together with the adapter, and wires listener objects that
 * receive this activity for scrolling, item taps, select-all, back and upload. onDestroy stops the
 * loader thread.
 */
package com.example.zerocloud.ui;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.ImageGridAdapter;
import com.example.zerocloud.bean.ImageItem;
import com.example.zerocloud.media.BitmapQueueLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupUploadImageShow extends BaseActivity {
    public static TextView currPathView; //文件夹全路径

    private GridView gridView;//图片列表的GridView，每页最多显示15张图片

    private List dataList;

    boolean allChecked = false;

    boolean moreLoaded = false;
    /**
     * startIndex and endIndex bound the range of items whose paths were queued for bitmap loading;
     * initViews sets the first range.
     */
    int startIndex = 0;
    int endIndex = 0;

    List items;
    List paths;

    ImageGridAdapter adapter;

    private Button backButton;//返回按钮
    private Button uploadButton;//上传按钮
    TextView moreText;

    BitmapQueueLoader bitmapQueueLoader;

    public static ArrayList selectedImages;

    private void initViews()  {
        dataList = getIntent().getStringArrayListExtra("data");

        bitmapQueueLoader = new BitmapQueueLoader();
        bitmapQueueLoader.startLoading();
        bitmapQueueLoader.start();

        items=new ArrayList();
        paths = new ArrayList();
        // Every image starts unchecked, in the same order as the extra.
        for (int i=0; i<dataList.size(); i++) {
            ImageItem imageItem = new ImageItem((String) dataList.get(i), false);
            items.add(imageItem);
        }

        currPathView = (TextView) findViewById(R.id.currPath);
        moreText = (TextView) findViewById(R.id.show_image_ckmore);
        gridView=(GridView)findViewById(R.id.child_grid);
        backButton=(Button)findViewById(R.id.image_View);// 得到返回键
        adapter = new ImageGridAdapter(this, items);
        gridView.setAdapter(adapter);

        // The first range holds at most 15 items: 40 images give endIndex 15 and queue indices 0
        // to 14, while 9 images give endIndex 9.
        if (items.size() > 15){
            endIndex = 15;
        } else {
            endIndex = items.size();
        }

        for (int i=startIndex; i<endIndex; i++) {
            paths.add(((ImageItem) items.get(i)).getPath());
        }

        BitmapQueueLoader.enqueue(paths, adapter);

        gridView.setOnScrollListener(new ImageShowScrollListener(this));

        uploadButton=(Button)findViewById(R.id.bt_uploading);// 得到上传键

        backButton.setOnClickListener(new ImageShowBackClickListener(this));// 返回键绑定监听器

        moreText.setOnClickListener(new SelectAllClickListener(this));// 绑定点击监听器

        gridView.setOnItemClickListener(new ImageItemClickListener(this));// 条目点击事件绑定监听器

        uploadButton.setOnClickListener(new UploadSelectedClickListener(this));// 上传键绑定监听器
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupimageshow);// 加载布局资源
        initViews();// 初始化控件
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();// 垃圾回收
        // Stops the loader thread started in initViews so it does not keep running after the
        // screen closes.
        bitmapQueueLoader.stopLoading();
    }
}
