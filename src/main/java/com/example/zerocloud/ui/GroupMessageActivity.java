/*
 * Screen listing the current account's group messages. refreshList loads rows from the GPmessage
 * table for the server client's serial, newest first, as FileRecord objects. It converts each row
 * by message type into a model object, decrypting payloads for some types, and shows the result
 * through MessageAdapter2. The static instance3 and messages fields expose the latest screen and
 * its displayed list to the listener, task and handler classes, which also receive the activity.
 * System messages open GroupMessageItemActivity, join requests open ApplyActivity for a result,
 * and a delete dialog is built on demand.
 */
package com.example.zerocloud.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.MessageAdapter2;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.crypto.aes.AesCipher;
import com.example.zerocloud.core.model.Album;
import com.example.zerocloud.core.model.Attachment;
import com.example.zerocloud.core.model.Comment;
import com.example.zerocloud.core.model.DeviceLink;
import com.example.zerocloud.core.model.Document;
import com.example.zerocloud.core.model.Header;
import com.example.zerocloud.core.model.MediaRecord;
import com.example.zerocloud.core.model.Packet;
import com.example.zerocloud.core.model.Signature;
import com.example.zerocloud.message.LongMessage;
import com.example.zerocloud.cache2.FileRecord;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.core.types.FileAttributes;
import com.example.zerocloud.core.type.FileLocation;
import com.example.zerocloud.core.type.MessageType;
import com.example.zerocloud.cache.DatabaseHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 我的群消息管理
 *
 */
