/*
 * Reads one slot of a file from its client in pieces of at most 524288 bytes and appends each
 * piece to that slot's ring buffer, where it waits to be uploaded. index picks the matching entry
 * in fileInfo.children, items, buffers and the chunk plan, so all four must line up by position.
 * The loop runs only while the shared task is Running, and it pauses in 1 ms sleeps whenever the
 * buffer already holds 524288 bytes or more. A failed read sets the task Failed, which also ends
 * any other reader loop that shares the same task.
 */
package com.example.zerocloud.transfer;

import android.util.Log;

import com.example.zerocloud.client.FileClient;
import com.example.zerocloud.core.buffer.ByteRingBuffer;
import com.example.zerocloud.core.buffer.ChunkPlan;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.state.TaskState;
import com.example.zerocloud.message.StreamPayload;
import com.example.zerocloud.model.FileEntry;
import com.example.zerocloud.model.SizedFile;

import java.util.List;

class ChunkReadTask implements Runnable {

    final CloudDriveTaskFactory manager;
    private Object token;
    private int index;
    private List items = null;
    private UploadTask task;
    private FileEntry fileInfo;
    private ByteRingBuffer[] buffers = null;
    private ChunkPlan sizes;

    public ChunkReadTask(
            CloudDriveTaskFactory manager,
            UploadTask task,
            List items,
            int index,
            FileEntry fileInfo,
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
    }

    @Override
    public void run() {

        SizedFile file = (SizedFile) fileInfo.children.get(index);
        FileClient client = (FileClient) items.get(index);

        ByteRingBuffer buffer = buffers[index];

        //开始下载数据
        long downloadSize = 0;
        // Bytes this slot must read; the loop stops when downloadSize equals it exactly.
        long targetSize = sizes.getSize(index);

        while (task.state == TaskState.Running) {
            //等待空间
            if (buffer.size() >= 524288) {
                Log.d("upload", System.currentTimeMillis() + "->" + "空闲了,索引:" + index + " 当前数据量:" + buffer.size() + "\r\n");
                try {
                    // An interrupt here is printed and swallowed, and the loop polls again.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            try {
                Log.d("upload", System.currentTimeMillis() + "->" + "开始下载数据,索引:" + index + " 当前数据量:" + buffer.size() + "\r\n");

                //读取数据
                long readSize = Math.min(524288L, targetSize - downloadSize);
                // readSize is the smaller of 524288 and what is left, so a target of 1,200,000 is
                // read as 524288, 524288 and 151424 from offsets 0, 524288 and 1048576.
                StreamPayload request = new StreamPayload("WP",
                        file.fileId,
                        file.size,
                        downloadSize,
                        readSize,
                        task,
                        token);
                task.result = client.readFile(request);
                if (task.result != ResultCode.SUCCESS) {
                    throw new Exception("ReadFile Error");
                }
                // The offset moves on only after a successful read.
                downloadSize += readSize;

                byte[] data = request.getPayload();

                //写入缓冲区，等待上传
                synchronized (buffer) {
                    // Appends under the buffer's monitor so any thread that locks the same buffer
                    // sees whole pieces.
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
