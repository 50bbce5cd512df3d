package com.example.zerocloud.cache2;

import com.example.zerocloud.client.FileClient;
import com.example.zerocloud.message.ChunkHeader;
import com.example.zerocloud.message.ChunkRecord;
import com.example.zerocloud.message.FileListing;
import com.example.zerocloud.message.LongValue;
import com.example.zerocloud.message.NamedBlob;
import com.example.zerocloud.message.NamedChunk;
import com.example.zerocloud.message.NamedPairMessage;
import com.example.zerocloud.message.NamedPairRecord;
import com.example.zerocloud.message.NamedTripleMessage;
import com.example.zerocloud.message.RangeMessage;
import com.example.zerocloud.message.TaggedPayload;
import com.example.zerocloud.message.TimestampMessage;
import com.example.zerocloud.model.FileEntry;
import com.example.zerocloud.model.FileHeader;
import com.example.zerocloud.model.Folder;
import com.example.zerocloud.model.SizedFile;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.core.util.FileNames;
import com.example.zerocloud.core.result.ResultCode;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

/**
 * Wraps one session and sends file and folder changes to the server. Each method updates the local
 * tree only after the server returns SUCCESS, so local state stays as it was when a request fails.
 */
public class CloudFileOps {
	ChatSession client = null;
	
	public CloudFileOps(ChatSession client){
		this.client = client;
	}
	/*
	  Name:    deleteFile
	  Intent:  delete the data info and content of the file
	  Params:  file: the file to be deleted
	  Return:  try to delete, the return value indicates whether it is successful
	 */
	public ResultCode deleteFile(FileEntry file){
		
		// Stays 0 if the transaction is never opened. The finally block can then send a rollback
		// carrying id 0.
		long transId = 0;
		ResultCode result = null;
		
		try {
			
			TimestampMessage msg1 = new TimestampMessage();
			msg1.clientTime = 1;
			result = client.getServer().createTransaction(msg1);
			
			if (result == ResultCode.SUCCESS) 
			{
				// The server fills serverTime on the request object, and that value is the
				// transaction id every later message in this delete must carry.
				transId = msg1.serverTime;
				// Each child is a copy held by another client. A copy whose delete fails stops the
				// loop and leads to the rollback.
				for (SizedFile rec : (List<SizedFile>) file.children) {
					
					// 子文件存在的客户端集合删除文件
					FileClient destClient = client.getClientById(rec.owner.userId);
					// The exception is caught below and turns the result into ERROR, which
					// triggers the rollback.
					if(destClient == null)
						throw new Exception("client not exist");
										
					NamedTripleMessage msg2 = new NamedTripleMessage("WP", rec.fileId, rec.size, transId);
					result = destClient.deleteFile(msg2);
					if(result != ResultCode.SUCCESS)
						throw new Exception("DeleteFile Error");
				}
				
				// 删除文件复制信息
				NamedPairMessage msg3 = new NamedPairMessage("WP", file.fileId, transId);
				result = client.getServer().deleteFileInfo(msg3);
				if(result != ResultCode.SUCCESS)
					throw new Exception("DeleteFileInfo Error");
				
				// Submits the transaction. Only its result decides whether the file leaves the
				// local parent.
				RangeMessage msg4 = new RangeMessage(transId);
				result = client.getServer().submitTransaction(msg4);				
				
				if(result == ResultCode.SUCCESS) {
					file.parent.removeFile(file);
				}
			}
			else
			{
				// 未能创建交易，返回其结果
				return result;
			}
			
		
		} catch (Exception e) {
			e.printStackTrace();
			result = ResultCode.ERROR;
		} finally {
			// 失败时回滚交易，返回失败的结果
			if (result != ResultCode.SUCCESS) {
				try {
					LongValue msg5 = new LongValue(transId);
					client.getServer().revokeTransaction(msg5);
				} catch (Exception e) {
					result = ResultCode.ERROR;
				}
			}
		}
		
		return result;
	}
	
