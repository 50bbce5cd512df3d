/*
 * Reads one slot of a group file through readGroupFile in pieces of at most 524288 bytes and
 * appends each piece to that slot's ring buffer. index lines up fileInfo.items, items, buffers and
 * the chunk plan by position. Each request carries the group values fileId and fileSize, taken
 * from the ShareItem's totalBytes and length fields, plus the slot file's size and id and the
 * current offset. The loop runs while the SessionTask is Running, sleeps 1 ms at a time while the
 * buffer holds 524288 bytes or more, and on any failure marks the task Failed with the error.
 */
package com.example.zerocloud.transfer;

import android.util.Log;

import com.example.zerocloud.client.FileClient;
import com.example.zerocloud.core.buffer.ByteRingBuffer;
import com.example.zerocloud.core.buffer.ChunkPlan;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.state.TaskState;
import com.example.zerocloud.message.PayloadFrame;
import com.example.zerocloud.model.ShareItem;
import com.example.zerocloud.model.SizedFile;

import java.util.List;

class RangeReadTask implements Runnable {

    final CloudDriveTaskFactory manager;
    private Object token;
    private int index;
    private List items = null;
    private SessionTask task;
    private ShareItem fileInfo;
    private ByteRingBuffer[] buffers = null;
    private ChunkPlan sizes;
    private long fileId;
    private long fileSize;

    public RangeReadTask(
            CloudDriveTaskFactory manager,
            SessionTask task,
            List items,
            int index,
            ShareItem fileInfo,
            ByteRingBuffer[] buffers,
            ChunkPlan sizes,
            Object token) {

        this.manager = manager;

        this.task = task;
        this.items = items;
        this.index = index;
        this.fileInfo = fileInfo;
        this.buffers = buffers;
        this.sizes = sizes;
        this.token = token;
        // fileId is read from totalBytes and fileSize from length, and both stay fixed for every
        // request.
        this.fileId = fileInfo.totalBytes;
        this.fileSize = fileInfo.length;
    }

    @Override
    public void run() {

        SizedFile file = (SizedFile) fileInfo.items.get(index);
        FileClient client = (FileClient) items.get(index);

        ByteRingBuffer buffer = buffers[index];

        //开始下载数据
        long downloadSize = 0;
        long targetSize = sizes.getSize(index);

        while (task.state == TaskState.Running) {
            //等待空间
            if (buffer.size() >= 524288) {
                Log.d("upload", System.currentTimeMillis() + "->" + "空闲了,索引:" + index + " 当前数据量:" + buffer.size() + "\r\n");
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            Log.d("upload", System.currentTimeMillis() + "->" + "开始下载数据,索引:" + index + " 当前数据量:" + buffer.size() + "\r\n");
            // Worked out before the try; with a target of 700,000 the reads are 524288, then
            // 175712.
            long leftSize = targetSize - downloadSize;
            try {
                //获取数据
                long readSize = Math.min(524288L, leftSize);
                PayloadFrame request = new PayloadFrame(fileId, file.size, file.fileId, fileSize, downloadSize, readSize, task, token);
                // A non-success code is turned into an exception so the single catch below sets
                // Failed and ends the loop.
                task.result = client.readGroupFile(request);
                if (task.result != ResultCode.SUCCESS) {
                    throw new Exception("ReadFile Error");
                }
                synchronized (token) {
                    downloadSize += readSize;
                }
                byte[] data = request.getPayload();
                //写入缓冲区，等待上传
                synchronized (buffer) {
                    // Appended under the buffer's monitor so other threads locking the buffer see
                    // whole pieces.
                    buffer.append(data);
                }
                //下载完成，跳出循环
                if (downloadSize == targetSize) {
                    Log.d("upload", System.currentTimeMillis() + "->" + "所有数据均下载完成,索引:" + index + " 当前数据量:" + buffer.size() + "\r\n");
                    break;
                }
            } catch (Exception exc) {
                task.state = TaskState.Failed;
                task.error = exc;
                break;
            }
        }
    }
}
