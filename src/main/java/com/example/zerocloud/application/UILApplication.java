/*
 * Application-wide state held in static fields: the file database, preferences, storage paths,
 * transfer maps and lazily created shared adapters. Each adapter factory first starts MyService if
 * it is not running, then builds and starts its adapter once and returns that same instance on
 * later calls. onCreate stores the instance, sets up the image loader, database and preferences,
 * and empties the temp directory on every process start.
 */
package com.example.zerocloud.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.example.zerocloud.adapter.DownloadAdapter;
import com.example.zerocloud.adapter.GroupShareAdapter;
import com.example.zerocloud.adapter.MessageAdapter;
import com.example.zerocloud.adapter.TransferAdapter;
import com.example.zerocloud.cache.DatabaseHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.example.zerocloud.media.FileUtils;
import com.example.zerocloud.media.StorageUtil;
import com.example.zerocloud.model.RecordItem;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.prefs.PrefsStore;
import com.example.zerocloud.service.MyService;
import com.example.zerocloud.ui.TaskQueueThread2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用类
 */
public class UILApplication extends Application {

	public static DatabaseHelper fileDatabase;
	public static PrefsStore cacheManager;
	public static Intent serviceIntent;
	static UILApplication instance;
	public static boolean notificationsEnabled = true;
	public static boolean autoRefreshEnabled = true;
	public static int activeCount = 0;
	/**
	 * The three paths are built once in the static block from StorageUtil.getStoragePath(), and
	 * appRootDir and appDataDir get the same value.
	 */
	public static final String appRootDir;
	public static final String appDataDir;
	public static final String tempDir;
	/**
	 * ConcurrentHashMap allows threads to read and update these maps at the same time without
	 * outside locking.
	 */
	public static ConcurrentHashMap downloadTasks = new ConcurrentHashMap(); // 下载任务队列
	public static ConcurrentHashMap progressMap = new ConcurrentHashMap(); // 进度条

	public static List pendingFiles = new ArrayList(); // 待操作文件
	public static boolean shutdownPending = false;
	public static String[] fileExtensions = { "amr", "apk", "avi", "bat",
			"bmp", "dat", "dll", "doc", "docx", "exe", "flv", "gif", "htm",
			"html", "java", "jpg", "jpeg", "log", "mov", "mp3", "mp4", "mpeg",
			"mpg", "pdf", "png", "ppt", "ps", "psd", "rar", "sql", "raw",
			"rmvb", "rm", "txt", "vcd", "vob", "wav", "wma", "wmv", "wps",
			"xls", "xml", "zip", "3gp" };

	// 本地文件排序
	public static boolean sortEnabled = true;
	// 标识当前是否为传送
	public static boolean inTransfer = false;
	// 标识当前是否有新版本
	public static boolean hasNewVersion = false;
	// 标识推送事件是否已处理、是否正在刷新
	public static boolean isComplete = false;
	public static boolean isRefreshing = false;

	static {
		appRootDir = StorageUtil.getStoragePath()
				+ "/Android/data/com.example.zerocloud";
		appDataDir = StorageUtil.getStoragePath() + "/Android/data/com.example.zerocloud";
		tempDir = StorageUtil.getStoragePath()
				+ "/Android/data/com.example.zerocloud/temp";
	}

	public static ChatSession accountManager;
	/**
	 * Message adapters, one per session id, are looked up by findAdapterById and added by
	 * getOrCreateAdapter.
	 */
	static List adapters = new ArrayList(); // 消息列表适配器

	// 文件传送消息列表
	static TransferAdapter fileAdapter = null;
	// 下载列表适配器
	static DownloadAdapter downloadAdapter = null;
	// 文件列表适配器
	static GroupShareAdapter listAdapter = null;

	/**
	 * isTransfer selects the TransferAdapter, and otherwise the DownloadAdapter is used. Each
	 * adapter is created and started only on its first request, so later context and queueThread
	 * arguments are ignored.
	 */
	public static BaseAdapter createFileAdapter(Context context,
			TaskQueueThread2 queueThread, boolean isTransfer) {
		if (!MyService.isRunning(context)) {
			Intent localIntent = new Intent(context, MyService.class);
			localIntent.setPackage(context.getPackageName());
			context.startService(localIntent);
		}
		if (isTransfer) {
			if (fileAdapter == null) {
				fileAdapter = new TransferAdapter(context);
				fileAdapter.startWorker();
			}
			return fileAdapter;
		} else {
			if (downloadAdapter == null) {
				downloadAdapter = new DownloadAdapter(context, queueThread);
				downloadAdapter.startDownloads();
			}
			return downloadAdapter;
		}
	}

