/*
 * Downloads a shared file by rebuilding it from fragments held by several storage clients. The
 * ShareItem provides the session (endTime), the total length (startTime) and the fragments
 * (items). run opens each fragment with openGroupFile and starts one RangeReadTask per fragment to
 * fill a ring buffer. It then follows ChunkPlan round robin, writing chunkSize bytes at a time
 * from a per-fragment staging buffer and refilling that buffer from the ring when it runs short.
 * The task completes only with no error, progress at 100 and state still Running; any exception
 * deletes the partial output file.
 */
package com.example.zerocloud.transfer;

import android.util.Log;

import com.example.zerocloud.core.buffer.ByteRingBuffer;
import com.example.zerocloud.core.buffer.ChunkPlan;
import com.example.zerocloud.client.FileClient;
import com.example.zerocloud.message.QuadLongReply;
import com.example.zerocloud.model.ShareItem;
import com.example.zerocloud.model.SizedFile;
import com.example.zerocloud.core.state.TaskState;
import com.example.zerocloud.core.result.ResultCode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件分享下载工作类
 */
class MultiFileDownloader implements Runnable {
    final CloudDriveTaskFactory manager;
    final ShareItem fileInfo;
    final String filePath;
    final SessionTask status;

    MultiFileDownloader(CloudDriveTaskFactory manager, ShareItem fileInfo, String filePath, SessionTask status) {
        this.manager = manager;
        this.fileInfo = fileInfo;
        this.filePath = filePath;
        this.status = status;
    }

    public void run() {
        try {
            // The arguments follow the upload's order, session then length, so chunkSize yields
            // the same sequence the uploader used.
            ChunkPlan plan = new ChunkPlan((int) this.fileInfo.endTime, 1, 4, this.fileInfo.items.size(), this.fileInfo.startTime);

            FileOutputStream fos = new FileOutputStream(this.filePath);
            BufferedOutputStream fo = new BufferedOutputStream(fos, 1024 * 1024);

            try {
                long size = this.fileInfo.startTime;
                // An empty share skips all network work and sets progress to 100, so it completes
                // with an empty output file.
                if (size > 0) {
                    List<FileClient> clients = new ArrayList<FileClient>();
                    for (int i = 0; i < this.fileInfo.items.size(); i++) {
                        SizedFile cut = (SizedFile) this.fileInfo.items.get(i);
                        FileClient client = this.manager.clientList.getClientById(cut.owner.userId);
                        // Returning here still closes the output in the inner finally and calls
                        // signalDone in the outer one.
                        if (client == null) {
                            this.status.error = new Exception("ClientFileServerInfo Error");
                            this.status.state = TaskState.Failed;
                            return;
                        }

                        // Passes the share's totalBytes and length with the fragment's id and size
                        // to openGroupFile.
                        QuadLongReply openFileRequest = new QuadLongReply(this.fileInfo.totalBytes, cut.fileId, this.fileInfo.length,cut.size);
                        this.status.result = client.openGroupFile(openFileRequest);
                        if (this.status.result != ResultCode.SUCCESS) {
                            this.status.error = new Exception("OpenFile Error");
                            this.status.state = TaskState.Failed;
                            return;
                        }
                        clients.add(client);
                    }

                    ByteRingBuffer[] rings = new ByteRingBuffer[this.fileInfo.items.size()];
                    ByteBuffer[] buffers = new ByteBuffer[this.fileInfo.items.size()];
                    Object lock = new Object();
                    for (int i = 0; i < this.fileInfo.items.size(); i++) {
                        // Each fragment gets a 1 MiB ring (512*2*1024) filled by its reader and a
                        // 512 KiB staging buffer.
                        rings[i] = new ByteRingBuffer(512 * 2 * 1024);
                        buffers[i] = new ByteBuffer(i, 512 * 1024);
                        // Setting length to the capacity makes the first chunk see remain 0, which
                        // forces a refill from the ring before any write.
                        buffers[i].length = 512 * 1024;

                        // Readers share the client list, rings, plan and lock; they run on the
                        // executor while this thread consumes.
                        this.manager.executor.execute(new RangeReadTask(this.manager, this.status, clients, i, this.fileInfo,
                                rings, plan, lock));
                    }

                    this.status.total = this.fileInfo.startTime;

                    int row = 0;
                    int length = this.fileInfo.items.size();
                    long[] offsets = new long[this.fileInfo.items.size()];
                    // buffer.length works here as the read cursor into the staging buffer, not as
                    // a fill count.
                    for (long pos = 0; pos != this.status.total; ) {
                        if (this.status.state != TaskState.Running)
                            break;

                        int readBytes = plan.chunkSize(row);
                        if (readBytes != 0) {
                            ByteBuffer buffer = buffers[row];
                             int bufferSize = buffer.data.length;
                            int remain = bufferSize - buffer.length;
                            // Refill when the chunk needs more than the unread tail; the tail is
                            // moved to the front, and new data goes in after it.
                            if (readBytes > remain) {
                                //读取的游标到结尾,把剩下 数据从头开始

                                System.arraycopy(buffer.data, buffer.length, buffer.data, 0, remain);
                                ByteRingBuffer ring = rings[row];
                                Log.d("upload",System.currentTimeMillis()+"->等待数据,索引:"+row+" 当前数据量:"+ring.size()+"\r\n");
                                // copyBytes is the smaller of the cursor position and what is left
                                // of this fragment; e.g. cursor 524288, chunkOffset 300000, offset
                                // 0 gives 300000.
                                int copyBytes = (int)Math.min(buffer.length, plan.chunkOffset(row) - offsets[row]);
                                // Polls every 1 ms until the ring holds copyBytes, or stops early
                                // once a reader sets an error.
                                while (ring.size() < copyBytes &&
                                        this.status.error == null) {
                                    Thread.sleep(1);
                                }

                                Log.d("upload",System.currentTimeMillis()+"->开始拿数据,索引:"+row+" 当前数据量:"+ring.size()+"\r\n");
                                //环形数据复制到 开始位置
                                synchronized (ring) {
                                    ring.write(0, buffer.data, remain, copyBytes);
                                    ring.commit(0, copyBytes);
                                }

                                offsets[row] += copyBytes;
                                // Reading restarts at 0, so the moved tail is written first, then
                                // the new bytes.
                                buffer.length = 0;
                            }

                            fo.write(buffer.data, buffer.length, readBytes);
                            pos += readBytes;
                            buffer.length = buffer.length + readBytes;

                            // Progress only rises; e.g. pos 3 MiB of 4 MiB gives 75.
                            long percent = 100L * pos / this.status.total;
                            if (percent > this.status.current)
                                this.status.current = (int) percent;
                        }

                        if (++row == length)
                            row = 0;
                    }

                } else {
                    this.status.current = 100L;
                }

                // Flush only on success; close in the finally below runs on every path.
                if (this.status.error == null && this.status.current == 100 && this.status.state == TaskState.Running) {
                    this.status.state = TaskState.Completed;
                    fo.flush();
                }
            } finally {
                fo.close();
            }
        } catch (Exception exception) {
            // Deleting the partial file is best effort; the original exception is what gets
            // recorded.
            try {
                new File(this.filePath).delete();
            } catch (Exception e) {
                // 删除失败不影响记录原始异常
            }
            this.status.error = exception;
            this.status.state = TaskState.Failed;
        } finally {
            // Runs on every exit so waiters on the task are released.
            this.status.signalDone();
        }
    }
}
