/*
 * Push event kinds looked up by ordinal, each with a display label. fromCode and fromValue both
 * return null outside 0 to 29, so callers must handle unknown codes.
 */
package com.example.zerocloud.core.type;

/**
 * 推送事件的类型，编号即声明顺序。
 */
public enum MessageType {
	SystemInfo("系统消息"),
	IntoGroupApply("申请加入群"),
	IntoGroupPass("同意加入群"),
	IntoGroupRefused("拒绝加入群"),
	UserReleaseGroup("用户被移出群"),
	UserExitGroup("用户退出群"),
	GroupMemberTypeChanged("成员身份变更"),
	GroupDissolved("群已解散"),
	GroupMessage("群消息"),
	UserMessage("用户消息"),
	/**
	 * Index 10; MessageAdapter renders rows of this category with the shared-file layout.
	 */
	GroupUpLoadFile("群文件上传"),
	GroupFileDelete("群文件删除"),
	GroupNameChange("群名称变更"),
	GroupNoticeChange("群公告变更"),
	GroupExplainChange("群介绍变更"),
	GroupImageChange("群头像变更"),
	GroupVerChange("验证方式变更"),
	GroupSizeChange("群空间变更"),
	AddFriendReq("添加好友请求"),
	AddFriendsThrough("好友请求通过"),
	AddFriendsRejected("好友请求被拒绝"),
	DeleteFriends("删除好友"),
	FriendsMessage("好友消息"),
	FriendFile("好友文件"),
	GroupVisualPicture("群图片"),
	GroupVisualVideo("群视频"),
	FriendsVisualPicture("好友图片"),
	FriendsVisualVideo("好友视频"),
	GroupTypeChange("群分类变更"),
	/**
	 * A code is its position, so adding kinds only after this one keeps existing codes, while
	 * inserting or reordering shifts every later code.
	 */
	GroupTransfered("群已转让");

	private final String label;

	MessageType(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * fromCode(10) gives GroupUpLoadFile and fromCode(30) gives null.
	 */
	public static MessageType fromCode(int code) {
		return code >= 0 && code < values().length ? values()[code] : null;
	}

	public static MessageType fromValue(int code) {
		return code >= 0 && code < values().length ? values()[code] : null;
	}
}
