/*
 * Shows one group's chat as a list with two row types and drives that group's transfers. start()
 * spawns two polling threads. Each one takes the head of its ChatCache queue only while its idle
 * flag (sent or finished) is true, clears the flag, and blocks in uploadFile or downloadFile until
 * the transfer ends. Results reach UploadHandler as message codes: 2 or 4 for an upload, 3 or 5
 * for a download, with a -1 error message first on failure. ProgressPollTask reads the current
 * item and task pairs every 100 ms, and getView renders each ShareItem from its index, priority,
 * paused and status fields.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.bean.ChatCache;
import com.example.zerocloud.cache.DatabaseHelper;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.state.TaskState;
import com.example.zerocloud.core.type.MessageType;
import com.example.zerocloud.media.ByteFormatter;
import com.example.zerocloud.media.DateFormatter;
import com.example.zerocloud.media.FileUtils;
import com.example.zerocloud.media.ImageLoadTask;
import com.example.zerocloud.model.FileDetail;
import com.example.zerocloud.model.ShareItem;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.transfer.OffsetTask;
import com.example.zerocloud.transfer.SessionTask;
import com.example.zerocloud.view.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Timer;

/**
 * Chat list of one group (text messages and shared files, as FileDetail). It also runs that group's
 * queues: ChatCache.uploadQueues (FileDetail of local files, uploaded with newServerTask) and
 * ChatCache.downloadQueues (ShareItem, downloaded with newFileTask into groupDown), one item of
 * each at a time. UploadHandler takes the results on the UI thread.
 */
public class MessageAdapter extends BaseAdapter {

	Context context;
	/**
	 * Raw list; getView and getItemViewType cast every element to FileDetail.
	 */
	List items;
	long chatId;
	DatabaseHelper uploadHelper;
	/**
	 * Both transfer threads report through this one handler, using the codes 2, 3, 4, 5 and -1.
	 */
	Handler handler = new UploadHandler(this);

	// 当前上传、下载的任务与其条目
	OffsetTask uploadTask;
	SessionTask downloadTask;
	ShareItem uploadItem;
	ShareItem downloadItem;
	// 上传、下载空闲标志，UploadHandler 在队首处理完后置为 true
	boolean sent = true;
	boolean finished = true;
	int lastUploadPercent = -1;
	int lastDownloadPercent = -1;
	/**
	 * Scheduled by start() to run ProgressPollTask at once and then every 100 ms.
	 */
	Timer progressTimer;

	/**
	 * Per-account directories: cacheDir holds downloads in progress, and downloadDir (ending in a
	 * slash) receives finished group files named by item.hash.
	 */
	File cacheDir;
	String downloadDir;

	public MessageAdapter(Context context, List items, long chatId) {
		this.context = context;
		this.items = items;
		this.chatId = chatId;
		uploadHelper = DatabaseHelper.getInstance(context);
		// The account serial keeps each account's temp and download directories apart.
		long userId = UILApplication.accountManager.getServer().serial;
		cacheDir = new File(UILApplication.tempDir + "/" + userId);
		downloadDir = UILApplication.appDataDir + "/" + userId + "/groupDown/";
	}

