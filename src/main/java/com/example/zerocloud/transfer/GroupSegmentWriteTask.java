/*
 * Uploads one buffered segment as a group write: segment.start selects the lock, the client in
 * items, the target file in files and the handle in offsets, while fileId names the whole group.
 * Holding locks[segment.start] keeps writes to one slot from overlapping, and the semaphore bounds
 * how many slots write at the same time. Progress goes into task.written under the task's monitor,
 * and the shared latch is counted down either on failure or when written reaches total.
 */
package com.example.zerocloud.transfer;

import android.util.Log;

import com.example.zerocloud.client.FileClient;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.state.TaskState;
import com.example.zerocloud.message.EncryptedChunkStream;
import com.example.zerocloud.model.BaseFile;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

/**
 * Consumer that writes one buffered segment to its slot's client as a group write, adds its length
 * to task.written and releases the countdown latch once everything is written or on failure.
 */
class GroupSegmentWriteTask implements Runnable {

    final CloudDriveTaskFactory manager;
    private ByteBuffer segment;
    private Object token;
    private long total;
    private List items = null;
    private OffsetTask task;
    private Object[] locks = null;
    private long[] offsets = null;
    private final CountDownLatch latch;
    private Semaphore semaphore = null;
    // 这个是items中映射的
    private List files = null;
    /**
     * Group-level id sent as the first field of every request, beside the slot file's own id.
     */
    private long fileId;

    public GroupSegmentWriteTask(CloudDriveTaskFactory manager,
                                 OffsetTask task,
                                 List items,
                                 List files,
                                 ByteBuffer segment,
                                 Object[] locks,
                                 Object token,
                                 long total,
                                 long[] offsets,
                                 CountDownLatch latch,
                                 Semaphore semaphore,
                                 long fileId) {

        this.manager = manager;
        this.task = task;
        this.items = items;
        this.segment = segment;
        this.locks = locks;
        this.token = token;
        this.total = total;
        this.offsets = offsets;
        this.latch = latch;
        // Every instance overwrites task.total, so all writers built for one task must be given
        // the same total.
        this.task.total = total;
        this.fileId = fileId;
        this.files = files;
        this.semaphore = semaphore;
    }

    @Override
    public void run() {

        synchronized (locks[segment.start]) {
            Log.d("upload", "等待GroupUploadThread上传，索引=" + segment.start + "\r\n");
            try {
                // The permit is taken while the slot lock is held, so a thread waiting here also
                // holds back later segments of the same slot.
                semaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d("upload", "开始GroupUploadThread上传，索引=" + segment.start + "\r\n");
            try {
                FileClient client = (FileClient) items.get(segment.start);
                BaseFile file = (BaseFile) files.get(segment.start);

                Log.d("upload", "开serverInfo始写入文件数据," +
                        "服务器ID:" + file.fileId +
                        " 句柄:" + offsets[segment.start] +
                        " 位置:" + segment.mark +
                        " 长度:" + segment.length +
                        "\r\n");
                EncryptedChunkStream request = new EncryptedChunkStream(fileId, file.fileId, offsets[segment.start], segment, task, token);
                task.result = client.writeGroupFile(request);
                if (task.result != ResultCode.SUCCESS) {
                    task.error = new Exception("WriteFile Error");
                    task.state = TaskState.Failed;
                    // 终止
                    latch.countDown();
                    // The finally block still runs after this return and gives the permit back.
                    return;
                }

                synchronized (task) {
                    // Several writers share the task, so the sum is updated under its monitor; the
                    // length is read before clear() empties the segment.
                    task.written = task.written + segment.length;

                    Log.d("upload", "GroupUploadThread上传完成更新总进度，索引=" + segment.start + "\r\n");

                    segment.clear();
                }

            } catch (Exception exc) {
                task.error = exc;
                task.state = TaskState.Failed;
                // 终止
                latch.countDown();
                return;
            } finally {
                semaphore.release();
                // Only the write that lands written exactly on total counts down; with three
                // 1000-byte segments and a total of 3000, that is whichever of the three finishes
                // last.
                if (task.written == total) {
                    latch.countDown();

                    Log.d("upload", "写入完成通知." + "\r\n");
                }
            }
        }
    }
}
