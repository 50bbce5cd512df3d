/*
 * Drives a sequential upload queue held in ChatCache.uploadQueue and shows it as a list.
 * startWorker launches a TransferQueueWorker thread, which takes the head item, marks the adapter
 * busy and calls runTransfer; that call blocks until the transfer ends, then sends a message to
 * TransferHandler, which removes the head and marks the adapter idle again. Meanwhile, a
 * TransferProgressTask timer copies transfer progress into the current item, and update receives
 * speed reports from the transfer. getView draws the current item with live progress and
 * animation, and every other row as waiting.
 */
package com.example.zerocloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.bean.ChatCache;
import com.example.zerocloud.bean.UploadItem;
import com.example.zerocloud.core.state.TaskState;
import com.example.zerocloud.model.Folder;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.transfer.FileTask;
import com.example.zerocloud.transfer.ProgressTask;
import com.example.zerocloud.media.BitmapLoader;
import com.example.zerocloud.media.ByteFormatter;
import com.example.zerocloud.view.ProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class TransferAdapter extends BaseAdapter implements Observer {
		
	String[] fileTypes = UILApplication.fileExtensions;
	/**
	 * The queue item being transferred. The worker thread sets it, and getView compares against it
	 * to decide which row is live.
	 */
	UploadItem currentTask;
	/**
	 * FileTask of the current transfer, read by TransferProgressTask for its done and total byte
	 * counts.
	 */
	FileTask currentTransfer;
	ProgressTask currentTaskInfo = null;
	
	/**
	 * Lower-case extensions whose rows get a decoded picture thumbnail; the videoExtensions below
	 * get a video frame instead.
	 */
	List imageExtensions = new ArrayList();
	List videoExtensions = new ArrayList();
	
	{
		imageExtensions.add("jpeg");
		imageExtensions.add("jpg");
		imageExtensions.add("png");
		imageExtensions.add("gif");
		imageExtensions.add("bmp");
		
	}
	
	{
		videoExtensions.add("rmvb");
		videoExtensions.add("mp4");
		videoExtensions.add("mov");
		videoExtensions.add("rm");
		videoExtensions.add("avi");
    	
	}
	
	
	/**
	 * True when no transfer is running. The worker clears it before starting one, and
	 * TransferHandler sets it after removing the finished item, so only one upload runs at a time.
	 */
	boolean idle = true;
	/**
	 * Failures in the current batch, counted by TransferHandler and reset once the queue empties.
	 */
	int failCount = 0;
	int pendingCount = 0;
	int taskCount = 0;
		
	Context context;
    
	@SuppressLint("HandlerLeak")
	Handler handler = new TransferHandler(this);
		
	public TransferAdapter(Context c) {
		
    	context = c;

	}
	
	/**
	 * Starts a queue worker thread and the progress timer; each call starts another worker, while
	 * the timer is replaced rather than duplicated.
	 */
	public void startWorker() {
		Thread t = new Thread(new TransferQueueWorker(this));
		t.start();
		restartTimer();
	}
	
	/**
	 * Runs on the worker thread and blocks in await until the FileTask finishes. The outcome goes
	 * to the handler as message 2: arg1 -1 for a failure, or arg1 0 with the task's session as obj
	 * on completion, which TransferHandler reads as a FileEntry to rebuild the file list.
	 */
	public void runTransfer(UploadItem transferInfo) {		
		String filePath = transferInfo.getPath ();
		Folder parent = transferInfo.getFolder ();
		currentTransfer = UILApplication.accountManager.getEventHandler().newServerListTask (filePath, parent, null);
		// Observing the task lets update receive its ProgressTask reports while await blocks.
		currentTransfer.addObserver (this);
		currentTransfer.await ();
		
		if (currentTransfer.result != ResultCode.SUCCESS) {
			// 错误处理
			Log.i("abc", "---任务---失败--" + transferInfo.getPath());
			// The cached bitmap for this path is dropped once the transfer ends, on failure and on
			// completion alike.
			BitmapLoader.removeCached (filePath);
			Message m = new Message ();
			m.what = 2;
			m.arg1 = -1;
			handler.sendMessage (m);
		}
		else if(currentTransfer.state == TaskState.Completed) {
        	Log.i("abc", "成功--" + transferInfo.getPath());
        	BitmapLoader.removeCached (filePath);
			Message m = new Message ();
			m.what = 2;
			m.arg1 = 0;
			m.obj = currentTransfer.session;
			handler.sendMessage (m);
        }
		else if(currentTransfer.state == TaskState.Failed) {
        	Log.i("abc", "---任务---失败--" + transferInfo.getPath());
			Message m = new Message ();
			m.what = 2;
			m.arg1 = -1;
			handler.sendMessage (m);
        }
	}

	Timer timer = null;
	
	/**
	 * Used only by TransferProgressTask: the last progress percent drawn, and the timer ticks
	 * since the last refresh.
	 */
	int lastPercent = 0;
	int ticks = 0;
	
	@Override
	public void update (Observable o, Object info) {
		if (info != null) {
			currentTaskInfo = (ProgressTask)info;
			currentTask.setSpeedText(ByteFormatter.formatSpeed(currentTaskInfo.speed));
		}
	}
	
	/**
	 * Cancels any earlier timer, then runs TransferProgressTask at once and every 50 ms on a new
	 * timer.
	 */
	private void restartTimer(){
		if(timer != null){
			timer.cancel ();
		}
		timer = new Timer();
		TimerTask timerTask = new TransferProgressTask(this);
		timer.schedule (timerTask, 0, 50);
	}

	/**
	 * Rows mirror the shared upload queue directly, so the head row is the item being transferred
	 * until the handler removes it.
	 */
	@Override
	public int getCount() {
		return ChatCache.uploadQueue.size();
	}

	@Override
	public Object getItem(int position) {
		return ChatCache.uploadQueue.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup p) {
		TransferViewHolder holder = null;
		UploadItem view = (UploadItem)ChatCache.uploadQueue.get(position);
		if (convertView == null) {
			holder = new TransferViewHolder(this);

    		convertView = View.inflate(context, R.layout.progress_up, null);
    		holder.thumbnail = (ImageView) convertView.findViewById (R.id.iv_image);
        	holder.fileName= (TextView) convertView.findViewById (R.id.file_name);
        	holder.progressText = (TextView) convertView.findViewById (R.id.file_com);
        	holder.speedText = (TextView) convertView.findViewById (R.id.file_speed);
        	holder.animImage = (ImageView) convertView.findViewById (R.id.anim_up);
        	holder.progressBar = (com.example.zerocloud.view.ProgressBar)convertView.findViewById (R.id.ProgressBar);
        	holder.progressBar.setTextIsDisplayable (false);
        	holder.animation = (AnimationDrawable) holder.animImage.getDrawable();
    		
    		convertView.setTag (holder);
        } else {
            holder = (TransferViewHolder)convertView.getTag ();
        }
		
		String filePath = view.getPath().trim ();
		
		// Takes the text from the last slash onward, so /sdcard/a.jpg shows as /a.jpg.
		String name = filePath.substring(filePath.lastIndexOf("/"));
		holder.fileName.setText (name);

         // Only the current task's row shows live progress, speed and the running animation. Other
         // rows, including recycled ones, stop the animation and reset to zero progress.
         if( ((UploadItem)ChatCache.uploadQueue.get(position)).equals(currentTask)) {
			 if (!holder.animation.isRunning()) {
       			holder.animation.start ();//播放动画
       		}
		 	holder.progressText.setText (currentTask.getProgressText ());
		 	holder.speedText.setText (currentTask.getSpeedText ());
		 	holder.progressBar.setProgress (currentTask.getProgress ());
        } else {
        	holder.animation.stop ();
        	holder.progressText.setText ("获取中···");
        	holder.speedText.setText ("");
			holder.progressBar.setProgress (0);
        }
        
        // The icon is found by name; for example, extension jpg looks up drawable file_jpg.
        // getIdentifier returns 0 when no such drawable exists, and then no image is set.
        int spot = filePath.lastIndexOf(".");
        if (spot != -1) {
        	String sub = filePath.substring(spot + 1).toLowerCase();
        	try{
        		int iconId = context.getResources().getIdentifier("file_" + sub, "drawable", context.getPackageName());
        		if (iconId > 0) {
        			if(imageExtensions.contains(sub)) {
        				// Image files try a 90 by 90 thumbnail and fall back to the type icon when
        				// none can be made.
        				Bitmap bm = BitmapLoader.getThumbnail(view.getPath (), 90, 90);
        				if (bm != null) {
            				holder.thumbnail.setImageBitmap (bm);
        				}
        				else {
        					holder.thumbnail.setImageResource (iconId);
        				}
    		    	} else if(videoExtensions.contains(sub)) {
    		    		// Video files get a 90 by 90 frame thumbnail from BitmapLoader.
    		    		Bitmap bitmap = BitmapLoader.getVideoThumbnail (view.getPath(), 90, 90, 3);
        				holder.thumbnail.setImageBitmap (bitmap);
    		    	} else {
    		    		holder.thumbnail.setImageResource (iconId);
    		    	}
        		}
        	} catch (Exception e) {
        		e.printStackTrace ();
        	}
        	
        }
        return convertView;
	}

}