	/**
	 * Starts the upload and download loops of this group and the progress timer; they run while
	 * ChatCache.running is true.
	 */
	public void start() {
		// The upload loop re-reads the queue on each pass; the ChatCache map creates an empty list
		// on the first lookup of a group, so queue is never null.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (ChatCache.running) {
					List queue = (List) ChatCache.uploadQueues.get(chatId);
					// The head is read, not removed. uploadFile blocks this thread, and sent then
					// stays false until it is set back, so the same head is not started again
					// while it is still queued.
					if (sent && queue.size() != 0) {
						sent = false;
						uploadFile((FileDetail) queue.get(0));
					} else {
						// Whether idle or busy, the loop sleeps 10 ms before checking again.
						pause();
					}
				}
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (ChatCache.running) {
					List queue = (List) ChatCache.downloadQueues.get(chatId);
					if (finished && queue.size() != 0) {
						finished = false;
						downloadFile((ShareItem) queue.get(0));
					} else {
						pause();
					}
				}
			}
		}).start();
		progressTimer = new Timer();
		// Delay 0 and a 100 ms period.
		progressTimer.schedule(new ProgressPollTask(this), 0, 100);
	}

	/**
	 * Sleeps 10 ms. An interrupt is printed and swallowed, so the loops keep polling until
	 * ChatCache.running turns false.
	 */
	private void pause() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The group's data servers are logged in once, before the first transfer that needs them.
	 */
	private ChatSession groupSession() {
		// One shared session object serves every group; a null server list for this chat means the
		// chat has not been loaded yet.
		ChatSession client = UILApplication.accountManager;
		if (client.getGroupServers(chatId) == null) {
			try {
				// A failed load is only printed, and the session is returned anyway.
				client.loadGroupFiles(chatId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return client;
	}

	/**
	 * Runs on the upload loop and blocks until the upload ends; sends 2 (done) or 4 (failed).
	 */
	void uploadFile(FileDetail detail) {
		ShareItem item = detail.getShare();
		// index 1 marks the row as transferring in getView, and priority carries the percent it
		// shows, reset to 0 here.
		item.paused = false;
		item.index = 1;
		item.setPriority(0);
		// The item is set before the task, since ProgressPollTask reads both once the task is set.
		uploadItem = item;
		uploadTask = groupSession().getEventHandler().newServerTask(item.url, chatId, null);
		// A task that is no longer Running when newServerTask returns has already ended, so only a
		// running task is awaited.
		if (uploadTask.state == TaskState.Running)
			uploadTask.await();
		// index -1 takes the row out of the transferring and waiting states in getView before the
		// result is reported.
		item.index = -1;
		if (uploadTask.state == TaskState.Completed) {
			// The server's record of the file replaces the local placeholder's ids.
			item.offset = uploadTask.sessionInfo.offset;
			item.totalBytes = uploadTask.sessionInfo.totalBytes;
			item.expireDate = uploadTask.sessionInfo.expireDate;
			item.status = 1;
			handler.sendEmptyMessage(2);
		} else {
			// The -1 message carrying the ResultCode is queued before 4 on the same handler, so
			// the reason is handled first.
			sendError(uploadTask.result);
			handler.sendEmptyMessage(4);
		}
	}

	/**
	 * Runs on the download loop and blocks until the download ends. The file is written to a temp
	 * file first and moved to groupDown under its name; sends 3 with the item, or 5.
	 */
	void downloadFile(ShareItem item) {
		item.index = 1;
		item.setPriority(0);
		File file = null;
		// item.hash is the server-given name. Both final locations are checked to stay direct
		// children of their directories before any file is created.
		if (isInsideDir(cacheDir, item.hash) && isInsideDir(new File(downloadDir), item.hash)) {
			try {
				cacheDir.mkdirs();
				new File(downloadDir).mkdirs();
				// The "dl_" prefix keeps the prefix at least three characters, as createTempFile
				// requires, and the generated random part gives each download its own temp file.
				file = File.createTempFile("dl_" + item.hash, null, cacheDir);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A rejected name or a failed create ends the item at once: the row is reset, then -1 with
		// a null result is sent, then 5.
		if (file == null) {
			item.index = -1;
			item.cancelled = false;
			sendError(null);
			handler.sendEmptyMessage(5);
			return;
		}
		// As in uploadFile, the item is set before the task, for ProgressPollTask.
		downloadItem = item;
		downloadTask = groupSession().getEventHandler().newFileTask(item, file.getPath(), null);
		if (downloadTask.state == TaskState.Running)
			downloadTask.await();
		item.index = -1;
		item.cancelled = false;
		// The move runs only for a completed task. A failed move falls to the failure branch,
		// where the temp file is still at its temp path and is deleted.
		if (downloadTask.state == TaskState.Completed
				&& FileUtils.moveFile(file.getAbsolutePath(), downloadDir + item.hash)) {
			item.status = 1;
			// ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the moved file, so
			// other apps can see it.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.parse("file://" + downloadDir + item.hash)));
			Message msg = new Message();
			msg.what = 3;
			// Unlike an upload result, a successful download passes the item, so the handler knows
			// which download finished.
			msg.obj = item;
			handler.sendMessage(msg);
		} else {
			file.delete();
			sendError(downloadTask.result);
			handler.sendEmptyMessage(5);
		}
	}

	private void sendError(ResultCode result) {
		Message msg = new Message();
		msg.what = -1;
		msg.obj = result;
		handler.sendMessage(msg);
	}

	/**
	 * The file name comes from the server, so it must stay a direct child of the directory.
	 */
	private boolean isInsideDir(File dir, String name) {
		// A null name is rejected.
		if (name == null)
			return false;
		try {
			String base = dir.getCanonicalPath();
			// Canonical paths resolve ".." and symbolic links, so a name like "../x" gives a path
			// outside base and fails the prefix test.
			String target = new File(dir, name).getCanonicalPath();
			// The separator after base rejects the directory itself (name ".") and sibling
			// directories that only share the prefix, such as /a/bc against base /a/b.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public void setItems(List items) {
		this.items = items;
	}

	public long getSessionId() {
		return chatId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both values that getItemViewType returns (0 and 1) so that recycling keeps
		// the two layouts apart.
		return 2;
	}

	/**
	 * 0 text message, 1 shared file.
	 */
	@Override
	public int getItemViewType(int position) {
		return ((FileDetail) items.get(position)).getCategory() == MessageType.GroupUpLoadFile ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileDetail detail = (FileDetail) items.get(position);
		int type = getItemViewType(position);
		ItemViewHolder holder;
		// A recycled view always has this row's type, because the ListView hands back views by
		// getItemViewType; the tag cast below depends on that.
		if (convertView == null) {
			holder = new ItemViewHolder(this);
			if (type == 0) {
				convertView = View.inflate(context, R.layout.groupmessage_item, null);
				holder.avatar = (CircleImageView) convertView.findViewById(R.id.message_item_head);
				holder.title = (TextView) convertView.findViewById(R.id.message_item_name);
				holder.detailText = (TextView) convertView.findViewById(R.id.message_item_reason);
				holder.statusText = (TextView) convertView.findViewById(R.id.message_item_time);
				convertView.findViewById(R.id.message_item_delete).setVisibility(View.GONE);
			} else {
				convertView = View.inflate(context, R.layout.groupshare_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.groupshare_item_iv);
				holder.title = (TextView) convertView.findViewById(R.id.groupshare_item_name);
				holder.countText = (TextView) convertView.findViewById(R.id.groupshare_item_person);
				holder.sizeText = (TextView) convertView.findViewById(R.id.groupshare_item_size);
				holder.statusText = (TextView) convertView.findViewById(R.id.groupshare_item_time);
				holder.customProgress = (com.example.zerocloud.view.ProgressBar) convertView
						.findViewById(R.id.groupshare_item_progressBar);
				convertView.findViewById(R.id.groupshare_item_layout).setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		// A time is shown only on messages marked with type 1.
		String time = detail.getType() == 1 && detail.getDate() != null
				? DateFormatter.formatDateTime(detail.getDate()) : "";
		if (type == 0) {
			// The avatar cache is keyed by getModifiedTime. On a miss, the default head is shown
			// and the detail is queued with ImageLoadTask.
			Bitmap head = (Bitmap) ImageLoadTask.bitmapCache.get(detail.getModifiedTime());
			if (head != null) {
				holder.avatar.setImageBitmap(head);
			} else {
				holder.avatar.setImageResource(R.drawable.default_head);
				ImageLoadTask.addTask(detail);
			}
			holder.title.setText(detail.getHash());
			// For text rows, the thumbnail bytes are decoded as UTF-8 and trimmed to form the
			// detail line; a null array shows nothing.
			holder.detailText.setText(detail.thumbnail == null ? ""
					: new String(detail.thumbnail, Charset.forName("UTF-8")).trim());
			holder.statusText.setText(time);
			return convertView;
		}

		ShareItem share = detail.getShare();
		holder.title.setText(share.hash);
		holder.countText.setText(detail.getHash());
		holder.sizeText.setText(ByteFormatter.formatSize(share.startTime));
		holder.icon.setImageResource(R.drawable.file_default);
		// The icon follows the extension after the last dot: "a.PDF" looks up drawable file_pdf.
		// getIdentifier returns 0 when no such drawable exists, which leaves file_default in
		// place.
		int dot = share.hash == null ? -1 : share.hash.lastIndexOf(".");
		if (dot != -1) {
			int icon = context.getResources().getIdentifier(
					"file_" + share.hash.substring(dot + 1).toLowerCase(), "drawable",
					context.getPackageName());
			if (icon > 0)
				holder.icon.setImageResource(icon);
		}
		String state;
		// index 1 shows the bar and the percent. index 0 means waiting, and paused picks the
		// upload wording over the download wording. Any other index, such as the -1 set after a
		// transfer, shows done for status 1 and otherwise the download prompt.
		if (share.index == 1) { // 传输中
			holder.customProgress.setVisibility(View.VISIBLE);
			holder.customProgress.setProgress(share.getPriority());
			state = share.getPriority() + "%";
		} else {
			holder.customProgress.setVisibility(View.GONE);
			if (share.index == 0)
				state = share.paused ? "等待上传" : "等待下载";
			else
				state = share.status == 1 ? "已完成" : "点击下载";
		}
		// Rows without a time start with the two joining spaces.
		holder.statusText.setText(time + "  " + state);
		return convertView;
	}
}
