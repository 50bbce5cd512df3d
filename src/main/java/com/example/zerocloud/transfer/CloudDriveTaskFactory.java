/*
 * Root folder of the cloud drive that also starts transfers: each factory method builds a task
 * object, checks that the session can supply the needed clients or servers, and either marks the
 * task Failed with an error or marks it Running and hands a worker runnable to the shared
 * executor. The task is returned at once and the worker updates it later. Workers reach the
 * session and the executor through this factory's package-visible fields.
 */
package com.example.zerocloud.transfer;

import com.example.zerocloud.core.executor.TaskExecutor;
import com.example.zerocloud.model.FileEntry;
import com.example.zerocloud.model.Folder;
import com.example.zerocloud.model.ShareItem;
import com.example.zerocloud.core.state.TaskState;

public class CloudDriveTaskFactory extends Folder {
    /**
     * Each of these three sizes is 2 MiB (2,097,152 bytes); smallBufferSize is 1 MiB.
     */
    private final int blockSize=1024*1024*2;
    private final int segmentSize=1024*1024*2;
    private final int readSize=1024*1024*2;
    private final int smallBufferSize=1024*1024;
    ChatSession clientList=null;
    TaskExecutor executor=TaskExecutor.getInstance();
    public CloudDriveTaskFactory(ChatSession chatSession) {
        this.clientList=chatSession;
        // A null parent makes this folder the root.
        this.parent=null;
        this.name="云盘";
    }
    public UploadTask newClientTask(FileEntry fileEntry, String path, Object callback){
        UploadTask uploadTask=new UploadTask(fileEntry,path,callback);
        if(clientList.getClients()==null){
            uploadTask.error=new Exception("DataClientList is null");
            uploadTask.state = TaskState.Failed;
        }else {
            uploadTask.state = TaskState.Running;
            executor.execute(new SingleFileDownloader(this, fileEntry, path, uploadTask));
        }
        return uploadTask;
    }
    public SessionTask newFileTask(ShareItem currentFile, String path, Object consumer) {
        SessionTask downloadTask=new SessionTask(currentFile,path,consumer);
        // totalBytes is used as a server id here; FileUploadTask stores the server id in that
        // field of the ShareItem it produces.
        if(clientList.getGroupServers(currentFile.totalBytes)==null){
            downloadTask.error=new Exception("DataClientList is null");
            downloadTask.state = TaskState.Failed;
        }else {
            downloadTask.state = TaskState.Running;
            executor.execute(new MultiFileDownloader(this, currentFile, path, downloadTask));
        }
        return downloadTask;
    }
    public OffsetTask newServerTask(String path,long serverId, Object callback) {
        OffsetTask offsetTask=new OffsetTask(path, serverId,callback);
        if(clientList.getGroupServers(serverId)==null){
            offsetTask.error=new Exception("DataServer is null");
            offsetTask.state = TaskState.Failed;
        }else {
            offsetTask.state = TaskState.Running;
            executor.execute(new FileUploadTask(this,serverId, path, offsetTask));
        }
        return offsetTask;
    }
    public FileTask newServerListTask(String path,Folder parent, Object callback) {
        FileTask fileTask=new FileTask(path, parent,callback);
        // Only a null serverEntries list fails the task; an empty list still starts the worker.
        if(clientList.serverEntries==null){
            fileTask.error=new Exception("DataServerList is null");
            fileTask.state = TaskState.Failed;
        }else {
            fileTask.state = TaskState.Running;
            executor.execute(new FileUploadTask2(this, path,fileTask, parent));
        }
        return fileTask;
    }
}