	/**
	 * This is a linear scan that does not stop early, so with duplicate ids the last match wins.
	 * It returns null when none match.
	 */
	public static MessageAdapter findAdapterById(long id) {
		MessageAdapter adapter = null;
		for (int i = 0; i < adapters.size(); i++) {
			if (((MessageAdapter) adapters.get(i)).getSessionId() == id) {
				adapter = (MessageAdapter) adapters.get(i);
			}
		}
		return adapter;
	}

	public static MessageAdapter getOrCreateAdapter(Context context,
			List paramList, long id) {
		MessageAdapter adapter = findAdapterById(id);
		if (!MyService.isRunning(context)) {
			Intent intent = new Intent(context, MyService.class);
			intent.setPackage(context.getPackageName());
			context.startService(intent);
		}
		if (adapter == null) {
			adapter = new MessageAdapter(context, paramList,id);
			adapter.start();
			adapters.add(adapter);
		}
		// setItems runs on every call, so an existing adapter also gets the new list.
		adapter.setItems(paramList);
		return adapter;
	}

	public static GroupShareAdapter getOrCreateListAdapter(Context context,
			List paramList, RecordItem historyItem,
			TaskQueueThread2 queueThread) {
		if (!MyService.isRunning(context)) {
			Intent intent = new Intent(context, MyService.class);
			intent.setPackage(context.getPackageName());
			context.startService(intent);
		}
		// historyItem and queueThread are used only when the adapter is first built. After that,
		// only the item list is replaced.
		if (listAdapter == null) {
			listAdapter = new GroupShareAdapter(context, historyItem,
					queueThread);
			listAdapter.startDownloadLoop();
		}
		listAdapter.setItems(paramList);
		return listAdapter;
	}

	/**
	 * Returns the object stored by onCreate. If called before that, it builds a new UILApplication
	 * here and keeps it.
	 */
	public static synchronized UILApplication getInstance() {
		if (instance == null)
			instance = new UILApplication();
		return instance;
	}

	/**
	 * 清空临时目录
	 */
	public void clearTempDir() {
		// The directory is deleted recursively only if it exists, so a missing temp directory is
		// skipped.
		File file = new File(tempDir);
		if (file.exists())
			FileUtils.deleteRecursive(file);
	}

	public List activities = new ArrayList();

	/**
	 * 注册Activity
	 */
	public void registerActivity(Activity activity) {
		// Entries are appended with no duplicate check.
		activities.add(activity);
	}

	/**
	 * ImageLoader配置
	 */
	public void initImageLoader(Context context) {
		// Disk cache size 52428800 is 50 × 1024 × 1024 bytes. LIFO serves the newest requests
		// first, and only one size of each image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(52428800)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 关闭活动界面
	 */
	public void finishActivities() {
		try {
			// BaseActivity.onDestroy takes each activity out of the list again.
			Iterator iterator = activities.iterator();
			// Any exception ends the loop and is only printed, so activities later in the list are
			// left unfinished.
			while (iterator.hasNext()) {
				Activity activity = (Activity) iterator.next();
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化
	 */
	@TargetApi(9)
	@Override
	public void onCreate() {
		// The instance is set first, so getInstance returns this object and does not construct
		// another.
		instance = this;
		initImageLoader(getApplicationContext());
		fileDatabase = DatabaseHelper.getInstance(getApplicationContext());
		cacheManager = new PrefsStore(getApplicationContext());
		// Temp files from earlier runs are removed on every start.
		clearTempDir();
		// The intent is only built here; the service is started by the adapter factories when
		// MyService is not running.
		serviceIntent = new Intent(this, MyService.class);
		super.onCreate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// After the framework callback, a garbage collection is requested.
		System.gc();
	}

	@Override
	public ComponentName startService(Intent service) {
		return super.startService(service);
	}
}
