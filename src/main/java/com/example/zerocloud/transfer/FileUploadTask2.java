/*
 * Uploads one local file by splitting it into chunks spread across several storage entries, all
 * inside one server transaction. run opens the transaction, picks a free name in the target folder
 * and creates one fragment file per entry. It then registers the encrypted name and an encrypted
 * fragment header with the server. Next it reads the source in ChunkPlan chunk sizes, taking the
 * entries in turn, fills one buffer per entry and hands each ready buffer to a SegmentWriteTask on
 * the shared executor, then waits on a latch. The transaction is committed only if status.written
 * equals the source length; otherwise the finally block revokes it, and signalDone runs in
 * finally.
 */
package com.example.zerocloud.transfer;

import android.util.Log;

import com.example.zerocloud.core.buffer.ChunkPlan;
import com.example.zerocloud.client.FileClient;
import com.example.zerocloud.message.CountMessage;
import com.example.zerocloud.message.LengthMessage;
import com.example.zerocloud.message.LongValue;
import com.example.zerocloud.message.RangeMessage;
import com.example.zerocloud.message.TimestampMessage;
import com.example.zerocloud.model.BaseFile;
import com.example.zerocloud.model.FileEntry;
import com.example.zerocloud.model.Folder;
import com.example.zerocloud.model.SizedFile;
import com.example.zerocloud.core.state.TaskState;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.core.util.FileNames;
import com.example.zerocloud.core.result.ResultCode;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

/**
 * 文件上传任务
 */

class FileUploadTask2 implements Runnable {
    /**
     * manager supplies the client list, server, encryption and executor; status is shared with
     * every SegmentWriteTask and carries result, error, state and progress.
     */
    final CloudDriveTaskFactory manager;
    final String filePath;
    final FileTask status;
    final Folder context;

    FileUploadTask2(CloudDriveTaskFactory manager, String filePath, FileTask status, Folder context) {
        this.manager = manager;
        this.filePath = filePath;
        this.status = status;
        this.context = context;
    }

