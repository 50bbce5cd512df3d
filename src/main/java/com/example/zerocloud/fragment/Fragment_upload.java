/*
 * Upload picker page: the user browses local files by category or by folder, ticks files and hands
 * them to the transfer page as upload items. Pictures come from a MediaStore query, grouped by
 * parent folder name into folderMap and drawn as a grid through mediaHandler. Documents, music and
 * videos come from loaders. The All tab's popup opens the storage root or one of the per-account
 * download folders. Each listing installs a new UploadAdapter, so the upload button reads the
 * selection of the list shown last. openFolder keeps currentDir, the FileStrip path bar and the
 * back key in step.
 */
package com.example.zerocloud.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.bean.FileItem;
import com.example.zerocloud.bean.UploadItem;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.media.FileStrip;
import com.example.zerocloud.media.FileCallback;
import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.ChoicePathActivity;
import com.example.zerocloud.ui.ShowImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor") 
public class Fragment_upload extends BaseFragment implements View.OnClickListener{

	private ListView listView;

	private View rootView;

	private LinearLayout tabPicture;
	private ImageView iconPicture;

	private LinearLayout tabDocument;
	private ImageView iconDocument;

	private LinearLayout tabMusic;
	private ImageView iconMusic;

	private LinearLayout tabVideo;
	private ImageView iconVideo;
	
	private LinearLayout tabAll;
	private ImageView iconAll;

	private Button uploadButton;
	private LinearLayout selectLayout;
	private LinearLayout uploadLayout;
	
	/**
	 * External storage root; the back key stops climbing here, and row 0 of the All popup opens
	 * it.
	 */
	File storageRoot;
	/**
	 * Per-account download folders, created in initViews if they are absent.
	 */
	File personDownDir;
	File groupDownDir;
	/**
	 * Folder that openFolder listed last; on key-up the back key opens its parent until it equals
	 * storageRoot.
	 */
	File currentDir;
	
	/**
	 * Reused by openFolder on each call: cleared, then filled with the sorted folders followed by
	 * the sorted files.
	 */
	List sortedItems=new ArrayList();
	ArrayList folders=new ArrayList();
	ArrayList files=new ArrayList();
	
	/**
	 * Lists returned by the loaders; each show method replaces its own list every time it runs.
	 */
	List documentItems;
	List musicItems;
	List videoItems;
	/**
	 * Shared by both download views, which clear and refill it in place; it is also the data of
	 * the first adapter.
	 */
	List fileList;
	List pendingList;
	
	com.example.zerocloud.data.MusicFileLoader  musicLoader= null;
	com.example.zerocloud.data.AudioFileLoader  videoLoader= null;
	com.example.zerocloud.data.DocumentFileLoader  documentLoader= null;
	
	SortPopup pickerMenu;
	
	GridView gridView;
    /**
     * Passed as the selection arguments of queryMedia; there must be exactly four, one for each
     * placeholder in its selection string.
     */
    private String[] mimeTypes = { "image/bmp", "image/gif", "image/jpeg", "image/png" };
	List groupLists=new ArrayList();
	/**
	 * Keyed by the parent folder's name only, so two folders with the same name in different
	 * places share one entry.
	 */
	HashMap<String,List<String>> folderMap=new HashMap();
	List sortedItemsList=new ArrayList();
	com.example.zerocloud.bean.GroupItem folderItem;
	
	/**
	 * Static; initViews sets it to the path label of the most recently created view.
	 */
	public static TextView pathView;
	
	/**
	 * When true, the next openFolder scrolls to scrollPosition, then clears both fields.
	 */
	boolean scrollPending = false;
	int scrollPosition = 0;
		
	com.example.zerocloud.adapter.GroupGridAdapter typeAdapter;
	com.example.zerocloud.adapter.UploadAdapter  fileAdapter;
	/**
	 * Static and shared with other classes; each press of the upload button replaces it with a new
	 * list.
	 */
	public static ArrayList uploadList;
	
