/*
 * Lets the user walk the cloud folder tree and pick one folder as a target path. The chosen folder
 * goes into the static selectedPath, and its path text is written into either ShowImageActivity or
 * Fragment_upload. onCreate builds the views, starts the worker queue and queues a PathLoadTask.
 * Later callbacks feed fillPathList, which rebuilds the list from the current node's subfolders,
 * while the breadcrumb bar keeps pathStack in step. The back key climbs one parent at a time and
 * finishes once the current path equals selectedPath.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache2.CloudFileOps;
import com.example.zerocloud.client.ZeroCloudClient;
import com.example.zerocloud.model.Folder;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.fragment.Fragment_upload;
import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.media.ModelConverter;
import com.example.zerocloud.media.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 云端目录选择对话框
 */
@SuppressLint({"SdCardPath","DefaultLocale"})
public class ChoicePathActivity extends BaseActivity implements View.OnClickListener{

	//显示选择的文件地址,全局的变量
    public static Folder  selectedPath = Fragment_list.instance.currentFolder.folder;
	
	private TextView      okText,cancelText;
	private ListView      pathList;
	private ChoicePathAdapter  pathAdapter;
	
	Dialog   newPkgDialog;
	private        View     newPkgView;
	EditText newPkgEdit;
	private Button 	newPkgOkBtn,newPkgCancelBtn;
	private ImageView  newPkgClearBtn;
	Folder baseFolder;
	
	private ViewGroup  pathContainer;
	private HorizontalScrollView pathScroll=null;//导航条
	private PathBreadcrumbBar  pathNavigator  = null;
	
	// Rows of the list; fillPathList empties and refills this for each folder it shows.
	List          pathItems = new ArrayList();
	FileItem      rootPathNode=null;
	FileItem      currentPathNode=null;
	// scrollPosition is only used when pendingScroll is true; the next fillPathList scrolls there
	// once, then resets it to 0 and the flag to false.
	int           scrollPosition=0;
	private boolean  pendingScroll=false;
	
	CloudFileOps   pathCache=null;
	ChatSession  appData;
	private ZeroCloudClient appStore;
	// Shared with PathBreadcrumbBar in initNavigator, so both see the same stack of visited
	// folders.
	List           pathStack;
	String[]       fileExtensions=UILApplication.fileExtensions;
	int selectedIndex=-1;
	
	
	// pathNavigator is only assigned in initNavigator, so that must have run before this is
	// called.
	void showPathNode(FileItem model){
		//导航条
		pathNavigator.postPathItem(model);	

	}
	
	// Only queues a CreateFolderTask on the worker thread; the folder is not ready when this
	// returns.
	void loadPathAsync(Folder current){
		taskThread.addTask(new CreateFolderTask(this, current));	
	}
	
	Handler handler4=new ChoicePathHandler(this);
	
	// A file node, or a folder whose subFolders is null, leaves the list empty. Otherwise each
	// subfolder is wrapped by ModelConverter.wrapGroup before sorting. A new adapter is set on
	// every call.
	void fillPathList(FileItem model){
		if(pathItems.size()!=0){
			pathItems.clear();
		}	
		if(!model.isFile() && model.folder.subFolders!=null){
			for(int i=0;i<model.folder.subFolders.size();i++){
					FileItem node=ModelConverter.wrapGroup((Folder) model.folder.subFolders.get(i));
					pathItems.add(node);
			}
		}


		// Sorting after all rows are added means the adapter built next sees them already in
		// FileNameComparator order.
		FileNameComparator comparator = new FileNameComparator(this);
		Collections.sort(pathItems, comparator);
		pathAdapter=new ChoicePathAdapter(this);
		pathList.setAdapter(pathAdapter);
		// Set by the back key, so going up a level scrolls to scrollPosition exactly once.
		if (pendingScroll) {
		    pathList.smoothScrollToPosition(scrollPosition);
		    scrollPosition = 0;
		    pendingScroll = false;
		}
	}
	
	
	// Called from onCreate after initViews, which has already called startWorker.
	private void loadRootFolder() {
		taskThread.addTask(new PathLoadTask(this));	
	}
	
