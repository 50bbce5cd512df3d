/*
 * Downloads one stored file by reassembling its fragments from several storage clients, using the
 * metadata the uploader saved in the FileEntry. accessTime is the session, uploadTime the length
 * and children the fragments. run opens each fragment with openFile and starts one ChunkReadTask
 * per fragment that fills a ring buffer. It then walks ChunkPlan round robin, writing chunkSize
 * bytes at a time from a per-fragment staging buffer that it refills from the ring. It completes
 * only with no error, progress 100 and a Running state; an exception deletes the partial file.
 */
package com.example.zerocloud.transfer;

import android.util.Log;

import com.example.zerocloud.core.buffer.ByteRingBuffer;
import com.example.zerocloud.core.buffer.ChunkPlan;
import com.example.zerocloud.client.FileClient;
import com.example.zerocloud.message.TimestampReply;
import com.example.zerocloud.model.FileEntry;
import com.example.zerocloud.model.SizedFile;
import com.example.zerocloud.core.state.TaskState;
import com.example.zerocloud.core.result.ResultCode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件下载任务
 */
class SingleFileDownloader implements Runnable {
    final CloudDriveTaskFactory manager;
    final FileEntry fileRecord;
    final String filePath;
    final UploadTask status;

    SingleFileDownloader(CloudDriveTaskFactory manager, FileEntry fileRecord, String filePath, UploadTask status) {
        this.manager = manager;
        this.fileRecord = fileRecord;
        this.filePath = filePath;
        this.status = status;
    }

    public void run() {
        try {
            // accessTime and uploadTime are the session and length FileUploadTask2 stored, so this
            // plan reproduces the upload's chunk order.
            ChunkPlan plan = new ChunkPlan((int) this.fileRecord.accessTime, 1, 4, this.fileRecord.children.size(), this.fileRecord.uploadTime);

            FileOutputStream fos = new FileOutputStream(this.filePath);
            BufferedOutputStream fo = new BufferedOutputStream(fos, 1024 * 1024);

            try {
                long size = this.fileRecord.uploadTime;
                // A zero-length record skips the network and sets progress to 100, so the task
                // completes with an empty file.
                if (size > 0) {
                    List<FileClient> clients = new ArrayList<FileClient>();
                    for (int i = 0; i < this.fileRecord.children.size(); i++) {
                        SizedFile cut = (SizedFile) this.fileRecord.children.get(i);
                        FileClient client = this.manager.clientList.getClientById(cut.owner.userId);
                        // A missing client ends the task; the inner finally still closes the
                        // output and the outer one signals done.
                        if (client == null) {
                            this.status.error = new Exception("ClientFileServerInfo Error");
                            this.status.state = TaskState.Failed;
                            return;
                        }

                        // Opens fragment i by its fileId and size; a non-success result fails the
                        // task.
                        TimestampReply openFileRequest = new TimestampReply("WP", cut.fileId, cut.size);
                        this.status.result = client.openFile(openFileRequest);
                        if (this.status.result != ResultCode.SUCCESS) {
                            this.status.error = new Exception("OpenFile Error");
                            this.status.state = TaskState.Failed;
                            return;
                        }
                        clients.add(client);
                    }

                    ByteRingBuffer[] rings = new ByteRingBuffer[this.fileRecord.children.size()];
                    ByteBuffer[] buffers = new ByteBuffer[this.fileRecord.children.size()];
                    Object lock = new Object();
                    for (int i = 0; i < this.fileRecord.children.size(); i++) {
                        // Each fragment gets a 1 MiB ring filled by its reader and a 512 KiB
                        // staging buffer.
                        rings[i] = new ByteRingBuffer(512 * 2 * 1024);
                        buffers[i] = new ByteBuffer(i, 512 * 1024);
                        // Starting at full capacity leaves remain 0, so the first chunk for each
                        // fragment triggers a refill.
                        buffers[i].length = 512 * 1024;

                        // One reader per fragment runs on the executor and shares the rings, plan
                        // and lock with this loop.
                        this.manager.executor.execute(new ChunkReadTask(this.manager, this.status, clients, i, this.fileRecord,
                                rings, plan, lock));
                    }

                    this.status.total = this.fileRecord.uploadTime;

                    int row = 0;
                    int length = this.fileRecord.children.size();
                    long[] offsets = new long[this.fileRecord.children.size()];
                    // Ends when pos reaches the recorded length or the state leaves Running.
                    for (long pos = 0; pos != this.status.total; ) {
                        if (this.status.state != TaskState.Running)
                            break;

                        int readBytes = plan.chunkSize(row);
                        if (readBytes != 0) {
                            ByteBuffer buffer = buffers[row];
                             int bufferSize = buffer.data.length;
                            int remain = bufferSize - buffer.length;
                            // Unread bytes at the end of the staging buffer move to the front, and
                            // the ring's data follows them.
                            if (readBytes > remain) {
                                //读取的游标到结尾,把剩下 数据从头开始

                                System.arraycopy(buffer.data, buffer.length, buffer.data, 0, remain);
                                ByteRingBuffer ring = rings[row];
                                Log.d("upload",System.currentTimeMillis()+"->等待数据,索引:"+row+" 当前数据量:"+ring.size()+"\r\n");
                                // Limits the refill to what the fragment still holds; e.g.
                                // chunkOffset 1000000 with 800000 taken gives at most 200000.
                                int copyBytes = (int)Math.min(buffer.length, plan.chunkOffset(row) - offsets[row]);
                                // Busy-waits in 1 ms steps for enough ring data, giving up early
                                // once an error is set.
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
                                // The cursor goes back to 0 so the moved tail is written before
                                // the new data.
                                buffer.length = 0;
                            }

                            fo.write(buffer.data, buffer.length, readBytes);
                            pos += readBytes;
                            buffer.length = buffer.length + readBytes;

                            // Percent uses long arithmetic so 100 * pos cannot overflow for large
                            // files; it only ever rises.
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

                // Only a full, error-free, still-running download is marked Completed and flushed.
                if (this.status.error == null && this.status.current == 100 && this.status.state == TaskState.Running) {
                    this.status.state = TaskState.Completed;
                    fo.flush();
                }
            } finally {
                fo.close();
            }
        } catch (Exception exception) {
            // A failed delete is ignored so the original exception is the one recorded.
            try {
                new File(this.filePath).delete();
            } catch (Exception e) {
                // 删除失败不影响记录原始异常
            }
            this.status.error = exception;
            this.status.state = TaskState.Failed;
        } finally {
            // signalDone runs on every exit so waiters are released.
            this.status.signalDone();
        }
    }
}
