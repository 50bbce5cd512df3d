package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.fragment.Fragment_group;
import com.example.zerocloud.media.BitmapLoader;
import com.example.zerocloud.media.GroupImageLoadTask;
import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.core.result.ResultCode;

/**
 * Runs results from the group setting tasks on the handler's thread, so every view and database
 * write happens there.
 */
class GroupSettingHandler extends Handler {

    final GroupSettingActivity activity;

    GroupSettingHandler(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // obj is null for failures caused by exceptions, and the cast accepts null.
        ResultCode result = (ResultCode) message.obj;
        switch (message.what) {
            // Image fetch done: with no content the default drawable is shown; otherwise the bytes
            // are saved to disk, decoded, shown, and cached.
            case 0: {
                if (activity.groupDetail != null) {
                    if (activity.groupDetail.content == null) {
                        activity.groupImageView.setImageResource(
                                R.drawable.deafultgroupimage);
                    } else {
                        activity.groupDetail.saveTo(
                                activity.groupDetail.content,
                                activity.avatarPath);
                        activity.groupBitmap =
                                BitmapLoader.decodeBytes(activity.groupDetail.content);
                        activity.groupImageView
                                .setImageBitmap(activity.groupBitmap);
                        if (activity.avatarDb
                                .contains(GroupSettingActivity.groupEntity.size)) {
                            activity.avatarDb.updateAvatar(activity.groupDetail.content,
                                    GroupSettingActivity.groupEntity.size,
                                    activity.avatarTimestamp.time.getTime());
                        } else {
                            activity.avatarDb.insertAvatar(activity.groupDetail.content,
                                    GroupSettingActivity.groupEntity.size,
                                    activity.avatarTimestamp.time.getTime());
                        }
                    }
                }
                // Dismissed on both the empty and the loaded path.
                activity.progressDialog.dismiss();
                break;
            }
            case 1:
                ToastUtil.show(activity.getApplicationContext(),
                        "退出成功");
                activity.finish();
                // The chat screen is finished as well because it belongs to the group just left.
                ChatActivity.instance.finish();
                Fragment_group.instance.refreshGroups();
                break;
            // Every task failure comes here, including null results from exceptions.
            case -1: {
                activity.handleErrorCode(result, activity);
                break;
            }
            case 2: {
                // sortedMembers is static and points to the application's list, so the application
                // and this screen share it.
                GroupSettingActivity.sortedMembers = activity.application.memberList;
                activity.setMemberList(GroupSettingActivity.sortedMembers);
                activity.showMemberGrid(GroupSettingActivity.sortedMembers);
                activity.progressDialog.dismiss();
                break;
            }
            case 3: {
                activity.showChatHistory();
                // Updates the row when it exists and inserts it otherwise, so each group has at
                // most one sync-time row.
                if (activity.avatarDb
                        .contains(GroupSettingActivity.groupEntity.size)) {
                    activity.avatarDb
                            .updateSyncTime(GroupSettingActivity.groupEntity.size,
                                    activity.currentDate.getTime(),
                                    0);
                } else {
                    activity.avatarDb
                            .insertSyncTime(GroupSettingActivity.groupEntity.size,
                                    activity.currentDate.getTime(),
                                    0);
                }
                break;
            }
            case 4: {
                String description = activity.application.groupDescription;
                // A null or empty description both clear the text.
                if (description != null && !"".equals(description)) {
                    activity.descriptionText.setText(description);
                } else {
                    activity.descriptionText.setText("");
                }
                break;
            }
            case 5: {
                activity.descriptionText
                        .setText(activity.editedText);
                ToastUtil.show(activity.getApplicationContext(),
                        "修改成功");
                break;
            }
            case 6: {
                activity.remarkText
                        .setText(activity.editedText);
                ToastUtil.show(activity.getApplicationContext(),
                        "修改成功");
                Fragment_group.instance.refreshGroups();
                ChatActivity.instance.startSync();
                break;
            }
            case 7: {
                ToastUtil.show(activity.getApplicationContext(),
                        "修改权限成功");
                Fragment_group.instance.refreshGroups();
                break;
            }
            case 8: {
                activity.groupNameText
                        .setText(activity.editedText);
                ToastUtil.show(activity.getApplicationContext(),
                        "修改成功");
                Fragment_group.instance.refreshGroups();
                ChatActivity.instance.startSync();
                break;
            }
            // Always set back to permissionLabels[permissionIndex]; on failure this undoes the
            // choice made in the UI.
            case 9: {
                if (result == ResultCode.SUCCESS) {
                    // arg1 is the roleIndex from SetMemberRoleTask and must be a valid index into
                    // permissionLabels.
                    activity.permissionIndex = message.arg1;
                    activity.permissionText
                            .setText(activity.permissionLabels
                                    [activity.permissionIndex]);
                    Fragment_group.instance.refreshGroups();
                    ToastUtil.show(activity.getApplicationContext(),
                            "修改成功");
                } else {
                    activity.permissionText
                            .setText(activity.permissionLabels
                                    [activity.permissionIndex]);
                    // Only an expired session logs out; other failures leave the old label with no
                    // message.
                    if (result == ResultCode.SESSION_EXPIRED) {
                        activity.exitApp();
                        ToastUtil.show(activity.getApplicationContext(),
                                "会话错误，请重新登录");
                    }
                }
                break;
            }
            case 10: {
                activity.progressDialog.dismiss();
                ToastUtil.show(activity.getApplicationContext(),
                        "修改成功");
                activity.groupImageView
                        .setImageBitmap(activity.newAvatar);
                if (activity.avatarDb
                        .contains(GroupSettingActivity.groupEntity.size)) {
                    activity.avatarDb.updateAvatar(activity.newAvatarBytes,
                            GroupSettingActivity.groupEntity.size,
                            System.currentTimeMillis());
                } else {
                    activity.avatarDb.insertAvatar(activity.newAvatarBytes,
                            GroupSettingActivity.groupEntity.size,
                            System.currentTimeMillis());
                }
                // Updating the shared cache lets the group list show the new image without
                // decoding it again.
                GroupImageLoadTask.avatarCache.put
                        (GroupSettingActivity.groupEntity.size,
                        activity.newAvatar);
                Fragment_group.instance.refreshGroupImages();
                break;
            }
            case 11:
                activity.updateGroupStatus();
                break;
            case 12:
                ToastUtil.show(activity.getApplicationContext(),
                        "解散成功");
                activity.finish();
                ChatActivity.instance.finish();
                Fragment_group.instance.refreshGroups();
                break;
            case 14: {
                // With no cached image, or one older than the server timestamp from
                // LoadGroupAvatarTask, the image is fetched again.
                activity.cachedAvatar = activity.avatarDb
                        .loadAvatar(GroupSettingActivity.groupEntity.size);
                if (activity.cachedAvatar != null) {
                    // the stored image is older than the server's, so fetch it again
                    if (activity.avatarDb
                            .getUpdateTime() < activity
                            .avatarTimestamp.time.getTime()) {
                        activity.requestGroupImage();
                    } else {
                        activity.groupImageView.setImageBitmap(
                                activity.cachedAvatar);
                    }
                } else {
                    activity.requestGroupImage();
                }
                // Dismissed now, though requestGroupImage may still be running.
                activity.progressDialog.dismiss();
                break;
            }
            case 15: {
                // groupEntity is static; replacing it changes the group every task later reads.
                GroupSettingActivity.groupEntity = activity.application.groupInfo;
                activity.showGroupInfo();
                break;
            }
            default:
                break;
        }
    }
}
