/*
 * Lets the user pick audio files from a list and hand their paths to the chat screen for upload.
 * onCreate sets the shared upload-list layout, then initViews binds the back, select-all and
 * upload controls and ends with loadFileList, which fills the list through AudioFileLoader and
 * UploadAdapter. onClick works on the adapter's current selection, and allChecked decides which
 * way the select-all toggle goes.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.UploadAdapter;
import com.example.zerocloud.data.AudioFileLoader;
import com.example.zerocloud.data.FileLoader;
import com.example.zerocloud.media.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class GroupUploadAudioActivity extends BaseActivity implements View.OnClickListener {
    private Button backButton;//返回按钮
    private TextView selectAllText;//全选
    private TextView titleText;//标题
    private Button uploadButton;//上传按钮
    private ListView listView;//音频列表

    /**
     * Tracks the select-all label: false means it reads 全选 and the next tap selects every row,
     * true means it reads 全不选 and the next tap clears them.
     */
    boolean allChecked = false;

    public ArrayList selectedPaths;
    FileLoader fileLoader = null;
    List files;

    UploadAdapter adapter;

    /**
     * Must run after listView is found, since it attaches the item listener and the adapter to it;
     * the adapter wraps the list the loader returned.
     */
    private void loadFileList() {
        fileLoader = new AudioFileLoader(this);
        files = fileLoader.loadFiles();
        listView.setOnItemClickListener(new AudioItemClickListener(this));
        adapter = new UploadAdapter(this, files);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_uploading:
                // Each selected entry is a File and only its path string is passed on, so three
                // ticked files give a three-element selectedPaths.
                List list = adapter.getSelectedFiles();
                selectedPaths = new ArrayList();
                for (int i = 0; i < list.size(); i++) {
                    selectedPaths.add(((File) list.get(i)).getPath());
                }
                // With nothing ticked the screen stays open and only shows a prompt; the break
                // skips the upload hand-off.
                if (selectedPaths.size() == 0) {
                    ToastUtil.show(this, "请先选择文件！");
                    break;
                }
                ToastUtil.show(this, "开始上传");
                // Relies on ChatActivity.instance2 having been set by an open chat screen; the
                // paths are queued there and this screen then closes.
                ChatActivity.instance2.addUploadFiles(selectedPaths);
                adapter.notifyDataSetChanged();
                finish();
                break;
            case R.id.groupuplist_ckAll:
                if (!allChecked) {
                    selectAllText.setText("全不选");
                    allChecked = true;
                    adapter.selectAll();
                } else {
                    selectAllText.setText("全选");
                    allChecked = false;
                    adapter.deselectAll();
                }
                break;
            case R.id.image_View:
                finish();
                break;
        }
    }

    public void initViews()  {
        listView = (ListView) findViewById(R.id.listview);

        backButton=(Button)findViewById(R.id.image_View);// 得到返回键

        titleText =(TextView)findViewById(R.id.tv_title);
        titleText.setText("选择视频");

        selectAllText =(TextView)findViewById(R.id.groupuplist_ckAll);// 得到全选按钮
        selectAllText.setOnClickListener(this);// 全选按钮绑定监听器

        uploadButton=(Button)findViewById(R.id.bt_uploading);// 得到上传键
        uploadButton.setOnClickListener(this);// 上传键绑定监听器

        backButton.setOnClickListener(this);// 返回键绑定监听器

        loadFileList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupuplist);// 加载布局资源

        // 加载控件
        initViews();
    }
}
