/*
 * Runs as a background AsyncTask that loads bitmaps for queued FileDetail entries, keyed by their
 * modified time. addTask puts entries on a static shared queue, and the loop takes them one at a
 * time. It resolves each one from the shared in-memory map, then the database, then the server,
 * and stores a default head image when nothing is found. Each result triggers
 * ChatActivity.instance2.sendRefreshMessage.
 */
package com.example.zerocloud.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.DatabaseHelper;
import com.example.zerocloud.model.FileDetail;
import com.example.zerocloud.message.AvatarPacket;
import com.example.zerocloud.message.ServerTimePacket;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.type.ImageSize;
import com.example.zerocloud.ui.ChatActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoadTask extends AsyncTask<List, List, Void> {
	private long currentId;
	long accountId;
	/**
	 * Static, and replaced with a fresh list by every constructor, so addTask needs a task
	 * constructed first and loses entries queued before a later construction.
	 */
	static List pendingQueue;
	int retryCount = 0;
	Bitmap downloadedBitmap;
	Bitmap currentBitmap;
	boolean busy = false;
	/**
	 * This is the same map object as UILApplication.downloadTasks, so entries put here are visible
	 * there.
	 */
	public static ConcurrentHashMap bitmapCache = UILApplication.downloadTasks;
	AvatarPacket dataRequest;
	ServerTimePacket timeRequest;
	DatabaseHelper diskCache;
	long lastModified;
	Bitmap defaultBitmap;
	private Context context;
	private ImageSize callback;
	/**
	 * Decodes the default head image once, as the fallback for failed loads.
	 */
	public ImageLoadTask(long account, Context context,
			ImageSize callback) {
		super();
		this.context = context;
		this.callback = callback;
		this.accountId = account;
		pendingQueue = new ArrayList();
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_head);
		diskCache = DatabaseHelper.getInstance(context);
	}

	public static void addTask(FileDetail fileDetail) {
		synchronized (pendingQueue) {
			// Skips entries that are already queued (by equals) or already cached under their
			// modified time.
			if (!pendingQueue.contains(fileDetail) && !bitmapCache.containsKey(fileDetail.modifiedTime))
				pendingQueue.add(fileDetail);
		}
	}

	public Bitmap getBitmap(long id) {
		Bitmap b = null;
		b = (Bitmap) bitmapCache.get(id);
		return b;
	}

	public FileDetail takeTask() {
		FileDetail userId = null;
		synchronized (pendingQueue) {
			// Takes from the front, so tasks are served in the order they were added; returns null
			// when the queue is empty.
			if (pendingQueue.size() > 0) {
				userId = (FileDetail) pendingQueue.get(0);
				pendingQueue.remove(0);
			}
		}
		return userId;

	}

	// Polls the queue forever; each task is served from memory, the database or the server
	@SuppressWarnings({ "unchecked", "unused" })
	protected Void runLoop(List... list) {
		List<Long> input = list[0];
		List output = new ArrayList();
		while (true) {
			if (pendingQueue.size() == 0) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			} else {
				FileDetail userId = takeTask();
				busy = false;
				currentId = userId.getModifiedTime();
				if (bitmapCache.containsKey(currentId)) {
					currentBitmap = getBitmap(currentId);
				} else {
					// 查找数据库
					currentBitmap = diskCache.getGroupMemberHeadImage(accountId,
							currentId);
					// Must run before downloadBitmap, which stores lastModified with the
					// downloaded image; the database copy is fetched again when its time is older
					// than the server's.
					fetchModifiedTime(currentId);
					if (currentBitmap == null) {
						currentBitmap = downloadBitmap(currentId);
					} else {
						if (diskCache.getHeadImageTime() < lastModified) {
							currentBitmap = downloadBitmap(currentId);
						}
					}
					if (currentBitmap == null) {
						// A failed load still caches the default image, so addTask rejects that
						// key from then on.
						bitmapCache.put(currentId, defaultBitmap);
					} else {
						bitmapCache.put(currentId, currentBitmap);
					}

				}
				output.add(currentBitmap);
				ChatActivity.instance2.sendRefreshMessage();

			}
		}
	}

	public Bitmap downloadBitmap(long userId) {
		ResultCode r = null;
		downloadedBitmap = null;
		dataRequest = new AvatarPacket(userId, callback);
		try {
			r = UILApplication.accountManager.getServer().getUserImageData(dataRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An exception leaves r null, so the toast then shows "null".
		if (r != ResultCode.SUCCESS) {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = r;
			ToastUtil.show(context, String.valueOf(r));
		} else {
			if (dataRequest.data == null)
				return downloadedBitmap;

			downloadedBitmap = BitmapFactory.decodeByteArray(dataRequest.data,
					0, dataRequest.data.length);
			// Existing rows are updated and new ones inserted, each with the image bytes and the
			// lastModified time fetched for this task.
			if (diskCache.isGroupMember(userId, accountId))
				diskCache.updateGroupMemberHeadImage(accountId, dataRequest.data,
						userId, lastModified);
			else
				diskCache.insertGroupMember(accountId, dataRequest.data, userId,
						lastModified);
		}
		return downloadedBitmap;
	}

	protected void publishProgressList(List... values) {
		super.onProgressUpdate(values);
	}

	public void fetchModifiedTime(long param) {
		timeRequest = new ServerTimePacket(param);
		ResultCode r = null;
		try {
			r = UILApplication.accountManager.getServer().getUserImageTime(timeRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On failure lastModified keeps its previous value, from an earlier task or 0 at first.
		if (r != ResultCode.SUCCESS) {
			Message msg = new Message();
			msg.what = -1;
			msg.obj = r;
			ToastUtil.show(context, String.valueOf(r));
		} else {
			Date d = timeRequest.getDate();
			lastModified = d.getTime();
			Message msg = new Message();
			msg.what = 2;
			msg.obj = r;
		}
	}

	@Override
	protected Void doInBackground(List... params) {
		return runLoop(params);
	}

	@Override
	protected void onProgressUpdate(List... values) {
		publishProgressList(values);

	}

}
