/*
 * Uploads one local file to a group of data servers inside a server transaction. It opens a
 * transaction, decrypts the group's AES key with the user's RSA private key, creates one remote
 * file per group member, and stores the encrypted name plus an encrypted metadata record. It then
 * reads the file round-robin into per-member buffers and hands each full or flushable buffer to a
 * GroupSegmentWriteTask. Once the writers release a shared latch, it commits if every byte is
 * accounted for; otherwise an opened transaction is revoked in finally. The outcome is reported
 * through the OffsetTask fields and signalDone.
 */
package com.example.zerocloud.transfer;

import android.util.Log;

import com.example.zerocloud.core.buffer.ChunkPlan;
import com.example.zerocloud.client.FileClient;
import com.example.zerocloud.crypto.aes.AesCipher;
import com.example.zerocloud.crypto.aes.RsaKey;
import com.example.zerocloud.message.BlobRecord;
import com.example.zerocloud.message.LongQuad;
import com.example.zerocloud.message.LongValue;
import com.example.zerocloud.message.RangeMessage;
import com.example.zerocloud.message.TimestampMessage;
import com.example.zerocloud.model.BaseFile;
import com.example.zerocloud.model.ShareItem;
import com.example.zerocloud.core.state.TaskState;
import com.example.zerocloud.net.util.ByteCodec;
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