public class GroupMessageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set in initViews to the most recently created screen; onDestroy does not clear it.
	 */
	public static GroupMessageActivity instance3;
	private ListView listView;
	private Button backButton;
	/**
	 * The list the adapter shows. Each refreshList replaces it; if conversion throws, it keeps its
	 * previous value, which on the first load is the empty list from initViews.
	 */
	public static List messages;
	List messageList;
	private AesCipher messageDao;
	ChatSession dataManager;
	DatabaseHelper dbHelper;
	Dialog deleteDialog;
	private Button deleteOkButton, deleteCancelButton;
	private View deleteDialogView;
	MessageAdapter2 messageAdapter;
	LongMessage groupDetail;
	MediaRecord selectedMessage;
	/**
	 * -1 means no row is chosen.
	 */
	int selectedPosition = -1;
	Handler handler8 = new GroupMessageHandler(this);

	/**
	 * groupDetail is assigned before the task is queued, so the task can read it from this
	 * activity when it runs on the worker.
	 */
	void showGroupDetail(long targetGroup) {
		groupDetail = new LongMessage(targetGroup);
		taskThread.addTask(new GroupMessageSendTask(this));
	}

	/**
	 * The Album travels as a Serializable under "sysInfo", the key GroupMessageItemActivity reads
	 * back.
	 */
	void openSysInfo(Album msgData) {
		Intent sysIntent = new Intent(GroupMessageActivity.this, GroupMessageItemActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("sysInfo", msgData);
		sysIntent.putExtras(bundle);
		startActivity(sysIntent);
		slideTransition();
	}

	/**
	 * Runs before refreshList, which needs listView, dbHelper and messageDao set here.
	 */
	private void initViews() {
		dataManager = UILApplication.accountManager;
		messageDao = dataManager.getCipherKey();
		dbHelper = DatabaseHelper.getInstance(GroupMessageActivity.this);
		instance3 = this;
		deleteDialogView = View.inflate(GroupMessageActivity.this, R.layout.dialog_delete, null);
		messages = new ArrayList();
		messageList = new ArrayList();
		backButton = (Button) findViewById(R.id.groupmessage_back);
		listView = (ListView) findViewById(R.id.groupmessage_listview);
		listView.setOnItemClickListener(new GroupMessageItemClickListener(this));
		listView.setOnItemLongClickListener(new GroupMessageItemLongClickListener(this));
		backButton.setOnClickListener(this);
	}

	private void refreshList() {
		// Both steps read the database and decrypt on the calling thread, which in onCreate is the
		// UI thread.
		messageList = loadGroupMessages();
		try {
			messages = convertMessages(messageList, messageDao);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A new adapter is created on each refresh, bound to whatever messages holds after the
		// try.
		messageAdapter = new MessageAdapter2(this, messages);
		listView.setAdapter(messageAdapter);
	}

	/**
	 * Walks src in order and builds one model object per FileRecord, chosen by its message type,
	 * so the output keeps the newest-first order of loadGroupMessages. A null src gives an empty
	 * list. Types with no case fall to the default branch and become a MediaRecord.
	 */
	public List convertMessages(List src, AesCipher cipher) throws UnsupportedEncodingException {
		List des = new ArrayList();
		if (src != null) {
			FileRecord message;
			Iterator iter = src.iterator();
			while (iter.hasNext()) {
				message = (FileRecord) iter.next();
				MessageType type = message.getOwner();
				switch (type) {
					case IntoGroupApply: //	申请加入群
						Document document = new Document();
						document.setDate(message.getUpdatedAt());
						document.setName(message.getName());
						document.setSize(message.getSize());
						document.setPath(message.getPath());
						document.setOwner(message.getOwner());
						document.setUpdatedAt(message.getUpdatedAt());
						document.setModifiedTime(message.getModifiedTime());
						document.setRevision(message.getRevision());
						document.setContent(message.getContent());
						// The applicant is the row's message user; ApplyActivity answers that user.
						document.setTimestamp(message.getTimestamp());
						des.add(document);
						break;

					case SystemInfo: //	系统消息
						Album album = new Album();
						album.setDescription(message.getTitle());
						album.setName(message.getName());
						album.setData(message.getContent());
						album.setRevision(message.getRevision());
						album.setRank(message.getSize());
						album.setPath(message.getPath());
						album.setUpdatedAt(message.getUpdatedAt());
						album.setId(message.getModifiedTime());
						album.setTimestamp(message.getTimestamp());
						album.setStatus(message.getStatus());
						// The content bytes are also decoded as UTF-8 text into url, which
						// GroupMessageItemActivity shows as the message body; this is where
						// UnsupportedEncodingException can arise.
						album.setUrl(new String(message.getContent(), "UTF-8"));
						album.setOwner(message.getOwner());
						album.setDate(message.getUpdatedAt());
						des.add(album);
						break;

					case IntoGroupPass: // 允许加入群
						Signature apply = new Signature();
						apply.setDate(message.getUpdatedAt());
						apply.setName(message.getName());
						apply.setSize(message.getSize());
						apply.setPath(message.getPath());
						apply.setOwner(message.getOwner());
						apply.setUpdatedAt(message.getUpdatedAt());
						apply.setModifiedTime(message.getModifiedTime());
						apply.setKey(message.getContent());
						apply.setRevision(message.getRevision());
						des.add(apply);
						break;

					case IntoGroupRefused: //	拒绝加入群
						Attachment reject = new Attachment();
						reject.setDate(message.getUpdatedAt());
						reject.setName(message.getName());
						reject.setSize(message.getSize());
						reject.setPath(message.getPath());
						reject.setOwner(message.getOwner());
						reject.setUpdatedAt(message.getUpdatedAt());
						reject.setModifiedTime(message.getModifiedTime());
						reject.setContent(message.getContent());
						reject.setRevision(message.getRevision());
						des.add(reject);
						break;

					case GroupDissolved: // 群解散
						Comment dissolve = new Comment();
						dissolve.setDate(message.getUpdatedAt());
						dissolve.setName(message.getName());
						dissolve.setSize(message.getSize());
						dissolve.setPath(message.getPath());
						dissolve.setOwner(message.getOwner());
						dissolve.setUpdatedAt(message.getUpdatedAt());
						dissolve.setModifiedTime(message.getModifiedTime());
						dissolve.setContent(message.getContent());
						dissolve.setRevision(message.getRevision());
						des.add(dissolve);
						break;

					case GroupMemberTypeChanged:
						Header admin = new Header();
						admin.setDate(message.getUpdatedAt());
						admin.setName(message.getName());
						admin.setSize(message.getSize());
						admin.setPath(message.getPath());
						admin.setOwner(message.getOwner());
						admin.setUpdatedAt(message.getUpdatedAt());
						admin.setModifiedTime(message.getModifiedTime());
						// The stored status integer is mapped to a FileAttributes value for this
						// type.
						admin.setCursor(FileAttributes.fromValue(message.getStatus()));
						des.add(admin);
						break;

					case GroupVerChange: // 群版本变更
						DeviceLink loc = new DeviceLink();
						loc.setDate(message.getUpdatedAt());
						loc.setName(message.getName());
						loc.setSize(message.getSize());
						loc.setPath(message.getPath());
						loc.setOwner(message.getOwner());
						loc.setUpdatedAt(message.getUpdatedAt());
						loc.setModifiedTime(message.getModifiedTime());
						// Here the same status integer is mapped to a FileLocation instead.
						loc.setDevice(FileLocation.fromValue(message.getStatus()));
						des.add(loc);
						break;

					case GroupFileDelete:
						Packet packet = new Packet();
						packet.setDate(message.getUpdatedAt());
						packet.setName(message.getName());
						packet.setSize(message.getSize());
						packet.setPath(message.getPath());
						packet.setOwner(message.getOwner());
						// Decrypted through the session rather than the cipher argument, using the
						// stored size and revision with the content.
						byte[] decrypt = dataManager.decryptBlock(message.getSize(),
								message.getContent(), message.getRevision());
						packet.setChecksum(decrypt);
						packet.setUpdatedAt(message.getUpdatedAt());
						packet.setModifiedTime(message.getModifiedTime());
						packet.setOwner(message.getOwner());
						des.add(packet);
						break;

					default:
						MediaRecord msgItem = new MediaRecord();
						msgItem.setAuthor(message.getPath());
						msgItem.setFileSize(message.getSize());
						msgItem.setTitle(message.getName());
						msgItem.setTimestamp(message.getTimestamp());
						msgItem.setModifiedTime(message.getModifiedTime());
						msgItem.setOwner(message.getOwner());
						// Rows without content keep null data; the rest are decrypted with the
						// cipher passed in, using the row's revision.
						byte[] data = message.getContent() != null ?
								cipher.decryptStream(message.getContent(), message.getRevision()) : null;
						msgItem.setData(data);
						des.add(msgItem);
				}
			}
		}
		return des;
	}

	/**
	 * Request code 0 is what onActivityResult checks; the item goes under "msg" and its list index
	 * under "msgPosition".
	 */
	public void openApply(MediaRecord messageItem, int position) {
		Intent reqIntent = new Intent(GroupMessageActivity.this, ApplyActivity.class);
		Bundle reqBundle = new Bundle();
		reqBundle.putSerializable("msg", messageItem);
		reqIntent.putExtras(reqBundle);
		reqIntent.putExtra("msgPosition", position);
		startActivityForResult(reqIntent, 0);
		slideTransition();
	}

	public void showDeleteDialog() {
		// The dialog and its button listeners are set up once, on first use; later calls only show
		// it again.
		if (deleteDialog == null) {
			deleteDialog = new Dialog(this, R.style.FullHeightDialog);
			deleteDialog.setContentView(deleteDialogView);
			deleteOkButton = (Button) deleteDialogView.findViewById(R.id.dialog_delete_ok);
			deleteCancelButton = (Button) deleteDialogView.findViewById(R.id.dialog_delete_cancel);
			deleteOkButton.setOnClickListener(new GroupMessageDeleteListener(this));
			deleteCancelButton.setOnClickListener(new GroupMessageCancelListener(this));
		}
		deleteDialog.show();
	}

	/**
	 * Re-reads the cipher key from the session, then queries every GPmessage row whose userId
	 * equals the server client's serial, newest messageTime first, and wraps each row in a
	 * FileRecord. Any exception is printed and the rows read so far are returned, so a failure
	 * midway yields a partial or empty list rather than an error. The cursor and the database are
	 * closed in finally on every path.
	 */
	public List loadGroupMessages() {
		messageDao = UILApplication.accountManager.getCipherKey();
		List data = new ArrayList();
		SQLiteDatabase db = dbHelper.openDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from GPmessage where userId = " +
					dataManager.getServer().serial + " order by messageTime desc", null);
			// Indexes are looked up once before the loop; a missing column gives -1, and the first
			// read with it throws, ending the load.
			int userIdIndex = cursor.getColumnIndex("userId");
			int userNameIndex = cursor.getColumnIndex("userName");
			int groupIdIndex = cursor.getColumnIndex("groupId");
			int groupNameIndex = cursor.getColumnIndex("groupName");
			int typeIndex = cursor.getColumnIndex("messageType");
			int timeIndex = cursor.getColumnIndex("messageTime");
			int messageIdIndex = cursor.getColumnIndex("messageId");
			int ownerIdIndex = cursor.getColumnIndex("messageUserId");
			int titleIndex = cursor.getColumnIndex("messageTitle");
			int isReadIndex = cursor.getColumnIndex("messageNeedDeal");
			int dataIndex = cursor.getColumnIndex("messageData");
			int dataLenIndex = cursor.getColumnIndex("messageDataLen");
			while (cursor.moveToNext()) {
				long userId = cursor.getLong(userIdIndex);
				String userName = cursor.getString(userNameIndex);
				long groupId = cursor.getLong(groupIdIndex);
				String groupName = cursor.getString(groupNameIndex);
				MessageType type = MessageType.fromValue(cursor.getInt(typeIndex));
				// messageTime holds epoch milliseconds.
				Date time = new Date(cursor.getLong(timeIndex));
				long messageId = cursor.getLong(messageIdIndex);
				long ownerId = cursor.getLong(ownerIdIndex);
				String title = cursor.getString(titleIndex);
				int isRead = cursor.getInt(isReadIndex);
				byte[] data2 = cursor.getBlob(dataIndex);
				int dataLen = cursor.getInt(dataLenIndex);
				FileRecord message = new FileRecord(title, userId, userName, groupName, groupId,
						type, time, data2, dataLen, messageId, ownerId, isRead);
				data.add(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			// Pairs with openDatabase above and runs even when the query fails.
			dbHelper.closeDatabase();
		}
		return data;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the ApplyActivity request is handled. The adapter is just told to redraw the list
		// it already holds; nothing is reloaded from the database.
		if (requestCode == 0) {
			messageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.groupmessage_back:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupmessage);
		// startWorker runs before the list is shown, so item actions can queue tasks.
		startWorker();
		initViews();
		refreshList();
	}

	@Override
	protected void onDestroy() {
		// Guarded in case startWorker never ran.
		if (taskThread != null)
			taskThread.stopRunning();
		super.onDestroy();
	}

}
