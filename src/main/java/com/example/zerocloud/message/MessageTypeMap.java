/*
 * Holds a lookup table that turns each MessageType constant into a fixed case number from 1 to 28;
 * callers index it by the constant's ordinal and get that number back. The table is filled once,
 * when the class is first initialized, by a static block that writes one entry per listed
 * constant. Because the case number is tied to the constant itself, reordering MessageType moves
 * entries around the array without changing their case numbers, and any constant not listed keeps
 * the default value 0.
 */
package com.example.zerocloud.message;

import com.example.zerocloud.core.type.MessageType;

class MessageTypeMap {
    // maps each MessageType ordinal to its switch case index
    static final int[] SWITCH_MAP = new int[MessageType.values().length];

    static {
        // Each assignment sits in its own try block so that a constant absent from the MessageType
        // class loaded at run time raises NoSuchFieldError for that entry only; that entry stays 0
        // and the remaining ones are still filled.
        try {
            // Example: SystemInfo always maps to 1; if it were the third constant, SWITCH_MAP[2]
            // would hold 1.
            SWITCH_MAP[MessageType.SystemInfo.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.IntoGroupApply.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.IntoGroupPass.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.IntoGroupRefused.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.UserReleaseGroup.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.UserExitGroup.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.GroupMemberTypeChanged.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.GroupDissolved.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.GroupMessage.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.UserMessage.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.GroupUpLoadFile.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.GroupFileDelete.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.GroupNameChange.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.GroupNoticeChange.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.GroupExplainChange.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.GroupImageChange.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.GroupVerChange.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.GroupSizeChange.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.AddFriendReq.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.AddFriendsThrough.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.AddFriendsRejected.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.DeleteFriends.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.FriendsMessage.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.FriendFile.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.GroupVisualPicture.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.GroupVisualVideo.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[MessageType.FriendsVisualPicture.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            // The numbers run consecutively, so the highest case is 28; the array length comes
            // from MessageType.values(), so there is a slot for every constant present at run
            // time, including constants with no case number.
            SWITCH_MAP[MessageType.FriendsVisualVideo.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
    }
}