	private ChatSession currentUser;
	
	long lastTime;
	
	HorizontalScrollView scrollView=null;
	private FileStrip navigator=null;
	private ViewGroup frameLayout=null;

	@SuppressWarnings("rawtypes")
	Comparator fileComparator=new Comparator() {
		@Override
		public int compare(Object old, Object neo) {
			File left = (File) old;
			File right = (File) neo;
			String l = left.getName();
			String r = right.getName();
			return l.compareToIgnoreCase(r);
		}
	};

	// builds the image folder grid once the media query has finished
	@SuppressLint("HandlerLeak")
	private Handler mediaHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// buildFolderList returns null when folderMap is empty, and that value goes to the
				// adapter as is.
				groupLists = buildFolderList(folderMap);
				typeAdapter = new com.example.zerocloud.adapter.GroupGridAdapter(getActivity(), groupLists);
				gridView.setAdapter(typeAdapter);
				// a picture folder opens its pictures, where they are ticked and uploaded
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(getActivity(), ShowImageActivity.class);
						// Looks up the tapped folder's paths by the GroupItem name, which
						// buildFolderList copied from the folderMap key.
						intent.putStringArrayListExtra("data", (ArrayList<String>) folderMap.get(((com.example.zerocloud.bean.GroupItem) groupLists.get(position)).getName()));
						startActivity(intent);
					}
				});
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Handles the back key on the root view. On key-up it opens the parent of currentDir and
	 * consumes the event, unless currentDir is already storageRoot. In that case it returns false,
	 * so the activity handles the key. Key-down always returns false.
	 */
	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			switch (keyCode) {	
			case KeyEvent.KEYCODE_BACK:
			{
				if(event.getAction() == KeyEvent.ACTION_UP){
					try {
						if(currentDir != null && !currentDir.equals(storageRoot)){
							// getParent returns null at the file-system root; new File(null) then
							// throws NullPointerException, and the catch returns false.
							File tmpFold=new File(currentDir.getParent());
							openFolder(tmpFold);
							return true;
						}
						return false;
					} catch (Exception e) {
						return false;
					}
				}
			}
				break;
			default:
				break;
			}
			return false;
		}
	};
	
	public void initViews() {
		
		currentUser = UILApplication.accountManager;
		pendingList = new ArrayList();
		fileList=new ArrayList();

		videoLoader = new com.example.zerocloud.data.AudioFileLoader(this.getActivity());
		musicLoader = new com.example.zerocloud.data.MusicFileLoader(this.getActivity());
		documentLoader = new com.example.zerocloud.data.DocumentFileLoader(this.getActivity());

		scrollView = (HorizontalScrollView) rootView.findViewById(R.id.up2_horscrollview);
		
		storageRoot = Environment.getExternalStorageDirectory();
		// Download folders sit under appDataDir and the current user's id, so each user keeps
		// its own personDown and groupDown.
		personDownDir= new File(UILApplication.appDataDir+"/"+UILApplication.accountManager.getServer().serial+"/personDown");
		groupDownDir= new File(UILApplication.appDataDir+"/"+UILApplication.accountManager.getServer().serial+"/groupDown");
		// The folders are created up front for the download views. If mkdirs fails, listFiles
		// returns null and those views stay empty.
		if(!personDownDir.exists()){
			personDownDir.mkdirs();
		}
		if(!groupDownDir.exists()){
			groupDownDir.mkdirs();
		}
		currentDir = storageRoot;
		frameLayout = (ViewGroup) rootView.findViewById(R.id.up2_framelayout);

		gridView = (GridView) rootView.findViewById(R.id.gridview);
		
		// Must run before any click on fl5, because that click calls pickerMenu.show.
		initPopupMenu();
		
		tabPicture = (LinearLayout) rootView.findViewById(R.id.fl1);
		iconPicture = (ImageView) rootView.findViewById(R.id.bt_picture);

		tabDocument = (LinearLayout) rootView.findViewById(R.id.fl2);
		iconDocument = (ImageView) rootView.findViewById(R.id.bt_document);

		tabMusic = (LinearLayout) rootView.findViewById(R.id.fl3);
		iconMusic = (ImageView) rootView.findViewById(R.id.bt_music);

		tabVideo = (LinearLayout) rootView.findViewById(R.id.fl4);
		iconVideo = (ImageView) rootView.findViewById(R.id.bt_video);
		
		tabAll = (LinearLayout) rootView.findViewById(R.id.fl5);
		iconAll = (ImageView) rootView.findViewById(R.id.bt_all);

		gridView = (GridView) rootView.findViewById(R.id.gridview);
		listView = (ListView) rootView.findViewById(R.id.listview);
		uploadLayout = (LinearLayout) rootView.findViewById(R.id.upload_ll);
		selectLayout = (LinearLayout) rootView.findViewById(R.id.upload_selete);
		pathView = (TextView) rootView.findViewById(R.id.upload_path);
		uploadButton = (Button) rootView.findViewById(R.id.upload_btn);
		
		selectLayout.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		
		tabPicture.setOnClickListener(this);
		tabDocument.setOnClickListener(this);

		tabMusic.setOnClickListener(this);
		tabVideo.setOnClickListener(this);
		tabAll.setOnClickListener(this);

		// Needs frameLayout, scrollView and pendingList, all of which are set above.
		initNavigator();
		
		// onActivityCreated replaces this adapter through showDocuments, showMusic and showVideos
		// in turn, so the list first shows videos.
		fileAdapter = new com.example.zerocloud.adapter.UploadAdapter(getActivity(), fileList);
		listView.setAdapter(fileAdapter);
	}
	
	public void initNavigator(){
		// The strip gets pendingList, and its callback only lists the chosen folder with
		// openFolder; navigateTo, by contrast, also sends the folder to the strip.
		navigator = new FileStrip(getActivity(),frameLayout,scrollView,pendingList);
		navigator.setListener(new FileCallback() {
			
			@Override
			public void onFileReady(File file) {
				openFolder(file);
			}
		});
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.files_upload2, null);
		// Focus in touch mode lets the root view receive the back key through keyListener.
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		rootView.setOnKeyListener(keyListener);
		
		return rootView;

	}

	/**
	 * A folder tap adds the folder to the strip and opens it.
	 */
	public void navigateTo(File file) {
		navigator.sendItem(file);		
		openFolder(file);
	}	
	
	/**
	 * Lists the top level of groupDownDir in the order listFiles returns, without sorting; a
	 * missing folder gives an empty list. Folder rows open through navigateTo, which switches to
	 * openFolder listings. currentDir is not changed here, so the back key acts on the folder
	 * opened last.
	 */
	final void showGroupDownloads(){
		File[] files=groupDownDir.listFiles();
		fileList.clear();
		if(files!=null){
			for(File f:files){
				fileList.add(f);
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (fileAdapter.getItem(position) instanceof File) {
					File folder = (File) fileAdapter.getItem(position);
					if(folder.isDirectory()){
						navigateTo(folder);
					}
				}
			}
		});
		fileAdapter = new com.example.zerocloud.adapter.UploadAdapter(getActivity(), fileList);
		listView.setAdapter(fileAdapter);
	}

	/**
	 * Same as showGroupDownloads but for personDownDir. Both reuse fileList, so switching between
	 * them drops the previous listing.
	 */
	final void showPersonDownloads(){
		File[] files=personDownDir.listFiles();
		fileList.clear();
		if(files!=null){
			for(File f:files){
				fileList.add(f);
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (fileAdapter.getItem(position) instanceof File) {
					File folder = (File) fileAdapter.getItem(position);
					if(folder.isDirectory()){
						navigateTo(folder);
					}
				}
			}
		});
		fileAdapter = new com.example.zerocloud.adapter.UploadAdapter(getActivity(), fileList);
		listView.setAdapter(fileAdapter);
	}

	/**
	 * Runs the loader on the calling thread each time the tab is shown. Only rows that are File
	 * directories navigate; any other row is ignored.
	 */
	private void showDocuments(){
		documentItems = documentLoader.load();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (fileAdapter.getItem(position) instanceof File) {
					File folder = (File) fileAdapter.getItem(position);
					if(folder.isDirectory()){
						navigateTo(folder);
					}
				}
			}
		});
		fileAdapter = new com.example.zerocloud.adapter.UploadAdapter(getActivity(), documentItems);
		listView.setAdapter(fileAdapter);
	}

	/**
	 * Same pattern as showDocuments, using musicLoader.
	 */
	private void showMusic(){
		musicItems = musicLoader.load();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (fileAdapter.getItem(position) instanceof File) {
					File folder = (File) fileAdapter.getItem(position);
					if(folder.isDirectory()){
						navigateTo(folder);
					}
				}
			}
		});
		fileAdapter = new com.example.zerocloud.adapter.UploadAdapter(getActivity(), musicItems);
		listView.setAdapter(fileAdapter);
	}
	
	/**
	 * Same pattern as showDocuments, using videoLoader.
	 */
	private void showVideos(){
		videoItems = videoLoader.load();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (fileAdapter.getItem(position) instanceof File) {
					File folder = (File) fileAdapter.getItem(position);
					if(folder.isDirectory()){
						navigateTo(folder);
					}
				}
			}
		});
		fileAdapter = new com.example.zerocloud.adapter.UploadAdapter(getActivity(), videoItems);
		listView.setAdapter(fileAdapter);				
	}
	
	 /**
	  * Queries MediaStore for images of any of the four given MIME types, sorted by date modified
	  * ascending, and groups their file paths by parent folder name in folderMap. If external
	  * storage is not mounted, it returns early and leaves folderMap and the grid as they were. It
	  * runs on the calling thread, then posts message 1 so mediaHandler rebuilds the grid.
	  */
	 private void queryMedia(String[] mimeTypes) {
	        // 获取sd卡状态
	        String sdState = Environment.getExternalStorageState();
	        if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
	            return;
	        }
	 
	        // 定义一个URI
	        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	        // 定义条件语句
	        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
	                + MediaStore.Images.Media.MIME_TYPE + "=? or "
	                + MediaStore.Images.Media.MIME_TYPE + "=? or "
	                + MediaStore.Images.Media.MIME_TYPE + "=?";
	        // 执行查询
	        Cursor cursor = getActivity().getContentResolver().query(mImageUri, null, selection,
	                mimeTypes, MediaStore.Images.Media.DATE_MODIFIED);

	        // Cleared before the loop so each query replaces the previous grouping instead of
	        // adding to it.
	        folderMap.clear();
	        //遍历Cursor
	        while (cursor.moveToNext()) {
	        	// DATA holds the file path; for example, /sdcard/DCIM/Camera/a.jpg is filed under
	        	// the key "Camera". Because of the sort order, the first path in each list is the
	        	// oldest, and it becomes the cover.
	        	String desc=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
	        	File parentFile=new File(desc).getParentFile();
	        	String dirName=parentFile.getName();
	        	//如果不包含，则新建
	        	if(!folderMap.containsKey(dirName)){
	        		List<String> tmpList=new ArrayList();
	        		tmpList.add(desc);
	        		folderMap.put(dirName,tmpList);
	        	}else{
	        		folderMap.get(dirName).add(desc);
	        	}
	        }
			cursor.close();
	        // Posted rather than called directly, so the grid update runs later on the handler's
	        // thread.
	        mediaHandler.sendEmptyMessage(1);
	 }

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews needs rootView, which onCreateView sets earlier in the fragment lifecycle.
		initViews();
		// Each of these calls replaces the adapter, so the videos list is the one bound to the
		// list view afterwards.
		showDocuments();
		showMusic();
		showVideos();
		queryMedia(mimeTypes);
	}

	@Override
	public void onClick(View v) {

		// fl1 to fl5 switch between the picture grid and the file list and mark the chosen tab by
		// loading its _p drawable. fl1 to fl4 hide the path strip; fl5 leaves the strip as it is
		// and opens the popup.
		switch (v.getId()) {
		case R.id.fl1:
			gridView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			uploadLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.INVISIBLE);
			// The picture query runs again on each tap, so the grid reflects the current media.
			queryMedia(mimeTypes);
			iconPicture.setImageDrawable(this.getResources().getDrawable(R.drawable.picture_p));
			iconDocument.setImageDrawable(this.getResources().getDrawable(R.drawable.document));
			iconMusic.setImageDrawable(this.getResources().getDrawable(R.drawable.music));
			iconVideo.setImageDrawable(this.getResources().getDrawable(R.drawable.video));
			iconAll.setImageDrawable(this.getResources().getDrawable(R.drawable.all));
			break;
			
		case R.id.fl2:
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			uploadLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.INVISIBLE);
			showDocuments();
			iconPicture.setImageDrawable(this.getResources().getDrawable(R.drawable.picture));
			iconDocument.setImageDrawable(this.getResources().getDrawable(R.drawable.document_p));
			iconMusic.setImageDrawable(this.getResources().getDrawable(R.drawable.music));
			iconVideo.setImageDrawable(this.getResources().getDrawable(R.drawable.video));
			iconAll.setImageDrawable(this.getResources().getDrawable(R.drawable.all));
			break;
		case R.id.fl3:
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			uploadLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.INVISIBLE);
			showMusic();
			iconPicture.setImageDrawable(this.getResources().getDrawable(R.drawable.picture));
			iconDocument.setImageDrawable(this.getResources().getDrawable(R.drawable.document));
			iconMusic.setImageDrawable(this.getResources().getDrawable(R.drawable.music_p));
			iconVideo.setImageDrawable(this.getResources().getDrawable(R.drawable.video));
			iconAll.setImageDrawable(this.getResources().getDrawable(R.drawable.all));
			break;
		case R.id.fl4:
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			uploadLayout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.INVISIBLE);
			showVideos();
			iconPicture.setImageDrawable(this.getResources().getDrawable(R.drawable.picture));
			iconDocument.setImageDrawable(this.getResources().getDrawable(R.drawable.document));
			iconMusic.setImageDrawable(this.getResources().getDrawable(R.drawable.music));
			iconVideo.setImageDrawable(this.getResources().getDrawable(R.drawable.video_p));
			iconAll.setImageDrawable(this.getResources().getDrawable(R.drawable.all));
			break;
			
		case R.id.fl5:
			gridView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			uploadLayout.setVisibility(View.VISIBLE);
			pickerMenu.show(v);
			iconPicture.setImageDrawable(this.getResources().getDrawable(R.drawable.picture));
			iconDocument.setImageDrawable(this.getResources().getDrawable(R.drawable.document));
			iconMusic.setImageDrawable(this.getResources().getDrawable(R.drawable.music));
			iconVideo.setImageDrawable(this.getResources().getDrawable(R.drawable.video));
			iconAll.setImageDrawable(this.getResources().getDrawable(R.drawable.all_p));
			break;
			
		case R.id.upload_selete:
		{
			Intent intent = new Intent(getActivity(), ChoicePathActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			BaseActivity.instance.slideTransition();
			break;
		}
			
		case R.id.upload_btn:
		{
			// Reads the selection from whichever adapter was set last: a category list, a download
			// folder or a browsed folder.
			List<File> selectFiles = fileAdapter.getSelectedFiles();
			uploadList = new ArrayList();
			for(int i=0; i<selectFiles.size(); i++){
				// Pairs each local path with ChoicePathActivity.selectedPath as it stands when the
				// button is pressed; the user picks that target through upload_selete.
				UploadItem item = new UploadItem(selectFiles.get(i).getPath(), ChoicePathActivity.selectedPath);
				uploadList.add(item);
			}
			// With nothing ticked, a toast asks the user to choose files first and nothing is
			// sent; uploadList has still been replaced by an empty list.
			if(uploadList.size() == 0){
				ToastUtil.show(getActivity(), "请先选择文件！");
				break;
			}
			ToastUtil.show(getActivity(), "开始上传");
			// Page 2 is the transfer fragment in MainActivity's page order; the tasks then go to
			// it through its static instance.
			MainActivity.selectPage(2);
			Fragment_translate.instance.refreshUploadList();
			Fragment_translate.instance.addUploadTasks(uploadList);
			// Selection is reset for every row of the list on screen.
			fileAdapter.resetSelection(fileAdapter.getCount());
			fileAdapter.notifyDataSetChanged();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	final void openRootFolder(){
		openFolder(storageRoot);
	}
	
	/**
	 * Lists the children of folder with folders first, then files, each group sorted by name
	 * ignoring case. For example, [b.txt, Docs, a.jpg] becomes [Docs, a.jpg, b.txt]. An unreadable
	 * folder, where listFiles returns null, gives an empty list. It also sets currentDir, builds a
	 * new adapter over sortedItems and binds the click listener again, so tapped subfolders go
	 * through navigateTo.
	 */
	public void openFolder(File folder){
		// Clearing is required because the same three lists are reused on every call; without it,
		// entries from earlier folders would pile up.
		if(sortedItems!=null){sortedItems.clear();}
	    if(folders!=null){folders.clear();}
	    if(files!=null){files.clear();}
		currentDir = folder;
		File[] items=currentDir.listFiles();
		if(items!=null){
			for (File item : items) {
				if (item.isDirectory()) {
					folders.add(item);
				} else {
					files.add(item);
				}
			}
		}
		Collections.sort(folders, fileComparator);
		Collections.sort(files,fileComparator);
		sortedItems.addAll(folders);
		sortedItems.addAll(files);
		fileAdapter = new com.example.zerocloud.adapter.UploadAdapter(getActivity(), sortedItems);
		listView.setAdapter(fileAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (fileAdapter.getItem(position) instanceof File) {
					File folder = (File) fileAdapter.getItem(position);
					if(folder.isDirectory()){
						navigateTo(folder);
					}
				}
			}
		});
		// Applies a pending scroll once, after the adapter is set, then clears it so later calls
		// do not scroll again.
		if (scrollPending) {
			listView.smoothScrollToPosition(scrollPosition);
			scrollPosition = 0;
			scrollPending = false;
		}
	}
	
	/**
	 * Row 0 opens storageRoot as a browsable folder, and rows 1 and 2 list the personal and group
	 * download folders. The row strings and the switch cases must stay in the same order.
	 */
	private void initPopupMenu(){
		pickerMenu = new SortPopup(getActivity());
		pickerMenu.setItems(new String[] { "全部文件", "个人下载", "群组下载"});
		pickerMenu.setListener(new SelectListener() {
			@Override
			public void onPick(int position) {
				switch(position){
				case 0:
					openRootFolder();
					break;
				case 1:
					showPersonDownloads();
					break;
				case 2:
					showGroupDownloads();
					break;				
				default:
					break;
				}
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private List buildFolderList(HashMap folderMap){
		if(folderMap.size()==0){
			return null;
		}else{
			List list=new ArrayList();
			for(Iterator<Map.Entry<String,List<String>>> it=folderMap.entrySet().iterator();it.hasNext();){
				Map.Entry entry=(Map.Entry) it.next();
				String dirName=(String)entry.getKey();
				List dirList=(List)entry.getValue();
				folderItem=new com.example.zerocloud.bean.GroupItem();
				folderItem.setName(dirName);
				folderItem.setCount(dirList.size());
				folderItem.setCover((String)dirList.get(0));
				list.add(folderItem);
			}
			return list;
		}
	}
}
