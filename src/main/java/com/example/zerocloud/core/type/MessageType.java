package com.example.zerocloud.core.type;

/**
 * 推送事件的类型，编号即声明顺序。
 */
public enum MessageType {
	SystemInfo, IntoGroupApply, IntoGroupPass, IntoGroupRefused, UserReleaseGroup, UserExitGroup,
	GroupMemberTypeChanged, GroupDissolved, GroupMessage, UserMessage, GroupUpLoadFile, GroupFileDelete,
	GroupNameChange, GroupNoticeChange, GroupExplainChange, GroupImageChange, GroupVerChange,
	GroupSizeChange, AddFriendReq, AddFriendsThrough, AddFriendsRejected, DeleteFriends,
	FriendsMessage, FriendFile, GroupVisualPicture, GroupVisualVideo, FriendsVisualPicture,
	FriendsVisualVideo, GroupTypeChange, GroupTransfered;

	public static MessageType fromCode(int code) {
		return code >= 0 && code < values().length ? values()[code] : null;
	}

	public static MessageType fromValue(int code) {
		return code >= 0 && code < values().length ? values()[code] : null;
	}
}