	// The new-folder dialog view is inflated once here and reused by showNewPkgDialog on every
	// open.
	private void initViews() {//初始化视图、读取本地
		appData=UILApplication.accountManager;
		appStore=appData.getServer();
		
		pathCache=new CloudFileOps(appData);
		
		startWorker();//执行任务队列
		
		okText     = (TextView) findViewById(R.id.upload_path_ok);
		cancelText = (TextView) findViewById(R.id.upload_path_cancel);
		okText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		findViewById(R.id.upload_path_new).setOnClickListener(this);

		pathStack=new ArrayList();
		pathScroll=(HorizontalScrollView) findViewById(R.id.h_bar3);//导航条
		pathContainer=(ViewGroup) findViewById(R.id.h_bar_framelayout3);
		pathList=(ListView) findViewById(R.id.listview3);
		
		//对话框
		newPkgView = View.inflate(this, R.layout.dialog_newpkg, null);	
		pathList.setOnItemClickListener(new ChoicePathItemClickListener(this));
	}
	
	
	/**
	 * 初始化路径导航条
	 */
	final void initNavigator(){
		// Passes pathStack in, so the bar and this activity work on the same list.
		pathNavigator=new PathBreadcrumbBar(
				this, pathContainer, pathScroll, pathStack);
		pathNavigator.setPathSelectListener(
				new ChoicePathSelectListener(this));
	}


	// The dialog is built only on the first call. Every call resets the text to baseFolder.name,
	// so baseFolder must be set first, as the new-folder button does.
	final void showNewPkgDialog() {
		if(newPkgDialog==null){
			newPkgDialog  = new Dialog(this,R.style.FullHeightDialog);
			newPkgDialog.setContentView(newPkgView);
			newPkgEdit    = (EditText) newPkgView.findViewById(R.id.dialog_newpkg_et);
			newPkgOkBtn   = (Button)   newPkgView.findViewById(R.id.dialog_newpkg_ok);
			newPkgClearBtn= (ImageView)    newPkgView.findViewById(R.id.dialog_newpkg_clear);
			newPkgCancelBtn=(Button)   newPkgView.findViewById(R.id.dialog_newpkg_cancel);
			newPkgClearBtn.setOnClickListener(new ClearTextListener(this));
			newPkgOkBtn.setOnClickListener(new ConfirmRenameListener(this));
			newPkgCancelBtn.setOnClickListener(new DismissDialogListener(this));
		}
		newPkgEdit.setText(baseFolder.name);
		newPkgDialog.show();
	}
	
	
	@Override//按键事件处理
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.upload_path_cancel:
			finish();
			break;
		// the new folder is named in the dialog (what 2) and made under the folder shown
		case R.id.upload_path_new:
			// Needs currentPathNode, so the button only works after a folder has been loaded.
			baseFolder=new Folder(appData);
			baseFolder.parent=currentPathNode.folder;
			baseFolder.name="新建文件夹";
			handler4.sendEmptyMessage(2);
			break;
		case R.id.upload_path_ok:
			// When UILApplication.activeCount is 1, the path goes to
			// ShowImageActivity.currentPathText and the count is reset to 0. Any other value
			// writes to Fragment_upload.pathView instead.
			selectedPath=currentPathNode.folder;
			if(UILApplication.activeCount == 1){
				ShowImageActivity.currentPathText.setText(selectedPath.getPath());
				UILApplication.activeCount = 0;
			}else{
				Fragment_upload.pathView.setText(selectedPath.getPath());
			}
			ToastUtil.show(this, "当前路径："+selectedPath.getPath());
			
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_filepath);
		initViews();
		loadRootFolder();
	}
	
	@Override//清理, 销毁
	protected void onDestroy() {
		// Stops the worker that initViews started before the activity goes away.
		if(taskThread!=null){
			taskThread.stopRunning();
		}
		super.onDestroy();
	}
	
	@Override//按键响应
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Compares path strings. For example, with selectedPath at /a and the current folder at
		// /a/b/c, the first press shows /a/b and the second shows /a. The third press finishes.
		// The key is consumed in every case.
		if(keyCode==KeyEvent.KEYCODE_BACK){//按“回退”键
			if(currentPathNode.folder.getPath().equals(selectedPath.getPath())){
				finish();
			}else{			
				Folder parent=currentPathNode.folder.parent;
				pendingScroll=true;
				pathNavigator.trimButtons();//删除按钮
				currentPathNode=ModelConverter.wrapGroup(parent);
				fillPathList(currentPathNode);//填充列表
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
