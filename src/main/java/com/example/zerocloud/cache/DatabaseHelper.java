/*
 * Keeps a messaging app's local data in one SQLite database: users with their keys and avatars,
 * direct and group messages, group files, group key pairs, membership and network file paths.
 * Every read or write method brackets its work with openDatabase and closeDatabase, which share a
 * counter, so the writable handle is fetched only by the first opener and closed only when the
 * last holder releases it. Reads walk a cursor and keep the values of the last matching row.
 * Writes build ContentValues and insert or update by id. Avatar getters also leave the row's image
 * bytes and timestamp in instance fields, which getHeadImageTime and getGroupHeadImageTime return
 * afterwards, so those getters are meaningful only after the matching image read.
 */
package com.example.zerocloud.cache;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.bean.FileInfo;
import com.example.zerocloud.cache2.FileRecord;
import com.example.zerocloud.crypto.aes.AesCipher;
import com.example.zerocloud.core.model.MediaRecord;
import com.example.zerocloud.media.ByteFormatter;
import com.example.zerocloud.model.ChunkData;
import com.example.zerocloud.model.FileDetail;
import com.example.zerocloud.model.ShareItem;
import com.example.zerocloud.ui.TaskQueueThread;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Lazily created shared instance handed out by getInstance; the public constructors can still
	 * build separate instances, each with its own open counter.
	 */
	private static DatabaseHelper dbHelper = null;
	/**
	 * Handle shared by every caller of openDatabase; it is valid only while count is above zero.
	 */
	SQLiteDatabase db;
	/**
	 * Created and started in onCreate, which SQLiteOpenHelper runs only when the database file is
	 * first created, so on later launches this stays null.
	 */
	TaskQueueThread handleThread;
	/**
	 * Bytes of the last avatar read by getUserHeadImage, getGroupMemberHeadImage or
	 * getGroupHeadImage; one field is shared by all three.
	 */
	private byte[] blob; 
	/**
	 * count is the open-nesting depth: openDatabase raises it, closeDatabase lowers it, and zero
	 * means the handle is closed.
	 */
	int flag=0,count=0;
	/**
	 * Timestamp column of the last user or group member avatar row read; it keeps its old value
	 * when a lookup finds no row.
	 */
	private  long blobTime;
	/**
	 * Timestamp of the last group avatar row read by getGroupHeadImage.
	 */
	private long blobTime2;
	/**
	 * Schema version is fixed at 1 here, and onCreate runs only for a new file, so a table change
	 * reaches existing installs only if this number is raised and onUpgrade does the work.
	 */
	public DatabaseHelper(Context context) {
		this(context, "yinsi.db", null, 1);
	}
	
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * Synchronized so that two threads asking at the same time get the same instance; the context
	 * passed on the first call is the one kept.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
	    if (dbHelper == null) {
	    	dbHelper = new DatabaseHelper(context);
	    }
	    return dbHelper;
	}
  
	/**
	 * Called by SQLiteOpenHelper inside the first getWritableDatabase when the file does not exist
	 * yet; every statement uses IF NOT EXISTS, so running it again over existing tables changes
	 * nothing.
	 */
	@Override
	public void onCreate(SQLiteDatabase dbLite) {
		 handleThread = new TaskQueueThread();
		 if (!handleThread.isRunning()) {				
				handleThread.start();
		 }		
		 createUserTable(dbLite);
		 createMessageTable(dbLite);
		 createGroupFileTable(dbLite);
		 createGroupTable(dbLite);
		 createGroupMemberTable(dbLite);
		 createGroupKeyTable(dbLite);
		 createGroupMessageTable(dbLite);
		 createNetFileTable(dbLite);
		 
	}
	/**
	 * userId is the primary key, so an insert for an id that already has a row fails and
	 * SQLiteDatabase.insert returns -1 without throwing; callers choose between the insert* and
	 * update* user methods.
	 */
	private void createUserTable(SQLiteDatabase db){
		String sqlCreateTable= "CREATE TABLE IF NOT EXISTS [GPuser]"
				+ " ([userId] INTEGER  NULL PRIMARY KEY,"//用户id
				+ "[userEmail] TEXT   NULL,"//email
				+ "[userPublicKey] INTEGER   NULL,"//公钥
				+ "[userPrivateKey] BLOB   NULL,"//私钥
				+ "[userHeadImage] BLOB  NULL,"//头像
				+ "[userHeadImageTime] INTEGER  NULL);";//头像更新时间
		db.execSQL(sqlCreateTable);
		System.out.println("db用户表ok");		
	}
	/**
	 * id is assigned by AUTOINCREMENT and messageId is not unique, so deleteMessage and
	 * markMessageNeedDeal affect every row that shares a messageId.
	 */
	private void createMessageTable(SQLiteDatabase db){
		String sqlCreateTable= "CREATE TABLE IF NOT EXISTS  [GPmessage]"
				+ " ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"//id		
				+ "[userId] INTEGER  NULL,"//用户id号
				+ "[userName] BLOB  NULL,"//用户名
				+ "[messageTitle] BLOB  NULL,"//标题
				+ "[groupId] INTEGER  NULL,"//信息来源群id
				+ "[groupName] BLOB  NULL,"//群名
				+ "[messageType] INTEGER   NULL,"//信息类型
				+ "[messageTime] INTEGER  NULL,"//发送时间
				+ "[messageId] INTEGER   NULL,"//信息id
				+ "[messageUserId] INTEGER   NULL,"//发送者
				+ "[messageNeedDeal] INTEGER  NULL,"//是否需要处理
				+ "[messageHasDeal] INTEGER  NULL,"//是否已经处理
				+ "[messageDataLen] INTEGER  NULL,"//信息data长度
				+ "[messageData] BLOB  NULL);";//信息data
		db.execSQL(sqlCreateTable);   
		System.out.println("db消息表ok");
	}
	/**
	 * groupFileHasDown holds 0 or 1; rows are per user, group and file, with nothing enforcing
	 * uniqueness of that triple.
	 */
	private void createGroupFileTable(SQLiteDatabase db){
		String sqlCreateTable= "CREATE TABLE IF NOT EXISTS  [GPgroupFile]"
				+ " ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "[userId] INTEGER  NULL,"//用户id号
				+ "[groupId] INTEGER  NULL,"//信息来源群id
				+ "[groupFileId] INTEGER  NULL,"//文件id
				+ "[groupFileHasDown] INTEGER  NULL,"//是否已经下载，0为false,1为true
				+ "[groupFileUploaderId] INTEGER  NULL,"//文件上传人的id
				+ "[groupFileCreateTime] INTEGER   NULL,"//创建时间	
				+ "[groupFileNameLen] INTEGER  NULL,"//文件名长度
				+ "[groupFileName] BLOB  NULL,"//文件名
				+ "[groupFileContentLen] INTEGER  NULL,"//文件内容长度
				+ "[groupFileContent] BLOB  NULL);";//文件内容
		db.execSQL(sqlCreateTable);  
		System.out.println("db文件表ok");		
	}
	/**
	 * Keyed on GPnetFileId alone, so the same file id cannot be stored twice even for different
	 * users or groups.
	 */
	private void createNetFileTable(SQLiteDatabase db){
		String sqlCreateTable= "CREATE TABLE IF NOT EXISTS  [GPnetFile]"
				+ " ([GPnetFileId] INTEGER  NULL PRIMARY KEY,"//网络文件id号
				+ "[userId] INTEGER  NULL,"//用户id
				+ "[groupId] INTEGER  NULL,"//所属群组id
				+ "[GPnetFilePath] TEXT  NULL);";//文件路径		
		db.execSQL(sqlCreateTable);  
		System.out.println("db网络文件表ok");		
	}
	/**
	 * The autoincrement id allows several key rows for one user and group; get then returns the
	 * last row the cursor yields.
	 */
	private void createGroupKeyTable(SQLiteDatabase db){
		String sqlCreateTable= "CREATE TABLE IF NOT EXISTS  [GPusreGroupKey]"
				+ " ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "[userId] INTEGER  NULL,"//用户id
				+ "[groupId] INTEGER  NULL,"//群id
				+ "[groupPublicKey] BLOB  NULL,"//公开秘钥
				+ "[groupPublicKeyLen] INTEGER  NULL,"//公开秘钥长度
				+ "[groupPrivateKeyLen] INTEGER  NULL,"//私有秘钥长度
				+ "[groupPrivateKey] BLOB  NULL);";//私有秘钥
		db.execSQL(sqlCreateTable); 
		System.out.println("ok");
	}
	/**
	 * One row per group holding two sync times, the file pull time (latestTime) and the message
	 * pull time, plus the unread count and avatar.
	 */
	private void createGroupTable(SQLiteDatabase db){
		String sqlCreateTable= "CREATE TABLE IF NOT EXISTS  [GPgroup]"
				+ " ([groupId] INTEGER  NULL PRIMARY KEY,"//群id 
				+ "[latestTime] INTEGER  NULL,"//最新一次文件拉取时间
				+ "[groupMsglatestTime] INTEGER  NULL,"//最新一次消息拉取时间
				+ "[groupUnreadMsgCount] INTEGER  NULL,"//未读信息数
				+ "[groupHeadImage] BLOB  NULL,"//头像
				+ "[groupHeadImageTime] INTEGER  NULL);";//头像更新时间
		db.execSQL(sqlCreateTable);
		System.out.println("db群信息表ok");		
	}
	/**
	 * No uniqueness on member and group, so a repeated insertGroupMember adds a second row rather
	 * than failing.
	 */
	private void createGroupMemberTable(SQLiteDatabase db){
		String sqlCreateTable= "CREATE TABLE IF NOT EXISTS  [GPgroupMember]"
				+ " ([id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "[groupMemberId] INTEGER  NULL ,"//成员id
				+ "[groupId] INTEGER  NULL," //群id
				+ "[groupMemberHeadImage] BLOB  NULL,"//成员头像
				+ "[groupMemberHeadImageTime] INTEGER   NULL);";//更新时间
		db.execSQL(sqlCreateTable);
		System.out.println("db成员表ok");		
	}
	/**
	 * id is an INTEGER PRIMARY KEY without a supplied value in saveGroupMessage, so SQLite fills
	 * it with the next rowid. groupName and groupFileName are declared INTEGER, but SQLite's type
	 * affinity still stores the text or blob values written to them.
	 */
	private void createGroupMessageTable(SQLiteDatabase db){
		String sqlCreateTable= "CREATE TABLE IF NOT EXISTS  [GPgroupMessage]"
				+ " ([id] INTEGER NOT NULL PRIMARY KEY,"//id		
				+ "[userId] INTEGER  NULL,"
				+ "[userName] BLOB  NULL,"
				+ "[groupId] INTEGER  NULL,"
				+ "[groupName] INTEGER  NULL,"
				+ "[messageId] INTEGER   NULL,"
				+ "[messageType] INTEGER   NULL,"
				+ "[messageTime] INTEGER  NULL,"
				+ "[messageUserId] INTEGER  NULL,"
				+ "[messageDisplayTime] INTEGER  NULL,"
				+ "[groupFileId] INTEGER  NULL,"
				+ "[groupFileName] INTEGER  NULL,"
				+ "[groupFileNameLen] INTEGER  NULL,"
				+ "[groupFileHasDown] INTEGER   NULL,"
				+ "[messageDataLen] INTEGER  NULL,"
				+ "[messageData] BLOB  NULL);";
				db.execSQL(sqlCreateTable);    
				System.out.println("db群消息表ok");
	}

	/**
	 * Empty, so raising the version leaves existing tables exactly as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
    
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
     
	/**
	 * Touches an existing row only; when no GPuser row has this userId nothing is written, and
	 * insertUserWithHeadImage must be used instead. The email is overwritten only when non-empty,
	 * so passing null or "" keeps the stored one.
	 */
	public void updateUserHeadImage(byte[] blob,long userId,long time,String email){
		 ContentValues values;
		 SQLiteDatabase db=openDatabase();
		 values = new ContentValues();
		 values.put("userId", userId);
		 values.put("userHeadImage", blob);
		 values.put("userHeadImageTime", time);
		 if(email!=null && !"".equals(email))
			 values.put("userEmail", email);
		 db.update("GPuser", values,  "userId="+userId, null);
		 closeDatabase();
	}

	/**
	 * Returns null when no row matches or the column is null; userPublicKey is declared INTEGER
	 * but holds the blob written by the key setters.
	 */
	public  byte[] getUserPublicKey(long userId){
		SQLiteDatabase db=openDatabase();
		Cursor cur=null;
		byte[] blob=null;
		try {
		 cur=db.rawQuery("select userPublicKey from GPuser where userId="+userId,null);
		 int key_index=cur.getColumnIndex("userPublicKey");
		 while(cur.moveToNext()){
			 blob=cur.getBlob(key_index);
		 }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cur.close();
			closeDatabase();		
		}
		return blob;
	}  
   
	/**
	 * Fails with a -1 return if the user row already exists, because userId is the primary key;
	 * updateUserPublicKey covers that case.
	 */
	public void insertUserPublicKey(long userId,byte[] userPublicKey){
		 SQLiteDatabase db=openDatabase();
		 ContentValues values = new ContentValues();					
		   values.put("userId",userId);									
		   values.put("userPublicKey", userPublicKey);								
		   db.insert("GPuser", null, values);
		   closeDatabase();  
	}   
	/**
	 * Removes every cached group message row for this user and group pair.
	 */
	public void deleteGroupMessages(long userId,long groupId){
		 SQLiteDatabase db=openDatabase();
		 db.delete("GPgroupMessage", "userId = "+userId+" and groupId = "+groupId, null);
		 closeDatabase();
	}	
	/**
	 * delIds must hold ShareItem objects, and each item's offset is used as the groupFileId to
	 * reset; one UPDATE runs per item. An empty list updates nothing but still opens and closes
	 * the handle.
	 */
	public void resetFileDownFlags(long userId,long groupId,List delIds){
		 SQLiteDatabase db=openDatabase();
		 ContentValues values = new ContentValues();		
		 values.put("groupFileHasDown",0); 
		 for(Iterator it=delIds.iterator();it.hasNext();){
			 ShareItem item=(ShareItem)it.next();
		     db.update("GPgroupFile", values, "userId="+userId+" and groupId="+groupId
		    		 +" and groupFileId = "+item.offset, null); 
		 }
		 closeDatabase();		
	}
	/**
	 * Builds one FileInfo per matching row with only id and path set; returns an empty list when
	 * nothing matches.
	 */
	public List getNetFiles(long userId,long groupId){
		SQLiteDatabase db=openDatabase();
		Cursor cur=null;
		List list=new ArrayList();
		try {
		cur=db.rawQuery("select * from GPnetFile where groupId="+groupId+" and userId = "+userId,null);
		int sysIndex=cur.getColumnIndex("GPnetFileId");
		int pathIndex=cur.getColumnIndex("GPnetFilePath");
		 while(cur.moveToNext()){
			 FileInfo fileInfo=new FileInfo();
			 fileInfo.setId(cur.getLong(sysIndex));
			 fileInfo.setPath(cur.getString(pathIndex));
			 list.add(fileInfo);
		 }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cur.close();
			closeDatabase();		
		}
		return list;
	}	
    /**
     * Matches on groupFileId alone, across all users and groups, and writes the given groupId into
     * every matched row along with the flag.
     */
    public void updateGroupFileHasDown(long groupId,long groupFileId,int hasDown){
    	 SQLiteDatabase db=openDatabase();
		 ContentValues values = new ContentValues();			
		 values.put("groupId",groupId); 
		 values.put("groupFileId",groupFileId);  
		 values.put("groupFileHasDown",hasDown);  								
		 db.update("GPgroupFile", values,  "groupFileId="+groupFileId, null);    
		 closeDatabase();	
    }

	/**
	 * The file name is encrypted with aes.encryptStream over its UTF-8 bytes before storing;
	 * groupFileNameLen is stored as the caller passed it, not the encrypted length, and the
	 * content bytes are stored unchanged.
	 */
	public void insertGroupFile(AesCipher aes,long userId,long groupId,long groupFileId,long groupFileUploaderId,long groupFileCreateTime,
			String groupFileName,int groupFileNameLen,long groupFileContentLen,byte[] groupFileContent,int hasDown){
		 SQLiteDatabase db=openDatabase();
		 ContentValues values = new ContentValues();			
			   values.put("userId",userId);
			   values.put("groupId",groupId);
			   values.put("groupFileId",groupFileId);
			   values.put("groupFileUploaderId", groupFileUploaderId);	
			   values.put("groupFileCreateTime",groupFileCreateTime);
			   try {
				byte[] nameByte=aes.encryptStream(groupFileName.getBytes("UTF-8"));
				values.put("groupFileName", nameByte);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			   values.put("groupFileNameLen",groupFileNameLen);
			   values.put("groupFileContentLen",groupFileContentLen);
			   values.put("groupFileContent", groupFileContent);
			   values.put("groupFileHasDown", hasDown);
			   db.insert("GPgroupFile", null, values);	
			   closeDatabase(); 		
	}
	/**
	 * True as soon as at least one membership row matches, whatever its avatar columns hold.
	 */
	public boolean isGroupMember(long groupMemberId,long groupId){
		SQLiteDatabase db=openDatabase();
		Cursor cur=null;
		boolean isMember=false;
		try {
		cur=db.rawQuery("select * from GPgroupMember where groupId = "+groupId+" and groupMemberId = "+groupMemberId,null);
		 while(cur.moveToNext()){
			 isMember=true;
		 }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cur.close();
			closeDatabase();		
		}
		return isMember;
	}

    /**
     * Same matching as updateGroupFileHasDown but on the group message cache: every message row
     * with this groupFileId across all groups gets the flag and the given groupId.
     */
    public void updateGroupMessageFileHasDown(long groupId,long groupFileId,int hasDown){
    	 SQLiteDatabase db=openDatabase();
		 ContentValues values = new ContentValues();			
		 values.put("groupId",groupId); 
		 values.put("groupFileId",groupFileId);  
		 values.put("groupFileHasDown",hasDown);  								
		 db.update("GPgroupMessage", values,  "groupFileId="+groupFileId, null);    
		 closeDatabase();		
    }   
	/**
	 * type 0 sets the file pull time and any other value sets the message pull time; because
	 * groupId is the primary key this fails once the group row exists, and updateGroupTime must be
	 * used.
	 */
	public void insertGroupTime(long groupId,long time,int type){
		 SQLiteDatabase db=openDatabase();
		 ContentValues values = new ContentValues();					
		   values.put("groupId",groupId);									
		   if(type==0)
		   values.put("latestTime", time);		
		   else{
			   values.put("groupMsglatestTime", time);	
		   }
		   db.insert("GPgroup",null, values);  
		   closeDatabase();  
					
	}	
	/**
	 * Fails with a -1 return if GPnetFileId is already stored, since that column is the primary
	 * key.
	 */
	public void insertNetFile(long userId,long groupId,long GPnetFileId,String GPnetFilePath){
		 SQLiteDatabase db=openDatabase();
		 ContentValues values = new ContentValues();					
		   values.put("userId",userId);		
		   values.put("groupId",groupId);
		   values.put("GPnetFileId",GPnetFileId);
		   values.put("GPnetFilePath",GPnetFilePath);							
		   db.insert("GPnetFile",null, values);    
		   closeDatabase();  					
	}
	
	/**
	 * Creates the user row with only id and email; keys and avatar are filled later through the
	 * update methods.
	 */
	public void insertUser(long userId,String email){
		    SQLiteDatabase db=openDatabase();
		    ContentValues values = new ContentValues();					
		    values.put("userId",userId);
		    values.put("userEmail",email);	
		    db.insert("GPuser",null, values);	
		    closeDatabase();  	    	
	}
	@SuppressLint("UseValueOf")
	public Bitmap getUserHeadImage(String where){
		Bitmap bitmap=null;
		 SQLiteDatabase db=openDatabase();
		Cursor cursor=null;
		try {
		if(ByteFormatter.isNumeric(where))
			cursor=db.rawQuery("select * from GPuser where userId = "+new Long(where),null);
		else
			cursor=db.rawQuery("select * from GPuser where userEmail = ?",new String[]{String.valueOf(where)});
		int blobIndex=cursor.getColumnIndex("userHeadImage");
		int  blobTimeIndex=cursor.getColumnIndex("userHeadImageTime");
		while(cursor.moveToNext()){   
		 blob = cursor.getBlob(blobIndex); 
		 blobTime=cursor.getLong(blobTimeIndex);
		 if(blob!=null)
		 bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
		}   
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor!=null)
				cursor.close();
			closeDatabase();
		}
		return bitmap;		
	}

	/**
	 * Valid only after getGroupHeadImage; the value belongs to whichever group was read last.
	 */
	public long getGroupHeadImageTime(){
		return blobTime2;
	}

	/**
	 * Shared by getUserHeadImage and getGroupMemberHeadImage, so it reflects whichever of the two
	 * ran last.
	 */
	public long getHeadImageTime(){
		return blobTime;
	}
    /**
     * groupExists opens and closes the database itself while this method holds it, so count goes 1
     * to 2 and back to 1 and the handle stays open for the following update or insert.
     */
    public void updateUnreadCount(long groupId,int count){
    	 SQLiteDatabase db=openDatabase();
		 ContentValues values = new ContentValues();					
		   values.put("groupId",groupId);									
		   values.put("groupUnreadMsgCount", count);			
		   if(groupExists(groupId)){
			   db.update("GPgroup", values,  "groupId = "+groupId, null);			 
		   }
		   else{	
			  db.insert("GPgroup", null, values);  
		   }
		   closeDatabase(); 	
    }
    /**
     * The FileDetail's last-access value is used as the messageId to match, and its type value is
     * written as the display time.
     */
    public void updateMessageDisplayTime(FileDetail msg){
    	 SQLiteDatabase db=openDatabase();
		 ContentValues values = new ContentValues();					
		   values.put("messageId",msg.getLastAccess());									
		   values.put("messageDisplayTime", msg.getType());			 
		   db.update("GPgroupMessage", values,  "messageId="+msg.getLastAccess(), null);			 
		   closeDatabase(); 	
    }  
    /**
     * Deletes every GPmessage row carrying this messageId, not one row by its own id.
     */
    public void deleteMessage(MediaRecord msg){
		    SQLiteDatabase db=openDatabase();
		    db.delete("GPmessage", "messageId = "+msg.getMessageId(), null);
		    closeDatabase();	    			
    }
	/**
	 * Returns 0 when the group has no row or its count is null, since getInt reads null as 0.
	 */
	public int getUnreadCount(long groupId){
		 SQLiteDatabase db=openDatabase();
		 int unreadCount=0;							
		 Cursor cur=db.rawQuery("select * from GPgroup where groupId = "+groupId,null);	
		 int unreadIndex=cur.getColumnIndex("groupUnreadMsgCount");
		 while(cur.moveToNext()){
			 unreadCount=cur.getInt(unreadIndex);
		 }
		 cur.close();
		 closeDatabase();  
		 return unreadCount;	
   }
	/**
	 * Insert counterpart of updateUserHeadImage with the same email rule; fails if the userId row
	 * already exists.
	 */
	public void insertUserWithHeadImage(byte[] blob,long userId,long time,String email){
		 ContentValues values;
		 SQLiteDatabase db=openDatabase();
		 values = new ContentValues();
		 values.put("userId", userId);
		 values.put("userHeadImage", blob);
		 values.put("userHeadImageTime", time);
		 if(email!=null && !"".equals(email))
			 values.put("userEmail", email);
		 db.insert("GPuser", null, values);
		 closeDatabase();  
	} 
	/**
	 * The in-memory object is flagged before the database write, so it changes even when no row
	 * has this messageId.
	 */
	public void markMessageNeedDeal(MediaRecord msg){		 
		 msg.setNeedDeal(1);
	     SQLiteDatabase db=openDatabase();
		 ContentValues values = new ContentValues();					
		   values.put("messageId",msg.getMessageId());									
		   values.put("messageNeedDeal", 1);			 
		   db.update("GPmessage", values,  "messageId="+msg.getMessageId(), null);			 
		   closeDatabase(); 	   
	}
	
	/**
	 * Fills ChunkData as stored by insertGroupKey: data is the public key, index its length,
	 * digest the private key and size its length. With no row the ChunkData keeps its default
	 * field values, and with several rows the last one wins.
	 */
	public  ChunkData get(long groupId,long userId){
		SQLiteDatabase db=openDatabase();
		Cursor cur=null;
		ChunkData groupKey=new ChunkData();
		try {
			cur=db.rawQuery("select * from GPusreGroupKey where groupId="+groupId+" and userId = "+userId,null);
			int groupPublicKeyIndex=cur.getColumnIndex("groupPublicKey");
			int groupPublicKeyLenIndex=cur.getColumnIndex("groupPublicKeyLen");
			int groupPrivateKeyIndex=cur.getColumnIndex("groupPrivateKey");
			int groupPrivateKeyLenIndex=cur.getColumnIndex("groupPrivateKeyLen");
			while(cur.moveToNext()){
				groupKey.data=cur.getBlob(groupPublicKeyIndex);
				groupKey.index=cur.getInt(groupPublicKeyLenIndex);
				groupKey.digest=cur.getBlob(groupPrivateKeyIndex);
				groupKey.size=cur.getInt(groupPrivateKeyLenIndex); 
			 }	
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				cur.close();
				closeDatabase();
			}
		return groupKey;
	} 
	
	/**
	 * Same type rule as insertGroupTime; when the group has no row the update matches nothing and
	 * writes nothing.
	 */
	public  void updateGroupTime(long groupId,long time,int type){
		SQLiteDatabase db=openDatabase();
		 ContentValues values = new ContentValues();					
		   values.put("groupId",groupId);	
		   if(type==0)
		     values.put("latestTime", time);		
		   else
			  values.put("groupMsglatestTime", time);	  
		   db.update("GPgroup", values,  "groupId="+groupId, null);			 
		   closeDatabase(); 			
	} 
	/**
	 * Field mapping mirrors get, so values written here are read back in the same slots.
	 */
	public void insertGroupKey(long groupId,long userId,ChunkData groupKey){
		SQLiteDatabase db=openDatabase();
		ContentValues values = new ContentValues();					
		   values.put("groupId",groupId);
		   values.put("userId",userId);
		   values.put("groupPrivateKey", groupKey.digest);	
		   values.put("groupPublicKey",groupKey.data);
		   values.put("groupPublicKeyLen",groupKey.index);
		   values.put("groupPrivateKeyLen", groupKey.size);							
		   db.insert("GPusreGroupKey",null, values);    
		   closeDatabase();  	
	}   
	/**
	 * Removes only this user's rows for the file, leaving other users' copies of the same
	 * groupFileId.
	 */
	public void deleteGroupFile(long userId,long groupFileId){
	 SQLiteDatabase db=openDatabase();
	 db.delete("GPgroupFile", "userId = "+userId+" and groupFileId = "+groupFileId, null);
	 closeDatabase();
	
	}
	/**
	 * The where clause adds userId, though GPnetFileId alone already identifies the row.
	 */
	public void deleteNetFile(long userId,long netFileId){
		SQLiteDatabase db=openDatabase();
		db.delete("GPnetFile", "userId = "+userId+" and GPnetFileId = "+netFileId, null);
		closeDatabase();		
	}
	
	/**
	 * Adds a new row even if the member is already listed for the group;
	 * updateGroupMemberHeadImage changes existing rows instead.
	 */
	public void insertGroupMember(long groupId,byte[] headImage,long groupMemberId,long time){
		 SQLiteDatabase db=openDatabase();
		 ContentValues values = new ContentValues();			
		   values.put("groupMemberId",groupMemberId);
		   values.put("groupId",groupId);								
		   values.put("groupMemberHeadImage", headImage);		
		   values.put("groupMemberHeadImageTime", time);		
		   db.insert("GPgroupMember", null, values);    
		   closeDatabase();  	
	}
	/**
	 * Updates every row for this member and group pair, with ids passed as bound string arguments.
	 */
	public void updateGroupMemberHeadImage(long groupId,byte[] headImage,long groupMemberId,long time){
		 SQLiteDatabase db=openDatabase();
		 ContentValues values = new ContentValues();		
		   values.put("groupMemberId",groupMemberId);		   
		   values.put("groupId",groupId);										
		   values.put("groupMemberHeadImage", headImage);		
		   values.put("groupMemberHeadImageTime", time);					
		   db.update("GPgroupMember", values,  "groupMemberId=? and groupId = ?", new String[]{""+groupMemberId,""+groupId});    
		   closeDatabase(); 		
	}
	
	/**
	 * Updates the existing user row only; with no row nothing is stored and insertUserPublicKey is
	 * needed.
	 */
	public void updateUserPublicKey(long userId,byte[] userPublicKey){
		 SQLiteDatabase db=openDatabase();
		 ContentValues values = new ContentValues();					
		   values.put("userId",userId);									
		   values.put("userPublicKey", userPublicKey);								
		   db.update("GPuser", values,  "userId="+userId, null);			
		   closeDatabase();  
	}
	
	/**
	 * Same pattern as updateUserPublicKey, for the private key column.
	 */
	public void updateUserPrivateKey(long userId,byte[] userPrivateKey){
		 SQLiteDatabase db=openDatabase();
		 ContentValues values = new ContentValues();					
		   values.put("userId",userId);									
		   values.put("userPrivateKey", userPrivateKey);								
		   db.update("GPuser", values,  "userId="+userId, null);			
		   closeDatabase();  
	}
	
	/**
	 * Returns null when the user has no row or no private key stored yet.
	 */
	public byte[] getUserPrivateKey(long userId){
		SQLiteDatabase db=openDatabase();
		Cursor cur=null;
		byte[] blob=null;
		try {
		 cur=db.rawQuery("select userPrivateKey from GPuser where userId="+userId,null);
		 int key_index=cur.getColumnIndex("userPrivateKey");
		 while(cur.moveToNext()){
			 blob=cur.getBlob(key_index);
		 }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cur.close();
			closeDatabase();	
		}
		return blob;
	}
	
	/**
	 * Fails if the user row already exists; updateUserPrivateKey covers that case.
	 */
	public void insertUserPrivateKey(long userId,byte[] userPrivateKey){
		 SQLiteDatabase db=openDatabase();
		 ContentValues values = new ContentValues();					
		   values.put("userId",userId);									
		   values.put("userPrivateKey", userPrivateKey);							
		   db.insert("GPuser", null, values);    
		   closeDatabase();    
	}
	/**
	 * type 0 reads the file pull time and type 1 the message pull time; 0 is returned when the
	 * group has no row.
	 */
	public long  getGroupTime(long groupId,int type){
		SQLiteDatabase db=openDatabase();
		Cursor cur=null;
		long time=0L;
		try {
			if(type==0){
			cur=db.rawQuery("select latestTime from GPgroup where groupId="+groupId,null);
			int latestTimeIndex=cur.getColumnIndex("latestTime");
			while(cur.moveToNext()){
				time=cur.getLong(latestTimeIndex);
				}	
			}
			else if(type==1){
				cur=db.rawQuery("select groupMsglatestTime from GPgroup where groupId="+groupId,null);
				int latestTimeIndex=cur.getColumnIndex("groupMsglatestTime");
				while(cur.moveToNext()){
					time=cur.getLong(latestTimeIndex);
					}					
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				cur.close();
				closeDatabase();	
			}
		return time;
	}    
	/**
	 * Update-only: when the group has no row nothing is stored and insertGroupHeadImage is the
	 * call to use.
	 */
	public void updateGroupHeadImage(byte[] blob,long groupId,long time){
		 SQLiteDatabase db=openDatabase();
		 ContentValues values = new ContentValues();					
		   values.put("groupId",groupId);									
		   values.put("groupHeadImage", blob);	
		   values.put("groupHeadImageTime", time);	
		   db.update("GPgroup", values,  "groupId="+groupId, null);			 
		   closeDatabase(); 		
	}  
    /**
     * Fails if the group row already exists, for example after insertGroupTime or
     * updateUnreadCount created it.
     */
    public void insertGroupHeadImage(byte[] blob,long groupId,long time){
		 SQLiteDatabase db=openDatabase();
		 ContentValues values = new ContentValues();					
		   values.put("groupId",groupId);									
		   values.put("groupHeadImage", blob);	
		   values.put("groupHeadImageTime", time);	
		   db.insert("GPgroup", null, values);  
		   closeDatabase(); 		
	} 
	
	/**
	 * Used by updateUnreadCount while the handle is already open; its own open and close only
	 * shift the counter.
	 */
	public boolean groupExists(long groupId){
		SQLiteDatabase db=openDatabase();
		Cursor cur=null;
		boolean flag=false;
		try {
		cur=db.rawQuery("select groupId from GPgroup where groupId = "+groupId,null);
		 while(cur.moveToNext()){
			 flag=true;
		 }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cur.close();
			closeDatabase();		
		}
		return flag;
	}
	
	/**
	 * groupMemberId is narrowed to int before the query; for ids inside the int range the number
	 * is unchanged. Sets blob and blobTime, the same fields getUserHeadImage uses.
	 */
	public Bitmap getGroupMemberHeadImage(long groupId,long groupMemberId){
		Bitmap bitmap=null;
		SQLiteDatabase db=openDatabase();
		String id=new Long(groupMemberId).intValue()+"";
	    Cursor cur=db.rawQuery("select * from GPgroupMember where groupId = "+groupId+" and groupMemberId = "+id,null);
	    int blobIndex=cur.getColumnIndex("groupMemberHeadImage");
	    int blobTimeIndex=cur.getColumnIndex("groupMemberHeadImageTime");
		while(cur.moveToNext()){
			blobTime=cur.getLong(blobTimeIndex);
			blob = cur.getBlob(blobIndex);
		if(blob!=null)
			 bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
		} 
		cur.close();
		closeDatabase();
		return bitmap;
	}  

	/**
	 * True when at least one GPuser row has this id; callers can use it to choose between
	 * insertUser-style and update-style methods.
	 */
	public boolean userExists(long userId){
		boolean flag=false;
		SQLiteDatabase db=openDatabase();
		Cursor cur=null;
		try {
		cur=db.rawQuery("select userId from GPuser where userId = "+userId,null);
		while(cur.moveToNext()){
			flag=true;
		}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cur.close();
			closeDatabase();		
		}
		return flag;
	}
	
	/**
	 * groupId is narrowed to int like the member lookup. Sets blobTime2 for getGroupHeadImageTime
	 * and returns null when there is no row, no image or undecodable bytes.
	 */
	public Bitmap getGroupHeadImage(long groupId){
		Bitmap bitmap=null;
		SQLiteDatabase db=openDatabase();
		int id=new Long(groupId).intValue();
		Cursor cur=null;
		try {
		cur=db.rawQuery("select * from GPgroup where groupId = "+id,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int blobIndex=cur.getColumnIndex("groupHeadImage");
		int  blobTimeIndex=cur.getColumnIndex("groupHeadImageTime");
		while(cur.moveToNext()){
			 blob = cur.getBlob(blobIndex);
			 blobTime2=cur.getLong(blobTimeIndex);
			if(blob!=null)
				 bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
			} 
		 cur.close();	
		 closeDatabase();
		 return bitmap;
	}
	/**
	 * Static, so it goes through the application's fileDatabase helper and that helper's counter,
	 * not through this instance.
	 */
	public static boolean saveGroupMessage(FileRecord info) {
		SQLiteDatabase db=UILApplication.fileDatabase.openDatabase();
		ContentValues values = new ContentValues();
		// FileRecord getters map onto message columns: getId to userId, getSize to groupId,
		// getPath to groupName, getModifiedTime to messageId, getTimestamp to messageUserId and
		// getRevision to messageDataLen.
		values.put("userId", info.getId());
		values.put("userName", info.getName()); 
		values.put("groupId", info.getSize());
		values.put("groupName", info.getPath()); 
		// Stores the enum ordinal, so reordering the constants of the owner type changes the
		// meaning of rows already saved.
		values.put("messageType", info.getOwner().ordinal());
		// Stored as epoch milliseconds from the Date.
		values.put("messageTime", info.getUpdatedAt().getTime());	
		values.put("messageId", info.getModifiedTime());	
		values.put("messageUserId", info.getTimestamp());
		values.put("groupFileId", info.getOffset());
		values.put("groupFileName", info.getExtra());	
		values.put("groupFileNameLen", info.getExtraLength());	
		values.put("messageDataLen", info.getRevision());	
		values.put("messageData", info.getContent());	
		try {
			db.insert("GPgroupMessage",null, values);
		} catch (Exception e) {
			// The return inside finally's try still runs closeDatabase, so the counter is lowered
			// on both paths.
			return false;
		}finally{
			UILApplication.fileDatabase.closeDatabase();
		}
		return true;	
	}
	
	/**
	 * Same column mapping as saveGroupMessage plus messageTitle, without the file columns, written
	 * through this instance into GPmessage.
	 */
	public boolean saveMessage(FileRecord info) {
		SQLiteDatabase db=openDatabase();
		ContentValues values = new ContentValues();
		values.put("messageTitle", info.getTitle() );
		values.put("userId", info.getId());
		values.put("userName", info.getName()); 
		values.put("groupId", info.getSize());
		values.put("groupName", info.getPath()); 
		values.put("messageType", info.getOwner().ordinal());
		values.put("messageTime", info.getUpdatedAt().getTime());	
		values.put("messageId", info.getModifiedTime());	
		values.put("messageUserId", info.getTimestamp());
		values.put("messageDataLen", info.getRevision());	
		values.put("messageData", info.getContent());	
		try {
			db.insert("GPmessage",null, values);
		} catch (Exception e) {
			return false;
		}finally{
			closeDatabase();
		}
		return true;	
	}
	/**
	 * Example: with count 0 the first caller raises it to 1 and fetches the writable handle; a
	 * nested caller raises it to 2 and gets the same handle back without reopening.
	 */
	public synchronized SQLiteDatabase openDatabase(){
		   count++;
	       if(count==1)
	       db=this.getWritableDatabase();
	       return db;
	}
	/**
	 * Example: count 2 drops to 1 and the handle stays open; 1 drops to 0 and it is closed. Calls
	 * must pair one to one with openDatabase, or the count never returns to zero or falls below
	 * it.
	 */
	public synchronized SQLiteDatabase closeDatabase(){	   
		 count--;
	     if(count==0)
	     db.close();
	     return db;
	}
}