class FileUploadTask implements Runnable {
    final String filePath;
    final OffsetTask task;
    final long serverId;
    final CloudDriveTaskFactory factory;
    FileUploadTask(CloudDriveTaskFactory f , long s, String p, OffsetTask t) {
        this.factory=f;
        this.serverId=s;
        this.filePath = p;
        this.task = t;
    }
    @Override
    public void run() {
        // Zero means no transaction was opened yet; the finally block relies on this to skip
        // revoking.
        long transaction=0;
        BufferedInputStream file = null;
        try {
            List<FileClient> dataClients = new ArrayList<>();
            List<BaseFile> fileListBlock=factory.clientList.getGroupServers(serverId);
            int headSize;
            File source= new File(filePath);
            file = new BufferedInputStream(new FileInputStream(source),2097152);
            //---------------创建事务信息-----------------------------------------------------------
            int blockSize = new Random().nextInt(Integer.MAX_VALUE);
            // The plan splits source.length() bytes across fileListBlock.size() members and
            // supplies the chunk offsets, per-index read sizes, flush decisions and buffer
            // headroom used below.
            ChunkPlan plan=new ChunkPlan(blockSize, 1, 4,
                    fileListBlock.size(), source.length());
            Log.d("upload", "创建事务\r\n");
            TimestampMessage timestamp=new TimestampMessage();
            timestamp.clientTime = 1;
            task.result=factory.clientList.getServer().createTransaction(timestamp);
            if(task.result!= ResultCode.SUCCESS) {
                task.error=new Exception("CreateTransaction Error");
                task.state = TaskState.Failed;
                return;
            }
            // The transaction id is read back from the message's serverTime after the call.
            transaction = timestamp.serverTime;
            Log.d("upload", "创建文件信息\r\n");
            ShareItem f1 = new ShareItem();
            f1.hash = source.getName();
            task.result = factory.clientList.fetchGroupKey(serverId);
            if (task.result != ResultCode.SUCCESS) {
                task.error = new Exception("getGroupKey Error");
                task.state = TaskState.Failed;
                return;
            }
            task.result= factory.clientList.fetchUserKey();
            if (task.result != ResultCode.SUCCESS) {
                task.error = new Exception("updateUserPrivateKey Error");
                task.state = TaskState.Failed;
                return;
            }
            byte[] key = new byte[factory.clientList.getPrivateKey().length];
            System.arraycopy(factory.clientList.getPrivateKey(), 0, key, 0, key.length);
            // The group key blob is decrypted with the user's RSA private key, and the result
            // becomes the AES key for both the name and the metadata.
            RsaKey rsaKey = new RsaKey(2048, key,false);
            key = new byte[factory.clientList.groupKeys.data.length];
            System.arraycopy(factory.clientList.groupKeys.data, 0, key, 0, key.length);
            key = factory.clientList.decryptStream(rsaKey, key, factory.clientList.groupKeys.index);
            AesCipher aesKey = new AesCipher(key);
            key=source.getName().getBytes("UTF-8");
            // headSize keeps the plaintext UTF-8 length of the name, since the encryption below
            // replaces key with the ciphertext.
            headSize=key.length;
            key = factory.clientList.encryptStream(aesKey,key);
            ByteArrayOutputStream userData = new ByteArrayOutputStream();
            // Metadata order: file length, block size, a single zero byte, member count, and then
            // each member's file id and mask, appended in the loop.
            userData.write(ByteCodec.encodeLong(source.length()));
            userData.write(ByteCodec.encodeInt(blockSize));
            userData.write(0);
            userData.write(ByteCodec.encodeLong((long) fileListBlock.size()));
            long[] masks = new long[fileListBlock.size()];
            Log.d("upload", "循环创建文件\r\n");
            for (int i = 0; i < fileListBlock.size(); i++) {
                BaseFile baseFile = fileListBlock.get(i);
                // Clients are collected in member order, so dataClients, masks and fileListBlock
                // stay aligned by index for the writer tasks.
                FileClient client = factory.clientList.getClientById( baseFile.owner.userId);
                dataClients.add(client);
                LongQuad lin= new LongQuad(serverId,
                        plan.chunkOffset(i), transaction,baseFile.fileId);
                // If any member fails, the method returns with the transaction still open, and
                // finally then revokes it.
                task.result=client.createGroupFile(lin);
                if (task.result != ResultCode.SUCCESS) {
                    task.error =  new Exception("CreateFile Error");
                    task.state = TaskState.Failed;
                    return;
                }
                masks[i] = lin.getElapsed();
                userData.write(ByteCodec.encodeLong(baseFile.fileId));
                userData.write(ByteCodec.encodeLong(masks[i]));
            }
            byte[] data = factory.clientList.encryptStream(aesKey,userData.toByteArray());
            BlobRecord blob=new BlobRecord(serverId, headSize, userData.size(), key, data, transaction);
            task.result=factory.clientList.getServer().createGroupFileRecord(blob);
            if (task.result != ResultCode.SUCCESS) {
                task.error = new Exception("CreateFileInfo Error");
                task.state = TaskState.Failed;
                return;
            }
            // The checksum of the stored record becomes the id reported in task.offset and in the
            // ShareItem.
            long id=blob.getChecksum();
            task.offset=id;
            f1.expireDate = new Date();
            f1.title = "";
            f1.offset=id;
            // These ShareItem fields carry upload facts rather than what their names suggest:
            // startTime holds the file size, endTime the block size, totalBytes the server id and
            // length the server serial.
            f1.startTime=source.length();
            f1.endTime=blockSize;
            f1.totalBytes=serverId;
            f1.length= factory.clientList.getServer().serial;
            f1.status = 1;
            task.sessionInfo = f1;
            // An empty file skips the send phase; written is set to zero so the commit check can
            // still pass.
            if (source.length() == 0) {
                task.written=0L;
            } else {
                ByteBuffer[] writeBuffers=new ByteBuffer[fileListBlock.size()];
                long[] writeOffsets=new long[fileListBlock.size()];
                CountDownLatch done= new CountDownLatch(1);
                // Each member gets its own buffer, running write offset, lock and one-permit
                // semaphore; the latch and the monitor are shared by all writers.
                Semaphore[] pending = new Semaphore[fileListBlock.size()];
                Object monitor=new Object();
                Object[] lockers = new Object[fileListBlock.size()];
                for (int n = 0; n < writeBuffers.length; n++) {
                    // The member index is stored as the buffer's start, and headroom is added
                    // beyond the 2 MiB segment.
                    writeBuffers[n]=new ByteBuffer(n,2097152+plan.headroom);
                    lockers[n]=new Object();
                    pending[n] = new Semaphore(1);
                }
                //---------------发送文件数据-----------------------------------------------------------
                int index=0;
                boolean dispatched = false;
                int talkers=fileListBlock.size();
                long written = 0L,length=source.length();
                Log.d("upload", new Date().toLocaleString() + "开始拆分文件\r\n");
                // The loop ends when every byte has been read or when the task state leaves
                // Running.
                while (written != length) {
                    if (task.state != TaskState.Running)
                        break;
                    // A read is attempted for the index's planned size, but it only counts if it
                    // returns exactly that many bytes; a short read leaves written unchanged and
                    // the loop keeps going.
                    int readLimit = plan.chunkSize(index);
                    ByteBuffer temp = writeBuffers[index];
                    if (readLimit != 0 && readLimit == file.read(temp.data, temp.length, readLimit)) {
                        written += readLimit;
                        temp.length += readLimit;
                    }
                    // A buffer under 2 MiB is sent only when the plan marks this index flushable
                    // and the buffer holds data; otherwise the loop moves to the next member,
                    // wrapping from the last back to index 0.
                    if(temp.length<2097152) {//小于一块的数据
                        if (!plan.isFlushable(index) || temp.length <= 0) {
                            index++;
                            if (index == talkers)
                                index = 0;
                            continue;
                        }
                    }
                    synchronized (lockers[index]) {
                        Log.d("upload", new Date().toLocaleString() + "开始发送数据，索引=" + index + "\r\n");
                        ByteBuffer sendBuffer=temp;
                        // mark records this segment's position in the member's data; e.g. two full
                        // segments for one member get marks 0 and 2,097,152.
                        sendBuffer.mark = writeOffsets[index];
                        writeOffsets[index] += sendBuffer.length;
                        factory.executor.execute(new GroupSegmentWriteTask(factory,task, dataClients, fileListBlock,
                                sendBuffer, lockers, monitor,length,masks,
                                done, pending[index],serverId));
                        // A fresh buffer replaces the dispatched one, which this loop does not
                        // touch again.
                        writeBuffers[index]=new ByteBuffer(index, 2097152 + plan.headroom);
                        dispatched = true;
                    }
                    index++;
                    if (index == talkers)
                        index = 0;
                }
                try {
                    Log.d("upload", new Date().toLocaleString() + "等待所有任务完成\r\n");
                    // If nothing was dispatched, no writer could release the latch, so the wait is
                    // skipped.
                    if (dispatched)
                        done.await();
                    Log.d("upload", "收到信号量通知\r\n");
                } catch (Exception e) {
                    task.error = e;
                    task.state = TaskState.Failed;
                    return;
                }
            }
            //-----------------提交事务-----------------------------------------------------------
            if (task.error == null && task.written == source.length() && task.state==TaskState.Running) {
                // Reached only with no error, Running state, and task.written equal to the file
                // size; this method sets written only for an empty file.
                Log.d("upload", "准备提交事务\r\n");
                RangeMessage msg = new RangeMessage(transaction);
                task.result=factory.clientList.getServer().submitTransaction(msg);
                if (task.result!=ResultCode.SUCCESS) {
                    task.error =  new Exception("SubmitTransaction Error");
                    task.state = TaskState.Failed;
                    return;
                }
                task.state = TaskState.Completed;
                Log.d("upload", "事务提交完成\r\n");
            }
        } catch (Exception e) {
            task.error = e;
            task.state = TaskState.Failed;
        } finally {
            // Any exit short of Completed, including early returns and exceptions, revokes an
            // opened transaction; a failed revoke overwrites the error.
            if (task.state != TaskState.Completed&&transaction!=0) {
                Log.d("upload", "撤销事务\r\n");
                LongValue msg=new LongValue(transaction);
                try {
                    task.result=factory.clientList.getServer().revokeTransaction(msg);
                } catch (Exception e) {
                    task.error =  e;
                    task.state = TaskState.Failed;
                }
                Log.d("upload", "撤销事务完成\r\n");
            }
            if(file!=null){
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // signalDone runs last on every path, after the stream is closed.
            task.signalDone();
        }
    }
}