    public void run() {
        // Zero means no transaction exists yet; the finally block revokes only a nonzero id.
        long transactionId = 0;
        BufferedInputStream fi = null;

        try {
            BaseFile[] entries = this.manager.clientList.serverEntries;
            File srcFile = new File(this.filePath);
            fi = new BufferedInputStream(new FileInputStream(srcFile), 2 * 1024 * 1024);
            Semaphore[] semaphores = null;

            // The session is a non-negative random int that seeds ChunkPlan and is saved in the
            // header and in destFile.accessTime, so a downloader can rebuild the same plan.
            int session = new Random().nextInt(Integer.MAX_VALUE);
            List<SizedFile> fragments;
            long[] fileIds;
            List<FileClient> clients;
            this.status.total = srcFile.length();
            // The downloaders build their ChunkPlan with the same (session, 1, 4, fragment count,
            // length) arguments, so the chunk order on read matches the order written here.
            ChunkPlan plan = new ChunkPlan(session, 1, 4, entries.length, srcFile.length());

            Log.d("upload","创建事务\r\n");
            TimestampMessage timestampRequest = new TimestampMessage();
            timestampRequest.clientTime = 1;
            // createTransaction fills serverTime on the request, and that value becomes the
            // transaction id.
            this.status.result = this.manager.clientList.getServer().createTransaction(timestampRequest);

            if (this.status.result == ResultCode.SUCCESS) {
                transactionId = timestampRequest.serverTime;

                FileEntry destFile = new FileEntry();
                destFile.name = srcFile.getName();
                destFile.parent = this.context;

                // Renaming repeats until the folder's list no longer contains an equal entry, so a
                // clash such as an existing name yields the next name from nextAvailableName.
                if (this.context.files.size() > 0) {
                    while (this.context.files.contains(destFile)) {
                        destFile.name = FileNames.nextAvailableName(destFile.name);
                    }
                }

                // The length sent later is the UTF-8 byte count of the plain name, not the
                // encrypted length.
                byte[] fileNameBytes = destFile.name.getBytes("UTF-8");
                int fileNameLength = fileNameBytes.length;
                //加密文件名称
                byte[] encryptFileName = this.manager.clientList.encrypt(fileNameBytes);

                //写入碎片列表信息
                ByteArrayOutputStream header = new ByteArrayOutputStream();
                //文件长度
                header.write(ByteCodec.encodeLong((long) srcFile.length()));
                //碎片索引列表标识
                header.write(ByteCodec.encodeInt((int) session));
                // ByteArrayOutputStream.write(int) adds a single byte here, between the session
                // and the entry count.
                header.write(0);
               //存储区数量
                header.write(ByteCodec.encodeLong(entries.length));

                // Each loop pass appends the entry's fileId and the new fragment id to the header,
                // so it ends with one pair per entry in entry order.
                fileIds = new long[entries.length];
                clients = new ArrayList<FileClient>();
                fragments = new ArrayList<SizedFile>();
                Log.d("upload","创建文件\r\n");
                for (int i = 0; i < entries.length; i++) {
                    BaseFile entry = entries[i];
                    FileClient client = this.manager.clientList.getClientById(entry.owner.userId);
                    clients.add(client);

                    // The request carries the plan's chunkOffset for index i, the transaction id
                    // and the entry's fileId; after the call getCount holds the new fragment id.
                    CountMessage createFileRequest = new CountMessage("WP",plan.chunkOffset(i),transactionId,entry.fileId);
                    this.status.result = client.createFile(createFileRequest);
                    // Returning here still runs finally, which revokes the open transaction.
                    if (this.status.result != ResultCode.SUCCESS) {
                        this.status.error = new Exception("CreateFile Error");
                        this.status.state = TaskState.Failed;
                        return;
                    }

                    fileIds[i] = createFileRequest.getCount();
                    fragments.add(new SizedFile(entry, fileIds[i]));
                    header.write(ByteCodec.encodeLong((long) entry.fileId));
                    header.write(ByteCodec.encodeLong((long) fileIds[i]));
                }

                // dataLength is the plaintext header size taken before encryption.
                int dataLength = header.size();
                byte[] data  = header.toByteArray();
                byte[] encryptFragments = this.manager.clientList.encrypt(data);

                Log.d("upload","创建文件记录\r\n");
                LengthMessage createFileRequest = new LengthMessage("WP", this.context.fileId, fileNameLength, encryptFileName, dataLength, encryptFragments, transactionId);
                this.status.result = this.manager.clientList.getServer().createFileInfo(createFileRequest);
                if (this.status.result != ResultCode.SUCCESS) {
                    this.status.error = new Exception("CreateFileInfo Error");
                    this.status.state = TaskState.Failed;
                    return;
                }

                // The server reports the new file id through the request's offset field.
                long fileId = createFileRequest.getOffset();
                this.status.length = fileId;

                destFile.modified = new Date();
                destFile.extension = "";
                destFile.parent = this.context;
                destFile.fileId = fileId;
                // uploadTime holds the source length and accessTime the session;
                // SingleFileDownloader reads both back to rebuild the chunk plan.
                destFile.uploadTime = srcFile.length();
                destFile.accessTime = (long) session;
                destFile.children = fragments;
                // The record is kept in status and added to the folder only after the commit
                // succeeds.
                this.status.session = destFile;
            } else {
                this.status.error = new Exception("CreateTransaction Error");
                this.status.state = TaskState.Failed;
                return;
            }

            // Empty files skip the transfer, leaving written at 0, so the commit check passes
            // when the source length is 0.
            if (srcFile.length() > 0) {
                // Each entry gets its own buffer of 2 MiB plus plan.padding, a mutex and a
                // one-permit semaphore, and all of them go to the SegmentWriteTasks.
                ByteBuffer[] buffers = new ByteBuffer[clients.size()];
                long[] offsets = new long[clients.size()];
                // The latch count is 1 and is passed to every writer; it is awaited only if
                // something was submitted.
                CountDownLatch countDown = new CountDownLatch(1);
                boolean submitted = false;
                Object lock = new Object();
                 semaphores = new Semaphore[clients.size()];

                Object[] mutexes = new Object[clients.size()];
                for (int i = 0; i < buffers.length; i++) {
                    buffers[i] = new ByteBuffer(i, 2 * 1024 * 1024 + plan.padding);
                    mutexes[i] = new Object();
                    semaphores[i] = new Semaphore(1);
                }

                int index = 0;
                int total = clients.size();
                long pos = 0, length = srcFile.length();
                Log.d("upload","开始拆分文件\r\n");
                // Entries are taken in turn: with 3 entries index runs 0,1,2,0,... and each step
                // appends plan.chunkSize(index) bytes to buffers[index] at its current length.
                while (pos != length) {
                    // A cancel or failure set by a writer stops the split early, and the commit
                    // check below then fails.
                    if (this.status.state != TaskState.Running) {
                        break;
                    }
                    int size = plan.chunkSize(index);
                    ByteBuffer buffer = buffers[index];
                    if (size != 0) {
                        // pos and the buffer length advance only when read returns the full
                        // requested size.
                        int bytesRead = fi.read(buffer.data, buffer.length, size);
                        if (size == bytesRead) {
                            pos += size;
                            buffer.length = buffer.length + size;
                        }
                    }

                    // A buffer is sent once it reaches 2 MiB, or whenever it holds data and the
                    // plan reports no more for this index.
                    if (buffer.length >= 2 * 1024 * 1024 || ((plan.isFlushable(index) && buffer.length > 0))) {
                        synchronized (mutexes[index]) {
                            // mark is this entry's byte offset within its fragment: the first 2
                            // MiB flush gets mark 0 and moves offsets to 2097152, so the next
                            // flush gets mark 2097152.
                            buffer.mark = offsets[index];
                            offsets[index] += buffer.length;
                            Log.d("upload","正在上传，索引="+index+"\r\n");
                            //添加到待防线程池，等待上传到服务器
                            this.manager.executor.execute(new SegmentWriteTask(this.manager, status, clients, entries, buffer, mutexes, lock, length, fileIds, countDown, semaphores[index]));
                            submitted = true;
                            // A fresh buffer replaces the submitted one, so the writer task keeps
                            // sole use of the old one.
                            buffers[index] = new ByteBuffer(index, 2 * 1024 * 1024 + plan.padding);
                        }
                    }

                    // Wrap back to the first entry after the last.
                    if (++index == total)
                        index = 0;
                }

                // Awaiting without any submitted task would block forever, since nothing would
                // count the latch down.
                if (submitted) {
                    countDown.await();
                }
            } else {
                this.status.written = 0;
            }

            Log.d("upload","收到上传结束信号,exception="+status.error+"taskState="+status.state+"\r\n");

            // Commit needs no error, a full byte count and a still-running state; for an empty
            // file written was set to 0, so the count matches.
            if (this.status.error == null && (this.status.written == srcFile.length() && this.status.state == TaskState.Running)) {
                Log.d("upload","提交事务\r\n");
                RangeMessage submitTransactionRequest = new RangeMessage(transactionId);
                this.status.result = this.manager.clientList.getServer().submitTransaction(submitTransactionRequest);
                if (this.status.result != ResultCode.SUCCESS) {
                    this.status.error = new Exception("SubmitTransaction Error");
                    this.status.state = TaskState.Failed;
                } else {
                    // The new record becomes visible in the folder only after the server accepts
                    // the commit.
                    this.context.addFile(this.status.session);
                    this.status.state = TaskState.Completed;
                    this.status.result = ResultCode.SUCCESS;
                    Log.d("upload","提交事务完成\r\n");
                }
            }
        } catch (Exception exception) {
            this.status.error = exception;
            this.status.state = TaskState.Failed;
        } finally {
            // Any end other than Completed, such as a failure, a cancel or an exception, revokes a
            // transaction that was opened.
            if (this.status.state != TaskState.Completed && transactionId != 0) {
                Log.d("upload","撤销事务\r\n");
                LongValue rollbackRequest = new LongValue(transactionId);
                try {
                    this.status.result = this.manager.clientList.getServer().revokeTransaction(rollbackRequest);
                } catch (Exception e) {
                    this.status.error = e;
                    this.status.state = TaskState.Failed;
                }
            }

            // The input stream is closed here on every path, including early returns.
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Called in finally so waiters are released whether the upload completed or failed.
            this.status.signalDone();
        }
    }
}
