/*
 * Uploads one buffered segment of a single file: segment.start picks the slot lock, the client in
 * items, the BaseFile in files and the handle in offsets, and the request goes through writeFile.
 * The slot lock keeps segments of one slot in sequence, while the semaphore limits how many slots
 * upload at once. Successful lengths add up in task.written under the task's monitor, and the
 * shared latch is counted down on a failure or when written equals total.
 */
package com.example.zerocloud.transfer;

import android.util.Log;

import com.example.zerocloud.client.FileClient;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.state.TaskState;
import com.example.zerocloud.message.EncryptedChunkUpload;
import com.example.zerocloud.model.BaseFile;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

class SegmentWriteTask implements Runnable {

    final CloudDriveTaskFactory manager;
    private ByteBuffer segment;
    private Object token;
    private long total;
    private List items = null;
    private BaseFile[] files = null;
    private FileTask task;
    private Object[] locks = null;
    private long[] offsets = null;
    private final CountDownLatch latch;
    private Semaphore semaphore = null;

    public SegmentWriteTask(CloudDriveTaskFactory manager,
                            FileTask task,
                            List items,
                            BaseFile[] files,
                            ByteBuffer segment,
                            Object[] locks,
                            Object token,
                            long total,
                            long[] offsets,
                            CountDownLatch latch,
                            Semaphore semaphore) {

        this.manager = manager;
        this.task = task;
        this.items = items;
        this.segment = segment;
        this.files = files;
        this.locks = locks;
        this.token = token;
        this.total = total;
        this.offsets = offsets;
        this.latch = latch;
        // Set by each instance, so every writer for the task must share one total.
        this.task.total = total;
        this.semaphore = semaphore;
    }

    @Override
    public void run() {

        synchronized (locks[segment.start]) {
            Log.d("upload", "等待UploadThread上传，索引=" + segment.start + "\r\n");
            try {
                // Waiting for a permit happens inside the slot lock, which holds off other
                // segments of that slot meanwhile.
                semaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                Log.d("upload", "开始UploadThread上传，索引=" + segment.start + "\r\n");
                FileClient client = (FileClient) items.get(segment.start);
                BaseFile file = files[segment.start];

                Log.d("upload", "开始写入文件数据,服务器ID:" + file.fileId + " 句柄:" + offsets[segment.start] + " 位置:" + segment.mark + " 长度:" + segment.length + "\r\n");

                EncryptedChunkUpload request = new EncryptedChunkUpload("WP", file.fileId, offsets[segment.start], segment, task, token);
                task.result = client.writeFile(request);
                Log.d("upload", "UploadThread上传完成，索引=" + segment.start + "errorCode=" + task.result + "\r\n");

                if (task.result != ResultCode.SUCCESS) {
                    task.error = new Exception("WriteFile Error");
                    task.state = TaskState.Failed;
                    // A failure counts the latch down at once, before total is reached; finally
                    // still returns the permit.
                    latch.countDown();
                    return;
                }

                synchronized (task) {
                    task.written = task.written + segment.length;

                    Log.d("upload", "UploadThread上传完成更新总进度，索引=" + segment.start + "\r\n");

                    // clear() comes after the length has been added, since it empties the segment.
                    segment.clear();
                }

            } catch (Exception exc) {
                task.error = exc;
                task.state = TaskState.Failed;
                // 取消上传
                latch.countDown();
                return;
            } finally {
                semaphore.release();
                // Checked after the permit is released; for example, a total of 2048 with two
                // 1024-byte segments fires only once both have been added.
                if (task.written == total) {
                    latch.countDown();

                    Log.d("upload", "写入完成通知." + "\r\n");
                }
            }
        }
    }
}
