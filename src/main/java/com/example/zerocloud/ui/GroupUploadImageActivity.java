/*
 * Scans external storage for BMP, GIF, JPEG and PNG images and shows them grouped by folder in a
 * grid. onCreate runs initViews, which creates the empty folder collections and binds the back
 * button, and then scanImages, which starts ImageScanTask on its own thread with the MIME list;
 * results come back through ImageListHandler. buildFolderList turns a folder-to-paths map into
 * GroupItem entries for the grid.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.GroupGridAdapter;
import com.example.zerocloud.bean.GroupItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("ResourceAsColor")
public class GroupUploadImageActivity extends BaseActivity implements View.OnClickListener {
    private Button backButton;//返回按钮

    HashMap folderMap;

    GridView gridView;

    GroupGridAdapter adapter;

    /**
     * MIME types that onCreate hands to the scan task.
     */
    private String[] imageMimeTypes = {"image/bmp", "image/gif", "image/jpeg", "image/png"};
    List imageFolders = new ArrayList();

    List folders;

    @SuppressLint("HandlerLeak")
    Handler handler=new ImageListHandler(this);

    /**
     * Returns null, not an empty list, when the map is empty. Each key is a folder path and each
     * value a list of image paths; the first path becomes the folder's cover, so every list must
     * hold at least one entry. Example: {"/a": [x, y, z]} yields one item with path /a, count 3
     * and cover x.
     */
    List buildFolderList(HashMap map) {
        List list;
        if (map.size() == 0) {
            list = null;
        } else {
            list = new ArrayList();
            for (Map.Entry it : (Set<Map.Entry>) map.entrySet()) {
                GroupItem folder = new GroupItem();

                String key = (String) it.getKey();
                List images = (List) it.getValue();
                folder.setFolderPath(key);
                folder.setImageCount(images.size());
                folder.setTopImagePath((String) images.get(0));
                list.add(folder);
            }
        }

        return list;
    }

    private void scanImages(String[] mimeTypes) {
        // When storage is not mounted no scan starts, and the grid stays as initViews left it.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            // Scanning runs on a separate thread so the UI thread is not blocked; results come
            // back through handler.
            new Thread(new ImageScanTask(this, mimeTypes)).start();
        }
    }

    public void initViews()  {
        backButton=(Button)findViewById(R.id.back);

        folders = new ArrayList();
        folderMap = new HashMap();

        gridView=(GridView)findViewById(R.id.gridview);

        backButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from an activity started here closes this screen too, whatever the result
        // code.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupimageup);
        initViews();
        scanImages(imageMimeTypes);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
