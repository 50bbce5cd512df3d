/*
 * Lists a group's shared files and downloads queued ones one at a time. Taps add items to
 * ChatCache.groupLists, and while idle the DownloadLoop thread takes the head and calls
 * downloadFile. downloadFile blocks on a session task, then posts DownloadFinishTask or a what -1
 * message to MessageHandler; each pops the head and sets idle again. Progress reaches the row
 * whose offset matches currentTask through update and SpeedTask.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.DatabaseHelper;
import com.example.zerocloud.model.RecordItem;
import com.example.zerocloud.model.ShareItem;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.transfer.ProgressTask;
import com.example.zerocloud.transfer.SessionTask;
import com.example.zerocloud.core.types.FileAttributes;
import com.example.zerocloud.core.state.TaskState;
import com.example.zerocloud.ui.GroupSettingActivity;
import com.example.zerocloud.ui.TaskQueueThread2;
import com.example.zerocloud.media.BitmapLoader;
import com.example.zerocloud.media.ByteFormatter;
import com.example.zerocloud.media.DateFormatter;
import com.example.zerocloud.media.FileUtils;
import com.example.zerocloud.view.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

public class GroupShareAdapter extends BaseAdapter implements Observer{
	Context context;
	private RecordItem group;
	private File cacheDir;
	private List<String> imageExtensions = new ArrayList<String>();
	/**
	 * Must be set through setItems before the list asks for rows, since getCount reads its size;
	 * rows are cast to ShareItem.
	 */
	List items; // 分享资源
	private boolean loading = false;
	@SuppressWarnings("unused")
	private boolean enabled = true;
	private boolean admin = false; // 如果是组管理员
	/**
	 * Gate for DownloadLoop: true lets it take the queue head. DownloadLoop clears it, and
	 * DownloadFinishTask or MessageHandler set it again.
	 */
	boolean idle = true;
	/**
	 * Ends with a separator, so appending a hash names the finished file.
	 */
	String downloadDir;
	ShareItem currentTask;
	int selectedIndex = -1;
	SessionTask shareTask;
	ProgressTask progressInfo;
	DatabaseHelper fileCache;
	int speed; // 定时器读取的进度
	/**
	 * SpeedTask copies speed here and redraws only when the two differ; DownloadLoop resets it to
	 * 0 for each new item.
	 */
	int progress; // 已显示的进度
	
	private ChatSession client;
	long groupId;
	/**
	 * Created on the constructing thread, so its messages and posted tasks run there; background
	 * code reaches the list only through it.
	 */
	Handler handler = new MessageHandler(this);
	
	public GroupShareAdapter(){
	}
	
	public GroupShareAdapter(Context context, RecordItem group,
			TaskQueueThread2 sendThread2){
		this.context = context;
		this.group = group;
		
		initDownloadState();
	}
	
	/**
	 * Reads the account manager and the temp and data folders from UILApplication, splits both
	 * paths per server serial, and sets admin for creator or administrator roles.
	 */
	private void initDownloadState(){
		client = UILApplication.accountManager;
		groupId = GroupSettingActivity.groupEntity.size;
		fileCache = DatabaseHelper.getInstance(context);
		// 初始化图标文件类型
		imageExtensions.add("jpg");
		imageExtensions.add("png");
		imageExtensions.add("bmp");
		imageExtensions.add("jpeg");
		imageExtensions.add("gif");
		// 初始化目录
		cacheDir = new File(UILApplication.tempDir + "/" + UILApplication.accountManager.getServer().serial);
		if(!cacheDir.exists()) cacheDir.mkdirs();
		downloadDir = UILApplication.appDataDir + "/" + UILApplication.accountManager.getServer().serial
				+ "/groupDown/";
		
		if(group.getRole() == FileAttributes.creator
			|| group.getRole() == FileAttributes.administrator)
			admin = true;
	}
	
	Timer speedTimer = new Timer();
	/**
	 * Schedules a new SpeedTask every 50 ms starting now; each call adds another schedule, even on
	 * an existing timer.
	 */
	final void startSpeedTimer(){
		if(speedTimer == null) speedTimer = new Timer();
		Log.i("share-speed", "启动");
		speedTimer.schedule(new SpeedTask(this), 0, 50);
	}
	
	/**
	 * Starts the thread that polls the queue every 10 ms while ChatCache.running holds, then the
	 * progress timer.
	 */
	public void startDownloadLoop(){
		new Thread(new DownloadLoop(this)).start();
		startSpeedTimer();
	}
	
	/**
	 * Reports a download that failed before it started: what -1 with a null result.
	 */
	private void sendFailure(){
		Message msg = new Message();
		msg.what = -1;
		msg.obj = null;
		handler.sendMessage(msg);
	}

	/**
	 * Runs on the DownloadLoop thread and blocks until the transfer ends. It downloads into a
	 * temporary file in cacheDir, and on success moves it to downloadDir plus hash; results go
	 * back through handler.
	 */
	public void downloadFile(ShareItem item){
		// Rejects a hash that would resolve outside either folder, e.g. "../x", before any file is
		// made; MessageHandler then drops the item and frees the loop.
		if(!isInsideDir(cacheDir, item.hash) || !isInsideDir(new File(downloadDir), item.hash)){
			sendFailure();
			return;
		}
		File file;
		try {
			file = File.createTempFile("dl_" + item.hash, null, cacheDir);
		} catch (IOException e1) {
			e1.printStackTrace();
			sendFailure();
			return;
		}
		// createTempFile succeeded here, so file is set.
		String localpath = file.getPath();
        shareTask = UILApplication.accountManager.getEventHandler().newFileTask(item, localpath, null);
        // Registered before await so progress notices reach update during the transfer.
        shareTask.addObserver(this);
        shareTask.await();
        ResultCode result = shareTask.result;
        // On failure MessageHandler takes the item off the queue and frees the loop.
        if(result != ResultCode.SUCCESS){ // 下载失败
        	file.deleteOnExit();
        	Message msg = new Message();
			msg.what = -1;
			msg.obj = result;
			handler.sendMessage(msg);
        }else if(shareTask.state == TaskState.Completed){
        	// The media broadcast follows only a successful move; DownloadFinishTask is posted
        	// either way.
        	if(FileUtils.moveFile(file.getAbsolutePath(), downloadDir + item.hash)){
        		file.deleteOnExit();
        		// 刷新媒体库
			    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
			            Uri.parse("file://" + downloadDir + item.hash)));
        	}

        	// Posted so the item, queue and adapter change on the handler's thread, not this
        	// download thread.
        	handler.post(new DownloadFinishTask(this, item));
        }
	}
	
	/**
	 * Canonical paths resolve "..", "." and symbolic links. The added separator stops a sibling
	 * such as groupDown2 passing as inside groupDown, and a name that resolves to dir itself
	 * fails; null names and IO errors give false.
	 */
	private boolean isInsideDir(File dir, String name){
		if(name == null) return false;
		try {
			String base = dir.getCanonicalPath();
			String target = new File(dir, name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/*************************************** Adapter Override ****************************************/

	public void setItems(List items){
		this.items = items;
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
		return position;
	}
	
	/**
	 * Reuses the holder kept in the view's tag. The row matching currentTask by offset shows the
	 * bar at progress, which is hidden once its index is -1. Index 0 shows the bar, and other rows
	 * hide it and re-enable the button.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShareItemHolder holder;
		if(convertView ==null){
			holder = new ShareItemHolder(this);
			convertView = View.inflate(context, R.layout.groupshare_item, null);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.groupshare_item_layout);
			holder.downloadButton = (TextView) convertView.findViewById(R.id.groupshare_item_down);
			holder.deleteButton = (TextView) convertView.findViewById(R.id.groupshare_item_delete);
			holder.name = (TextView) convertView.findViewById(R.id.groupshare_item_name);
			holder.size = (TextView) convertView.findViewById(R.id.groupshare_item_size);
			holder.icon = (ImageView) convertView.findViewById(R.id.groupshare_item_iv);
			holder.person = (TextView) convertView.findViewById(R.id.groupshare_item_person);
			holder.time = (TextView) convertView.findViewById(R.id.groupshare_item_time);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.groupshare_item_progressBar);
			convertView.setTag(holder);
		}else{
			holder = (ShareItemHolder) convertView.getTag();
		}
		
		// The hash field is both the shown name and the file name under downloadDir, and its
		// extension picks the icon.
		final String fullName = ((ShareItem) items.get(position)).hash;
		holder.name.setText(fullName);
		final long length2 = ((ShareItem) items.get(position)).startTime;
		holder.size.setText(ByteFormatter.formatSize(length2));
		holder.person.setText(""+((ShareItem) items.get(position)).length);
		holder.time.setText(DateFormatter.formatDateTime(((ShareItem) items.get(position)).expireDate));
		// A fresh listener each bind, so a recycled row acts on the position it now shows.
		holder.downloadButton.setOnClickListener(new DownloadClickListener2(this, position, holder));
        if (currentTask != null && ((ShareItem) items.get(position)).offset == currentTask.offset) {
        	if(holder.progressBar.getVisibility()!= View.VISIBLE)
				holder.progressBar.setVisibility(View.VISIBLE);
        	if(((ShareItem) items.get(position)).index == -1){ // 下载完成
        		if(holder.progressBar.getVisibility() == View.VISIBLE)
    				holder.progressBar.setVisibility(View.GONE);
    			holder.downloadButton.setEnabled(true);
        	}
            holder.progressBar.setProgress(progress);
		}else if(((ShareItem) items.get(position)).index == 0){ // 等待下载
			if(holder.progressBar.getVisibility()!= View.VISIBLE)
				holder.progressBar.setVisibility(View.VISIBLE);
		}else{
			if(holder.progressBar.getVisibility() == View.VISIBLE)
				holder.progressBar.setVisibility(View.GONE);
			holder.downloadButton.setEnabled(true);
		}
		
		// For "a.PNG" the extension is "png" and the drawable "file_png". With no dot or no such
		// drawable, the icon keeps what the recycled row last showed.
		int index = fullName.lastIndexOf(".");
		if(index != -1){
			String extension = fullName.substring(index + 1).toLowerCase();
			try {
				int icon = context.getResources().getIdentifier("file_" + extension, "drawable", context.getPackageName());
				if(icon > 0){
					if(imageExtensions.contains(extension)){
						if(((ShareItem) items.get(position)).status == 1){ // 已下载才读取
							Bitmap image = BitmapLoader.getThumbnail(downloadDir+((ShareItem) items.get(position)).hash, 90, 90);
							if(image == null){ // 图片不存在，移除
								fileCache.updateGroupFileHasDown(((ShareItem) items.get(position)).totalBytes,
										((ShareItem) items.get(position)).offset, 0);
								((ShareItem) items.get(position)).setStatus(0);
								notifyDataSetChanged();
								holder.icon.setImageResource(icon);
							}else{
								holder.icon.setImageBitmap(image);
							}
						}else{
							holder.icon.setImageResource(icon);
						}
					}else{
						// 文件与DB不一致
						if(((ShareItem) items.get(position)).status == 1){
							String localPath = downloadDir + ((ShareItem) items.get(position)).hash;
							File file2 = new File(localPath);
							if(!file2.exists()){
								fileCache.updateGroupFileHasDown(((ShareItem) items.get(position)).totalBytes,
										((ShareItem) items.get(position)).offset, 0);
								((ShareItem) items.get(position)).setStatus(0);
								notifyDataSetChanged();
							}
						}
						holder.icon.setImageResource(icon);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(((ShareItem) items.get(position)).getStatus() == 1){
			holder.downloadButton.setText("查看");
		}else{
			holder.downloadButton.setText("下载");
		}
		return convertView;
	}

	/**
	 * Receives the task's notices and ignores null data. It writes done/total text, a percent and
	 * the formatted speed into currentTask; with a total of 0, getCurrent becomes the percent.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if(data != null){
			progressInfo = (ProgressTask) data;
			currentTask.setToken(ByteFormatter.formatSize(progressInfo.done)+"/"+ByteFormatter.formatSize(progressInfo.total));
    		
    		if(progressInfo.total != 0){
    			// Multiplies before dividing so the integer result is a percent, e.g. 524288 of
    			// 2097152 gives 52428800 / 2097152 = 25.
    			currentTask.setPriority((int)(progressInfo.done*100 / progressInfo.total));
    			progress = currentTask.getPriority(); // 进度
    		}else
    			currentTask.setPriority((int)progressInfo.getCurrent());
			currentTask.setSignature(ByteFormatter.formatSpeed(progressInfo.speed));
		}
	}
}
