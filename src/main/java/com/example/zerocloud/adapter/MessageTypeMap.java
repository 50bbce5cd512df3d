/*
 * Maps each MessageType constant, by ordinal, to a fixed branch number from 1 to 23; constants
 * given no number keep 0. The array is sized from values(), so every ordinal has a slot. Each
 * assignment sits in its own try that ignores NoSuchFieldError. A constant missing from the
 * MessageType class loaded at run time then leaves its slot at 0 instead of stopping class
 * initialisation.
 */
package com.example.zerocloud.adapter;

import com.example.zerocloud.core.type.MessageType;

/**
 * 类名: MessageTypeMap <br/>
 * 功能: 消息类型与分支序号对应的表 <br/>
 */
class MessageTypeMap {
	/**
	 * Indexed by ordinal(): TYPE_INDEX[MessageType.GroupMessage.ordinal()] is 6, and a constant
	 * given no number reads 0.
	 */
	static final int[] TYPE_INDEX = new int[MessageType.values().length];

	static {
		// Each block writes its own slot, so their order does not matter, and the numbers stay
		// fixed even if the enum's constants are reordered.
		try {
			TYPE_INDEX[MessageType.SystemInfo.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.IntoGroupApply.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.IntoGroupPass.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.IntoGroupRefused.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.UserReleaseGroup.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.GroupMessage.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.UserMessage.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.GroupUpLoadFile.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.GroupFileDelete.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.GroupNameChange.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.GroupNoticeChange.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.GroupExplainChange.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.GroupImageChange.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.GroupVerChange.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.GroupSizeChange.ordinal()] = 15;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.AddFriendReq.ordinal()] = 16;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.AddFriendsThrough.ordinal()] = 17;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.AddFriendsRejected.ordinal()] = 18;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.DeleteFriends.ordinal()] = 19;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.FriendsMessage.ordinal()] = 20;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.GroupMemberTypeChanged.ordinal()] = 21;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.GroupDissolved.ordinal()] = 22;
		} catch (NoSuchFieldError e) {}
		try {
			TYPE_INDEX[MessageType.GroupTransfered.ordinal()] = 23;
		} catch (NoSuchFieldError e) {}
	}
}
