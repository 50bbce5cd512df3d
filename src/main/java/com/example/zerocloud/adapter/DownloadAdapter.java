/*
 * Runs the download queue and shows it as a list: ChatCache.DownloadRecords is both the queue and
 * the rows, and its head is the task in progress. startDownloads starts a DownloadPollRunnable
 * thread, which claims the head while ready is true and calls download, and a timer that fires
 * every 50 ms. download blocks until the transfer ends, moves a finished file into the per-account
 * save folder and posts a what-2 message. DownloadHandler then drops the head and sets ready
 * again, so the poll thread takes tasks one after another. Progress arrives through update, since
 * this adapter observes each transfer.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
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
import com.example.zerocloud.cache.DatabaseHelper;
import com.example.zerocloud.model.FileEntry;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.state.TaskState;
import com.example.zerocloud.transfer.ProgressTask;
import com.example.zerocloud.transfer.UploadTask;
import com.example.zerocloud.media.ByteFormatter;
import com.example.zerocloud.media.FileUtils;
import com.example.zerocloud.ui.TaskQueueThread2;
import com.example.zerocloud.view.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

public class DownloadAdapter extends BaseAdapter implements Observer {
    Context context;
    /**
     * The transfer now running; download replaces it for each task.
     */
    UploadTask downloader;
    ProgressTask currentProgress;
    // 下载进度
    FileEntry currentTask;
    // 当前下载文件
    String[] unitNames = UILApplication.fileExtensions;
    /**
     * Cleared by the poll thread when it claims a task and set back only by DownloadHandler, so
     * each task has to end with a what-2 message for the queue to move on.
     */
    boolean ready = true;
    // 是否处于空闲状态
    int failCount = 0;
    int retryCount = 0;
    /**
     * Per-account folder for partial downloads, named after the server serial.
     */
    File downloadDir;
    DatabaseHelper recordStore;
    // 自定义的handler
    Handler handler = new DownloadHandler(this);
    // 定时器
    Timer timer = null;
    int pollCount = 0;
    int completedCount = 0;
    /**
     * Per-account folder that finished files are moved into; it ends with a separator, so a bare
     * name can be appended directly.
     */
    String saveDir;
    
    public DownloadAdapter(Context context, TaskQueueThread2 queue) {
        this.context = context;
        recordStore = DatabaseHelper.getInstance(context);
        downloadDir = new File(UILApplication.tempDir + "/" + UILApplication.accountManager.getServer().serial);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        this.saveDir = UILApplication.appDataDir + "/" + UILApplication.accountManager.getServer().serial + "/personDown/";
    }

    private void startTimer() {
        // Any earlier timer is cancelled first, so repeated starts never leave two timers firing.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // ProgressRefreshTask runs at once and then every 50 ms on the timer's own thread.
        timer.schedule(new ProgressRefreshTask(this), 0, 50);
    }

    /**
     * Each call starts a new poll thread, while the timer is replaced rather than doubled.
     */
    public void startDownloads() {
        new Thread(new DownloadPollRunnable(this)).start();
        startTimer();
    }

    /**
     * Resolves both paths canonically and requires the target to lie strictly below saveDir. With
     * a name of .., saveDir/.. resolves to its parent and is refused; an IOException while
     * resolving also counts as outside.
     */
    private boolean isInsideSaveDir(File file) {
        try {
            String base = new File(saveDir).getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reports the task as failed (what 2, arg1 -1), so that the queue still moves on.
     */
    private void sendFailure(FileEntry task) {
        task.selected = false;
        Message message = new Message();
        message.what = 2;
        message.arg1 = -1;
        handler.sendMessage(message);
    }

    public void download(final FileEntry task) {
        // The folders follow the user logged in now: the adapter outlives a logout and a new login.
        downloadDir = new File(UILApplication.tempDir + "/" + UILApplication.accountManager.getServer().serial);
        downloadDir.mkdirs();
        saveDir = UILApplication.appDataDir + "/" + UILApplication.accountManager.getServer().serial + "/personDown/";
        // getName keeps only the last path part, so a task named docs/report.pdf is saved as
        // report.pdf in saveDir.
        String fileName = new File(task.name).getName();
        if (!isInsideSaveDir(new File(saveDir, fileName))) {
            sendFailure(task);
            return;
        }
        File tempFile = null;
        try {
            // The fixed dl_ prefix meets createTempFile's three-character minimum for any name; a
            // null suffix gives .tmp, and the unique name keeps repeated downloads of one file
            // apart.
            tempFile = File.createTempFile("dl_" + fileName, null, downloadDir);
        } catch (IOException e) {
            e.printStackTrace();
            sendFailure(task);
            return;
        }
        String localPath = tempFile.getPath();
        // The client task writes to localPath and reports progress to update through addObserver;
        // await blocks the poll thread until the transfer ends.
        downloader = UILApplication.accountManager.getEventHandler().newClientTask(task, localPath, null);
        downloader.addObserver(this);
        downloader.await();
        ResultCode r = downloader.result;
        task.selected = false;
    
        // A non-success code fails the task whatever its state; the partial temp file is marked
        // for deletion when the process exits.
        if (r != ResultCode.SUCCESS) {
        	Log.i("abc","---ec---失败--"+task.getFullPath());
            tempFile.deleteOnExit();
            Message message = new Message();
            message.what = 2;
            message.arg1 = -1;
            handler.sendMessage(message);
        } else if (downloader.state == TaskState.Completed) {
        	Log.i("abc","成功--"+task.getFullPath());
            // The target is saveDir plus the bare name, and only a successful move triggers the
            // media scan of the new path.
            if (FileUtils.moveFile(tempFile.getAbsolutePath(), saveDir
                    + fileName)) {
                tempFile.deleteOnExit();
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://"
                                + saveDir + fileName)));
                
            }
            recordStore.insertNetFile(
                    UILApplication.accountManager.getServer().serial,
                    0L, task.fileId, saveDir + fileName);
            // arg1 0 marks success, so DownloadHandler does not count it as a failure.
            Message message = new Message();
            message.what = 2;
            message.arg1 = 0;
            handler.sendMessage(message);
        } else if (downloader.state == TaskState.Failed) {
        	Log.i("abc","---任务---失败--"+task.getFullPath());
            Message message = new Message();
            message.what = 2;
            message.arg1 = -1;
            handler.sendMessage(message);
        }
    }

    @Override
    public int getCount() {
        // The rows mirror the shared queue, so the list shrinks as DownloadHandler removes
        // finished heads.
        return ChatCache.DownloadRecords.size();
    }

    @Override
    public Object getItem(int arg0) {
        return ChatCache.DownloadRecords.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ItemViewHolder2 viewHolder;
        FileEntry sfile = (FileEntry) ChatCache.DownloadRecords.get(position);
        if (convertView == null) {
            viewHolder = new ItemViewHolder2(this);
            convertView = View.inflate(context,
                    R.layout.progress_down, null);
            viewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.iv_image);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.file_name);
            viewHolder.timeView = (TextView) convertView
                    .findViewById(R.id.file_com);
            viewHolder.sizeView = (TextView) convertView
                    .findViewById(R.id.file_speed);
            viewHolder.checkView = (ImageView) convertView
                    .findViewById(R.id.anim_down);
            viewHolder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.ProgressBar);
            viewHolder.progressBar.setTextIsDisplayable(false);
            viewHolder.loadingAnimation = (AnimationDrawable) viewHolder.checkView
                    .getDrawable();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder2) convertView
                    .getTag();
        }
        String filename =  sfile.name.trim();
        viewHolder.nameView.setText(filename);
        // Stopped first because a recycled row may still run the animation it had for another
        // task; only the current task's row restarts it.
        viewHolder.loadingAnimation.stop();
        // currentTask is null until the first poll, so no row counts as current before then.
        if (currentTask != null && currentTask.equals(ChatCache.DownloadRecords
                .get(position))) {
            if (!viewHolder.loadingAnimation.isRunning()) {
                viewHolder.loadingAnimation.start();
            }
            // The current task's limit, parentPath and remotePath carry its progress, its
            // done/total text and its speed text, and update fills the two strings. Every other
            // row shows the waiting text with zero progress.
            viewHolder.progressBar.setProgress(currentTask
                    .getLimit());
            viewHolder.timeView.setText(currentTask.getParentPath());
            viewHolder.sizeView.setText(currentTask.getRemotePath());
        } else {
            viewHolder.timeView.setText("获取中···");
            viewHolder.sizeView.setText("");
            viewHolder.progressBar.setProgress(0);
        }

        // The icon comes from a file_<ext> drawable named after the lower-cased last suffix, and
        // it is left as it was when none exists.
        int index = filename.lastIndexOf(".");
        if (index != -1) {
            String extname = filename.substring(index + 1).toLowerCase();

            try {
                int resid = context.getResources().getIdentifier(
                        "file_" + extname, "drawable",
                        context.getPackageName());

                if (resid > 0) {

                    viewHolder.iconView.setImageResource(resid);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * Runs on whichever thread the transfer notifies from; it only rewrites currentTask's text
     * fields, which the next bind shows.
     */
    @Override
    public void update(Observable observable, Object data) {
        currentProgress = (ProgressTask) data;
        currentTask.setParentPath(ByteFormatter
                .formatSize(currentProgress.done)
                + "/"
                + ByteFormatter.formatSize(currentProgress.total));
        currentTask.setRemotePath(ByteFormatter
                .formatSpeed(currentProgress.speed));
    }
}