	/*
	  Name:    moveFile
	  Intent:  move the file into another directory
	  Params:  file: the file to be moved
	  		   dest: the destination directory
	  Return:  try to move, the return value indicates whether it is successful
	 */
	public ResultCode moveFile(FileEntry file, Folder dest) throws UnsupportedEncodingException{
		ResultCode result = null;
		
		// 生成唯一的文件名
		String fileName = file.name;
		// The loop renames the file while another file in dest carries the same name.
		while (fileNameTaken(dest.files, file)) {
			file.name = FileNames.generateFileName(fileName);
		}
		
		// 名字转成加密的字节
		byte[] data = file.name.getBytes("UTF-8");
		int length = data.length;
		byte[] encrypPwd = client.encrypt(data);
				
		// 移动文件消息
		Folder oldParent = file.parent;
		ChunkHeader msg = new ChunkHeader("WP", file.fileId, dest.fileId, length, encrypPwd);
		try {
			// A thrown exception leaves result null. The method then restores the name and returns
			// null instead of an error code.
			result = client.getServer().moveFile(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 刷新本地数据
		if (result != ResultCode.SUCCESS) {
			// Restores the name that the uniqueness loop may have changed.
			file.name = fileName;
		} else {		
			file.parent = dest;
			// Removes by index from the old parent. If the file is absent, indexOf gives -1 and
			// remove throws.
			int index = oldParent.files.indexOf(file);
			oldParent.files.remove(index);
			dest.files.add(file);
		}
		
		return result;
	}
	
    

	/*
	  Name:    renameFile
	  Intent:  rename the file info
	  Params:  file: the file to be rename
	  		   name: the new file name
	  Return:  try to rename, the return value indicates whether it is successful
	 */
	public ResultCode renameFile(FileEntry file, String name) {
		ResultCode result = null;

		byte[] data = null;
		try {
			data = name.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// If encoding failed, data is still null and this line throws NullPointerException.
		int length = data.length;
		byte[] encrypPwd = client.encrypt(data);

		NamedChunk msg = new NamedChunk("WP", file.fileId, length, encrypPwd);
		try {
			result = client.getServer().renameFile(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The new name is stored locally only after the server accepts it. A null result from an
		// exception counts as failure.
		if (result == ResultCode.SUCCESS) {
			file.name = name;
		}

		return result;
	}
	
	/*
	  Name:    deleteFolder
	  Intent:  delete all the file in the directory and its subfolder and 
	           the directory itself
	  Params:  file: the folder to be deleted
	  Return:  the result of submitting the transaction; any failed step throws
	 */
	public ResultCode deleteFolder(Folder folder){
		
		ResultCode result = null;
		Long transId = null;
		
		// Every failed step throws. The catch block rolls back an opened transaction before
		// rethrowing.
		try {
			
			TimestampMessage msg1 = new TimestampMessage(1);
			result = client.getServer().createTransaction(msg1);
			if(result != ResultCode.SUCCESS)
				throw new Exception("CreateTransaction Error");
			
			// 记录交易ID
			transId = msg1.serverTime;

			// 删除文件夹信息
			NamedPairRecord msg2 = new NamedPairRecord("WP", folder.fileId, msg1.serverTime);
			result = client.getServer().deleteFolderInfo(msg2);
			if(result != ResultCode.SUCCESS)
				throw new Exception("DeleteFolderInfo Error");
			
			// 获取文件夹下所有文件
			FileListing msg3 = new FileListing();
			// The folder id goes in through setTimestamp, the only setter used here to name the
			// folder to list.
			msg3.setTimestamp(folder.fileId);
			msg3.setName("WP");
			msg3.setFlag(true);
			result = client.getServer().getFileInfoList(msg3);
			if(result != ResultCode.SUCCESS)
				throw new Exception("GetFileInfoList Error");
			
			FileHeader files[] = msg3.getFiles();
			int total = files.length;
			for(int index = 0; index < total; index++) {
				// Turns each server header into a local entry, so that the copy list in children
				// can be walked.
				FileEntry fileInfo = folder.parseFile(files[index]);
				
				// 删除文件所有副本
				for (SizedFile rec : (List<SizedFile>) fileInfo.children) {
					
					// 子文件存在的客户端集合删除文件
					FileClient destClient = client.getClientById(rec.owner.userId);
					if(destClient == null)
						throw new Exception("client not exist");
										
					// Stops at the first copy that fails to delete. Copies already deleted stay
					// deleted.
					NamedTripleMessage msg5 = new NamedTripleMessage("WP", rec.fileId, rec.size, msg1.serverTime);
					result = destClient.deleteFile(msg5);
					if(result != ResultCode.SUCCESS)
						throw new Exception("DeleteFile Error");
				}
				
				// 删除文件信息
				NamedPairMessage msg4 = new NamedPairMessage("WP", fileInfo.fileId, msg1.serverTime);
				result = client.getServer().deleteFileInfo(msg4);
				if(result != ResultCode.SUCCESS)
					throw new Exception("DeleteFileInfo Error");
			}
			
			// 提交交易
			RangeMessage msg6 = new RangeMessage(msg1.serverTime);
			result = client.getServer().submitTransaction(msg6);
			if(result != ResultCode.SUCCESS)
				throw new Exception("SubmitTransaction Error");
 		
		} catch (Exception e) {
			// Rethrows the checked exception without declaring it, so callers receive the original
			// exception and no result code.
			if (transId != null) {
				try {
					client.getServer().revokeTransaction(new LongValue(transId));
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			throw CloudFileOps.<RuntimeException>rethrow(e);
		}
		
		return result;
	}
	
    
    
	/*
	  Name:    createFolder
	  Intent:  create an empty folder
	  Params:  parent: the parent folder
	           folder:the folder to be created
	  Return:  whether the operation is completed
	 */
	public ResultCode createFolder(Folder parent, Folder folder) throws UnsupportedEncodingException {
		// Unlike the rename methods, a failed encoding propagates to the caller here.
		byte[] data = folder.name.getBytes("UTF-8");
		int length = data.length;
		byte[] encrypData = client.encrypt(data);

		TaggedPayload msg = new TaggedPayload("WP", parent.fileId, length, encrypData);
		ResultCode result;
		try {
			result = client.getServer().createFolderInfo(msg);
		} catch (Exception e) {
			throw CloudFileOps.<RuntimeException>rethrow(e);
		}

		if (result == ResultCode.SUCCESS) {
			// The new folder's id comes from the sequence that the server writes back into the
			// request.
			folder.fileId = msg.getSequence();
			folder.modified = new Date();
			folder.parent = parent;
			parent.addFolder(folder);
		}

		return result;
	}
	
	/*
	  Name:    renameFolder
	  Intent:  rename the folder info
	  Params:  folder: the folder to be rename
	  		   name: the new folder name
	  Return:  try to rename, the return value indicates whether it is successful
	 */
	public ResultCode renameFolder(Folder folder, String name) {
		ResultCode result = null;

		byte[] data = null;
		try {
			data = name.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		int length = data.length;
		byte[] encrypPwd = client.encrypt(data);

		NamedBlob msg = new NamedBlob("WP", folder.fileId, length, encrypPwd);
		try {
			result = client.getServer().renameFolder(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (result == ResultCode.SUCCESS) {
			folder.name = name;
		}

		return result;
	}
	
	/*
	  Name:    rename
	  Intent:  rename the file or folder info
	  Params:  newName: the new name to be stored
	  		   obj: the file/folder to be renamed
	  Return:  whether the operation is completed
	 */
	public ResultCode rename(String newName, Object obj){
		ResultCode result = null;
		
		// Anything that is not a Folder is cast to FileEntry, and any other type throws
		// ClassCastException.
		if(obj instanceof Folder)
			result = renameFolder((Folder)obj, newName);
		else{
			result = renameFile((FileEntry)obj, newName);
		}
		
		return result;
	}

	/*
	  Name:    createFolderSafely
	  Intent:  creat a new folder on the cloud side without raising any exception
	  Params:  parent: the parent folder
	           folder:the folder to be created
	  Return:  result code
	 */
	public ResultCode createFolderSafely(Folder parent, Folder folder){
		// Starts as SUCCESS; an exception thrown inside createFolder turns it into ERROR.
		ResultCode result = ResultCode.SUCCESS;

		try
		{
			result=createFolder( parent,  folder) ;

		}catch (Exception e){
			e.printStackTrace();
			result = ResultCode.ERROR;
		}

		return result;
	}
    
	/*
	  Name:    moveFolder
	  Intent:  move the given folder to the destination
	  Params:  folder: the folder to be moved
	  		   dest: the destination
	  Return:  whether the operation is completed
	 */
	public ResultCode moveFolder(Folder file, Folder dest) throws UnsupportedEncodingException{
		ResultCode result = null;
		
		// 生成唯一的文件名
		String name = file.name;
		// Renames the folder while another subfolder in dest carries the same name, as in moveFile.
		while (folderNameTaken(dest.subFolders, file)) {
			file.name = FileNames.generateFolderName(name);
		}

		// 名字转成加密的字节
		byte[] data = file.name.getBytes("UTF-8");
		int length = data.length;
		byte[] encrypPwd = client.encrypt(data);

		Folder oldParent = file.parent;
		ChunkRecord msg = new ChunkRecord("WP", file.fileId, dest.fileId, length, encrypPwd);
		try {
			result = client.getServer().moveFolder(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 刷新本地数据
		if (result != ResultCode.SUCCESS) {
			file.name = name;
		} else {
			file.parent = dest;
			// A missing entry gives index -1, and remove(-1) throws.
			int index = oldParent.subFolders.indexOf(file);
			oldParent.subFolders.remove(index);
			dest.subFolders.add(file);
		}
		
		return result;
	}

	private static boolean fileNameTaken(List<?> files, FileEntry file) {
		for (Object o : files) {
			if (o != file && file.name.equals(((FileEntry) o).name))
				return true;
		}
		return false;
	}

	private static boolean folderNameTaken(List<?> folders, Folder folder) {
		for (Object o : folders) {
			if (o != folder && folder.name.equals(((Folder) o).name))
				return true;
		}
		return false;
	}

	// 不声明而抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
