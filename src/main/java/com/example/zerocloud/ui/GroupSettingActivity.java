/*
 * Runs the group settings screen: onCreate reads the group passed as the "GE" extra into the
 * static groupEntity, fills the header views from it, and hands database and network work to tasks
 * queued on the inherited taskThread, each built with this activity. Member lists return through
 * sortMembers, which orders them, starts avatar loading and binds the horizontal member strip.
 * findMyMember records the current user's member so that onClick can gate actions by role. Editing
 * dialogs and confirmation popups are built once and then reused. An avatar change goes through
 * pick or capture, then crop, decode and upload.
 */
package com.example.zerocloud.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.GroupUserAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.model.CustomFile;
import com.example.zerocloud.client.ZeroCloudClient;
import com.example.zerocloud.model.RecordItem;
import com.example.zerocloud.model.ShareItem;
import com.example.zerocloud.message.FileContentPacket;
import com.example.zerocloud.message.TimestampPacket;
import com.example.zerocloud.core.type.ImageSize;
import com.example.zerocloud.core.types.FileAttributes;
import com.example.zerocloud.core.type.FileLocation;
import com.example.zerocloud.cache.DatabaseHelper;
import com.example.zerocloud.media.AvatarLoader;
import com.example.zerocloud.media.BitmapLoader;
import com.example.zerocloud.media.StorageUtil;
import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.view.CircleImageView;
import com.example.zerocloud.view.HorizontalListView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class GroupSettingActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Set in initViews; the serial of currentUser3 keys every database call, the local file query
	 * and the cache picture path.
	 */
	ChatSession application;
	DatabaseHelper dbHelper;
	/**
	 * Static and set from the "GE" extra in onCreate; its size field is passed as the group key to
	 * the database, file and avatar loader calls.
	 */
	public static CustomFile groupEntity;
	CircleImageView avatarView;
	private ImageView nameEditIcon,noticeIcon,contentIcon,usersIcon,nameClearView,noticeClearView,contentClearView,allShare,documentShare,imageShare,videoShare,musicShare;
	private Button headerButton,exitButtonRef,alertOkButton,alertCancelButton,exitOkButton,exitCancelButton,nameOkButton,nameCancelButton,noticeOkButton,noticeCancelButton,contentOkButton,contentCancelButton;
	private TextView peopleText,clearMsgText,clearFileText,permissionButton,divButton,idText,allText,adminText,forbidText,personCountText;
	public TextView nameText,typeText,noticeText,contentText;
	private HorizontalListView group_photo;
	/**
	 * Set to this in onCreate; because it is static it refers to the most recently created
	 * instance.
	 */
	public static GroupSettingActivity instance4;
	EditText nameEditText,noticeEditText,contentEditText;
	private ViewGroup.LayoutParams LP=new ViewGroup.LayoutParams(-2,-2);
	Dialog nameDialog,noticeDialog,contentDialog;
	private View nameDialogView,noticeDialogView,contentDialogView;
	String picturePath,emptyText="";;
	/**
	 * Holds the "groupMem" entry written by findMyMember and is copied into every share intent
	 * that onClick starts.
	 */
	private Bundle b=new Bundle();
	/**
	 * Both lists are cleared at the start of each sortMembers call, so repeated member loads do
	 * not pile up entries.
	 */
	List adminList=new ArrayList(),normalList=new ArrayList();
	/**
	 * Only sortedMembers gets a list here; groupMembers and groupFiles stay null until initViews
	 * gives them empty lists, and loadFiles later replaces groupFiles.
	 */
	public static List groupMembers,groupFiles,sortedMembers=new ArrayList();
	FileContentPacket groupDetail;
	/**
	 * handler and handler9 refer to the same handler instance.
	 */
	Handler handler9=new GroupSettingHandler(this);
	Handler handler=handler9;
	TimestampPacket TimePacket;
	private PopupWindow window5,window6,window7;
	private View view5,view6,view7;
	/**
	 * Null until findMyMember finds a member whose userId equals the current user's serial; the
	 * role checks in onClick read it.
	 */
	private RecordItem myMember;
	private GroupUserAdapter Adapter2;
	private File pictureFile;
	AvatarLoader fileLoader;
	int typeIndex;
	byte[] photoBytes;
	Uri photoUri;
	Bitmap photoBitmap,photoBitmap2,photoBitmapTemp = null;
	Dialog typeDialog,avatarDialog = null;
	private View inflate3,inflate4=null;
	private TextView type1Text,type2Text,type3Text,type4Text,type5Text,type6Text,touxiang_local=null,touxiang_photo = null;
	private Button touxiang_cancel = null;
	ZeroCloudClient currentUser3;
	/**
	 * Indexed by the group's category ordinal in refreshViews; its six entries line up with the
	 * six option listeners in showTypeDialog, so the ordinal must be between 0 and 5.
	 */
	String[] type2={"亲人朋友","校友同学","工作同事","兴趣爱好","生活休闲","娱乐游戏"};
	Date currentDate,createDate;

	/**
	 * Replaces the whole groupFiles list with the locally stored files for this user and group, so
	 * clearGroupFiles then works on the loaded set.
	 */
	public void loadFiles() {
		groupFiles= application.loadLocalGroupFiles(currentUser3.serial, groupEntity.size);
	}

	public void clearGroupMessages() {
		// Database rows go first, then the in-memory message list shared with ChatActivity is
		// cleared and its adapter notified, so an open chat view does not keep showing deleted
		// messages.
		dbHelper.deleteGroupMessages(currentUser3.serial, groupEntity.size);
		ToastUtil.show(this, "清理完成");
		ChatActivity.messages.clear();
		ChatActivity.notifyAdapter();
		
	}

	public void clearGroupFiles() {
		// Collects only entries whose status is 1; if groupFiles is still the empty list from
		// initViews, an empty list is passed to resetFileDownFlags.
		List files = new ArrayList();
		for (Iterator localIterator = groupFiles.iterator();localIterator.hasNext();) {
			ShareItem file = (ShareItem) localIterator.next();
			if (file.status == 1) 
				files.add(file);
		}
		dbHelper.resetFileDownFlags(currentUser3.serial, groupEntity.size,files);
		ToastUtil.show(this, "清理完成");
		
	}

	private void exitGroup() {
		
		// Reached only from the exit popup's confirm button, which onClick shows only to members
		// who are not the creator.
		taskThread.addTask(new GroupSettingQuitTask(this));
	}

	private void showAvatarDialog() 
	{
		// Built on first use and reused afterwards; it needs inflate4, which initViews inflates,
		// so initViews must run first.
		if (avatarDialog == null) 
		{
			avatarDialog = new Dialog(this, R.style.FullHeightDialog);
			avatarDialog.setContentView(inflate4, LP);
			touxiang_local = ((TextView) inflate4.findViewById(R.id.dialog_touxiang_local));
			touxiang_photo = ((TextView)inflate4.findViewById(R.id.dialog_touxiang_photo));
			touxiang_cancel = ((Button) inflate4.findViewById(R.id.dialog_touxiang_cancel));
			this.touxiang_local.setOnClickListener(new GroupSettingLocalPhotoListener(this));
			this.touxiang_photo.setOnClickListener(new GroupSettingPhotoCaptureListener(this));
			this.touxiang_cancel.setOnClickListener(new GroupSettingPhotoCancelListener(this));
		}
		avatarDialog.show();
	}

	/**
	 * Reads only groupEntity, which comes from the intent, so it can run at once without waiting
	 * for queued tasks; with getModifiedTime 12 and getUploadTime 50 both count views show
	 * "12/50".
	 */
	final void refreshViews() {
		nameText.setText(groupEntity.getName());
		idText.setText(groupEntity.getSize() + "");
		typeIndex = groupEntity.getCategory().ordinal();

		typeText.setText(this.type2[typeIndex]);
		personCountText.setText(groupEntity.getModifiedTime() + "/" + groupEntity.getUploadTime());
		peopleText.setText(groupEntity.getModifiedTime() + "/" + groupEntity.getUploadTime());
		contentText.setText(groupEntity.getPath());
	}

	private void confirmAlert()
	{
		
		// Queued only from the confirm button of window6, after the popup has been dismissed.
		taskThread.addTask(new DissolveGroupTask(this));
	}

	private void setGroupType(int types) 
	{
	
		// Receives the option index chosen in the type dialog and queues the change on taskThread.
		taskThread.addTask(new SetMemberRoleTask(this, types));
	}

	private void showAvatar(Bitmap bitmap) 
	{
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		avatarView.setImageDrawable(bd);
	}

	private void cropPhoto(Uri uri) 
	{
		// Asks a crop activity for a square (aspectX and aspectY 1) JPEG of 400 by 400 pixels.
		Intent it = new Intent("com.android.camera.action.CROP");
		it.setDataAndType(uri, "image/*");
		it.putExtra("crop", "true");
		it.putExtra("aspectX", 1);
		it.putExtra("aspectY", 1);
		it.putExtra("outputX", 400);
		it.putExtra("outputY", 400);
		// photoUri is stored before the crop starts, so case 3 of onActivityResult reads the
		// cropped file from this same temp.jpg path.
		photoUri = Uri.parse("file:///" + StorageUtil.getStoragePath() + "/temp.jpg");
		it.putExtra("output", photoUri);
		it.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// Request code 3 sends the crop result to the decode-and-upload branch of
		// onActivityResult.
		startActivityForResult(it, 3);
	}

	private void applyPermission(FileLocation location, String value) 
	{
		// The three options of the permission popup each pass a different FileLocation constant
		// with an empty value.
		taskThread.addTask(new GroupSettingModifyTask(this, location, value));
	}

	// Entry points for the listener and task classes of this screen
	static void access$400(GroupSettingActivity activity, int types) {
		activity.setGroupType(types);
	}

	static void access$500(GroupSettingActivity activity, List list) {
		activity.sortMembers(list);
	}

	private void uploadAvatar(byte[] bytes) 
	{
		// The bytes are the PNG encoding of the cropped bitmap made in case 3 of onActivityResult.
		taskThread.addTask(new UploadAvatarTask(this, bytes));
	}

	private void showNoticeDialog(String value) 
	{
		// Built and wired on first use only; later calls just reset the text and show it again.
		if (noticeDialog == null) 
		{
			noticeDialog = new Dialog(this, R.style.FullHeightDialog);
			noticeDialog.setContentView(noticeDialogView, LP);
			noticeEditText = (EditText) noticeDialogView.findViewById(R.id.group_dialog_editText);
			noticeClearView = (ImageView) noticeDialogView.findViewById(R.id.dialog_clear);
			noticeOkButton = (Button) noticeDialogView.findViewById(R.id.group_dialog_ok);
			noticeCancelButton = (Button) noticeDialogView.findViewById(R.id.group_dialog_cancel);
			noticeClearView.setOnClickListener(new GroupSettingClearNameListener(this));
			noticeOkButton.setOnClickListener(new GroupSettingNameConfirmListener(this));
			noticeCancelButton.setOnClickListener(new GroupSettingNameCancelListener(this));
		}
		// The text is set on every call, so the dialog opens with the notice currently shown on
		// screen, which onClick passes in.
		noticeEditText.setText(value);
		noticeDialog.show();
		BaseActivity.showKeyboardLater(this);
	}

	// Orders members as creator, administrators, others and queues at most seven avatars
	private void sortMembers(List list) {
		adminList.clear();
		normalList.clear();
		List localArrayList = new ArrayList();
		Object localObject = list.iterator();
		RecordItem member;
		while (((Iterator) localObject).hasNext()) {
			member = (RecordItem) ((Iterator) localObject).next();
			if (member.getRole() == FileAttributes.creator) 
				localArrayList.add(member);
			 else if (member.getRole() == FileAttributes.administrator)
				adminList.add(member);
			else
				normalList.add(member);
		}
		localArrayList.addAll(adminList);
		localArrayList.addAll(normalList);
		sortedMembers = localArrayList;
		// A new loader is built on every call for this group at medium image size and replaces the
		// previous reference.
		fileLoader = new AvatarLoader(this, ImageSize.Middle, groupEntity.size, 0);
		// For example, one creator, two administrators and nine others give a sorted list of
		// twelve, of which the first seven (creator, both administrators, four others) are queued;
		// with three members all three are queued.
		int k = 0;
		if (localArrayList.size() < 7) {
			while (k < localArrayList.size()) {
				this.fileLoader.enqueue((RecordItem) localArrayList.get(k));
				k++;
			}
			
		} 
		else {
			while (k < 7) {
				this.fileLoader.enqueue((RecordItem) localArrayList.get(k));
				k++;
			}
		}
			
		this.fileLoader.resumeLoading();
		// start() may be called only once on a thread, so it runs only if the loader is not yet
		// alive; resumeLoading() has already been called so the queue gets processed.
		if (!this.fileLoader.isAlive()) 
			this.fileLoader.start();
		
		// The adapter receives the full ordered list, not only the members whose avatars were
		// queued.
		Adapter2 = new GroupUserAdapter(this, localArrayList);
		this.group_photo.setAdapter(this.Adapter2);
	}

	private void showNameDialog(String value)
	{
		// Built on first use; the edit text, clear icon and both buttons are looked up inside
		// nameDialogView, not in the activity layout.
		if (nameDialog == null) 
		{
			nameDialog = new Dialog(this, R.style.FullHeightDialog);
			nameDialog.setContentView(nameDialogView, LP);
			nameEditText = (EditText) nameDialogView.findViewById(R.id.group_dialog_editText);
			nameClearView = (ImageView) nameDialogView.findViewById(R.id.dialog_clear);
			nameOkButton = (Button) nameDialogView.findViewById(R.id.group_dialog_ok);
			nameCancelButton = (Button) nameDialogView.findViewById(R.id.group_dialog_cancel);
			nameClearView.setOnClickListener(new GroupSettingClearDescListener(this));
			nameOkButton.setOnClickListener(new GroupSettingDescConfirmListener(this));
			nameCancelButton.setOnClickListener(new GroupSettingDescCancelListener(this));
		}
		// Prefilled with the current name text that onClick passes in, then the keyboard is shown.
		nameEditText.setText(value);
		nameDialog.show();
		BaseActivity.showKeyboardLater(this);
	}

	private void showContentDialog(String value) 
	{
		// Uses its own ids (editText2, ok2, cancel2) because it is inflated from a different
		// layout than the name and notice dialogs.
		if (contentDialog == null) 
		{
			contentDialog = new Dialog(this, R.style.FullHeightDialog);
			contentDialog.setContentView(contentDialogView, LP);
			contentEditText = (EditText) contentDialogView.findViewById(R.id.group_dialog_editText2);
			contentClearView = (ImageView) contentDialogView.findViewById(R.id.dialog_clear);
			contentOkButton = (Button) contentDialogView.findViewById(R.id.group_dialog_ok2);
			contentCancelButton = (Button) contentDialogView.findViewById(R.id.group_dialog_cancel2);
			contentClearView.setOnClickListener(new GroupSettingClearTagListener(this));
			contentOkButton.setOnClickListener(new GroupSettingTagConfirmListener(this));
			contentCancelButton.setOnClickListener(new GroupSettingTagCancelListener(this));
		}
		contentEditText.setText(value);
		contentDialog.show();
		BaseActivity.showKeyboardLater(this);
	}

	/**
	 * Each of these three update methods queues a task carrying the edited text; the view refresh
	 * is left to that task.
	 */
	final void updateName(String value) 
	{
		

		taskThread.addTask(new GroupSettingRenameTask(this, value));
	}

	final void updateNotice(String value) 
	{
		
		taskThread.addTask(new GroupSettingTransferTask(this, value));
	}

	final void updateContent(String value) 
	{
		
		taskThread.addTask(new MemberFetchTask(this, value));
	}


	/**
	 * refreshViews runs synchronously between queued loads, so the header shows intent data while
	 * members, notice, type and chat history load on taskThread.
	 */
	private void loadAll() 
	{
		this.loadGroupMembers();
		this.refreshViews();
		this.loadGroupNotice();
		this.loadGroupType();
		this.loadCreateDate();
	}

	private void initViews() 
	{
		// The loading dialog is shown before any view lookup.
		loadingDialog.setMessage("正在加载···");
		loadingDialog.show();
		groupFiles= new ArrayList();
		this.application = UILApplication.accountManager;
		this.currentUser3 = this.application.getServer();
		this.dbHelper = DatabaseHelper.getInstance(this);
		// For example, a serial of 42 gives appRootDir + "/42/picture/image.jpg", so each account
		// has its own cache picture.
		this.picturePath = (UILApplication.appRootDir + "/" + this.currentUser3.serial + "/picture/image.jpg");
		// Dialog and popup layouts are inflated once here; the lazy show methods attach these same
		// views when they first build their dialogs.
		this.inflate3 = View.inflate(this, R.layout.dialog_type, null);
		this.inflate4 = View.inflate(this, R.layout.dialog_touxiang, null);
		avatarView = (CircleImageView) findViewById(R.id.group_deafult_img);
		avatarView.setOnClickListener(this);
		groupMembers = new ArrayList();
		headerButton = (Button) findViewById(R.id.group_header);
		nameEditIcon = (ImageView) findViewById(R.id.group_image_name);
		nameText = (TextView) findViewById(R.id.group_text_name);
		idText = (TextView) findViewById(R.id.group_text_ID);
		typeText = (TextView) findViewById(R.id.group_text_type);
		peopleText = (TextView) findViewById(R.id.group_text_peoples);
		noticeText = (TextView) findViewById(R.id.group_text_notice);
		noticeIcon = (ImageView) findViewById(R.id.group_image_notice);
		contentIcon = (ImageView) findViewById(R.id.group_image_content);
		contentText = (TextView) findViewById(R.id.group_text_content);
		personCountText = ((TextView) findViewById(R.id.groupset_personcount));
		usersIcon = ((ImageView) findViewById(R.id.groupset_users));
		group_photo = ((HorizontalListView) findViewById(R.id.groupset_horizonlistview));
		permissionButton = ((TextView) findViewById(R.id.group_button_permission));
		divButton = ((TextView) findViewById(R.id.group_button_div));
		clearFileText = ((TextView) findViewById(R.id.group_clear_groupfile));
		clearMsgText = ((TextView) findViewById(R.id.group_clear_groupmsg));
		exitButtonRef = ((Button) findViewById(R.id.group_button_exit));
		view5 = LayoutInflater.from(this).inflate(R.layout.group_pop_set, null);
		view6 = LayoutInflater.from(this).inflate(R.layout.group_pop_alert, null);
		view7 = LayoutInflater.from(this).inflate(R.layout.group_pop_exit,null);
		// window5 holds the three permission choices, window6 the dissolve confirmation and
		// window7 the exit confirmation; onClick opens and dismisses them.
		window5 = new PopupWindow(view5, -1, -2, true);
		window6 = new PopupWindow(view6, -1, -2, true);
		window7 = new PopupWindow(view7, -1, -2, true);
		noticeDialogView = LayoutInflater.from(this).inflate(R.layout.group_dialog_notice, null);
		contentDialogView = LayoutInflater.from(this).inflate(R.layout.group_dialog_content, null);
		nameDialogView = LayoutInflater.from(this).inflate(R.layout.group_dialog_name, null);
		documentShare = (ImageView) findViewById(R.id.share_document);
		allShare = (ImageView) findViewById(R.id.share_all);
		musicShare = (ImageView) findViewById(R.id.share_music);
		imageShare = (ImageView) findViewById(R.id.share_image);
		videoShare = (ImageView) findViewById(R.id.share_video);
		this.typeText.setOnClickListener(this);
		this.headerButton.setOnClickListener(this);
		this.nameEditIcon.setOnClickListener(this);
		this.noticeIcon.setOnClickListener(this);
		this.contentIcon.setOnClickListener(this);
		this.usersIcon.setOnClickListener(this);
		this.permissionButton.setOnClickListener(this);
		this.divButton.setOnClickListener(this);
		this.findViewById(R.id.group_button_transfer).setOnClickListener(this);
		this.exitButtonRef.setOnClickListener(this);
		this.clearFileText.setOnClickListener(this);
		this.clearMsgText.setOnClickListener(this);
		this.documentShare.setOnClickListener(this);
		this.allShare.setOnClickListener(this);
		this.musicShare.setOnClickListener(this);
		this.imageShare.setOnClickListener(this);
		this.videoShare.setOnClickListener(this);
		// Popup children are looked up inside their own inflated views because the popups are not
		// part of the activity's content view.
		this.allText = ((TextView) this.view5.findViewById(R.id.group_text_all));
		this.adminText = ((TextView) this.view5.findViewById(R.id.group_text_admin));
		this.forbidText = ((TextView) this.view5.findViewById(R.id.group_text_forbid));
		this.alertOkButton = ((Button) this.view6.findViewById(R.id.group_button_alert_ok));
		this.alertCancelButton = ((Button) this.view6.findViewById(R.id.group_button_alert_cancel));
		this.exitOkButton = ((Button) this.view7.findViewById(R.id.group_button_exit_ok));
		this.exitCancelButton = ((Button) this.view7.findViewById(R.id.group_button_exit_cancel));
		this.allText.setOnClickListener(this);
		this.adminText.setOnClickListener(this);
		this.forbidText.setOnClickListener(this);
		this.alertOkButton.setOnClickListener(this);
		this.alertCancelButton.setOnClickListener(this);
		this.exitOkButton.setOnClickListener(this);
		this.exitCancelButton.setOnClickListener(this);
	}

	private void prepareCacheFile() 
	{
		// Parent folders and an empty file are created only when the parent folder is missing; if
		// the folder already exists nothing is created here.
		this.pictureFile = new File(this.picturePath);
		if (!this.pictureFile.getParentFile().exists()) 
		{
			this.pictureFile.getParentFile().mkdirs();
			try {
				this.pictureFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void showTypeDialog() 
	{
		// Built on first use; the six option views get one listener each, in the same order as the
		// entries of type2.
		if (typeDialog == null) 
		{
			typeDialog = new Dialog(this, R.style.FullHeightDialog);
			typeDialog.setContentView(inflate3);
			type1Text = (TextView) inflate3.findViewById(R.id.type1);
			type2Text = (TextView) inflate3.findViewById(R.id.type2);
			type3Text = (TextView) inflate3.findViewById(R.id.type3);
			type4Text = (TextView) inflate3.findViewById(R.id.type4);
			type5Text = (TextView) inflate3.findViewById(R.id.type5);
			type6Text = (TextView) inflate3.findViewById(R.id.type6);
			type1Text.setOnClickListener(new ActionSheetOption0Listener(this));
			type2Text.setOnClickListener(new ActionSheetOption1Listener(this));
			type3Text.setOnClickListener(new ActionSheetOption2Listener(this));
			type4Text.setOnClickListener(new ActionSheetOption3Listener(this));
			type5Text.setOnClickListener(new ActionSheetOption4Listener(this));
			type6Text.setOnClickListener(new ActionSheetOption5Listener(this));
		}
		
		typeDialog.show();
	}

	/**
	 * If several members match, the last one wins; if none match, myMember keeps its earlier
	 * value.
	 */
	public void findMyMember(List list) {
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			RecordItem member = (RecordItem) iter.next();
			if (member.userId == this.currentUser3.serial)
				myMember = member;
		}
	
		// Written after the scan whether or not a match was found, so "groupMem" can hold null.
		b.putSerializable("groupMem", this.myMember);
	}

	public void loadGroupMembers() 
	{
		// This and the other load methods below only queue work on taskThread; none of them reads
		// the result.
		taskThread.addTask(new GroupSettingFirstTask(this));
	}

	public void loadGroupNotice() 
	{
		taskThread.addTask(new GroupSettingSetAdminTask(this));
	}


	public void loadPhotos() 
	{
		taskThread.addTask(new GroupInfoLoadTask(this));
	}

	public void loadGroupType() 
	{
		taskThread.addTask(new LoadGroupAvatarTask(this));
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Zero is Activity.RESULT_CANCELED, so a cancelled pick, capture, crop or transfer changes
		// nothing.
		if (resultCode != 0)
			switch (requestCode) 
			{
			// Request 1 gets a content URI in data and passes it to cropPhoto, whose result comes
			// back as request 3.
			case 1:
				Cursor cursor = this.getContentResolver().query(data.getData(),null, null, null, null);
				cursor.moveToFirst();
				this.cropPhoto(data.getData());
				cursor.close();
				break;
			// Request 2 reads the fixed faceImage.jpg in external storage, so it crops only when a
			// card is present and shows a toast otherwise.
			case 2:
				if (StorageUtil.hasSdCard())
					cropPhoto(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "faceImage.jpg")));
				else 
					ToastUtil.show(this, "未找到存储卡，无法存储照片！");
				break;
			// The decoded crop is shown at once, then encoded as PNG and uploaded, and the loading
			// dialog stays up while the upload task runs.
			case 3:
				photoBitmapTemp = BitmapLoader.decodeFileScaled(photoUri.getPath());
				showAvatar(this.photoBitmapTemp);
				photoBytes = BitmapLoader.toPngBytes(this.photoBitmapTemp);
				uploadAvatar(this.photoBytes);
				loadingDialog.setMessage("正在修改···");
				loadingDialog.show();
				break;
			// Request 4 reloads the group data through loadGroupMembers.
			case 4:
				loadGroupMembers();
				break;
			default:
				break;
			}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) 
	{
		// Most editing actions need the creator role, notice editing also accepts administrators,
		// and leaving the group is refused to the creator.
		switch (v.getId()) 
		{
		case R.id.group_header:
			this.onBackPressed();
			return;
		case R.id.group_image_name:
			// Every role check needs myMember to be set by findMyMember before the user taps.
			if (this.myMember.getRole() !=  FileAttributes.creator) 
			{
				ToastUtil.show(this, "只有群主有此权限");
				return;
			}
			this.showNameDialog(this.nameText.getText().toString());
			return;
		case R.id.group_text_type:
			if (this.myMember.getRole() !=  FileAttributes.creator) 
			{
				ToastUtil.show(this, "只有群主有此权限");
				return;
			}
			this.showTypeDialog();
			return;
		case R.id.group_deafult_img:
			if (this.myMember.getRole() !=  FileAttributes.creator) 
			{
				ToastUtil.show(this, "只有群主有此权限");
				return;
			}
			this.showAvatarDialog();
			return;
		case R.id.group_image_notice:
			if (this.myMember.getRole() !=  FileAttributes.creator && myMember.getRole() !=  FileAttributes.administrator) 
			{
				ToastUtil.show(this, "只有群主有此权限");
				return;
			}
			this.showNoticeDialog(this.noticeText.getText().toString());
			return;
		case R.id.group_image_content:
			if (this.myMember.getRole() !=  FileAttributes.creator) 
			{
				ToastUtil.show(this, "只有群主有此权限");
				return;
			}
			this.showContentDialog(this.contentText.getText().toString());
			return;
		case R.id.groupset_users:
			// The members screen receives the same groupEntity under the "GE" key.
			Intent intent4 = new Intent(this,GroupUsersActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("GE", groupEntity);
			intent4.putExtras(bundle);
			startActivity(intent4);
			slideTransition();
			return;
		case R.id.group_button_permission:
			if (this.myMember.getRole() !=  FileAttributes.creator) 
			{
				ToastUtil.show(this, "只有群主有此权限");
				return;
			}
			// All three popups use the same setup: a translucent background drawable, shown
			// anchored to exitButtonRef, with outside touches and focus enabled and update
			// applying the changes.
			this.window5.setBackgroundDrawable(new ColorDrawable(-1342177280));
			this.window5.showAtLocation(this.exitButtonRef, 80, 0, 0);
			this.window5.setAnimationStyle(R.style.app_pop);
			this.window5.setOutsideTouchable(true);
			this.window5.setFocusable(true);
			this.window5.update();
			return;
		case R.id.group_button_div:
			if (this.myMember.getRole() !=  FileAttributes.creator) 
			{
				ToastUtil.show(this, "只有群主有此权限");
				return;
			}
			this.window6.setBackgroundDrawable(new ColorDrawable(-1342177280));
			this.window6.showAtLocation(this.exitButtonRef, 80, 0, 0);
			this.window6.setAnimationStyle(R.style.app_pop);
			this.window6.setOutsideTouchable(true);
			this.window6.setFocusable(true);
			this.window6.update();
			return;
		case R.id.group_button_transfer:
			if (this.myMember.getRole() !=  FileAttributes.creator) 
			{
				ToastUtil.show(this, "只有群主有此权限");
				return;
			}
			Intent intent7 = new Intent(this, TransferGroupActivity.class);
			intent7.putExtra("GE", groupEntity);
			// Started with request code 4 so that, unless the result is cancelled,
			// onActivityResult reloads the group members.
			startActivityForResult(intent7, 4);
			slideTransition();
			return;
		case R.id.group_clear_groupfile:
			this.clearGroupFiles();
			return;
		case R.id.group_clear_groupmsg:
			this.clearGroupMessages();
			return;
		case R.id.group_button_exit:
			if (this.myMember.getRole() == FileAttributes.creator) 
			{
				ToastUtil.show(this, "群主不能退出群组");
				return;
			}
			this.window7.setBackgroundDrawable(new ColorDrawable(-1342177280));
			this.window7.showAtLocation(this.exitButtonRef, 80, 0, 0);
			this.window7.setAnimationStyle(R.style.app_pop);
			this.window7.setOutsideTouchable(true);
			this.window7.setFocusable(true);
			this.window7.update();
			return;
		case R.id.share_image:
			// Share screens get a type of 0 for all, 1 image, 2 music, 3 document and 4 video,
			// plus the "groupMem" entry from b.
			Intent intent = new Intent(this, GroupShareActivity2.class);
			intent.putExtras(this.b);
			intent.putExtra("type", 1);
			startActivity(intent);
			slideTransition();
			return;
		case R.id.share_all:
			Intent intent2 = new Intent(this, GroupShareActivity2.class);
			intent2.putExtras(b);
			intent2.putExtra("type", 0);
			startActivity(intent2);
			slideTransition();
			return;
		case R.id.share_music:
			Intent intent3 = new Intent(this, GroupShareActivity2.class);
			intent3.putExtras(b);
			intent3.putExtra("type", 2);
			startActivity(intent3);
			slideTransition();
			return;
		case R.id.share_document:
			Intent intent6 = new Intent(this, GroupShareActivity2.class);
			intent6.putExtras(b);
			intent6.putExtra("type", 3);
			startActivity(intent6);
			slideTransition();
			return;
		case R.id.share_video:
			Intent intent5 = new Intent(this, GroupShareActivity2.class);
			intent5.putExtras(b);
			intent5.putExtra("type", 4);
			startActivity(intent5);
			slideTransition();
			return;

		case R.id.group_text_all:
			// Each permission option dismisses its popup before queueing the change.
			this.window5.dismiss();
			this.applyPermission(FileLocation.administrator, "");
			return;
		case R.id.group_text_admin:
			this.window5.dismiss();
			this.applyPermission(FileLocation.answerAdministrator, "");
			return;
		case R.id.group_text_forbid:
			this.window5.dismiss();
			this.applyPermission(FileLocation.notAllowAnyone, "");
			return;
		case R.id.group_button_alert_ok:
			this.window6.dismiss();
			this.confirmAlert();
			return;
		case R.id.group_button_alert_cancel:
			this.window6.dismiss();
			return;
		case R.id.group_button_exit_ok:
			this.window7.dismiss();
			this.exitGroup();
			return;
		case R.id.group_button_exit_cancel:
			this.window7.dismiss();
			return;
		default:
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// startWorker runs before any method that queues on taskThread; initViews must come next
		// because prepareCacheFile needs picturePath and loadAll needs the views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_set_page);
		instance4=this;
		groupEntity = (CustomFile)getIntent().getSerializableExtra("GE");
		this.startWorker();
		this.initViews();
		this.prepareCacheFile();
		this.loadMembers();
		this.loadAll();
	}

	@Override
	protected void onDestroy() {
		// fileLoader exists only after sortMembers has run, hence the null check before pausing
		// it; taskThread is checked the same way.
		System.gc();
		if (this.fileLoader!=null)
			this.fileLoader.pause();
		if (this.taskThread!=null)
		this.taskThread.stopRunning();
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	public void notifyMembersChanged()
	{
		// Adapter2 is created in sortMembers, so this must not be called before the first member
		// list has been sorted.
		this.Adapter2.notifyDataSetChanged();
	}
	public void loadGroupInfo() 
	{
		taskThread.addTask(new GroupStatusTask(this));
	}
	public void loadMembers() 
	{
		taskThread.addTask(new GroupSettingFifteenTask(this));
	}
	public void loadCreateDate()
	{
		// Reads a stored group time for this group in milliseconds and compares it with the
		// current time taken below.
		long l0 = dbHelper.getGroupTime(this.groupEntity.size, 0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long l1=System.currentTimeMillis();
		currentDate = new Date(l1);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(l0);
		int d0 = cal.get(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, d0);
		try {
			// Formatting to whole seconds and parsing back drops the milliseconds, so 1000123456
			// ms becomes 1000123000 ms; if parsing fails, createDate keeps its previous value.
			createDate = sdf.parse(sdf.format(cal.getTime()));
		} catch (ParseException e) {

			e.printStackTrace();
		}
		// Queued after both dates are set, so the task can read currentDate and createDate.
		taskThread.addTask(new LoadChatHistoryTask(this));
	}
}
